/*
 * A serializable holder with no logic: the three properties are independent and stay null until
 * set. Serializing it also serializes every Pedido it points to.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import java.io.Serializable;
import java.util.List;

/**
 * Arguments of SituacaoPedidoFragment, held in ApplicationContext instead of the Bundle.
 */
public class SituacaoPedido implements Serializable {

    private Pedido pedido;
    private List<Pedido> listaPedidos;
    /**
     * Despite its name this holds a Pedido and not a status. Nothing ties it to pedido or to the
     * list.
     */
    private Pedido obterStatusPedido;

    public Pedido getPedido() {
        return pedido;
    }

    public void setPedido(Pedido pedido) {
        this.pedido = pedido;
    }

    public List<Pedido> getListaPedidos() {
        return listaPedidos;
    }

    public void setListaPedidos(List<Pedido> listaPedidos) {
        this.listaPedidos = listaPedidos;
    }

    public Pedido getObterStatusPedido() {
        return obterStatusPedido;
    }

    public void setObterStatusPedido(Pedido obterStatusPedido) {
        this.obterStatusPedido = obterStatusPedido;
    }
}
