/*
 * Shows a permission screen for the camera and precise location. onCreateView inflates the layout,
 * marks granted permissions with a check icon, tints the views with the app colour scheme, and
 * wires a button that requests both permissions at once. updatePermissionIcons refreshes the
 * status icons, both at creation and whenever update is called through Util.Updatable. Every check
 * reads the host activity through getActivity, so the fragment must be attached when these run.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

/**
 * Fragmento que exibe o slider de permissoes
 */
public class PermissoesSlider extends Fragment implements Util.Updatable {
    /**
     * Status icons are kept as fields because updatePermissionIcons changes them after
     * onCreateView returns.
     */
    private ImageView imgStatusCamera;
    private ImageView imgStatusLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slider_pemissao, container, false);

        Button btnAbrirPermissao = view.findViewById(R.id.btnAbrirPermissao);
        TextView lblMensagemPermissao = view.findViewById(R.id.lblMensagemPermissao);
        imgStatusCamera = view.findViewById(R.id.imgStatusCamera);
        imgStatusLocation = view.findViewById(R.id.imgStatusLocation);
        ImageView imgQrCode = view.findViewById(R.id.imgQrCode);
        ImageView imgLocation = view.findViewById(R.id.imgLocation);

        // This must run after the two status fields are found, since updatePermissionIcons uses
        // them.
        updatePermissionIcons();

        btnAbrirPermissao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks only when at least one permission is missing, and then requests both
                // together; the host activity receives the result with request code 130.
                if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA}, 130);
                }
            }
        });

        // Colours come from the shared ApplicationContext singleton and are applied on each
        // inflate.
        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        lblMensagemPermissao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        btnAbrirPermissao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnAbrirPermissao.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        imgQrCode.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        imgLocation.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        return view;
    }

    /**
     * Metodo sabe o status da permissao do usuário e atualiza os icones
     */
    public void updatePermissionIcons(){
        // An icon only switches to the check when its permission is granted; a denied permission
        // keeps the image set by the layout.
        if(isPermissionsGranted(Manifest.permission.CAMERA)){
            imgStatusCamera.setImageResource(R.drawable.check_ok);
        }

        if(isPermissionsGranted(Manifest.permission.ACCESS_FINE_LOCATION)){
            imgStatusLocation.setImageResource(R.drawable.check_ok);
        }
    }

    /**
     * Metodo verifica se o usuário ja deu a permissao
     *
     * @param permission a permissao para verificar
     * @return true se a permissao ja foi dada
     */
    private boolean isPermissionsGranted(String permission) {
        return ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Refreshes the icons when this fragment is invoked as a Util.Updatable.
     */
    @Override
    public void update() {
        updatePermissionIcons();
    }
}
