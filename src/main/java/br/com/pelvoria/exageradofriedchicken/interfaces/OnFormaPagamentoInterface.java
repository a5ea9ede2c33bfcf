/*
 * Callback that reports the chosen FormaPagamento together with the index of the clicked item.
 */
package br.com.pelvoria.exageradofriedchicken.interfaces;

import br.com.pelvoria.exageradofriedchicken.model.FormaPagamento;

public interface OnFormaPagamentoInterface {
    public void selecionarOpcao(FormaPagamento formaPagamento, int itemClicked);
}
