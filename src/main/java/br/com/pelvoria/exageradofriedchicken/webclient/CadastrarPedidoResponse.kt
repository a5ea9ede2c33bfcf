/*
 * Pedido result callback: success takes a nullable Pedido, while warning and timeout each need
 * one.
 */
package br.com.pelvoria.exageradofriedchicken.webclient

import br.com.pelvoria.exageradofriedchicken.model.Pedido

interface CadastrarPedidoResponse {

    fun success(pedido: Pedido?)
    fun warning(pedido: Pedido)
    fun timeout(pedido: Pedido)
    fun failure()

}
