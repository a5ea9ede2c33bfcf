/*
 * Formats the CPF field as 000.000.000-00 after each edit. When the field is not empty, characters
 * other than digits are dropped and at most 11 digits are kept. The rest is padded with spaces so
 * the mask keeps its full width, and the cursor is placed right after the last real digit.
 */
package br.com.pelvoria.exageradofriedchicken.utils.formatter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CpfFormatter implements TextWatcher {

    private static final int TOTAL = 11;
    private static final String DIVIDER = "-";

    String textoPronto = "";

    EditText campoTexto;

    /**
     * Gives the cursor index in the masked text for each digit count from 0 to 11. With 4 digits
     * the text is 123.4 followed by spaces, so the cursor goes to index 5.
     */
    private int[] positioning = new int[]{0, 1, 2, 3, 5, 6, 7, 9, 10, 11, 13, 14};

    public CpfFormatter(EditText edtModel) {
        campoTexto = edtModel;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        String txtCpf = s.toString();
        if (!txtCpf.isEmpty()) {

            //Apenas numeros
            txtCpf = txtCpf.replaceAll("[^0-9]*", "");

            if (txtCpf.length() > TOTAL) {
                txtCpf = txtCpf.substring(0, TOTAL);
            }

            int cur = txtCpf.length();
            //Padding simple text field
            txtCpf = padNumber(txtCpf, TOTAL);

            txtCpf = txtCpf.substring(0, 3) + "." + txtCpf.substring(3, 6) + "." + txtCpf.substring(6, 9)
                    + DIVIDER + txtCpf.substring(9, 11);

            // The listener is detached during setText so the change does not re-enter
            // afterTextChanged. The padding spaces are stripped again by the digit filter on the
            // next edit.
            campoTexto.removeTextChangedListener(this);
            campoTexto.setText(txtCpf);
            campoTexto.addTextChangedListener(this);

            campoTexto.setSelection(positioning[cur]);

        } else {

            campoTexto.removeTextChangedListener(this);
            campoTexto.setText("");
            campoTexto.addTextChangedListener(this);
        }
        campoTexto.setHint("CPF do Titular".toUpperCase());

    }

    protected String padNumber(String text, int digits) {
        String fill = new String(text);

        for (int x = 0; x < digits - text.length(); x++) {
            fill += " ";
        }
        return fill;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
