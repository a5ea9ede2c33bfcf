/*
 * Fills the notification view from the ClienteFiel held by ApplicationContext, or moves to the
 * SemNotificacao screen when it has no notifications. Pull-to-refresh logs the customer in again
 * through ClienteRepository, and that login reply carries the new notifications. The host
 * activity, cast to OnActivityInterface in onAttach, supplies the customer to refresh and does the
 * navigation. onDestroy nulls it, and each repository callback returns early in that case, so no
 * view is touched after teardown. Calls must come in the order onAttach, onCreate, then
 * refreshList.
 */
package br.com.pelvoria.exageradofriedchicken.view.notificacao;

import android.content.Context;

import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel;
import br.com.pelvoria.exageradofriedchicken.model.Notificacao;
import br.com.pelvoria.exageradofriedchicken.repository.ClienteRepository;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.SemNotificacao;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class NotificacaoPresenter implements ClienteRepository.OnLoginFinish {

    private OnActivityInterface onActivityInterface;
    private NotificacaoViewInterface listenerView;
    private ClienteRepository clienteRepository;

    public NotificacaoPresenter(NotificacaoViewInterface listenerView) {
        this.listenerView = listenerView;
        this.clienteRepository = new ClienteRepository();
    }

    public void onCreate() {
        setBackground();
        setDados();
    }

    /**
     * The reply comes back through the OnLoginFinish methods below. On success the new customer
     * replaces the stored one and the list is rebuilt from it.
     */
    public void refreshList(){
        ClienteFiel clienteFiel = onActivityInterface.getClienteFielToRefresh();
        clienteRepository.login(clienteFiel.getCliente(), this);
    }

    /**
     * A null or empty list switches to the empty screen instead of showing an empty list. This
     * also runs after a refresh, so a refresh that returns no notifications switches screens too.
     */
    private void setDados() {
        List<Notificacao> notificacoes = ApplicationContext.getInstance().getClienteFiel().getNotificacoes();

        if (!Util.isNullOrEmpty(notificacoes)) {
            listenerView.setAdapter(notificacoes);
        } else {
            callNoNotificationScreen();
        }
    }

    private void callNoNotificationScreen() {
        // The third argument to getFragment is whether the activity's tab map holds the value
        // "NOTIFICACOES".
        boolean isNotificacoesInMenu = onActivityInterface.getAbasTelaManager().containsValue("NOTIFICACOES");
        onActivityInterface.getFragment(new SemNotificacao(), false, isNotificacoesInMenu);
    }

    /**
     * The image loads only when the app uses one background on every screen and the URL is
     * non-empty; otherwise imgBackground stays as the layout sets it. The overlay is chosen apart
     * from that: a dark background color gets the white overlay and a light one gets the black.
     */
    private void setBackground() {
        String mUrlBackground = ApplicationContext.getInstance().getAplicativoDados().getUrlFundoGenerico();
        if (ApplicationContext.getInstance().getAplicativoDados().isExibirMesmoFundoTodasAsTelas() &&
                !Util.isNullOrEmpty(mUrlBackground)) {
            listenerView.setBackgroundVisible();
            listenerView.setBackground(mUrlBackground);
        }
        if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground())) {
            listenerView.setSombraBackgroundWhite();
        } else {
            listenerView.setSombraBackgroundBlack();
        }
    }

    public void notificationClicked(Notificacao notificacao){
        listenerView.openNotification(notificacao.getTitulo(), notificacao.getMensagem());
    }

    public void backClicked() {
        // Back returns to the tab keyed "TELA_INICIAL".
        onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
    }

    public void onAttach(Context context) {
        // If the context does not implement OnActivityInterface, the cast exception goes to
        // Crashlytics and the field stays null.
        try {
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        onActivityInterface = null;
    }

    @Override
    public void onSuccess(ClienteFiel cliente) {
        if (onActivityInterface == null) return;
        // The new customer is stored before setDados, because setDados reads the list from
        // ApplicationContext.
        ApplicationContext.getInstance().setClienteFiel(cliente);
        setDados();
        listenerView.stopRefreshList();
    }

    @Override
    public void onWarning(ClienteFiel clienteFiel) {
        if (onActivityInterface == null) return;
        listenerView.showRequestNotificationWarning(clienteFiel.getMensagem());
        listenerView.stopRefreshList();
    }

    @Override
    public void onFazerCadastro(ClienteFiel clienteFiel) {
        // Only stops the spinner; no message is shown for this result.
        if (onActivityInterface == null) return;
        listenerView.stopRefreshList();
    }

    @Override
    public void onFailure() {
        if (onActivityInterface == null) return;
        listenerView.showRequestNotificationFail();
        listenerView.stopRefreshList();
    }
}
