/*
 * Shows the all-you-can-eat menu as a RecyclerView list of Produto rows and CategoriaProduto
 * headers, like the grid adapter. Here each product row has add and remove buttons that change a
 * quantity held in listaQntProdutos. The add-to-order button checks the minimum, hands the product
 * and quantity to CardapioNovoFragment.produtoClicked, then resets that count. Quantities live in
 * the adapter, not the holders, so they survive scrolling, recycling and filtering. getFilter
 * builds the same category-preserving search result over aux.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CardapioRodizioAdapter extends RecyclerView.Adapter<CardapioRodizioAdapter.HolderCardapioGrid> {

    private Activity activity;
    private CardapioNovoFragment cardapioFragment;
    private List<Object> listaProdutoCategoria;
    /**
     * The unfiltered list from the constructor; the filter reads only this list and returns it
     * as-is for an empty query.
     */
    private List<Object> aux;
    /**
     * Pending quantity per product. A missing key means zero: entries are removed rather than set
     * to 0, and every handler checks containsKey first.
     */
    private HashMap<Produto, Integer> listaQntProdutos = new HashMap<>();

    public CardapioRodizioAdapter(Activity activity, CardapioNovoFragment cardapioFragment, List<Object> listaProdutoCategoria) {
        this.activity = activity;
        this.cardapioFragment = cardapioFragment;
        this.listaProdutoCategoria = listaProdutoCategoria;
        this.aux = listaProdutoCategoria;
    }


    @Override
    public HolderCardapioGrid onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == 0) {
            v = LayoutInflater.from(this.activity).inflate(R.layout.holder_fragment_produto_cardapio_rodizio, parent, false);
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
        if (getItemViewType(position) == 0) {
            produto = (Produto) this.listaProdutoCategoria.get(position);
            isProduto = true;
        } else {
            categoria = (CategoriaProduto) this.listaProdutoCategoria.get(position);
            isProduto = false;
        }
        if (isProduto) {

            final Produto finalProduto = produto;
            // A missing maximum or minimum becomes 0, which the handlers below read as "no limit".
            final int qntMaxima = produto.getQntMaximaProdutos() != null ? produto.getQntMaximaProdutos() : 0;
            final int qntMinima = produto.getQntMinimaProdutos() != null ? produto.getQntMinimaProdutos() : 0;
            // The step is 1 when it is null or 0, so pressing add always changes the count.
            // Example: a step of 3 gives 3, 6, 9.
            final int qntMultiplicativa = produto.getQntMultiplicativaProdutos() != null && produto.getQntMultiplicativaProdutos() != 0 ? produto.getQntMultiplicativaProdutos() : 1;

            RequestOptions options;

            options = new RequestOptions().transforms(new RoundedCorners(40));
            // Rounded corners of radius 40 and a 300dp size; a null or empty URL keeps the gallery
            // placeholder.
            GlideApp.with(this.activity.getApplicationContext()).load(Util.isNullOrEmpty(produto.getUrlImagem()) ? null : produto.getUrlImagem()).placeholder(android.R.drawable.ic_menu_gallery)
                    .override(Util.convertDpToPixel(this.activity, 300)).apply(options).into(holder.imageViewProduto);

            final String valorDeFormatado;
            if (produto.getValorDe() != null) {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                valorDeFormatado = decimalFormat.format(produto.getValorDe());
            } else {
                valorDeFormatado = null;
            }
            final String nomeProduto = produto.getNome();
            final String descricaoProduto = produto.getDescricao();
            final String valorProduto = Util.getValorProdutoString(this.activity, produto);
            // An empty string when there is no old price; otherwise the formatted two-decimal
            // value goes into the "from" template.
            final String valorDe = valorDeFormatado != null ? String.format(this.activity.getString(R.string.dinheiro_a_partir), valorDeFormatado) : "";
            final String urlImagem = produto.getUrlImagem();
            // This information dialog has only a close button and no confirm action, so viewing
            // details never adds to the order.
            holder.imageViewProduto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle param = new Bundle();
                    param.putInt("layout", DialogCustom.LAYOUT_INFORMACAO_PRODUTO);
                    param.putString("nomeProduto", nomeProduto);
                    param.putString("descricaoProduto", descricaoProduto);
                    param.putString("valorProduto", valorProduto);
                    param.putString("valorDe", valorDe);
                    param.putString("urlImagem", urlImagem);
                    DialogCustom dialog = new DialogCustom();
                    dialog.setArguments(param);
                    dialog.setBtConfirmar(activity.getString(R.string.fechar));
                    dialog.setExibirCancelar(false);
                    dialog.show(cardapioFragment.getActivity().getSupportFragmentManager());
                }
            });

            holder.lblNomeProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

            // Adds to the order only when a quantity was chosen and reaches the minimum. Example:
            // minimum 6, step 3: at 3 a toast shows the minimum; at 6 it calls
            // produtoClicked(product, 6), removes the entry and shows "0" again.
            holder.botao.setOnClickListener(view -> {
                if (listaQntProdutos.containsKey(finalProduto)) {
                    int qntProduto = listaQntProdutos.get(finalProduto);
                    // A minimum of 0 turns the check off.
                    if (qntProduto < qntMinima && qntMinima != 0) {
                        Util.showToast(this.activity, activity.getString(R.string.minimo_x_itens), Toast.LENGTH_LONG);
                    } else {
                        this.cardapioFragment.produtoClicked(finalProduto, qntProduto);
                        listaQntProdutos.remove(finalProduto);
                        holder.lblQuantidade.setText("0");
                        Util.showToast(this.activity, activity.getString(R.string.adicionado), Toast.LENGTH_LONG);
                    }
                } else {
                    Util.showToast(this.activity, activity.getString(R.string.escolha_quantidade_produto), Toast.LENGTH_LONG);
                }
            });


            // Restores the label from the map on every bind, so a recycled row shows this
            // product's pending count and not the previous product's.
            if (listaQntProdutos.containsKey(produto)) {
                int qnt = listaQntProdutos.get(produto);
                holder.lblQuantidade.setText(String.format(Locale.getDefault(), "%d", qnt));
            } else {
                holder.lblQuantidade.setText("0");
            }
            holder.btnAdd.setOnClickListener(view -> {
                // The first press starts at one step, not zero plus a step.
                if (!listaQntProdutos.containsKey(finalProduto)) {
                    listaQntProdutos.put(finalProduto, qntMultiplicativa);

                    holder.lblQuantidade.setText(String.format(Locale.getDefault(), "%d", qntMultiplicativa));
                } else {
                    int qntProduto = listaQntProdutos.get(finalProduto) + qntMultiplicativa;

                    // Example with step 3 and maximum 10: 9 + 3 = 12 is over 10, so a toast shows
                    // the limit and the count stays at 9. A maximum of 0 means no cap.
                    if (qntMaxima != 0 && qntProduto > qntMaxima) {
                        Util.showToast(this.activity, String.format(Locale.getDefault(), this.activity.getString(R.string.maximo_x_itens), qntMaxima), Toast.LENGTH_LONG);
                    } else {
                        listaQntProdutos.put(finalProduto, qntProduto);
                        holder.lblQuantidade.setText(String.format(Locale.getDefault(), "%d", qntProduto));
                    }
                }
                // Runs after every add press, including presses blocked by the maximum.
                cardapioFragment.esconderMenuInferior();
            });
            holder.btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listaQntProdutos.containsKey(finalProduto)) {
                        // Subtracts one step. Reaching zero or below removes the entry instead of
                        // storing a non-positive count, e.g. 3 - 3 = 0 removes it. Pressing remove
                        // with no entry does nothing.
                        int qntProduto = listaQntProdutos.get(finalProduto) - qntMultiplicativa;
                        if (qntProduto <= 0) {
                            listaQntProdutos.remove(finalProduto);
                            holder.lblQuantidade.setText(String.format(Locale.getDefault(), "%d", 0));
                        } else {
                            listaQntProdutos.put(finalProduto, qntProduto);
                            holder.lblQuantidade.setText(String.format(Locale.getDefault(), "%d", qntProduto));
                        }
                    }
                }
            });

            holder.lblNomeProduto.setText(produto.getNome());
            // Rounded background with radius 15, in the category color, with the icon tinted
            // white.
            holder.botao.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria()));
            holder.botao.setColorFilter(Color.WHITE);
            holder.lblQuantidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            // Fixed green tint for add and red tint for remove, independent of the app color
            // scheme.
            holder.btnAdd.setColorFilter(Color.rgb(28, 200, 138));
            holder.btnRemove.setColorFilter(Color.rgb(231, 74, 59));
        } else {
            // Header rows use the category background color and white text, like the grid adapter.
            holder.constraintLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());
            holder.textoCategoria.setText(categoria.getNome());
            holder.textoCategoria.setTextColor(Color.WHITE);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 for a Produto; every other element is treated as a category header.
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
        // Only a staggered grid has full-span params; other layout managers skip this.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
            // Category headers stretch across every column so each category's products start on a
            // fresh row.
            if (getItemViewType(holder.getLayoutPosition()) == 1) {
                sglp.setFullSpan(true);
            }
        }

    }


    /**
     * One holder class for both layouts. Views missing from the inflated layout come back null, so
     * bind code uses only the fields for its view type.
     */
    public class HolderCardapioGrid extends RecyclerView.ViewHolder {
        final ImageView imageViewProduto;
        final TextView lblNomeProduto;
        final ImageButton btnAdd;
        final ImageButton btnRemove;
        final TextView lblQuantidade;
        final ImageButton botao;
        final TextView textoCategoria;
        final ConstraintLayout constraintLayout;

        public HolderCardapioGrid(View itemView) {
            super(itemView);
            this.imageViewProduto = itemView.findViewById(R.id.imageViewProduto);
            this.lblNomeProduto = itemView.findViewById(R.id.lblNomeAdicional);
            this.btnAdd = itemView.findViewById(R.id.btnAdd);
            this.btnRemove = itemView.findViewById(R.id.btnRemove);
            this.lblQuantidade = itemView.findViewById(R.id.lblQuantidade);
            this.botao = itemView.findViewById(R.id.botao);

            this.textoCategoria = itemView.findViewById(R.id.textoCategoria);
            this.constraintLayout = itemView.findViewById(R.id.constraintLayout);
        }

    }

    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filters the query again and uses that result instead of the filterResults passed
                // in. Quantities in listaQntProdutos are untouched, so pending counts reappear
                // when a product shows again.
                FilterResults resultadoFiltrado = performFiltering(charSequence);
                listaProdutoCategoria = (List<Object>) resultadoFiltrado.values;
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
                    // Keeps products whose name or description contains the query, each after its
                    // header. A header is removed when the next header comes, or the list ends,
                    // with none of its products matched. Products placed before any header are
                    // never trimmed this way.
                    for (Object object : aux) {
                        if (object instanceof CategoriaProduto) {
                            // descarta a categoria anterior quando nenhum produto dela passou no filtro
                            if (categoriaAtual != null) {
                                if (contadorProdutoCategoria == 0) {
                                    if (listaFiltrada.size() > 0) {
                                        // A count of zero means nothing was appended after the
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

                            // Name and query are lowercased and passed through Util.retirarAcentos
                            // before comparing; a null or empty description becomes "" and cannot
                            // match.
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

                    // The last category has no later header to trigger the trim, so it is checked
                    // here once the loop ends.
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
}
