/*
 * Records one chosen product option with its quantity and a historical value. It is Serializable,
 * so it can be written with Java serialization along with the objects that hold it.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemOpcaoProduto implements Serializable {

    private Long id;
    private OpcaoProduto opcaoProduto;
    private Double valorHistorico;
    /**
     * quantidade and tela start at 0 rather than null.
     */
    private Integer quantidade = 0;
    private Integer tela = 0;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public OpcaoProduto getOpcaoProduto() {
        return opcaoProduto;
    }

    public void setOpcaoProduto(OpcaoProduto opcaoProduto) {
        this.opcaoProduto = opcaoProduto;
    }

    public Double getValorHistorico() {
        return valorHistorico;
    }

    public void setValorHistorico(Double valorHistorico) {
        this.valorHistorico = valorHistorico;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Integer quantidade) {
        this.quantidade = quantidade;
    }

    /**
     * tela uses obterTela and definirTela instead of get and set names, so under Jackson's default
     * visibility no property is detected for it, and it is neither read from nor written to JSON.
     */
    public Integer obterTela() {
        return tela;
    }

    public void definirTela(Integer tela) {
        this.tela = tela;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so a null argument yields false without a separate check.
        if (!(o instanceof ItemOpcaoProduto)) {
            return false;
        }

        final ItemOpcaoProduto produto = (ItemOpcaoProduto) o;

        // Two items are equal only when both point to the very same OpcaoProduto object (==),
        // regardless of id, quantity or value.
        return this.opcaoProduto == produto.opcaoProduto;
    }

    @Override
    public int hashCode() {

        // Needs opcaoProduto and its id to be non-null. The id is converted to an int through its
        // string form, so an id that does not parse as an int throws NumberFormatException.
        return Integer.valueOf(this.opcaoProduto.getId().toString());
    }

}
