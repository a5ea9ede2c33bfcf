/*
 * CartelaCliente result callback in which success, like warning, requires a non-null
 * CartelaCliente.
 */
package br.com.pelvoria.exageradofriedchicken.webclient

import br.com.pelvoria.exageradofriedchicken.model.CartelaCliente

interface CartelaClienteResponse{

    fun success(cartelaCliente: CartelaCliente)
    fun warning(cartelaCliente: CartelaCliente)
    fun failure()
}
