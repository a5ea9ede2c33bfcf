/*
 * Wraps the app's remote calls in one singleton. Each method builds a Retrofit Call from the
 * shared service, runs it, and turns the outcome into calls on a listener the caller passes in.
 * Most methods are asynchronous. They use enqueue and sort the result into success, warning,
 * failure or timeout, and some also use notfound, badrequest or conflict, read from a JSON error
 * body. Three methods use execute instead, which blocks the caller and returns the raw body. The
 * object holds no state besides the service instance, and every listener parameter is nullable, so
 * passing null still sends the request but drops its outcome.
 */
package br.com.pelvoria.exageradofriedchicken.webclient

import br.com.pelvoria.exageradofriedchicken.model.AplicativoDados
import br.com.pelvoria.exageradofriedchicken.model.AvaliacaoDelivery
import br.com.pelvoria.exageradofriedchicken.model.Cardapio
import br.com.pelvoria.exageradofriedchicken.model.CartaoCreditoCliente
import br.com.pelvoria.exageradofriedchicken.model.CartelaCliente
import br.com.pelvoria.exageradofriedchicken.model.Cliente
import br.com.pelvoria.exageradofriedchicken.model.ClienteEstabelecimento
import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel
import br.com.pelvoria.exageradofriedchicken.model.ClienteSelo
import br.com.pelvoria.exageradofriedchicken.model.ConfirmacaoCobrancaVo
import br.com.pelvoria.exageradofriedchicken.model.Endereco
import br.com.pelvoria.exageradofriedchicken.model.Pedido
import br.com.pelvoria.exageradofriedchicken.model.RetornoCep
import br.com.pelvoria.exageradofriedchicken.model.StatusPedido
import br.com.pelvoria.exageradofriedchicken.model.ValorConfirmacaoCobrancaVo
import br.com.pelvoria.exageradofriedchicken.requests.RetrofitInitializer
import br.com.pelvoria.exageradofriedchicken.utils.UtilKotlin
import br.com.pelvoria.exageradofriedchicken.view.TokenRetorno

import java.io.IOException
import java.util.ArrayList

import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*
* Classe Objects utilizadas para fazer requisições síncronas e assíncronas
*
 */
object RequestWebClient {

    /**
     * Built once, when the object is first used, and shared by every method. Nothing else is
     * stored on the object, so requests started from different places share no per-request state.
     */
    private val myService = RetrofitInitializer.myService()

    /**
     * Sends the card-verification data for confirmation. A 2xx reply needs no body to count as
     * success(). On an error status, the code is sorted into notfound, badrequest or conflict,
     * each with a message taken from the error body when it has one. Any other status, for example
     * 500, goes to failure(), and the parsed error body is not used.
     */
    @JvmStatic
    fun confirmarValorVerificacao(confirmacao: ConfirmacaoCobrancaVo, responseAct: ConfirmacaoValoresReponse?) {
        // enqueue returns at once. The callback below runs later, when the reply or an error
        // arrives, so this method itself never reports a result.
        val call = myService.confirmarValorVerificacao(confirmacao)
        call.enqueue(object : Callback<Void?> {
            override fun onResponse(call: Call<Void?>?, response: Response<Void?>?) {
                // The code is read before the success check so the status branches below can use
                // it. The !! means a null response would throw inside the callback instead of
                // reaching the listener.
                val errorCode = response!!.code()
                if (response.isSuccessful) {
                    responseAct?.success()
                } else {
                    var jsonError: JSONObject? = null
                    if (response.errorBody() != null) {
                        // errorBody().string() reads the stream once and uses it up, so it must
                        // not be read again after this line. A body that is not valid JSON leaves
                        // jsonError null.
                        val errorBody: String = response.errorBody()!!.string()
                        try {
                            jsonError = JSONObject(errorBody)
                        } catch (e: JSONException) {
                        }
                    }

                    // Example: a 404 with the body {"message":"x"} passes "x" to notfound. A 404
                    // whose body is an HTML page fails JSON parsing and sends the default text
                    // instead.
                    if (errorCode == 404) {
                        // The message is read only when the key is present, so the "?:" default
                        // covers both a null jsonError and a JSON object that lacks the key.
                        responseAct?.notfound(
                            jsonError?.takeIf { it.has("message") }?.getString("message") ?: "Operação não encontrada"
                        )
                    } else if (errorCode == 400) {
                        responseAct?.badrequest(
                            jsonError?.takeIf { it.has("message") }?.getString("message") ?: "Operação não permitida"
                        )
                    } else if (errorCode == 409) {
                        responseAct?.conflict(
                            jsonError?.takeIf { it.has("message") }?.getString("message") ?: "Operação não permitida (conflito)"
                        )
                    } else {
                        responseAct?.failure()
                    }
                }
            }

            // Transport errors, such as no connection, never reach the status branches. They all
            // map to failure(), and the Throwable is dropped.
            override fun onFailure(call: Call<Void?>?, t: Throwable?) {
                responseAct?.failure()
            }
        })
    }

    /**
     * Fetches the list of values used to verify a card. It maps statuses to callbacks the same way
     * as confirmarValorVerificacao, but success() receives the list body, which can be null when a
     * 2xx reply has no content.
     */
    @JvmStatic
    fun obterValoresVerficacao(confirmacao: ConfirmacaoCobrancaVo, responseAct: ValoresVerificacaoCartaoResponse?) {
        val call = myService.obterValoresVerficacaoCartaoCredito(confirmacao)
        call.enqueue(object : Callback<ArrayList<ValorConfirmacaoCobrancaVo>?> {
            override fun onResponse(call: Call<ArrayList<ValorConfirmacaoCobrancaVo>?>?,
                                    response: Response<ArrayList<ValorConfirmacaoCobrancaVo>?>?) {
                val body = response!!.body()
                // response is already non-null after the !! above, so errorCode is an Int? only by
                // its type. The == checks below still compare it correctly.
                val errorCode = response?.code()
                if (response.isSuccessful) {
                    responseAct?.success(body)
                } else {
                    var jsonError: JSONObject? = null
                    if (response.errorBody() != null) {
                        // This reads the stream once, as in confirmarValorVerificacao. Error text
                        // that is not JSON leaves jsonError null, and the default messages below
                        // are used.
                        val errorBody: String = response.errorBody()!!.string()
                        try {
                            jsonError = JSONObject(errorBody)
                        } catch (e: JSONException) {
                        }
                    }

                    // Same three statuses and default texts as confirmarValorVerificacao, so one
                    // handler for notfound, badrequest and conflict can serve both methods.
                    if (errorCode == 404) {
                        responseAct?.notfound(
                            jsonError?.takeIf { it.has("message") }?.getString("message") ?: "Operação não encontrada"
                        )
                    } else if (errorCode == 400) {
                        responseAct?.badrequest(
                            jsonError?.takeIf { it.has("message") }?.getString("message") ?: "Operação não permitida"
                        )
                    } else if (errorCode == 409) {
                        responseAct?.conflict(
                            jsonError?.takeIf { it.has("message") }?.getString("message") ?: "Operação não permitida (conflito)"
                        )
                    } else {
                        responseAct?.failure()
                    }
                }
            }

            // Any transport error, including a timeout, ends here as failure(). No status or
            // message reaches the listener.
            override fun onFailure(call: Call<ArrayList<ValorConfirmacaoCobrancaVo>?>?, t: Throwable?) {
                responseAct?.failure()
            }
        })
    }

    /**
     * Registers a credit card for a customer. Unlike most methods, it also reports timeout() and
     * passes back the card object that was sent, so the caller still has the exact data it
     * submitted. The first argument to the service call is passed unchanged.
     */
    @JvmStatic
    fun cadastrarCartaoCredito(cartaoCreditoCliente: CartaoCreditoCliente, responseAct: CartaoCreditoResponse?) {
        val call = myService.cadastrarCartaoCreditoCliente(1.5F, cartaoCreditoCliente)
        call.enqueue(object : Callback<CartaoCreditoCliente?> {
            override fun onResponse(call: Call<CartaoCreditoCliente?>?,
                                    response: Response<CartaoCreditoCliente?>?) {
                val body = response!!.body()
                // Success needs three checks to pass: a 2xx status, no error DTO on the card, and
                // no error DTO on the card's nested cliente. Any one failing on a non-408 reply
                // goes to warning(body), or to failure() when there is no body.
                if (response.isSuccessful && !UtilKotlin.Companion.possuiErroDto(body) && !UtilKotlin.Companion.possuiErroDto(body?.cliente)) {
                    responseAct?.success(body)
                } else if (response.code() == 408) {
                    responseAct?.timeout(cartaoCreditoCliente)
                } else {
                    if (body != null) responseAct?.warning(body) else responseAct?.failure()
                }
            }

            // Unlike cadastrarPedido, this path does not check the message for a timeout, so every
            // transport error here is reported as failure().
            override fun onFailure(call: Call<CartaoCreditoCliente?>?, t: Throwable?) {
                responseAct?.failure()
            }
        })
    }

    /**
     * Lists the customer's addresses along with a delivery fee. Only the HTTP status decides the
     * outcome, and there is no error-DTO check. Any 2xx reply reaches success(), and its list may
     * be null when the reply has no content.
     */
    @JvmStatic
    fun obterEnderecosComTaxaEntrega(clienteEstabelecimento: ClienteEstabelecimento, responseAct: EnderecoListResponse?) {
        // The fixed text argument matches the one sent by getEnderecoFromCep and
        // getExtratoVespers.
        val call = myService.obterEnderecosComTaxaEntrega("exagerado", clienteEstabelecimento)
        call.enqueue(object : Callback<ArrayList<Endereco>?> {
            override fun onResponse(call: Call<ArrayList<Endereco>?>?, response: Response<ArrayList<Endereco>?>?) {
                val body = response!!.body()
                if (response!!.isSuccessful) {
                    responseAct?.success(body)
                } else {
                    responseAct?.failure()
                }
            }

            // There is no timeout branch here, so a transport error of any kind reaches the
            // listener only as failure().
            override fun onFailure(call: Call<ArrayList<Endereco>?>?, t: Throwable?) {
                responseAct?.failure()
            }
        })
    }

    /**
     * Creates or edits an address through one endpoint. This listener has no warning(), so a body
     * flagged by the error-DTO check and a lost connection both arrive as failure().
     */
    @JvmStatic
    fun cadastrarEditarEndereco(endereco: Endereco, responseAct: EnderecoResponse?) {
        val call = myService.cadastrarEditarEndereco(endereco)
        call.enqueue(object : Callback<Endereco?> {
            override fun onResponse(call: Call<Endereco?>?, response: Response<Endereco?>?) {
                val body = response!!.body()
                if (response!!.isSuccessful && !UtilKotlin.Companion.possuiErroDto(body)) {
                    responseAct?.success(body)
                } else {
                    responseAct?.failure()
                }
            }

            override fun onFailure(call: Call<Endereco?>?, t: Throwable?) {
                responseAct?.failure()
            }
        })
    }

    /**
     * Looks up the address for the given cep. The value is sent exactly as given, with no
     * formatting or length check here, and only the HTTP status chooses between success() and
     * failure().
     */
    @JvmStatic
    fun getEnderecoFromCep(cep: String, responseAct: RetornoCepResponse?) {
        val call = myService.getEnderecoFromCep("exagerado", cep)
        call.enqueue(object : Callback<RetornoCep?> {
            override fun onResponse(call: Call<RetornoCep?>?, response: Response<RetornoCep?>?) {
                val body = response!!.body()
                if (response!!.isSuccessful) {
                    responseAct?.success(body)
                } else {
                    responseAct?.failure()
                }
            }

            // A failed lookup and a missing network both end in failure(), so the listener cannot
            // show the user a more specific reason.
            override fun onFailure(call: Call<RetornoCep?>?, t: Throwable?) {
                responseAct?.failure()
            }
        })
    }

    /**
     * Posts an AvaliacaoDelivery and passes the server's returned copy to the listener.
     */
    @JvmStatic
    fun avaliarPedido(avaliacaoDelivery: AvaliacaoDelivery, responseAct: AvaliacaoDeliveryResponse?) {
        val call = myService.avaliarPedido(avaliacaoDelivery)
        call.enqueue(object : Callback<AvaliacaoDelivery?> {
            override fun onResponse(call: Call<AvaliacaoDelivery?>?,
                                    response: Response<AvaliacaoDelivery?>?) {
                val body = response!!.body()
                // Success needs both a 2xx status and no error DTO. Anything else goes to
                // warning(body), or to failure() when there is no body.
                if (response.isSuccessful && !UtilKotlin.Companion.possuiErroDto(body)) {
                    responseAct?.success(body)
                } else {
                    if (body != null) responseAct?.warning(body) else responseAct?.failure()
                }
            }

            // Transport errors skip the body test above and always reach failure().
            override fun onFailure(call: Call<AvaliacaoDelivery?>?, t: Throwable?) {
                responseAct?.failure()
            }
        })
    }

    /**
     * Fetches a Cliente matching the one sent. For example, a 2xx reply whose body is flagged by
     * the error check goes to warning(body). A 500 leaves Retrofit's body() null, so it goes to
     * failure().
     */
    @JvmStatic
    fun obterCliente(cliente: Cliente, responseAct: ClienteResponse?) {
        val call = myService.obterCliente(cliente)
        call.enqueue(object : Callback<Cliente?> {
            override fun onResponse(call: Call<Cliente?>?, response: Response<Cliente?>?) {
                val body = response!!.body()
                if (response!!.isSuccessful && !UtilKotlin.Companion.possuiErroDto(body)) {
                    responseAct?.success(body)
                } else {
                    if (body != null) responseAct?.warning(body) else responseAct?.failure()
                }
            }

            // The Throwable is not passed on, so the listener learns only that the call failed,
            // not why.
            override fun onFailure(call: Call<Cliente?>?, t: Throwable?) {
                responseAct?.failure()
            }
        })
    }

    /**
     * Sends a ClienteSelo and receives the resulting CartelaCliente.
     */
    @JvmStatic
    fun registrarSelo(clienteSelo: ClienteSelo, responseAct: CartelaClienteResponse?) {
        val call = myService.registrarSelo(clienteSelo)
        call.enqueue(object : Callback<CartelaCliente?> {
            override fun onResponse(call: Call<CartelaCliente?>?,
                                    response: Response<CartelaCliente?>?) {
                val body = response!!.body()
                // Unlike the similar methods, body != null is part of the success test. A 2xx
                // reply with no content therefore never calls success(null); with no body either,
                // it falls through to failure().
                if (response!!.isSuccessful && body != null && !UtilKotlin.Companion.possuiErroDto(body)) {
                    responseAct?.success(body)
                } else if (body != null) {
                    responseAct?.warning(body)
                } else {
                    responseAct?.failure()
                }
            }

            override fun onFailure(call: Call<CartelaCliente?>?, t: Throwable?) {
                responseAct?.failure()
            }
        })
    }

    /**
     * Fetches the Cardapio for a ClienteEstabelecimento. It uses the same split as obterCliente: a
     * clean 2xx body goes to success(), a flagged body to warning(), and anything without a body
     * to failure().
     */
    @JvmStatic
    fun getCardapio(clienteEstabelecimento: ClienteEstabelecimento, responseAct: CardapioResponse?) {
        val call = myService.getCardapio(clienteEstabelecimento)
        call.enqueue(object : Callback<Cardapio?> {
            override fun onResponse(call: Call<Cardapio?>?, response: Response<Cardapio?>?) {
                val body = response!!.body()
                if (response!!.isSuccessful && !UtilKotlin.Companion.possuiErroDto(body)) {
                    responseAct?.success(body)
                } else {
                    if (body != null) responseAct?.warning(body) else responseAct?.failure()
                }
            }

            override fun onFailure(call: Call<Cardapio?>?, t: Throwable?) {
                responseAct?.failure()
            }
        })
    }

    /**
     * Registers a new Cliente. It shares ClienteResponse with obterCliente and redefinirSenha, so
     * one listener type can serve all three calls.
     */
    @JvmStatic
    fun cadastrarUsuario(cliente: Cliente, responseAct: ClienteResponse?) {
        val call = myService.cadastrarUsuario(cliente)
        call.enqueue(object : Callback<Cliente?> {
            override fun onResponse(call: Call<Cliente?>?, response: Response<Cliente?>?) {
                val body = response!!.body()
                // A rejected registration with a body reaches warning(body), so the caller tells
                // server-side validation errors apart from network failure().
                if (response.isSuccessful && !UtilKotlin.Companion.possuiErroDto(body)) {
                    responseAct?.success(body)
                } else {
                    if (body != null) responseAct?.warning(body) else responseAct?.failure()
                }
            }

            override fun onFailure(call: Call<Cliente?>?, t: Throwable?) {
                responseAct?.failure()
            }
        })
    }

    /**
     * Sends the Cliente to the password-reset endpoint. It uses the same three-way result as
     * cadastrarUsuario, including warning(body) when the returned body is flagged by the error
     * check.
     */
    @JvmStatic
    fun redefinirSenha(cliente: Cliente, responseAct: ClienteResponse?) {
        val call = myService.redefinirSenha(cliente)
        call.enqueue(object : Callback<Cliente?> {
            override fun onResponse(call: Call<Cliente?>?, response: Response<Cliente?>?) {
                val body = response!!.body()
                if (response!!.isSuccessful && !UtilKotlin.Companion.possuiErroDto(body)) {
                    responseAct?.success(body)
                } else {
                    if (body != null) responseAct?.warning(body) else responseAct?.failure()
                }
            }

            override fun onFailure(call: Call<Cliente?>?, t: Throwable?) {
                responseAct?.failure()
            }
        })
    }

    /**
     * Sends clienteFiel to the login endpoint and returns the ClienteFiel the server answers with.
     */
    @JvmStatic
    fun getLogin(clienteFiel: ClienteFiel, responseAct: ClienteFielResponse?) {
        val call = myService.getLoginEmailSenha(clienteFiel)
        call.enqueue(object : Callback<ClienteFiel?> {
            override fun onResponse(call: Call<ClienteFiel?>?, response: Response<ClienteFiel?>?) {
                val body = response!!.body()
                // A login refused with an error DTO or a non-2xx status with a body goes to
                // warning(). Transport errors and bodiless error replies go to failure().
                if (response!!.isSuccessful && !UtilKotlin.Companion.possuiErroDto(body)) {
                    responseAct?.success(body)
                } else {
                    if (body != null) responseAct?.warning(body) else responseAct?.failure()
                }
            }

            // A login attempt that never reaches the server cannot be told apart from a bodiless
            // error reply, since both call failure().
            override fun onFailure(call: Call<ClienteFiel?>?, t: Throwable?) {
                responseAct?.failure()
            }
        })
    }

    /**
     * Fetches the AplicativoDados for the given request object. A 2xx body that passes the error
     * check goes to success().
     */
    @JvmStatic
    fun getAplicativoDados(aplicativoDados: AplicativoDados, responseAct: AplicativoDadosResponse?) {
        val call = myService.getAplicativoDados(aplicativoDados)
        call.enqueue(object : Callback<AplicativoDados?> {
            override fun onResponse(call: Call<AplicativoDados?>?,
                                    response: Response<AplicativoDados?>?) {
                val body = response!!.body()
                if (response!!.isSuccessful && !UtilKotlin.Companion.possuiErroDto(body)) {
                    responseAct?.success(body)
                } else {
                    responseAct?.warning(body!!)
                }
            }

            override fun onFailure(call: Call<AplicativoDados?>?, t: Throwable?) {
                responseAct?.failure()
            }
        })
    }

    /**
     * Requests a statement for id. offset, limit, ano and mes are passed through unchanged and may
     * each be null. The body is typed Any?, so no model class is applied here, and the caller must
     * inspect or cast what arrives.
     */
    @JvmStatic
    fun getExtratoVespers(id: Long, offset: Int?, limit: Int?, ano: Int?, mes: Int?, responseAct: ExtratoResponse?) {
        val call = myService.getExtratoVespers(id, "exagerado", offset, limit, ano, mes)
        call.enqueue(object : Callback<Any?> {
            // This has no status check, so error replies also reach success(), usually with a null
            // body, which the caller reports as a failure. Transport failures go to failure().
            override fun onResponse(call: Call<Any?>?, response: Response<Any?>?) {
                val body = response!!.body()
                responseAct?.success(body)
            }

            override fun onFailure(call: Call<Any?>?, t: Throwable?) {
                responseAct?.failure()
            }
        })
    }

    /**
     * Fetches the StatusPedido for idPedido. On a 2xx reply, a body that passes the error check
     * goes to success() and a flagged body goes to warning().
     */
    @JvmStatic
    fun getStatusPedido(idPedido: Long, responseAct: StatusPedidoResponse?) {
        val call = myService.getStatusPedido(idPedido)
        call.enqueue(object : Callback<StatusPedido?> {
            override fun onResponse(call: Call<StatusPedido?>?, response: Response<StatusPedido?>?) {
                val body = response!!.body()
                if (response!!.isSuccessful) {
                    if (!UtilKotlin.Companion.possuiErroDto(body)) {
                        responseAct?.success(body!!)
                    } else {
                        responseAct?.warning(body!!)
                    }
                }
            }

            override fun onFailure(call: Call<StatusPedido?>?, t: Throwable?) {
                responseAct?.failure()
            }
        })
    }

    /**
     * Places an order. A timeout is reported in two ways: a 408 status from the server, or a
     * transport failure whose message is exactly "timeout". Both call timeout(pedido) with the
     * order as it was sent, so the caller keeps the data it submitted.
     */
    @JvmStatic
    fun cadastrarPedido(pedido: Pedido, responseAct: CadastrarPedidoResponse?) {
        val call: Call<Pedido> = myService.cadastrarPedido(1.5F, pedido)
        call.enqueue(object : Callback<Pedido?> {
            override fun onResponse(call: Call<Pedido?>?, response: Response<Pedido?>?) {
                val retornoPedido = response!!.body()
                if (response.isSuccessful) {
                    if (!UtilKotlin.Companion.possuiErroDto(retornoPedido)) {
                        responseAct?.success(retornoPedido)
                    } else {
                        responseAct?.warning(retornoPedido!!)
                    }
                } else {
                    // Only 408 is singled out. Every other error status, such as 400 or 500,
                    // reaches failure() without its error body being read.
                    if (response.code() == 408) {
                        responseAct?.timeout(pedido)
                    } else {
                        responseAct?.failure()
                    }
                }
            }

            override fun onFailure(call: Call<Pedido?>?, t: Throwable) {
                try {
                    // Kotlin's nullable String equals returns false when message is null. With
                    // ignoreCase = false only the exact lowercase text matches, so a message of
                    // "Read timed out" or "Timeout" falls through to failure().
                    if (t.message.equals("timeout", ignoreCase = false)) {
                        responseAct?.timeout(pedido)
                        // The return stops failure() from also running, so the listener hears
                        // exactly one outcome for this order.
                        return
                    }
                } catch (e: Exception) {
                }

                responseAct?.failure()
            }
        })
    }

    /**
     * Cancels an order. It uses the same success, warning, timeout and failure mapping as
     * cadastrarPedido, but reports through PedidoResponse and passes the sent order to timeout().
     */
    @JvmStatic
    fun cancelarPedido(pedido: Pedido, responseAct: PedidoResponse?) {
        val call: Call<Pedido> = myService.cancelarPedido(pedido)
        call.enqueue(object : Callback<Pedido?> {
            override fun onResponse(call: Call<Pedido?>?, response: Response<Pedido?>?) {
                val retornoPedido = response!!.body()
                if (response.isSuccessful) {
                    if (!UtilKotlin.Companion.possuiErroDto(retornoPedido)) {
                        responseAct?.success(retornoPedido)
                    } else {
                        responseAct?.warning(retornoPedido!!)
                    }
                } else {
                    if (response.code() == 408) {
                        responseAct?.timeout(pedido)
                    } else {
                        responseAct?.failure()
                    }
                }
            }

            override fun onFailure(call: Call<Pedido?>?, t: Throwable) {
                try {
                    if (t.message.equals("timeout", ignoreCase = false)) {
                        responseAct?.timeout(pedido)
                        return
                    }
                } catch (e: Exception) {
                    // Only this copy of the timeout check prints the caught exception. Execution
                    // then continues, and failure() is still called below.
                    e.printStackTrace()
                }

                responseAct?.failure()
            }
        })
    }

    /**
     * Same mapping as cancelarPedido. The overload below, which takes no listener, sends the same
     * request synchronously.
     */
    @JvmStatic
    fun atualizarStatusPedido(pedido: Pedido, responseAct: PedidoResponse?) {
        val call: Call<Pedido> = myService.atualizarStatusPedido(pedido)
        call.enqueue(object : Callback<Pedido?> {
            override fun onResponse(call: Call<Pedido?>?, response: Response<Pedido?>?) {
                val retornoPedido = response!!.body()
                if (response.isSuccessful) {
                    if (!UtilKotlin.Companion.possuiErroDto(retornoPedido)) {
                        responseAct?.success(retornoPedido)
                    } else {
                        responseAct?.warning(retornoPedido!!)
                    }
                } else {
                    if (response.code() == 408) {
                        responseAct?.timeout(pedido)
                    } else {
                        responseAct?.failure()
                    }
                }
            }

            override fun onFailure(call: Call<Pedido?>?, t: Throwable) {
                try {
                    if (t.message.equals("timeout", ignoreCase = false)) {
                        responseAct?.timeout(pedido)
                        return
                    }
                } catch (e: Exception) {
                }

                responseAct?.failure()
            }
        })
    }

    /**
     * Synchronous overload. execute() blocks the calling thread until the reply arrives, and a
     * transport error propagates out of this method as an IOException. On a non-2xx reply Retrofit
     * leaves body() null, so a null result covers both an error status and an empty reply.
     */
    @JvmStatic
    fun atualizarStatusPedido(pedido: Pedido): Pedido? {
        val call: Call<Pedido> = myService.atualizarStatusPedido(pedido)
        val response: Response<Pedido?> = call.execute()
        return response.body()
    }

    /**
     * Blocking version of obterPedido. It has the same null-on-error-status result as the
     * synchronous atualizarStatusPedido and no check of the body.
     */
    @JvmStatic
    fun obterPedidoSync(idPedido: Long): Pedido? {
        val call: Call<Pedido> = myService.obterPedido(idPedido)
        val response: Response<Pedido?> = call.execute()
        return response.body()
    }

    fun obterPedido(idPedido: Long, responseAct: PedidoResponse?) {
        val call: Call<Pedido> = myService.obterPedido(idPedido)
        call.enqueue(object : Callback<Pedido?> {
            override fun onResponse(call: Call<Pedido?>?, response: Response<Pedido?>?) {
                val body = response!!.body()
                responseAct?.success(body)
            }

            override fun onFailure(call: Call<Pedido?>?, t: Throwable?) {}
        })
    }

    /**
     * Fetches the customer's most recent order. There is no warning path here, so a body flagged
     * by the error check and a non-2xx status both end in failure().
     */
    @JvmStatic
    fun obterUltimoPedido(cliente: Cliente, responseAct: UltimoPedidoResponse?) {
        val call: Call<Pedido> = myService.obterUltimoPedidoCliente(cliente)
        call.enqueue(object : Callback<Pedido?> {
            override fun onResponse(call: Call<Pedido?>?, response: Response<Pedido?>?) {
                val body = response!!.body()
                if (response.isSuccessful && !UtilKotlin.Companion.possuiErroDto(body)) {
                    responseAct?.success(body)
                } else {
                    responseAct?.failure()
                }
            }

            override fun onFailure(call: Call<Pedido?>?, t: Throwable?) {
                responseAct?.failure()
            }
        })
    }

    /**
     * Lists the customer's orders with no status check. A non-2xx reply reaches success() with a
     * null list, while an empty list means a 2xx reply with no orders.
     */
    @JvmStatic
    fun obterPedidos(cliente: Cliente, responseAct: PedidosListResponse?) {
        val call: Call<ArrayList<Pedido>> = myService.obterPedidos(cliente)
        call.enqueue(object : Callback<ArrayList<Pedido>?> {
            override fun onResponse(call: Call<ArrayList<Pedido>?>?,
                                    response: Response<ArrayList<Pedido>?>?) {
                val body = response!!.body()
                responseAct?.success(body)
            }

            override fun onFailure(call: Call<ArrayList<Pedido>?>?, t: Throwable?) {
                responseAct?.failure()
            }
        })
    }

    @JvmStatic
    @Throws(IOException::class)
    fun getStatusPedidoSync(idPedido: Long): StatusPedido? {
        val call: Call<StatusPedido> = myService.getStatusPedido(idPedido)
        val response: Response<StatusPedido?> = call.execute()
        return response.body()
    }

    /**
     * Requests an SMS code for clienteFiel and reports a TokenRetorno to the listener.
     */
    @JvmStatic
    fun sendSmsCode(clienteFiel: ClienteFiel, responseAct: TokenRetornoResponse?) {
        val call: Call<TokenRetorno> = myService.sendSmsCode(clienteFiel)
        call.enqueue(object : Callback<TokenRetorno?> {
            // Every reply with a body goes to success(), whatever its status. An error status
            // without one, or a failed send, goes to failure() with an empty token result.
            override fun onResponse(call: Call<TokenRetorno?>?, response: Response<TokenRetorno?>?) {
                val body = response!!.body()
                // failure() receives a newly built TokenRetorno instead of null, so the listener
                // always gets an object on both paths.
                if (body != null) responseAct?.success(body) else responseAct?.failure(TokenRetorno())
            }

            override fun onFailure(call: Call<TokenRetorno?>?, t: Throwable?) {
                // A transport error gets the same empty TokenRetorno as a bodiless reply, so the
                // listener sees no difference between the two.
                responseAct?.failure(TokenRetorno())
            }
        })
    }
}
