/*
 * Drives the first-access login screen, styling every view from the app-wide colour set in
 * ApplicationContext and offering e-mail/password, Facebook and phone sign-in. The e-mail path
 * runs verificarPermissoes, then acaoEntrar, requestLogin and finally responseLoginSuccess or
 * responseLoginErro. The Facebook path runs the LoginButton callback, getDadosUsuario (a Graph
 * call) and a server login, ending in responseLoginFacebookSuccess or the shared error handler. On
 * success the client is stored in ApplicationContext and SharedPreferences, and the screen
 * finishes after opening ManagerActivity. The progress bar is shared state: it is shown when a
 * request starts and hidden by each callback that ends one.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.DialogCustom;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class TelaPrimeiroAcesso extends AppCompatActivity {
    /**
     * Holds this activity so lambdas and anonymous callbacks can build intents and pass it as a
     * FragmentActivity to the request builders.
     */
    Activity activity;
    /**
     * Created in onCreate and fed by onActivityResult, so the Facebook login result reaches the
     * callback registered on the button.
     */
    CallbackManager callbackManager;
    private ProgressBar progress;
    private EditText txtSenha;
    private EditText txtEmail;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Used by showDialog and the password recovery dialog to show their fragments.
     */
    private FragmentManager fragmentManager;

    int valor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Vector drawable support and the fullscreen flag are set before setContentView, so they
        // apply to the inflated layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tela_primeiro_acesso);

        fragmentManager = getSupportFragmentManager();
        activity = this;

        ConstraintLayout constraint = findViewById(R.id.constraint);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        ImageView imgLogomarca = findViewById(R.id.imgLogomarca);
        // A tap on the logo fills both login fields with fixed values only when the public package
        // name contains the given marker; IS_URL_LOCAL picks which e-mail is used.
        imgLogomarca.setOnClickListener(clique -> {
            if (Constantes.PACOTE_PUBLICO.contains("pelvoria.pendente")) {
                if (Constantes.IS_URL_LOCAL) {
                    txtEmail.setText("conta.local@mail.example");
                }
                else {
                    txtEmail.setText("conta.remota@mail.example");
                }

                txtSenha.setText("SENHA_TESTE");
            }
        });

        // The colour set may be missing, for example after the process was recreated; it is
        // restored here before any of the styling calls below read getCoresAplicativo.
        if (ApplicationContext.getInstance().getCoresAplicativo() == null) {
            recuperarApplicativoDados();
        }

        progress = findViewById(R.id.progress);
        progress.getIndeterminateDrawable().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_IN);
        progress.setVisibility(View.INVISIBLE);

        TextView lblCadastrar = findViewById(R.id.lblCadastrar);
        TextView lblRecuperarSenha = findViewById(R.id.lblRecuperarSenha);
        txtSenha = findViewById(R.id.txtSenha);
        txtEmail = findViewById(R.id.txtEmail);
        Button btnEntrar = findViewById(R.id.btnEntrar);

        // Opening registration finishes this screen, so Back does not return to the login form.
        lblCadastrar.setOnClickListener((clique) -> {
            Intent intent = new Intent(activity, TelaCadastroUsuario.class);
            startActivity(intent);
            finish();
        });

        // Builds a one-field e-mail dialog; on confirm it sends a password reset request for the
        // typed address with the platform fixed to "exagerado".
        lblRecuperarSenha.setOnClickListener((clique) -> {
            Bundle bundle = new Bundle();
            bundle.putInt("layout", DialogCustom.LAYOUT_EMAIL);

            DialogCustom recuperarSenha = new DialogCustom();
            recuperarSenha.setArguments(bundle);
            recuperarSenha.setTitle(getString(R.string.digite_seu_email));
            recuperarSenha.setBtConfirmar(getString(R.string.texto_enviar));
            recuperarSenha.setBtCancelar(getString(R.string.texto_cancelar));
            recuperarSenha.setAcaoConfirmar((dialog, int1) -> {
                // The field is looked up on the shown dialog's own view and read before dismiss,
                // while the dialog view still exists.
                EditText editText = recuperarSenha.getDialog().findViewById(R.id.campoTexto);
                String textoEmail = editText.getText().toString();

                Cliente cliente = new Cliente();
                cliente.setEmail(textoEmail);
                cliente.setPlataforma("exagerado");

                dialog.dismiss();

                HttpRequest request = new Request().redefinirSenha(((FragmentActivity) activity), cliente, true);
                // On success a message is shown only when the server returned a non-empty one; on
                // error the result is read as a DTO and its message is shown as is.
                request.onPostExecute(() -> {
                    Cliente clienteHTTP =  (Cliente) request.getRetorno();
                    if (!Util.isNullOrEmpty(clienteHTTP.getMensagem())) {
                        showDialog("", clienteHTTP.getMensagem());
                    }
                });
                request.onError(() -> {
                    DTO clienteHTTP =  (DTO) request.getRetorno();
                    showDialog("", clienteHTTP.getMensagem());
                });
                request.execute();
            });

            recuperarSenha.show(fragmentManager);
        });

        // When there is no app data the URL is null and Glide is given a null model to load.
        String urlImagem = ApplicationContext.getInstance().getAplicativoDados() != null ? ApplicationContext.getInstance().getAplicativoDados().getUrlImgAindaNaoTemSelo() : null;

        GlideApp.with(getApplicationContext())
                .load(urlImagem)
                .into(imgLogomarca);

        constraint.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundPrimeiroAcesso());
        txtEmail.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadraoSecundaria());
        txtSenha.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadraoSecundaria());

        // A dark first-access background gives white hints and a light one gives black hints; when
        // app data is missing the flag is false, so both hints are black. Both ternaries below
        // work out to the same colour for each field.
        boolean isCorperFundoEscura = ApplicationContext.getInstance().getAplicativoDados() != null
                && Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackgroundPrimeiroAcesso()); // Escura
        txtEmail.setHintTextColor(isCorperFundoEscura ? Color.WHITE : Color.BLACK);
        txtSenha.setHintTextColor(!isCorperFundoEscura ? Color.BLACK : Color.WHITE);

        // SRC_ATOP tints the field's underline background with the main colour.
        txtEmail.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtSenha.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        btnEntrar.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadraoSecundaria());
        btnEntrar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());

        lblRecuperarSenha.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
        lblCadastrar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());

        // The phone button shows only when app data exists and allows phone login; otherwise it is
        // GONE and takes no layout space.
        boolean isPermiteloginPorCelular = ApplicationContext.getInstance().getAplicativoDados() != null
                && ApplicationContext.getInstance().getAplicativoDados().isPermiteLoginTelefone();
        Button btnNumeroTelefone = findViewById(R.id.btnNumeroTelefone);
        btnNumeroTelefone.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadraoSecundaria());
        btnNumeroTelefone.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());

        // The phone icon is tinted with the button font colour so it matches the label on the
        // button.
        Drawable drawablePhone = getResources().getDrawable(R.drawable.ic_mobile_phone);
        drawablePhone.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes(), PorterDuff.Mode.SRC_ATOP);

        btnNumeroTelefone.setCompoundDrawablesWithIntrinsicBounds(drawablePhone, null, null, null);
        btnNumeroTelefone.setVisibility(isPermiteloginPorCelular ? View.VISIBLE : View.GONE);
        btnNumeroTelefone.setOnClickListener(v -> {
            Intent intent = new Intent(this, RequestCodigoVerificacaoActivity.class);
            startActivity(intent);
            finish();
        });

        // When verificarPermissoes starts a location request, login is deferred to
        // onRequestPermissionsResult; otherwise it runs at once.
        btnEntrar.setOnClickListener((clique) -> {
            if (!verificarPermissoes()) {
                acaoEntrar(false);
            }
        });

        // Configura o evento de login do Facebook
        LoginButton loginButton = findViewById(R.id.btnFacebook);
        // The Facebook SDK delivers its result through onActivityResult into this manager, which
        // then calls the callback registered below.
        callbackManager = CallbackManager.Factory.create();
        loginButton.setReadPermissions("public_profile", "email");
        // Progress is shown on tap and hidden by onCancel, onError or the later response handlers.
        loginButton.setOnClickListener(v -> progress.setVisibility(View.VISIBLE));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override public void onSuccess(LoginResult loginResult) {
                String userId = loginResult.getAccessToken().getUserId();
                AccessToken token = loginResult.getAccessToken();

                getDadosUsuario(userId, token);
            }

            @Override
            public void onCancel() {
                progress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(FacebookException error) {
                // On error any current access token is logged out, so the next attempt starts
                // without a leftover session.
                if(AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }

                progress.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Shows a non-cancelable dialog with a single OK button, so the user must confirm it to close
     * it.
     */
    public void showDialog(String mensagemTitulo, String mensagem) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(mensagemTitulo);
        dialogSimples.setMessage(mensagem);
        dialogSimples.setBtConfirmar(getString(R.string.ok));
        dialogSimples.setCancelable(false);
        dialogSimples.show(fragmentManager);
    }

    /**
     * Asks the Graph API for id, name and email with the given token. The callback then logs in to
     * the server with the Facebook id and a 0,0 location.
     */
    public void getDadosUsuario(String userId, AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, (jsonObject, response) -> {
           try{
               JSONObject obj;
               obj = response.getJSONObject();
               // A failed Graph response gives a null object, so the flow stops here and only the
               // progress bar is reset.
               if (obj == null) {
                   progress.setVisibility(View.INVISIBLE);
                   return;
               }

               // getString throws JSONException when a field is absent, for example when no e-mail
               // is returned. The catch below records the exception and hides the progress bar.
               String idFacebook = obj.getString("id");
               String email = obj.getString("email");
               String nome = obj.getString("name");

               ClienteFiel clienteFiel = new ClienteFiel();
               Cliente clienteLogin = new Cliente();
               clienteLogin.setFacebookId(idFacebook);
               clienteLogin.setPlataforma("exagerado");
               Localizacao localizacao = new Localizacao();
               localizacao.setLatitude(0d);
               localizacao.setLongitude(0d);

               clienteFiel.setCliente(clienteLogin);
               clienteFiel.setLocalizacao(localizacao);

               HttpRequest request1 = new Request().requestLoginFacebook((FragmentActivity) activity, clienteFiel, email, nome, idFacebook);
               // The name, e-mail and Facebook id from the Graph response are copied onto the
               // locally built client. That client, not the server's, supplies the data for
               // pre-filling registration.
               request1.onPostExecute(() -> {
                   ClienteFiel clienteFielRetorno =  (ClienteFiel) request1.getRetorno();
                   clienteFiel.getCliente().setEmail(email);
                   clienteFiel.getCliente().setNome(nome);
                   clienteFiel.getCliente().setFacebookId(idFacebook);

                   Util.criptografarToken(clienteFiel.getCliente().getCodigo());
                   responseLoginFacebookSuccess(clienteFielRetorno, clienteFiel.getCliente());
               });
               request1.onError(() -> {
                   responseLoginFacebookError((DTO) request1.getRetorno());
               });
               request1.execute();

           } catch (JSONException ex) {
               FirebaseCrashlytics.getInstance().recordException(ex);
               ex.printStackTrace();
               progress.setVisibility(View.INVISIBLE);
           }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * The server result is stored globally first. When it has no client or no client id, the
     * Facebook user is sent to registration with name, e-mail and Facebook id as extras; otherwise
     * the session is saved and the main screen opens.
     */
    public void responseLoginFacebookSuccess(ClienteFiel clienteFielRetorno, Cliente clienteLogin) {
        ApplicationContext.getInstance().setClienteFiel(clienteFielRetorno);
        if (clienteFielRetorno.getCliente() == null || clienteFielRetorno.getCliente().getId() == null) {
            Intent intent = new Intent(activity, TelaCadastroUsuario.class);

            intent.putExtra("TELA_CADASTRO_NOME", clienteLogin.getNome());
            intent.putExtra("TELA_CADASTRO_EMAIL", clienteLogin.getEmail());
            intent.putExtra("TELA_CADASTRO_FACEBOOK", clienteLogin.getFacebookId());
            startActivity(intent);
            finish();
        }
        else {
            // The first address from the client's collection becomes the main address; a null or
            // empty collection stores null.
            Endereco endereco = clienteFielRetorno.getCliente().getEnderecos() != null
                    && clienteFielRetorno.getCliente().getEnderecos().size() > 0
                    ? clienteFielRetorno.getCliente().getEnderecos().iterator().next() : null;

            ApplicationContext.getInstance().setEnderecoPrincipal(endereco);

            Util.criptografarToken(clienteFielRetorno.getCliente().getCodigo());
            // These preference keys hold the logged-in user; phone and header token are written as
            // empty strings. Unlike the e-mail path, no password is saved here.
            SharedPreferences.Editor editor = getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, MODE_PRIVATE).edit();
            editor.putString("emailUsuario", clienteFielRetorno.getCliente().getEmail());
            editor.putString("nomeUsuario", clienteFielRetorno.getCliente().getNome());
            editor.putString("facebookIDUsuario", clienteFielRetorno.getCliente().getFacebookId());
            editor.putString("telefoneUsuario", "");
            editor.putString("tokenCabecalhoUsuario", "");
            editor.apply();

            Intent it = new Intent(activity, ManagerActivity.class);
            startActivity(it);
            finish();
        }

        progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Facebook errors use the same handling as e-mail/password errors.
     */
    public void responseLoginFacebookError(DTO dtoRetorno) {
        responseLoginErro(dtoRetorno);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Facebook login request code is handled; results for any other code are dropped,
        // super included.
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            super.onActivityResult(requestCode, resultCode, data);
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which gets a snackbar and focus:
     * e-mail empty, password empty, password shorter than six. A 5-character password such as
     * "abc12" fails the third check. Text is checked untrimmed, so spaces count toward the six.
     */
    public boolean isCamposValidos() {
        String email = txtEmail.getText().toString();
        String senha = txtSenha.getText().toString();

        if (email.isEmpty()) {
            showMessageSnack(getString(R.string.campo_email_preenchido));
            txtEmail.requestFocus();
        }
        else if (senha.isEmpty()) {
            showMessageSnack(getString(R.string.campo_senha_preenchido));
            txtSenha.requestFocus();
        }
        else if (senha.length() < 6) {
            showMessageSnack(getString(R.string.campo_minimo_para_senha));
            txtSenha.requestFocus();
        }
        else {
            return true;
        }

        return false;
    }

    /**
     * The snackbar uses the footer colours from the app colour set, like responseLoginErro does.
     */
    public void showMessageSnack(String text) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());

        snackbar.show();
    }

    /**
     * Returns true only when fine location is not yet granted, in which case a request with code
     * 127 is started; the caller then waits for onRequestPermissionsResult to go on.
     */
    public boolean verificarPermissoes() {
        boolean permiteuAParaSolicitarPermissao = false;
        int permissaoLocalizacao = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if(permissaoLocalizacao != PackageManager.PERMISSION_GRANTED) {
            permiteuAParaSolicitarPermissao = true;
            String[] permissoes = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            // This code must equal the one checked in onRequestPermissionsResult, or the deferred
            // login never runs.
            int CODIGO_REQUIREMENT_PERMISSION_REQUEST = 127;
            ActivityCompat.requestPermissions(this, permissoes, CODIGO_REQUIREMENT_PERMISSION_REQUEST);
        }

        return permiteuAParaSolicitarPermissao;
    }

    /**
     * Builds the login payload from the trimmed fields and the current location, then hands it to
     * requestLogin. It returns early, with no request, when validation fails.
     */
    public void acaoEntrar(boolean isPermissao) {
        if (!isCamposValidos()) {
            return;
        }

        String email = txtEmail.getText().toString().trim();
        String senha = txtSenha.getText().toString().trim();

        Cliente cliente = new Cliente();
        cliente.setEmail(email);
        cliente.setHashSenha(senha);
        cliente.setPlataforma("exagerado");

        Localizacao localizacao = new Localizacao();
        localizacao.setLatitude(0d);
        localizacao.setLongitude(0d);

        ClienteFiel clienteFiel = new ClienteFiel();
        clienteFiel.setCliente(cliente);

        // Location is read only with the permission granted; without it, or when Util.getLocation
        // throws or returns null, latitude and longitude stay 0.
        Location location = null;
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
            try {
                location = Util.getLocation(this);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

        localizacao.setLatitude(location != null ? location.getLatitude() : 0);
        localizacao.setLongitude(location != null ? location.getLongitude() : 0);
        clienteFiel.setLocalizacao(localizacao);

        requestLogin(clienteFiel);
    }

    /**
     * A result with no client or no id is turned into an error client with code 1. That code is
     * non-zero, so responseLoginErro shows the message instead of silently hiding the progress
     * bar.
     */
    public void responseLoginSuccess(ClienteFiel clienteFielRetorno) {
        Cliente clienteLogin = clienteFielRetorno.getCliente();
        ApplicationContext.getInstance().setClienteFiel(clienteFielRetorno);
        if (clienteLogin == null || clienteLogin.getId() == null) {
            Cliente cliente = new Cliente();
            cliente.setCodErro(1);
            cliente.setMensagem("Confira seus dados de acesso e tente novamente");

            responseLoginErro(cliente);
        }
        else {
            Endereco endereco = clienteFielRetorno.getCliente().getEnderecos() != null
                    && clienteFielRetorno.getCliente().getEnderecos().size() > 0
                    ? clienteFielRetorno.getCliente().getEnderecos().iterator().next() : null;

            ApplicationContext.getInstance().setEnderecoPrincipal(endereco);

            // Only this e-mail path stores senhaUsuario, taken from the hash the server returned.
            Util.criptografarToken(clienteFielRetorno.getCliente().getCodigo());
            SharedPreferences.Editor editor = getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, MODE_PRIVATE).edit();
            editor.putString("emailUsuario", clienteFielRetorno.getCliente().getEmail());
            editor.putString("senhaUsuario", clienteFielRetorno.getCliente().getHashSenha());
            editor.putString("nomeUsuario", clienteFielRetorno.getCliente().getNome());
            editor.putString("facebookIDUsuario", clienteFielRetorno.getCliente().getFacebookId());
            editor.putString("telefoneUsuario", "");
            editor.putString("tokenCabecalhoUsuario", "");
            editor.apply();

            Intent it = new Intent(activity, ManagerActivity.class);
            startActivity(it);
            finish();

            // The progress bar is reset even though the activity is finishing after starting
            // ManagerActivity.
            progress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A message is shown only when the DTO exists and has a non-null, non-zero error code; a code
     * of 0 or null gives no snackbar. The progress bar is hidden in every case.
     */
    public void responseLoginErro(DTO dtoRetorno) {
        if (dtoRetorno != null && dtoRetorno.getCodErro() != null && dtoRetorno.getCodErro() != 0) {
            String mensagemErro = dtoRetorno.getMensagem();

            Snackbar snackbar = Snackbar.make(coordinatorLayout, mensagemErro, Snackbar.LENGTH_LONG);
            // The snackbar action moves focus back to the password field, since failed logins are
            // usually corrected there.
            snackbar.setAction(getString(R.string.ok), (clique) -> {
                txtSenha.requestFocus();
            });

            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());

            // The action button is styled with the selected-item footer colour, set apart from the
            // message text colour.
            Button button = sbView.findViewById(R.id.snackbar_action);
            button.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorItemSelecionadoRodape());

            snackbar.show();
            snackbar.show();
        }

        progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows progress, then sends the login. The server result goes to responseLoginSuccess and a
     * failure is read as a DTO for responseLoginErro.
     */
    public void requestLogin(ClienteFiel clienteFiel) {
        progress.setVisibility(View.VISIBLE);
        HttpRequest loginRequest = new Request().requestLogin(this, clienteFiel, false);

        loginRequest.onPostExecute(() -> {
            ClienteFiel clienteFielRetorno =  (ClienteFiel) loginRequest.getRetorno();

            // The guard checks the locally built payload, not the server result; both are non-null
            // when the payload comes from acaoEntrar.
            if (clienteFiel != null && clienteFiel.getCliente() != null) {
                Util.criptografarToken(clienteFiel.getCliente().getCodigo());
            }

            responseLoginSuccess(clienteFielRetorno);
        });

        loginRequest.onError(() -> {
            DTO erro = (DTO) loginRequest.getRetorno();
            responseLoginErro(erro);
        });

        loginRequest.execute();
    }

    /**
     * For request code 127, login goes on whatever the user chose; when location is denied,
     * acaoEntrar sends a 0,0 location.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        int CODIGO_REQUIREMENT_PERMISSION_REQUEST = 127;

        if (requestCode == CODIGO_REQUIREMENT_PERMISSION_REQUEST) {
            if (grantResults.length > 0) {
                int primeiraPermissao = grantResults[0];

            }
            acaoEntrar(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Restores the global ApplicationContext by parsing the text from Util.getTextoLido as JSON
     * with Gson. Any failure is recorded to Crashlytics and the existing instance is left
     * unchanged.
     */
    public void recuperarApplicativoDados() {
        try {
            String mensagem = Util.getTextoLido(this);
            Gson gson = new Gson();
            ApplicationContext.setInstance(gson.fromJson(mensagem, ApplicationContext.class));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
