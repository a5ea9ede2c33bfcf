package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Menu product. Its option groups are shown one screen each before the item goes into the cart.
 * Equality is identity: maps keyed by Produto hold the exact instances of one menu.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Produto implements Serializable {

    private Long id;
    private String nome;
    private String descricao;
    private String urlImagem;
    /**
     * Base price; null is treated as 0 when the item total is computed.
     */
    private Double valor;
    /**
     * Optional "from" price shown struck through; null when there is none.
     */
    private Double valorDe;
    private List<GrupoOpcoes> opcoes;
    private boolean permiteObservacao;
    /**
     * Display-only product: listed but cannot be ordered.
     */
    private boolean produtoExibicao;
    /**
     * Promotional items are left out of the menu discount.
     */
    private boolean promocional;
    private Integer qntMaximaProdutos;
    private Integer qntMinimaProdutos;
    /**
     * Step of the quantity buttons; null or 0 means 1.
     */
    private Integer qntMultiplicativaProdutos;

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

    public String getUrlImagem() {
        return urlImagem;
    }

    public void setUrlImagem(String urlImagem) {
        this.urlImagem = urlImagem;
    }

    public Double getValor() {
        return valor;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }

    public Double getValorDe() {
        return valorDe;
    }

    public void setValorDe(Double valorDe) {
        this.valorDe = valorDe;
    }

    public List<GrupoOpcoes> getOpcoes() {
        return opcoes;
    }

    public void setOpcoes(List<GrupoOpcoes> opcoes) {
        this.opcoes = opcoes;
    }

    public boolean isPermiteObservacao() {
        return permiteObservacao;
    }

    public void setPermiteObservacao(boolean permiteObservacao) {
        this.permiteObservacao = permiteObservacao;
    }

    public boolean isProdutoExibicao() {
        return produtoExibicao;
    }

    public void setProdutoExibicao(boolean produtoExibicao) {
        this.produtoExibicao = produtoExibicao;
    }

    public boolean isPromocional() {
        return promocional;
    }

    public void setPromocional(boolean promocional) {
        this.promocional = promocional;
    }

    public Integer getQntMaximaProdutos() {
        return qntMaximaProdutos;
    }

    public void setQntMaximaProdutos(Integer qntMaximaProdutos) {
        this.qntMaximaProdutos = qntMaximaProdutos;
    }

    public Integer getQntMinimaProdutos() {
        return qntMinimaProdutos;
    }

    public void setQntMinimaProdutos(Integer qntMinimaProdutos) {
        this.qntMinimaProdutos = qntMinimaProdutos;
    }

    public Integer getQntMultiplicativaProdutos() {
        return qntMultiplicativaProdutos;
    }

    public void setQntMultiplicativaProdutos(Integer qntMultiplicativaProdutos) {
        this.qntMultiplicativaProdutos = qntMultiplicativaProdutos;
    }
}
