/*
 * Runs one HTTP GET or POST off the main thread as an AsyncTask and passes the outcome to
 * caller-supplied Runnables. A caller gets an instance from getInstance and configures it with
 * makeRequestGet or makeRequestPost, which may also schedule the loading dialog. It then registers
 * onPostExecute and onError and executes the task. doInBackground delegates to executar, which
 * checks connectivity, picks a RestTemplate call from forList and urlGet, and stores the result in
 * retorno and allOk. On failure it shows a DialogSimples and retries connection errors. The
 * AsyncTask onPostExecute hook then dismisses the loading dialog and chooses the success or error
 * Runnable from the DTO error code in retorno.
 */
package br.com.pelvoria.exageradofriedchicken.requests;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.CartaoOnline;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;
import br.com.pelvoria.exageradofriedchicken.view.Loading;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import lombok.Setter;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

public class HttpRequestIugu extends AsyncTask<Object, Object, Object> {
    /**
     * Response type for the GET and list-mode calls; the authenticated POST reads its body as
     * Object.class instead.
     */
    private Class classe;
    /**
     * Result of the last call that returned: the body, or the whole ResponseEntity when forList is
     * true; it becomes null after a 422 response.
     */
    private Object retorno;
    /**
     * Set at the start of the onPostExecute hook; the POST loading-dialog task checks it so the
     * dialog is not shown after the request has already finished.
     */
    private boolean executou = false;
    /**
     * Set when the connectivity check fails; while true, neither callback runs.
     */
    private boolean semInternet = false;
    /**
     * When true, getForEntity or postForEntity is used and retorno holds a ResponseEntity; Lombok
     * generates setForList, which has to be called before execution to take effect.
     */
    @Setter
    private boolean forList = false;
    private boolean exibirAguarde;
    private String urlGet;
    private String urlPost;
    private String tokenCabecalhoIUGU;
    private Object paramPost;
    /**
     * True only once a RestTemplate call returns without throwing; onPostExecute runs no callback
     * while it is false.
     */
    private boolean allOk = false;
    /**
     * Connection-failure count, compared with totalTentativasRetryRequest after each increment:
     * with a limit of 3, failures 1 to 3 retry and the 4th shows the dialog, so at most four
     * attempts run; with the test limit of 0 the first failure is final.
     */
    private int tentativas = 0;
    private final int totalTentativasRetryRequest;

    private String mensagemException;

    private Runnable onPostExecute;
    private Runnable onError;

    private FragmentActivity activity;

    private FragmentManager fragmentManager;

    private Loading l;

    {
        totalTentativasRetryRequest = ApplicationContext.isTest ? 0 : 3;
        l = new Loading();
    }



    /**
     * Private so instances come from getInstance; it reads the fragment manager at once, so
     * activity must not be null.
     */
    private HttpRequestIugu(FragmentActivity activity) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public static HttpRequestIugu getInstance(FragmentActivity activity) {
        return new HttpRequestIugu(activity);
    }

    /**
     * Stores the POST settings and returns this for chaining. tokenCabecalhoIUGU is used only on
     * the non-list path, as a Basic Authorization header. When exibirAguarde is set, a helper
     * thread posts the loading dialog to the UI thread, and the executou check skips it if the
     * request finished first.
     */
    public HttpRequestIugu makeRequestPost(Class classe, String urlPost, Object paramPost, String mensagemException, String tokenCabecalhoIUGU, boolean exibirAguarde) {
        this.tokenCabecalhoIUGU = tokenCabecalhoIUGU;
        this.classe = classe;
        this.paramPost = paramPost;
        this.mensagemException = mensagemException;
        this.urlPost = urlPost;
        this.exibirAguarde = exibirAguarde;

        if (this.exibirAguarde) {
            new Thread() {
                public void run() {
                    if (activity != null && fragmentManager != null) {
                        activity.runOnUiThread(() -> {
                            try {
                                if (!executou) l.show(fragmentManager);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }
            }.start();
        }
        return this;
    }

    /**
     * GET counterpart of makeRequestPost: a non-null urlGet makes executar take the GET branch
     * whatever urlPost holds. The loading dialog here is posted without checking executou.
     */
    public HttpRequestIugu makeRequestGet(Class classe, String urlGet, String mensagemException, boolean exibirAguarde) {
        this.classe = classe;
        this.urlGet = urlGet;
        this.mensagemException = mensagemException;
        this.exibirAguarde = exibirAguarde;

        if (this.exibirAguarde) {
            new Thread() {
                public void run() {
                    if (activity != null && fragmentManager != null) {
                        activity.runOnUiThread(() -> {
                            try {
                                l.show(fragmentManager);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }
            }.start();
        }

        return this;
    }

    /**
     * Registers the success Runnable; it shares its name with the AsyncTask hook below but is a
     * separate overload, and is meant to be set before execute.
     */
    public void onPostExecute(Runnable runnable) {
        this.onPostExecute = runnable;
    }

    public void onError(Runnable runnable) {
        this.onError = runnable;
    }

    public Object getRetorno() {
        return retorno;
    }

    /**
     * Returns a placeholder; the real outcome travels through retorno, allOk and semInternet,
     * which the onPostExecute hook reads.
     */
    @Override
    protected Object doInBackground(Object... objects) {
        executar();
        return new Object();
    }

    private void executar() {

        // No active connection: show the no-internet dialog and skip the request, leaving allOk
        // false.
        if (!isNetworkAvailable()) {
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(activity.getString(R.string.ops));
            dialogSimples.setMessage(activity.getString(R.string.sem_internet));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(activity.getString(R.string.fechar));
            dialogSimples.show(fragmentManager);
            semInternet = true;
        } else {
            try {
                RestTemplate restTemplate = new MyRestTemplate();
                Object temp = null;

                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

                // urlGet takes precedence, so if both URLs are set only the GET is sent.
                if (forList) {
                    if (this.urlGet != null) {
                        temp = restTemplate.getForEntity(this.urlGet, classe);
                        allOk = true;
                    } else {
                        temp = restTemplate.postForEntity(this.urlPost, this.paramPost, classe);
                        allOk = true;
                    }

                } else {
                    if (this.urlGet != null) {
                        temp = restTemplate.getForObject(this.urlGet, classe);
                        allOk = true;
                    } else {
                        // Non-list POST: the token is Base64-encoded with NO_WRAP so the header
                        // value has no line breaks. paramPost must be a CartaoOnline; any other
                        // type raises ClassCastException, which reaches the generic handler below
                        // and shows the card-data dialog.
                        HttpHeaders headers = new HttpHeaders();
                        headers.add("Authorization", "Basic " + Base64.encodeToString(tokenCabecalhoIUGU.getBytes(), Base64.NO_WRAP) );

                        headers.setContentType(new MediaType("application", "json"));

                        HttpEntity<CartaoOnline> entity = new HttpEntity<>((CartaoOnline) this.paramPost, headers);
                        restTemplate.getMessageConverters().add( new MappingJackson2HttpMessageConverter() );
                        List<HttpMessageConverter<?>> messageConverters = restTemplate.getMessageConverters();
                        messageConverters.add(new StringHttpMessageConverter());

                        try {
                            // The body is read as Object.class, so Jackson yields generic maps or
                            // lists rather than an instance of classe.
                            ResponseEntity<Object> responseEntity = restTemplate.exchange(this.urlPost, HttpMethod.POST, entity, Object.class);
                            temp = responseEntity.getBody();
                            allOk = true;
                        }catch (HttpClientErrorException ex){
                            // A 422 shows the response body in a dialog and falls through with
                            // temp null, so retorno becomes null and allOk stays false. Any other
                            // client error is rethrown as a plain Exception, which the outer
                            // handler treats as a non-connection failure.
                            if (ex.getStatusCode().value() == 422) {
                                DialogSimples dialogSimples = new DialogSimples();
                                dialogSimples.setTitle(activity.getString(R.string.algo_errado));
                                dialogSimples.setMessage(activity.getString(R.string.verifique_os_dados_cartao));
                                dialogSimples.setMessage(ex.getMessage() + "\n " + ex.getResponseBodyAsString());
                                dialogSimples.setExibirCancelar(false);
                                dialogSimples.setBtConfirmar("Fechar");
                                dialogSimples.show(fragmentManager);
                            }else {
                                throw new Exception();
                            }
                        }
                    }
                }

                retorno = temp;
            } catch (HttpMessageNotReadableException e) {
                e.printStackTrace();
                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle("Ops!");
                dialogSimples.setMessage(mensagemException);
                dialogSimples.setExibirCancelar(false);
                dialogSimples.setBtConfirmar("Fechar");
                dialogSimples.show(fragmentManager);
            } catch (Exception e) {
                // Connection-level failures retry by calling executar recursively, so each retry
                // repeats the connectivity check; every failed attempt, retried or not, is
                // recorded to Crashlytics.
                if (e instanceof UnknownHostException
                        || e instanceof ConnectException
                        || e instanceof SocketTimeoutException
                        || e instanceof ResourceAccessException) {
                    tentativas++;
                    if (tentativas <= totalTentativasRetryRequest) {
                        executar();
                    } else {
                        System.out.print("Request Falhou");
                        DialogSimples dialogSimples = new DialogSimples();
                        dialogSimples.setTitle(activity.getString(R.string.ops));
                        dialogSimples.setMessage("Não foi possível se conectar. Por favor, verifique sua conexão ou tente novamente em alguns minutos.");
                        dialogSimples.setExibirCancelar(false);
                        dialogSimples.setBtConfirmar(activity.getString(R.string.ok));
                        dialogSimples.show(fragmentManager);

                    }

                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();

                } else {
                    // Any other failure, including rethrown non-422 client errors, shows the
                    // card-data message.
                    DialogSimples dialogSimples = new DialogSimples();
                    dialogSimples.setTitle(activity.getString(R.string.ops));

                    dialogSimples.setMessage("Verifique os dados referentes ao seu cartão de crédito e tente novamente");
                    dialogSimples.setExibirCancelar(false);
                    dialogSimples.setBtConfirmar(activity.getString(R.string.fechar));
                    dialogSimples.show(fragmentManager);

                    System.out.print("Request Falhou");
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);

                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * AsyncTask hook, run on the UI thread after doInBackground; callbacks run only when the
     * network was up and a call succeeded.
     */
    protected void onPostExecute(Object result) {
        executou = true;
        if (this.exibirAguarde) {
            try {
                l.dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
        }
        if (!semInternet && allOk) {
            boolean temErro = false;
            try {
                // A retorno that is null or not a DTO throws here and leaves temErro false; a
                // codErro of null or 0 means success, while a value such as 5 routes to onError.
                temErro = ((DTO) retorno).getCodErro() != null && ((DTO) retorno).getCodErro() != 0;
            }catch (Exception ignored) {

            }

            if (!temErro){
                // A null retorno runs the success Runnable directly, since this hook is already on
                // the UI thread.
                if (retorno != null)
                    activity.runOnUiThread(onPostExecute);
                else{
                    onPostExecute.run();
                }
            } else {
                activity.runOnUiThread(onError);
            }
        }
    }

    /**
     * Defaults to true, so if the system service lookup throws, the request is still attempted.
     */
    private boolean isNetworkAvailable() {
        boolean isAvailable = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            isAvailable = networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
        }
        return isAvailable;
    }

    public boolean isExecutou() {
        return executou;
    }

    public Class getClasse() {
        return classe;
    }

    public void setClasse(Class classe) {
        this.classe = classe;
    }

    public Object getParamPost() {
        return paramPost;
    }

    public void setParamPost(Object paramPost) {
        this.paramPost = paramPost;
    }

    public String getMensagemException() {
        return mensagemException;
    }

    public void setMensagemException(String mensagemException) {
        this.mensagemException = mensagemException;
    }

    public String getUrlGet() {
        return urlGet;
    }

    public void setUrlGet(String urlGet) {
        this.urlGet = urlGet;
    }

    public String getUrlPost() {
        return urlPost;
    }

    public void setUrlPost(String urlPost) {
        this.urlPost = urlPost;
    }

    public boolean isExibirAguarde() {
        return exibirAguarde;
    }

    public void setExibirAguarde(boolean exibirAguarde) {
        this.exibirAguarde = exibirAguarde;
    }

    public int getTentativas() {
        return tentativas;
    }

    /**
     * Setting 0 restores the full retry budget on a reused instance; a value at or above the limit
     * makes the first connection failure final.
     */
    public void setTentativas(int tentativas) {
        this.tentativas = tentativas;
    }
}
