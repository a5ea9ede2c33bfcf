/*
 * Tests the start with and without saved sign-in details.
 */
package br.com.pelvoria.exageradofriedchicken;

import org.junit.Test;

/** The start, from the launcher to the first-access screen. */
public class InicioTest extends AppTest {

    @Test
    public void semCredenciaisAbrePrimeiroAcesso() throws Exception {
        iniciarApp();
        aguardarTela(TelaPrimeiroAcesso.class);
        System.out.println(textos());
    }

    @Test
    public void comCredenciaisEntraSozinho() throws Exception {
        iniciarAppLogado();
        // Signed in, the start goes past the first-access screen and waits until the store list
        // shows "Centro".
        aguardar("lojas", () -> textos().contains("Centro"));
        System.out.println(textos());
    }
}
