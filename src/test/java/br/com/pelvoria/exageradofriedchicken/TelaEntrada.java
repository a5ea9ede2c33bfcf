package br.com.pelvoria.exageradofriedchicken;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.shadows.ShadowLooper;

/** What a person does on the sign-in screens of J1-J6: types into a field, taps a view, answers a dialog, types a code. */
public abstract class TelaEntrada extends AppTest {

    protected void digitar(int id, String texto) {
        ((EditText) atual.findViewById(id)).setText(texto);
    }

    protected void tocar(int id) {
        atual.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types the six digits of a code, one field each, as the code screens take it. */
    protected void digitarCodigo(String codigo) {
        int[] campos = {R.id.number1, R.id.number2, R.id.number3, R.id.number4, R.id.number5, R.id.number6};
        for (int i = 0; i < 6; i++) digitar(campos[i], codigo.substring(i, i + 1));
        ShadowLooper.idleMainLooper();
    }

    /** Presses the first button of the alert dialog on top, once one is shown. */
    protected void confirmarDialogo() {
        aguardar("um diálogo com botão", () -> botaoConfirmar() != null);
        botaoConfirmar().performClick();
        ShadowLooper.idleMainLooper();
    }

    private View botaoConfirmar() {
        for (Fragment f : ((FragmentActivity) atual).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() instanceof AlertDialog && ((DialogFragment) f).getDialog().isShowing()) {
                View b = ((AlertDialog) ((DialogFragment) f).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
                if (b != null && b.getVisibility() == View.VISIBLE) return b;
            }
        }
        return null;
    }
}
