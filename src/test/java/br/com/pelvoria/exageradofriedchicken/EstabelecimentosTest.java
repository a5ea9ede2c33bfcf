/*
 * Checks the store lists the signed-in client sees: on the home tab, on a delivery tab and in a
 * directory tab. Each scene is arranged by changing the stub server's data or app actions before
 * `iniciarAppLogado`. `pedidoFeitoAntes` posts an order to the stub server over plain HTTP, so a
 * last order exists before the app ever runs. `puxar` replays a real pull as touch events plus
 * drawn frames. `puxarParaAtualizar` from AppTest is used instead where the request must leave at
 * once, with no looper idling.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.view.CardapioNovoFragment;
import br.com.pelvoria.exageradofriedchicken.view.EstabelecimentosDeliveryFragment;
import br.com.pelvoria.exageradofriedchicken.view.EstabelecimentosFragment;
import br.com.pelvoria.exageradofriedchicken.view.TelaInicialFragment;
import br.com.pelvoria.exageradofriedchicken.view.situacaoPedido.SituacaoPedidoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home and delivery store lists, and the "where to use" store directory. A tall screen shows every store row. */
@Config(qualifiers = "w411dp-h2000dp")
public class EstabelecimentosTest extends AppTest {

    /**
     * Store names exactly as rows show them. Since `textos` joins texts with " | " in view order,
     * "label | name" checks that a label sits right before that store's name.
     */
    private static final String CENTRO = "Exagerado Fried Chicken - Centro";
    private static final String SANTA_MONICA = "Exagerado Fried Chicken - Santa Mônica";
    private static final String EXPRESS = "Exagerado Express - Center Shopping";

    @Test
    public void inicioListaAsLojasDaClienteEAbreOUltimoPedido() throws Exception {
        // Placed before sign-in, so the home already knows this order when it loads.
        String idPedido = pedidoFeitoAntes();
        iniciarAppLogado();
        TelaInicialFragment inicio = aguardarFragment(TelaInicialFragment.class);
        aguardarTexto(EXPRESS);
        String t = textos();
        // The coupon text, the out-of-area label before Santa Mônica and the closed-delivery label
        // before Express must all appear in that adjacent order.
        assertTrue(t, t.contains(str(R.string.lojas)) && t.contains(str(R.string.cupom_de_desconto) + " | Desconto de 10%")
                && t.contains(str(R.string.endereco_nao_atendido) + " | " + SANTA_MONICA) && t.contains(str(R.string.delivery_fechado) + " | " + EXPRESS));
        assertTrue("banners", inicio.getView().findViewById(R.id.viewPagerBanners).isShown());

        // A closed store asks before opening its menu.
        clicar(EXPRESS);
        aguardarTexto(str(R.string.estabelecimento_fechado_ver_cardapio));
        confirmarDialogo();
        aguardarFragment(CardapioNovoFragment.class);
        aguardarTexto("Balde Express 8 pedaços");

        // Back home, the last-order button opens that order's status.
        atual.onBackPressed();
        // Fetched again after back, since the home shown now need not be the instance held before.
        inicio = aguardarFragment(TelaInicialFragment.class);
        View botao = inicio.getView().findViewById(R.id.botaoFloatPedido);
        // The button only shows once the home has the last order, so the tap waits for it.
        aguardar("o botão do último pedido", botao::isShown);
        botao.performClick();
        aguardarFragment(SituacaoPedidoFragment.class);
        // The status screen titles the order as store name, " #", then the id the server returned.
        aguardarTexto(CENTRO + " #" + idPedido);
    }

    /** From a closed store's information dialog, one confirmation opens its menu. */
    @Test
    public void informacoesDeLojaFechadaAbremOCardapio() throws Exception {
        iniciarAppLogado();
        // The info button sits inside the Express row; `linha` climbs to the row so its own button
        // is found, not another row's.
        linha(EXPRESS).findViewById(R.id.btnMaisInformacoes).performClick();
        clicar(str(R.string.cardapio));
        clicar(str(R.string.visualizar_cardapio));
        aguardarTexto(str(R.string.estabelecimento_fechado_ver_cardapio));
        confirmarDialogo();
        aguardarFragment(CardapioNovoFragment.class);
        aguardarTexto("Balde Express 8 pedaços");
    }

    /** Without banners (they turn pulling off), pulling on the home or the delivery tab signs in again and shows the stores as they are now; with no categories the delivery tab doesn't group by them. */
    @Test
    public void puxarNoInicioENoDeliveryAtualiza() throws Exception {
        servidor.alterarEstabelecimento(2201, "banners", Collections.emptyList());
        // Puts the delivery store list on the second tab, which is used at the end.
        servidor.alterarAplicativo("acao2", "DELIVERY");
        iniciarAppLogado();
        TelaInicialFragment primeiro = aguardarFragment(TelaInicialFragment.class);
        aguardarTexto(str(R.string.endereco_nao_atendido) + " | " + SANTA_MONICA);
        // Opened when no store was known, the home shows the "we don't deliver" label until a pull brings the stores.
        ApplicationContext.getInstance().getClienteFiel().setEstabelecimentos(new ArrayList<>());
        ((ManagerActivity) atual).getFragment(TelaInicialFragment.newInstance(true), false, true);
        // The wait needs a new instance, so the still-attached old home cannot satisfy it.
        aguardar("o início sem lojas", () -> fragment(TelaInicialFragment.class) != primeiro && textos().contains("Ainda não entregamos"));
        TelaInicialFragment inicio = fragment(TelaInicialFragment.class);
        // Santa Mônica goes offline only on the server. Seeing its closed-delivery label after the
        // pull shows the list came fresh from the server.
        servidor.alterarEstabelecimento(2203, "online", false);
        puxar(inicio.getView().findViewById(R.id.swiperefresh));
        aguardarTexto(str(R.string.delivery_fechado) + " | " + SANTA_MONICA);
        assertFalse(textos(), textos().contains("Ainda não entregamos"));
        // The search then filters the list shown.
        SearchView busca = (SearchView) ((Toolbar) atual.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_toolbarsearch).getActionView();
        // Opens the search field so its text box takes the query.
        busca.setIconified(false);
        ((EditText) busca.findViewById(R.id.search_src_text)).setText("Santa");
        // `achar` matches any shown text containing the name, so null means no Centro row is
        // shown.
        aguardar("só a Santa Mônica", () -> achar(CENTRO) == null && achar(SANTA_MONICA) != null);
        ((EditText) busca.findViewById(R.id.search_src_text)).setText("");
        aguardarTexto(CENTRO);
        // A pull that fails after the user left the home shows nothing.
        servidor.alterarCliente(EMAIL_MARIA, "senha", "trocada");
        // The request leaves with the changed password, and `sairAntesDaResposta` replaces the
        // home before its failure is handled.
        puxarParaAtualizar(inicio.getView().findViewById(R.id.swiperefresh));
        sairAntesDaResposta();
        assertFalse(textos(), textos().contains(str(R.string.algo_errado)));
        // Restored so the delivery tab's pull below can sign in again.
        servidor.alterarCliente(EMAIL_MARIA, "senha", SENHA_MARIA);

        atual.findViewById(R.id.segunda_aba).performClick();
        EstabelecimentosDeliveryFragment delivery = aguardarFragment(EstabelecimentosDeliveryFragment.class);
        aguardarTexto(CENTRO);
        // A category heading would be followed by " | " and a row, so its absence means the rows
        // are not grouped.
        assertFalse(textos(), textos().contains("Frango frito | "));
        // Centro goes offline on the server. Only the pull can bring its closed-delivery label.
        servidor.alterarEstabelecimento(2201, "online", false);
        puxar(delivery.getView().findViewById(R.id.swiperefresh));
        aguardarTexto(str(R.string.delivery_fechado) + " | " + CENTRO);
    }

    @Test
    public void ondeUsarMostraAsLojasEPassaContatoEMapaAoAparelho() throws Exception {
        // Puts the store directory on the second tab instead of the delivery list.
        servidor.alterarAplicativo("acao2", "ONDE_USAR");
        iniciarAppLogado();
        atual.findViewById(R.id.segunda_aba).performClick();
        aguardarFragment(EstabelecimentosFragment.class);
        aguardarTexto(EXPRESS);
        View centro = linha(CENTRO);

        // Each button is tapped on the Centro row found by `linha`, so the texts checked belong to
        // that store.
        centro.findViewById(R.id.btnPrimeiro).performClick();
        aguardarTexto("Nossa primeira loja");
        assertTrue(textos(), textos().contains("Todos os dias, das 11h às 23h") && textos().contains("Cartão de crédito pelo app"));

        centro.findViewById(R.id.btnSegundo).performClick();
        centro.findViewById(R.id.btnTelefone).performClick();
        // The app hands dialing and the map to other apps. `getNextStartedActivity` takes each
        // intent off the queue so it can be checked here.
        Intent discar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, discar.getAction());
        assertEquals("tel:3432100001", discar.getDataString());
        centro.findViewById(R.id.lblEnderecoEstabelecimento).performClick();
        Intent mapa = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mapa.getAction());
        // Only the start is compared: the map address plus the route query, built from the store's
        // street address.
        assertTrue(mapa.getDataString(), mapa.getDataString().startsWith("http://maps.google.com/maps?&daddr=Av. Afonso Pena, 1200"));

        // From the directory, Express's third button also reaches its menu through the
        // closed-store confirmation.
        linha(EXPRESS).findViewById(R.id.btnTerceiro).performClick();
        aguardarTexto(str(R.string.estabelecimento_fechado_ver_cardapio));
        confirmarDialogo();
        aguardarFragment(CardapioNovoFragment.class);
        aguardarTexto("Balde Express 8 pedaços");
    }

    /** An order Maria placed earlier (on the site), still open on the server; returns its id. */
    private String pedidoFeitoAntes() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + servidor.getPorta() + "/cliente/CadastrarPedido").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream o = c.getOutputStream()) {
            // Ids from the seed data: the client, the Centro store (2201), an address, a payment
            // method and one product.
            o.write(("{\"cliente\":{\"id\":501},\"estabelecimento\":{\"id\":2201},\"end\":{\"id\":1001},\"formaPagamento\":{\"id\":1},"
                    + "\"itens\":[{\"produto\":{\"id\":105},\"quantidade\":1}]}").getBytes(StandardCharsets.UTF_8));
        }
        // `getInputStream` throws on an error status, so a refused order fails the test here.
        // `path` gives an empty text if the answer has no id.
        return new ObjectMapper().readTree(c.getInputStream()).path("id").asText();
    }

    /** A finger pulling the list down; the frames the device then draws end the spinner's animation, which starts the refresh. */
    private void puxar(SwipeRefreshLayout swipe) {
        // Real view animations let the spinner's release animation run. The flag is turned back
        // off at the end.
        ShadowView.setUseRealViewAnimations(true);
        long t = SystemClock.uptimeMillis();
        // A DOWN at y=10 is followed by 59 MOVEs every 20 px, from 30 to 1190. Their event times
        // grow with y. The UP comes at 1200, 1300 ms after the start.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 1200; y += 20) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
        // Sized to the laid-out layout. `Bitmap.createBitmap` throws if its width or height is 0.
        Canvas tela = new Canvas(Bitmap.createBitmap(swipe.getWidth(), swipe.getHeight(), Bitmap.Config.ARGB_8888));
        // The view's attach info holds the drawing time that animations read while drawing.
        Object janela = ReflectionHelpers.getField(swipe, "mAttachInfo");
        // Twenty frames, each 50 ms of looper clock apart, give the animation one second to finish
        // and call the refresh listener.
        for (int quadro = 0; quadro < 20; quadro++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // Each frame gets the current clock, or the animation would see no time pass between
            // draws.
            ReflectionHelpers.setField(janela, "mDrawingTime", SystemClock.uptimeMillis());
            swipe.draw(tela);
        }
        ShadowView.setUseRealViewAnimations(false);
    }
}
