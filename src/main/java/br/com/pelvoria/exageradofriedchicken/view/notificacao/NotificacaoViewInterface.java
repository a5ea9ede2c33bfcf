/*
 * Calls NotificacaoPresenter makes on its screen: it fills the list, styles the background and
 * overlay, ends the refresh spinner and shows notification, warning and failure dialogs.
 */
package br.com.pelvoria.exageradofriedchicken.view.notificacao;

import br.com.pelvoria.exageradofriedchicken.model.Notificacao;

import java.util.List;

public interface NotificacaoViewInterface {

    void openNotification(String titulo, String mensagem);
    void setBackground(String url);
    void setBackgroundVisible();
    void setBackgroundInvisible();
    void setSombraBackgroundWhite();
    void setSombraBackgroundBlack();
    void setAdapter(List<Notificacao> notificacoes);
    void stopRefreshList();
    void showRequestNotificationFail();
    void showRequestNotificationWarning(String mss);
    void showMessage(String titulo, String mensagem);
}
