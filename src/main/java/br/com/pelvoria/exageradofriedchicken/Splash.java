/*
 * Runs the launch screen: it loads saved login data, plays the intro animations, fetches the app's
 * remote settings, and then sends the user either to the main screen or to a first-access screen.
 * Control flows onCreate to getPreferencesAppNovo, startApresentacaoVisual and requestAppDados;
 * the success callback checks the minimum build, stores the colors and settings in
 * ApplicationContext, and calls startApp. startApp loads the images and starts a background color
 * animation whose end calls iniciar. iniciar picks a login strategy from the credential fields,
 * and requestLogin's callbacks finish the activity. The progress bar, the credential fields and
 * the shared animator link these steps.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import br.com.pelvoria.exageradofriedchicken.model.AplicativoDados;
import br.com.pelvoria.exageradofriedchicken.model.Cliente;
import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel;
import br.com.pelvoria.exageradofriedchicken.model.CoresAplicativo;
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

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Set;

public class Splash extends AppCompatActivity{

    private Activity activity;
    /**
     * Reused for whichever screen the splash opens next, set just before each startActivity call.
     */
    private Intent i;
    private ImageView imageLogo, imagemRodape, imageBackground;
    private ProgressBar progressBar;
    private ObjectAnimator animColor;
    private TextView lblBemVindo;

    /**
     * Running total of progress steps. It can exceed the bar's maximum of 10 because
     * adicionarProgresso only caps the displayed value.
     */
    private int qntProgeresso = 0;

    /**
     * Start as empty strings but are overwritten from SharedPreferences, so any of them may be
     * null afterwards; iniciar checks them with Util.isNullOrEmpty.
     */
    private String nome = "", email = "", hashSenha = "", facebookID = "", telefoneUsuario = "", tokenUsuario = "";
    /**
     * Read from the preference "primeiraVezUsuario". It stays true only until a migration or sair
     * writes false.
     */
    private boolean primeiraVez = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // Set before requestAppDados runs, so the defaults are already in ApplicationContext when
        // the settings request is built.
        ApplicationContext.getInstance().setPlataforma("Cliente Fiel");
        ApplicationContext.getInstance().setAppNome("exagerado");


        activity = this;

        imageLogo = findViewById(R.id.logomarcaSplash);
        lblBemVindo = findViewById(R.id.lblBemVindo);
        imagemRodape = findViewById(R.id.imagemRodape);
        imageBackground = findViewById(R.id.imageBackground);

        progressBar = findViewById(R.id.progressBar);
        // The bar's scale is 0 to 10; the increments added later (4, 3, 2, or 10) are measured
        // against this.
        progressBar.setMax(10);

        getPreferencesAppNovo();

        startApresentacaoVisual();

        requestAppDados();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Copies credentials from the older "appdelivery" preferences file into the current file
     * through the caller's editor. It also overwrites the fields, so iniciar sees the migrated
     * values. Writing primeiraVezUsuario as false keeps the migration from running again on later
     * launches.
     */
    public void getPreferencesAppAntigo(SharedPreferences.Editor editor) {
        SharedPreferences prefs = getSharedPreferences("appdelivery", 0);
        nome = prefs.getString("nomeLogado",null);
        email = prefs.getString("emailLogado",null);
        hashSenha = prefs.getString("senhaLogada",null);
        facebookID = prefs.getString("facebookId",null);

        editor.putString("nomeUsuario", nome);
        editor.putString("emailUsuario", email);
        editor.putString("senhaUsuario", hashSenha);
        editor.putString("facebookIDUsuario", facebookID);

        // The older file has no phone or token, so these are written as empty strings.
        editor.putString("telefoneUsuario", "");
        editor.putString("tokenCabecalhoUsuario","");
        editor.putBoolean("primeiraVezUsuario", false);
        editor.apply();
    }

    /**
     * Loads the saved session into the fields. It migrates from the older file only when this is a
     * first run and there is no email, no Facebook id and no token.
     */
    public void getPreferencesAppNovo() {
        SharedPreferences prefs = getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, 0);
        nome = prefs.getString("nomeUsuario",null);
        email = prefs.getString("emailUsuario",null);
        hashSenha = prefs.getString("senhaUsuario",null);
        facebookID = prefs.getString("facebookIDUsuario",null);
        telefoneUsuario = prefs.getString("telefoneUsuario", null);
        tokenUsuario = prefs.getString("tokenCabecalhoUsuario",null);

        nome = prefs.getString("nomeUsuario",null);
        primeiraVez = prefs.getBoolean("primeiraVezUsuario", true);

        // Done before requestAppDados is issued in onCreate, so the saved token is in place for
        // the first request.
        Util.setTokenHeader(tokenUsuario);

        if(primeiraVez && Util.isNullOrEmpty(email) && Util.isNullOrEmpty(facebookID) && Util.isNullOrEmpty(tokenUsuario)) {
            getPreferencesAppAntigo(prefs.edit());
        }
    }

    /**
     * Shows a non-cancelable dialog asking for the app name. An empty entry falls back to
     * "sua_marca". Either way the settings request is sent again with the new name.
     */
    public void digitarAppName() {
        Bundle b = new Bundle();
        b.putInt("layout", DialogCustom.LAYOUT_APP_NAME);

        DialogCustom dialongLayout = new DialogCustom();
        dialongLayout.setArguments(b);
        dialongLayout.setTitle(getString(R.string.digite_app_name));
        dialongLayout.setBtConfirmar(getString(R.string.vamos_la));
        dialongLayout.setExibirCancelar(false);
        dialongLayout.setAcaoConfirmar((dialog, which) -> {
            EditText campoTexto = dialongLayout.getDialog().findViewById(R.id.campoTexto);
            String appName = campoTexto.getText().toString();

            if(!appName.isEmpty())
                ApplicationContext.getInstance().setAppNome(appName);
            else
                ApplicationContext.getInstance().setAppNome("sua_marca");

            requestAppDados();
        });

        dialongLayout.show(getSupportFragmentManager());
    }

    /**
     * Adds to the running total and shows at most 10. For example, 4 after the settings arrive,
     * then 3 for the logo, gives 7; adding 10 later shows 10 even though the total is 17.
     */
    public void adicionarProgresso(int qntIncremento) {
        qntProgeresso+=qntIncremento;
        if (qntProgeresso > 10) {
            progressBar.setProgress(10);
        } else {
            progressBar.setProgress(qntProgeresso);
        }
    }

    /**
     * Prepares the animations only; animColor is created here but started later in startApp.
     */
    public void startApresentacaoVisual() {
        Animation animLogo = AnimationUtils.loadAnimation(this, R.anim.logo_splash_from_top);
        Animation animText = AnimationUtils.loadAnimation(this, R.anim.textview_splash_from_bottom);

        imageLogo.setAnimation(animLogo);
        // One Animation instance is shared by the four lower views, so they move in sync.
        progressBar.setAnimation(animText);
        lblBemVindo.setAnimation(animText);
        imagemRodape.setAnimation(animText);
        imageBackground.setAnimation(animText);

        // With one value, the animator runs from the view's current backgroundColor to that value.
        // startApp replaces the target with the splash color before starting.
        animColor = ObjectAnimator.ofInt(findViewById(R.id.backgroundSplash), "backgroundColor", Color.WHITE);
        // ArgbEvaluator blends each color channel separately; plain int interpolation would pass
        // through unrelated colors.
        animColor.setEvaluator(new ArgbEvaluator());
        animColor.setDuration(1500);

        // The welcome-back text is shown only when a saved name exists; otherwise the layout's
        // default text stays.
        if (nome != null && !nome.isEmpty()) {
            String primeiroNome = Util.getPrimeiroNome(nome);
            lblBemVindo.setText(String.format(getString(R.string.bem_vindo_volta), primeiroNome));
        }
    }

    /**
     * Sends the settings request with an empty AplicativoDados. Only the success callback is
     * registered here, and it casts the returned object.
     */
    public void requestAppDados() {
        AplicativoDados param = new AplicativoDados();

        HttpRequest httpRequest = new Request().setAplicativoDados(this, param);
        httpRequest.onPostExecute(() -> {
            responseAplicativoDadosSuccess((AplicativoDados) httpRequest.getRetorno());
        });
        httpRequest.execute();
    }

    private void precisaAtualizarApp() {
        final DialogSimples dialogSimples = new DialogSimples();

            dialogSimples.setTitle(getString(R.string.versao_desatualizada));
            dialogSimples.setMessage(getString(R.string.por_favor_atualize_app));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(getString(R.string.atualizar));
            dialogSimples.setAcaoConfirmar((dialog, which) -> {
                final String appPackageName = getPackageName();

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            });

            dialogSimples.show(getSupportFragmentManager());
    }

    /**
     * Enforces the minimum build, converts the color strings to ints, and stores both objects in
     * ApplicationContext before startApp reads them there.
     */
    public void responseAplicativoDadosSuccess(AplicativoDados aplicativoDados) {

        // For example, a current build of 20 against a minimum of 21 shows the update dialog. The
        // return leaves the user on the splash, because startApp is never reached.
        if (Constantes.CURRENT_VERSION_BUILD < aplicativoDados.getVersaoBuildMinimaApp()) {
            precisaAtualizarApp();
            return;
        }

        CoresAplicativo coresAplicativo = new CoresAplicativo();
        coresAplicativo.setCorBackgroundPrimeiroAcesso(Util.parseColor(aplicativoDados.getCorBackgroundPrimeiroAcesso()));
        coresAplicativo.setCorBackgroundGeral(Util.parseColor(aplicativoDados.getCorBackground()));
        coresAplicativo.setCorBackgroundSplash(Util.parseColor(aplicativoDados.getCorBackgroundSplash()));
        coresAplicativo.setCorBackgroundCardapio(Util.parseColor(aplicativoDados.getCorFundoCardapio()));
        // Category background comes from the search text color, and the selected footer item color
        // below comes from the selected menu background field.
        coresAplicativo.setCorBackgroundCategoria(Util.parseColor(aplicativoDados.getTextPesquisaColor()));
        coresAplicativo.setCorBackgroundBarraEndereco(Util.parseColor(aplicativoDados.getCorBarraEndereco()));
        coresAplicativo.setCorTextoDestaque(Util.parseColor(aplicativoDados.getCorTextoDestaque()));
        coresAplicativo.setCorTitulos(Util.parseColor(aplicativoDados.getCorTitulosLabelPadrao()));
        coresAplicativo.setCorSubtitulos(Util.parseColor(aplicativoDados.getCorSubtitulos()));
        coresAplicativo.setCorPadrao(Util.parseColor(aplicativoDados.getCorPadrao()));
        coresAplicativo.setCorPadraoSecundaria(Util.parseColor(aplicativoDados.getCorPadraoSecundaria()));
        coresAplicativo.setCorFonteBotoes(Util.parseColor(aplicativoDados.getCorFonteBotoes()));
        coresAplicativo.setCorPreco(Util.parseColor(aplicativoDados.getCorPreco()));
        coresAplicativo.setCorBotoesCabecalho(Util.parseColor(aplicativoDados.getCorBotoesCabecalho()));
        coresAplicativo.setCorBackgroundCabecalho(Util.parseColor(aplicativoDados.getCorCabecalho()));
        coresAplicativo.setCorBotoesRodape(Util.parseColor(aplicativoDados.getCorBotoesRodape()));
        coresAplicativo.setCorRodape(Util.parseColor(aplicativoDados.getCorRodape()));
        coresAplicativo.setCorItemSelecionadoRodape(Util.parseColor(aplicativoDados.getCorFundoMenuSelecionado()));

        ApplicationContext.getInstance().setCoresAplicativo(coresAplicativo);
        ApplicationContext.getInstance().setAplicativoDados(aplicativoDados);

        // Progress is 4 once the settings are applied.
        adicionarProgresso(4);

        startApp(aplicativoDados);

    }

    /**
     * Applies the remote visuals, then starts the color animation. Its end triggers iniciar, so
     * navigation waits at least the 1500 ms of the animation.
     */
    public void startApp(final AplicativoDados ad) {

        // The getter names are used as they stand: the background image URL comes from
        // getUrlSplash, and the logo URL from getUrlImgAindaNaoTemSelo.
        String urlFundo = ad.getUrlSplash();
        String urlSplash = ad.getUrlImgAindaNaoTemSelo();

        if(!Util.isNullOrEmpty(urlFundo))
            imageBackground.setVisibility(View.VISIBLE);

        lblBemVindo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());

        // When there is no background image and the splash color string equals the default color
        // string, the bar is tinted with the highlight color. Otherwise a default-colored bar
        // would blend into a default-colored background. The comparison is on the raw strings, not
        // on the parsed colors.
        if( Util.isNullOrEmpty(urlFundo) && ApplicationContext.getInstance().getAplicativoDados().getCorBackgroundSplash().equals(ApplicationContext.getInstance().getAplicativoDados().getCorPadrao())){
            progressBar.getProgressDrawable().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque(), PorterDuff.Mode.SRC_IN);
        }else{
            progressBar.getProgressDrawable().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_IN);
        }

        boolean exibirLogoSplash = ApplicationContext.getInstance().getAplicativoDados().isExibirLogoNaSplash();

        try {
            // When the logo is disabled, the model passed to Glide is null, so onResourceReady
            // never fires and the 3 progress steps for the logo are not added.
            GlideApp.with(getApplicationContext()).load(exibirLogoSplash?urlSplash:null)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .dontTransform().listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide carry on with its normal failure handling on the
                    // target.
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    try {

                        // Adds 3 only when the logo image actually loads.
                        adicionarProgresso(3);
                    }catch (Exception ignored){}
                    return false;
                }
            }).into(imageLogo);
        }catch (Exception e){
            // A failure while building the logo request is reported to Crashlytics, and startup
            // continues to the background image and the animation.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }


        // Loads the background even when urlFundo is empty; in that case the view was never made
        // visible above.
        GlideApp.with(activity.getApplicationContext()).load(urlFundo).into(imageBackground);

        if(ApplicationContext.getInstance().getAplicativoDados().isExibirDesenvolvidoPor()) {
            imagemRodape.setVisibility(View.VISIBLE);
        }
        else {
            imagemRodape.setVisibility(View.GONE);

        }

        animColor.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Login routing starts only after the color transition completes. A cancelled
                // animation does not reach this path.
                iniciar(ad);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Replaces the earlier white target, so the animation runs from the current background to
        // the remote splash color.
        animColor.setIntValues( ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundSplash());
        animColor.start();

    }

    /**
     * On success, the returned client is given the password hash that was sent, before it is
     * stored through responseLoginSplashSuccess. On error, the user goes to the first-access flow.
     */
    public void requestLogin(ClienteFiel mParam) {
        HttpRequest httpRequest = new Request().requestLoginSplash(this, mParam);
        httpRequest.onPostExecute(() -> {
            ClienteFiel ret = (ClienteFiel) httpRequest.getRetorno();

            ret.getCliente().setHashSenha(mParam.getCliente().getHashSenha());

            responseLoginSplashSuccess(ret);
        });

        httpRequest.onError(() -> {
            responseLoginSplashError((DTO) httpRequest.getRetorno());
        });

        httpRequest.execute();
    }

    /**
     * Chooses how to log in from the saved fields, or clears the session when none of them is
     * enough.
     */
    public void iniciar(AplicativoDados ad) {
        ApplicationContext.getInstance().setAplicativoDados(ad);
        //Verifica se os dados estão salvos e validos

        ClienteFiel clienteFiel = new ClienteFiel();
        // Coordinates of 0.0, 0.0 are sent because no location is read at this point.
        Localizacao localizacao = new Localizacao();
        localizacao.setLongitude(0.0);
        localizacao.setLatitude(0.0);

        Cliente cliente = new Cliente();
        cliente.setPlataforma("exagerado");

        clienteFiel.setLocalizacao(localizacao);

        // A token plus any one identity sends every field, with the token as codigo. For example,
        // a token "t" with only a phone number set takes this branch, and the request carries an
        // empty email and a null hash.
        if (!Util.isNullOrEmpty(tokenUsuario) && (!Util.isNullOrEmpty(facebookID) || !Util.isNullOrEmpty(telefoneUsuario) || (!Util.isNullOrEmpty(email) && !Util.isNullOrEmpty(hashSenha)))) {

            cliente.setEmail(email);
            cliente.setHashSenha(hashSenha);
            cliente.setFacebookId(facebookID);
            cliente.setTelefone(telefoneUsuario);
            cliente.setCodigo(tokenUsuario);

            clienteFiel.setCliente(cliente);
            requestLogin(clienteFiel);

        } else if (!Util.isNullOrEmpty(facebookID)) {
            cliente.setFacebookId(facebookID);

            clienteFiel.setCliente(cliente);
            requestLogin(clienteFiel);
        } else if (!Util.isNullOrEmpty(email) && !Util.isNullOrEmpty(hashSenha)) {
            cliente.setEmail(email);
            cliente.setHashSenha(hashSenha);

            clienteFiel.setCliente(cliente);
            requestLogin(clienteFiel);
        } else {

            // No usable credentials, so the bar jumps to full and sair wipes any partial data
            // before the first-access screen opens.
            adicionarProgresso(10);
            sair();

            // The flag decides between the phone-only first-access screen and the general one.
            if (ApplicationContext.getInstance().getAplicativoDados().isLoginApenasTelefone()) {
                i = new Intent(Splash.this, TelaPrimeiroAcessoTelefone.class);

            } else {
                i = new Intent(Splash.this, TelaPrimeiroAcesso.class);

            }

            startActivity(i);
            finish();
        }

        // Runs after every branch. In the login branches the request is asynchronous, so this adds
        // 2 before any response arrives, for a total of 9 with the logo or 6 without it.
        adicionarProgresso(2);

    }

    /**
     * Shows the server's message in a dialog with only a close button.
     */
    public void responseAplicativoDadosError(DTO dto) {
        final DialogSimples dialogSimplesVersao = new DialogSimples();

        dialogSimplesVersao.setMessage(dto.getMensagem());
        dialogSimplesVersao.setExibirCancelar(false);
        dialogSimplesVersao.setBtConfirmar(getString(R.string.fechar));
        dialogSimplesVersao.show(getSupportFragmentManager());
    }

    public void responseLoginSplashSuccess(ClienteFiel clienteFiel) {

        ApplicationContext.getInstance().setClienteFiel(clienteFiel);

        // The main address is whichever element the Set's iterator returns first, so it follows
        // that Set's iteration order. It is null when the client has no addresses.
        Set<Endereco> setEnd = clienteFiel.getCliente().getEnderecos();
        Endereco endereco = null;

        if(!Util.isNullOrEmpty(clienteFiel.getCliente().getEnderecos()))
            endereco = setEnd.iterator().next();

        ApplicationContext.getInstance().setEnderecoPrincipal(endereco);

        adicionarProgresso(10);

        // The client's code from the login response is passed to Util.criptografarToken before the
        // main screen opens.
        Util.criptografarToken(clienteFiel.getCliente().getCodigo());
        i = new Intent(activity, ManagerActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Any login failure clears the saved session and returns the user to first access, chosen by
     * the same phone-only flag as in iniciar.
     */
    public void responseLoginSplashError(DTO dto) {
        sair();

        if (ApplicationContext.getInstance().getAplicativoDados().isLoginApenasTelefone()) {
            i = new Intent(Splash.this, TelaPrimeiroAcessoTelefone.class);

        } else {
            i = new Intent(Splash.this, TelaPrimeiroAcesso.class);

        }

        startActivity(i);
        finish();
    }

    /**
     * Clears the in-memory client and the saved credentials, and logs out of Facebook if a token
     * is present.
     */
    public void sair() {
        ApplicationContext.getInstance().setClienteFiel(null);
        ApplicationContext.getInstance().setEnderecoPrincipal(null);

        SharedPreferences prefs = getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, 0);
        SharedPreferences.Editor ed = prefs.edit();
        // putString with null removes these keys, so the next getString calls return the default
        // null.
        ed.putString("emailUsuario", null);
        ed.putString("senhaUsuario", null);
        ed.putString("nomeUsuario", null);
        ed.putString("facebookIDUsuario", null);

        // Phone and token are written as empty strings rather than removed. primeiraVezUsuario set
        // to false stops getPreferencesAppNovo from migrating the old file again.
        ed.putString("telefoneUsuario", "");
        ed.putString("tokenCabecalhoUsuario","");
        ed.putBoolean("primeiraVezUsuario", false);

        ed.apply();

        // Errors from the Facebook SDK are only printed, so the screen change that follows still
        // happens.
        try {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();

            if (accessToken != null) {
                LoginManager.getInstance().logOut();
                AccessToken.setCurrentAccessToken(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
