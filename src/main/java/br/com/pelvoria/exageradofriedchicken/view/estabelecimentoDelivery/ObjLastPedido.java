/*
 * Holds one last-order lookup result: an id, the order id and the order, the last two null when
 * nothing was found.
 */
package br.com.pelvoria.exageradofriedchicken.view.estabelecimentoDelivery;

import br.com.pelvoria.exageradofriedchicken.model.Pedido;

public class ObjLastPedido {
    public Long id;
    public Long idPedido;
    public Pedido pedido;

    public ObjLastPedido(Long id, Long idPedido, Pedido pedido) {
        this.id = id;
        this.idPedido = idPedido;
        this.pedido = pedido;
    }
}
