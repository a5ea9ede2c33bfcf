/*
 * View contract for the order-status screen that SituacaoPedidoPresenter drives: loading
 * indicators, cancellation outcomes, status display and Pix payment data.
 */
package br.com.pelvoria.exageradofriedchicken.view.situacaoPedido;

import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.model.PixStatus;

public interface SituacaoPedidoViewInterface {


    //GETTERS
    String getStatusText(int status);

    //ACTIONS
    void setStatus(int status, PixStatus isPix);

    void setRealizado();

    void setExpirado();

    void setConfirmado();

    void setPronto();

    void setEmProducao();

    void setFalhaPagamento();

    void setCancelado();

    void setCanceladoDistribuidor();

    void setAguardandoPagamento();

    void pedidoCanceladoSuccess(String message, Pedido pedido);

    void pedidoCanceladoFalha();

    void hideDataPix();

    void showLoading();

    void showLoadingBlock();

    void hideLoading();

    void hideLoadingBlock();

    void pedidoCanceladoWarning(String message);

    void showToastInformacaoPedido(String message);

    void showWarningObterStatus(String message);

    void setDataQrCodePix(String qrCodeUrl, String qrCodeText);

    void hideButtonPagarPix();

    void showCamposAgurdandoPagamento();

    void showButtonPagarPix();

}
