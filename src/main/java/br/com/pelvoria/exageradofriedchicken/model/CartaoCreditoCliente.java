/*
 * Holds a client's card as a plain bean with no logic: each field has a getter and setter of the
 * same name, which Jackson uses to map JSON by property name. The class-level annotation lets the
 * server send extra properties without breaking parsing. The primitive boolean fields read as
 * false when the JSON omits them, while the boxed id stays null.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Credit card of a client, registered through CadastrarCartaoCliente and kept in the local
 * database. Errors come in codErro/mensagem from DTO.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CartaoCreditoCliente extends DTO {

    /**
     * A boxed Long, so a card not yet registered can carry null.
     */
    private Long id;
    private String codigoPagamento;
    private String nomeImpressoCartao;
    /**
     * Masked number as Iugu displays it, e.g. "XXXX-XXXX-XXXX-1234".
     */
    private String numeroCartao;
    private String bandeira;
    private String bin;
    /**
     * Month as digits, parsed with Integer.parseInt when listed.
     */
    private String mesValidade;
    /**
     * Kept as a String like mesValidade. Nothing in this class checks its length or range.
     */
    private String anoValidade;
    /**
     * The response carries the updated client, which replaces the session client.
     */
    private Cliente cliente;
    /**
     * Base64 of the Iugu token id.
     */
    private String tokenCartao;
    private String tokenIugu;
    private String tokenLive;
    /**
     * Primitive, so a missing ativo property deserializes as false rather than null.
     */
    private boolean ativo;
    private String appName;
    private String cpf;
    /**
     * true when the server asks for the verification-charge step.
     */
    private boolean needValidateCreditCard;

    /**
     * These override DTO's id accessors, so code that works on any DTO reads and sets this card's
     * id.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getCodigoPagamento() {
        return codigoPagamento;
    }

    public void setCodigoPagamento(String codigoPagamento) {
        this.codigoPagamento = codigoPagamento;
    }

    public String getNomeImpressoCartao() {
        return nomeImpressoCartao;
    }

    public void setNomeImpressoCartao(String nomeImpressoCartao) {
        this.nomeImpressoCartao = nomeImpressoCartao;
    }

    public String getNumeroCartao() {
        return numeroCartao;
    }

    public void setNumeroCartao(String numeroCartao) {
        this.numeroCartao = numeroCartao;
    }

    public String getBandeira() {
        return bandeira;
    }

    public void setBandeira(String bandeira) {
        this.bandeira = bandeira;
    }

    public String getBin() {
        return bin;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public String getMesValidade() {
        return mesValidade;
    }

    public void setMesValidade(String mesValidade) {
        this.mesValidade = mesValidade;
    }

    public String getAnoValidade() {
        return anoValidade;
    }

    public void setAnoValidade(String anoValidade) {
        this.anoValidade = anoValidade;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    /**
     * Returns the stored string unchanged; no Base64 decoding happens here.
     */
    public String getTokenCartao() {
        return tokenCartao;
    }

    public void setTokenCartao(String tokenCartao) {
        this.tokenCartao = tokenCartao;
    }

    public String getTokenIugu() {
        return tokenIugu;
    }

    public void setTokenIugu(String tokenIugu) {
        this.tokenIugu = tokenIugu;
    }

    public String getTokenLive() {
        return tokenLive;
    }

    public void setTokenLive(String tokenLive) {
        this.tokenLive = tokenLive;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    /**
     * Primitive, so an answer without this property reads as false, the same as an explicit no.
     */
    public boolean isNeedValidateCreditCard() {
        return needValidateCreditCard;
    }

    public void setNeedValidateCreditCard(boolean needValidateCreditCard) {
        this.needValidateCreditCard = needValidateCreditCard;
    }
}
