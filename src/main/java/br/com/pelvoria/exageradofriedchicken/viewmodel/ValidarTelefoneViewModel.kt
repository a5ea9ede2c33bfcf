/*
 * Holds one FormaPagamento selection, which stays null until a caller sets it.
 */
package br.com.pelvoria.exageradofriedchicken.viewmodel

import androidx.lifecycle.ViewModel

import br.com.pelvoria.exageradofriedchicken.model.FormaPagamento

class ValidarTelefoneViewModel : ViewModel() {
    var formaPagamentoSelecionada: FormaPagamento? = null
}
