/*
 * Opens the invite screen from the drawer and checks the referral code. It must show as client
 * data, be copied to the clipboard when tapped, and appear in the share text sent through a
 * chooser. With the client's code set to null on the stub server, the dashes string takes its
 * place in both the label and the share text.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import br.com.pelvoria.exageradofriedchicken.view.compartilhar.CompartilharFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Invite friends from the drawer: the referral code shown, copied and shared; no code shows and shares the dashes. */
public class ConvidarAmigosTest extends TelaPrincipalTeste {

    @Test
    public void codigoCopiadoECompartilhado() throws Exception {
        iniciarAppLogado();
        menuLateral(R.id.nav_share);
        CompartilharFragment tela = aguardarFragment(CompartilharFragment.class);
        // MARIA501 is Maria's referral code in the server's client data.
        aguardarTexto("MARIA501");

        // Tapping the code label copies it and shows the texto_copiado message.
        tela.getView().findViewById(R.id.lblCodigo).performClick();
        aguardarTexto(str(R.string.texto_copiado));
        ClipboardManager area = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("MARIA501", area.getPrimaryClip().getItemAt(0).getText().toString());

        tela.getView().findViewById(R.id.btnCompartilhar).performClick();
        // Sharing starts a chooser, so the ACTION_SEND intent is the one carried in its
        // EXTRA_INTENT.
        Intent escolha = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        // The share text embeds the code in a fixed sentence.
        assertEquals("Peça seu frango no app do Exagerado Fried Chicken e use meu código MARIA501 no primeiro pedido!",
                envio.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void semCodigoMostraTracos() throws Exception {
        // The change is made before launch, since client data is fetched at sign-in.
        servidor.alterarCliente(EMAIL_MARIA, "codigoCupomDesconto", null);
        iniciarAppLogado();
        menuLateral(R.id.nav_share);
        CompartilharFragment tela = aguardarFragment(CompartilharFragment.class);
        TextView codigo = tela.getView().findViewById(R.id.lblCodigo);
        // The label fills after client data arrives, so the dashes are awaited rather than read at
        // once.
        aguardar("os traços", () -> str(R.string.tracos).equals(codigo.getText().toString()));

        tela.getView().findViewById(R.id.btnCompartilhar).performClick();
        // Unwraps the chooser the same way as in the first test.
        Intent envio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Peça seu frango no app do Exagerado Fried Chicken e use meu código " + str(R.string.tracos) + " no primeiro pedido!",
                envio.getStringExtra(Intent.EXTRA_TEXT));
    }
}
