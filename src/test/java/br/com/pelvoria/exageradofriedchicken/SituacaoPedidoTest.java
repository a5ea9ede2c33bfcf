/*
 * Drives the order status screen end to end under Robolectric, using the ordering helpers and fake
 * server inherited from FazerPedido. Each test fills a basket and places order 7001. It then
 * changes that order's status on the server and checks what the screen, the cancel flow, the Pix
 * dialog or the posted notifications show. Notifications are read through the shadow
 * NotificationManager and matched by title, so each test polls until the worker has posted the one
 * it expects.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import br.com.pelvoria.exageradofriedchicken.view.DialogQRCodePix;
import br.com.pelvoria.exageradofriedchicken.view.pedidosAnteriores.PedidosFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order's status screen, its cancel, its Pix dialog, and the status worker's notification. */
public class SituacaoPedidoTest extends FazerPedido {

    @Test
    public void mostraPassoDoServidorEAvisoAbrePedidos() throws Exception {
        cestaComBatata();
        pagarEPedir("Cartão na entrega (crédito ou débito)");
        aguardarTexto(str(R.string.status_aguardando_aceitacao));
        // The store accepts before the screen learns of it: the cancel is refused.
        servidor.mudarStatusPedido(7001, 1);
        // The cancel must fail because the server status was already set to 1, and continuar
        // dismisses the error before the refresh.
        clicar(str(R.string.cancelar_pedido));
        aguardarTexto("Falha ao cancelar pedido");
        clicar(str(R.string.continuar));
        clicar("Atualizar situação");
        // The accepted step appears only after the manual refresh, and the voltar button must be
        // shown with it.
        aguardar("o passo aceito", () -> textos().contains(str(R.string.status_aceito)) && achar(str(R.string.voltar)) != null);

        // The network comes up: the WorkManager job polls the status and posts the notification.
        conectarRede();
        aguardar("a notificação de pedido aceito", () -> aviso(R.string.pedido_aceito) != null);
        // Firing the notification's content intent must open PedidosFragment listing order #7001.
        aviso(R.string.pedido_aceito).contentIntent.send();
        aguardar("a nova tela", () -> fragment(PedidosFragment.class) != null);
        aguardarTexto("#7001");
    }

    /** An order the worker finds delivered gets a notice that says so. */
    @Test
    public void avisoDePedidoEntregue() throws Exception {
        cestaComBatata();
        pagarEPedir("Cartão na entrega (crédito ou débito)");
        aguardarTexto(str(R.string.status_aguardando_aceitacao));
        // Status 4 is set before the network comes up, so the worker can only ever see the order
        // as delivered.
        servidor.mudarStatusPedido(7001, 4);
        conectarRede();
        aguardar("a notificação de pedido entregue", () -> aviso(R.string.pedido_entregue) != null);
        assertEquals(str(R.string.pedido_entregue_mensagem), String.valueOf(aviso(R.string.pedido_entregue).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    /**
     * Returns the first posted notification whose title equals the given string resource, or null
     * while none matches, which the aguardar loops read as not yet posted.
     */
    private Notification aviso(int titulo) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (str(titulo).equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
        }
        return null;
    }

    @Test
    public void pedidoPixMostraQrCodeECancela() throws Exception {
        cestaComBatata();
        pagarEPedir("Pix");
        aguardarTexto(str(R.string.status_aguardando_pagamento));
        clicar("Dados do Pix");
        clicar("Copiar código Pix");
        ClipboardManager area = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the fixed prefix of the copied Pix code is checked.
        assertTrue(area.getPrimaryClip().getItemAt(0).getText().toString().startsWith("000201"));
        // Closing the dialog with back lets the next click reach the status screen underneath.
        fragment(DialogQRCodePix.class).getDialog().onBackPressed();
        // Changing the payment method cancels order 7001, and after OK the screen must show the
        // cancelled step.
        clicar(str(R.string.alterar_forma_pagamento));
        aguardarTexto(str(R.string.pedido_cancelado_titulo, "7001"));
        clicar(str(R.string.ok));
        aguardar("o passo cancelado", () -> achar(str(R.string.cancelado)) != null);
    }
}
