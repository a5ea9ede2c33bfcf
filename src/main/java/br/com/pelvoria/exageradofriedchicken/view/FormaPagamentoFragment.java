/*
 * Lets the customer pick a payment method for the current order and sends them to the next screen
 * for that choice. newInstance parks the method list in the ApplicationContext singleton and the
 * pedindo flag in the arguments, and onCreateView reads both back to build the list adapter.
 * Tapping a method calls selecionarOpcao, which stores formaSelecionada and, for id 1, asks for
 * the change amount (troco). The select button then branches on the stored method: refusal dialog,
 * card screens, phone check, web view or basket. onAttach must assign both host-activity
 * interfaces before onCreateView, which reads the order total through onCardapioInterface.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import br.com.pelvoria.exageradofriedchicken.AdapterView.FormaPagamentoAdapter;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnCardapioInterface;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnFormaPagamentoInterface;
import br.com.pelvoria.exageradofriedchicken.model.Cliente;
import br.com.pelvoria.exageradofriedchicken.model.FormaPagamento;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.EstabelecimentoClassCache;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.viewmodel.ValidarTelefoneViewModel;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

/**
 * Registers itself as the OnFormaPagamentoInterface given to FormaPagamentoAdapter, so list taps
 * come back through selecionarOpcao.
 */
public class FormaPagamentoFragment extends Fragment implements OnFormaPagamentoInterface, PagSeguroCardInterface {

    private OnCardapioInterface onCardapioInterface;
    private OnActivityInterface onActivityInterface;
    private ExpandableListView listViewPagamento;
    private CoordinatorLayout coordinatorLayout;
    private boolean dialogAberto = false;
    private boolean isPedindo;
    private FormaPagamento formaSelecionada;
    /**
     * Change amount for the order: the parsed value typed in the troco dialog, valorTotalPedido
     * when "sem troco" is chosen, or null after a method other than id 1 is picked.
     */
    private Double troco;
    private String mensagem;
    private FormaPagamentoFragment fragment;
    /**
     * Index in the payment list of the method with id 1, written by setPositionFormaDinheiro;
     * stays null if no method has that id.
     */
    private Integer positionFormaDinheiro;
    private ValidarTelefoneViewModel validarTelefoneViewModel;
    /**
     * Order total, copied in onCreateView; the troco dialog shows it and rejects smaller amounts,
     * and a total of 0 skips the dialog.
     */
    public double valorTotalPedido = 0.0;


    /**
     * The list goes into the shared ApplicationContext singleton, not the Bundle, so a later
     * newInstance call replaces the list that every instance reads in onCreateView.
     */
    public static FormaPagamentoFragment newInstance(List<FormaPagamento> formaPagamentos, boolean ehPedindo){
        Bundle args = new Bundle();
        args.putBoolean("setPedindo", ehPedindo);
        ApplicationContext.getInstance().setFormasPagamento(formaPagamentos);
        FormaPagamentoFragment fragment = new FormaPagamentoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_forma_pagamento, container, false);

        // Relies on onAttach having assigned onCardapioInterface from the host activity.
        valorTotalPedido = onCardapioInterface.getPedido().getValorTotal();
        // Scoped to the activity, so every fragment of that activity that asks for
        // ValidarTelefoneViewModel gets this same instance and the method stored in it below.
        validarTelefoneViewModel = ViewModelProviders.of(getActivity()).get(ValidarTelefoneViewModel.class);
        // The customer is read once, when the view is created; the select handler uses this
        // reference for its phone and card checks.
        Cliente cliente = ApplicationContext.getInstance().getClienteFiel().getCliente();

        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        listViewPagamento = rootView.findViewById(R.id.listViewPagamento);
        listViewPagamento.setDividerHeight(0);
        listViewPagamento.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        Button btnSelecionar = rootView.findViewById(R.id.btnSelecionar);
        Button btnVoltar  = rootView.findViewById(R.id.btnVoltar);

        btnSelecionar.setOnClickListener( view -> {

            if(formaSelecionada == null ){
                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle(getString(R.string.ops));
                dialogSimples.setMessage(getString(R.string.nao_escolheu_pagamento));
                dialogSimples.setExibirCancelar(false);
                dialogSimples.setBtConfirmar(getString(R.string.voltar));
                dialogSimples.show(getActivity().getSupportFragmentManager());
                return;
            }

            // isCartaoCredito marks an online method; isPagSeguro depends only on the store token
            // from getTokenLojaPagSeguro.
            boolean isCartaoCredito = Util.isPagamentoOnline(formaSelecionada);
            boolean isPagSeguro = !  Util.isNullOrEmpty(formaSelecionada.getTokenLojaPagSeguro());

            boolean isIugu;

            // isIugu is true only when the app has online payment enabled and the method carries a
            // non-empty getTokenCabecalhoIUGU value; otherwise it is false.
            if (Util.appPossuiPagamentoOnline(ApplicationContext.getInstance().getAplicativoDados())) {
                isIugu = formaSelecionada.getTokenCabecalhoIUGU() == null || formaSelecionada.getTokenCabecalhoIUGU().isEmpty() ? false : true;
            } else {
                isIugu = false;
            }

            // Online methods are checked before the store token. So a card method that has a
            // getTokenLojaPagSeguro token but no IUGU token gets this refusal and never reaches
            // the web view branch.
            if(isCartaoCredito && !isIugu){
                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle(getString(R.string.lamento));
                dialogSimples.setMessage(getString(R.string.nao_recebe_pagamento_online));
                dialogSimples.setExibirCancelar(false);
                dialogSimples.setBtConfirmar(getString(R.string.fechar));
                dialogSimples.show(getActivity().getSupportFragmentManager());

            }else if(isCartaoCredito && isIugu){
                // Once the phone check passes, a customer with no getCodigoIuguCliente goes to the
                // new-card form. Otherwise they go to the saved-card list, which is asked to load
                // cards (true).
                if (Util.clientePossuiTelefoneVerificadoValido(cliente, ApplicationContext.getInstance().getAplicativoDados().isValidarTelefoneCartaoCredito())) {
                    if(cliente.getCodigoIuguCliente() == null || cliente.getCodigoIuguCliente().isEmpty()){
                        CartaoCreditoFragment fragment = CartaoCreditoFragment.newInstance(formaSelecionada);
                        onActivityInterface.getFragment(fragment, false);

                    }else{
                        ListaCartaoCreditoFragment listaCartaoCreditoFragment = ListaCartaoCreditoFragment.newInstance(formaSelecionada, true);
                        onActivityInterface.getFragment(listaCartaoCreditoFragment, false);
                    }

                }else{
                    DialogSimples dialogSimples = new DialogSimples();
                    dialogSimples.setTitle(getString(R.string.pequeno_detalhe));
                    dialogSimples.setMessage(getString(R.string.precisamos_confirmar_telefone_pg_online));
                    dialogSimples.setExibirCancelar(true);
                    dialogSimples.setBtConfirmar(getString(R.string.continuar));
                    dialogSimples.setBtCancelar(getString(R.string.fechar));
                    // Continuing stores formaSelecionada in the activity-scoped view model first,
                    // then opens ValidarTelefoneFragment.
                    dialogSimples.setAcaoConfirmar((dialog, which) -> {
                        validarTelefoneViewModel.setFormaPagamentoSelecionada(formaSelecionada);
                        ValidarTelefoneFragment fragment = ValidarTelefoneFragment.newInstance();
                        onActivityInterface.getFragment(fragment, false);
                    });
                    dialogSimples.setAcaoCancelar((dialog, which) -> {
                        dialogSimples.dismiss();
                    });
                    dialogSimples.show(getActivity().getSupportFragmentManager());
                }

            }else if(isPagSeguro){
                callWebViewPagSeguro(formaSelecionada.getTokenLojaPagSeguro());

            }else{
                // Every remaining method, including id 1, goes straight to the basket with the
                // chosen method and troco; troco is null here for methods other than id 1.
                EstabelecimentoClassCache estabelecimentoClassCache = ApplicationContext.getInstance().getEstabelecimentoClassCache();
                CestaPedidoFragment fragment = CestaPedidoFragment.newInstanceFormaPagamentoTroco(estabelecimentoClassCache.getEstabelecimento(), estabelecimentoClassCache.getCardapio(),
                        onCardapioInterface.getProdutosSelecionados(), formaSelecionada, troco, false);
                onActivityInterface.getFragment(fragment, false);
            }

        });

        btnVoltar.setOnClickListener( v -> {
            backClicked();
        });

        //aplicando cor ao fundo
        rootView.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());

        btnSelecionar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnSelecionar.setBackground(Util.getRadiusButton(
                15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));

        btnVoltar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        // Arguments exist when the fragment was built by newInstance; the list itself comes back
        // from the singleton, not from the Bundle.
        Bundle bundle = getArguments();
        if(bundle != null){
            List<FormaPagamento> formas = ApplicationContext.getInstance().getFormasPagamento();
            boolean isPedindo = bundle.getBoolean("setPedindo");
            this.setPedindo(isPedindo);
            this.setPagamentos(formas);
        }

        return rootView;
    }

    /**
     * Rebuilds the basket from the cached establishment, menu and selected products, with no
     * payment method attached.
     */
    public void backClicked() {
        EstabelecimentoClassCache estabelecimentoClassCache = ApplicationContext.getInstance().getEstabelecimentoClassCache();

        CestaPedidoFragment fragment = CestaPedidoFragment.newInstance(estabelecimentoClassCache.getEstabelecimento(),
                estabelecimentoClassCache.getCardapio(), onCardapioInterface.getProdutosSelecionados());

        onActivityInterface.getFragment(fragment, false);
    }

    public void setPedindo(boolean pedindo) {
        this.isPedindo = pedindo;
    }

    /**
     * Needs listViewPagamento already found, so it only works after onCreateView has inflated the
     * layout.
     */
    public void setPagamentos(final List<FormaPagamento> pagamentos){
        FormaPagamentoAdapter formaPagamentoAdapter = new FormaPagamentoAdapter(getActivity(), FormaPagamentoFragment.this, pagamentos);
        listViewPagamento.setAdapter(formaPagamentoAdapter);
        setPositionFormaDinheiro(pagamentos);

    }

    /**
     * The loop has no break, so the last method with id 1 wins. For example, ids [3, 1, 5] give
     * position 1. indexOf returns the first element equal to that method.
     */
    public void setPositionFormaDinheiro(final List<FormaPagamento> pagamentos ) {
        //Percorre a lista de pagamentos
        for(FormaPagamento forma : pagamentos){
            if(forma.getId() == 1){
                positionFormaDinheiro = pagamentos.indexOf(forma);
            }
        }
    }

    /**
     * Opens the change dialog only when the order total is above 0; with a total of 0 nothing is
     * shown and troco keeps its old value. Invalid input closes the dialog, reopens it by calling
     * this method again and shows a snackbar.
     */
    public void chamarConteinerTroco(){

        mensagem = mensagem == null ? "" : mensagem;

        if(valorTotalPedido > 0){
            //cria dialog de troco
            Bundle mBund = new Bundle();
            mBund.putInt("layout", DialogCustom.LAYOUT_TROCO);
            mBund.putDouble("valorPedido",valorTotalPedido);


            final DialogCustom dialogCustom = new DialogCustom();
            dialogCustom.setArguments(mBund);
            dialogCustom.setBtConfirmar(getString(R.string.confirmar));
            dialogCustom.setBtCancelar(getString(R.string.sem_troco));
            // Not cancelable, so the dialog closes only through its confirm or "sem troco" button.
            dialogCustom.setCancelable(false);
            dialogCustom.setExibirCancelar(true);
            dialogCustom.setAcaoConfirmar((dialog, which) -> {

                // The input field lives in the dialog's own view, so it is looked up when the
                // button is tapped.
                EditText txtValorTroco = dialogCustom.getDialog().findViewById(R.id.txtCampoTroco);
                String valorTroco = txtValorTroco.getText().toString();

                if(!valorTroco.isEmpty()){
                    try {
                        troco = Double.parseDouble(valorTroco);
                        // With a total of 42.50, typing "40" stores troco = 40, then reopens the
                        // dialog with the too-low message; typing "50" stores 50 and closes the
                        // dialog.
                        if (troco < valorTotalPedido) {
                            dialog.dismiss();
                            chamarConteinerTroco();
                            Util.showToastSnack(coordinatorLayout,getString(R.string.troco_valor_inferior), Toast.LENGTH_LONG);

                        } else {
                            dialog.dismiss();
                        }
                    }catch (Exception e){
                        dialog.dismiss();
                        chamarConteinerTroco();
                        Util.showToastSnack(coordinatorLayout,getString(R.string.troco_valor_inferior), Toast.LENGTH_LONG);

                    }
                }else{
                    dialog.dismiss();
                    chamarConteinerTroco();
                    Util.showToastSnack(coordinatorLayout,getString(R.string.escolher_troco), Toast.LENGTH_LONG);
                }
            });

            dialogCustom.setAcaoCancelar((dialog, which) -> {
                // "Sem troco" means exact payment, so troco is set to the order total.
                troco = valorTotalPedido;
            });
            dialogCustom.show(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void selecionarOpcao(FormaPagamento pagamento, int posicao){
        this.formaSelecionada = pagamento;
        if(pagamento.getId() == 1){
            chamarConteinerTroco();
        }else{
            troco = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onCardapioInterface = (OnCardapioInterface)context;
            onActivityInterface = (OnActivityInterface)context;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onTokenGeneratedSuccess(String tokenGerado) {
        System.out.println("Foi");
    }


    /**
     * Hands the store token, the cached establishment id and the selected method to the web view
     * fragment.
     */
    private void callWebViewPagSeguro(String token_pagseguro){
        FormaPagamento pagamento = formaSelecionada;
        WebViewPagSeguroFragment fragment = WebViewPagSeguroFragment.getInstance(
                token_pagseguro,
                ApplicationContext.getInstance().getEstabelecimentoClassCache().getEstabelecimento().getId(),
                pagamento);
        onActivityInterface.getFragment(fragment, false);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 98) {
            if (resultCode == Activity.RESULT_OK) {
                System.out.println("Funcionou");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                System.out.println("nmaoo Funcionou");
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
