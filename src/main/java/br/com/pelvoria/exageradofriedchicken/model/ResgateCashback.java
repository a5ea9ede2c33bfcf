/*
 * Carries a cashback redemption request: the customer, a partner id and a Float amount.
 */
package br.com.pelvoria.exageradofriedchicken.model;

public class ResgateCashback extends DTO {
    private Cliente cliente;
    private String idPartner;
    private Float value;

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public String getIdPartner() {
        return idPartner;
    }

    public void setIdPartner(String idPartner) {
        this.idPartner = idPartner;
    }

    public Float getValue() {
        return value;
    }

    public void setValue(Float value) {
        this.value = value;
    }

    /**
     * The object has no identifier: getId always returns null and setId discards its argument, so
     * any id given to it is lost.
     */
    @Override
    public Long getId() {
        return null;
    }

    @Override
    public void setId(Long id) {}

}
