/*
 * Endereco result callback: success accepts null, while warning requires a non-null Endereco.
 */
package br.com.pelvoria.exageradofriedchicken.webclient

import br.com.pelvoria.exageradofriedchicken.model.Endereco

interface EnderecoResponse {

    fun success(endereco: Endereco?)
    fun warning(endereco: Endereco)
    fun failure()
}
