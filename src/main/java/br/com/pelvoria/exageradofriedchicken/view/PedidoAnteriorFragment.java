/*
 * Shows one past order (a header with number, payment, date and total, then each item followed by
 * its chosen options) and lets the user repeat it. newInstance does not use the Bundle for data:
 * it stores the restaurant, the order list and the chosen order in a PedidoAnterior on the
 * ApplicationContext singleton. It then returns a fragment with an empty Bundle, and onCreateView
 * reads the singleton back, so another newInstance call in between replaces what this screen will
 * show. Repeating the order fetches the full menu over HTTP and rebuilds the items against it with
 * Util.repetirPedido. On success it replaces the cart held by the host activity and opens the
 * chosen-products screen. The host activity is cast to both callback interfaces in onAttach.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnCardapioInterface;
import br.com.pelvoria.exageradofriedchicken.model.Cardapio;
import br.com.pelvoria.exageradofriedchicken.model.ClienteEstabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.ItemOpcaoProduto;
import br.com.pelvoria.exageradofriedchicken.model.ItemPedido;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.model.PedidoAnterior;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequest;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.EstabelecimentoClassCache;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.confirmarProduto.ConfirmarProdutoFragment;
import br.com.pelvoria.exageradofriedchicken.view.pedidosAnteriores.PedidosFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PedidoAnteriorFragment extends Fragment {
    private LinearLayout linearLayout;
    private Estabelecimento estabelecimento;
    private Button btnRepetirPedido;
    private Cardapio cardapio;
    /**
     * Kept only so backClicked can rebuild the orders list screen with the same data.
     */
    private List<Pedido> pedidos;

    /**
     * Both are the host activity, set in onAttach; if a cast fails they stay null and later calls
     * through them throw NullPointerException.
     */
    private OnCardapioInterface onCardapioInterface;
    private OnActivityInterface onActivityInterface;

    /**
     * The empty Bundle is still attached so that getArguments() is non-null in onCreateView, which
     * is the only condition it checks before loading the order from ApplicationContext.
     */
    public static PedidoAnteriorFragment newInstance(Estabelecimento estabelecimento, List<Pedido> pedidos, Pedido pedido) {
        Bundle args = new Bundle();

        PedidoAnterior pedidoAnterior = new PedidoAnterior();
        pedidoAnterior.setEstabelecimento(estabelecimento);
        pedidoAnterior.setPedidos(pedidos);
        pedidoAnterior.setPedido(pedido);

        ApplicationContext.getInstance().setPedidoAnterior(pedidoAnterior);

        PedidoAnteriorFragment fragment = new PedidoAnteriorFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pedido_anterior, container, false);

        linearLayout = view.findViewById(R.id.linearLayout);
        btnRepetirPedido = view.findViewById(R.id.btnRepetirPedido);
        Button btnVoltar = view.findViewById(R.id.btnVoltar);
        TextView lblMeusProdutos = view.findViewById(R.id.lblMeusProdutos);

        // Back does not pop anything here; backClicked builds a new PedidosFragment from the
        // stored pedidos and hands it to the host.
        btnVoltar.setOnClickListener(view12 -> backClicked());

        // Colours come from the app-wide theme in ApplicationContext; the repeat button gets a
        // rounded background with radius 15 in the main colour.
        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        btnRepetirPedido.setBackground(Util.getRadiusButton(15.0F, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        btnRepetirPedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnVoltar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        lblMeusProdutos.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        // A fragment created without arguments loads nothing, so the list stays empty and the
        // repeat button has no listener.
        if (getArguments() != null) {
            PedidoAnterior pedidoAnterior = ApplicationContext.getInstance().getPedidoAnterior();
            Estabelecimento estabelecimento = pedidoAnterior.getEstabelecimento();
            List<Pedido> pedidos = pedidoAnterior.getPedidos();
            Pedido pedido = pedidoAnterior.getPedido();

            // The fields are set before exibirItens runs because its empty-list branch and the
            // edit listener read estabelecimento.
            setEstabelecimento(estabelecimento);
            setListaPedidos(pedidos);

            exibirItens(pedido);
        }

        return view;
    }

    /**
     * Clears and rebuilds the whole list on each call, so it can be called again after an item is
     * removed. Items come from the order when it has a non-null item list, otherwise from the cart
     * held by the host activity. With a null or empty item list it opens the menu screen for the
     * stored restaurant instead of drawing anything.
     */
    public void exibirItens(final Pedido pedido) {
        linearLayout.removeAllViews();

        List<ItemPedido> itens = (pedido != null && pedido.getItens() != null) ? pedido.getItens() : onCardapioInterface.getProdutosSelecionados();

        if (itens != null && itens.size() != 0){
            // Rebound on every call and capturing this pedido, so the repeat button always acts on
            // the order drawn last.
            btnRepetirPedido.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    repetirPedido(pedido);
                }
            });

            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            View holderCabecalhoPedido = getActivity().getLayoutInflater().inflate(R.layout.holder_cabecalho_pedido_anterior, layout, false);

            // The pattern comes from the formato_data string, and the zone is fixed at GMT-3, so
            // the same stored time shows the same text on any device zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.formato_data), Locale.getDefault());
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT-3"));

            TextView lblNumeroPedido = holderCabecalhoPedido.findViewById(R.id.lblNumeroPedido);
            TextView lblPagamento = holderCabecalhoPedido.findViewById(R.id.lblPagamento);
            TextView lblDataPedido = holderCabecalhoPedido.findViewById(R.id.lblDataPedido);
            TextView lblValorTotal = holderCabecalhoPedido.findViewById(R.id.lblValorTotal);
            TextView txtNumeroPedido = holderCabecalhoPedido.findViewById(R.id.txtNumeroPedido);
            TextView txtPagamento = holderCabecalhoPedido.findViewById(R.id.txtPagamento);
            TextView txtDataPedido = holderCabecalhoPedido.findViewById(R.id.txtDataPedido);
            TextView txtValorTotal = holderCabecalhoPedido.findViewById(R.id.txtValorTotal);

            lblNumeroPedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            txtNumeroPedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            lblPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            txtPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            lblDataPedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            txtDataPedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            lblValorTotal.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            txtValorTotal.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());

            // Two fixed decimals with the default locale's separator, and 0.0 when the order or
            // its total is null; for example a total of 25.5 gives "25.50" (or "25,50"), which is
            // then put into the dinheiro_comum pattern.
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String valorTotal = decimalFormat.format(pedido != null && pedido.getValorTotal() != null ? pedido.getValorTotal().doubleValue() : 0.0);

            // The number shows as "#" plus the id, e.g. id 123 gives "#123"; a null payment method
            // gives an empty text.
            txtNumeroPedido.setText(String.format("#%s", pedido.getId()));
            txtPagamento.setText(pedido.getFormaPagamento() != null ? pedido.getFormaPagamento().getDescricao() : "");
            txtDataPedido.setText(simpleDateFormat.format(pedido.getDataRealizacao().getTime()));
            txtValorTotal.setText(String.format(getString(R.string.dinheiro_comum), valorTotal));

            linearLayout.addView(holderCabecalhoPedido);

            // Each item adds one row, followed at once by one row per chosen option, all appended
            // flat to linearLayout so options sit directly under their product; the throwaway
            // LinearLayouts only give the inflater a parent for layout params and are never added.
            for (final ItemPedido itemPedido : itens){
                LinearLayout l = new LinearLayout(getActivity());
                l.setOrientation(LinearLayout.VERTICAL);
                View holderProdutosEscolhidos = getActivity().getLayoutInflater().inflate(R.layout.holder_produtos_escolhidos, l, false);
                TextView lblNomeAdicional = holderProdutosEscolhidos.findViewById(R.id.lblNomeAdicional);
                // The row reads quantity then product name, e.g. quantity 2 of "Frango" gives "2 x
                // Frango".
                lblNomeAdicional.setText(String.format(Locale.getDefault(), "%d x %s", itemPedido.getQuantidade(), itemPedido.getProduto().getNome()));
                lblNomeAdicional.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
                ImageButton btnEditar = holderProdutosEscolhidos.findViewById(R.id.imgBtnEditar);
                ImageButton btnExcluir = holderProdutosEscolhidos.findViewById(R.id.imgBtnExcluir);
                // Edit and delete are hidden on this screen; their tint and click listeners are
                // still set below.
                btnEditar.setVisibility(View.GONE);
                btnExcluir.setVisibility(View.GONE);

                btnEditar.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
                btnExcluir.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

                btnEditar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OpcoesFragment opcoesFragment;
                        ConfirmarProdutoFragment produtoFragment;
                        // An item with a non-empty chosen-options array goes to OpcoesFragment
                        // with that array; any other item goes to ConfirmarProdutoFragment with
                        // null in its place.
                        if (itemPedido.obterMapaItensEscolhidos() != null && itemPedido.obterMapaItensEscolhidos().length > 0) {
                            opcoesFragment = OpcoesFragment.newInstace(estabelecimento, itemPedido, itemPedido.obterMapaItensEscolhidos(), true);
                            onActivityInterface.getFragment(opcoesFragment, false);
                        } else {
                            produtoFragment = ConfirmarProdutoFragment.newInstance(estabelecimento, itemPedido, null, true);
                            onActivityInterface.getFragment(produtoFragment, false);
                        }
                    }
                });

                btnExcluir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the item from the host's cart, then redraws with null so
                        // exibirItens reads that cart; once the cart is empty the menu screen
                        // opens.
                        onCardapioInterface.getProdutosSelecionados().remove(itemPedido);
                        exibirItens(null);
                    }
                });

                linearLayout.addView(holderProdutosEscolhidos);

                // Option rows use the subtitle colour so they read as children of the product row
                // above.
                if (itemPedido.getItensOpcaoProduto() != null && !itemPedido.getItensOpcaoProduto().isEmpty()) {
                    for (ItemOpcaoProduto i : itemPedido.getItensOpcaoProduto()) {
                        LinearLayout lo = new LinearLayout(getActivity());
                        lo.setOrientation(LinearLayout.VERTICAL);
                        View holderProdutosEscolhidosOpcao = getActivity().getLayoutInflater().inflate(R.layout.holder_produtos_escolhidos_opcoes, lo, false);

                        TextView lblOpcao = holderProdutosEscolhidosOpcao.findViewById(R.id.lblOpcao);
                        lblOpcao.setText(String.format(Locale.getDefault(), "%d x %s", i.getQuantidade(), i.getOpcaoProduto().getNome()));
                        lblOpcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

                        linearLayout.addView(holderProdutosEscolhidosOpcao);
                    }
                }
            }
        } else {
            CardapioNovoFragment cardapioNovoFragment = CardapioNovoFragment.newInstance(estabelecimento, true);
            onActivityInterface.getFragment(cardapioNovoFragment, false);
        }
    }

    public void setListaPedidos(List<Pedido> pedidos) {
        this.pedidos = pedidos;
    }

    public void setEstabelecimento(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    /**
     * Opens a fresh orders list from the list passed to newInstance; a null list is passed through
     * as is.
     */
    public void backClicked(){
        PedidosFragment pedidosFragment = PedidosFragment.newInstance(pedidos);
        onActivityInterface.getFragment(pedidosFragment, false);
    }

    /**
     * Builds the client/restaurant pair from the logged-in client and the order's own restaurant
     * and asks for the full menu; the result arrives only through the callbacks below, and
     * execute() is called after both are registered.
     */
    public void repetirPedido(final Pedido pedido){
        ClienteEstabelecimento clienteEstabelecimento = new ClienteEstabelecimento();
        clienteEstabelecimento.setIdCliente(ApplicationContext.getInstance().getClienteFiel().getCliente().getId());
        clienteEstabelecimento.setIdEstabelecimento(pedido.getEstabelecimento().getId());

        Request request = new Request();
        HttpRequest httpRequest = request.obterCardapioCompletoNovoTeste(this, clienteEstabelecimento, true);
        // A reply that comes after the user left this screen is dropped.
        httpRequest.onPostExecute(() -> {
            if (!isAdded()) return;
            // On success the reply is cast to Cardapio, on error to DTO; responseCardapioError
            // reads its message.
            final Cardapio cardapio = (Cardapio) httpRequest.getRetorno();
            responseCardapioSuccess(pedido, cardapio);
        });
        httpRequest.onError(() -> {
            if (!isAdded()) return;
            DTO dto = (DTO) httpRequest.getRetorno();
            responseCardapioError(dto);
        });
        httpRequest.execute();
    }

    /**
     * Has three outcomes. A menu with categories from which Util.repetirPedido rebuilds at least
     * one item replaces the cart and opens the chosen-products screen. A menu with categories but
     * no rebuilt items offers a dialog to start a new order. A null or category-less menu only
     * shows an OK dialog.
     */
    public void responseCardapioSuccess(final Pedido pedido, final Cardapio cardapio){
        if (cardapio != null && cardapio.getCategorias() != null && cardapio.getCategorias().size() > 0){
            List<ItemPedido> itens = Util.repetirPedido(pedido, cardapio);
            if (itens != null && itens.size() > 0){
                // The cart is cleared first so the repeated items are not merged with what was
                // already selected.
                onCardapioInterface.limparTodosDadosPedido();

                List<Estabelecimento> estabelecimentos = ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos();
                EstabelecimentoClassCache estabelecimentoClassCache = new EstabelecimentoClassCache();
                estabelecimentoClassCache.setCardapio(cardapio);

                // The restaurant is looked up in the client's own list by equals, so the cache
                // holds that list's instance; if it is absent setEstabelecimento is not called and
                // ProdutosEscolhidosFragment receives whatever the cache returns.
                if (estabelecimentos.contains(pedido.getEstabelecimento())) {
                    estabelecimentoClassCache.setEstabelecimento(estabelecimentos.get(estabelecimentos.indexOf(pedido.getEstabelecimento())));
                }

                // Published on ApplicationContext before the items are added and the next screen
                // is built.
                ApplicationContext.getInstance().setEstabelecimentoClassCache(estabelecimentoClassCache);

                for (ItemPedido p : itens){
                    onCardapioInterface.addProduto(p);
                }

                ProdutosEscolhidosFragment produtosEscolhidosFragment = ProdutosEscolhidosFragment.newInstance(estabelecimentoClassCache.getEstabelecimento(), cardapio, onCardapioInterface.getProdutosSelecionados());
                onActivityInterface.getFragment(produtosEscolhidosFragment, false, false);
            } else {
                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle(getString(R.string.ops));
                dialogSimples.setMessage(getString(R.string.cardapio_alterado));
                dialogSimples.setExibirCancelar(true);
                dialogSimples.setBtConfirmar(getString(R.string.novo_pedido));
                dialogSimples.setBtCancelar(getString(R.string.fechar));
                // Confirming clears the cart and opens the menu; this cache is not stored in
                // ApplicationContext, and the order's own restaurant is used when the client's
                // list has no match.
                dialogSimples.setAcaoConfirmar((dialogInterface, i) -> {
                    onCardapioInterface.limparTodosDadosPedido();
                    List<Estabelecimento> estabelecimentos = ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos();
                    EstabelecimentoClassCache estabelecimentoClassCache = new EstabelecimentoClassCache();
                    estabelecimentoClassCache.setCardapio(cardapio);

                    if (estabelecimentos.contains(pedido.getEstabelecimento())) {
                        estabelecimentoClassCache.setEstabelecimento(estabelecimentos.get(estabelecimentos.indexOf(pedido.getEstabelecimento())));
                    }

                    CardapioNovoFragment cardapioFragment = CardapioNovoFragment.newInstance((estabelecimentoClassCache.getEstabelecimento() != null ? estabelecimentoClassCache.getEstabelecimento() : pedido.getEstabelecimento()), true);
                    onActivityInterface.getFragment(cardapioFragment, false, false);
                });

                dialogSimples.show(getActivity().getSupportFragmentManager());
            }
        } else {
            // The menu came back without categories, so there is nothing to rebuild; only a single
            // OK button is shown.
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(getString(R.string.cardapio));
            dialogSimples.setMessage(getString(R.string.cardapio_alterado));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(getString(R.string.ok));
            dialogSimples.show(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Shows the message carried by the error DTO in a dialog with a single close button.
     */
    public void responseCardapioError(DTO dto){
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.algo_errado));
        dialogSimples.setMessage(dto.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both casts share one try, so if the first fails neither field is set; the exception is
        // logged and sent to Crashlytics instead of failing the attach.
        try {
            onCardapioInterface = (OnCardapioInterface) context;
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
