/*
 * Callback for an AvaliacaoDelivery result: success accepts null, while warning requires a
 * non-null value.
 */
package br.com.pelvoria.exageradofriedchicken.webclient

import br.com.pelvoria.exageradofriedchicken.model.AvaliacaoDelivery

interface AvaliacaoDeliveryResponse {

    fun success(avaliacaoDelivery: AvaliacaoDelivery?)
    fun warning(avaliacaoDelivery: AvaliacaoDelivery)
    fun failure()
}
