/*
 * Sends a rating for a delivery order through RequestWebClient and maps the callback's success,
 * warning and failure onto the matching OnSendAvaliacaoFinish methods.
 */
package br.com.pelvoria.exageradofriedchicken.repository;

import br.com.pelvoria.exageradofriedchicken.model.AvaliacaoDelivery;
import br.com.pelvoria.exageradofriedchicken.webclient.AvaliacaoDeliveryResponse;
import br.com.pelvoria.exageradofriedchicken.webclient.RequestWebClient;

public class AvaliacaoRepository {

    public interface OnSendAvaliacaoFinish {
        void onSendAvaliacaoSuccess(AvaliacaoDelivery avaliacaoDelivery);
        void onSendAvaliacaoWarning(AvaliacaoDelivery avaliacaoDelivery);
        void onSendAvaliacaoFailure();
    }

    public AvaliacaoRepository() { }


    /**
     * The given rating object goes to the web client as is, and no state is kept between calls;
     * the listener lives only in this request's anonymous callback.
     */
    public void avaliarPedido(AvaliacaoDelivery avaliacaoDelivery, final OnSendAvaliacaoFinish listener) {

        RequestWebClient.avaliarPedido(avaliacaoDelivery, new AvaliacaoDeliveryResponse() {
            @Override
            public void success(AvaliacaoDelivery avaliacaoDelivery) {
                // A success without a body counts as a failure, so onSendAvaliacaoSuccess only
                // ever receives a non-null rating.
                if(avaliacaoDelivery != null) {
                    listener.onSendAvaliacaoSuccess(avaliacaoDelivery);
                }
                else {
                    listener.onSendAvaliacaoFailure();
                }
            }

            @Override
            public void warning(AvaliacaoDelivery avaliacaoDelivery) {
                // The warning payload passes through without a null check.
                listener.onSendAvaliacaoWarning(avaliacaoDelivery);
            }

            @Override
            public void failure() {
                listener.onSendAvaliacaoFailure();
            }
        });
    }
}
