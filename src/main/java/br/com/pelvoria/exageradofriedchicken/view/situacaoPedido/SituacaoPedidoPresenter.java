/*
 * Fetches an order's status and cancels orders through PedidoRepository, acting as the callback
 * for both requests and passing the results to a SituacaoPedidoViewInterface. Status queries use
 * showLoading and hideLoading, while cancellation uses showLoadingBlock and hideLoadingBlock.
 * Every callback hides the indicator that its own request showed.
 */
package br.com.pelvoria.exageradofriedchicken.view.situacaoPedido;

import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.model.PixStatus;
import br.com.pelvoria.exageradofriedchicken.model.StatusPedido;
import br.com.pelvoria.exageradofriedchicken.repository.PedidoRepository;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

public class SituacaoPedidoPresenter implements PedidoRepository.OnCancelarPedidoFinish, PedidoRepository.OnObterStatusPedidoFinish {

    private SituacaoPedidoViewInterface listenerView;
    private PedidoRepository pedidoRepository;

    public SituacaoPedidoPresenter(SituacaoPedidoViewInterface listenerView) {
        this.listenerView = listenerView;
        this.pedidoRepository = new PedidoRepository();
    }

    public void obterStatusPedido(Pedido pedido) {
        listenerView.showLoading();
        pedidoRepository.obterStatusPedido(pedido, this);
    }

    public void cancelarPedido(Pedido pedido) {
        listenerView.showLoadingBlock();
        pedidoRepository.cancelarPedido(pedido, this);
    }

    @Override
    public void onCancelarPedidoSuccess(Pedido pedido) {
        // Only a returned status of -2 counts as a cancellation. Any other status is reported
        // through the failure path, and a timeout is reported the same way.
        if (pedido.getStatus().equals(-2)) {
            listenerView.hideLoadingBlock();
            listenerView.pedidoCanceladoSuccess(pedido.getId().toString(), pedido);
        } else {
            onCancelarPedidoFailure();
        }
    }

    @Override
    public void onCancelarPedidoFailure() {
        listenerView.hideLoadingBlock();
        listenerView.pedidoCanceladoFalha();
    }

    @Override
    public void onCancelarPedidoTimeOut(Pedido pedido) {
        onCancelarPedidoFailure();
    }

    @Override
    public void onCancelarPedidoWarning(Pedido pedido) {
        listenerView.hideLoadingBlock();
        String mensagem = pedido.getMensagem();
        listenerView.pedidoCanceladoWarning(mensagem);
    }

    @Override
    public void onObterStatusPedidoSuccess(StatusPedido statusPedido) {
        listenerView.hideLoading();
        int status = statusPedido.getStatus();

        // Derived from the status code: 5 sets isPaid, 77 sets isWaitPaid, and any other code
        // leaves both flags false.
        PixStatus pixStatus = new PixStatus();
        pixStatus.isPix = statusPedido.isPix();
        pixStatus.isPaid = status == 5;
        pixStatus.isWaitPaid = status == 77;
        pixStatus.qrCodeUrl = statusPedido.getQrCodeUrl();
        pixStatus.qrCodeText = statusPedido.getQrCodeText();
        listenerView.setStatus(status, pixStatus);

        // The view maps the code to text after setStatus has run. A null or empty text shows no
        // toast.
        String text = listenerView.getStatusText(status);
        if (!Util.isNullOrEmpty(text))
            listenerView.showToastInformacaoPedido(text);
    }

    @Override
    public void onObterStatusPedidoWarning(StatusPedido statusPedido) {
        listenerView.hideLoading();
        String mensagem = statusPedido.getMensagem();
        // A null or empty warning message only hides the loading indicator.
        if (!Util.isNullOrEmpty(mensagem))
            listenerView.showWarningObterStatus(mensagem);
    }

    @Override
    public void onObterStatusPedidoFailure() {
        listenerView.hideLoading();
    }
}
