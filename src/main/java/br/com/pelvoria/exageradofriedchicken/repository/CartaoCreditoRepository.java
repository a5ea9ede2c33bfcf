/*
 * Runs two card-check requests through RequestWebClient: fetching the list of
 * ValorConfirmacaoCobrancaVo for a ConfirmacaoCobrancaVo, and confirming a value. Each method
 * reduces the web client's five outcomes to one success call and one fail call that carries a
 * message. Bad request, conflict and not found pass the server's text through, while a general
 * failure gets a fixed Portuguese message.
 */
package br.com.pelvoria.exageradofriedchicken.repository;

import br.com.pelvoria.exageradofriedchicken.model.ConfirmacaoCobrancaVo;
import br.com.pelvoria.exageradofriedchicken.model.ValorConfirmacaoCobrancaVo;
import br.com.pelvoria.exageradofriedchicken.webclient.ConfirmacaoValoresReponse;
import br.com.pelvoria.exageradofriedchicken.webclient.RequestWebClient;
import br.com.pelvoria.exageradofriedchicken.webclient.ValoresVerificacaoCartaoResponse;

import java.util.ArrayList;
import java.util.List;

public class CartaoCreditoRepository {

    /**
     * Listener for confirmarValorVerificacao; its success call carries no data.
     */
    public interface OnConfirmarValoresFinish {
        void onConfirmarValoresSuccess();
        void onConfirmarValoresFail(String mensagem);
    }

    /**
     * Listener for obterValoresVerficacao; its success call receives the list returned by the web
     * client.
     */
    public interface OnObterValoresFinish {
        void onObterValoresSuccess(List<ValorConfirmacaoCobrancaVo> lst);
        void onObterValoresFail(String mensagem);
    }

    public CartaoCreditoRepository() { }

    /**
     * Only success() reaches onConfirmarValoresSuccess; each of the other four outcomes reaches
     * onConfirmarValoresFail.
     */
    public void confirmarValorVerificacao(ConfirmacaoCobrancaVo vo, final OnConfirmarValoresFinish listener) {

        RequestWebClient.confirmarValorVerificacao(vo, new ConfirmacaoValoresReponse() {
            @Override
            public void success() {
                listener.onConfirmarValoresSuccess();
            }

            @Override
            public void badrequest(String mensagem) {
                listener.onConfirmarValoresFail(mensagem);
            }

            @Override
            public void failure() {
                // A plain failure has no server message, so a fixed text is passed in its place
                // and the listener always gets a message string.
                listener.onConfirmarValoresFail("Não foi possível carregar os dados");
            }

            @Override
            public void conflict(String mensagem) {
                listener.onConfirmarValoresFail(mensagem);
            }

            @Override
            public void notfound(String mensagem) {
                listener.onConfirmarValoresFail(mensagem);
            }
        });
    }

    /**
     * Uses the same message rules as confirmarValorVerificacao, but success delivers a list.
     */
    public void obterValoresVerficacao(ConfirmacaoCobrancaVo vo, final OnObterValoresFinish listener) {

        RequestWebClient.obterValoresVerficacao(vo, new ValoresVerificacaoCartaoResponse() {
            @Override
            public void badrequest(String mensagem) {
                listener.onObterValoresFail(mensagem);
            }

            @Override
            public void failure() {
                listener.onObterValoresFail("Não foi possível carregar os dados");
            }

            @Override
            public void conflict(String mensagem) {
                listener.onObterValoresFail(mensagem);
            }

            @Override
            public void notfound(String mensagem) {
                listener.onObterValoresFail(mensagem);
            }

            @Override
            public void success(ArrayList<ValorConfirmacaoCobrancaVo> list) {
                // The ArrayList from the web client is passed on as a List with no null or empty
                // check.
                listener.onObterValoresSuccess(list);
            }
        });
    }


}
