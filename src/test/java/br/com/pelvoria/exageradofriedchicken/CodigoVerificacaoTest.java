/*
 * Opens the phone-code screen from the first-access screen and signs in through each channel. The
 * WhatsApp code is read back from the stub server and the SMS code from
 * PhoneAuthProvider.getLastSentSmsCode(). Each code is typed one digit per field and must reach
 * the main screen.
 */
package br.com.pelvoria.exageradofriedchicken;

import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Test;

/** Sign-in by a code sent by WhatsApp (the server) or SMS (Firebase Auth), from the phone button of TelaPrimeiroAcesso. */
public class CodigoVerificacaoTest extends AppTest {

    private static final String TELEFONE_JOAO = "34999990002";

    private void abrirTelaCodigo() throws Exception {
        iniciarApp();
        aguardarTela(TelaPrimeiroAcesso.class);
        clicar(R.id.btnNumeroTelefone);
        aguardarTela(RequestCodigoVerificacaoActivity.class);
    }

    @Test
    public void codigoPorWhatsAppEntra() throws Exception {
        abrirTelaCodigo();
        // Ten digits, one short of TELEFONE_JOAO's eleven, must be refused with the area-code
        // message.
        escrever(R.id.txtTelefone, "3499990002");
        clicar(R.id.btnWhatsApp);
        aguardarTexto(str(R.string.campo_ddd_preenchido));
        confirmarDialogo();

        escrever(R.id.txtTelefone, TELEFONE_JOAO);
        clicar(R.id.btnWhatsApp);
        aguardarTexto(str(R.string.codigo_enviado));
        // No button follows the sixth digit: typing the code must by itself sign in.
        escreverCodigo(servidor.ultimoCodigoEnviado(TELEFONE_JOAO));
        aguardarTela(ManagerActivity.class);
    }

    @Test
    public void codigoPorSmsPeloFirebaseEntra() throws Exception {
        abrirTelaCodigo();
        escrever(R.id.txtTelefone, TELEFONE_JOAO);
        clicar(R.id.btnSms);
        aguardarTexto(str(R.string.codigo_enviado));
        escreverCodigo(PhoneAuthProvider.getLastSentSmsCode());
        aguardarTela(ManagerActivity.class);
    }
}
