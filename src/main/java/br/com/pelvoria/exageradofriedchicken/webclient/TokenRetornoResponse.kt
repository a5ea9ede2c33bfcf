/*
 * Callback in which success and failure both receive a non-null TokenRetorno.
 */
package br.com.pelvoria.exageradofriedchicken.webclient

import br.com.pelvoria.exageradofriedchicken.view.TokenRetorno

interface TokenRetornoResponse {

    fun success(tokenRetorno: TokenRetorno)
    fun failure(tokenRetorno: TokenRetorno)

}
