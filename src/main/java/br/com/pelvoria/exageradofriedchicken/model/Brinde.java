package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A gift the customer can redeem. The description may be HTML. Unknown JSON properties are
 * ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Brinde {

    /**
     * Boxed fields stay null when the JSON leaves them out.
     */
    private Long id;
    private String titulo;
    private String descricao;
    private String urlImagem;
    /**
     * 3 is a gift shown as an image card.
     */
    private Integer tipo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getUrlImagem() {
        return urlImagem;
    }

    public void setUrlImagem(String urlImagem) {
        this.urlImagem = urlImagem;
    }

    /**
     * Callers that compare tipo with a number unbox it, and a null tipo then throws
     * NullPointerException.
     */
    public Integer getTipo() {
        return tipo;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }
}
