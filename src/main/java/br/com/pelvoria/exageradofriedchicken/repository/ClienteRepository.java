/*
 * Handles customer login by email and password, by a prebuilt Cliente or ClienteFiel, or by
 * Facebook id, plus sign-up, update, password recovery and lookup, all through RequestWebClient.
 * The login paths share one success rule: when both the ClienteFiel and its Cliente are present,
 * the reply is stored on the ApplicationContext singleton and the customer's codigo goes to
 * Util.criptografarToken; only then does onSuccess fire. Outgoing requests are tagged with the
 * platform string "exagerado", set directly on the caller's objects where they are passed in.
 */
package br.com.pelvoria.exageradofriedchicken.repository;

import br.com.pelvoria.exageradofriedchicken.model.Cliente;
import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel;
import br.com.pelvoria.exageradofriedchicken.model.Localizacao;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.webclient.ClienteFielResponse;
import br.com.pelvoria.exageradofriedchicken.webclient.ClienteResponse;
import br.com.pelvoria.exageradofriedchicken.webclient.RequestWebClient;

public class ClienteRepository {

    /**
     * Shared by every login variant. onFazerCadastro is called only from loginFacebook, when a
     * reply arrives without a Cliente.
     */
    public interface OnLoginFinish {
        void onSuccess(ClienteFiel clienteFiel);
        void onWarning(ClienteFiel clienteFiel);
        void onFazerCadastro(ClienteFiel clienteFiel);
        void onFailure();
    }

    public interface onRecuperarSenhaFinish {
        void onSuccessRecuperarSenha(Cliente cliente);
        void onWarningRecuperarSenha(Cliente cliente);
        void onFazerCadastroRecuperarSenha(Cliente cliente);
        void onFailureRecuperarSenha();
    }

    /**
     * Shared by cadastrarUsuarioComum and updateUsuario, which call the same endpoint but judge
     * success differently.
     */
    public interface onCadastrarClienteFinish {
        void onSuccessCadastrarCliente(Cliente cliente);
        void onWarningCadastrarCliente(Cliente cliente);
        void onFailureCadastrarCliente();
    }

    public interface OnObterClienteFinish {
        void onSuccessObterCliente(Cliente cliente);
        void onWarningObterCliente(Cliente cliente);
        void onFailureObterCliente();
    }


    public ClienteRepository() { }

    /**
     * Wraps the credentials in a new Cliente and delegates to login(Cliente, ...). The senha
     * string is stored in hashSenha exactly as given; no hashing happens here.
     */
    public void login(String email, String senha, final OnLoginFinish clienteRepository) {

        final Cliente cliente = new Cliente();
        cliente.setEmail(email);
        cliente.setHashSenha(senha);

        this.login(cliente, clienteRepository);
    }

    public void login(Cliente cliente, final OnLoginFinish listener) {

        // The request always sends a fixed 0.0/0.0 location.
        final Localizacao localizacao = new Localizacao();
        localizacao.setLatitude(0.0);
        localizacao.setLongitude(0.0);

        // This changes the caller's Cliente, so the platform tag stays on that object after the
        // call.
        cliente.setPlataforma("exagerado");

        final ClienteFiel clienteFiel = new ClienteFiel();
        clienteFiel.setCliente(cliente);
        clienteFiel.setLocalizacao(localizacao);

        RequestWebClient.getLogin(clienteFiel, new ClienteFielResponse() {
            @Override
            public void success(ClienteFiel clienteFiel) {
                // There are three outcomes: a reply with a Cliente is success, a reply without one
                // is a warning, and no reply is a failure. Example: a ClienteFiel whose
                // getCliente() is null goes to onWarning and is not stored.
                if(clienteFiel != null && clienteFiel.getCliente() != null) {
                    Cliente cliente = clienteFiel.getCliente();
                    // The context is updated before the listener runs, so onSuccess handlers can
                    // read the logged-in customer from ApplicationContext.
                    ApplicationContext.getInstance().setClienteFiel(clienteFiel);
                    Util.criptografarToken(cliente.getCodigo());
                    listener.onSuccess(clienteFiel);
                }
                else {
                    if (clienteFiel != null) {
                        listener.onWarning(clienteFiel);
                    }
                    else {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void warning(ClienteFiel clienteFiel) {
                listener.onWarning(clienteFiel);
            }

            @Override
            public void failure() {
                listener.onFailure();
            }
        });
    }

    /**
     * Sends the given ClienteFiel unchanged apart from the platform tag, keeping whatever location
     * it already carries. getCliente() must be non-null, or the first line throws
     * NullPointerException.
     */
    public void login(final ClienteFiel clienteFiel, final OnLoginFinish listener) {

        clienteFiel.getCliente().setPlataforma("exagerado");
        RequestWebClient.getLogin(clienteFiel, new ClienteFielResponse() {
            @Override
            public void success(ClienteFiel newClienteFiel) {

                // Uses the same success, warning and failure split as login(Cliente, ...).
                if(newClienteFiel != null && newClienteFiel.getCliente() != null) {
                    Cliente cliente = newClienteFiel.getCliente();
                    ApplicationContext.getInstance().setClienteFiel(newClienteFiel);
                    Util.criptografarToken(cliente.getCodigo());
                    listener.onSuccess(newClienteFiel);
                }
                else {
                    if (newClienteFiel != null) {
                        listener.onWarning(newClienteFiel);
                    }
                    else {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void warning(ClienteFiel newClienteFiel) {
                listener.onWarning(newClienteFiel);
            }

            @Override
            public void failure() {
                listener.onFailure();
            }
        });
    }

    /**
     * Logs in by Facebook id alone. The email and nome are not sent; they are used only to build a
     * sign-up record if no customer comes back.
     */
    public void loginFacebook(final String facebookId, final String email, final String nome, final OnLoginFinish listener) {

        final Localizacao localizacao = new Localizacao();
        localizacao.setLatitude(0.0);
        localizacao.setLongitude(0.0);

        final Cliente cliente = new Cliente();
        cliente.setFacebookId(facebookId);
        cliente.setPlataforma("exagerado");

        final ClienteFiel clienteFiel = new ClienteFiel();
        clienteFiel.setCliente(cliente);
        clienteFiel.setLocalizacao(localizacao);

        RequestWebClient.getLogin(clienteFiel, new ClienteFielResponse() {
            @Override
            public void success(ClienteFiel newClienteFiel) {
                if(newClienteFiel != null && newClienteFiel.getCliente() != null) {

                    Cliente cliente = newClienteFiel.getCliente();
                    ApplicationContext.getInstance().setClienteFiel(newClienteFiel);
                    Util.criptografarToken(cliente.getCodigo());
                    listener.onSuccess(newClienteFiel);
                }
                else {
                    // A reply without a Cliente becomes a sign-up prompt. A new Cliente filled
                    // with the Facebook id, nome and email replaces the empty one in the reply,
                    // and then onFazerCadastro is called. This record is not given the platform
                    // tag.
                    if (newClienteFiel != null) {
                        Cliente novoCliente = new Cliente();
                        novoCliente.setFacebookId(facebookId);
                        novoCliente.setNome(nome);
                        novoCliente.setEmail(email);

                        newClienteFiel.setCliente(novoCliente);
                        listener.onFazerCadastro(newClienteFiel);
                    }
                    else {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void warning(ClienteFiel newClienteFiel) {
                listener.onWarning(newClienteFiel);
            }

            @Override
            public void failure() {
                listener.onFailure();
            }
        });
    }

    /**
     * Creates a customer; the reply counts as success only when it carries an id. Example: a
     * non-null Cliente with a null getId() goes to onWarningCadastrarCliente.
     */
    public void cadastrarUsuarioComum(final Cliente cliente, final onCadastrarClienteFinish listener) {

        RequestWebClient.cadastrarUsuario(cliente, new ClienteResponse() {
            @Override
            public void success(Cliente clienteRetorno) {
                if(clienteRetorno != null && clienteRetorno.getId() != null) {
                    listener.onSuccessCadastrarCliente(clienteRetorno);
                }
                else {
                    if (clienteRetorno != null) {
                        listener.onWarningCadastrarCliente(clienteRetorno);
                    }
                    else {
                        listener.onFailureCadastrarCliente();
                    }
                }
            }

            @Override
            public void warning(Cliente clienteRetorno) { listener.onWarningCadastrarCliente(clienteRetorno); }

            @Override
            public void failure() {
                listener.onFailureCadastrarCliente();
            }
        });
    }

    /**
     * The request carries only the email and the platform tag.
     */
    public void recuperarSenha(String email, final onRecuperarSenhaFinish listener) {

        final Cliente cliente = new Cliente();
        cliente.setEmail(email);
        cliente.setPlataforma("exagerado");

        RequestWebClient.redefinirSenha(cliente, new ClienteResponse() {
            @Override
            public void success(Cliente cliente) {
                // Success needs a non-empty mensagem in the reply. A reply without one is a
                // warning, and no reply is a failure.
                if(cliente != null && !Util.isNullOrEmpty(cliente.getMensagem())) {
                    listener.onSuccessRecuperarSenha(cliente);
                }
                else {
                    if (cliente != null) {
                        listener.onWarningRecuperarSenha(cliente);
                    }
                    else {
                        listener.onFailureRecuperarSenha();
                    }
                }
            }

            @Override
            public void warning(Cliente cliente) {
                listener.onWarningRecuperarSenha(cliente);
            }

            @Override
            public void failure() { listener.onFailureRecuperarSenha(); }
        });
    }

    /**
     * Looks up the given Cliente; any non-null reply counts as success.
     */
    public void obterCliente(Cliente cliente, final OnObterClienteFinish listener) {

        RequestWebClient.obterCliente(cliente, new ClienteResponse() {
            @Override
            public void success(Cliente cliente) {
                if(cliente != null) {
                    listener.onSuccessObterCliente(cliente);
                }
                else {
                    listener.onFailureObterCliente();
                }
            }

            @Override
            public void warning(Cliente cliente) { listener.onWarningObterCliente(cliente); }

            @Override
            public void failure() {
                listener.onFailureObterCliente();
            }
        });
    }

    /**
     * Uses the same cadastrarUsuario request as cadastrarUsuarioComum, but any non-null reply
     * counts as success with no id required. So an update whose reply lacks an id still reaches
     * onSuccessCadastrarCliente.
     */
    public void updateUsuario(final Cliente cliente, final onCadastrarClienteFinish listener) {
        RequestWebClient.cadastrarUsuario(cliente, new ClienteResponse() {
            @Override
            public void success(Cliente clienteRetorno) {
                if(clienteRetorno != null) {
                    listener.onSuccessCadastrarCliente(clienteRetorno);
                } else {
                    listener.onFailureCadastrarCliente();
                }
            }

            @Override
            public void warning(Cliente clienteRetorno) { listener.onWarningCadastrarCliente(clienteRetorno); }

            @Override
            public void failure() {
                listener.onFailureCadastrarCliente();
            }
        });
    }
}
