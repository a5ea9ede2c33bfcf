/*
 * Shows the screen used when the user has no seals yet, and works the same way as the promotion
 * screen. A configured seals image URL fills the background. Without one, a logo, title, subtitle
 * and palette colours are shown. Taps on the root view are counted, and every eighth tap calls
 * Util.gerarSelosFalsos. It then asks the host activity, through the OnActivityInterface captured
 * in onAttach, to show MeusSelosFragment. onAttach therefore has to have run before a tap can
 * trigger that path.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SemSelosFragment extends Fragment {

    private OnActivityInterface onActivityInterface;

    /**
     * The tap count is a plain instance field that is not saved in the bundle, so a new fragment
     * instance starts again at 0.
     */
    private int click = 0;

    public SemSelosFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.holder_sem_informacao, container, false);

        // Tapping the screen repeatedly generates fake seals
        view.setOnClickListener(viewClick -> {
            // With click starting at 0, taps one to seven raise it to 7, and the eighth tap sees
            // 7, triggers generation and resets to 0.
            if (click >= 7){
                gerarSelosFalsos();
                click = 0;
            } else {
                click++;
            }
        });

        ImageView imageBackground = view.findViewById(R.id.imgBackground);
        ImageView imageLogo = view.findViewById(R.id.imageView);
        TextView lblTitulo = view.findViewById(R.id.lblTitulo);
        TextView lblSubtitulo = view.findViewById(R.id.lblSubtitulo);

        String urlImgTelaSelos = ApplicationContext.getInstance().getAplicativoDados().getUrlImgTelaSelos();

        // A null or empty seals URL selects the logo-and-text mode, and any other value selects
        // the full-background image.
        if (urlImgTelaSelos == null || urlImgTelaSelos.isEmpty()){
            String urlImgAindaNaoTemSelo = ApplicationContext.getInstance().getAplicativoDados().getUrlImgAindaNaoTemSelo();
            GlideApp.with(getActivity().getApplicationContext()).load(urlImgAindaNaoTemSelo).into(imageLogo);

            String textoTelaSelos = ApplicationContext.getInstance().getAplicativoDados().getFraseTelaSelos();

            lblTitulo.setText(getString(R.string.titulo_selos));

            if (Util.isNullOrEmpty(textoTelaSelos))
                lblSubtitulo.setText(getString(R.string.subtitulo_selos));
            else
                lblSubtitulo.setText(textoTelaSelos);

            view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
            lblTitulo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
            lblSubtitulo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

        } else {
            // The text views stay in the layout but are hidden, so only the background image is
            // seen.
            imageLogo.setVisibility(View.INVISIBLE);
            lblTitulo.setVisibility(View.INVISIBLE);
            lblSubtitulo.setVisibility(View.INVISIBLE);
            imageBackground.setVisibility(View.VISIBLE);

            GlideApp.with(getActivity().getApplicationContext()).load(urlImgTelaSelos).centerCrop().into(imageBackground);
        }

        return view;
    }

    /**
     * Calls Util first, then navigates through the host callback with true as the second argument.
     */
    public void gerarSelosFalsos(){
        Util.gerarSelosFalsos();

        onActivityInterface.getFragment(new MeusSelosFragment(), true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onActivityInterface = (OnActivityInterface)context;
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
