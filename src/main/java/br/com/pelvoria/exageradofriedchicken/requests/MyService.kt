/*
 * Declares the app's HTTP endpoints as a Retrofit interface, and RetrofitInitializer builds a
 * working implementation from it. Each method only builds a Call. Nothing is sent until the caller
 * runs execute or enqueue on that Call. Bodies and responses are model objects, turned into JSON
 * and back by the Jackson converter set up in RetrofitInitializer. Paths have no leading slash, so
 * Retrofit resolves them relative to the configured base URL. A few calls also send an app or
 * x-api-version header taken from their arguments.
 */
package br.com.pelvoria.exageradofriedchicken.requests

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
import br.com.pelvoria.exageradofriedchicken.view.TokenRetorno

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface MyService {

    /**
     * The cep value is URL-encoded into the path segment. When appName is null, Retrofit leaves
     * the app header out of the request.
     */
    @GET("comum/Cep/{cep}")
    fun getEnderecoFromCep(@retrofit2.http.Header("app") appName: String?, @Path("cep") cep: String): Call<RetornoCep>

    /**
     * The ClienteEstabelecimento is posted as a JSON body, and the JSON array in the reply is read
     * into an ArrayList of Endereco.
     */
    @POST("cliente/ObterEnderecosComTaxaEntrega")
    fun obterEnderecosComTaxaEntrega(@retrofit2.http.Header("app") appName: String?, @Body clienteEstabelecimento: ClienteEstabelecimento): Call<ArrayList<Endereco>>

    @POST("clientefiel/oauth/Login")
    fun getLoginEmailSenha(@Body clienteFiel: ClienteFiel): Call<ClienteFiel>

    @POST("clientefiel/ObterCardapioCompletoV1")
    fun getCardapio(@Body clienteEstabelecimento: ClienteEstabelecimento): Call<Cardapio>

    /**
     * All six path segments are required. A null offset, limit, ano or mes makes Retrofit throw
     * when the request is built, so the server never sees it. Call<Any> makes Jackson return plain
     * maps and lists, and callers must cast those themselves.
     */
    @GET("clientefiel/ExtratoCashback/{idCliente}/{appName}/{offset}/{limit}/{ano}/{mes}")
    fun getExtratoVespers(@Path("idCliente") idCliente: Long, @Path("appName") appName: String, @Path("offset") offset: Int?, @Path("limit") limit: Int?,
                          @Path("ano") ano: Int?, @Path("mes") mes: Int?): Call<Any>

    @POST("clientefiel/RegistrarSeloSeguro2")
    fun registrarSelo(@Body clienteSelo: ClienteSelo): Call<CartelaCliente>

    @POST("cliente/ObterCliente")
    fun obterCliente(@Body cliente: Cliente): Call<Cliente>

    @POST("cliente/CadastrarUsuario")
    fun cadastrarUsuario(@Body cliente: Cliente): Call<Cliente>

    @POST("cliente/VerificarTelefoneCliente")
    fun verificarTelefoneCliente(@Body cliente: Cliente): Call<Cliente>

    @POST("clientefiel/oauth/GerarChaveTelefoneSms")
    fun sendSmsCode(@Body clienteFiel: ClienteFiel): Call<TokenRetorno>

    @POST("clientefiel/oauth/GerarChaveTelefoneWhatsApp")
    fun sendWhatsAppCode(@Body clienteFiel: ClienteFiel): Call<TokenRetorno>

    @POST("cliente/BuscarPedidosCliente")
    fun obterPedidos(@Body cliente: Cliente): Call<ArrayList<Pedido>>

    @POST("cliente/BuscarUltimoPedidoCliente")
    fun obterUltimoPedidoCliente(@Body cliente: Cliente): Call<Pedido>

    /**
     * The Long id goes straight into the path, so 42 requests cliente/ObterStatusPedido/42.
     */
    @GET("cliente/ObterStatusPedido/{idPedido}")
    fun getStatusPedido(@Path("idPedido") idPedido: Long): Call<StatusPedido>

    @GET("cliente/ObterPedido/{idPedido}")
    fun obterPedido(@Path("idPedido") idPedido: Long): Call<Pedido>

    /**
     * The Float version goes out as its string form, so 2.0f is sent as the header x-api-version:
     * 2.0.
     */
    @POST("cliente/CadastrarCartaoCliente")
    fun cadastrarCartaoCreditoCliente(@retrofit2.http.Header("x-api-version") version: Float,
                                      @Body cartaoCreditoCliente: CartaoCreditoCliente): Call<CartaoCreditoCliente>

    @POST("clientefiel/ObterValoresCobrancaVerificacao")
    fun obterValoresVerficacaoCartaoCredito(@Body confirmacaoCobrancaVo: ConfirmacaoCobrancaVo): Call<ArrayList<ValorConfirmacaoCobrancaVo>>

    /**
     * Call<Void> discards any response body, so the caller can tell success only from the HTTP
     * status.
     */
    @POST("clientefiel/ConfirmarCobrancaVerificacao")
    fun confirmarValorVerificacao(@Body confirmacaoCobrancaVo: ConfirmacaoCobrancaVo): Call<Void>

    @POST("cliente/RedefinirSenha")
    fun redefinirSenha(@Body cliente: Cliente): Call<Cliente>

    @POST("cliente/AtualizarStatusPedido")
    fun atualizarStatusPedido(@Body pedido: Pedido): Call<Pedido>

    @POST("cliente/CadastrarEnderecoCliente")
    fun cadastrarEditarEndereco(@Body endereco: Endereco): Call<Endereco>

    /**
     * Uses the same x-api-version header as cadastrarCartaoCreditoCliente, with the Float written
     * out as text.
     */
    @POST("cliente/CadastrarPedido")
    fun cadastrarPedido(@retrofit2.http.Header("x-api-version") version: Float, @Body pedido: Pedido): Call<Pedido>

    @POST("cliente/CancelarPedido")
    fun cancelarPedido(@Body pedido: Pedido): Call<Pedido>

    @POST("avaliacao/AvaliarPedido")
    fun avaliarPedido(@Body avaliacaoDelivery: AvaliacaoDelivery): Call<AvaliacaoDelivery>

    @POST("clientefiel/AplicativoDados")
    fun getAplicativoDados(@Body aplicativoDados: AplicativoDados): Call<AplicativoDados>
}
