/*
 * Callbacks that fragments use to drive their host activity: switching fragments and tabs, showing
 * or hiding the top area, menu icon and bottom menu, full-screen mode, the table code and its
 * scanner, exit and refresh. The host also hands back the HttpRequest and ClienteFiel used for
 * background refresh, and its tab map. The interface holds no logic; all behaviour lives in
 * implementing classes.
 */
package br.com.pelvoria.exageradofriedchicken.interfaces;

import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequest;

import java.util.HashMap;

public interface OnActivityInterface {

    public void esconderTopo(boolean exibir);

    /**
     * Deprecated; the getFragment overloads take a Fragment instance instead of a tab index.
     */
    @Deprecated
    public void getAbaFragment(int index, boolean addToPilhaFragment, boolean isResetToLastPosition);
    public void hiddeIconMenu();
    public void showIconMenu();
    public void getFragment(Fragment fragment, boolean isResetToLastPosition);
    public void getFragment(Fragment fragment, boolean isResetToLastPosition, boolean isResetObject);
    public void getFragmentsPrincipais(String classNome, boolean isFirstFragment, boolean isFilhoPrincipal);
    public void getAbaFragmentEspecifica(String... abas);
    public void definirTipoMenu(String menuName, Object object);
    public void definirCodigoMesa(String codigo);
    public void abrirScannerMesa();

    public void sair();
    public void refresh();
    public void refreshBackground();
    public void limparMenu();

    public HashMap<Integer,String> getAbasTelaManager();
    public void fullScreenMode(boolean activate);

    public void showMenuInferior();
    public void hideMenuInferior();

    public HttpRequest refreshBackgroundParams();
    public ClienteFiel getClienteFielToRefresh();

}
