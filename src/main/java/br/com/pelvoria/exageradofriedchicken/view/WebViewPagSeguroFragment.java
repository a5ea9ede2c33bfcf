/*
 * Shows a hosted card-payment page in a WebView and passes the card hash the page returns back to
 * the basket screen. getInstance writes the chosen payment method into the shared basket kept by
 * ApplicationContext, and puts the store token and establishment id in the arguments. onCreateView
 * builds the page URL from those values plus the client id and the app colour. The inner
 * WebViewHelper watches each navigation: a URL with a "loading" parameter shows the spinner, and
 * any other URL reports its "creditcardweb" value through send. send stores that value on the
 * basket's payment method and opens CestaPedidoFragment, while backClicked clears it and returns
 * to the plain basket.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnCardapioInterface;
import br.com.pelvoria.exageradofriedchicken.model.AplicativoDados;
import br.com.pelvoria.exageradofriedchicken.model.CestaPedido;
import br.com.pelvoria.exageradofriedchicken.model.FormaPagamento;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.EstabelecimentoClassCache;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.loading.Loading;

/**
 * Implementing SenderDataToFragment lets WebViewHelper call send, showLoading and hideLoading
 * without depending on this class.
 */
public class WebViewPagSeguroFragment extends Fragment implements SenderDataToFragment {

    private OnActivityInterface onActivityInterface;
    private OnCardapioInterface onCardapioInterface;
    /**
     * Created in onCreateView, so showLoading and hideLoading can only run after the view exists.
     */
    private Loading loading;

    /**
     * The payment method is written into the shared basket as soon as the fragment is created, and
     * send reads it back from there rather than from the arguments. A null id is stored as the
     * text "null", because String.valueOf turns a null object into that string.
     */
    public static WebViewPagSeguroFragment getInstance(String tokenLoja, Long idEstabelecimento, FormaPagamento formaPagamento) {
        Bundle args = new Bundle();
        args.putString("TOKEN_LOJA", tokenLoja);
        args.putString("ID_ESTABELECIMENTO", String.valueOf(idEstabelecimento));
        CestaPedido cestaPedido = ApplicationContext.getInstance().getCestaPedido();
        cestaPedido.setFormaPagamento(formaPagamento);
        ApplicationContext.getInstance().setCestaPedido(cestaPedido);
        WebViewPagSeguroFragment webViewPagSeguroFragment = new WebViewPagSeguroFragment();
        webViewPagSeguroFragment.setArguments(args);
        return webViewPagSeguroFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String tokenLoja;
        String idEstabelecimento;
        Bundle args = getArguments();

        loading = new Loading();
        View view = inflater.inflate(R.layout.fragment_webview_pagseguro, container, false);
        WebView webView = view.findViewById(R.id.webView);

        // Needs a logged-in client whose id is not null, because toString is called on the id
        // directly.
        String idCliente = ApplicationContext.getInstance().getClienteFiel().getCliente().getId().toString();
        AplicativoDados aplicativoDados = ApplicationContext.getInstance().getAplicativoDados();
        tokenLoja = args.getString("TOKEN_LOJA");
        idEstabelecimento = args.getString("ID_ESTABELECIMENTO");

        // Values go in unchanged. For example, token "abc" and id 5 give
        // "?app_name=...&token_estabelecimento=abc&idEstabelecimento=5&cliente_id=...&cor_principal=...".
        String queryParams = String.format("?%s&%s&%s&%s&%s"
                , "app_name=exagerado"
                , "token_estabelecimento=" + tokenLoja
                , "idEstabelecimento=" + idEstabelecimento
                , "cliente_id=" + idCliente
                , "cor_principal=" + aplicativoDados.getCorPadrao());

        // The store token is masked before logging
        String queryParamsLog = queryParams.replace("token_estabelecimento=" + tokenLoja, "token_estabelecimento=***");
        System.out.println("Parametros: " + queryParamsLog);
        System.out.println("URL Completa: https://pagamentos.example/pagseguro/production/telapagamentoV1/teste.html" + queryParamsLog);

        // JavaScript is turned on so the scripts on the payment page can run inside the WebView.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(String.format("%s%s", "https://pagamentos.example/pagseguro/production/telapagamentoV1/teste.html", queryParams));

        webView.setWebViewClient(new WebViewHelper(this));

        return view;
    }

    /**
     * WebViewHelper calls this with the value from a redirect URL, which is null when the URL has
     * no "creditcardweb" parameter. The payment method is the same object getInstance put into the
     * basket, so the hash ends up on the shared basket before the troco variant of the basket
     * screen opens.
     */
    @Override
    public void send(String idSenderHash) {
        EstabelecimentoClassCache estabelecimentoClassCache = ApplicationContext.getInstance().getEstabelecimentoClassCache();

        FormaPagamento formaPagamento = ApplicationContext.getInstance().getCestaPedido().getFormaPagamento();
        formaPagamento.setPagSeguroKeyClient(idSenderHash);

        CestaPedidoFragment fragment = CestaPedidoFragment.newInstanceFormaPagamentoTroco(estabelecimentoClassCache.getEstabelecimento(),
                estabelecimentoClassCache.getCardapio(), onCardapioInterface.getProdutosSelecionados(),
                formaPagamento, null, false);
        onActivityInterface.getFragment(fragment, false);
    }

    @Override
    public void showLoading() {
        loading.show(getActivity());
    }

    @Override
    public void hideLoading() {
        loading.dismiss();
    }

    /**
     * If the activity does not implement both interfaces, the failed cast is only printed and the
     * field stays null. A failure on the first cast also skips the second assignment. send and
     * backClicked both dereference these fields.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            setOnCardapioInterface((OnCardapioInterface) context);
            setOnActivityInterface((OnActivityInterface) context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public OnCardapioInterface getOnCardapioInterface() {
        return onCardapioInterface;
    }

    public void setOnCardapioInterface(OnCardapioInterface onCardapioInterface) {
        this.onCardapioInterface = onCardapioInterface;
    }

    public OnActivityInterface getOnActivityInterface() {
        return onActivityInterface;
    }

    public void setOnActivityInterface(OnActivityInterface onActivityInterface) {
        this.onActivityInterface = onActivityInterface;
    }

    /**
     * Any hash stored by send is removed first, so the basket screen does not receive a stale key.
     * Unlike send, this opens the basket through the plain newInstance.
     */
    public void backClicked() {
        ApplicationContext.getInstance().getCestaPedido().getFormaPagamento().setPagSeguroKeyClient(null);

        EstabelecimentoClassCache estabelecimentoClassCache = ApplicationContext.getInstance().getEstabelecimentoClassCache();

        CestaPedidoFragment fragment = CestaPedidoFragment.newInstance(estabelecimentoClassCache.getEstabelecimento(), estabelecimentoClassCache.getCardapio(), onCardapioInterface.getProdutosSelecionados());
        onActivityInterface.getFragment(fragment, false);
    }

    class WebViewHelper extends WebViewClient{

        private SenderDataToFragment listenerView;

        public WebViewHelper(SenderDataToFragment listenerView) {
            this.listenerView = listenerView;
        }

        /**
         * WebView calls this String overload on API levels below 24. Returning true means WebView
         * does not load the URL itself. A URL with a non-empty "loading" parameter only shows the
         * spinner and is never loaded. Any other URL hides the spinner and reports
         * "creditcardweb", then returns false above Lollipop (API 21), so WebView loads it on
         * those versions.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);

            if(!Util.isNullOrEmpty(uri.getQueryParameter("loading"))){
                listenerView.showLoading();
                return true;
            }else {
                listenerView.hideLoading();
                String idCard = uri.getQueryParameter("creditcardweb");
                listenerView.send(idCard);

                return android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();

            if(!Util.isNullOrEmpty(uri.getQueryParameter("loading"))){
                listenerView.showLoading();
                return true;
            }else {
                listenerView.hideLoading();
                String idCard = uri.getQueryParameter("creditcardweb");
                listenerView.send(idCard);

                return true;
            }
        }

        /**
         * The spinner is shown for each page load, including loads that begin after a "loading"
         * URL has already shown it.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            listenerView.showLoading();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the spinner at the end of each page load. A dismiss that no show preceded
            // still reaches Loading.
            listenerView.hideLoading();
            super.onPageFinished(view, url);
        }
    }

}
