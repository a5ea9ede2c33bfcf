/*
 * Drives the previous-orders screen. It loads the client's orders through PedidoRepository and
 * passes the progress, list, empty and failure results to a PedidosViewInterface. It also turns
 * clicks into fragment navigation through the hosting activity. Repeating an order first fetches
 * the establishment's menu, and the order is kept in a field until the menu callback converts its
 * items against that menu. onAttach must run before any handler that navigates, because it
 * supplies the two activity interfaces, and onDestroy clears them again.
 */
package br.com.pelvoria.exageradofriedchicken.view.pedidosAnteriores;

import android.content.Context;

import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnCardapioInterface;
import br.com.pelvoria.exageradofriedchicken.model.Cardapio;
import br.com.pelvoria.exageradofriedchicken.model.Cliente;
import br.com.pelvoria.exageradofriedchicken.model.ClienteEstabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.ItemPedido;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.repository.CardapioRepository;
import br.com.pelvoria.exageradofriedchicken.repository.PedidoRepository;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.EstabelecimentoClassCache;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.CardapioNovoFragment;
import br.com.pelvoria.exageradofriedchicken.view.PedidoAnteriorFragment;
import br.com.pelvoria.exageradofriedchicken.view.ProdutosEscolhidosFragment;
import br.com.pelvoria.exageradofriedchicken.view.SemPedidoFragment;
import br.com.pelvoria.exageradofriedchicken.view.avaliarPedido.AvaliacaoPedidoFragment;
import br.com.pelvoria.exageradofriedchicken.view.situacaoPedido.SituacaoPedidoFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PedidosPresenter implements PedidoRepository.OnObterPedidoSuccess, CardapioRepository.OnCardapioFinish {

    /**
     * Set by repetirPedido and read in onSuccessCardapio. A second repeat made before the menu
     * arrives replaces it, so the latest request's order is the one converted.
     */
    private Pedido pedidoASerRepetido;

    /**
     * Both activity interfaces come from the context in onAttach. They are null before that call
     * and after onDestroy.
     */
    private OnActivityInterface onActivityInterface;
    private OnCardapioInterface onCardapioInterface;
    private PedidosViewInterface listenerView;
    private PedidoRepository pedidoRepository;
    private CardapioRepository cardapioRepository;
    private Context context;


    public PedidosPresenter(Context context, PedidosViewInterface listenerView) {
        this.context = context;
        this.listenerView = listenerView;
        this.pedidoRepository = new PedidoRepository();
        this.cardapioRepository = new CardapioRepository();
    }

    /**
     * The flags are independent. With both set, a repository request starts and the cached list
     * from ApplicationContext is also shown at once through onObterPedidoSuccess, the same
     * callback the repository result uses.
     */
    public void onCreate(boolean updatePedidos, boolean showCachedData) {
        List<Pedido> pedidos = ApplicationContext.getInstance().getPedidos();

        if (updatePedidos) {
            getData();
        }

        if (showCachedData) {
            onObterPedidoSuccess((ArrayList<Pedido>) pedidos);
        }
    }

    public void onCreate() {
    }

    /**
     * Asks for the menu of the order's establishment for the current client. The outcome returns
     * through onSuccessCardapio, onWarningCardapio or onFailureCardapio, and each of these hides
     * the progress shown here.
     */
    public void repetirPedido(Pedido obj) {
        listenerView.showProgress();
        ClienteEstabelecimento dados = new ClienteEstabelecimento();
        dados.setIdCliente(ApplicationContext.getInstance().getClienteFiel().getCliente().getId());
        dados.setIdEstabelecimento(obj.getEstabelecimento().getId());
        this.pedidoASerRepetido = obj;
        cardapioRepository.getCardapio(dados, this);
    }

    /**
     * An order whose placement date is at most six whole hours old opens the status screen. An
     * older order, or one with no placement date, opens the previous-order screen.
     */
    public void pedidoClicked(final Pedido ped, List<Pedido> lista) {
        if (ped.getDataRealizacao() != null) {
            Calendar periodoAceitacao = Calendar.getInstance();
            Date horaAtual = periodoAceitacao.getTime();
            Date date = ped.getDataRealizacao().getTime();
            long diff = horaAtual.getTime() - date.getTime();
            // Integer division truncates. An order 6 h 59 min old gives 6 and counts as recent,
            // while one 7 h old gives 7. A placement time in the future gives a negative value and
            // also takes the recent branch.
            int hours = (int) (diff / (60 * 60 * 1000L));
            if (hours <= 6) {
                SituacaoPedidoFragment situacaoPedidoFragment = SituacaoPedidoFragment.newInstance(true, ped, lista, ped);
                onActivityInterface.getFragment(situacaoPedidoFragment, false, false);
            } else {
                PedidoAnteriorFragment pedidoAnteriorFragment = PedidoAnteriorFragment.newInstance(ped.getEstabelecimento(), lista, ped);
                onActivityInterface.getFragment(pedidoAnteriorFragment, false, false);
            }
        } else {
            PedidoAnteriorFragment pedidoAnteriorFragment = PedidoAnteriorFragment.newInstance(ped.getEstabelecimento(), lista, ped);
            onActivityInterface.getFragment(pedidoAnteriorFragment, false, false);
        }
    }

    /**
     * The result returns through onObterPedidoSuccess, onObterPedidoEmptyData or onFailure, and
     * each of these hides this progress.
     */
    public void getData() {
        listenerView.showProgress();
        Cliente cliente = ApplicationContext.getInstance().getClienteFiel().getCliente();
        pedidoRepository.obterPedidos(cliente, this);
    }


    /**
     * Clears the order in progress, then opens the menu. contains and indexOf compare with equals,
     * so when the client's stored establishment matches the order's, the stored instance is passed
     * instead of the order's copy.
     */
    public void novoPedidoClicked(Pedido pedido) {
        onCardapioInterface.limparTodosDadosPedido();
        List<Estabelecimento> estabs = ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos();
        Estabelecimento est = null;
        if (estabs.contains(pedido.getEstabelecimento())) {
            est = estabs.get(estabs.indexOf(pedido.getEstabelecimento()));
        }
        CardapioNovoFragment fragment = CardapioNovoFragment.newInstance(est == null ? pedido.getEstabelecimento() : est, true);
        onActivityInterface.getFragment(fragment, false, false);
    }

    public void avaliarPedidoClicked(Pedido ped) {
        AvaliacaoPedidoFragment fragment = AvaliacaoPedidoFragment.newInstance(ped);
        onActivityInterface.getFragment(fragment, false);
    }

    public void backClicked() {
        chamarTelaInicial();
    }


    private void chamarTelaInicial() {
        onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
    }

    public void onDestroy() {
        context = null;
        onCardapioInterface = null;
        onActivityInterface = null;
        pedidoRepository = null;
    }

    /**
     * If the context does not implement both interfaces, the ClassCastException is recorded and
     * swallowed. A context that implements only OnActivityInterface leaves onCardapioInterface
     * null.
     */
    public void onAttach(Context context) {
        try {
            onActivityInterface = (OnActivityInterface) context;
            onCardapioInterface = (OnCardapioInterface) context;
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onObterPedidoSuccess(ArrayList<Pedido> pedidos) {
        listenerView.hideProgress();
        listenerView.obterPedidosSuccess(pedidos);
    }

    @Override
    public void onObterPedidoEmptyData() {
        listenerView.hideProgress();
        // The check skips navigation when onAttach never set the interface or onDestroy has
        // already cleared it.
        if (onActivityInterface != null) {
            onActivityInterface.getFragment(new SemPedidoFragment(), true);
        }
    }

    @Override
    public void onFailure() {
        listenerView.hideProgress();
        listenerView.obterPedidosFailure();
    }

    @Override
    public void onSuccessCardapio(Cardapio cardapio) {
        // Converting the order needs the stored order and both activity interfaces. If any of them
        // is missing, only the progress is hidden at the end.
        if (pedidoASerRepetido != null && onActivityInterface != null && onCardapioInterface != null) {
            // A menu with no categories goes to showMessageCardapioAlterado. A null or empty
            // conversion goes to showMessageCardapioAlteradoFazerNovoPedido together with the
            // order.
            if (cardapio != null && cardapio.getCategorias() != null && cardapio.getCategorias().size() > 0) {
                List<ItemPedido> produtosConvertidos = Util.repetirPedido(pedidoASerRepetido, cardapio);
                if (produtosConvertidos != null && produtosConvertidos.size() > 0) {
                    // Earlier order data is cleared before the converted items are added, so the
                    // selection holds only the repeated order's items.
                    onCardapioInterface.limparTodosDadosPedido();
                    List<Estabelecimento> estabs = ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos();
                    EstabelecimentoClassCache est = new EstabelecimentoClassCache();
                    est.setCardapio(cardapio);
                    // When the establishment is not among the client's establishments,
                    // setEstabelecimento is skipped and the cache carries only the menu.
                    if (estabs.contains(pedidoASerRepetido.getEstabelecimento())) {
                        est.setEstabelecimento(estabs.get(estabs.indexOf(pedidoASerRepetido.getEstabelecimento())));
                    }
                    ApplicationContext.getInstance().setEstabelecimentoClassCache(est);
                    for (ItemPedido itemPedido : produtosConvertidos) {
                        onCardapioInterface.addProduto(itemPedido);
                    }
                    ProdutosEscolhidosFragment produtosEscolhidosFragment = ProdutosEscolhidosFragment.newInstance(est.getEstabelecimento(), cardapio, onCardapioInterface.getProdutosSelecionados());
                    onActivityInterface.getFragment(produtosEscolhidosFragment, false, false);
                } else {
                    listenerView.showMessageCardapioAlteradoFazerNovoPedido(pedidoASerRepetido);
                }
            } else {
                listenerView.showMessageCardapioAlterado();
            }
        }
        // Runs on every path, including the one where the guards failed.
        listenerView.hideProgress();
    }

    @Override
    public void onWarningCardapio(Cardapio cardapio) {
        listenerView.hideProgress();
        listenerView.obterCardapioWarning(cardapio.getMensagem());
    }

    @Override
    public void onFailureCardapio() {
        listenerView.hideProgress();
        listenerView.obterCardapioFailure();
    }
}
