/*
 * Empty-state screen for when there are no notifications. It fills the shared
 * holder_sem_informacao layout with the notification title and message, an image URL from the app
 * data, and colors from the ApplicationContext singleton. The button is wired to open
 * EstabelecimentosFragment but is left invisible, so backClicked, which returns to the initial
 * tab, is the only visible way out. The host activity must implement OnActivityInterface, which
 * onAttach stores.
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

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SemNotificacao extends Fragment {

    /**
     * Host callback cast in onAttach; used by the button listener and by backClicked.
     */
    private OnActivityInterface onActivityInterface;

    public SemNotificacao() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.holder_sem_informacao, container, false);

        ImageView imageView = view.findViewById(R.id.imageView);
        TextView pedido     = view.findViewById(R.id.lblTitulo);
        TextView msg        = view.findViewById(R.id.lblSubtitulo);
        Button btnPedido    = view.findViewById(R.id.botao);
        btnPedido.setText(getString(R.string.novo_pedido));

        // Asks the host to open the establishment list with both flags true.
        btnPedido.setOnClickListener(view1 -> onActivityInterface.getFragment(new EstabelecimentosFragment(), true, true));

        String url = ApplicationContext.getInstance().getAplicativoDados().getUrlImgAindaNaoTemSelo();
        // Glide is tied to the host activity here, unlike the sibling screens that pass the
        // application context.
        GlideApp.with(getActivity())
                .load(url)
                .into(imageView);

        pedido.setText(getString(R.string.sem_notificacao_title));
        msg.setText(getString(R.string.sem_notificacao_mensagem));
        // INVISIBLE hides the button and blocks taps on it but keeps its layout space, so the rest
        // of the layout does not shift.
        btnPedido.setVisibility(View.INVISIBLE);
        btnPedido.setText(getString(R.string.voltar));


        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        pedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
        msg.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        btnPedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        // A flat background color, not the rounded shape used on the other empty-state screens.
        btnPedido.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        return view;
    }

    /**
     * Switches the host to the TELA_INICIAL tab.
     */
    public void backClicked() {
        onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Any cast failure is printed and sent to Crashlytics, and the field is left null.
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
