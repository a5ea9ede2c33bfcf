/*
 * Shows the loyalty cards (cartelas) of the customer stored in ApplicationContext as a list, two
 * at first and all of them after a footer button is pressed. onCreateView wires the views, then
 * startScreen either styles the screen or hands over to SemSelosFragment when there are no cards.
 * Next, createFooterView builds the footer and exibirCartelas builds the adapter. Pull-to-refresh
 * logs in again, replaces the stored customer, saves its data to shared preferences and redraws.
 * The adapter calls back through SelosAdapterCartelaListener to swap a card, open stamping, or ask
 * whether any card is complete.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.pelvoria.exageradofriedchicken.AdapterView.MeusSelosAdapter;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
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

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;
import java.util.Objects;

public class MeusSelosFragment extends Fragment implements SelosAdapterCartelaListener {

    /**
     * Set in onAttach when the host activity implements OnActivityInterface; stays null otherwise.
     */
    private OnActivityInterface onActivityInterface;

    private MeusSelosAdapter nAdapter;
    private ListView listView;
    private SwipeRefreshLayout refresh;
    private ConstraintLayout contraintLayout, containerIsolado;
    private ImageView imgBackground;

    /**
     * Footer row holding btnSuporte, added to the list once in createFooterView and kept across
     * adapter swaps; exibirCartelas changes its text, click action and visibility.
     */
    private View footerView;
    private Button btnSuporte;
    private int lastItemClickedPosition = -1;
    private int qntClicks = 0;

    public MeusSelosFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_meus_selos, container, false);

        contraintLayout = view.findViewById(R.id.contraintLayout);
        containerIsolado = view.findViewById(R.id.containerIsolado);
        imgBackground = view.findViewById(R.id.imgBackground);
        listView = view.findViewById(R.id.listViewMeusSelos);
        refresh = view.findViewById(R.id.swiperefresh);

        refresh.setEnabled(true);
        // The spinner started by the pull is stopped in both the success and the error callback of
        // refreshTela.
        refresh.setOnRefreshListener(this::refreshTela);

        // When there are no cards, startScreen only asks the activity to show SemSelosFragment and
        // returns, but the footer and list setup below still run.
        startScreen();

        // footerView and btnSuporte must exist before exibirCartelas, which sets their text and
        // visibility.
        createFooterView();
        // Starts collapsed. A null card list shows nothing here.
        exibirCartelas(false);

        return view;
    }

    private void startScreen() {
        List<CartelaCliente> cartelas = ApplicationContext.getInstance().getClienteFiel().getCartelas();

        // Null and empty are treated alike: the activity swaps in SemSelosFragment and none of the
        // styling below is applied.
        if (cartelas == null || cartelas.isEmpty()) {
            SemSelosFragment fragment = new SemSelosFragment();
            onActivityInterface.getFragment(fragment, true);

            return;
        }

        contraintLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        // A dark app background gets a white overlay and a light one a black overlay; at alpha
        // 0.05 either gives only a faint tint.
        if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground())) {
            containerIsolado.setBackgroundColor(Color.WHITE);
        } else {
            containerIsolado.setBackgroundColor(Color.BLACK);
        }

        containerIsolado.setAlpha(0.05f);

        String UrlBackground = ApplicationContext.getInstance().getAplicativoDados().getUrlImagemComSelo();
        // The image view is made visible only when a URL is set; Glide loads it with the
        // application context, so the load is not bound to this fragment's lifecycle.
        if (!Util.isNullOrEmpty(UrlBackground)) {
            imgBackground.setVisibility(View.VISIBLE);
            GlideApp.with(Objects.requireNonNull(getActivity()).getApplicationContext())
                    .load(UrlBackground)
                    .centerCrop()
                    .into(imgBackground);
        }

        listView.setDividerHeight(0);
    }

    private void refreshTela() {
        ClienteFiel clienteFiel = onActivityInterface.getClienteFielToRefresh();
        // Logs in again with the customer the activity supplies; the callbacks below run once the
        // request finishes.
        HttpRequest request = new Request().requestLogin(getActivity(), clienteFiel, false);
        request.onPostExecute(() -> {
            ClienteFiel clienteFielRetorno = (ClienteFiel) request.getRetorno();

            // The phone is stored without parentheses, dashes and spaces, e.g. "(11) 9876-5432"
            // becomes "1198765432"; a null phone becomes an empty string.
            String telefoneCliente = clienteFielRetorno.getCliente().getTelefone();
            telefoneCliente = !Util.isNull(telefoneCliente) ? telefoneCliente : "";
            telefoneCliente = telefoneCliente.replace("(", "");
            telefoneCliente = telefoneCliente.replace(")", "");
            telefoneCliente = telefoneCliente.replace("-", "");
            telefoneCliente = telefoneCliente.replace(" ", "");

            // The new customer replaces the stored one before the redraw, since startScreen and
            // exibirCartelas read the cards from ApplicationContext.
            ApplicationContext.getInstance().setClienteFiel(clienteFielRetorno);

            String tokenCabecalho = Util.criptografarToken(clienteFielRetorno.getCliente().getCodigo());
            if(getActivity() != null){
                // Saves email, password hash, name, Facebook ID, the cleaned phone and the header
                // token built from the customer code; apply writes them in the background.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();
                editor.putString("emailUsuario", clienteFielRetorno.getCliente().getEmail());
                editor.putString("senhaUsuario", clienteFielRetorno.getCliente().getHashSenha());
                editor.putString("nomeUsuario", clienteFielRetorno.getCliente().getNome());
                editor.putString("facebookIDUsuario", clienteFielRetorno.getCliente().getFacebookId());
                editor.putString("telefoneUsuario", telefoneCliente);
                editor.putString("tokenCabecalhoUsuario", tokenCabecalho);
                editor.apply();
            }

            // A reply that comes after the user left this screen only updates the stored customer.
            if (!isAdded()) return;
            startScreen();
            exibirCartelas(false);

            if (refresh.isRefreshing()) {
                refresh.setRefreshing(false);
            }
        });
        request.onError(() -> {
            if (!isAdded()) return;
            // On error the result is read as a DTO whose message is shown in a dialog with a
            // single close button.
            DTO fieldErrors = (DTO) request.getRetorno();
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(getString(R.string.algo_errado));
            dialogSimples.setMessage(fieldErrors.getMensagem());
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(getString(R.string.fechar));
            dialogSimples.show(getActivity());

            if (refresh.isRefreshing()) {
                refresh.setRefreshing(false);
            }
        });
        request.execute();
    }

    private void createFooterView() {
        //Aqui é feito o inflater do rodapé, como se estivesse preparando o layout
        //Importante verificar se a referência getActivity() não é null
        //Caso não tenha uma activity vinculada a esta classe/fragmento
        //o retorno será null

        assert getActivity() != null;
        // Inflated without a parent, so the root's XML layout parameters are dropped until the
        // ListView adds it as a footer.
        footerView = getActivity().getLayoutInflater()
                .inflate(R.layout.suporte_botao, null);

        //Aqui é onde vamos pegar a referência do botão
        btnSuporte = footerView.findViewById(R.id.btnSuporte);

        //Se estiver precisando fazer algum ajuste manual entre codigo e layout, faça aqui com outros objetos
        btnSuporte.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        // 8 dp converted to pixels for the screen density and applied on all four sides.
        int padding = Util.convertDpToPixel(Objects.requireNonNull(getActivity()), 8.0f);
        btnSuporte.setPadding(padding, padding, padding, padding);

        listView.addFooterView(footerView);
    }

    /**
     * Rebuilds the adapter over the first two cards, or all cards when verMaisCartelas is true,
     * and makes the footer button toggle between the two views.
     */
    private void exibirCartelas(boolean verMaisCartelas) {
        // A null card list was handed to SemSelosFragment by startScreen; there is nothing to list.
        if (ApplicationContext.getInstance().getClienteFiel().getCartelas() == null) return;
        int qnt_cartelas = ApplicationContext.getInstance().getClienteFiel().getCartelas().size();

        int qnt;
        if (verMaisCartelas) {
            qnt = qnt_cartelas;
        } else {
            qnt = 2;
        }

        List<CartelaCliente> cartelas = getCartelas(qnt);

        nAdapter = new MeusSelosAdapter(this, Objects.requireNonNull(getActivity()), cartelas);

        listView.setAdapter(nAdapter);

        // Expanded with any card shows "ver menos". Collapsed with 5 cards gives qnt 2 < 5 and
        // shows "ver mais". With 1 card, 1 < 2 hides the footer. With exactly 2 cards neither
        // count test holds, so the last branch hides it.
        if (!cartelas.isEmpty() && verMaisCartelas) {
            btnSuporte.setText(getString(R.string.ver_menos));
            btnSuporte.setOnClickListener(view -> exibirCartelas(false));
            footerView.setVisibility(View.VISIBLE);
        } else if (!cartelas.isEmpty() && qnt_cartelas < qnt) {
            footerView.setVisibility(View.INVISIBLE);
        } else if (!cartelas.isEmpty() && qnt < qnt_cartelas) {
            btnSuporte.setText(getString(R.string.ver_mais));
            btnSuporte.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exibirCartelas(true);
                }
            });
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.INVISIBLE);
        }
    }

    private List<CartelaCliente> getCartelas(int qnt) {

        // Values above the size are also cut down to it, e.g. qnt 2 with one card returns one. The
        // result is a subList view of the stored list, not a copy; exibirCartelas builds a new one
        // after each change.
        int qnt_cartelas = ApplicationContext.getInstance().getClienteFiel().getCartelas().size();
        // Quantidade negativa retorna todas as cartelas
        qnt = qnt >= 0 && qnt <= qnt_cartelas ? qnt : qnt_cartelas;

        return ApplicationContext.getInstance().getClienteFiel().getCartelas().subList(0, qnt);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface throws ClassCastException here; it is
            // reported and onActivityInterface stays null.
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void trocarCartela(CartelaCliente cartelaAntiga, CartelaCliente cartelaNova) {

        List<CartelaCliente> cartelas = ApplicationContext.getInstance().getClienteFiel().getCartelas();
        cartelas.remove(cartelaAntiga);
        cartelas.add(0, cartelaNova);
        ApplicationContext.getInstance().getClienteFiel().setCartelas(cartelas);
        exibirCartelas(false);
    }

    @Override
    public void cadastrarSeloClicked() {
        onActivityInterface.getFragmentsPrincipais("CARIMBAR", true, true);
    }

    /**
     * Returns true when any card not in status 2 or -1 has exactly as many stamps as its promotion
     * needs; getCartelas(-1) yields every card.
     */
    @Override
    public boolean isPossuiCartelaCompleta() {
        List<CartelaCliente> cartelas = getCartelas(-1);
        if (!Util.isNullOrEmpty(cartelas)) {
            for (CartelaCliente cartela : cartelas) {

                // Ignora cartelas com status 2 ou -1
                if (cartela.getStatus().intValue() == 2
                        || cartela.getStatus().intValue() == -1) {
                    continue;
                }

                // A null stamp list counts as zero stamps.
                int qntSelos = cartela.getSelos() != null ? cartela.getSelos().size() : 0;
                int qntSelosNecessario = cartela.getPromocaoFidelidade().getQuantidadeNecessaria();
                // A promotion needing zero or fewer stamps is skipped, so an empty card with
                // requirement 0 does not count as complete.
                if (qntSelosNecessario <= 0) {
                    continue;
                }

                // Only an exact match counts: 10 stamps of 10 returns true, while 11 of 10 does
                // not.
                if (qntSelos == qntSelosNecessario) {
                    return true;
                }
            }
        }

        return false;
    }
}
