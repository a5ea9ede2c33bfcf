/*
 * Fills the about screen with content from ApplicationContext's app data and runs a hidden gesture
 * on the logo that toggles a full-screen "locked" mode. All output goes either to the
 * SobreViewInterface given at construction or to the hosting activity, which onAttach casts to
 * OnActivityInterface. onAttach must run before any toggle, because bloquearTela and
 * desbloquearTela call that interface. contador and telaBloqueada live as long as the presenter,
 * so a new presenter starts unlocked with no taps counted.
 */
package br.com.pelvoria.exageradofriedchicken.view.sobre;

import android.content.Context;

import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SobrePresenter {

    private Context context;
    private SobreViewInterface listenerView;

    private OnActivityInterface onActivityInterface;

    /**
     * Taps counted since the last toggle; stays between 0 and 2.
     */
    private int contador = 0;
    /**
     * Current lock state; decides which way the next toggle goes.
     */
    private boolean telaBloqueada = false;

    public SobrePresenter(final Context context, SobreViewInterface listenerView) {
        this.context = context;
        this.listenerView = listenerView;
    }

    public void onCreate() {
        setDescricao();
        setBackground();
        setLogo();
    }

    /**
     * Switches the activity to full screen first, then shows the notice and records the new state.
     */
    private void bloquearTela() {
        onActivityInterface.fullScreenMode(true);
        listenerView.setBloqueioTela();
        telaBloqueada = true;
    }

    private void desbloquearTela() {
        onActivityInterface.fullScreenMode(false);
        listenerView.setDesbloqueioTela();
        telaBloqueada = false;
    }

    /**
     * Only every third tap toggles. For example, starting from 0, the first tap gives 1 and the
     * second gives 2. The third finds 2, flips the lock state and resets the count to 0.
     */
    public void logoClicked() {
        if (contador == 2) {
            if (telaBloqueada) {
                desbloquearTela();
            } else {
                bloquearTela();
            }

            contador = 0;

        } else {
            contador++;
        }
    }

    /**
     * The view is touched only when the app data asks for the same background on all screens and
     * the URL has content. Otherwise the layout's own visibility for imgBackground stays as it is.
     */
    private void setBackground() {
        String urlBackGround = ApplicationContext.getInstance().getAplicativoDados().getUrlFundoGenerico();

        if(ApplicationContext.getInstance().getAplicativoDados().isExibirMesmoFundoTodasAsTelas()) {
            if (!Util.isNullOrEmpty(urlBackGround)) {
                listenerView.setBackgroundVisible();
                listenerView.setBackground(urlBackGround);
            }
        }
    }

    /**
     * The text is passed unchanged, including a null.
     */
    private void setDescricao() {
        String descricao = ApplicationContext.getInstance().getAplicativoDados().getTextoSobre();
        listenerView.setDescricao(descricao);
    }

    private void setLogo() {
        String urlLogo = ApplicationContext.getInstance().getAplicativoDados().getUrlImgAindaNaoTemSelo();

        // An empty URL becomes null, so the view's Glide call falls back to the placeholder logo
        // instead of trying to load an empty string.
        if(Util.isNullOrEmpty(urlLogo)) {
            urlLogo = null;
        }

        listenerView.setLogo(urlLogo);
    }

    /**
     * Releases the references to the context and activity so that they are not held after the
     * fragment is destroyed.
     */
    public void onDestroy() {
        context = null;
        onActivityInterface = null;
    }

    /**
     * If the context does not implement OnActivityInterface, the ClassCastException is printed and
     * sent to Crashlytics, and onActivityInterface keeps its previous value.
     */
    public void onAttach(final Context context) {
        try {
            this.onActivityInterface = (OnActivityInterface) context;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
