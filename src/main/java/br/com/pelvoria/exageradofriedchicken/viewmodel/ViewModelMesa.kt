/*
 * Holds two flags that start false, plus a codigoMesa and an Endereco that stay null until set.
 */
package br.com.pelvoria.exageradofriedchicken.viewmodel

import androidx.lifecycle.ViewModel

import br.com.pelvoria.exageradofriedchicken.model.Endereco

class ViewModelMesa : ViewModel() {
    var pedidoMesa = false
    var pedindo = false
    var codigoMesa: String? = null
    var endereco: Endereco? = null
}
