/*
 * Watches the card-number field as the user types. On each change it strips the spaces, reads the
 * leading digits to pick a card brand, and from that brand sets the icon, the number field's
 * maximum length and the security-code length. formatarTexto then regroups the digits and leaves
 * the result in the shared textoPronto, which onTextChanged writes back into the field. The brand
 * lists are searched in a fixed order, so a prefix found in an earlier list wins.
 */
package br.com.pelvoria.exageradofriedchicken.utils.formatter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * para definir as bandeiras dos cartoes e as regras especificas
 */
public class CartaoCreditoFormatter implements TextWatcher {

    private static final int TOTAL_DIGITS = 16;
    private static final int TOTAL_DIGITS_VERIFICATOR = 3;
    private static final String DIVIDER = " ";

    private StringBuilder builder;

    String textoPronto = "";

    EditText campoTexto;
    EditText campoCodigoSeguranca;
    ImageView imgCard;

    private Fragment fragment;

    /**
     * These hold the leading 1, 2, 3, 4 and 6 digits of the number. They are Integer so that
     * contains on the Integer lists below compares by value.
     */
    private Integer dig1, dig2, dig3, dig4, dig6;

    ArrayList<Integer> bandeiraElo = new ArrayList<>();
    Integer listaElo[] = {
            636368, 438935, 504175, 451416, 636297, 5067, 4576, 4011, 506699, 509048,
            509067, 509049, 509069, 509050, 509074, 509068, 509040, 509045, 509051, 509046,
            509066, 509047, 509042, 509052, 509043, 509064, 509040, 36297
    };

    ArrayList<Integer> bandeiraCabal = new ArrayList<>();
    Integer listaCabal[] = {
            589657, 604248, 603522, 604203, 604237, 604201,
            604202, 604204, 604205, 604206, 604207, 604208,
            604209, 604210, 604211, 604212, 604213, 604214,
            604215, 604216, 604217, 604218, 604219, 604221,
            604222, 604223, 604224, 604225, 604226, 604227,
            604228, 604229, 604230, 604231, 604232, 604233,
            604234, 604235, 604236
    };

    ArrayList<Integer> bandeiraDinners = new ArrayList<>();
    Integer listaDinners[] = {
            305, 300, 36, 38, 301,
            302, 303, 304, 3095, 39
    };

    ArrayList<Integer> bandeiraAmex = new ArrayList<>();
    Integer listaAmex[] = {
            34, 37
    };

    ArrayList<Integer> bandeiraHiperCard = new ArrayList<>();
    Integer listaHiperCard[] = {
            38, 60
    };

    ArrayList<Integer> bandeiraMastercard = new ArrayList<>();
    Integer listaMastercard[] = {
            54, 53, 52, 51, 55, 222100, 272099
    };

    ArrayList<Integer> bandeiraVisa = new ArrayList<>();
    Integer listaVisa[] = {
            4
    };

    /**
     * Only stores the views and fills the brand lists. The caller still has to register this
     * watcher on edtCard, the same field it later detaches from and re-attaches to.
     */
    public CartaoCreditoFormatter(Fragment frag, EditText edtCard, ImageView imgCard, EditText codSeg) {

        campoTexto = edtCard;
        campoCodigoSeguranca = codSeg;
        fragment = frag;
        this.imgCard = imgCard;


        bandeiraElo.addAll(Arrays.asList(listaElo));
        bandeiraCabal.addAll(Arrays.asList(listaCabal));
        bandeiraDinners.addAll(Arrays.asList(listaDinners));
        bandeiraAmex.addAll(Arrays.asList(listaAmex));
        bandeiraHiperCard.addAll(Arrays.asList(listaHiperCard));
        bandeiraMastercard.addAll(Arrays.asList(listaMastercard));
        bandeiraVisa.addAll(Arrays.asList(listaVisa));

    }

    @Override
    public void afterTextChanged(Editable s) {


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Every change starts from these defaults (3-digit code, 16 digits, generic icon), so a
        // value only differs when a brand below sets it.
        int totalDigitCampoCodSeg = 3;
        int lengthTextoSemMascara = 0;
        int maxLengthCampo = TOTAL_DIGITS;
        int posicaoImagemCartao = R.drawable.ic_credit_card;

        lengthTextoSemMascara = campoTexto.getText().length();

        String textoDigitado = campoTexto.getText().toString().replace(" ", "");
        int tamanhoDaString = textoDigitado.length();

        // A brand is looked up only from the seventh digit on. With six or fewer digits the
        // defaults stay in place.
        if (tamanhoDaString > 6) {

            dig1 = Integer.parseInt(textoDigitado.substring(0, 1));
            dig2 = Integer.parseInt(textoDigitado.substring(0, 2));
            dig3 = Integer.parseInt(textoDigitado.substring(0, 3));
            dig4 = Integer.parseInt(textoDigitado.substring(0, 4));
            dig6 = Integer.parseInt(textoDigitado.substring(0, 6));

            // Elo is checked first because some of its prefixes start with 4. For 4576 1234 5...,
            // dig4 is 4576, so the icon is Elo rather than Visa.
            if (bandeiraElo.contains(dig4) || bandeiraElo.contains(dig6)) {
                posicaoImagemCartao = R.drawable.cartao_elo;
            } else if (bandeiraCabal.contains(dig6)) {
                // Cabal: mantem a imagem generica
            } else if (bandeiraDinners.contains(dig4) || bandeiraDinners.contains(dig3) || bandeiraDinners.contains(dig2)) {
                // 38 is in both the Diners and HiperCard lists. Because this branch runs first, a
                // number starting with 38 gets the Diners icon and the default 16-digit limit.
                posicaoImagemCartao = R.drawable.cartao_dinners;
            } else if (bandeiraAmex.contains(dig2)) {
                // Amex numbers get a 4-digit security code and a 15-digit limit, which
                // formatarTexto groups as 4-6-5.
                totalDigitCampoCodSeg = 4;
                maxLengthCampo = 15;
                posicaoImagemCartao = R.drawable.cartao_amex;
                campoCodigoSeguranca.setFilters(new InputFilter[]{new InputFilter.LengthFilter(totalDigitCampoCodSeg)});
            } else if (bandeiraHiperCard.contains(dig2)) {
                maxLengthCampo = 19;
            } else if (bandeiraVisa.contains(dig1)) {
                posicaoImagemCartao = R.drawable.cartao_visa;
            } else if (bandeiraMastercard.contains(dig2) || (dig6 >= 222100 && dig6 <= 272099)) {
                // Besides the two-digit prefixes, any six-digit prefix from 222100 to 272099
                // counts as Mastercard; for example, 230000 gets the Mastercard icon.
                posicaoImagemCartao = R.drawable.cartao_mastercard;
            } else {

                campoCodigoSeguranca.setText("");
            }

            // The extra 3 characters leave room for the spaces formatarTexto inserts, so a
            // 16-digit number can grow to 19 characters.
            campoTexto.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLengthCampo + 3)});
            campoCodigoSeguranca.setFilters(new InputFilter[]{new InputFilter.LengthFilter(totalDigitCampoCodSeg)});

        } else {
            // While six or fewer digits are present, the security code goes back to 3 digits and
            // is emptied on every change.
            fragment.getActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            campoCodigoSeguranca.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                            campoCodigoSeguranca.setText("");
                        }
                    });
        }

        int larguraImagem = 65;

        if(fragment.getActivity() != null)
            larguraImagem = Util.convertDpToPixel(fragment.getActivity(), 24);

        // Runs on every change, so the icon falls back to the generic card as soon as the prefix
        // no longer matches a brand.
        GlideApp
                .with(fragment.getActivity().getApplicationContext())
                .load(posicaoImagemCartao)
                .placeholder(null)
                .override(larguraImagem)
                .into(imgCard);

        formatarTexto(tamanhoDaString, maxLengthCampo, textoDigitado);

        // The listener is detached while the formatted text is written, because setText would
        // otherwise call onTextChanged again and loop.
        campoTexto.removeTextChangedListener(this);
        campoTexto.setText(textoPronto);
        campoTexto.addTextChangedListener(this);
        campoTexto.setSelection(campoTexto.getText().length() > 0 ? campoTexto.getText().length() : 0);

    }

    /**
     * Inserts spaces into the bare digit string and stores the result in textoPronto for
     * onTextChanged. The grouping depends only on tamanhoTotal.
     */
    public void formatarTexto(int tamanhoTotal, int totalDigitos, String textoDigitado) {

        builder = new StringBuilder(textoDigitado);

        // Up to 15 digits use 4-6-5 groups: 378282246310005 becomes 3782 822463 10005, with the
        // second insert index counting the first space.
        if(tamanhoTotal <= (TOTAL_DIGITS -1)){

            if (tamanhoTotal > 10) {
                builder.insert(4, DIVIDER);
                builder.insert(11, DIVIDER);
                textoPronto = builder.toString();
            } else if (tamanhoTotal > 4) {
                builder.insert(4, DIVIDER);
                textoPronto = builder.toString();
            } else {
                textoPronto = campoTexto.getText().toString();
            }

        }else{

            // 16 or more digits get a space after every fourth digit up to the twelfth:
            // 4111111111111111 becomes 4111 1111 1111 1111.
            if (tamanhoTotal > 12) {
                builder.insert(4, DIVIDER);
                builder.insert(9, DIVIDER);
                builder.insert(14, DIVIDER);
                textoPronto = builder.toString();
            } else if (tamanhoTotal > 8) {
                builder.insert(4, DIVIDER);
                builder.insert(9, DIVIDER);
                textoPronto = builder.toString();
            } else if (tamanhoTotal > 4) {
                builder.insert(4, DIVIDER);
                textoPronto = builder.toString();
            } else {
                textoPronto = campoTexto.getText().toString();
            }

        }

    }
}
