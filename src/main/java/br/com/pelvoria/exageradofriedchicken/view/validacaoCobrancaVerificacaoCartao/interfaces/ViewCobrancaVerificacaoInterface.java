/*
 * Contract for a screen that can show and hide a loading indicator.
 */
package br.com.pelvoria.exageradofriedchicken.view.validacaoCobrancaVerificacaoCartao.interfaces;

public interface ViewCobrancaVerificacaoInterface {

    void showLoading();

    void dissmissLoading();


}
