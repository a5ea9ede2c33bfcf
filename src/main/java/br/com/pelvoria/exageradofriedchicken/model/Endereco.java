package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A customer address. In the menu's address list taxaEntrega is the delivery fee of that
 * establishment, -1 when it does not deliver there. Id 41 and Constantes.ID_RETIRAR_LOCAL are the
 * app's synthetic table and pickup addresses. Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Endereco extends DTO {

    /**
     * Also the equality key; see equals and hashCode.
     */
    private Long id;
    private Long idCliente;
    private String logradouro;
    private String numero;
    private String complemento;
    private String referencia;
    private String bairro;
    private String cidade;
    private String uf;
    private String cep;
    /**
     * 1 when the CEP lookup said the neighbourhood is specific, 0 otherwise.
     */
    private Integer bairroEspecifico;
    private Double latitude;
    private Double longitude;
    /**
     * A value of -1 means no delivery, so check for it before adding it to a total. Example: 30,00
     * + (-1) would give 29,00.
     */
    private Double taxaEntrega;
    private Double minimoEntregaGratis;
    /**
     * True unless the address is being deleted: a delete is this address sent with ativo false.
     */
    private boolean ativo = true;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long idCliente) {
        this.idCliente = idCliente;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public Integer getBairroEspecifico() {
        return bairroEspecifico;
    }

    public void setBairroEspecifico(Integer bairroEspecifico) {
        this.bairroEspecifico = bairroEspecifico;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getTaxaEntrega() {
        return taxaEntrega;
    }

    public void setTaxaEntrega(Double taxaEntrega) {
        this.taxaEntrega = taxaEntrega;
    }

    public Double getMinimoEntregaGratis() {
        return minimoEntregaGratis;
    }

    public void setMinimoEntregaGratis(Double minimoEntregaGratis) {
        this.minimoEntregaGratis = minimoEntregaGratis;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    /**
     * Two addresses with the same id are the same address, even when they are different copies
     * (the customer's set, the menu's list, the main address restored from cache), so removing
     * one from a collection works with any copy. Without an id only the same instance is equal.
     */
    @Override
    public boolean equals(Object o) {
        // Same instance first; this is the only way two id-less addresses are equal.
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof Endereco)) {
            return false;
        }
        Endereco outro = (Endereco) o;
        // Two null ids are not equal, so id-less copies with identical fields never match.
        return id != null && id.equals(outro.id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: the same id gives the same hash in every copy, e.g. id 7 hashes to
        // 7. Without an id the identity hash is used. Set the id before the address goes into a
        // hash set or map, or contains and remove look under the new hash and miss it.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
