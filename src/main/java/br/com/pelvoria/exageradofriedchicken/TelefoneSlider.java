/*
 * Runs the phone-verification step of the introduction. The user types a masked phone number, then
 * taps WhatsApp or SMS, and TelefoneSliderController is asked to send a code. The code is then
 * entered across six one-character fields chained by controller watchers, and filling the last
 * field dismisses the keyboard and starts the login. The controller calls back into
 * abrirTelaDigitarCodigo, updateCodigoRecebido and setTelefoneVerificado, and reads
 * getTelefoneText and getCodigo. The host activity must implement OnIntroducaoInterface to receive
 * the verification result.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.controller.TelefoneSliderController;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnIntroducaoInterface;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.MascarasPreenchimento;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class TelefoneSlider extends Fragment {

    /**
     * number1..number6 each hold one digit of the verification code.
     */
    private EditText txtTelefone, number1,number2,number3,number4,number5,number6;
    private ConstraintLayout constraintDigitaTelefone, constraintMetodoVerificacao;
    private OnIntroducaoInterface onInterface;
    private TextView lblNumero;
    private View include;
    private Animation animationfromLeftToRight,animationfromRightToLeft;
    private TelefoneSliderController controller;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slider_telefone, container, false);

        // Created first because the DDI adapter, the digit watchers and the click listeners all
        // come from it.
        controller = new TelefoneSliderController(this);

        animationfromLeftToRight = AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right);
        animationfromRightToLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left);

        txtTelefone = view.findViewById(R.id.txtTelefone);

        Spinner spinnerDdi = view.findViewById(R.id.spinnerDdiTelefone);

        include = view.findViewById(R.id.include_validar_codigo);
        // The code-entry section stays hidden until abrirTelaDigitarCodigo shows it.
        include.setVisibility(View.GONE);

        constraintDigitaTelefone = view.findViewById(R.id.constraintDigitaTelefone);
        constraintMetodoVerificacao = view.findViewById(R.id.constraintMetodoVerificacao);
        // The WhatsApp/SMS buttons start invisible. This layout is also handed to the phone mask
        // watcher below.
        constraintMetodoVerificacao.setVisibility(View.INVISIBLE);

        ImageButton imgBtnWhatsApp = view.findViewById(R.id.imgBtnWhatsApp);
        ImageButton imgBtnSms = view.findViewById(R.id.imgBtnSms);

        spinnerDdi.setAdapter(controller.getAdapterDDI());
        // The mask is a two-digit area code plus a nine-digit number, e.g. (11) 91234-5678.
        txtTelefone.addTextChangedListener(MascarasPreenchimento.insertTelefone2("(##)" + " " + "#####-####", txtTelefone, constraintMetodoVerificacao));

        // These two callbacks are used only by the last digit field: first hide the keyboard, then
        // log in with the entered code.
        Runnable callbackClearFocus = () -> Util.dismissKeyboard(getActivity());
        Runnable callbackFinalizarLogin = () -> controller.makeLogin(null);

        lblNumero = view.findViewById(R.id.lblNumero);

        number1 = view.findViewById(R.id.number1);
        number2 = view.findViewById(R.id.number2);
        number3 = view.findViewById(R.id.number3);
        number4 = view.findViewById(R.id.number4);
        number5 = view.findViewById(R.id.number5);
        number6 = view.findViewById(R.id.number6);

        // Each field's watcher is given the next field to move on to; number6 gets the two
        // callbacks instead.
        number1.addTextChangedListener(controller.getTextWatcher(number2));
        number2.addTextChangedListener(controller.getTextWatcher(number3));
        number3.addTextChangedListener(controller.getTextWatcher(number4));
        number4.addTextChangedListener(controller.getTextWatcher(number5));
        number5.addTextChangedListener(controller.getTextWatcher(number6));
        number6.addTextChangedListener(controller.getTextWatcher(callbackClearFocus, callbackFinalizarLogin));

        // true requests the code by WhatsApp and false by SMS. The number is sent as typed, with
        // its mask characters.
        View.OnClickListener onClickListenerWhatsApp = v -> controller.requestCodigo(getTelefoneText(), true);

        View.OnClickListener onClickListenerSms = v -> controller.requestCodigo(getTelefoneText(), false);

        imgBtnWhatsApp.setOnClickListener(onClickListenerWhatsApp);
        imgBtnSms.setOnClickListener(onClickListenerSms);

        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        txtTelefone.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtTelefone.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        spinnerDdi.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        return view;
    }

    /**
     * Shows the typed number above the code fields, hides both phone-entry panels and reveals the
     * code-entry section.
     */
    public void abrirTelaDigitarCodigo(){
        lblNumero.setText(getTelefoneText());
        constraintDigitaTelefone.startAnimation(animationfromLeftToRight);
        constraintMetodoVerificacao.startAnimation(animationfromLeftToRight);
        constraintDigitaTelefone.setVisibility(View.GONE);
        constraintMetodoVerificacao.setVisibility(View.GONE);
        include.setVisibility(View.VISIBLE);
    }




    /**
     * codigo needs at least six characters, or indexing code[5] throws; characters after the sixth
     * are ignored. Each setText fires that field's controller watcher just as typing would.
     */
    public void updateCodigoRecebido(String codigo){
        char[] code = codigo.toCharArray();
        number1.setText(String.valueOf(code[0]));
        number2.setText(String.valueOf(code[1]));
        number3.setText(String.valueOf(code[2]));
        number4.setText(String.valueOf(code[3]));
        number5.setText(String.valueOf(code[4]));
        number6.setText(String.valueOf(code[5]));
        // Puts the cursor at the end of the last digit.
        number6.setSelection(number6.getText().toString().length());
    }

    public String getTelefoneText(){
        return txtTelefone.getText().toString();
    }

    public String getCodigo(){
        // Joins the six fields in order; an empty field makes the result shorter than six
        // characters.
        return String.format("%s%s%s%s%s%s",
                number1.getText().toString(), number2.getText().toString(), number3.getText().toString(),
                number4.getText().toString(), number5.getText().toString(), number6.getText().toString());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // Focus is cleared from every digit field when the fragment pauses.
        super.onPause();
        number1.clearFocus();
        number2.clearFocus();
        number3.clearFocus();
        number4.clearFocus();
        number5.clearFocus();
        number6.clearFocus();
    }




    /**
     * Forwards the result to the host activity. If the cast in onAttach failed, onInterface is
     * null and this call throws.
     */
    public void setTelefoneVerificado(boolean confirmado){
        onInterface.setTelefoneValidado(confirmado);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try{
            // A host that does not implement the interface causes a cast failure, which is only
            // printed and sent to Crashlytics, leaving onInterface null.
            onInterface = (OnIntroducaoInterface) context;
        } catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


}
