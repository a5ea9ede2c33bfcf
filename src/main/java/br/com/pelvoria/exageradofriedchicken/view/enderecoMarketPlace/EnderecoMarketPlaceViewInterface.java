/*
 * Defines the calls the address screen must answer for its presenter: loading and keyboard
 * control, filling each address field, switching between the address-request and address
 * containers, the CEP and save error and warning messages, locking and unlocking the forward
 * buttons, supplying a Geocoder and offering a bairro choice.
 */
package br.com.pelvoria.exageradofriedchicken.view.enderecoMarketPlace;

import android.location.Geocoder;

import br.com.pelvoria.exageradofriedchicken.model.Bairro;
import br.com.pelvoria.exageradofriedchicken.model.RetornoCep;

import java.util.List;

public interface EnderecoMarketPlaceViewInterface {

    void hideKeyboard();
    void showLoading();
    void hideLoading();
    void setNomeCliente(String nome);
    void setCep(String cep);
    void setLogradouro(String logradouro);
    void setNumero(String numero);
    void setPontoreferencia(String pontoReferencia);
    void setBairro(String bairro);
    void setCidade(String cidade);
    void setEstado(String uf);
    void setComplemento(String complemento);
    void exibirContainerMensagemPedirEndereco();
    void exibirContainerEndereco();
    /**
     * The presenter asks the returned Geocoder for one address near the device location.
     */
    Geocoder getGeoCoder();
    void onNotFoundGetEnderecoCep();
    void onFailureGetEnderecoCep();
    void preenchimentoEmptyError();
    void onFailureCadastrarEndereco();
    void onWarningCadastrarEndereco(String mes);
    void failureLogin();
    void warningLogin(String mes);
    void desbloquearBotoesAvanco();
    void bloquearBotoesAvanco();

    /**
     * Called when one CEP covers several bairros; the choice is expected to come back through
     * setBairroEstacolhido.
     */
    void escolherBairro(RetornoCep retornoCep, List<Bairro> bairros);
}
