/*
 * Cliente result callback: success accepts null, while warning requires a non-null Cliente.
 */
package br.com.pelvoria.exageradofriedchicken.webclient

import br.com.pelvoria.exageradofriedchicken.model.Cliente

interface ClienteResponse {

    fun success(cliente: Cliente?)
    fun warning(cliente: Cliente)
    fun failure()
}
