/*
 * Lists the customer's saved credit cards for a chosen payment method and lets them pick one,
 * delete one or add a new one. newInstance stores the method in the ApplicationContext singleton
 * and the isObterCartoes flag in the arguments, and onCreateView reads both back. When the flag is
 * set, it observes the locally stored cards through CreditCardViewModel. obterCartoesSuccess
 * rebuilds the adapter and updates qntTotalCartoes, which the header button checks to cap cards at
 * two. selecionarCartao moves to the basket, and deletarCartao removes a card and reloads the
 * list.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import br.com.pelvoria.exageradofriedchicken.AdapterView.ListaCartaoCreditoAdapter;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnCardapioInterface;
import br.com.pelvoria.exageradofriedchicken.model.CartaoCreditoCliente;
import br.com.pelvoria.exageradofriedchicken.model.Cliente;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.FormaPagamento;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequest;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.room.CreditCard;
import br.com.pelvoria.exageradofriedchicken.room.CreditCardViewModel;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.EstabelecimentoClassCache;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListaCartaoCreditoFragment extends Fragment {

    private OnActivityInterface onActivityInterface;
    private OnCardapioInterface onCardapioInterface;
    private ExpandableListView expandableViewCartoes;
    /**
     * Read once in onCreateView; obterCartoesServidor checks its getCodigoIuguCliente value and
     * sends it in the request.
     */
    private Cliente cliente;
    private FormaPagamento formaPagamento;
    private View headerView;
    private List<CartaoCreditoCliente> cartoesCredito;
    /**
     * Number of cards in the last loaded list. It is reset to 0 on error and is 0 before any load,
     * so the add button opens the form until cards arrive.
     */
    private int qntTotalCartoes = 0;
    /**
     * Activity-scoped, so every fragment of the same activity that asks for CreditCardViewModel
     * gets this one instance.
     */
    private CreditCardViewModel mCreditCardViewModel;

    /**
     * The method travels through the singleton, not the Bundle, so a later call replaces it for
     * every instance.
     */
    public static ListaCartaoCreditoFragment newInstance(final FormaPagamento formaPagamento, boolean obterCartoes) {
        Bundle args = new Bundle();
        args.putBoolean("isObterCartoes", obterCartoes);
        ApplicationContext.getInstance().setFormaPagamento(formaPagamento);
        ListaCartaoCreditoFragment fragment = new ListaCartaoCreditoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_listagem_cartao_credito, container, false);

        mCreditCardViewModel = ViewModelProviders.of(getActivity()).get(CreditCardViewModel.class);

        ConstraintLayout containerPrincipal = rootView.findViewById(R.id.constraintLayout);
        ConstraintLayout outerBackground = rootView.findViewById(R.id.containerIsolado);
        containerPrincipal.setBackgroundColor(
                ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        /**
         * Aplicando camada translúcida sobre o fundo conforme a cor do cardápio
         */
        if(Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorFundoCardapio())){
            outerBackground.setBackgroundColor(Color.WHITE);
        }else{
            outerBackground.setBackgroundColor(Color.BLACK);
        }

        // setAlpha fades the whole outerBackground view and its children, so the black or white
        // fill shows as a faint 5% tint.
        outerBackground.setAlpha(0.05f);

        //aplicando cor ao fundo
        rootView.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());

        //aplicando header
        headerView = getActivity().getLayoutInflater().inflate(R.layout.suporte_botao,null,false);
        // The header button reuses the suporte_botao layout's button, relabelled to add a new
        // card.
        Button btnNovoCartao = headerView.findViewById(R.id.btnSuporte);
        btnNovoCartao.setText(getString(R.string.novo_cartao_credito));

        btnNovoCartao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnNovoCartao.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));

        btnNovoCartao.setOnClickListener(view -> {
            // With 2 cards loaded, 2 >= 2 shows the limit dialog; with 1 card it opens the
            // new-card form.
            if (qntTotalCartoes >= 2){
                //chama dialog
                final DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setExibirCancelar(false);
                dialogSimples.setTitle(getString(R.string.limite_excedido));
                dialogSimples.setMessage(getString(R.string.limite_excedido_card_message));
                dialogSimples.setBtConfirmar(getString(R.string.ok));
                dialogSimples.show(getActivity());
            }else{
                //chama tela de novo cartão
                CartaoCreditoFragment fragment = CartaoCreditoFragment.newInstance(formaPagamento);
                onActivityInterface.getFragment(fragment, false);
            }

        });

        expandableViewCartoes = rootView.findViewById(R.id.listViewCartoes);
        expandableViewCartoes.setDivider(new ColorDrawable(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        expandableViewCartoes.setDividerHeight(0);

        // The header is added before any adapter is set and is passed as not selectable, so
        // tapping it does not count as a list item.
        expandableViewCartoes.addHeaderView(headerView, null, false);

        cliente = ApplicationContext.getInstance().getClienteFiel().getCliente();

        Bundle bundle = getArguments();

        if(bundle != null){
            FormaPagamento forma = ApplicationContext.getInstance().getFormaPagamento();
            boolean isObterCartoes = bundle.getBoolean("isObterCartoes");
            this.setFormaPagamento(forma);
            // When the flag is false, no adapter is set and qntTotalCartoes stays 0.
            if(isObterCartoes){
                obterCartoes();
            }
        }
        return rootView;
    }

    private void setObterCartoesLocalmente(){

        // The observer is tied to the fragment's lifecycle and fires again whenever the stored
        // cards change, so each insert or delete rebuilds the list.
        mCreditCardViewModel.getAll().observe(this, creditCards -> {
            List<CartaoCreditoCliente> cartoesCredito = new ArrayList<>();

            for(CreditCard creditCard: creditCards){
                // Each stored CreditCard is converted with convert() into the CartaoCreditoCliente
                // model the adapter uses.
                CartaoCreditoCliente cartaoCreditoCliente = creditCard.convert();
                cartoesCredito.add(cartaoCreditoCliente);
            }

            obterCartoesSuccess(cartoesCredito);
        });
    }

    private void obterCartoes(){
        setObterCartoesLocalmente();
    }

    private void obterCartoesServidor(){
        // The server is asked only when the customer has an IUGU code. Otherwise success is called
        // with null, which gives an empty list and a count of 0.
        if(cliente.getCodigoIuguCliente() != null && !cliente.getCodigoIuguCliente().isEmpty()){
            Request req = new Request();
            cliente.setPlataforma("exagerado");
            HttpRequest httpRequest = req.obterCartoesCliente(this, cliente);
            httpRequest.onPostExecute( () -> {
                // The response is cast to a card array on success and to DTO on error; the array
                // is wrapped in a new ArrayList.
                CartaoCreditoCliente[] cartoesCreditoClientes = (CartaoCreditoCliente[])httpRequest.getRetorno();
                obterCartoesSuccess(new ArrayList<>(Arrays.asList(cartoesCreditoClientes)));
            });

            httpRequest.onError(() -> {
                DTO dto = (DTO) httpRequest.getRetorno();
                obterCartoesError(dto);
            });

            httpRequest.execute();
        }else{
            obterCartoesSuccess(null);
        }
    }

    public void setFormaPagamento(final FormaPagamento formaPagamento){
        this.formaPagamento = formaPagamento;
    }

    public void obterCartoesSuccess(List<CartaoCreditoCliente> cartoesCliente) {

        // A null list counts as 0 cards, but the adapter still receives the null list as it is.
        qntTotalCartoes = cartoesCliente != null ? cartoesCliente.size() : 0;
        this.cartoesCredito = cartoesCliente;

        ListaCartaoCreditoAdapter listaCartaoCreditoAdapter = new ListaCartaoCreditoAdapter(this, cartoesCliente);
        expandableViewCartoes.setAdapter(listaCartaoCreditoAdapter);
        expandableViewCartoes.requestLayout(); // solicita novo layout da lista

    }

    public void obterCartoesError(DTO dto) {
        // Clearing the count lets the header button open the new-card form after a failed load.
        qntTotalCartoes = 0;

        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle("ERRO");
        dialogSimples.setMessage(dto.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity());

    }

    /**
     * Sends the chosen card and the current payment method to the basket, along with the cached
     * establishment, menu and selected products.
     */
    public void selecionarCartao(CartaoCreditoCliente cartaoSelecionado){
        EstabelecimentoClassCache estabelecimentoClassCache = ApplicationContext.getInstance().getEstabelecimentoClassCache();
        CestaPedidoFragment fragment = CestaPedidoFragment.newInstance(estabelecimentoClassCache.getEstabelecimento(), estabelecimentoClassCache.getCardapio(),
                onCardapioInterface.getProdutosSelecionados(), cartaoSelecionado, formaPagamento);
        onActivityInterface.getFragment(fragment, false);
    }

    public void deletarCartao(CartaoCreditoCliente cartaoSelecionado){
        //deletar localmente
        mCreditCardViewModel.deleteByIdCartao(cartaoSelecionado.getId());
        deletarCartaoCreditoSuccess(null);
    }


    /**
     * A null list reloads the cards; any other value opens the new-card form. The only call shown
     * passes null.
     */
    public void deletarCartaoCreditoSuccess(List<CartaoCreditoCliente> cartoesCliente){
        if(cartoesCliente == null){
            obterCartoes();
        }else{
            CartaoCreditoFragment fragment = CartaoCreditoFragment.newInstance(formaPagamento);
            onActivityInterface.getFragment(fragment, false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onActivityInterface = (OnActivityInterface)context;
            onCardapioInterface = (OnCardapioInterface)context;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void backClicked() {
        // The payment list is taken from the cached menu, not from the singleton, and the choice
        // screen is reopened with pedindo set to true.
        List<FormaPagamento> pagamentos = ApplicationContext.getInstance().getEstabelecimentoClassCache().getCardapio().getFormasPagamento();
        FormaPagamentoFragment fragment = FormaPagamentoFragment.newInstance(pagamentos, true);
        onActivityInterface.getFragment(fragment, false);
    }
}
