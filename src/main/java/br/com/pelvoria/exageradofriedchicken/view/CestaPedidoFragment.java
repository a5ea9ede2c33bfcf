package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnCardapioInterface;
import br.com.pelvoria.exageradofriedchicken.model.Cardapio;
import br.com.pelvoria.exageradofriedchicken.model.CartaoCreditoCliente;
import br.com.pelvoria.exageradofriedchicken.model.CestaPedido;
import br.com.pelvoria.exageradofriedchicken.model.Cliente;
import br.com.pelvoria.exageradofriedchicken.model.CupomDesconto;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.Endereco;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.FormaPagamento;
import br.com.pelvoria.exageradofriedchicken.model.ItemOpcaoProduto;
import br.com.pelvoria.exageradofriedchicken.model.ItemPedido;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.model.ProdutoValues;
import br.com.pelvoria.exageradofriedchicken.repository.PedidoRepository;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Constantes;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.confirmarProduto.ConfirmarProdutoFragment;
import br.com.pelvoria.exageradofriedchicken.view.listagemEnderecos.EnderecosFragment;
import br.com.pelvoria.exageradofriedchicken.view.situacaoPedido.SituacaoPedidoFragment;
import br.com.pelvoria.exageradofriedchicken.view.validacaoCobrancaVerificacaoCartao.ValidacaoCobrancaVerificacaoFragment;
import br.com.pelvoria.exageradofriedchicken.viewmodel.FormaPagamentoViewModel;
import br.com.pelvoria.exageradofriedchicken.viewmodel.ValidarTelefoneViewModel;
import br.com.pelvoria.exageradofriedchicken.viewmodel.ViewModelMesa;
import br.com.pelvoria.exageradofriedchicken.viewmodel.ViewModelSituacaoPedido;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements PedidoRepository.OnCadastrarPedidoFinish so that cadastrarPedido can pass this
 * fragment to the repository and get the result of the order submission back through the on*
 * callbacks at the end of the class.
 */
public class CestaPedidoFragment extends Fragment implements PedidoRepository.OnCadastrarPedidoFinish {

    /**
     * Used to swap the visible fragment; both interface fields are assigned in onAttach from the
     * host context and stay null if that cast fails.
     */
    private OnActivityInterface onActivityInterface;
    /**
     * Channel to the host activity for the shared Pedido and the selected item list; setCesta
     * reads the pedido from it and calcularValorTotal writes it back.
     */
    private OnCardapioInterface onCardapioInterface;
    /**
     * Establishment and menu of the current basket, assigned in setCesta; the menu supplies
     * discount limits, payment methods and the online-payment confirmation text.
     */
    private Estabelecimento estabelecimento;
    /**
     * Working order object: reused from the activity when one exists, then mutated by every setter
     * and calculation in this class.
     */
    private Pedido pedido;
    /**
     * Recreated on each setCesta call; holds the menu's discount settings and payment methods plus
     * the subtotal and promotional-item total that calcularSubtotal fills in and every discount
     * method reads.
     */
    private ProdutoValues produtoValues;
    private Cardapio cardapio;

    /**
     * Shows the image of the selected payment method, loaded with Glide in exibitValoresTela.
     */
    private ImageView imageBandeiraCartao;

    /**
     * Labels and value fields for address, payment, note, summary and coupon; exibirValoresTela
     * rewrites their text on every recalculation.
     */
    private TextView
            lblEndereco,
            lblFormaPagamento,
            lblInserirObservacao,
            txtSubtotalValor,
            txtFreteValor,
            txtDescontoValor,
            txtValorTotalValor,
            txtFormaPagamento,
            lblDesconto,
            lblLogradouroNumero,
            lblPrevisaoValor,
            lblSubtituloCupomDesconto,
            lblFrete;

    /**
     * Action buttons whose captions switch between insert, change and dashes in exibirValoresTela
     * depending on the order state.
     */
    private Button
            btnAdicionarCupom,
            btnAlterarFormaPagamento,
            btnObservacao,
            btnTrocarEndereco,
            btnCardapio,
            btnFinalizar;

    private double valorSubTotal = 0d;
    /**
     * Raw total of items plus delivery minus capped discount, kept before clamping; pedido
     * receives the clamped value.
     */
    private double valorTotal = 0d;
    /**
     * Amount the customer will pay in cash, as typed in the change dialog; chamarConteinerTroco
     * seeds it from pedido and writes it back.
     */
    private Double troco = 0d;
    /**
     * Container that exibirItens empties and refills with item rows, option rows and the trailing
     * add-items button.
     */
    private LinearLayout linearListaPedidos;
    /**
     * Item list drawn most recently by exibirItens, taken either from its argument or from the
     * activity.
     */
    private List<ItemPedido> produtosSelecionados;

    /**
     * Section cards tinted with the menu background colour in onCreateView; onStart shows or hides
     * the payment and coupon cards for table orders.
     */
    private CardView
            cardEndereco,
            cardObservacao,
            cardResumo,
            cardCupom,
            cardPagamento;

    /**
     * Progress overlay shown right before the order is sent in cadastrarPedido and dismissed by
     * the repository callbacks.
     */
    private br.com.pelvoria.exageradofriedchicken.view.loading.Loading loading;
    /**
     * Starts true so the menu's online-payment message is shown before the first submission;
     * confirming that dialog sets it false, so the resubmission from the dialog goes straight
     * through.
     */
    private boolean exibirMensagemConfirmacaoOnline = true;
    /**
     * Discount choice from the coupon dialog, as codes 0 (no discount), 1 (fixed menu discount), 2
     * (percentage menu discount) and 4 (default, also used after asking for a coupon code); it is
     * handed to pedido.definirTipoDesconto and read back by valorDesconto through
     * obterTipoDescontoSelecionado.
     */
    private int TIPO_DESCONTO = 4;
    /**
     * Fetched from the activity scope only when the payment screen is opened, so the list of
     * methods and the ordering flag reach FormaPagamentoFragment through that shared model.
     */
    private FormaPagamentoViewModel formaPagamentoViewModel;
    private ViewModelSituacaoPedido viewModelSituacaoPedido;
    /**
     * Anchor for the snack messages shown when the change amount is rejected.
     */
    private CoordinatorLayout coordinatorLayout;
    private ValidarTelefoneViewModel validarTelefoneViewModel;
    /**
     * Activity-scoped model holding table data; onCreateView copies its table code and table-order
     * flag into the next two fields.
     */
    private ViewModelMesa managerViewModelMesa = null;
    private String codigoMesa = null;
    private boolean pedidoMesa;
    /**
     * Application setting that allows choosing payment in a table order; when false, setCesta
     * assigns an automatic payment method and onStart hides the payment and coupon cards.
     */
    private boolean permiteEscolherFormaPagamento;

    /**
     * Factory for returning from card selection: the basket goes into the ApplicationContext
     * singleton instead of the Bundle, and the only flag set is setCartaoPagamentoOnline, so
     * onCreateView calls setCartaoPagamentoOnline with the stored card and payment method.
     */
    public static CestaPedidoFragment newInstance(Estabelecimento estabelecimento, Cardapio cardapio, List<ItemPedido> produtosSelecionados, CartaoCreditoCliente usuario, FormaPagamento formaPagamento) {
        Bundle bundle = new Bundle();

        CestaPedido cestaPedido = new CestaPedido();
        cestaPedido.setEstabelecimento(estabelecimento);
        cestaPedido.setCardapio(cardapio);
        cestaPedido.setProdutosSelecionados(produtosSelecionados);
        cestaPedido.setCartaoCreditoSelecionado(usuario);
        cestaPedido.setFormaPagamento(formaPagamento);

        // Any later factory call replaces this shared basket, and onCreateView reads whatever
        // basket is stored at the moment the view is built.
        ApplicationContext.getInstance().setCestaPedido(cestaPedido);

        CestaPedidoFragment fragment = new CestaPedidoFragment();
        bundle.putBoolean("setCartaoPagamentoOnline", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Factory for returning from the payment screen with a cash-change amount: no card is stored,
     * and both flags are set, but onCreateView tests formaPagamentoTroco first, so
     * setFormaPagamento is used with the change amount and the isCartaoOnline flag.
     */
    public static CestaPedidoFragment newInstanceFormaPagamentoTroco(Estabelecimento estabelecimento, Cardapio cardapio, List<ItemPedido> produtosSelecionados, FormaPagamento formaPagamentoTroco, Double troco, boolean isCartaoOnline) {
        Bundle bundle = new Bundle();

        CestaPedido cestaPedido = new CestaPedido();
        cestaPedido.setEstabelecimento(estabelecimento);
        cestaPedido.setCardapio(cardapio);
        cestaPedido.setProdutosSelecionados(produtosSelecionados);
        cestaPedido.setCartaoCreditoSelecionado(null);
        cestaPedido.setFormaPagamento(formaPagamentoTroco);
        ApplicationContext.getInstance().setCestaPedido(cestaPedido);

        CestaPedidoFragment fragment = new CestaPedidoFragment();
        bundle.putBoolean("formaPagamentoTroco", true);
        bundle.putBoolean("setCartaoPagamentoOnline", true);
        bundle.putBoolean("isCartaoOnline", isCartaoOnline);
        // Bundle.putDouble takes a primitive, so a null change amount is stored as 0, which
        // isDadosValidos and exibirValoresTela both treat as no change requested.
        bundle.putDouble("setTroco", troco == null ? 0 : troco);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Plain factory with no payment preset; the basket still goes through the singleton.
     */
    public static CestaPedidoFragment newInstance(Estabelecimento estabelecimento, Cardapio cardapio, List<ItemPedido> produtosSelecionados) {
        Bundle bundle = new Bundle();

        CestaPedido cestaPedido = new CestaPedido();
        cestaPedido.setEstabelecimento(estabelecimento);
        cestaPedido.setCardapio(cardapio);
        cestaPedido.setProdutosSelecionados(produtosSelecionados);
        cestaPedido.setCartaoCreditoSelecionado(null);
        cestaPedido.setFormaPagamento(null);

        ApplicationContext.getInstance().setCestaPedido(cestaPedido);

        CestaPedidoFragment fragment = new CestaPedidoFragment();
        // The Bundle is empty but not null, and that matters because onCreateView loads the basket
        // only when getArguments() returns non-null.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ViewModel is obtained from the activity, so the table code and table-order flag are
        // the ones other fragments of the same activity set.
        managerViewModelMesa = ViewModelProviders.of(getActivity()).get(ViewModelMesa.class);
        codigoMesa = managerViewModelMesa.getCodigoMesa();
        pedidoMesa = managerViewModelMesa.getPedidoMesa();
        View view = inflater.inflate(R.layout.fragment_cesta_pedido, container, false);
        loading = new br.com.pelvoria.exageradofriedchicken.view.loading.Loading();

        // Read here, before the argument handling at the end of this method calls setCesta, which
        // consults this setting to decide on the automatic table payment method.
        permiteEscolherFormaPagamento = ApplicationContext.getInstance().getAplicativoDados().isPermiteEscolherPagamentoMesa();
        viewModelSituacaoPedido = ViewModelProviders.of(getActivity()).get(ViewModelSituacaoPedido.class);
        validarTelefoneViewModel = ViewModelProviders.of(getActivity()).get(ValidarTelefoneViewModel.class);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        LinearLayout linearLayout = view.findViewById(R.id.linearLayout);
        CardView cardViewItensPedido = view.findViewById(R.id.cardViewItensPedido);
        linearListaPedidos = view.findViewById(R.id.linearListaPedidos);
        cardEndereco = view.findViewById(R.id.cardEndereco);
        cardObservacao = view.findViewById(R.id.cardObservacao);
        cardCupom = view.findViewById(R.id.cardCupom);
        cardResumo = view.findViewById(R.id.cardResumo);
        cardPagamento = view.findViewById(R.id.cardPagamento);
        View divider2 = view.findViewById(R.id.divider2);
        NestedScrollView scrollView = view.findViewById(R.id.scrollView);
        ConstraintLayout constraintLayout = view.findViewById(R.id.constraintLayout);
        ConstraintLayout containerIsolado = view.findViewById(R.id.containerIsolado);
        TextView lblPagamento = view.findViewById(R.id.lblPagamento);
        TextView lblCupomDesconto = view.findViewById(R.id.lblCupomDesconto);
        lblEndereco = view.findViewById(R.id.lblEntregarEm);
        TextView lblPrevisao = view.findViewById(R.id.lblPrevisao);
        lblPrevisaoValor = view.findViewById(R.id.lblPrevisaoValor);
        lblFormaPagamento = view.findViewById(R.id.lblFormaPagamento);
        TextView lblResumo = view.findViewById(R.id.lblResumo);
        TextView lblSubtotal = view.findViewById(R.id.lblSubtotal);
        lblFrete = view.findViewById(R.id.lblFrete);
        TextView lblValorTotal = view.findViewById(R.id.lblValorTotal);
        lblLogradouroNumero = view.findViewById(R.id.lblLogradouroNumero);
        txtSubtotalValor = view.findViewById(R.id.txtSubtotalValor);
        txtFreteValor = view.findViewById(R.id.txtFreteValor);
        txtDescontoValor = view.findViewById(R.id.txtDescontoValor);
        txtValorTotalValor = view.findViewById(R.id.txtValorTotalValor);
        txtFormaPagamento = view.findViewById(R.id.txtFormaPagamento);


        constraintLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        // The overlay takes the opposite tone of the app background, white on a dark background
        // and black on a light one, and the 5 percent alpha below turns it into a faint shade.
        if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground())) {
            containerIsolado.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        } else {
            containerIsolado.setBackgroundColor(Color.parseColor("#FF000000"));
        }

        containerIsolado.setAlpha(0.05f);

        divider2.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        cardObservacao.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        cardEndereco.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        cardCupom.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        cardPagamento.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        cardResumo.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        cardViewItensPedido.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());

        lblDesconto = view.findViewById(R.id.lblDesconto);
        // Tapping the discount label opens a rules dialog whose text is the menu's HTML
        // information converted to plain text, or a default rules string when that information is
        // null or empty; cardapio is read at tap time, after setCesta has set it.
        lblDesconto.setOnClickListener(v -> {
            String mensagem = !Util.isNullOrEmpty(cardapio.getInformacao()) ? (Html.fromHtml(cardapio.getInformacao())).toString() : getString(R.string.regras_desconto_mensagem);
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(getString(R.string.regras_desconto));
            dialogSimples.setMessage(mensagem);
            dialogSimples.setBtConfirmar(getString(R.string.ok));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.show(getActivity().getSupportFragmentManager());
        });

        lblPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblFormaPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblCupomDesconto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblEndereco.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblPrevisao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblPrevisaoValor.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblResumo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblSubtotal.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblFrete.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblDesconto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblValorTotal.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        // The information icon is tinted with the default app colour through SRC_ATOP and placed
        // at the end (right) of the discount label.
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_information);
        drawable.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        lblDesconto.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        lblLogradouroNumero.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        txtSubtotalValor.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());
        txtFreteValor.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());
        txtDescontoValor.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());
        txtValorTotalValor.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());
        txtFormaPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

        imageBandeiraCartao = view.findViewById(R.id.imageBandeiraCartao);

        lblSubtituloCupomDesconto = view.findViewById(R.id.lblSubtituloCupomDesconto);
        btnAdicionarCupom = view.findViewById(R.id.btnAdicionarCupom);
        btnAlterarFormaPagamento = view.findViewById(R.id.btnAlterar);

        lblSubtituloCupomDesconto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        btnAdicionarCupom.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnAlterarFormaPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        // "ALTERAR / INSERIR" forma de pagamento; exige endereço selecionado
        View.OnClickListener clickFormaPagamento = v -> {
            // Choosing payment needs an address first; with one, the menu's payment methods are
            // placed in the activity-scoped FormaPagamentoViewModel with pedindo set before
            // FormaPagamentoFragment opens, and without one a dialog explains why and offers to
            // open the address list.
            if (pedido.getEnd() != null) {
                formaPagamentoViewModel = ViewModelProviders.of(getActivity()).get(FormaPagamentoViewModel.class);
                formaPagamentoViewModel.setFormasPagamento(produtoValues.getFormasPagamento());
                formaPagamentoViewModel.setPedindo(true);

                FormaPagamentoFragment formaPagamentoFragment = FormaPagamentoFragment.newInstance(produtoValues.getFormasPagamento(), true);
                onActivityInterface.getFragment(formaPagamentoFragment, false);
            } else {

                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setMessage(getString(R.string.selecione_endereco_primeiro));
                dialogSimples.setExibirCancelar(true);
                dialogSimples.setBtConfirmar(getString(R.string.tudo_bem));
                dialogSimples.setBtCancelar(getString(R.string.fechar));
                // Confirming leads to the same EnderecosFragment screen that the change-address
                // button opens.
                dialogSimples.setAcaoConfirmar((d, w) -> {
                    EnderecosFragment fragment = EnderecosFragment.newInstance(estabelecimento, true, true);
                    onActivityInterface.getFragment(fragment, false, false);
                });
                dialogSimples.show(getActivity().getSupportFragmentManager());

            }
        };

        txtFormaPagamento.setOnClickListener(clickFormaPagamento);
        btnAlterarFormaPagamento.setOnClickListener(clickFormaPagamento);
        //----------------------------------------------------------------------------------------------------------------//

        lblInserirObservacao = view.findViewById(R.id.lblInserirObservacao);

        TextView lblObservacao = view.findViewById(R.id.lblObservacao);

        lblInserirObservacao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblObservacao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        btnObservacao = view.findViewById(R.id.btnObservacao);

        btnObservacao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        // TextView "INSERIR OBSERVAÇÃO" ou Button "ALTERAR"
        View.OnClickListener clickObservacao = v -> {
            // The note dialog uses the note layout; its confirm action reads campoTexto and passes
            // the text, empty text included, to adicionarObservacao, which recalculates and so
            // refreshes the note label and button caption.
            Bundle bundle = new Bundle();
            bundle.putInt("layout", DialogCustom.LAYOUT_OBSERVACAO_PEDIDO);

            DialogCustom dialogCustom = new DialogCustom();
            dialogCustom.setArguments(bundle);
            dialogCustom.setTitle(getString(R.string.inserir_observacao));
            dialogCustom.setBtConfirmar(getString(R.string.adicionar));
            dialogCustom.setExibirCancelar(false);
            dialogCustom.setAcaoConfirmar((dialog, arg) -> {
                EditText editText = dialogCustom.getDialog().findViewById(R.id.campoTexto);
                adicionarObservacao(editText.getText().toString());
            });
            dialogCustom.show(getActivity().getSupportFragmentManager());
        };

        lblInserirObservacao.setOnClickListener(clickObservacao);
        btnObservacao.setOnClickListener(clickObservacao);

        //----------------------------------------------------------------------------------------------------------------//


        btnTrocarEndereco = view.findViewById(R.id.btnTrocarEndereco);
        btnTrocarEndereco.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        // Both the address line and the change button open the address list; calcularValorTotal
        // removes the listener from the address line when the app only allows pickup.
        View.OnClickListener clickTrocarEndereco = v -> {
            EnderecosFragment fragment = EnderecosFragment.newInstance(estabelecimento, true, true);
            onActivityInterface.getFragment(fragment, false, false);
        };

        lblLogradouroNumero.setOnClickListener(clickTrocarEndereco);
        btnTrocarEndereco.setOnClickListener(clickTrocarEndereco);
        //----------------------------------------------------------------------------------------------------------------//


        // btnAdicionarCupom, lblSubtituloCupomDesconto
        View.OnClickListener clickSelecionarTipoCupom = view1 -> selecionarTipoCupom(true);

        lblSubtituloCupomDesconto.setOnClickListener(clickSelecionarTipoCupom);
        btnAdicionarCupom.setOnClickListener(clickSelecionarTipoCupom);

        //----------------------------------------------------------------------------------------------------------------//

        btnCardapio = view.findViewById(R.id.btnCardapio);

        // Goes back to the menu to add items, using the same CardapioNovoFragment call as the
        // add-items button under the item list.
        btnCardapio.setOnClickListener(v -> {
            CardapioNovoFragment cardapioFragment = CardapioNovoFragment.newInstance(estabelecimento, true);
            onActivityInterface.getFragment(cardapioFragment, false);
        });
        //----------------------------------------------------------------------------------------------------------------//

        btnFinalizar = view.findViewById(R.id.btnPedir);
        // Every submission goes through btnFinalizarClicked, which validates and then walks the
        // confirmation dialogs before sending the order.
        btnFinalizar.setOnClickListener(view12 -> btnFinalizarClicked());

        btnFinalizar.setEnabled(true);
        btnFinalizar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnFinalizar.setBackground(Util.getRadiusButton(15f, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        btnCardapio.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());


        // The argument flags written by the factories decide which payment state gets restored
        // after the basket is loaded.
        Bundle argumentos = getArguments();

        if (argumentos != null) {
            CestaPedido cestaPedido = ApplicationContext.getInstance().getCestaPedido();
            Estabelecimento estabelecimento1 = cestaPedido.getEstabelecimento();

            // setCesta runs first because it creates or fetches pedido, which both payment setters
            // below modify and recalculate.
            setCesta(cestaPedido.getProdutosSelecionados(), cestaPedido.getCardapio(), estabelecimento1);

            // When the Bundle lacks a flag, getBoolean returns false, so the plain factory leads
            // to neither branch and the order keeps whatever payment the activity's pedido already
            // had.
            boolean setFormaPagamento = argumentos.getBoolean("formaPagamentoTroco");
            boolean setCartaoOnlineSelecionado = argumentos.getBoolean("setCartaoPagamentoOnline");
            if (setFormaPagamento) {
                setFormaPagamento(cestaPedido.getFormaPagamento(), argumentos.getDouble("setTroco"), argumentos.getBoolean("isCartaoOnline"));

            } else if (setCartaoOnlineSelecionado) {
                setCartaoPagamentoOnline(cestaPedido.getCartaoCreditoSelecionado(), cestaPedido.getFormaPagamento());
            }
        }


        return view;
    }

    /**
     * Entry point of the finish button: validation may open dialogs and return false, in which
     * case the button is re-enabled.
     */
    private void btnFinalizarClicked() {
        System.out.println("MEU TESTE -> CHAMOU");
        if (isDadosValidos(pedido)) {
            //PRÓXIMA ETAPA - CONFIRMAR DADOS
            boolean isEnderecoRetiradaLocal = !Util.isNull(pedido.getEnd()) && !Util.isNull(pedido.getEnd().getId()) && pedido.getEnd().getId().equals(Constantes.ID_RETIRAR_LOCAL);
            confirmarDados(isEnderecoRetiradaLocal);
        } else {
            btnFinalizar.setEnabled(true);
        }
    }

    /**
     * Após campos validados verifica a ultima etapa antes do cadastro de pedido
     */
    private void confirmarDados(boolean isEnderecoRetiradaLocal) {

        // The phone counts as verified only when the client's current phone equals the stored
        // verified phone, so a null phone, a null verified value or a changed number all lead to
        // the phone dialog.
        Cliente usuario = ApplicationContext.getInstance().getClienteFiel().getCliente();
        boolean telefoneVerificado = usuario.getTelefone() != null && usuario.getTelefone().equals(usuario.getTelefoneVerificado());

        // Pickup orders show the establishment's address first, and that dialog chains to the
        // phone check; delivery orders go straight to the phone check or to submission.
        if (isEnderecoRetiradaLocal) {
            exibirMensagemRetirarEndereco(telefoneVerificado);
        } else {
            if (!telefoneVerificado) {
                exibirConfirmacaoTelefone();
            } else {
                //PRÓXIMA ETAPA - CRIAR PEDIDO;
                cadastrarPedido(this.pedido);
            }
        }
    }

    /**
     *  Se o usario ainda Não tiver um telefone verificado na aplicação chama esse popup de validação
     */
    private void exibirConfirmacaoTelefone() {
        // The client's current phone is passed in the Bundle so the phone dialog can show it.
        String telefoneCliente = ApplicationContext.getInstance().getClienteFiel().getCliente().getTelefone();

        Bundle bundle = new Bundle();
        bundle.putInt("layout", DialogCustom.LAYOUT_INSERIR_TELEFONE);
        bundle.putString("telefoneCliente", telefoneCliente);

        DialogCustom dialogCustom = new DialogCustom();
        dialogCustom.setArguments(bundle);
        dialogCustom.setBtConfirmar(getString(R.string.confirmar));
        dialogCustom.setExibirCancelar(false);
        dialogCustom.setAcaoConfirmar((dialog, arg) -> {
            String mensagem = "";
            EditText editText = dialogCustom.getDialog().findViewById(R.id.campoTexto);
            // Rules on the length of the formatted phone: with phone-only login, below 9 gives the
            // fill-correctly message and 9 or 10 give the area-code message; otherwise empty gives
            // the fill-correctly message and 1 to 9 give the area-code message. Example without
            // phone-only login: length 9 fails the last test and asks for the area code, while
            // length 10 passes every test.
            String telefone = Util.formatarTelefone(editText.getText().toString());
            boolean isApenasTelefone = ApplicationContext.getInstance().getAplicativoDados().isLoginApenasTelefone();

            if (!isApenasTelefone && telefone.isEmpty()) {
                mensagem = getString(R.string.campo_telefone_preenchido_corretamente);
                editText.requestFocus();
            } else if (isApenasTelefone && (telefone.length() < 9)) {
                mensagem = getString(R.string.campo_telefone_preenchido_corretamente);
                editText.requestFocus();
            } else if (isApenasTelefone && (telefone.length() < 11)) {
                mensagem = getString(R.string.campo_ddd_preenchido);
                editText.requestFocus();
            } else if (telefone.length() < 10) {
                mensagem = getString(R.string.campo_ddd_preenchido);
                editText.requestFocus();
            }

            // On a rule failure the dialog is closed, an error is shown and the finish button
            // re-enabled; on success the phone goes on the order, not on the client record, before
            // the order is sent.
            if (!Util.isNullOrEmpty(mensagem)) {
                dialog.dismiss();
                showDialogErro(mensagem);
                btnFinalizar.setEnabled(true);
            } else {
                pedido.setTelefoneCliente(telefone);
                //PROXIMA ETAPA - CRIAR PEDIDO
                cadastrarPedido(this.pedido);
            }
        });
        dialogCustom.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Shared one-button error dialog with the "ops" title, used for phone validation messages.
     */
    private void showDialogErro(String mensagem) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(mensagem);
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.ok));
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Builds the pickup confirmation from the establishment's name and address; confirm either
     * sends the order or, when the phone is not verified, opens the phone dialog, and cancel only
     * closes.
     */
    private void exibirMensagemRetirarEndereco(boolean telefoneVerificado) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.endereco_estabelecimento));
        dialogSimples.setMessage(String.format(getString(R.string.retirar_pedido_em), estabelecimento.getNome(), estabelecimento.getEndereco()));
        dialogSimples.setExibirCancelar(true);
        dialogSimples.setBtCancelar(getString(R.string.texto_cancelar));
        dialogSimples.setBtConfirmar(getString(R.string.confirmar));

        if (telefoneVerificado){
            dialogSimples.setAcaoConfirmar((dialog, arg) -> cadastrarPedido(this.pedido));
        } else {
            dialogSimples.setAcaoConfirmar((dialog, arg) -> exibirConfirmacaoTelefone());
        }
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Define a observação do pedido.
     */
    private void adicionarObservacao(String observacao) {
        // Recalculating after storing the note is what refreshes the note label and button
        // caption, since exibirValoresTela reads the note from pedido.
        pedido.setObservacao(observacao);
        calcularValorTotal(this.pedido);
    }

    /**
     * Valida a validação de dados um por um setado e chama resposta respectiva a validação.
     */
    private boolean isDadosValidos(Pedido p) {
        // Checks every rule and collects each failure message into one text, then shows it in a
        // single dialog; the change-amount rule is the exception, returning false at once and
        // opening the change dialog instead.
        String titulo = getString(R.string.esqueceu_de);
        boolean dadosValidos = true;
        StringBuilder mensagem = new StringBuilder();

        if (p.getEnd() == null) {
            mensagem.append(getString(R.string.inserir_endereco));
            if (dadosValidos) {
                dadosValidos = false;
            }
        }

        //SE APLICATIVO FOR SOMENTE PARA RETIRADA LOCAL
        if (ApplicationContext.getInstance().getAplicativoDados().isApenasRetiradaNaLoja() &&
                p.getEnd() != null && !p.getEnd().getId().equals(Constantes.ID_RETIRAR_LOCAL)) {
            // This rule applies when the app allows only pickup and the chosen address is anything
            // other than the pickup address.
            mensagem.append(getString(R.string.subtitulo_alerta_apenas_retirada_local));
            if (dadosValidos) {
                dadosValidos = false;
            }
        }

        // A fee of -1 on the address is the marker for an area without delivery, as in
        // calcularValorTotal and exibirValoresTela; a null fee on the order also fails.
        if (p.getEnd() != null && (p.getTaxaEntrega() == null || p.getEnd().getTaxaEntrega() == -1d)) {
            mensagem.append(getString(R.string.infelizmente_nao_entregamos_selecionou));
            if (dadosValidos) {
                dadosValidos = false;
            }
        }

        // Payment is required only for a positive total; a zero total gets an automatic cash
        // method from exibirValoresTela.
        if (p.getValorTotal() != null && p.getValorTotal() > 0d) {
            if (p.getFormaPagamento() == null) {
                mensagem.append(getString(R.string.escolher_pagamento));
                if (dadosValidos) {
                    dadosValidos = false;
                }
            }
        }

        // A change amount below the total reopens the change dialog without showing the collected
        // messages; example: total 50 and change 30 opens the dialog, while change 0 or a change
        // equal to the total passes this test.
        if (p.getTroco() != null && p.getTroco() != 0d && p.getTroco() < p.getValorTotal()) {
            chamarConteinerTroco();
            return false;
        }

        if (p.getFormaPagamento() != null && !Util.isNullOrEmpty(p.getFormaPagamento().getTokenCabecalhoIUGU()) &&
                !(boolean) Util.isNullOrEmpty(p.getFormaPagamento().getTokenIUGU())) {

        }

        // Only reached for failures that were collected rather than returned early; the confirm
        // button takes the user back to correct the data.
        if (!dadosValidos) {
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(titulo);
            dialogSimples.setMessage(mensagem.toString());
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(getString(R.string.corrigir));
            dialogSimples.show(getActivity().getSupportFragmentManager());
        }
        return dadosValidos;
    }

    /**
     * Chama DialogCutom para inserir o valor que o usuário vai pagar e acrescenta o troco caso nescessario.
     */
    private void chamarConteinerTroco() {
        // The field is seeded from the order so that cancelling keeps a consistent value; the
        // dialog opens only for a positive total and is not cancelable by back press or outside
        // touch.
        troco = pedido.getTroco() != null ? pedido.getTroco() : 0d;
        if (pedido.getValorTotal() > 0d) {
            Bundle bundle = new Bundle();
            bundle.putInt("layout", DialogCustom.LAYOUT_TROCO);
            bundle.putDouble("valorPedido", pedido.getValorTotal());

            DialogCustom dialogCustom = new DialogCustom();
            dialogCustom.setArguments(bundle);
            dialogCustom.setBtConfirmar(getString(R.string.confirmar));
            dialogCustom.setBtCancelar(getString(R.string.sem_troco));
            dialogCustom.setCancelable(false);
            dialogCustom.setExibirCancelar(true);
            dialogCustom.setAcaoConfirmar((dialog, arg) -> {
                EditText editText = dialogCustom.getDialog().findViewById(R.id.txtCampoTroco);
                String novoTroco = editText.getText().toString();
                // Each rejection closes the dialog, reopens it through recursion and shows a
                // snack: empty input, a value below the total or text Double.parseDouble rejects.
                // Example with total 42.5: "50" is stored and recalculated, "40" is rejected as
                // too low, "50,00" throws because parseDouble does not accept a comma separator
                // and falls into the incorrect-value path.
                if (!novoTroco.isEmpty()) {
                    try {
                        troco = Double.parseDouble(novoTroco);
                        if (troco < pedido.getValorTotal()) {
                            dialog.dismiss();
                            chamarConteinerTroco();
                            Util.showToastSnack(coordinatorLayout, getString(R.string.troco_valor_inferior), Toast.LENGTH_LONG);
                        } else {
                            pedido.setTroco(troco);
                            calcularValorTotal(this.pedido);
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        dialog.dismiss();
                        chamarConteinerTroco();
                        Util.showToastSnack(coordinatorLayout, getString(R.string.troco_incorreto_valor), Toast.LENGTH_LONG);
                    }
                } else {
                    dialog.dismiss();
                    chamarConteinerTroco();
                    Util.showToastSnack(coordinatorLayout, getString(R.string.escolher_troco), Toast.LENGTH_LONG);
                }
            });
            // The no-change button stores a change amount equal to the total, which isDadosValidos
            // accepts and exibirValoresTela hides.
            dialogCustom.setAcaoCancelar((dialog, arg) -> {
                troco = pedido.getValorTotal();
                pedido.setTroco(troco);
                calcularValorTotal(pedido);
            });

            dialogCustom.show(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Exibe a mensagem de confirmação do pagamento online e, ao confirmar, cadastra o pedido.
     */
    private void exibirConfirmacaoMensagemPagamentoOnline() {
        // Shows the menu's online-payment text; confirming sets the flag false before resubmitting
        // so cadastrarPedido does not show this dialog a second time.
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.importante));
        dialogSimples.setMessage(cardapio.getMensagemConfirmacaoPagamentoOnline());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.confirmar));
        dialogSimples.setAcaoConfirmar((dialog, arg) -> {
            exibirMensagemConfirmacaoOnline = false;
            cadastrarPedido(this.pedido);
        });
        dialogSimples.show(getActivity());

    }

    /**
     * Envia o pedido da cesta para cadastro.
     */
    private void cadastrarPedido(Pedido p) {

        //SE É PAGAMENTO ONLINE TENTA EXIBIR MENSAGEM CONFIRMAÇÃO
        if (exibirMensagemConfirmacaoOnline && Util.isPagamentoOnline(p.getFormaPagamento())) {
            // The confirmation shows only when the method counts as online for
            // Util.isPagamentoOnline and the menu has a non-empty message; otherwise the order is
            // sent without it.
            if (cardapio != null && !Util.isNullOrEmpty(cardapio.getMensagemConfirmacaoPagamentoOnline())) {
                //SE TEM MENSAGEM PARA VALIDAÇÃO | CHAMA POPUP DE CONFIRMAÇÃO
                exibirConfirmacaoMensagemPagamentoOnline();
                return;
            }
        }

        // A missing note becomes an empty string so the table code below is appended to text
        // instead of to "null"; example: note "sem cebola" and table code "12" give "sem cebola
        // 12", and no note gives " 12".
        String obs = Util.isNullOrEmpty(p.getObservacao()) ? "" : p.getObservacao();

        //ADICIONANDO INDICADOR MESA
        p.setTipoPedido(pedidoMesa ? Constantes.TIPO_MESA : null);

        if (pedidoMesa) {
            obs += " " + managerViewModelMesa.getCodigoMesa();
            p.setObservacao(obs);
        }

        p.setTokenCartaoCredito("xxxxxx");
        // The client is refreshed from the singleton, then the loading overlay goes up and the
        // finish button is disabled until a repository callback re-enables it or navigates away.
        p.setCliente(ApplicationContext.getInstance().getClienteFiel().getCliente());
        loading.show(getActivity());
        btnFinalizar.setEnabled(false);

        // The call is asynchronous; its result comes back through the OnCadastrarPedidoFinish
        // methods implemented at the end of this class.
        new PedidoRepository().cadastrarPedido(p, this);
    }

    /**
     * Sets status 0 and opens the order status screen, like onCadastrarPedidoSuccess but without
     * the id check and without dismissing the loading overlay.
     */
    public void cadastrarPedidoSuccess(Pedido p) {
        p.setStatus(0);
        SituacaoPedidoFragment situacaoPedidoFragment = SituacaoPedidoFragment.newInstanceAtualizarStatus(true, p);
        onActivityInterface.getFragment(situacaoPedidoFragment, false, false);
    }

    /**
     * Re-enables the finish button and shows the message carried by the DTO.
     */
    public void cadastrarPedidoError(DTO response) {
        btnFinalizar.setEnabled(true);
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(response.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    /**
     * ALTERAR CUPOM DESCONTO || INSERIR CUPOM DESCONTO
     */
    private void selecionarTipoCupom(boolean carregarTipos) {
        // posicaoLista maps each displayed option index to a type code; example: a menu with only
        // a percentage discount shows percentage, insert coupon and no coupon, with codes 2, 3 and
        // 0, so picking index 1 yields code 3 and opens the coupon entry dialog.
        String[] itens;
        final List<Integer> posicaoLista = new ArrayList<>();
        final DialogCustom dialogCustom = new DialogCustom();

        List<String> opcoes = new ArrayList<>();
        // The fixed-discount option appears only when getValorDescontoMonetario returns non-null,
        // meaning the menu's fixed discount is positive.
        if (getValorDescontoMonetario() != null) {
            String desconto = Util.getDinheiroFormatado(getString(R.string.dinheiro_comum), produtoValues.getDescontoMonetario());
            opcoes.add(String.format(Locale.getDefault(), "%s %s", getString(R.string.desconto_de), desconto));
            posicaoLista.add(1);
        }

        if (getValorDescontoPercentual() != null) {
            // The percentage option shows the menu's percent rounded to a whole number, so 10.0
            // appears as 10%, even though getValorDescontoPercentual returns the computed money
            // value.
            opcoes.add(String.format(Locale.getDefault(), "%s %.0f%s", getString(R.string.desconto_de), produtoValues.getDescontoPercentual(), "%"));
            posicaoLista.add(2);
        }

        opcoes.add(getString(R.string.inserir_cupom));
        posicaoLista.add(3);

        opcoes.add(getString(R.string.nao_utilizar_cupom));
        posicaoLista.add(0); // Remover Desconto

        if (carregarTipos) {
            // Configuração tipo de cupom
            itens = opcoes.toArray(new String[0]);

            Bundle bundle = new Bundle();
            bundle.putInt("layout", DialogCustom.LAYOUT_CUPOM_DESCONTO);
            bundle.putStringArray("cupons", itens);
            dialogCustom.setArguments(bundle);

            dialogCustom.setBtConfirmar(getString(R.string.texto_pronto));
            dialogCustom.setBtCancelar(getString(R.string.texto_cancelar));
            dialogCustom.setAcaoConfirmar((dialog, arg) -> {
                // A null index means nothing was selected, and then neither the type nor the
                // totals change.
                Integer indice = dialogCustom.getItemSelecionado();
                if (indice != null) {
                    int tipo = posicaoLista.get(indice);
                    switch (tipo) {
                        case 0:
                            // Codes 0, 1 and 2 drop any coupon so valorDesconto falls into its
                            // switch and applies no discount, the fixed menu discount or the
                            // percentage menu discount.
                            TIPO_DESCONTO = 0;
                            pedido.setDesconto(null);
                            break;
                        case 1:
                            TIPO_DESCONTO = 1;
                            pedido.setDesconto(null);
                            break;
                        case 2:
                            TIPO_DESCONTO = 2;
                            pedido.setDesconto(null);
                            break;
                        case 3:
                            // Code 3 opens the coupon entry dialog and then sets the default type;
                            // the type is stored and the total recalculated right away, before any
                            // code is sent, so the default menu discount applies until a coupon is
                            // accepted.
                            selecionarTipoCupom(false);
                            TIPO_DESCONTO = 4;
                            break;
                        default:
                            TIPO_DESCONTO = 4;
                    }
                    pedido.definirTipoDesconto(TIPO_DESCONTO);
                    calcularValorTotal(pedido);
                }
            });

            dialogCustom.setAcaoCancelar((dialog, arg) -> dialog.dismiss());
        } else {
            // The coupon entry dialog ignores an empty code; any other code goes to
            // solicitarCupomDesconto.
            Bundle bundle = new Bundle();
            bundle.putInt("layout", DialogCustom.LAYOUT_CUPOM_INDICACAO);
            dialogCustom.setArguments(bundle);
            dialogCustom.setBtConfirmar(getString(R.string.texto_enviar));
            dialogCustom.setBtCancelar(getString(R.string.texto_cancelar));

            dialogCustom.setAcaoConfirmar((dialog, arg) -> {
                EditText editText = dialogCustom.getDialog().findViewById(R.id.campoTexto);
                String codigo = editText.getText().toString();

                if (!codigo.isEmpty()) {

                    solicitarCupomDesconto(codigo);
                }
            });
            dialogCustom.setAcaoCancelar((dialog, arg) -> dialog.dismiss());
        }

        dialogCustom.show(getActivity().getSupportFragmentManager());
    }

    public void solicitarCupomDesconto(String codigo) {
        // A separate Pedido carries the client, establishment, current total and coupon code for
        // the request, so the working order only changes once a coupon is accepted in
        // responseCupomDescontoSuccess.
        CupomDesconto cupomDesconto = new CupomDesconto();
        cupomDesconto.setCodigoCupom(codigo);

        Pedido p = new Pedido();
        p.setCliente(ApplicationContext.getInstance().getClienteFiel().getCliente());
        p.setEstabelecimento(estabelecimento);
        p.setValorTotal(pedido.getValorTotal());
        p.setDesconto(cupomDesconto);

        // The request receives this fragment along with the temporary order.
        new Request().setCupom(this, p).execute();
    }

    public void responseCupomDescontoSuccess(CupomDesconto cupom) {
        // A null coupon changes nothing; a positive minimum must be reached by items plus
        // delivery. Example: items 30, delivery 5 and minimum 40 give 35, below 40, so a dialog
        // names the minimum and the coupon is not applied.
        if (cupom != null) {
            double valor = produtoValues.getValorProdutos();
            double entrega = pedido.getTaxaEntrega() != null ? pedido.getTaxaEntrega() : 0d;

            if (cupom.getValorPedidoMinimo() != null && cupom.getValorPedidoMinimo() > 0d && !(valor + entrega >= cupom.getValorPedidoMinimo())) {

                String valorMinimoDesconto = Util.getDinheiroFormatado(getString(R.string.dinheiro_comum), cupom.getValorPedidoMinimo());
                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle(getString(R.string.valor_minimo));
                dialogSimples.setMessage(String.format(getString(R.string.valor_minimo_dinheiro), valorMinimoDesconto));
                dialogSimples.setExibirCancelar(false);
                dialogSimples.setBtConfirmar(getString(R.string.ok));
                dialogSimples.show(getActivity().getSupportFragmentManager());
                return;
            }

            // An accepted coupon shows its code in capitals, is placed on the order and is applied
            // by the recalculation through valorDescontoCupom.
            lblSubtituloCupomDesconto.setText(cupom.getCodigoCupom());
            lblSubtituloCupomDesconto.setAllCaps(true);
            pedido.setDesconto(cupom);
            calcularValorTotal(pedido);
        }
    }

    /**
     * Shows the server message and removes the coupon from the order; the amounts on screen change
     * at the next calcularValorTotal call.
     */
    public void responseCupomDescontoError(DTO dto) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(dto.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.ok));
        dialogSimples.show(getActivity().getSupportFragmentManager());
        pedido.setDesconto(null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Carrega os itens, o cardápio e o estabelecimento no pedido da cesta.
     */
    public void setCesta(List<ItemPedido> produtosSelecionados, Cardapio cardapio, Estabelecimento estabelecimento) {
        // produtoValues is rebuilt from the menu on each call, while pedido is reused from the
        // activity so its address, payment, note and coupon carry over from earlier screens.
        this.estabelecimento = estabelecimento;
        this.cardapio = cardapio;
        produtoValues = new ProdutoValues();
        produtoValues.setDescontoMonetario(cardapio.getValorDesconto());
        produtoValues.setDescontoPercentual(cardapio.getPercentualDesconto());
        produtoValues.setMinimoEntregaGratis(cardapio.getMinimoEntregaGratis());
        produtoValues.setFormasPagamento(cardapio.getFormasPagamento());

        pedido = onCardapioInterface.getPedido();

        if (pedido == null) {
            pedido = new Pedido();
        }

        pedido.setEstabelecimento(estabelecimento);
        pedido.setCliente(ApplicationContext.getInstance().getClienteFiel().getCliente());
        pedido.setItens(produtosSelecionados);

        // The stored payment method is swapped for the menu's entry with the same id, so discount
        // and image come from the current menu; example: a stored method with id 5 is replaced by
        // the menu's method with id 5, and with no match the stored one is kept.
        if (pedido.getFormaPagamento() != null && pedido.getFormaPagamento().getId() != null && produtoValues != null && produtoValues.getFormasPagamento() != null) {
            for (FormaPagamento formaPgt : produtoValues.getFormasPagamento()) {
                if (pedido.getFormaPagamento().getId().equals(formaPgt.getId())) {
                    pedido.setFormaPagamento(formaPgt);
                }
            }
        }
        //---------------------------------------------------------------------------//
        if (pedidoMesa && !permiteEscolherFormaPagamento) {
            //FORMA DE PAGAMENTO AUTOMÁTICA MESA
            FormaPagamento formaPagamentoAutomatica = new FormaPagamento();
            // Table orders without payment choice receive a payment method built here with a fixed
            // id and the table-order description.
            formaPagamentoAutomatica.setId(41L);
            formaPagamentoAutomatica.setDescricao(getString(R.string.pedido_da_mesa));

            pedido.setFormaPagamento(formaPagamentoAutomatica);
        }
        //---------------------------------------------------------------------------//
        exibirItens(null);
        // exibirItens, called just above with null, draws the activity's selected item list rather
        // than the produtosSelecionados argument, which only goes into pedido; the total is then
        // computed from pedido's items.
        calcularValorTotal(pedido);
    }

    /**
     * Quando definimos tipo de pagamento, seja cartão, dinheiro, etc ou sem forma de pagamento.
     */
    public void setFormaPagamento(FormaPagamento formaPagamento, Double t, boolean isCartaoOnlineSelecionado) {
        // A card is kept only when this call comes from online card selection; any other method
        // clears it so exibirValoresTela shows the method text instead of a card number.
        if (!isCartaoOnlineSelecionado) {
            pedido.setCartaoCreditoCliente(null);
        }

        pedido.setFormaPagamento(formaPagamento);
        pedido.setTroco(t);
        calcularValorTotal(pedido);
    }

    /**
     * Set o cartão cadastrado na aplicação de forma online.
     */
    public void setCartaoPagamentoOnline(CartaoCreditoCliente cartaoCreditoCliente, FormaPagamento formaPagamento) {
        // Stores the card first and passes true so setFormaPagamento keeps it; the change amount 0
        // makes isDadosValidos skip the change check.
        pedido.setCartaoCreditoCliente(cartaoCreditoCliente);
        setFormaPagamento(formaPagamento, 0d, true);
    }

    /**
     * Quando temos novo endereço.
     */
    public void setEndereco(Endereco endereco, List<Endereco> listaEnderecos) {
        // The address list is stored on the menu because calcularValorTotal passes the menu to
        // Util.entregaEnderecoSelecionado along with the order's address.
        cardapio.setEnderecos(listaEnderecos);
        setEndereco(endereco);
    }

    /**
     * Quando temos novo endereço.
     */
    public void setEndereco(Endereco endereco) {
        // The address is stored and the total recalculated, but calcularValorTotal puts the
        // singleton's main address on the order instead whenever one exists, and it also swaps in
        // the pickup address when the app allows only pickup.
        pedido.setEnd(endereco);

        calcularValorTotal(pedido);

    }

    /**
     * Vincula objeto pedido com as TextView de valores do app.
     */
    public void exibirValoresTela(double valorDesconto) {

        // The discount shown is the capped sum of the coupon or menu discount and the payment
        // discount; a sum of exactly 0 hides the discount row.
        this.txtSubtotalValor.setText(Util.getDinheiroFormatado(getString(R.string.dinheiro_comum), produtoValues.getValorProdutos()));
        this.txtValorTotalValor.setText(Util.getDinheiroFormatado(getString(R.string.dinheiro_comum), pedido.getValorTotal()));
        this.txtDescontoValor.setText(Util.getDinheiroFormatado(getString(R.string.dinheiro_comum), valorDesconto));

        if (valorDesconto == 0d) {
            lblDesconto.setVisibility(View.GONE);
            txtDescontoValor.setVisibility(View.GONE);
        } else {
            lblDesconto.setVisibility(View.VISIBLE);
            txtDescontoValor.setVisibility(View.VISIBLE);
        }

        if (pedido.getDesconto() != null) {
            this.lblSubtituloCupomDesconto.setText(pedido.getDesconto().getCodigoCupom());
            this.lblSubtituloCupomDesconto.setAllCaps(true);
        }

        Endereco e = pedido.getEnd();
        String numero = "";

        if (e != null) {
            // An address fee of -1 means no delivery there, so time and fee show dashes; otherwise
            // the establishment's delivery time text, or an undefined text when it is null or
            // empty, is shown.
            if (e.getTaxaEntrega() != -1d) {
                String tempoEntraga = estabelecimento.getTempoEntregaTexto() != null && !estabelecimento.getTempoEntregaTexto().isEmpty() ? estabelecimento.getTempoEntregaTexto() : getString(R.string.indefinido);
                lblPrevisaoValor.setText(tempoEntraga);
                numero = e.getNumero();

                //---------------------------------------------------------------------------------------------------------//
                if (pedidoMesa) {
                    // Table orders hide the delivery time and show the table code in place of the
                    // house number.
                    lblPrevisaoValor.setText("----");
                    numero = " - " + codigoMesa;
                }
                //---------------------------------------------------------------------------------------------------------//

                lblLogradouroNumero.setText(String.format("%s%s %s", e.getLogradouro(), Util.isNullOrEmpty(numero) ? "" : ",", Util.isNullOrEmpty(numero) ? "" : numero));
                // The fee shown comes from the order and is computed by calcularValorTotal, so
                // free delivery shows 0 even when the address has a fee.
                txtFreteValor.setText(Util.getDinheiroFormatado(getString(R.string.dinheiro_comum), pedido.getTaxaEntrega()));
            } else {
                lblPrevisaoValor.setText("----");
                txtFreteValor.setText("----");
            }
        } else {
            lblPrevisaoValor.setText("----");
            txtFreteValor.setText("----");
        }


        FormaPagamento formaPagamento = pedido.getFormaPagamento();
        if (formaPagamento != null) {
            btnAlterarFormaPagamento.setText(getString(R.string.alterar));
            boolean tipoCartao = pedido.getCartaoCreditoCliente() != null;

            // With a zero total the payment area shows free, the change button is disabled and the
            // order receives a cash method with id 1, which replaces whatever method had been
            // chosen.
            if (pedido.getValorTotal() != null && pedido.getValorTotal() == 0d) {
                lblFormaPagamento.setText(getString(R.string.forma_pagamento));
                txtFormaPagamento.setText(getString(R.string.gratis));
                btnAlterarFormaPagamento.setText("----");
                btnAlterarFormaPagamento.setEnabled(false);

                FormaPagamento formaPagamento1 = new FormaPagamento();
                formaPagamento1.setId(1L);
                formaPagamento1.setDescricao(getString(R.string.dinheiro));
                pedido.setFormaPagamento(formaPagamento1);

            } else {
                //EXIBIR COMO PAGAR
                if (tipoCartao) {
                    // For a card payment the method name goes into the label and the card number
                    // into the detail text.
                    lblFormaPagamento.setText(formaPagamento.getDescricao());
                    txtFormaPagamento.setText(pedido.getCartaoCreditoCliente().getNumeroCartao());
                    btnAlterarFormaPagamento.setEnabled(true);
                } else {
                    lblFormaPagamento.setText(getString(R.string.forma_pagamento));

                    // The change line appears only for a positive amount different from the total;
                    // example: total 42.5 and change 50 add a second line with the change amount,
                    // while change equal to the total, set by the no-change button, adds nothing.
                    boolean trocoValido = pedido.getTroco() != null && pedido.getTroco() > 0d && !pedido.getTroco().equals(pedido.getValorTotal());

                    String troco = trocoValido ? String.format("\n%s %s", getString(R.string.troco_para), Util.getDinheiroFormatado(getString(R.string.dinheiro_comum), pedido.getTroco())) : "";

                    txtFormaPagamento.setText(String.format("%s %s", formaPagamento.getDescricao(), troco));
                    btnAlterarFormaPagamento.setEnabled(true);
                }
            }

            // An empty or missing image URL is passed to Glide as null, with no placeholder and a
            // 65 by 65 pixel size.
            String urlImagemCartao = formaPagamento.getUrlImagem() != null && !formaPagamento.getUrlImagem().isEmpty() ? formaPagamento.getUrlImagem() : null;
            GlideApp.with(getActivity().getApplicationContext()).load(urlImagemCartao).placeholder(null).override(65, 65).into(imageBandeiraCartao);

        } else if (pedido.getValorTotal() != null && pedido.getValorTotal() == 0d) {
            lblFormaPagamento.setText(getString(R.string.forma_pagamento));
            txtFormaPagamento.setText(getString(R.string.gratis));
            btnAlterarFormaPagamento.setText("----");
            btnAlterarFormaPagamento.setEnabled(false);

            FormaPagamento formaPagamento1 = new FormaPagamento();
            formaPagamento1.setId(1L);
            formaPagamento1.setDescricao(getString(R.string.dinheiro));
            pedido.setFormaPagamento(formaPagamento1);

        } else {
            // No method and a positive total: the area invites the user to add a payment method.
            lblFormaPagamento.setText(getString(R.string.forma_pagamento));
            txtFormaPagamento.setText(getString(R.string.texto_forma_pagamento)); //Inserir forma de pagamento
            btnAlterarFormaPagamento.setText(getString(R.string.inserir));
            btnAlterarFormaPagamento.setEnabled(true);
        }

        // The note caption reflects whether a non-empty note exists; the dialog itself stays the
        // same in both cases.
        if (pedido.getObservacao() != null && !pedido.getObservacao().isEmpty()) {
            lblInserirObservacao.setText(getString(R.string.observacao_adicionada));
            btnObservacao.setText(getString(R.string.alterar));

        } else {
            lblInserirObservacao.setText(getString(R.string.inserir_observacao));
            btnObservacao.setText(getString(R.string.adicionar));
        }

        if (e != null) {
            btnTrocarEndereco.setText(getString(R.string.trocar));
        } else {
            btnTrocarEndereco.setText(getString(R.string.alterar));
        }

        // The three checks leave the coupon button on change when there is a coupon or a positive
        // menu discount, and on insert when neither exists.
        if (pedido.getDesconto() != null) {
            btnAdicionarCupom.setText(getString(R.string.alterar));
        }

        if (pedido.getDesconto() == null && pedido.getValorDesconto() != null && pedido.getValorDesconto() > 0d) {
            btnAdicionarCupom.setText(getString(R.string.alterar));
        }

        if (pedido.getDesconto() == null && (pedido.getValorDesconto() == null || pedido.getValorDesconto() == 0d)) {
            btnAdicionarCupom.setText(getString(R.string.inserir));
        }
    }

    /**
     * Calcular o Subtotal através da lista de itens.
     */
    public void calcularSubtotal(List<ItemPedido> produtos) {
        // Sums each item's historical value; promotional items are also added to a second total so
        // discounts can leave them out. Example: a promotional item of 20 and a regular one of 30
        // give subtotal 50, promotional 20 and a discount base of 30.
        double subTotal = 0d, valorItemPromocional = 0d;

        // A null historical value is skipped in both the subtotal and the promotional total.
        for (ItemPedido item : produtos) {
            if (item.getValorProdutoHistorico() != null)
                subTotal += item.getValorProdutoHistorico();
            if (item.getProduto().isPromocional() && item.getValorProdutoHistorico() != null)
                valorItemPromocional += item.getValorProdutoHistorico();
        }

        produtoValues.setValorProdutos(subTotal);
        produtoValues.setValorItensPromocionais(valorItemPromocional);
    }

    public double valorDescontoCupom(Pedido pedido) {
        // The percentage coupon applies to the non-promotional amount only, while a positive fixed
        // value wins over any percentage; example: base 30 and a 10 percent coupon give 3. The
        // caller has already checked that the order has a coupon.
        double valorDesconto, valor = produtoValues.getValorProdutos() - produtoValues.getValorItensPromocionais();
        CupomDesconto cupomDesconto = pedido.getDesconto();

        if (cupomDesconto.getValorDesconto() != null && cupomDesconto.getValorDesconto() > 0) {
            valorDesconto = cupomDesconto.getValorDesconto();
        } else if (cupomDesconto.getValorDescontoPercentual() != null && cupomDesconto.getValorDescontoPercentual() > 0) {
            double percentual = cupomDesconto.getValorDescontoPercentual();
            valorDesconto = (valor * percentual) / 100d;
        } else {
            valorDesconto = 0d;
        }

        return valorDesconto;
    }

    /**
     * Busca valor desconto monetario do estabelecimento.
     */
    private Double getValorDescontoMonetario() {
        //DESCONTO MONETÁRIO
        if (produtoValues.getDescontoMonetario() != null && produtoValues.getDescontoMonetario() > 0) {
            return produtoValues.getDescontoMonetario();
        } else {
            // Returning null rather than 0 lets selecionarTipoCupom leave the fixed-discount
            // option out and the default branch of valorDesconto skip to the percentage.
            return null;
        }
    }

    /**
     * Busca valor desconto percentual do estabeleciomento ao total de produtos.
     */
    private Double getValorDescontoPercentual() {
        // Returns the money value, not the percent: non-promotional total times percent over 100,
        // so a base of 30 at 10 percent gives 3.0; a null or non-positive percent gives null.
        double valor = produtoValues.getValorProdutos() - produtoValues.getValorItensPromocionais();
        //DESCONTO PERCENTUAL
        if (produtoValues.getDescontoPercentual() != null && produtoValues.getDescontoPercentual() > 0) {
            return (valor * produtoValues.getDescontoPercentual()) / 100;
        } else {
            return null;
        }
    }

    public double valorDesconto(Pedido pedido) {
        double desconto = 0d;
        // A coupon on the order takes precedence; without one, the type stored on the order
        // chooses the menu discount, and each branch also rewrites the coupon subtitle to describe
        // that discount.
        if (pedido.getDesconto() != null) {
            desconto = valorDescontoCupom(pedido);

        } else {
            Double valorDescontoMonetario = getValorDescontoMonetario();
            Double valorDescontoPercentual = getValorDescontoPercentual();

            switch (this.pedido.obterTipoDescontoSelecionado()) {
                case 0:
                    // Code 0 restores the default coupon subtitle and gives no discount.
                    lblSubtituloCupomDesconto.setText(getString(R.string.subtitulo_cupom));
                    this.pedido.setDesconto(null);
                    desconto = 0d;
                    break;
                case 1:
                    desconto = valorDescontoMonetario != null ? valorDescontoMonetario : 0d;
                    // The amount is formatted with two decimals using the default locale's
                    // separator, then placed into the money format string; example: 5 becomes
                    // "5,00" under a pt-BR locale.
                    String valorDescontoMonetarioFormatado = new DecimalFormat("0.00").format(desconto);
                    String valor = String.format(getString(R.string.dinheiro_comum), valorDescontoMonetarioFormatado);
                    lblSubtituloCupomDesconto.setText(String.format("%s %s", valor, getString(R.string.de_desconto)));
                    this.pedido.setDesconto(null);
                    break;
                case 2:
                    desconto = valorDescontoPercentual != null ? valorDescontoPercentual : 0d;
                    lblSubtituloCupomDesconto.setText(String.format(Locale.getDefault(), "%.0f%s %s", produtoValues.getDescontoPercentual(), getString(R.string.porcento_simbolo), getString(R.string.de_desconto)));
                    this.pedido.setDesconto(null);
                    break;

                // The default branch, used for code 4 and any other value, prefers the fixed
                // discount, then the percentage; with neither, the discount stays 0 and the
                // subtitle is left as it was.
                default:
                    if (valorDescontoMonetario != null) {
                        desconto = valorDescontoMonetario;
                        String monetario = new DecimalFormat("0.00").format(desconto);
                        String valorDescontoMonetario1 = String.format(getString(R.string.dinheiro_comum), monetario);
                        lblSubtituloCupomDesconto.setText(String.format("%s %s", valorDescontoMonetario1, getString(R.string.de_desconto)));
                        this.pedido.setDesconto(null);

                    } else if (valorDescontoPercentual != null) {
                        desconto = valorDescontoPercentual;
                        lblSubtituloCupomDesconto.setText(String.format(Locale.getDefault(), "%.0f%s %s", produtoValues.getDescontoPercentual(), getString(R.string.porcento_simbolo), getString(R.string.de_desconto)));
                        this.pedido.setDesconto(null);
                    }
            }
        }

        return desconto;
    }

    /**
     * CALCULAR DESCONTO FORMA PAGAMENTO DO PEDIDO
     */
    public double valorDescontoFormaPagamento(Pedido pedido) {
        // Payment-method discount as a percent of the non-promotional amount; example: base 30 and
        // a 5 percent method discount give 1.5, and no method or a non-positive discount gives 0.
        double desconto = 0d;

        FormaPagamento formaPagamento = pedido.getFormaPagamento();
        if (formaPagamento != null && formaPagamento.getDesconto() != null && formaPagamento.getDesconto() > 0d) {
            double valor = produtoValues.getValorProdutos() - produtoValues.getValorItensPromocionais();
            desconto = (valor * formaPagamento.getDesconto()) / 100;
        }

        return desconto;
    }

    /**
     * BUSCAR O VALOR DA ENTREGA.
     */
    public double getValorEntrega(Pedido pedido) {
        // No address gives 0; a positive free-delivery minimum reached by the subtotal gives 0;
        // otherwise the address fee applies. Example: minimum 60 with subtotal 65 gives 0, and
        // subtotal 50 gives the fee. calcularValorTotal keeps only addresses whose fee is non-null
        // and not -1, so the unboxing below meets a real fee.
        double minimoEntregaGratis = 0d, valorEntrega = 0d;

        Endereco e = pedido.getEnd();
        if (e != null) {
            if (pedido.getEnd().getMinimoEntregaGratis() != null) {
                minimoEntregaGratis = pedido.getEnd().getMinimoEntregaGratis();
            }

            if (minimoEntregaGratis > 0d && produtoValues.getValorProdutos() >= minimoEntregaGratis) {
                valorEntrega = 0d;
            } else {
                valorEntrega = pedido.getEnd().getTaxaEntrega();
            }
        }

        return valorEntrega;
    }

    /**
     * CALCULAR O VALOR TOTAL DO PEDIDO NA CESTA
     */
    public void calcularValorTotal(Pedido pedido) {
        // The main address from the singleton, or the pickup address when the app allows only
        // pickup, replaces the order's address whenever it is non-null; pickup-only mode also
        // hides the change button and stops the address line from reacting to taps.
        Endereco e = ApplicationContext.getInstance().getEnderecoPrincipal();
        boolean isApenasRetiradaNaLoja = ApplicationContext.getInstance().getAplicativoDados().isApenasRetiradaNaLoja();

        if (isApenasRetiradaNaLoja) {
            lblLogradouroNumero.setOnClickListener(null);
            btnTrocarEndereco.setVisibility(View.GONE);
            e = Util.getEnderecoEntregaLocal();
        } else {
            btnTrocarEndereco.setVisibility(View.VISIBLE);
        }

        if (e != null) {
            pedido.setEnd(e);
        }

        if (pedido.getEnd() != null) {
            // The address is resolved against the menu; a result that is null, has a null fee or
            // has the -1 fee removes the address from the order, and isDadosValidos then asks for
            // one.
            Endereco endereco = Util.entregaEnderecoSelecionado(pedido.getEnd(), cardapio);
            if (endereco != null && endereco.getTaxaEntrega() != null && endereco.getTaxaEntrega() != -1d) {
                pedido.setEnd(endereco);
            } else {
                pedido.setEnd(null);
            }
        }

        // The subtotal is computed first because the discount and delivery methods below read it
        // from produtoValues.
        calcularSubtotal(pedido.getItens());
        double valor = produtoValues.getValorProdutos();

        double desconto = valorDesconto(pedido);
        double descontoFp = valorDescontoFormaPagamento(pedido);
        double entrega = getValorEntrega(pedido);

        double descontoTotal = desconto + descontoFp;
        Double descontoMaximo = null;

        // Two caps: a combined discount above the menu's maximum discount is limited to it, and a
        // subtotal above the menu's maximum order value for discount sets that value as the cap
        // instead. Example: maximum discount 10 and combined discount 15 give 10; a limit of 100
        // with subtotal 120 sets the cap to 100, leaving a discount of 15 unchanged.
        if (cardapio.getMaximoDesconto() > 0d && (descontoTotal > cardapio.getMaximoDesconto())) {
            descontoMaximo = cardapio.getMaximoDesconto();
        }

        if (cardapio.getMaximoPedidoComDesconto() != null
                && cardapio.getMaximoPedidoComDesconto() > 0d && (valor > cardapio.getMaximoPedidoComDesconto())) {
            descontoMaximo = cardapio.getMaximoPedidoComDesconto();
        }

        // A free-delivery coupon zeroes the fee after getValorEntrega has computed it.
        if (this.pedido.getDesconto() != null && this.pedido.getDesconto().isFreteGratis()) {
            entrega = 0;
        }

        if (descontoMaximo != null && descontoTotal > descontoMaximo) {
            descontoTotal = descontoMaximo;
        }

        //VALOR TOTAL CESTA
        this.valorTotal = valor + entrega - descontoTotal;

        // The order stores the coupon or menu discount and the payment discount uncapped, while
        // the cap only changes the total and the displayed discount; the total is clamped at 0.
        // Example: subtotal 50, delivery 5 and discounts 8 and 2 give 45; subtotal 10 with
        // discount 15 gives -5, stored as 0, which triggers the free display.
        this.pedido.setValorDesconto(desconto);
        this.pedido.setDescontoFormaPagamento(descontoFp);
        this.pedido.setTaxaEntrega(entrega);
        this.pedido.setValorTotal(this.valorTotal < 0d ? 0d : this.valorTotal);
        exibirValoresTela(descontoTotal);
        //ATUALIZAR PEDIDO NA ACTIVITY
        onCardapioInterface.setPedido(this.pedido);
    }

    public void limparTodosDadosPedido() {
        // Clearing is delegated to the activity, which owns the shared order data.
        onCardapioInterface.limparTodosDadosPedido();
    }

    /**
     * Exibe os itens selecionados; sem itens, volta para o cardápio.
     */
    public void exibirItens(List<ItemPedido> produtosSelecionados) {
        // Rebuilds the list from scratch: one row per item with quantity, name, edit and delete
        // buttons, one row per chosen option, then an add-items button; a null argument takes the
        // list from the activity, and an empty or missing list sends the user back to the menu.
        linearListaPedidos.removeAllViews();

        if (produtosSelecionados != null) {
            this.produtosSelecionados = produtosSelecionados;
        } else {
            this.produtosSelecionados = onCardapioInterface.getProdutosSelecionados();
        }
        if (this.produtosSelecionados != null && this.produtosSelecionados.size() != 0) {

            for (ItemPedido item : this.produtosSelecionados) {

                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                View view = getActivity().getLayoutInflater().inflate(R.layout.holder_produtos_escolhidos, linearLayout, false);
                TextView nomeAdicionalTxt = view.findViewById(R.id.lblNomeAdicional);
                nomeAdicionalTxt.setText(String.format(Locale.getDefault(), "%d x %s", item.getQuantidade(), item.getProduto().getNome()));
                nomeAdicionalTxt.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

                ImageButton imgBtnEditar = view.findViewById(R.id.imgBtnEditar);
                ImageButton imgBtnExcluir = view.findViewById(R.id.imgBtnExcluir);

                imgBtnEditar.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
                imgBtnExcluir.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

                // EDIÇÃO ITEM PEDIDO
                imgBtnEditar.setOnClickListener(v -> {

                    // Items with a non-empty map of chosen options are edited in OpcoesFragment;
                    // others open ConfirmarProdutoFragment.
                    if (item.obterMapaItensEscolhidos() != null && item.obterMapaItensEscolhidos().length > 0) {
                        OpcoesFragment opcoesFragment = OpcoesFragment.newInstace(estabelecimento, item, item.obterMapaItensEscolhidos(), true);
                        onActivityInterface.getFragment(opcoesFragment, false);
                    } else {
                        ConfirmarProdutoFragment confirmarProdutoFragment = ConfirmarProdutoFragment.newInstance(estabelecimento, item, null, true);
                        onActivityInterface.getFragment(confirmarProdutoFragment, false);
                    }
                });

                // REMOVER ITEM LISTA
                imgBtnExcluir.setOnClickListener(v -> {
                    // Removes the item from the activity's list, recalculates, then redraws; when
                    // that was the last item, the redraw finds an empty list and opens the menu.
                    onCardapioInterface.getProdutosSelecionados().remove(item);
                    calcularValorTotal(pedido);
                    exibirItens(null);
                });

                linearListaPedidos.addView(view);

                if (item.getItensOpcaoProduto() != null && !item.getItensOpcaoProduto().isEmpty()) {
                    for (ItemOpcaoProduto io : item.getItensOpcaoProduto()) {
                        LinearLayout l = new LinearLayout(getActivity());
                        l.setOrientation(LinearLayout.VERTICAL);
                        View view1 = getActivity().getLayoutInflater().inflate(R.layout.holder_produtos_escolhidos_opcoes, l, false);
                        TextView opcao = view1.findViewById(R.id.lblOpcao);
                        opcao.setText(String.format(Locale.getDefault(), "%d x %s", io.getQuantidade(), io.getOpcaoProduto().getNome()));
                        opcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
                        linearListaPedidos.addView(view1);
                    }
                }
            }
            // Botão "adicionar itens" ao final da lista
            View suporteView = getActivity().getLayoutInflater().inflate(R.layout.suporte_botao, null, false);
            Button btnSuporte = suporteView.findViewById(R.id.btnSuporte);
            btnSuporte.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
            btnSuporte.setText(getString(R.string.adicionar_itens));
            btnSuporte.setOnClickListener(v -> {
                CardapioNovoFragment cardapioFragment = CardapioNovoFragment.newInstance(estabelecimento, true);
                onActivityInterface.getFragment(cardapioFragment, false);
            });
            linearListaPedidos.addView(suporteView);
        } else {
            // An empty basket has nothing to show, so the menu opens in its place.
            CardapioNovoFragment cardapioFragment = CardapioNovoFragment.newInstance(estabelecimento, true);
            onActivityInterface.getFragment(cardapioFragment, false);
        }
    }

    /**
     * Volta para Cardapio
     */
    public void backClicked() {
        // Back navigation returns to the menu for the same establishment.
        CardapioNovoFragment cardapioFragment = CardapioNovoFragment.newInstance(estabelecimento, true);
        onActivityInterface.getFragment(cardapioFragment, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        //---------------------------------------------------------------------------------------------------------//
        if (pedidoMesa) {
            // Runs after onCreateView has set the table fields: table orders hide the payment and
            // coupon cards unless payment choice is allowed, and other orders show both.
            if (permiteEscolherFormaPagamento) {
                cardPagamento.setVisibility(View.VISIBLE);
                cardCupom.setVisibility(View.VISIBLE);
            } else {
                cardPagamento.setVisibility(View.GONE);
                cardCupom.setVisibility(View.GONE);
            }
        } else {
            cardPagamento.setVisibility(View.VISIBLE);
            cardCupom.setVisibility(View.VISIBLE);
        }
        //---------------------------------------------------------------------------------------------------------//
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The same host context is cast to both interfaces; a failure is printed and recorded
            // in Crashlytics, and then fragment navigation and order sharing have no target.
            onCardapioInterface = (OnCardapioInterface) context;
            onActivityInterface = (OnActivityInterface) context;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCadastrarPedidoSuccess(Pedido pedidoSucesso) {

        // Success needs an order with an id; it dismisses the loading overlay, sets status 0 and
        // opens the status screen, while a null order or missing id is turned into a warning with
        // a generic could-not-register message.
        if (pedidoSucesso != null && pedidoSucesso.getId() != null) {
            loading.dismiss();
            pedidoSucesso.setStatus(0);
            SituacaoPedidoFragment situacaoPedidoFragment = SituacaoPedidoFragment.newInstanceAtualizarStatus(true, pedidoSucesso);
            onActivityInterface.getFragment(situacaoPedidoFragment, false, false);

        } else {
            Pedido erro = new Pedido();
            erro.setMensagem(getString(R.string.nao_foi_possivel_cadastrar_pedido));
            onCadastrarPedidoWarning(erro);
        }
    }

    @Override
    public void onCadastrarPedidoFailure() {
        // Generic failure: closes the loading overlay, re-enables the finish button and asks the
        // user to try later.
        loading.dismiss();
        btnFinalizar.setEnabled(true);
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(getString(R.string.erro_tente_mais_tarde));
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void onCadastrarPedidoTimeOut(Pedido pedido) {
        // Timeout: same recovery as a failure, with the could-not-register message.
        loading.dismiss();
        btnFinalizar.setEnabled(true);
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(getString(R.string.nao_foi_possivel_cadastrar_pedido));
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void onCadastrarPedidoWarning(Pedido pedido) {
        // Warning: shows the message carried by the returned order; it also handles the success
        // callback's invalid-order case.
        loading.dismiss();
        btnFinalizar.setEnabled(true);
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(pedido.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity());
    }

    @Override
    public void onVerificarCartaoPedido(Pedido pedido) {
        // The returned order needs card verification: confirming opens the verification screen
        // with the id of that order's card, and the other button only closes the dialog.
        loading.dismiss();
        btnFinalizar.setEnabled(true);
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(pedido.getMensagem());
        dialogSimples.setExibirCancelar(true);
        dialogSimples.setBtConfirmar(getString(R.string.ok));
        dialogSimples.setBtCancelar(getString(R.string.nao));
        dialogSimples.setAcaoConfirmar((d, w) -> {
            ValidacaoCobrancaVerificacaoFragment fragment = ValidacaoCobrancaVerificacaoFragment.getInstanceFromTelaPedido(pedido.getCartaoCreditoCliente().getId());
            onActivityInterface.getFragment(fragment, false, false);
        });
        dialogSimples.show(getActivity());

    }
}
