/*
 * Records a ClienteSelo for the customer through RequestWebClient.registrarSelo and relays the
 * reply: the resulting CartelaCliente on success or warning, nothing on failure.
 */
package br.com.pelvoria.exageradofriedchicken.repository;

import br.com.pelvoria.exageradofriedchicken.model.CartelaCliente;
import br.com.pelvoria.exageradofriedchicken.model.ClienteSelo;
import br.com.pelvoria.exageradofriedchicken.webclient.CartelaClienteResponse;
import br.com.pelvoria.exageradofriedchicken.webclient.RequestWebClient;

public class CartelaClienteRepository {

    public interface OnCartelaClienteFinish {
        void onSuccess(CartelaCliente cartelaCliente);
        void onWarning(CartelaCliente cartelaCliente);
        void onFailure();
    }

    public CartelaClienteRepository() { }

    /**
     * Holds no state; the listener is captured by an anonymous CartelaClienteResponse for this
     * single request.
     */
    public void registrarSelo(ClienteSelo clienteSelo, final OnCartelaClienteFinish onCartelaClienteFinish) {

        RequestWebClient.registrarSelo(clienteSelo, new CartelaClienteResponse() {
            @Override
            public void success(CartelaCliente cartelaCliente) {
                // The card is passed on without a null check, so nothing here ensures onSuccess
                // receives a non-null value.
                onCartelaClienteFinish.onSuccess(cartelaCliente);
            }

            @Override
            public void warning(CartelaCliente cartelaCliente) {
                onCartelaClienteFinish.onWarning(cartelaCliente);
            }

            @Override
            public void failure() { onCartelaClienteFinish.onFailure(); }
        });
    }
}
