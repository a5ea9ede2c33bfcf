/*
 * Builds the page URL from the customer's formatted phone number and hands it to the fragment.
 * Also supplies the WebViewClient that ties page loading to the fragment's progress dialog. On
 * most API levels, links tapped inside the page go to an external ACTION_VIEW intent rather than
 * loading in place.
 */
package br.com.pelvoria.exageradofriedchicken.view.lojasvespers;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

public class LojasVespersPresenter {

    /**
     * The %s placeholder receives the formatted phone number in onCreate.
     */
    private final String URL_LOJAS_VESPERS = "https://sys.vespers.com.br/api/cliente_fiel.php?action=getPartners&mobile=%s";
    private LojasVespersFragment view;

    public LojasVespersPresenter(LojasVespersFragment view){
        this.view = view;
    }

    public void onCreate(){
        String telefoneCliente = ApplicationContext.getInstance().getClienteFiel().getCliente().getTelefone();
        telefoneCliente = Util.formatarTelefone(telefoneCliente);

        String urlVespers = String.format(URL_LOJAS_VESPERS, telefoneCliente);

        if(view != null) {
            view.loadDataWebView(urlVespers);
        }
    }

    public void onDestroy(){
        // Only this presenter's reference is cleared; a client already returned by
        // getWebViewClient keeps its own copy.
        view = null;
    }

    public WebViewClient getWebViewClient(){
        // The client stores the view held at the time of this call, so call it before onDestroy
        // for it to have a fragment to report to.
        return new MyWebViewLoad(view);
    }

    private class MyWebViewLoad extends WebViewClient{

        private LojasVespersFragment view;

        public MyWebViewLoad(LojasVespersFragment view){
            this.view = view;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // WebView calls this String overload below API 24. On API 21 and lower, links open
            // externally, while on 22 and 23 returning false lets the WebView load them in place.
            int sdk = Build.VERSION.SDK_INT;
            if(sdk <= Build.VERSION_CODES.LOLLIPOP){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                this.view.getActivity().startActivity(intent);
                return true;
            }
            return false;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Called from API 24 on. Every link navigation goes to an external handler and the
            // WebView stays on its page.
            Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
            this.view.getActivity().startActivity(intent);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page load shows the dialog here and hides it in onPageFinished; the null check
            // covers a client created without a view.
            if(this.view != null){
                this.view.showProgress();
            }
            super.onPageStarted(view, url, favicon);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPageFinished(WebView view, String url) {
            if(this.view != null){
                this.view.hideProgress();
            }
            super.onPageFinished(view, url);
        }

    }
}
