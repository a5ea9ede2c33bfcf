/*
 * Tests e-mail sign-in on the first-access screen. One test is the successful path, one gets three
 * messages from three bad inputs, and one sends the password-recovery request. Each test starts
 * the app the same way and fills both fields before tapping sign-in.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.Manifest;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Sign-in with e-mail and password on TelaPrimeiroAcesso, its messages, and "forgot password". */
public class LoginEmailTest extends AppTest {

    private void abrirPrimeiroAcesso() throws Exception {
        // Location permission is granted before the app starts, so every test here begins with it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        iniciarApp();
        aguardarTela(TelaPrimeiroAcesso.class);
    }

    /**
     * Sets both fields, then taps sign-in. The fields are rewritten each time, so calls can follow
     * one another on the same screen.
     */
    private void entrar(String email, String senha) {
        escrever(R.id.txtEmail, email);
        escrever(R.id.txtSenha, senha);
        clicar(R.id.btnEntrar);
    }

    @Test
    public void entraComEmailESenha() throws Exception {
        abrirPrimeiroAcesso();
        entrar(EMAIL_MARIA, SENHA_MARIA);
        aguardarTela(ManagerActivity.class);
        aguardar("as lojas da cliente", () -> textos().contains("Centro"));
    }

    @Test
    public void camposVaziosESenhaErradaMostramMensagens() throws Exception {
        abrirPrimeiroAcesso();
        // An empty e-mail gives a snackbar.
        entrar("", SENHA_MARIA);
        aguardarSnackbar(str(R.string.campo_email_preenchido));
        // A five-character password gives the minimum-length message.
        entrar(EMAIL_MARIA, "frang");
        aguardarTexto(str(R.string.campo_minimo_para_senha));
        // A valid-looking pair with the wrong password reaches the server, whose answer is shown.
        entrar(EMAIL_MARIA, "frango321");
        aguardarTexto("E-mail ou senha incorretos");
    }

    @Test
    public void esqueciSenhaMostraRespostaDoServidor() throws Exception {
        abrirPrimeiroAcesso();
        clicar(R.id.lblRecuperarSenha);
        // The recovery dialog may appear a moment after the tap, so the wait checks both that it
        // exists and that it has its text field.
        aguardar("o pedido do e-mail", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.campoTexto) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.campoTexto)).setText(EMAIL_MARIA);
        confirmarDialogo();
        aguardarTexto("Enviamos para " + EMAIL_MARIA);
    }
}
