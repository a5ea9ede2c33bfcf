package br.com.pelvoria.exageradofriedchicken.utils.formatter;

import android.widget.EditText;

import br.com.pelvoria.exageradofriedchicken.utils.FieldsFormatter;

/**
 * Date mask "DD/MM/YYYY" for birth-date fields: the watcher written as
 * FieldsFormatter.DataFormatter, exposed in this package beside the other formatters. While the
 * date is incomplete the missing part shows the mask letters ("03/12/YYYY"), which the sign-up
 * screen checks for; a complete date is clamped to a valid day, month 1-12 and year 1900-2100.
 */
public class DataFormatter extends FieldsFormatter.DataFormatter {

    /**
     * All masking comes from FieldsFormatter.DataFormatter, so a change to the mask there reaches
     * this class and the sign-up screen's checks.
     */
    public DataFormatter(EditText campoTexto) {
        super(campoTexto);
    }
}
