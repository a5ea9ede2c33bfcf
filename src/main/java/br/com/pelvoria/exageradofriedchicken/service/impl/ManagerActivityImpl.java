/*
 * Declares screen-level operations for a host screen: showing a fragment, full screen and
 * orientation, header colour or image, the toolbar back button, the user icon and side-menu
 * details, and the bottom menu's items, selection and labels. Only signatures appear here, with no
 * behaviour of their own.
 */
package br.com.pelvoria.exageradofriedchicken.service.impl;

import android.view.Menu;

import androidx.fragment.app.Fragment;

public interface ManagerActivityImpl {
    void habilitarFullScreen();

    void desabilitarFullScreen();

    void exibirTela(Fragment fragmento);

    void setFundoCabecalhoCor(int cor);

    void setFundoCabecalhoImagem(String uri);

    void setOrientationPortrait();

    void setOrientationLandscape();

    boolean isMenuInferiorVisible();

    void setIconeUsuarioFacebook(String uri, int drawableError);

    void setIconeUsuario();

    void showDadosUsuarioMenuLateral(String nome, String email);

    void setIconMenuMenuInferior(Menu menu, String tag, int drawableId, String title, Integer idPedido);

    void setBackOnToolbar();

    void hiddeBackToolbar();

    void selectMenu(int index);

    void setCorBarraInferiorLollipop();

    void retirarAbaPedidosMenuLateral();

    void retirarTextoIconesRodape();
}
