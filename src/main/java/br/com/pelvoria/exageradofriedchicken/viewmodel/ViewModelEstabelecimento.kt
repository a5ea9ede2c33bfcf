/*
 * A ViewModel with a single possuiPedidoMesa flag that starts false.
 */
package br.com.pelvoria.exageradofriedchicken.viewmodel

import androidx.lifecycle.ViewModel

class ViewModelEstabelecimento : ViewModel() {
    var possuiPedidoMesa = false
}
