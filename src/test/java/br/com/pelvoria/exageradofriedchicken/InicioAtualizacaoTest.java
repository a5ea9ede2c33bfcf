/*
 * Tests the start against a server that requires a newer build. The splash screen stays put, and
 * confirming its dialog opens the store page for this package.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the rest: a server that asks for a newer build stops the start at the update dialog. */
public class InicioAtualizacaoTest extends AppTest {

    @Test
    public void versaoMinimaAcimaDestaMostraAtualizacao() throws Exception {
        // Setting the minimum one above this build's version code makes the running app count as
        // outdated.
        servidor.alterarAplicativo("versaoBuildMinimaApp", BuildConfig.VERSION_CODE + 1);
        iniciarApp();
        aguardarTexto(str(R.string.por_favor_atualize_app));
        // Runs the main looper three seconds ahead, so any delayed step of the splash screen would
        // have happened before the checks.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The splash screen must still be open and not finishing, with no next activity started.
        assertTrue("a Splash não segue adiante", atual instanceof Splash && !atual.isFinishing()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
        for (int id : new int[]{R.id.logomarcaSplash, R.id.progressBar, R.id.lblBemVindo}) assertTrue(atual.findViewById(id).isShown());

        confirmarDialogo();
        // The intent started by the dialog's confirm button must open the store page of this
        // package.
        Intent loja = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + atual.getPackageName(), loja.getDataString());
    }
}
