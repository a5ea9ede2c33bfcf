/*
 * Shows the logged-in client's loyalty cards and gifts, both read from the ClienteFiel held in
 * ApplicationContext. onCreateView applies the app's colors and images, then calls callAdapters.
 * callAdapters fills the two ViewPagers or shows empty-state cards, and it runs again after a
 * refresh and after a card swap. refreshTela repeats the login request for the client, stores the
 * result in ApplicationContext and SharedPreferences, and redraws. As a
 * SelosAdapterCartelaListener, it lets SelosPagerAdapter ask for a card swap, open the stamping
 * screen and check for a complete card.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import br.com.pelvoria.exageradofriedchicken.AdapterView.PromocoesPagerAdapter;
import br.com.pelvoria.exageradofriedchicken.AdapterView.SelosPagerAdapter;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.Brinde;
import br.com.pelvoria.exageradofriedchicken.model.CartelaCliente;
import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequest;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Constantes;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.SelosAdapterCartelaListener;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class PromocaoeFidelidadeFragment extends Fragment implements SelosAdapterCartelaListener {

    private int qntClicks = 0;
    private TextView lblCartelasFidelidade, lblPromocoes, lblTituloSemSelo, lblSubtituloSemSelo;
    private ViewPager vPagerCartelas, vPagerPromocoes;
    private CardView cardViewSemSelo, cardViewSemPromocao;
    private TabLayout tabLayoutPromocoes;
    /**
     * Replaced with a new adapter on each callAdapters call.
     */
    private SelosPagerAdapter adapterSelos;
    private SwipeRefreshLayout refresh;

    private OnActivityInterface onActivityInterface;

    public PromocaoeFidelidadeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promocao_e_fidelidade, container, false);

        lblCartelasFidelidade = view.findViewById(R.id.lblCashback);
        lblPromocoes = view.findViewById(R.id.lblPromocoes);
        lblTituloSemSelo = view.findViewById(R.id.lblTituloSaldo);
        lblSubtituloSemSelo = view.findViewById(R.id.lblSubtituloSemSelo);
        refresh = view.findViewById(R.id.swiperefresh);
        // The layout starts disabled, so the swipe gesture cannot fire the listener attached below
        // until something enables it again.
        refresh.setEnabled(false);

        refresh.setOnRefreshListener(() -> refreshTela());

        vPagerCartelas = view.findViewById(R.id.viewPagerCartelas);
        vPagerPromocoes = view.findViewById(R.id.viewPagerPromocoes);
        tabLayoutPromocoes = view.findViewById(R.id.tabPromocoes);

        Button btnResgatar = view.findViewById(R.id.btnResgatar);
        ImageView imgSelo = view.findViewById(R.id.imgSelo);
        GlideApp.with(getActivity())
                .load(ApplicationContext.getInstance().getAplicativoDados().getUrlImgAindaNaoTemSelo())
                .into(imgSelo);

        FrameLayout frameSemPromocao = view.findViewById(R.id.frameSemPromocao);
        cardViewSemPromocao = view.findViewById(R.id.cardViewSemPromocao);
        cardViewSemSelo = view.findViewById(R.id.cardViewSemSelo);
        ConstraintLayout container1 = view.findViewById(R.id.constraintLayout);
        ConstraintLayout containerIsolado = view.findViewById(R.id.containerIsolado);

        container1.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        // A dark app background gets a white overlay and a light one gets a black overlay. At 5%
        // alpha the overlay slightly lightens or darkens the isolated block.
        if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground())) {
            containerIsolado.setBackgroundColor(Color.WHITE);
        } else {
            containerIsolado.setBackgroundColor(Color.BLACK);
        }

        containerIsolado.setAlpha(0.05f);

        ImageView imgBackground = view.findViewById(R.id.imgBackground);

        String urlBack = ApplicationContext.getInstance().getAplicativoDados().getUrlImagemComSelo();
        // The background image is loaded and made visible only when a URL is configured; otherwise
        // the layout's own visibility stays.
        if (!Util.isNullOrEmpty(urlBack)) {
            imgBackground.setVisibility(View.VISIBLE);
            GlideApp.with(getActivity())
                    .load(urlBack)
                    .centerCrop()
                    .into(imgBackground);
        }

        // The pager, card, tab and subtitle views it touches are all looked up above, so this call
        // must stay after those assignments.
        callAdapters();

        btnResgatar.setOnClickListener(v -> {
            // Uses the same "CARIMBAR" route as cadastrarSeloClicked.
            onActivityInterface.getFragmentsPrincipais("CARIMBAR", true, true);
        });

        cardViewSemSelo.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        cardViewSemPromocao.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_qrcode);
        // The QR icon is tinted with the default color so it matches the button text set below.
        drawable.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        btnResgatar.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        //CORES APP

        lblTituloSemSelo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblSubtituloSemSelo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblCartelasFidelidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblPromocoes.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        btnResgatar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        return view;
    }

    /**
     * Re-runs the login request for the client the activity supplies. The success callback
     * replaces the stored client and redraws, and both callbacks stop the refresh spinner.
     */
    private void refreshTela() {
        ClienteFiel clienteFiel = onActivityInterface.getClienteFielToRefresh();

        HttpRequest request = new Request().requestLogin(getActivity(), clienteFiel, false);
        request.onPostExecute(() -> {
            ClienteFiel clienteRetorno = (ClienteFiel) request.getRetorno();

            String telefone = !Util.isNull(clienteRetorno.getCliente().getTelefone()) ? clienteRetorno.getCliente().getTelefone() : "";
            // Strips the mask characters from the phone, so "(12) 3456-7890" is saved as
            // "1234567890". A null phone is stored as an empty string.
            telefone = telefone.replace("(", "").replace(")",
                    "").replace("-","").replace(" ","");
            // The client must be stored before callAdapters, because callAdapters reads cards and
            // gifts from ApplicationContext.
            ApplicationContext.getInstance().setClienteFiel(clienteRetorno);
            String token = Util.criptografarToken(clienteRetorno.getCliente().getCodigo());

            // Preferences are written only while the fragment is attached; the redraw below still
            // runs.
            if (getActivity() != null) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("emailUsuario", clienteRetorno.getCliente().getEmail());
                editor.putString("senhaUsuario", clienteRetorno.getCliente().getHashSenha());
                editor.putString("nomeUsuario", clienteRetorno.getCliente().getNome());
                editor.putString("facebookIDUsuario", clienteRetorno.getCliente().getFacebookId());
                editor.putString("telefoneUsuario", telefone);
                editor.putString("tokenCabecalhoUsuario", token);
                editor.apply();
            }

            callAdapters();

            if (refresh.isRefreshing())refresh.setRefreshing(false);
        });

        request.onError(() -> {
            // On failure the request's return value is read as a DTO, and its message fills a
            // dialog with a single close button.
            DTO error = (DTO) request.getRetorno();
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(getString(R.string.algo_errado));
            dialogSimples.setMessage(error.getMensagem());
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(getString(R.string.fechar));
            dialogSimples.show(getActivity());

            if (refresh.isRefreshing())refresh.setRefreshing(false);
        });

        request.execute();
    }

    private void callAdapters() {
        // A tenth of the screen width becomes the right padding, so the next page peeks in. A 1080
        // px screen gives 108 px.
        double width = Util.getWidthScreen(getActivity()) / 10d;
        List<CartelaCliente> cartelas = getCartelas(-1);
        boolean possuiCartela = !Util.isNullOrEmpty(cartelas);
        boolean apenasUmaCartela = possuiCartela && cartelas.size() == 1;

        if (possuiCartela) {
            vPagerCartelas.setVisibility(View.VISIBLE);
            cardViewSemSelo.setVisibility(View.GONE);

            // A single card gets 8 dp of padding on every side and no peek, and that padding is
            // also the width handed to the adapter.
            if (apenasUmaCartela) {
                int padding = Util.convertDpToPixel(getActivity(), 8f);

                vPagerCartelas.setPadding(padding, padding, padding, padding);
                width = padding;
            } else {
                // Several cards turn off clipping and keep two pages alive on each side, so the
                // neighbouring card stays drawn inside the padding.
                vPagerCartelas.setClipToPadding(false);
                vPagerCartelas.setClipChildren(false);
                vPagerCartelas.setOffscreenPageLimit(2);
                vPagerCartelas.setPadding(0, 0, (int) width, 0);
            }

            adapterSelos = new SelosPagerAdapter(this, getActivity(), cartelas, (int) width);
            vPagerCartelas.setAdapter(adapterSelos);
        } else {
            // The configured phrase replaces the empty-state subtitle only when it is non-empty;
            // otherwise the layout text stays.
            String fraseTelaSelos = ApplicationContext.getInstance().getAplicativoDados().getFraseTelaSelos();
            if (!Util.isNullOrEmpty(fraseTelaSelos)) {
                lblSubtituloSemSelo.setText(fraseTelaSelos);
            }

            vPagerCartelas.setVisibility(View.GONE);
            cardViewSemSelo.setVisibility(View.VISIBLE);
        }

        // Like getCartelas, this assumes ApplicationContext holds a client.
        List<Brinde> brindes = ApplicationContext.getInstance().getClienteFiel().getBrindes();
        boolean possuiBrinde = !Util.isNullOrEmpty(brindes);
        boolean apenasUmBrinde = possuiBrinde && brindes.size() == 1;

        if (possuiBrinde) {
            vPagerPromocoes.setVisibility(View.VISIBLE);
            vPagerPromocoes.setVisibility(View.VISIBLE);
            cardViewSemPromocao.setVisibility(View.GONE);

            PromocoesPagerAdapter vPagerPromocoesAdapter =
                    new PromocoesPagerAdapter(getActivity(), brindes);

            double widthPadding = Util.getWidthScreen(getActivity()) / 10d;

            vPagerPromocoes.setClipToPadding(false);
            vPagerPromocoes.setClipChildren(false);
            vPagerPromocoes.setPadding(0, 0, (int) widthPadding, 0);
            vPagerPromocoes.setAdapter(vPagerPromocoesAdapter);

            // The tabs serve as page indicators for the gift pager and follow changes to its
            // adapter.
            tabLayoutPromocoes.setupWithViewPager(vPagerPromocoes, true);
        } else {
            vPagerPromocoes.setVisibility(View.GONE);
            tabLayoutPromocoes.setVisibility(View.GONE);
            cardViewSemPromocao.setVisibility(View.VISIBLE);

            // Each call without gifts puts a new SemPromocaoFragment in the frame, replacing any
            // earlier one.
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // Replacing the fragment, rather than adding one, means repeated redraws leave just
            // one fragment in the frame.
            ft.replace(R.id.frameSemPromocao, new SemPromocaoFragment());
            ft.commit();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Returns null when the client has no cards. An argument of -1 means all cards; otherwise the
     * count is capped at the list size, so with 5 cards 3 returns the first 3 and 8 returns all 5.
     * The result is a subList view of the client's own list.
     */
    private List<CartelaCliente> getCartelas(int qntToReturn) {
        int qntCartelas = ApplicationContext.getInstance().getClienteFiel().getCartelas() != null ?
                ApplicationContext.getInstance().getClienteFiel().getCartelas().size() : 0;

        if (qntCartelas == 0) {
            return null;
        }

        if (qntToReturn == -1) {
            qntToReturn = qntCartelas;
        }

        int qntFinal = qntToReturn <= qntCartelas ? qntToReturn : qntCartelas;

        return ApplicationContext.getInstance().getClienteFiel().getCartelas().subList(0, qntFinal);
    }

    @Override
    public void trocarCartela(CartelaCliente cartelaAntiga, CartelaCliente cartelaNova) {
        // The old card is removed and the new one is put first in the same list object, which is
        // then stored back. callAdapters then rebuilds the pager from the updated order.
        List<CartelaCliente> cartelas = ApplicationContext.getInstance().getClienteFiel().getCartelas();
        cartelas.remove(cartelaAntiga);
        cartelas.add(0, cartelaNova);
        ApplicationContext.getInstance().getClienteFiel().setCartelas(cartelas);
        callAdapters();
    }

    @Override
    public void cadastrarSeloClicked() {
        onActivityInterface.getFragmentsPrincipais("CARIMBAR", true, true);
    }

    @Override
    public boolean isPossuiCartelaCompleta() {
        List<CartelaCliente> cartelas = getCartelas(-1);
        if (Util.isNullOrEmpty(cartelas)) {
            return false;
        }

        for (CartelaCliente cartela : cartelas) {
            // Cards with status 2 or -1 are skipped.
            if (cartela.getStatus() == 2 || cartela.getStatus() == -1) {
                continue;
            }

            int quantidadeSelos = cartela.getSelos() != null ? cartela.getSelos().size() : 0;
            int qntNecessaria = cartela.getPromocaoFidelidade().getQuantidadeNecessaria();
            // Only an exact match counts. With 10 stamps required, 10 stamps returns true, while 9
            // or 11 do not, and a required count of 0 never does.
            if (qntNecessaria > 0 && quantidadeSelos == qntNecessaria) {
                return true;
            }
        }

        return false;
    }
}
