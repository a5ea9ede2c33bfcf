/*
 * Bundles a selection of ordered items with the establishment and menu they belong to, as three
 * plain properties with no checks tying them together.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import java.util.List;

public class ProdutosEscolhidos {
    private Estabelecimento estabelecimento;
    private Cardapio cardapio;
    /**
     * The list is held by reference and starts as null, not empty, so callers must check it before
     * iterating.
     */
    private List<ItemPedido> produtosSelecionados;

    public Estabelecimento getEstabelecimento() {
        return estabelecimento;
    }

    public void setEstabelecimento(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    public Cardapio getCardapio() {
        return cardapio;
    }

    public void setCardapio(Cardapio cardapio) {
        this.cardapio = cardapio;
    }

    public List<ItemPedido> getProdutosSelecionados() {
        return produtosSelecionados;
    }

    public void setProdutosSelecionados(List<ItemPedido> produtosSelecionados) {
        this.produtosSelecionados = produtosSelecionados;
    }
}
