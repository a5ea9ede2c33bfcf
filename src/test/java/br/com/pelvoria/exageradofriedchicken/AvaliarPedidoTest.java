/*
 * Rates Maria's order #6901 from the orders tab. A send with no score must be refused, and a score
 * button plus a comment must reach the server. After the thank-you dialog the app returns to the
 * orders list, where that order's rate button is hidden.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

import br.com.pelvoria.exageradofriedchicken.view.avaliarPedido.AvaliacaoPedidoFragment;
import br.com.pelvoria.exageradofriedchicken.view.pedidosAnteriores.PedidosFragment;

/** Rating Maria's delivered order from the orders tab. */
public class AvaliarPedidoTest extends AppTest {

    @Test
    public void notaEComentarioVaoAoServidorEVoltamAosPedidos() throws Exception {
        iniciarAppLogado();
        clicar(R.id.segunda_aba);
        aguardarFragment(PedidosFragment.class);
        // The orders list fills from the server after the fragment appears, so the row is awaited
        // before its button is tapped.
        aguardar("o pedido #6901", () -> achar("#6901") != null);
        clicar(R.id.btnAvaliar);
        View tela = aguardarFragment(AvaliacaoPedidoFragment.class).getView();

        // Sending with no score chosen shows the R.string.escolha message instead of a request.
        tela.findViewById(R.id.btnAvaliar).performClick();
        aguardarTexto(str(R.string.escolha));
        confirmarDialogo();

        tela.findViewById(R.id.button8).performClick();
        ((EditText) tela.findViewById(R.id.txtResposta)).setText("Frango crocante, chegou quente");
        tela.findViewById(R.id.btnAvaliar).performClick();
        aguardarTexto("Obrigado por avaliar seu pedido!");
        confirmarDialogo();

        aguardarFragment(PedidosFragment.class);
        // INVISIBLE, not GONE, is what the rated order's button must show once the list reloads.
        aguardar("o pedido avaliado", () -> achar("#6901") != null && atual.findViewById(R.id.btnAvaliar).getVisibility() == View.INVISIBLE);
        // The server keeps the score and the comment joined by a space: button8 gives "8" before
        // the typed text.
        assertEquals("8 Frango crocante, chegou quente", servidor.avaliacaoDoPedido(6901));
    }
}
