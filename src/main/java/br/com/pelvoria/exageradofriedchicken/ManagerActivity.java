/*
 * Hosts the app's main screen: one fragment container, a configurable bottom tab bar, a side
 * drawer and a toolbar whose search box filters whichever list the current screen hands over.
 * Order data, selected products, tab layout and persistence live in ManagerPresenter, which this
 * activity creates in onCreate and calls back through its view interfaces. A tab tap or drawer
 * pick resolves to a screen id, getFragmentsPrincipais maps that id to a fragment, and getFragment
 * swaps it into the container under one fixed tag. Back presses find the visible screen by that
 * tag and let it decide what to do. While resumed, a local broadcast about an order's status
 * fetches that order and opens its status screen.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.pelvoria.exageradofriedchicken.AdapterView.CardapioAdapter;
import br.com.pelvoria.exageradofriedchicken.AdapterView.CardapioGridReciclerAdapter;
import br.com.pelvoria.exageradofriedchicken.AdapterView.CardapioRodizioAdapter;
import br.com.pelvoria.exageradofriedchicken.AdapterView.EstabelecimentosAdapter;
import br.com.pelvoria.exageradofriedchicken.AdapterView.EstabelecimentosDeliveryExpandableAdapter;
import br.com.pelvoria.exageradofriedchicken.chat.ChatFragment;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnCardapioInterface;
import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.ItemPedido;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.presenter.ManagerPresenter;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequest;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.service.impl.ManagerActivityImpl;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Constantes;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.AvaliacaoEstabelecimentoFragment;
import br.com.pelvoria.exageradofriedchicken.view.AvaliacaoPedidoFragment;
import br.com.pelvoria.exageradofriedchicken.view.CardapioNovoFragment;
import br.com.pelvoria.exageradofriedchicken.view.CartaoCreditoFragment;
import br.com.pelvoria.exageradofriedchicken.view.CashbackEPromocaoFragment;
import br.com.pelvoria.exageradofriedchicken.view.CestaPedidoFragment;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;
import br.com.pelvoria.exageradofriedchicken.view.EditarEnderecoFragment;
import br.com.pelvoria.exageradofriedchicken.view.EstabelecimentosDeliveryFragment;
import br.com.pelvoria.exageradofriedchicken.view.EstabelecimentosFragment;
import br.com.pelvoria.exageradofriedchicken.view.FormaPagamentoFragment;
import br.com.pelvoria.exageradofriedchicken.view.ListaCartaoCreditoFragment;
import br.com.pelvoria.exageradofriedchicken.view.MeusDadosFragment;
import br.com.pelvoria.exageradofriedchicken.view.MeusSelosFragment;
import br.com.pelvoria.exageradofriedchicken.view.OpcoesFragment;
import br.com.pelvoria.exageradofriedchicken.view.PedidoAnteriorFragment;
import br.com.pelvoria.exageradofriedchicken.view.PerfilFragment;
import br.com.pelvoria.exageradofriedchicken.view.ProdutosEscolhidosFragment;
import br.com.pelvoria.exageradofriedchicken.view.PromocaoeFidelidadeFragment;
import br.com.pelvoria.exageradofriedchicken.view.PromocoesFragment;
import br.com.pelvoria.exageradofriedchicken.view.ScannerPedidoMesaFragment;
import br.com.pelvoria.exageradofriedchicken.view.SemCardapioFragment;
import br.com.pelvoria.exageradofriedchicken.view.SemNotificacao;
import br.com.pelvoria.exageradofriedchicken.view.TelaInicialFragment;
import br.com.pelvoria.exageradofriedchicken.view.ValidarTelefoneFragment;
import br.com.pelvoria.exageradofriedchicken.view.WebViewPagSeguroFragment;
import br.com.pelvoria.exageradofriedchicken.view.compartilhar.CompartilharFragment;
import br.com.pelvoria.exageradofriedchicken.view.confirmarProduto.ConfirmarProdutoFragment;
import br.com.pelvoria.exageradofriedchicken.view.enderecoMarketPlace.EnderecoMarketPlaceFragment;
import br.com.pelvoria.exageradofriedchicken.view.extratovespers.ExtratoCashbackVespersFragment;
import br.com.pelvoria.exageradofriedchicken.view.listagemEnderecos.EnderecosFragment;
import br.com.pelvoria.exageradofriedchicken.view.lojasvespers.LojasVespersFragment;
import br.com.pelvoria.exageradofriedchicken.view.notificacao.NotificacaoFragment;
import br.com.pelvoria.exageradofriedchicken.view.pedidosAnteriores.PedidosFragment;
import br.com.pelvoria.exageradofriedchicken.view.situacaoPedido.SituacaoPedidoFragment;
import br.com.pelvoria.exageradofriedchicken.view.sobre.SobreFragment;
import br.com.pelvoria.exageradofriedchicken.view.webview.WebViewFragment;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the view for ManagerPresenter, which receives this activity for all three of its
 * constructor arguments, and as the listener for the drawer and toolbar search. The
 * OnActivityInterface and OnCardapioInterface methods below are how fragments ask the host to
 * switch screens, set the toolbar or reach the current order.
 */
public class ManagerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnActivityInterface, OnCardapioInterface, SearchView.OnQueryTextListener, ManagerActivityImpl {

    private Toolbar toolbar;
    private AppBarLayout appBar;
    private NavigationView menuLateral;
    private BottomNavigationView menuInferior;
    private DrawerLayout gavetaMenuLateral;
    private ImageView imageUsuario;
    private TextView lblNome;
    private TextView lblEmail;
    private Fragment frag = null;
    // region CARDAPIO ADAPTERS

    CardapioAdapter cardapioAdapterQueryText;
    /**
     * The cardapio and establishment adapter fields are filled only inside the search listeners
     * built by setTipoMenu, each time the query text changes, from the catalog object passed in
     * for that screen.
     */
    CardapioGridReciclerAdapter cardapioAdapterGridRecicler;
    CardapioRodizioAdapter cardapioAdapterRodizioQueryText;
    EstabelecimentosAdapter estabelecimentosAdapter;
    EstabelecimentosDeliveryExpandableAdapter estabelecimentosExpandableAdapter;
    // endregion

    private ManagerActivity activity;

    // CRIA OBJETOS DE MENU DO MENU TOOLBAR
    SearchView searchView;
    SearchManager searchManager;
    MenuItem mSearchmenuItem;
    MenuInflater menuInflater;

    /**
     * Built in onCreate with the single order-status action and used by onResume, so it must exist
     * before the first resume.
     */
    private IntentFilter intentFilter;
    /**
     * Registered only between onResume and onPause, so order-status broadcasts sent while the
     * activity is paused or stopped are not received here.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction() != null) {
                if (intent.getAction().equals(Constantes.BROADCAST_STATUS_PEDIDO)) {
                    // A missing extra yields -1, which is still sent to the server as the order
                    // id.
                    Long idPedido = intent.getLongExtra("id_retorno", -1);
                    // Only the id is filled in; obterPedido uses it to fetch the full order, and
                    // the fetched order, not this stub, reaches the status screen.
                    Pedido pedido = new Pedido();
                    pedido.setId(idPedido);
                    HttpRequest request = new Request().obterPedido(null, pedido, false);
                    request.onPostExecute(() -> {
                        // Committing a fragment transaction after the activity state is saved
                        // throws IllegalStateException, so a response that arrives after
                        // onSaveInstanceState opens nothing.
                        if (activity.getSupportFragmentManager().isStateSaved()) return;
                        Fragment frag = SituacaoPedidoFragment.newInstance(true, (Pedido) request.getRetorno());
                        // Opened without the back stack and with the bottom bar hidden, which also
                        // puts the back arrow on the toolbar.
                        activity.getFragment(frag, false, false);
                    });
                    request.onError(() -> {
                        ((DTO) request.getRetorno()).getMensagem();
                    });
                    request.execute();
                }
            }
        }
    };

    /**
     * Created in onCreate and set to null in onDestroy, so any call routed through it after
     * destruction throws a NullPointerException.
     */
    private ManagerPresenter presenter;

    /**
     * Decides whether bottom tabs get text labels in setIconMenuMenuInferior. When false, every
     * tab except WEBVIEW is added with a null title.
     */
    boolean exibirTextoRodape = true;

    /**
     * Maps the five fixed bottom menu ids to tab positions 0 to 4. The position is then resolved
     * to a screen id through the presenter's position map. Returning true tells
     * BottomNavigationView to show the tapped item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navSelected = item -> {

        switch (item.getItemId()) {

            case R.id.primeira_aba:
                getAbaFragmentNumber(0,true);
                break;
            case R.id.segunda_aba:
                getAbaFragmentNumber(1, true);
                break;
            case R.id.terceira_aba:
                getAbaFragmentNumber(2, true);
                break;
            case R.id.quarta_aba:
                getAbaFragmentNumber(3, true);
                break;
            case R.id.quinta_aba:
                getAbaFragmentNumber(4, true);
                break;
        }

        return true;
    };

    @Override
    public void hideMenuInferior(){
        menuInferior.setVisibility(View.GONE);
    }

    @Override
    public void showMenuInferior(){
        menuInferior.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause so no broadcast is handled while the activity is
        // leaving the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves presenter data on every stop, so data is written each time the app leaves the
        // screen, not only when it is destroyed.
        presenter.salvarDadosArquivo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration mirrors the unregister in onPause; the filter is the one built in onCreate.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Lets the presenter decide which bottom item to mark. Either the screen id or the position
     * may be null; getFragmentsPrincipais passes only the id.
     */
    public void selecionarMenu(String id, Integer posicao) {
        presenter.selecionarItemMenuInferior(id, posicao);
    }

    @Override
    public void selectMenu(int posicao) {
        // Marks a bottom item by its index in the menu. Indexes follow the order in which
        // setIconMenuMenuInferior added the items, and an index at or beyond the item count
        // throws.
        menuInferior.getMenu().getItem(posicao).setChecked(true);
    }

    public void setIconMenuMenuInferior(Menu menu, String idConfig, int id, String nome) {
        // Convenience overload that keeps the default icon for the screen id.
        setIconMenuMenuInferior(menu, idConfig, id, nome, null);
    }

    @Override
    public void setIconMenuMenuInferior(Menu menu, String idConfig, int id, String nome, Integer idDrawableCustomizavel) {

        int idDrawablePadrao;

        // Clearing nome here is what removes the label, because each case below then passes the
        // null nome as the title.
        if (!exibirTextoRodape)
            nome = null;

        switch (idConfig) {
            case "TELA_INICIAL":
                idDrawablePadrao = R.drawable.ic_home;

                menu.add(0, id, 0, (exibirTextoRodape && (nome == null || nome.isEmpty())) ? getString(R.string.aba_inicial) : nome).setIcon(
                        (idDrawableCustomizavel == null) ? idDrawablePadrao : idDrawableCustomizavel);
                break;
            case "DELIVERY":
                idDrawablePadrao = R.drawable.ic_moto;

                menu.add(0, id, 0, (exibirTextoRodape && (nome == null || nome.isEmpty())) ? getString(R.string.aba_delivery) : nome).setIcon(
                        (idDrawableCustomizavel == null) ? idDrawablePadrao : idDrawableCustomizavel);
                break;
            case "PEDIDOS":
                idDrawablePadrao = R.drawable.ic_pedido_preenchido;

                menu.add(0, id, 0, (exibirTextoRodape && (nome == null || nome.isEmpty())) ? getString(R.string.pedidos_menu) : nome).setIcon(
                        (idDrawableCustomizavel == null) ? idDrawablePadrao : idDrawableCustomizavel);
                break;
            case "MEUS_SELOS":
                idDrawablePadrao = R.drawable.ic_selo;

                menu.add(0, id, 0, (exibirTextoRodape && (nome == null || nome.isEmpty())) ? getString(R.string.aba_meus_selos) : nome).setIcon(
                        (idDrawableCustomizavel == null) ? idDrawablePadrao : idDrawableCustomizavel);
                break;
            case "CASHABACK_E_PROMOCAO":
                idDrawablePadrao = R.drawable.ic_porcentagem;

                menu.add(0, id, 0, (exibirTextoRodape && (nome == null || nome.isEmpty())) ? getString(R.string.aba_promocao) : nome).setIcon(
                        (idDrawableCustomizavel == null) ? idDrawablePadrao : idDrawableCustomizavel);
                break;
            case "ONDE_USAR":
                idDrawablePadrao = R.drawable.ic_shop;

                menu.add(0, id, 0, (exibirTextoRodape && (nome == null || nome.isEmpty())) ? getString(R.string.aba_onde_usar) : nome).setIcon(
                        (idDrawableCustomizavel == null) ? idDrawablePadrao : idDrawableCustomizavel);
                break;
            case "AVALIAR":
                idDrawablePadrao = R.drawable.ic_avaliacao;

                menu.add(0, id, 0, (exibirTextoRodape && (nome == null || nome.isEmpty())) ? getString(R.string.aba_avaliar) : nome).setIcon(
                        (idDrawableCustomizavel == null) ? idDrawablePadrao : idDrawableCustomizavel);
                break;
            case "CARDAPIO":
                idDrawablePadrao = R.drawable.ic_knife;

                menu.add(0, id, 0, (exibirTextoRodape && (nome == null || nome.isEmpty())) ? getString(R.string.cardapio) : nome).setIcon(
                        (idDrawableCustomizavel == null) ? idDrawablePadrao : idDrawableCustomizavel);
                break;
            // Both ids share the store-list icon and label, and getFragmentsPrincipais sends both
            // to the same screen.
            case "EM_BREVE_RESENDE":
            case "TELA_LOJAS_VESPERS":
                idDrawablePadrao = R.drawable.ic_celular_carrinho;

                menu.add(0, id, 0, (exibirTextoRodape && (nome == null || nome.isEmpty())) ? getString(R.string.lojas) : nome).setIcon(
                        (idDrawableCustomizavel == null) ? idDrawablePadrao : idDrawableCustomizavel);

                // Unlike the other cases, WEBVIEW does not check exibirTextoRodape, so its default
                // label is used even when labels are turned off and nome was cleared.
                break;            case "WEBVIEW":
                idDrawablePadrao = R.drawable.ic_mega_fone;

                menu.add(0, id, 0, (nome == null || nome.isEmpty()) ? getString(R.string.aba_webview) : nome).setIcon(
                        (idDrawableCustomizavel == null) ? idDrawablePadrao : idDrawableCustomizavel);

                break;
            case "ENDERECOS":
                idDrawablePadrao = R.drawable.ic_location;

                menu.add(0, id, 0, (exibirTextoRodape && (nome == null || nome.isEmpty())) ? getString(R.string.enderecos) : nome).setIcon(
                        (idDrawableCustomizavel == null) ? idDrawablePadrao : idDrawableCustomizavel);
                break;
            case "PERFIL":
                idDrawablePadrao = R.drawable.ic_user_circle;

                menu.add(0, id, 0, (exibirTextoRodape && (nome == null || nome.isEmpty())) ? getString(R.string.perfil_menu) : nome).setIcon(
                        (idDrawableCustomizavel == null) ? idDrawablePadrao : idDrawableCustomizavel);
                break;
            case "CARIMBAR":
                idDrawablePadrao = R.drawable.ic_qr_code_preenchido;

                menu.add(0, id, 0,(exibirTextoRodape && (nome == null || nome.isEmpty())) ? getString(R.string.aba_carimbar): nome).setIcon(
                        (idDrawableCustomizavel == null) ? idDrawablePadrao : idDrawableCustomizavel);
                break;
            case "CHAT":

                idDrawablePadrao = R.drawable.ic_chat;

                menu.add(0, id, 0, (exibirTextoRodape &&(nome == null || nome.isEmpty())) ? getString(R.string.aba_chat): nome).setIcon(
                        (idDrawableCustomizavel == null) ? idDrawablePadrao : idDrawableCustomizavel);
                break;
            case "NOTIFICACOES":
                idDrawablePadrao = R.drawable.ic_notifications;

                menu.add(0, id, 0, (exibirTextoRodape && (nome == null || nome.isEmpty())) ? getString(R.string.avisos) : nome).setIcon(
                        (idDrawableCustomizavel == null) ? idDrawablePadrao : idDrawableCustomizavel);
                break;
            case "COMPARTILHAR":
                idDrawablePadrao = R.drawable.ic_compartilhar_preenchido;

                menu.add(0, id, 0, (exibirTextoRodape && (nome == null || nome.isEmpty())) ? getString(R.string.aba_compartilhar) : nome).setIcon(
                        (idDrawableCustomizavel == null) ? idDrawablePadrao : idDrawableCustomizavel);
                break;
            case "PROMOCAO_E_FIDELIDADE":
                idDrawablePadrao = R.drawable.ic_porcentagem;

                menu.add(0, id, 0, (exibirTextoRodape && (nome == null || nome.isEmpty())) ? getString(R.string.aba_promocao) : nome).setIcon(
                        (idDrawableCustomizavel == null) ? idDrawablePadrao : idDrawableCustomizavel);
                break;
            case "PROMOCAO":
                idDrawablePadrao = R.drawable.ic_porcentagem;

                menu.add(0, id, 0, (exibirTextoRodape && (nome == null || nome.isEmpty())) ? getString(R.string.aba_promocao) : nome).setIcon(
                        (idDrawableCustomizavel == null) ? idDrawablePadrao : idDrawableCustomizavel);
                break;
            case "SOBRE":
                idDrawablePadrao = R.drawable.ic_chat;

                menu.add(0, id, 0, (exibirTextoRodape && (nome == null || nome.isEmpty())) ? getString(R.string.aba_sobre) : nome).setIcon(
                        (idDrawableCustomizavel == null) ? idDrawablePadrao : idDrawableCustomizavel);
                break;
        }
    }

    @Override
    public void fullScreenMode(boolean modo) {
        // The presenter decides the mode and calls back habilitarFullScreen or
        // desabilitarFullScreen, which only toggle the window's fullscreen flag.
        presenter.fullScreenMode(modo);
    }

    @Override
    public void habilitarFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void desabilitarFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void setBackOnToolbar(){
        // Shows the up arrow whose drawable onCreate tinted with the header button color.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Routes the arrow through onBackPressed, so each screen's own backClicked handler runs,
        // just as with the system back button.
        toolbar.setNavigationOnClickListener((v) -> { onBackPressed(); });
    }

    @Override
    public boolean isMenuInferiorVisible() {
        return (menuInferior.getVisibility() != View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from the background, not only on first creation.
        presenter.setManagerViewModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be enabled before any vector drawable resource is inflated, so it comes before
        // setContentView.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        activity = this;
        setContentView(R.layout.menu_activity);
        // Firebase is initialised before the presenter is built, since createOrUpdateFirebase and
        // the Crashlytics calls below rely on it.
        FirebaseApp.initializeApp(getApplicationContext());
        FirebaseAnalytics.getInstance(this);

        presenter = new ManagerPresenter(this, this, this);

        // Orientation, theme colors and system bar color are applied through the presenter before
        // the views are looked up; setCorBarraInferiorLollipop calls back into the method of the
        // same name here.
        presenter.setOrientation();
        presenter.coresAppOk();
        presenter.setCorBarraInferiorLollipop();

        // The toolbar height scales with screen width from 82 units on a 480-wide screen.
        // Multiplying before dividing keeps integer precision: a 1080-pixel width gives 82 * 1080
        // / 480 = 88560 / 480 = 184 (184.5 truncated).
        int alturaTopo = 82 * Util.getWidthScreen(this) / 480;
        toolbar = findViewById(R.id.toolbar);

        try {
            // Any exception from the toolbar setup is printed and ignored, and the calls below
            // still assume an action bar exists.
            setSupportActionBar(toolbar);
            toolbar.setMinimumHeight(alturaTopo);
        } catch (Exception e){
            System.out.println("Exception when set Toolbar");
        }

        getSupportActionBar().setTitle("");

        // The back arrow is tinted with the header button color so it matches the drawer icon set
        // up below.
        Drawable back = getResources().getDrawable(R.drawable.ic_arrow_pointing_to_left);
        back.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesCabecalho(), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(back);

        appBar = findViewById(R.id.barLayout);

        gavetaMenuLateral = findViewById(R.id.drawer_layout);
        menuLateral = findViewById(R.id.nav_view);
        menuInferior = findViewById(R.id.navigation);

        // The toggle links the drawer to the toolbar's navigation icon. The custom arrow keeps the
        // same header color, never spins, and points left.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, gavetaMenuLateral, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        gavetaMenuLateral.addDrawerListener(toggle);
        DrawerArrowDrawable drawerArrow = new DrawerArrowDrawable(this);
        drawerArrow.setAlpha(1);
        drawerArrow.setSpinEnabled(false);
        drawerArrow.setDirection(DrawerArrowDrawable.ARROW_DIRECTION_LEFT);
        drawerArrow.setColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesCabecalho());
        toggle.setDrawerArrowDrawable(drawerArrow);
        // Syncs the icon with the drawer's current open or closed state; hiddeIconMenu and
        // showIconMenu later rely on this icon being present.
        toggle.syncState();

        menuLateral.setNavigationItemSelectedListener(this);
        menuInferior.setOnNavigationItemSelectedListener(navSelected);

        presenter.setFundoCabecalho();

        // The footer color is reused for the bottom bar, the drawer header gradient, the status
        // and navigation bars, and the toolbar while search is open.
        menuInferior.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());

        menuInferior.setItemTextColor(Util.getCoresIconesRodape());
        menuInferior.setItemIconTintList(Util.getCoresIconesRodape());

        View hView = menuLateral.getHeaderView(0);
        imageUsuario = hView.findViewById(R.id.imageUser);
        lblNome = hView.findViewById(R.id.lblNomeHeader);
        lblEmail = hView.findViewById(R.id.lblEmailHeader);

        // Both gradient stops get the footer color, so the drawer header is painted as a solid
        // color through a GradientDrawable.
        LinearLayout linear = hView.findViewById(R.id.linearGradient);
        GradientDrawable gradient = null;
        int[] cores = new int[2];

        cores[0] = ApplicationContext.getInstance().getCoresAplicativo().getCorRodape();
        cores[1] = ApplicationContext.getInstance().getCoresAplicativo().getCorRodape();

        gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, cores);
        linear.setBackground(gradient);

        // Mostra dados do usuário no menu
        presenter.showDadosUsuarioMenuLateral();

        lblNome.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
        lblEmail.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
        imageUsuario.setAdjustViewBounds(true);

        // The presenter may instead load a profile picture through setIconeUsuarioFacebook, which
        // replaces this tinted default icon.
        presenter.setIconeUsuario();

        intentFilter = new IntentFilter();
        intentFilter.addAction(Constantes.BROADCAST_STATUS_PEDIDO);

        // Keeps the bottom bar's Menu so the presenter can add tabs to it through
        // getOptionsMenuInferior.
        optionsMenuInferior = menuInferior.getMenu();

        if(!ApplicationContext.isTest) {
            // Drawer items are addressed by position, so reordering the side menu changes which
            // items this line and the next ones show or hide.
            menuLateral.getMenu().getItem(6).setVisible(false);
        }

        boolean possuiCasbhack = ApplicationContext.getInstance().getAplicativoDados().isPossuiCachback();

        // Item 7 and items 8 and 9 are mutually exclusive: exactly one of the two groups is
        // visible, depending on whether the app has cashback.
        menuLateral.getMenu().getItem(7).setVisible(!possuiCasbhack);
        menuLateral.getMenu().getItem(8).setVisible(possuiCasbhack);
        menuLateral.getMenu().getItem(9).setVisible(possuiCasbhack);

        // The bottom tabs are built before the notification check below, because opening PEDIDOS
        // looks up its tab position in the presenter's map.
        presenter.setTelasAcoesRodape();
        // The order-status notification (services/JobService) opens the orders tab.
        if ("PEDIDOS_FRAGMENT".equals(getIntent().getStringExtra("activity"))) getFragmentsPrincipais("PEDIDOS", false, true);

        // Runs last, after the views and tabs are ready, and on every creation of the activity.
        presenter.createOrUpdateFirebase();
    }

    /**
     * Two-button dialog; only the confirm action gets a listener, so cancelling just closes it.
     */
    public void showDialogMessage(String titulo, String mensagem, String textoConfirmar, String textoCancel, DialogInterface.OnClickListener listenerConfirmar) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(titulo);
        dialogSimples.setMessage(mensagem);
        dialogSimples.setExibirCancelar(true);
        dialogSimples.setBtConfirmar(textoConfirmar);
        dialogSimples.setBtCancelar(textoCancel);
        dialogSimples.setAcaoConfirmar(listenerConfirmar);
        dialogSimples.show(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {

        // Closing the drawer does not end the back handling; the same press still goes on to the
        // checks below.
        if (gavetaMenuLateral.isDrawerOpen(GravityCompat.START))
            gavetaMenuLateral.closeDrawer(GravityCompat.START);

        // Every screen opened through getFragment uses this tag, so this finds whichever fragment
        // is in the main container.
        Fragment f = getSupportFragmentManager().findFragmentByTag("MY_TOKEN_ASMD8*9(7&");

        boolean exibeMenuInferior = false;
        try {
            // A visible bottom bar means a top-level tab is showing, so back asks whether to leave
            // the app instead of going to a previous screen.
            exibeMenuInferior = (menuInferior.getVisibility()==View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if(exibeMenuInferior){
            // Confirming ends the whole process with System.exit(0), not just this activity.
            showDialogMessage(getString(R.string.sair), getString(R.string.sair_do_app), getString(R.string.sim), getString(R.string.nao), (dialog, which) -> System.exit(0));
        } else if(f instanceof OpcoesFragment) {
            OpcoesFragment fragment = (OpcoesFragment) f;
            fragment.backClicked();
        }else if(f instanceof ConfirmarProdutoFragment) {
            ConfirmarProdutoFragment fragment = (ConfirmarProdutoFragment) f;
            fragment.backClicked();
        }else if(f instanceof EnderecoMarketPlaceFragment) {
            EnderecoMarketPlaceFragment fragment = (EnderecoMarketPlaceFragment) f;
            fragment.backClicked();
        } else if(f instanceof ProdutosEscolhidosFragment) {
            ProdutosEscolhidosFragment fragment = (ProdutosEscolhidosFragment) f;
            fragment.backClicked();
        }else if(f instanceof FormaPagamentoFragment) {
            FormaPagamentoFragment fragment = (FormaPagamentoFragment) f;
            fragment.backClicked();
        }else if(f instanceof EnderecosFragment) {
            EnderecosFragment fragment = (EnderecosFragment) f;
            fragment.backClicked();
        }else if(f instanceof ListaCartaoCreditoFragment) {
            ListaCartaoCreditoFragment fragment = (ListaCartaoCreditoFragment) f;
            fragment.backClicked();
        }else if(f instanceof CestaPedidoFragment) {
            CestaPedidoFragment fragment = (CestaPedidoFragment) f;
            fragment.backClicked();
        }else if(f instanceof AvaliacaoEstabelecimentoFragment) {
            AvaliacaoEstabelecimentoFragment fragment = (AvaliacaoEstabelecimentoFragment) f;
            fragment.backClicked();
        }else if(f instanceof SituacaoPedidoFragment) {
            SituacaoPedidoFragment fragment = (SituacaoPedidoFragment) f;
            fragment.backClicked();
        }else if(f instanceof CartaoCreditoFragment){
            // FLAG_SECURE stops screenshots and screen recording of the window. It is cleared
            // here, before the card screen handles back, so later screens can be captured again.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

            CartaoCreditoFragment fragment = (CartaoCreditoFragment) f;
            fragment.backClicked();
        }else if(f instanceof CardapioNovoFragment) {
            CardapioNovoFragment fragment = (CardapioNovoFragment) f;
            fragment.backClicked();
        }else if(f instanceof SemCardapioFragment) {
            SemCardapioFragment fragment = (SemCardapioFragment) f;
            fragment.backClicked();
        }else if(f instanceof PedidosFragment) {
            PedidosFragment fragment = (PedidosFragment) f;
            fragment.backClicked();
        }else if(f instanceof CompartilharFragment) {
            CompartilharFragment fragment = (CompartilharFragment) f;
            fragment.backClicked();
        }else if(f instanceof WebViewPagSeguroFragment) {
            WebViewPagSeguroFragment fragment = (WebViewPagSeguroFragment) f;
            fragment.backClicked();
        }else if(f instanceof ValidarTelefoneFragment) {
            ValidarTelefoneFragment fragment = (ValidarTelefoneFragment) f;
            fragment.backClicked();
        }else if(f instanceof AvaliacaoPedidoFragment) {
            AvaliacaoPedidoFragment fragment = (AvaliacaoPedidoFragment) f;
            fragment.backClicked();
        }else if(f instanceof MeusDadosFragment) {
            MeusDadosFragment fragment = (MeusDadosFragment) f;
            fragment.backClicked();
        } else if(f instanceof EditarEnderecoFragment) {
            EditarEnderecoFragment fragment = (EditarEnderecoFragment) f;
            fragment.backClicked();
        } else if(f instanceof NotificacaoFragment) {
            NotificacaoFragment fragment = (NotificacaoFragment) f;
            fragment.backClicked();
        } else if(f instanceof PedidoAnteriorFragment) {
            PedidoAnteriorFragment fragment = (PedidoAnteriorFragment) f;
            fragment.backClicked();
        } else if(f instanceof SemNotificacao) {
            SemNotificacao fragment = (SemNotificacao) f;
            fragment.backClicked();
        } else if(f instanceof ScannerPedidoMesaFragment) {
            ScannerPedidoMesaFragment fragment = (ScannerPedidoMesaFragment) f;
            fragment.backClicked();
        }else if(f instanceof ExtratoCashbackVespersFragment) {
            ExtratoCashbackVespersFragment fragment = (ExtratoCashbackVespersFragment) f;
            fragment.backClicked();
        } else {
            // Any other screen, including one without its own handler, returns to the TELA_INICIAL
            // tab, or to the fallback tab that getAbaFragmentEspecifica chooses when no such tab
            // exists.
            getAbaFragmentEspecifica("TELA_INICIAL");
        }
    }
    /**
     * Rebuilds the toolbar menu for a screen. A null id only clears the menu and restores the
     * header background. A known id inflates the search action, styles it, and binds a listener
     * that casts catalogo to the adapter type for that id and filters it on each change. The cast
     * happens on every keystroke, so catalogo must match the id: CardapioAdapter for CARDAPIO,
     * EstabelecimentosAdapter for ONDE_USAR, and so on. Any exception is recorded and leaves the
     * menu as built so far.
     */
    public void setTipoMenu(Menu menu, String id, Object catalogo) {
        boolean possuiPesquisa = false;

        try {
            // Clearing first means calling this again for a new screen never stacks a second
            // search item on the old one.
            menu.clear();

            if(id != null) {

                possuiPesquisa = true;

                //INFLA MENU DA TOOLBAR
                menuInflater = getMenuInflater();
                menuInflater.inflate(R.menu.toolbar_menu, menu);
                searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
                mSearchmenuItem = menu.findItem(R.id.menu_toolbarsearch);
                searchView = (SearchView) mSearchmenuItem.getActionView();

                // The search icon takes the header button color; the close button and typed text
                // take the footer button color, because the toolbar switches to the footer color
                // while search is open.
                ImageView lupa = searchView.findViewById(R.id.search_button);
                lupa.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesCabecalho());

                ImageView xButton = searchView.findViewById(R.id.search_close_btn);
                xButton.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());

                EditText srch_edit = searchView.findViewById(R.id.search_src_text);
                srch_edit.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());

                //AJUSTES PARA MELHOR AJUSTAR DENTRO DA TOOLBAR
                searchView.setMaxWidth(Integer.MAX_VALUE);

                switch (id) {
                    case "CARDAPIO":
                        searchView.setQueryHint(getString(R.string.pesquisar_item));

                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String nText) {
                                // filter recycler view when text is changed
                                cardapioAdapterQueryText = (CardapioAdapter) catalogo;
                                cardapioAdapterQueryText.getFilter().filter(nText);
                                return true;
                            }
                        });
                        break;

                    case "CARDAPIO_GRID":
                        searchView.setQueryHint(getString(R.string.pesquisar_item));

                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String nText) {
                                // filter recycler view when text is changed
                                if (catalogo instanceof CardapioRodizioAdapter) {
                                    cardapioAdapterRodizioQueryText = (CardapioRodizioAdapter) catalogo;
                                    cardapioAdapterRodizioQueryText.getFilter().filter(nText);
                                } else {
                                    cardapioAdapterGridRecicler = (CardapioGridReciclerAdapter) catalogo;
                                    cardapioAdapterGridRecicler.getFilter().filter(nText);
                                }
                                return true;
                            }
                        });
                        break;

                    case "ONDE_USAR":
                        searchView.setQueryHint(getString(R.string.pesquisar_por_loja));

                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String nText) {
                                // filter recycler view when text is changed
                                estabelecimentosAdapter = (EstabelecimentosAdapter) catalogo;
                                estabelecimentosAdapter.getFilter().filter(nText);
                                return true;
                            }
                        });
                        break;
                    // DELIVERY and TELA_INICIAL share the expandable establishment list adapter,
                    // so both screens must pass that adapter as catalogo.
                    case "DELIVERY":
                    case "TELA_INICIAL":
                        searchView.setQueryHint(getString(R.string.pesquisar_por_loja));

                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String nText) {
                                // filter recycler view when text is changed
                                estabelecimentosExpandableAdapter = (EstabelecimentosDeliveryExpandableAdapter) catalogo;
                                estabelecimentosExpandableAdapter.getFilter().filter(nText);
                                return true;
                            }
                        });
                        break;



                    default:
                        // An unknown id keeps the inflated search item but attaches no filter, and
                        // the header background is reset as if no search existed.
                        possuiPesquisa = false;
                }
            }

            if(possuiPesquisa && searchView != null) {
                // Closing search restores the configured header color or image. Returning false
                // lets SearchView run its default close behaviour.
                searchView.setOnCloseListener(() -> {
                    presenter.setFundoCabecalho();
                    return false;
                });

                // Opening search paints the action bar with the footer color, which the search
                // icon and text colors set above are chosen to match.
                searchView.setOnSearchClickListener(v -> getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape())));

            }else{
                presenter.setFundoCabecalho();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Drawer items are made non-checkable so none of them stays highlighted after the drawer
        // closes.
        item.setCheckable(false);

        if (id == R.id.nav_notificacoes) {
            getFragment(new NotificacaoFragment(), false, false);
        } else if (id == R.id.nav_inicio) {
            getAbaFragmentEspecifica("TELA_INICIAL");
        } else if (id == R.id.nav_meus_dados) {
            getFragment(new MeusDadosFragment(), false, false);
        } else if (id == R.id.nav_share) {
            getFragment(new CompartilharFragment(), false, false);
        } else if (id == R.id.nav_pedidos) {
            getFragment(PedidosFragment.newInstance(true), false, false);
        } else if (id == R.id.nav_endereco) {
            // The address list receives a new ArrayList built from the client's addresses rather
            // than the client's own collection.
            getFragment(EnderecosFragment.newInstance(new ArrayList<>(ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos()), false), false, false);
        } else if (id == R.id.nav_chat) {
            getFragment(new ChatFragment(), false, false);
        } else if (id == R.id.nav_sair || id == R.id.nav_sair_2) {
            sair();
        } else if (id == R.id.nav_suporte) {
            abrirSuporte();
        } else if (id == R.id.nav_refresh) {
            // The toolbar menu is cleared before the reload so a search bound to data that is
            // about to be replaced is removed.
            runOnUiThread(this::limparMenu);

            refresh();
        }

        // Runs on every path, including ids not handled above.
        gavetaMenuLateral.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public HttpRequest refreshBackgroundParams() {
       return presenter.refreshBackgroundParams();
    }

    @Override
    public void refreshBackground() {
        presenter.refreshBackgroundParams().execute();
    }

    @Override
    public void refresh() {
        presenter.refresh();
    }

    @Override
    public ClienteFiel getClienteFielToRefresh() {
        return presenter.getClienteFielToRefresh();
    }

    /**
     * Single-button dialog that shows the server's message from the failed login response.
     */
    public void responseLoginError(DTO dto) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.algo_errado));
        dialogSimples.setMessage(dto.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getSupportFragmentManager());
    }

    @Override
    public void hiddeBackToolbar(){
        // Reverses setBackOnToolbar: hides the up arrow and removes its click listener, so a tap
        // on the navigation icon no longer triggers back.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        toolbar.setNavigationOnClickListener(null);
    }

    public void abrirSuporte() {
        // The configured support contact chooses the channel. A valid e-mail address opens a mail
        // chooser with a preset subject. Any other value is treated as a phone number: a WhatsApp
        // web link opens when the com.whatsapp package is installed, otherwise the dialer opens
        // with the number. An empty contact only shows an informational dialog.
        String contato = ApplicationContext.getInstance().getAplicativoDados().getContatoSuporteApp();

        if (!Util.isNullOrEmpty(contato)) {
            if (Util.isEmailValid(contato)) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", contato, null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Suporte");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(intent, "Suporte 2"));
            } else {
                Uri uri = Uri.parse("smsto:" + contato);
                if (Util.possuiAppInstalado("com.whatsapp", this)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The number is concatenated into the link as configured, so it must already
                    // be in the form that service expects.
                    intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + contato + "&text=" + "Olá, preciso de ajuda! "));
                    startActivity(Intent.createChooser(intent, ""));
                } else {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", contato, null)));
                }
            }
        } else {
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(getString(R.string.ola_simples));
            dialogSimples.setMessage(getString(R.string.ainda_nao_temos_suporte));
            dialogSimples.setBtConfirmar(getString(R.string.ok));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.show(getSupportFragmentManager());
        }
    }

    @Override
    public void sair() {
        // The presenter clears session data before the login screen starts, and finish removes
        // this activity from the task.
        presenter.sair();

        // Apps set to log in by phone only go to the phone-only first-access screen; all others go
        // to the general one.
        Intent nIntent = ApplicationContext.getInstance().getAplicativoDados().isLoginApenasTelefone() ? new Intent(this, TelaPrimeiroAcessoTelefone.class) : new Intent(this, TelaPrimeiroAcesso.class);
        startActivity(nIntent);
        finish();
    }

    @Override
    public void exibirTela(Fragment fragment) {
        // Uses the back-stack overload and leaves the bottom bar and toolbar arrow as they are.
        getFragment(fragment, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the request code and grant results reach the presenter; the permission names are
        // dropped. The codes 111 and 222 used below let the scanner screens be told apart.
        presenter.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void getFragment(Fragment fragment, boolean backStack, boolean mostrarMenuInferior) {
        runOnUiThread(this::limparMenu);

        if(fragment != null){
            // Uses commit rather than an immediate commit, so the new fragment is attached on a
            // later pass and may run its own setTipoMenu after the menu was cleared.
            runOnUiThread(
                () -> getSupportFragmentManager().beginTransaction().replace(R.id.frame_principal, fragment, "MY_TOKEN_ASMD8*9(7&").commit()
            );
        }

        runOnUiThread(
            () -> {
                try{
                    // Showing the bottom bar marks a top-level screen, which drops the back arrow;
                    // hiding it marks an inner screen, which gets the back arrow.
                    if(mostrarMenuInferior) {
                        showMenuInferior();
                        presenter.hiddeBackToolbar();
                    } else {
                        hideMenuInferior();
                        presenter.setBackOnToolbar();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        );
    }

    @Override
    public void getFragment(Fragment fragment, boolean backStack) {
        runOnUiThread(this::limparMenu);

        if (fragment != null) {
            runOnUiThread(
                    () -> getSupportFragmentManager().beginTransaction().replace(R.id.frame_principal, fragment, "MY_TOKEN_ASMD8*9(7&").addToBackStack(null).commit()
            );
        }
    }

    @Override
    public List<ItemPedido> getProdutosSelecionados(){
        return presenter.getProdutosSelecionados();
    }

    @Override
    public void setProdutosSelecionados(List<ItemPedido> produtosSelecionados){
        presenter.setProdutosSelecionados(produtosSelecionados);
    }

    @Override
    public void addProduto(ItemPedido produto) {
        presenter.addProduto(produto);
    }

    @Override
    public ItemPedido getProduto(ItemPedido itemPedidoAtual) {
       return presenter.getProduto(itemPedidoAtual);
    }

    @Override
    public void setPedido(Pedido pedido) {
        presenter.setPedido(pedido);
    }

    @Override
    public Pedido getPedido() {
        return presenter.getPedido();
    }

    @Override
    public void getAbaFragmentEspecifica(String... idsFrag) {
        for(String id : idsFrag) {
            if (presenter.getPosicoesItensRodape().containsValue(id)) {
                Integer posicao = presenter.getPositionItemRodape(presenter.getPosicoesItensRodape(), idsFrag);
                getAbaFragmentNumber(posicao, true);
                presenter.selecionarItemMenuInferior(null, posicao);
                return;
            }
        }

        Integer posicao = ApplicationContext.getInstance().getAplicativoDados().getTelaPrincipalAplicativo();
        if(posicao != null) { //ABRE A TELA PRINCIPAL
            getAbaFragmentNumber(posicao, true);
        } else { //ABRE A PRIMEIRA TELA DA LISTA, CASO A PRINCIPAL NÃO EXISTA
            getAbaFragmentNumber(0, true);
        }
    }

    /**
     * A position at or beyond the number of tabs falls back to 0; with three tabs, position 4
     * opens tab 0. The backStack argument is not used, and the screen always opens with the bottom
     * bar shown.
     */
    public void getAbaFragmentNumber(int position, boolean backStack) {
        if(position >= presenter.getPosicoesItensRodape().size()) {
            position = 0;
        }

        getFragmentsPrincipais(presenter.getPosicoesItensRodape().get(position), false, true);
        presenter.selecionarItemMenuInferior(null, position);
    }

    @Deprecated
    @Override
    public void getAbaFragment(int position, boolean backStack, boolean showBottomBar) {
        // A position of -771 is treated as a special value. When TELA_INICIAL is among the tabs,
        // its position is looked up and opened through this method; if the lookup returns null,
        // the first tab opens. When TELA_INICIAL is absent, -771 becomes 0. Other positions are
        // used as given with no range check.
        if (position == -771 && presenter.getPosicoesItensRodape().containsValue("TELA_INICIAL")){
            Integer odeUsarPosition = presenter.getPositionTelaInicial(presenter.getPosicoesItensRodape());

            if(odeUsarPosition != null) {
                getAbaFragment(odeUsarPosition, false, true);
                presenter.selecionarItemMenuInferior(null, odeUsarPosition);
            } else {
                getFragmentsPrincipais(presenter.getPosicoesItensRodape().get(0), false, true);
            }

        } else {
            position = position == -771 ? 0 : position;

            getFragmentsPrincipais(presenter.getPosicoesItensRodape().get(position), false, true);
            presenter.selecionarItemMenuInferior(null, position);
        }
    }

    @Override
    public void getFragmentsPrincipais(String id, boolean backStack, boolean showBottomBar){
        // Read on every call, so the establishment reflects the client data loaded by the latest
        // refresh.
        List<Estabelecimento> estabelecimentoList = ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos();
        Estabelecimento estabelecimento = null;

        // The first establishment is used for the menu and review tabs. It stays null when the
        // list is empty, and AVALIAR then opens nothing.
        if(!Util.isNullOrEmpty(estabelecimentoList)) {
            estabelecimento = estabelecimentoList.get(0);
        }

        // The presenter marks the bottom item for this id before the screen is built, so the
        // highlight also follows screens opened by id rather than by a tab tap.
        selecionarMenu(id, null);

        // An unknown id opens nothing, but the bottom item selection above has already run.
        switch (id){
            case "CARIMBAR":
                // Opens the scanner only if the camera permission is already granted. Otherwise a
                // request is made with code 111 and nothing opens here; the result is forwarded
                // through onRequestPermissionsResult.
                if(Util.isPermissaoConcedida(activity, Manifest.permission.CAMERA, true, 111))
                    getFragment(new ScannerFragment(), false, showBottomBar);
                break;
            case "PROMOCAO_E_FIDELIDADE":
                getFragment(new PromocaoeFidelidadeFragment(), false, showBottomBar);
                break;
            case "MEUS_SELOS":
                getFragment(new MeusSelosFragment(), false, showBottomBar);
                break;
            case "CHAT":
                getFragment(new ChatFragment(), false, showBottomBar);
                break;
            case "ENDERECOS":
                getFragment(EnderecosFragment.newInstanceEnderecoSet(ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos(), true, false), false, showBottomBar);
                break;
            case "TELA_INICIAL":
                getFragment(TelaInicialFragment.newInstance(true), false, showBottomBar);
                break;
            case "DELIVERY":
                getFragment(new EstabelecimentosDeliveryFragment(), false, showBottomBar);
                break;
            case "ONDE_USAR":
                getFragment(EstabelecimentosFragment.newInstance(true), false, showBottomBar);
                break;
            case "COMPARTILHAR":
                getFragment(new CompartilharFragment(), false, showBottomBar);
                break;
            case "PEDIDOS":
                getFragment(PedidosFragment.newInstance(true), false, showBottomBar);
                break;
            case "CARDAPIO":
                // The menu screen is built without cache and may receive a null establishment when
                // the client has none.
                getFragment(CardapioNovoFragment.newInstanceWithoutCache(estabelecimento, true), false, showBottomBar);
                break;
            case "AVALIAR":
                if (estabelecimento != null)
                    getFragment(AvaliacaoEstabelecimentoFragment.newInstance(estabelecimento.getId(), true), false, showBottomBar);
                break;
            case "EDITAR_DADOS":
                getFragment(new MeusDadosFragment(), false, showBottomBar);
                break;
            case "PROMOCAO":
                getFragment(new PromocoesFragment(), false, showBottomBar);
                break;
            case "PERFIL":
                getFragment(new PerfilFragment(), false, showBottomBar);
                break;
            case "EM_BREVE_RESENDE":
            case "TELA_LOJAS_VESPERS":
                getFragment(new LojasVespersFragment(), false, showBottomBar);
                break;
            case "CASHABACK_E_PROMOCAO":
                getFragment(new CashbackEPromocaoFragment(), false, showBottomBar);
                break;
            case "NOTIFICACOES":
                getFragment(new NotificacaoFragment(), false, showBottomBar);
                break;
            case "WEBVIEW":
                getFragment(WebViewFragment.newInstance(), false, showBottomBar);
                break;
            case "SOBRE":
                getFragment(new SobreFragment(), false, showBottomBar);
                break;
        }
    }

    @Override
    public void definirTipoMenu(String id, Object catalogo) { setTipoMenu(toolbar.getMenu(), id, catalogo); }

    @Override
    public void limparMenu() {
        try{
            // A null id makes setTipoMenu clear the menu and restore the header background; errors
            // are recorded and never reach the caller.
            setTipoMenu(toolbar.getMenu(),null, null);
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void hiddeIconMenu(){
        // Locking the drawer closed stops the swipe gesture as well as the icon.
        gavetaMenuLateral.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The icon is made fully transparent instead of being removed, so the toolbar keeps its
        // layout; showIconMenu sets alpha back to 255. Both expect the navigation icon set up in
        // onCreate to still be present.
        toolbar.getNavigationIcon().setAlpha(0);
    }

    @Override
    public void showIconMenu(){
        gavetaMenuLateral.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        toolbar.getNavigationIcon().setAlpha(255);
    }

    @Override
    public void limparTodosDadosPedido(){ presenter.limparTodosDadosPedido(); }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onQueryTextSubmit(String query) { return true; }

    @Override
    public boolean onQueryTextChange(String newText) { return true; }

    @Override
    public void esconderTopo(boolean hide) {
        // GONE removes the whole app bar from the layout, so the fragment container takes its
        // space instead of leaving a blank strip.
        if (hide)
            appBar.setVisibility(View.GONE);
        else
            appBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void abrirScannerMesa() {
        // Same permission check as CARIMBAR but with request code 222, so the permission result
        // can show which scanner asked.
        if(Util.isPermissaoConcedida(activity, Manifest.permission.CAMERA, true, 222))
            getFragment(new ScannerPedidoMesaFragment(), false, false);
    }

    @Override
    public void definirCodigoMesa(String codigoMesa) {
        presenter.definirCodigoMesa(codigoMesa);
    }

    @Override
    public HashMap<Integer, String> getAbasTelaManager() {
        // Keys are tab positions and values are screen ids; the tab lookups above go through this
        // same presenter map.
        return presenter.getPosicoesItensRodape();
    }

    @Override
    public void setOrientationPortrait() {
        try {
            // A failure to change orientation is printed and ignored, so the screen keeps its
            // current orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOrientationLandscape() {
        try{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setCorBarraInferiorLollipop() {
        Window window = getWindow();

        try {
            // The window must draw system bar backgrounds for the status and navigation bar colors
            // below to take effect. Both bars use the footer color, and failures are recorded to
            // Crashlytics instead of stopping startup.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
            window.setNavigationBarColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void showDadosUsuarioMenuLateral(String nome, String email) {
        lblNome.setText(nome);
        lblEmail.setText(email);
    }

    @Override
    public void setIconeUsuario() {
        // Tints the default user icon in the drawer header with the footer button color, which
        // also colors the name and e-mail labels.
        imageUsuario.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
    }

    @Override
    public void setIconeUsuarioFacebook(String id, int dimen) {
        // Builds the square profile picture URL from the given id. Glide loads it with the
        // application context, resizes it to dimen by dimen, crops it to a circle, and shows the
        // default user icon while it loads.
        String imageUrl = String.format("https://graph.facebook.com/%s/picture?type=square", id);

        GlideApp.with(getApplicationContext())
                .load(imageUrl)
                .placeholder(R.drawable.ic_user_circle)
                .override(dimen, dimen)
                .circleCrop()
                .into(imageUsuario);
    }

    @Override
    public void setFundoCabecalhoCor(int cor) {
        // Plain-color header; setFundoCabecalhoImagem is the image alternative, and the presenter
        // chooses between them.
        toolbar.setBackgroundColor(cor);
    }

    @Override
    public void setFundoCabecalhoImagem(String url) {
        // The image is loaded as a Drawable into a custom target because it goes onto the action
        // bar background, not into an ImageView.
        GlideApp.with(getApplicationContext())
                .load(url)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        try {
                            getSupportActionBar().setBackgroundDrawable(resource);
                            // The back arrow is set again once the image has loaded, so a header
                            // image always comes with the back arrow shown, even on a tab screen.
                            presenter.setBackOnToolbar();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {}
        });
    }

    /**
     * Set in onCreate from the bottom bar's menu and null before that.
     */
    private Menu optionsMenuInferior;

    public Menu getOptionsMenuInferior() {
        return optionsMenuInferior;
    }

    @Override
    public void retirarTextoIconesRodape() {
        // Hides the labels of every bottom tab, whatever titles setIconMenuMenuInferior gave them.
        menuInferior.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_UNLABELED);
    }

    @Override
    public void retirarAbaPedidosMenuLateral() {
        // Hides the drawer item at index 5 by position, so it depends on the side menu's item
        // order like the visibility changes in onCreate.
        menuLateral.getMenu().getItem(5).setVisible(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after super.onDestroy and then set to null, so no call may
        // reach it after this point.
        presenter.onDestroy();
        presenter = null;
    }
}
