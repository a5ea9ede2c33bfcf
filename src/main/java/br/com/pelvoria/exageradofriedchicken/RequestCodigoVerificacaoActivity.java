/*
 * Runs a phone-number login in two steps: the user types a masked phone number, asks for a
 * six-digit code by SMS or WhatsApp, then types the code into six single-digit fields. SMS codes
 * go through Firebase phone auth while permiteLoginFirebaseSms is true; otherwise the backend
 * sends the code and returns it, and the typed code is compared locally. The flag
 * isLoginFirebaseSms, set by whichever request ran last, tells makeLogin which check to use. A
 * valid code is sent to validarCodigoLogin; the returned clients lead to a name check or straight
 * to carregarDados, which stores the session and opens ManagerActivity. Per-channel attempt counts
 * and send times, kept in their own SharedPreferences file, drive countdowns that disable the
 * resend buttons.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.pelvoria.exageradofriedchicken.model.Cliente;
import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.Endereco;
import br.com.pelvoria.exageradofriedchicken.model.Localizacao;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequest;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Constantes;
import br.com.pelvoria.exageradofriedchicken.utils.MascarasPreenchimento;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.DialogCustom;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;
import br.com.pelvoria.exageradofriedchicken.view.TokenCliente;
import br.com.pelvoria.exageradofriedchicken.view.TokenRetorno;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class RequestCodigoVerificacaoActivity extends AppCompatActivity {

    /**
     * Only one of these two panels is visible at a time; layoutCodigoVerificacao and layoutNumero
     * swap them.
     */
    private LinearLayout layoutDigitarNumero, layoutDigitarCodigo;
    private EditText number1, number2, number3, number4, number5, number6;
    /**
     * Loaded once in onCreate and reused by both layout swaps, with the roles of the two
     * animations exchanged.
     */
    private Animation animationfromRightToLeft, animationfromLeftToRight;
    private Button btnTrocarNumero, btnWhatsApp, btnSms;
    private AppCompatActivity activity;
    private TextView lblNumero;
    /**
     * permiteLoginFirebaseSms picks Firebase over the backend in requestSms. isLoginFirebaseSms
     * decides how makeLogin checks a typed code: requestWhatsApp and the backend branch of
     * requestSms set it false, and onCodeSent sets it back to true.
     */
    private boolean permiteLoginFirebaseSms = true, isLoginFirebaseSms = true;
    /**
     * Code returned by the backend in requestCodigo. It stays null until that request succeeds, so
     * until then a typed code never matches it in makeLogin.
     */
    private String codigoASerDigitado;
    /**
     * Set in onCodeSent; makeLoginFirebase combines it with the typed code to build a credential,
     * and reports an invalid code while it is still null.
     */
    private String mVerificationId;
    private EditText txtTelefone;
    /**
     * Resend token handed back by Firebase in onCodeSent.
     */
    private PhoneAuthProvider.ForceResendingToken mToken;
    /**
     * realizarContagem reads the field for the chosen channel and cancels that timer if it is
     * non-null before starting a new countdown.
     */
    private CountDownTimer timerWpp, timerSms;
    /**
     * Reused on every tick to turn the remaining milliseconds into a formattable time.
     */
    private Date date;
    /**
     * Preferences file for resend state only: attempt counts, last-send timestamps and the phone.
     * The editor is taken again on every call to setDadosSharedPreferences.
     */
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_codigo_verificacao);
        activity = this;

        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayout);
        ImageView imgSimboloPais = findViewById(R.id.imgSimboloPais);
        btnTrocarNumero = findViewById(R.id.btnTrocarNumero);
        number1 = findViewById(R.id.number1);
        number2 = findViewById(R.id.number2);
        number3 = findViewById(R.id.number3);
        number4 = findViewById(R.id.number4);
        number5 = findViewById(R.id.number5);
        number6 = findViewById(R.id.number6);
        animationfromLeftToRight = AnimationUtils.loadAnimation(this, R.anim.left_to_right);
        animationfromRightToLeft = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
        layoutDigitarCodigo = findViewById(R.id.layoutDigitarCodigo);
        layoutDigitarNumero = findViewById(R.id.layoutDigitarNumero);
        getResources().getDrawable(R.drawable.ic_bandeira_brasil);
        TextView lblEnviadoPara = findViewById(R.id.lblEnviadoPara);
        lblNumero = findViewById(R.id.lblNumero);
        TextView lblDigiteTelefone = findViewById(R.id.lblDigiteTelefone);
        txtTelefone = findViewById(R.id.txtTelefone);
        // The mask pattern holds 11 digit slots, the same length isTelefoneValido requires once
        // the mask characters are removed.
        txtTelefone.addTextChangedListener(MascarasPreenchimento.insertTelefone("(##) #####-####", txtTelefone));
        btnWhatsApp = findViewById(R.id.btnWhatsApp);
        btnSms = findViewById(R.id.btnSms);

        // This must be opened before startDados runs below, because getDadosSharedPreferences
        // reads from it.
        shared = getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES_VERIFICACAO, Context.MODE_PRIVATE);

        btnSms.setOnClickListener(v -> sendSms());
        btnWhatsApp.setOnClickListener(v -> sendWhatsApp());
        // Restores both countdowns from the stored counts and timestamps, so the resend wait still
        // applies after the activity is recreated.
        startDados();

        // beforeTextChanged sees after > 0 only when characters are being inserted. Focus then
        // moves to the next field; the character still lands in this field because that edit is
        // already under way. Deletions report after == 0 and leave focus where it is. Watchers two
        // to five below follow the same pattern.
        TextWatcher textWatcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (after > 0) {
                    number2.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        };

        TextWatcher textWatcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (after > 0) {
                    number3.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        };

        TextWatcher textWatcher3 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (after > 0) {
                    number4.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        };

        TextWatcher textWatcher4 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (after > 0) {
                    number5.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        };

        TextWatcher textWatcher5 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (after > 0) {
                    number6.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        };

        // The last field does not pass focus on. It hides the keyboard instead, and
        // afterTextChanged submits the code as soon as the field holds text.
        TextWatcher textWatcher6 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (after > 0) {
                    dismissKeyboard();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The empty check keeps limparCampoCodigo from starting a login when it clears
                // this field. Any non-empty text submits, including the digit written by
                // updateCodigoRecebido, which is how an auto-retrieved SMS code logs in without
                // user action.
                if (!Util.isNullOrEmpty(s.toString())) {
                    makeLogin(null);
                }
            }
        };

        number1.addTextChangedListener(textWatcher1);
        number2.addTextChangedListener(textWatcher2);
        number3.addTextChangedListener(textWatcher3);
        number4.addTextChangedListener(textWatcher4);
        number5.addTextChangedListener(textWatcher5);
        number6.addTextChangedListener(textWatcher6);

        // On delete, each listener moves focus to the previous field and selects that field's
        // text, so the next digit replaces it; the first field points back at itself. Returning
        // false lets the EditText still handle the key itself.
        number1.setOnKeyListener((v, keyCode, event) -> {

            if (keyCode == KeyEvent.KEYCODE_DEL) {
                number1.requestFocus();
                number1.setSelection(0, number1.getText().toString().length());
            }
            return false;
        });

        number2.setOnKeyListener((v, keyCode, event) -> {

            if (keyCode == KeyEvent.KEYCODE_DEL) {
                number1.requestFocus();
                number1.setSelection(0, number1.getText().toString().length());
            }
            return false;
        });

        number3.setOnKeyListener((v, keyCode, event) -> {

            if (keyCode == KeyEvent.KEYCODE_DEL) {
                number2.requestFocus();
                number2.setSelection(0, number2.getText().toString().length());
            }
            return false;
        });

        number4.setOnKeyListener((v, keyCode, event) -> {

            if (keyCode == KeyEvent.KEYCODE_DEL) {
                number3.requestFocus();
                number3.setSelection(0, number3.getText().toString().length());
            }
            return false;
        });

        number5.setOnKeyListener((v, keyCode, event) -> {

            if (keyCode == KeyEvent.KEYCODE_DEL) {
                number4.requestFocus();
                number4.setSelection(0, number4.getText().toString().length());
            }
            return false;
        });

        number6.setOnKeyListener((v, keyCode, event) -> {

            if (keyCode == KeyEvent.KEYCODE_DEL) {
                number5.requestFocus();
                number5.setSelection(0, number5.getText().toString().length());
            }
            return false;
        });

        // Returns to the phone-entry panel so a different number can be typed and a new code
        // requested.
        btnTrocarNumero.setOnClickListener(v -> {
            if (txtTelefone.toString().length() > 0) {
                layoutNumero();
            }
        });

        // Colors come from the app-wide theme held in ApplicationContext. SRC_ATOP tints only the
        // drawn pixels of each digit field's background, so its shape stays the same.
        coordinatorLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        lblDigiteTelefone.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblEnviadoPara.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblNumero.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        number1.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        number1.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        number2.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        number2.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        number3.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        number3.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        number4.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        number4.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        number5.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        number5.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        number6.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        number6.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        btnTrocarNumero.setBackground(Util.getRadiusButton(15.0F, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        btnTrocarNumero.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnWhatsApp.setBackground(Util.getRadiusButton(15.0F, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        btnWhatsApp.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnSms.setBackground(Util.getRadiusButton(15.0F, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        btnSms.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());

    }

    public void callToast(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called before each send so that digits from an earlier code are not submitted with the new
     * one.
     */
    public void limparCampoCodigo() {
        number1.setText("");
        number2.setText("");
        number3.setText("");
        number4.setText("");
        number5.setText("");
        number6.setText("");
    }

    /**
     * finish() removes this screen, so pressing back from ManagerActivity does not return to code
     * entry.
     */
    public void callManagerActivity() {
        Intent intent = new Intent(activity, ManagerActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * getCurrentFocus() can return null. The NullPointerException that follows is caught here and
     * recorded in Crashlytics rather than crashing the screen.
     */
    public void dismissKeyboard() {
        try {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText()) { // verify if the soft keyboard is open
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Masks the client's first name as a hint for the user: the first letter in upper case, one
     * asterisk for each inner letter, then the last letter. For "Maria Silva", primeiroNome is
     * "maria" (length 5), giving "M" + "***" + "a" = "M***a". A one-letter name gives the letter
     * twice, for example "Aa". A name that starts with a space yields an empty first token, and
     * substring then throws.
     */
    public void solicitarConfirmacao(Cliente cliente) {

        String[] arrayNome = cliente.getNome().split(" ");
        String primeiroNome = arrayNome[0].toLowerCase();
        int tamanhoString = primeiroNome.length();
        String nomeFinal = primeiroNome.substring(tamanhoString - 1, tamanhoString);
        String nomeInicial = primeiroNome.substring(0, 1);

        StringBuilder nomeCript = new StringBuilder().append(nomeInicial.toUpperCase());
        for (int i = 0; i < primeiroNome.length() - 2; i++) {
            nomeCript.append("*");
        }
        nomeCript.append(nomeFinal);

        Bundle bundle = new Bundle();
        bundle.putInt("layout", DialogCustom.LAYOUT_CONFIRMAR_NOME);
        bundle.putString("texto", getString(R.string.digite_primeiro_nome));
        bundle.putString("nomeCript", nomeCript.toString());
        DialogCustom dialogCustom = new DialogCustom();
        dialogCustom.setArguments(bundle);
        // The check runs when the dialog's confirm button is pressed. The typed text is read from
        // the dialog's own view, found by id.
        dialogCustom.setAcaoConfirmar((dialogInterface, i) -> {

            Dialog dialog = dialogCustom.getDialog();
            EditText txtNomeCliente = dialog.findViewById(R.id.txtNomeCliente);

            // Lower-casing both sides makes the comparison ignore case. On a match, makeLogin
            // receives the chosen client's id. That skips its code checks and calls
            // makeLoginCodigoValido again with the id set, so the backend can settle on one
            // client.
            if (primeiroNome.equals(txtNomeCliente.getText().toString().toLowerCase())) {
                makeLogin(cliente.getId());
            } else {
                Util.showToast(this, getString(R.string.nome_incorreto), Toast.LENGTH_LONG);
            }

        });
        dialogCustom.show(getSupportFragmentManager());

    }

    /**
     * Signs in to Firebase with either a ready-made credential or one built from mVerificationId
     * and the typed code. When the sign-in succeeds, control passes to the backend through
     * makeLoginCodigoValido with no client id. Only a failure caused by invalid credentials is
     * shown to the user; other failures are only logged.
     */
    public void makeLoginFirebase(PhoneAuthCredential credential, String telefone, String codigo) {

        if (credential == null) {
            if (mVerificationId == null) {
                callToast(getString(R.string.codigo_invalido));
                return;
            }
            credential = PhoneAuthProvider.getCredential(mVerificationId, codigo);
        }

        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        Log.d("CODIGOVERIF", "signInWithCredential:success");

                        task.getResult().getUser();
                        makeLoginCodigoValido(null, telefone, codigo);
                    } else {
                        // Sign in failed, display a message
                        Log.w("CODIGOVERIF", "signInWithCredential:failure", task.getException());
                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            callToast(getString(R.string.codigo_invalido));
                        }
                    }
                });
    }

    /**
     * Sends the phone, typed code and optional client id to validarCodigoLogin. The response is a
     * list of clients. More than one opens a picker that leads through solicitarConfirmacao and
     * back to this method with an id. Exactly one goes on to carregarDados. None shows a
     * user-not-found dialog.
     */
    public void makeLoginCodigoValido(Long idCliente, String telefone, String codigo) {

        TokenCliente tokenCliente = new TokenCliente();
        tokenCliente.setIdCliente(idCliente);
        tokenCliente.setAppName("exagerado");
        tokenCliente.setTelefone(telefone);
        tokenCliente.setCodigoAcesso(codigo);

        HttpRequest httpRequest = new Request().validarCodigoLogin(RequestCodigoVerificacaoActivity.this, tokenCliente, true);

        httpRequest.onPostExecute(() -> {

            Cliente[] retorno = (Cliente[]) httpRequest.getRetorno();

            List<Cliente> clientes = new ArrayList<>(Arrays.asList(retorno));

            // Util.isNullOrEmpty is given the list here; an empty array from the backend takes the
            // else branch below.
            if (!Util.isNullOrEmpty(clientes)) {

                int tamanhoLista = clientes.size();

                // The names, phones, ids and emails are built in the same order as clientes. The
                // index i that the list click reports therefore selects the same client with
                // clientes.get(i).
                if (tamanhoLista > 1) {

                    ArrayList<String> nomes = new ArrayList<>();
                    ArrayList<String> telefones = new ArrayList<>();
                    long[] idsCliente = new long[tamanhoLista];
                    ArrayList<String> emails = new ArrayList<>();
                    int count = 0;

                    for (Cliente c : clientes) {

                        nomes.add(c.getNome());
                        telefones.add(c.getTelefone());
                        idsCliente[count] = c.getId();
                        emails.add(c.getEmail());
                        System.out.println("CODIGOVERIF::: " + c.getNome());
                        count++;

                    }

                    Bundle bundle = new Bundle();
                    bundle.putInt("layout", DialogCustom.LAYOUT_LISTA_CLIENTES);
                    bundle.putStringArrayList("nome", nomes);
                    bundle.putStringArrayList("telefone", telefones);
                    bundle.putLongArray("idsCliente", idsCliente);
                    bundle.putStringArrayList("email", emails);
                    DialogCustom dialogCustom = new DialogCustom();
                    dialogCustom.setArguments(bundle);
                    // With outside taps, confirm and cancel all turned off, the dialog can only be
                    // left by choosing a client.
                    dialogCustom.setCancelarAoClicarFora(false);
                    dialogCustom.setExibirConfirmar(false);
                    dialogCustom.setExibirCancelar(false);
                    dialogCustom.setListaClientesClicked((adapterView, view, i, l) -> {
                        solicitarConfirmacao(clientes.get(i));
                        dialogCustom.dismiss();
                    });
                    dialogCustom.show(getSupportFragmentManager());


                } else {

                    // With exactly one client, the code returned by the backend is checked.
                    // carregarDados then repeats the login by phone number and stores the session.
                    Util.criptografarToken(clientes.get(0).getCodigo());
                    carregarDados();

                }

            } else {

                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle(getString(R.string.ops));
                dialogSimples.setMessage(getString(R.string.usuario_nao_encontrado));
                dialogSimples.setBtConfirmar(getString(R.string.ok));
                dialogSimples.setExibirCancelar(false);
                dialogSimples.show(getSupportFragmentManager());

            }


        });

        // On failure, getRetorno() holds a DTO rather than a client array, and its message is
        // shown as it is.
        httpRequest.onError(() -> {

            DTO retorno = (DTO) httpRequest.getRetorno();
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(getString(R.string.ops));
            dialogSimples.setMessage(retorno.getMensagem());
            dialogSimples.setBtConfirmar(getString(R.string.ok));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.show(getSupportFragmentManager());

        });

        httpRequest.execute();

    }

    /**
     * Joins the six fields in order, so "1","2","3","4","5","6" gives "123456"; empty fields make
     * the string shorter. With no client id, Firebase mode goes to makeLoginFirebase. Backend mode
     * requires exactly six characters equal to codigoASerDigitado. With a client id (after the
     * name check), the code goes straight to makeLoginCodigoValido unchecked.
     */
    public void makeLogin(Long idCliente) {

        String numero1 = number1.getText().toString();
        String numero2 = number2.getText().toString();
        String numero3 = number3.getText().toString();
        String numero4 = number4.getText().toString();
        String numero5 = number5.getText().toString();
        String numero6 = number6.getText().toString();
        String codigo = String.format("%s%s%s%s%s%s", numero1, numero2, numero3, numero4, numero5, numero6);
        String telefone = txtTelefone.getText().toString();
        telefone = Util.formatarTelefone(telefone);
        if (idCliente == null && isLoginFirebaseSms) {
            makeLoginFirebase(null, telefone, codigo);
            return;
        }

        if (idCliente == null && (Util.isNullOrEmpty(codigo) || codigo.length() != 6 || !codigo.equals(codigoASerDigitado))) {
            callToast(getString(R.string.codigo_invalido));
            return;
        }

        makeLoginCodigoValido(idCliente, telefone, codigo);

    }

    /**
     * Salva as informações do Usuário nas Preferências do sistema
     */
    public void salvarPreferences(String tokenCabecalho, ClienteFiel clienteFiel) {

        SharedPreferences sharedPreferences = getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, 0);
        SharedPreferences.Editor editor1 = sharedPreferences.edit();
        editor1.putString("emailUsuario", clienteFiel.getCliente().getEmail());
        editor1.putString("senhaUsuario", clienteFiel.getCliente().getHashSenha());
        editor1.putString("nomeUsuario", clienteFiel.getCliente().getNome());
        editor1.putString("facebookIDUsuario", clienteFiel.getCliente().getFacebookId());
        editor1.putString("telefoneUsuario", "");
        editor1.putString("tokenCabecalhoUsuario", tokenCabecalho);
        editor1.apply();

    }

    /**
     * Enabling and disabling the panels comes before the animations; visibility changes as they
     * start. SHOW_FORCED makes the keyboard open over the first digit field even though focus was
     * moved there from code rather than by a tap.
     */
    public void layoutCodigoVerificacao() {
        layoutDigitarCodigo.setEnabled(true);
        layoutDigitarNumero.setEnabled(false);
        layoutDigitarNumero.startAnimation(animationfromLeftToRight);
        layoutDigitarCodigo.startAnimation(animationfromRightToLeft);
        layoutDigitarNumero.setVisibility(View.GONE);
        layoutDigitarCodigo.setVisibility(View.VISIBLE);
        number1.requestFocus();
        layoutDigitarNumero.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInputFromWindow(number1.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * The reverse of layoutCodigoVerificacao, with the two slide animations swapped. It leaves the
     * keyboard as it is.
     */
    public void layoutNumero() {
        layoutDigitarCodigo.setEnabled(false);
        layoutDigitarNumero.setEnabled(true);
        layoutDigitarNumero.startAnimation(animationfromRightToLeft);
        layoutDigitarCodigo.startAnimation(animationfromLeftToRight);
        layoutDigitarCodigo.setVisibility(View.GONE);
        layoutDigitarNumero.setVisibility(View.VISIBLE);
        number1.clearFocus();
        layoutDigitarNumero.requestFocus();
    }

    /**
     * Both channels are restored separately; iniciarContagem starts nothing for a channel whose
     * stored count is outside 1 to 3.
     */
    public void startDados() {

        DadosSessaoVerificacao dadosSessaoVerificacao = getDadosSharedPreferences();
        iniciarContagem(true, dadosSessaoVerificacao);
        iniciarContagem(false, dadosSessaoVerificacao);

    }

    /**
     * Performs the login itself with the phone stripped of mask characters, for example "(11)
     * 98765-4321" becomes "11987654321". Location is sent as 0,0. On success the session is kept
     * in ApplicationContext and in the main preferences file, and ManagerActivity is opened.
     */
    public void carregarDados() {

        String telefone = txtTelefone.getText().toString();

        telefone = telefone.replace("(", "");
        telefone = telefone.replace(")", "");
        telefone = telefone.replace("-", "");
        telefone = telefone.replace(" ", "");

        final String telefoneCliente = telefone;

        ClienteFiel clienteFiel = new ClienteFiel();

        Localizacao localizacao = new Localizacao();
        localizacao.setLongitude(0d);
        localizacao.setLatitude(0d);

        Cliente cliente = new Cliente();
        cliente.setTelefone(telefone);

        clienteFiel.setLocalizacao(localizacao);
        clienteFiel.setCliente(cliente);
        clienteFiel.setAppNome("exagerado");

        HttpRequest login = new Request().oauthLogin(RequestCodigoVerificacaoActivity.this, clienteFiel, true);

        login.onPostExecute(() -> {

            ClienteFiel retorno = (ClienteFiel) login.getRetorno();
            // The response is stored before the client check, so ApplicationContext receives it
            // even when the screen then stays put with no client id.
            ApplicationContext.getInstance().setClienteFiel(retorno);
            Cliente c = retorno.getCliente();

            if (c == null || c.getId() == null) {

                return;
            }

            Endereco enderecoPrincipal = null;

            // The first element the address collection's iterator returns becomes the main
            // address; with no addresses the main address is set to null.
            if ((retorno.getCliente().getEnderecos() != null) && (retorno.getCliente().getEnderecos().size() > 0))
                enderecoPrincipal = retorno.getCliente().getEnderecos().iterator().next();

            ApplicationContext.getInstance().setEnderecoPrincipal(enderecoPrincipal);

            // The encrypted client code is saved as tokenCabecalhoUsuario next to the user's other
            // fields.
            String tokenCabecalho = Util.criptografarToken(retorno.getCliente().getCodigo());


            SharedPreferences sharedPreferences = getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, 0);
            SharedPreferences.Editor editor1 = sharedPreferences.edit();
            editor1.putString("emailUsuario", retorno.getCliente().getEmail());
            editor1.putString("senhaUsuario", retorno.getCliente().getHashSenha());
            editor1.putString("nomeUsuario", retorno.getCliente().getNome());
            editor1.putString("facebookIDUsuario", retorno.getCliente().getFacebookId());
            editor1.putString("telefoneUsuario", telefoneCliente);
            editor1.putString("tokenCabecalhoUsuario", tokenCabecalho);
            editor1.apply();


            callManagerActivity();

        });

        login.onError(() -> {
            DTO erro = (DTO) login.getRetorno();
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(getString(R.string.ops));
            dialogSimples.setMessage(erro.getMensagem());
            dialogSimples.setBtConfirmar(getString(R.string.ok));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.show(getSupportFragmentManager());
        });

        login.execute();

    }

    /**
     * The order matters. The count is incremented and saved before iniciarContagem reads it, so
     * the first send starts a one-minute wait. The layout switches and the count rises before the
     * send result is known, and a backend error does not undo the count.
     */
    public void sendSms() {

        limparCampoCodigo();

        if (isTelefoneValido()) {

            layoutCodigoVerificacao();
            DadosSessaoVerificacao dadosSessaoVerificacao = setDadosSharedPreferences(false);
            iniciarContagem(false, dadosSessaoVerificacao);

            /** Envia Solicitação**/
            requestSms();

        }

    }

    /**
     * Same sequence as sendSms, using the WhatsApp counter, timestamp and button.
     */
    public void sendWhatsApp() {

        limparCampoCodigo();

        if (isTelefoneValido()) {

            layoutCodigoVerificacao();
            DadosSessaoVerificacao dadosSessaoVerificacao = setDadosSharedPreferences(true);
            iniciarContagem(true, dadosSessaoVerificacao);

            /** Envia Solicitação**/
            requestWhatsApp();

        }

    }

    /**
     * Turning off Firebase mode makes makeLogin compare the typed code with the one the backend
     * returns to requestCodigo. Email and password hash are sent as null, so only the stripped
     * phone identifies the client.
     */
    public void requestWhatsApp() {

        isLoginFirebaseSms = false;
        showNumber();

        String telefone = txtTelefone.getText().toString();

        telefone = telefone.replace("(", "");
        telefone = telefone.replace(")", "");
        telefone = telefone.replace("-", "");
        telefone = telefone.replace(" ", "");

        ClienteFiel clienteFiel = new ClienteFiel();

        Localizacao localizacao = new Localizacao();
        localizacao.setLongitude(0d);
        localizacao.setLatitude(0d);

        Cliente cliente = new Cliente();
        cliente.setTelefone(telefone);
        cliente.setEmail(null);
        cliente.setHashSenha(null);


        clienteFiel.setLocalizacao(localizacao);
        clienteFiel.setCliente(cliente);
        clienteFiel.setAppNome("exagerado");

        requestCodigo(clienteFiel, true);

    }


    /**
     * Envia requisição para o serviço de código de verificação
     **/
    public void requestCodigo(ClienteFiel clienteFiel, boolean whatsApp) {

        // Both channels share one response handling: a TokenRetorno whose access_token is the code
        // the user must type, or a DTO error message followed by a return to the phone panel.
        HttpRequest requestCodigoVerificacao;

        if (whatsApp)
            requestCodigoVerificacao = new Request().sendCodigoVerificacaoWhatsApp(RequestCodigoVerificacaoActivity.this, clienteFiel, false);
        else
            requestCodigoVerificacao = new Request().sendCodigoVerificacaoSms(RequestCodigoVerificacaoActivity.this, clienteFiel, false);

        requestCodigoVerificacao.onPostExecute(() -> {

            TokenRetorno retorno = (TokenRetorno) requestCodigoVerificacao.getRetorno();
            // Replaces any earlier code, so after a resend only the latest code is accepted.
            codigoASerDigitado = retorno.getAccess_token();
            Util.showToast(this, getString(R.string.codigo_enviado), Toast.LENGTH_LONG);

        });

        requestCodigoVerificacao.onError(() -> {

            DTO retorno = (DTO) requestCodigoVerificacao.getRetorno();
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(getString(R.string.ops));
            dialogSimples.setMessage(retorno.getMensagem());
            dialogSimples.setBtConfirmar(getString(R.string.ok));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.show(getSupportFragmentManager());

            layoutNumero();

        });

        requestCodigoVerificacao.execute();

    }

    /**
     * Shows the masked phone as typed, not the stripped digits the requests send.
     */
    public void showNumber() {
        lblNumero.setText(txtTelefone.getText().toString());
    }

    /**
     * Starts Firebase phone verification with a 60-second timeout, with callbacks bound to this
     * activity. A code from auto-retrieval is written into the digit fields, and the last field's
     * watcher then submits it through makeLogin and makeLoginFirebase. That path uses
     * mVerificationId and the typed digits, not the credential given to onVerificationCompleted.
     */
    public void requestSmsFirebase() {

        showNumber();

        String telefone = Util.formatarTelefoneBrasil(txtTelefone.getText().toString());

        PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                // This callback will be invoked in two situations:
                // 1 - Instant verification. In some cases the phone number can be instantly
                //     verified without needing to send or enter a verification code.
                // 2 - Auto-retrieval. On some devices Google Play services can automatically
                //     detect the incoming verification SMS and perform verification without
                //     user action.
                Log.d("CODIGOVERIF", "onVerificationCompleted CODE recebido");
                Log.d("CODIGOVERIF", "onVerificationCompleted PROVIDER:" + phoneAuthCredential.getProvider());
                Log.d("CODIGOVERIF", "onVerificationCompleted METHOD:" + phoneAuthCredential.getSignInMethod());
                // Instant verification can supply a credential with no SMS code. Nothing is filled
                // in then, and no login starts from this callback.
                if (phoneAuthCredential.getSmsCode() != null) {
                    updateCodigoRecebido(phoneAuthCredential.getSmsCode());
                }

            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // This callback is invoked in an invalid request for verification is made,
                // for instance if the the phone number format is not valid.
                Log.w("CODIGOVERIF", "onVerificationFailed", e);


                // Both known failures show the same invalid-code message, and the quota case is
                // also logged to Crashlytics. Any other exception is only written to the log.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    callToast(getString(R.string.codigo_invalido));
                    // Invalid request
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                    callToast(getString(R.string.codigo_invalido));
                    FirebaseCrashlytics.getInstance().log("Firebase SMS excedido");
                }

            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {

                // The SMS verification code has been sent to the provided phone number, we
                // now need to ask the user to enter the code and then construct a credential
                // by combining the code with a verification ID.
                Log.d("CODIGOVERIF", "onCodeSent:" + verificationId);

                callToast(getString(R.string.codigo_enviado));
                // Save verification ID and resending token so we can use them later
                mVerificationId = verificationId;
                mToken = token;
                // Setting this back to true means an SMS code arriving after an earlier WhatsApp
                // request is checked through Firebase again.
                isLoginFirebaseSms = true;

            }
        };

        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                telefone,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                mCallbacks);        // OnVerificationStateChangedCallbacks

    }

    /**
     * Goes to Firebase while permiteLoginFirebaseSms is true. Otherwise it builds the same request
     * as requestWhatsApp and sends it down the backend SMS route.
     */
    public void requestSms() {

        if (permiteLoginFirebaseSms) {
            requestSmsFirebase();
            return;
        }

        isLoginFirebaseSms = false;
        showNumber();

        String telefone = txtTelefone.getText().toString();

        telefone = telefone.replace("(", "");
        telefone = telefone.replace(")", "");
        telefone = telefone.replace("-", "");
        telefone = telefone.replace(" ", "");

        ClienteFiel clienteFiel = new ClienteFiel();

        Localizacao localizacao = new Localizacao();
        localizacao.setLongitude(0d);
        localizacao.setLatitude(0d);

        Cliente cliente = new Cliente();
        cliente.setTelefone(telefone);

        clienteFiel.setLocalizacao(localizacao);
        clienteFiel.setCliente(cliente);
        clienteFiel.setAppNome("exagerado");

        requestCodigo(clienteFiel, false);


    }

    /**
     * Focus is cleared from every input so that no field keeps it while the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        number1.clearFocus();
        number2.clearFocus();
        number3.clearFocus();
        number4.clearFocus();
        number5.clearFocus();
        number6.clearFocus();
        txtTelefone.clearFocus();
    }

    /**
     * Picks the wait from the channel's attempt count: 1 gives one minute, 2 gives fifteen
     * minutes, 3 gives one day, and any other count starts no timer. The remaining time is the
     * wait minus the time since the last send. For example, count 2 with the last send five
     * minutes ago gives 900000 - 300000 = 600000 ms, a ten-minute countdown. If the wait has
     * already passed, the value is negative and the timer finishes at once, which re-enables the
     * button.
     */
    public void iniciarContagem(boolean whatsApp, DadosSessaoVerificacao dadosVerificacao) {

        int tentativasWpp = 0;

        if (whatsApp)
            tentativasWpp = dadosVerificacao.getTentativasWhatsApp();
        else
            tentativasWpp = dadosVerificacao.getTentativasSms();

        // Every duration is in milliseconds; one day is 86,400,000, which still fits in an int.
        final int ONE_MINUTO = 60 * 1000;
        final int FIFTEEN_MINUTOS = ONE_MINUTO * 15;
        final int ONE_DIA = ONE_MINUTO * 60 * 24;
        int tempo = ONE_MINUTO;
        long sessionTimestamp = 0;
        long currentTimestamp = System.currentTimeMillis();
        long parametro;


        switch (tentativasWpp) {
            case 1:
                tempo = ONE_MINUTO;
                break;

            case 2:
                tempo = FIFTEEN_MINUTOS;
                break;

            case 3:
                tempo = ONE_DIA;
                break;

            default:
                return;

        }

        if (whatsApp)
            sessionTimestamp = dadosVerificacao.getLastWhatsAppSend();
        else
            sessionTimestamp = dadosVerificacao.getLastMessageSend();

        // After a fresh send, setDadosSharedPreferences returns timestamps of now, so the elapsed
        // time is close to zero and nearly the whole wait is counted down.
        long tempoCorrigido = (currentTimestamp - sessionTimestamp);
        parametro = (tempo - tempoCorrigido);

        realizarContagem(whatsApp, parametro);

    }

    /**
     * Counts down on the chosen channel's button, updating its label every second and keeping it
     * disabled and desaturated until the end, when the plain label, the enabled state and the
     * normal color are restored. The label format depends on what is left: over an hour uses
     * HH:mm:ss, over a minute uses mm:ss, otherwise ss. For example, 600000 ms shows "10:00".
     */
    public void realizarContagem(boolean whatsApp, long parametro) {

        Button btn;
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        SimpleDateFormat timeFormatter2 = new SimpleDateFormat("mm:ss", Locale.getDefault());
        SimpleDateFormat timeFormatter3 = new SimpleDateFormat("ss", Locale.getDefault());

        // UTC stops the local time-zone offset from being added when a millisecond count is
        // formatted as a Date, so the output reads as a duration.
        timeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormatter2.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormatter3.setTimeZone(TimeZone.getTimeZone("UTC"));

        String texto, textoButton;

        if (whatsApp) {
            btn = btnWhatsApp;
            textoButton = "WhatsApp";
            texto = "WhatsApp (Reenviar em: %s)";
        } else {
            btn = btnSms;
            textoButton = "SMS";
            texto = "SMS (Reenviar em: %s)";
        }

        CountDownTimer timerAtual = whatsApp ? timerWpp : timerSms;

        if (timerAtual != null)
            timerAtual.cancel();

        // parametro is cast to int, which holds it because the longest wait is one day.
        new CountDownTimer((int) (parametro), 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                date = new Date(millisUntilFinished);
                if (millisUntilFinished > 3600000L)
                    btn.setText(String.format(texto, timeFormatter.format(date)));
                else if (millisUntilFinished > 60000L)
                    btn.setText(String.format(texto, timeFormatter2.format(date)));
                else
                    btn.setText(String.format(texto, timeFormatter3.format(date)));

                btn.setEnabled(false);

                // Saturation 0.5 keeps half of the background's color, marking the button as
                // unavailable during the wait.
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0.5f);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                btn.getBackground().setColorFilter(filter);
            }

            @Override
            public void onFinish() {
                btn.setText(textoButton);
                btn.setEnabled(true);
                btn.getBackground().setColorFilter(null);
            }
        }.start();

    }

    /**
     * Loads the stored state and increments the chosen channel's count. Up to 3, it saves the new
     * count, a fresh timestamp and the phone, and returns a copy with both timestamps set to now.
     * For example, a stored SMS count of 1 becomes 2 and leads to a fifteen-minute wait. Above 3,
     * only the count is saved, and the loaded state is returned with its old timestamps.
     */
    public DadosSessaoVerificacao setDadosSharedPreferences(boolean whatsApp) {

        editor = shared.edit();
        DadosSessaoVerificacao dadosSessaoVerificacao = getDadosSharedPreferences();

        if (whatsApp)
            dadosSessaoVerificacao.setTentativasWhatsApp(dadosSessaoVerificacao.getTentativasWhatsApp() + 1);
        else
            dadosSessaoVerificacao.setTentativasSms(dadosSessaoVerificacao.getTentativasSms() + 1);

        int tentativasWpp = dadosSessaoVerificacao.getTentativasWhatsApp();
        int tentativasSms = dadosSessaoVerificacao.getTentativasSms();
        int tentativas = whatsApp ? tentativasWpp : tentativasSms;

        // Acima de 3 tentativas apenas o contador é gravado, sem renovar o timestamp
        boolean isBloqueioAtivo = false;
        if (tentativas > 3) {
            isBloqueioAtivo = true;
            if (whatsApp)
                editor.putInt("tentativasWPPCliente", tentativas);
            else
                editor.putInt("tentativasSMSCliente", tentativas);
            editor.apply();
        }


        // Only attempts one to three renew the send timestamp and store the phone.
        if (!isBloqueioAtivo) {

            if (whatsApp) {
                editor.putLong("whatsAppSendTimestamp", Util.getCurrentTimestamp());
                editor.putInt("tentativasWPPCliente", tentativas);
            } else {
                editor.putLong("messageSendTimestamp", Util.getCurrentTimestamp());
                editor.putInt("tentativasSMSCliente", tentativas);
            }

            editor.putString("telefoneCliente", txtTelefone.getText().toString());
            editor.apply();

            DadosSessaoVerificacao dadosSessaoVerificacao2 = new DadosSessaoVerificacao();
            dadosSessaoVerificacao2.setLastMessageSend(Util.getCurrentTimestamp());
            dadosSessaoVerificacao2.setLastWhatsAppSend(Util.getCurrentTimestamp());
            dadosSessaoVerificacao2.setTelefone(txtTelefone.getText().toString());
            dadosSessaoVerificacao2.setTentativasSms(tentativasSms);
            dadosSessaoVerificacao2.setTentativasWhatsApp(tentativasWpp);

            return dadosSessaoVerificacao2;
        }

        return dadosSessaoVerificacao;


    }

    /**
     * With nothing stored, the timestamps come back as -1, the phone as "" and both counts as 0. A
     * count of 0 means iniciarContagem starts no timer on first use.
     */
    public DadosSessaoVerificacao getDadosSharedPreferences() {

        long timestampMsg = shared.getLong("messageSendTimestamp", -1);
        long timestampWpp = shared.getLong("whatsAppSendTimestamp", -1);
        String telefone = shared.getString("telefoneCliente", "");
        int tentativasWpp = shared.getInt("tentativasWPPCliente", 0);
        int tentativasSms = shared.getInt("tentativasSMSCliente", 0);

        DadosSessaoVerificacao dadosSessaoVerificacao = new DadosSessaoVerificacao();
        dadosSessaoVerificacao.setLastMessageSend(timestampMsg);
        dadosSessaoVerificacao.setLastWhatsAppSend(timestampWpp);
        dadosSessaoVerificacao.setTelefone(telefone);
        dadosSessaoVerificacao.setTentativasSms(tentativasSms);
        dadosSessaoVerificacao.setTentativasWhatsApp(tentativasWpp);

        return dadosSessaoVerificacao;

    }

    /**
     * Needs at least six characters; a shorter code throws ArrayIndexOutOfBoundsException. Each
     * setText fires that field's watcher, so focus moves field by field and the write to the last
     * field submits the code. The cursor is then placed at the end of the last field.
     */
    public void updateCodigoRecebido(String code) {

        char[] codigoCaractere = code.toCharArray();
        number1.setText(String.valueOf(codigoCaractere[0]));
        number2.setText(String.valueOf(codigoCaractere[1]));
        number3.setText(String.valueOf(codigoCaractere[2]));
        number4.setText(String.valueOf(codigoCaractere[3]));
        number5.setText(String.valueOf(codigoCaractere[4]));
        number6.setText(String.valueOf(codigoCaractere[5]));
        number6.setSelection(number6.getText().toString().length());

    }

    /**
     * One-button message dialog used by isTelefoneValido to report a badly filled phone field.
     */
    public void corrigirTelefone(String titulo, String mensagem) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(titulo);
        dialogSimples.setMessage(mensagem);
        dialogSimples.setBtConfirmar(getString(R.string.ok));
        dialogSimples.setExibirCancelar(false);
        dialogSimples.show(getSupportFragmentManager());
    }

    /**
     * Strips the mask and checks the digit count. Exactly 11 digits is valid, for example "(11)
     * 98765-4321". Ten or nine digits show the campo_ddd_preenchido message, fewer show
     * campo_telefone_preenchido_corretamente, and an empty field shows campo_telefone_preenchido.
     * More than 11 digits returns false with no dialog.
     */
    public boolean isTelefoneValido() {

        boolean isValido = false;
        String telefone = txtTelefone.getText().toString();

        if (!Util.isNullOrEmpty(telefone)) {

            telefone = telefone.replace(" ", "");
            telefone = telefone.replace("(", "");
            telefone = telefone.replace(")", "");
            telefone = telefone.replace("-", "");

            if (telefone.length() == 11)
                isValido = true;

            else if (telefone.length() == 10 || telefone.length() == 9)
                corrigirTelefone(getString(R.string.por_favor), getString(R.string.campo_ddd_preenchido));

            else if (telefone.length() < 11)
                corrigirTelefone(getString(R.string.por_favor), getString(R.string.campo_telefone_preenchido_corretamente));

        } else corrigirTelefone(getString(R.string.por_favor), getString(R.string.campo_telefone_preenchido));

        return isValido;

    }

    /**
     * Snapshot of the resend state for both channels. getDadosSharedPreferences fills it from
     * preferences, setDadosSharedPreferences builds an updated one, and iniciarContagem reads the
     * counts and last-send times from it.
     */
    private class DadosSessaoVerificacao {

        private int tentativasSms, tentativasWhatsApp;
        private long lastMessageSend, lastWhatsAppSend;
        private String telefone;

        public int getTentativasSms() {
            return tentativasSms;
        }

        public void setTentativasSms(int tentativasSms) {
            this.tentativasSms = tentativasSms;
        }

        public int getTentativasWhatsApp() {
            return tentativasWhatsApp;
        }

        public void setTentativasWhatsApp(int tentativasWhatsApp) {
            this.tentativasWhatsApp = tentativasWhatsApp;
        }

        public long getLastMessageSend() {
            return lastMessageSend;
        }

        public void setLastMessageSend(long lastMessageSend) {
            this.lastMessageSend = lastMessageSend;
        }

        public long getLastWhatsAppSend() {
            return lastWhatsAppSend;
        }

        public void setLastWhatsAppSend(long lastWhatsAppSend) {
            this.lastWhatsAppSend = lastWhatsAppSend;
        }

        public String getTelefone() {
            return telefone;
        }

        public void setTelefone(String telefone) {
            this.telefone = telefone;
        }

    }

    /**
     * Back does not return to the previous screen. It opens TelaPrimeiroAcesso and closes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, TelaPrimeiroAcesso.class);
        startActivity(intent);
        finish();
    }

}
