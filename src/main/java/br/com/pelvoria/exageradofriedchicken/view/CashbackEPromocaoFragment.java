/*
 * Builds the cashback and promotions screen from client and app data held in the
 * ApplicationContext singleton. onCreateView inflates and themes the layout, then callAdapters
 * fills the balance title, the subtitle and the promotions pager. The redeem button opens a
 * DialogCustom whose confirm action parses the typed amount and passes it to
 * requestResgatarCashback. On success, that method writes the new balance back into the stored
 * ClienteFiel and calls callAdapters again so the screen shows it. onAttach must run before any
 * button is tapped, because the listeners use the host activity it stores as OnActivityInterface.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import br.com.pelvoria.exageradofriedchicken.AdapterView.PromocoesPagerAdapter;
import br.com.pelvoria.exageradofriedchicken.AdapterView.SelosPagerAdapter;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.Brinde;
import br.com.pelvoria.exageradofriedchicken.model.CartelaCliente;
import br.com.pelvoria.exageradofriedchicken.model.Cliente;
import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.ResgateCashback;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequest;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.extratovespers.ExtratoCashbackVespersFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class CashbackEPromocaoFragment extends Fragment {
    private SelosPagerAdapter adapterSelos;
    private OnActivityInterface onActivityInterface;
    private TextView lblTituloSaldo, lblSubtituloSemSelo, lblCashback, lblPromocoes;
    private ViewPager vPagerCartelas, vPagerPromocoes;
    private TabLayout tabLayoutPromocoes;
    private CardView cardViewSemPromocao, cardViewSemSelo;
    /**
     * Counts taps on the subtitle; as a field it keeps its value across repeated callAdapters
     * calls, which only replace the listener.
     */
    private int qntClicks = 0;

    public CashbackEPromocaoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_cashback_e_promocao, container, false);
        Activity activity = getActivity();

        lblCashback = inflate.findViewById(R.id.lblCashback);
        lblPromocoes = inflate.findViewById(R.id.lblPromocoes);

        lblTituloSaldo = inflate.findViewById(R.id.lblTituloSaldo);
        lblSubtituloSemSelo = inflate.findViewById(R.id.lblSubtituloSemSelo);
        vPagerCartelas = inflate.findViewById(R.id.viewPagerCartelas);
        vPagerPromocoes = inflate.findViewById(R.id.viewPagerPromocoes);
        tabLayoutPromocoes = inflate.findViewById(R.id.tabPromocoes);
        Button btnExtrato = inflate.findViewById(R.id.btnExtrato);
        Button btnResgatar = inflate.findViewById(R.id.btnResgatar);
        ImageView imgSelo = inflate.findViewById(R.id.imgSelo);

        // The "no seal yet" picture comes from a URL in the app data, not from a bundled resource.
        GlideApp.with(getActivity()).load(ApplicationContext.getInstance().getAplicativoDados().getUrlImgAindaNaoTemSelo()).into(imgSelo);

        final FrameLayout frameSemPromocao = inflate.findViewById(R.id.frameSemPromocao);
        cardViewSemPromocao = inflate.findViewById(R.id.cardViewSemPromocao);
        cardViewSemSelo = inflate.findViewById(R.id.cardViewSemSelo);
        final ConstraintLayout constraintLayout = inflate.findViewById(R.id.constraintLayout);
        final ConstraintLayout containerIsolado = inflate.findViewById(R.id.containerIsolado);

        constraintLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        // The overlay colour contrasts with the configured background, white over a dark one and
        // black over a light one, and the alpha below keeps it to a faint 5% tint.
        if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground())) {
            containerIsolado.setBackgroundColor(Color.WHITE);
        } else {
            containerIsolado.setBackgroundColor(Color.BLACK);
        }

        containerIsolado.setAlpha(0.05f);

        final ImageView imgBackground = inflate.findViewById(R.id.imgBackground);
        final String urlImagemComSelo = ApplicationContext.getInstance().getAplicativoDados().getUrlImagemComSelo();

        // The background picture is shown only when a URL is configured; otherwise the view keeps
        // the visibility set in the layout.
        if (!Util.isNullOrEmpty(urlImagemComSelo)) {
            imgBackground.setVisibility(View.VISIBLE);
            GlideApp.with(getActivity()).load(urlImagemComSelo).centerCrop().into(imgBackground);
        }

        // callAdapters reads the label, pager and card fields, so it must run after all the
        // findViewById calls above.
        callAdapters();

        cardViewSemSelo.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        cardViewSemPromocao.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_qrcode);
        drawable.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        lblTituloSaldo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblSubtituloSemSelo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblCashback.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblPromocoes.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        btnExtrato.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnResgatar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        // Navigation goes through the host activity, so this fails if onAttach could not store it.
        btnExtrato.setOnClickListener(v -> onActivityInterface.getFragment(new ExtratoCashbackVespersFragment(), true, false));

        btnResgatar.setOnClickListener(v -> {

            Bundle bundle = new Bundle();
            bundle.putInt("layout", DialogCustom.LAYOUT_VALOR_CASHBACK);

            final DialogCustom dialogCustom = new DialogCustom();

            dialogCustom.setArguments(bundle);
            dialogCustom.setBtConfirmar(getString(R.string.confirmar));
            dialogCustom.setBtCancelar(getString(R.string.texto_cancelar));
            dialogCustom.setCancelable(false);
            dialogCustom.setExibirCancelar(true);

            dialogCustom.setAcaoConfirmar((dialog, which) -> {

                // The field is looked up in the dialog's view when confirm is tapped, so it holds
                // whatever the user typed.
                final EditText valorCashback = dialogCustom.getDialog().findViewById(R.id.txtCampoValorCashback);

                final String valor = valorCashback.getText().toString();

                // Every branch dismisses the dialog. For example, "12.5" parses to 12.5 and is
                // sent, while "12,5" or "abc" makes Float.parseFloat throw and only shows the
                // invalid-value toast, as an empty field does.
                if (!valor.isEmpty()) {
                    try {
                        Float valorResgate = Float.parseFloat(valor);
                        requestResgatarCashback(valorResgate);

                        dialog.dismiss();
                    } catch (Exception e) {
                        dialog.dismiss();
                        Util.showToast(activity, getString(R.string.valor_inserido_inválido), Toast.LENGTH_LONG);
                    }
                } else {
                    dialog.dismiss();
                    Util.showToast(activity, getString(R.string.valor_inserido_inválido), Toast.LENGTH_LONG);
                }
            });

            dialogCustom.show(getActivity().getSupportFragmentManager());
        });

        return inflate;
    }

    /**
     * Sends a redeem request for the given amount on behalf of the stored client, identified to
     * the partner by the app's cashback token.
     */
    private void requestResgatarCashback(final Float valor) {
        final Cliente cliente = ApplicationContext.getInstance().getClienteFiel().getCliente();
        cliente.setAppNome("exagerado");

        final String tokenCashBack = ApplicationContext.getInstance().getAplicativoDados().getTokenCashBack();

        ResgateCashback resgateCashback = new ResgateCashback();
        resgateCashback.setIdPartner(tokenCashBack);
        resgateCashback.setValue(valor);
        resgateCashback.setCliente(cliente);

        // Both callbacks are registered before execute, so they are in place when the reply
        // arrives.
        HttpRequest request = new Request().resgatarCashBack(getActivity(), resgateCashback, true);
        request.onPostExecute(() -> {
            final ClienteFiel retorno = (ClienteFiel) request.getRetorno();

            final ClienteFiel clienteFiel = ApplicationContext.getInstance().getClienteFiel();
            // The stored ClienteFiel is updated in place from the server reply and then set back,
            // so later screens read the new balance and message.
            clienteFiel.setSaldoCashBack(retorno.getSaldoCashBack());
            clienteFiel.setExtratoCashBack(retorno.getSaldoCashBack());
            clienteFiel.setMsgCashBack(retorno.getMsgCashBack());

            ApplicationContext.getInstance().setClienteFiel(clienteFiel);

            // A reply that comes after the user left this screen only updates the stored balance.
            if (!isAdded()) return;
            callAdapters();

            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setMessage(retorno.getMensagem());
            dialogSimples.setBtConfirmar(getString(R.string.ok));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.show(getActivity().getSupportFragmentManager());
        });

        request.onError(() -> {
            // getString and getActivity need the fragment to be attached, so a reply that arrives
            // after leaving the screen shows no dialog.
            if (!isAdded()) return;
            final DTO retorno = (DTO) request.getRetorno();

            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(getString(R.string.ops));
            dialogSimples.setMessage(retorno.getMensagem());
            dialogSimples.setBtConfirmar(getString(R.string.ok));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.show(getActivity().getSupportFragmentManager());
        });

        request.execute();
    }

    /**
     * Refreshes the balance title, subtitle and promotions from the current ClienteFiel; it runs
     * at creation and again after each successful redeem.
     */
    private void callAdapters() {
        Util.getWidthScreen(getActivity());

        getCartelas(-1);

        final String saldoCashBack = ApplicationContext.getInstance().getClienteFiel().getSaldoCashBack();

        Double saldo = 0.0;

        try {
            // Strips letters and "$" and turns the decimal comma into a dot. For example, "R$
            // 12,50" becomes " 12.50", and Double.parseDouble ignores the surrounding spaces and
            // gives 12.5.
            String valor = saldoCashBack.replaceAll("[a-zA-Z]+", "").replace("$", "").replace(",", ".");
            Double v = Double.parseDouble(valor);

            saldo = v;
        } catch (Exception e) {
            e.printStackTrace();
            // null marks a balance that could not be read, so the check below keeps the app-wide
            // phrase.
            saldo = null;
        }

        // The title shows the server's balance string as received, not the parsed number.
        String textoSaldo = String.format(getString(R.string.saldo_texto), saldoCashBack);
        String msgSemSelo = ApplicationContext.getInstance().getAplicativoDados().getFraseTelaSelos();

        lblTituloSaldo.setText(textoSaldo);

        // Only a balance above zero swaps in the client's cashback message. Zero or an unreadable
        // value keeps the app phrase, and an empty result from either source shows "----".
        if (saldo != null && (saldo > 0)) {
            msgSemSelo = ApplicationContext.getInstance().getClienteFiel().getMsgCashBack();
        }

        if (!Util.isNullOrEmpty(msgSemSelo)) {
            lblSubtituloSemSelo.setText(msgSemSelo);
        } else {
            lblSubtituloSemSelo.setText("----");
        }

        // Após vários toques no subtítulo, gera selos falsos e abre a tela de fidelidade
        lblSubtituloSemSelo.setOnClickListener(v -> {
            // The counter starts at 0 and rises by one per tap. The eleventh tap finds 10, resets
            // it and opens the loyalty screen with generated seals.
            if (qntClicks == 10) {
                qntClicks = 0;

                Util.gerarSelosFalsos();
                onActivityInterface.getFragment(new PromocaoeFidelidadeFragment(), true);
            } else qntClicks++;
        });

        // The card pager is hidden and the no-seal card shown on every call, whatever cards the
        // client has.
        vPagerCartelas.setVisibility(View.GONE);
        cardViewSemSelo.setVisibility(View.VISIBLE);

        //------------------------------------------- Seta as promoções do cliente ---------------------------------------//

        final List<Brinde> brindes = ApplicationContext.getInstance().getClienteFiel().getBrindes();
        // A null list and an empty list both count as having no promotions.
        boolean haPromocoes = !Util.isNullOrEmpty(brindes);

        if (haPromocoes) {
            vPagerPromocoes.setVisibility(View.VISIBLE);
        }

        if (haPromocoes) {
            vPagerPromocoes.setVisibility(View.VISIBLE);
            cardViewSemPromocao.setVisibility(View.GONE);

            PromocoesPagerAdapter adapterPromocoes = new PromocoesPagerAdapter(getActivity(), brindes);

            // One tenth of the screen width becomes right padding, for example 108 px on a 1080 px
            // screen. Because clipping is turned off below, the next page is drawn in that space
            // and peeks in from the side.
            double extraSpaceRight = (int) (Util.getWidthScreen(getActivity()) / 10);

            vPagerPromocoes.setClipToPadding(false);
            vPagerPromocoes.setClipChildren(false);
            vPagerPromocoes.setPadding(0, 0, (int) extraSpaceRight, 0);
            vPagerPromocoes.setAdapter(adapterPromocoes);
            // Passing true makes the tabs rebuild whenever the adapter's data changes.
            tabLayoutPromocoes.setupWithViewPager(vPagerPromocoes, true);
        } else {
            vPagerPromocoes.setVisibility(View.GONE);
            tabLayoutPromocoes.setVisibility(View.GONE);
            cardViewSemPromocao.setVisibility(View.VISIBLE);

            // The child fragment manager ties SemPromocaoFragment to this fragment's lifecycle and
            // places it in frameSemPromocao.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.frameSemPromocao, new SemPromocaoFragment());
            transaction.commit();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity is expected to implement OnActivityInterface. If it does not, the
            // ClassCastException is reported to Crashlytics and the field stays null.
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns the first quantidade of the client's cards, where -1 means all of them. A null card
     * list gives a new empty list.
     */
    private List<CartelaCliente> getCartelas(final int quantidade) {

        int total = 0;

        if (ApplicationContext.getInstance().getClienteFiel().getCartelas() != null) {
            total = ApplicationContext.getInstance().getClienteFiel().getCartelas().size();
        } else {
            return new ArrayList<>();
        }

        int posicao = quantidade == -1 ? total : quantidade;
        // The count is clamped to the list size. With 5 cards, -1 and 8 both give 5 and 3 gives 3,
        // so subList never goes past the end.
        posicao = posicao <= total ? posicao : total;

        return ApplicationContext.getInstance().getClienteFiel().getCartelas().subList(0, posicao);
    }
}
