/*
 * Keeps a current Pedido, a second Pedido in obterStatusPedido, and a list of Pedido, all null
 * until set. It also holds three flags that start false.
 */
package br.com.pelvoria.exageradofriedchicken.viewmodel

import androidx.lifecycle.ViewModel

import br.com.pelvoria.exageradofriedchicken.model.Pedido

import java.util.ArrayList

class ViewModelSituacaoPedido : ViewModel() {
    var pedido: Pedido? = null
    var obterStatusPedido: Pedido? = null
    var listaPedido: ArrayList<Pedido>? = null
    var telaFromPedidos = false
    var definirSituacao = false
    var atualizarStatusPedido = false
}
