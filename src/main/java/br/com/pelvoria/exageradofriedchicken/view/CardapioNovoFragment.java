/*
 * Shows an establishment's menu as category tabs over either a product list or a three-column
 * staggered grid, with a cart footer bar at the bottom. The host activity must implement both
 * callback interfaces; `onAttach` captures them, and `onCreateView` hands them to a new
 * `CardapioPresenter`. The presenter then drives the screen by calling back into this fragment's
 * public methods. Tabs and scrolling are kept in step both ways: picking a tab scrolls the
 * content, and scrolling selects the matching tab. The `isScroll` flag stops a scroll-driven tab
 * change from scrolling the content again.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import br.com.pelvoria.exageradofriedchicken.AdapterView.BannerPagerAdapter;
import br.com.pelvoria.exageradofriedchicken.AdapterView.CardapioAdapter;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnCardapioInterface;
import br.com.pelvoria.exageradofriedchicken.model.Cardapio;
import br.com.pelvoria.exageradofriedchicken.model.CategoriaProduto;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.Produto;
import br.com.pelvoria.exageradofriedchicken.presenter.CardapioPresenter;
import br.com.pelvoria.exageradofriedchicken.service.EstabelecimentoService;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.Objects;

/**
 * Holds view references and scroll-sync state; most public methods either update views for the
 * presenter or forward a call to it.
 */
public class CardapioNovoFragment extends Fragment {

    private ConstraintLayout rodapeCarrinho;
    private ListView listViewProdutos;
    private RecyclerView recyclerViewProdutos;
    private TabLayout tabLayout;
    private TextView lblValorTotal, lblQntItensCarrinho;
    private CardapioPresenter presenter;
    private CoordinatorLayout coordinatorLayout;
    private Animation animRodapeCarrinho;
    /**
     * Self-reference set in onAttach; the scroll listeners reach the activity through it.
     */
    private CardapioNovoFragment view;
    private boolean possuiDelivery;
    private View headerView;

    /**
     * Built in addTabsGridLayout and reused for every tab tap in grid mode.
     */
    private RecyclerView.SmoothScroller smoothScroller = null;
    /**
     * List position of the last category header matched by selectCategoriaAuto; selectProdutoAuto
     * compares against it and resets it to 0.
     */
    private int lastCategoriaSelected = 0;
    /**
     * Index of the tab that matched lastCategoriaSelected, so selectProdutoAuto can step back to
     * the tab before it.
     */
    private int lastTabSelected = 0;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * True while tab selections come from the user and should scroll the content; set false just
     * before a programmatic tab.select() so onTabSelected skips scrolling, and set true again
     * inside onTabSelected.
     */
    private boolean isScroll = true;
    private EstabelecimentoService estabelecimentoService = new EstabelecimentoService();
    private OnActivityInterface onActivityInterface;
    private OnCardapioInterface onCardapioInterface;

    /**
     * Every factory calls estabelecimento.getId(), so the establishment must not be null.
     * Arguments left unset read back as false in onCreateView, so this variant runs without cache
     * support.
     */
    public static CardapioNovoFragment newInstance(Estabelecimento estabelecimento, boolean isRequestCardapio, boolean isAnimarRodape){
        Bundle bundle = new Bundle();
        bundle.putLong("ID_ESTABELECIMENTO", estabelecimento.getId());
        bundle.putBoolean("isRequestCardapio", isRequestCardapio);
        bundle.putBoolean("isAnimarRodape", isAnimarRodape);

        CardapioNovoFragment fragment = new CardapioNovoFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Same as the two-flag newInstance, except isSuporteCache is false and isAnimarRodape is not
     * set.
     */
    public static CardapioNovoFragment newInstanceWithoutCache(Estabelecimento estabelecimento, boolean isRequestCardapio){
        Bundle bundle = new Bundle();
        bundle.putLong("ID_ESTABELECIMENTO", estabelecimento.getId());
        bundle.putBoolean("isRequestCardapio", isRequestCardapio);
        bundle.putBoolean("isSuporteCache", false);

        CardapioNovoFragment fragment = new CardapioNovoFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    public static CardapioNovoFragment newInstance(Estabelecimento estabelecimento, boolean isRequestCardapio){
        Bundle bundle = new Bundle();
        bundle.putLong("ID_ESTABELECIMENTO", estabelecimento.getId());
        bundle.putBoolean("isRequestCardapio", isRequestCardapio);
        bundle.putBoolean("isSuporteCache", true);

        CardapioNovoFragment fragment = new CardapioNovoFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Sets no isRequestCardapio, but onCreateView takes the createCardapioFalso branch first, so
     * no request is made.
     */
    public static CardapioNovoFragment newInstanceCardapioFalso(Estabelecimento estabelecimento){
        Bundle bundle = new Bundle();
        bundle.putLong("ID_ESTABELECIMENTO", estabelecimento.getId());
        bundle.putBoolean("createCardapioFalso", true);
        bundle.putBoolean("isSuporteCache", true);

        CardapioNovoFragment fragment = new CardapioNovoFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * onAttach runs before this, so the presenter receives non-null interfaces. Every method that
     * forwards to the presenter fails if it is called before this method has run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cardapio_novo, container, false);

        presenter = new CardapioPresenter(this, onActivityInterface, onCardapioInterface);

        // Loaded once and replayed by animarRodape.
        animRodapeCarrinho = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_bouce_barra_carrinho);
        possuiDelivery = ApplicationContext.getInstance().getAplicativoDados().isPossuiDelivery();

        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        rodapeCarrinho = view.findViewById(R.id.rodapeCarrinho);
        lblValorTotal = view.findViewById(R.id.lblValorTotal);
        lblQntItensCarrinho = view.findViewById(R.id.lblQntItensCarrinho);
        tabLayout = view.findViewById(R.id.tabLayout);
        listViewProdutos = view.findViewById(R.id.listViewProdutos);
        recyclerViewProdutos = view.findViewById(R.id.recyclerViewProdutos);
        Button btnCarrinho = view.findViewById(R.id.btnVerCarrinho);

        // Three vertical spans; the grid scroll listener reads span 0 to decide which category is
        // on screen.
        layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerViewProdutos.setLayoutManager(layoutManager);
        recyclerViewProdutos.setHasFixedSize(true);

        // Both views start hidden; prepararGridView or prepararListView makes one of them visible
        // once the presenter chooses a mode in prepararListViewGridView.
        listViewProdutos.setVisibility(View.GONE);
        recyclerViewProdutos.setVisibility(View.GONE);

        //Alterar a cor da fonte das tabs e da side do layout
        tabLayout.setTabTextColors(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos(), ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());
        tabLayout.setSelectedTabIndicatorColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());
        lblValorTotal.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
        lblQntItensCarrinho.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
        btnCarrinho.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        rodapeCarrinho.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());

        presenter.prepararListViewGridView();

        //Líster para acessar o carrinho
        View.OnClickListener clickCarrinho = presenter.getClickCarrinho();
        rodapeCarrinho.setOnClickListener(clickCarrinho);
        lblValorTotal.setOnClickListener(clickCarrinho);
        lblQntItensCarrinho.setOnClickListener(clickCarrinho);
        btnCarrinho.setOnClickListener(clickCarrinho);

        // Without delivery the cart bar stays hidden; setRodapeVisibleCarrinho can show it later.
        if(!possuiDelivery){
            rodapeCarrinho.setVisibility(View.GONE);
        }

        //Verificar se este fragment está recebendo bundle com argumentos pelo método newInstance
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // getLong returns 0 if the key is absent, but every factory sets it.
            Long idEstabelecimento = bundle.getLong("ID_ESTABELECIMENTO");
            Estabelecimento estabelecimento = estabelecimentoService.findById(idEstabelecimento);
            boolean isRequestCardapio = bundle.getBoolean("isRequestCardapio");
            boolean isSuporteCache = bundle.getBoolean("isSuporteCache");
            boolean isAnimarRodape = bundle.getBoolean("isAnimarRodape");
            boolean createCardapioFalso = bundle.getBoolean("createCardapioFalso");

            //Quando o estabelecimento já existe no banco de dados preenchemos o presenter com esses dados existentes
            if(estabelecimento != null) {
                this.setEstabelecimento(estabelecimento);
            }

            //Se a opção de criar o cardápio fake for chamado, montar o cardápio padrão
            if(createCardapioFalso){
                this.cardapioMarcoTulio();

            //Caso contrário, proceder normalmente com a solicitação do cardápio
            }else{

                //Requisitar o cardápio
                if(isRequestCardapio){
                    this.requestCardapio(isSuporteCache);
                }

                //Animar rodapé do aplicativo (barra do carrinho de compras)
                if(isAnimarRodape){
                    this.animarRodape();
                }

            }
        }

        return view;
    }

    //Prepara Grid de Produtos
    public void prepararGridView(){
        recyclerViewProdutos.setVisibility(View.VISIBLE);
    }

    //Prepara lista de Produtos
    public void prepararListView(){
        boolean pedidoAtivo = ApplicationContext.getInstance().getAplicativoDados().isPossuiDelivery();

        listViewProdutos.setVisibility(View.VISIBLE);

        // Divider choice: if both background and title colors are dark, the divider is white; if
        // both are light, it is black; if they differ, it uses the title color, which already
        // contrasts with the background.
        if((Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorFundoCardapio()))
                && (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorTitulosLabelPadrao()))){
            //Se as duas cores forem escuras troque as duas por uma cor branca
            listViewProdutos.setDivider(new ColorDrawable(Color.WHITE));
        }else if((!Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorFundoCardapio()))
                && (!Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorTitulosLabelPadrao()))){
            //Se as duas cores forem claras troque as duas por uma cor escura
            listViewProdutos.setDivider(new ColorDrawable(Color.BLACK));
        }else{
            //Caso contrário pinte a linha da listView da mesma cor da fonte das labels do aplicativo
            listViewProdutos.setDivider(new ColorDrawable(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos()));
        }
        listViewProdutos.setDividerHeight(1);

        //Líster para ao clicar do item ir para a tela de detalhes do produto
        listViewProdutos.setOnItemClickListener((parent, view, position, id) -> {
            if(pedidoAtivo){
                Object obj = parent.getAdapter().getItem(position);
                if(obj instanceof Produto){
                    Produto p = (Produto) parent.getAdapter().getItem(position);
                    if(!p.isProdutoExibicao()){
                        // The bottom menu is hidden before the product detail opens.
                        presenter.esconderMenuInferior();
                        presenter.produtoClicked(p, null);
                    }
                }
            }
        });
    }

    public void setEstabelecimento(Estabelecimento estabelecimento){
        presenter.setEstabelecimento(estabelecimento);
    }

    public void setCardapio(Cardapio cardapio){
        presenter.setCardapio(cardapio);
    }

    public void cardapioMarcoTulio(){
        presenter.cardapioMarcoTulio();
    }

    public void requestCardapio(boolean isSuporteCache) {
        presenter.requestCardapio(isSuporteCache);
    }

    public void responseCardapioSuccess(Cardapio cardapio){
        presenter.responseCardapioSuccess(cardapio);
    }

    //Carrega o cardápio em forma de Grid
    public void showCardapioGrid(List<Object> itens, RecyclerView.Adapter adapter) {

        recyclerViewProdutos.setAdapter(adapter);
        recyclerViewProdutos.requestLayout();
        recyclerViewProdutos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Exceptions from syncing the tab here are printed and swallowed, so scrolling
                // continues even if the activity can't be reached.
                try{
                    //Selecionar a tab de acordo com o item que está na posição atual
                    view.getActivity().runOnUiThread(() -> {
                        StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) recyclerViewProdutos.getLayoutManager();
                        // findFirstVisibleItemPositions returns one position per span (three
                        // here); the first span's value is taken as the current item.
                        int visibleItem = sglm.findFirstVisibleItemPositions(null)[0];

                        selectTabCategoriaFromListView(visibleItem);
                    });
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });
    }

    //Carrega Banners no topo da LisView
    public void adicionarBanners(BannerPagerAdapter bannerAdapter, double height){
        headerView = getActivity().getLayoutInflater().inflate(R.layout.suporte_view_pager, null, false);
        // 8dp of top padding, converted to pixels for the device.
        headerView.setPadding(0, Util.convertDpToPixel(getActivity(), 8), 0, 0);
        ViewPager vpBanners = headerView.findViewById(R.id.viewPagerBanners);
        vpBanners.setClipToPadding(false);
        // With clipToPadding off, the right padding of `height` pixels (truncated to int) lets the
        // next banner page peek in.
        vpBanners.setPadding(0, 0, (int) height, 0);
        vpBanners.setAdapter(bannerAdapter);
        listViewProdutos.addHeaderView(headerView, null, false);
    }

    //Carrega o cardápio em forma de Lista
    public void showCardapioLista(List<Object> itens, CardapioAdapter adapter) {
        // Banners are added before setAdapter; on Android versions before 4.4, ListView accepts
        // header views only before an adapter is set.
        presenter.adicionarBanners();
        listViewProdutos.setAdapter(adapter);
        listViewProdutos.requestLayout();
        // setOnScrollListener replaces any earlier listener, unlike the grid's
        // addOnScrollListener.
        listViewProdutos.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //Selecionar a tab de acordo com o item que está na posição atual
                CardapioNovoFragment.this.view.getActivity().runOnUiThread(() -> {
                    selectTabCategoriaFromListView(firstVisibleItem);
                });
            }
        });
    }

    public void setRodapeVisibleCarrinho(){
        rodapeCarrinho.setVisibility(View.VISIBLE);
    }

    public void setValorTotalBarraCarrinho(double valorTotal){
        // The string resource is passed to Util as the money format, together with the total.
        lblValorTotal.setText(Util.getDinheiroFormatado(getString(R.string.dinheiro_comum), valorTotal));
    }

    public void setQuantidadeItensCarrinho(int qntItens){
        lblQntItensCarrinho.setText(String.valueOf(qntItens));
    }

    /**
     * Tags hold the CategoriaProduto instance itself; selectCategoriaAuto matches tabs by
     * reference, so the lists it scans must contain these same objects. Adding the first tab to an
     * empty TabLayout selects it automatically, which fires any listener already registered.
     */
    public void addTabs(List<CategoriaProduto> categoriaProdutos){
        for(CategoriaProduto c: categoriaProdutos){
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(c.getNome());
            tab.setTag(c);
            tabLayout.addTab(tab);
        }

        //click listener for whole tablayout
        tabLayout.setOnClickListener(v -> tabLayout.getSelectedTabPosition());

    }

    /**
     * The listener is registered before addTabs, so the automatic selection of the first tab
     * already scrolls to the first category.
     */
    public void addTabsGridLayout(List<Object> objectListCopy, List<CategoriaProduto> categoriaProdutos, boolean exibirBanner){
        // SNAP_TO_START aligns the target category header with the top of the grid instead of
        // scrolling just far enough to show it.
        smoothScroller = new LinearSmoothScroller(getActivity()){
            @Override protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // When isScroll is false, the selection came from scrolling, so the grid is left
                // where it is and the flag is re-armed.
                if(isScroll) {
                    if(tab.getTag() instanceof CategoriaProduto) {
                        CategoriaProduto categoriaProduto = (CategoriaProduto) tab.getTag();
                        // indexOf matches with equals(), so the target is the category header's
                        // position in the flat item list.
                        int index = objectListCopy.indexOf(categoriaProduto) + 0;
                        smoothScroller.setTargetPosition(index);
                        Objects.requireNonNull(recyclerViewProdutos.getLayoutManager()).startSmoothScroll(smoothScroller);
                    }
                }
                isScroll = true;
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        };

        tabLayout.addOnTabSelectedListener(listener);
        this.addTabs(categoriaProdutos);
    }

    /**
     * Same tab-to-scroll flow as the grid version, but it jumps with setSelection instead of
     * scrolling smoothly.
     */
    public void addTabsListaLayout(List<Object> objectListCopy, List<CategoriaProduto> categoriaProdutos, boolean exibirBanner){

        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(isScroll) {
                    if(tab.getTag() instanceof CategoriaProduto) {
                        CategoriaProduto categoriaProduto = (CategoriaProduto) tab.getTag();
                        int index = objectListCopy.indexOf(categoriaProduto) + 0;
                        // Accounts for the banner header row: a category at index 4 in
                        // objectListCopy is list row 5 when banners are shown.
                        if (exibirBanner) {
                            listViewProdutos.setSelection(index+1);
                        }else{
                            listViewProdutos.setSelection(index);
                        }

                    }else if(tab.getTag() instanceof String){
                        listViewProdutos.setSelection(0);
                    }
                }
                isScroll = true;
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        };

        tabLayout.addOnTabSelectedListener(listener);
        this.addTabs(categoriaProdutos);
    }

    /**
     * visibleItem must point at a CategoriaProduto in objectListCopy, or the cast throws. The loop
     * looks for the tab whose tag is that same instance, selects it only if it isn't already
     * selected, and records both positions. For example, a header at item 10 that matches tab 2
     * stores 10 and 2.
     */
    public void selectCategoriaAuto(List<Object> objectListCopy, int visibleItem){

        for(int i = 0; i < tabLayout.getTabCount(); i++){
            CategoriaProduto c = (CategoriaProduto) objectListCopy.get(visibleItem);
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            if(tab != null) {
                if(tab.getTag() == c){
                    //Selecionar a Tab corerspondente a visibleItem, ou seja, a posição do item que está na posição atual da ListView
                    if(!tab.isSelected()){
                        isScroll = false;
                        tab.select();
                    }
                    lastCategoriaSelected = visibleItem; //Salvar a última categoria selecionada
                    lastTabSelected = i; //Salvar a última tab selecionada
                    break; //Sair do loop
                }
            }
        }
    }

    /**
     * Handles scrolling upward past the last recorded header: for example, with
     * lastCategoriaSelected 10 and lastTabSelected 2, visibleItem 7 selects tab 1. It then resets
     * lastCategoriaSelected to 0, so later smaller positions do nothing until selectCategoriaAuto
     * records a new header.
     */
    public void selectProdutoAuto(int visibleItem){
        //Selecionar a tab de acordo com o item que está na posição atual
        if(visibleItem < lastCategoriaSelected){
            // Tab 0 has no earlier tab, so nothing is selected in that case.
            if(lastTabSelected > 0){
                //Selecionar a tab supostamente anterior a posição atual cacluda anteriormente
                TabLayout.Tab tab = tabLayout.getTabAt(lastTabSelected-1);
                if(tab != null) {
                    isScroll = false;
                    tab.select();
                }
            }
            lastCategoriaSelected = 0; //Zerar a última categoria selecionada - obrigatório
        }
    }

    //Selecionar a tab de acordo com o item que está na posição atual
    public void selectTabCategoriaFromListView(final int visibleItem) {
        presenter.selectTabCategoriaFromListView(visibleItem);
    }

    /**
     * Shows the failure title together with the DTO's message in a single-button dialog that has
     * no cancel option.
     */
    public void responseCardapioError(DTO dto){
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getActivity().getString(R.string.falha_obter_cardapio));
        dialogSimples.setMessage(dto.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    public void produtoClicked(Produto produto, Integer ordemProduto){
        presenter.produtoClicked(produto, ordemProduto);
    }

    public void backClicked() {
        presenter.backClicked();
    }

    /**
     * Informational dialog with only a confirm button.
     */
    public void showMessageAdicioneProdutosCarrinho(){
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.adicione_produtos));
        dialogSimples.setMessage(getString(R.string.adicione_produtos_info));
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.beleza));
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    public void showMessageDeliveryInativo(){
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.delivery_inativo));
        dialogSimples.setMessage(getString(R.string.nao_realiza_entregas));
        dialogSimples.setBtConfirmar(getString(R.string.ok));
        dialogSimples.setExibirCancelar(false);
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    public void esconderMenuInferior(){
        presenter.esconderMenuInferior();
    }

    /**
     * Replays the bounce loaded in onCreateView; it must be called after onCreateView or the
     * footer and animation are still null.
     */
    public void animarRodape(){
        rodapeCarrinho.startAnimation(animRodapeCarrinho);
    }

    /**
     * The casts throw ClassCastException unless the host context implements both
     * OnActivityInterface and OnCardapioInterface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        view = this;
        this.onActivityInterface = (OnActivityInterface) context;
        this.onCardapioInterface = (OnCardapioInterface) context;
    }

    /**
     * Only delegates to super; the callback fields keep their references after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
