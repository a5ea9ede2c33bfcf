/*
 * Points the fourth tab at the gifts screen through the stub server's app settings, then redeems
 * each of the three gifts by tapping its image three times. Refreshing from the menu tab must then
 * leave the empty gifts screen in that tab.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import br.com.pelvoria.exageradofriedchicken.view.PromocoesFragment;
import br.com.pelvoria.exageradofriedchicken.view.SemPromocaoFragment;

import static org.junit.Assert.assertNull;

/** The gifts tab (set as the fourth tab); each gift redeemed on the server, then none is left. */
public class BrindesTest extends AppTest {

    @Test
    public void brindesResgatadosAteNaoSobrarNenhum() throws Exception {
        servidor.alterarAplicativo("acao4", "PROMOCAO");
        iniciarAppLogado();
        clicar(R.id.quarta_aba);
        aguardarFragment(PromocoesFragment.class);
        String[] brindes = {"Batata frita no seu aniversário", "Sobremesa na primeira compra pelo app", "Terça do Balde"};
        // Taps on one gift don't count towards another.
        for (int i = 0; i < 2; i++) linha(brindes[0]).findViewById(R.id.imageViewPromocao).performClick();
        // Two taps on the first gift and one on the second reach no count of three for either.
        linha(brindes[1]).findViewById(R.id.imageViewPromocao).performClick();
        ShadowLooper.idleMainLooper();
        // No dialog may show: mixed taps must not redeem anything.
        assertNull(dialogo());
        for (int b = 0; b < brindes.length; b++) {
            String titulo = brindes[b];
            ((ListView) atual.findViewById(R.id.listViewPromocoes)).setSelection(b);
            // Calling setSelection beforehand scrolls position b into view, so the row is laid out
            // when linha searches for it.
            View imagem = linha(titulo).findViewById(R.id.imageViewPromocao);
            // Three taps on the same image redeem it, and the message names the gift's title.
            for (int i = 0; i < 3; i++) imagem.performClick();
            aguardarTexto("Brinde resgatado: " + titulo);
        }

        clicar(R.id.quinta_aba);
        // The refresh reloads the data from the server, where all gifts are now redeemed, so the
        // fourth tab shows SemPromocaoFragment.
        clicar(str(R.string.atualizar_menu));
        aguardarTexto(str(R.string.atualizado));
        clicar(R.id.quarta_aba);
        aguardarFragment(SemPromocaoFragment.class);
    }
}
