/*
 * Plain Jackson bean of two nullable Long ids, read and written through its getters and setters.
 * Unknown JSON properties are skipped on reading, and Serializable lets it pass through Java
 * serialization.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request body naming a client and, optionally, an establishment (menu and address-fee requests).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClienteEstabelecimento implements Serializable {

    private Long idCliente;
    /**
     * A boxed Long, so when it is never set it stays null rather than 0.
     */
    private Long idEstabelecimento;

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long idCliente) {
        this.idCliente = idCliente;
    }

    public Long getIdEstabelecimento() {
        return idEstabelecimento;
    }

    public void setIdEstabelecimento(Long idEstabelecimento) {
        this.idEstabelecimento = idEstabelecimento;
    }
}
