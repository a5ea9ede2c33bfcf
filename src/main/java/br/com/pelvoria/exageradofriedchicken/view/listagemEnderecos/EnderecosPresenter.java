/*
 * Mediates between the address screen and EnderecoRepository. Each request first calls
 * showLoading; the presenter then receives the repository callbacks and forwards them to the view,
 * hiding the loading state in every case. A postal-code lookup can start from an Android Address
 * or from a raw code. When it starts from an Address, that Address is kept in a field and returned
 * alongside the lookup result.
 */
package br.com.pelvoria.exageradofriedchicken.view.listagemEnderecos;

import android.location.Address;

import br.com.pelvoria.exageradofriedchicken.model.ClienteEstabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.Endereco;
import br.com.pelvoria.exageradofriedchicken.model.RetornoCep;
import br.com.pelvoria.exageradofriedchicken.repository.EnderecoRepository;

import java.util.List;

public class EnderecosPresenter implements EnderecoRepository.OnGetEnderecoCepFinish
                                            , EnderecoRepository.OnObterEnderecosTaxaEntrega{

    private EnderecoViewInterface listenerView;
    private EnderecoRepository enderecoRepository;
    /**
     * Address of the latest lookup started from obterEndereco. It is shared by all pending
     * lookups, so when requests overlap each result is paired with the most recent one.
     */
    private Address address;


    public EnderecosPresenter(EnderecoViewInterface enderecoView){
        this.listenerView = enderecoView;
        enderecoRepository = new EnderecoRepository();
    }

    public void obterEnderecosTaxaEntrega(ClienteEstabelecimento clienteEstabelecimento){
        listenerView.showLoading();
        enderecoRepository.obterEnderecosComTaxaEntrega(clienteEstabelecimento, this);
    }

    public void obterEndereco(Address address){
        this.address = address;
        // A null Address is still looked up, using an empty code, rather than skipped.
        String cep = address != null ? address.getPostalCode() : "";

        listenerView.showLoading();
        enderecoRepository.getEnderecoFromCep(cep, this);
    }

    public void obterEndereco(String cep){
        // Cleared so that a result for a typed code is never paired with an Address from an
        // earlier lookup.
        this.address = null;
        listenerView.showLoading();
        enderecoRepository.getEnderecoFromCep(cep, this);
    }

    private void callResultSuccess(RetornoCep retornoCep){
        // The result is delivered before hideLoading here, while the failure paths below hide the
        // loading state first.
        listenerView.responseEnderecoCepSuccess(retornoCep, address);
        listenerView.hideLoading();
    }

    @Override
    public void onSuccessGetEnderecoCep(RetornoCep retorno) {
        callResultSuccess(retorno);
    }

    @Override
    public void onListBairrosGetEnderecoCep(RetornoCep retorno) {
        // A neighbourhood-list reply goes through the same success path as a single match.
        callResultSuccess(retorno);
    }

    @Override
    public void onNotFoundGetEnderecoCep() {
        listenerView.hideLoading();
        listenerView.onNotFoundGetEnderecoCep();
    }

    @Override
    public void onFailureGetEnderecoCep() {
        listenerView.hideLoading();
        listenerView.onFailureGetEnderecoCep();
    }

    @Override
    public void onSuccesObterEnderecoTaxaEntrega(List<Endereco> list) {
        listenerView.hideLoading();
        listenerView.responseEnderecosSuccess(list);
    }

    @Override
    public void onFailureObterEnderecoTaxaEntrega() {
        listenerView.hideLoading();
        listenerView.responseEnderecosError();
    }
}
