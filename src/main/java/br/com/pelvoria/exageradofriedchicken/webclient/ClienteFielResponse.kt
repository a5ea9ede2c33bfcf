/*
 * ClienteFiel result callback: success accepts a null ClienteFiel, and warning requires a non-null
 * one.
 */
package br.com.pelvoria.exageradofriedchicken.webclient

import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel

interface ClienteFielResponse {

    fun success(clienteFiel: ClienteFiel?)
    fun warning(clienteFiel: ClienteFiel)
    fun failure()
}
