/*
 * Runs phone-number verification by SMS before the card list opens: the user enters a number, asks
 * for a code, types six digits and, if the code matches, the verified number is sent to the app
 * server. The code is sent either through the app server, which returns the expected code, or
 * through Firebase phone authentication; a flag in ApplicationContext chooses the path both when
 * sending and when checking. SharedPreferences keep a per-device count of SMS attempts and the
 * last send time, and these drive a countdown that disables the send button for one minute,
 * fifteen minutes or a day. The expected server code and the Firebase verification id are kept in
 * fields, saved in the instance state bundle and read back after the fragment is recreated.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.exceptions.RequestObjectNullException;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.Cliente;
import br.com.pelvoria.exageradofriedchicken.model.FormaPagamento;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequest;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.service.FormaPagamentoService;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Constantes;
import br.com.pelvoria.exageradofriedchicken.utils.MascarasPreenchimento;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.validations.ValidatePhoneNumber;
import br.com.pelvoria.exageradofriedchicken.viewmodel.FormaPagamentoViewModel;
import br.com.pelvoria.exageradofriedchicken.viewmodel.ValidarTelefoneViewModel;
import br.com.pelvoria.exageradofriedchicken.webclient.TokenRetornoResponse;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class ValidarTelefoneFragment extends Fragment {

    /**
     * Slide animations shared by the two panels; each panel swap in layoutNumero and
     * layoutCodigoVerificacao runs one of them on each panel in opposite directions.
     */
    private Animation animationfromLeftToRight, animationfromRightToLeft;
    private LinearLayout layoutDigitarCodigo, layoutDigitarNumero;
    /**
     * Code returned by the server path in sendSmsServer; validarSMSServer compares the typed
     * digits against it, and it stays null until a server send succeeds.
     */
    private String tokenRecebidoSms;
    private Button btnSms;
    private Button btnTrocarNumero;
    /**
     * The six single-digit code boxes; their watchers move focus forward, their key listeners move
     * it back, and the sixth box starts validation once it holds text.
     */
    private EditText number1, number2, number3, number4, number5, number6;
    /**
     * Preferences file holding the attempt counters, the last send timestamps and the number last
     * used; it is shared with startDados so a reopened screen resumes the same countdown.
     */
    private SharedPreferences shared;
    private SharedPreferences.Editor ed;
    private EditText txtTelefone;
    private TextView lblNumero;
    /**
     * Host activity callback used to swap fragments; it is set in onAttach and stays null if the
     * host does not implement the interface.
     */
    private OnActivityInterface onActivityInterface;
    private Context activity;
    /**
     * Running countdown that locks the SMS button; realizarContagem cancels the previous one
     * before it starts another, so only one timer writes to the button.
     */
    private CountDownTimer timerSms;
    private FormaPagamento formaPagamentoSelecionada;
    /**
     * Time of the most recent tick, built from the remaining milliseconds and formatted as a
     * duration in realizarContagem.
     */
    private Date date;
    /**
     * Bundle key under which tokenRecebidoSms is saved and restored; the same string is used on
     * both sides, so it must not change in only one place.
     */
    private String KEY_CODIGO_SMS = "KEY_CODIGO_SMS ";

    public ValidarTelefoneFragment() {
        // Required empty public constructor
    }

    private FormaPagamentoService formaPagamentoService = new FormaPagamentoService();
    private String mVerificationId;
    /**
     * Firebase verification id and resend token from onCodeSent; validarSMSFirebase needs the id
     * to build a credential from the typed code.
     */
    private PhoneAuthProvider.ForceResendingToken mToken;

    public static ValidarTelefoneFragment newInstance() {
        return new ValidarTelefoneFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and bound here; the activity context is kept for toasts because
        // callbacks may run later.
        View view = inflater.inflate(R.layout.fragment_validar_telefone, container, false);
        activity = getActivity();
        CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinatorLayout);

        // The selected payment method comes from the activity-scoped view model so it can be
        // passed on to the card list after verification.
        ValidarTelefoneViewModel validarTelefoneViewModel = ViewModelProviders.of(getActivity()).get(ValidarTelefoneViewModel.class);
        formaPagamentoSelecionada = validarTelefoneViewModel.getFormaPagamentoSelecionada();

        shared = getActivity().getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES_VERIFICACAO, Context.MODE_PRIVATE);
        // btnSms must be bound before startDados, because the countdown it may start writes its
        // text and colors straight to this button.
        btnSms = view.findViewById(R.id.btnSms);
        btnTrocarNumero = view.findViewById(R.id.btnTrocarNumero);
        // Restores any countdown from stored attempts, so a user who left mid-wait still sees the
        // button locked with the remaining time.
        startDados();

        number1 = view.findViewById(R.id.number1);
        number2 = view.findViewById(R.id.number2);
        number3 = view.findViewById(R.id.number3);
        number4 = view.findViewById(R.id.number4);
        number5 = view.findViewById(R.id.number5);
        number6 = view.findViewById(R.id.number6);

        animationfromLeftToRight = AnimationUtils.loadAnimation(activity, R.anim.left_to_right);
        animationfromRightToLeft = AnimationUtils.loadAnimation(activity, R.anim.right_to_left);
        layoutDigitarCodigo = view.findViewById(R.id.layoutDigitarCodigo);
        layoutDigitarNumero = view.findViewById(R.id.layoutDigitarNumero);
        TextView textoEnviadoPara = view.findViewById(R.id.lblEnviadoPara);
        lblNumero = view.findViewById(R.id.lblNumero);
        TextView textoDigiteTelefone = view.findViewById(R.id.lblDigiteTelefone);

        txtTelefone = view.findViewById(R.id.txtTelefone);
        // Formats input as a Brazilian mobile number while typing, e.g. 11987654321 shows as (11)
        // 98765-4321.
        txtTelefone.addTextChangedListener(MascarasPreenchimento.insertTelefone("(##) #####-####", txtTelefone));
        // The field is prefilled with the phone already stored on the current client, so the user
        // can confirm it instead of retyping.
        String telefone = ApplicationContext.getInstance().getClienteFiel().getCliente().getTelefone();
        txtTelefone.setText(telefone);

        // Send button: the number must pass Util.isTelefoneValido first, otherwise only a toast is
        // shown and no attempt is counted.
        btnSms.setOnClickListener((view1) -> {
            String numero = txtTelefone.getText().toString();
            if (Util.isTelefoneValido(numero) == true) {
                boolean enviarSmsPeloFirebase = ApplicationContext.getInstance().getAplicativoDados().isEnviarSmsPeloFirebase();
                // The SMS attempt is recorded and the countdown started before the send request,
                // so an attempt counts even when the send later fails.
                iniciarContagem(setDadosSharedPreferences(false));
                // The app-level flag picks the backend; the same flag is read again in
                // validarCodigoRecebido, so send and check always use one path while it holds.
                if (enviarSmsPeloFirebase == false)
                    sendSmsServer();
                else
                    sendSmsFirebase();
            } else
                callToast(getString(R.string.numero_telefone_invalido));
        });

        // Focus moves in beforeTextChanged when text is about to be inserted, so the typed digit
        // lands in this box and the cursor is already in the next one for the following key.
        TextWatcher textWatcherNumber1 = new TextWatcher() {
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

        TextWatcher textWatcherNumber2 = new TextWatcher() {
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
        TextWatcher textWatcherNumber3 = new TextWatcher() {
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
        TextWatcher textWatcherNumber4 = new TextWatcher() {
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
        TextWatcher textWatcherNumber5 = new TextWatcher() {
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

        // The last box hides the keyboard when a digit arrives and, once it is not empty, runs
        // validation on all six boxes.
        TextWatcher textWatcherNumber6 = new TextWatcher() {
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
                // An empty last box is skipped so clearing it, for example through
                // limparCampoCodigo, does not trigger a check; filling it programmatically in
                // updateCodigoRecebido does trigger one.
                if (Util.isNullOrEmpty(s.toString()) == false) {
                    validarCodigoRecebido();
                }
            }

        };
        number1.addTextChangedListener(textWatcherNumber1);
        number2.addTextChangedListener(textWatcherNumber2);
        number3.addTextChangedListener(textWatcherNumber3);
        number4.addTextChangedListener(textWatcherNumber4);
        number5.addTextChangedListener(textWatcherNumber5);
        number6.addTextChangedListener(textWatcherNumber6);
        // Delete moves focus to the previous box and selects its text so the next key replaces it;
        // number1 has no previous box and selects its own text.
        number1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    number1.requestFocus();
                    number1.setSelection(0, number1.getText().toString().length());

                }
                // Returning false leaves the key event unconsumed, so the normal delete handling
                // still runs after the focus change.
                return false;
            }
        });
        number2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    number1.requestFocus();
                    number1.setSelection(0, number1.getText().toString().length());

                }
                return false;
            }
        });
        number3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    number2.requestFocus();
                    number2.setSelection(0, number2.getText().toString().length());
                }
                return false;
            }
        });
        number4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    number3.requestFocus();
                    number3.setSelection(0, number3.getText().toString().length());
                }
                return false;
            }
        });
        number5.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    number4.requestFocus();
                    number4.setSelection(0, number4.getText().toString().length());
                }
                return false;
            }
        });
        number6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    number5.requestFocus();
                    number5.setSelection(0, number5.getText().toString().length());
                }
                return false;
            }
        });
        // Switches back to the phone panel so the user can edit the number and request a new code.
        btnTrocarNumero.setOnClickListener((view1) -> {
            String codigo = txtTelefone.toString();
            if (codigo.length() > 0) {
                layoutNumero();
            }
        });

        // Colors come from the app's configured theme in ApplicationContext; the digit boxes get a
        // tinted background and the buttons a rounded background of radius 15.
        coordinatorLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        textoDigiteTelefone.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        textoEnviadoPara.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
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
        btnTrocarNumero.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        btnTrocarNumero.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnSms.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        btnSms.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());

        return view;
    }

    /**
     * Reads the stored session, with -1 for a timestamp and 0 for a counter that was never saved;
     * the returned holder is a fresh copy, not tied to the preferences.
     */
    public DadosSessaoVerificacao getDadosSharedPreferences() {
        long lastSendNumber = shared.getLong("messageSendTimestamp", -1);
        long lastWhatsAppNumber = shared.getLong("whatsAppSendTimestamp", -1);
        String telefoneCliente = shared.getString("telefoneCliente", "");
        int tentativasWppCliente = shared.getInt("tentativasWPPCliente", 0);
        int tentativasSmsCliente = shared.getInt("tentativasSMSCliente", 0);
        DadosSessaoVerificacao dadosSessaoVerificao = new DadosSessaoVerificacao();
        dadosSessaoVerificao.setLastMessageSend(lastSendNumber);
        dadosSessaoVerificao.setLastWhatsAppSend(lastWhatsAppNumber);
        dadosSessaoVerificao.setTelefone(telefoneCliente);
        dadosSessaoVerificao.setTentativasSms(tentativasSmsCliente);
        dadosSessaoVerificao.setTentativasWhatsApp(tentativasWppCliente);
        return dadosSessaoVerificao;
    }


    /**
     * Counts one more attempt for the chosen channel and persists it. Example: stored SMS count 2
     * becomes 3, which is not over 3, so the timestamp, count 3 and phone are saved and the
     * returned holder has count 3 and send time now, which iniciarContagem maps to a 24-hour lock.
     * Stored count 3 becomes 4: only the counter is saved and the holder read from storage returns
     * with count 4 and the old timestamp.
     */
    private DadosSessaoVerificacao setDadosSharedPreferences(boolean isWhatsApp) {
        ed = shared.edit();
        boolean limiteExcedido = false;
        DadosSessaoVerificacao dadosValidacao = getDadosSharedPreferences();
        if (isWhatsApp)
            dadosValidacao.setTentativasWhatsApp(dadosValidacao.getTentativasWhatsApp() + 1);
        else
            dadosValidacao.setTentativasSms(dadosValidacao.getTentativasSms() + 1);

        int tentativasWhatsApp = dadosValidacao.getTentativasWhatsApp();
        int tentativasSms = dadosValidacao.getTentativasSms();
        int tentativasAtuais = isWhatsApp ? tentativasWhatsApp : tentativasSms;
        // Past three attempts the counter is still written, but no new timestamp or phone is
        // stored.
        if (tentativasAtuais > 3) {
            if (isWhatsApp)
                ed.putInt("tentativasWPPCliente", tentativasAtuais);
            else
                ed.putInt("tentativasSMSCliente", tentativasAtuais);
            ed.apply();
            limiteExcedido = true;
        }


        if (limiteExcedido == false) {
            if (isWhatsApp == true) {
                long currentTimeInMillis = Util.getCurrentTimestamp();
                ed.putLong("whatsAppSendTimestamp", currentTimeInMillis);
                ed.putInt("tentativasWPPCliente", tentativasAtuais);
            } else {
                long currentTimeInMillis = Util.getCurrentTimestamp();
                ed.putLong("messageSendTimestamp", currentTimeInMillis);
                ed.putInt("tentativasSMSCliente", tentativasAtuais);
            }
            // The number typed now is stored with the attempt, so the session records which phone
            // the last code went to.
            ed.putString("telefoneCliente", txtTelefone.getText().toString());
            ed.apply();
            // The returned holder carries the current time for both channels, which lets
            // iniciarContagem start its window from this send without rereading preferences.
            DadosSessaoVerificacao dadosSessaoVerificao = new DadosSessaoVerificacao();
            dadosSessaoVerificao.setLastMessageSend(Util.getCurrentTimestamp());
            dadosSessaoVerificao.setLastWhatsAppSend(Util.getCurrentTimestamp());
            dadosSessaoVerificao.setTelefone(txtTelefone.getText().toString());
            dadosSessaoVerificao.setTentativasSms(tentativasSms);
            dadosSessaoVerificao.setTentativasWhatsApp(tentativasWhatsApp);
            return dadosSessaoVerificao;
        } else
            return dadosValidacao;
    }


    /**
     * Called from onCreateView to resume a countdown from what is already stored, without counting
     * a new attempt.
     */
    private void startDados() {
        DadosSessaoVerificacao dados = getDadosSharedPreferences();
        iniciarContagem(dados);

    }


    /**
     * Limpa campos de informação de código de verificação.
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
     * Exibe o layout de digitar número.
     */
    public void layoutNumero() {
        // Shows the phone panel and hides the code panel, sliding each in opposite directions, and
        // takes focus from the first digit box.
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
     * Solicita ao servidor do aplicativo o envio do sms.
     */
    private void sendSmsServer() {
        // Asks the app server to send the code to the formatted number; on success the returned
        // access token is kept as the expected code and the code panel is shown.
        ValidatePhoneNumber validatePhoneNumber = new ValidatePhoneNumber();
        String telefone = Util.formatarTelefone(txtTelefone.getText().toString());
        try {
            validatePhoneNumber.requestSms(telefone, new TokenRetornoResponse() {
                @Override
                public void success(TokenRetorno tokenRetorno) {
                    tokenRecebidoSms = tokenRetorno.getAccess_token();
                    showNumber();
                    layoutCodigoVerificacao();
                    Util.showToast(activity, activity.getString(R.string.codigo_enviado), Toast.LENGTH_LONG);

                }

                // On failure nothing is shown and the phone panel stays in place.
                @Override
                public void failure(TokenRetorno tokenRetorno) {

                }
            });
        } catch (RequestObjectNullException e) {
            Util.showToast(activity, activity.getString(R.string.numero_telefone_invalido), Toast.LENGTH_LONG);
        }
    }

    /**
     * Copies the number as typed into the code panel's label so the user sees where the code went.
     */
    private void showNumber() {
        String telefone = txtTelefone.getText().toString();
        lblNumero.setText(telefone);
    }

    /**
     * Esconde o teclado do android.
     */
    private void dismissKeyboard() {
        Util.dismissKeyboard(getActivity());
    }

    /**
     * Exibe o layout de digitar o código de verificação.
     */
    private void layoutCodigoVerificacao() {
        // Mirrors layoutNumero: code panel visible and focused on number1, then the soft keyboard
        // is forced open for that box.
        layoutDigitarCodigo.setEnabled(true);
        layoutDigitarNumero.setEnabled(false);
        layoutDigitarNumero.startAnimation(animationfromLeftToRight);
        layoutDigitarCodigo.startAnimation(animationfromRightToLeft);
        layoutDigitarNumero.setVisibility(View.GONE);
        layoutDigitarCodigo.setVisibility(View.VISIBLE);
        number1.requestFocus();
        layoutDigitarNumero.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInputFromWindow(number1.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Exibe alguma mensagem para o usuário.
     *
     * @param mensagem
     */
    public void callToast(String mensagem) {
        Toast.makeText(activity, mensagem, Toast.LENGTH_SHORT).show();
    }

    /**
     * Valida o código recebido pelo usuário.
     */
    private void validarCodigoRecebido() {
        // Joins the six boxes in order; an empty box adds nothing, so the string can be shorter
        // than six characters and will then not match.
        String mensagem = String.format("%s%s%s%s%s%s", number1.getText().toString(), number2.getText().toString(), number3.getText().toString(), number4.getText().toString(), number5.getText().toString(), number6.getText().toString());
        // The number is formatted the same way as when sending, and it is the value later stored
        // as the verified phone.
        String telefone = Util.formatarTelefone(txtTelefone.getText().toString());
        boolean enviarSmsPeloFirebase = ApplicationContext.getInstance().getAplicativoDados().isEnviarSmsPeloFirebase();
        if (enviarSmsPeloFirebase)
            validarSMSFirebase(null, mensagem, telefone);
        else
            validarSMSServer(mensagem, telefone);
    }

    /**
     * Envia o sms pelo serviço do firebase.
     */
    private void sendSmsFirebase() {
        // Firebase needs the number with its country code, so +55 is prefixed to the formatted
        // local number.
        String telefoneFormatado = "+55" + Util.formatarTelefone(txtTelefone.getText().toString());
        System.out.println("Debugg: Telefone FOrmatado: " + telefoneFormatado);
        // The code panel is shown before Firebase replies, so the user can start typing while the
        // send is in progress.
        showNumber();
        layoutCodigoVerificacao();
        PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // This callback will be invoked in two situations:
                // 1 - Instant verification. In some cases the phone number can be instantly
                //     verified without needing to send or enter a verification code.
                // 2 - Auto-retrieval. On some devices Google Play services can automatically
                //     detect the incoming verification SMS and perform verification without
                //     user action.
                Log.d("DEBUGG", "onVerificationCompleted CODE recebido");
                Log.d("DEBUGG", "onVerificationCompleted PROVIDER:" + credential.getProvider());
                Log.d("DEBUGG", "onVerificationCompleted METHOD:" + credential.getSignInMethod());
                // With no SMS code the credential came from instant verification and is used as
                // is; with a code the boxes are filled, and filling the last box triggers the
                // usual validation.
                if (credential.getSmsCode() == null)
                    validarSMSFirebase(credential, null, Util.formatarTelefone(txtTelefone.getText().toString()));
                else
                    updateCodigoRecebido(credential.getSmsCode());
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // This callback is invoked in an invalid request for verification is made,
                // for instance if the the phone number format is not valid.
                Log.w("DEBUGG", "onVerificationFailed", e);
                // Both handled error types show the same invalid-code toast; other failures are
                // only logged.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    callToast(getString(R.string.codigo_invalido));
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    callToast(getString(R.string.codigo_invalido));
                    FirebaseCrashlytics.getInstance().log("Firebase SMS excedido");
                    // The SMS quota for the project has been exceeded
                }
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                // The SMS verification code has been sent to the provided phone number, we
                // now need to ask the user to enter the code and then construct a credential
                // by combining the code with a verification ID.
                callToast(getString(R.string.codigo_enviado));
                // Save verification ID and resending token so we can use them later
                mVerificationId = verificationId;
                mToken = token;
            }
        };

        // Starts Firebase phone verification with a 60-second timeout, binding the callbacks to
        // the activity's lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                telefoneFormatado,        // Phone number to verify
                60L,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                getActivity(),               // Activity (for callback binding)
                callbacks);        // OnVerificationStateChangedCallbacks

    }

    /**
     * Preenche os campos com o código recebido.
     *
     * @param codigo
     */
    private void updateCodigoRecebido(String codigo) {
        // Splits the code into one character per box. A code with fewer than six characters throws
        // on indexing, is caught and leaves only the first boxes filled, so validation does not
        // start.
        try {
            char number[] = codigo.toCharArray();
            number1.setText(String.valueOf(number[0]));
            number2.setText(String.valueOf(number[1]));
            number3.setText(String.valueOf(number[2]));
            number4.setText(String.valueOf(number[3]));
            number5.setText(String.valueOf(number[4]));
            number6.setText(String.valueOf(number[5]));
            // Puts the cursor at the end of the last box after it is filled.
            number6.setSelection(number6.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the given credential, or builds one from mVerificationId and the code; without a
     * verification id, because no code was sent yet, it only shows an invalid-code toast.
     */
    private void validarSMSFirebase(PhoneAuthCredential credential, String codigo, String telefone) {
        if (credential == null) {
            if (mVerificationId == null) {
                callToast(getString(R.string.codigo_invalido));
                return;
            }
            credential = PhoneAuthProvider.getCredential(mVerificationId, codigo);
        }
        // Signs in with the credential; on success the number is sent to the app server as
        // verified, and on failure only an invalid credential shows a toast.
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d("DEBUGG", "signInWithCredential:success");
                            // Salva que o telefone foi validado.
                            requestValidarTelefone(telefone);

                        } else {
                            Log.w("DEBUGG", "signInWithCredential:failure", task.getException());
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                callToast(getString(R.string.codigo_invalido));
                            }
                        }
                    }
                });
    }

    /**
     * Writes the number and app name onto the shared client object before sending, so those
     * changes stay on the client even if the request fails.
     */
    private void requestValidarTelefone(String telefone) {
        Cliente cliente = ApplicationContext.getInstance().getClienteFiel().getCliente();
        cliente.setTelefone(telefone);
        cliente.setAppNome("exagerado");

        // The trailing true is passed to the request builder as is; the response is read back in
        // onPostExecute.
        HttpRequest request = new Request().verificarTelefoneCartaoCredito(getActivity(), cliente, true);
        request.onPostExecute(() -> {
            Cliente retorno = (Cliente) request.getRetorno();
            // A non-null Cliente means the server accepted the number: the client is marked
            // verified with it and the card list opens; a null result shows a dialog with the
            // client's message.
            if (retorno != null) {
                ApplicationContext.getInstance().getClienteFiel().getCliente().setTelefone(telefone);
                ApplicationContext.getInstance().getClienteFiel().getCliente().setTelefoneVerificado(telefone);
                abrirListagemCartaoes();
                Util.showToast(activity, getString(R.string.telefone_verificado), Toast.LENGTH_LONG);
            } else {
                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle(getString(R.string.ops));
                dialogSimples.setMessage(cliente.getMensagem());
                dialogSimples.setExibirCancelar(false);
                dialogSimples.setBtConfirmar(getString(R.string.voltar));
                dialogSimples.show(getActivity().getSupportFragmentManager());
            }
        });

        // Network or request errors show the same dialog as a null result, again using the message
        // held on the client object.
        request.onError(() -> {
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(getString(R.string.ops));
            dialogSimples.setMessage(cliente.getMensagem());
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(getString(R.string.voltar));
            dialogSimples.show(getActivity().getSupportFragmentManager());
        });
        request.execute();
    }

    /**
     * Opens the card list for the payment method taken from the view model, replacing this
     * fragment through the host interface.
     */
    private void abrirListagemCartaoes() {
        ListaCartaoCreditoFragment listaCartaoCreditoFragment = ListaCartaoCreditoFragment.newInstance(formaPagamentoSelecionada, true);
        onActivityInterface.getFragment(listaCartaoCreditoFragment, false);
    }

    /**
     * Como o sms foi enviado pelo servidor, compara o código digitado com o token recebido do servidor.
     *
     * @param mensagem
     * @param telefone
     */
    private void validarSMSServer(String mensagem, String telefone) {
        // String equality against the server token; a null token, as before any successful server
        // send, never matches and shows the error dialog.
        if (mensagem.equals(tokenRecebidoSms)) {
            requestValidarTelefone(telefone);
        } else {
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(getString(R.string.ops));
            dialogSimples.setMessage(getString(R.string.codigo_invalido));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(getString(R.string.voltar));
            dialogSimples.show(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Saves both codes so a rotation or process restore does not lose the value needed to check
     * what the user types.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {//salvar dados
        bundle.putString(KEY_CODIGO_SMS, tokenRecebidoSms);
        bundle.putString("KEY_VERIFICATION_ID", mVerificationId);
        super.onSaveInstanceState(bundle);
    }

    /**
     * onActivityCreated runs after onCreateView, so the restored values are set once the views
     * already exist.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {//restaurar dados
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            tokenRecebidoSms = savedInstanceState.getString(KEY_CODIGO_SMS);
            mVerificationId = savedInstanceState.getString("KEY_VERIFICATION_ID");
        }
    }

    /**
     * Interface para comunicação entre o fragmento e o aplicativo.
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Metodo chamado quando a tecla voltar for clickada.
     */
    public void backClicked() {
        FormaPagamentoViewModel viewModel = ViewModelProviders.of(getActivity()).get(FormaPagamentoViewModel.class);
        FormaPagamentoFragment formaPagamentoFragment = FormaPagamentoFragment.newInstance(viewModel.getFormasPagamento(), viewModel.isPedindo());
        onActivityInterface.getFragment(formaPagamentoFragment, false);
    }

    /**
     * Plain holder for one verification session as stored in preferences: last send times, the
     * phone and the attempt counts for each channel.
     */
    private class DadosSessaoVerificacao {
        long lastMessageSend;
        long lastWhatsAppSend;
        String telefone;
        int tentativasWhatsApp;
        int tentativasSms;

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
     * Maps the SMS attempt count to a lock window: 1 gives one minute, 2 fifteen minutes, 3 a day,
     * and any other count, including 0 or over 3, starts no timer. Only the SMS count and SMS
     * timestamp are read.
     */
    private void iniciarContagem(DadosSessaoVerificacao dadosValidacao) {
        int tentativasSms = dadosValidacao.getTentativasSms();
        long minuteTimestamp = 60000;
        long timestampTotal = 0L;

        long now = System.currentTimeMillis();
        long lastMessageSendTimestamp = dadosValidacao.getLastMessageSend();
        switch (tentativasSms) {
            case 1: {
                //1 minuto
                minuteTimestamp = 60000;
                // Remaining lock time is last send plus window minus now. Example: sent 20,000 ms
                // ago on the first attempt gives 60,000 - 20,000 = 40,000 ms; an elapsed window
                // gives a negative value.
                timestampTotal = lastMessageSendTimestamp + minuteTimestamp - now;
                break;
            }
            case 2: {
                //15 minutos
                minuteTimestamp = 60000 * 15;
                timestampTotal = lastMessageSendTimestamp + minuteTimestamp - now;

                break;
            }
            case 3: {
                //24 horas
                minuteTimestamp = 86400000;
                timestampTotal = lastMessageSendTimestamp + minuteTimestamp - now;
                break;
            }
            default: {
                return;
            }
        }

        // A zero or negative remainder makes the CountDownTimer finish at once, which resets the
        // button to its enabled state.
        realizarContagem(timestampTotal);
    }


    /**
     * Shows the remaining time on the button and keeps it disabled until the countdown ends.
     */
    private void realizarContagem(long timestampTotal) {
        final SimpleDateFormat formatHora = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        final SimpleDateFormat formatMinuto = new SimpleDateFormat("mm:ss", Locale.getDefault());
        final SimpleDateFormat formatSegundo = new SimpleDateFormat("ss", Locale.getDefault());

        // The formatters run in UTC so a Date built from a duration prints as that duration, e.g.
        // 5,400,000 ms prints as 01:30:00 with no local offset.
        formatHora.setTimeZone(TimeZone.getTimeZone("UTC"));
        formatMinuto.setTimeZone(TimeZone.getTimeZone("UTC"));
        formatSegundo.setTimeZone(TimeZone.getTimeZone("UTC"));

        Button button = btnSms;
        if (timerSms != null)
            timerSms.cancel();
        // Ticks every second; the cast to int holds because the longest window, 86,400,000 ms,
        // fits in an int.
        timerSms = new CountDownTimer((int) timestampTotal, 1000) {
            public void onTick(long timestamp) {
                date = new Date(timestamp);

                // Format by size: over an hour uses HH:mm:ss, over a minute mm:ss, e.g. 90,000 ms
                // shows 01:30, and the rest seconds only, e.g. 45,000 ms shows 45.
                if (timestamp > 3600000)
                    button.setText(String.format("SMS (Reenviar em: %s)", formatHora.format(date)));
                else if (timestamp > 60000)
                    button.setText(String.format("SMS (Reenviar em: %s)", formatMinuto.format(date)));
                else
                    button.setText(String.format("SMS (Reenviar em: %s)", formatSegundo.format(date)));

                button.setEnabled(false);
                // A saturation of 0.5 greys the button background while it is locked; onFinish
                // removes the filter.
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0.5f);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                button.getBackground().setColorFilter(filter);

            }

            // Restores the label, re-enables the button and clears the grey filter so a new code
            // can be requested.
            public void onFinish() {
                button.setText("SMS");
                button.setEnabled(true);
                button.getBackground().setColorFilter(null);
            }
        }.start();
    }
}
