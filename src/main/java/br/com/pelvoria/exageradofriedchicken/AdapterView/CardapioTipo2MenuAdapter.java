/*
 * Lists category names as tappable text rows and reports the tapped row's position through a
 * listener that may be set at any time. The listener is read when the tap happens, so setting it
 * after rows are bound still takes effect. The caller maps the position back to its own category
 * list.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import br.com.pelvoria.exageradofriedchicken.model.CategoriaProduto;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import java.util.List;

/**
 * Side menu of CardapioTipo2Fragment: one row per category name; tapping a row reports its
 * position to the click listener. Rows are plain TextViews built in code. A null list shows no
 * rows.
 */
public class CardapioTipo2MenuAdapter extends RecyclerView.Adapter<CardapioTipo2MenuAdapter.HolderMenu> {

    /**
     * Receives the adapter position only, not the category. The receiver indexes its own list with
     * it.
     */
    public interface OnItemClickListener {
        void onItemClick(int posicao);
    }

    private FragmentActivity activity;
    private List<CategoriaProduto> categorias;
    private OnItemClickListener onItemClickListener;

    public CardapioTipo2MenuAdapter(FragmentActivity activity, List<CategoriaProduto> categorias) {
        this.activity = activity;
        this.categorias = categorias;
    }

    /**
     * Can be called before or after binding, or with null to stop reporting taps.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public HolderMenu onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(activity);
        // Converts 12 dp to pixels, so the padding scales with screen density.
        int padding = Util.convertDpToPixel(activity, 12);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new HolderMenu(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderMenu holder, int position) {
        CategoriaProduto categoria = categorias.get(position);
        holder.lblCategoria.setText(categoria.getNome());
        holder.lblCategoria.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        holder.lblCategoria.setOnClickListener(v -> {
            // Reads the position at tap time, not the position bound, so a row that has moved
            // reports where it is now. NO_POSITION, which appears while the row is being removed
            // or laid out, is ignored.
            int posicao = holder.getAdapterPosition();
            if (onItemClickListener != null && posicao != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(posicao);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null category list counts as empty, so RecyclerView never calls onBindViewHolder with
        // it.
        return categorias != null ? categorias.size() : 0;
    }

    public class HolderMenu extends RecyclerView.ViewHolder {

        final TextView lblCategoria;

        public HolderMenu(TextView view) {
            super(view);
            lblCategoria = view;
        }
    }
}
