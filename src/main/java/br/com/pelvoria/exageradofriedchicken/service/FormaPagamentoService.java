/*
 * Returns whatever payment method the shared ApplicationContext singleton holds when called; the
 * class keeps no state of its own.
 */
package br.com.pelvoria.exageradofriedchicken.service;

import br.com.pelvoria.exageradofriedchicken.model.FormaPagamento;
import br.com.pelvoria.exageradofriedchicken.service.impl.FormaPagamentoServiceImpl;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;

public class FormaPagamentoService implements FormaPagamentoServiceImpl {

    @Override
    public FormaPagamento getFormaPagamento() {
        return ApplicationContext.getInstance().getFormaPagamento();
    }
}
