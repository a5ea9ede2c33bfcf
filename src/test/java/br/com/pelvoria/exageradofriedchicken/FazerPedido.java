package br.com.pelvoria.exageradofriedchicken;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import br.com.pelvoria.exageradofriedchicken.view.CardapioNovoFragment;
import br.com.pelvoria.exageradofriedchicken.view.CestaPedidoFragment;
import br.com.pelvoria.exageradofriedchicken.view.confirmarProduto.ConfirmarProdutoFragment;
import br.com.pelvoria.exageradofriedchicken.view.situacaoPedido.SituacaoPedidoFragment;

import static org.robolectric.Shadows.shadowOf;

/** The steps a person takes to fill the basket and place an order, shared by the order tests. */
public abstract class FazerPedido extends AppTest {

    protected static final String CENTRO = "Exagerado Fried Chicken - Centro";

    /** Signed in, from the home list: the Centro store, one "Batata frita grande", then the basket. */
    protected CestaPedidoFragment cestaComBatata() throws Exception {
        iniciarAppLogado();
        clicar(CENTRO);
        clicar("Acompanhamentos");
        clicar("Batata frita grande");
        aguardarFragment(ConfirmarProdutoFragment.class).getView().findViewById(R.id.btnProximo).performClick();
        View carrinho = aguardarFragment(CardapioNovoFragment.class).getView().findViewById(R.id.btnVerCarrinho);
        // The cart bar shows before the menu arrives, and the basket needs the menu.
        aguardar("carrinho e cardápio", () -> carrinho.isShown() && achar("Acompanhamentos") != null);
        carrinho.performClick();
        return aguardarFragment(CestaPedidoFragment.class);
    }

    /** In the basket: picks the payment method, then "Fazer pedido"; returns on the order's status screen. */
    protected SituacaoPedidoFragment pagarEPedir(String forma) throws InterruptedException {
        clicar("Inserir forma de pagamento");
        clicar(forma);
        clicar("Selecionar");
        clicar("Fazer pedido");
        SituacaoPedidoFragment situacao = aguardarFragment(SituacaoPedidoFragment.class);
        aguardarTexto("Aguardando");
        aguardarServidorQuieto();
        return situacao;
    }

    /** The host's part: the device's network comes up validated, and the system tells the listeners. */
    protected void conectarRede() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onCapabilitiesChanged(cm.getActiveNetwork(), nc);
    }

    /** Taps the bottom bar's tab of this title (the bar shows only the selected tab's label). */
    protected void abrirAba(String titulo) {
        aguardar("a barra inferior", () -> atual.findViewById(R.id.navigation) != null && atual.findViewById(R.id.navigation).isShown());
        BottomNavigationView barra = atual.findViewById(R.id.navigation);
        for (int i = 0; i < barra.getMenu().size(); i++) {
            if (titulo.contentEquals(barra.getMenu().getItem(i).getTitle())) barra.findViewById(barra.getMenu().getItem(i).getItemId()).performClick();
        }
    }
}
