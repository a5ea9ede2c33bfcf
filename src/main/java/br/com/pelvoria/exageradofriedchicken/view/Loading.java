/*
 * Builds a loading dialog that cannot be cancelled. Its view is inflated from holder_loading and
 * tinted with the app-wide colors held by ApplicationContext. The show wrapper reports any failure
 * of the fragment transaction to Crashlytics instead of letting it throw.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Objects;

public class Loading extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.holder_loading, null);
        TextView lblAguardando = view.findViewById(R.id.lblAguardando);
        ProgressBar progressBar2 = view.findViewById(R.id.progressBar2);
        // SRC_IN keeps only the spinner's shape and paints it in the default color, replacing
        // whatever color the drawable had.
        progressBar2.getIndeterminateDrawable().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_IN);

        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        lblAguardando.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        // Cancellation is switched off on both the builder and the created dialog, and outside
        // touches are ignored, so back presses and taps cannot dismiss the loader; only code can.
        builder.setCancelable(false);
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Removes the window's default background drawable, so only the inflated view's own
        // background color is painted.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(null);
        return dialog;
    }

    public void show(FragmentManager manager) {
        try {
            // show(manager, tag) can throw, for example after the host's state was saved; the
            // exception is logged and reported, and the caller goes on without the dialog.
            this.show(manager, "Dialog");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
