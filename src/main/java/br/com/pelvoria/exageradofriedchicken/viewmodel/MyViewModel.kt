/*
 * Keeps an ApplicationContext and one object of any type inside a ViewModel, and exposes setters
 * for both.
 */
package br.com.pelvoria.exageradofriedchicken.viewmodel

import androidx.lifecycle.ViewModel

import br.com.pelvoria.exageradofriedchicken.model.Cliente
import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext

class MyViewModel : ViewModel() {
    var dados = ApplicationContext()
    var obj: Any = Any()

    fun setClienteFiel(clienteFiel: ClienteFiel) {
        dados.clienteFiel = clienteFiel
    }

    fun setCliente(cliente: Cliente) {
        // This does nothing when dados.clienteFiel is null, so setClienteFiel must run first or
        // the cliente is dropped.
        dados.clienteFiel?.cliente = cliente
    }

    fun setApplicationContext(application: ApplicationContext) {
        // Replaces the whole context, so a clienteFiel set on the previous one is not carried
        // over.
        this.dados = application
    }

    fun setObject(obj: Any) {
        this.obj = obj
    }
}
