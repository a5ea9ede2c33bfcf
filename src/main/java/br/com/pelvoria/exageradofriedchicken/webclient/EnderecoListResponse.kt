/*
 * Endereco list callback: success may receive a null ArrayList, and failure takes nothing.
 */
package br.com.pelvoria.exageradofriedchicken.webclient

import br.com.pelvoria.exageradofriedchicken.model.Endereco

import java.util.ArrayList

interface EnderecoListResponse {

    fun success(enderecos: ArrayList<Endereco>?)
    fun failure()
}
