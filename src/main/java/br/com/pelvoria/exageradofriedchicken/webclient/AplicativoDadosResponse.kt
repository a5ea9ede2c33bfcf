/*
 * Callback for an AplicativoDados result: success accepts null, while warning always receives a
 * value.
 */
package br.com.pelvoria.exageradofriedchicken.webclient

import br.com.pelvoria.exageradofriedchicken.model.AplicativoDados

interface AplicativoDadosResponse {

    fun success(aplicativoDados: AplicativoDados?)
    fun warning(aplicativoDados: AplicativoDados)
    fun failure()
}
