/*
 * Cardapio result callback: success takes a nullable Cardapio, and warning takes a non-null one.
 */
package br.com.pelvoria.exageradofriedchicken.webclient

import br.com.pelvoria.exageradofriedchicken.model.Cardapio

interface CardapioResponse {

    fun success(cardapio: Cardapio?)
    fun warning(cardapio: Cardapio)
    fun failure()
}
