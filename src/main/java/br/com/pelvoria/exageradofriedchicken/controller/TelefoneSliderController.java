/*
 * Drives phone verification for the TelefoneSlider screen along two routes: a WhatsApp code
 * requested from the app's server, or an SMS code sent through Firebase phone auth. requestCodigo
 * chooses the route. The WhatsApp route stores the expected code from the response; the Firebase
 * route stores the verification id and sets isLoginFirebaseSms once the code is sent. makeLogin
 * then reads the typed code and phone number from the view and either signs in with Firebase or
 * compares the code locally before calling makeLoginCodigoValido. The class also supplies
 * TextWatchers and the DDI spinner adapter.
 */
package br.com.pelvoria.exageradofriedchicken.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.TelefoneSlider;
import br.com.pelvoria.exageradofriedchicken.model.Cliente;
import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.Localizacao;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequest;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;
import br.com.pelvoria.exageradofriedchicken.view.TokenRetorno;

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

import java.util.concurrent.TimeUnit;

public class TelefoneSliderController {

    private TelefoneSlider view;

    /**
     * Set only by a successful WhatsApp request; while it is null, the local comparison in
     * makeLogin rejects every code.
     */
    private String codigoASerDigitado;
    /**
     * mVerificationId and mToken come from onCodeSent, which also sets isLoginFirebaseSms; once
     * true, the flag stays true for the life of this controller.
     */
    private String mVerificationId;
    private PhoneAuthProvider.ForceResendingToken mToken;
    private boolean isLoginFirebaseSms = false;

    public TelefoneSliderController(TelefoneSlider view){
        this.view = view;
    }

    /**
     * The parameter shadows the view field. Focus is requested only when characters are about to
     * be inserted (after > 0), not on pure deletions.
     */
    public TextWatcher getTextWatcher(EditText view) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(after > 0) {
                    view.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * runBefore runs only for insertions, while runAfter runs after every change, deletions
     * included.
     */
    public TextWatcher getTextWatcher(Runnable runBefore, Runnable runAfter) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(after > 0) {
                    runBefore.run();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                runAfter.run();
            }
        };
    }

    public void makeLogin(Long codigoCliente) {
        String codigoDigitado = view.getCodigo();
        String numeroFormatado = Util.formatarTelefone(view.getTelefoneText());

        // With no client code and an SMS already sent through Firebase, the code is verified by
        // Firebase and the local check below is skipped.
        if(codigoCliente == null && isLoginFirebaseSms) {
            makeLoginFirebase(null, numeroFormatado, codigoDigitado);
            return;
        }

        // Without a client code, the typed code must be non-empty, exactly 6 characters and equal
        // to the stored one; for example, "12345" fails on length. A non-null codigoCliente skips
        // the check entirely.
        if(codigoCliente == null && (Util.isNullOrEmpty(codigoDigitado) || (codigoDigitado.length() != 6 || !codigoDigitado.equals(codigoASerDigitado)))) {
            callToast(view.getString(R.string.codigo_invalido));
            return;
        }
        makeLoginCodigoValido(codigoCliente, numeroFormatado, codigoDigitado);
    }

    private void makeLoginFirebase(PhoneAuthCredential credential, String numeroFormatado, String codigoDigitado) {
        // makeLogin passes null, so the credential is built from the verification id and the typed
        // code; the id is set in onCodeSent together with the flag that routes here.
        if(credential == null) {
            credential = PhoneAuthProvider.getCredential(mVerificationId, codigoDigitado);
        }

        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Binding the listener to the activity scopes it to the activity's lifecycle, and the
        // result is delivered on the main thread.
        auth.signInWithCredential(credential).addOnCompleteListener(view.getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.d("RENATOO", "signInWithCredential:success");
                    // On success, login continues with a null client code and the phone is marked
                    // as verified; failures other than invalid credentials are only logged.
                    makeLoginCodigoValido(null, numeroFormatado, codigoDigitado);
                    view.setTelefoneVerificado(true);
                } else {
                    Log.w("RENATOO", "signInWithCredential:failure", task.getException());
                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        callToast(view.getString(R.string.codigo_invalido));
                    }
                }
            }
        });
    }

    public void requestCodigo(String telefoneDigitado, boolean isWhatsApp) {
        // Any request that is not a WhatsApp request goes to Firebase SMS, which formats the
        // number itself.
        if(!isWhatsApp) {
            requestSmsFirebase(telefoneDigitado);
            return;
        }
        telefoneDigitado = Util.formatarTelefoneBrasil(telefoneDigitado);
        // The request body carries only the formatted phone, zero coordinates and the app name.
        ClienteFiel cf = new ClienteFiel();
        Localizacao l = new Localizacao();
        l.setLongitude(0.0);
        l.setLatitude(0.0);
        Cliente c = new Cliente();
        c.setTelefone(telefoneDigitado);
        cf.setLocalizacao(l);
        cf.setCliente(c);
        cf.setAppNome("exagerado");
        HttpRequest httpRequest = new Request().sendCodigoVerificacaoWhatsApp(view.getActivity(), cf, false);
        // The response is cast to TokenRetorno, and its access_token becomes the code that
        // makeLogin compares against.
        httpRequest.onPostExecute(() -> {
            TokenRetorno tk = (TokenRetorno)httpRequest.getRetorno();
            this.codigoASerDigitado = tk.getAccess_token();
            Util.showToast(view.getActivity(), view.getString(R.string.codigo_enviado), Toast.LENGTH_LONG);
        });

        httpRequest.onError(() -> {
            // The error response is cast to DTO, and its message is shown in a dialog that has
            // only a confirm button.
            DTO dto = (DTO)httpRequest.getRetorno();
            DialogSimples ds = new DialogSimples();
            ds.setTitle(view.getString(R.string.algo_errado));
            ds.setMessage(dto.getMensagem());
            ds.setBtConfirmar(view.getString(R.string.ok));
            ds.setExibirCancelar(false);
            ds.show(view.getActivity().getSupportFragmentManager());
        });

        httpRequest.execute();
    }

    private void requestSmsFirebase(String numeroFormatado){
        // The code-entry screen opens before verification starts, so it is already showing when
        // onVerificationCompleted fills in the code.
        view.abrirTelaDigitarCodigo();
        numeroFormatado = Util.formatarTelefoneBrasil(numeroFormatado);
        PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                Log.d("RENATOO", "onVerificationCompleted CODE received");
                Log.d("RENATOO", "onVerificationCompleted PROVIDER:" + credential.getProvider());
                Log.d("RENATOO", "onVerificationCompleted METHOD:" + credential.getSignInMethod());

                // Only the SMS code goes to the view; the credential is not used to sign in here,
                // so the user still goes through makeLogin. getSmsCode can return null when
                // verification completes without an SMS.
                view.updateCodigoRecebido(credential.getSmsCode());
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w("RENATOO", "onVerificationFailed", e);
                // Invalid credentials and too many requests both show the invalid-code toast, and
                // the second case also writes a Crashlytics log line; any other failure is only
                // logged.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    callToast(view.getString(R.string.codigo_invalido));
                    return;
                }
                if (e instanceof FirebaseTooManyRequestsException) {
                    callToast(view.getString(R.string.codigo_invalido));
                    FirebaseCrashlytics.getInstance().log("Firebase SMS excedido");
                    return;
                }

            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                Log.d("RENATOO", "onCodeSent:" + verificationId);
                callToast(view.getString(R.string.codigo_enviado));
                // Storing the id and setting the flag switch makeLogin to the Firebase route.
                mVerificationId = verificationId;
                mToken = token;
                isLoginFirebaseSms = true;
            }
        };
        // Waits up to 60 seconds for automatic SMS retrieval, with the callbacks bound to the
        // activity.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                numeroFormatado,
                60,
                TimeUnit.SECONDS,
                view.getActivity(),
                mCallbacks);
    }

    public ArrayAdapter<String> getAdapterDDI() {
        // The country codes come from the ddi_paises string array, and the same dropdown layout is
        // used for both the closed spinner and its list.
        String[] ddi = view.getResources().getStringArray(R.array.ddi_paises);
        ArrayAdapter<String> ad;
        ad = new ArrayAdapter<>(view.getActivity(), android.R.layout.simple_spinner_dropdown_item, ddi);
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return ad;
    }

    public void makeLoginCodigoValido(Long codigoCliente, String numeroFormatado, String codigoDigitado) {

    }

    private void callToast(String texto){
        Toast.makeText(view.getActivity(), texto, Toast.LENGTH_SHORT).show();
        return;
    }
}
