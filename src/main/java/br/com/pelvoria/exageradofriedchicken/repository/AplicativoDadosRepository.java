/*
 * Fetches the app's data record for a given app name through RequestWebClient and maps the
 * callback's three outcomes onto the three OnAplicativoDadosFinish calls. A non-null success
 * result is stored on the ApplicationContext singleton first and only then passed to the listener,
 * so code running in onSuccessAplicativoDados can already read it from the context.
 */
package br.com.pelvoria.exageradofriedchicken.repository;

import br.com.pelvoria.exageradofriedchicken.model.AplicativoDados;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.webclient.AplicativoDadosResponse;
import br.com.pelvoria.exageradofriedchicken.webclient.RequestWebClient;

public class AplicativoDadosRepository {

    public interface OnAplicativoDadosFinish {
        void onSuccessAplicativoDados(AplicativoDados aplicativoDados);
        void onWarningAplicativoDados(AplicativoDados aplicativoDados);
        void onFailureAplicativoDados();
    }

    public AplicativoDadosRepository() { }

    public void getAplicativoDados(String appNome, final OnAplicativoDadosFinish listener) {
        // Each call builds a fresh request object that carries only the app name.
        final AplicativoDados aplicativoDados = new AplicativoDados();
        aplicativoDados.setAppNome(appNome);
        RequestWebClient.getAplicativoDados(aplicativoDados, new AplicativoDadosResponse() {
            @Override
            public void success(AplicativoDados aplicativoDados) {
                // A success with no body is reported as a failure, and nothing is stored in the
                // context.
                if(aplicativoDados != null) {
                    ApplicationContext.getInstance().setAplicativoDados(aplicativoDados);
                    listener.onSuccessAplicativoDados(aplicativoDados);
                }
                else {
                    listener.onFailureAplicativoDados();
                }
            }

            @Override
            public void warning(AplicativoDados aplicativoDados) {
                // The warning payload is forwarded without a null check and leaves the context
                // unchanged.
                listener.onWarningAplicativoDados(aplicativoDados);
            }

            @Override
            public void failure() {
                listener.onFailureAplicativoDados();
            }
        });
    }
}
