/*
 * Shows a menu as one scrolling list mixing category headers and products, and keeps the quantity
 * the user is choosing for each product until it is sent to the fragment. Each row's view type
 * comes from the class of its list item, which picks the layout to inflate and the bind branch to
 * run. Product rows get app colors, a Glide image, an info dialog on image tap, and plus, minus
 * and insert buttons. All these buttons share the listaQntProdutos map, so quantities survive row
 * recycling. Insert hands the product and its total to CardapioTipo2Fragment.produtoClicked and
 * then clears that entry.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.CategoriaProduto;
import br.com.pelvoria.exageradofriedchicken.model.Produto;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.CardapioTipo2Fragment;
import br.com.pelvoria.exageradofriedchicken.view.DialogCustom;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CardapioTipo2ViewAdapter extends RecyclerView.Adapter<CardapioTipo2ViewAdapter.HolderSimples> {

    /**
     * Holds only Produto and CategoriaProduto items, because onBindViewHolder casts every
     * non-Produto item to CategoriaProduto.
     */
    private List<Object> listaProdutoCategoria;
    /**
     * Pending quantity per product, not yet sent to the fragment. A missing key means zero: minus
     * removes the entry when the count drops to zero or below, and insert removes it after
     * sending.
     */
    private HashMap<Produto, Integer> listaQntProdutos = new HashMap<>();
    private FragmentActivity activity;
    private Animation animRodapeCarrinho;
    private List<Object> aux;

    private CardapioTipo2Fragment cardapioFragment;

    public CardapioTipo2ViewAdapter(FragmentActivity activity, CardapioTipo2Fragment cardapioFragment,
                                    List<Object> listaProdutoCategoria) {
        this.activity = activity;
        this.listaProdutoCategoria = listaProdutoCategoria;
        this.aux = listaProdutoCategoria;
        this.cardapioFragment = cardapioFragment;
    }

    @NonNull
    @Override
    public CardapioTipo2ViewAdapter.HolderSimples onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(activity).inflate(R.layout.cardapio_holder_sushi_japa_rodizio,
                    parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.c_categoria, parent, false);
        }

        return new HolderSimples(view);

    }

    @Override
    public void onBindViewHolder(@NonNull CardapioTipo2ViewAdapter.HolderSimples holder, int position) {

        // Both objects start as empty instances, and only the one matching this row's type is
        // replaced from the list.
        boolean isProduto = true;
        CategoriaProduto categoria = new CategoriaProduto();
        Produto produto = new Produto();

        if (getItemViewType(position) == 0) {
            produto = (Produto) listaProdutoCategoria.get(position);
        } else {
            categoria = (CategoriaProduto) listaProdutoCategoria.get(position);
            isProduto = false;
        }

        if (isProduto) {

            // Defaults when the product leaves a limit null: a maximum or minimum of 0 means no
            // limit, and a step that is null or 0 becomes 1.
            int qntMaxima = 0;
            int qntMinima = 0;
            int qntMultiplicativa = 1;

            if (produto.getQntMaximaProdutos() != null) {
                qntMaxima = produto.getQntMaximaProdutos();
            }

            if (produto.getQntMinimaProdutos() != null) {
                qntMinima = produto.getQntMinimaProdutos();
            }

            if (produto.getQntMultiplicativaProdutos() != null && produto.getQntMultiplicativaProdutos() != 0) {
                qntMultiplicativa = produto.getQntMultiplicativaProdutos();
            }

            Drawable myIcon = activity.getResources().getDrawable(R.drawable.ic_line);
            myIcon.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(),
                    PorterDuff.Mode.SRC_ATOP);

            // The tinted line icon is drawn under the product name, in the bottom slot.
            holder.lblNomeProduto.setCompoundDrawablesWithIntrinsicBounds(null, null, null, myIcon);

            holder.lblNomeProduto.setText(produto.getNome());
            holder.lblDescricaoProduto.setText(produto.getDescricao());

            // A blank URL becomes null before loading into the view, so a recycled row does not
            // show the previous product's image request.
            GlideApp.with(activity.getApplicationContext()).
                    load(!Util.isNull(produto.getUrlImagem()) ? produto.getUrlImagem() : null).into(holder.imgCardapio);

            holder.lblNomeProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            holder.lblDescricaoProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
            holder.lblQuantidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
            holder.lblQuantidade.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            holder.btnMais.setColorFilter(Color.rgb(28, 200, 138));
            holder.btnMenos.setColorFilter(Color.rgb(231, 74, 59));

            //aqui pra inserir a quantidade que estava no carrinho


            if (listaQntProdutos.containsKey(produto)) {
                holder.lblQuantidade.setText(String.format(Locale.getDefault(),"%d", listaQntProdutos.get(produto)));
            } else {
                holder.lblQuantidade.setText("0");
            }

            final Produto produtoClicado = produto;
            String valorDe = null;

            // valorDe is formatted with two decimals and put into the dinheiro_a_partir string.
            // With no valorDe it stays "", and that empty string is what the dialog receives.
            if (produto.getValorDe() != null)
                valorDe = new DecimalFormat("0.00").format(produto.getValorDe());
            final String valorProdutoString = Util.getValorProdutoString(activity, produto);
            String valorProdutoStringDe = "";

            if (valorDe != null) {
                valorProdutoStringDe = String.format(activity.getString(R.string.dinheiro_a_partir), valorDe);
            }

            final String valorDe2 = valorProdutoStringDe;

            // Tapping the image opens an information dialog with name, description, both prices
            // and image URL, with a "voltar" cancel button and no confirm button.
            holder.imgCardapio.setOnClickListener( view1 -> {
                Bundle arguments = new Bundle ();
                arguments.putInt ("layout", DialogCustom.LAYOUT_INFORMACAO_PRODUTO);
                arguments.putString ("nomeProduto", produtoClicado.getNome ());
                arguments.putString ("descricaoProduto", produtoClicado.getDescricao ());
                arguments.putString ("valorProduto", valorProdutoString);
                arguments.putString ("valorDe", valorDe2);
                arguments.putString ("urlImagem", produtoClicado.getUrlImagem ());

                DialogCustom dialogCustom = new DialogCustom ();
                dialogCustom.setArguments (arguments);
                dialogCustom.setBtCancelar (activity.getString (R.string.voltar));
                dialogCustom.setExibirCancelar (true);
                dialogCustom.setExibirConfirmar (false);
                dialogCustom.show (activity.getSupportFragmentManager ());
            });

            holder.botaoInserir.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
            holder.botaoInserir.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());

            // The step is copied into effectively final locals so the button lambdas below can
            // capture it.
            final int[] finalQntMultiplicativa = new int[1];
            finalQntMultiplicativa[0] = qntMultiplicativa;

            final int qntMinimaAux = qntMinima;
            holder.botaoInserir.setOnClickListener(view -> {

                // Sends only when something was chosen and the minimum is met. For example, with
                // minimum 6 and a pending count of 4, a toast is shown and the count is kept.
                if (listaQntProdutos.containsKey(produtoClicado)) {
                    int qntTotalProduto = listaQntProdutos.get(produtoClicado);

                    if (qntTotalProduto >= qntMinimaAux || qntMinimaAux == 0) {
                        cardapioFragment.produtoClicked(produtoClicado, qntTotalProduto);
                        // Clearing the entry and the label after sending means the next selection
                        // of this product starts from zero.
                        listaQntProdutos.remove(produtoClicado);
                        holder.lblQuantidade.setText("0");
                    } else {
                        Util.showToast(activity, activity.getString(R.string.minimo_x_itens), 1);
                    }

                } else {
                    Util.showToast(activity, activity.getString(R.string.escolha_quantidade_produto), 1);
                }
            });

            final int qntMultiplicativaAux = finalQntMultiplicativa[0];

            final int qntMaximaAux = qntMaxima;
            holder.btnMais.setOnClickListener(view -> {

                //Caso não contenha o produto na lista de produtos, adiciona
                if (!listaQntProdutos.containsKey(produtoClicado)) {
                    int qntAtual = qntMultiplicativaAux;

                    listaQntProdutos.put(produtoClicado, qntAtual);

                    holder.lblQuantidade.setText(String.format(Locale.getDefault(),"%d", qntAtual));
                } else {

                    int qntProduto = listaQntProdutos.get(produtoClicado);
                    qntProduto = qntProduto + qntMultiplicativaAux;

                    if (qntMaximaAux != 0 && qntProduto > qntMaximaAux) {
                        Util.showToast(activity, String.format(Locale.getDefault(),activity.getString(R.string.maximo_x_itens), qntMaximaAux), 1);
                    } else {
                        listaQntProdutos.put(produtoClicado, qntProduto);
                        holder.lblQuantidade.setText(String.format(Locale.getDefault(),"%d",qntProduto));
                    }
                }

            });

            holder.btnMenos.setOnClickListener(view -> {

                //Caso contenha o produto na lista de produtos, diminui a quantidade
                if (listaQntProdutos.containsKey(produtoClicado)) {

                    int qntProduto = listaQntProdutos.get(produtoClicado);
                    qntProduto = qntProduto - qntMultiplicativaAux;

                    if (qntProduto <= 0) {
                        listaQntProdutos.remove(produtoClicado);
                        holder.lblQuantidade.setText(String.format(Locale.getDefault(),"%d", 0));
                    } else {
                        listaQntProdutos.put(produtoClicado, qntProduto);
                        holder.lblQuantidade.setText(String.format(Locale.getDefault(), "%d", qntProduto));
                    }
                }

            });

        } else {
            Drawable myIcon = activity.getResources().getDrawable(R.drawable.ic_dot);
            myIcon.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(),
                    PorterDuff.Mode.SRC_ATOP);

            // Header rows show the tinted dot icon on both sides of the category name.
            holder.textoCategoria.setCompoundDrawablesWithIntrinsicBounds(myIcon, null, myIcon, null);
            holder.textoCategoria.setText(categoria.getNome());
            holder.textoCategoria.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        }


    }

    @Override
    public int getItemViewType(int position) {

        // Produto items use type 0 and every other item uses type 1.
        if (listaProdutoCategoria.get(position) instanceof Produto) {
            return 0;
        } else {
            return 1;
        }

    }

    @Override
    public int getItemCount() {
        return listaProdutoCategoria.size();
    }

    public class HolderSimples extends RecyclerView.ViewHolder {

        /**
         * Both layouts share this holder, and findViewById returns null for any id the inflated
         * layout lacks. Each bind branch therefore touches only the views of its own layout.
         */
        final TextView lblDescricaoProduto, lblNomeProduto, textoCategoria;
        final ImageView imgCardapio;
        final EditText lblQuantidade;
        final ImageButton btnMais, btnMenos;
        final Button botaoInserir;


        public HolderSimples(View view) {

            super(view);

            lblDescricaoProduto = view.findViewById(R.id.lblDescricaoProduto);
            // The product name is looked up under the id lblNomeAdicional.
            lblNomeProduto = view.findViewById(R.id.lblNomeAdicional);
            imgCardapio = view.findViewById(R.id.imgCardapio);
            lblQuantidade = view.findViewById(R.id.lblQuantidade);
            btnMais = view.findViewById(R.id.btnMais);
            btnMenos = view.findViewById(R.id.btnMenos);
            botaoInserir = view.findViewById(R.id.botaoInserir);
            textoCategoria = view.findViewById(R.id.textoCategoria);

        }

    }

}
