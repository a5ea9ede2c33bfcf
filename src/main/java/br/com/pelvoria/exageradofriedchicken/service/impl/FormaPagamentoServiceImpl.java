/*
 * Declares the single lookup that returns the current payment method.
 */
package br.com.pelvoria.exageradofriedchicken.service.impl;

import br.com.pelvoria.exageradofriedchicken.model.FormaPagamento;

public interface FormaPagamentoServiceImpl {

    FormaPagamento getFormaPagamento();

}
