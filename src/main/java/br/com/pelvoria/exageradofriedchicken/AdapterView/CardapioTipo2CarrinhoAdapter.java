/*
 * Shows the basket's items, reading each row's label from its ItemPedido at bind time. The "+" and
 * "-" buttons delegate the change to the fragment and then redraw every row, because the adapter
 * cannot tell which rows the fragment's change touched. The list is kept by reference, so any
 * change the fragment makes to it appears after that redraw.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import br.com.pelvoria.exageradofriedchicken.model.ItemPedido;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.CardapioTipo2Fragment;

import java.util.List;
import java.util.Locale;

/**
 * Basket list of CardapioTipo2Fragment: one row per item, "quantity x product", with "+" and "-"
 * buttons that go through the fragment's adicionarItem/removerItem (which apply the product's
 * step, minimum and maximum) and then redraw the list. Rows are built in code.
 */
public class CardapioTipo2CarrinhoAdapter extends RecyclerView.Adapter<CardapioTipo2CarrinhoAdapter.HolderCarrinho> {

    private FragmentActivity activity;
    private CardapioTipo2Fragment cardapioFragment;
    /**
     * Held by reference, not copied. A null list shows no rows.
     */
    private List<ItemPedido> itensPedido;

    public CardapioTipo2CarrinhoAdapter(FragmentActivity activity, CardapioTipo2Fragment cardapioFragment,
                                        List<ItemPedido> itensPedido) {
        this.activity = activity;
        this.cardapioFragment = cardapioFragment;
        this.itensPedido = itensPedido;
    }

    @NonNull
    @Override
    public HolderCarrinho onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout linha = new LinearLayout(activity);
        linha.setOrientation(LinearLayout.HORIZONTAL);
        // Converts 8 dp to pixels, so the row padding keeps its size across screen densities.
        int padding = Util.convertDpToPixel(activity, 8);
        linha.setPadding(padding, padding, padding, padding);
        linha.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView lblItem = new TextView(activity);
        // A width of 0 with weight 1 makes the label take whatever width the two buttons leave.
        lblItem.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button btnMenos = new Button(activity);
        btnMenos.setText("-");
        Button btnMais = new Button(activity);
        btnMais.setText("+");

        linha.addView(lblItem);
        linha.addView(btnMenos);
        linha.addView(btnMais);
        // The holder keeps direct references to the three children, so binding needs no view
        // lookups.
        return new HolderCarrinho(linha, lblItem, btnMenos, btnMais);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderCarrinho holder, int position) {
        ItemPedido item = itensPedido.get(position);
        // A null product gives an empty name, and a null quantity gives 0. Such an item shows as
        // "0 x ".
        String nome = item.getProduto() != null ? item.getProduto().getNome() : "";
        int quantidade = item.getQuantidade() != null ? item.getQuantidade() : 0;
        // %d is formatted with the device locale.
        holder.lblItem.setText(String.format(Locale.getDefault(), "%d x %s", quantidade, nome));
        holder.lblItem.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        // The listener captures the item object, not its position, and is replaced on every bind.
        holder.btnMais.setOnClickListener(v -> {
            cardapioFragment.adicionarItem(item);
            // Refreshes the whole list rather than one row.
            notifyDataSetChanged();
        });
        holder.btnMenos.setOnClickListener(v -> {
            cardapioFragment.removerItem(item);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return itensPedido != null ? itensPedido.size() : 0;
    }

    public class HolderCarrinho extends RecyclerView.ViewHolder {

        final TextView lblItem;
        final Button btnMenos, btnMais;

        public HolderCarrinho(LinearLayout view, TextView lblItem, Button btnMenos, Button btnMais) {
            super(view);
            this.lblItem = lblItem;
            this.btnMenos = btnMenos;
            this.btnMais = btnMais;
        }
    }
}
