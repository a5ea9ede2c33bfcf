/*
 * Callback for a Pedido list, where success may receive a null ArrayList.
 */
package br.com.pelvoria.exageradofriedchicken.webclient

import br.com.pelvoria.exageradofriedchicken.model.Pedido

import java.util.ArrayList

interface PedidosListResponse {

    fun success(pedido: ArrayList<Pedido>?)
    fun failure()
}
