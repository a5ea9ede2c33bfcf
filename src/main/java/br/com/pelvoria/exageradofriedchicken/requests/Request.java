/*
 * Builds the app's calls to its backend. Each public method appends an endpoint path to
 * Constantes.URL_SISTEMA, asks HttpRequest for a POST or GET with the expected response class, the
 * body and a failure message, and returns that request object; the one card-token method uses
 * HttpRequestIugu and its own URL instead. Many methods also register an onPostExecute runnable,
 * which casts getRetorno() to the response type and passes it to a screen's response method, and
 * an onError runnable, which casts the same getRetorno() to DTO for the matching error method. The
 * remaining methods return the request with no callbacks, so the caller handles the outcome.
 * Screens are reached by casting the Activity or Fragment argument, so each such method works only
 * with the screen type it casts to, and a few use instanceof to pick among several.
 */
package br.com.pelvoria.exageradofriedchicken.requests;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.pelvoria.exageradofriedchicken.ManagerActivity;
import br.com.pelvoria.exageradofriedchicken.ScannerFragment;
import br.com.pelvoria.exageradofriedchicken.Splash;
import br.com.pelvoria.exageradofriedchicken.TelaCadastroUsuario;
import br.com.pelvoria.exageradofriedchicken.TelaPrimeiroAcesso;
import br.com.pelvoria.exageradofriedchicken.model.AplicativoDados;
import br.com.pelvoria.exageradofriedchicken.model.AvaliacaoDelivery;
import br.com.pelvoria.exageradofriedchicken.model.BrindeCliente;
import br.com.pelvoria.exageradofriedchicken.model.Cardapio;
import br.com.pelvoria.exageradofriedchicken.model.CartaoCreditoCliente;
import br.com.pelvoria.exageradofriedchicken.model.CartaoOnline;
import br.com.pelvoria.exageradofriedchicken.model.CartaoOnlineRetorno;
import br.com.pelvoria.exageradofriedchicken.model.CartelaCliente;
import br.com.pelvoria.exageradofriedchicken.model.Cliente;
import br.com.pelvoria.exageradofriedchicken.model.ClienteEstabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel;
import br.com.pelvoria.exageradofriedchicken.model.ClienteSelo;
import br.com.pelvoria.exageradofriedchicken.model.CupomDesconto;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.Endereco;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.model.Questionario;
import br.com.pelvoria.exageradofriedchicken.model.ResgateCashback;
import br.com.pelvoria.exageradofriedchicken.model.RespostaQuestionario;
import br.com.pelvoria.exageradofriedchicken.model.StatusPedido;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Constantes;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.AvaliacaoEstabelecimentoFragment;
import br.com.pelvoria.exageradofriedchicken.view.AvaliacaoPedidoFragment;
import br.com.pelvoria.exageradofriedchicken.view.CardapioNovoFragment;
import br.com.pelvoria.exageradofriedchicken.view.CartaoCreditoFragment;
import br.com.pelvoria.exageradofriedchicken.view.CestaPedidoFragment;
import br.com.pelvoria.exageradofriedchicken.view.EditarEnderecoFragment;
import br.com.pelvoria.exageradofriedchicken.view.ListaCartaoCreditoFragment;
import br.com.pelvoria.exageradofriedchicken.view.Loading;
import br.com.pelvoria.exageradofriedchicken.view.MeusDadosFragment;
import br.com.pelvoria.exageradofriedchicken.view.TokenCliente;
import br.com.pelvoria.exageradofriedchicken.view.TokenRetorno;
import br.com.pelvoria.exageradofriedchicken.view.listagemEnderecos.EnderecosFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Groups the endpoint calls. The only instance state is the Loading dialog, so one Request can
 * build any number of calls without them affecting one another.
 */
public class Request {
    /**
     * Progress dialog used by the showAguarde overloads and by dismissAguarde. The constructor
     * creates it once per Request, and every show and dismiss reuses that same instance.
     */
    private Loading loading;

    /**
     * Creates the Loading here so that the show and dismiss helpers always act on the same dialog
     * object.
     */
    public Request() {
        loading = new Loading();
    }

    /**
     * Fragment-only form of the loading helper. It passes a null activity so the three-argument
     * version falls through to the fragment branch.
     */
    private void showAguarde(Fragment fragment) {
        showAguarde(null, fragment);
    }
    /**
     * Activity-only form. It passes a null fragment so the three-argument version uses the
     * activity's support FragmentManager directly.
     */
    private void showAguarde(FragmentActivity activity) {
        showAguarde(activity, null);
    }
    /**
     * When both arguments are given, the activity takes precedence. With only a fragment, the host
     * is found through getActivity(); a fragment that is not attached (getActivity() returns null)
     * shows nothing instead of throwing. With both arguments null, the method does nothing.
     */
    private void showAguarde(FragmentActivity activity, Fragment fragment) {
        if(activity != null) {
            loading.show(activity
                    .getSupportFragmentManager());
        } else if (fragment != null) {
            FragmentActivity act = fragment.getActivity();
            if (act != null) {
                loading.show(act
                        .getSupportFragmentManager());
            }
        }
    }

    /**
     * The null check lets this be called whether or not a show ever happened. The constructor
     * assigns loading, so in normal use it is non-null.
     */
    private void dismissAguarde() {
        if(loading != null) {
            loading.dismiss();
        }
    }
    /**
     * Servicos
     */

    public HttpRequest setCupom(Fragment fragment, Pedido pedido) {
        // The path is concatenated straight onto Constantes.URL_SISTEMA with no separator added,
        // so the result is URL_SISTEMA followed by "cliente/ObterCupomDescontoCompleto". Every
        // method below builds its URL the same way except obterTokenCartaoCredito.
        final String URL = Constantes.URL_SISTEMA + "cliente/ObterCupomDescontoCompleto";

        // The Pedido goes in the POST body and CupomDesconto.class is the expected response type.
        // The final argument is the flag that other methods pass through from their showLoading
        // parameter; here it is fixed at false.
        final HttpRequest httpRequest = HttpRequest.getInstance(fragment.getActivity()).makeRequestPost(
                CupomDesconto.class,
                URL,
                pedido,
                "Falha ao validar cupom de desconto!",
                false);

        // Success handler. The result is cast to CupomDesconto and the fragment is cast to
        // CestaPedidoFragment, so any other fragment type passed in fails here with
        // ClassCastException.
        httpRequest.onPostExecute(() -> {
            CupomDesconto cupom = (CupomDesconto) httpRequest.getRetorno();
            ((CestaPedidoFragment) fragment).responseCupomDescontoSuccess(cupom);
        });

        // On failure, getRetorno() holds an error DTO rather than the success type. That is why
        // every method casts the same accessor differently in its two callbacks.
        httpRequest.onError(new Runnable() {
            @Override
            public void run() {
                DTO dto = (DTO) httpRequest.getRetorno();
                ((CestaPedidoFragment) fragment).responseCupomDescontoError(dto);
            }
        });

        return httpRequest;
    }

    /**
     * Sends the AplicativoDados as the body and expects the same type back. Both outcomes are
     * reported only to Splash, so the activity must be a Splash.
     */
    public HttpRequest setAplicativoDados(FragmentActivity activity, AplicativoDados aplicativoDados) {

        final String URL = Constantes.URL_SISTEMA + "clientefiel/AplicativoDados";

        final HttpRequest httpRequest = HttpRequest.getInstance(activity).makeRequestPost(
                AplicativoDados.class,
                URL,
                aplicativoDados,
                "Ocorreu algum erro inesperado. Verifique sua conexão com a internet e tente novamente",
                false);

        // The returned AplicativoDados goes to Splash's success method. Any other activity type
        // would throw ClassCastException at the cast.
        httpRequest.onPostExecute(() -> {
            AplicativoDados retorno = (AplicativoDados) httpRequest.getRetorno();
            ((Splash) activity).responseAplicativoDadosSuccess(retorno);
        });

        httpRequest.onError(() -> {
            DTO dto = (DTO) httpRequest.getRetorno();
            ((Splash) activity).responseAplicativoDadosError(dto);
        });

        return httpRequest;
    }

    /**
     * Posts the ClienteFiel to the OAuth login endpoint, which requestLoginFacebook,
     * requestLoginSplash and oauthLogin also call. This variant chooses its callback target at run
     * time, so one method serves several login screens.
     */
    public HttpRequest requestLogin(FragmentActivity activity, ClienteFiel clienteFiel, boolean showLoading) {
        final String URL = Constantes.URL_SISTEMA + "clientefiel/oauth/Login";

        final HttpRequest httpRequest = HttpRequest.getInstance(activity).makeRequestPost(
                ClienteFiel.class,
                URL,
                clienteFiel,
                "Ocorreu algum erro inesperado. Verifique sua conexão com a internet e tente novamente",
                showLoading);

        // Only TelaPrimeiroAcesso and TelaCadastroUsuario receive a success. For any other
        // activity, including ManagerActivity, the result is silently dropped.
        httpRequest.onPostExecute(() -> {
            ClienteFiel retorno = (ClienteFiel) httpRequest.getRetorno();
            if(activity instanceof TelaPrimeiroAcesso) {
                ((TelaPrimeiroAcesso) activity).responseLoginSuccess(retorno);
            } else if (activity instanceof TelaCadastroUsuario) {
                ((TelaCadastroUsuario) activity).responseLoginSuccess(retorno);
            }
        });

        httpRequest.onError(new Runnable() {
            @Override
            public void run() {
                DTO dto = (DTO) httpRequest.getRetorno();
                // The error path checks three screen types, one more than the success path:
                // ManagerActivity is notified of failures only. Note that TelaPrimeiroAcesso's
                // method is responseLoginErro while the other two use responseLoginError.
                if(activity instanceof TelaPrimeiroAcesso) {
                    ((TelaPrimeiroAcesso) activity).responseLoginErro(dto);
                }else if (activity instanceof ManagerActivity) {
                    ((ManagerActivity) activity).responseLoginError(dto);
                }else if (activity instanceof TelaCadastroUsuario) {
                    ((TelaCadastroUsuario) activity).responseLoginError(dto);
                }
            }
        });

        return httpRequest;
    }


    /**
     * Same login endpoint as requestLogin, but the Facebook profile values travel separately. They
     * are applied to the request's Cliente only after a successful response.
     */
    public HttpRequest requestLoginFacebook(FragmentActivity activity, ClienteFiel clienteFiel,
                                            String email, String nome, String facebookId) {

        final String URL = Constantes.URL_SISTEMA + "clientefiel/oauth/Login";

        final HttpRequest httpRequest = HttpRequest.getInstance(activity).makeRequestPost(
                ClienteFiel.class,
                URL,
                clienteFiel,
                "Erro ao realizar Login com o Facebook",
                false);

        // The casts below require the activity to be a TelaPrimeiroAcesso, and
        // clienteFiel.getCliente() must be non-null or the setters throw NullPointerException.
        httpRequest.onPostExecute(() -> {
            ClienteFiel retorno = (ClienteFiel) httpRequest.getRetorno();
            // The email, name and facebookId are written onto the Cliente that was sent, not onto
            // retorno. The screen then receives both objects and can use either.
            clienteFiel.getCliente().setEmail(email);
            clienteFiel.getCliente().setNome(nome);
            clienteFiel.getCliente().setFacebookId(facebookId);
            // Runs after the three setters, with the codigo of the request's Cliente. Its effect
            // lives in Util.
            Util.criptografarToken(clienteFiel.getCliente().getCodigo());
            ((TelaPrimeiroAcesso) activity).responseLoginFacebookSuccess(retorno, clienteFiel.getCliente());
        });

        httpRequest.onError(() -> {
            DTO dto = (DTO) httpRequest.getRetorno();
            ((TelaPrimeiroAcesso) activity).responseLoginFacebookError(dto);
        });

        return httpRequest;
    }

    /**
     * Login used at app start. The Splash is handed a ClienteFiel from the server that also
     * carries the password hash the app already held.
     */
    public HttpRequest requestLoginSplash(AppCompatActivity appCompatActivity, ClienteFiel clienteFiel) {
        final String URL = Constantes.URL_SISTEMA + "clientefiel/oauth/Login";

        final HttpRequest httpRequest = HttpRequest.getInstance(appCompatActivity).makeRequestPost(
                ClienteFiel.class,
                URL,
                clienteFiel,
                "Ocorreu algum erro inesperado. Verifique sua conexão com a internet e tente novamente",
                false);

        httpRequest.onPostExecute(() -> {
            ClienteFiel retorno = (ClienteFiel) httpRequest.getRetorno();
            // Copies hashSenha from the Cliente that was sent onto the returned Cliente, so Splash
            // receives the same hash that was posted. It requires retorno and retorno.getCliente()
            // to be non-null.
            retorno.getCliente().setHashSenha(clienteFiel.getCliente().getHashSenha());
            ((Splash) appCompatActivity).responseLoginSplashSuccess(retorno);
        });

        httpRequest.onError(() -> {
            DTO dto = (DTO) httpRequest.getRetorno();
            ((Splash) appCompatActivity).responseLoginSplashError(dto);
        });

        return httpRequest;
    }

    /**
     * Posts a ClienteEstabelecimento and expects a Cardapio. The caller's showLoading value is
     * forwarded, unlike setCupom and the login calls, which fix it at false.
     */
    public HttpRequest obterCardapioCompletoNovoTeste(Fragment fragment,
                                             ClienteEstabelecimento clienteEstabelecimento, boolean showLoading) {
        final String URL = Constantes.URL_SISTEMA + "clientefiel/ObterCardapioCompletoV1";

        final HttpRequest httpRequest = HttpRequest.getInstance(fragment.getActivity()).makeRequestPost(
                Cardapio.class,
                URL,
                clienteEstabelecimento,
                "Falha ao obter cardápio.",
                showLoading);

        httpRequest.onPostExecute(() -> {
            Cardapio retorno = (Cardapio) httpRequest.getRetorno();
            // The instanceof guard means a fragment of any other type gets no callback at all,
            // instead of a ClassCastException. The error handler below uses the same guard.
            if(fragment instanceof CardapioNovoFragment) {
                ((CardapioNovoFragment) fragment).responseCardapioSuccess(retorno);
            }
        });

        httpRequest.onError(() -> {
            DTO dto = (DTO) httpRequest.getRetorno();
            if(fragment instanceof CardapioNovoFragment) {
                ((CardapioNovoFragment) fragment).responseCardapioError(dto);
            }
        });

        return httpRequest;
    }

    /**
     * The parameter named activity is a ScannerFragment, so the HttpRequest is created with that
     * fragment's host activity from getActivity(). The ClienteSelo body yields a CartelaCliente on
     * success.
     */
    public HttpRequest registrarSelo(ScannerFragment activity, ClienteSelo clienteSelo) {
        final String URL = Constantes.URL_SISTEMA + "clientefiel/RegistrarSeloSeguro2";

        final HttpRequest httpRequest = HttpRequest.getInstance(activity.getActivity()).makeRequestPost(
                CartelaCliente.class,
                URL,
                clienteSelo,
                "Falha ao registrar selo.",
                false);

        // No cast is needed on the target because the parameter already has the ScannerFragment
        // type. Only getRetorno() is cast.
        httpRequest.onPostExecute(new Runnable() {
            @Override
            public void run() {
                CartelaCliente cartelaCliente = (CartelaCliente) httpRequest.getRetorno();
                activity.responseRegistroSuccess(cartelaCliente);
            }
        });

        httpRequest.onError(new Runnable() {
            @Override
            public void run() {
                DTO dto = (DTO) httpRequest.getRetorno();
                activity.responseRegistroError(dto);
            }
        });

        return httpRequest;
    }

    /**
     * Posts to the same CadastrarEnderecoCliente endpoint as cadastrarEditarEndereco. It passes
     * true as the loading flag.
     */
    public HttpRequest deletarEndereco(EnderecosFragment enderecosFragment, Endereco endereco) {
        final String URL = Constantes.URL_SISTEMA + "cliente/CadastrarEnderecoCliente";

        final HttpRequest httpRequest = HttpRequest.getInstance(enderecosFragment.getActivity()).makeRequestPost(
                Endereco.class,
                URL,
                endereco,
                "Falha ao listar pedidos.",
                true);


        // Exclusão lógica: o endereço é reenviado marcado como inativo
        endereco.setAtivo(false);
        // Takes the client id from the logged-in ClienteFiel held by the ApplicationContext
        // singleton. If getClienteFiel() or getCliente() returns null, this chain throws
        // NullPointerException before any callback is registered.
        endereco.setIdCliente(ApplicationContext.getInstance().getClienteFiel().getCliente().getId());

        // The success handler passes the same Endereco object the method received, now marked
        // inactive, rather than anything read from getRetorno().
        httpRequest.onPostExecute(new Runnable() {
            @Override
            public void run() {
                enderecosFragment.responseEnderecoDeletadoSuccess(endereco);
            }
        });

        httpRequest.onError(() -> {
            DTO dto = (DTO) httpRequest.getRetorno();
            // The fragment's error method takes no arguments, so the DTO read on the previous line
            // is not forwarded.
            enderecosFragment.responseEnderecoDeletadoError();
        });

        return httpRequest;
    }

    /**
     * The Estabelecimento is the body and a Questionario is the expected response. The answers to
     * that questionnaire are posted later through enviarRespostaQuestionatio on the same fragment
     * type.
     */
    public HttpRequest obterQuestionario(AvaliacaoEstabelecimentoFragment avaliacaoEstabelecimentoFragment, Estabelecimento estabelecimento) {
        final String URL = Constantes.URL_SISTEMA + "avaliacao/Questionario";

        final HttpRequest httpRequest = HttpRequest.getInstance(avaliacaoEstabelecimentoFragment.getActivity()).makeRequestPost(
                Questionario.class,
                URL,
                estabelecimento,
                "Falha ao obter questionário.",
                true);

        httpRequest.onPostExecute(() -> {
            Questionario questionario = (Questionario) httpRequest.getRetorno();
            avaliacaoEstabelecimentoFragment.responseQuestionarioSuccess(questionario);
        });

        httpRequest.onError(() -> {
            DTO dto = (DTO) httpRequest.getRetorno();
            avaliacaoEstabelecimentoFragment.responseQuestionarioError(dto);
        });

        return httpRequest;
    }

    /**
     * Uses HttpRequestIugu and the standalone Constantes.URL_TOKEN_CARTAO_CREDITO instead of
     * URL_SISTEMA. The extra iugu string is passed through to makeRequestPost.
     */
    public HttpRequestIugu obterTokenCartaoCredito(CartaoCreditoFragment cartaoCreditoFragment, CartaoOnline cartaoOnline, String iugu) {

        final String URL = Constantes.URL_TOKEN_CARTAO_CREDITO;

        // The CartaoOnline body yields a CartaoOnlineRetorno. No callbacks are attached here, so
        // whoever holds the returned object handles the result.
        final HttpRequestIugu httpRequestIugu = HttpRequestIugu.getInstance(cartaoCreditoFragment.getActivity()).makeRequestPost(
                CartaoOnlineRetorno.class,
                URL,
                cartaoOnline,
                "Falha ao cadastrar Cartão de Crédito.",
                iugu,
                true);
        return httpRequestIugu;
    }

    /**
     * The same endpoint serves new and existing addresses. The success callback tells the fragment
     * which case applied.
     */
    public HttpRequest cadastrarEditarEndereco(EditarEnderecoFragment editarEnderecoFragment, Endereco endereco) {

        final String URL = Constantes.URL_SISTEMA + "cliente/CadastrarEnderecoCliente";

        final HttpRequest httpRequestCadastrar = HttpRequest.getInstance(editarEnderecoFragment.getActivity()).makeRequestPost(
                Endereco.class,
                URL,
                endereco,
                "Falha ao cadastrar/editar endereço",
                false);


        httpRequestCadastrar.onPostExecute(() -> {
            Endereco enderecoEditado = (Endereco) httpRequestCadastrar.getRetorno();
            // The flag comes from the id of the Endereco that was sent, not from the response. An
            // address sent with id null gives false; one sent with an id such as 7 gives true.
            editarEnderecoFragment.responseEnderecoSuccess(enderecoEditado, endereco.getId() == null ? false : true);
        });

        httpRequestCadastrar.onError(() -> {
            DTO dto = (DTO) httpRequestCadastrar.getRetorno();
            editarEnderecoFragment.responseEnderecoError(dto);
        });

        return httpRequestCadastrar;
    }

    /**
     * Posts the RespostaQuestionario and expects one back. Both outcomes go to the
     * AvaliacaoEstabelecimentoFragment that also received the questionnaire from
     * obterQuestionario.
     */
    public HttpRequest enviarRespostaQuestionatio(AvaliacaoEstabelecimentoFragment avaliacaoEstabelecimentoFragment, RespostaQuestionario respostaQuestionario) {

        final String URL = Constantes.URL_SISTEMA + "avaliacao/FormularioRespostaAtualizado";

        final HttpRequest httpRequestEnviarRespostaQuestionario = HttpRequest.getInstance(avaliacaoEstabelecimentoFragment.getActivity()).makeRequestPost(
                RespostaQuestionario.class,
                URL,
                respostaQuestionario,
                "Falha ao enviar formulário",
                true);

        httpRequestEnviarRespostaQuestionario.onPostExecute(() -> {
            RespostaQuestionario respostaRetorno = (RespostaQuestionario) httpRequestEnviarRespostaQuestionario.getRetorno();
            avaliacaoEstabelecimentoFragment.responseRespostaQuestionarioSuccess(respostaRetorno);
        });

        httpRequestEnviarRespostaQuestionario.onError(() -> {
            DTO dto = (DTO) httpRequestEnviarRespostaQuestionario.getRetorno();
            avaliacaoEstabelecimentoFragment.responseRespostaQuestionarioError(dto);
        });

        return httpRequestEnviarRespostaQuestionario;
    }

    /**
     * Posts the Pedido with the loading flag set to true. No callbacks are registered, so the
     * caller attaches handlers to the returned request.
     */
    public HttpRequest cadastrarPedido(FragmentActivity activity, Pedido pedido) {
        final String URL = Constantes.URL_SISTEMA + "cliente/CadastrarPedido";

        final HttpRequest httpRequestCadastrarPedido = HttpRequest.getInstance(activity).makeRequestPost(
                Pedido.class,
                URL,
                pedido,
                "Falha ao cadastrar pedido",
                true);
        return httpRequestCadastrarPedido;
    }

    /**
     * Posts the Pedido to the status-update endpoint with the caller's loading flag. The request
     * is returned without callbacks.
     */
    public HttpRequest atualizarStatusPedido(Activity activity, Pedido pedido, boolean showLoading) {
        final String URL = Constantes.URL_SISTEMA + "cliente/AtualizarStatusPedido";

        final  HttpRequest httpRequestAtualizarStatusPedido = HttpRequest.getInstance(null).makeRequestPost(
                Pedido.class,
                URL,
                pedido,
                "Falha ao atualizar status do pedido",
                showLoading);
        return httpRequestAtualizarStatusPedido;
    }

    public HttpRequest obterStatusPedido(FragmentActivity activity, Pedido pedido, boolean showLoading) {
        // The order id is appended to the path and the request is a GET with no body; for id 42
        // the URL ends in "cliente/ObterStatusPedido/42". The expected response type is
        // StatusPedido.
        final String URL = Constantes.URL_SISTEMA + "cliente/ObterStatusPedido/" + pedido.getId();

        final  HttpRequest httpRequestStatusPedido = HttpRequest.getInstance(activity).makeRequestGet(
                StatusPedido.class,
                URL,
                "Falha ao obter status do pedido",
                showLoading);
        return httpRequestStatusPedido;
    }

    public HttpRequest obterPedido(FragmentActivity activity, Pedido pedido, boolean showLoading) {
        // Same id-in-path GET pattern, for the ObterPedido endpoint, but the expected response is
        // a full Pedido.
        final String URL = Constantes.URL_SISTEMA + "cliente/ObterPedido/" + pedido.getId();

        final  HttpRequest httpRequestObterPedido = HttpRequest.getInstance(activity).makeRequestGet(
                Pedido.class,
                URL,
                "Falha ao obter status do pedido",
                showLoading);


        httpRequestObterPedido.onPostExecute(() -> {

        });

        httpRequestObterPedido.onError(() -> {

        });

        return httpRequestObterPedido;
    }

    /**
     * Serves both the registration screen and the profile fragment. Exactly one of the two is
     * expected: telaCadastro is used when non-null, otherwise meusDadosFragment.
     */
    public HttpRequest cadastrarUsuario(TelaCadastroUsuario telaCadastro, MeusDadosFragment meusDadosFragment, Cliente cliente, boolean showLoading) {
        final String URL = Constantes.URL_SISTEMA + "cliente/CadastrarUsuario";

        // The context is telaCadastro when it is non-null, otherwise the fragment's host activity.
        // If both are null, this line throws NullPointerException.
        final HttpRequest httpRequestCadastrarUsuario = HttpRequest.getInstance(telaCadastro == null ? meusDadosFragment.getActivity() : telaCadastro).makeRequestPost(
                Cliente.class,
                URL,
                cliente,
                "Falha ao obter cadastrar usuário",
                showLoading);

        httpRequestCadastrarUsuario.onPostExecute(() -> {
            Cliente clienteRetorno = (Cliente) httpRequestCadastrarUsuario.getRetorno();
            // The same null test as the context choice routes the result, so the screen that
            // supplied the context is the one notified. The error path repeats it.
            if (telaCadastro != null) {
                telaCadastro.cadastrarUsuarioSuccess(clienteRetorno);
            } else {
                meusDadosFragment.cadastrarUsuarioSuccess(clienteRetorno);
            }

        });

        httpRequestCadastrarUsuario.onError(() -> {
            DTO dto = (DTO) httpRequestCadastrarUsuario.getRetorno();
            if (telaCadastro != null) {
                telaCadastro.cadastrarUsuarioError(dto);
            } else {
                meusDadosFragment.cadastrarUsuarioError(dto);
            }
        });
        return httpRequestCadastrarUsuario;
    }

    /**
     * Sends the Cliente and expects an array of CartaoCreditoCliente, declared with
     * CartaoCreditoCliente[].class.
     */
    public HttpRequest obterCartoesCliente(ListaCartaoCreditoFragment listaCartaoCreditoFragment, Cliente cliente) {
        final String URL = Constantes.URL_SISTEMA + "cliente/ObterCartoesCredito";

        final HttpRequest httpRequestObterCartoes = HttpRequest.getInstance(listaCartaoCreditoFragment.getActivity()).makeRequestPost(
                CartaoCreditoCliente[].class,
                URL,
                cliente,
                "Falha ao obter cartoes de credito",
                true);

        httpRequestObterCartoes.onPostExecute(() -> {
            CartaoCreditoCliente[] cartoes = (CartaoCreditoCliente[]) httpRequestObterCartoes.getRetorno();
            // Arrays.asList gives a fixed-size view of the array, so wrapping it in a new
            // ArrayList hands the fragment a list it can add to or remove from.
            listaCartaoCreditoFragment.obterCartoesSuccess(new ArrayList<>(Arrays.asList(cartoes)));
        });

        httpRequestObterCartoes.onError(() -> {
            DTO dto = (DTO) httpRequestObterCartoes.getRetorno();
            listaCartaoCreditoFragment.obterCartoesError(dto);
        });

        // Sets the list flag on this request before it is returned, after both callbacks are
        // registered; this method and the HttpRequest settings in makeRequestPost are the only
        // configuration it receives here.
        httpRequestObterCartoes.setForList(true);
        return httpRequestObterCartoes;
    }

    /**
     * Posts the card to the delete endpoint and declares an array response type. The loading
     * argument passed is true, independent of the showLoading parameter.
     */
    public HttpRequest deletarCartaoCredito(ListaCartaoCreditoFragment listaCartaoCreditoFragment, CartaoCreditoCliente cartaoCredito, boolean showLoading) {

        final String URL = Constantes.URL_SISTEMA + "cliente/DeletarCartaoCredito";

        final HttpRequest httpRequestDeletarCartao = HttpRequest.getInstance(listaCartaoCreditoFragment.getActivity()).makeRequestPost(
                CartaoCreditoCliente[].class,
                URL,
                cartaoCredito,
                "Falha ao deletar cartão de crédito",
                true);

        // The response body is not read; the fragment's success method receives null.
        httpRequestDeletarCartao.onPostExecute(() -> {
            listaCartaoCreditoFragment.deletarCartaoCreditoSuccess(null);
        });

        httpRequestDeletarCartao.onError(() -> {
            DTO dto = (DTO) httpRequestDeletarCartao.getRetorno();
        });
        return httpRequestDeletarCartao;
    }

    /**
     * Posts the Cliente and expects a Cliente back, with the caller's loading flag. The fragment
     * is used only for its host activity, and no callbacks are attached.
     */
    public HttpRequest obterCliente(MeusDadosFragment activity, Cliente cliente, boolean showLoading) {

        final String URL = Constantes.URL_SISTEMA + "cliente/ObterCliente";

        final HttpRequest httpRequestObterCliente = HttpRequest.getInstance(activity.getActivity()).makeRequestPost(
                Cliente.class,
                URL,
                cliente,
                "Falha ao obter cliente",
                showLoading);

        return httpRequestObterCliente;
    }

    /**
     * Posts the AvaliacaoDelivery and expects the same type back. Both outcomes go to the
     * AvaliacaoPedidoFragment passed in.
     */
    public HttpRequest avaliarPedido(AvaliacaoPedidoFragment fragment, AvaliacaoDelivery avaliacaoDelivery, boolean showLoading) {
        final String URL = Constantes.URL_SISTEMA + "avaliacao/AvaliarPedido";

        final HttpRequest httpRequestAvaliarPedido = HttpRequest.getInstance(fragment.getActivity()).makeRequestPost(
                AvaliacaoDelivery.class,
                URL,
                avaliacaoDelivery,
                "Tivemos um probleminha ao enviar a sua avaliação",
                showLoading);

        // The success result is cast to AvaliacaoDelivery before being handed to the fragment.
        httpRequestAvaliarPedido.onPostExecute(() -> {
            AvaliacaoDelivery avaliacao = (AvaliacaoDelivery) httpRequestAvaliarPedido.getRetorno();
            fragment.responseAvaliacaoPedidoSuccess(avaliacao);
        });

        httpRequestAvaliarPedido.onError(() -> {
            DTO dto = (DTO) httpRequestAvaliarPedido.getRetorno();
            fragment.responseAvaliacaoPedidoSuccess(dto);
        });


        return httpRequestAvaliarPedido;
    }

    /**
     * Sends the Cliente to the device-update endpoint. Here the ManagerActivity itself is the
     * context; despite the parameter name, no fragment is involved.
     */
    public HttpRequest salvarTokenFirebase(ManagerActivity fragment, Cliente cliente, boolean showLoading) {
        final String URL = Constantes.URL_SISTEMA + "cliente/AtualizarDispositivoUsuario";

        final HttpRequest httpRequestAvaliarPedido = HttpRequest.getInstance(fragment).makeRequestPost(
                Cliente.class,
                URL,
                cliente,
                "",
                showLoading);

        // Success only writes a line to standard output, and the error handler that follows does
        // nothing, so the screen is not notified either way.
        httpRequestAvaliarPedido.onPostExecute(() -> {
            System.out.println("########## Salvo novo token Firebase ##########");
        });

        httpRequestAvaliarPedido.onError(() -> {

        });

        return httpRequestAvaliarPedido;
    }

    /**
     * Takes only the card id and builds the body here. The CartelaCliente that is sent has its id
     * set and every other field left as its constructor leaves it.
     */
    public HttpRequest resgatarCartela(FragmentActivity activity, Long idCartela, boolean showLoading) {
        final String URL = Constantes.URL_SISTEMA + "clientefiel/LiberarCartela";

        CartelaCliente cartelaCliente = new CartelaCliente();
        cartelaCliente.setId(idCartela);

        final HttpRequest httpRequest = HttpRequest.getInstance(activity).makeRequestPost(
                CartelaCliente.class,
                URL,
                cartelaCliente,
                "Falha ao liberar cartela!",
                showLoading);
        return httpRequest;
    }

    /**
     * Posts the given BrindeCliente and expects a BrindeCliente back. It is returned without
     * callbacks.
     */
    public HttpRequest resgatarBrinde(FragmentActivity activity, BrindeCliente brindeCliente, boolean showLoading) {
        final String URL = Constantes.URL_SISTEMA + "clientefiel/ResgatarBrinde";

        final HttpRequest httpRequest = HttpRequest.getInstance(activity).makeRequestPost(
                BrindeCliente.class,
                URL,
                brindeCliente,
                "Falha ao resgatar brinde!",
                showLoading);
        return httpRequest;
    }

    /**
     * One of four code-sending calls. WhatsApp and SMS each have a variant with and without the
     * SemCadastro suffix, and all four post a ClienteFiel and expect a TokenRetorno.
     */
    public HttpRequest sendCodigoVerificacaoWhatsApp(FragmentActivity activity, ClienteFiel clienteFiel, boolean showLoading) {
        final String URL = Constantes.URL_SISTEMA + "clientefiel/oauth/GerarChaveTelefoneWhatsApp";

        final HttpRequest httpRequest = HttpRequest.getInstance(activity).makeRequestPost(
                TokenRetorno.class,
                URL,
                clienteFiel,
                "Falha ao enviar WhatsApp!",
                showLoading);
        return httpRequest;
    }

    /**
     * SMS counterpart of sendCodigoVerificacaoWhatsApp, with the same body and response types.
     */
    public HttpRequest sendCodigoVerificacaoSms(FragmentActivity activity, ClienteFiel clienteFiel, boolean showLoading) {
        final String URL = Constantes.URL_SISTEMA + "clientefiel/oauth/GerarChaveTelefoneSms";

        final HttpRequest httpRequest = HttpRequest.getInstance(activity).makeRequestPost(
                TokenRetorno.class,
                URL,
                clienteFiel,
                "Falha ao enviar SMS!",
                showLoading);
        return httpRequest;
    }

    /**
     * WhatsApp variant posting to the SemCadastro endpoint.
     */
    public HttpRequest sendCodigoVerificacaoWhatsAppSemCadastro(FragmentActivity activity, ClienteFiel clienteFiel, boolean showLoading) {
        final String URL = Constantes.URL_SISTEMA + "clientefiel/oauth/GerarChaveTelefoneWhatsAppSemCadastro";

        final HttpRequest httpRequest = HttpRequest.getInstance(activity).makeRequestPost(
                TokenRetorno.class,
                URL,
                clienteFiel,
                "Falha ao enviar WhatsApp!",
                showLoading);
        return httpRequest;
    }

    /**
     * SMS variant posting to the SemCadastro endpoint.
     */
    public HttpRequest sendCodigoVerificacaoSmsSemCadastro(FragmentActivity activity, ClienteFiel clienteFiel, boolean showLoading) {
        final String URL = Constantes.URL_SISTEMA + "clientefiel/oauth/GerarChaveTelefoneSmsSemCadastro";

        final HttpRequest httpRequest = HttpRequest.getInstance(activity).makeRequestPost(
                TokenRetorno.class,
                URL,
                clienteFiel,
                "Falha ao enviar SMS!",
                showLoading);
        return httpRequest;
    }

    /**
     * Posts the TokenCliente to the Autenticar endpoint and expects an array of Cliente, declared
     * as Cliente[].class.
     */
    public HttpRequest validarCodigoLogin(FragmentActivity activity, TokenCliente tokenCliente, boolean showLoading) {
        final String URL = Constantes.URL_SISTEMA + "clientefiel/oauth/Autenticar";

        final HttpRequest httpRequest = HttpRequest.getInstance(activity).makeRequestPost(
                Cliente[].class,
                URL,
                tokenCliente,
                "Falha ao enviar gerar código SMS!",
                showLoading);
        return httpRequest;
    }

    /**
     * Same Login endpoint as requestLogin, but it has its own failure message and no callbacks,
     * leaving the outcome to the caller.
     */
    public HttpRequest oauthLogin(FragmentActivity activity, ClienteFiel clienteFiel, boolean showLoading) {
        final String URL = Constantes.URL_SISTEMA + "clientefiel/oauth/Login";

        final HttpRequest httpRequest = HttpRequest.getInstance(activity).makeRequestPost(
                ClienteFiel.class,
                URL,
                clienteFiel,
                "Falha ao autenticar cliente!",
                showLoading);
        return httpRequest;
    }

    /**
     * The oauthGerarCodigo calls post a ClienteFiel but declare a Cliente response type. They
     * differ only in endpoint and message.
     */
    public HttpRequest oauthGerarCodigoNumeroSms(FragmentActivity activity, ClienteFiel clienteFiel, boolean showLoading) {
        final String URL = Constantes.URL_SISTEMA + "clientefiel/oauth/GerarCodigoNumeroSms";

        final HttpRequest httpRequest = HttpRequest.getInstance(activity).makeRequestPost(
                Cliente.class,
                URL,
                clienteFiel,
                "Falha ao enviar gerar código SMS!",
                showLoading);
        return httpRequest;
    }

    /**
     * WhatsApp counterpart of oauthGerarCodigoNumeroSms.
     */
    public HttpRequest oauthGerarCodigoNumeroWhatsApp(FragmentActivity activity, ClienteFiel clienteFiel, boolean showLoading) {
        final String URL = Constantes.URL_SISTEMA + "clientefiel/oauth/GerarCodigoNumeroWhatsApp";

        final HttpRequest httpRequest = HttpRequest.getInstance(activity).makeRequestPost(
                Cliente.class,
                URL,
                clienteFiel,
                "Falha ao enviar gerar código WhatsApp!",
                showLoading);
        return httpRequest;
    }

    /**
     * Variant for the GerarCodigoNumeroNovoUsuario endpoint.
     */
    public HttpRequest oauthGerarCodigoNumeroNovoUsuario(FragmentActivity activity, ClienteFiel clienteFiel, boolean showLoading) {
        final String URL = Constantes.URL_SISTEMA + "clientefiel/oauth/GerarCodigoNumeroNovoUsuario";

        final HttpRequest httpRequest = HttpRequest.getInstance(activity).makeRequestPost(
                Cliente.class,
                URL,
                clienteFiel,
                "Falha ao enviar gerar código!",
                showLoading);
        return httpRequest;
    }

    /**
     * Posts the Cliente to the password-reset endpoint and expects a Cliente back.
     */
    public HttpRequest redefinirSenha(FragmentActivity activity, Cliente cliente, boolean showLoading) {
        final String URL = Constantes.URL_SISTEMA + "cliente/RedefinirSenha";

        final HttpRequest httpRequest = HttpRequest.getInstance(activity).makeRequestPost(
                Cliente.class,
                URL,
                cliente,
                "Falha ao redefinir senha!",
                showLoading);
        return httpRequest;
    }

    /**
     * The body is a ResgateCashback but the declared response is a ClienteFiel. The caller reads
     * it from the returned request.
     */
    public HttpRequest resgatarCashBack(FragmentActivity activity, ResgateCashback resgateCashback, boolean showLoading) {
        final String URL = Constantes.URL_SISTEMA + "clientefiel/ResgatarCashBack";

        final HttpRequest httpRequest = HttpRequest.getInstance(activity).makeRequestPost(
                ClienteFiel.class,
                URL,
                resgateCashback,
                "Falha ao resgatar Cashback!",
                showLoading);
        return httpRequest;
    }

    /**
     * Posts the Cliente to the phone-check endpoint and expects a Cliente. The failure message is
     * the one shown if the number cannot be verified.
     */
    public HttpRequest verificarTelefoneCartaoCredito(FragmentActivity activity, Cliente cliente, boolean showLoading) {
        final String URL = Constantes.URL_SISTEMA + "cliente/VerificarTelefoneCliente";

        final HttpRequest httpRequest = HttpRequest.getInstance(activity).makeRequestPost(
                Cliente.class,
                URL,
                cliente,
                "Não foi possível validar este número de telefone",
                showLoading);
        return httpRequest;
    }
}
