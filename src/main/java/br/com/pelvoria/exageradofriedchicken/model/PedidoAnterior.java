/*
 * A plain serializable holder with no logic: each getter returns what its setter last stored, and
 * every property stays null until set, so a reader must check for null before use.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import java.io.Serializable;
import java.util.List;

/**
 * Arguments of PedidoAnteriorFragment, held in ApplicationContext instead of the Bundle.
 */
public class PedidoAnterior implements Serializable {

    /**
     * Serializing this object also serializes the Estabelecimento and Pedido objects it points to,
     * so those types must be serializable too.
     */
    private Estabelecimento estabelecimento;
    private List<Pedido> pedidos;
    private Pedido pedido;

    public Estabelecimento getEstabelecimento() {
        return estabelecimento;
    }

    public void setEstabelecimento(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    public List<Pedido> getPedidos() {
        return pedidos;
    }

    public void setPedidos(List<Pedido> pedidos) {
        this.pedidos = pedidos;
    }

    public Pedido getPedido() {
        return pedido;
    }

    public void setPedido(Pedido pedido) {
        this.pedido = pedido;
    }
}
