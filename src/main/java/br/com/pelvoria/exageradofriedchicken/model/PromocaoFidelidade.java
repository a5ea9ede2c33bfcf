/*
 * Maps one promotion read as JSON through Jackson, which fills each property by name through the
 * setters. The nested Regulamento receives the inner object, so the rules are read as
 * getRegulamento().getTexto().
 */
package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A loyalty promotion of an establishment: quantidadeNecessaria stamps earn the premio. The rules
 * come nested as {"regulamento": {"texto"}}, the text being HTML. Unknown JSON properties are
 * ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromocaoFidelidade {

    private Long id;
    private Estabelecimento estabelecimento;
    private String premio;
    /**
     * This is a primitive int, so when the JSON omits it the value stays 0 rather than null.
     */
    private int quantidadeNecessaria;
    /**
     * This is null when the JSON has no regulamento object, so check it before calling getTexto().
     */
    private Regulamento regulamento;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Estabelecimento getEstabelecimento() {
        return estabelecimento;
    }

    public void setEstabelecimento(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    public String getPremio() {
        return premio;
    }

    public void setPremio(String premio) {
        this.premio = premio;
    }

    public int getQuantidadeNecessaria() {
        return quantidadeNecessaria;
    }

    public void setQuantidadeNecessaria(int quantidadeNecessaria) {
        this.quantidadeNecessaria = quantidadeNecessaria;
    }

    public Regulamento getRegulamento() {
        return regulamento;
    }

    public void setRegulamento(Regulamento regulamento) {
        this.regulamento = regulamento;
    }

    /**
     * The class is static so Jackson can build it without an outer instance, and it repeats
     * ignoreUnknown because the outer annotation does not cover the nested type.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Regulamento {

        private String texto;

        public String getTexto() {
            return texto;
        }

        public void setTexto(String texto) {
            this.texto = texto;
        }
    }
}
