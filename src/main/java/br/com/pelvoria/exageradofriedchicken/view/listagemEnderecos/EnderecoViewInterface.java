/*
 * Callbacks the address screen implements so EnderecosPresenter can toggle a loading state and
 * deliver delivery-fee address lists and postal-code lookup results, including the not-found and
 * failure cases.
 */
package br.com.pelvoria.exageradofriedchicken.view.listagemEnderecos;

import android.location.Address;

import br.com.pelvoria.exageradofriedchicken.model.Endereco;
import br.com.pelvoria.exageradofriedchicken.model.RetornoCep;

import java.util.List;

public interface EnderecoViewInterface {

    void onFailureGetEnderecoCep();

    void onNotFoundGetEnderecoCep();

    void responseEnderecosSuccess(List<Endereco> list);

    void responseEnderecosError();

    void responseEnderecoCepSuccess(RetornoCep retorno, Address address);

    void showLoading();

    void hideLoading();
}
