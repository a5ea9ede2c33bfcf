/*
 * Callbacks the rating presenter uses to style the screen, report a missing score, show send
 * results and toggle progress.
 */
package br.com.pelvoria.exageradofriedchicken.view.avaliarPedido;

import br.com.pelvoria.exageradofriedchicken.model.CoresAplicativo;

public interface AvaliacaoPedidoViewInterface {
    void setCores(CoresAplicativo coresAplicativo);

    void setNotaInseridaError();

    void pedidoEnviadoSuccess(String mensagem);

    void pedidoEnviadoWarning(String mensagem);

    void pedidoEnviadoFailure();

    void showProgress();
    void hideProgress();
}
