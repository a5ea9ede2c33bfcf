/*
 * Jackson bean of four nullable fields filled from the server's JSON. Unknown properties are
 * skipped, so extra invoice data in the response causes no error.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Online invoice of an order. method "PIX" marks a Pix payment; status 5 is paid and 77 is
 * waiting for payment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FaturaCartaoOnline implements Serializable {

    private String method;
    /**
     * A boxed Integer, so a missing status reads as null. Comparing it with == to the int 5 or 77
     * unboxes it and throws on null, so test for null first.
     */
    private Integer status;
    private String qrCodeUrl;
    private String qrCodeText;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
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
}
