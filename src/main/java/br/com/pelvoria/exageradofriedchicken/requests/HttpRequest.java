/*
 * Runs one blocking Spring RestTemplate GET or POST on an AsyncTask background thread, with a
 * loading dialog and error dialogs tied to the given activity. Callers obtain an instance with
 * getInstance, configure it with makeRequestGet or makeRequestPost, register onPostExecute and
 * onError runnables, then execute the task; the runnables read the deserialized body through
 * getRetorno. executar fills retorno and the flags semInternet and allOk on the background thread,
 * and onPostExecute reads them on the main thread to decide which runnable to run. Connection
 * errors are retried by calling executar again, counted in tentativas.
 */
package br.com.pelvoria.exageradofriedchicken.requests;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;
import br.com.pelvoria.exageradofriedchicken.view.Loading;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;

public class HttpRequest extends AsyncTask<Object, Object, Object> {

    private Activity activity;
    private FragmentManager fragmentManager;
    private Runnable onError;
    private Runnable onPostExecute;
    /**
     * Set in onPostExecute; the queued loading-dialog runnables check it so the dialog is not
     * shown after the request has finished.
     */
    private boolean executou = false;
    private Object paramPost;
    private boolean exibirAguarde;
    private String mensagemException;
    private String urlGet;
    private String urlPost;
    private Class classe;
    private Loading loadingDialog;
    /**
     * Deserialized response body; stays null on a fresh instance when the request throws. Read by
     * the callbacks through getRetorno.
     */
    public Object retorno;

    /**
     * Set when executar takes the no-network branch; onPostExecute then runs neither callback.
     */
    private boolean semInternet = false;
    private boolean forList = false;
    /**
     * True only once an exchange has returned; any exception thrown by exchange leaves it false,
     * and onPostExecute then runs neither callback.
     */
    private boolean allOk = false;


    /**
     * Counts connection failures across the recursive calls of executar. setTentativas presets it:
     * starting at 2 leaves one retry, starting at 3 leaves none.
     */
    private int tentativas = 0;



    /**
     * Private, so instances come only from getInstance. A null activity is accepted: no fragment
     * manager is fetched, and dialogs are skipped wherever the code checks activity.
     */
    private HttpRequest(FragmentActivity activity) {
        this.loadingDialog = new Loading();
        this.activity = activity;
        if (this.activity != null) {
            this.fragmentManager = activity.getSupportFragmentManager();
        }


    }

    public Class getClasse(){
        return this.classe;
    }

    public void setClasse(Class classe){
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

    public void setTentativas(int tentativas) {
        this.tentativas = tentativas;
    }

    public static HttpRequest getInstance(FragmentActivity activity) {
        return new HttpRequest(activity);
    }

    /**
     * Only stores the POST settings and returns this for chaining; nothing is sent until the task
     * is executed. urlGet must stay null, since executar chooses GET whenever urlGet is set.
     */
    public HttpRequest makeRequestPost(Class classe, String url, Object param, String mensagemException, boolean exibirAguarde) {

        this.classe = classe;
        this.paramPost = param;
        this.mensagemException = mensagemException;
        this.urlPost = url;
        this.exibirAguarde = exibirAguarde;

        if (exibirAguarde) {
            // The helper thread only posts to the UI thread; there the show is skipped if executou
            // is already true, and any error from show is just printed.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    if (activity != null && fragmentManager != null) {
                        activity.runOnUiThread(() -> {
                            try {
                                if (!executou) loadingDialog.show(fragmentManager);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        });
                    }
                }
            };
            thread.start();

        }
        return this;
    }

    public void setForList(boolean forList) {
        this.forList = forList;
    }

    /**
     * GET counterpart of makeRequestPost; once urlGet is set, executar uses GET regardless of
     * urlPost.
     */
    public HttpRequest makeRequestGet(Class classe, String url, String mensagemException, boolean exibirAguarde) {

        this.classe = classe;
        this.urlGet = url;
        this.mensagemException = mensagemException;
        this.exibirAguarde = exibirAguarde;

        if (exibirAguarde) {
            if (exibirAguarde) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                try {
                                    if (!executou) loadingDialog.show(fragmentManager);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            });
                        }
                    }
                };
                thread.start();

            }
        }
        return this;
    }

    /**
     * Both callbacks are argument-less runnables, so they fetch the result through getRetorno.
     */
    public void onPostExecute(Runnable task) {
        this.onPostExecute = task;
    }


    public void onError(Runnable task) {
        this.onError = task;
    }

    public Object getRetorno() {
        return retorno;
    }

    /**
     * The returned Object is not read by onPostExecute; results travel through retorno and the
     * flags instead.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        executar();
        return new Object();
    }


    private void executar() {
        // No-network branch: shows a dialog and sets semInternet, so onPostExecute calls neither
        // callback.
        if (!isNetworkAvailable()) {
            if (activity != null) {
                try {
                    DialogSimples dialogSimples = new DialogSimples();
                    dialogSimples.setTitle(activity.getString(R.string.ops));
                    dialogSimples.setMessage(activity.getString(R.string.sem_internet));
                    dialogSimples.setExibirCancelar(false);
                    dialogSimples.setBtConfirmar(activity.getString(R.string.fechar));
                    dialogSimples.show(fragmentManager);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            semInternet = true;
        } else {

            // The Authorization header is sent as "Basic " plus the token from Util only when the
            // token is non-empty; otherwise the request goes out without it.
            String chave = Util.getTokenHeader();

            HttpHeaders httpHeaders = new HttpHeaders();

            if (!Util.isNullOrEmpty(chave)) {
                httpHeaders.add("Authorization", "Basic " + chave);
            }

            try {
                // A new template per attempt, with a Jackson converter appended so JSON bodies are
                // mapped onto classe.
                MyRestTemplate restTemplate = new MyRestTemplate();
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                Object response;
                // In both forList branches the method is picked by urlGet: non-null means GET with
                // headers only, null means POST to urlPost with paramPost as the body.
                if (this.forList) {
                    if (this.urlGet != null) {

                        HttpEntity<String> sediHttpEntity = new HttpEntity<>(httpHeaders);
                        ResponseEntity<?> responseEnity = restTemplate.exchange(this.urlGet, HttpMethod.GET, sediHttpEntity, this.classe);
                        response = responseEnity.getBody();
                        allOk = true;

                    } else {
                        HttpEntity<?> sediHttpEntity = new HttpEntity<>(this.paramPost, httpHeaders);
                        ResponseEntity<?> responseEnity = restTemplate.exchange(this.urlPost, HttpMethod.POST, sediHttpEntity, this.classe);
                        response = responseEnity.getBody();
                        allOk = true;
                    }
                } else {

                    if (this.urlGet != null) {

                        HttpEntity<String> sediHttpEntity = new HttpEntity<>(httpHeaders);

                        ResponseEntity<?> responseEnity = restTemplate.exchange(this.urlGet, HttpMethod.GET, sediHttpEntity, this.classe);
                        response = responseEnity.getBody();
                        allOk = true;
                    } else {
                        HttpEntity<?> sediHttpEntity = new HttpEntity<>(this.paramPost, httpHeaders);
                        ResponseEntity<?> responseEnity = restTemplate.exchange(this.urlPost, HttpMethod.POST, sediHttpEntity, this.classe);
                        response = responseEnity.getBody();
                        allOk = true;
                    }
                }

                // retorno is assigned only here, after a successful exchange, so any exception
                // leaves it at its previous value.
                this.retorno = response;
            } catch (HttpMessageNotReadableException ex) {
                ex.printStackTrace();
                if (activity != null) {
                    try {
                        DialogSimples dialogSimples = new DialogSimples();
                        dialogSimples.setTitle("Ops!");
                        dialogSimples.setMessage(this.mensagemException);
                        dialogSimples.setExibirCancelar(false);
                        dialogSimples.setBtConfirmar("Fechar");
                        dialogSimples.show(fragmentManager);

                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
            } catch (final Exception e) {
                if (e instanceof UnknownHostException || e instanceof ConnectException ||
                        e instanceof SocketTimeoutException || e instanceof ResourceAccessException) {
                    // Connection problems are retried up to three times
                    tentativas++;
                    // The retry recurses on the same thread and keeps the counter: failures one to
                    // three each start another executar, and the fourth failure raises tentativas
                    // to 4 and shows the connection dialog instead.
                    if (tentativas <= 3) {
                        executar();
                    } else {

                        System.out.print("Request Falhou");
                        if (activity != null) {
                            try {
                                String msg = (this.activity.getString(R.string.nao_foi_possivel_conectar));
                                DialogSimples dialogSimples = new DialogSimples();
                                dialogSimples.setTitle(this.activity.getString(R.string.ops));
                                dialogSimples.setMessage(msg);
                                dialogSimples.setExibirCancelar(false);
                                dialogSimples.setBtConfirmar(this.activity.getString(R.string.ok));
                                dialogSimples.show(fragmentManager);
                            } catch (Exception ex3) {
                            }
                        }

                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }


                } else {

                    // Any other exception is logged to Crashlytics and shown with the generic
                    // try-later message.
                    System.out.print("Request Falhou");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                    try {
                        String msg = this.activity.getString(R.string.erro_tente_mais_tarde);
                        if (activity != null) {
                            DialogSimples dialogSimples = new DialogSimples();
                            dialogSimples.setTitle(this.activity.getString(R.string.ops));
                            dialogSimples.setMessage(msg);
                            dialogSimples.setExibirCancelar(false);
                            dialogSimples.setBtConfirmar(this.activity.getString(R.string.fechar));
                            dialogSimples.show(fragmentManager);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                // Reached after either branch above, so every exception caught by this block is
                // logged here, including connection errors that were then retried.
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }


    private boolean isNetworkAvailable() {
       return true;
    }

    @Override
    protected void onPostExecute(Object result) {

        // Runs on the main thread after doInBackground. executou is set first so any
        // loading-dialog show still queued on the UI thread is skipped.
        this.executou = true;

        if (exibirAguarde) {
            try {
                // dismissAllowingStateLoss lets the dismiss go through even after the activity has
                // saved its state; any exception from it is ignored.
                loadingDialog.dismissAllowingStateLoss();
            } catch (Exception ignored) {

            }
        }

        if (!semInternet) {

            if (allOk == true) {

                // retorno is checked as a DTO: a non-null, non-zero codErro sends control to
                // onError instead of onPostExecute, e.g. codErro 5 runs onError while 0 or null
                // runs onPostExecute. A body of another type throws ClassCastException and a null
                // body throws on getCodErro; both are caught and count as no error.
                boolean temErrorDialog = false;
                try {
                    DTO dto = (DTO) this.retorno;
                    if (dto.getCodErro() != null && dto.getCodErro() != 0) {
                        temErrorDialog = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                if (!temErrorDialog) {
                    // With an activity the callback is posted through runOnUiThread; without one
                    // it runs directly on this thread.
                    if (this.retorno != null && this.onPostExecute != null) {
                        if (this.activity != null) {
                            this.activity.runOnUiThread(this.onPostExecute);
                        } else {
                            System.out.println("FULANO2:: " + this.retorno.toString());
                            this.onPostExecute.run();
                        }
                    } else if (this.onPostExecute != null) {
                        // A null body after a successful request still calls onPostExecute when a
                        // callback was registered.
                        this.onPostExecute.run();
                    }
                } else if (this.onError != null) {
                    // onError runs only for a DTO error code; a request that threw leaves allOk
                    // false and runs neither runnable.
                    if (this.activity != null) {
                        this.activity.runOnUiThread(this.onError);
                    } else {
                        this.onError.run();
                    }
                }
            }
        }
    }

    /**
     * True once onPostExecute has started, that is after the task finished and the loading dialog
     * was dismissed.
     */
    public boolean isExecutou() {
        return executou;
    }


}
