/*
 * Holds a PIX payment's state flags and QR-code data in public fields; hasDataQRCode is true when
 * either qrCodeText or qrCodeUrl is non-empty.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import br.com.pelvoria.exageradofriedchicken.utils.Util;

public class PixStatus {
    public boolean isPaid;
    public boolean isWaitPaid;
    public boolean isPix;
    public String chavePixOffline;
    public String tipoChavePixOffline;
    public String qrCodeUrl;
    public String qrCodeText;

    public boolean hasDataQRCode(){
        return !Util.isNullOrEmpty(qrCodeText) || !Util.isNullOrEmpty(qrCodeUrl);
    }
}
