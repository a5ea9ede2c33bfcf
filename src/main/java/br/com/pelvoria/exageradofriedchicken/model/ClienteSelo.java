package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Request to register a stamp: the customer's id and the code read from the stamp's QR code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClienteSelo {

    /**
     * Unlike the DTO classes it has no codErro or mensagem; a request built without setIdCliente
     * sends the id as null.
     */
    private Long idCliente;
    private String codigoSelo;

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long idCliente) {
        this.idCliente = idCliente;
    }

    public String getCodigoSelo() {
        return codigoSelo;
    }

    public void setCodigoSelo(String codigoSelo) {
        this.codigoSelo = codigoSelo;
    }
}
