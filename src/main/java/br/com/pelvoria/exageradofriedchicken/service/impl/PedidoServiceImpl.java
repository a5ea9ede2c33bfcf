/*
 * Declares order access: lookup by id, listing, replacing or appending to the list, and getting
 * the current order.
 */
package br.com.pelvoria.exageradofriedchicken.service.impl;

import br.com.pelvoria.exageradofriedchicken.model.Pedido;

import java.util.List;

public interface PedidoServiceImpl {

    Pedido findById(Long idPedido);

    List<Pedido> findAll();

    void setList(List<Pedido> list);

    void addPedido(Pedido pedido);

    Pedido getPedido();
}
