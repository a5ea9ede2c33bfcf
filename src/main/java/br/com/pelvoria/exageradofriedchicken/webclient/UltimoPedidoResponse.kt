/*
 * Callback for a single Pedido: success accepts null, and failure carries nothing.
 */
package br.com.pelvoria.exageradofriedchicken.webclient

import br.com.pelvoria.exageradofriedchicken.model.Pedido

interface UltimoPedidoResponse {

    fun success(pedido: Pedido?)
    fun failure()
}
