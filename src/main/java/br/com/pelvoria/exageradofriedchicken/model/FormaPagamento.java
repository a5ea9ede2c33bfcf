/*
 * Describes one payment method read from JSON: its id, description, image URL, a discount value,
 * and token fields for IUGU and PagSeguro. It holds values only. getId and setId override
 * accessors from the DTO hierarchy, and unknown JSON keys are ignored. Lists of this type appear
 * in Estabelecimento.formasPagamento and FiltroEstabelecimento.formaPagamento.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FormaPagamento extends DTO {

    /**
     * The token fields are plain strings passed through unchanged, and nothing here reads or
     * checks them.
     */
    private String tokenIUGU;
    private String tokenCabecalhoIUGU;
    /**
     * A Double that stays null when the JSON omits it, so unboxing it to a double without a check
     * throws NullPointerException.
     */
    private Double desconto;
    private String tokenLojaPagSeguro;
    private String pagSeguroKeyClient;
    private Long id;
    private String descricao;
    private String urlImagem;

    public String getTokenLojaPagSeguro() {
        return tokenLojaPagSeguro;
    }

    public void setTokenLojaPagSeguro(String tokenLojaPagSeguro) {
        this.tokenLojaPagSeguro = tokenLojaPagSeguro;
    }

    public String getPagSeguroKeyClient() {
        return pagSeguroKeyClient;
    }

    public void setPagSeguroKeyClient(String pagSeguroKeyClient) {
        this.pagSeguroKeyClient = pagSeguroKeyClient;
    }

    public Double getDesconto() {
        return desconto;
    }

    public void setDesconto(Double desconto) {
        this.desconto = desconto;
    }

    public String getUrlImagem() {
        return urlImagem;
    }

    public void setUrlImagem(String urlImagem) {
        this.urlImagem = urlImagem;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getTokenIUGU() {
        return tokenIUGU;
    }

    public void setTokenIUGU(String tokenIUGU) {
        this.tokenIUGU = tokenIUGU;
    }

    public String getTokenCabecalhoIUGU() {
        return tokenCabecalhoIUGU;
    }

    public void setTokenCabecalhoIUGU(String tokenCabecalhoIUGU) {
        this.tokenCabecalhoIUGU = tokenCabecalhoIUGU;
    }
}
