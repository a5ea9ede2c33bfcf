/*
 * Jackson bean for one option group: its id, name, kind of entry, quantity bounds and option list,
 * all nullable and filled through setters, with unknown JSON properties skipped. The bounds are
 * stored raw, so the null and 0 meanings given on them must be applied by whoever reads them.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Group of options of a product, shown as one step of the options screen.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GrupoOpcoes implements Serializable {

    /**
     * A boxed Long, null until it is set.
     */
    private Long id;
    private String nome;
    /**
     * 0 single choice (radio), 1 checkboxes, 2 +/- quantities, 3 numeric entry.
     */
    private Integer adicional;
    /**
     * null counts as 0.
     */
    private Integer quantidadeMinima;
    /**
     * null or 0 means unlimited.
     */
    private Integer quantidadeMaxima;
    /**
     * Kept in the order the JSON array gives, since a List keeps order. A null or empty list is
     * stored as is, so readers must handle both.
     */
    private List<OpcaoProduto> opcoes;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Integer getAdicional() {
        return adicional;
    }

    public void setAdicional(Integer adicional) {
        this.adicional = adicional;
    }

    public Integer getQuantidadeMinima() {
        return quantidadeMinima;
    }

    public void setQuantidadeMinima(Integer quantidadeMinima) {
        this.quantidadeMinima = quantidadeMinima;
    }

    public Integer getQuantidadeMaxima() {
        return quantidadeMaxima;
    }

    public void setQuantidadeMaxima(Integer quantidadeMaxima) {
        this.quantidadeMaxima = quantidadeMaxima;
    }

    public List<OpcaoProduto> getOpcoes() {
        return opcoes;
    }

    public void setOpcoes(List<OpcaoProduto> opcoes) {
        this.opcoes = opcoes;
    }
}
