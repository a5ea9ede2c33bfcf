package br.com.pelvoria.exageradofriedchicken.utils.formatter;

import android.widget.EditText;

import br.com.pelvoria.exageradofriedchicken.utils.FieldsFormatter;

/**
 * Card expiry mask "MM/YYYY": the watcher written as FieldsFormatter.DataValidade, exposed in
 * this package beside CartaoCreditoFormatter. The first month digit must be 0 or 1, a month over
 * 12 loses its second digit, and the slash goes in after the month once the year starts, so
 * "082027" shows as "08/2027" (the 7 characters the card screen requires).
 */
public class ValidadeCartaoFormatter extends FieldsFormatter.DataValidade {

    /**
     * All masking comes from FieldsFormatter.DataValidade, so a change there changes the
     * 7-character value the card screen expects.
     */
    public ValidadeCartaoFormatter(EditText campoTexto) {
        super(campoTexto);
    }
}
