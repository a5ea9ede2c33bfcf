package br.com.pelvoria.exageradofriedchicken;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Facebook LoginButton of TelaPrimeiroAcesso, with the Facebook SDK as served. Facebook's own
 * login screen and Graph API are not here: the host gives the SDK their answers (the login activity's
 * result, the answer to the "me" request), and the app goes on from there.
 */
public class LoginFacebookTest extends AppTest {

    /** The SDK's background work (its requests to Facebook's servers) waits here; the test answers the Graph request in it. */
    private final List<Runnable> trabalhoDoSdk = new CopyOnWriteArrayList<>();
    /**
     * The SDK's own executor is kept here, so it can be put back after the test.
     */
    private Executor executorDoSdk;

    @Before
    public void segurarRedeDoSdk() {
        executorDoSdk = FacebookSdk.getExecutor();
        // SDK work is queued in the list instead of run, so no request leaves the host.
        FacebookSdk.setExecutor(trabalhoDoSdk::add);
    }

    @After
    public void soltarRedeDoSdk() {
        FacebookSdk.setExecutor(executorDoSdk);
        // The token is cleared so the next test doesn't start signed in to Facebook.
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void facebookDesconhecidoVaiAoCadastroEConhecidoEntra() throws Exception {
        iniciarApp();
        aguardarTela(TelaPrimeiroAcesso.class);
        // An id the server doesn't know goes to registration, with the name and e-mail filled in.
        entrarPeloFacebook("1098765432101", "Bruno Costa", "bruno@exagerado.example");
        aguardarTela(TelaCadastroUsuario.class);
        assertEquals("Bruno Costa", ((EditText) atual.findViewById(R.id.txtNomeCompleto)).getText().toString());
        assertEquals("bruno@exagerado.example", ((EditText) atual.findViewById(R.id.txtEmail)).getText().toString());

        clicar(R.id.btnVoltar1);
        aguardarTela(TelaPrimeiroAcesso.class);
        // A known id signs straight in.
        entrarPeloFacebook("1020304050607080", "Carla Mendes", "carla@exagerado.example");
        aguardarTela(ManagerActivity.class);
        // The user header must be the Base64 of the customer's code.
        assertEquals(Util.encodeBase64(ApplicationContext.getInstance().getClienteFiel().getCliente().getCodigo()),
                ApplicationContext.getInstance().getTokenHeaderUsuario());
    }

    /** Taps the Facebook button; Facebook's login screen answers with a token, its Graph API with the person's data. */
    private void entrarPeloFacebook(String id, String nome, String email) throws Exception {
        // Work left from the earlier sign-in is dropped, so pedidoAoGraph finds this one's
        // request.
        trabalhoDoSdk.clear();
        clicar(R.id.btnFacebook);
        // The button starts Facebook's login activity. Its intent carries the request the result
        // must answer.
        Intent telaFacebook = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Parcelable pedido = telaFacebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token is for this id, with the public_profile and email permissions.
        AccessToken token = new AccessToken("token-" + id, FacebookSdk.getApplicationId(), id,
                Arrays.asList("public_profile", "email"), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        // createTokenResult is not public, so it is reached by reflection. It takes the same
        // request the activity got.
        Method resultado = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", pedido.getClass(), AccessToken.class);
        resultado.setAccessible(true);
        // This is delivered as that activity's result, as Facebook's screen would return it.
        shadowOf(atual).receiveResult(telaFacebook, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) resultado.invoke(null, pedido, token)));

        // The fields must match exactly what the app asked for.
        GraphRequest eu = pedidoAoGraph("id,name,email");
        JSONObject dados = new JSONObject().put("id", id).put("name", nome).put("email", email);
        // The callback runs here on the test thread, with the person's data as the Graph answer.
        eu.getCallback().onCompleted(new GraphResponse(eu, null, dados.toString(), dados));
    }

    /** The Graph request waiting in the SDK's background work that asks for these fields. */
    private GraphRequest pedidoAoGraph(String campos) {
        for (Runnable r : trabalhoDoSdk) {
            // The queued Runnable is inner to the async task, and "this$0" is that task. Other
            // queued work is skipped.
            Object tarefa = campo(r, "this$0");
            if (tarefa instanceof GraphRequestAsyncTask) {
                // "requests" is the batch the task sends. Each request in it is checked.
                for (GraphRequest g : (GraphRequestBatch) campo(tarefa, "requests")) {
                    if (campos.equals(g.getParameters().getString("fields"))) return g;
                }
            }
        }
        // No matching request means the app never asked for these fields.
        throw new AssertionError("o app não pediu ao Facebook os campos " + campos);
    }

    private static Object campo(Object objeto, String nome) {
        try {
            Field f = objeto.getClass().getDeclaredField(nome);
            f.setAccessible(true);
            return f.get(objeto);
        } catch (ReflectiveOperationException e) {
            // A missing field gives null, so the instanceof check skips that Runnable.
            return null;
        }
    }
}
