/*
 * Callback the charge-amount grid uses to report which amount the user tapped.
 */
package br.com.pelvoria.exageradofriedchicken.view.validacaoCobrancaVerificacaoCartao.interfaces;

import br.com.pelvoria.exageradofriedchicken.model.ValorConfirmacaoCobrancaVo;

public interface EscolhaGridListener {
    void onSelectValueDebit(ValorConfirmacaoCobrancaVo valor);
}
