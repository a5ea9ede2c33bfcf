/*
 * Builds the product confirmation screen. It computes a unit price from the product's base price
 * and the option groups the customer chose, and shows name, description, note, quantity and total
 * through the view interface. When the customer confirms or goes back, it writes the chosen items
 * and the final value into the ItemPedido and asks the activity to switch fragments. setItemPedido
 * must run before any click handler, because they all read itemPedido. onAttach must supply the
 * activity callbacks before any navigation or adding to the cart.
 */
package br.com.pelvoria.exageradofriedchicken.view.confirmarProduto;

import android.content.Context;

import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnCardapioInterface;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.ItemOpcaoProduto;
import br.com.pelvoria.exageradofriedchicken.model.ItemPedido;
import br.com.pelvoria.exageradofriedchicken.model.OpcaoProduto;
import br.com.pelvoria.exageradofriedchicken.model.Produto;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.CardapioNovoFragment;
import br.com.pelvoria.exageradofriedchicken.view.OpcoesFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ConfirmarProdutoPresenter {

    private OnCardapioInterface onCardapioInterface;
    private ConfirmarProdutoViewInterface listenerView;
    private ItemPedido itemPedido;
    /**
     * One map per option group, each holding the items chosen in that group; null or empty means
     * the product is shown without option details.
     */
    private Map<OpcaoProduto, ItemOpcaoProduto>[] grupoSelecionados;
    private boolean editandoProduto;
    private Estabelecimento estabelecimento;
    private OnActivityInterface onActivityInterface;
    /**
     * Unit price from somatorio, without quantity; the shown total is this times the item's
     * quantity.
     */
    private double valorTotal;

    public ConfirmarProdutoPresenter(ConfirmarProdutoViewInterface listenerView) {
        this.listenerView = listenerView;
    }

    public ConfirmarProdutoPresenter() {
    }

    public void setItemPedido(ItemPedido itemPedido, Map<OpcaoProduto, ItemOpcaoProduto>[] grupoSelecionados, boolean editarProduto){
        this.itemPedido = itemPedido;
        this.grupoSelecionados = grupoSelecionados;
        this.editandoProduto = editarProduto;
        if(grupoSelecionados != null &&  grupoSelecionados.length > 0){
            listenerView.setDetalhesVisible();
            listenerView.setDadosScrollView(grupoSelecionados);
        } else {
            listenerView.setDetalhesInvisible();
        }
        addAlterarMostrarObservacao();
        // The unit price is stored in valorProdutoHistorico so that adicionarProdutoCarrinho can
        // later multiply it by the quantity.
        valorTotal = somatorio(itemPedido, grupoSelecionados);
        // Two fixed decimals, using the default locale's symbols, so 12.5 is shown as 12.50 or
        // 12,50.
        NumberFormat nf = new DecimalFormat("0.00");
        String valorLabel = nf.format(valorTotal);
        listenerView.setValorTotalLabel(valorLabel);
        this.itemPedido.setValorProdutoHistorico(valorTotal);
        // Overwrites the label just set with the unit price times the quantity, e.g. 12.50 and
        // quantity 2 give 25.00.
        updateValoresTela();
    }

    public void setEstabelecimento(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    public void setObservacaoPedido(String observacao) {
        itemPedido.setObservacao(observacao);
    }

    private void updateValoresTela() {
        // A null quantity would fail on unboxing in the multiplication below, so a new item starts
        // at 1.
        if(itemPedido.getQuantidade() == null){
            itemPedido.setQuantidade(1);
        }

        NumberFormat nf = new DecimalFormat("0.00");
        String valorLabel = nf.format(valorTotal * itemPedido.getQuantidade());
        listenerView.setValorTotalLabel(valorLabel);
        listenerView.setQuantidadeLabel(String.valueOf(itemPedido.getQuantidade()));
        listenerView.setNomeProdutoLabel(itemPedido.getProduto().getNome());
        listenerView.setDescricaoProdutoLabel(itemPedido.getProduto().getDescricao());
        listenerView.setObservacaoText(itemPedido.getObservacao());
        if(itemPedido.getProduto().isPermiteObservacao()){
            listenerView.setButtonAdicionarObservacaoVisible();
        } else {
            listenerView.setButtonAdicionarObservacaoInvisible();
        }

    }

    private void adicionarQuantidadeProduto() {
        // Has no upper limit; every click adds one and refreshes the labels.
        int quantidade = itemPedido.getQuantidade() + 1;
        itemPedido.setQuantidade(quantidade);
        updateValoresTela();
    }

    private void removerQuantidadeProduto() {
        int quantidade = itemPedido.getQuantidade() -1;
        // The quantity never drops below 1; removing at 1 leaves it at 1.
        if(quantidade < 1){
            quantidade = 1;
        }
        itemPedido.setQuantidade(quantidade);
        updateValoresTela();
    }

    private void adicionarProdutoCarrinho() {
        // valorProdutoHistorico still holds the unit price from setItemPedido here; for example
        // 10.00 with quantity 3 becomes 30.00.
        double valorFinal = (double) itemPedido.getValorProdutoHistorico();
        double quantidade = (double) itemPedido.getQuantidade();
        if (grupoSelecionados != null) {
            // Flattens all groups into one map; if an option appears in several groups, the item
            // from the later group is kept.
            Map<OpcaoProduto, ItemOpcaoProduto> todos = new HashMap<>();
            for (Map<OpcaoProduto, ItemOpcaoProduto> grupoItens : grupoSelecionados) {
                todos.putAll(grupoItens);
            }
            itemPedido.definirMapaItensEscolhidos(grupoSelecionados);
            itemPedido.setItensOpcaoProduto(new ArrayList<>(todos.values()));
        }
        itemPedido.setValorProdutoHistorico(valorFinal * quantidade);
        // Only a new item is passed to addProduto; when editing, only the ItemPedido itself is
        // updated.
        if (!editandoProduto) {
            onCardapioInterface.addProduto(itemPedido);
        }
    }

    /**
     * Runs the same price calculation on any item and groups, without reading or changing this
     * presenter's fields.
     */
    public double callSomatorioAPartirDe(ItemPedido itemPedido, Map<OpcaoProduto, ItemOpcaoProduto>[] grupoSelecionadosEntry) {
        return somatorio(itemPedido, grupoSelecionadosEntry);
    }

    /**
     * Each non-empty group goes through one of three rules, chosen by the first item's option.
     * Type 0 options replace the base price, and types 1 to 3 add to the extras. valorProduto is
     * carried from group to group, so a later type 0 group can replace a price set by an earlier
     * one. Example: base 20, a type 0 group with an option of 25, and a type 1 group with two
     * items of 3 each at quantity 1 give 25 + 6 = 31.
     */
    private double somatorio(ItemPedido itemPedido, Map<OpcaoProduto, ItemOpcaoProduto>[] grupoSelecionadosSoma) {
        double valorFinal = 0;
        double adicional = 0;
        Produto produto = itemPedido.getProduto();
        double valorProduto = produto.getValor() != null ? produto.getValor() : 0;
        if (grupoSelecionadosSoma != null && grupoSelecionadosSoma.length > 0) {
            for (Map<OpcaoProduto, ItemOpcaoProduto> grupoSommatorioEntry : grupoSelecionadosSoma) {
                if (grupoSommatorioEntry == null || grupoSommatorioEntry.isEmpty() || grupoSommatorioEntry.values() == null || grupoSommatorioEntry.values().isEmpty()){
                    continue;
                }
                // The whole group's rule and type are read from the first item the map's iteration
                // yields.
                ItemOpcaoProduto item = (ItemOpcaoProduto) grupoSommatorioEntry.values().toArray()[0];
                int tipoAdicional = 0;
                boolean isConsiderarMaiorValor = item.getOpcaoProduto().isConsiderarMaiorValor();
                boolean isConsiderarMedia  = item.getOpcaoProduto().isConsiderarMedia();
                if(item.getOpcaoProduto().getAdicional() != null){
                    tipoAdicional = item.getOpcaoProduto().getAdicional();
                }
                ObjectValores objectValores;
                if(isConsiderarMaiorValor) {
                    objectValores = calculoConsiderarMaiorValor(tipoAdicional, valorProduto, grupoSommatorioEntry.values());
                    adicional += objectValores.adicionais;
                    valorProduto = objectValores.valorProduto;
                } else {
                    if(isConsiderarMedia) {
                        objectValores = calculoConsiderarMedia(tipoAdicional, valorProduto, grupoSommatorioEntry.values());
                        adicional += objectValores.adicionais;
                        valorProduto = objectValores.valorProduto;
                    } else {
                        objectValores = calculoAdicionaisComuns(tipoAdicional, valorProduto, grupoSommatorioEntry.values());
                        adicional += objectValores.adicionais;
                        valorProduto = objectValores.valorProduto;
                    }
                }

            }
        }
        valorFinal += valorProduto + adicional;
        return valorFinal;
    }

    /**
     * Type 0 keeps the highest positive option price that exceeds the running price. Types 1 to 3
     * keep the highest per-unit extra, since the sum is value times quantity divided by that same
     * quantity. Example: items 4 x 2 and 6 x 1 give 8/2 = 4 and 6/1 = 6, so the extra is 6. For
     * type 0, somatorio stays 0, so no extra is added.
     */
    private ObjectValores calculoConsiderarMaiorValor(int tipoAdicional, double valorProduto, Collection<ItemOpcaoProduto> values) {
        ObjectValores objectValores = new ObjectValores();
        double adicional = 0;
        double somatorio = 0;
        for(ItemOpcaoProduto itemOpcaoProduto : values){
            switch (tipoAdicional) {
                case 0:
                    double opcao = somatorioOpcao(itemOpcaoProduto);
                    if (valorProduto < opcao && opcao > 0) {
                        valorProduto = opcao;
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    somatorio = somatorioAdicionaisComuns(itemOpcaoProduto);
                    break;
            }
            // A null or zero quantity is treated as 1, as in somatorioAdicionaisComuns.
            double quantidade = 1;
            if (itemOpcaoProduto.getQuantidade() != null && itemOpcaoProduto.getQuantidade() != 0) {
                quantidade = itemOpcaoProduto.getQuantidade();
            }
            if((somatorio / quantidade) > adicional){
                adicional = (somatorio / quantidade);
            }
        }
        objectValores.valorProduto = valorProduto;
        objectValores.adicionais = adicional;
        return objectValores;
    }

    /**
     * For types 1 to 3, the extra is the quantity-weighted average of the option values. Example:
     * items 4 x 1 and 10 x 3 give (4 + 30) / 4 = 8.5. For type 0, the price becomes the last
     * positive option price seen, and the extra is 0.
     */
    private ObjectValores calculoConsiderarMedia(int tipoAdicional, double valorProduto, Collection<ItemOpcaoProduto> values) {
        ObjectValores objectValores = new ObjectValores();
        int quantidadeTotal = 0;
        double adicional = 0;
        for(ItemOpcaoProduto itemOpcaoProduto : values) {
            int quantidadeDefault = 1;
            double valor = 0.0;
            // A null quantity counts as 1, but a quantity of 0 stays 0 and adds nothing to
            // quantidadeTotal.
            if(itemOpcaoProduto.getQuantidade() != null){
                quantidadeDefault = itemOpcaoProduto.getQuantidade();
            }
            quantidadeTotal = quantidadeTotal + quantidadeDefault;
            if(itemOpcaoProduto.getOpcaoProduto().getValor() != null){
                valor = itemOpcaoProduto.getOpcaoProduto().getValor();
            }
            switch (tipoAdicional){
                case 0:
                    double opcao = somatorioOpcao(itemOpcaoProduto);
                    if (opcao > 0) {
                        valorProduto = opcao;
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    adicional = adicional + (quantidadeDefault * valor);
            }
        }
        objectValores.valorProduto = valorProduto;
        objectValores.adicionais = adicional / quantidadeTotal;
        return objectValores;
    }

    /**
     * Type 0 takes the first item's price as the product price when it is positive. Types 1 to 3
     * add the value times the quantity of every item in the group.
     */
    private ObjectValores calculoAdicionaisComuns(int tipoAdicional, double valorProduto, Collection<ItemOpcaoProduto> values) {
        ObjectValores objectValores = new ObjectValores();
        double adicional = 0;
        switch (tipoAdicional) {
            case 0:
                double opcao = somatorioOpcao(values);
                if (opcao > 0) {
                    valorProduto = opcao;
                }
                break;
            case 1:
            case 2:
            case 3:
                adicional = somatorioAdicionaisComuns(values);
        }
        objectValores.valorProduto = valorProduto;
        objectValores.adicionais = adicional;
        return objectValores;
    }

    // Only the first item of the collection is considered
    private double somatorioOpcao(Collection<ItemOpcaoProduto> values) {
        double opcao = 0;
        for (ItemOpcaoProduto itemOpcaoProduto : values) {
            // A null value leaves 0, which callers treat as keeping the current price.
            if (itemOpcaoProduto.getOpcaoProduto().getValor() != null) {
                opcao = itemOpcaoProduto.getOpcaoProduto().getValor();
            }
            break;
        }
        return opcao;
    }

    private double somatorioOpcao(ItemOpcaoProduto values) {
        double opcao = 0;
        if (values.getOpcaoProduto().getValor() != null) {
            opcao = values.getOpcaoProduto().getValor();
        }
        return opcao;
    }

    private double somatorioAdicionaisComuns(Collection<ItemOpcaoProduto> values) {
        double adicional = 0;
        for (ItemOpcaoProduto itemOpcaoProduto : values) {
            adicional += somatorioAdicionaisComuns(itemOpcaoProduto);
        }
        return adicional;
    }

    private double somatorioAdicionaisComuns(ItemOpcaoProduto itemOpcaoProduto) {
        double adicional  = 0;
        // A null or zero quantity counts as 1, so a value of 2.5 gives 2.5 at quantity 0 and 7.5
        // at quantity 3.
        double quantidade = 1;
        if (itemOpcaoProduto.getQuantidade() != null && itemOpcaoProduto.getQuantidade() != 0) {
            quantidade = itemOpcaoProduto.getQuantidade();
        }
        if (itemOpcaoProduto.getOpcaoProduto().getValor() != null) {
            adicional += itemOpcaoProduto.getOpcaoProduto().getValor() * quantidade;
        }
        return adicional;
    }

    private void callCardapioScreen(boolean addCarrinho) {
        // The addCarrinho flag is passed to the menu screen, so it can tell whether an item was
        // just added.
        CardapioNovoFragment fragment = CardapioNovoFragment.newInstance(estabelecimento, true, addCarrinho);
        onActivityInterface.getFragment(fragment, false);
    }

    private void callOpcoesScreen() {
        // Sends the current selections back, so the options screen can show them again for
        // changes.
        OpcoesFragment opcoesFragment = OpcoesFragment.newInstace(estabelecimento, itemPedido,  grupoSelecionados, false );
        onActivityInterface.getFragment(opcoesFragment, false);
    }

    private void addAlterarMostrarObservacao() {
        // Shows a saved note only when it is not empty; a new item shows nothing here.
        if (!Util.isNullOrEmpty(itemPedido.getObservacao())) {
            listenerView.showObservacaoPreenchida(itemPedido.getObservacao());
        }
    }

    public void adicionarObservacaoClicked(){
        listenerView.openAdicionarObservavao();
    }

    public void adicionarProdutoCarrinhoClicked(){
        adicionarProdutoCarrinho();
        callCardapioScreen(true);
    }

    public void adicionarQuantidadeProdutoCliked(){
        adicionarQuantidadeProduto();
    }

    public void removerQuantidadeProdutoClicked(){
        removerQuantidadeProduto();
    }

    /**
     * When editing, changes are saved to the item before leaving. Products with option groups go
     * back to the options screen, and other products go back to the menu.
     */
    public void backClicked(){
        if(editandoProduto){
            adicionarProdutoCarrinho();
        }
        if(grupoSelecionados != null &&  grupoSelecionados.length > 0){
            callOpcoesScreen();
        } else {
            callCardapioScreen(false);
        }
    }

    public void onCreate(){
        // Applies the app's colors, read from the ApplicationContext singleton.
        listenerView.setCores(ApplicationContext.getInstance().getCoresAplicativo());
    }

    public void onAttach(Context context) {
        // The context must implement both callback interfaces. A failed cast is logged and
        // reported to Crashlytics instead of being thrown, and any callback not yet assigned stays
        // unset.
        try {
            onActivityInterface = (OnActivityInterface) context;
            onCardapioInterface = (OnCardapioInterface) context;
        } catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void onDestroy() {

    }
}
