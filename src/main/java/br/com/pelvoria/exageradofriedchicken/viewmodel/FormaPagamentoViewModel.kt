/*
 * Holds a nullable list of FormaPagamento, which stays null until set, and an isPedindo flag that
 * starts false.
 */
package br.com.pelvoria.exageradofriedchicken.viewmodel

import androidx.lifecycle.ViewModel

import br.com.pelvoria.exageradofriedchicken.model.FormaPagamento

class FormaPagamentoViewModel : ViewModel() {
    var formasPagamento: List<FormaPagamento>? = null
    var isPedindo = false
}
