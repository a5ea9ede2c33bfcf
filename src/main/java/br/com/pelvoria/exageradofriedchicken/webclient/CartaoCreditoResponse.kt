/*
 * CartaoCreditoCliente result callback: success accepts null, while warning and timeout each
 * require a non-null CartaoCreditoCliente.
 */
package br.com.pelvoria.exageradofriedchicken.webclient

import br.com.pelvoria.exageradofriedchicken.model.CartaoCreditoCliente

interface CartaoCreditoResponse {

    fun success(cartaoCreditoCliente: CartaoCreditoCliente?)
    fun warning(cartaoCreditoCliente: CartaoCreditoCliente)
    fun timeout(cartaoRequest: CartaoCreditoCliente)
    fun failure()
}
