/*
 * Shows a modal progress dialog, styled with the app's configured colors, as a DialogFragment.
 * Callers use the show overloads and dismiss. These catch exceptions so that showing or hiding at
 * the wrong lifecycle moment is logged instead of crashing; show failures are also sent to
 * Crashlytics. A LoadingPresenter is created with the dialog and released in onDestroy.
 */
package br.com.pelvoria.exageradofriedchicken.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Loading extends DialogFragment implements LoadingViewInterface{

    private LoadingPresenter presenter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Context context = getContext();
        // Created here because the Context is available once the dialog is being built; onDestroy
        // uses this presenter.
        presenter = new LoadingPresenter(context, this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.holder_loading, null);

        TextView lblAguardando = view.findViewById(R.id.lblAguardando);

        ProgressBar progressBar = view.findViewById(R.id.progressBar2);
        // Tints the spinner with the app's default color; SRC_IN keeps the drawable's shape and
        // replaces its color.
        progressBar.getIndeterminateDrawable().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_IN);

        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        lblAguardando.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setCancelable(false);
        builder.setView(view);

        final Dialog dialog = builder.create();
        dialog.setCancelable(false);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);

        //Pega o fundo da tela e seta pra null, para poder ficar transparente
        Window window = dialog.getWindow();
        if(window != null){
            window.setBackgroundDrawable(null);
        }
        return dialog;
    }

    public void show(FragmentActivity fragmentActivity) {
        try {
            // Every Loading instance uses the same "Dialog" tag. An exception, such as a commit
            // after state is saved, is recorded to Crashlytics and the dialog is not shown.
            show(fragmentActivity.getSupportFragmentManager(), "Dialog");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void show(FragmentManager fragmentManager) {
        try {
            show(fragmentManager, "Dialog");
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // With no FragmentManager the fragment was never shown or is already detached, so there is
        // nothing to dismiss.
        if(getFragmentManager() == null){
            return;
        }

        try{
            // Allowing state loss lets a dismiss after onSaveInstanceState go through instead of
            // throwing.
            super.dismissAllowingStateLoss();
        } catch (IllegalStateException illegalStateException){
            illegalStateException.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
