/*
 * Attaches TextWatcher objects to EditText fields of a card payment form and rewrites each field's
 * text as the user types. The fields are an MM/YY expiry date, a spaced card number with a brand
 * icon and security-code limits, an upper-cased holder name, a CPF mask and a DD/MM/YYYY date.
 * Each watcher keeps the EditText it was built with and reads from that field, not only from the
 * callback arguments. Every setText rewrite either detaches the watcher and reattaches it
 * afterwards, or (in DataFormatter) compares against the last text written, so the watcher's own
 * edit does not start another round. Most watchers then move the cursor to the end of the field.
 */
package br.com.pelvoria.exageradofriedchicken.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class FieldsFormatter {

    /**
     * Expiry-date watcher: it allows only a plausible month in the first two digits and shows the
     * text as the month, a slash and then the year digits.
     */
    public static class DataValidade implements TextWatcher {
        private static final String DIVIDER = "/";

        String textoPronto = "";
        EditText campoTexto;
        Integer ano = Util.getData().get(Calendar.YEAR);
        public DataValidade(EditText campoTexto){
            this.campoTexto = campoTexto;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field itself with the slash removed, so the digit count is the same
            // whether or not the slash is already shown: "12/2" and "122" both give 3.
            String dataNaoFormatada = campoTexto.getText().toString().replace(DIVIDER, "");
            int tamanhoAtualSemBarra = dataNaoFormatada.length();
            StringBuilder builder = new StringBuilder(dataNaoFormatada);


            // Rejects an impossible month while it is typed: a first digit other than 0 or 1 is
            // deleted, and a two-digit month above 12 loses its second digit, so "13" becomes "1".
            // These characters must be digits, or parseInt throws NumberFormatException. The
            // deletions edit the live Editable while this watcher is still attached, so
            // afterTextChanged runs again for the shorter text before this call continues.
            switch (tamanhoAtualSemBarra){
                case 1:
                    int primeiroInt = Integer.parseInt(String.valueOf(dataNaoFormatada.charAt(0)));
                    if(primeiroInt!=0 && primeiroInt!=1){
                        campoTexto.getText().delete(0,1);
                    }
                    break;
                case 2:
                    int mes = Integer.parseInt(String.valueOf(dataNaoFormatada.charAt(0)) + String.valueOf(dataNaoFormatada.charAt(1)));
                    if(mes>12){
                        campoTexto.getText().delete(1,2);
                    }
                    break;
            }

            // From the third digit on, the slash goes after the month, so "1225" becomes "12/25".
            // With two or fewer digits the field's current text is kept, and that text already
            // reflects any deletion made above.
            if(tamanhoAtualSemBarra>2) {

                builder.insert(2, DIVIDER);
                textoPronto = builder.toString();
            }else {
                textoPronto = campoTexto.getText().toString();
            }

            // Detaching around setText keeps this watcher from handling its own rewrite, and the
            // cursor is then placed after the last character.
            campoTexto.removeTextChangedListener(this);
            campoTexto.setText(textoPronto);
            campoTexto.addTextChangedListener(this);

            campoTexto.setSelection(campoTexto.getText().length() > 0 ? campoTexto.getText().length() : 0);

        }


        /**
         * Returns true only for a five-character string such as "12/25" whose first two characters
         * are decimal digits. Any other length returns false before any scan.
         */
        private boolean validaData(Object aux){

            boolean dataErrada=false;
            String data = aux.toString();

            if(data.length()==5) {

                String aux1 = data.substring(0, 2);
                int tamanhoDia = aux1.length();

                for (int i = 0; i < tamanhoDia; i++) {
                    String caracter = aux1.toString();
                    if (!dataErrada) {
                        String caracterAtual = caracter.substring(i, i + 1);

                        // The chained comparisons set dataErrada when the character is none of "0"
                        // to "9", and the break stops at the first non-digit.
                        dataErrada = !caracterAtual.equals("0")
                                && !caracterAtual.equals("1")
                                && !caracterAtual.equals("2")
                                && !caracterAtual.equals("3")
                                && !caracterAtual.equals("4")
                                && !caracterAtual.equals("5")
                                && !caracterAtual.equals("6")
                                && !caracterAtual.equals("7")
                                && !caracterAtual.equals("8")
                                && !caracterAtual.equals("9") ? true : false;

                        if (dataErrada) {
                            break;
                        }

                    }

                }

                int tamanhoMes = data.substring(0, 2).length();

                for (int i = 0; i < tamanhoMes && !dataErrada; i++) {
                    String caracter = data.substring(0, 2).toString();
                    String caracterAtual = caracter.substring(i, i + 1);

                    dataErrada = !caracterAtual.equals("0")
                            && !caracterAtual.equals("1")
                            && !caracterAtual.equals("2")
                            && !caracterAtual.equals("3")
                            && !caracterAtual.equals("4")
                            && !caracterAtual.equals("5")
                            && !caracterAtual.equals("6")
                            && !caracterAtual.equals("7")
                            && !caracterAtual.equals("8")
                            && !caracterAtual.equals("9") ? true : false;

                    if (dataErrada) {
                        break;
                    }

                }
            }else{
                return false;
            }


            return !dataErrada;

        }

    }

    /**
     * Card-number watcher: it groups the digits with spaces, picks a brand from the leading
     * digits, shows that brand's icon in imgCard and sets the length limits of the number and
     * security-code fields.
     */
    public static class NumeroCartao implements TextWatcher {
        private static final String DIVIDER = " ";
        private static final int TOTAL_DIGITS = 16;
        private static final int TOTAL_DIGITS_VERIFICATOR = 3;


        String textoPronto = "";
        EditText campoTexto,campoCodigoSeguranca;
        private StringBuilder builder;
        ImageView imgCard;
        private Fragment fragment;

        /**
         * The prefix arrays hold entries of different lengths, from one to six digits.
         * afterTextChanged compares each list against the number's leading digits of the matching
         * lengths.
         */
        ArrayList<Integer> bandeiraElo = new ArrayList<>();
        Integer[] listaElo = {636368, 438935, 504175, 451416, 636297,5067, 4576, 4011, 506699,509048, 509067, 509049,509069, 509050, 509074,509068,  509040, 509045, 509051,509046, 509066,509047,509042, 509052, 509043,509064, 509040, 36297};

        ArrayList<Integer> bandeiraCabal = new ArrayList<>();
        Integer[] listaCabal = {589657, 604248, 603522, 604203, 604237, 604201, 604202, 604204, 604205, 604206, 604207, 604208, 604209, 604210, 604211, 604212, 604213, 604214, 604215, 604216, 604217, 604218, 604219, 604221, 604222, 604223, 604224, 604225, 604226, 604227, 604228, 604229, 604230, 604231, 604232, 604233, 604234, 604235, 604236};

        ArrayList<Integer> bandeiraDinners = new ArrayList<>();
        Integer[] listaDinners = {305, 300, 36,38,301,302,303,304,3095,39};

        ArrayList<Integer> bandeiraAmex = new ArrayList<>();
        Integer[] listaAmex = {34,37};

        ArrayList<Integer> bandeiraHiperCard = new ArrayList<>();
        Integer[] listaHiperCard = {38,60};

        ArrayList<Integer> bandeiraMastercard = new ArrayList<>();
        Integer[] listaMastercard = {54,53,52,51,55,222100,272099};

        ArrayList<Integer> bandeiraVisa = new ArrayList<>();
        Integer[] listaVisa = {4};

        public NumeroCartao(Fragment fragment,EditText campoTexto, ImageView imgCard, EditText campoCodigoSeguranca){
            this.campoTexto = campoTexto;
            this.campoCodigoSeguranca = campoCodigoSeguranca;
            this.fragment = fragment;
            this.imgCard = imgCard;

            // Each instance copies the arrays into lists once, so that contains can test the
            // Integer prefixes parsed from the input.
            bandeiraElo.addAll(Arrays.asList(listaElo));
            bandeiraCabal.addAll(Arrays.asList(listaCabal));
            bandeiraDinners.addAll(Arrays.asList(listaDinners));
            bandeiraAmex.addAll(Arrays.asList(listaAmex));
            bandeiraHiperCard.addAll(Arrays.asList(listaHiperCard));
            bandeiraMastercard.addAll(Arrays.asList(listaMastercard));
            bandeiraVisa.addAll(Arrays.asList(listaVisa));
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void afterTextChanged(Editable s) {
            String numeroCartaoNaoFormatado = campoTexto.getText().toString().replace(DIVIDER,"");
            int tamanhoNumeroCartao = numeroCartaoNaoFormatado.length();
            int tamanhoMaximoNumeroCartao = TOTAL_DIGITS;
            int tamanhoMaximoCodigoSeguranca = TOTAL_DIGITS_VERIFICATOR;
            int idDrawable = R.drawable.ic_credit_card;


                // Brand detection starts at seven digits, so every prefix up to six digits can be
                // cut. A six-digit prefix always fits in an int, but a non-digit in it makes
                // parseInt throw.
                if(tamanhoNumeroCartao>6){
                    Integer primeiroNumero = Integer.parseInt(numeroCartaoNaoFormatado.substring(0,1));
                    Integer primeirosDoisNumerios = Integer.parseInt(numeroCartaoNaoFormatado.substring(0,2));
                    Integer primeirosTresNumerios = Integer.parseInt(numeroCartaoNaoFormatado.substring(0,3));
                    Integer primeirosQuatroNumerios = Integer.parseInt(numeroCartaoNaoFormatado.substring(0,4));
                    Integer primeirosSeisNumerios = Integer.parseInt(numeroCartaoNaoFormatado.substring(0,6));

                    // The order of the checks settles overlaps. Elo is tested before Visa, so a
                    // number starting 4011 counts as Elo. The prefix 38 is in both the Diners and
                    // Hipercard lists and resolves to Diners. Cabal and Hipercard keep the generic
                    // ic_credit_card icon. The Mastercard entries 222100 and 272099 match only as
                    // exact six-digit prefixes.
                    if (bandeiraElo.contains(primeirosQuatroNumerios)
                            || bandeiraElo.contains(primeirosSeisNumerios)) {

                        idDrawable = R.drawable.cartao_elo;

                    } else if (bandeiraCabal.contains(primeirosSeisNumerios)) {

                    } else if (bandeiraDinners.contains(primeirosQuatroNumerios) || bandeiraDinners.contains(primeirosTresNumerios)||bandeiraDinners.contains(primeirosDoisNumerios)) {
                        idDrawable = R.drawable.cartao_dinners;

                    } else if (bandeiraAmex.contains(primeirosDoisNumerios)) {
                        // Amex numbers have 15 digits and a four-digit security code.
                        tamanhoMaximoNumeroCartao = 15;
                        idDrawable = R.drawable.cartao_amex;
                        tamanhoMaximoCodigoSeguranca=4;

                        campoCodigoSeguranca.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});


                    } else if (bandeiraHiperCard.contains(primeirosDoisNumerios)) {
                        // Hipercard allows up to 19 digits, but its icon stays generic.
                        tamanhoMaximoNumeroCartao = 19;

                    }else if (bandeiraVisa.contains(primeiroNumero)) {

                        idDrawable = R.drawable.cartao_visa;
                    }else if (bandeiraMastercard.contains(primeirosDoisNumerios) || bandeiraMastercard.contains(primeirosSeisNumerios)) {

                        idDrawable = R.drawable.cartao_mastercard;
                    }else {
                        // When no brand matches, the security code is emptied and the limits stay
                        // at 16 digits and 3 characters.
                        campoCodigoSeguranca.setText("");
                    }

                    // +3 para os espaços entre os grupos de dígitos
                    campoTexto.setFilters(new InputFilter[]{new InputFilter.LengthFilter(tamanhoMaximoNumeroCartao + 3)});
                    // These limits are applied on every change once there are more than six
                    // digits, so a four-character limit set for Amex drops back to three when the
                    // prefix stops matching.
                    campoCodigoSeguranca.setFilters(new InputFilter[]{new InputFilter.LengthFilter(tamanhoMaximoCodigoSeguranca)});

            }else {
                    // With six or fewer digits no brand is known, so the security code is limited
                    // to three characters and emptied on each change.
                    campoCodigoSeguranca.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                    campoCodigoSeguranca.setText("");
                }
                int dimesaodp = (null!=fragment.getActivity()) ? Util.convertDpToPixel(fragment.getActivity(),24) : 65;
                // Glide loads the chosen drawable into imgCard on every change, including the
                // generic card icon when no brand matched.
                GlideApp.with(fragment.getActivity().getApplicationContext())
                        .load(idDrawable)
                        .placeholder(null)
                        .override(dimesaodp)
                        .into(imgCard);

                // formatarTexto fills textoPronto, which setText below applies while the watcher
                // is detached.
                formatarTexto(tamanhoNumeroCartao, tamanhoMaximoNumeroCartao,numeroCartaoNaoFormatado);

                campoTexto.removeTextChangedListener(this);
                campoTexto.setText(textoPronto);
                campoTexto.addTextChangedListener(this);


            campoTexto.setSelection(campoTexto.getText().length() > 0 ? campoTexto.getText().length() : 0);
        }

        /**
         * Inserts spaces into the digits and stores the result in textoPronto. Each insert
         * position counts the spaces already added. With 16 or more digits the groups are four
         * wide: "1234567890123456" gets spaces at 4, 9 and 14 and becomes "1234 5678 9012 3456",
         * and 17 to 19 digits leave the rest in a last group. Up to 15 digits the groups are
         * 4-6-5, so "123456789012345" becomes "1234 567890 12345". A 16-digit number therefore
         * shows as 4-6-5 while it is typed and switches to groups of four at the sixteenth digit.
         */
        public void formatarTexto(int tamanhoNumeroCartao,int tamanhoMaximoNumeroCartao,String numeroCartaoNaoFormatado){
            builder = new StringBuilder(numeroCartaoNaoFormatado);
            if(tamanhoNumeroCartao>15) {
                if (tamanhoNumeroCartao > 12) {
                    builder.insert(4, " ");
                    builder.insert(9, " ");
                    builder.insert(14, " ");
                    textoPronto = builder.toString();
                } else if (tamanhoNumeroCartao > 8 ) {
                    builder.insert(4, " ");
                    builder.insert(9, " ");
                    textoPronto = builder.toString();
                } else if (tamanhoNumeroCartao > 4 ) {
                    builder.insert(4, " ");
                    textoPronto = builder.toString();
                } else {
                    // With four or fewer digits no space is needed, so the field's own text is
                    // kept.
                    textoPronto = campoTexto.getText().toString();
                }

            } else {
                if (tamanhoNumeroCartao > 10) {
                    builder.insert(4, " ");
                    builder.insert(11, " ");
                    textoPronto = builder.toString();
                } else if (tamanhoNumeroCartao > 4) {
                    builder.insert(4, " ");
                    textoPronto = builder.toString();
                } else{
                    textoPronto = campoTexto.getText().toString();
                }
            }
        }
    }
    /**
     * Upper-cases the whole holder name on each change with the default locale, rewrites it while
     * detached and puts the cursor at the end.
     */
    public static class NomeTitular implements TextWatcher {

        String textoPronto = "";
        EditText campoTexto;
        public NomeTitular(EditText campoTexto){
            this.campoTexto = campoTexto;
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2){ }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

        @Override
        public void afterTextChanged(Editable editable){
            textoPronto = campoTexto.getText().toString().toUpperCase();

            campoTexto.removeTextChangedListener(this);
            campoTexto.setText(textoPronto);
            campoTexto.addTextChangedListener(this);

            campoTexto.setSelection(campoTexto.getText().length() > 0 ? campoTexto.getText().length() : 0);
        }
    }
    /**
     * CPF watcher: it shows up to 11 digits in the mask XXX.XXX.XXX-XX, with spaces where digits
     * have not been typed yet.
     */
    public static class Cpf implements TextWatcher {
        private static final String DIVIDER = "-";
       private static final int TOTAL = 11;

        String textoPronto = "";
        EditText campoTexto;
        /**
         * Gives the cursor index for each digit count from 0 to 11, skipping the dots and the
         * dash. Three digits give 3, just before the first dot; four digits give 5, right after
         * the fourth digit; and 11 digits give 14, the end of the mask.
         */
        private int[] positioning = {0, 1, 2, 3, 5, 6, 7, 9, 10, 11, 13, 14};

        public Cpf(EditText campoTexto){
            this.campoTexto = campoTexto;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void afterTextChanged(Editable s) {

            String cpfNaoFormatada = s.toString();
            int quantidadeDigitos = 0;

            if(!cpfNaoFormatada.isEmpty()) {
                // Removing non-digits and cutting to 11 keeps quantidadeDigitos between 0 and 11,
                // always a valid index into positioning. For example, "1234" is padded to "1234"
                // plus seven spaces, shown as "123.4  .   -  ", with the cursor at 5. Input with
                // no digits at all still shows the blank mask, with the cursor at 0.
                cpfNaoFormatada = cpfNaoFormatada.replaceAll("[^0-9]*", "");

                if (cpfNaoFormatada.length() > 11) {
                    cpfNaoFormatada = cpfNaoFormatada.substring(0, 11);
                }
                quantidadeDigitos = cpfNaoFormatada.length();
                cpfNaoFormatada = padNumber(cpfNaoFormatada, TOTAL);
                cpfNaoFormatada = cpfNaoFormatada.substring(0, 3) + "." + cpfNaoFormatada.substring(3, 6) + "." + cpfNaoFormatada.substring(6, 9) + "-" + cpfNaoFormatada.substring(9, 11);

                campoTexto.removeTextChangedListener(this);
                campoTexto.setText(cpfNaoFormatada);
                campoTexto.addTextChangedListener(this);

                campoTexto.setSelection(positioning[quantidadeDigitos]);
            }else{
                campoTexto.removeTextChangedListener(this);
                campoTexto.setText("");
                campoTexto.addTextChangedListener(this);
            }
                // The hint is set on every change, on both branches.
                campoTexto.setHint("CPF do Titular".toUpperCase());
        }

        /**
         * Appends spaces until the text reaches tamanho characters. Text already that long or
         * longer comes back with the same content.
         */
        protected String padNumber(String cpfNaoFormatada, int tamanho) {
        String preenchido = new String(cpfNaoFormatada);
        for (int i = 0; i < (tamanho - cpfNaoFormatada.length());) {
            preenchido += " ";
            i = i + 1;
        }
        return preenchido;
    }
    }

    /**
     * Date watcher that does its work in onTextChanged: it keeps the digits, fills the missing
     * positions with letters from "DDMMYYYY" and shows DD/MM/YYYY, clamping a complete date to a
     * real one.
     */
    public static class DataFormatter implements TextWatcher{
    String textoPronto = "";
    EditText campoTexto;
    /**
     * current is the last text this watcher wrote. setText inside onTextChanged calls back here
     * with that same text, and the equality check ends that recursion.
     */
    private String current = "";
    private String ddmmyyyy = "DDMMYYYY";
    private Calendar cal = Calendar.getInstance();
    public DataFormatter(EditText campoTexto){
        this.campoTexto = campoTexto;
    }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!s.toString().equals(current)) {
                // The pattern removes every non-digit and every dot, leaving only digits, for both
                // the new text and the previous one.
                String clean = s.toString().replaceAll("[^\\d.]|\\.", "");
                String cleanC = current.replaceAll("[^\\d.]|\\.", "");

                // sel places the cursor after the last digit plus one for each slash passed: 1
                // digit gives 1, 2 give 3, 3 give 4, and 4 or more give the digit count plus 2.
                int cl = clean.length();
                int sel = cl;
                for (int i = 2; i <= cl && i < 6; i += 2) {
                    sel++;
                }
                //Fix para quando o utilizador apaga, para que não pareça que
                // o cursor está numa posição diferente do que realmente está
                if (clean.equals(cleanC)) sel--;

                //Completa com a máscara enquanto a data está incompleta
                if (clean.length() < 8){
                    // Missing positions take the mask's letters, so "0312" becomes "0312YYYY" and
                    // shows as "03/12/YYYY".
                    clean = clean + ddmmyyyy.substring(clean.length());
                }else{
                    //Este parte é para controlar o mês, e garantir por exemplo que não está
                    //a colocar um mês 13 ou 23 por exemplo
                    int day  = Integer.parseInt(clean.substring(0,2));
                    // The month is clamped to 1–12 and the year to 1900–2100. The day of the month
                    // is set to 1 before the month so that a current day such as 31 cannot carry
                    // the calendar into the next month. The year is set before the month's length
                    // is read, so February gets its leap-year length. Thus "31022023" becomes
                    // "28/02/2023", while "29022024" stays as typed. Digits after the eighth are
                    // ignored by the fixed substrings.
                    int mon  = Integer.parseInt(clean.substring(2,4));
                    int year = Integer.parseInt(clean.substring(4,8));

                    if(mon<1){
                        mon = 1;
                    }else if(mon > 12) {
                        mon = 12;
                    }
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.set(Calendar.MONTH, mon-1);
                    if(year < 1900) {
                        year = 1900;
                    }else if(year > 2100) {
                        year = 2100;
                    }
                    cal.set(Calendar.YEAR, year);

                    if(day > cal.getActualMaximum(Calendar.DATE)) {
                        day = cal.getActualMaximum(Calendar.DATE);
                    }
                    // %02d still prints all four digits of a year in the clamped 1900–2100 range,
                    // so clean is again eight characters.
                    clean = String.format(Locale.getDefault(), "%02d%02d%02d", day, mon, year);
                }

                clean = String.format("%s/%s/%s", clean.substring(0, 2),
                        clean.substring(2, 4),
                        clean.substring(4, 8));

                //Está feito para que o cursor fique no sítio onde o utilizador está a inserir
                sel = sel < 0 ? 0 : sel;
                current = clean;
                campoTexto.setText(current);
                // The cursor is clamped to the text length, which is 10 after formatting.
                campoTexto.setSelection(sel < current.length() ? sel : current.length());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
}

}
