/*
 * Contract for whatever holds the order being built: the list of chosen ItemPedido entries, lookup
 * of one matching entry, the Pedido itself, and a reset of all of it.
 */
package br.com.pelvoria.exageradofriedchicken.interfaces;

import br.com.pelvoria.exageradofriedchicken.model.ItemPedido;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;

import java.util.List;

public interface OnCardapioInterface {
    public List<ItemPedido> getProdutosSelecionados();
    public void addProduto(ItemPedido itemAdd);
    public ItemPedido getProduto(ItemPedido itemEncontrar);
    public void setProdutosSelecionados(List<ItemPedido> produtos);

    public void setPedido(Pedido pedido);
    public Pedido getPedido();

    public void limparTodosDadosPedido();
}
