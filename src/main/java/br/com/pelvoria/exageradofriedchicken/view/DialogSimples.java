/*
 * Wraps an AlertDialog in a DialogFragment that callers set up through setters before calling
 * show. onCreateDialog then builds the title, message and up to three buttons from those fields,
 * and onDismiss calls an optional listener.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import br.com.pelvoria.exageradofriedchicken.R;

public class DialogSimples extends DialogFragment {
    /**
     * Defaults: no title, Portuguese button labels, confirm and cancel shown, and the neutral
     * button hidden.
     */
    private String title = "";
    private String message = "";
    private String btConfirmar = "Confirmar";
    private String btCancelar = "Cancelar";
    private String btNeutral = "Pular";
    private boolean exibirCancelar = true;
    private boolean exibirConfirmar = true;
    private boolean exibirNeutral = false;
    private DialogInterface.OnClickListener acaoConfirmar = null;
    private DialogInterface.OnClickListener acaoCancelar = null;
    private DialogInterface.OnClickListener acaoNeutral = null;
    private DismissListener dismissListener = null;

    /**
     * Exceptions from showing, for example an IllegalStateException once the activity has saved
     * its state, are printed rather than thrown, so the dialog just does not appear.
     */
    public void show(FragmentManager manager) {
        try{
            super.show(manager, "DialogExibido");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void show(final FragmentActivity activity) {

        if (activity != null) {
            try{
                super.show(activity.getSupportFragmentManager(), "DialogExibido");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        assert getActivity() != null;
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());

        mAlertDialog.setMessage(message);
        // An empty title leaves the dialog without a title bar.
        if (!title.isEmpty())
            mAlertDialog.setTitle(title);

        // A null action still shows the button, and tapping it only closes the dialog.
        if (exibirConfirmar)
            mAlertDialog.setPositiveButton(btConfirmar, acaoConfirmar);

        if (exibirCancelar)
            mAlertDialog.setNegativeButton(btCancelar, acaoCancelar);

        if(exibirNeutral)
            mAlertDialog.setNeutralButton(btNeutral, acaoNeutral);

        final Dialog dialog = mAlertDialog.create();

        // The window background is replaced with a rounded drawable.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if(dismissListener != null)
            dismissListener.dissmiss();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBtConfirmar(String btConfirmar) {
        this.btConfirmar = btConfirmar;
    }

    public void setBtCancelar(String btCancelar) {
        this.btCancelar = btCancelar;
    }

    public String getBtNeutral() {
        return btNeutral;
    }

    public void setBtNeutral(String btNeutral) {
        this.btNeutral = btNeutral;
    }

    public boolean isExibirNeutral() {
        return exibirNeutral;
    }

    public void setExibirNeutral(boolean exibirNeutral) {
        this.exibirNeutral = exibirNeutral;
    }

    public DialogInterface.OnClickListener getAcaoNeutral() {
        return acaoNeutral;
    }

    public void setAcaoNeutral(DialogInterface.OnClickListener acaoNeutral) {
        this.acaoNeutral = acaoNeutral;
    }

    public void setAcaoConfirmar(DialogInterface.OnClickListener acaoConfirmar) {
        this.acaoConfirmar = acaoConfirmar;
    }

    public void setAcaoCancelar(DialogInterface.OnClickListener acaoCancelar) {
        this.acaoCancelar = acaoCancelar;
    }

    public void setExibirCancelar(boolean exibirCancelar) {
        this.exibirCancelar = exibirCancelar;
    }

    public void setExibirConfirmar(boolean exibirConfirmar) {
        this.exibirConfirmar = exibirConfirmar;
    }

    public void observeOnDissmiss(DismissListener listener){
        this.dismissListener = listener;
    }

    /**
     * Callback set through observeOnDissmiss and called once per dismissal.
     */
    public interface DismissListener{
        void dissmiss();
    }
}
