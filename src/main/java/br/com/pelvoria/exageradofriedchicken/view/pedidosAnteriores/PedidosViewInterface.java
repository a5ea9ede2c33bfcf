/*
 * Callbacks PedidosPresenter uses to show the order list, menu warnings and failures, and a
 * progress indicator while a request runs.
 */
package br.com.pelvoria.exageradofriedchicken.view.pedidosAnteriores;

import br.com.pelvoria.exageradofriedchicken.model.Pedido;

import java.util.List;

public interface PedidosViewInterface {

    //ACTIONS
    void obterPedidosSuccess(List<Pedido> arrayList);

    void obterCardapioSuccess();

    void obterPedidosFailure();

    void obterCardapioFailure();

    void obterPedidosWarning(String message);

    void obterCardapioWarning(String message);

    void showProgress();

    void hideProgress();

    void getPedidos();

    /**
     * Receives the order being repeated when converting it against the fetched menu produced no
     * items.
     */
    void showMessageCardapioAlteradoFazerNovoPedido(Pedido pedidoASerRepetido);

    void showMessageCardapioAlterado();
}
