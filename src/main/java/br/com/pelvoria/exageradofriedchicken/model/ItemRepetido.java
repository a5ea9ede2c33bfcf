package br.com.pelvoria.exageradofriedchicken.model;

import java.io.Serializable;
import java.util.List;

/**
 * Item of a repeated order that needs the client's attention: a group of the current menu whose
 * minimum is no longer met by the old choices.
 */
public class ItemRepetido implements Serializable {

    /**
     * Product of the old order, the key of the pending items.
     */
    private Produto meuProduto;
    private ItemPedido novoItemPedido;
    private List<ItemOpcaoProduto> novoItemOpcaoProdutoList;
    private GrupoOpcoes grupoOriginal;
    /**
     * Index of the option group (options screen) that is pending.
     */
    private int nivel;
    /**
     * Text for the client; further pending groups are appended with "<br/>".
     */
    private String mensagem;

    public Produto getMeuProduto() {
        return meuProduto;
    }

    public void setMeuProduto(Produto meuProduto) {
        this.meuProduto = meuProduto;
    }

    public ItemPedido getNovoItemPedido() {
        return novoItemPedido;
    }

    public void setNovoItemPedido(ItemPedido novoItemPedido) {
        this.novoItemPedido = novoItemPedido;
    }

    public List<ItemOpcaoProduto> getNovoItemOpcaoProdutoList() {
        return novoItemOpcaoProdutoList;
    }

    public void setNovoItemOpcaoProdutoList(List<ItemOpcaoProduto> novoItemOpcaoProdutoList) {
        this.novoItemOpcaoProdutoList = novoItemOpcaoProdutoList;
    }

    public GrupoOpcoes getGrupoOriginal() {
        return grupoOriginal;
    }

    public void setGrupoOriginal(GrupoOpcoes grupoOriginal) {
        this.grupoOriginal = grupoOriginal;
    }

    public int getNivel() {
        return nivel;
    }

    public void setNivel(int nivel) {
        this.nivel = nivel;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }
}
