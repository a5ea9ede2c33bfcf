package br.com.pelvoria.exageradofriedchicken;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Constantes;
import br.com.pelvoria.exageradofriedchicken.view.CardapioNovoFragment;
import br.com.pelvoria.exageradofriedchicken.view.confirmarProduto.ConfirmarProdutoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Refresh (signs in again, empties the basket), support, logout, and leaving the app from the home tab. */
public class SessaoTest extends TelaPrincipalTeste {

    @Test
    public void atualizarEntraDeNovoEEsvaziaACesta() throws Exception {
        iniciarAppLogado();
        clicar(CENTRO);
        clicar("Acompanhamentos");
        clicar("Batata frita grande");
        // Confirming the product puts it in the basket, and the basket button then shows; waiting
        // for it proves the basket is not empty before the refresh, so an empty basket later can
        // only come from the refresh.
        aguardarFragment(ConfirmarProdutoFragment.class).getView().findViewById(R.id.btnProximo).performClick();
        View carrinho = aguardarFragment(CardapioNovoFragment.class).getView().findViewById(R.id.btnVerCarrinho);
        aguardar("o carrinho", carrinho::isShown);

        // The name changes on the server after the login, so the stored name can only match if the
        // refresh fetched the client again.
        servidor.alterarCliente(EMAIL_MARIA, "nome", "Maria Oliveira Souza");
        menuLateral(R.id.nav_refresh);
        aguardarTexto(str(R.string.atualizado));
        assertEquals("Maria Oliveira Souza", preferencias().getString("nomeUsuario", null));
        // The button found before the refresh is reused; tapping it now shows the empty-basket
        // message instead of the product.
        carrinho.performClick();
        aguardarTexto(str(R.string.adicione_produtos));
    }

    @Test
    public void suportePorEmail() throws Exception {
        iniciarAppLogado();
        menuLateral(R.id.nav_suporte);
        // For a mail contact the host gets a chooser, and the mail intent itself is the one
        // wrapped in its EXTRA_INTENT.
        Intent email = proximaIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("suporte@exagerado.test", email.getData().getSchemeSpecificPart());
    }

    @Test
    public void suportePorTelefoneOuWhatsApp() throws Exception {
        // Set before the start so the app loads a phone number as the support contact.
        servidor.alterarAplicativo("contatoSuporteApp", "34999998888");
        iniciarAppLogado();
        menuLateral(R.id.nav_suporte);
        // With no WhatsApp package installed, the number goes straight to the dialer without a
        // chooser.
        Intent discar = proximaIntent();
        assertEquals(Intent.ACTION_DIAL, discar.getAction());
        assertEquals("tel:34999998888", discar.getDataString());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registering a package named com.whatsapp in Robolectric's package manager makes the
        // second tap take the WhatsApp path, whose intent comes wrapped in a chooser again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        menuLateral(R.id.nav_suporte);
        Intent conversa = proximaIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://api.whatsapp.com/send?phone=34999998888&text=Olá, preciso de ajuda! ", conversa.getDataString());
    }

    @Test
    public void semSuporte() throws Exception {
        // An empty contact gives a message and no intent.
        servidor.alterarAplicativo("contatoSuporteApp", "");
        iniciarAppLogado();
        menuLateral(R.id.nav_suporte);
        aguardarTexto(str(R.string.ainda_nao_temos_suporte));
    }

    @Test
    public void sairLimpaASessaoEVoltaAoPrimeiroAcesso() throws Exception {
        iniciarAppLogado();
        // A Facebook token is set so the logout can be checked for clearing it as well.
        AccessToken.setCurrentAccessToken(new AccessToken("token-facebook", FacebookSdk.getApplicationId(), "10001",
                null, null, null, null, null, null, null));
        aba(R.id.quinta_aba);
        perfil("SAIR");
        aguardarTela(TelaPrimeiroAcesso.class);
        assertNull(preferencias().getString("emailUsuario", null));
        assertNull(preferencias().getString("senhaUsuario", null));
        assertNull(ApplicationContext.getInstance().getClienteFiel());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void voltarNaAbaInicialSaiDoApp() throws Exception {
        iniciarAppLogado();
        aguardarTexto(CENTRO);
        // On the home tab, back asks whether to leave instead of closing the screen.
        atual.onBackPressed();
        AlertDialog pergunta = aguardarDialogo();
        aguardarTexto(str(R.string.sair_do_app));
        SecurityManager antes = System.getSecurityManager();
        // This manager turns System.exit into a SecurityException the test can catch.
        // checkPermission is left empty so every other check passes, including putting the old
        // manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission p) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            pergunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The condition is never true, so the wait only ends through the exception thrown by
            // the exit; fail() covers a wait that returns.
            aguardar("o fim do processo", () -> false);
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Put back so the following tests run without this manager.
            System.setSecurityManager(antes);
        }
    }

    /** The intent the app handed to the host (another app: mail, dialer, a chooser). */
    private Intent proximaIntent() {
        // Robolectric removes the intent from its queue, so each call reads the next intent
        // started since the last one, or null when there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private SharedPreferences preferencias() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }
}
