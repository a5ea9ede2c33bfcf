/*
 * Wraps three address requests: the establishment's list of addresses with delivery fees, saving a
 * new or edited address, and looking up a CEP. Each passes an anonymous response to
 * RequestWebClient and turns its outcomes into calls on OnObterEnderecosTaxaEntrega,
 * OnCadastrarEditarEnderecoFinish or OnGetEnderecoCepFinish. The CEP lookup also sorts a
 * successful reply by its content.
 */
package br.com.pelvoria.exageradofriedchicken.repository;

import br.com.pelvoria.exageradofriedchicken.model.ClienteEstabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.Endereco;
import br.com.pelvoria.exageradofriedchicken.model.RetornoCep;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.webclient.EnderecoListResponse;
import br.com.pelvoria.exageradofriedchicken.webclient.EnderecoResponse;
import br.com.pelvoria.exageradofriedchicken.webclient.RequestWebClient;
import br.com.pelvoria.exageradofriedchicken.webclient.RetornoCepResponse;

import java.util.ArrayList;
import java.util.List;

public class EnderecoRepository {

    public interface OnCadastrarEditarEnderecoFinish {
        void onSuccessCadastrarEditarEndereco(Endereco endereco);
        void onWarningCadastrarEditarEndereco(Endereco endereco);
        void onFailureCadastrarEditarEndereco();
    }

    /**
     * A CEP lookup has four outcomes: a single street address, a list of neighbourhoods, no match,
     * or a request failure.
     */
    public interface OnGetEnderecoCepFinish {
        void onSuccessGetEnderecoCep(RetornoCep cep);
        void onListBairrosGetEnderecoCep(RetornoCep cep);
        void onNotFoundGetEnderecoCep();
        void onFailureGetEnderecoCep();
    }

    public interface OnObterEnderecosTaxaEntrega {
        void onSuccesObterEnderecoTaxaEntrega(List<Endereco> list);
        void onFailureObterEnderecoTaxaEntrega();
    }

    public EnderecoRepository() { }

    /**
     * This request has only success and failure; there is no warning path.
     */
    public void obterEnderecosComTaxaEntrega(ClienteEstabelecimento estabelecimento, final OnObterEnderecosTaxaEntrega listener) {

        RequestWebClient.obterEnderecosComTaxaEntrega(estabelecimento, new EnderecoListResponse() {
            @Override
            public void success(ArrayList<Endereco> result) {
                // A null list becomes an empty ArrayList, so onSuccesObterEnderecoTaxaEntrega
                // never receives null.
                if(result == null) {
                    result = new ArrayList<Endereco>();
                }
                listener.onSuccesObterEnderecoTaxaEntrega(result);
            }

            @Override
            public void failure() {
                listener.onFailureObterEnderecoTaxaEntrega();
            }
        });
    }

    public void cadastrarEditarEndereco(Endereco endereco, final OnCadastrarEditarEnderecoFinish listener) {

        RequestWebClient.cadastrarEditarEndereco(endereco, new EnderecoResponse() {
            @Override
            public void success(Endereco result) {
                // A success without a body is reported as a failure.
                if(result != null) {
                    listener.onSuccessCadastrarEditarEndereco(result);
                }
                else {
                    listener.onFailureCadastrarEditarEndereco();
                }
            }

            @Override
            public void warning(Endereco endereco) {
                listener.onWarningCadastrarEditarEndereco(endereco);
            }

            @Override
            public void failure() { listener.onFailureCadastrarEditarEndereco(); }
        });
    }

    public void getEnderecoFromCep(String cep, final OnGetEnderecoCepFinish listener) {

        RequestWebClient.getEnderecoFromCep(cep, new RetornoCepResponse() {
            @Override
            public void success(RetornoCep result) {
                // A null reply means the CEP was not found, which is kept apart from a request
                // failure; that comes only from failure().
                if(result == null) {
                    listener.onNotFoundGetEnderecoCep();
                }
                else {
                    // The reply is usable if its logradouro has non-whitespace text or its bairros
                    // list is non-empty; otherwise it counts as not found. Example: a logradouro
                    // of "   " with an empty bairros list fails both tests and reaches
                    // onNotFoundGetEnderecoCep.
                    if((!Util.isNullOrEmpty(result.getLogradouro()) && !Util.isNullOrEmpty(result.getLogradouro().trim())) || (result.getBairros() != null && !result.getBairros().isEmpty())) {
                        // A non-empty bairros list wins even when a logradouro is present, so a
                        // reply with both goes to onListBairrosGetEnderecoCep.
                        // onSuccessGetEnderecoCep only gets replies with a street and no bairros.
                        if(result.getBairros() != null && !result.getBairros().isEmpty())
                            listener.onListBairrosGetEnderecoCep(result);
                        else
                            listener.onSuccessGetEnderecoCep(result);
                    }
                    else {
                        listener.onNotFoundGetEnderecoCep();
                    }
                }
            }

            @Override
            public void failure() {
                listener.onFailureGetEnderecoCep();
            }
        });
    }
}
