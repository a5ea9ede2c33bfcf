/*
 * Drives the cashback tab through the AppTest host. The server's fourth-tab action is changed
 * before the app starts, so the first load already places this screen on that tab. Redemptions go
 * through a dialog: `escreverResgate` opens it and types the value, and `resgatar` also confirms
 * it. The balance is followed from 62,50 to 57,50 after the first redemption, and to 52,50 after
 * the second. The second one is sent and then left behind on purpose.
 */
package br.com.pelvoria.exageradofriedchicken;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import br.com.pelvoria.exageradofriedchicken.view.CashbackEPromocaoFragment;
import br.com.pelvoria.exageradofriedchicken.view.extratovespers.ExtratoCashbackVespersFragment;

/** The cashback tab (set as the fourth tab): balance, a redemption on the server, the statement page by page. */
public class CashbackTest extends AppTest {

    @Test
    public void resgateEExtratoPaginado() throws Exception {
        servidor.alterarAplicativo("acao4", "CASHABACK_E_PROMOCAO");
        iniciarAppLogado();
        clicar(R.id.quarta_aba);
        aguardarFragment(CashbackEPromocaoFragment.class);
        aguardarTexto(str(R.string.saldo_texto, "R$ 62,50"));

        // The first value is refused with the invalid-value message and the dialog stays open.
        // Then 5 goes through.
        resgatar("10,5");
        aguardarTexto(str(R.string.valor_inserido_inválido));
        resgatar("5");
        aguardarTexto("Resgate de R$ 5,00 realizado!");
        confirmarDialogo();
        aguardarTexto(str(R.string.saldo_texto, "R$ 57,50"));

        clicar(R.id.btnExtrato);
        aguardarFragment(ExtratoCashbackVespersFragment.class);
        aguardarTexto("Resgate de cashback");
        RecyclerView extrato = atual.findViewById(R.id.recyclerExtrato);
        // The statement comes in pages of 100 rows. Scrolling to index 99, the last row, makes the
        // list ask for the next page, which adds 4 rows.
        aguardar("a primeira página", () -> extrato.getAdapter() != null && extrato.getAdapter().getItemCount() == 100);
        extrato.smoothScrollToPosition(99);
        aguardar("a segunda página", () -> extrato.getAdapter().getItemCount() == 104);

        // A redemption answered after the user left the tab still counts in the balance.
        atual.findViewById(R.id.quarta_aba).performClick();
        aguardarTexto(str(R.string.saldo_texto, "R$ 57,50"));
        escreverResgate("5");
        // Pressed directly rather than through `confirmarDialogo`, so the looper is not idled. The
        // request is on its way, but its answer is not yet handled when the home replaces this
        // tab.
        botaoConfirmar().performClick();
        sairAntesDaResposta();
        atual.findViewById(R.id.quarta_aba).performClick();
        aguardarTexto(str(R.string.saldo_texto, "R$ 52,50"));
    }

    private void resgatar(String valor) {
        escreverResgate(valor);
        confirmarDialogo();
    }

    private void escreverResgate(String valor) {
        clicar(R.id.btnResgatar);
        // The dialog only shows once the button's click is handled, so its field is awaited before
        // typing into it.
        aguardar("o campo do valor", () -> dialogo() != null && dialogo().findViewById(R.id.txtCampoValorCashback) != null);
        ((android.widget.EditText) dialogo().findViewById(R.id.txtCampoValorCashback)).setText(valor);
    }
}
