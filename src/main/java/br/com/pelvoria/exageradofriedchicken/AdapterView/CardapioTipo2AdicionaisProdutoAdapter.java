/*
 * Flattens the option groups of one product into a single list and shows each option as a check
 * box. Which options are checked is kept in a map keyed by option, not in the views, so recycled
 * rows are redrawn from it. The constructor and every toggle pass the same map instance to the
 * fragment, so the fragment's reference always reflects the latest choices.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import br.com.pelvoria.exageradofriedchicken.model.GrupoOpcoes;
import br.com.pelvoria.exageradofriedchicken.model.ItemOpcaoProduto;
import br.com.pelvoria.exageradofriedchicken.model.ItemPedido;
import br.com.pelvoria.exageradofriedchicken.model.OpcaoProduto;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.view.CardapioTipo2Fragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Options screen of CardapioTipo2Fragment: one check box per option of every group of the
 * product. Checking an option adds it (quantity 1, at the option's price) to the chosen-options
 * map, unchecking removes it. The item and the map are handed to the fragment (setOpcoesMap) as
 * soon as the adapter is built and again on every change, so the fragment's "request" button
 * always has the pending item. Rows are built in code.
 */
public class CardapioTipo2AdicionaisProdutoAdapter extends RecyclerView.Adapter<CardapioTipo2AdicionaisProdutoAdapter.HolderOpcao> {

    private FragmentActivity activity;
    private CardapioTipo2Fragment cardapioFragment;
    private ItemPedido itemPedido;
    /**
     * Positions index this flat list: options come in group order, then in their order inside each
     * group. Group boundaries are not kept.
     */
    private List<OpcaoProduto> opcoes = new ArrayList<>();
    /**
     * LinkedHashMap keeps insertion order, so iterating gives the options in the order they were
     * checked. Lookups depend on OpcaoProduto's equals and hashCode.
     */
    private Map<OpcaoProduto, ItemOpcaoProduto> opcoesSelecionadas = new LinkedHashMap<>();

    public CardapioTipo2AdicionaisProdutoAdapter(FragmentActivity activity, CardapioTipo2Fragment cardapioFragment,
                                                 List<GrupoOpcoes> grupos, ItemPedido itemPedido) {
        this.activity = activity;
        this.cardapioFragment = cardapioFragment;
        this.itemPedido = itemPedido;
        // A null group list, a null group, or a group whose option list is null is skipped. With
        // nothing left, the adapter shows no rows.
        if (grupos != null) {
            for (GrupoOpcoes grupo : grupos) {
                if (grupo != null && grupo.getOpcoes() != null) {
                    opcoes.addAll(grupo.getOpcoes());
                }
            }
        }
        // Runs before any row exists, so the fragment first receives an empty map.
        cardapioFragment.setOpcoesMap(itemPedido, opcoesSelecionadas);
    }

    @NonNull
    @Override
    public HolderOpcao onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckBox checkBox = new CheckBox(activity);
        checkBox.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new HolderOpcao(checkBox);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderOpcao holder, int position) {
        OpcaoProduto opcao = opcoes.get(position);
        // The listener must be cleared before setChecked. Otherwise a recycled row's old listener
        // would fire for the previous option and add or remove the wrong map entry.
        holder.chkOpcao.setOnCheckedChangeListener(null);
        holder.chkOpcao.setText(opcao.getNome());
        holder.chkOpcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        // The check state comes from the map, so a row scrolled out and back shows the same
        // choice.
        holder.chkOpcao.setChecked(opcoesSelecionadas.containsKey(opcao));
        // The lambda captures the option of this bind; each rebind of the holder replaces it.
        holder.chkOpcao.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ItemOpcaoProduto itemOpcao = new ItemOpcaoProduto();
                itemOpcao.setOpcaoProduto(opcao);
                itemOpcao.setQuantidade(1);
                itemOpcao.setValorHistorico(opcao.getValor());
                // Checking again after an uncheck creates a fresh entry, so the quantity resets to
                // 1 and the price is copied from the option at that moment.
                opcoesSelecionadas.put(opcao, itemOpcao);
            } else {
                opcoesSelecionadas.remove(opcao);
            }
            cardapioFragment.setOpcoesMap(itemPedido, opcoesSelecionadas);
        });
    }

    @Override
    public int getItemCount() {
        return opcoes.size();
    }

    public class HolderOpcao extends RecyclerView.ViewHolder {

        final CheckBox chkOpcao;

        public HolderOpcao(CheckBox view) {
            super(view);
            chkOpcao = view;
        }
    }
}
