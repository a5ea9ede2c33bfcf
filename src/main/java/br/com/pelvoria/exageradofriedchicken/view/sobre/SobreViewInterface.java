/*
 * Calls that SobrePresenter uses to drive the about screen's background, logo, description and
 * lock notices.
 */
package br.com.pelvoria.exageradofriedchicken.view.sobre;

public interface SobreViewInterface {

    void setBackgroundInvisible();
    void setBackgroundVisible();
    void setBloqueioTela();
    void setDesbloqueioTela();
    void setBackground(String urlBackGround);
    void setLogo(String url);
    void setDescricao(String texto);
}
