/*
 * Shows the cashback statement as a paged list. On creation it applies the app's background and
 * colours, builds the presenter and asks it for the first page. The presenter calls back through
 * ExtratoCashbackVespersView: setAdapter binds the presenter's own list to a new adapter, and
 * later pages are appended to that same list and announced through updateList. Reaching the bottom
 * of the list while scrolling is idle asks the presenter for the next page. Progress is a Loading
 * dialog on the activity's fragment manager.
 */
package br.com.pelvoria.exageradofriedchicken.view.extratovespers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.pelvoria.exageradofriedchicken.AdapterView.ExtratoCashbackVerspersAdapter;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.ExtratoCashback;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.CashbackEPromocaoFragment;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;
import br.com.pelvoria.exageradofriedchicken.view.Loading;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class ExtratoCashbackVespersFragment extends Fragment implements ExtratoCashbackVespersView {

    private FragmentActivity activity;
    private ExtratoCashbackVespersFragment fragment;
    private RecyclerView recyclerExtrato;
    private List<ExtratoCashback> listaExtrato;
    private ExtratoCashbackVespersPresenter presenter;
    private ExtratoCashbackVerspersAdapter adapter;

    private OnActivityInterface onActivityInterface;
    private Loading loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extrato_cachback_vespers, container, false);

        activity = getActivity();
        fragment = this;
        presenter = new ExtratoCashbackVespersPresenter(this, this);
        listaExtrato = new ArrayList<>();
        loading = new Loading();

        String urlImageFundo = ApplicationContext.getInstance().getAplicativoDados().getUrlFundoGenerico();
        boolean isExibirMesmoFundoTodasAsTelas = ApplicationContext.getInstance().getAplicativoDados().isExibirMesmoFundoTodasAsTelas();

        ImageView imgBackground = view.findViewById(R.id.imgBackground);

        // The shared background image is shown only when the app is set to use it on every screen
        // and a URL is present; otherwise the image view keeps its layout visibility.
        if(isExibirMesmoFundoTodasAsTelas && !Util.isNullOrEmpty(urlImageFundo)) {
            imgBackground.setVisibility(View.VISIBLE);
            GlideApp.with(getActivity()).load(urlImageFundo).centerCrop().into(imgBackground);
        }

        recyclerExtrato = view.findViewById(R.id.recyclerExtrato);
        TextView lblPalavraExtrato = view.findViewById(R.id.lblPalavraExtrato);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerExtrato.setLayoutManager(layoutManager);

        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        lblPalavraExtrato.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        // The first page is requested only after the RecyclerView has its layout manager, since
        // setAdapter may be called back on it.
        presenter.requestDataStart();

        return view;
    }

    @Override
    public void setListaExtrato(List<ExtratoCashback> lista) {
        // The presenter passes its own list here, so after this call this field and the
        // presenter's list are the same object.
        this.listaExtrato = lista;
    }

    @Override
    public void addLista(ExtratoCashback extratoCashback) {
        // Creates the list lazily, so an item can be added before any list has been set.
        if (listaExtrato == null) {
            listaExtrato = new ArrayList<>();
        }
        listaExtrato.add(extratoCashback);
    }

    @Override
    public void setAdapter(List<ExtratoCashback> listaExtrato) {
        // The adapter receives the presenter's list itself, so items the presenter appends to it
        // later show up after updateList notifies the adapter.
        adapter = new ExtratoCashbackVerspersAdapter(this, listaExtrato);
        recyclerExtrato.setAdapter(adapter);

        // DIVIDER
        DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        recyclerExtrato.addItemDecoration(itemDecor);

        recyclerExtrato.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) is false once the list cannot move further down; checking
                // idle state as well triggers one page request per stop at the bottom instead of
                // one per scroll event.
                if (!recyclerView.canScrollVertically(1)
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    presenter.setBottomReseched();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Tells the presenter first so it can drop first-page results that arrive after the
        // fragment is gone.
        presenter.onDestroy();
        super.onDestroy();
    }

    public void backClicked() {
        onActivityInterface.getFragment(new CashbackEPromocaoFragment(), true, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // If the host activity does not implement OnActivityInterface, the cast exception is
            // printed and reported to Crashlytics, and onActivityInterface stays null.
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void updateList(Integer positionStart, Integer size) {
        if (positionStart != null && size != null) {
            // Notifies the inserted range given by positionStart and size. A
            // null argument instead triggers a full refresh.
            adapter.notifyItemRangeInserted(positionStart, size);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSemExtrato() {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setMessage(getString(R.string.nao_possui_extrato));
        dialogSimples.setExibirCancelar(true);
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void showProgress() {
        loading.show(getActivity().getSupportFragmentManager());
    }
    @Override
    public void hideProgress() {
        // Dismiss errors, for example when the dialog was never shown, are printed and otherwise
        // ignored.
        try{ loading.dismiss();} catch (Exception e) { e.printStackTrace();}
    }
}
