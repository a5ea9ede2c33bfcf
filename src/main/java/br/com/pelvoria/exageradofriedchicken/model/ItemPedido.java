package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One line of an order: a product, its quantity, the chosen options and the value of the line.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemPedido implements Serializable {

    /**
     * Position of the item in the cart when it was added (0, 1, 2...).
     */
    private Long id;
    private Produto produto;
    private Integer quantidade;
    /**
     * Per-unit price with options while the item is being confirmed, then the total of the line
     * (unit price times quantity) once it is in the cart.
     */
    private Double valorProdutoHistorico;
    private String observacao;
    private List<ItemOpcaoProduto> itensOpcaoProduto;
    /**
     * The chosen options per option group (one map per group, in the product's group order), kept
     * so the item can be edited again. It has no bean accessors, so Jackson neither sends nor reads
     * it, and it is transient because its OpcaoProduto keys cannot be written as JSON keys by Gson
     * (ApplicationContext cache) and read back; after a restore it is null and the item keeps only
     * itensOpcaoProduto.
     */
    private transient Map<OpcaoProduto, ItemOpcaoProduto>[] mapaItensEscolhidos;

    /**
     * Only a cart position: ids 0 and 1 are two lines of the same cart, not product ids.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Integer quantidade) {
        this.quantidade = quantidade;
    }

    public Double getValorProdutoHistorico() {
        return valorProdutoHistorico;
    }

    /**
     * Example: a unit price with options of 12,50 and quantidade 3 give 37,50 once the item is in
     * the cart. Setting the unit price in the cart phase counts the line as one unit.
     */
    public void setValorProdutoHistorico(Double valorProdutoHistorico) {
        this.valorProdutoHistorico = valorProdutoHistorico;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public List<ItemOpcaoProduto> getItensOpcaoProduto() {
        return itensOpcaoProduto;
    }

    public void setItensOpcaoProduto(List<ItemOpcaoProduto> itensOpcaoProduto) {
        this.itensOpcaoProduto = itensOpcaoProduto;
    }

    /**
     * Null after a restore from the Gson cache and for items built without it. Editing an item
     * must then fall back to itensOpcaoProduto.
     */
    public Map<OpcaoProduto, ItemOpcaoProduto>[] obterMapaItensEscolhidos() {
        return mapaItensEscolhidos;
    }

    public void definirMapaItensEscolhidos(Map<OpcaoProduto, ItemOpcaoProduto>[] mapaItensEscolhidos) {
        this.mapaItensEscolhidos = mapaItensEscolhidos;
    }
}
