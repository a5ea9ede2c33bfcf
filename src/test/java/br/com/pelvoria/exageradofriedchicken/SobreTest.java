/*
 * Robolectric test of the about tab and the web-page tab, each placed on a tab by setting the
 * server's tab actions before the app starts.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;

import org.junit.Test;

import br.com.pelvoria.exageradofriedchicken.view.sobre.SobreFragment;
import br.com.pelvoria.exageradofriedchicken.view.webview.WebViewFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about tab (text, the logo from the server; three taps on the logo lock the screen) and the web-page tab. */
public class SobreTest extends TelaPrincipalTeste {

    @Test
    public void sobreEPaginaDoAplicativo() throws Exception {
        servidor.alterarAplicativo("acao2", "SOBRE");
        servidor.alterarAplicativo("acao3", "WEBVIEW");
        iniciarAppLogado();
        aba(R.id.segunda_aba);
        ImageView logo = aguardarFragment(SobreFragment.class).getView().findViewById(R.id.imgLogo);
        aguardarTexto("O Exagerado Fried Chicken nasceu em Uberlândia");
        // Glide keeps its request in the view's tag, so the wait ends only when the logo download
        // from the server has finished.
        aguardar("o logo baixado do servidor", () -> ((Request) logo.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).isComplete());

        logo.performClick();
        logo.performClick();
        logo.performClick();
        aguardarTexto(str(R.string.tela_bloqueada));
        // Besides the message, the lock is checked through the fullscreen flag on the activity's
        // window.
        assertTrue((atual.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        aba(R.id.terceira_aba);
        WebView pagina = aguardarFragment(WebViewFragment.class).getView().findViewById(R.id.webView);
        assertEquals("http://localhost:" + servidor.getPorta() + "/img/pagina-promocoes.png", shadowOf(pagina).getLastLoadedUrl());
    }
}
