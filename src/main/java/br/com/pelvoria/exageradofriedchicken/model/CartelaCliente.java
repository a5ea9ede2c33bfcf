package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Calendar;
import java.util.List;

/**
 * A customer's loyalty card: the stamps collected so far for one loyalty promotion. Unknown JSON
 * properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CartelaCliente extends DTO {

    private Long id;
    /**
     * 2 = redeemed, -1 = expired.
     */
    private Integer status;
    /**
     * Days left before the card expires; a badge is shown from 5 down to 0.
     */
    private Integer diasExpiracao;
    /**
     * Expiry date as display text.
     */
    private String dataValidade;
    /**
     * Reads as null when the JSON has no redemption date.
     */
    private Calendar dataResgate;
    private List<SeloFidelidade> selos;
    private PromocaoFidelidade promocaoFidelidade;
    private Cliente cliente;
    private Brinde brinde;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getDiasExpiracao() {
        return diasExpiracao;
    }

    public void setDiasExpiracao(Integer diasExpiracao) {
        this.diasExpiracao = diasExpiracao;
    }

    public String getDataValidade() {
        return dataValidade;
    }

    public void setDataValidade(String dataValidade) {
        this.dataValidade = dataValidade;
    }

    public Calendar getDataResgate() {
        return dataResgate;
    }

    public void setDataResgate(Calendar dataResgate) {
        this.dataResgate = dataResgate;
    }

    public List<SeloFidelidade> getSelos() {
        return selos;
    }

    public void setSelos(List<SeloFidelidade> selos) {
        this.selos = selos;
    }

    public PromocaoFidelidade getPromocaoFidelidade() {
        return promocaoFidelidade;
    }

    public void setPromocaoFidelidade(PromocaoFidelidade promocaoFidelidade) {
        this.promocaoFidelidade = promocaoFidelidade;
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

    /**
     * Cards with the same id are the same card, so a card returned by the server replaces its old
     * copy in the customer's list (remove, then add at the front) instead of being duplicated.
     * Without an id only the same instance is equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof lets a subclass instance equal a CartelaCliente with the same id.
        if (!(o instanceof CartelaCliente)) {
            return false;
        }
        CartelaCliente outra = (CartelaCliente) o;
        // E.g. two copies with id 7 are equal even if their stamps differ; two copies without id
        // never are.
        return id != null && id.equals(outra.id);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and without an id the identity hash follows
        // the identity comparison. Setting the id after the card is in a hash set changes its
        // hash, so the set can no longer find it.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
