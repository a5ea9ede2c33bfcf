package br.com.pelvoria.exageradofriedchicken.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Input masks for typed fields. In a mask each '#' takes one digit and every other character is
 * written as is, e.g. "(##) #####-####" turns "11987654321" into "(11) 98765-4321". Anything
 * that is not a digit is dropped from the input, digits beyond the mask's '#' count are cut off,
 * and mask characters are only written while more digits follow them, so deleting backwards never
 * gets stuck on a separator.
 */
public class MascarasPreenchimento {

    private static final String MASCARA_CPF = "###.###.###-##";

    private MascarasPreenchimento() {
    }

    /**
     * Phone mask, e.g. "(##) #####-####".
     */
    public static TextWatcher insertTelefone(String mascara, EditText campoTexto) {
        return new MascaraWatcher(mascara, campoTexto, null);
    }

    /**
     * Phone mask that also shows viewNumeroCompleto (VISIBLE) once every digit of the mask is
     * filled, and hides it (INVISIBLE) while the number is incomplete.
     */
    public static TextWatcher insertTelefone2(String mascara, EditText campoTexto, View viewNumeroCompleto) {
        return new MascaraWatcher(mascara, campoTexto, viewNumeroCompleto);
    }

    /**
     * CPF mask "###.###.###-##".
     */
    public static TextWatcher insertCpfMask(EditText campoTexto) {
        return new MascaraWatcher(MASCARA_CPF, campoTexto, null);
    }

    static String apenasDigitos(String texto) {
        return texto == null ? "" : texto.replaceAll("[^0-9]", "");
    }

    static int totalDigitos(String mascara) {
        int total = 0;
        for (int i = 0; i < mascara.length(); i++) {
            if (mascara.charAt(i) == '#') {
                total++;
            }
        }
        return total;
    }

    /**
     * Writes the digits into the mask, stopping after the last digit. For example, with
     * "(##) #####-####": "1" gives "(1", "11" gives "(11" and "119" gives "(11) 9".
     */
    static String aplicarMascara(String mascara, String digitos) {
        StringBuilder builder = new StringBuilder();
        int posicaoDigito = 0;
        for (int i = 0; i < mascara.length() && posicaoDigito < digitos.length(); i++) {
            char caracterMascara = mascara.charAt(i);
            if (caracterMascara == '#') {
                builder.append(digitos.charAt(posicaoDigito));
                posicaoDigito++;
            } else {
                builder.append(caracterMascara);
            }
        }
        return builder.toString();
    }

    private static class MascaraWatcher implements TextWatcher {

        private final String mascara;
        private final EditText campoTexto;
        private final View viewNumeroCompleto;
        private final int totalDigitos;

        MascaraWatcher(String mascara, EditText campoTexto, View viewNumeroCompleto) {
            this.mascara = mascara;
            this.campoTexto = campoTexto;
            this.viewNumeroCompleto = viewNumeroCompleto;
            this.totalDigitos = totalDigitos(mascara);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String digitos = apenasDigitos(s.toString());
            if (digitos.length() > totalDigitos) {
                digitos = digitos.substring(0, totalDigitos);
            }
            String textoPronto = aplicarMascara(mascara, digitos);

            // The listener is detached so setText does not call afterTextChanged again.
            if (!textoPronto.equals(s.toString())) {
                campoTexto.removeTextChangedListener(this);
                campoTexto.setText(textoPronto);
                campoTexto.addTextChangedListener(this);
                campoTexto.setSelection(campoTexto.getText().length());
            }

            if (viewNumeroCompleto != null) {
                viewNumeroCompleto.setVisibility(digitos.length() == totalDigitos ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
