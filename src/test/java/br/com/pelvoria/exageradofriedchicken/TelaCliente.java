package br.com.pelvoria.exageradofriedchicken;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * What a person does on the signed-in screens of J18-J24: taps a view by its text or id, types, answers a dialog.
 * The device is a common phone of 360x800 dp, so short lists show whole.
 */
@Config(qualifiers = "w360dp-h800dp")
public abstract class TelaCliente extends AppTest {

    /** The visible view of the current screen (or its open dialog) showing the text, or null. */
    protected View achar(String texto) {
        View v = achar(atual.getWindow().getDecorView(), texto);
        android.app.Dialog d = dialogo();
        return v != null || d == null ? v : achar(d.getWindow().getDecorView(), texto);
    }

    private static View achar(View v, String texto) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(texto)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = achar(((ViewGroup) v).getChildAt(i), texto);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Taps the nearest clickable view around the text (a button, a tab, a list row...). */
    protected void clicar(String texto) {
        aguardar("o texto \"" + texto + "\"", () -> achar(texto) != null);
        for (View c = achar(texto); c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView && !c.hasOnClickListeners()) {
                AdapterView<?> lista = (AdapterView<?>) c.getParent();
                int pos = lista.getPositionForView(c);
                lista.performItemClick(c, pos, lista.getItemIdAtPosition(pos));
                ShadowLooper.idleMainLooper();
                return;
            }
            if (c.hasOnClickListeners() || c.isClickable()) {
                c.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("nada clicável em " + texto);
    }

    /** Taps a view of the current screen by its id, once it is shown. */
    protected void clicar(int id) {
        aguardar("a view " + atual.getResources().getResourceEntryName(id), () -> atual.findViewById(id) != null && atual.findViewById(id).isShown());
        atual.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types into a field of the current screen, once it is shown. */
    protected void escrever(int id, String texto) {
        aguardar("o campo " + atual.getResources().getResourceEntryName(id), () -> atual.findViewById(id) != null && atual.findViewById(id).isShown());
        ((TextView) atual.findViewById(id)).setText(texto);
        ShadowLooper.idleMainLooper();
    }

    /** The row of a list (the list's direct child) showing the text. */
    protected View linha(String texto) {
        aguardar("a linha \"" + texto + "\"", () -> achar(texto) != null);
        View c = achar(texto);
        while (!(c.getParent() instanceof AdapterView)) c = (View) c.getParent();
        return c;
    }

    /** The dialog on top: the last shown DialogFragment's, else the latest plain one. */
    protected android.app.Dialog dialogo() {
        android.app.Dialog topo = null;
        if (atual instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) atual).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    topo = ((DialogFragment) f).getDialog();
                }
            }
        }
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return topo != null ? topo : d != null && d.isShowing() ? d : null;
    }

    /** Presses the positive button of the alert on top. */
    protected void confirmarDialogo() {
        aguardar("um diálogo", () -> dialogo() instanceof AlertDialog);
        ((AlertDialog) dialogo()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
