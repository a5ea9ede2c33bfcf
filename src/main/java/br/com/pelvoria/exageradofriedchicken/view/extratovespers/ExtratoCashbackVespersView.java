/*
 * Calls the cashback statement presenter makes on its screen to bind and grow the list, report an
 * empty statement and toggle progress.
 */
package br.com.pelvoria.exageradofriedchicken.view.extratovespers;

import br.com.pelvoria.exageradofriedchicken.model.ExtratoCashback;

import java.util.List;

public interface ExtratoCashbackVespersView {
    void setListaExtrato(List<ExtratoCashback> lista);
    void addLista(ExtratoCashback cashack);
    void setAdapter(List<ExtratoCashback> lista);
    void updateList(Integer positionStart, Integer size);
    void showSemExtrato();
    void showProgress();
    void hideProgress();
}
