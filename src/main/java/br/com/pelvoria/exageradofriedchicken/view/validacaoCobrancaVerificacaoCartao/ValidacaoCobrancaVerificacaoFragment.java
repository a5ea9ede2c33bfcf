/*
 * Card-verification screen. It fetches candidate charge values for one online card, shows them in
 * a three-column grid, and sends the value the user picks for confirmation. Work runs through
 * ValidacaoCobrancaVerificacaoViewModel: onResume requests the values, the grid adapter calls
 * onSelectValueDebit, and three LiveData streams (values, loading flag and confirmation result)
 * drive the UI. After a confirmation succeeds, or after a failure dialog is dismissed,
 * callNextScreen moves on to either the order basket or the card list, depending on which factory
 * built the fragment. The hosting activity is cast to both OnActivityInterface and
 * OnCardapioInterface.
 */
package br.com.pelvoria.exageradofriedchicken.view.validacaoCobrancaVerificacaoCartao;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnCardapioInterface;
import br.com.pelvoria.exageradofriedchicken.model.CestaPedido;
import br.com.pelvoria.exageradofriedchicken.model.ItemPedido;
import br.com.pelvoria.exageradofriedchicken.model.ValorConfirmacaoCobrancaVo;
import br.com.pelvoria.exageradofriedchicken.service.FormaPagamentoService;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.view.CestaPedidoFragment;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;
import br.com.pelvoria.exageradofriedchicken.view.ListaCartaoCreditoFragment;
import br.com.pelvoria.exageradofriedchicken.view.loading.Loading;
import br.com.pelvoria.exageradofriedchicken.view.validacaoCobrancaVerificacaoCartao.adapter.EscolhasGridRecyclerAdapter;
import br.com.pelvoria.exageradofriedchicken.view.validacaoCobrancaVerificacaoCartao.interfaces.EscolhaGridListener;
import br.com.pelvoria.exageradofriedchicken.view.validacaoCobrancaVerificacaoCartao.interfaces.ViewCobrancaVerificacaoInterface;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class ValidacaoCobrancaVerificacaoFragment extends Fragment
        implements  EscolhaGridListener, ViewCobrancaVerificacaoInterface {

    /**
     * Argument keys shared by the two factories and onCreateView.
     */
    private static String CONSTANTE_ID_CARTAO_ONLINE = "ID_CARTAO_ONLINE";
    private static String TELA_CARTAO_ID = "TELA_CARTAO_ID";
    private static String TELA_PEDIDO_ID = "TELA_PEDIDO_ID";

    /**
     * Each factory sets only one of these flags. With no arguments both stay false, and
     * callNextScreen then defaults to the order basket.
     */
    private boolean needRedirectToPedido = false;
    private boolean needRedirectToCartoes = false;

    private Loading loading;
    private OnActivityInterface onActivityInterface;
    private OnCardapioInterface onCardapioInterface;
    private ValidacaoCobrancaVerificacaoViewModel viewModelSituacaoPedido;

    /**
     * cartaoOnlineId must be non-null, because putLong takes a primitive and unboxes it.
     */
    public static ValidacaoCobrancaVerificacaoFragment getInstanceFromTelaPedido(Long cartaoOnlineId){
        Bundle bundle = new Bundle();
        bundle.putLong(CONSTANTE_ID_CARTAO_ONLINE, cartaoOnlineId);
        bundle.putBoolean(TELA_PEDIDO_ID,true);

        ValidacaoCobrancaVerificacaoFragment fragment = new ValidacaoCobrancaVerificacaoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same arguments as getInstanceFromTelaPedido, but marks the card-registration origin, so
     * success leads back to the card list.
     */
    public static ValidacaoCobrancaVerificacaoFragment getInstanceFromCadastroCartao(Long cartaoOnlineId){
        Bundle bundle = new Bundle();
        bundle.putLong(CONSTANTE_ID_CARTAO_ONLINE, cartaoOnlineId);
        bundle.putBoolean(TELA_CARTAO_ID,true);

        ValidacaoCobrancaVerificacaoFragment fragment = new ValidacaoCobrancaVerificacaoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cobranca_verificacao, container, false);

        root.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        loading = new Loading();
        // Scoped to this fragment, so the ViewModel and its LiveData outlive view recreation.
        viewModelSituacaoPedido = ViewModelProviders.of(this).get(ValidacaoCobrancaVerificacaoViewModel.class);

        Bundle bundle = getArguments();
        if(bundle != null){
            // Falls back to -1L when the key is absent, the same as the ViewModel's initial value.
            Long cartaoId = bundle.getLong(CONSTANTE_ID_CARTAO_ONLINE,-1L);
            viewModelSituacaoPedido.setCartaoOnlineId(cartaoId);

            this.needRedirectToPedido = bundle.getBoolean(TELA_PEDIDO_ID, false);
            this.needRedirectToCartoes = bundle.getBoolean(TELA_CARTAO_ID, false);
        }

        RecyclerView gridEscolhas = root.findViewById(R.id.gridEscolhas);
        // Three columns laid out vertically, one cell per candidate value.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        gridEscolhas.setLayoutManager(layoutManager);
        gridEscolhas.setHasFixedSize(true);

        // Observers use the view lifecycle owner, so they are removed with the view and added
        // again when it is recreated.
        viewModelSituacaoPedido.observavleValoresConfirmacao().observe(getViewLifecycleOwner(), statusGet -> {
            switch (statusGet.status){
                case ValidacaoCobrancaVerificacaoViewModel.GET_FAIL:
                    // A fetch failure reuses the confirmation-failure dialog, so dismissing it
                    // also navigates away through callNextScreen.
                    showMessageDialogConfirmationFail(statusGet.message);
                    break;
                case ValidacaoCobrancaVerificacaoViewModel.GET_SUCCESS:
                    // The adapter receives this fragment as its EscolhaGridListener, which is how
                    // a tapped value reaches onSelectValueDebit. A new adapter replaces the old
                    // one on every successful fetch.
                    EscolhasGridRecyclerAdapter adapter = new EscolhasGridRecyclerAdapter(this, statusGet.valores);
                    gridEscolhas.setAdapter(adapter);
                    gridEscolhas.requestLayout();

                    break;
            }
        });

        // The ViewModel sets loading to true before each repository call and to false after each
        // callback, so this pairs showLoading with dissmissLoading.
        viewModelSituacaoPedido.loading.observe(getViewLifecycleOwner(), carregando -> {
            if(carregando){
                showLoading();
            }else{
                dissmissLoading();
            }
        });

        viewModelSituacaoPedido.observavleConfirmationResult().observe(getViewLifecycleOwner(), confirmation -> {
            switch (confirmation.status){
                case ValidacaoCobrancaVerificacaoViewModel.CONFIRMATION_FAIL:
                    showMessageDialogConfirmationFail(confirmation.message);
                    break;
                case ValidacaoCobrancaVerificacaoViewModel.CONFIRMATION_SUCCESS:
                    callNextScreen();
                    break;
            }
        });

        return root;
    }

    /**
     * The order flag wins over the card flag, and the order basket is also the fallback when
     * neither flag is set.
     */
    private void callNextScreen(){
        if(this.needRedirectToPedido){
            callNextPedidoScreen();
        }else if(this.needRedirectToCartoes){
            callNextCartoesScreen();
        }else{
            callNextPedidoScreen();
        }
    }

    private void callNextCartoesScreen(){
        ListaCartaoCreditoFragment listaCartaoCreditoFragment =
                ListaCartaoCreditoFragment.newInstance(new FormaPagamentoService().getFormaPagamento(), true);
        onActivityInterface.getFragment(listaCartaoCreditoFragment, false);
    }

    /**
     * If no items are selected, or the shared basket lacks an establishment or a menu, there is no
     * basket to show, so the user is sent to the home tab instead.
     */
    private void callNextPedidoScreen(){
        List<ItemPedido> listItensPedidos = onCardapioInterface.getProdutosSelecionados();
        CestaPedido cestaPedido = ApplicationContext.getInstance().getCestaPedido();
        if(listItensPedidos == null || listItensPedidos.size() <= 0 ||
                cestaPedido == null || cestaPedido.getEstabelecimento() == null ||
                cestaPedido.getCardapio() == null){
            backClicked();
            return;
        }

        // Reopens the basket for the same establishment and menu with the current selection,
        // replacing this screen.
        CestaPedidoFragment fragment = CestaPedidoFragment.newInstance(cestaPedido.getEstabelecimento(),
                cestaPedido.getCardapio(), onCardapioInterface.getProdutosSelecionados());

        onActivityInterface.getFragment(fragment, false);
    }

    /**
     * The dialog has a single button and no cancel option. Whatever closes it calls
     * callNextScreen, so a failure still takes the user off this screen.
     */
    private void showMessageDialogConfirmationFail(String msg){
        DialogSimples simples = new DialogSimples();
        simples.setTitle(getString(R.string.ops));
        simples.setMessage(msg);
        simples.setBtConfirmar(getString(R.string.voltar));
        simples.observeOnDissmiss(() -> callNextScreen());
        simples.setExibirCancelar(false);
        simples.show(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen fetches the values again and rebuilds
        // the grid.
        viewModelSituacaoPedido.requestValoresValidacao();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSelectValueDebit(ValorConfirmacaoCobrancaVo valor) {
        viewModelSituacaoPedido.confirmarValor(valor);
    }

    @Override
    public void showLoading() {
        // Loading is created in onCreateView, so this must not be called before the view exists.
        loading.show(getActivity());
    }

    @Override
    public void dissmissLoading() {
        loading.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the cast fails, the error is printed and sent to Crashlytics. A later navigation that
        // uses a field left null would then fail.
        try {
            onActivityInterface = (OnActivityInterface) context;
            onCardapioInterface = (OnCardapioInterface) context;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Switches the activity to the tab identified by "TELA_INICIAL".
     */
    public void backClicked() {
        onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
    }
}
