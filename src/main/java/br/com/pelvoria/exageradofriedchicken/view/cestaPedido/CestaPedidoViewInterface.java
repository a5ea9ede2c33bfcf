/*
 * Lists the calls a view must answer so the presenter can set texts, show or hide rows, enable or
 * disable buttons, open dialogs and apply app colours without touching widgets itself. The
 * presenter holds one implementation and drives its screen changes through these calls after each
 * recalculation.
 */
package br.com.pelvoria.exageradofriedchicken.view.cestaPedido;

import br.com.pelvoria.exageradofriedchicken.model.CoresAplicativo;
import br.com.pelvoria.exageradofriedchicken.model.ItemPedido;

import java.util.List;

public interface CestaPedidoViewInterface {
    //Cards
    void cardPagamentoGone();
    void cardCupomGone();
    //Observacao
    void openInserirObservacao();
    void setButtonObservacaoText(String text);
    void setLabelInserirObservacaoText(String text);
    //FormaPagamento
    void buttonFormaPagamentoInvisible();
    void buttonFormaPagamentoEnable();
    void buttonFormaPagamentoDisable();
    void setButtonAlterarFormaPagamentoText(String text);
    void setFormaPagamentoText(String text);
    void setLabelFormaPagamentoText(String text);
    /**
     * Receives null when the payment form has no image URL or an empty one.
     */
    void setImageBandeiraCartao(String url);

    //TrocarEndereco
    void setLabelFreteGone();
    void setLabelEnderecoText(String text);
    void setLabelLogradouroNumeroText(String text);
    void setLabelPrevisaoValorText(String text);
    void setButtonTrocarEnderecoText(String text);
    void setFreteValorText(String text);
    void setFreteValorGone();

    //Cupom
    void setLabelSubtituloCupomDescontoText(String text);
    void setSubtituloCupomDescontoCaps();
    /**
     * Set to the alter text when a coupon or positive discount exists, otherwise to the add text.
     */
    void setButtonAdicionarCupom(String text);

    void openInformativoDesconto(String texto);

    //Valores
    void setSubtotalValorText(String valor);
    void setValorTotalValorText(String valor);
    void setDescontoValorText(String valor);
    void setLabelDescontoGone();
    void setLabelDescontoVisible();
    void setDescontoGone();
    void setDescontoVisible();

    void showProgress();
    void hideProgress();
    void exibirItensPedidos(List<ItemPedido> itensPedidos);
    void exibirValoresTela(double valorDesconto);
    void setCores(CoresAplicativo coresAplicativo);
}
