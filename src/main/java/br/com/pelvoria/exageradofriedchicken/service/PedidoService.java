/*
 * Reads and writes the order list and the current order in the shared ApplicationContext singleton
 * on every call instead of holding state. setList replaces the list, addPedido appends to it, and
 * findById scans it by id.
 */
package br.com.pelvoria.exageradofriedchicken.service;

import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.service.impl.PedidoServiceImpl;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;

import java.util.List;

public class PedidoService implements PedidoServiceImpl {

    @Override
    public Pedido findById(Long idPedido) {
        // A null or empty list gives null without scanning; otherwise the first order whose id
        // equals the argument is returned.
        if (ApplicationContext.getInstance().getPedidos() != null && ApplicationContext.getInstance().getPedidos().size() > 0) {
            for (Pedido pedido : ApplicationContext.getInstance().getPedidos()) {
                if (pedido.getId().equals(idPedido)) return pedido;
            }
        }
        return null;
    }

    @Override
    public List<Pedido> findAll() {
        return ApplicationContext.getInstance().getPedidos();
    }

    @Override
    public void setList(List<Pedido> list) {
        ApplicationContext.getInstance().setPedidos(list);
    }

    @Override
    public void addPedido(Pedido pedido) {
        // With no list set yet, the order is not stored anywhere, so setList has to run before
        // addPedido for orders to be kept.
        if (ApplicationContext.getInstance().getPedidos() != null) {
            ApplicationContext.getInstance().getPedidos().add(pedido);
        }
    }

    @Override
    public Pedido getPedido() {
        return ApplicationContext.getInstance().getPedido();
    }
}
