package br.com.pelvoria.exageradofriedchicken;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.constraints.trackers.Trackers;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import br.com.pelvoria.exageradofriedchicken.room.AppDatabase;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Constantes;
import br.com.pelvoria.exageradofriedchicken.view.TelaInicialFragment;
import stubserver.ServidorStub;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host around the app: the stub server in this JVM, what a device does at start (Firebase's and
 * WorkManager's manifest providers, Facebook's initializer), and starting the activities the app asks for;
 * and what a person does on a screen: taps a view by its text or id, types, answers a dialog.
 * The device is a common phone of 360x800 dp, so short lists show whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public abstract class AppTest {

    protected static final String EMAIL_MARIA = "maria@exagerado.example";
    protected static final String SENHA_MARIA = "frango123";

    protected static ServidorStub servidor;
    protected Activity atual;

    @BeforeClass
    public static void iniciarServidor() {
        // Orders move on only where a test moves them: a slow machine must not pass the step that a test waits for.
        System.setProperty("stub.passoStatusMs", String.valueOf(Long.MAX_VALUE / 2));
        servidor = ServidorStub.iniciar();
    }

    @Before
    public void prepararHost() throws Exception {
        servidor.reiniciarEstado();
        limparSingletons();
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.deleteDatabase("CreditCard");
        FirebaseApp.initializeApp(ctx);
        WorkManager.initialize(ctx, new Configuration.Builder()
                .setExecutor(Runnable::run).setDefaultProcessName(ctx.getPackageName()).build());
        FacebookSdk.sdkInitialize(ctx);
        // On a device Retrofit sees the Dalvik VM and answers on the main thread; so it does here.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
        System.setProperty("java.vm.name", vm);
    }

    @After
    public void limparHost() throws Exception {
        // The app's last requests are answered and their callbacks run before the next test starts.
        aguardarServidorQuieto();
        FirebaseApp.clearInstancesForTest();
        limparSingletons();
    }

    /** Runs the app until the server has had no request to answer for a while, and their callbacks have run. */
    protected void aguardarServidorQuieto() throws InterruptedException {
        long fim = System.currentTimeMillis() + 5000;
        for (int quietos = 0; quietos < 3 && System.currentTimeMillis() < fim; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            quietos = servidor.requisicoesEmAndamento() == 0 ? quietos + 1 : 0;
        }
        ShadowLooper.idleMainLooper();
    }

    private static void limparSingletons() throws Exception {
        zerar(Class.forName("androidx.work.impl.WorkManagerImpl"), "sDelegatedInstance");
        zerar(Class.forName("androidx.work.impl.WorkManagerImpl"), "sDefaultInstance");
        zerar(AppDatabase.class, "INSTANCE");
        zerar(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
        Trackers.setInstance(null);
        ApplicationContext.setInstance(null);
        ApplicationContext.isTest = false;
    }

    private static void zerar(Class<?> classe, String campo) throws Exception {
        Field f = classe.getDeclaredField(campo);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Launches the manifest's launcher activity, as the device's home screen does. */
    protected Activity iniciarApp() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        atual = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        return atual;
    }

    /** Leaves saved credentials as a past sign-in leaves them, then launches the app, which signs in by itself. */
    protected ManagerActivity iniciarAppComo(String email, String senha) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, 0).edit()
                .putString("emailUsuario", email).putString("senhaUsuario", senha)
                .putBoolean("primeiraVezUsuario", false).commit();
        iniciarApp();
        return aguardarTela(ManagerActivity.class);
    }

    /** The seeded client of stubs/server/seed.json, signed in. */
    protected ManagerActivity iniciarAppLogado() throws Exception {
        return iniciarAppComo(EMAIL_MARIA, SENHA_MARIA);
    }

    /** Runs the app (its threads, its main looper, its clock) until the condition holds, starting the activities it asks for. */
    protected void aguardar(String oQue, BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 20000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) {
                fail("não chegou a: " + oQue + "; tela " + (atual == null ? "-" : atual.getClass().getSimpleName()) + " mostra " + textos());
            }
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent proximo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (proximo != null && proximo.getComponent() != null) {
                try {
                    atual = Robolectric.buildActivity(Class.forName(proximo.getComponent().getClassName()).asSubclass(Activity.class), proximo).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T aguardarTela(Class<T> tela) {
        aguardar(tela.getSimpleName(), () -> tela.isInstance(atual));
        return (T) atual;
    }

    protected <T extends Fragment> T aguardarFragment(Class<T> classe) {
        aguardar(classe.getSimpleName(), () -> fragment(classe) != null);
        return fragment(classe);
    }

    protected <T extends Fragment> T fragment(Class<T> classe) {
        if (!(atual instanceof FragmentActivity)) return null;
        for (Fragment f : ((FragmentActivity) atual).getSupportFragmentManager().getFragments()) {
            if (classe.isInstance(f) && f.isAdded()) return classe.cast(f);
        }
        return null;
    }

    /** Waits until a visible text of the screen (activity, dialogs, toasts) contains the given text. */
    protected void aguardarTexto(String texto) {
        aguardar("o texto \"" + texto + "\"", () -> textos().contains(texto));
    }

    /** Waits for a Snackbar's text, then lets it time out: SnackbarManager holds the one queued behind it weakly, and a GC would lose it. */
    protected void aguardarSnackbar(String texto) {
        aguardarTexto(texto);
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
    }

    protected String str(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Every visible text of the current screen: its views, its dialogs' views and the last toast. */
    protected String textos() {
        List<String> lista = new ArrayList<>();
        for (View janela : janelas()) coletar(janela, lista);
        if (ShadowToast.getTextOfLatestToast() != null) lista.add(ShadowToast.getTextOfLatestToast());
        return String.join(" | ", lista);
    }

    private static void coletar(View v, List<String> lista) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) lista.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) coletar(g.getChildAt(i), lista);
        }
    }

    /** The shown dialogs, the one on top last: the latest plain dialog, then the DialogFragments' ones. */
    private List<android.app.Dialog> dialogosAbertos() {
        List<android.app.Dialog> abertos = new ArrayList<>();
        android.app.Dialog ultimo = ShadowDialog.getLatestDialog();
        if (ultimo != null && ultimo.isShowing()) abertos.add(ultimo);
        if (atual instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) atual).getSupportFragmentManager().getFragments()) {
                android.app.Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                if (d != null && d.isShowing()) {
                    abertos.remove(d);
                    abertos.add(d);
                }
            }
        }
        return abertos;
    }

    /** The windows shown, top first: the dialogs, then the screen. */
    private List<View> janelas() {
        List<View> janelas = new ArrayList<>();
        for (android.app.Dialog d : dialogosAbertos()) if (d.getWindow() != null) janelas.add(0, d.getWindow().getDecorView());
        if (atual != null) janelas.add(atual.getWindow().getDecorView());
        return janelas;
    }

    /** The dialog on top, or null. */
    protected android.app.Dialog dialogo() {
        List<android.app.Dialog> abertos = dialogosAbertos();
        return abertos.isEmpty() ? null : abertos.get(abertos.size() - 1);
    }

    /** Waits for an alert dialog on top (DialogSimples, DialogCustom) and returns it. */
    protected AlertDialog aguardarDialogo() {
        aguardar("um diálogo", () -> dialogo() instanceof AlertDialog);
        return (AlertDialog) dialogo();
    }

    /** Presses the positive button of the alert dialog on top, once it shows one. */
    protected void confirmarDialogo() {
        aguardar("um diálogo com botão", () -> botaoConfirmar() != null);
        botaoConfirmar().performClick();
        ShadowLooper.idleMainLooper();
    }

    protected View botaoConfirmar() {
        View b = dialogo() instanceof AlertDialog ? ((AlertDialog) dialogo()).getButton(DialogInterface.BUTTON_POSITIVE) : null;
        return b != null && b.getVisibility() == View.VISIBLE ? b : null;
    }

    /** The shown view whose text is exactly the text, else one whose text contains it; in the dialogs on top first, then on the screen. */
    protected View achar(String texto) {
        for (boolean exato : new boolean[] {true, false}) {
            for (View janela : janelas()) {
                View v = achar(janela, texto, exato);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static View achar(View v, String texto, boolean exato) {
        if (v instanceof TextView && v.isShown()) {
            String t = ((TextView) v).getText().toString();
            if (exato ? t.trim().equals(texto) : t.contains(texto)) return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = achar(((ViewGroup) v).getChildAt(i), texto, exato);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Once shown, taps the view showing the text: the list row holding it as the list hands it on, or the nearest clickable view (a button, a tab...). */
    protected void clicar(String texto) {
        aguardar("o texto \"" + texto + "\"", () -> achar(texto) != null);
        for (View c = achar(texto); c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView && !c.hasOnClickListeners()) {
                AdapterView<?> lista = (AdapterView<?>) c.getParent();
                int pos = lista.getPositionForView(c);
                lista.performItemClick(c, pos, lista.getItemIdAtPosition(pos));
                ShadowLooper.idleMainLooper();
                return;
            }
            if (c.hasOnClickListeners() || c.isClickable()) {
                c.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("nada clicável em " + texto);
    }

    /** Taps a view of the current screen by its id, once it is shown. */
    protected void clicar(int id) {
        aguardar("a view " + atual.getResources().getResourceEntryName(id), () -> atual.findViewById(id) != null && atual.findViewById(id).isShown());
        atual.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types into a field of the current screen, once it is shown. */
    protected void escrever(int id, String texto) {
        aguardar("o campo " + atual.getResources().getResourceEntryName(id), () -> atual.findViewById(id) != null && atual.findViewById(id).isShown());
        ((TextView) atual.findViewById(id)).setText(texto);
        ShadowLooper.idleMainLooper();
    }

    /** Types the six digits of a code, one field each, as the code screens take it. */
    protected void escreverCodigo(String codigo) {
        int[] campos = {R.id.number1, R.id.number2, R.id.number3, R.id.number4, R.id.number5, R.id.number6};
        for (int i = 0; i < 6; i++) escrever(campos[i], codigo.substring(i, i + 1));
    }

    /** The pull-down gesture as the platform ends it: the spinner shown and the screen's listener called. */
    protected void puxarParaAtualizar(SwipeRefreshLayout puxar) throws Exception {
        Field ouvinte = SwipeRefreshLayout.class.getDeclaredField("mListener");
        ouvinte.setAccessible(true);
        puxar.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ouvinte.get(puxar)).onRefresh();
    }

    /** Right after a tap that sends a request, leaves for the home screen before its answer is handled, as a quick user does. */
    protected void sairAntesDaResposta() throws InterruptedException {
        ((ManagerActivity) atual).getFragment(TelaInicialFragment.newInstance(true), false, true);
        ((ManagerActivity) atual).getSupportFragmentManager().executePendingTransactions();
        aguardarServidorQuieto();
    }

    /** The row of a list (the list's direct child) showing the text. */
    protected View linha(String texto) {
        aguardar("a linha \"" + texto + "\"", () -> achar(texto) != null);
        View c = achar(texto);
        while (!(c.getParent() instanceof AdapterView)) c = (View) c.getParent();
        return c;
    }
}
