/*
 * Drives the delivery-address screen: it turns a typed CEP or the device location into an
 * Endereco, lets the user complete and save it, then logs the client in again and moves to the
 * start tab. The endereco field is the shared state: the CEP callbacks set or clear it,
 * setBairroEstacolhido supplies it when a CEP maps to several bairros, and saving is only allowed
 * while it is non-null. onAttach must run before backClicked or a successful save, because both
 * use onActivityInterface. After onDestroy the address repository is gone, so no further CEP
 * lookups or saves can be started.
 */
package br.com.pelvoria.exageradofriedchicken.view.enderecoMarketPlace;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel;
import br.com.pelvoria.exageradofriedchicken.model.Endereco;
import br.com.pelvoria.exageradofriedchicken.model.RetornoCep;
import br.com.pelvoria.exageradofriedchicken.repository.ClienteRepository;
import br.com.pelvoria.exageradofriedchicken.repository.EnderecoRepository;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.List;

public class EnderecoMarketPlacePresenter implements EnderecoRepository.OnGetEnderecoCepFinish, EnderecoRepository.OnCadastrarEditarEnderecoFinish, ClienteRepository.OnLoginFinish {

    private Endereco endereco;
    private EnderecoRepository enderecoRepository;
    private EnderecoMarketPlaceViewInterface listenerView;
    private OnActivityInterface onActivityInterface;
    private ClienteRepository clienteRepository;

    public EnderecoMarketPlacePresenter(EnderecoMarketPlaceViewInterface listenerView) {
        this.listenerView       = listenerView;
        enderecoRepository      = new EnderecoRepository();
        clienteRepository      = new ClienteRepository();
    }

    /**
     * Starts an asynchronous lookup; the loading indicator stays up until one of the four CEP
     * callbacks below hides it.
     */
    public void obterEnderecoFromCep(String cep) {
        listenerView.showLoading();

        listenerView.hideKeyboard();
        enderecoRepository.getEnderecoFromCep(cep, this);
    }

    public void cadastrarEnderecoClicked(String txtLogradouro, String txtNumero, String txtPontoReferencia, String txtComplemento) {

        // Complemento is optional; logradouro, número and ponto de referência are required. For
        // example, logradouro "Rua A" with an empty número makes this true and only the fill-in
        // error is shown.
        boolean isErrorOf = Util.isNullOrEmpty(txtLogradouro) ||
                Util.isNullOrEmpty(txtNumero) ||
                Util.isNullOrEmpty(txtPontoReferencia);

        // A missing endereco, meaning no CEP was resolved or no bairro was chosen yet, gets the
        // same fill-in error as empty fields.
        if(endereco != null && !isErrorOf) {
            endereco.setLogradouro(txtLogradouro);
            endereco.setNumero(txtNumero);
            endereco.setReferencia(txtPontoReferencia);
            endereco.setComplemento(txtComplemento);
            // The address is tied to the logged-in client held in ApplicationContext, so a client
            // must already be loaded there.
            endereco.setIdCliente(ApplicationContext.getInstance().getClienteFiel().getCliente().getId());
            listenerView.showLoading();
            enderecoRepository.cadastrarEditarEndereco(endereco, this);
        }
        else {
            listenerView.preenchimentoEmptyError();
        }
    }

    /**
     * A null location goes straight to the CEP failure path, so the user sees the same message as
     * a failed lookup.
     */
    public void buscarLocalizacaoDispositivo(Location location) {
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            Geocoder geoCoder = listenerView.getGeoCoder();
            List<Address> matches = null;
            Address address = null;
            try {
                // Asks the Geocoder for at most one address near the coordinates; this call blocks
                // until the platform answers.
                matches = geoCoder.getFromLocation(latitude, longitude, 1);
                // Geocoder may return null when nothing is found
                if(matches != null && matches.size() > 0) {
                    // address is still null at this point, so this takes the first and only match.
                    address = (address == null) ? matches.get(0) : null;
                }
            } catch (IOException e) {
                // A geocoder I/O error is reported to Crashlytics and leaves address null, which
                // falls into the failure branch below.
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
            // Only an address with a postal code is usable; the code is shown in the CEP field and
            // then resolved exactly as if it had been typed.
            if(address != null && !Util.isNullOrEmpty(address.getPostalCode())) {
                listenerView.setCep(address.getPostalCode());
                enderecoRepository.getEnderecoFromCep(address.getPostalCode(), this);
            } else {
                onFailureGetEnderecoCep();
            }
        }
        else {
            onFailureGetEnderecoCep();
        }
    }

    public void backClicked() {
        onActivityInterface.sair();
    }

    public void onCreate() {
        // Reads the name from the client stored in ApplicationContext, which must be set before
        // the screen is created.
        String nomeCliente = ApplicationContext.getInstance().getClienteFiel().getCliente().getNome();
        listenerView.setNomeCliente(nomeCliente);
    }

    public void onDestroy() {
        enderecoRepository      = null;
    }

    /**
     * If the host does not implement OnActivityInterface, the cast exception is only printed and
     * onActivityInterface stays null.
     */
    public void onAttach(Context context) {
        try {
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the Endereco built for the bairro the user picked, which makes saving possible again
     * after onListBairrosGetEnderecoCep cleared it.
     */
    public void setBairroEstacolhido(Endereco endereco) {
        this.endereco = endereco;
        listenerView.setLogradouro(endereco.getLogradouro());
        listenerView.setEstado(endereco.getUf());
        listenerView.setCidade(endereco.getCidade());
        listenerView.setBairro(endereco.getBairro());
        listenerView.setLogradouro(endereco.getLogradouro());
        listenerView.exibirContainerEndereco();
    }


    // ----------------------------
    // REPOSITORY LISTENER GET CEP
    // ----------------------------
    @Override
    public void onSuccessGetEnderecoCep(RetornoCep cep) {
        // Each successful lookup replaces any earlier address, so fields typed for a previous CEP
        // are not carried over.
        endereco = new Endereco();
        endereco.setLogradouro(cep.getLogradouro());
        endereco.setCep(cep.getCep());
        endereco.setUf(cep.getUf());
        endereco.setCidade(cep.getLocalidade());
        endereco.setBairro(cep.getBairro());
        endereco.setLogradouro(cep.getLogradouro());
        // The boolean flag is stored as 1 or 0.
        endereco.setBairroEspecifico(cep.isBairroEspecifico() ? 1 : 0);

        listenerView.setLogradouro(endereco.getLogradouro());
        listenerView.setEstado(endereco.getUf());
        listenerView.setCidade(endereco.getCidade());
        listenerView.setBairro(endereco.getBairro());
        listenerView.setLogradouro(endereco.getLogradouro());
        listenerView.exibirContainerEndereco();
        listenerView.hideLoading();
    }

    @Override
    public void onListBairrosGetEnderecoCep(RetornoCep cep) {
        endereco = null;
        listenerView.hideLoading();
        listenerView.exibirContainerEndereco();
        // Several bairros share this CEP. endereco is cleared here, so saving is blocked until
        // setBairroEstacolhido runs.
        listenerView.escolherBairro(cep, cep.getBairros());
    }

    @Override
    public void onNotFoundGetEnderecoCep() {
        endereco = null;
        listenerView.hideLoading();
        listenerView.onNotFoundGetEnderecoCep();
    }

    @Override
    public void onFailureGetEnderecoCep() {
        endereco = null;
        listenerView.hideLoading();
        listenerView.onFailureGetEnderecoCep();
    }


    // --------------------------------
    // REPOSITORY LISTENER CADSTRO END
    // --------------------------------

    @Override
    public void onSuccessCadastrarEditarEndereco(Endereco endereco) {
        // Loading is hidden and shown again because a second request, the login refresh, follows.
        // The forward buttons stay blocked until a login warning or failure re-enables them; on
        // success they stay blocked while the screen navigates away.
        listenerView.hideLoading();
        listenerView.bloquearBotoesAvanco();
        listenerView.showLoading();
        ClienteFiel clienteFiel = onActivityInterface.getClienteFielToRefresh();
        clienteRepository.login(clienteFiel, this);
    }

    @Override
    public void onWarningCadastrarEditarEndereco(Endereco endereco) {
        listenerView.hideLoading();
        listenerView.onWarningCadastrarEndereco(endereco.getMensagem());
    }

    @Override
    public void onFailureCadastrarEditarEndereco() {
        listenerView.hideLoading();
        listenerView.onFailureCadastrarEndereco();
    }

    @Override
    public void onSuccess(ClienteFiel clienteFiel) {
        // Storing the refreshed client makes the newly saved address visible to the rest of the
        // app before switching to the start tab.
        ApplicationContext.getInstance().setClienteFiel(clienteFiel);
        onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
        listenerView.hideLoading();
    }

    @Override
    public void onWarning(ClienteFiel clienteFiel) {
        // A login warning re-enables the buttons and shows the server message carried in
        // clienteFiel.
        listenerView.desbloquearBotoesAvanco();
        listenerView.warningLogin(clienteFiel.getMensagem());
        listenerView.hideLoading();
    }

    @Override
    public void onFazerCadastro(ClienteFiel clienteFiel) {
        // A login that asks for registration is handled here like a plain login failure.
        onFailure();
    }

    @Override
    public void onFailure() {
        listenerView.desbloquearBotoesAvanco();
        listenerView.failureLogin();
        listenerView.hideLoading();
    }
}
