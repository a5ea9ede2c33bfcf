/*
 * Loads the cashback statement in pages of LIMIT entries and feeds the view. requestDataStart
 * fetches the first page from index 0 and hands the accumulated list to setAdapter;
 * setBottomReseched fetches the next page starting at the current list size and reports only the
 * inserted range. Every request shows progress and every callback hides it.
 */
package br.com.pelvoria.exageradofriedchicken.view.extratovespers;

import br.com.pelvoria.exageradofriedchicken.model.ExtratoCashback;

import java.util.ArrayList;
import java.util.List;

public class ExtratoCashbackVespersPresenter implements ExtratoRepository.OnExtratoFinish, ExtratoRepository.OnAddItens {

    private ExtratoCashbackVespersFragment context;
    private ExtratoCashbackVespersView listener;
    /**
     * Page size used for both the first and each following request.
     */
    private final int LIMIT = 100;
    private List<ExtratoCashback> listaExtrato;
    private ExtratoRepository requestListener;

    public ExtratoCashbackVespersPresenter(ExtratoCashbackVespersFragment context, ExtratoCashbackVespersView listener) {
        this.context                            = context;
        this.listener                           = listener;
        this.requestListener                    = new ExtratoRepository();
        this.listaExtrato                       = new ArrayList<>();
    }

    public List<ExtratoCashback> getLista() {
        return listaExtrato;
    }

    public void setBottomReseched() {
        // The next page starts where the loaded entries end; for example, after two pages of 100
        // it requests from index 200.
        int indexStartr = (listaExtrato != null) ? listaExtrato.size() : 0;
        this.requestData(indexStartr);
    }

    public void requestDataStart() {
        listener.showProgress();
        requestListener.request(0, LIMIT, this);
    }

    private void requestData(int indexStartr) {
        listener.showProgress();
        requestListener.requestAdd(indexStartr, LIMIT, this);
    }

    public void onDestroy() {
        context = null;
    }

    @Override
    public void onSuccess(List<ExtratoCashback> lista) {
        // Once onDestroy has cleared context, first-page success and failure results are ignored;
        // the paging callbacks have no such check.
        if (context == null) return;
        this.listaExtrato.addAll(lista);
        listener.setAdapter(listaExtrato);
        listener.hideProgress();
    }

    @Override
    public void onListEmpty() {
        listener.hideProgress();
    }

    @Override
    public void onFailure() {
        if (context == null) return;
        listener.hideProgress();
        listener.showSemExtrato();
    }

    @Override
    public void onSuccessAdd(List<ExtratoCashback> lista) {
        listener.hideProgress();

        if (lista != null) {
            Integer size2 = lista.size();
        }

        // Size before appending, for example 100; if 40 entries arrive, updateList receives 100
        // and 40.
        Integer positionStart = listaExtrato.size();

        if (lista != null) {
            this.listaExtrato.addAll(lista);
        }

        listener.setListaExtrato(listaExtrato);
        // The old size is where the new entries start, and the growth is how many were added.
        listener.updateList(positionStart, listaExtrato.size() - positionStart);
    }

    @Override
    public void onListEmptyAdd() {
        listener.hideProgress();
    }

    @Override
    public void onFailureAdd() {
        listener.hideProgress();
    }
}
