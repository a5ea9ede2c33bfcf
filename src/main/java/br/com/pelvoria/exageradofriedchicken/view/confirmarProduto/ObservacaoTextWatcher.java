/*
 * Forwards each edit of the note field to the presenter, which stores the field's full current
 * text as the item's note. The before and after callbacks do nothing.
 */
package br.com.pelvoria.exageradofriedchicken.view.confirmarProduto;

import android.text.Editable;
import android.text.TextWatcher;

class ObservacaoTextWatcher implements TextWatcher {

    private ConfirmarProdutoPresenter listener;

    ObservacaoTextWatcher(ConfirmarProdutoPresenter listener) {
        this.listener = listener;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
              int count) {
        listener.setObservacaoPedido(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
