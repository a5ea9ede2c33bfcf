/*
 * Checks a phone number with Util.isTelefoneValido and, when it passes, hands it to a private
 * method for the chosen channel: WhatsApp, SMS or Firebase SMS. The SMS path formats the number,
 * wraps it in a ClienteFiel and sends it through RequestWebClient.sendSmsCode together with the
 * caller's TokenRetornoResponse.
 */
package br.com.pelvoria.exageradofriedchicken.validations;

import br.com.pelvoria.exageradofriedchicken.exceptions.RequestObjectNullException;
import br.com.pelvoria.exageradofriedchicken.model.Cliente;
import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel;
import br.com.pelvoria.exageradofriedchicken.model.Localizacao;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.webclient.RequestWebClient;
import br.com.pelvoria.exageradofriedchicken.webclient.TokenRetornoResponse;

public class ValidatePhoneNumber {

	public void requestWhatsApp(String telefone) {
		if (Util.isTelefoneValido(telefone)) {
			requestWhatsAppCode(telefone);
		}
	}

	/**
	 * This is the one entry point that reports a bad number to the caller, by throwing
	 * RequestObjectNullException. The WhatsApp and Firebase entry points just return.
	 */
	public void requestSms(String telefone, TokenRetornoResponse tokenRetornoResponse) throws RequestObjectNullException {
		if (Util.isTelefoneValido(telefone)) {
			requestSmsCode(telefone, tokenRetornoResponse);
		} else {
			throw new RequestObjectNullException();
		}
	}

	public void requestSmsFirebase(String telefone) {
		if (Util.isTelefoneValido(telefone)) {
			requestSmsFirebaseCode(telefone);
		}
	}

	private void requestSmsFirebaseCode(String telefone) {

	}

	private void requestWhatsAppCode(String telefone) {
	}

	/**
	 * The payload carries only the formatted phone, a location of 0.0/0.0 and the app name.
	 * Nothing else on Cliente or ClienteFiel is set before the request goes out.
	 */
	private void requestSmsCode(String telefone, TokenRetornoResponse tokenRetornoResponse) {
		String telefoneFormatado = Util.formatarTelefone(telefone);
		ClienteFiel clienteFiel = new ClienteFiel();
		Localizacao localizacao = new Localizacao();
		localizacao.setLongitude(0.0);
		localizacao.setLatitude(0.0);
		Cliente cliente = new Cliente();
		cliente.setTelefone(telefoneFormatado);
		clienteFiel.setLocalizacao(localizacao);
		clienteFiel.setCliente(cliente);
		clienteFiel.setAppNome("exagerado");
		RequestWebClient.sendSmsCode(clienteFiel, tokenRetornoResponse);
	}
}
