/*
 * Shows an establishment's menu as one scrolling list of category headers, each followed by its
 * products, beside a category list that jumps the main list to a header. The screen holds three
 * panels: the main list, a product panel (groupDadosProduto) for picking options, and a cart panel
 * (groupRealizarPedidos). Handlers switch between them by toggling visibility. Cart items live in
 * the host activity and are read and written through OnCardapioInterface, which onAttach must set
 * before onCreateView runs. An order is sent by cadastrarPedido, then cadastrarPedidoSuccess posts
 * a status update, and only that second success clears the cart in pedidoOk.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext.getInstance;
import static br.com.pelvoria.exageradofriedchicken.utils.Util.isNullOrEmpty;
import static java.util.Objects.requireNonNull;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.pelvoria.exageradofriedchicken.AdapterView.CardapioTipo2AdicionaisProdutoAdapter;
import br.com.pelvoria.exageradofriedchicken.AdapterView.CardapioTipo2CarrinhoAdapter;
import br.com.pelvoria.exageradofriedchicken.AdapterView.CardapioTipo2MenuAdapter;
import br.com.pelvoria.exageradofriedchicken.AdapterView.CardapioTipo2ViewAdapter;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnCardapioInterface;
import br.com.pelvoria.exageradofriedchicken.model.Cardapio;
import br.com.pelvoria.exageradofriedchicken.model.CategoriaProduto;
import br.com.pelvoria.exageradofriedchicken.model.ClienteEstabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.Endereco;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.GrupoOpcoes;
import br.com.pelvoria.exageradofriedchicken.model.ItemOpcaoProduto;
import br.com.pelvoria.exageradofriedchicken.model.ItemPedido;
import br.com.pelvoria.exageradofriedchicken.model.OpcaoProduto;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.model.Produto;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequest;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.service.EstabelecimentoService;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.confirmarProduto.ConfirmarProdutoFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class CardapioTipo2Fragment extends Fragment {
    private CardapioTipo2ViewAdapter adapter;
    private CardapioTipo2MenuAdapter adapter2;
    private CardapioTipo2CarrinhoAdapter adapterPedidosRealizados;
    private LinearLayoutManager layoutManagerView;
    private LinearLayoutManager layoutManagerMenu;
    private LinearLayoutManager layoutManagerPedidosRealizados;
    private LinearLayoutManager layoutManagerAdicionaisProduto;
    private RecyclerView recyclerView;
    private RecyclerView recyclerMenu;
    private RecyclerView recyclerPedidosRealizados;
    private RecyclerView recyclerAdicionaisTelaProduto;
    private ImageButton btnCarrinho;
    private EditText txtTotalItens;
    private Animation animRodapeCarrinho;
    private Group groupRealizarPedidos;
    private Group groupDadosProduto;
    /**
     * Flat list of CategoriaProduto and Produto objects in display order; its positions are the
     * main adapter's positions, so indexOf on a category gives the row to scroll to.
     */
    private List<Object> objs;
    /**
     * Categories in the same order as the menu adapter, so a menu position indexes straight into
     * this list.
     */
    private List<CategoriaProduto> onlyCategorias;
    private TextView lblPedidosRealizados;
    private TextView lblDescricaoTelaProduto;
    private TextView lblNomeProdutotelaProduto;
    private Button btnSolicitarTelaProduto;
    private Button btnVoltarTelaProduto;
    private ImageView imgProdutoGrande;
    private Drawable fundoEditText;
    private Drawable drawablePoint;
    /**
     * Product waiting for its options while the product panel is open; it and opcoesSelecionados
     * are set together by setOpcoesMap and both are cleared when the panel closes.
     */
    private ItemPedido produtoProvisorio;
    private Map<OpcaoProduto, ItemOpcaoProduto> opcoesSelecionados;
    private OnActivityInterface onActivityInterface;
    private OnCardapioInterface onCardapioInterface;
    private EstabelecimentoService estabelecimentoService = new EstabelecimentoService();
    private Cardapio cardapio;
    private Estabelecimento estabelecimento;

    /**
     * Only the establishment id goes into the arguments; onCreateView loads the full
     * Estabelecimento again from EstabelecimentoService by that id.
     */
    public static CardapioTipo2Fragment newInstance(Estabelecimento estabelecimento, boolean isRequestCardapio) {
        Bundle args = new Bundle();
        args.putLong("ID_ESTABELECIMENTO", estabelecimento.getId());
        args.putBoolean("isRequestCardapio", isRequestCardapio);
        CardapioTipo2Fragment fragment = new CardapioTipo2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.c_fragment, container, false);
        // All colours come from the shared ApplicationContext instance, so the screen follows the
        // app-wide theme.
        view.setBackgroundColor(getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        animRodapeCarrinho = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_bouce_barra_carrinho_tablet);
        // One Drawable is shared by txtTotalItens; later handlers tint it again with the same
        // default colour and reassign it, which puts the count background back to its default
        // look.
        fundoEditText = getResources().getDrawable(R.drawable.drawable_teste);
        fundoEditText.setColorFilter(getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        drawablePoint = getResources().getDrawable(R.drawable.ic_dot);
        drawablePoint.setColorFilter(getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        Drawable drawableLeft = getResources().getDrawable(R.drawable.ic_circle_left);
        drawableLeft.setColorFilter(getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        groupDadosProduto = view.findViewById(R.id.groupDadosProduto);
        btnSolicitarTelaProduto = view.findViewById(R.id.btnSolicitarTelaProduto);
        btnVoltarTelaProduto = view.findViewById(R.id.btnVoltarTelaProduto);
        recyclerAdicionaisTelaProduto = view.findViewById(R.id.recyclerAdicionaisTelaProduto);
        lblDescricaoTelaProduto = view.findViewById(R.id.lblDescricaoTelaProduto);
        lblNomeProdutotelaProduto = view.findViewById(R.id.lblNomeProdutotelaProduto);
        imgProdutoGrande = view.findViewById(R.id.imgProdutoGrande);
        lblNomeProdutotelaProduto.setTextColor(getInstance().getCoresAplicativo().getCorTitulos());
        lblNomeProdutotelaProduto.setCompoundDrawablesWithIntrinsicBounds(drawablePoint, null, drawablePoint, null);
        lblDescricaoTelaProduto.setTextColor(getInstance().getCoresAplicativo().getCorTitulos());
        btnVoltarTelaProduto.setTextColor(getInstance().getCoresAplicativo().getCorTitulos());
        btnVoltarTelaProduto.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        // Validates the chosen options against the first option group's minimum, attaches them to
        // the pending item and hands it to confirmarProduto. If validation fails, a toast is shown
        // and the panel stays open with its state kept.
        btnSolicitarTelaProduto.setOnClickListener(v -> {
            ItemPedido pedido = produtoProvisorio;
            List<ItemOpcaoProduto> opcoesSelecionadasEscolhidas = new ArrayList<>();
            // A null quantity counts as 0. For example, minimum 2 with selections of quantity 1
            // and null gives 1, which is below 2, so the toast is shown and nothing is confirmed.
            if (opcoesSelecionados != null && !opcoesSelecionados.isEmpty()) {
                // only the first option group's minimum is enforced
                GrupoOpcoes grupoOpcoes = (GrupoOpcoes) produtoProvisorio.getProduto().getOpcoes().get(0);
                int quantidadeEscolhida = 0;
                int quantidadeMinima =  grupoOpcoes.getQuantidadeMinima() != null ? grupoOpcoes.getQuantidadeMinima() : 0;
                for (ItemOpcaoProduto opcaoProduto : opcoesSelecionados.values()) {
                    quantidadeEscolhida += opcaoProduto.getQuantidade() != null ? opcaoProduto.getQuantidade() : 0;
                }
                if (quantidadeMinima > 0 && quantidadeEscolhida < quantidadeMinima) {
                    Util.showToast(getActivity(), String.format(getString(R.string.message_limite_minimo), quantidadeMinima), Toast.LENGTH_SHORT);
                    return;
                }
                opcoesSelecionadasEscolhidas.addAll(opcoesSelecionados.values());
            } else {
                // With no selections, the product still needs at least one option group, since
                // get(0) is read here too. produtoClicked opens this panel only for products whose
                // option list is not empty.
                GrupoOpcoes grupoOpcoes = (GrupoOpcoes) produtoProvisorio.getProduto().getOpcoes().get(0);
                int quantidadeMinima = grupoOpcoes.getQuantidadeMinima() != null ? grupoOpcoes.getQuantidadeMinima() : 0;
                if (quantidadeMinima > 0) {
                    Util.showToast(getActivity(), String.format(getString(R.string.message_limite_minimo), quantidadeMinima), Toast.LENGTH_SHORT);
                    return;
                }
                // Null rather than an empty list, the same value produtoClicked gives to items
                // that have no options.
                opcoesSelecionadasEscolhidas = null;
            }
            // Mutates the same ItemPedido object that setOpcoesMap stored, so any holder of that
            // object sees the new options.
            pedido.setItensOpcaoProduto(opcoesSelecionadasEscolhidas);
            confirmarProduto(pedido);
            opcoesSelecionados = null;
            produtoProvisorio = null;
            // groupRealizarPedidos and txtTotalItens are assigned further down in onCreateView;
            // the listener only reads them when clicked, after they are set.
            groupRealizarPedidos.setVisibility(GONE);
            groupDadosProduto.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
            fundoEditText.setColorFilter(getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
            txtTotalItens.setBackground(fundoEditText);
        });
        // Leaves the product panel without confirming anything; the pending item and its
        // selections are dropped.
        btnVoltarTelaProduto.setOnClickListener(v -> {
            opcoesSelecionados = null;
            produtoProvisorio = null;
            groupRealizarPedidos.setVisibility(GONE);
            groupDadosProduto.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
            fundoEditText.setColorFilter(getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
            txtTotalItens.setBackground(fundoEditText);
        });

        btnSolicitarTelaProduto.setBackground(Util.getRadiusButton(15, getInstance().getCoresAplicativo().getCorPadrao()));
        btnSolicitarTelaProduto.setTextColor(getInstance().getCoresAplicativo().getCorFonteBotoes());

        groupRealizarPedidos = view.findViewById(R.id.groupRealizarPedidos);
        Button btnFinalizarPedido = view.findViewById(R.id.btnFinalizar);
        Button btnVoltarPedidosRealizados = view.findViewById(R.id.btnVoltar);
        lblPedidosRealizados = view.findViewById(R.id.lblPedidosRealizados);
        lblPedidosRealizados.setTextColor(getInstance().getCoresAplicativo().getCorTitulos());
        lblPedidosRealizados.setCompoundDrawablesWithIntrinsicBounds(drawablePoint, null, drawablePoint, null);
        btnVoltarPedidosRealizados.setTextColor(getInstance().getCoresAplicativo().getCorTitulos());
        btnVoltarPedidosRealizados.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        btnFinalizarPedido.setBackground(Util.getRadiusButton(15, getInstance().getCoresAplicativo().getCorPadrao()));
        btnFinalizarPedido.setTextColor(getInstance().getCoresAplicativo().getCorFonteBotoes());
        // Asks whether to add a note. Yes opens dialogCustomObservacao, which ends in
        // finalizarPedido with the typed text; No calls finalizarPedido(null) straight away.
        btnFinalizarPedido.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            DialogSimples dialog = new DialogSimples();
            dialog.setTitle(getString(R.string.obervacao));
            dialog.setMessage(getString(R.string.deseja_inserir_observacao));
            dialog.setBtConfirmar(getString(R.string.sim));
            dialog.setBtCancelar(getString(R.string.nao));
            dialog.setAcaoConfirmar((dialogInterface, i) -> dialogCustomObservacao());
            dialog.setAcaoCancelar((dialogInterface, i) -> finalizarPedido(null));
            dialog.show(requireNonNull(activity).getSupportFragmentManager());
        });
        // Returns from the cart to the menu list without changing any cart items.
        btnVoltarPedidosRealizados.setOnClickListener(v -> {
            recyclerView.setVisibility(VISIBLE);
            groupRealizarPedidos.setVisibility(GONE);
            groupDadosProduto.setVisibility(GONE);
        });

        btnCarrinho = view.findViewById(R.id.btnCarrinho);
        txtTotalItens = view.findViewById(R.id.txtTotalItens);
        txtTotalItens.setBackground(fundoEditText);

        TextView lblUsuario = view.findViewById(R.id.lblUsuario);
        lblUsuario.setTextColor(getInstance().getCoresAplicativo().getCorBotoesCabecalho());
        String nomeUsuario = getInstance().getClienteFiel().getCliente().getNome();
        lblUsuario.setText(nomeUsuario);

        // One listener is shared by the cart icon, the count field and the clickable group. The
        // cart panel opens only when the activity holds at least one item, and a new adapter is
        // built over the current list each time it opens.
        View.OnClickListener onClickListener = v -> {
            List<ItemPedido> itensPedido = onCardapioInterface.getProdutosSelecionados();
            if (itensPedido != null && itensPedido.size() > 0) {
                lblPedidosRealizados.setCompoundDrawablesWithIntrinsicBounds(drawablePoint, null, drawablePoint, null);
                groupRealizarPedidos.setVisibility(VISIBLE);
                groupDadosProduto.setVisibility(GONE);
                recyclerView.setVisibility(GONE);
                adapterPedidosRealizados = new CardapioTipo2CarrinhoAdapter(getActivity(), this, onCardapioInterface.getProdutosSelecionados());
                recyclerPedidosRealizados.setAdapter(adapterPedidosRealizados);
            } else {
                DialogSimples dialog = new DialogSimples();
                dialog.setTitle(getString(R.string.adicione_produtos));
                dialog.setMessage(getString(R.string.adicione_produtos_info));
                dialog.setExibirCancelar(false);
                dialog.setBtConfirmar(getString(R.string.ok));
                FragmentActivity activity = getActivity();
                dialog.show(requireNonNull(activity).getSupportFragmentManager());
            }
        };
        Group groupCarrinhoClicavel = view.findViewById(R.id.groupCarrinhoClicavel);
        btnCarrinho.setOnClickListener(onClickListener);
        txtTotalItens.setOnClickListener(onClickListener);
        groupCarrinhoClicavel.setOnClickListener(onClickListener);
        btnCarrinho.setColorFilter(getInstance().getCoresAplicativo().getCorBotoesCabecalho(), PorterDuff.Mode.SRC_ATOP);
        ConstraintLayout constraintCabecalho = view.findViewById(R.id.constraintCabecalho);
        constraintCabecalho.setBackgroundColor(getInstance().getCoresAplicativo().getCorBackgroundCabecalho());

        // Each RecyclerView gets its own LinearLayoutManager, because one manager can be attached
        // to only one RecyclerView at a time.
        layoutManagerView = new LinearLayoutManager(getActivity());
        layoutManagerMenu = new LinearLayoutManager(getActivity());
        layoutManagerPedidosRealizados = new LinearLayoutManager(getActivity());
        layoutManagerAdicionaisProduto = new LinearLayoutManager(getActivity());

        txtTotalItens.setTextColor(Color.WHITE);
        recyclerPedidosRealizados = view.findViewById(R.id.recyclerPedidosRealizados);
        recyclerPedidosRealizados.setLayoutManager(layoutManagerPedidosRealizados);
        recyclerPedidosRealizados.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getActivity()), DividerItemDecoration.VERTICAL));
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(layoutManagerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getActivity()), DividerItemDecoration.VERTICAL));
        // Starts the menu with a null category list so the view has an adapter; definirTela
        // replaces it once the menu data arrives.
        adapter2 = new CardapioTipo2MenuAdapter(getActivity(), null);
        recyclerMenu = view.findViewById(R.id.recyclerMenu);
        recyclerMenu.setLayoutManager(layoutManagerMenu);
        recyclerMenu.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getActivity()), DividerItemDecoration.VERTICAL));
        recyclerMenu.setAdapter(adapter2);
        adapter2.setOnItemClickListener(this::selectTabCategoriaFromListView);

        // Relies on onAttach having cast the host activity into onActivityInterface.
        onActivityInterface.esconderTopo(true);
        Bundle extras = getArguments();
        if (extras != null) {
            // Bundle.getLong gives 0 when the key is missing.
            Long idEstabelecimento = extras.getLong("ID_ESTABELECIMENTO");
            Estabelecimento estabelecimento = estabelecimentoService.findById(idEstabelecimento);
            boolean isRequestCardapio = extras.getBoolean("isRequestCardapio");
            if (estabelecimento != null) {
                setEstabelecimento(estabelecimento);
            }
            // requestCardapio reads this.estabelecimento, so it needs findById above to have
            // returned a record.
            if (isRequestCardapio) {
                requestCardapio();
            }
        }
        return view;
    }

    /**
     * Keeps the given map and item as references, not copies, so later changes the caller makes to
     * them show through when the order button reads them.
     */
    public void setOpcoesMap(ItemPedido pedido, Map<OpcaoProduto, ItemOpcaoProduto> opcoesSelecionados) {
        this.opcoesSelecionados = opcoesSelecionados;
        this.produtoProvisorio = pedido;
    }

    /**
     * Builds a DialogCustom with the note layout and reads the text from its campoTexto field only
     * when the user confirms, then passes it to finalizarPedido.
     */
    public void dialogCustomObservacao() {
        FragmentActivity activity = getActivity();
        Bundle args = new Bundle();
        args.putInt("layout", DialogCustom.LAYOUT_OBSERVACAO_PEDIDO);
        DialogCustom dialog = new DialogCustom();
        dialog.setArguments(args);
        dialog.setTitle(getString(R.string.inserir_observacao));
        dialog.setBtConfirmar(getString(R.string.pedir));
        dialog.setExibirCancelar(false);
        dialog.setAcaoConfirmar((dialogInterface, i) -> {
            EditText editText = dialog.getDialog().findViewById(R.id.campoTexto);
            finalizarPedido(editText.getText().toString());
        });
        dialog.show(requireNonNull(activity).getSupportFragmentManager());
    }

    /**
     * Builds the order from the activity's current item list as it is, without copying it. Payment
     * comes from Util.getFormaPagamentoMesa, discount, delivery fee and total are sent as zero or
     * null, and the result goes to cadastrarPedido.
     */
    public void finalizarPedido(String observacao) {
        List<ItemPedido> itensPedidos = onCardapioInterface.getProdutosSelecionados();
        Pedido pedido = new Pedido();
        pedido.setEstabelecimento(estabelecimento);
        pedido.setCliente(getInstance().getClienteFiel().getCliente());
        pedido.setFormaPagamento(Util.getFormaPagamentoMesa(requireNonNull(getActivity())));
        pedido.setTokenCartaoCredito("xxxxxx");
        pedido.setCartaoCreditoCliente(null);
        Set<Endereco> listEnderecos = getInstance().getClienteFiel().getCliente().getEnderecos();
        // Takes the first element of the client's address Set after copying it to a list, so which
        // address is used depends on that Set's iteration order; a null or empty set gives a null
        // address.
        Endereco enderecoCliente = !Util.isNullOrEmpty(listEnderecos) ? new ArrayList<>(listEnderecos).get(0) : null;
        pedido.setEnd(enderecoCliente);
        pedido.setObservacao(observacao);
        pedido.setDesconto(null);
        pedido.setValorDesconto(0d);
        pedido.setTaxaEntrega(0d);
        pedido.setValorTotal(0d);
        pedido.setItens(itensPedidos);
        cadastrarPedido(pedido);
    }

    /**
     * Runs after both requests have succeeded: empties the cart in the activity, sets the count
     * back to 0, returns to the menu list and shows the success dialog.
     */
    public void pedidoOk() {
        onCardapioInterface.limparTodosDadosPedido();
        atualizarBarraCarinho();
        fundoEditText.setColorFilter(getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtTotalItens.setBackground(fundoEditText);
        recyclerView.setVisibility(VISIBLE);
        groupRealizarPedidos.setVisibility(GONE);
        groupDadosProduto.setVisibility(GONE);
        DialogSimples dialog = new DialogSimples();
        dialog.setMessage(getString(R.string.pedido_realizado));
        dialog.setExibirCancelar(false);
        dialog.setBtConfirmar(getString(R.string.ok));
        FragmentActivity activity = getActivity();
        dialog.show(requireNonNull(activity).getSupportFragmentManager());
    }

    /**
     * Shows the server message carried in the DTO when the status update fails; the cart is kept,
     * since pedidoOk is not reached.
     */
    public void pedidoFalha(DTO dto) {
        DialogSimples dialog = new DialogSimples();
        dialog.setMessage(dto.getMensagem());
        dialog.setExibirCancelar(false);
        dialog.setBtConfirmar(getString(R.string.ok));
        FragmentActivity activity = getActivity();
        dialog.show(requireNonNull(activity).getSupportFragmentManager());
    }

    /**
     * Second request of the ordering flow: the created order is sent again with status 0 through
     * atualizarStatusPedido, and only its success clears the cart.
     */
    public void cadastrarPedidoSuccess(Pedido pedido) {
        pedido.setStatus(0);
        HttpRequest request = new Request().atualizarStatusPedido(null, pedido, false);
        request.onPostExecute(() -> {
            Pedido pedidoRetorno = (Pedido) request.getRetorno();
            pedidoOk();
        });
        request.onError(() -> {
            DTO dto = (DTO) request.getRetorno();
            pedidoFalha(dto);
        });
        request.execute();
    }

    /**
     * Shows the server message when creating the order fails; the cart is left as it was.
     */
    public void cadastrarPedidoError(DTO dto) {
        DialogSimples dialog = new DialogSimples();
        dialog.setTitle(getString(R.string.ops));
        dialog.setMessage(dto.getMensagem());
        dialog.setExibirCancelar(false);
        dialog.setBtConfirmar(getString(R.string.fechar));
        FragmentActivity activity = getActivity();
        dialog.show(requireNonNull(activity).getSupportFragmentManager());
    }

    /**
     * First request of the ordering flow; on success the returned Pedido goes on to
     * cadastrarPedidoSuccess, and on error the returned DTO goes to cadastrarPedidoError.
     */
    private void cadastrarPedido(Pedido pedido) {
        Request request = new Request();
        FragmentActivity activity = getActivity();
        HttpRequest call = request.cadastrarPedido(requireNonNull(activity), pedido);
        call.onPostExecute(() -> {
            Pedido pedidoRetorno = (Pedido) call.getRetorno();
            cadastrarPedidoSuccess(pedidoRetorno);
        });
        call.onError(() -> {
            DTO dto = (DTO) call.getRetorno();
            cadastrarPedidoError(dto);
        });
        call.execute();
    }

    /**
     * Fills the product panel with the item's image, name, description and an options adapter that
     * calls back into this fragment, then shows only that panel. When the image URL is null or
     * empty, a null URL is passed to Glide.
     */
    public void openAdicionaisProdutos(ItemPedido pedido) {
        Produto produto = pedido.getProduto();
        String url = null;
        if (!isNullOrEmpty(produto.getUrlImagem())) {
            url = produto.getUrlImagem();
        }
        FragmentActivity activity = getActivity();
        GlideApp.with(requireNonNull(activity).getApplicationContext())
                .load(url)
                .centerCrop()
                .into(imgProdutoGrande);
        CardapioTipo2AdicionaisProdutoAdapter adapterAdicionaisProdutos = new CardapioTipo2AdicionaisProdutoAdapter(getActivity(), this, produto.getOpcoes(), pedido);
        recyclerAdicionaisTelaProduto.setAdapter(adapterAdicionaisProdutos);
        recyclerAdicionaisTelaProduto.setLayoutManager(layoutManagerAdicionaisProduto);
        lblNomeProdutotelaProduto.setText(produto.getNome());
        lblDescricaoTelaProduto.setText(produto.getDescricao());
        lblNomeProdutotelaProduto.setCompoundDrawablesWithIntrinsicBounds(drawablePoint, null, drawablePoint, null);
        groupDadosProduto.setVisibility(VISIBLE);
        groupRealizarPedidos.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
    }

    /**
     * Both interfaces are cast from the same host context. If a cast fails, the exception is only
     * recorded in Crashlytics, and the field is left as it was; a failure on the first cast also
     * skips the second.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            onActivityInterface = (OnActivityInterface) context;
            onCardapioInterface = (OnCardapioInterface) context;
        } catch (Exception ex){
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    public void selectTabCategoriaFromMenu(int posicao) {

    }

    /**
     * Maps a menu position to its header row in objs and scrolls that row to the top. For example,
     * with objs [A, a1, a2, B, b1] and onlyCategorias [A, B], position 1 picks B, which is at
     * index 3. The view also returns to the menu list from any panel.
     */
    public void selectTabCategoriaFromListView(int posicao) {
        CategoriaProduto categoria = onlyCategorias.get(posicao);
        int index = objs.indexOf(categoria);
        layoutManagerView.scrollToPositionWithOffset(index, 0);
        fundoEditText.setColorFilter(getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtTotalItens.setBackground(fundoEditText);
        recyclerView.setVisibility(VISIBLE);
        groupRealizarPedidos.setVisibility(GONE);
        groupDadosProduto.setVisibility(GONE);
    }

    /**
     * Fetches the full menu for this client and establishment; definirTela runs only when the
     * asynchronous call finishes, while the count refresh below runs at once.
     */
    public void requestCardapio() {
        ClienteEstabelecimento clienteEstabelecimento = new ClienteEstabelecimento();
        clienteEstabelecimento.setIdCliente(getInstance().getClienteFiel().getCliente().getId());
        clienteEstabelecimento.setIdEstabelecimento(estabelecimento.getId());
        Request request = new Request();
        HttpRequest call = request.obterCardapioCompletoNovoTeste(this, clienteEstabelecimento, true);
        call.onPostExecute(() -> {
            cardapio = (Cardapio) call.getRetorno();
            definirTela(cardapio);
        });
        call.execute();
        atualizarBarraCarinho();
    }

    /**
     * The same Animation instance is started on both views so they bounce together.
     */
    public void animarBotaoCarrinho() {
        btnCarrinho.startAnimation(animRodapeCarrinho);
        txtTotalItens.startAnimation(animRodapeCarrinho);
    }

    /**
     * Products can only be picked when the establishment offers delivery. A null quantity becomes
     * 1. Products with option groups go to the options panel first; the rest go straight to
     * confirmarProduto.
     */
    public void produtoClicked(Produto produto, Integer quantidade) {
        if (estabelecimento.isPossuiDelivery()) {
            Integer quantidadeTemp = quantidade == null ? 1 : quantidade;
            ItemPedido item = new ItemPedido();
            item.setProduto(produto);
            item.setValorProdutoHistorico(produto.getValor());
            item.setQuantidade(quantidadeTemp);
            item.setItensOpcaoProduto(null);
            if (produto.getOpcoes() != null && !produto.getOpcoes().isEmpty()) {
                openAdicionaisProdutos(item);
            } else {
                confirmarProduto(item);
            }
        } else {
            DialogSimples dialog = new DialogSimples();
            dialog.setTitle(getString(R.string.delivery_inativo));
            dialog.setMessage(getString(R.string.nao_realiza_entregas));
            dialog.setBtConfirmar(getString(R.string.ok));
            dialog.setExibirCancelar(false);
            FragmentActivity activity = getActivity();
            dialog.show(requireNonNull(activity).getSupportFragmentManager());
        }
    }

    /**
     * Hands the item to ConfirmarProdutoFragment, shown through the host activity's getFragment.
     */
    public void confirmarProduto(ItemPedido item) {
        ConfirmarProdutoFragment confirmarProduto = ConfirmarProdutoFragment.newInstance(estabelecimento, item, null, false);
        onActivityInterface.getFragment(confirmarProduto, false, false);
    }

    /**
     * Shows the sum of the quantities, not the number of lines. For example, items with quantities
     * 2 and 3 show 5, and a null or empty list shows 0.
     */
    public void atualizarBarraCarinho() {
        int quantidadeTemp = 0;
        List<ItemPedido> itensPedido = onCardapioInterface.getProdutosSelecionados();
        if (!isNullOrEmpty(itensPedido)) {
            for (ItemPedido i : itensPedido) {
                quantidadeTemp += i.getQuantidade();
            }
            txtTotalItens.setText(String.valueOf(quantidadeTemp));
        } else {
            if (txtTotalItens != null) {
                txtTotalItens.setText(String.valueOf(0));
            }
        }
    }

    public void setEstabelecimento(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    /**
     * Rebuilds both lists from the menu. A category whose product list is null is skipped in both
     * lists, while a category with an empty list still appears as a lone header. New adapters
     * replace the previous ones, and a null menu gives empty lists.
     */
    public void definirTela(Cardapio cardapio) {
        objs = new ArrayList<>();
        onlyCategorias = new ArrayList<>();
        if (cardapio != null && cardapio.getCategorias() != null) {
            for (CategoriaProduto categoria : cardapio.getCategorias()) {
                if (categoria.getProdutos() != null) {
                    objs.add(categoria);
                    objs.addAll(categoria.getProdutos());
                    onlyCategorias.add(categoria);
                }
            }
        }

        adapter = new CardapioTipo2ViewAdapter(getActivity(), this, objs);
        adapter2 = new CardapioTipo2MenuAdapter(getActivity(), onlyCategorias);
        adapter2.setOnItemClickListener(this::selectTabCategoriaFromListView);
        recyclerView.setLayoutManager(layoutManagerView);
        recyclerView.setAdapter(adapter);

        // Each call to definirTela adds another scroll listener to the same RecyclerView.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // When nothing is visible, this returns -1 and objs.get throws; the catch
                    // below records it and the scroll goes on.
                    int firstVisibleItemIndex = layoutManager.findFirstVisibleItemPosition();
                    if (!Util.isNullOrEmpty(objs)) {
                        Object o = objs.get(firstVisibleItemIndex);
                        // Only a header at the top triggers a menu update; product rows leave the
                        // current category as it is.
                        if (o instanceof CategoriaProduto) {
                            if (!(Util.isNullOrEmpty(onlyCategorias))) {
                                int selected = onlyCategorias.indexOf(o);
                                selectTabCategoriaFromMenu(selected);
                            }
                        }
                    }

                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    ex.printStackTrace();
                }
            }
        });

        recyclerMenu.setLayoutManager(layoutManagerMenu);
        recyclerMenu.setAdapter(adapter2);
    }

    /**
     * Finds the stored copy through contains and indexOf, which use ItemPedido.equals, then raises
     * its quantity by the product's step, where a null or 0 step counts as 1. A null or 0 maximum
     * means no limit. For example, quantity 2, step 2 and maximum 4 gives 4; the next call would
     * give 6, which is over 4, so a toast is shown and the quantity stays 4.
     */
    public List<ItemPedido> adicionarItem(ItemPedido item) {
        List<ItemPedido> itensPedido = onCardapioInterface.getProdutosSelecionados();
        if (!Util.isNullOrEmpty(itensPedido) && itensPedido.contains(item)) {
            Produto produto = item.getProduto();
            int quantidadeMaxima = produto.getQntMaximaProdutos() != null ? produto.getQntMaximaProdutos() : 0;
            int quantidadeMultiplicativa = produto.getQntMultiplicativaProdutos() != null && produto.getQntMultiplicativaProdutos() != 0 ? produto.getQntMultiplicativaProdutos() : 1;
            ItemPedido temp = itensPedido.get(itensPedido.indexOf(item));
            int novaQuntidade = temp.getQuantidade() + quantidadeMultiplicativa;
            if (quantidadeMaxima <= 0 || novaQuntidade <= quantidadeMaxima) {
                temp.setQuantidade(novaQuntidade);
            } else {
                Util.showToast(getContext(), String.format(Locale.getDefault(), getString(R.string.maximo_x_itens), quantidadeMaxima), Toast.LENGTH_LONG);
            }
        }
        // Writes the list back even when the item was not found and nothing changed.
        onCardapioInterface.setProdutosSelecionados(itensPedido);
        updateListaPedidosRealizados();
        return itensPedido;
    }

    /**
     * Lowers the stored quantity by the product's step. If the result falls below the product
     * minimum or reaches 0, the line is removed. For example, quantity 3, step 2 and minimum 2
     * gives 1, which is below 2, so the item is removed; with minimum 0, quantity 2 and step 2
     * give 0, which also removes it.
     */
    public List<ItemPedido> removerItem(ItemPedido item) {
        List<ItemPedido> itensPedido = onCardapioInterface.getProdutosSelecionados();
        if (!Util.isNullOrEmpty(itensPedido) && itensPedido.contains(item)) {
            Produto produto = item.getProduto();
            int quantidadeMinima = produto.getQntMinimaProdutos() != null ? produto.getQntMinimaProdutos() : 0;
            int quantidadeMultiplicativa = produto.getQntMultiplicativaProdutos() != null && produto.getQntMultiplicativaProdutos() != 0 ? produto.getQntMultiplicativaProdutos() : 1;
            ItemPedido temp = itensPedido.get(itensPedido.indexOf(item));
            int novoValor = temp.getQuantidade() - quantidadeMultiplicativa;
            if (novoValor >= quantidadeMinima && novoValor > 0) {
                temp.setQuantidade(novoValor);
            } else {
                // Sets the quantity to zero before removing, so anything still holding this
                // ItemPedido object sees 0.
                temp.setQuantidade(0);
                itensPedido.remove(item);
            }
        }
        // Needs a non-null list here. Once the cart is empty, the cart panel is closed and the
        // menu list shown again.
        if (itensPedido.isEmpty()) {
            fundoEditText.setColorFilter(getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
            txtTotalItens.setBackground(fundoEditText);
            recyclerView.setVisibility(VISIBLE);
            groupRealizarPedidos.setVisibility(GONE);
            groupDadosProduto.setVisibility(GONE);
        }
        onCardapioInterface.setProdutosSelecionados(itensPedido);
        updateListaPedidosRealizados();
        return itensPedido;
    }

    /**
     * Refreshes only the count field in the header.
     */
    public void updateListaPedidosRealizados() {
        atualizarBarraCarinho();
    }
}
