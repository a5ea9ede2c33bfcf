/*
 * Callback whose success takes untyped, nullable data of type Any.
 */
package br.com.pelvoria.exageradofriedchicken.webclient

interface ExtratoResponse{

    fun success(dados: Any?)
    fun failure()
}
