/*
 * StatusPedido result callback in which success and warning both require a non-null StatusPedido.
 */
package br.com.pelvoria.exageradofriedchicken.webclient

import br.com.pelvoria.exageradofriedchicken.model.StatusPedido

interface StatusPedidoResponse {

    fun success(statusPedido: StatusPedido)
    fun warning(statusPedido: StatusPedido)
    fun failure()
}
