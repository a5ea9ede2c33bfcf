/*
 * Prices a basket order and pushes the results to a view interface. Setup runs first: onAttach
 * binds the hosting activity, setCardapio and setEstabelecimento supply menu and store, and
 * loadConfiguration and the table setters set table options. setCesta then builds fresh product
 * values, takes or creates the activity's order and calls atualizarValorPedido. That method
 * validates the address, sums the items, combines coupon or menu discounts with the payment-form
 * discount, and applies caps and free delivery. It stores the results on the order, returns it to
 * the activity and refreshes the screen through exibirValoresTela. Click handlers open other
 * fragments through the activity, or open dialogs in the view.
 */
package br.com.pelvoria.exageradofriedchicken.view.cestaPedido;

import android.content.Context;
import android.text.Html;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnCardapioInterface;
import br.com.pelvoria.exageradofriedchicken.model.Cardapio;
import br.com.pelvoria.exageradofriedchicken.model.CoresAplicativo;
import br.com.pelvoria.exageradofriedchicken.model.CupomDesconto;
import br.com.pelvoria.exageradofriedchicken.model.Endereco;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.FormaPagamento;
import br.com.pelvoria.exageradofriedchicken.model.ItemPedido;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.model.ProdutoValues;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Constantes;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.CardapioNovoFragment;
import br.com.pelvoria.exageradofriedchicken.view.OpcoesFragment;
import br.com.pelvoria.exageradofriedchicken.view.confirmarProduto.ConfirmarProdutoFragment;
import br.com.pelvoria.exageradofriedchicken.view.listagemEnderecos.EnderecosFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class CestaPedidoPresenter {

        /**
         * Cast from the hosting context in onAttach and cleared in onDestroy. It supplies the
         * shared order in setCesta and receives it back after each recalculation.
         */
        private OnCardapioInterface onCardapioInterface;
        /**
         * Also cast from the hosting context in onAttach; the navigation handlers below switch
         * screens through its getFragment calls.
         */
        private OnActivityInterface onActivityInterface;
        private Estabelecimento estabelecimento;
        private Pedido pedido;
        /**
         * Used only in the address line, appended after " - ", and only when pedidoMesa is true.
         */
        private String codigoMesa = null;
        /**
         * When true and permiteEscolherFormaPagamento is false, setCesta fixes the payment form.
         * When true, the delivery forecast is also replaced by dashes.
         */
        private boolean pedidoMesa;
        private CestaPedidoViewInterface listenerView;
        private Context context;
        /**
         * Rebuilt by each setCesta call. calcularSubtotal fills its product totals, which the
         * discount and fee methods read afterwards.
         */
        private ProdutoValues produtoValues;
        /**
         * Read in loadConfiguration, so that call must precede setCesta for table orders to get
         * the intended payment handling.
         */
        private boolean permiteEscolherFormaPagamento;
        private Cardapio cardapio;
        /**
         * Last computed total before clamping. It can be negative when discounts exceed subtotal
         * plus fee, while the order itself stores 0 in that case.
         */
        private double valorTotal = 0;

        public CestaPedidoPresenter(Context context, CestaPedidoViewInterface listenerView) {
            this.context = context;
            this.listenerView = listenerView;
        }

        /**
         * Applies the app-wide colour scheme held by ApplicationContext to the view.
         */
        public void setupView() {
            CoresAplicativo coresAplicativo = ApplicationContext.getInstance().getCoresAplicativo();
            listenerView.setCores(coresAplicativo);
        }

        public void loadConfiguration() {
            permiteEscolherFormaPagamento = ApplicationContext.getInstance().getAplicativoDados().isPermiteEscolherPagamentoMesa();
        }

        public void setEstabelecimento(Estabelecimento estabelecimento) {
            this.estabelecimento = estabelecimento;
        }

        public void setCardapio(Cardapio cardapio) {
            this.cardapio = cardapio;
        }

        /**
         * Returns to the menu screen for the same store, passing the same true flag used by the
         * other menu shortcuts below.
         */
        public void backClicked() {
            CardapioNovoFragment cardapioNovoFragment = CardapioNovoFragment.newInstance(estabelecimento, true);
            onActivityInterface.getFragment(cardapioNovoFragment, false);
        }

        /**
         * Entry point for pricing. cardapio and onCardapioInterface must already be set, or the
         * first lines fail on null. The menu's discount values and payment forms are copied into a
         * fresh ProdutoValues on each call.
         */
        public void setCesta(List<ItemPedido> lista) {
            produtoValues = new ProdutoValues();
            produtoValues.setDescontoMonetario(cardapio.getValorDesconto());
            produtoValues.setDescontoPercentual(cardapio.getPercentualDesconto());
            produtoValues.setMinimoEntregaGratis(cardapio.getMinimoEntregaGratis());
            produtoValues.setFormasPagamento(cardapio.getFormasPagamento());


            // Reuses the order held by the activity, so choices already on it, such as coupon,
            // payment form and observation, carry over. A new order is created only when none
            // exists.
            pedido = onCardapioInterface.getPedido();
            if (pedido == null)
                pedido = new Pedido();

            pedido.setEstabelecimento(estabelecimento);
            pedido.setCliente(ApplicationContext.getInstance().getClienteFiel().getCliente());
            pedido.setItens(lista);

            // Table orders that may not choose payment get a fixed payment form with id 41,
            // overriding any earlier choice on the reused order.
            if (pedidoMesa && !permiteEscolherFormaPagamento) {
                FormaPagamento formaPagamento = new FormaPagamento();
                formaPagamento.setId(41L);
                formaPagamento.setDescricao("Pedido da Mesa");
                pedido.setFormaPagamento(formaPagamento);
            }

            listenerView.exibirItensPedidos(null);
            // Recomputes the totals and refreshes the screen for the item list just set.
            atualizarValorPedido();
        }

        /**
         * Items with a non-empty chosen-options map reopen the options screen in edit mode with
         * those choices. Items without options go to the product confirmation screen instead.
         */
        public void editarItemListaClicked(ItemPedido item) {
            if (item.obterMapaItensEscolhidos() != null && item.obterMapaItensEscolhidos().length > 0) {
                OpcoesFragment opcoesFragment = OpcoesFragment.newInstace(estabelecimento,
                        item,
                        item.obterMapaItensEscolhidos(),
                        true);
                onActivityInterface.getFragment(opcoesFragment, false);
            } else {
                ConfirmarProdutoFragment confirmarProdutoFragment = ConfirmarProdutoFragment
                        .newInstance(estabelecimento, item, null, true);
                onActivityInterface.getFragment(confirmarProdutoFragment, false);
            }
        }

        /**
         * Menu information is stored as HTML and is shown as plain text. A null or empty value
         * falls back to the generic discount rules message.
         */
        public void lblDescontoClicked() {
            String texto;
            if (!Util.isNullOrEmpty(cardapio.getInformacao()))
                texto = Html.fromHtml(cardapio.getInformacao()).toString();
            else
                texto = context.getString(R.string.regras_desconto_mensagem);
            listenerView.openInformativoDesconto(texto);
        }

        public void alterarFormaPagamentoClicked() {
        }

        public void inserirObservacaoClicked() {
            listenerView.openInserirObservacao();
        }

        /**
         * The address list is shown first, then marked as being used for an order and asked to
         * load the store's addresses.
         */
        public void trocarEnderecoClicked() {
            EnderecosFragment enderecosFragment = EnderecosFragment.newInstance(estabelecimento, true, true);
            onActivityInterface.getFragment(enderecosFragment, false, false);
            enderecosFragment.setPedindo(true);
            enderecosFragment.obterEnderecos(estabelecimento);
        }

        public void cardapioClicked() {
            CardapioNovoFragment cardapioNovoFragment = CardapioNovoFragment.newInstance(estabelecimento, true);
            onActivityInterface.getFragment(cardapioNovoFragment, false);

        }

        public void adicionarMaisItensClicked() {
            CardapioNovoFragment cardapioNovoFragment = CardapioNovoFragment.newInstance(estabelecimento, true);
            onActivityInterface.getFragment(cardapioNovoFragment, false);
        }

        public void finalizarPedidoClicked() {
        }

        public void setPedidoMesa(boolean pedidoMesa) {
            this.pedidoMesa = pedidoMesa;
        }

        public void setCodigoMesa(String codigo) {
            this.codigoMesa = codigo;
        }

        /**
         * Requires setCesta to have run, since pedido is null until then. Only the observation row
         * is refreshed, not the totals.
         */
        public void setObservacao(String observacao) {
            pedido.setObservacao(observacao);
            updateObservacao();
        }

        /**
         * Drops the references to the hosting activity once the screen is destroyed.
         */
        public void onDestroy() {
            onCardapioInterface = null;
            onActivityInterface = null;
        }

        /**
         * The context must implement both OnCardapioInterface and OnActivityInterface. A failed
         * cast is recorded in Crashlytics and printed, and any field not yet assigned stays null.
         */
        public void onAttach(Context context){
            try {
                onCardapioInterface = (OnCardapioInterface) context;
                onActivityInterface = (OnActivityInterface) context;

            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }
        }

        /**
         * Recomputes the order in a fixed sequence: address, subtotal, discounts, delivery fee,
         * then total. Example: a subtotal of 100 with 20 promotional and a 10 percent menu
         * discount gives 8, and a 5 percent payment discount gives 4, for a combined 12. With
         * maximoDesconto 10 this is capped to 10, and with a fee of 7 the total is 100 + 7 - 10 =
         * 97.
         */
        private void atualizarValorPedido() {
            //ENDEREÇO PRINCIPAL
            Endereco enderecoPrincipal = ApplicationContext.getInstance().getEnderecoPrincipal();
            // A stored main address overrides whatever address the reused order had.
            if (enderecoPrincipal!=null){
                pedido.setEnd(enderecoPrincipal);
            }
            //VERIFICA TAXA DE ENTREGA
            if (pedido.getEnd() != null) {
                // The address is checked against the menu's delivery addresses. Unknown ones, ones
                // without a fee and ones with fee -1 are dropped, so the order ends up with no
                // address and no fee.
                Endereco endereco = entregaEnderecoSelecionado(pedido.getEnd());
                if (endereco == null || endereco.getTaxaEntrega() == null || endereco.getTaxaEntrega() == -1) {
                    pedido.setEnd(null);
                } else {
                    pedido.setEnd(endereco);
                }
            }
            // Must run first: it fills the product totals in produtoValues that the discount and
            // fee methods below read.
            calcularSubtotal(pedido.getItens());
            double valorSubtotal = produtoValues.getValorProdutos();
            // Uses the coupon discount when the order has a coupon, otherwise the menu's monetary
            // or percentage discount. This call also updates the coupon subtitle on screen.
            double valorDesconto = valorDesconto(pedido);
            double descontoFormaPagamento = valorDescontoFormaPagamento(pedido);
            double frete = getValorEntrega(pedido);

            double totalDesconto = descontoFormaPagamento + valorDesconto;
            // A maximum of zero or less means no cap is applied.
            if (cardapio.getMaximoDesconto() > 0 && totalDesconto > cardapio.getMaximoDesconto()) {
                totalDesconto = cardapio.getMaximoDesconto();
            }

            //VALOR DE TOTAL
            if (pedido.getDesconto() != null && pedido.getDesconto().isFreteGratis()) {
                frete = 0;
            }

            // When maximoPedidoComDesconto is positive and the subtotal exceeds it, maximoDesconto
            // is subtracted instead of the computed discount. For example, limit 80, subtotal 100
            // and maximoDesconto 10 subtract 10.
            valorTotal = valorSubtotal + frete - ((cardapio.getMaximoPedidoComDesconto() != null) && (cardapio.getMaximoPedidoComDesconto() > 0) && valorSubtotal > cardapio.getMaximoPedidoComDesconto() ?
                    cardapio.getMaximoDesconto() : totalDesconto);
            // Only the coupon or menu discount is stored as the order's discount; the payment-form
            // part is not included.
            pedido.setValorDesconto(valorDesconto);
            pedido.setTaxaEntrega(frete);
            // A negative total is stored as 0 on the order, which then triggers the free-order
            // handling in exibirValoresTela.
            pedido.setValorTotal((valorTotal < 0) ? 0 : valorTotal);
            // Hands the updated order back to the activity before the screen is refreshed.
            onCardapioInterface.setPedido(pedido);
            // The screen shows the capped combined discount, not only the stored coupon or menu
            // part.
            exibirValoresTela(totalDesconto);
        }

        /**
         * The parameter and the field refer to the same order at its call site in
         * atualizarValorPedido; the switch reads and updates the field.
         */
        private double valorDesconto(Pedido pedido) {
            if (pedido.getDesconto() != null) {
                return valorDescontoCupom(pedido);
            }
            else {
                Double valorDescontoMonetario = getValorDescontoMonetario();
                Double valorDescontoPercentual = getValorDescontoPercentual();
                // Type 0 gives no discount, 1 the monetary one and 2 the percentage one. Any other
                // value picks monetary first, then percentage, then none.
                int tipoDesconto = this.pedido.obterTipoDescontoSelecionado();
                switch (tipoDesconto) {
                    case 0:
                        // Resets the subtitle to the default coupon text; the method then returns
                        // 0 at its end.
                        listenerView.setLabelSubtituloCupomDescontoText(context.getString(R.string.subtitulo_cupom));
                        this.pedido.setDesconto(null);
                        break;

                    case 1:
                        // The monetary amount is formatted with two decimal places into the money
                        // template. A missing amount shows as zero and returns 0.
                        String s = String.format(context.getString(R.string.dinheiro_comum), new DecimalFormat("0.00").format(valorDescontoMonetario != null ? valorDescontoMonetario : 0));
                        listenerView.setLabelSubtituloCupomDescontoText(String.format("%s %s", s, context.getString(R.string.de_desconto)));
                        this.pedido.setDesconto(null);
                        return valorDescontoMonetario != null ? valorDescontoMonetario : 0;

                    case 2:
                        // The label shows the configured rate rounded to a whole number, so 12.5
                        // shows as 13. The returned amount is that rate applied to the
                        // non-promotional subtotal.
                        listenerView.setLabelSubtituloCupomDescontoText(String.format(Locale.getDefault(),
                                "%.0f%s %s",
                                produtoValues.getDescontoPercentual(),
                                context.getString(R.string.porcento_simbolo),
                                context.getString(R.string.de_desconto)));
                        this.pedido.setDesconto(null);
                        return valorDescontoPercentual != null ? valorDescontoPercentual : 0;

                    default:
                        // With no explicit type, the monetary discount wins when both kinds are
                        // configured.
                        if (valorDescontoMonetario != null) {
                            s = String.format(context.getString(R.string.dinheiro_comum), new DecimalFormat("0.00").format(valorDescontoMonetario));
                            listenerView.setLabelSubtituloCupomDescontoText(String.format("%s %s", s, context.getString(R.string.de_desconto)));
                            this.pedido.setDesconto(null);
                            return valorDescontoMonetario;
                        } else if (valorDescontoPercentual != null) {
                            listenerView.setLabelSubtituloCupomDescontoText(String.format(Locale.getDefault(),
                                    "%.0f%s %s",
                                    produtoValues.getDescontoPercentual(),
                                    context.getString(R.string.porcento_simbolo),
                                    context.getString(R.string.de_desconto)));
                            this.pedido.setDesconto(null);
                            return valorDescontoPercentual;
                        }
                }
                // Reached for type 0, and when the default case finds neither discount configured.
                return 0;
            }
        }


    /**
     * Writes the computed values to the view. Discount rows appear only when the discount is
     * nonzero, and a coupon code replaces the discount subtitle in caps.
     */
    private void exibirValoresTela(double valorDesconto) {
        listenerView.setSubtotalValorText(Util.getDinheiroFormatado(context.getString(R.string.dinheiro_comum), produtoValues.getValorProdutos()));
        listenerView.setValorTotalValorText(Util.getDinheiroFormatado(context.getString(R.string.dinheiro_comum), pedido.getValorTotal()));
        listenerView.setDescontoValorText(Util.getDinheiroFormatado(context.getString(R.string.dinheiro_comum), valorDesconto));

        if (valorDesconto == 0) {
                listenerView.setLabelDescontoGone();
                listenerView.setDescontoGone();
        } else {
            listenerView.setLabelDescontoVisible();
            listenerView.setDescontoVisible();
        }

        if (pedido.getDesconto() != null) {
            listenerView.setLabelSubtituloCupomDescontoText( pedido.getDesconto().getCodigoCupom() );
            listenerView.setSubtituloCupomDescontoCaps();
        }

        //Frete e Endereco
        if (pedido.getEnd() != null) {
            // A fee of -1 shows dashes for both forecast and fee.
            if (pedido.getEnd().getTaxaEntrega() == -1) {
                listenerView.setLabelPrevisaoValorText("----");
                listenerView.setFreteValorText("----");
            } else {
                // A missing or empty delivery time text shows the undefined string instead.
                String str = estabelecimento.getTempoEntregaTexto() != null && !estabelecimento.getTempoEntregaTexto().isEmpty()
                        ? estabelecimento.getTempoEntregaTexto() : context.getString(R.string.indefinido);
                listenerView.setLabelPrevisaoValorText(str);

                //Formata número
                String numero = pedido.getEnd().getNumero();
                // For table orders the forecast is replaced by dashes, and the table code takes
                // the place of the street number.
                if (pedidoMesa) {
                    listenerView.setLabelPrevisaoValorText("----");
                    numero = " - " + codigoMesa;
                }
                // Joins street and number as "street, number": "Rua A" and "10" give "Rua A, 10",
                // and table code "5" gives "Rua A,  - 5". An empty number drops the comma.
                listenerView.setLabelLogradouroNumeroText(String.format("%s%s %s",
                        pedido.getEnd().getLogradouro() + "",
                        (Util.isNullOrEmpty(numero)) ? "" : ",",
                        (Util.isNullOrEmpty(numero)) ? "" : numero));

                listenerView.setFreteValorText(Util.getDinheiroFormatado(context.getString(R.string.dinheiro_comum),
                        pedido.getTaxaEntrega()));
            }
        }
        else {
            listenerView.setLabelPrevisaoValorText("----");
            listenerView.setFreteValorText("----");
        }

        //Forma pagamento
        if (pedido.getFormaPagamento() != null) {
            listenerView.setButtonAlterarFormaPagamentoText( context.getString(R.string.alterar) );
            FormaPagamento formaPagamento = pedido.getFormaPagamento();
            boolean isPagamentoSelecionado = pedido.getCartaoCreditoCliente() != null;

            // A zero total shows the order as free, disables the payment button and replaces the
            // payment form with one of id 1, described by the cash string.
            if (pedido.getValorTotal() != null && pedido.getValorTotal() == 0) {
                listenerView.setLabelFormaPagamentoText(context.getString(R.string.forma_pagamento));
                listenerView.setFormaPagamentoText(context.getString(R.string.gratis));
                listenerView.setButtonAlterarFormaPagamentoText("----");
                listenerView.buttonFormaPagamentoDisable();
                FormaPagamento formaPagamentoGratis = new FormaPagamento();
                formaPagamentoGratis.setId(1L);
                formaPagamentoGratis.setDescricao(context.getString(R.string.dinheiro));
                pedido.setFormaPagamento(formaPagamentoGratis);
            }
            else {
                // A saved credit card shows the payment description as the label and the card
                // number as the text.
                if (isPagamentoSelecionado) {
                    listenerView.setLabelFormaPagamentoText(formaPagamento.getDescricao());
                    listenerView.setFormaPagamentoText(pedido.getCartaoCreditoCliente().getNumeroCartao());
                    listenerView.buttonFormaPagamentoEnable();
                } else {
                    listenerView.setLabelFormaPagamentoText(context.getString(R.string.forma_pagamento));
                        // Change is shown only when it is positive and differs from the total. For
                        // example, total 45 and change 50 add a second line with 50 formatted as
                        // money.
                        boolean isTroco = (pedido.getTroco() != null) && pedido.getTroco() > 0 && !pedido.getTroco().equals(pedido.getValorTotal());
                    String trocoTexto = (isTroco) ? String.format("\n%s %s",
                                                    context.getString(R.string.troco_para),
                                                    Util.getDinheiroFormatado(context.getString(R.string.dinheiro_comum), pedido.getTroco())
                            ) : "";
                    listenerView.setFormaPagamentoText(String.format("%s %s", formaPagamento.getDescricao(), trocoTexto));
                    listenerView.buttonFormaPagamentoEnable();
                }
            }
            // A missing or empty image URL is passed to the view as null.
            String urlImagem = (formaPagamento.getUrlImagem() != null && !formaPagamento.getUrlImagem().isEmpty()) ? formaPagamento.getUrlImagem(): null;
            listenerView.setImageBandeiraCartao(urlImagem);
        }

        else {
                // Without a payment form, a zero total still sets the free cash form; otherwise
                // the view prompts the user to insert one.
                if (pedido.getValorTotal() != null && pedido.getValorTotal() == 0) {
                    listenerView.setLabelFormaPagamentoText(context.getString(R.string.forma_pagamento));
                    listenerView.setFormaPagamentoText(context.getString(R.string.gratis));
                    listenerView.setButtonAlterarFormaPagamentoText("----");
                    listenerView.buttonFormaPagamentoDisable();
                    FormaPagamento formaPagamento = new FormaPagamento();
                    formaPagamento.setId(1L);
                    formaPagamento.setDescricao(context.getString(R.string.dinheiro));
                    pedido.setFormaPagamento(formaPagamento);
                } else {
                    listenerView.setLabelFormaPagamentoText( context.getString(R.string.forma_pagamento) );
                    listenerView.setFormaPagamentoText( context.getString(R.string.texto_forma_pagamento) );
                    listenerView.setButtonAlterarFormaPagamentoText( context.getString(R.string.inserir) );
                    listenerView.buttonFormaPagamentoEnable();
                }
        }

        //Observacao
        updateObservacao();

        // The button text depends on whether an address survived validation in
        // atualizarValorPedido.
        if (pedido.getEnd() != null) {
            listenerView.setButtonTrocarEnderecoText( context.getString(R.string.trocar) );
        }
        else {
            listenerView.setButtonTrocarEnderecoText( context.getString(R.string.alterar) );
        }

        //cupom
        if (pedido.getDesconto() != null) {
            listenerView.setButtonAdicionarCupom( context.getString(R.string.alterar) );
        }
        if (pedido.getDesconto() == null && pedido.getValorDesconto() != null && pedido.getValorDesconto() > 0) {
            listenerView.setButtonAdicionarCupom( context.getString(R.string.alterar) );
        }
        if (pedido.getDesconto() == null
                && (pedido.getValorDesconto() == null || pedido.getValorDesconto() == 0)) {
            listenerView.setButtonAdicionarCupom( context.getString(R.string.adicionar) );
        }
    }

    /**
     * Items without a historic value add nothing to the subtotal. A promotional item with a null
     * value adds nothing to the promotional sum. The promotional sum is kept apart so percentage
     * discounts skip it.
     */
    private void calcularSubtotal(List<ItemPedido> itens) {
        double valorTotal = 0.0;
        double itensPromocionais = 0.0;
        for (ItemPedido itemPedido : itens) {
            if (itemPedido.getValorProdutoHistorico() != null) {
                valorTotal += itemPedido.getValorProdutoHistorico();
            }

            // getProduto() must not be null for any item.
            if (itemPedido.getProduto().isPromocional() && itemPedido.getValorProdutoHistorico() != null) {
                itensPromocionais += itemPedido.getValorProdutoHistorico();
            }
        }
        // Both totals are stored in produtoValues for the discount and fee methods.
        produtoValues.setValorProdutos(valorTotal);
        produtoValues.setValorItensPromocionais(itensPromocionais);
    }

    /**
     * A positive fixed coupon value wins over a percentage, and the percentage applies only to the
     * non-promotional part. Example: subtotal 100 with 20 promotional and 15 percent gives 12. A
     * coupon with neither value gives 0.
     */
    private double valorDescontoCupom(Pedido pedido) {
        double total = produtoValues.getValorProdutos() - produtoValues.getValorItensPromocionais();
        double valorDesconto;
        CupomDesconto cupomDesconto = pedido.getDesconto();
        if (cupomDesconto.getValorDesconto() != null && cupomDesconto.getValorDesconto() > 0) {
            valorDesconto = cupomDesconto.getValorDesconto();
        } else if (cupomDesconto.getValorDescontoPercentual() != null && cupomDesconto.getValorDescontoPercentual() > 0) {
            valorDesconto = (total * cupomDesconto.getValorDescontoPercentual()) / 100;
        } else {
            valorDesconto = 0.0;
        }
        return valorDesconto;
    }

    /**
     * Returns null instead of 0 for a missing or non-positive amount, so valorDesconto can tell
     * whether a monetary discount exists.
     */
    private Double getValorDescontoMonetario() {
        return (produtoValues.getDescontoMonetario() != null && produtoValues.getDescontoMonetario() > 0) ? produtoValues.getDescontoMonetario() : null;
    }

    /**
     * Applies the menu rate to the non-promotional subtotal; for example, 10 percent of 100 - 20
     * gives 8. Returns null when no positive rate is set.
     */
    private Double getValorDescontoPercentual() {
        double valorSubtotal = produtoValues.getValorProdutos() - produtoValues.getValorItensPromocionais();
        return (produtoValues.getDescontoPercentual() != null && produtoValues.getDescontoPercentual() > 0) ? ((valorSubtotal * produtoValues.getDescontoPercentual()) / 100) : null;
    }

    /**
     * Payment-form discount as a percentage of the non-promotional subtotal; for example, 5
     * percent of 80 gives 4. Returns 0 without a payment form or a positive rate. Reads
     * produtoValues, so calcularSubtotal must have run first.
     */
    public double valorDescontoFormaPagamento(Pedido pedido) {
        double total;
        FormaPagamento formaPagamento = pedido.getFormaPagamento();
        if (formaPagamento != null && pedido.getFormaPagamento().getDesconto() != null && pedido.getFormaPagamento().getDesconto() > 0) {
            double valorSubtotal = produtoValues.getValorProdutos() - produtoValues.getValorItensPromocionais();
            total = (valorSubtotal * pedido.getFormaPagamento().getDesconto()) / 100;
        } else {
            total = 0.0;
        }
        return total;
    }

    /**
     * Delivery is free when the address has a positive minimum and the full subtotal, promotional
     * items included, reaches it. For example, minimum 50 with subtotal 60 gives 0, while subtotal
     * 40 gives the address fee. No address means no fee.
     */
    private double getValorEntrega(Pedido pedido) {
        double total;
        if (pedido.getEnd() != null) {
            Double minimoEntregaGratis = (pedido.getEnd().getMinimoEntregaGratis() != null) ? pedido.getEnd().getMinimoEntregaGratis() : 0;
            if ((minimoEntregaGratis > 0) && (produtoValues.getValorProdutos() >= minimoEntregaGratis)) {
                total = 0.0;
            } else {
                total = pedido.getEnd().getTaxaEntrega();
            }
        } else {
            total = 0.0;
        }
        return total;
    }

    /**
     * Addresses with id ID_RETIRAR_LOCAL or 41 are returned unchanged. Others are looked up by id
     * among the menu's addresses whose fee is not -1. On a match, the selected address becomes the
     * app's main address and the menu's copy, with its fee, is returned. Null means no match. The
     * id must not be null.
     */
    private Endereco entregaEnderecoSelecionado(Endereco selecionado) {
        if (selecionado.getId().equals(Constantes.ID_RETIRAR_LOCAL) || selecionado.getId().equals(41L)) {
            return selecionado;
        }

        for (Endereco endereco : cardapio.getEnderecos()) {
            if (endereco.getTaxaEntrega() != -1 && endereco.getId().equals(selecionado.getId())) {
                ApplicationContext.getInstance().setEnderecoPrincipal(selecionado);
                return endereco;
            }
        }
        return null;
    }

    /**
     * Null and empty observations are both treated as absent.
     */
    private void updateObservacao() {
            if (pedido.getObservacao() != null && !pedido.getObservacao().isEmpty()) {
                listenerView.setLabelInserirObservacaoText(context.getString(R.string.observacao_adicionada));
                listenerView.setButtonObservacaoText(
                        context.getString(R.string.alterar)
                );
            } else {
                listenerView.setLabelInserirObservacaoText(context.getString(R.string.inserir_observacao));
                listenerView.setButtonObservacaoText(context.getString(R.string.inserir));
            }
        }
}
