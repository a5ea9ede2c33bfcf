package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The customer's rating of a delivered order; the answer's message is shown to the customer.
 * Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AvaliacaoDelivery extends DTO {

    private Long id;
    private String comentario;
    /**
     * Boxed, so a rating received without a score reads as null, not 0.
     */
    private Integer nota;
    private Cliente cliente;
    private Pedido pedido;
    /**
     * Whether the establishment has answered the rating; a new rating is sent as false.
     */
    private boolean respondido;

    /**
     * Overrides DTO's accessor, so code working on DTO reads this class's own id field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public Integer getNota() {
        return nota;
    }

    public void setNota(Integer nota) {
        this.nota = nota;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public Pedido getPedido() {
        return pedido;
    }

    public void setPedido(Pedido pedido) {
        this.pedido = pedido;
    }

    public boolean isRespondido() {
        return respondido;
    }

    public void setRespondido(boolean respondido) {
        this.respondido = respondido;
    }
}
