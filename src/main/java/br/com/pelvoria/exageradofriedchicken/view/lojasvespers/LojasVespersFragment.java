/*
 * Hosts a WebView page built for the current customer, over the app's background color and an
 * optional shared background image. onCreateView wires the WebView to the client from
 * LojasVespersPresenter, then asks the presenter to start. The presenter calls back
 * loadDataWebView with the URL. The client's page start and finish events call showProgress and
 * hideProgress, which drive a Loading dialog.
 */
package br.com.pelvoria.exageradofriedchicken.view.lojasvespers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.Loading;

public class LojasVespersFragment extends Fragment implements LojasVespersInterface{

    private WebView webView;
    private Loading loading;
    private LojasVespersPresenter presenter;
    private ImageView imgBackground;

    public LojasVespersFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lojas_vespers, container, false);

        String urlFundoTelaGenerico = ApplicationContext.getInstance().getAplicativoDados().getUrlFundoGenerico();
        boolean mesmoFundoTodasTelas = ApplicationContext.getInstance().getAplicativoDados().isExibirMesmoFundoTodasAsTelas();
        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        loading = new Loading();

        imgBackground = view.findViewById(R.id.imgBackground);
        // The shared background image is shown only when the app config enables the same
        // background on all screens and gives a non-empty URL; otherwise the image keeps its
        // layout visibility.
        if(mesmoFundoTodasTelas && !Util.isNullOrEmpty(urlFundoTelaGenerico)){
            imgBackground.setVisibility(View.VISIBLE);
            GlideApp.with(getActivity()).load(urlFundoTelaGenerico).centerCrop().into(imgBackground);
        }

        presenter = new LojasVespersPresenter(this);

        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client must be set before presenter.onCreate loads the URL, so the first page start
        // already shows the loading dialog.
        webView.setWebViewClient(presenter.getWebViewClient());

        presenter.onCreate();
        return view;
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void loadDataWebView(String urlVespers) {
        if(webView != null){
            webView.loadUrl(urlVespers);
        }
    }

    @Override
    public void hideProgress() {
        if(loading != null){
            loading.dismiss();
        }
    }

    @Override
    public void showProgress() {
        if(loading != null){
            loading.show(getActivity().getSupportFragmentManager());
        }
    }
}
