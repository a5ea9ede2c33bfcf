/*
 * Fetches the logged-in client's most recent order and publishes the result as LiveData. Each
 * result, with or without an order, is wrapped in a new ObjLastPedido carrying a random id.
 */
package br.com.pelvoria.exageradofriedchicken.view.estabelecimentoDelivery;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import br.com.pelvoria.exageradofriedchicken.model.Cliente;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.repository.PedidoRepository;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;

import java.util.Random;

public class UltimoPedidoViewModel extends AndroidViewModel implements PedidoRepository.OnBuscarUltimoPedidoFinish {

    MutableLiveData<ObjLastPedido> lastPedidoMutable = new MutableLiveData<>();
    private final PedidoRepository pedidoRepository;

    public UltimoPedidoViewModel(Application application) {
        super(application);
        this.pedidoRepository = new PedidoRepository();
    }

    public LiveData<ObjLastPedido> observeLastPedido() {
        return lastPedidoMutable;
    }

    public void verificarUltimoPedido(){
        Cliente cliente = ApplicationContext.getInstance().getClienteFiel().getCliente();
        // This sets the app name on the Cliente instance held in ApplicationContext itself, so the
        // value stays on the shared client after the request.
        cliente.setAppNome("exagerado");
        pedidoRepository.buscarUltimoPedido(cliente, this);
    }

    @Override
    public void onBuscarUltimoPedidoSuccess(Pedido pedido) {
        // A random id per result means two lookups that return the same order still produce
        // objects with different ids. setValue must run on the main thread, so the repository
        // callbacks need to arrive there.
        lastPedidoMutable.setValue(new ObjLastPedido(new Random().nextLong(), pedido.getId(), pedido));
    }

    @Override
    public void onBuscarUltimoEmpty() {
        // No order is published as an ObjLastPedido with null idPedido and pedido, not as a null
        // value.
        lastPedidoMutable.setValue(new ObjLastPedido(new Random().nextLong(), null, null));
    }

    @Override
    public void onBuscarUltimoPedidoFailure() {
        // A failed lookup is published like an empty one, so observers cannot tell the two apart.
        onBuscarUltimoEmpty();
    }
}
