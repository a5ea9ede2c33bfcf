/*
 * Runs the phone-number first-access screen. It checks the typed number with the server, sends a
 * six-digit code through Firebase phone auth or a server SMS endpoint, and then either opens
 * registration or logs the client in. Two panels take turns on one screen: number entry and six
 * single-digit boxes. Filling the last box triggers makeLogin. Several fields carry state between
 * the asynchronous callbacks: isDeveCadastrarUsuario, codigoASerDigitado, mVerificationId and
 * isHabilitadoSmsFirebase. verificarExistenciaUsuario must set the registration flag before
 * sendSms runs, and the send must finish before the typed code can match. A successful login saves
 * the profile in SharedPreferences and opens ManagerActivity.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.location.Location;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import br.com.pelvoria.exageradofriedchicken.model.Cliente;
import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.Endereco;
import br.com.pelvoria.exageradofriedchicken.model.Localizacao;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequest;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Constantes;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.MascarasPreenchimento;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.DialogCustom;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;
import br.com.pelvoria.exageradofriedchicken.view.Loading;
import br.com.pelvoria.exageradofriedchicken.view.TokenCliente;
import br.com.pelvoria.exageradofriedchicken.view.TokenRetorno;

import com.facebook.CallbackManager;
import com.facebook.internal.CallbackManagerImpl;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Activity whose instance fields are the only channel between the HTTP callbacks, the Firebase
 * callbacks and the text watchers. The same instance must live through the whole send-then-verify
 * sequence.
 */
public class TelaPrimeiroAcessoTelefone extends AppCompatActivity {

    /**
     * Set by onCodeSent when Firebase dispatches a code. makeLoginFirebase pairs it with the typed
     * digits to build a credential, and it stays null until a code has been sent.
     */
    private String mVerificationId;
    /**
     * Resend token that onCodeSent stores next to the verification id.
     */
    private PhoneAuthProvider.ForceResendingToken mToken;
    /**
     * Reference to this activity, set in onCreate. The lambdas use it where they need an Activity
     * or FragmentActivity instead of the lambda's own context.
     */
    Activity activity;

    private Button btnReenviar;

    /**
     * Copied from the app data in onCreate. When true, isTelefoneValido accepts only 11 digits;
     * otherwise it accepts 10 or 11.
     */
    private boolean loginApenasPorTelefone = false;

    private TextView lblMensagemReenviar;
    private FragmentManager fragmentManager;
    private EditText txtTelefone, txtDDI;
    private Button btnEntrar;
    private ProgressBar progress;
    /**
     * Chooses Firebase phone auth (true) or the server SMS endpoints (false) in both requestSms
     * and makeLogin. The Firebase quota callback sets it to false so that later sends and checks
     * go through the server for the rest of this activity's life.
     */
    boolean isHabilitadoSmsFirebase = false;

    private Animation animationfromLeftToRight, animationfromRightToLeft;
    private ConstraintLayout layoutDigitarCodigo;
    private ConstraintLayout layoutDigitarNumero;

    /**
     * Six single-character boxes. The code is read left to right, number1 through number6, so
     * their order matters to makeLogin and updateCodigoRecebido.
     */
    private EditText
            number1,
            number2,
            number3,
            number4,
            number5,
            number6;

    private TextView lblNumero;

    /**
     * Code the server returns in requestCodigo's success callback; makeLogin compares the typed
     * digits with it on the non-Firebase path. It is null until that reply arrives, so any code
     * typed earlier fails the comparison and shows the invalid-code toast.
     */
    private String codigoASerDigitado;
    /**
     * Reused by each countdown tick to turn the remaining milliseconds into a time that can be
     * formatted.
     */
    private Date date;
    /**
     * Set by verificarExistenciaUsuario: false when the server already knows the number, true
     * after the user accepts both registration dialogs. It selects the no-registration send
     * endpoints in requestCodigo and decides whether a valid code opens TelaCadastroUsuario or
     * logs in.
     */
    private boolean isDeveCadastrarUsuario;

    /**
     * Receives the login results that onActivityResult forwards.
     */
    CallbackManager callbackManager;

    /**
     * Anchor view for every snackbar this screen shows.
     */
    private CoordinatorLayout coordinatorLayout;

    /**
     * Loads the app flags, wires and colours the number-entry views, then calls setScreenTelefone.
     * setScreenTelefone must come last because it uses btnReenviar, coordinatorLayout and
     * txtTelefone, which are assigned here first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_tela_primeiro_acesso_telefone);
        // The SMS channel and the phone-length rule are read once here. Changes to the app data
        // after the screen opens do not affect this instance, except for the quota fallback.
        isHabilitadoSmsFirebase = ApplicationContext.getInstance().getAplicativoDados().isEnviarSmsPeloFirebase();

         loginApenasPorTelefone = ApplicationContext.getInstance().getAplicativoDados().isLoginApenasTelefone();
        fragmentManager = getSupportFragmentManager();
        activity = this;

        btnReenviar = findViewById(R.id.btnTrocarNumero);
        lblMensagemReenviar = findViewById(R.id.lblMensagemReenviar);
        ConstraintLayout constraintLayout = findViewById(R.id.constraint);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        ImageView imgDemo = findViewById(R.id.imgLogomarca);
        // Tapping the logo fills a sample number only when the package constant contains the given
        // text. For any other package the tap does nothing.
        imgDemo.setOnClickListener(view -> {
            if(Constantes.PACOTE_PUBLICO.contains("pelvoria.pendente")) {
                txtTelefone.setText("(11) 90000-0000");
            }
        });

        // If the colour set is missing, the ApplicationContext singleton is rebuilt from stored
        // JSON. This has to happen before the colour reads below, which dereference
        // getCoresAplicativo().
        if(ApplicationContext.getInstance().getCoresAplicativo() == null){
            recuperarApplicativoDados();
        }

        progress = findViewById(R.id.progress);
        // SRC_IN tints the spinner's indeterminate drawable in the app's main colour while keeping
        // the drawable's shape.
        progress.getIndeterminateDrawable().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_IN);
        progress.setVisibility(View.INVISIBLE);

        final TextView lblCadastrar = findViewById(R.id.lblCadastrar);
        final TextView lblRecuperarSenha = findViewById(R.id.lblRecuperarSenha);

        lblRecuperarSenha.setVisibility(View.GONE);

        txtTelefone = findViewById(R.id.txtTelefone);
        // Turning off long-click removes the long-press menu, so text cannot be pasted past the
        // mask watcher that way.
        txtTelefone.setLongClickable(false);

        txtDDI = findViewById(R.id.txtDDI);


        // The mask pattern may only use parentheses, a dash and spaces as decoration. requestSms
        // and carregarDados strip exactly those four characters to get back the bare digits.
        txtTelefone.addTextChangedListener(MascarasPreenchimento.insertTelefone("(##) #####-####", txtTelefone));

        btnEntrar = findViewById(R.id.btnEntrar);

        // The registration link is hidden, but its handler stays wired; if it were shown, it would
        // replace this screen with TelaCadastroUsuario.
        lblCadastrar.setVisibility(View.GONE);
        lblCadastrar.setOnClickListener(view -> {
            startActivity(new Intent(activity, TelaCadastroUsuario.class));
            finish();
        });


        // Password-recovery dialog, reachable only if the label hidden above is made visible. It
        // sends the typed e-mail with the fixed platform name and shows the server's message.
        lblRecuperarSenha.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putInt("layout", DialogCustom.LAYOUT_EMAIL);
            DialogCustom dialog = new DialogCustom();
            dialog.setArguments(bundle);
            dialog.setTitle(getString(R.string.digite_seu_email));
            dialog.setBtConfirmar(getString(R.string.texto_enviar));
            dialog.setBtCancelar(getString(R.string.texto_cancelar));
            dialog.setAcaoConfirmar((dialogInterface, i) -> {
                Dialog etEmail = dialog.getDialog();
                EditText campoTexto = etEmail.findViewById(R.id.campoTexto);
                String email = campoTexto.getText().toString();

                Cliente cliente = new Cliente();
                cliente.setEmail(email);
                cliente.setPlataforma("exagerado");

                // The dialog is dismissed before the request starts, so the field text has to be
                // read first, as it is above.
                dialogInterface.dismiss();

                HttpRequest req = new Request().redefinirSenha(((FragmentActivity) activity), cliente, true);
                req.onPostExecute(() ->  {
                    Cliente response = (Cliente) req.getRetorno();
                    // A successful reply with an empty message shows nothing. The error path shows
                    // the message from the DTO the request holds.
                    if (!Util.isNullOrEmpty(response.getMensagem())) {
                        showDialog("", response.getMensagem());

                    }
                });
                req.onError(() -> showDialog("", ((DTO)req.getRetorno()).getMensagem()));
                req.execute();
            });
            dialog.show(fragmentManager);
        });


        // Passes null to Glide when no app data is loaded, so the logo is then left without a
        // loaded image.
        String urlImagem = ApplicationContext.getInstance().getAplicativoDados() != null ? ApplicationContext.getInstance().getAplicativoDados().getUrlImgAindaNaoTemSelo() : null;
        GlideApp.with(getApplicationContext())
                .load(urlImagem)
                .into(imgDemo);

        constraintLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundPrimeiroAcesso());

        txtTelefone.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadraoSecundaria());

        txtDDI.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadraoSecundaria());

        // Whether the background is dark is decided from the app data's background colour, and the
        // hint colours follow it: white on dark, black on light.
        boolean isFundoEscuro = Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackgroundPrimeiroAcesso());

        txtTelefone.setHintTextColor(isFundoEscuro ? Color.WHITE : Color.BLACK);
        txtDDI.setHintTextColor(isFundoEscuro ? Color.WHITE : Color.BLACK);

        // SRC_ATOP colours the underline drawable of both fields with the main colour.
        txtTelefone.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtDDI.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        btnEntrar.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadraoSecundaria());
        btnEntrar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());


        lblRecuperarSenha.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
        lblCadastrar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());

        setScreenTelefone();
    }

    /**
     * Builds the code-entry panel: six linked boxes, delete navigation, the Enter and resend
     * buttons, and colours. Each box's watcher moves focus forward, each box's DEL key moves it
     * back, and the last box starts login.
     */
    public void setScreenTelefone(){

        TextView lblEnviadoPara = findViewById(R.id.lblEnviadoPara);

        lblNumero = findViewById(R.id.lblNumero);

        number1 = findViewById(R.id.number1);
        number2 = findViewById(R.id.number2);
        number3 = findViewById(R.id.number3);
        number4 = findViewById(R.id.number4);
        number5 = findViewById(R.id.number5);
        number6 = findViewById(R.id.number6);

        animationfromLeftToRight = AnimationUtils.loadAnimation(TelaPrimeiroAcessoTelefone.this, R.anim.left_to_right);
        animationfromRightToLeft = AnimationUtils.loadAnimation(TelaPrimeiroAcessoTelefone.this, R.anim.right_to_left);

        layoutDigitarCodigo = findViewById(R.id.layoutDigitarCodigo);
        layoutDigitarNumero = findViewById(R.id.layoutDigitarNumero);


        // In beforeTextChanged the third count is the number of characters about to be inserted.
        // Any insertion moves focus to the next box, while the character still lands in this box
        // because the Editable belongs to it. For example, typing 4 in number1 gives a count of 1,
        // focus jumps to number2, and number1 holds 4. A deletion has a count of 0 and does not
        // move focus.
        TextWatcher textWatcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(i2 > 0){
                    number2.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        // Same forward step as the first box, from number2 to number3.
        TextWatcher textWatcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(i2 > 0){
                    number3.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // Same forward step as the first box, from number3 to number4.
        TextWatcher textWatcher3 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(i2 > 0){
                    number4.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // Same forward step as the first box, from number4 to number5.
        TextWatcher textWatcher4 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(i2 > 0){
                    number5.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // Same forward step as the first box, from number5 to number6.
        TextWatcher textWatcher5 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(i2 > 0){
                    number6.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // The last box has no next box, so an insertion hides the keyboard instead.
        TextWatcher textWatcher6 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(i2 > 0){
                    dismissKeyboard();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text in number6 starts login with no client id. This includes text
                // set by updateCodigoRecebido. When limparCampoCodigo clears the box, the text is
                // empty, so no login starts.
                String codigo = editable.toString();
                if(!Util.isNullOrEmpty(codigo)){
                    makeLogin(null);
                }
            }
        };


        // Each box gets its own watcher, so the focus chain only moves forward from number1 to
        // number6.
        number1.addTextChangedListener(textWatcher1);
        number2.addTextChangedListener(textWatcher2);
        number3.addTextChangedListener(textWatcher3);
        number4.addTextChangedListener(textWatcher4);
        number5.addTextChangedListener(textWatcher5);
        number6.addTextChangedListener(textWatcher6);


        // On DEL, focus goes to the box before (number1 stays on itself) and its content is
        // selected, so the next digit typed replaces it. Returning false lets the delete still act
        // on the box that received the key. These listeners only see key events the keyboard
        // actually sends.
        number1.setOnKeyListener((view, i, keyEvent) -> {

                            if(i == KeyEvent.KEYCODE_DEL) {
                                number1.requestFocus();
                                number1.setSelection(0, number1.getText().toString().length());
                            }
                            return false;
                        });

                number2.setOnKeyListener((view, i, keyEvent) -> {

                            if(i == KeyEvent.KEYCODE_DEL) {
                                number1.requestFocus();
                                number1.setSelection(0, number1.getText().toString().length());
                            }
                            return false;
                        });

        number3.setOnKeyListener((view, i, keyEvent) -> {

                            if(i == KeyEvent.KEYCODE_DEL) {
                                number2.requestFocus();
                                number2.setSelection(0, number2.getText().toString().length());
                            }
                            return false;
                        });

        number4.setOnKeyListener((view, i, keyEvent) -> {

                            if(i == KeyEvent.KEYCODE_DEL) {
                                number3.requestFocus();
                                number3.setSelection(0, number3.getText().toString().length());
                            }
                            return false;
                        });

        number5.setOnKeyListener((view, i, keyEvent) -> {

                            if(i == KeyEvent.KEYCODE_DEL) {
                                number4.requestFocus();
                                number4.setSelection(0, number4.getText().toString().length());
                            }
                            return false;
                        });

        number6.setOnKeyListener((view, i, keyEvent) -> {

                            if (i == KeyEvent.KEYCODE_DEL) {
                                    number5.requestFocus();
                                number5.setSelection(0, number5.getText().toString().length());
                            }
                            return false;
                        });

        // Only an empty field is ignored here. Length and format are checked later by
        // isTelefoneValido, inside sendSms.
        btnEntrar.setOnClickListener(view -> {
            String telefone = txtTelefone.getText().toString();
            if(telefone.length() > 0){
                verificarExistenciaUsuario(telefone);
            }
        });


        coordinatorLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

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

        // Rounded background with radius 15 in the main colour. realizarContagem later desaturates
        // and disables this button while the resend wait runs.
        btnReenviar.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        btnReenviar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        // Returns to the number panel. The code boxes keep their text until sendSms clears them.
        btnReenviar.setOnClickListener(view -> {
            if(txtTelefone.toString().length() > 0) {
                layoutNumero();
            }
        });

    }

    /**
     * Asks the server whether clients exist for the number before any code is sent. It posts a
     * TokenCliente with a null id and a fixed access code to validarCodigoLogin. A non-empty
     * client array means a known number: isDeveCadastrarUsuario becomes false and the code is
     * sent. An empty array opens two confirmation dialogs, and only confirming both sets the flag
     * to true and sends. Cancelling either dialog ends the flow with nothing sent.
     */
    public void verificarExistenciaUsuario(String telefoneSemFormatacao){

        // Util.formatarTelefone reduces the masked text to the form the server expects. The same
        // conversion is used again in makeLogin and isTelefoneValido.
        String telefone = Util.formatarTelefone(telefoneSemFormatacao);
        TokenCliente tokenCliente = new TokenCliente();
        tokenCliente.setIdCliente(null);
        tokenCliente.setAppName("exagerado");
        tokenCliente.setTelefone(telefone);
        tokenCliente.setCodigoAcesso("123456");

        HttpRequest httpRequest = new Request().validarCodigoLogin(this, tokenCliente, true);
        httpRequest.onPostExecute(() -> {
            Cliente[] clientes = (Cliente[]) httpRequest.getRetorno();
            // The success callback expects getRetorno() to hold a Cliente array; the list copy
            // only feeds the emptiness check.
            ArrayList<Cliente> clientesList = new ArrayList<>(Arrays.asList(clientes));
            if(!Util.isNullOrEmpty(clientesList)){
                isDeveCadastrarUsuario = false;
                sendSms();
            } else {
                DialogSimples dialog = new DialogSimples();

                // The cashback flag only changes the wording of the first dialog; both versions
                // lead to the same phone confirmation.
                if(ApplicationContext.getInstance().getAplicativoDados().isPossuiCachback()){
                    dialog.setTitle(getString(R.string.por_favor_atualize_cadastro));
                    dialog.setMessage(getString(R.string.message_atualize_cadastro_vespers));
                    dialog.setBtConfirmar(getString(R.string.continuar));
                } else {
                    dialog.setTitle(getString(R.string.ola_simples));
                    dialog.setMessage(getString(R.string.message_criar_cadastro_telefone));
                    dialog.setBtConfirmar(getString(R.string.tudo_bem));
                }

                dialog.setBtCancelar(getString(R.string.texto_cancelar));
                dialog.setAcaoConfirmar((dialogInterface, i) -> {

                    DialogSimples dialogConfimarTelefone = new DialogSimples();
                    // The confirmation title shows the formatted number, so the user can spot a
                    // wrong number before a code is sent to it.
                    dialogConfimarTelefone.setTitle(String.format(getString(R.string.validar_telefone), telefone));
                    dialogConfimarTelefone.setMessage(getString(R.string.precisamos_validar_telefone_cadastro));
                    dialogConfimarTelefone.setBtConfirmar(getString(R.string.sim));
                    dialogConfimarTelefone.setBtCancelar(getString(R.string.nao));
                    dialogConfimarTelefone.setExibirCancelar(true);
                    dialogConfimarTelefone.setAcaoConfirmar((dialogInterface1, i1) -> {
                        isDeveCadastrarUsuario = true;
                        sendSms();
                    });
                    dialogConfimarTelefone.show(getSupportFragmentManager());
                });
                dialog.setExibirCancelar(true);
                dialog.show(getSupportFragmentManager());
            }
        });

        // Failures show the server's message in a dialog, and the flow stays on the number panel.
        httpRequest.onError(() -> {
            DTO dto = (DTO) httpRequest.getRetorno();

            DialogSimples dialog = new DialogSimples();
            dialog.setTitle(getString(R.string.ops));
            dialog.setMessage(dto.getMensagem());
            dialog.setBtConfirmar(getString(R.string.ok));
            dialog.setExibirCancelar(false);
            dialog.show(getSupportFragmentManager());
        });

        httpRequest.execute();

    }

    /**
     * Empties all six boxes. An empty text inserts no characters, so the watchers move no focus
     * and number6's watcher does not start login.
     */
    public void limparCampoCodigo(){
        number1.setText("");
        number2.setText("");
        number3.setText("");
        number4.setText("");
        number5.setText("");
        number6.setText("");
    }

    /**
     * Slides the number panel out and the code panel in, then puts focus on number1. Both panels
     * animate at the same time in opposite directions, and layoutNumero reverses the pairing.
     */
    public void layoutCodigoVerificacao(){
        layoutDigitarCodigo.setEnabled(true);
        layoutDigitarNumero.setEnabled(false);
        layoutDigitarNumero.startAnimation(animationfromLeftToRight);
        layoutDigitarCodigo.startAnimation(animationfromRightToLeft);

        layoutDigitarNumero.setVisibility(View.GONE);
        layoutDigitarCodigo.setVisibility(View.VISIBLE);

        number1.requestFocus();
        layoutDigitarNumero.clearFocus();

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even without a tap, so typing can start at number1
        // straight away.
        imm.toggleSoftInputFromWindow(number1.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Non-cancelable dialog on the fragment manager saved in onCreate; the only way out is its OK
     * button.
     */
    public void showDialog(String title, String message){
        DialogSimples dialog = new DialogSimples();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setBtConfirmar(getString(R.string.ok));
        dialog.setCancelable(false);
        dialog.show(fragmentManager);
    }

    /**
     * Mirror image of layoutCodigoVerificacao. It does not stop a running countdown or a request
     * in flight.
     */
    public void layoutNumero(){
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
     * Joins the six boxes and picks a verification path. With no client id and Firebase enabled,
     * it signs in through Firebase. A given client id, or a six-character code equal to the
     * server's, counts as proof: registration or the server login follows. Anything else shows the
     * invalid-code toast.
     */
    public void makeLogin(Long idCliente){
        // Empty boxes add nothing to the join. For example, 1, 2, empty, 4, 5, 6 gives "12456",
        // length 5, which fails the six-character test.
        String codigoDigitado = String.format("%s%s%s%s%s%s", number1.getText().toString(),
                number2.getText().toString(),
                number3.getText().toString(),
                number4.getText().toString(),
                number5.getText().toString(),
                number6.getText().toString());

        String telefone = Util.formatarTelefone(txtTelefone.getText().toString());

        // A non-null id only arrives from the first-name check in solicitarConfirmacao. It goes to
        // the second branch even when Firebase is enabled, so the code is not checked again.
        if(idCliente == null && isHabilitadoSmsFirebase){
            makeLoginFirebase(null, telefone, codigoDigitado);
        } else if(idCliente != null || (!Util.isNullOrEmpty(codigoDigitado) && codigoDigitado.length() == 6 && codigoDigitado.equals(codigoASerDigitado))){
            // New users leave this screen with the number as an extra; TelaCadastroUsuario reads
            // it under the TELA_CADASTRO_TELEFONE key.
            if(isDeveCadastrarUsuario){
                Intent intent = new Intent(TelaPrimeiroAcessoTelefone.this, TelaCadastroUsuario.class);
                intent.putExtra("TELA_CADASTRO_TELEFONE", telefone);
                startActivity(intent);
                finish();
            }
            else {
                makeLoginCodigoValido(idCliente, telefone, codigoDigitado);
            }
        } else {
            callToast(getString(R.string.codigo_invalido));
        }
    }

    /**
     * Clears the boxes first, so a resend never keeps the previous code. The panel switch and the
     * send happen only after the number passes isTelefoneValido, which shows its own dialog when
     * it fails.
     */
    public void sendSms(){
        limparCampoCodigo();
        if(isTelefoneValido()) {
            layoutCodigoVerificacao();
            requestSms(); // ENVIO DE SMS
        }
    }


    /**
     * Copies the masked number into the code panel's label, so the user sees where the code went.
     */
    public void showNumber(){
        lblNumero.setText(txtTelefone.getText().toString());
    }

    /**
     * Spreads a received code over the six boxes. It needs at least six characters, because
     * shorter input throws on the array index, and any characters past the sixth are ignored.
     * Setting number6 fires its watcher, which calls makeLogin.
     */
    public void updateCodigoRecebido(String codigoRecebido){
        char[] codigoArray = codigoRecebido.toCharArray();
        number1.setText(String.valueOf(codigoArray[0]));
        number2.setText(String.valueOf(codigoArray[1]));
        number3.setText(String.valueOf(codigoArray[2]));
        number4.setText(String.valueOf(codigoArray[3]));
        number5.setText(String.valueOf(codigoArray[4]));
        number6.setText(String.valueOf(codigoArray[5]));
        number6.setSelection(number6.getText().toString().length());
    }

    /**
     * Measures the length of the digits from Util.formatarTelefone. Strict mode accepts 11 digits;
     * otherwise 10 or 11 are accepted. For example, 9 digits fails and shows the area-code dialog,
     * and 10 digits in strict mode fails with the general dialog. A length above the accepted
     * range, such as 12, returns false with no dialog.
     */
    public boolean isTelefoneValido(){
        boolean isTelefoneValido = true;

        String telefone = txtTelefone.getText().toString();

        if(!Util.isNullOrEmpty(telefone)){
            String telefoneFormatado = Util.formatarTelefone(telefone);

            if(loginApenasPorTelefone){
                if(telefoneFormatado.length() == 11){
                    isTelefoneValido = true;
                } else {
                    isTelefoneValido = false;
                }

                // The 9-digit test comes first, so a number missing only its area code gets the
                // more specific message instead of the general one.
                if(telefoneFormatado.length() == 9) {
                    corrigirTelefone(getString(R.string.por_favor), getString(R.string.campo_ddd_preenchido));
                } else if(telefoneFormatado.length() < 11){
                    corrigirTelefone(getString(R.string.por_favor), getString(R.string.campo_telefone_preenchido_corretamente));
                }
            } else {
                if(telefoneFormatado.length() == 11 || telefoneFormatado.length() == 10){
                    isTelefoneValido = true;
                } else {
                    isTelefoneValido = false;
                }

                if(telefoneFormatado.length() == 9) {
                    corrigirTelefone(getString(R.string.por_favor), getString(R.string.campo_ddd_preenchido));
                } else if(telefoneFormatado.length() < 10){
                    corrigirTelefone(getString(R.string.por_favor), getString(R.string.campo_telefone_preenchido_corretamente));
                }
            }
        } else {
            // An empty field fails with the message asking for the phone to be filled in.
            corrigirTelefone(getString(R.string.por_favor), getString(R.string.campo_telefone_preenchido));
            isTelefoneValido = false;
        }

        return isTelefoneValido;
    }

    /**
     * Non-cancelable information dialog with only an OK button, used for every phone validation
     * message.
     */
    public void corrigirTelefone(String titulo, String mensagem){
        DialogSimples dialog = new DialogSimples();
        dialog.setTitle(titulo);
        dialog.setMessage(mensagem);
        dialog.setBtConfirmar(getString(R.string.ok));
        dialog.setExibirCancelar(false);
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Starts Firebase phone verification for the number in the format from
     * Util.formatarTelefoneBrasil. The callbacks fill the boxes, report errors or store the
     * verification id that makeLoginFirebase needs later.
     */
    public void requestSmsFirebase(){

        showNumber();

        String telefone = Util.formatarTelefoneBrasil(txtTelefone.getText().toString());

        PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // This callback will be invoked in two situations:
                // 1 - Instant verification. In some cases the phone number can be instantly
                //     verified without needing to send or enter a verification code.
                // 2 - Auto-retrieval. On some devices Google Play services can automatically
                //     detect the incoming verification SMS and perform verification without
                //     user action.
                Log.d("FULANOO", "onVerificationCompleted PROVIDER:" + credential.getProvider());
                Log.d("FULANOO", "onVerificationCompleted METHOD:" + credential.getSignInMethod());

                // Auto-retrieved codes go into the boxes instead of signing in with this
                // credential directly. The number6 watcher then runs makeLoginFirebase, which
                // rebuilds the credential from mVerificationId and the digits.
                String codigo = credential.getSmsCode();
                if (codigo != null) {
                    updateCodigoRecebido(codigo);
                }
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // This callback is invoked in an invalid request for verification is made,
                // for instance if the the phone number format is not valid.
                Log.w("FULANOO", "onVerificationFailed", e);

                // An invalid request here shows the invalid-code toast. Other failure types only
                // reach the log.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                    callToast(getString(R.string.codigo_invalido));
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // Quota exceeded: the screen switches itself to the server channel and sends
                    // again. sendSms clears the boxes, checks the number again and restarts the
                    // countdown, while isDeveCadastrarUsuario keeps its value.
                    isHabilitadoSmsFirebase = false;
                    sendSms();
                    FirebaseCrashlytics.getInstance().log("Firebase SMS excedido - exagerado");
                    // The SMS quota for the project has been exceeded
                }
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                // The SMS verification code has been sent to the provided phone number, we
                // now need to ask the user to enter the code and then construct a credential
                // by combining the code with a verification ID.
                Log.d("FULANOO", "onCodeSent:" + verificationId);
                // The toast confirms the send; the id stored below is what lets a typed code be
                // checked later.
                callToast(getString(R.string.codigo_enviado));

                // Save verification ID and resending token so we can use them later
                mVerificationId = verificationId;
                mToken = token;
            }
        };

        // Firebase waits up to 60 seconds for auto-retrieval, the same span as the resend
        // countdown. Passing the activity ties the callbacks to its lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(telefone, 60, TimeUnit.SECONDS, this, mCallbacks);

    }

    /**
     * Starts the 60-second resend wait, then sends the code through Firebase or the server. The
     * countdown starts on both paths, before the request's outcome is known.
     */
    public void requestSms(){

        realizarContagem(60000); // TEMPO DE ESPERA

        if(isHabilitadoSmsFirebase){
            requestSmsFirebase();
        }
        else {
            showNumber();

            String telefone = txtTelefone.getText().toString();

            // Removing the four mask characters leaves digits only. For example, "(11) 98765-4321"
            // becomes "11987654321".
            telefone = telefone.replace("(", "");
            telefone = telefone.replace(")", "");
            telefone = telefone.replace("-", "");
            telefone = telefone.replace(" ", "");

            ClienteFiel clienteFiel = new ClienteFiel();

            // The location is sent as 0.0, 0.0, since this step sends no real position.
            Localizacao localizacao = new Localizacao();
            localizacao.setLongitude(0.0);
            localizacao.setLatitude(0.0);

            Cliente cliente = new Cliente();
            cliente.setTelefone(telefone);

            clienteFiel.setLocalizacao(localizacao);
            clienteFiel.setCliente(cliente);

            clienteFiel.setAppNome("exagerado");

            requestCodigo(clienteFiel, false);

        }
    }

    /**
     * Picks one of four send endpoints from two flags: isDeveCadastrarUsuario, which chooses the
     * variants for users without an account, and the boolean parameter, which chooses the channel.
     * In this class the only caller passes false. On success the reply's access_token becomes the
     * code makeLogin compares against.
     */
    public void requestCodigo(ClienteFiel clienteFiel, boolean whatsApp){ // SOLICITA O ENVIO DO CODIGO POR SMS OU WHATSAPP

        Request request = new Request();

        HttpRequest httpRequest;

        if (isDeveCadastrarUsuario){
            if(whatsApp){
                httpRequest = request.sendCodigoVerificacaoWhatsAppSemCadastro(this, clienteFiel, true);
            } else {
                httpRequest = request.sendCodigoVerificacaoSmsSemCadastro(this, clienteFiel, true);
            }
        } else {
            if(whatsApp){
                httpRequest = request.sendCodigoVerificacaoWhatsApp(this, clienteFiel, true);
            } else {
                httpRequest = request.sendCodigoVerificacaoSms(this, clienteFiel, true);
            }
        }

        httpRequest.onPostExecute(() -> {
            TokenRetorno tokenRetorno = (TokenRetorno) httpRequest.getRetorno();
            codigoASerDigitado = tokenRetorno.getAccess_token();
            Util.showToast(this, getString(R.string.codigo_enviado), Toast.LENGTH_LONG);
        });
        // On failure the server message is shown and the number panel comes back. A countdown
        // already started keeps the resend button disabled until it ends.
        httpRequest.onError(() -> {

            DTO dto = (DTO) httpRequest.getRetorno();

            DialogSimples dialog = new DialogSimples();
            dialog.setTitle(getString(R.string.ops));
            dialog.setMessage(dto.getMensagem());
            dialog.setBtConfirmar(getString(R.string.ok));
            dialog.setExibirCancelar(false);
            dialog.show(getSupportFragmentManager());

            layoutNumero();

        });

        httpRequest.execute();

    }


    /**
     * Facebook login errors are reported the same way as any other login error.
     */
    public void responseLoginFacebookError(DTO erro) {
        responseLoginErro(erro);
    }

    /**
     * Only results carrying the Facebook login request code are handled: they go to super and then
     * to callbackManager. Results with any other request code reach neither.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode() ) {
            super.onActivityResult(requestCode, resultCode, data);
            callbackManager.onActivityResult(requestCode, resultCode, data);
        };
    }

    /**
     * The only check is that the phone field is not empty. On failure it shows a snackbar and puts
     * focus back on the field.
     */
    public boolean isCamposValidos() {
        if (txtTelefone.getText().toString().isEmpty()) { // PEGAR MENSAGEM E EDITAR.
            showMessageSnack(getString(R.string.campo_telefone_preenchido));
            txtTelefone.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Snackbar coloured with the footer colours, anchored to the coordinator layout.
     */
    public void showMessageSnack(String message) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message , Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
        snackbar.show();
    }


    /**
     * Returns true when a fine-location request was just issued. The answer comes back in
     * onRequestPermissionsResult under request code 127. Returns false when the permission is
     * already granted.
     */
    public boolean verificarPermissoes(){
        boolean aguardarPermissao = false;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    127);
            aguardarPermissao = true;
        }
        ;
        return aguardarPermissao;
    }


    /**
     * Builds a login request with the field's text placed in the e-mail slot and the fixed
     * platform name, then calls requestLogin. The location is read only when permission is
     * granted; otherwise, or when reading fails, 0.0, 0.0 is sent.
     */
    public void acaoEntrar(boolean permissaoConcedida){

        if (!isCamposValidos()) {
            return;
        };

        String email = txtTelefone.getText().toString().trim();

        Cliente cliente = new Cliente();
        cliente.setEmail(email);
        cliente.setPlataforma("exagerado");

        Localizacao localizacao = new Localizacao();
        localizacao.setLatitude(0.0);
        localizacao.setLongitude(0.0);

        ClienteFiel clienteFiel = new ClienteFiel();
        clienteFiel.setCliente(cliente);

        Location localAtual = null;
        if (ContextCompat.checkSelfPermission(TelaPrimeiroAcessoTelefone.this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // A failed location read is recorded in Crashlytics and does not stop the login.
            try {
                localAtual = Util.getLocation(TelaPrimeiroAcessoTelefone.this);
            } catch(Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            };
        };

        localizacao.setLatitude(localAtual != null ? localAtual.getLatitude() : 0.0);
        localizacao.setLongitude(localAtual != null ? localAtual.getLongitude() : 0.0);

        clienteFiel.setLocalizacao(localizacao);

        requestLogin(clienteFiel);

    }

    /**
     * Saves the returned client as the global session and, when it has an id, stores its first
     * address and profile fields. It then opens ManagerActivity even when there is no id. The
     * phone and token keys are written as empty strings on this path.
     */
    public void responseLoginSuccess(ClienteFiel clienteFiel) {

        Cliente cliente = clienteFiel.getCliente();
        ApplicationContext.getInstance().setClienteFiel(clienteFiel);

        if (cliente != null && cliente.getId() != null) {
            Endereco endereco = null;

            if (clienteFiel.getCliente().getEnderecos() != null && clienteFiel.getCliente().getEnderecos().size() > 0) {
                // The first address in the collection's own iteration order becomes the main
                // address. With no addresses, null is stored instead.
                endereco = clienteFiel.getCliente().getEnderecos().iterator().next();
            }

            ApplicationContext.getInstance().setEnderecoPrincipal(endereco);

            final String codigoFinal = Util.criptografarToken(clienteFiel.getCliente().getCodigo());

            SharedPreferences sharedPreferences = getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putString("emailUsuario", clienteFiel.getCliente().getEmail());
            editor.putString("senhaUsuario", clienteFiel.getCliente().getHashSenha());
            editor.putString("nomeUsuario", clienteFiel.getCliente().getNome());
            editor.putString("facebookIDUsuario", clienteFiel.getCliente().getFacebookId());
            editor.putString("telefoneUsuario", "");
            editor.putString("tokenCabecalhoUsuario", "");
            editor.apply();
        }

        Intent intent = new Intent(this, ManagerActivity.class);
        startActivity(intent);
        finish();
        progress.setVisibility(View.INVISIBLE);
    }

    /**
     * The snackbar appears only for a non-null, non-zero error code. The progress spinner is
     * hidden in every case, so a silent failure still ends the loading state.
     */
    public void responseLoginErro(DTO erro) {
        if (erro != null && erro.getCodErro() != null && erro.getCodErro() != 0) {
            String textoMensagem =  erro.getMensagem();

            Snackbar snackbar = Snackbar.make(coordinatorLayout, textoMensagem , Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());

            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());

            Button button = snackbarView.findViewById(R.id.snackbar_action);
            button.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorItemSelecionadoRodape());

            snackbar.show();
            snackbar.show();
        }

        progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the spinner, then posts the login. Success goes to responseLoginSuccess and failure to
     * responseLoginErro, and both hide the spinner again.
     */
    public void requestLogin(ClienteFiel clienteFiel){

        progress.setVisibility(View.VISIBLE);
        HttpRequest httpRequest = new Request().requestLogin(this, clienteFiel, false);

        httpRequest.onPostExecute(() -> {
            ClienteFiel usuarioLogado = (ClienteFiel) httpRequest.getRetorno();

            final String codigoFinal = Util.criptografarToken(clienteFiel.getCliente().getCodigo());
            responseLoginSuccess(usuarioLogado);
        });
        httpRequest.onError(() -> responseLoginErro((DTO) httpRequest.getRetorno()));

        httpRequest.execute();

    }

    /**
     * Request code 127 matches verificarPermissoes. acaoEntrar runs whether or not the permission
     * was granted, because it checks the grant again itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] resultados) {
        switch (requestCode) {
            case 127:
                acaoEntrar(true);
                break;
        };
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Rebuilds the ApplicationContext singleton from JSON text obtained through Util.getTextoLido.
     * A read or parse failure is recorded in Crashlytics and leaves the current instance as it
     * was.
     */
    public void recuperarApplicativoDados() {
        try {
            String jsonString = Util.getTextoLido(this);

            Gson gson = new Gson();
            ApplicationContext.setInstance(gson.fromJson(jsonString, ApplicationContext.class));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();;
        }
    }

    /**
     * Hides the keyboard through the window of the view that has focus. When no view has focus,
     * getCurrentFocus returns null, and the resulting exception is caught and recorded like any
     * other.
     */
    public void dismissKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText()) { // verify if the soft keyboard is open
                imm.hideSoftInputFromWindow(TelaPrimeiroAcessoTelefone.this.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();;
        }
    }

    /**
     * Signs in to Firebase with a given credential, or with one built from mVerificationId and the
     * typed digits. On success it either opens registration or continues to the server check. A
     * loading dialog covers the call and is dismissed on every branch.
     */
    public void makeLoginFirebase(PhoneAuthCredential passCrendential, String telefone, String codigoDigitado){
        Loading loading = new Loading();
        loading.show(getSupportFragmentManager());

        PhoneAuthCredential cred = passCrendential;

        if(cred == null){
            cred = PhoneAuthProvider.getCredential(mVerificationId, codigoDigitado);
        }


        FirebaseAuth.getInstance().signInWithCredential(cred)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        // Sign in success
                        Log.d("FULANOO", "Credencial Válida");

                        // For a new user, Firebase success alone is enough to go to registration,
                        // with the formatted number as an extra.
                        if(isDeveCadastrarUsuario){
                            Intent intent = new Intent(TelaPrimeiroAcessoTelefone.this, TelaCadastroUsuario.class);
                            intent.putExtra("TELA_CADASTRO_TELEFONE", telefone);
                            startActivity(intent);
                            finish();
                            loading.dismiss();
                        } else {
                            FirebaseUser user = task.getResult().getUser();
                            loading.dismiss();
                            // An existing user is still checked by the server, which sends the
                            // same typed code with a null client id.
                            makeLoginCodigoValido(null, telefone, codigoDigitado);
                        }
                    } else {
                        // Sign in failed
                        Log.w("FULANOO", "signInWithCredential:failure", task.getException());
                        // Only an invalid code gets a toast; other sign-in failures just close the
                        // loading dialog.
                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            loading.dismiss();
                            callToast(getString(R.string.codigo_incorreto));
                            // The verification code entered was invalid
                        } else {
                            loading.dismiss();
                        }
                    }
                });

    }

    /**
     * Long toast for short status messages from the Firebase callbacks and makeLogin.
     */
    public void callToast(String message){
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Sends phone, code and optional client id to validarCodigoLogin. Several matching clients
     * open a picker, and the chosen client must confirm a first name. Exactly one client logs in
     * through carregarDados. An empty array shows the not-found dialog.
     */
    public void makeLoginCodigoValido(Long idCliente, String telefone, String codigoDigitado){
        TokenCliente tokenCliente = new TokenCliente();
        tokenCliente.setIdCliente(idCliente);
        tokenCliente.setAppName("exagerado");
        tokenCliente.setTelefone(telefone);
        tokenCliente.setCodigoAcesso(codigoDigitado);

        HttpRequest httpRequest = new Request().validarCodigoLogin(this, tokenCliente, true);
        httpRequest.onPostExecute(() -> {
            Cliente[] clientes = (Cliente[]) httpRequest.getRetorno();
            ArrayList<Cliente> clientesList = new ArrayList<>(Arrays.asList(clientes));
            if(!Util.isNullOrEmpty(clientesList)){
                if(clientesList.size() > 1) {
                    ArrayList<String> nomes = new ArrayList<>();
                    ArrayList<String> telefones = new ArrayList<>();
                    ArrayList<String> email = new ArrayList<>();
                    // ids is filled by the same counter as the three lists, so index k refers to
                    // the same client everywhere. DialogCustom receives all four arrays through
                    // the bundle keys below.
                    long [] ids = new long[clientesList.size()];

                    int i = 0;
                    for (Cliente cliente : clientesList){
                        nomes.add(cliente.getNome());
                        telefones.add(cliente.getTelefone());
                        ids[i] = cliente.getId();
                        email.add(cliente.getEmail());
                        System.out.println("FULANO::: " + cliente.getNome());
                        i++;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putInt("layout", DialogCustom.LAYOUT_LISTA_CLIENTES);

                    bundle.putStringArrayList("nome", nomes);
                    bundle.putStringArrayList("telefone", telefones);
                    bundle.putLongArray("idsCliente", ids);
                    bundle.putStringArrayList("email", email);

                    DialogCustom customListaClientes = new DialogCustom();
                    customListaClientes.setArguments(bundle);
                    // The picker cannot be dismissed by tapping outside and has no buttons, so the
                    // only way out is choosing a client.
                    customListaClientes.setCancelarAoClicarFora(false);
                    customListaClientes.setExibirConfirmar(false);
                    customListaClientes.setExibirCancelar(false);
                    // The tapped position indexes clientesList directly, which only works because
                    // the dialog lists the clients in bundle order.
                    customListaClientes.setListaClientesClicked((adapterView, view, position, id) -> {
                        solicitarConfirmacao(clientesList.get(position));
                        customListaClientes.dismiss();
                    });
                    customListaClientes.show(getSupportFragmentManager());
                } else {
                    Util.criptografarToken(clientesList.get(0).getCodigo());
                    carregarDados();
                }
            } else {

                DialogSimples dialog = new DialogSimples();
                dialog.setTitle(getString(R.string.ops));
                dialog.setMessage(getString(R.string.usuario_nao_encontrado));
                dialog.setBtConfirmar(getString(R.string.ok));
                dialog.setExibirCancelar(false);
                dialog.show(getSupportFragmentManager());
            }
        });

        httpRequest.onError(() -> {

            DTO dto = (DTO) httpRequest.getRetorno();

            DialogSimples dialog = new DialogSimples();
            dialog.setTitle(getString(R.string.ops));
            dialog.setMessage(dto.getMensagem());
            dialog.setBtConfirmar(getString(R.string.ok));
            dialog.setExibirCancelar(false);
            dialog.show(getSupportFragmentManager());

        });

        httpRequest.execute();
    }

    /**
     * Masks the client's first name and asks the user to type it. A match calls makeLogin with the
     * client id, which skips the code comparison. The first word of the name is lower-cased. For
     * example, "maria silva" gives "maria", shown as "M***a": the capitalised first letter, length
     * minus 2 stars, then the last letter.
     */
    public void solicitarConfirmacao(Cliente cliente){

        String primeiroNome = cliente.getNome().split(" ")[0].toLowerCase();

        int tamanho = primeiroNome.length();
        String primeiraLetra = primeiroNome.substring(0, 1);
        // A one-letter name has tamanho 1, so the loop runs zero times and "a" becomes "Aa". The
        // first word must not be empty, or substring(0, 1) throws.
        String ultimaLetra = primeiroNome.substring(tamanho - 1, tamanho);

        StringBuilder nomeCriptografado = new StringBuilder();
        nomeCriptografado.append(primeiraLetra.toUpperCase());
        for(int i = 0; i < tamanho-2; i++){
            nomeCriptografado.append("*");
        }
        nomeCriptografado.append(ultimaLetra);

        Bundle bundle = new Bundle();
        bundle.putInt("layout", DialogCustom.LAYOUT_CONFIRMAR_NOME);
        bundle.putString("texto", getString(R.string.digite_primeiro_nome));
        bundle.putString("nomeCript", nomeCriptografado.toString());

        DialogCustom customConfirmar = new DialogCustom();
        customConfirmar.setArguments(bundle);

        customConfirmar.setAcaoConfirmar((dialogInterface, i) -> {

            Dialog getDialog = customConfirmar.getDialog();

            EditText txtNomeCliente = getDialog.findViewById(R.id.txtNomeCliente);

            // Both sides are lower-cased, so case does not matter, but spaces are not trimmed:
            // "Maria " does not match "maria".
            if(primeiroNome.equals(txtNomeCliente.getText().toString().toLowerCase())){
                makeLogin(cliente.getId());
            } else {
                Util.showToast(this, getString(R.string.nome_incorreto), Toast.LENGTH_LONG);
            }
        });
        customConfirmar.show(getSupportFragmentManager());
    }

    /**
     * Logs in by phone alone through oauthLogin, with zeroed location and the fixed app name. On
     * success it saves the session, main address and profile, including the phone and the
     * encrypted token. A reply without a client id leaves the screen open with no message.
     */
    public void carregarDados(){

        String telefone = txtTelefone.getText().toString()
                .replace("(", "")
                .replace(")", "")
                .replace("-", "")
                .replace(" ", "");

        ClienteFiel clienteFiel = new ClienteFiel();

        Localizacao localizacao = new Localizacao();
        localizacao.setLongitude(0.0);
        localizacao.setLatitude(0.0);

        Cliente cliente = new Cliente();
        cliente.setTelefone(telefone);

        clienteFiel.setLocalizacao(localizacao);
        clienteFiel.setCliente(cliente);

        clienteFiel.setAppNome("exagerado");

        HttpRequest httpRequest = new Request().oauthLogin(this, clienteFiel, true);

        httpRequest.onPostExecute(() -> {
            ClienteFiel usuarioLogado = (ClienteFiel) httpRequest.getRetorno();

            ApplicationContext.getInstance().setClienteFiel(usuarioLogado);

            Cliente cliente1 = usuarioLogado.getCliente();

            if (cliente1 != null && cliente1.getId() != null) {
                Endereco endereco = null;

                if (usuarioLogado.getCliente().getEnderecos() != null && usuarioLogado.getCliente().getEnderecos().size() > 0) {
                    endereco = usuarioLogado.getCliente().getEnderecos().iterator().next();
                }

                ApplicationContext.getInstance().setEnderecoPrincipal(endereco);

                final String codigoFinal = Util.criptografarToken(usuarioLogado.getCliente().getCodigo());

                SharedPreferences sharedPreferences = getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putString("emailUsuario", usuarioLogado.getCliente().getEmail());
                editor.putString("senhaUsuario", usuarioLogado.getCliente().getHashSenha());
                editor.putString("nomeUsuario", usuarioLogado.getCliente().getNome());
                editor.putString("facebookIDUsuario", usuarioLogado.getCliente().getFacebookId());
                editor.putString("telefoneUsuario", telefone);
                // Unlike responseLoginSuccess, this path stores the bare phone digits and the
                // token from Util.criptografarToken for later use.
                editor.putString("tokenCabecalhoUsuario", codigoFinal);
                editor.apply();
                startActivity(new Intent(this, ManagerActivity.class));
                finish();
            }
        });

        httpRequest.onError(() -> {
            DTO dto = (DTO) httpRequest.getRetorno();
            DialogSimples dialog = new DialogSimples();
            dialog.setTitle(getString(R.string.ops));
            dialog.setMessage(dto.getMensagem());
            dialog.setBtConfirmar(getString(R.string.ok));
            dialog.setExibirCancelar(false);
            dialog.show(getSupportFragmentManager());
        });

        httpRequest.execute();
    }

    /**
     * Shows a countdown until the next send is allowed and keeps the resend button disabled and
     * desaturated until it ends. Each call starts a separate timer, and every timer writes to the
     * same label and button.
     */
    private void realizarContagem(long milliseconds){

        SimpleDateFormat formatHora = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        SimpleDateFormat formatMinuto = new SimpleDateFormat("mm:ss", Locale.getDefault());
        SimpleDateFormat formatSegundo = new SimpleDateFormat("ss", Locale.getDefault());

        // UTC turns a duration into a clock reading with no time-zone shift. For example, 45000 ms
        // is 00:00:45 UTC, which the "ss" format shows as 45.
        formatHora.setTimeZone(TimeZone.getTimeZone("UTC"));
        formatMinuto.setTimeZone(TimeZone.getTimeZone("UTC"));
        formatSegundo.setTimeZone(TimeZone.getTimeZone("UTC"));

        Button button = btnReenviar;
        TextView lblcampoTexto = lblMensagemReenviar;
        // Ticks every 1000 ms. The long value is narrowed to int, which covers the 60000 ms passed
        // by requestSms.
        CountDownTimer countDownTimer = new CountDownTimer((int) milliseconds,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                date = new Date(millisUntilFinished);

                // The format depends on the time left. Above one hour it is HH:mm:ss, above one
                // minute mm:ss (90000 ms shows 01:30), and anything else shows only the seconds.
                if(millisUntilFinished > 3600000){
                    lblcampoTexto.setText(String.format("Reenviar SMS em: %s", formatHora.format(date)));
                }
                else if(millisUntilFinished > 60000){
                    lblcampoTexto.setText(String.format("Reenviar SMS em: %s", formatMinuto.format(date)));
                }
                else{
                    lblcampoTexto.setText(String.format("Reenviar SMS em: %s", formatSegundo.format(date)));
                }
                // The button is disabled and its background set to half saturation again on every
                // tick, so a state changed elsewhere is restored within a second.
                button.setEnabled(false);
                lblcampoTexto.setVisibility(View.VISIBLE);
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(.5f);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                button.getBackground().setColorFilter(filter);
            }

            @Override
            public void onFinish() {
                // When the timer ends, the button is enabled, the colour filter is removed, and
                // the label is emptied and hidden.
                button.setEnabled(true);
                button.getBackground().setColorFilter(null);
                lblcampoTexto.setText("");
                lblcampoTexto.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
    }
}
