/*
 * Drives the menu screen of a store: it picks a list or grid layout, loads the store's menu from a
 * session cache or over HTTP, and turns it into one flat row list for the view's adapters and
 * category tabs. Each success result is written back to the shared ApplicationContext cache, so a
 * later visit to the same store can skip the request. Product taps become an order item that goes
 * to an options screen or a confirmation screen, and the cart bar and basket read the selected
 * items through OnCardapioInterface. The store must be set with setEstabelecimento before
 * requestCardapio, produtoClicked or adicionarBanners run.
 */
package br.com.pelvoria.exageradofriedchicken.presenter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import br.com.pelvoria.exageradofriedchicken.AdapterView.BannerPagerAdapter;
import br.com.pelvoria.exageradofriedchicken.AdapterView.CardapioAdapter;
import br.com.pelvoria.exageradofriedchicken.AdapterView.CardapioGridReciclerAdapter;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnCardapioInterface;
import br.com.pelvoria.exageradofriedchicken.model.Cardapio;
import br.com.pelvoria.exageradofriedchicken.model.CategoriaProduto;
import br.com.pelvoria.exageradofriedchicken.model.ClienteEstabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.ItemPedido;
import br.com.pelvoria.exageradofriedchicken.model.Produto;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequest;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.EstabelecimentoClassCache;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.CardapioNovoFragment;
import br.com.pelvoria.exageradofriedchicken.view.CestaPedidoFragment;
import br.com.pelvoria.exageradofriedchicken.view.OpcoesFragment;
import br.com.pelvoria.exageradofriedchicken.view.SemCardapioFragment;
import br.com.pelvoria.exageradofriedchicken.view.confirmarProduto.ConfirmarProdutoFragment;

import java.util.ArrayList;
import java.util.List;

public class CardapioPresenter {

    /**
     * Read once at construction; chooses between the grid and the list path in both
     * prepararListViewGridView and responseCardapioSuccess.
     */
    private boolean exibirCarpioGrid;
    private CardapioNovoFragment view;

    private Estabelecimento estabelecimento;
    private Cardapio cardapio;
    private OnActivityInterface onActivityInterface;
    private OnCardapioInterface onCardapioInterface;
    /**
     * Flattened menu rows, each category followed by its products; it is null until a non-empty
     * menu has been shown, and row positions from the view index into it.
     */
    private List<Object> lista;

    public CardapioPresenter(CardapioNovoFragment view, OnActivityInterface onActivityInterface, OnCardapioInterface onCardapioInterface) {
        this.onActivityInterface = onActivityInterface;
        this.onCardapioInterface = onCardapioInterface;
        this.view = view;

        // If the application data is not loaded, the NullPointerException is caught and the screen
        // falls back to the list layout.
        try {
            this.exibirCarpioGrid = ApplicationContext.getInstance().getAplicativoDados().isCardapioEmGrid();
        } catch (NullPointerException e) {
            this.exibirCarpioGrid = false;
        }
    }

    /**
     * This constructor leaves both callback interfaces null, so methods that use
     * onActivityInterface or onCardapioInterface need the three-argument constructor.
     */
    public CardapioPresenter(CardapioNovoFragment view) {
        this.view = view;
        try {
            this.exibirCarpioGrid = ApplicationContext.getInstance().getAplicativoDados().isCardapioEmGrid();
        } catch (NullPointerException e) {
            this.exibirCarpioGrid = false;
        }
    }

    /**
     * A menu counts as present only when it is non-null and has at least one category, even if
     * every category has no products.
     */
    private boolean existeCardapio(Cardapio cardapio) {
        return !(cardapio == null || cardapio.getCategorias() == null || cardapio.getCategorias().isEmpty());
    }

    public void setEstabelecimento(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    public void setCardapio(Cardapio cardapio) {
        this.cardapio = cardapio;
    }

    public void prepararListViewGridView(){
        if(!this.exibirCarpioGrid){
            view.prepararListView();
        }else {
            view.prepararGridView();
        }
    }

    /**
     * Totals the selected items for the footer bar: quantities are added, and each item's stored
     * value is added once as it is, so items (qty 2, value 10) and (qty 1, value 5) show 3 items
     * and 15.0. With an empty or null list the bar is left as it was, not hidden.
     */
    private void atualizarBarraCarinho(){
        List<ItemPedido> list = onCardapioInterface.getProdutosSelecionados();
        if(!Util.isNullOrEmpty(list)) {
            int quantidadeItens = 0;
            double valorTotal = 0;
            for (ItemPedido item : list) {
                quantidadeItens = quantidadeItens + item.getQuantidade();
                if (item.getValorProdutoHistorico() != null) {
                    valorTotal = valorTotal + item.getValorProdutoHistorico();
                }
            }

            view.setValorTotalBarraCarrinho(valorTotal);
            view.setQuantidadeItensCarrinho(quantidadeItens);
            view.setRodapeVisibleCarrinho();
        }
    }

    private void confirmarProduto(ItemPedido itemPedido){
        ConfirmarProdutoFragment confirmarProdutoFragment = ConfirmarProdutoFragment.newInstance(estabelecimento, itemPedido, null, false);
        onActivityInterface.getFragment(confirmarProdutoFragment, false, false);
    }

    /**
     * Requires estabelecimento to be set. A null quantity defaults to 1, and the item's value is
     * copied from the product at tap time. Products with options open the options screen first;
     * the others go straight to confirmation.
     */
    public void produtoClicked(Produto produto, Integer quantidade){
        if(estabelecimento.isPossuiDelivery()) {
            if(quantidade == null){
                quantidade = 1;
            }
            ItemPedido itemPedido = new ItemPedido();
            itemPedido.setProduto(produto);
            itemPedido.setValorProdutoHistorico(produto.getValor());
            itemPedido.setQuantidade(quantidade);
            itemPedido.setItensOpcaoProduto(null);
            // verificar opções
            if (produto.getOpcoes() == null || produto.getOpcoes().isEmpty()) {
                this.confirmarProduto(itemPedido);
            } else {
                OpcoesFragment opcoesFragment = OpcoesFragment.newInstace(estabelecimento, itemPedido, null, false);
                onActivityInterface.getFragment(opcoesFragment, false, false);
            }
        }else {
            view.showMessageDeliveryInativo();
        }
    }
    /**
     * The cache is replaced before the emptiness check, so an empty menu is also cached for this
     * store.
     */
    public void responseCardapioSuccess(Cardapio cardapio) {
        this.cardapio = cardapio;

        EstabelecimentoClassCache cache = new EstabelecimentoClassCache();
        cache.setEstabelecimento(this.estabelecimento);
        cache.setCardapio(cardapio);
        ApplicationContext.getInstance().setEstabelecimentoClassCache(cache);

        if (!existeCardapio(this.cardapio)) {
            SemCardapioFragment semCardapioFragment = new SemCardapioFragment();
            onActivityInterface.getFragment(semCardapioFragment, true, false);
        } else {
            // Categories with no products are dropped from both lists: categories A (2 products),
            // B (0), C (1) give lista [A, a1, a2, C, c1] and listaCategoria [A, C].
            List<CategoriaProduto> listaCategoria = new ArrayList<>();
            lista = new ArrayList<>();

            if (this.cardapio != null && this.cardapio.getCategorias() != null && this.cardapio.getCategorias().size() > 0) {
                for (CategoriaProduto categoria : this.cardapio.getCategorias()) {
                    if (categoria != null && categoria.getProdutos() != null && !categoria.getProdutos().isEmpty()) {
                        lista.add(categoria);
                        lista.addAll(categoria.getProdutos());
                        listaCategoria.add(categoria);
                    }
                }

                // The banner flag tells the tab builders whether a banner area sits above the menu
                // rows.
                boolean banner = !Util.isNullOrEmpty(this.estabelecimento.getBanners());

                if (this.exibirCarpioGrid){
                    // The grid path casts the host to Activity without the null check that the
                    // list path below makes.
                    CardapioGridReciclerAdapter gridItemAdapter = new CardapioGridReciclerAdapter((Activity)view.getActivity(), view, lista);
                    onActivityInterface.definirTipoMenu("CARDAPIO_GRID", gridItemAdapter);
                    view.showCardapioGrid(lista, gridItemAdapter);
                    view.addTabsGridLayout(lista, listaCategoria, banner);
                }
                else {
                    if (view != null && view.getActivity() != null) {
                        CardapioAdapter listAdapter = new CardapioAdapter(view.getActivity(), view, lista);
                        onActivityInterface.definirTipoMenu("CARDAPIO", listAdapter);
                        view.showCardapioLista(lista, listAdapter);
                        view.addTabsListaLayout(lista, listaCategoria, banner);
                    }
                }
            }
        }
    }

    /**
     * With atualizarCache true, the cached menu is reused when it belongs to the same store;
     * otherwise, and whenever the flag is false, the menu is fetched again.
     */
    public void requestCardapio(boolean atualizarCache){

        if(atualizarCache) {
            if (ApplicationContext.getInstance().getEstabelecimentoClassCache() != null) {
                Cardapio savedCardapio = ApplicationContext.getInstance().getEstabelecimentoClassCache().getCardapio();
                Estabelecimento savedEstabelecimento = ApplicationContext.getInstance().getEstabelecimentoClassCache().getEstabelecimento();

                //SE ACESSAR UM ESTABELECIMENTO DIFERENTE LIMPA OS DADOS DO PEDIDO
                boolean ClassCacheNull = false;
                // Opening a different store clears the current order and forces a network load
                // instead of reusing the other store's menu.
                if (savedEstabelecimento != null && !this.estabelecimento.getId().equals(savedEstabelecimento.getId())) {
                    onCardapioInterface.limparTodosDadosPedido();
                    ClassCacheNull = true;
                }

                if (!ClassCacheNull && savedCardapio != null && savedEstabelecimento != null) {
                    List<Estabelecimento> estabelecimentos = ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos();
                    // Swaps in the matching store instance from the loyal-customer list, so the
                    // reused store carries that list's data rather than the cached copy.
                    if (estabelecimentos != null && estabelecimentos.size() > 0 && estabelecimentos.contains(savedEstabelecimento)) {
                        savedEstabelecimento = estabelecimentos.get(estabelecimentos.indexOf(savedEstabelecimento));
                    }

                    //SE FOR A MESMA LOJA REAPROVEITA O CACHE
                    if (this.estabelecimento == null || this.estabelecimento.equals(savedEstabelecimento)) {
                        setCardapio(savedCardapio);
                        setEstabelecimento(savedEstabelecimento);
                        // The cached path calls responseCardapioSuccess directly, which also
                        // writes the same data back to the cache.
                        responseCardapioSuccess(savedCardapio);
                        atualizarBarraCarinho();
                        return;
                    }
                }
            }
        }

        ClienteEstabelecimento clienteEstabelecimento = new ClienteEstabelecimento();
        clienteEstabelecimento.setIdCliente(ApplicationContext.getInstance().getClienteFiel().getCliente().getId());
        clienteEstabelecimento.setIdEstabelecimento(this.estabelecimento.getId());


        // The cart bar is refreshed from the current selection before the request, so it does not
        // wait for the network.
        atualizarBarraCarinho();

        Request request = new Request();
        final HttpRequest httpRequest = request.obterCardapioCompletoNovoTeste(view, clienteEstabelecimento, true);
        httpRequest.onPostExecute(() -> {
            Cardapio cardapio = (Cardapio) httpRequest.getRetorno();
            // A completed request with no menu is shown as the generic try-again error, not as an
            // empty menu.
            if (!Util.isNull(cardapio)) {
                this.responseCardapioSuccess(cardapio);
            } else {
                view.responseCardapioError(Util.getDto(view.getActivity().getString(R.string.por_favor_tente_novamente)));
            }
        });
        // On failure the request's return value is read as a DTO carrying the error for the view.
        httpRequest.onError(() -> {
            DTO error = (DTO) httpRequest.getRetorno();
            view.responseCardapioError(error);
        });
        httpRequest.execute();

    }

    //CONFIGURACOES
    public void esconderMenuInferior(){
        onActivityInterface.hideMenuInferior();
    }

    /**
     * Loads the menu of a fixed store id and hands the result straight to the view. It does no
     * null check, does not register an error callback and does not update the cache.
     */
    public void cardapioMarcoTulio() {
        ClienteEstabelecimento clienteEstabelecimento = new ClienteEstabelecimento();
        clienteEstabelecimento.setIdCliente(ApplicationContext.getInstance().getClienteFiel().getCliente().getId());
        clienteEstabelecimento.setIdEstabelecimento(Long.valueOf(2203l));

        atualizarBarraCarinho();

        Request request = new Request();
        final HttpRequest httpRequest = request.obterCardapioCompletoNovoTeste(view, clienteEstabelecimento, true);
        httpRequest.onPostExecute(() -> {
                Cardapio cardapio = (Cardapio) httpRequest.getRetorno();
                view.responseCardapioSuccess(cardapio);
        });
        httpRequest.execute();
    }

    /**
     * The selection is read at click time, not when the listener is created, so one listener stays
     * valid as the cart changes.
     */
    public View.OnClickListener getClickCarrinho(){
        return v -> {
            List<ItemPedido> list = onCardapioInterface.getProdutosSelecionados();
            if(list != null && list.size() > 0) {
                // Opening the basket also hides the bottom menu; with no selected items only a
                // message is shown.
                CestaPedidoFragment pedidoFragment = CestaPedidoFragment.newInstance(estabelecimento, cardapio, onCardapioInterface.getProdutosSelecionados());
                onActivityInterface.getFragment(pedidoFragment, false);
                esconderMenuInferior();
            } else {
                view.showMessageAdicioneProdutosCarrinho();
            }
        };
    }

    /**
     * The index is a position in the flattened list: a category row selects its tab, a product row
     * selects the product, and a position past the end or a null row is ignored.
     */
    public void selectTabCategoriaFromListView(int index) {
        if (lista != null) {
            // Positions past the last row are ignored before lista.get is called, so the call
            // cannot throw for them.
            if (index > lista.size() - 1 || lista.get(index) == null) {
                return;
            } else if (lista.get(index) instanceof CategoriaProduto) {
                view.selectCategoriaAuto(lista, index);
            } else {
                view.selectProdutoAuto(index);
            }
        }
    }

    /**
     * Does nothing when the store has no banners; otherwise it builds a pager sized from the
     * screen width.
     */
    public void adicionarBanners() {
        boolean banner = !Util.isNullOrEmpty(this.estabelecimento.getBanners());
        if(banner) {
            BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(view.getActivity(), this.estabelecimento.getBanners());

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((FragmentActivity)view.getActivity()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // The division is done on ints before widening, so a 1080-pixel-wide screen gives
            // 135.0.
            double final_width = width / 8;

            view.adicionarBanners(pagerAdapter, final_width);
        }
    }

    /**
     * Going back switches to the start tab by its key instead of popping this fragment.
     */
    public void backClicked(){
        onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
    }
}
