/*
 * Empty-state screen for an establishment with no menu registered. It reuses the shared
 * holder_sem_informacao layout and fills in the title, image and colors from the
 * ApplicationContext singleton's app data. Its single button and backClicked both navigate through
 * the host's OnActivityInterface, which onAttach stores, so the host activity must implement it.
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

public class SemCardapioFragment extends Fragment {

    /**
     * Set in onAttach; it stays null if the host cannot be cast, and both the button and
     * backClicked depend on it.
     */
    private OnActivityInterface onActivityInterface;

    public SemCardapioFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view           = inflater.inflate(R.layout.holder_sem_informacao, container, false);
        ImageView imageView = view.findViewById(R.id.imageView);
        TextView pedido     = view.findViewById(R.id.lblTitulo);
        TextView msg        = view.findViewById(R.id.lblSubtitulo);
        Button btnPedido    = view.findViewById(R.id.botao);
        btnPedido.setText(getString(R.string.novo_pedido));
        btnPedido.setOnClickListener(view1 -> {
            // Passes three tab names to the host, in the order TELA_INICIAL, ONDE_USAR, DELIVERY.
            onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL", "ONDE_USAR", "DELIVERY");
        });


        String url = ApplicationContext.getInstance().getAplicativoDados().getUrlImgAindaNaoTemSelo();
        // Glide is bound to the application context here, so the load is not tied to the
        // fragment's or the activity's lifecycle.
        GlideApp.with(getActivity().getApplicationContext())
                .load(url)
                .into(imageView);

        // Only the title gets text; the subtitle keeps whatever the layout defines.
        pedido.setText(getString(R.string.sem_cardapio_cadastrado));
        btnPedido.setVisibility(View.VISIBLE);
        btnPedido.setText(getString(R.string.voltar));


        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        pedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
        msg.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        btnPedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        // Replaces the button's background with a rounded shape of radius 15f in the app's main
        // color.
        btnPedido.setBackground(Util.getRadiusButton(15f, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));

        return view;
    }

    /**
     * Sends the host to the initial tab, the same target that leads the button's list.
     */
    public void backClicked() {
        onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A failed cast is printed and reported to Crashlytics rather than thrown.
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
