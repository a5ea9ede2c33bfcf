/*
 * Checks the orders tab as the sign-in of FazerPedido sets it up. One order opens its status
 * screen and another opens the past-order screen. Repeating an order rebuilds the basket from the
 * store's current menu, warns when that menu has changed, and shows nothing when the user has
 * already left. A client with no orders gets SemPedidoFragment.
 */
package br.com.pelvoria.exageradofriedchicken;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import br.com.pelvoria.exageradofriedchicken.view.CestaPedidoFragment;
import br.com.pelvoria.exageradofriedchicken.view.PedidoAnteriorFragment;
import br.com.pelvoria.exageradofriedchicken.view.ProdutosEscolhidosFragment;
import br.com.pelvoria.exageradofriedchicken.view.SemPedidoFragment;
import br.com.pelvoria.exageradofriedchicken.view.situacaoPedido.SituacaoPedidoFragment;

import static org.junit.Assert.assertFalse;

/** The orders tab, each order's screen, and repeating an order. */
public class PedidosAnterioresTest extends FazerPedido {

    @Test
    public void recenteAbreSituacaoEAntigoAbrePedidoAnterior() throws Exception {
        // An order is placed first, so the tab lists it alongside the older one.
        cestaComBatata();
        pagarEPedir("Cartão na entrega (crédito ou débito)");
        atual.onBackPressed();
        abrirAba("Pedidos");
        // #7001 opens the status screen. After going back, #6901 opens the past-order screen.
        clicar("#7001");
        aguardarFragment(SituacaoPedidoFragment.class);
        atual.onBackPressed();
        clicar("#6901");
        aguardarFragment(PedidoAnteriorFragment.class);
        aguardarTexto("Refrigerante lata");

        // Repeating it, then leaving before the store's menu arrives: nothing more is shown.
        servidor.alterarEstabelecimento(2201, "cardapio", Map.of("categorias", List.of()));
        atual.findViewById(R.id.btnRepetirPedido).performClick();
        // The user leaves before the menu answer arrives, so the menu-changed warning must not
        // appear.
        sairAntesDaResposta();
        assertFalse(textos(), textos().contains(str(R.string.cardapio_alterado)));
    }

    @Test
    public void repetirRefazCestaDoCardapioAtualOuAvisaQueMudou() throws Exception {
        iniciarAppLogado();
        abrirAba("Pedidos");
        // With the menu emptied, repeating shows cardapio_alterado instead of a basket.
        servidor.alterarEstabelecimento(2201, "cardapio", Map.of("categorias", List.of()));
        clicar("Repetir pedido");
        aguardarTexto(str(R.string.cardapio_alterado));
        clicar(str(R.string.ok));
        servidor.reiniciarEstado(); // the store's menu as the seed has it again
        clicar("Repetir pedido");
        aguardarFragment(ProdutosEscolhidosFragment.class);
        // The chosen products are listed first. Repeating again from that screen fills the basket.
        aguardarTexto("1 x Batata frita grande | 2 x Refrigerante lata");
        clicar("Repetir pedido");
        aguardarFragment(CestaPedidoFragment.class);
        aguardarTexto("2 x Refrigerante lata");
    }

    @Test
    public void semPedidosMostraSemPedido() throws Exception {
        // Ana has no orders, so the tab shows SemPedidoFragment.
        iniciarAppComo("ana@exagerado.example", "frango456");
        abrirAba("Pedidos");
        aguardarFragment(SemPedidoFragment.class);
    }
}
