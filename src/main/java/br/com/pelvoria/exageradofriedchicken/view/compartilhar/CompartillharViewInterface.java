/*
 * Contract the share-code presenter uses to drive its screen: set texts and colors, choose a light
 * or dark overlay, open the share chooser and show messages.
 */
package br.com.pelvoria.exageradofriedchicken.view.compartilhar;

import br.com.pelvoria.exageradofriedchicken.model.CoresAplicativo;

public interface CompartillharViewInterface {
    void setTextosCodigo(String codigo, String mensagem);

    void setCores(CoresAplicativo cores);

    void openScreenShare(String texto);

    void setBackgroundColorWhite();

    void setBackgroundColorBlack();

    void backClicked();

    void showMessage(String message);

    void showMessageCodigoCopiado();
}
