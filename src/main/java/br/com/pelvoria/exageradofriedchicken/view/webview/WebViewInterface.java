package br.com.pelvoria.exageradofriedchicken.view.webview;

/**
 * Callbacks the WebView client uses to show and hide progress during page loads.
 */
public interface WebViewInterface {

    void showProgress();

    void hideProgress();

}
