/*
 * Supplies the share screen's data and actions. It reads the customer's discount code, the invite
 * texts and the colors from the ApplicationContext singleton and hands the results to the view
 * through CompartillharViewInterface. onAttach must run first, because it stores the host activity
 * used by backClicked. onCreate then fills the screen, the click handlers copy or share the code,
 * and onDestroy clears the held references.
 */
package br.com.pelvoria.exageradofriedchicken.view.compartilhar;

import android.content.Context;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CompartilharPresenter {

    private CompartillharViewInterface listenerView;
    private Context context;
    /**
     * Set only by onAttach from the host activity; null until then and again after onDestroy.
     */
    private OnActivityInterface onActivityInterface;

    public CompartilharPresenter(Context context, CompartillharViewInterface listenerView) {
        this.context = context;
        this.listenerView = listenerView;
    }

    /**
     * Overlay first, then colors, then texts; each step only calls back into the view, so the
     * fragment's widgets must already be bound.
     */
    public void onCreate() {
        setBackground();
        listenerView.setCores(ApplicationContext.getInstance().getCoresAplicativo());
        setTextos();
    }

    public void setTextos() {
        String codigo = ApplicationContext.getInstance().getClienteFiel().getCliente().getCodigoCupomDesconto();
        // A null or empty code shows the dashes string; otherwise it is upper-cased, e.g. "abc12"
        // is shown as "ABC12".
        codigo = !Util.isNullOrEmpty(codigo) ? codigo.toUpperCase() : context.getString(R.string.tracos);
        String mensagem = ApplicationContext.getInstance().getAplicativoDados().getTextoPromocaoIndicacao();
        listenerView.setTextosCodigo(codigo, mensagem);
    }

    private void setBackground() {

        // A dark app background gets a light overlay, a light one gets a dark overlay
        if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground())) {
            listenerView.setBackgroundColorWhite();
        } else {
            listenerView.setBackgroundColorBlack();
        }
    }

    public void copyCodigo() {
        String codigo = ApplicationContext.getInstance().getClienteFiel().getCliente().getCodigoCupomDesconto();
        codigo = !Util.isNull(codigo) ? codigo.toUpperCase() : context.getString(R.string.tracos);
        // Copies the same upper-cased form the screen displays, then has the view confirm it.
        Util.copyToClipboard(context, codigo);
        listenerView.showMessageCodigoCopiado();
    }

    public void compartilharCodigoClicked() {
        // Replaces every "$CODIGO$" in the invite text with the raw code, not upper-cased here, or
        // with the dashes that copyCodigo uses when there is no code.
        String codigo = ApplicationContext.getInstance().getClienteFiel().getCliente().getCodigoCupomDesconto();
        String texto = ApplicationContext.getInstance().getAplicativoDados().getTextoConvidarAmigos()
                .replace("$CODIGO$", !Util.isNull(codigo) ? codigo : context.getString(R.string.tracos));
        listenerView.openScreenShare(texto);
    }

    public void backClicked() {
        // Asks the host activity to switch to the tab keyed "TELA_INICIAL"; this depends on
        // onAttach having stored the host.
        onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
    }

    public void onDestroy() {
        // Releases the context and activity so the presenter holds neither after the fragment is
        // destroyed.
        context = null;
        onActivityInterface = null;
    }

    public void onAttach(Context context) {

        try {
            // Throws ClassCastException when the host does not implement OnActivityInterface; the
            // error is sent to Crashlytics and printed, and the field stays null.
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

}
