/*
 * Backs a ListView whose rows mix product entries and category headers held in one list of Object,
 * choosing each row's type with instanceof. getView binds product rows through a cached view
 * holder, loading the image with Glide and showing the price, an optional struck-through old price
 * and the description, while category rows show the category name on the app's category background
 * color. The filter narrows the rows by case-insensitive matching on name or description, keeps a
 * category header only when at least one of its products matches, and restores the full list from
 * aux when the query is empty. Quantities picked per product are kept in listaQntProdutos until
 * they are confirmed and handed to the fragment.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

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

/**
 * Classe Adapter do catalogo para popular a ListView
 */
public class CardapioAdapter extends BaseAdapter {

    /**
     * Row type codes returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
     * 1 so ListView can keep a separate recycle pool for each type.
     */
    private static final int PRODUTO = 0;
    private static final int CATEGORIA = 1;

    /**
     * List currently displayed; the filter replaces it with its output.
     */
    private List<Object> produtos;
    /**
     * Unfiltered list that the filter always reads from.
     */
    private List<Object> aux;
    /**
     * Pending quantity per product; a product with no entry counts as zero. Keys are matched
     * through Produto's equals and hashCode.
     */
    private HashMap<Produto, Integer> listaQntProdutos = new HashMap<>();
    private FragmentActivity activity;
    private ViewHolderCardapio holderCardapio;
    private ViewHolderCardapioSushiJapa holderCardapioSushiJapa;
    private CardapioNovoFragment cardapioFragment;

    /**
     * produtos and aux start as the same list reference, so an empty query puts this original list
     * back on screen.
     */
    public CardapioAdapter(FragmentActivity activity, CardapioNovoFragment cardapioFragment, List<Object> produtos) {

        this.activity = activity;
        this.produtos = produtos;
        this.aux = produtos;
        this.cardapioFragment = cardapioFragment;
    }

    @Override
    public int getViewTypeCount() {
        // One type for product rows and one for category headers.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Any item that is not a Produto counts as a category, and getView then casts it to
        // CategoriaProduto.
        if (this.produtos.get(position) instanceof Produto) {
            return PRODUTO;
        }

        return CATEGORIA;
    }

    @Override
    public int getCount() {

        // A null list yields zero rows.
        return produtos != null ? produtos.size() : 0;
    }

    @Override
    public Object getItem(int posicao) {

        return produtos.get(posicao);
    }

    @Override
    public long getItemId(int posicao) {

        // The position doubles as the id, so ids shift whenever filtering changes which items sit
        // at each position.
        return posicao;
    }

    @Override
    public View getView(int posicao, View convertView, ViewGroup parent) {

        boolean isProduto;
        // Placeholders; only the one matching the row type is replaced before use.
        Produto produto = new Produto();
        CategoriaProduto categoria = new CategoriaProduto();
        View view = convertView;

        if (getItemViewType(posicao) == PRODUTO) {
            produto = (Produto) this.produtos.get(posicao);
            isProduto = true;
        } else {
            categoria = (CategoriaProduto) this.produtos.get(posicao);
            isProduto = false;
        }

        // no primeiro acesso na lista esse convertView é null (nenhum item na lista)
        if (view == null) {
            // Only product rows get a view holder stored as the tag; category rows carry no tag.
            if (isProduto) {

                view = activity.getLayoutInflater().inflate(R.layout.holder_fragment_produto_cardapio_lista, parent, false);
                holderCardapio = new ViewHolderCardapio(view);
                view.setTag(holderCardapio);
            } else {
                view = activity.getLayoutInflater().inflate(R.layout.holder_fragment_categoria, parent, false);
            }
        } else if (isProduto) {
            // ListView hands back a recycled view only from the same type pool, so a product row's
            // tag is always a ViewHolderCardapio here.
            holderCardapio = (ViewHolderCardapio) view.getTag();
        } else {
            // Category rows have no holder, so a new category layout is inflated even when a
            // recycled view is passed in.
            view = activity.getLayoutInflater().inflate(R.layout.holder_fragment_categoria, parent, false);
        }

        if (isProduto) {

            final Produto produtoCardapio = produto;

            // Rounds the image corners with a 40 pixel radius.
            final RequestOptions requestOptions = new RequestOptions().transforms(new RoundedCorners(40));

            // A null or empty URL is passed as null, which Glide treats as an absent image instead
            // of trying to load an empty address.
            GlideApp.with(activity.getApplicationContext())
                    .load(Util.isNullOrEmpty(produtoCardapio.getUrlImagem()) ? null : produtoCardapio.getUrlImagem())
                    .override(Util.convertDpToPixel(activity, 300))
                    .apply(requestOptions)
                    .into(holderCardapio.imageProduto);

            // Old price formatted with two decimals, for example 12.5 becomes "12.50", using the
            // default locale's decimal separator.
            String valorDE = null;

            if (produtoCardapio.getValorDe() != null) {
                valorDE = new DecimalFormat("0.00").format(produtoCardapio.getValorDe());
            }

            final String nomeProduto = produtoCardapio.getNome();
            final String descricaoProduto = produtoCardapio.getDescricao();
            final String valorProduto = Util.getValorProdutoString(activity, produtoCardapio);
            // Empty when there is no old price; otherwise the formatted value is placed into the
            // dinheiro_a_partir text.
            final String valorDeProduto = valorDE == null ? "" : String.format(activity.getString(R.string.dinheiro_a_partir), valorDE);
            final String urlImagemProduto = produtoCardapio.getUrlImagem();

            // The listener is replaced on every bind, so a recycled row opens the dialog for the
            // product it now shows.
            holderCardapio.imageProduto.setOnClickListener(new CardapioAdapterOnClickListener(this, nomeProduto, descricaoProduto, valorProduto, valorDeProduto, urlImagemProduto, produtoCardapio));

            // Colors come from the application-wide singleton and are applied again on each bind.
            holderCardapio.lblNomeProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            holderCardapio.lblDescricao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
            holderCardapio.lblPreco.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());

            // An empty price string clears the label rather than showing nothing from a previous
            // bind.
            String textoValor = Util.getValorProdutoString(activity, produtoCardapio);
            if (!textoValor.isEmpty()) {
                holderCardapio.lblPreco.setText(textoValor);
            } else {
                holderCardapio.lblPreco.setText(null);
            }

            // Each field is set or cleared in both branches because holder views are reused; a
            // field left untouched would keep the previous product's text.
            if (!Util.isNullOrEmpty(produtoCardapio.getDescricao())) {
                holderCardapio.lblDescricao.setText(produtoCardapio.getDescricao());
                holderCardapio.lblDescricao.setVisibility(View.VISIBLE);
            } else {
                holderCardapio.lblDescricao.setText(null);
                holderCardapio.lblDescricao.setVisibility(View.GONE);
            }

            if (produtoCardapio.getValorDe() != null) {
                String valorDe = new DecimalFormat("0.00").format(produtoCardapio.getValorDe());
                holderCardapio.lblValorDe.setText(String.format(activity.getString(R.string.dinheiro_comum), valorDe));
                // The strike-through flag is ORed into the existing paint flags, leaving the
                // others unchanged.
                holderCardapio.lblValorDe.setPaintFlags(holderCardapio.lblValorDe.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holderCardapio.lblValorDe.setVisibility(View.VISIBLE);
            } else {
                holderCardapio.lblValorDe.setText(null);
                holderCardapio.lblValorDe.setVisibility(View.GONE);
            }

            holderCardapio.lblNomeProduto.setText(produtoCardapio.getNome());
        } else {
            // Category rows have no holder, so their views are looked up by id on every bind.
            ConstraintLayout lytBackground = view.findViewById(R.id.constraintLayout);
            lytBackground.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());
            TextView lblCategoria = view.findViewById(R.id.textoCategoria);
            lblCategoria.setText(categoria.getNome());
            lblCategoria.setTextColor(Color.WHITE);
        }

        return view;
    }

    /**
     * The view's tag must be the quantity TextView. With quantidadeMin 3 and a stored 2 the
     * minimum toast is shown; quantidadeMin 0 disables the check. On success the count goes to the
     * fragment, the entry is removed and the label resets to "0"; with no entry the user is asked
     * to pick a quantity.
     */
    private void confirmarProduto(Produto produtoFinal, int quantidadeMin, View v) {

        TextView textView = (TextView) v.getTag();
        if (this.listaQntProdutos.containsKey(produtoFinal)) {
            int qntProd = this.listaQntProdutos.get(produtoFinal);
            if ((qntProd < quantidadeMin) && (quantidadeMin != 0)) {
                Util.showToast(activity, activity.getString(R.string.minimo_x_itens), Toast.LENGTH_LONG);
            } else {
                cardapioFragment.produtoClicked(produtoFinal, qntProd);
                listaQntProdutos.remove(produtoFinal);
                textView.setText("0");
                Util.showToast(activity, activity.getString(R.string.adicionado), Toast.LENGTH_LONG);
                cardapioFragment.animarRodape();
            }
        } else {
            Util.showToast(activity, activity.getString(R.string.escolha_quantidade_produto), Toast.LENGTH_LONG);
        }
    }

    /**
     * The first add stores quantidade directly with no maximum check; later adds are summed and
     * rejected above the maximum, for example max 5, stored 4, add 2 gives 6, so a toast is shown
     * and 4 stays. Max 0 means no limit, and the bottom menu is hidden even when the add is
     * rejected.
     */
    private void adicionarQuantidade(Produto produto, int quantidade, int quantidadeMax, View v) {

        TextView textView = (TextView) v.getTag();

        if (!this.listaQntProdutos.containsKey(produto)) {
            this.listaQntProdutos.put(produto, quantidade);
            textView.setText(String.format(Locale.getDefault(), "%d", quantidade));
        } else {
            int qntProd = this.listaQntProdutos.get(produto);
            qntProd = qntProd + quantidade;

            if ((quantidadeMax != 0) && (qntProd > quantidadeMax)) {
                Util.showToast(activity, String.format(Locale.getDefault(), activity.getString(R.string.maximo_x_itens), quantidadeMax), Toast.LENGTH_LONG);
            } else {
                this.listaQntProdutos.put(produto, qntProd);
                textView.setText(String.format(Locale.getDefault(), "%d", qntProd));
            }
        }

        cardapioFragment.esconderMenuInferior();
    }

    /**
     * Going to zero or below removes the entry and shows "0", for example 2 minus 3; a product
     * with no entry is left unchanged.
     */
    private void removerQuantidade(Produto produto, int quantidade, View v) {

        TextView textView = (TextView) v.getTag();

        if (this.listaQntProdutos.containsKey(produto)) {
            int qntProd = this.listaQntProdutos.get(produto);

            qntProd = qntProd - quantidade;

            if (qntProd <= 0) {
                this.listaQntProdutos.remove(produto);
                textView.setText(String.format(Locale.getDefault(), "%d", 0));
            } else {
                this.listaQntProdutos.put(produto, qntProd);
                textView.setText(String.format(Locale.getDefault(), "%d", qntProd));
            }
        }
    }

    /**
     * Each call builds a new Filter whose two methods share the adapter's produtos and aux fields.
     */
    public Filter getFilter() {

        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

                // The displayed list comes from a fresh performFiltering call on the same
                // constraint, after which the ListView is told to redraw.
                Filter.FilterResults resultadoPublicado = performFiltering(constraint);

                // Unchecked cast; performFiltering always puts a List<Object> into values.
                produtos = (List<Object>) resultadoPublicado.values;
                notifyDataSetChanged();
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {

                Filter.FilterResults results = new Filter.FilterResults();

                // A null or empty query shows the whole unfiltered list.
                if (constraint == null || constraint.length() == 0) {
                    results.values = aux;

                    results.count = aux.size();
                } else {
                    List<Object> listaComFiltro = new ArrayList<>();

                    // Tracks the most recent header and how many of its products matched so far.
                    CategoriaProduto ultimaCategoria = null;
                    int contadorProduto = 0;
                    for (Object item : aux) {
                        if (item instanceof CategoriaProduto) {

                            // remove a categoria anterior se nenhum produto dela passou no filtro
                            if (ultimaCategoria != null && contadorProduto == 0 && listaComFiltro.size() > 0) {

                                // Products are appended only when they match, so a header with no
                                // matches is still the last element and removing the last index
                                // drops it. For example, with Bebidas followed by Lanches and no
                                // drink matching, Bebidas is removed when Lanches is reached.
                                listaComFiltro.remove(listaComFiltro.size() - 1);
                            }

                            ultimaCategoria = (CategoriaProduto) item;
                            listaComFiltro.add(ultimaCategoria);
                            contadorProduto = 0;
                        }

                        if (item instanceof Produto) {

                            Produto p = (Produto) item;
                            // getNome must not return null; lowercasing uses the default locale.
                            String nomeProduto = p.getNome().toLowerCase();
                            String descricaoProduto = "";

                            nomeProduto = Util.retirarAcentos(nomeProduto);

                            if (!Util.isNullOrEmpty(p.getDescricao())) {
                                descricaoProduto = p.getDescricao().toLowerCase();
                                descricaoProduto = Util.retirarAcentos(descricaoProduto);
                            }

                            // The query goes through the same lowercasing and Util.retirarAcentos
                            // as the name and description, so "FRANGO" matches "frango".
                            String filtro = constraint.toString().toLowerCase();
                            filtro = Util.retirarAcentos(filtro);

                            // A product with no description is compared against an empty string,
                            // so in practice it is matched on its name.
                            if (nomeProduto.contains(filtro) || descricaoProduto.contains(filtro)) {
                                listaComFiltro.add(p);
                                contadorProduto++;
                            }
                        }
                    }

                    // Same check for the final category, which has no following header to trigger
                    // it inside the loop.
                    if (ultimaCategoria != null && contadorProduto == 0 && listaComFiltro.size() > 0) {

                        listaComFiltro.remove(listaComFiltro.size() - 1);
                    }

                    results.values = listaComFiltro;
                    results.count = listaComFiltro.size();
                }

                return results;
            }
        };
    }

    /**
     * Caches the product row's views in the row tag, so findViewById runs only when a row is
     * inflated.
     */
    private class ViewHolderCardapio {

        final ImageButton btnAdd;
        final ImageButton btnRemove;
        final TextView lblQuantidade;
        final ImageButton botao;

        final ImageView imageProduto;
        final TextView lblNomeProduto;
        final TextView lblDescricao;
        final TextView lblValorDe;
        final TextView lblPreco;


        private ViewHolderCardapio(View v) {

            this.btnAdd = v.findViewById(R.id.btnAdd2);
            this.btnRemove = v.findViewById(R.id.btnRemove2);
            this.lblQuantidade = v.findViewById(R.id.lblQuantidade2);
            this.botao = v.findViewById((R.id.botao2));

            this.imageProduto = v.findViewById(R.id.imageViewProduto);
            this.lblNomeProduto = v.findViewById(R.id.lblNomeAdicional);
            this.lblDescricao = v.findViewById(R.id.lblDescricao);
            this.lblValorDe = v.findViewById(R.id.lblValorDe);
            this.lblPreco = v.findViewById(R.id.lblPreco);
        }


    }

    /**
     * Looks up the same view ids as ViewHolderCardapio.
     */
    private class ViewHolderCardapioSushiJapa {

        final ImageButton btnAdd;
        final ImageButton btnRemove;
        final TextView lblQuantidade;
        final ImageButton botao;

        final ImageView imageProduto;
        final TextView lblNomeProduto;
        final TextView lblDescricao;
        final TextView lblValorDe;
        final TextView lblPreco;

        private ViewHolderCardapioSushiJapa(View v) {

            this.btnAdd = v.findViewById(R.id.btnAdd2);
            this.btnRemove = v.findViewById(R.id.btnRemove2);
            this.lblQuantidade = v.findViewById(R.id.lblQuantidade2);
            this.botao = v.findViewById((R.id.botao2));

            this.imageProduto = v.findViewById(R.id.imageViewProduto);
            this.lblNomeProduto = v.findViewById(R.id.lblNomeAdicional);
            this.lblDescricao = v.findViewById(R.id.lblDescricao);
            this.lblValorDe = v.findViewById(R.id.lblValorDe);
            this.lblPreco = v.findViewById(R.id.lblPreco);
        }


    }

    /**
     * Opens the product detail dialog with the fields passed in and the information layout id in
     * its arguments. The add button is shown only when the app offers delivery, and confirming
     * passes the product to the fragment with a null quantity.
     */
    public void _lambda$getView$4$CardapioAdapter(String nomeProduto, String descricaoProduto, String valorProduto, String valorDeProduto, String urlImagemProduto, Produto produtoCardapio, View view1) {

        Bundle bundle = new Bundle();
        boolean possuiDelivery = ApplicationContext.getInstance().getAplicativoDados().isPossuiDelivery();

        bundle.putInt("layout", DialogCustom.LAYOUT_INFORMACAO_PRODUTO);
        bundle.putString("nomeProduto", nomeProduto);
        bundle.putString("descricaoProduto", descricaoProduto);
        bundle.putString("valorProduto", valorProduto);
        bundle.putString("valorDe", valorDeProduto);
        bundle.putString("urlImagem", urlImagemProduto);

        DialogCustom dialog = new DialogCustom();
        dialog.setArguments(bundle);
        dialog.setBtConfirmar(activity.getString(R.string.adicionar));
        dialog.setBtCancelar(activity.getString(R.string.voltar));
        dialog.setExibirCancelar(true);
        dialog.setAcaoConfirmar((DialogInterface.OnClickListener) (dialog1, which) -> cardapioFragment.produtoClicked(produtoCardapio, null));
        dialog.setExibirConfirmar(possuiDelivery);
        dialog.show(activity.getSupportFragmentManager());
    }
}
