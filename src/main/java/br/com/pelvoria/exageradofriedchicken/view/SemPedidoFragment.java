/*
 * Empty-state screen for a customer with no orders. It fills the shared holder_sem_informacao
 * layout with the order title and subtitle, an image URL from the app data, and colors from the
 * ApplicationContext singleton. Its visible button sends the user to the delivery flow through the
 * host's OnActivityInterface, which onAttach stores, so the host must implement that interface.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SemPedidoFragment extends Fragment {

    /**
     * Stays null if onAttach cannot cast the host, and the button listener depends on it.
     */
    private OnActivityInterface onActivityInterface;

    public SemPedidoFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view           = inflater.inflate(R.layout.holder_sem_informacao, container, false);
        ImageView imageView = view.findViewById(R.id.imageView);
        TextView pedido     = view.findViewById(R.id.lblTitulo);
        TextView msg        = view.findViewById(R.id.lblSubtitulo);
        Button btnPedido    = view.findViewById(R.id.botao);
        // Unlike the sibling screens, this label is not overwritten, so the button keeps the
        // novo_pedido text.
        btnPedido.setText(getString(R.string.novo_pedido));

        btnPedido.setOnClickListener(view1 -> {
            // Passes three tab names to the host with DELIVERY first, followed by TELA_INICIAL and
            // ONDE_USAR.
            onActivityInterface.getAbaFragmentEspecifica("DELIVERY", "TELA_INICIAL", "ONDE_USAR");
        });


        String url = ApplicationContext.getInstance().getAplicativoDados().getUrlImgAindaNaoTemSelo();
        // Glide uses the application context, so the load is not tied to this fragment's
        // lifecycle.
        GlideApp.with(getActivity().getApplicationContext())
                .load(url)
                .into(imageView);

        pedido.setText(getString(R.string.titulo_pedidos));
        msg.setText(getString(R.string.subtitulo_pedidos));
        // Forces the button visible regardless of the layout default.
        btnPedido.setVisibility(View.VISIBLE);

        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        pedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
        msg.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        btnPedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        // Rounded background with radius 15f in the app's main color, the same style as
        // SemCardapioFragment.
        btnPedido.setBackground(Util.getRadiusButton(15f, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The cast failure is printed and reported to Crashlytics instead of crashing the
            // attach.
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
