/*
 * Orders from the stores as Maria. The tests cover picking options within a group's minimum and
 * maximum, confirming a product with quantity and note, the cart bar total, search filtering, the
 * grid menu, the basket with coupons, cash with change, placing the order, choosing card payment,
 * and a store that does not serve the address. Every flow starts with abrirCardapio, which signs
 * in and opens the store's menu. cestaCom carries on to the basket, and the cupom and troco
 * helpers answer the dialogs the basket opens.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.DecimalFormat;

import br.com.pelvoria.exageradofriedchicken.view.CardapioNovoFragment;
import br.com.pelvoria.exageradofriedchicken.view.CartaoCreditoFragment;
import br.com.pelvoria.exageradofriedchicken.view.CestaPedidoFragment;
import br.com.pelvoria.exageradofriedchicken.view.FormaPagamentoFragment;
import br.com.pelvoria.exageradofriedchicken.view.OpcoesFragment;
import br.com.pelvoria.exageradofriedchicken.view.confirmarProduto.ConfirmarProdutoFragment;
import br.com.pelvoria.exageradofriedchicken.view.situacaoPedido.SituacaoPedidoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The menu (options, cart bar, search), the basket and order, and the payment choice: Maria orders from a store. */
@Config(qualifiers = "w411dp-h2000dp")
public class PedidoDeliveryTest extends AppTest {

    private static final String CENTRO = "Exagerado Fried Chicken - Centro";

    @Test
    public void produtoComOpcoesVaiAoCarrinhoEABuscaFiltraOCardapio() throws Exception {
        CardapioNovoFragment cardapio = abrirCardapio(CENTRO);
        clicar("Balde Família 20 pedaços");
        View opcoes = aguardarFragment(OpcoesFragment.class).getView();
        aguardarTexto("Molhos (escolha 2)");
        linha("Barbecue").findViewById(R.id.btnAdd).performClick();
        opcoes.findViewById(R.id.btnProximo).performClick();
        // A single Barbecue is below the group's minimum of two, so Next is refused.
        aguardarSnackbar(str(R.string.message_limite_minimo, 2));
        linha("Barbecue").findViewById(R.id.btnAdd).performClick();
        // A third sauce would pass the maximum of two. The confirmation below still lists exactly
        // "2 x Barbecue", so it was not added.
        linha("Mostarda e mel").findViewById(R.id.btnAdd).performClick();
        aguardarTexto(str(R.string.message_limite_excedido, 2));
        opcoes.findViewById(R.id.btnProximo).performClick();

        View confirmar = aguardarFragment(ConfirmarProdutoFragment.class).getView();
        aguardarTexto("2 x Barbecue");
        // The quantity is raised to two here, which the cart bar then counts.
        confirmar.findViewById(R.id.btnAdd).performClick();
        confirmar.findViewById(R.id.btnAdicionarObservacao).performClick();
        ((EditText) confirmar.findViewById(R.id.txtObservacao)).setText("Bem crocante");
        confirmar.findViewById(R.id.btnProximo).performClick();

        cardapio = aguardarFragment(CardapioNovoFragment.class);
        View barra = cardapio.getView().findViewById(R.id.rodapeCarrinho);
        // Both the bar and the menu rows are awaited, because the bar appears before the menu
        // does.
        aguardar("a barra do carrinho e o cardápio", () -> barra.isShown() && cardapioMostrado());
        assertEquals("2", ((TextView) barra.findViewById(R.id.lblQntItensCarrinho)).getText().toString());
        assertEquals(reais(279.80), ((TextView) barra.findViewById(R.id.lblValorTotal)).getText().toString());

        // The search field is the action view of the toolbar's search item. setIconified(false)
        // expands it so its text field can take input.
        SearchView busca = (SearchView) ((Toolbar) atual.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_toolbarsearch).getActionView();
        busca.setIconified(false);
        ((EditText) busca.findViewById(R.id.search_src_text)).setText("onion");
        aguardar("só os onion rings", () -> achar("Balde Família 20 pedaços") == null);
        assertTrue(textos(), achar("Onion rings") != null);
    }

    /** A numeric group checks its maximum with the quantities as they would be after the change. */
    @Test
    public void opcaoNumericaNaoPassaDoMaximo() throws Exception {
        abrirCardapio(CENTRO);
        clicar("Brownie com sorvete");
        View opcoes = aguardarFragment(OpcoesFragment.class).getView();
        aguardarTexto("Coberturas (até 4)");
        ((EditText) linha("Calda de chocolate").findViewById(R.id.txtNumeric)).setText("3");
        ((EditText) linha("Calda de caramelo").findViewById(R.id.txtNumeric)).setText("2");
        aguardarSnackbar(str(R.string.message_limite_excedido, 4));
        opcoes.findViewById(R.id.btnProximo).performClick();
        aguardarFragment(ConfirmarProdutoFragment.class);
        aguardarTexto("3 x Calda de chocolate");
        assertFalse(textos(), textos().contains("Calda de caramelo"));
    }

    @Test
    public void cardapioEmGradeAbreOProduto() throws Exception {
        // With the grid setting on, the products are listed in recyclerViewProdutos.
        servidor.alterarAplicativo("cardapioEmGrid", true);
        CardapioNovoFragment cardapio = abrirCardapio(CENTRO);
        assertTrue(cardapio.getView().findViewById(R.id.recyclerViewProdutos).isShown());
        clicar("Onion rings");
        aguardarFragment(ConfirmarProdutoFragment.class);
        // The product screen must show the name, a details label, quantity 1 and the price.
        aguardarTexto("Onion rings | Detalhes | 1 | " + reais(16.90));
    }

    @Test
    public void cestaComCupomEDinheiroFazOPedidoNoServidor() throws Exception {
        View cesta = cestaCom(CENTRO, "Batata frita grande", 3);
        aguardarTexto("3 x Batata frita grande");
        // The basket must show the delivery address, the fee and the total for three portions.
        assertTrue(textos(), textos().contains("Rua Tiradentes, 350") && textos().contains(reais(5)) && textos().contains(reais(61.70)));

        // FRETEGRATIS is refused with a minimum-value message of 80, whose dialog is then
        // dismissed. EXAGERADO10 is applied and the total changes.
        cupom(cesta, "FRETEGRATIS");
        aguardarTexto(str(R.string.valor_minimo_dinheiro, reais(80)));
        confirmarDialogo();
        cupom(cesta, "EXAGERADO10");
        aguardarTexto(reais(56.03));

        // The payment choice: nothing chosen, then cash with the change question (a change below the total is refused).
        cesta.findViewById(R.id.btnAlterar).performClick();
        View pagamento = aguardarFragment(FormaPagamentoFragment.class).getView();
        pagamento.findViewById(R.id.btnSelecionar).performClick();
        // Selecting with no form chosen shows nao_escolheu_pagamento.
        aguardarTexto(str(R.string.nao_escolheu_pagamento));
        confirmarDialogo();
        clicar("Dinheiro");
        // A change amount of 20, below the discounted total, must be refused. 100 is then accepted
        // and shown in the basket.
        troco("20");
        aguardarTexto(str(R.string.troco_valor_inferior));
        troco("100");
        pagamento.findViewById(R.id.btnSelecionar).performClick();
        cesta = aguardarFragment(CestaPedidoFragment.class).getView();
        aguardarTexto(str(R.string.troco_para) + " " + reais(100));

        cesta.findViewById(R.id.btnPedir).performClick();
        aguardarFragment(SituacaoPedidoFragment.class);
        // The order screen shows the store name followed by "#" and the order number.
        aguardar("o número do pedido", () -> textos().matches(".*" + CENTRO + " #\\d+.*"));
    }

    @Test
    public void cartaoLevaAoCadastroDeCartao() throws Exception {
        View cesta = cestaCom(CENTRO, "Onion rings", 1);
        cesta.findViewById(R.id.btnAlterar).performClick();
        View pagamento = aguardarFragment(FormaPagamentoFragment.class).getView();
        clicar("Cartão de crédito pelo app");
        pagamento.findViewById(R.id.btnSelecionar).performClick();
        aguardarFragment(CartaoCreditoFragment.class);
    }

    @Test
    public void lojaQueNaoAtendeOEnderecoPedeUmEndereco() throws Exception {
        // This store does not serve Maria's address, so ordering asks for an address instead of
        // placing the order.
        View cesta = cestaCom("Exagerado Fried Chicken - Santa Mônica", "Batata frita grande", 1);
        cesta.findViewById(R.id.btnPedir).performClick();
        // The resource is trimmed, so leading or trailing spaces in it do not stop the match.
        aguardarTexto(str(R.string.inserir_endereco).trim());
        assertTrue(textos(), textos().contains(str(R.string.esqueceu_de)));
    }

    /** From the home list to the store's menu (a store that does not serve the address asks first: "Cardápio" opens it anyway). */
    private CardapioNovoFragment abrirCardapio(String loja) throws Exception {
        iniciarAppLogado();
        clicar(loja);
        // Only CENTRO opens directly. Any other store first shows nao_atendemos_endereco, which is
        // answered with the negative button.
        if (!loja.equals(CENTRO)) {
            aguardarTexto(str(R.string.nao_atendemos_endereco));
            ((AlertDialog) dialogo()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        CardapioNovoFragment cardapio = aguardarFragment(CardapioNovoFragment.class);
        aguardar("o cardápio", this::cardapioMostrado);
        return cardapio;
    }

    /** The menu's list is shown; the cart bar shows before the menu arrives, and the basket needs the menu. */
    private boolean cardapioMostrado() {
        return achar("Onion rings") != null || achar("Refrigerante lata") != null;
    }

    /** A product without options, in the given quantity, in the basket; returns the basket's view. */
    private View cestaCom(String loja, String produto, int quantidade) throws Exception {
        abrirCardapio(loja);
        clicar(produto);
        View confirmar = aguardarFragment(ConfirmarProdutoFragment.class).getView();
        // The product screen starts at one unit, so quantidade 1 makes no clicks and 3 makes two.
        for (int i = 1; i < quantidade; i++) confirmar.findViewById(R.id.btnAdd).performClick();
        confirmar.findViewById(R.id.btnProximo).performClick();
        // The cart button is tapped only once it and the menu rows are shown.
        View carrinho = aguardarFragment(CardapioNovoFragment.class).getView().findViewById(R.id.btnVerCarrinho);
        aguardar("o carrinho e o cardápio", () -> carrinho.isShown() && cardapioMostrado());
        carrinho.performClick();
        return aguardarFragment(CestaPedidoFragment.class).getView();
    }

    private void cupom(View cesta, String codigo) {
        cesta.findViewById(R.id.btnAdicionarCupom).performClick();
        aguardarTexto(str(R.string.inserir_cupom));
        clicar(str(R.string.inserir_cupom));
        confirmarDialogo();
        // The text field's dialog is awaited before typing, since the earlier confirmation
        // replaces one dialog with another.
        aguardar("o campo do cupom", () -> dialogo() != null && dialogo().findViewById(R.id.campoTexto) != null);
        ((EditText) dialogo().findViewById(R.id.campoTexto)).setText(codigo);
        confirmarDialogo();
    }

    private void troco(String valor) {
        // The change dialog is awaited before typing, both after picking cash and after a refused
        // value.
        aguardar("a pergunta do troco", () -> dialogo() != null && dialogo().findViewById(R.id.txtCampoTroco) != null);
        ((EditText) dialogo().findViewById(R.id.txtCampoTroco)).setText(valor);
        confirmarDialogo();
    }

    private String reais(double valor) {
        // The value gets two decimals in the default locale's format and is then wrapped in the
        // dinheiro_comum resource. For example, 5 becomes "5" with two zero decimals.
        return str(R.string.dinheiro_comum, new DecimalFormat("0.00").format(valor));
    }
}
