/*
 * Hosts a WebView that opens the address stored in the app-wide ApplicationContext data, and shows
 * a Loading dialog while pages load. WebViewPresenter supplies the WebViewClient, which calls back
 * into showProgress and hideProgress through WebViewInterface. onDestroy lets the presenter drop
 * its context before the fragment itself is torn down.
 */
package br.com.pelvoria.exageradofriedchicken.view.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.view.loading.Loading;

public class WebViewFragment extends Fragment implements WebViewInterface {

    private WebView webView;
    private WebViewPresenter presenter;
    private Loading loading;

    public static WebViewFragment newInstance() {
        return new WebViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);

        // Presenter and loading are created with each view, so a recreated view gets new ones.
        presenter = new WebViewPresenter(getContext(), this);
        loading = new Loading();

        webView = view.findViewById(R.id.webView);
        webView.loadUrl(ApplicationContext.getInstance().getAplicativoDados().getUrlwebView());
        webView.getSettings().setJavaScriptEnabled(true);

        // Without this client, nothing calls showProgress or hideProgress, so no loading indicator
        // appears.
        webView.setWebViewClient(presenter.getWebViewClient());

        return view;
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showProgress() {
        loading.show(getActivity());
    }

    @Override
    public void hideProgress() {
        loading.dismiss();
    }
}
