/*
 * Opens the notification list from the drawer, opens the first notification in a dialog, then
 * empties the server's notifications and pulls to refresh, expecting the SemNotificacao screen.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import br.com.pelvoria.exageradofriedchicken.view.SemNotificacao;
import br.com.pelvoria.exageradofriedchicken.view.notificacao.NotificacaoFragment;

import static org.junit.Assert.assertEquals;

/** The client's notifications listed (drawer), one opened, and refreshed by signing in again; none shows SemNotificacao. */
public class NotificacoesTest extends TelaPrincipalTeste {

    @Test
    public void listaAbreEAtualiza() throws Exception {
        iniciarAppLogado();
        menuLateral(R.id.nav_notificacoes);
        NotificacaoFragment tela = aguardarFragment(NotificacaoFragment.class);
        // The test waits for a known title so the list has a row before child 0 is used.
        aguardarTexto("Nova loja");
        ListView lista = tela.getView().findViewById(R.id.listViewNotificacao);
        // Clicks position 0 with id 0, as a tap on the first row would.
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        TextView aberta = aguardarDialogo().findViewById(android.R.id.message);
        assertEquals("Toda terça o Balde Exagerado 12 pedaços sai com 10% de desconto no app.", aberta.getText().toString());

        // With the server's list emptied, the refresh has nothing to show.
        servidor.limparNotificacoes();
        puxarParaAtualizar(tela.getView().findViewById(R.id.swiperefresh));
        aguardarFragment(SemNotificacao.class);
        aguardarTexto(str(R.string.sem_notificacao_title));
    }
}
