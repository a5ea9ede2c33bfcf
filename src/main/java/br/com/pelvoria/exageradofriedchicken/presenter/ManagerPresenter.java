/*
 * Presenter behind the manager activity that holds the order being built and drives app-wide
 * session and bottom-menu setup. It keeps the selected order items and the current order in
 * memory, while the logged-in customer, app configuration and colors live in the
 * ApplicationContext singleton, which this class reads, replaces and saves to a private JSON file.
 * Login refreshes build a request customer from memory, shared preferences and the device
 * location, then write the server's answer back to memory and preferences. setTelasAcoesRodape
 * builds the bottom menu and fills posicoesItensRodape and possuiPerfil, which the toolbar and
 * tab-selection methods read afterwards. setManagerViewModel must run before the table-code calls,
 * and onDestroy drops the activity and the view model.
 */
package br.com.pelvoria.exageradofriedchicken.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import br.com.pelvoria.exageradofriedchicken.ManagerActivity;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.ScannerFragment;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.Cliente;
import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.ItemPedido;
import br.com.pelvoria.exageradofriedchicken.model.Localizacao;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequest;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.service.impl.ManagerActivityImpl;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Constantes;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.ScannerPedidoMesaFragment;
import br.com.pelvoria.exageradofriedchicken.view.enderecoMarketPlace.EnderecoMarketPlaceFragment;
import br.com.pelvoria.exageradofriedchicken.view.listagemEnderecos.EnderecosFragment;
import br.com.pelvoria.exageradofriedchicken.viewmodel.ViewModelMesa;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ManagerPresenter {
    /**
     * Activity used as the Android Context for preferences, files and toasts, and as the target of
     * login errors; set to null by onDestroy.
     */
    private ManagerActivity context;
    /**
     * Activity-scoped table view model; null until setManagerViewModel runs and again after
     * onDestroy.
     */
    private ViewModelMesa managerViewModelMesa;
    private Pedido pedido;
    /**
     * Becomes true once the built bottom menu contains a PERFIL tab; it widens the conditions
     * under which the toolbar back button is hidden or shown.
     */
    private boolean possuiPerfil = false;
    /**
     * Items of the order being assembled; each item's id is its index at the moment it was added.
     */
    private List<ItemPedido> itensSelecionados = new ArrayList<>();
    /**
     * Maps a 0-based bottom-menu position, counting only non-empty tabs, to the action name shown
     * at that position.
     */
    private HashMap<Integer, String> posicoesItensRodape = new HashMap<>();

    ManagerActivityImpl listenerManager;
    OnActivityInterface activityInterface;

    /**
     * Only stores the collaborators; the view model is not created here, so setManagerViewModel
     * has to be called separately.
     */
    public ManagerPresenter(ManagerActivity context, ManagerActivityImpl listenerManager, OnActivityInterface activityInterface) {
        this.context = context;
        this.listenerManager = listenerManager;
        this.activityInterface = activityInterface;
    }

    public HashMap<Integer, String> getPosicoesItensRodape() {
        return posicoesItensRodape;
    }

    /**
     * Throws a NullPointerException if setManagerViewModel has not run yet or onDestroy has
     * already cleared the view model.
     */
    public void definirCodigoMesa(String codigoMesa) {
        managerViewModelMesa.setCodigoMesa(codigoMesa);
    }

    public void setManagerViewModel(){
        // Scoped to the activity, so fragments that ask the same activity's provider for
        // ViewModelMesa share this instance.
        managerViewModelMesa = ViewModelProviders.of(context).get(ViewModelMesa.class);
    }

    public List<ItemPedido> getProdutosSelecionados() {
        return itensSelecionados;
    }

    public void setProdutosSelecionados(List<ItemPedido> produtosSelecionados) {
        // Replaces the list reference itself, so later addProduto calls append to the caller's
        // list; a null here is tolerated because addProduto recreates the list.
        this.itensSelecionados = produtosSelecionados;
    }

    public void addProduto(ItemPedido itemPedido) {
        if(itensSelecionados == null){
            itensSelecionados = new ArrayList<>();
        }
        // The id equals the item count before insertion: with two items already held, the new item
        // gets id 2.
        itemPedido.setId(Long.valueOf(itensSelecionados.size()));
        itensSelecionados.add(itemPedido);
    }

    public List<ItemPedido> getItens() {
        return itensSelecionados;
    }

    /**
     * Lookup goes through equals, so this returns the stored instance equal to the argument, which
     * may be a different object; null when the list is null or holds no equal item.
     */
    public ItemPedido getProduto(ItemPedido itemSelecionado) {
        if (itensSelecionados == null) return null;
        if (itensSelecionados.contains(itemSelecionado)) {
            return itensSelecionados.get(itensSelecionados.indexOf(itemSelecionado));
        }
        return null;
    }

    public void setPedido(Pedido pedido) {
        this.pedido = pedido;
    }

    public Pedido getPedido() {
        return pedido;
    }

    /**
     * Clears the order, the cached establishment and the item list; the view-model call is wrapped
     * because the view model is null before setManagerViewModel and after onDestroy, and that
     * failure is only recorded to Crashlytics.
     */
    public void limparTodosDadosPedido(){
        this.pedido = null;
        ApplicationContext.getInstance().setEstabelecimentoClassCache(null);
        itensSelecionados = new ArrayList<>();
        try{
            managerViewModelMesa.setPedindo(false);
        }catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the login credentials and runs the login request; on success the order data is
     * wiped first, then the returned customer is saved with a confirmation toast. No error
     * callback is registered here.
     */
    public void refresh(){
        ClienteFiel clienteFiel = getClienteFielToRefresh();
        HttpRequest httpRequest = new Request().requestLogin(context, clienteFiel, true);
        // The callback is registered before execute so it is in place when the request completes.
        httpRequest.onPostExecute(()->{
            limparTodosDadosPedido();
            ClienteFiel clienteFiel2 = (ClienteFiel) httpRequest.getRetorno();
            responseRefreshSuccess(clienteFiel2, true);
        });
        httpRequest.execute();
    }

    public void responseRefreshSuccess(ClienteFiel clienteFiel, boolean showMessage){
        // A null phone becomes an empty string before parentheses, hyphens and spaces are
        // stripped, so "(11) 9999-0000" is stored as "1199990000".
        String telefone = Util.isNull(clienteFiel.getCliente().getTelefone()) ? "" : clienteFiel.getCliente().getTelefone();
        telefone = telefone.replace("(","").replace(")","").replace("-","").replace(" ","");
        // The in-memory customer is replaced before the preferences are written, so the rest of
        // the app sees the new data even while apply is still writing.
        ApplicationContext.getInstance().setClienteFiel(clienteFiel);
        // The header token is derived from the customer code by Util.criptografarToken and stored
        // under tokenCabecalhoUsuario.
        String codigoCriptografia = Util.criptografarToken(clienteFiel.getCliente().getCodigo());
        SharedPreferences settings = context.getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES,0);
        SharedPreferences.Editor editorSettings = settings.edit();
        editorSettings.putString("emailUsuario",clienteFiel.getCliente().getEmail());
        editorSettings.putString("senhaUsuario", clienteFiel.getCliente().getHashSenha());
        editorSettings.putString("nomeUsuario", clienteFiel.getCliente().getNome());
        editorSettings.putString("facebookIDUsuario", clienteFiel.getCliente().getFacebookId());
        editorSettings.putString("telefoneUsuario", telefone);
        editorSettings.putString("tokenCabecalhoUsuario", codigoCriptografia);
        // apply updates the in-memory preferences at once and writes to disk asynchronously,
        // without reporting write failures.
        editorSettings.apply();
        if(showMessage){
            Toast.makeText(context, context.getString(R.string.atualizado), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same credentials and login request as refresh, but returned unexecuted, so the caller must
     * call execute. On success only the in-memory customer is replaced, with no preference write,
     * order clearing or toast; on error the returned DTO goes to the activity's
     * responseLoginError.
     */
    public HttpRequest refreshBackgroundParams(){
        ClienteFiel clienteFiel = getClienteFielToRefresh();
        HttpRequest httpRequest = new Request().requestLogin(context, clienteFiel,true);
        httpRequest.onPostExecute(() ->{
            ClienteFiel clienteFielRetorno = (ClienteFiel) httpRequest.getRetorno();
            ApplicationContext.getInstance().setClienteFiel(clienteFielRetorno);
        });
        httpRequest.onError(() ->{
            DTO dtoRetorno = (DTO) httpRequest.getRetorno();
            context.responseLoginError(dtoRetorno);
        });
        return httpRequest;
    }

    public void hiddeBackToolbar(){
        // Same condition as setBackOnToolbar minus the menu-visibility check; possuiPerfil is only
        // set while the bottom menu is built, so before that only the design value decides.
        int design = ApplicationContext.getInstance().getAplicativoDados().getDesign();
        if(possuiPerfil
                || design == Constantes.DESIGN_TELA_INICIAL_SEM_TEXTO_SEM_MENU
                || design == Constantes.DESIGN_TELA_INICIAL_SEM_MENU_FIXO
                || design == Constantes.DESIGN_TELA_INICIAL_SEM_MENU_ADAPTAVEL){
         listenerManager.hiddeBackToolbar();
        }
    }

    public void setBackOnToolbar(){
        int design = ApplicationContext.getInstance().getAplicativoDados().getDesign();
        if ((possuiPerfil
                || design == Constantes.DESIGN_TELA_INICIAL_SEM_TEXTO_SEM_MENU
                || design == Constantes.DESIGN_TELA_INICIAL_SEM_MENU_FIXO
                || design == Constantes.DESIGN_TELA_INICIAL_SEM_MENU_ADAPTAVEL)
                && listenerManager.isMenuInferiorVisible()) {
            listenerManager.setBackOnToolbar();
        }
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults){
        // 111: camera do scanner, 222: camera do pedido na mesa, 128: localizacao
        switch (requestCode){
            case 111:
                // An empty grantResults array, as when the request is interrupted, falls through
                // to the denial toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // context is null after onDestroy; the scanner screen is opened only while the
                    // presenter still has its activity.
                    if(context != null) {
                        listenerManager.exibirTela(new ScannerFragment());
                    }
                } else {
                    Toast.makeText(context, R.string.texto_permissao_camera, Toast.LENGTH_LONG).show();
                }
                break;
            case 222:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(context != null) {
                        listenerManager.exibirTela(new ScannerPedidoMesaFragment());
                    }
                } else {
                    Toast.makeText(context, R.string.texto_permissao_camera, Toast.LENGTH_LONG).show();
                }
                break;
            case 128:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(context != null) {
                        // Requires a logged-in customer in ApplicationContext; a null address set
                        // is passed on as null rather than as an empty list.
                        Set enderecos = ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos();
                        EnderecosFragment fragment = EnderecosFragment.newInstance(enderecos != null ? new ArrayList(enderecos) : null, false, false, true);
                        activityInterface.getFragment(fragment, false, false);
                    }
                } else {
                    Toast.makeText(context, R.string.texto_permissao_local, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Serializes the whole ApplicationContext singleton with Gson and writes it to the private
     * cache file on a new thread, keeping disk work off the caller's thread;
     * recuperarApplicativoDados is the read-back path. Failures are only logged.
     */
    public void salvarDadosArquivo() {
        new Thread(() -> {
            try {
                ApplicationContext applicationContext = ApplicationContext.getInstance();
                // Cria um GSon
                Gson gson = new Gson();
                // Gera JSON
                String gsonTexto = gson.toJson(applicationContext);
                String arquivo = Constantes.ARQUIVO_CACHE_DADOS;
                FileOutputStream outputStream = null;
                // MODE_PRIVATE replaces any earlier file contents instead of appending.
                outputStream = context.openFileOutput(arquivo, Context.MODE_PRIVATE);
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                outputStream.write(gsonTexto.getBytes());
                outputStream.close();
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }
        }).start();
    }

    public void sair(){
        // Session fields are cleared from the singleton first, then from preferences, then from
        // the Facebook SDK and Firebase Auth.
        ApplicationContext.getInstance().setClienteFiel(null);
        ApplicationContext.getInstance().setEnderecoPrincipal(null);
        ApplicationContext.getInstance().setEstabelecimentoClassCache(null);
        ApplicationContext.getInstance().setTokenHeaderUsuario(null);
        SharedPreferences settings = context.getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES,0);
        SharedPreferences.Editor editorSettings = settings.edit();
        // On Android, putString with a null value removes the key, so later getString calls return
        // their defaults.
        editorSettings.putString("emailUsuario",null);
        editorSettings.putString("senhaUsuario", null);
        editorSettings.putString("nomeUsuario", null);
        editorSettings.putString("facebookIDUsuario", null);
        editorSettings.putString("telefoneUsuario", null);
        // The header token is set to an empty string rather than removed, so readers receive ""
        // instead of their default value.
        editorSettings.putString("tokenCabecalhoUsuario", "");
        editorSettings.putBoolean("primeiraVezUsuario",false);
        editorSettings.apply();
        // The Facebook SDK logout and token reset run only when an access token is present.
        if(AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
            AccessToken.setCurrentAccessToken(null);
        }
        try {
            // Firebase sign-out failures are swallowed and only printed.
            FirebaseAuth.getInstance().signOut();
        }catch (Exception e){e.printStackTrace();}
    }

    public ClienteFiel getClienteFielToRefresh(){
        // Requires a non-null in-memory customer with a Cliente; the email comes from memory,
        // while the password hash, Facebook id and phone come from preferences, so a refresh uses
        // whatever responseRefreshSuccess last stored.
        ClienteFiel clienteFiel = ApplicationContext.getInstance().getClienteFiel();
        Location location = Util.getLocation(context);
        Localizacao localizacao = new Localizacao();
        // Without a current fix the new Localizacao stays empty and is replaced below by the
        // location held on the stored customer.
        if (location != null) {
            localizacao.setLatitude(location.getLatitude());
            localizacao.setLongitude(location.getLongitude());
        }

        SharedPreferences settings = context.getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES,0);
        String senhaUsuario = settings.getString("senhaUsuario",null);
        String facebookIDUsuario = settings.getString("facebookIDUsuario",null);
        String telefoneUsuario = settings.getString("telefoneUsuario",null);

        Cliente cliente = new Cliente();
        cliente.setEmail(clienteFiel.getCliente().getEmail());
        cliente.setHashSenha(senhaUsuario);
        cliente.setFacebookId(facebookIDUsuario);
        cliente.setTelefone(telefoneUsuario);
        // App name and platform are both fixed to the same constant string for every login
        // request.
        cliente.setAppNome("exagerado");
        cliente.setPlataforma("exagerado");

        ClienteFiel clienteFielLogin = new ClienteFiel();
        clienteFielLogin.setLocalizacao(location != null ? localizacao : clienteFiel.getLocalizacao());
        clienteFielLogin.setCliente(cliente);
        return clienteFielLogin;
    }


    public void selecionarItemMenuInferior(String acao, Integer posicao) {
        // An action name wins over a position: when acao is non-null but absent from the map
        // nothing is selected and posicao is ignored. A bare position is accepted only in 0..4,
        // the five tab slots. With {0: DELIVERY, 1: CARIMBAR}, acao "CARIMBAR" selects tab 1.
        if(acao != null) {
            if (getPosicoesItensRodape().containsValue(acao)) {
                // Stops at the first match in HashMap iteration order, which decides the tab if
                // one action sits at two positions.
                for(Map.Entry<Integer, String> map: getPosicoesItensRodape().entrySet()){
                    if(map.getValue().equals(acao)){
                        Integer index = map.getKey();
                        listenerManager.selectMenu(index);
                        break;
                    }
                }
            }
        } else if (posicao != null && posicao >= 0 && posicao <= 4){
            listenerManager.selectMenu(posicao);
        }
    }

    /**
     * Returns the position of the first entry, in HashMap iteration order, whose action is among
     * acoes, or 0 when none matches or the map is null, so a miss looks the same as a match at
     * position 0. With {0: DELIVERY, 1: CARIMBAR}, ("CARIMBAR", "PERFIL") gives 1 and ("SOBRE")
     * gives 0.
     */
    public Integer getPositionItemRodape(HashMap<Integer, String> hashMap, String... acoes){
        List<String> stringList = new ArrayList<>(Arrays.asList(acoes));
        Integer index = 0;
        if(hashMap != null) {
            for (Map.Entry<Integer, String> key : hashMap.entrySet()) {
                if (stringList.contains(key.getValue())) {
                    index = key.getKey();
                    break;
                }
            }
        }
        // A matching entry with a null key is also reported as position 0.
        return index != null ? index : 0;
    }

    /**
     * Unlike getPositionItemRodape this returns null when the map is null or holds no TELA_INICIAL
     * entry.
     */
    public Integer getPositionTelaInicial(HashMap<Integer, String> hashMap){
        Integer index = null;
        if(hashMap != null) {
            // The loop has no break, so the key of the last TELA_INICIAL entry in iteration order
            // is kept.
            for (Map.Entry<Integer, String> key : hashMap.entrySet()) {
                if (key.getValue().equals("TELA_INICIAL")) {
                    index = key.getKey();
                }
            }
        }
        return index;
    }

    /**
     * Every argument must be non-null; "VAZIO" marks an empty slot that is skipped. Non-empty
     * actions are packed to the front: ("DELIVERY", "VAZIO", "CARIMBAR", "VAZIO", "PERFIL") yields
     * {0: DELIVERY, 1: CARIMBAR, 2: PERFIL}. The map is not cleared here; each call writes keys
     * from 0 upward.
     */
    private void mapearTelasDefinirIcones(String acao1, String acao2, String acao3, String acao4, String acao5){
        int[] posicoes = {R.id.primeira_aba, R.id.segunda_aba, R.id.terceira_aba, R.id.quarta_aba, R.id.quinta_aba};
        String[] acoes = {acao1, acao2, acao3, acao4, acao5};
        int cont = -1;
        for(String acao: acoes) {
            if(!acao.equals("VAZIO")) {
                posicoesItensRodape.put(++cont, acao);
            }
        }

        String iconeAba1 = ApplicationContext.getInstance().getAplicativoDados().getIcone1();
        String iconeAba2 = ApplicationContext.getInstance().getAplicativoDados().getIcone2();
        String iconeAba3 = ApplicationContext.getInstance().getAplicativoDados().getIcone3();
        String iconeAba4 = ApplicationContext.getInstance().getAplicativoDados().getIcone4();
        String iconeAba5 = ApplicationContext.getInstance().getAplicativoDados().getIcone5();

        // The counter is reset so this second pass hands the same packed positions to the tab ids:
        // the n-th non-empty action goes to the n-th of primeira_aba to quinta_aba. Icons follow
        // the slot number, while labels come from getMENU1, getMENU2, getMENU5, getMENU3 and
        // getMENU4 for slots one to five.
        cont = -1;
        if (!acao1.equals("VAZIO")) {
            listenerManager.setIconMenuMenuInferior(context.getOptionsMenuInferior(), acao1, posicoes[++cont], ApplicationContext.getInstance().getAplicativoDados().getMENU1(), Util.getIconFromText(iconeAba1));
        }

        if (!acao2.equals("VAZIO")) {
            listenerManager.setIconMenuMenuInferior(context.getOptionsMenuInferior(), acao2, posicoes[++cont], ApplicationContext.getInstance().getAplicativoDados().getMENU2(), Util.getIconFromText(iconeAba2));
        }

        if (!acao3.equals("VAZIO")) {
            listenerManager.setIconMenuMenuInferior(context.getOptionsMenuInferior(), acao3, posicoes[++cont], ApplicationContext.getInstance().getAplicativoDados().getMENU5(), Util.getIconFromText(iconeAba3));
        }

        if (!acao4.equals("VAZIO")) {
            listenerManager.setIconMenuMenuInferior(context.getOptionsMenuInferior(), acao4, posicoes[++cont], ApplicationContext.getInstance().getAplicativoDados().getMENU3(), Util.getIconFromText(iconeAba4));
        }

        if (!acao5.equals("VAZIO")) {
            listenerManager.setIconMenuMenuInferior(context.getOptionsMenuInferior(), acao5, posicoes[++cont], ApplicationContext.getInstance().getAplicativoDados().getMENU4(), Util.getIconFromText(iconeAba5));
        }

        // A PERFIL tab hides the activity's icon menu and sets possuiPerfil; nothing in this
        // method sets it back to false.
        if(posicoesItensRodape.containsValue("PERFIL")){
            this.activityInterface.hiddeIconMenu();
            this.possuiPerfil = true;
        }
    }

    /**
     * Picks the five bottom-menu actions from the app configuration, builds the menu and opens the
     * first screen. Configured actions win over per-design defaults, except in the fixed design,
     * which ignores them.
     */
    public void setTelasAcoesRodape() {
        boolean possuiDelivery = ApplicationContext.getInstance().getAplicativoDados().isPossuiDelivery();
        boolean possuiFidelidade = ApplicationContext.getInstance().getAplicativoDados().isPossuiFidelidade();
        boolean possuiCashback = ApplicationContext.getInstance().getAplicativoDados().isPossuiCachback();

        // A delivery-only app gets a single tab holding the configured first action or DELIVERY,
        // opened straight away; the early return skips the marketplace address check below.
        if(possuiDelivery && possuiFidelidade == false && possuiCashback == false) {
            String acao1 = ApplicationContext.getInstance().getAplicativoDados().getACAO1();
            acao1 = Util.isNullOrEmpty(acao1) ? "DELIVERY" : acao1;
            mapearTelasDefinirIcones(acao1, "VAZIO", "VAZIO", "VAZIO", "VAZIO");
            this.activityInterface.getFragmentsPrincipais(acao1, false, true);
            return;
        }

        String acao1 = ApplicationContext.getInstance().getAplicativoDados().getACAO1();
        String acao2 = ApplicationContext.getInstance().getAplicativoDados().getACAO2();
        String acao3 = ApplicationContext.getInstance().getAplicativoDados().getACAO3();
        String acao4 = ApplicationContext.getInstance().getAplicativoDados().getACAO4();
        String acao5 = ApplicationContext.getInstance().getAplicativoDados().getACAO5();

        int design = ApplicationContext.getInstance().getAplicativoDados().getDesign();

        String acao1DEFAUT = "DELIVERY";
        String acao2DEFAUT = "ONDE_USAR";
        String acao3DEFAUT = "CARIMBAR";
        String acao4DEFAUT =  "PROMOCAO";
        String acao5DEFAUT = "MEUS_SELOS";

        // This branch is tested before any design, so without delivery the design-specific
        // defaults and the text-less icon mode do not apply, and the orders entry is removed from
        // the side menu.
        if(ApplicationContext.getInstance().getAplicativoDados().isPossuiDelivery() == false) {
            listenerManager.retirarAbaPedidosMenuLateral();
            acao1 = Util.isNullOrEmpty(acao1) ? "MEUS_SELOS" : acao1;
            acao2 = Util.isNullOrEmpty(acao2) ? "ONDE_USAR" : acao2;
            acao3 = Util.isNullOrEmpty(acao3) ? "CARIMBAR" : acao3;
            acao4 = Util.isNullOrEmpty(acao4) ? "PROMOCAO" : acao4;
            acao5 = Util.isNullOrEmpty(acao5) ? "SOBRE" : acao5;
        }
        else if(design == Constantes.DESIGN_TELA_INICIAL_SEM_MENU_FIXO){
            // The fixed design overwrites every configured action with this set.
            acao1 = "TELA_INICIAL";
            acao2 = "PROMOCAO_E_FIDELIDADE";
            acao3 = "CARIMBAR";
            acao4 = "PEDIDOS";
            acao5 = "PERFIL";
        }
        else if (design == Constantes.DESIGN_TELA_INICIAL_SEM_MENU_ADAPTAVEL){
            acao1 = Util.isNullOrEmpty(acao1) ? "TELA_INICIAL" : acao1;
            acao2 = Util.isNullOrEmpty(acao2) ? "PROMOCAO_E_FIDELIDADE" : acao2;
            acao3 = Util.isNullOrEmpty(acao3) ? "CARIMBAR" : acao3;
            acao4 = Util.isNullOrEmpty(acao4) ? "PEDIDOS" : acao4;
            acao5 = Util.isNullOrEmpty(acao5) ? "PERFIL" : acao5;
        }
        else if (design == Constantes.DESIGN_TELA_INICIAL_ORDEM_ANTIGA){
            acao1 = Util.isNullOrEmpty(acao1) ? "PROMOCAO_E_FIDELIDADE" : acao1;
            acao2 = Util.isNullOrEmpty(acao2) ? "ONDE_USAR" : acao2;
            acao3 = Util.isNullOrEmpty(acao3) ? "CARIMBAR" : acao3;
            // The default VAZIO leaves that slot empty, so with no fourth action configured this
            // design shows four tabs.
            acao4 = Util.isNullOrEmpty(acao4) ? "VAZIO" : acao4;
            acao5 = Util.isNullOrEmpty(acao5) ? "PERFIL" : acao5;
        }
        else if (design == Constantes.DESIGN_MENU_INFERIOR_SEM_TEXTO){
            acao1 = Util.isNullOrEmpty(acao1) ? acao1DEFAUT : acao1;
            acao2 = Util.isNullOrEmpty(acao2) ? acao2DEFAUT : acao2;
            acao3 = Util.isNullOrEmpty(acao3) ? acao3DEFAUT : acao3;
            acao4 = Util.isNullOrEmpty(acao4) ? acao4DEFAUT : acao4;
            acao5 = Util.isNullOrEmpty(acao5) ? acao5DEFAUT : acao5;
            // Designs without text also strip the labels from the bottom icons.
            listenerManager.retirarTextoIconesRodape();
        }
        else if (design == Constantes.DESIGN_TELA_INICIAL_SEM_TEXTO_SEM_MENU){
            acao1 = Util.isNullOrEmpty(acao1) ? acao1DEFAUT : acao1;
            acao2 = Util.isNullOrEmpty(acao2) ? acao2DEFAUT : acao2;
            acao3 = Util.isNullOrEmpty(acao3) ? acao3DEFAUT : acao3;
            acao4 = Util.isNullOrEmpty(acao4) ? acao4DEFAUT : acao4;
            acao5 = Util.isNullOrEmpty(acao5) ? "PERFIL" : acao5;
            listenerManager.retirarTextoIconesRodape();
        } else {
            acao1 = Util.isNullOrEmpty(acao1) ? acao1DEFAUT : acao1;
            acao2 = Util.isNullOrEmpty(acao2) ? acao2DEFAUT : acao2;
            acao3 = Util.isNullOrEmpty(acao3) ? acao3DEFAUT : acao3;
            acao4 = Util.isNullOrEmpty(acao4) ? acao4DEFAUT : acao4;
            acao5 = Util.isNullOrEmpty(acao5) ? acao5DEFAUT : acao5;
        }

        mapearTelasDefinirIcones(acao1, acao2, acao3, acao4, acao5);
        // When the app does not show all units in delivery and the customer has no saved address,
        // the menu is hidden and the address screen opened; otherwise the TELA_INICIAL tab is
        // opened. Both branches run after the menu positions are mapped.
        if(isPosuiPeculiaridadeEnderecoMarketPlace() && !isClientePossuiEnderecoCadastrado()) {
            activityInterface.hideMenuInferior();
            activityInterface.getFragment(new EnderecoMarketPlaceFragment(), true);
        } else {
            activityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
        }
    }

    private boolean isPosuiPeculiaridadeEnderecoMarketPlace(){
        return !ApplicationContext.getInstance().getAplicativoDados().isExibirTodasUnidadesNoDelivery();
    }

    private boolean isClientePossuiEnderecoCadastrado(){
        // Requires a logged-in customer in ApplicationContext; both a null and an empty address
        // set count as no address.
        return !Util.isNullOrEmpty(ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos());
    }

    /**
     * Fetches the instance ID token asynchronously; in the callback the token is sent to the
     * server only when it differs from codigoDispositivo on the in-memory customer, so repeated
     * calls with an unchanged token send nothing. The stored code is updated before the request
     * runs.
     */
    public void createOrUpdateFirebase(){
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            // A failed token fetch is dropped without logging.
            if(!task.isSuccessful()){
                return;
            }
            if(task.getResult() != null){
                String token = task.getResult().getToken();
                Cliente cliente = ApplicationContext.getInstance().getClienteFiel().getCliente();
                if(Util.isNullOrEmpty(cliente.getCodigoDispositivo()) || !cliente.getCodigoDispositivo().equals(token)){
                    cliente.setCodigoDispositivo(token);
                    new Request().salvarTokenFirebase(context, cliente, false).execute();
                }
            }
        });
    }
    public void setOrientation(){
        this.listenerManager.setOrientationPortrait();
    }

    public void setCorBarraInferiorLollipop(){
        // The bottom-bar color call is made only from API level 21 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listenerManager.setCorBarraInferiorLollipop();
        }
    }

    public void coresAppOk(){
        // Only a null color set triggers the restore; otherwise the current singleton is kept as
        // it is.
        if(ApplicationContext.getInstance().getCoresAplicativo() == null){
            recuperarApplicativoDados();
        }
    }

    /**
     * Replaces the entire singleton with the object Gson builds from the text returned by
     * Util.getTextoLido, the read side of salvarDadosArquivo. A read or parse exception leaves the
     * current instance in place and is recorded to Crashlytics.
     */
    private void recuperarApplicativoDados(){
        try{
            //Restaurando
            String textoLido = Util.getTextoLido(context);

            // Cria um GSon
            Gson gson = new Gson();
            // Converte o JSON
            ApplicationContext instance = gson.fromJson(textoLido, ApplicationContext.class);
            ApplicationContext.setInstance(instance);
        }catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    public void showDadosUsuarioMenuLateral(){
        String nome = ApplicationContext.getInstance().getClienteFiel().getCliente().getNome();
        String email = ApplicationContext.getInstance().getClienteFiel().getCliente().getEmail();
        String facebookID = ApplicationContext.getInstance().getClienteFiel().getCliente().getFacebookId();
        // When the email contains the Facebook id, the R.string.facebook text is shown instead:
        // with id "123", any email containing "123" is replaced.
        if(!Util.isNullOrEmpty(email) && !Util.isNullOrEmpty(facebookID) && email.contains(facebookID)) {
            email = context.getString(R.string.facebook);
        }
        listenerManager.showDadosUsuarioMenuLateral(nome, email);
    }

    public void setIconeUsuario(){
        String facebookID = ApplicationContext.getInstance().getClienteFiel().getCliente().getFacebookId();
        // Avatar size is 50 dp converted to pixels for the current screen and is used only on the
        // Facebook picture path.
        int width = Util.convertDpToPixel(context, 50.0F);
        if(!Util.isNullOrEmpty(facebookID)){
            this.listenerManager.setIconeUsuarioFacebook(facebookID, width);
        } else {
            listenerManager.setIconeUsuario();
        }
    }

    public void setFundoCabecalho(){
        String imagem = ApplicationContext.getInstance().getAplicativoDados().getUrlImagemCabecalho();
        // The color is read even when an image URL exists, so this requires the color set in
        // ApplicationContext to be non-null.
        int cor = ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCabecalho();
        if(!Util.isNullOrEmpty(imagem)){
            listenerManager.setFundoCabecalhoImagem(imagem);
        } else {
            listenerManager.setFundoCabecalhoCor(cor);
        }
    }

    public void fullScreenMode(boolean fullScreen) {
        if (fullScreen) {
            listenerManager.habilitarFullScreen();
        } else {
            listenerManager.desabilitarFullScreen();
        }
    }

    /**
     * Only the activity and view model are dropped; the listeners stay. Afterwards the permission
     * handler skips screen changes and limparTodosDadosPedido catches the null view model, but
     * other methods that use context would throw.
     */
    public void onDestroy() {
        context = null;
        managerViewModelMesa = null;
    }

}
