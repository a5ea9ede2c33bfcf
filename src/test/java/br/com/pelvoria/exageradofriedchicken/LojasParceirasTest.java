/*
 * Tests the partner stores tab. Its web page must load with the signed-in client's phone in the
 * address.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.webkit.WebView;

import org.junit.Test;

import br.com.pelvoria.exageradofriedchicken.view.lojasvespers.LojasVespersFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The partner stores tab opens the partners' page (outside) for the client's phone. */
public class LojasParceirasTest extends TelaPrincipalTeste {

    @Test
    public void paginaDosParceirosComOTelefoneDoCliente() throws Exception {
        // Makes the second tab open the partner stores screen, so the tab tapped below leads
        // there.
        servidor.alterarAplicativo("acao2", "TELA_LOJAS_VESPERS");
        iniciarAppLogado();
        aba(R.id.segunda_aba);
        WebView pagina = aguardarFragment(LojasVespersFragment.class).getView().findViewById(R.id.webView);
        // The expected address ends with the signed-in client's phone number as its mobile
        // parameter.
        assertEquals("https://sys.vespers.com.br/api/cliente_fiel.php?action=getPartners&mobile=34999990001",
                shadowOf(pagina).getLastLoadedUrl());
    }
}
