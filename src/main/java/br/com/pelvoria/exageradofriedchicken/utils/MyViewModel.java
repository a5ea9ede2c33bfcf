/*
 * Holds screen data shared across the app in one ViewModel. Each value lives in its own
 * MutableLiveData: a setter pushes a new value with setValue, and the matching getter returns the
 * same holder typed as LiveData, so observers can watch it but only these setters can change it.
 * Every holder starts with no value, so observers see null until the first setter call. setValue
 * must run on the main thread, so every setter here has to be called from it.
 */
package br.com.pelvoria.exageradofriedchicken.utils;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import br.com.pelvoria.exageradofriedchicken.model.Brinde;
import br.com.pelvoria.exageradofriedchicken.model.CartelaCliente;
import br.com.pelvoria.exageradofriedchicken.model.Cliente;
import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.Localizacao;
import br.com.pelvoria.exageradofriedchicken.model.Notificacao;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;

import java.util.List;

public class MyViewModel extends ViewModel {



    /**
     * Each field below is private and reached only through its LiveData getter. Its value lasts
     * through configuration changes for as long as this ViewModel lives.
     */
    private MutableLiveData<String> textoTeste = new MutableLiveData<>();

    private MutableLiveData<ClienteFiel> clienteFiel = new MutableLiveData<>();

    private MutableLiveData<Cliente> cliente = new MutableLiveData<>();

    private MutableLiveData<Localizacao> localizacao = new MutableLiveData<>();

    private MutableLiveData<List<Estabelecimento>> estabelecimentos = new MutableLiveData<>();

    private MutableLiveData<List<CartelaCliente>> cartelas = new MutableLiveData<>();

    private MutableLiveData<List<Brinde>> brindes = new MutableLiveData<>();

    private MutableLiveData<List<Notificacao>> notificacoes = new MutableLiveData<>();

    private MutableLiveData<List<String>> categorias = new MutableLiveData<>();

    private MutableLiveData<Pedido> pedidoParaAvaliar = new MutableLiveData<>();

    /**
     * Returns the holder itself rather than its current value, so an observer attached here is
     * notified on each later setTextoTeste call.
     */
    public LiveData<String> getTextoTexte() {
        return textoTeste;
    }

    public void setTextoTeste(String textoTeste) {
        this.textoTeste.setValue(textoTeste);
    }


    public LiveData<ClienteFiel> getClienteFiel() {
        return clienteFiel;
    }

    public void setClienteFiel(ClienteFiel obj) {
        this.clienteFiel.setValue(obj);
    }


    public LiveData<Cliente> getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente.setValue(cliente);
    }

    public LiveData<Localizacao> getLocalizacao() {
        return localizacao;
    }

    public void setLocalizacao(Localizacao lozalizacao) {
        this.localizacao.setValue(lozalizacao);
    }


    public LiveData<List<Estabelecimento>> getEstabelecimentos() {
        return estabelecimentos;
    }

    /**
     * The list becomes the new value, and every active observer of getEstabelecimentos is
     * notified, even when the same list is set again.
     */
    public void setEstabelecimentos(List<Estabelecimento> estabelecimentos1) {
        this.estabelecimentos.setValue(estabelecimentos1);
    }

    public LiveData<List<CartelaCliente>> getCartelas() {
        return cartelas;
    }

    public void setCartelas(List<CartelaCliente> cartelas1) {
        this.cartelas.setValue(cartelas1);
    }

    public LiveData<List<Brinde>> getBrindes() {
        return brindes;
    }

    public void setBrindes(List<Brinde> brindes) {
        this.brindes.setValue(brindes);
    }

    public LiveData<List<Notificacao>> getNotificacoes() {
        return notificacoes;
    }

    public void setNotificacoes(List<Notificacao> notificacoes1) {
        this.notificacoes.setValue(notificacoes1);
    }

    public LiveData<List<String>> getCategorias() {
        return categorias;
    }

    public void setCategorias(List<String> categorias1) {
        this.categorias.setValue(categorias1);
    }

    public LiveData<Pedido> getPedidoParaAvaliar() {
        return pedidoParaAvaliar;
    }

    public void setPedidoParaAvaliar(Pedido pedidoParaAvaliar) {
        this.pedidoParaAvaliar.setValue(pedidoParaAvaliar);
    }

    /**
     * Runs once, when the owning scope is finished for good. It only logs and leaves the holders
     * as they are.
     */
    @Override
    protected void onCleared() {
        super.onCleared();

        Log.d("XXXXXX", "on cleared called");
    }
}
