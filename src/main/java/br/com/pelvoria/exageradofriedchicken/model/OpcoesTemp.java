/*
 * Bundles a store, an order item and, for each group, a map from each chosen OpcaoProduto to its
 * ItemOpcaoProduto. All three are held by reference, with no logic of their own.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import java.util.Map;

public class OpcoesTemp {

    private Estabelecimento estabelecimento;
    private ItemPedido itemPedido;
    /**
     * An array of generic maps that starts null. Looking up an entry by its OpcaoProduto key
     * relies on OpcaoProduto's own equals and hashCode.
     */
    private Map<OpcaoProduto, ItemOpcaoProduto>[] gruposEscolhidos;

    public Estabelecimento getEstabelecimento() {
        return estabelecimento;
    }

    public void setEstabelecimento(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    public ItemPedido getItemPedido() {
        return itemPedido;
    }

    public void setItemPedido(ItemPedido itemPedido) {
        this.itemPedido = itemPedido;
    }

    public Map<OpcaoProduto, ItemOpcaoProduto>[] getGruposEscolhidos() {
        return gruposEscolhidos;
    }

    public void setGruposEscolhidos(Map<OpcaoProduto, ItemOpcaoProduto>[] gruposEscolhidos) {
        this.gruposEscolhidos = gruposEscolhidos;
    }
}
