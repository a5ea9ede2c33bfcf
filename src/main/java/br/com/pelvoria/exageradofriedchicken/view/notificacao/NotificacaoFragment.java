/*
 * Shows the customer's notifications in a pull-to-refresh ListView and hands each user action to a
 * NotificacaoPresenter, which calls back through NotificacaoViewInterface to fill the list, style
 * the background and open dialogs. The presenter is built in onAttach, which the fragment
 * lifecycle runs before onCreateView, so the refresh listener and presenter.onCreate() find it
 * ready. onDestroy lets the presenter drop its activity reference, so replies that arrive later
 * are ignored.
 */
package br.com.pelvoria.exageradofriedchicken.view.notificacao;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.pelvoria.exageradofriedchicken.AdapterView.NotificacaoAdapter;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.Notificacao;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;

import java.util.List;

public class NotificacaoFragment extends Fragment implements NotificacaoViewInterface {

    private ImageView imgBackground;
    private ConstraintLayout containerIsolado;
    private NotificacaoPresenter presenter;
    private ListView listView;
    private SwipeRefreshLayout swiperefresh;
    private NotificacaoAdapter nAdapter;

    public NotificacaoFragment() {
    }

    /**
     * The view lookups must come before presenter.onCreate(), because that call right away sets
     * the background, overlay and adapter through the fields assigned here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_tela_notificacao, container, false);

        imgBackground = view.findViewById(R.id.imgBackground);
        containerIsolado = view.findViewById(R.id.containerIsolado);
        listView = view.findViewById(R.id.listViewNotificacao);
        swiperefresh = view.findViewById(R.id.swiperefresh);
        // The lambda reads presenter only when a refresh starts, and onAttach has set it by then.
        swiperefresh.setOnRefreshListener(() -> presenter.refreshList());
        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        presenter.onCreate();

        return view;
    }

    public void backClicked() {
        presenter.backClicked();
    }

    /**
     * Close-only dialog opened when a list item is tapped; showMessage differs by showing a cancel
     * button and calling show(getActivity()).
     */
    @Override
    public void openNotification(String titulo, String mensagem) {
        DialogSimples d = new DialogSimples();
        d.setTitle(titulo);
        d.setMessage(mensagem);
        d.setExibirCancelar(false);
        d.setBtConfirmar(getString(R.string.fechar));
        d.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void setBackground(String url) {
        GlideApp.with(getActivity())
                .load(url)
                .centerCrop()
                .into(imgBackground);
    }

    @Override
    public void setBackgroundVisible() {
        imgBackground.setVisibility(View.VISIBLE);
    }

    @Override
    public void setBackgroundInvisible() {
        imgBackground.setVisibility(View.INVISIBLE);
    }

    /**
     * A white overlay at 5% opacity over the whole screen; the presenter picks it when the
     * configured background color is dark.
     */
    @Override
    public void setSombraBackgroundWhite() {
        containerIsolado.setBackgroundColor(Color.WHITE);
        containerIsolado.setAlpha(0.05f);
    }

    @Override
    public void setSombraBackgroundBlack() {
        containerIsolado.setBackgroundColor(Color.BLACK);
        containerIsolado.setAlpha(0.05f);

    }

    /**
     * Builds a new adapter on every call, so a refresh swaps in the new list instead of changing
     * the old one. The click handler casts the clicked item to Notificacao and the presenter opens
     * a dialog with its title and message.
     */
    @Override
    public void setAdapter(List<Notificacao> notificacoes) {
        nAdapter = new NotificacaoAdapter(getActivity(), notificacoes);
        listView.setDividerHeight(0);
        listView.setAdapter(nAdapter);
        listView.setOnItemClickListener((adapterView, view, i, l) -> presenter.notificationClicked((Notificacao)nAdapter.getItem(i)));
    }

    /**
     * Runs after every refresh result, whether success, warning, sign-up or failure, and turns the
     * spinner off only if it is showing.
     */
    @Override
    public void stopRefreshList() {
        if (swiperefresh.isRefreshing()) {
            swiperefresh.setRefreshing(false);
        }
    }

    @Override
    public void showRequestNotificationFail() {
        showMessage(getString(R.string.ops), getString(R.string.nao_foi_possivel_obter_notificacoes));
    }

    @Override
    public void showRequestNotificationWarning(String mss) {
        // The warning text comes from the server reply and is shown with an empty title.
        showMessage("", mss);
    }

    @Override
    public void showMessage(String titulo, String mensagem) {
        DialogSimples d = new DialogSimples();
        d.setTitle(titulo);
        d.setMessage(mensagem);
        d.setExibirCancelar(true);
        d.show(getActivity());
    }

    /**
     * Creates the presenter and gives it the context, which it casts to the host activity
     * interface it needs for navigation and refresh.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        presenter = new NotificacaoPresenter(this);
        presenter.onAttach(context);
    }

    @Override
    public void onDestroy() {
        // The presenter clears its activity reference before the fragment goes, so late repository
        // callbacks return early.
        presenter.onDestroy();
        super.onDestroy();
    }
}
