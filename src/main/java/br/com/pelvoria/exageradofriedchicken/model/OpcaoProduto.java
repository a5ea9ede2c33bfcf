package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One option of a GrupoOpcoes. Options are the keys of the per-group selection maps
 * (Map<OpcaoProduto, ItemOpcaoProduto>), so equality follows the id: an option read from an old
 * order finds the same option of the current menu.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpcaoProduto implements Serializable {

    private Long id;
    private String nome;
    private String descricao;
    /**
     * Price of one unit of the option; null counts as 0.
     */
    private Double valor;
    /**
     * Kind of the group this option belongs to (0 single choice, 1 checkbox, 2 quantity, 3
     * numeric; -1 a group that always needs a new choice). null counts as 0.
     */
    private Integer adicional;
    private Integer ordemExib;
    /**
     * Price rule of the group: only the highest option value counts.
     */
    private boolean considerarMaiorValor;
    /**
     * Price rule of the group: the average of the chosen option values counts.
     */
    private boolean considerarMedia;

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

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Double getValor() {
        return valor;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }

    public Integer getAdicional() {
        return adicional;
    }

    public void setAdicional(Integer adicional) {
        this.adicional = adicional;
    }

    public Integer getOrdemExib() {
        return ordemExib;
    }

    public void setOrdemExib(Integer ordemExib) {
        this.ordemExib = ordemExib;
    }

    public boolean isConsiderarMaiorValor() {
        return considerarMaiorValor;
    }

    public void setConsiderarMaiorValor(boolean considerarMaiorValor) {
        this.considerarMaiorValor = considerarMaiorValor;
    }

    public boolean isConsiderarMedia() {
        return considerarMedia;
    }

    public void setConsiderarMedia(boolean considerarMedia) {
        this.considerarMedia = considerarMedia;
    }

    /**
     * Two options are equal when they have the same id. Options without an id are only equal to
     * themselves.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OpcaoProduto)) {
            return false;
        }
        OpcaoProduto outra = (OpcaoProduto) o;
        return id != null && id.equals(outra.id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
