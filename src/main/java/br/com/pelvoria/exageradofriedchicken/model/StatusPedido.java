/*
 * Carries one status read of an order: the numeric status, a pix flag and four Pix strings (QR
 * code address and text, key and key type). The id accessors override DTO's, so the id lives in
 * this class's own field.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Current status of an order (ObterStatusPedido) with its Pix payment data. Errors come in
 * codErro/mensagem from DTO.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StatusPedido extends DTO {

    private Long id;
    /**
     * Order status code (see Util.getStatusPedidoTextoHumanText); callers unbox it, so it must be
     * sent.
     */
    private Integer status;
    /**
     * This is a primitive boolean, so it stays false when the JSON omits it. The Pix strings below
     * may then be null.
     */
    private boolean pix;
    private String qrCodeUrl;
    private String qrCodeText;
    private String chavePix;
    private String tipoChavePix;

    /**
     * This overrides DTO's getter, so it returns this class's field and not any id that DTO holds.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The value is an Integer and is null when it was not received, so unboxing it then throws a
     * NullPointerException.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public boolean isPix() {
        return pix;
    }

    public void setPix(boolean pix) {
        this.pix = pix;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getQrCodeText() {
        return qrCodeText;
    }

    public void setQrCodeText(String qrCodeText) {
        this.qrCodeText = qrCodeText;
    }

    public String getChavePix() {
        return chavePix;
    }

    public void setChavePix(String chavePix) {
        this.chavePix = chavePix;
    }

    public String getTipoChavePix() {
        return tipoChavePix;
    }

    public void setTipoChavePix(String tipoChavePix) {
        this.tipoChavePix = tipoChavePix;
    }
}
