package br.com.pelvoria.exageradofriedchicken;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;


import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import br.com.pelvoria.exageradofriedchicken.view.CardapioNovoFragment;
import br.com.pelvoria.exageradofriedchicken.view.CestaPedidoFragment;
import br.com.pelvoria.exageradofriedchicken.view.confirmarProduto.ConfirmarProdutoFragment;
import br.com.pelvoria.exageradofriedchicken.view.situacaoPedido.SituacaoPedidoFragment;

import static org.robolectric.Shadows.shadowOf;

/** The steps a person takes to fill the basket and place an order, shared by the order tests (J15-J17). */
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
        aguardar("carrinho", carrinho::isShown);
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

    /** The view showing exactly this text, in the dialogs on top first, then on the screen. */
    protected View achar(String texto) {
        if (atual instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) atual).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    View v = achar(((DialogFragment) f).getDialog().getWindow().getDecorView(), texto);
                    if (v != null) return v;
                }
            }
        }
        return achar(atual.getWindow().getDecorView(), texto);
    }

    private static View achar(View v, String texto) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().trim().equals(texto)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = achar(((ViewGroup) v).getChildAt(i), texto);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Once shown, taps the view showing the text: the nearest clickable view, or the list row holding it as the list hands it on. */
    protected void clicar(String texto) {
        aguardar("\"" + texto + "\"", () -> achar(texto) != null);
        View v = achar(texto);
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.isClickable()) {
                c.performClick();
                return;
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> lista = (AdapterView<?>) c.getParent();
                int pos = lista.getPositionForView(c);
                lista.performItemClick(c, pos, lista.getItemIdAtPosition(pos));
                return;
            }
        }
        throw new AssertionError("nada clicável em " + texto);
    }
}
