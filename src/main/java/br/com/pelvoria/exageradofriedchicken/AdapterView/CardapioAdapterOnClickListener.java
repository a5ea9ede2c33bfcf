/*
 * Stores the adapter, five strings and a Produto given at construction, and on each click passes
 * them with the clicked view to the adapter's _lambda$getView$4$CardapioAdapter method, so the
 * adapter decides what the click does.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.view.View;

import br.com.pelvoria.exageradofriedchicken.model.Produto;

public final class CardapioAdapterOnClickListener implements View.OnClickListener {
    public final CardapioAdapter adapter;
    public final String text1;
    public final String text2;
    public final String text3;
    public final String text4;
    public final String text5;
    public final Produto produto;

    public CardapioAdapterOnClickListener(CardapioAdapter adapter, String text1, String text2, String text3, String text4, String text5, Produto produto) {
        this.adapter = adapter;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
        this.produto = produto;
    }

    @Override
    public final void onClick(View view) {
        // Argument order must match that method's parameter list, with the clicked view last.
        adapter._lambda$getView$4$CardapioAdapter(text1, text2, text3, text4, text5, produto, view);
    }
}
