/*
 * Callback whose success and failure carry no payload, while three further methods each receive a
 * message.
 */
package br.com.pelvoria.exageradofriedchicken.webclient

interface ConfirmacaoValoresReponse {

    fun success()
    fun failure()
    fun badrequest(message: String)
    fun notfound(message: String)
    fun conflict(message: String)
}
