/*
 * Holds a set of store criteria: payment methods, delivery options, delivery time, price,
 * distance, rating and free text. Every field is an object type that starts null, so an unset
 * criterion stays distinct from zero. No matching logic lives here.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import java.util.List;

public class FiltroEstabelecimento {

    private List<FormaPagamento> formaPagamento;
    private List<String> opcaoEntrega;
    private Integer tempoEntrega;
    /**
     * Unlike Estabelecimento, where precoMedio is an Integer and distancia is a String, preco here
     * is a Double and distancia an Integer, so comparing the two needs a conversion.
     */
    private Double preco;
    private Integer distancia;
    private Integer avaliacao;
    private String texto;

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public List<FormaPagamento> getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(List<FormaPagamento> formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public List<String> getOpcaoEntrega() {
        return opcaoEntrega;
    }

    public void setOpcaoEntrega(List<String> opcaoEntrega) {
        this.opcaoEntrega = opcaoEntrega;
    }

    public Integer getTempoEntrega() {
        return tempoEntrega;
    }

    public void setTempoEntrega(Integer tempoEntrega) {
        this.tempoEntrega = tempoEntrega;
    }

    public Double getPreco() {
        return preco;
    }

    public void setPreco(Double preco) {
        this.preco = preco;
    }

    public Integer getDistancia() {
        return distancia;
    }

    public void setDistancia(Integer distancia) {
        this.distancia = distancia;
    }

    public Integer getAvaliacao() {
        return avaliacao;
    }

    public void setAvaliacao(Integer avaliacao) {
        this.avaliacao = avaliacao;
    }
}
