/*
 * Lets intro slides report terms acceptance and phone validation to their host.
 */
package br.com.pelvoria.exageradofriedchicken.interfaces;

public interface OnIntroducaoInterface {
    public void aceitarTermos(boolean isAceitar);
    public void setTelefoneValidado(boolean isValidado);
}
