/*
 * Shows a Pix payment dialog built from its arguments bundle: a QR code image loaded from a URL,
 * plus a button that copies the Pix text to the clipboard. When the offline flag is set, it also
 * shows that text as the key, together with the key type.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

public class DialogQRCodePix extends DialogFragment {
    /**
     * Argument keys callers use to fill the bundle that onCreateDialog reads.
     */
    public static String QRCODE_URL = "QRCODE_URL";
    public static String QRCODE_TEXT = "QRCODE_TEXT";
    public static String IS_PIX_OFFLINE_IDENTIFIER = "IS_PIX_OFFLINE";
    public static String PIX_TYPE = "PIX_TYPE";

    public DialogQRCodePix() {
    }

    /**
     * A null activity makes this a no-op instead of showing the dialog.
     */
    public void show(@Nullable final FragmentActivity activity) {
        if (activity != null) {
            super.show(activity.getSupportFragmentManager(), "DialogExibido");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String urlQrCode = null, qrCodeText = null, pixType = null;
        boolean isPixOffline = false;

        Bundle bundle = getArguments();

        // Without arguments every value keeps its default: null strings and the offline flag
        // false.
        if (bundle != null) {
            urlQrCode = bundle.getString(QRCODE_URL);
        }

        if (bundle != null) {
            qrCodeText = bundle.getString(QRCODE_TEXT);
        }

        if (bundle != null) {
            isPixOffline = bundle.getBoolean(IS_PIX_OFFLINE_IDENTIFIER);
        }

        if (bundle != null) {
            pixType = bundle.getString(PIX_TYPE);
        }

        assert getActivity() != null;
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());

        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_pix, null);

        ImageView imgQrCode = view.findViewById(R.id.imgQrCode);

        final String textoPix = qrCodeText;

        Button btnCopiarQRCodeText = view.findViewById(R.id.btnCopiarQrCode);
        // Copies only when there is text. With none, a toast says the code has not been generated
        // yet.
        btnCopiarQRCodeText.setOnClickListener(v -> {
            if (!Util.isNullOrEmpty(textoPix)) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Código Pix App", textoPix);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getActivity(), "Código PIX Copiado", Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(getActivity(), "Código PIX ainda não foi gerado", Toast.LENGTH_LONG).show();
        });

        if(isPixOffline) {
            TextView lblChave = view.findViewById(R.id.lblChave);
            TextView lblTipoChave = view.findViewById(R.id.lblTipoChave);

            lblChave.setVisibility(View.VISIBLE);
            lblTipoChave.setVisibility(View.VISIBLE);

            // In offline mode the QR code text is shown as the key itself.
            lblChave.setText("Chave: " + qrCodeText);
            lblTipoChave.setText("Tipo: " + pixType);
        }

        // The Pix logo acts as placeholder while the image loads and also stays if the URL is
        // null.
        GlideApp.with(getActivity().getApplicationContext()).load(urlQrCode).placeholder(R.drawable.ic_pix_logo_banco_central).into(imgQrCode);

        mAlertDialog.setView(view);
        final Dialog dialog = mAlertDialog.create();

        // Touching outside closes the dialog, since nothing calls setCancelable(false).
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }
}
