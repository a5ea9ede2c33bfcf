package br.com.pelvoria.exageradofriedchicken;

import android.Manifest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command of the README (not a test: surefire runs it only when named with -Dtest=IniciarApp).
 * Launches Splash against the stub server and prints the screen it reaches and what it shows; with
 * -Dentrar.email and -Dentrar.senha it then signs in on that screen as a person would.
 */
public class IniciarApp extends AppTest {

    @Test
    public void iniciar() throws Exception {
        iniciarApp();
        // This passes once any screen but Splash is current.
        aguardar("a primeira tela depois da Splash", () -> !(atual instanceof Splash));
        mostrar();
        String email = System.getProperty("entrar.email");
        // Sign-in happens only with -Dentrar.email and on the first-access screen. Otherwise the
        // run stops after the first print.
        if (email != null && atual instanceof TelaPrimeiroAcesso) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            escrever(R.id.txtEmail, email);
            // Without -Dentrar.senha, the password is empty.
            escrever(R.id.txtSenha, System.getProperty("entrar.senha", ""));
            clicar(R.id.btnEntrar);
            // The main screen can show before its content, so this also waits for some text.
            aguardar("a tela principal", () -> atual instanceof ManagerActivity && textos().length() > 0);
            mostrar();
        }
    }

    private void mostrar() {
        System.out.println("\n=== Tela: " + atual.getClass().getSimpleName() + "\n=== Mostra: " + textos() + "\n");
    }
}
