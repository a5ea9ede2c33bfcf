/*
 * Shows the screen used when there is no promotion to display. It inflates a shared layout and
 * reads the promotion-screen image URL from the ApplicationContext singleton. If that URL is null
 * or empty, it shows a logo, a title and a subtitle in the configured colours. Otherwise it hides
 * those views and fills the background image with the configured picture instead. The view
 * references are kept in fields after onCreateView.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

public class SemPromocaoFragment extends Fragment {

    private ImageView imageLogo;
    private TextView lblTitulo;
    private TextView lblSubtitulo;

    public SemPromocaoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.holder_sem_informacao, container, false);

        ImageView imageBackground = view.findViewById(R.id.imgBackground);
        imageLogo = view.findViewById(R.id.imageView);
        lblTitulo = view.findViewById(R.id.lblTitulo);
        lblSubtitulo = view.findViewById(R.id.lblSubtitulo);

        // This URL picks between the two display modes below, so every other setting read in this
        // method only matters in the empty-URL branch.
        String urlImgTelaPromocao = ApplicationContext.getInstance().getAplicativoDados().getUrlImgTelaPromocao();

        if (Util.isNullOrEmpty(urlImgTelaPromocao)){
            String urlImgAindaNaoTemSelo = ApplicationContext.getInstance().getAplicativoDados().getUrlImgAindaNaoTemSelo();
            // getActivity() is non-null here because onCreateView runs while the fragment is
            // attached.
            GlideApp.with(getActivity().getApplicationContext()).load(urlImgAindaNaoTemSelo).into(imageLogo);

            String textoTelaPromocao = ApplicationContext.getInstance().getAplicativoDados().getFraseTelaPromocao();

            lblTitulo.setText(getString(R.string.titulo_promocao));

            // A configured phrase replaces the default subtitle only when it is non-null and
            // non-empty; otherwise the string resource is used.
            if (Util.isNullOrEmpty(textoTelaPromocao))
                lblSubtitulo.setText(getString(R.string.subtitulo_promocao));
            else
                lblSubtitulo.setText(textoTelaPromocao);

            // The background and text colours come from the configured palette rather than the
            // layout, so they only apply in this branch.
            view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
            lblTitulo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
            lblSubtitulo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

        } else {
            // INVISIBLE keeps the hidden views' layout space, unlike GONE.
            imageLogo.setVisibility(View.INVISIBLE);
            lblTitulo.setVisibility(View.INVISIBLE);
            lblSubtitulo.setVisibility(View.INVISIBLE);
            imageBackground.setVisibility(View.VISIBLE);

            // centerCrop scales the image to fill the background view and crops whatever
            // overflows.
            GlideApp.with(getActivity().getApplicationContext()).load(urlImgTelaPromocao).centerCrop().into(imageBackground);
        }

        return view;
    }

    /**
     * Delegates to super without adding behaviour, as onStart does.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
