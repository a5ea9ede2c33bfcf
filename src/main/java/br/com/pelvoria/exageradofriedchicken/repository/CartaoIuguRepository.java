/*
 * Registers a customer credit card through RequestWebClient.cadastrarCartaoCredito and sorts the
 * reply into one of five OnCartaoCadastroFinish outcomes. A success reply is accepted only if both
 * it and its customer are non-null. Its isNeedValidateCreditCard flag then decides between the
 * extra validation call and plain success. Any other success reply becomes a warning.
 */
package br.com.pelvoria.exageradofriedchicken.repository;

import br.com.pelvoria.exageradofriedchicken.model.CartaoCreditoCliente;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.webclient.CartaoCreditoResponse;
import br.com.pelvoria.exageradofriedchicken.webclient.RequestWebClient;

public class CartaoIuguRepository {

    /**
     * Every method except failure receives a CartaoCreditoCliente; failure has nothing to report.
     */
    public interface OnCartaoCadastroFinish {
        void onSuccessCadastrarCartao(CartaoCreditoCliente cartaoCreditoCliente);
        void onValidarCartaoValorCreditado(CartaoCreditoCliente cartaoCreditoCliente);
        void onTimeoutCadastrarCartao(CartaoCreditoCliente cartaoCreditoCliente);
        void onWarningCadastrarCartao(CartaoCreditoCliente cartaoCreditoCliente);
        void onFailureCadastrarCartao();
    }

    public CartaoIuguRepository() { }

    public void cadastrarCartaoIugu(CartaoCreditoCliente cartaoCreditoCliente, final OnCartaoCadastroFinish listener) {

        RequestWebClient.cadastrarCartaoCredito(cartaoCreditoCliente, new CartaoCreditoResponse() {
            @Override
            public void success(CartaoCreditoCliente cartaoCreditoClienteReturn) {
                // Util.isNull checks both the reply and its getCliente(). A reply without a
                // customer falls to the warning branch, which may then get a null argument.
                if (!Util.isNull(cartaoCreditoClienteReturn) && !Util.isNull(cartaoCreditoClienteReturn.getCliente())) {
                    // A true flag routes to onValidarCartaoValorCreditado instead of
                    // onSuccessCadastrarCartao; for one reply only one of the two fires.
                    if (cartaoCreditoClienteReturn.isNeedValidateCreditCard()) {
                        listener.onValidarCartaoValorCreditado(cartaoCreditoClienteReturn);
                    } else {
                        listener.onSuccessCadastrarCartao(cartaoCreditoClienteReturn);
                    }
                } else {
                    listener.onWarningCadastrarCartao(cartaoCreditoClienteReturn);
                }
            }

            @Override
            public void timeout(CartaoCreditoCliente cartaoCreditoClienteReturn) {
                // Passes back the card that was sent, taken from the method parameter, not the
                // callback's cartaoCreditoClienteReturn, so on timeout the listener gets its own
                // input.
                listener.onTimeoutCadastrarCartao(cartaoCreditoCliente);
            }

            @Override
            public void warning(CartaoCreditoCliente cartaoCreditoClienteReturn) {
                listener.onWarningCadastrarCartao(cartaoCreditoClienteReturn);
            }

            @Override
            public void failure() {
                listener.onFailureCadastrarCartao();
            }
        });
    }
}
