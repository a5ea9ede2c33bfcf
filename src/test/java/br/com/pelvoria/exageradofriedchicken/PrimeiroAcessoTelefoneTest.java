/*
 * Tests the phone-only first access. The server flag makes the start open the phone screen, where
 * a number is typed and sign-in is tapped. A known number signs in with the code the server
 * recorded, after a wrong code is rejected. A new number first fails for lacking an area code and
 * then reaches registration. With Firebase sending enabled, the code is taken from
 * PhoneAuthProvider instead of the server.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.widget.EditText;

import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The phone-only first access (loginApenasTelefone, so the start opens TelaPrimeiroAcessoTelefone):
 * a known phone signs in with the code the server sent, a new one goes to registration.
 */
public class PrimeiroAcessoTelefoneTest extends AppTest {

    private static final String TELEFONE_JOAO = "34999990002";

    private void abrirTelaTelefone(String telefone) throws Exception {
        // Set before the start, since the start reads it to choose the phone screen.
        servidor.alterarAplicativo("loginApenasTelefone", true);
        iniciarApp();
        aguardarTela(TelaPrimeiroAcessoTelefone.class);
        escrever(R.id.txtTelefone, telefone);
        clicar(R.id.btnEntrar);
    }

    @Test
    public void telefoneConhecidoEntraComOCodigo() throws Exception {
        abrirTelaTelefone(TELEFONE_JOAO);
        aguardarTexto(str(R.string.codigo_enviado));
        // The code sent to this number is read back from the server, so the test types what the
        // user would receive.
        String codigo = servidor.ultimoCodigoEnviado(TELEFONE_JOAO);
        // A code that differs in every digit makes sure the rejection is not a matter of chance.
        escreverCodigo(outroCodigo(codigo));
        aguardarTexto(str(R.string.codigo_invalido));
        escreverCodigo(codigo);
        aguardarTela(ManagerActivity.class);
    }

    @Test
    public void telefoneNovoVaiParaOCadastro() throws Exception {
        // A number without an area code. Two dialogs are confirmed before the area-code message
        // appears.
        abrirTelaTelefone("97777-0001");
        confirmarDialogo();
        confirmarDialogo();
        aguardarTexto(str(R.string.campo_ddd_preenchido));
        confirmarDialogo();

        // Full number with area code; two more dialogs come before the code is sent.
        escrever(R.id.txtTelefone, "34977770001");
        clicar(R.id.btnEntrar);
        confirmarDialogo();
        confirmarDialogo();
        aguardarTexto(str(R.string.codigo_enviado));
        escreverCodigo(servidor.ultimoCodigoEnviado("34977770001"));
        aguardarTela(TelaCadastroUsuario.class);
        // The registration form must carry the number exactly as typed.
        assertEquals("34977770001", ((EditText) atual.findViewById(R.id.txtTelefone)).getText().toString());
    }

    @Test
    public void comEnvioPeloFirebaseEntraComOCodigoDoSms() throws Exception {
        servidor.alterarAplicativo("enviarSmsPeloFirebase", true);
        abrirTelaTelefone(TELEFONE_JOAO);
        aguardarTexto(str(R.string.codigo_enviado));
        // With Firebase sending, the code comes from PhoneAuthProvider, not from the server.
        escreverCodigo(PhoneAuthProvider.getLastSentSmsCode());
        aguardarTela(ManagerActivity.class);
    }

    /** A six-digit code that differs from the given one in every digit. */
    static String outroCodigo(String codigo) {
        StringBuilder b = new StringBuilder();
        // Adds one to each digit modulo 10, for example "482915" gives "593026". Input is expected
        // to hold only the digits 0 to 9.
        for (char c : codigo.toCharArray()) b.append((char) ('0' + (c - '0' + 1) % 10));
        return b.toString();
    }
}
