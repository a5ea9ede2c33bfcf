/*
 * Plain bean mapped through its getters and setters. It is Serializable, so it can be stored or
 * passed whole, provided each Produto is serializable too.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Menu category: a header followed by its products in the menu lists.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoriaProduto implements Serializable {

    private String nome;
    /**
     * Stored as given, not copied, and null when the JSON omits it.
     */
    private List<Produto> produtos;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public List<Produto> getProdutos() {
        return produtos;
    }

    public void setProdutos(List<Produto> produtos) {
        this.produtos = produtos;
    }
}
