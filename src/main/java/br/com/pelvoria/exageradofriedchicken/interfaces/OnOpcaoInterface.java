/*
 * Callbacks for changes to a product's options, split by option kind. Numeric and quantitative add
 * and remove return the resulting ItemOpcaoProduto, plain options are only selected, and add-on
 * selection returns a boolean while deselection returns nothing.
 */
package br.com.pelvoria.exageradofriedchicken.interfaces;

import br.com.pelvoria.exageradofriedchicken.model.ItemOpcaoProduto;
import br.com.pelvoria.exageradofriedchicken.model.OpcaoProduto;

public interface OnOpcaoInterface {

    /**
     * Only the numeric add also receives the position of the selected parent item.
     */
    public ItemOpcaoProduto onOpcaoSelectedNumericoAdd(OpcaoProduto opcao, int posicaoParentItemSelected);
    public ItemOpcaoProduto onOpcaoSelectedNumericoRemove(OpcaoProduto opcao);

    public void onOpcaoSelectedOpcao(OpcaoProduto opcao);

    public boolean onOpcaoSelectedAdicional(OpcaoProduto opcao);
    public void onOpcaoUnselectedAdicional(OpcaoProduto opcao);

    public ItemOpcaoProduto onOpcaoSelectedQuantitativoAdd(OpcaoProduto opcao);
    public ItemOpcaoProduto onOpcaoSelectedQuantitativoRemove(OpcaoProduto opcao);
}
