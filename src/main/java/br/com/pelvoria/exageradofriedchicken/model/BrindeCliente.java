package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A gift redemption: the app sends the customer and the gift, and shows the message of the
 * answer. Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BrindeCliente extends DTO {

    private Long id;
    /**
     * Sent as whole nested objects in the JSON, not as bare ids.
     */
    private Cliente cliente;
    private Brinde brinde;

    /**
     * Overrides DTO's accessor, so DTO code reads this id.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public Brinde getBrinde() {
        return brinde;
    }

    public void setBrinde(Brinde brinde) {
        this.brinde = brinde;
    }
}
