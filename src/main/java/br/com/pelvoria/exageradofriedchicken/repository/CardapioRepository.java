/*
 * Loads an establishment's menu by passing the ClienteEstabelecimento to RequestWebClient and
 * relaying each of the three callback outcomes to the same-named OnCardapioFinish method.
 */
package br.com.pelvoria.exageradofriedchicken.repository;

import br.com.pelvoria.exageradofriedchicken.model.Cardapio;
import br.com.pelvoria.exageradofriedchicken.model.ClienteEstabelecimento;
import br.com.pelvoria.exageradofriedchicken.webclient.CardapioResponse;
import br.com.pelvoria.exageradofriedchicken.webclient.RequestWebClient;

/**
 * A classe Cardapio repository. Obtém o cardapio do estabelecimento.
 */

public class CardapioRepository {

    public interface OnCardapioFinish {
        void onSuccessCardapio(Cardapio cardapio);
        void onWarningCardapio(Cardapio cardapio);
        void onFailureCardapio();
    }

    public CardapioRepository() { }


    /**
     * No state is kept; each call builds its own callback that holds on to the listener.
     */
    public void getCardapio(ClienteEstabelecimento clienteEstabelecimento, final OnCardapioFinish listener) {

        RequestWebClient.getCardapio(clienteEstabelecimento, new CardapioResponse() {
            @Override
            public void success(Cardapio cardapio) {
                // The menu is forwarded with no null check, unlike most repositories here, so a
                // listener has to cope with a null menu on success.
                listener.onSuccessCardapio(cardapio);
            }

            @Override
            public void warning(Cardapio cardapio) {
                listener.onWarningCardapio(cardapio);
            }

            @Override
            public void failure() {
                listener.onFailureCardapio();
            }
        });
    }
}
