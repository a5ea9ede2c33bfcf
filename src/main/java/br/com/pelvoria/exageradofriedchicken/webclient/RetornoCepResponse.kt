/*
 * RetornoCep result callback: success accepts null, and failure carries no value.
 */
package br.com.pelvoria.exageradofriedchicken.webclient

import br.com.pelvoria.exageradofriedchicken.model.RetornoCep

interface RetornoCepResponse {

    fun success(retornoCep: RetornoCep?)
    fun failure()
}
