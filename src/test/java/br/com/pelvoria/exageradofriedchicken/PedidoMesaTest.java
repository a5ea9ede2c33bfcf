/*
 * Tests a table order. It fills the basket, switches to table mode and feeds the scanner an empty
 * code and then a valid one. It places the order and reads it back from the server over HTTP to
 * check its type and note.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.Manifest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

import br.com.pelvoria.exageradofriedchicken.utils.Constantes;
import br.com.pelvoria.exageradofriedchicken.view.ScannerPedidoMesaFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order at a table, its code read from the table's QR code. */
public class PedidoMesaTest extends FazerPedido {

    @Test
    public void codigoLidoVaiAoPedidoDaMesa() throws Exception {
        // Camera permission is granted beforehand so the scanner screen can open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        cestaComBatata();
        clicar("Trocar");
        clicar("Estou em uma mesa");
        ScannerPedidoMesaFragment scanner = aguardarFragment(ScannerPedidoMesaFragment.class);
        // Results are handed straight to the scanner fragment. An empty text must give the
        // read-failure message.
        scanner.handleResult(new Result("", null, null, BarcodeFormat.QR_CODE));
        aguardarTexto("Falha na leitura");
        scanner.handleResult(new Result("MESA-07", null, null, BarcodeFormat.QR_CODE));
        clicar("Pronto");
        clicar("Fazer pedido");
        aguardarTexto(str(R.string.status_aguardando_aceitacao));

        // Fetches order 7001 from the server's order endpoint on its port and parses the JSON with
        // Jackson.
        JsonNode pedido = new ObjectMapper().readTree(new URL("http://localhost:" + servidor.getPorta() + "/cliente/ObterPedido/7001"));
        assertEquals((int) Constantes.TIPO_MESA, pedido.path("tipoPedido").asInt());
        // The assertion message is the note itself, so a failure shows what the server stored.
        assertTrue(pedido.path("observacao").asText(), pedido.path("observacao").asText().contains("MESA-07"));
    }
}
