/*
 * Checks an order rating, submits it, and sends the repository's result back to the view.
 * enviarAvaliacao builds an AvaliacaoDelivery for the logged-in client and hands it to
 * AvaliacaoRepository, passing itself as the callback. Each of the three OnSendAvaliacao methods
 * hides the spinner and picks the matching view dialog. Navigation goes through the activity
 * captured in onAttach, so onAttach must run before onCreate or backClicked.
 */
package br.com.pelvoria.exageradofriedchicken.view.avaliarPedido;

import android.content.Context;

import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.AvaliacaoDelivery;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.repository.AvaliacaoRepository;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AvaliacaoPedidoPresenter implements AvaliacaoRepository.OnSendAvaliacaoFinish {

    private OnActivityInterface onActivityInterface;
    private Context context;
    private AvaliacaoPedidoViewInterface listenerView;
    private AvaliacaoRepository avaliacaoRepository;

    public AvaliacaoPedidoPresenter(Context context, AvaliacaoPedidoViewInterface listenerView) {
        this.context = context;
        this.listenerView = listenerView;
        avaliacaoRepository = new AvaliacaoRepository();
    }

    /**
     * Only a score of 0 with no tap is rejected. For example, nota 0 with isClicouNota true
     * passes. resposta is not checked.
     */
    public boolean validarAvaliacao(int nota, boolean isClicouNota, String resposta){
        boolean isErro = false;
        if(nota == 0 && !isClicouNota){
            isErro = true;
            listenerView.setNotaInseridaError();
        }

        return !isErro;
    }

    public void enviarAvaliacao(Pedido pedido, int nota, boolean isClicouNota, String resposta){
        if(validarAvaliacao(nota, isClicouNota, resposta)){
            AvaliacaoDelivery avaliacaoDelivery = new AvaliacaoDelivery();
            avaliacaoDelivery.setComentario(resposta);
            avaliacaoDelivery.setNota(nota);
            avaliacaoDelivery.setCliente(ApplicationContext.getInstance().getClienteFiel().getCliente());
            avaliacaoDelivery.setPedido(pedido);
            avaliacaoDelivery.setRespondido(false);

            // The spinner is shown before the request, and every repository callback hides it
            // again.
            listenerView.showProgress();
            avaliacaoRepository.avaliarPedido(avaliacaoDelivery, this);
        }
    }

    private void chamarTelaInicial(){
        onActivityInterface.getAbaFragmentEspecifica("PEDIDOS");
    }

    public void backClicked(){
        chamarTelaInicial();
    }

    public void onCreate(){
        listenerView.setCores(ApplicationContext.getInstance().getCoresAplicativo());
        onActivityInterface.hideMenuInferior();
    }

    /**
     * Drops the references so the presenter no longer holds the activity, context or repository.
     */
    public void onDestroy() {
        this.context = null;
        this.onActivityInterface = null;
        this.avaliacaoRepository = null;
    }

    /**
     * A failed cast is printed and reported to Crashlytics, and onActivityInterface stays null.
     */
    public void onAttach(Context context) {
        try {
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onSendAvaliacaoSuccess(AvaliacaoDelivery avaliacaoDelivery) {
        listenerView.hideProgress();
        listenerView.pedidoEnviadoSuccess(avaliacaoDelivery.getMensagem());
    }

    @Override
    public void onSendAvaliacaoWarning(AvaliacaoDelivery avaliacaoDelivery) {
        listenerView.hideProgress();
        listenerView.pedidoEnviadoWarning(avaliacaoDelivery.getMensagem());
    }

    @Override
    public void onSendAvaliacaoFailure() {
        listenerView.hideProgress();
        listenerView.pedidoEnviadoFailure();
    }
}
