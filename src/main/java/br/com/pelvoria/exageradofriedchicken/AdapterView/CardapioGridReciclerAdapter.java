/*
 * Shows a restaurant menu as one RecyclerView list that mixes Produto rows (view type 0) and
 * CategoriaProduto header rows (view type 1). getItemViewType picks the layout from each element's
 * class, and onBindViewHolder fills the matching views. Under a StaggeredGridLayoutManager,
 * onViewAttachedToWindow makes the headers span every column. getFilter swaps
 * listaProdutoCategoria for a filtered copy of aux and drops headers left with no matching
 * products. Taps go back to CardapioNovoFragment.produtoClicked, either directly or through a
 * confirm dialog.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.CategoriaProduto;
import br.com.pelvoria.exageradofriedchicken.model.Produto;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.CardapioNovoFragment;
import br.com.pelvoria.exageradofriedchicken.view.DialogCustom;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CardapioGridReciclerAdapter extends RecyclerView.Adapter<CardapioGridReciclerAdapter.HolderCardapioGrid> {

    /**
     * Used to inflate layouts, read string resources and start Glide loads.
     */
    private Activity activity;
    private CardapioNovoFragment cardapioFragment;
    /**
     * The list currently shown; getFilter replaces it, and every position-based method reads it.
     */
    private List<Object> listaProdutoCategoria;
    /**
     * The list passed to the constructor; the filter always searches this one and returns it for
     * an empty query.
     */
    private List<Object> aux;

    public CardapioGridReciclerAdapter(Activity activity, CardapioNovoFragment cardapioFragment, List<Object> listaProdutoCategoria) {
        this.activity = activity;
        this.cardapioFragment = cardapioFragment;
        this.listaProdutoCategoria = listaProdutoCategoria;
        this.aux = listaProdutoCategoria;
    }


    @Override
    public HolderCardapioGrid onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // The view type comes from getItemViewType, so 0 means a Produto element and anything else
        // means a category header.
        if (viewType == 0) {
            v = LayoutInflater.from(this.activity).inflate(R.layout.holder_fragment_produto_cardapio_grid, parent, false);
        } else {
            v = LayoutInflater.from(this.activity).inflate(R.layout.holder_fragment_categoria, parent, false);
        }
        HolderCardapioGrid holderCardapio = new HolderCardapioGrid(v);
        return holderCardapio;
    }

    @Override
    public void onBindViewHolder(final HolderCardapioGrid holder, int position) {

        Produto produto = new Produto();
        CategoriaProduto categoria = new CategoriaProduto();
        boolean isProduto;
        // Only one of the two placeholder objects above gets replaced, chosen by the element's
        // class.
        if (getItemViewType(position) == 0) {
            produto = (Produto) this.listaProdutoCategoria.get(position);
            isProduto = true;
        } else {
            categoria = (CategoriaProduto) this.listaProdutoCategoria.get(position);
            isProduto = false;
        }
        if (isProduto) {
            final Produto finalProduto = produto;
            // Corner radius 40 for the product image; the image is also sized to 300dp in pixels.
            // A null or empty URL loads null, which leaves the gallery placeholder showing.
            RequestOptions options = new RequestOptions().transforms(new RoundedCorners(40));

            GlideApp.with(this.activity.getApplicationContext()).load(Util.isNullOrEmpty(produto.getUrlImagem()) ? null : produto.getUrlImagem()).placeholder(android.R.drawable.ic_menu_gallery)
                    .override(Util.convertDpToPixel(this.activity, 300)).apply(options).into(holder.imageViewProduto);

            // Two-decimal "from" price for the dialog, e.g. 12.5 becomes "12.50" (the separator
            // follows the default locale); null means no old price.
            final String valorDeFormatado;
            if (produto.getValorDe() != null) {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                valorDeFormatado = decimalFormat.format(produto.getValorDe());
            } else {
                valorDeFormatado = null;
            }
            final String nome = produto.getNome();
            final String descricao = produto.getDescricao();
            final String valorProdutoString = Util.getValorProdutoString(this.activity, produto);
            // Becomes an empty string when there is no old price, so the dialog always gets a
            // non-null string.
            final String valorDe = valorDeFormatado != null ? String.format(this.activity.getString(R.string.dinheiro_a_partir), valorDeFormatado) : "";
            final String urlImagem = produto.getUrlImagem();
            // The listener gets this adapter and every display value for the product ahead of
            // time, so the dialog does not read the list again later.
            holder.imageViewProduto.setOnClickListener(new CardapioGridReciclerAdapterOnClickListener(this, nome, descricao, valorProdutoString, valorDe, urlImagem, finalProduto));

            holder.lblNomeProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            holder.lblPreco.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());

            // Listeners are set again on every bind, so a recycled holder never keeps the product
            // it showed before.
            View.OnClickListener onClickProduto = view -> this.cardapioFragment.produtoClicked(finalProduto, null);

            holder.lblNomeProduto.setOnClickListener(onClickProduto);
            holder.lblPreco.setOnClickListener(onClickProduto);
            holder.lblValorDe.setOnClickListener(onClickProduto);

            String valorProduto = Util.getValorProdutoString(this.activity, produto);
            // An empty price string clears the label so a recycled row does not keep the previous
            // product's price.
            if (!valorProduto.isEmpty()) {
                holder.lblPreco.setText(valorProduto);
            } else {
                holder.lblPreco.setText(null);
            }

            if (produto.getValorDe() != null) {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String valorDeTexto = decimalFormat.format(produto.getValorDe());
                holder.lblValorDe.setText(String.format(this.activity.getString(R.string.dinheiro_comum), valorDeTexto));
                // Adds the strike-through flag with OR so the view's other paint flags stay as
                // they are.
                holder.lblValorDe.setPaintFlags(holder.lblValorDe.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.lblValorDe.setVisibility(View.VISIBLE);
            } else {
                holder.lblValorDe.setText(null);
                // GONE rather than blank, so products without an old price take up no space for
                // it.
                holder.lblValorDe.setVisibility(View.GONE);
            }

            holder.lblNomeProduto.setText(produto.getNome());
        } else {
            // Header rows use the app-wide category color as background and white text.
            holder.constraintLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());
            holder.textoCategoria.setText(categoria.getNome());
            holder.textoCategoria.setTextColor(Color.WHITE);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Any element that is not a Produto counts as a header, and onBindViewHolder then casts it
        // to CategoriaProduto.
        if (this.listaProdutoCategoria.get(position) instanceof Produto) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return this.listaProdutoCategoria.size();
    }

    @Override
    public void onViewAttachedToWindow(HolderCardapioGrid holder) {
        super.onViewAttachedToWindow(holder);

        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only staggered-grid params have a full-span flag; with other layout managers this step
        // does nothing.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
            // Makes the category header stretch across all columns, so the products below it start
            // on a new row.
            if (getItemViewType(holder.getLayoutPosition()) == 1) {
                sglp.setFullSpan(true);
            }
        }

    }


    /**
     * One holder class serves both layouts. findViewById returns null for views missing from the
     * inflated layout, so bind code only touches the fields for its view type.
     */
    public class HolderCardapioGrid extends RecyclerView.ViewHolder {
        final ImageView imageViewProduto;
        final TextView lblNomeProduto;
        final TextView lblValorDe;
        final TextView lblPreco;
        final TextView textoCategoria;
        final ConstraintLayout constraintLayout;

        public HolderCardapioGrid(View itemView) {
            super(itemView);
            this.imageViewProduto = itemView.findViewById(R.id.imageViewProduto);
            // The product-name label is looked up by the id lblNomeAdicional.
            this.lblNomeProduto = itemView.findViewById(R.id.lblNomeAdicional);
            this.lblValorDe = itemView.findViewById(R.id.lblValorDe);
            this.lblPreco = itemView.findViewById(R.id.lblPreco);

            this.textoCategoria = itemView.findViewById(R.id.textoCategoria);
            this.constraintLayout = itemView.findViewById(R.id.constraintLayout);
        }

    }

    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs the filtering again with the same query and uses that result, not the
                // filterResults argument.
                FilterResults resultadoFiltrado = performFiltering(charSequence);

                if(resultadoFiltrado.count == 0){
                    listaProdutoCategoria = (List<Object>) resultadoFiltrado.values;
                }else{
                    listaProdutoCategoria = (List<Object>) resultadoFiltrado.values;
                }

                // The whole list may change length and order, so everything is redrawn.
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();

                // A null or empty query brings back the full original list.
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.values = aux;
                    filterResults.count = aux.size();
                } else {
                    List<Object> listaFiltrada = new ArrayList<>();

                    CategoriaProduto categoriaAtual = null;
                    int contadorProdutoCategoria = 0;
                    // Builds the output in order and tracks the most recent header plus how many
                    // of its products matched. Example: [C1, P1 match, C2, P2 no match, C3, P3
                    // match] becomes [C1, P1, C3, P3], because C2 is removed when C3 arrives.
                    for (Object object : aux) {
                        if (object instanceof CategoriaProduto) {
                            // descarta a categoria anterior quando nenhum produto dela passou no filtro
                            if (categoriaAtual != null) {
                                if (contadorProdutoCategoria == 0) {
                                    if (listaFiltrada.size() > 0) {
                                        // With a count of zero, nothing was added after the
                                        // previous header, so the last element is that header.
                                        listaFiltrada.remove(listaFiltrada.size() - 1);
                                    }

                                }
                            }
                            categoriaAtual = (CategoriaProduto) object;
                            listaFiltrada.add(categoriaAtual);
                            contadorProdutoCategoria = 0;
                        }

                        if (object instanceof Produto) {
                            Produto produto = (Produto) object;

                            // Name and query are both lowercased and passed through
                            // Util.retirarAcentos, so the match ignores case. A null or empty
                            // description becomes "", which leaves only the name able to match.
                            String nomeProduto = Util.retirarAcentos(produto.getNome().toLowerCase());
                            String descricaoProduto = !Util.isNullOrEmpty(produto.getDescricao()) ? Util.retirarAcentos(produto.getDescricao().toLowerCase()) : "";
                            String nomeBuscado = Util.retirarAcentos(charSequence.toString().toLowerCase());

                            if (nomeProduto.contains(nomeBuscado) ||
                                    descricaoProduto.contains(nomeBuscado)) {
                                listaFiltrada.add(produto);
                                contadorProdutoCategoria = contadorProdutoCategoria + 1;
                            }
                        }
                    }

                    // Repeats the header check for the last category, since no later header comes
                    // along to trigger it.
                    if (categoriaAtual != null) {
                        if (contadorProdutoCategoria == 0) {
                            if (listaFiltrada.size() > 0) {
                                listaFiltrada.remove(listaFiltrada.size() - 1);
                            }

                        }
                    }

                    filterResults.values = listaFiltrada;
                    filterResults.count = listaFiltrada.size();
                }
                return filterResults;
            }
        };

    }

    /**
     * Opens DialogCustom in product-information layout with the given display strings, plus "add"
     * and "back" buttons. Confirming passes the product to produtoClicked with a null second
     * argument. The dialog is shown through the fragment's activity's support fragment manager.
     */
    public void _lambda$onBindViewHolder$1$CardapioGridReciclerAdapter(String nome, String descricao, String valorProdutoString, String valorDe, String urlImagem, Produto finalProduto, View view) {
        Bundle param = new Bundle();
        param.putInt("layout", DialogCustom.LAYOUT_INFORMACAO_PRODUTO);
        param.putString("nomeProduto", nome);
        param.putString("descricaoProduto", descricao);
        param.putString("valorProduto", valorProdutoString);
        param.putString("valorDe", valorDe);
        param.putString("urlImagem", urlImagem);
        DialogCustom dialog = new DialogCustom();
        dialog.setArguments(param);
        dialog.setBtConfirmar(this.activity.getString(R.string.adicionar));
        dialog.setBtCancelar(this.activity.getString(R.string.voltar));
        dialog.setExibirCancelar(true);
        dialog.setAcaoConfirmar((dialog1, which) -> this.cardapioFragment.produtoClicked(finalProduto, null));
        dialog.show(cardapioFragment.getActivity().getSupportFragmentManager());
    }
}
