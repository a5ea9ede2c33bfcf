/*
 * Runs a two-panel sign-up screen and then signs the new customer in. The first panel collects
 * name, email, phone, sex, birth date and CPF, and validarDadosScreen1 checks it before
 * callSecondScreen swaps in the password panel. The finish button builds a Cliente and posts it
 * through cadastrarUsuario. On success, cadastrarUsuarioSuccess either logs in with the typed
 * password or, in phone-only mode, runs the access-code path: makeLoginCodigoValido, then
 * solicitarConfirmacao, then carregarDados. Phone checks use either a four-digit code returned by
 * the server or a six-digit Firebase SMS code. The flags loginApenasPorTelefone and
 * isHabilitadoFirebase, plus facebookId and hashSenha, are fields shared across these callbacks.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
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
import br.com.pelvoria.exageradofriedchicken.utils.MascarasPreenchimento;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.utils.formatter.DataFormatter;
import br.com.pelvoria.exageradofriedchicken.view.DialogCustom;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;
import br.com.pelvoria.exageradofriedchicken.view.TokenCliente;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * The activity is also the listener for the birthday DatePickerDialog, so a picked date arrives in
 * onDateSet and is written into dataAniversaio.
 */
public class TelaCadastroUsuario extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Index of the selected spinner row. Zero counts as "nothing chosen" and blocks the first
     * panel, and index 4 is sent to the server as 0 when the Cliente is built.
     */
    private int sexoEscolhido = 0;
    private EditText txtNome;
    private EditText txtEmail;
    private EditText txtTelefone;
    private EditText txtSenha;
    private EditText txtRepetirSenha;
    private EditText txtLogin;
    private EditText txtDDI;
    private EditText txtCpf;
    /**
     * Set only by the referral-code dialog. It stays null if that dialog is never confirmed, and
     * becomes an empty string if it is confirmed blank; either value is passed to setCodigoAmigo
     * as is.
     */
    private String codigoIndicacao;
    private EditText dataAniversaio;
    private ImageView imgCalendar;
    /**
     * Comes from the launching intent. When non-empty, the password panel shows the Facebook
     * method instead of a password, and the Cliente is sent with this id and the literal password
     * "facebook".
     */
    private String facebookId;
    /**
     * Holds the password text exactly as typed at the finish step, before the phone-only
     * placeholder replaces it. cadastrarUsuarioSuccess reads it back to log in right after
     * registration succeeds.
     */
    private String hashSenha;
    /**
     * Receives the phone number only after a server code or a Firebase code has been accepted.
     */
    private String telefoneVerificado = "";
    /**
     * Code returned by the server in requestCodigoValidacao. The four digits typed in
     * solicitarValidacaoTelefone must equal it exactly.
     */
    private String codigo = "";
    /**
     * Both flags are read once from the app configuration in onCreate. They decide which fields
     * are shown, which checks run and which login path follows registration.
     */
    private boolean loginApenasPorTelefone = false;
    private boolean isHabilitadoFirebase = false;

    /**
     * Self reference used by the lambdas and inner classes below for the Context and for
     * getString.
     */
    private TelaCadastroUsuario activity;
    private ConstraintLayout constraintLayout;
    /**
     * Second panel, holding the password fields. Only one of constraintLayout and
     * constraintLayoutParte2 is visible at a time, and callSecondScreen and botaoVoltar flip
     * between them.
     */
    private ConstraintLayout constraintLayoutParte2;
    private Button proximo;
    private ProgressBar progressCadastro;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Both values are stored from onCodeSent; the token is what Firebase hands back for requesting
     * a resend.
     */
    private String mVerificationId;
    private PhoneAuthProvider.ForceResendingToken mToken;


    /**
     * Sets up every view, colors and listener. The order matters because the two app flags and the
     * intent extras must be known before fields are hidden, locked or prefilled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_tela_cadastro_usuario);
        // Status and navigation bar colors need API 21. A failure while reading the app colors is
        // recorded to Crashlytics and the screen keeps loading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            try {
                window.setStatusBarColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
                window.setNavigationBarColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        activity = this;
        // Read these before touching any view, because every visibility and label decision below
        // depends on them.
        loginApenasPorTelefone = ApplicationContext.getInstance().getAplicativoDados().isLoginApenasTelefone();
        isHabilitadoFirebase = ApplicationContext.getInstance().getAplicativoDados().isEnviarSmsPeloFirebase();
        String nome = "";
        String email = "";
        facebookId = "";
        String telefone = "";
        Intent intent = getIntent();
        // Each getStringExtra returns null when that extra is missing, so any of nome, email,
        // facebookId and telefone can become null here even though they start as empty strings.
        if (intent != null) {
            nome = intent.getStringExtra("TELA_CADASTRO_NOME");
            email = intent.getStringExtra("TELA_CADASTRO_EMAIL");
            facebookId = intent.getStringExtra("TELA_CADASTRO_FACEBOOK");
            telefone = intent.getStringExtra("TELA_CADASTRO_TELEFONE");
        }
        imgCalendar = findViewById(R.id.imgCalendar);
        constraintLayout = findViewById(R.id.constraintLayout);
        constraintLayoutParte2 = findViewById(R.id.constraintLayoutParte2);
        proximo = findViewById(R.id.cadastrarUsuario);
        Button botaoVoltar = findViewById(R.id.botaoVoltar);
        Button botaoFinalizar = findViewById(R.id.botaoFinalizar);
        Button btnVoltar1 = findViewById(R.id.btnVoltar1);
        progressCadastro = findViewById(R.id.progressCadastro);
        progressCadastro.setVisibility(View.INVISIBLE);
        Spinner spinnerSexo = findViewById(R.id.spinnerSexo);
        dataAniversaio = findViewById(R.id.dataAniversaio);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        TextView lblTextoPoliticaPrivacidade = findViewById(R.id.lblTextoPoliticaPrivacidade);
        TextView lblNome = findViewById(R.id.lblNome);
        TextView lblTelefone = findViewById(R.id.lblTelefone);
        TextView lblText = findViewById(R.id.lblText);
        TextView lblSexo = findViewById(R.id.lblSexo);
        TextView lblAniversario = findViewById(R.id.lblAniversario);
        TextView lblSenha = findViewById(R.id.lblSenha);
        TextView lblLogin = findViewById(R.id.lblLogin);
        TextView lblRepetirSenha = findViewById(R.id.lblRepetirSenha);
        TextView lblCpf = findViewById(R.id.lblCpf);

        // In phone-only mode the login field will hold the phone number, so its label is switched
        // to the generic login text.
        if (loginApenasPorTelefone) {
            lblLogin.setText(getString(R.string.login));
        }

        txtNome = findViewById(R.id.txtNomeCompleto);
        txtEmail = findViewById(R.id.txtEmail);
        txtTelefone = findViewById(R.id.txtTelefone);
        txtDDI = findViewById(R.id.txtDDI);
        txtLogin = findViewById(R.id.txtLogin);
        txtSenha = findViewById(R.id.txtSenha);
        txtRepetirSenha = findViewById(R.id.txtRepetirSenha);
        txtCpf = findViewById(R.id.txtCpf);

        // Phone-only accounts have no password, so both password fields and their labels are
        // removed from the layout with GONE.
        if (loginApenasPorTelefone) {
            txtRepetirSenha.setVisibility(View.GONE);
            txtSenha.setVisibility(View.GONE);
            lblRepetirSenha.setVisibility(View.GONE);
            lblSenha.setVisibility(View.GONE);
        }

        txtNome.setText(nome);
        txtEmail.setText(email);
        txtTelefone.setText(telefone);

        // A phone passed in by the previous screen is locked, so the number the user arrived with
        // cannot be changed here.
        if (!Util.isNullOrEmpty(telefone)) {
            txtTelefone.setEnabled(false);
            txtTelefone.setFocusable(false);
        }

        // The CPF label gets a trailing asterisk when the app requires CPF, and the optional
        // wording otherwise. The same flag is passed to Util.isCpfValido during validation.
        if (ApplicationContext.getInstance().getAplicativoDados().isCpfObrigatorio()) {
            lblCpf.setText(String.format("%s*", getString(R.string.cpf)));
        } else {
            lblCpf.setText(getString(R.string.cpf_opcional));
        }

        // For Facebook sign-ups the password field only displays the chosen method and is
        // disabled. The repeat field is INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        if (!Util.isNullOrEmpty(facebookId)) {
            lblSenha.setText(R.string.metodo_escolhido);
            txtSenha.setText(R.string.facebook);
            txtSenha.setEnabled(false);
            txtSenha.setInputType(InputType.TYPE_CLASS_TEXT);
            lblRepetirSenha.setVisibility(View.INVISIBLE);
            txtRepetirSenha.setVisibility(View.INVISIBLE);
        }

        Button possuiCodigoIndicacao = findViewById(R.id.possuiCodigoIndicacao);

        // Input masks format the CPF and phone while the user types. The phone mask allows up to
        // six digits after the dash.
        txtCpf.addTextChangedListener(MascarasPreenchimento.insertCpfMask(txtCpf));
        txtTelefone.addTextChangedListener(MascarasPreenchimento.insertTelefone("(##) #####-######", txtTelefone));
        coordinatorLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        proximo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        botaoVoltar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        botaoFinalizar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        botaoFinalizar.setBackground(Util.getRadiusButton(15f, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        possuiCodigoIndicacao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        progressCadastro.getIndeterminateDrawable().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_IN);
        Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground());
        lblTextoPoliticaPrivacidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblCpf.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblLogin.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblNome.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblText.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblSexo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblAniversario.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblSenha.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblRepetirSenha.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblTelefone.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtCpf.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtLogin.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtLogin.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtNome.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtEmail.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtTelefone.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtDDI.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtSenha.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtRepetirSenha.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        dataAniversaio.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        btnVoltar1.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        // When the menu background is dark, the CPF and phone hints are forced to gray so they
        // stay readable.
        if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorFundoCardapio())) {
            txtCpf.setHintTextColor(Color.GRAY);
            txtTelefone.setHintTextColor(Color.GRAY);
        }

        // The tint replaces the underline color of every input and the spinner with the app's main
        // color.
        txtCpf.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtLogin.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtNome.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtEmail.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtTelefone.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtDDI.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtSenha.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtRepetirSenha.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        spinnerSexo.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        dataAniversaio.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        // DataFormatter fills the typed birth date into a mask. Any mask letters left in the text
        // make validarDadosScreen1 reject the date.
        dataAniversaio.addTextChangedListener(new DataFormatter(dataAniversaio));

        // Leaving the form ends any active Facebook session first. It then reopens the
        // first-access screen that matches the login mode and finishes this one, so going back
        // does not return here.
        btnVoltar1.setOnClickListener(view -> {
            if (AccessToken.getCurrentAccessToken() != null) {
                // already logged in
                LoginManager.getInstance().logOut();
                AccessToken.setCurrentAccessToken(null);
            }
            Intent intent1;

            if (loginApenasPorTelefone) {
                intent1 = new Intent(activity, TelaPrimeiroAcessoTelefone.class);
            } else {
                intent1 = new Intent(activity, TelaPrimeiroAcesso.class);
            }

            startActivity(intent1);
            finish();
        });

        possuiCodigoIndicacao.setPaintFlags(possuiCodigoIndicacao.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Opens the referral dialog. Confirming stores the typed code and shows it on the button;
        // a blank entry restores the original button text.
        possuiCodigoIndicacao.setOnClickListener(view -> {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putInt("layout", DialogCustom.LAYOUT_CUPOM_INDICACAO);
            DialogCustom dialogCustom = new DialogCustom();
            dialogCustom.setArguments(bundle);
            dialogCustom.setBtConfirmar(getString(R.string.texto_pronto));
            dialogCustom.setBtCancelar(getString(R.string.texto_cancelar));

            dialogCustom.setAcaoConfirmar((dialog, which) -> {
                // The EditText is looked up at confirm time because the dialog's view exists only
                // while it is shown.
                EditText editText = dialogCustom.getDialog().findViewById(R.id.campoTexto);
                String codigo = editText.getText().toString();
                if (!codigo.isEmpty()) {
                    possuiCodigoIndicacao.setText(String.format("%s %s", getString(R.string.texto_codigo), codigo));
                } else {
                    possuiCodigoIndicacao.setText(getString(R.string.texto_possui_codigo_indicacao));
                }
                codigoIndicacao = codigo;
                possuiCodigoIndicacao.setAllCaps(true);
            });

            dialogCustom.show(fragmentManager);
        });

        // The spinner rows come from a string array. Their index, not their text, is what ends up
        // in sexoEscolhido.
        String[] sexoLista = getResources().getStringArray(R.array.list_sexo);
        @SuppressLint("ResourceType") ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, sexoLista);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSexo.setAdapter(adapter);

        spinnerSexo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View View, int position, long id) {
                // Child 0 is the view showing the current selection; it is recolored after each
                // pick. A missing child is caught and recorded instead of crashing.
                sexoEscolhido = position;
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ((TextView) parent.getChildAt(0)).setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
                // With no selection the value falls back to 0, which validarDadosScreen1 rejects.
                sexoEscolhido = 0;
            }
        });

        // The picker opens on today's month and day, 18 years back. The user can still pick any
        // other date.
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR) - 18;
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The anonymous subclass only forwards onCreate. Picked dates go to this activity's
        // onDateSet.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, this, mYear, mMonth, mDay) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }
        };

        imgCalendar.setOnClickListener(view -> datePickerDialog.show());
        // Returns to the first panel without clearing any field, so the entered data survives.
        botaoVoltar.setOnClickListener(view -> {
            constraintLayout.setVisibility(View.VISIBLE);
            constraintLayoutParte2.setVisibility(View.GONE);
        });
        // The next button only validates; panel two opens inside validarDadosScreen1 when every
        // check passes.
        proximo.setOnClickListener(getAcaoBtnProximo());
        // Builds the final Cliente from both panels and sends it for registration; a failed check
        // shows a snackbar instead.
        botaoFinalizar.setOnClickListener(view -> {
            String nome1 = txtNome.getText().toString();
            String senha = txtSenha.getText().toString();
            String email1 = txtEmail.getText().toString();
            String telefone1 = Util.formatarTelefone(txtTelefone.getText().toString());
            String aniversario = dataAniversaio.getText().toString();
            String cpf = txtCpf.getText().toString();
            int id = sexoEscolhido;

            int count = 0;
            String mensagem = "";

            // Password rules apply only to accounts that are neither Facebook nor phone-only. The
            // first failing rule wins: empty, repeat empty, mismatch, then fewer than 6
            // characters. Only the two empty cases also mark the field.
            if (Util.isNullOrEmpty(facebookId) && !loginApenasPorTelefone) {
                if (senha.isEmpty()) {
                    count++;
                    mensagem = getString(R.string.campo_senha_preenchido);
                    txtSenha.requestFocus();
                    txtSenha.setError(mensagem);
                } else if (txtRepetirSenha.getText().toString().isEmpty()) {
                    count++;
                    mensagem = getString(R.string.campo_repetir_senha_preenchido);
                    txtRepetirSenha.requestFocus();
                    txtRepetirSenha.setError(mensagem);
                } else if (!senha.equals(txtRepetirSenha.getText().toString())) {
                    count++;
                    mensagem = getString(R.string.campo_senhas_nao_coincidem);
                } else if (senha.length() < 6) {
                    count++;
                    mensagem = getString(R.string.campo_minimo_para_senha);
                }
            }

            if (count == 0) {
                // The typed text is kept for the login that follows registration. Phone-only
                // accounts then send the fixed placeholder as their password.
                hashSenha = senha;
                if (loginApenasPorTelefone) {
                    senha = "------";
                }
                Cliente c = new Cliente();
                c.setNome(nome1);
                c.setHashSenha(senha);
                c.setEmail(email1);
                // Spinner index 4 is sent as 0, and every other index goes through unchanged.
                c.setSexo(id == 4 ? 0 : id);
                c.setTelefone(telefone1);
                c.setDataNascimentoTexto(aniversario);
                c.setAppNome(ApplicationContext.getInstance().getAppNome());
                c.setPlataforma(c.getAppNome());
                c.setCodigoAmigo(codigoIndicacao);
                // An empty CPF is sent as null rather than as an empty string.
                c.setCpf(cpf.isEmpty() ? null : cpf);
                c.setAtivo(true);

                // This runs after the generic setHashSenha call, so a Facebook account always
                // overrides whatever the password field held.
                if (!Util.isNullOrEmpty(facebookId)) {
                    c.setFacebookId(facebookId);
                    c.setHashSenha("facebook");
                }

                cadastrarUsuario(c);
            } else {
                showMessageSnack(mensagem);
            }
        });
    }

    /**
     * Wraps the first-panel validation as the click listener of the next button.
     */
    private View.OnClickListener getAcaoBtnProximo() {
        return view -> validarDadosScreen1();
    }

    /**
     * Runs the first-panel checks in a fixed order and stops at the first failure, so count is 0
     * or 1. Only an empty name also gets an inline error; the other failures only move focus and
     * show a snackbar.
     */
    private void validarDadosScreen1() {

        boolean cpfObrigatorio = ApplicationContext.getInstance().getAplicativoDados().isCpfObrigatorio();
        int count = 0;

        // Every phone length check below uses this formatted value, not the masked text in the
        // field.
        String telefoneFormatado = Util.formatarTelefone(txtTelefone.getText().toString());
        String mensagem = "";
        if (txtNome.getText().toString().isEmpty()) {
            count++;
            mensagem = activity.getString(R.string.campo_nome_preenchido);
            txtNome.requestFocus();
            txtNome.setError(mensagem);
        } else if (!loginApenasPorTelefone && txtEmail.getText().toString().isEmpty()) {
            count++;
            mensagem = activity.getString(R.string.campo_email_preenchido);
            txtEmail.requestFocus();
        } else if (!loginApenasPorTelefone && telefoneFormatado.isEmpty()) {
            count++;
            mensagem = activity.getString(R.string.campo_telefone_preenchido_corretamente);
            txtTelefone.requestFocus();
        } else if (loginApenasPorTelefone && telefoneFormatado.length() < 9) {
            count++;
            mensagem = activity.getString(R.string.campo_telefone_preenchido_corretamente);
            txtTelefone.requestFocus();
        } else if (loginApenasPorTelefone && telefoneFormatado.length() < 11) {
            count++;
            mensagem = activity.getString(R.string.campo_ddd_preenchido);
            txtTelefone.requestFocus();
        } else if (telefoneFormatado.length() < 10) {
            count++;
            mensagem = activity.getString(R.string.campo_ddd_preenchido);
            txtTelefone.requestFocus();
        } else if (sexoEscolhido == 0) {
            count++;
            mensagem = activity.getString(R.string.campo_sexo_selecionado);
        } else if (dataAniversaio.getText().toString().isEmpty() || dataAniversaio.getText().toString().toLowerCase().contains("d") || dataAniversaio.getText().toString().toLowerCase().contains("y") || dataAniversaio.getText().toString().toLowerCase().contains("m")) {
            // the date field still shows part of its mask
            count++;
            mensagem = activity.getString(R.string.campo_aniversario_selecionado);
            dataAniversaio.requestFocus();
        } else if (!Util.isCpfValido(txtCpf.getText().toString(), cpfObrigatorio)) {
            count++;
            mensagem = activity.getString(R.string.campo_cpf_incorreto);
            txtCpf.requestFocus();
        }

        // Passing every check goes straight to the second panel. The phone-verification methods
        // below open the same panel through their own success paths.
        if (count == 0) {
            callSecondScreen();
        } else if (!Util.isNullOrEmpty(mensagem)) {
            showMessageSnack(mensagem);
        }
    }

    /**
     * When the app sends SMS through Firebase and firebase is false, the Firebase flow takes over.
     * Otherwise the server generates a code for the number, sent with a fixed app name.
     */
    private void requestCodigoValidacao(String telefone, boolean firebase) {
        if (isHabilitadoFirebase && !firebase) {
            requestSmsFirebase();
        } else {
            Request request = new Request();
            Cliente cliente = new Cliente();
            cliente.setTelefone(telefone);

            ClienteFiel clienteFiel = new ClienteFiel();
            clienteFiel.setCliente(cliente);
            clienteFiel.setAppNome("exagerado");

            HttpRequest loader;

            if (firebase) {
                loader = request.oauthGerarCodigoNumeroNovoUsuario(this, clienteFiel, true);
            } else {
                loader = request.oauthGerarCodigoNumeroNovoUsuario(this, clienteFiel, true);
            }

            // A returned non-empty code is stored in codigo, and the four-digit entry dialog opens
            // with a toast. An empty code leaves the screen unchanged.
            loader.onPostExecute(() -> {
                Cliente cliente1 = (Cliente) loader.getRetorno();
                if (!Util.isNullOrEmpty(cliente1.getCodigo())) {
                    codigo = cliente1.getCodigo();
                    solicitarValidacaoTelefone(telefone, codigo);
                    Util.showToast(TelaCadastroUsuario.this, getString(R.string.codigo_enviado), Toast.LENGTH_LONG);
                }
            });

            // Server errors come back as a DTO whose message is shown in a single-button dialog.
            loader.onError(() -> {
                DTO dto = (DTO) loader.getRetorno();

                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle(getString(R.string.ops));
                dialogSimples.setMessage(dto.getMensagem());
                dialogSimples.setBtConfirmar(getString(R.string.ok));
                dialogSimples.setExibirCancelar(false);
                dialogSimples.show(getSupportFragmentManager());
            });

            loader.execute();
        }
    }

    /**
     * Asks how to verify the number. SMS calls the two-argument overload with firebase false, and
     * the skip button opens panel two without verifying but is offered only in email mode. No
     * action is attached to the cancel button here.
     */
    private void requestCodigoValidacao(String telefone) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.verificacao_telefone));
        dialogSimples.setMessage(String.format(getString(R.string.escolha_metodo_verificacao), telefone));
        dialogSimples.setBtNeutral(getString(R.string.pular));
        dialogSimples.setBtConfirmar(getString(R.string.bt_sms));
        dialogSimples.setAcaoConfirmar((dialog, which) -> requestCodigoValidacao(telefone, false));
        dialogSimples.setExibirNeutral(!loginApenasPorTelefone);

        dialogSimples.setBtCancelar(getString(R.string.voltar));
        dialogSimples.setAcaoNeutral((dialog, which) -> callSecondScreen());
        dialogSimples.show(getSupportFragmentManager());
    }

    /**
     * Shows four single-digit boxes and joins them in order. The result must be exactly 4
     * characters and equal codigo. Example: "1","2","3","" joins to "123", fails the length test
     * and shows the invalid-code toast.
     */
    private void solicitarValidacaoTelefone(String telefone, String codigo) {
        Bundle bundle = new Bundle();
        bundle.putInt("layout", DialogCustom.LAYOUT_TOKEN_VERIFICADOR_TELEFONE);
        bundle.putString("telefoneCliente", telefone);
        bundle.putString("texto", getString(R.string.codigo_enviado_para));
        DialogCustom dialogCustom = new DialogCustom();
        dialogCustom.setArguments(bundle);
        dialogCustom.setAcaoConfirmar((dialog, which) -> {
            EditText number1 = dialogCustom.getDialog().findViewById(R.id.number1);
            EditText number2 = dialogCustom.getDialog().findViewById(R.id.number2);
            EditText number3 = dialogCustom.getDialog().findViewById(R.id.number3);
            EditText number4 = dialogCustom.getDialog().findViewById(R.id.number4);

            String code = String.format("%s%s%s%s", number1.getText().toString(), number2.getText().toString(), number3.getText().toString(), number4.getText().toString());

            if (code.length() == 4) {
                if (code.equals(codigo)) {
                    // Only a matching code records the verified phone and moves to the password
                    // panel.
                    telefoneVerificado = telefone;
                    callSecondScreen();
                } else {
                    Util.showToast(activity, getString(R.string.codigo_invalido), Toast.LENGTH_LONG);
                }
            } else {
                Util.showToast(activity, getString(R.string.codigo_invalido), Toast.LENGTH_LONG);
            }
        });

        dialogCustom.show(getSupportFragmentManager());
    }

    /**
     * Uses the credential Firebase produced automatically when there is one; otherwise it builds
     * one from the verification id and the typed code. Success marks the phone verified and opens
     * panel two. Only a wrong-code failure shows a toast; any other failure is just logged.
     */
    private void verificarCodigoRecebidoFirebase(String mVerificationId, PhoneAuthCredential credential1, String code, String telefoneFormatado) {
        PhoneAuthCredential credential = credential1 == null ? PhoneAuthProvider.getCredential(mVerificationId, code) : credential1;
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(TelaCadastroUsuario.this, task -> {
                    if (task.isSuccessful()) {
                        Log.d("JOAQUIMM", "signInWithCredential:success");
                        telefoneVerificado = telefoneFormatado;
                        callSecondScreen();
                    } else {
                        Log.w("JOAQUIMM", "signInWithCredential:failure", task.getException());
                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            callToast(getString(R.string.codigo_incorreto));
                        }
                    }
                });
    }

    /**
     * Six-box version of the code dialog for Firebase codes. The joined digits are checked by
     * Firebase, not compared locally.
     */
    private void showNumber(String mVerificationId, String telefoneFormatado) {
        Bundle bundle = new Bundle();
        bundle.putInt("layout", DialogCustom.LAYOUT_TOKEN_VERIFICADOR_TELEFONE);
        bundle.putString("telefoneCliente", telefoneFormatado);
        bundle.putString("texto", getString(R.string.codigo_enviado_para));

        DialogCustom custom = new DialogCustom();
        custom.setArguments(bundle);

        custom.setAcaoConfirmar((dialog, which) -> {
            EditText number1 = custom.getDialog().findViewById(R.id.number1);
            EditText number2 = custom.getDialog().findViewById(R.id.number2);
            EditText number3 = custom.getDialog().findViewById(R.id.number3);
            EditText number4 = custom.getDialog().findViewById(R.id.number4);
            EditText number5 = custom.getDialog().findViewById(R.id.number5);
            EditText number6 = custom.getDialog().findViewById(R.id.number6);

            String code = String.format("%s%s%s%s%s%s", number1.getText().toString(), number2.getText().toString(), number3.getText().toString(), number4.getText().toString(), number5.getText().toString(), number6.getText().toString());
            // A null credential makes verificarCodigoRecebidoFirebase build one from
            // mVerificationId and the typed code.
            PhoneAuthCredential credential = null;
            verificarCodigoRecebidoFirebase(mVerificationId, credential, code, telefoneFormatado);
        });

        custom.show(getSupportFragmentManager());
    }

    /**
     * Copies the account identifier into the read-only login field: the phone in phone-only mode,
     * otherwise the email. It then shows the password panel and focuses the password.
     */
    private void callSecondScreen() {
        if (loginApenasPorTelefone) {
            txtLogin.setText(txtTelefone.getText().toString());
        } else {
            txtLogin.setText(txtEmail.getText().toString());
        }
        constraintLayout.setVisibility(View.GONE);
        constraintLayoutParte2.setVisibility(View.VISIBLE);
        txtSenha.requestFocus();
    }

    /**
     * Shows the progress bar and posts the new customer. The loader then calls
     * cadastrarUsuarioSuccess with the returned Cliente, or cadastrarUsuarioError with the server
     * DTO.
     */
    public void cadastrarUsuario(Cliente cliente) {
        progressCadastro.setVisibility(View.VISIBLE);
        Request request = new Request();
        HttpRequest loader = request.cadastrarUsuario(this, null, cliente, true);
        loader.onPostExecute(() -> cadastrarUsuarioSuccess((Cliente) loader.getRetorno()));
        loader.onError(() -> cadastrarUsuarioError((DTO) loader.getRetorno()));
        loader.execute();
    }

    /**
     * Sends the client id and phone with a fresh random code, then acts on the list of matching
     * clients: several open a picker, exactly one goes to carregarDados, and none shows "user not
     * found".
     */
    public void makeLoginCodigoValido(Cliente cliente) {
        Random rand = new SecureRandom();
        // nextInt(900000) yields 0 to 899999, and adding 100000 gives 100000 to 999999, so the
        // code always has six digits.
        int codigoAcesso = rand.nextInt((999999 - 100000) + 1) + 100000;
        String telefone = Util.formatarTelefone(cliente.getTelefone());

        TokenCliente tokenCliente = new TokenCliente();
        tokenCliente.setIdCliente(cliente.getId());
        tokenCliente.setAppName("exagerado");
        tokenCliente.setTelefone(telefone);
        tokenCliente.setCodigoAcesso(String.valueOf(codigoAcesso));

        Request request = new Request();
        HttpRequest loader = request.validarCodigoLogin(this, tokenCliente, true);
        loader.onPostExecute(() -> {
            Cliente[] arrayClientes = (Cliente[]) loader.getRetorno();
            List<Cliente> clientes = new ArrayList<>(Arrays.asList(arrayClientes));
            if (!Util.isNullOrEmpty(clientes)) {
                if (clientes.size() > 1) {
                    ArrayList<String> arrayNome = new ArrayList<>();
                    ArrayList<String> arrayTelefone = new ArrayList<>();
                    // The four collections are parallel by index, so picker row position maps
                    // straight back to clientes.get(position).
                    long[] arrayId = new long[clientes.size()];
                    ArrayList<String> arrayEmail = new ArrayList<>();
                    int cont = 0;
                    for (Cliente cliente1 : clientes) {
                        arrayNome.add(cliente1.getNome());
                        arrayTelefone.add(cliente1.getTelefone());
                        arrayId[cont] = cliente1.getId();
                        arrayEmail.add(cliente1.getEmail());
                        System.out.println("JOAQUIM::: " + cliente1.getNome());
                        cont += 1;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putInt("layout", DialogCustom.LAYOUT_LISTA_CLIENTES);
                    bundle.putStringArrayList("nome", arrayNome);
                    bundle.putStringArrayList("telefone", arrayTelefone);
                    bundle.putLongArray("idsCliente", arrayId);
                    bundle.putStringArrayList("email", arrayEmail);

                    DialogCustom custom = new DialogCustom();
                    custom.setArguments(bundle);
                    // The picker can only be closed by choosing a client, since outside taps and
                    // both buttons are turned off.
                    custom.setCancelarAoClicarFora(false);
                    custom.setExibirConfirmar(false);
                    custom.setExibirCancelar(false);
                    // Picking a client asks for that client's first name before the code request
                    // is repeated for that client alone.
                    custom.setListaClientesClicked((parent, view, position, id) -> {
                        Cliente cliente1 = clientes.get(position);
                        solicitarConfirmacao(cliente1);
                        custom.dismiss();
                    });

                    custom.show(getSupportFragmentManager());
                } else {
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

        loader.onError(() -> {
            DTO dto = (DTO) loader.getRetorno();

            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(getString(R.string.ops));
            dialogSimples.setMessage(dto.getMensagem());
            dialogSimples.setBtConfirmar(getString(R.string.ok));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.show(getSupportFragmentManager());
        });

        loader.execute();
    }

    /**
     * Masks the lowercased first name, keeping its first letter in upper case and its last letter,
     * with one asterisk per letter between them. Example: "Maria Silva" becomes "maria", which is
     * shown as "M***a".
     */
    public void solicitarConfirmacao(Cliente cliente) {
        String nome = cliente.getNome().split(" ")[0].toLowerCase();
        int length = nome.length();
        String inicio = nome.substring(0, 1);
        String fim = nome.substring(length - 1, length);

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(inicio.toUpperCase());

        for (int i = 0; i < length - 2; i++) {
            stringBuilder.append("*");
        }

        stringBuilder.append(fim);

        Bundle bundle = new Bundle();
        bundle.putInt("layout", DialogCustom.LAYOUT_CONFIRMAR_NOME);
        bundle.putString("texto", getString(R.string.digite_primeiro_nome));
        bundle.putString("nomeCript", stringBuilder.toString());

        DialogCustom custom = new DialogCustom();
        custom.setArguments(bundle);

        custom.setAcaoConfirmar((dialog, which) -> {
            EditText txtNome = custom.getDialog().findViewById(R.id.txtNomeCliente);
            String texto = txtNome.getText().toString().toLowerCase();
            // The typed text is lowercased before comparing, so case does not matter, but spaces
            // and accents must match exactly.
            if (nome.equals(texto)) {
                makeLoginCodigoValido(cliente);
            } else {
                Util.showToast(this, getString(R.string.nome_incorreto), Toast.LENGTH_LONG);
            }
        });

        custom.show(getSupportFragmentManager());
    }

    public void callToast(String texto) {
        Toast.makeText(this, texto, Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs in by phone after the code path. It strips the mask from the phone, sends it with a
     * zero location, and on success stores the session and opens ManagerActivity.
     */
    public void carregarDados() {

        // Example: "(11) 98765-4321" becomes "11987654321".
        String telefone = txtTelefone.getText().toString().
                replace("(", "").
                replace(")", "").
                replace("-", "").
                replace(" ", "");

        ClienteFiel clienteFiel = new ClienteFiel();
        Localizacao localizacao = new Localizacao();
        localizacao.setLongitude(0d);
        localizacao.setLatitude(0d);

        Cliente c = new Cliente();
        c.setTelefone(telefone);

        clienteFiel.setLocalizacao(localizacao);
        clienteFiel.setCliente(c);
        clienteFiel.setAppNome("exagerado");

        Request request = new Request();
        HttpRequest loader = request.oauthLogin(this, clienteFiel, true);
        loader.onPostExecute(() -> {
            ClienteFiel clienteFiel1 = (ClienteFiel) loader.getRetorno();
            // The returned ClienteFiel is stored globally before the id check, so it is kept even
            // when no client id came back.
            ApplicationContext.getInstance().setClienteFiel(clienteFiel1);

            Cliente cliente = clienteFiel1.getCliente();

            // Without a client id nothing is saved and the screen stays open.
            if (cliente != null && cliente.getId() != null) {
                Endereco end = null;
                // The first address the collection's iterator yields becomes the main address.
                // With no addresses, null is stored.
                if (clienteFiel1.getCliente().getEnderecos() != null && clienteFiel1.getCliente().getEnderecos().size() > 0) {
                    Iterator<Endereco> iterator = clienteFiel1.getCliente().getEnderecos().iterator();
                    end = iterator.next();
                }
                ApplicationContext.getInstance().setEnderecoPrincipal(end);
                String codigoCript = Util.criptografarToken(clienteFiel1.getCliente().getCodigo());
                // Saved fields let the app restore the session later, and the client code is
                // stored only after passing through Util.criptografarToken.
                SharedPreferences sharedPreferences = getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("emailUsuario", clienteFiel1.getCliente().getEmail());
                editor.putString("senhaUsuario", clienteFiel1.getCliente().getHashSenha());
                editor.putString("nomeUsuario", clienteFiel1.getCliente().getNome());
                editor.putString("facebookIDUsuario", clienteFiel1.getCliente().getFacebookId());
                editor.putString("telefoneUsuario", telefone);
                editor.putString("tokenCabecalhoUsuario", codigoCript);
                editor.apply();

                Intent i = new Intent(this, ManagerActivity.class);
                startActivity(i);
                finish();
            }
        });

        loader.onError(() -> {
            DTO dto = (DTO) loader.getRetorno();
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(getString(R.string.ops));
            dialogSimples.setMessage(dto.getMensagem());
            dialogSimples.setBtConfirmar(getString(R.string.ok));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.show(getSupportFragmentManager());
        });

        loader.execute();
    }

    /**
     * Logs in the newly registered customer using the server-returned id and email, plus the
     * Facebook id and typed password held locally. The mask characters are stripped from the
     * returned phone first.
     */
    public void cadastrarUsuarioSuccess(Cliente cliente) {

        String telefone = cliente.getTelefone().
                replace("(", "").
                replace(")", "").
                replace("-", "").
                replace(" ", "");

        Cliente cliente1 = new Cliente();
        cliente1.setId(cliente.getId());
        cliente1.setEmail(cliente.getEmail());
        cliente1.setFacebookId(facebookId);
        cliente1.setHashSenha(hashSenha);
        cliente1.setTelefone(telefone);
        Localizacao localizacao = new Localizacao();
        localizacao.setLatitude(0d);
        localizacao.setLongitude(0d);

        ClienteFiel clienteFiel = new ClienteFiel();
        clienteFiel.setCliente(cliente1);
        clienteFiel.setLocalizacao(localizacao);

        Request request = new Request();
        // Phone-only accounts have no email, Facebook or password login, so those fields are
        // cleared and the access-code path runs instead of a password login.
        if (loginApenasPorTelefone) {
            cliente1.setEmail(null);
            cliente1.setFacebookId(null);
            cliente1.setHashSenha(null);
            makeLoginCodigoValido(cliente1);
        } else {
            HttpRequest loader = request.requestLogin(this, clienteFiel, false);
            loader.onPostExecute(() -> responseLoginSuccess((ClienteFiel) loader.getRetorno()));
            loader.onError(() -> responseLoginError((DTO) loader.getRetorno()));
            loader.execute();
        }
    }

    /**
     * Shows the server's login error in a single-button dialog whose confirm action does nothing
     * beyond closing it.
     */
    public void responseLoginError(DTO dto) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(dto.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.setAcaoConfirmar((dialog, which) -> {
        });
        dialogSimples.show(getSupportFragmentManager());
    }

    /**
     * Stores the session and always moves on to ManagerActivity. Preferences are written only when
     * the client has an id, and the phone is saved empty on this password-login path.
     */
    public void responseLoginSuccess(ClienteFiel clienteFiel) {
        ApplicationContext.getInstance().setClienteFiel(clienteFiel);

        Cliente cliente = clienteFiel.getCliente();
        if (cliente != null && cliente.getId() != null) {
            String codigoCript = Util.criptografarToken(cliente.getCodigo());
            SharedPreferences sharedPreferences = getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("emailUsuario", clienteFiel.getCliente().getEmail());
            editor.putString("senhaUsuario", clienteFiel.getCliente().getHashSenha());
            editor.putString("nomeUsuario", clienteFiel.getCliente().getNome());
            editor.putString("facebookIDUsuario", clienteFiel.getCliente().getFacebookId());
            editor.putString("telefoneUsuario", "");
            editor.putString("tokenCabecalhoUsuario", codigoCript);
            editor.apply();
        }
        startActivity(new Intent(this, ManagerActivity.class));
        finish();
        progressCadastro.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the server's registration error and hides the progress bar so the user can try again.
     * Any exception from the hide is ignored.
     */
    public void cadastrarUsuarioError(DTO retornoServidor) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(retornoServidor.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getSupportFragmentManager());

        try {
            progressCadastro.setVisibility(View.INVISIBLE);
        } catch (Exception ignored) {
        }
    }

    /**
     * The snackbar is attached to the coordinator layout and recolored with the app's footer
     * colors.
     */
    public void showMessageSnack(String message) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
        snackbar.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Reads the date from the picker view rather than from the parameters. The month is zero-based
     * in both DatePicker and Calendar, so it passes through unchanged, and the text is formatted
     * with the pattern from the formato_data resource.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        int ano = view.getYear();
        int mes = view.getMonth();
        int dia = view.getDayOfMonth();
        Calendar c = Calendar.getInstance();
        c.set(ano, mes, dia);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.formato_data), Locale.getDefault());
        String date = simpleDateFormat.format(c.getTime());
        dataAniversaio.setText(date);
    }

    /**
     * Starts Firebase phone verification for the number formatted by Util.formatarTelefoneBrasil,
     * with a 60-second timeout. Automatic verification signs in directly, a sent code opens the
     * six-box dialog, and a failure toasts only for an invalid number or request or for too many
     * requests.
     */
    public void requestSmsFirebase() {
        String telefoneFormatado = Util.formatarTelefoneBrasil(txtTelefone.getText().toString());
        PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                Log.d("JOAQUIMM", "onVerificationCompleted PROVIDER:" + credential.getProvider());
                Log.d("JOAQUIMM", "onVerificationCompleted METHOD:" + credential.getSignInMethod());
                // An automatic match carries its own credential, so the null verification id is
                // never used in this case.
                verificarCodigoRecebidoFirebase(null, credential, credential.getSmsCode(), telefoneFormatado);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w("JOAQUIMM", "onVerificationFailed", e);

                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    callToast(getString(R.string.codigo_invalido));
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    callToast(getString(R.string.servico_temporariamente_indisponivel));
                    FirebaseCrashlytics.getInstance().log("Firebase SMS excedido");
                }
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                Log.d("JOAQUIMM", "onCodeSent:" + verificationId);
                callToast(getString(R.string.codigo_enviado));
                // The verification id is kept both in the field and in the dialog, because
                // verificarCodigoRecebidoFirebase needs it to build a credential from typed
                // digits.
                mVerificationId = verificationId;
                mToken = token;
                showNumber(verificationId, telefoneFormatado);
            }
        };

        // Passing the activity ties the callbacks to its lifecycle; the activity also serves as
        // the Context for the request.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                telefoneFormatado,
                60,
                TimeUnit.SECONDS,
                this,
                mCallbacks);
    }
}
