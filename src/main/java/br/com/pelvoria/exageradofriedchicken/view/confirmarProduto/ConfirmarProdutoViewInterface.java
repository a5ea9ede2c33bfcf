/*
 * Callbacks the presenter uses to drive the confirmation screen. Labels receive strings that are
 * already formatted, visibility toggles show or hide the option details and note button, and
 * setCores applies the app colors.
 */
package br.com.pelvoria.exageradofriedchicken.view.confirmarProduto;

import br.com.pelvoria.exageradofriedchicken.model.CoresAplicativo;
import br.com.pelvoria.exageradofriedchicken.model.ItemOpcaoProduto;
import br.com.pelvoria.exageradofriedchicken.model.OpcaoProduto;

import java.util.Map;

public interface ConfirmarProdutoViewInterface {
    void setDescricaoProdutoLabel(String descricao);

    void setNomeProdutoLabel(String nome);

    void setValorTotalLabel(String valorFormat);

    void setDetalhesVisible();

    void setDetalhesInvisible();

    void showObservacaoPreenchida(String observacao);

    /**
     * Receives the presenter's per-group maps, and only when at least one group exists.
     */
    void setDadosScrollView(Map<OpcaoProduto, ItemOpcaoProduto>[] grupoSelecionados);

    void openAdicionarObservavao();

    void closeAdicionarObservacao();

    void setObservacaoText(String observacao);

    void setButtonAdicionarObservacaoVisible();

    void setButtonAdicionarObservacaoInvisible();

    void setQuantidadeLabel(String quantidade);

    void setCores(CoresAplicativo coresAplicativo);
}
