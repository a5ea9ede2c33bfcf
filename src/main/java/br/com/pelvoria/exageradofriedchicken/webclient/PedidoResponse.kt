/*
 * Pedido result callback with the same four methods and nullability as CadastrarPedidoResponse.
 */
package br.com.pelvoria.exageradofriedchicken.webclient

import br.com.pelvoria.exageradofriedchicken.model.Pedido

interface PedidoResponse{

    fun success(pedido: Pedido?)
    fun warning(pedido: Pedido)
    fun timeout(pedido: Pedido)
    fun failure()
}
