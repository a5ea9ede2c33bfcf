/*
 * Callback for a list of ValorConfirmacaoCobrancaVo: success may receive null, and the three
 * message methods mirror ConfirmacaoValoresReponse.
 */
package br.com.pelvoria.exageradofriedchicken.webclient

import br.com.pelvoria.exageradofriedchicken.model.ValorConfirmacaoCobrancaVo

import java.util.ArrayList

interface ValoresVerificacaoCartaoResponse {

    fun success(valores: ArrayList<ValorConfirmacaoCobrancaVo>?)
    fun failure()
    fun badrequest(message: String)
    fun notfound(message: String)
    fun conflict(message: String)
}
