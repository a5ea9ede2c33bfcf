/*
 * Signs Maria in, opens the Santa Mônica store's information dialog from its row on the home
 * screen, and reaches the store questionnaire. An empty submission must be refused with a dialog.
 * Then every shown question row is filled and the server must file the answers under that store.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Test;

import br.com.pelvoria.exageradofriedchicken.view.AvaliacaoEstabelecimentoFragment;

import static org.junit.Assert.assertEquals;

/** The store questionnaire, opened from a store's information dialog on the home screen; the answers go under that store. */
public class AvaliarEstabelecimentoTest extends AppTest {

    @Test
    public void respostasVaoAoServidor() throws Exception {
        iniciarAppLogado();
        // linha climbs from the store name to its list row, so the info button pressed is the one
        // on that store's row and not on another store's.
        linha("Exagerado Fried Chicken - Santa Mônica").findViewById(R.id.btnMaisInformacoes).performClick();
        clicar(str(R.string.avaliar));
        clicar(str(R.string.avaliacao));
        aguardarFragment(AvaliacaoEstabelecimentoFragment.class);
        aguardarTexto("Como você avalia o atendimento?");

        // Submitting with nothing answered must show the all-fields message; confirming it clears
        // the dialog so the form can be filled.
        clicar(R.id.btnSuporte);
        aguardarTexto(str(R.string.todos_campos_preenchidos));
        confirmarDialogo();

        // A row may hold a rating bar, a text field or both, so each is looked up and filled where
        // present; only laid-out rows are children.
        ListView lista = atual.findViewById(R.id.listViewAvaliacao);
        for (int i = 0; i < lista.getChildCount(); i++) {
            View linha = lista.getChildAt(i);
            if (linha.findViewById(R.id.ratingBar) != null) ((RatingBar) linha.findViewById(R.id.ratingBar)).setRating(4);
            if (linha.findViewById(R.id.txtDescricao) != null) ((EditText) linha.findViewById(R.id.txtDescricao)).setText("Mais molho picante");
        }
        clicar(R.id.btnSuporte);
        aguardarTexto("Obrigado! Sua avaliação foi registrada.");
        // 2203 is the store the server recorded for the last questionnaire; it must match the row
        // whose dialog was opened.
        assertEquals(Long.valueOf(2203), servidor.lojaDaUltimaAvaliacao());
    }
}
