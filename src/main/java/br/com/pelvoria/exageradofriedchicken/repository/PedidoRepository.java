/*
 * Wraps the static RequestWebClient order calls in listener interfaces for callers. Each public
 * method starts one request and hands RequestWebClient an anonymous response object that maps its
 * success, warning, timeout and failure outcomes onto the matching listener methods, adding null
 * and empty checks on the way. The class keeps no state, and no method returns a value: every
 * result reaches the caller only through the listener passed in.
 */
package br.com.pelvoria.exageradofriedchicken.repository;

import br.com.pelvoria.exageradofriedchicken.model.Cliente;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.model.StatusPedido;
import br.com.pelvoria.exageradofriedchicken.webclient.CadastrarPedidoResponse;
import br.com.pelvoria.exageradofriedchicken.webclient.PedidoResponse;
import br.com.pelvoria.exageradofriedchicken.webclient.PedidosListResponse;
import br.com.pelvoria.exageradofriedchicken.webclient.RequestWebClient;
import br.com.pelvoria.exageradofriedchicken.webclient.StatusPedidoResponse;
import br.com.pelvoria.exageradofriedchicken.webclient.UltimoPedidoResponse;

import java.util.ArrayList;

public class PedidoRepository {

    public interface OnBuscarUltimoPedidoFinish{
        void onBuscarUltimoPedidoSuccess(Pedido pedido);
        void onBuscarUltimoEmpty();
        void onBuscarUltimoPedidoFailure();

    }

    /**
     * A successful response with a null order goes to onBuscarUltimoEmpty, not to the failure
     * callback, so callers can tell "no last order" apart from a failed request.
     */
    public void buscarUltimoPedido(Cliente cliente, final OnBuscarUltimoPedidoFinish listener){
        RequestWebClient.obterUltimoPedido(cliente, new UltimoPedidoResponse() {
            @Override
            public void success(Pedido pedido) {
                if(pedido != null){
                    listener.onBuscarUltimoPedidoSuccess(pedido);
                }else{
                    listener.onBuscarUltimoEmpty();
                }
            }

            @Override
            public void failure() {
                listener.onBuscarUltimoPedidoFailure();
            }
        });
    }

    public interface OnObterPedidoSuccess{
        void onObterPedidoSuccess(ArrayList<Pedido> list);
        void onObterPedidoEmptyData();
        void onFailure();

    }

    /**
     * Null and empty lists both end in onObterPedidoEmptyData, so onObterPedidoSuccess only
     * receives a list with at least one element; e.g. a list of 3 orders goes to success, while an
     * empty list goes to the empty callback.
     */
    public void obterPedidos(Cliente cliente, final OnObterPedidoSuccess listener){
        RequestWebClient.obterPedidos(cliente, new PedidosListResponse() {
            @Override
            public void success(ArrayList<Pedido> list) {

                if(list != null){
                    if(!list.isEmpty()) {
                        listener.onObterPedidoSuccess(list);
                    }else{
                        listener.onObterPedidoEmptyData();
                    }
                }else{
                    listener.onObterPedidoEmptyData();
                }

            }

            @Override
            public void failure() {
                listener.onFailure();
            }
        });
    }

    /**
     * onVerificarCartaoPedido is split out of the warning path in cadastrarPedido below.
     */
    public interface OnCadastrarPedidoFinish{
        void onCadastrarPedidoSuccess(Pedido pedido);
        void onCadastrarPedidoWarning(Pedido pedido);
        void onVerificarCartaoPedido(Pedido pedido);
        void onCadastrarPedidoFailure();
        void onCadastrarPedidoTimeOut(Pedido pedido);
    }

    public void cadastrarPedido(Pedido pedido, final OnCadastrarPedidoFinish listener){
        RequestWebClient.cadastrarPedido(pedido, new CadastrarPedidoResponse() {
            @Override
            public void success(Pedido pedido) {
                // A successful call without an order body is reported as onCadastrarPedidoFailure,
                // so onCadastrarPedidoSuccess never gets null.
                if(pedido != null){
                    listener.onCadastrarPedidoSuccess(pedido);
                }else{
                    listener.onCadastrarPedidoFailure();
                }
            }

            @Override
            public void timeout(Pedido pedido) {
                // The timeout order is forwarded as the client gave it, with no null check.
                listener.onCadastrarPedidoTimeOut(pedido);
            }

            @Override
            public void warning(Pedido pedido) {

                // Only a warning whose order carries error code 7 goes to onVerificarCartaoPedido;
                // any other code, or a null order, goes to onCadastrarPedidoWarning, which can
                // therefore receive null. The null check must come first because getCodErro is
                // called on the order.
                if(pedido != null && pedido.getCodErro() == 7){
                    listener.onVerificarCartaoPedido(pedido);
                }else{
                    listener.onCadastrarPedidoWarning(pedido);
                }

            }

            @Override
            public void failure() {
                listener.onCadastrarPedidoFailure();
            }
        });
    }

    /**
     * Listener for atualizarStatusPedido; warning outcomes arrive through waning.
     */
    public interface onAtualizarStatusPedido{
        void onAtualizarStatusPedidoSuccess(Pedido pedido);
        void waning(Pedido pedido);
        void onFailure();
        void timeOut(Pedido pedido);
    }

    public void atualizarStatusPedido(Pedido pedido, final onAtualizarStatusPedido listener){
        RequestWebClient.atualizarStatusPedido(pedido, new PedidoResponse() {
            @Override
            public void success(Pedido pedido) {
                // A null order on success is reported through onFailure, the same callback used
                // for a failed request.
                if(pedido != null){
                    listener.onAtualizarStatusPedidoSuccess(pedido);
                }else{
                    listener.onFailure();
                }
            }

            @Override
            public void timeout(Pedido pedido) {
                listener.timeOut(pedido);
            }

            @Override
            public void warning(Pedido pedido) {
                listener.waning(pedido);
            }

            @Override
            public void failure() {
                listener.onFailure();
            }
        });
    }

    public interface OnObterStatusPedidoFinish{
        void onObterStatusPedidoSuccess(StatusPedido statusPedido);
        void onObterStatusPedidoWarning(StatusPedido statusPedido);
        void onObterStatusPedidoFailure();
    }

    /**
     * pedido.getId() is read before the request starts, so pedido must not be null; the status
     * results are passed on without null checks.
     */
    public void obterStatusPedido(Pedido pedido, final OnObterStatusPedidoFinish listener){
        RequestWebClient.getStatusPedido(pedido.getId(), new StatusPedidoResponse() {

            @Override
            public void success(StatusPedido statusPedido) {
                listener.onObterStatusPedidoSuccess(statusPedido);
            }

            @Override
            public void warning(StatusPedido statusPedido) {
                listener.onObterStatusPedidoWarning(statusPedido);
            }

            @Override
            public void failure() {
                listener.onObterStatusPedidoFailure();
            }
        });

    }

    public interface OnCancelarPedidoFinish{
        void onCancelarPedidoSuccess(Pedido pedido);
        void onCancelarPedidoWarning(Pedido pedido);
        void onCancelarPedidoFailure();
        void onCancelarPedidoTimeOut(Pedido pedido);
    }

    /**
     * Same mapping as atualizarStatusPedido: a null order on success becomes
     * onCancelarPedidoFailure, while warning and timeout pass the order through unchanged.
     */
    public void cancelarPedido(Pedido pedido, final OnCancelarPedidoFinish listener){
        RequestWebClient.cancelarPedido(pedido, new PedidoResponse() {
            @Override
            public void success(Pedido pedido) {
                if(pedido != null){
                    listener.onCancelarPedidoSuccess(pedido);
                }else{
                    listener.onCancelarPedidoFailure();
                }
            }

            @Override
            public void timeout(Pedido pedido) {
                listener.onCancelarPedidoTimeOut(pedido);
            }

            @Override
            public void warning(Pedido pedido) {
                listener.onCancelarPedidoWarning(pedido);
            }

            @Override
            public void failure() {
                listener.onCancelarPedidoFailure();
            }
        });

    }

}
