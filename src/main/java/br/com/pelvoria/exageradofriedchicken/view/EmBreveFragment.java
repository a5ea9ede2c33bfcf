/*
 * Shows a "coming soon" screen with a logo, an optional shared background image and a fixed text,
 * all styled from the configuration and palette held in ApplicationContext. onCreateView builds
 * everything in one pass and calls setDescricao once the label is found. The host activity is cast
 * to OnActivityInterface on attach.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class EmBreveFragment extends Fragment {

    private CoordinatorLayout coordinatorLayout;
    private TextView lblDescricaoAplicativo;
    private int contador = 0;
    private boolean telaBloqueada = false;

    private OnActivityInterface onActivityInterface;




    public EmBreveFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_em_breve, container, false);

        CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        ImageView imgLogo = view.findViewById(R.id.imgLogo);
        lblDescricaoAplicativo = view.findViewById(R.id.lblDescricaoAplicativo);

        String urlImagenFundo = ApplicationContext
                                    .getInstance()
                                    .getAplicativoDados()
                                    .getUrlFundoGenerico();

        boolean isMesmaImagem = ApplicationContext
                                    .getInstance()
                                    .getAplicativoDados()
                                    .isExibirMesmoFundoTodasAsTelas();

        ImageView imgBackground = view.findViewById(R.id.imgBackground);
        // The background image is loaded only when the app is set to use one background on every
        // screen and the URL is non-empty. Otherwise imgBackground keeps the visibility given in
        // the layout.
        if (isMesmaImagem && !Util.isNullOrEmpty(urlImagenFundo)) {
            imgBackground.setVisibility(View.VISIBLE);
            GlideApp.with(getActivity()).load(urlImagenFundo).centerCrop().into(imgBackground);
        }

        String urlImgLogoEstabelecimento = ApplicationContext.getInstance().getAplicativoDados().getUrlImgAindaNaoTemSelo();
        // An empty URL is turned into null, so Glide has no image to load and shows the bundled
        // logo placeholder instead.
        if (urlImgLogoEstabelecimento == null || urlImgLogoEstabelecimento.isEmpty()) {
            urlImgLogoEstabelecimento = null;
        }
        GlideApp.with(getActivity().getApplicationContext()).load(urlImgLogoEstabelecimento).placeholder(R.drawable.logo).into(imgLogo);
        String descricao = getString(R.string.em_breve);

        setDescricao(descricao);

        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        lblDescricaoAplicativo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        return view;
    }

    /**
     * Replaces each literal two-character backslash-n sequence with a real line break, and turns
     * null into an empty string. Example: "Em breve\\nAguarde" shows as two lines. It must be
     * called after onCreateView, because lblDescricaoAplicativo is assigned there.
     */
    public void setDescricao(String descricao) {
        descricao = descricao == null || descricao.isEmpty() ? "" : descricao.replace("\\n", "\n");
        lblDescricaoAplicativo.setText(descricao);
    }


    /**
     * A failed cast is logged and sent to Crashlytics rather than thrown, leaving
     * onActivityInterface null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onActivityInterface = (OnActivityInterface) context;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


}
