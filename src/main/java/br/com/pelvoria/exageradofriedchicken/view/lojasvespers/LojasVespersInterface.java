/*
 * View operations LojasVespersFragment implements: load a page URL into the WebView, and show or
 * hide the loading dialog.
 */
package br.com.pelvoria.exageradofriedchicken.view.lojasvespers;

public interface LojasVespersInterface {

    void loadDataWebView(String urlVespers);

    void hideProgress();

    void showProgress();
}
