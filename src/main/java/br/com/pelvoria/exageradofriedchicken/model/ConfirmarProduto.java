package br.com.pelvoria.exageradofriedchicken.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Arguments of ConfirmarProdutoFragment, held in ApplicationContext instead of the Bundle: the
 * establishment, the item being confirmed and the options chosen per group.
 */
public class ConfirmarProduto implements Serializable {

    private Estabelecimento estabelecimento;
    private ItemPedido itemPedido;
    /**
     * One map per option group. Transient for the same reason as ItemPedido's map: Gson cannot read
     * OpcaoProduto map keys back from the ApplicationContext cache.
     */
    private transient Map<OpcaoProduto, ItemOpcaoProduto>[] gruposEscolhidos;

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
