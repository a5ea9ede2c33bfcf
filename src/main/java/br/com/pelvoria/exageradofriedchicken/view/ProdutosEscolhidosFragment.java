/*
 * Lists the products of the current order, each as a row with edit and delete buttons, followed by
 * one row for each chosen option. newInstance puts the establishment, menu and item list in the
 * ApplicationContext singleton and passes only a "setDados" flag in the arguments. onCreateView
 * reads that data back and hands it to setDados, which calls exibirItens. exibirItens rebuilds the
 * whole list on every call and falls back to the host activity's list when it gets null. When
 * there is nothing to show it opens the menu screen instead.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnCardapioInterface;
import br.com.pelvoria.exageradofriedchicken.model.Cardapio;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.ItemOpcaoProduto;
import br.com.pelvoria.exageradofriedchicken.model.ItemPedido;
import br.com.pelvoria.exageradofriedchicken.model.ProdutosEscolhidos;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.confirmarProduto.ConfirmarProdutoFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;
import java.util.Locale;

public class ProdutosEscolhidosFragment extends Fragment {

    /**
     * Both interfaces are cast from the host context in onAttach. The click handlers and
     * exibirItens depend on them.
     */
    private OnCardapioInterface onCardapioInterface;
    private OnActivityInterface onActivityInterface;
    private LinearLayout linearLayout;
    private Cardapio cardapio;
    private Estabelecimento estabelecimento;
    /**
     * The list last drawn by exibirItens: either the list it was given or the host's list.
     */
    private List<ItemPedido> produtosSelecionados;

    public ProdutosEscolhidosFragment() {

    }

    /**
     * The data travels through the shared singleton, not the Bundle. A second call made before the
     * first fragment's onCreateView runs therefore overwrites what that first fragment will read.
     */
    public static ProdutosEscolhidosFragment newInstance(Estabelecimento estabelecimento, Cardapio cardapio, List<ItemPedido> produtosSelecionados) {
        Bundle args = new Bundle();
        args.putBoolean("setDados", true);
        ProdutosEscolhidos produtosEscolhidos = new ProdutosEscolhidos();
        produtosEscolhidos.setEstabelecimento(estabelecimento);
        produtosEscolhidos.setCardapio(cardapio);
        produtosEscolhidos.setProdutosSelecionados(produtosSelecionados);

        ApplicationContext.getInstance().setProdutosEscolhidos(produtosEscolhidos);
        ProdutosEscolhidosFragment fragment = new ProdutosEscolhidosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_produtos_escolhidos, container, false);

        linearLayout = view.findViewById(R.id.linearLayout);

        Button btnRepetirPedido = view.findViewById(R.id.btnRepetirPedido);
        TextView lblMeusProdutos = view.findViewById(R.id.lblMeusProdutos);

        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        lblMeusProdutos.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        btnRepetirPedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());

        btnRepetirPedido.setBackground(Util.getRadiusButton(15,
                ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));

        btnRepetirPedido.setOnClickListener(v -> {
            // The basket receives the host's current list rather than the list drawn here, so
            // deletions made on this screen carry over.
            CestaPedidoFragment fragment = CestaPedidoFragment.newInstance(estabelecimento, cardapio, onCardapioInterface.getProdutosSelecionados());
            onActivityInterface.getFragment(fragment, false);
        });

        // When arguments are present, the establishment, menu and items come from the shared
        // ProdutosEscolhidos slot; the bundle holds only the flags.
        Bundle bundle = getArguments();
        if (bundle != null) {
            ProdutosEscolhidos produtosEscolhidos = ApplicationContext.getInstance().getProdutosEscolhidos();
            Estabelecimento estabelecimento = produtosEscolhidos.getEstabelecimento();
            Cardapio cardapio = produtosEscolhidos.getCardapio();
            List<ItemPedido> produtosSelecionados = produtosEscolhidos.getProdutosSelecionados();
            boolean setDados = bundle.getBoolean("setDados");
            // newInstance sets only "setDados", so its fragments take the first branch.
            // setDadosOnlyCardapio is checked only when setDados is false, and then the host's
            // list is used.
            boolean setDadosOnlyCardapio = bundle.getBoolean("setDadosOnlyCardapio");

            // This must run before setDados, because an empty list makes exibirItens pass the
            // establishment to CardapioNovoFragment.
            setEstabelecimento(estabelecimento);
            if (setDados) {
                setDados(cardapio, produtosSelecionados);
            } else if (setDadosOnlyCardapio) {
                setDados(cardapio);
            }
        }

        return view;
    }

    public void setDados(Cardapio cardapio) {
        this.cardapio = cardapio;
        // Passing null makes exibirItens read the list from the host activity.
        exibirItens(null);
    }

    public void setDados(Cardapio cardapio, List<ItemPedido> produtosSelecionados) {
        this.cardapio = cardapio;
        exibirItens(produtosSelecionados);
    }

    public void exibirItens(List<ItemPedido> produtosSelecionados) {

        // The list is cleared first, so redrawing after a delete does not duplicate rows.
        linearLayout.removeAllViews();

        if (produtosSelecionados != null) {
            this.produtosSelecionados = produtosSelecionados;
        } else {
            this.produtosSelecionados = onCardapioInterface.getProdutosSelecionados();
        }

        // With a null or empty list nothing is drawn. The menu opens for the current
        // establishment, with the same call backClicked makes.
        if (this.produtosSelecionados == null || this.produtosSelecionados.size() == 0) {
            CardapioNovoFragment fragment = CardapioNovoFragment.newInstance(estabelecimento, true);
            onActivityInterface.getFragment(fragment, false);

            return;
        }

        for (ItemPedido itemPedido : this.produtosSelecionados) {

            LinearLayout layoutItem = new LinearLayout(getActivity());
            layoutItem.setOrientation(LinearLayout.VERTICAL);

            View adicionaisView =
                    getActivity().getLayoutInflater().
                            inflate(R.layout.holder_produtos_escolhidos, layoutItem, false);
            TextView lblNomeAdicional = adicionaisView.findViewById(R.id.lblNomeAdicional);
            // The row reads as quantity, then name. For example, quantity 2 and name "X" give "2 x
            // X".
            lblNomeAdicional.setText(String.format(Locale.getDefault(), "%d x %s", itemPedido.getQuantidade(), itemPedido.getProduto().getNome()));
            lblNomeAdicional.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

            ImageButton btnEditar = adicionaisView.findViewById(R.id.imgBtnEditar);
            ImageButton btnExcluir = adicionaisView.findViewById(R.id.imgBtnExcluir);

            btnEditar.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            btnExcluir.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

            btnEditar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Items with a non-empty map of chosen options are edited through
                    // OpcoesFragment with that map. All others go to ConfirmarProdutoFragment with
                    // null in its place.
                    if (itemPedido.obterMapaItensEscolhidos() != null && itemPedido.obterMapaItensEscolhidos().length > 0) {
                        OpcoesFragment fragment = OpcoesFragment.newInstace(estabelecimento, itemPedido, itemPedido.obterMapaItensEscolhidos(), true);
                        onActivityInterface.getFragment(fragment, false);
                    } else {
                        ConfirmarProdutoFragment fragment = ConfirmarProdutoFragment.newInstance(estabelecimento, itemPedido, null, true);
                        onActivityInterface.getFragment(fragment, false);
                    }
                }
            });

            btnExcluir.setOnClickListener(v -> {
                // The item is removed from the host's list, not from the field. The redraw then
                // reloads that list, so removing the last item opens the menu screen.
                onCardapioInterface.getProdutosSelecionados().remove(itemPedido);
                exibirItens(null);
            });

            linearLayout.addView(adicionaisView);

            // Option rows are added straight to the outer layout right after their product row.
            // They form one flat list, with subtitle color setting them apart from products.
            if (itemPedido.getItensOpcaoProduto() != null && !itemPedido.getItensOpcaoProduto().isEmpty()) {
                for (ItemOpcaoProduto itemOpcaoProduto : itemPedido.getItensOpcaoProduto()) {

                    LinearLayout layoutOpcoes = new LinearLayout(getActivity());
                    layoutOpcoes.setOrientation(LinearLayout.VERTICAL);

                    View opcoesView = getActivity().getLayoutInflater().
                            inflate(R.layout.holder_produtos_escolhidos_opcoes, layoutOpcoes, false);
                    TextView lblOpcao = opcoesView.findViewById(R.id.lblOpcao);
                    lblOpcao.setText(String.format(Locale.getDefault(), "%d x %s",
                            itemOpcaoProduto.getQuantidade(), itemOpcaoProduto.getOpcaoProduto().getNome()));
                    lblOpcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

                    linearLayout.addView(opcoesView);
                }
            }
        }
    }

    public void setEstabelecimento(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    public void backClicked() {
        CardapioNovoFragment fragment = CardapioNovoFragment.newInstance(estabelecimento, true);
        onActivityInterface.getFragment(fragment, false);
    }

    /**
     * If the context does not implement both interfaces, the exception is logged and sent to
     * Crashlytics, and the fields stay null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onCardapioInterface = (OnCardapioInterface) context;
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
