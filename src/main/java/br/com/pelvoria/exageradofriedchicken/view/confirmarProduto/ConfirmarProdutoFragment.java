/*
 * Lets the user confirm one product before adding it to the cart. The screen shows the name,
 * description, chosen options with their prices, quantity, total and an optional note, and each
 * button is forwarded to ConfirmarProdutoPresenter. newInstance does not put the product in the
 * arguments. It stores a ConfirmarProduto holding the establishment, the item and the chosen
 * option maps in the ApplicationContext singleton, and only the editing flag goes in the Bundle.
 * onCreateView reads that object back and passes it to the presenter, which then sets labels,
 * visibility and totals through ConfirmarProdutoViewInterface.
 */
package br.com.pelvoria.exageradofriedchicken.view.confirmarProduto;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.ConfirmarProduto;
import br.com.pelvoria.exageradofriedchicken.model.CoresAplicativo;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.ItemOpcaoProduto;
import br.com.pelvoria.exageradofriedchicken.model.ItemPedido;
import br.com.pelvoria.exageradofriedchicken.model.OpcaoProduto;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Map;

public class ConfirmarProdutoFragment extends Fragment implements ConfirmarProdutoViewInterface {
    private ConstraintLayout constraintLayout;
    private TextView lblNomeProduto;
    private TextView lblDescricaoProduto;
    private TextView lblPrecoProduto;
    private TextView lblValorTotal;
    private TextView lblQuantidade;
    private TextView lblDetalhes;
    private TextView lblConfirmarProduto;
    private LinearLayout linearScroll;
    private Button btnAdicionarObservacao;
    private ImageButton btnAdd;
    private ImageButton btnRemove;
    private RelativeLayout containerObservacao;
    private RelativeLayout containerValores;
    private Button btnProntoObservacao;
    private Button btnAdicionar;
    private Button btnAnterior;
    /**
     * Loaded once from R.anim.up_to_down and replayed each time the note panel is opened.
     */
    private Animation animationfromBotton;
    private TextView txtObservacao;
    /**
     * Built in onAttach, before any view exists, so onCreateView can hand it to listeners and the
     * text watcher.
     */
    private ConfirmarProdutoPresenter presenter;

    public static ConfirmarProdutoFragment newInstance(Estabelecimento estabelecimento, ItemPedido produtoEscolhido,
                                                       Map<OpcaoProduto, ItemOpcaoProduto>[] mapsGrupoEscolhidas, boolean isEditandoProduto) {
        final ConfirmarProdutoFragment fragment = new ConfirmarProdutoFragment();

        Bundle args = new Bundle();
        // Only this flag is saved in the Bundle; the product data itself lives in the singleton.
        args.putBoolean("isEditandoProduto", isEditandoProduto);

        ConfirmarProduto confirmarProdutoTemp = new ConfirmarProduto();
        confirmarProdutoTemp.setEstabelecimento(estabelecimento);
        confirmarProdutoTemp.setItemPedido(produtoEscolhido);
        confirmarProdutoTemp.setGruposEscolhidos(mapsGrupoEscolhidas);

        // The singleton holds a single ConfirmarProduto, so each call replaces what an earlier
        // call stored; only the latest instance finds its own data.
        ApplicationContext.getInstance().setConfirmarProduto(confirmarProdutoTemp);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_confirmar_produto, container, false);

        constraintLayout = view.findViewById(R.id.constraintLayout);
        lblNomeProduto = view.findViewById(R.id.lblNomeAdicional);
        lblDescricaoProduto = view.findViewById(R.id.lblDescricaoProduto);
        lblPrecoProduto = view.findViewById(R.id.lblPrecoProduto);
        lblValorTotal = view.findViewById(R.id.lblValorTotal);
        lblQuantidade = view.findViewById(R.id.lblQuantidade);
        lblDetalhes = view.findViewById(R.id.lblDetalhes);
        lblConfirmarProduto = view.findViewById(R.id.lblConfirmarProduto);
        linearScroll = view.findViewById(R.id.linearScroll);
        btnAdicionarObservacao = view.findViewById(R.id.btnAdicionarObservacao);
        btnAdicionar = view.findViewById(R.id.btnProximo);
        btnAnterior = view.findViewById(R.id.btnAnterior);
        containerObservacao = view.findViewById(R.id.containerObservacao);
        containerValores = view.findViewById(R.id.containerValores);
        btnProntoObservacao = view.findViewById(R.id.btnPronto);
        txtObservacao = view.findViewById(R.id.txtObservacao);
        btnAdd = view.findViewById(R.id.btnAdd);
        btnRemove = view.findViewById(R.id.btnLess);

        // Safe to pass the presenter here because onAttach has already created it.
        txtObservacao.addTextChangedListener(new ObservacaoTextWatcher(presenter));

        // Inflated once here with the activity as context and reused by openAdicionarObservavao.
        animationfromBotton = AnimationUtils.loadAnimation(getActivity(), R.anim.up_to_down);

        btnAdicionarObservacao.setOnClickListener(v -> presenter.adicionarObservacaoClicked());
        btnAdicionar.setOnClickListener(v -> presenter.adicionarProdutoCarrinhoClicked());
        btnAdd.setOnClickListener(v -> presenter.adicionarQuantidadeProdutoCliked());
        btnRemove.setOnClickListener(v -> presenter.removerQuantidadeProdutoClicked());
        btnAnterior.setOnClickListener(v -> presenter.backClicked());

        // Runs before the presenter receives the establishment and item below, so at this point it
        // knows only the view.
        presenter.onCreate();

        Bundle argumentos = getArguments();

        // Arguments are missing only when the fragment was not built through newInstance; then no
        // product is handed to the presenter.
        if (argumentos != null) {

            ConfirmarProduto confirmarProduto = ApplicationContext.getInstance().getConfirmarProduto();

            // getBoolean returns false when the key is absent, so a missing flag means a new
            // product rather than an edit.
            boolean isEditando = argumentos.getBoolean("isEditandoProduto");

            // After the process is recreated the singleton no longer holds the object.
            if (confirmarProduto != null) {
                presenter.setEstabelecimento(confirmarProduto.getEstabelecimento());
                // The item, its chosen option groups and the editing flag go in one call, so the
                // presenter gets them together.
                presenter.setItemPedido(confirmarProduto.getItemPedido(), confirmarProduto.getGruposEscolhidos(), isEditando);
            }
        }

        return view;
    }

    public void backClicked() {
        presenter.backClicked();
    }

    @Override
    public void showObservacaoPreenchida(String observacao) {
        // Shows the note panel without the slide animation for a note that already exists, and
        // hides the add-note button in its place.
        btnAdicionarObservacao.setVisibility(View.GONE);
        txtObservacao.setText(observacao);
        containerObservacao.setClickable(true);
        containerObservacao.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one row per chosen option to linearScroll, walking the maps in array order and each
     * map's values in its own iteration order. A null or empty array adds nothing. Rows are
     * appended rather than replaced, so a second call lists the options again.
     */
    @Override
    public void setDadosScrollView(Map<OpcaoProduto, ItemOpcaoProduto>[] map) {
        if (map != null && map.length > 0) {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            for (Map<OpcaoProduto, ItemOpcaoProduto> item : map) {
                for (ItemOpcaoProduto itemOpcaoProduto : item.values()) {
                    View v = getActivity().getLayoutInflater().inflate(R.layout.holder_detalhe_produto, linearLayout, false);
                    TextView lblNomeOpcao = v.findViewById(R.id.lblNomeOpcao);
                    lblNomeOpcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

                    // Quantity, then option name: quantity 2 and name "Bacon" give "2 x Bacon".
                    lblNomeOpcao.setText(String.format(Locale.getDefault(), "%d x %s",
                            itemOpcaoProduto.getQuantidade(), itemOpcaoProduto.getOpcaoProduto().getNome()));

                    // Two fixed decimals with the default locale's separator: a historical value
                    // of 3.5 becomes "3.50" ("3,50" in a comma locale), and a null value becomes
                    // "0.00".
                    DecimalFormat formato = new DecimalFormat("0.00");
                    String valorOpcao = formato.format(itemOpcaoProduto.getValorHistorico() != null ? itemOpcaoProduto.getValorHistorico().doubleValue() : 0);

                    TextView lblValorOpcao = v.findViewById(R.id.lblValorOpcao);
                    lblValorOpcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());
                    // dinheiro_comum is used as a format pattern around the number, the same way
                    // setValorTotalLabel formats the total.
                    lblValorOpcao.setText(String.format(getString(R.string.dinheiro_comum), valorOpcao));

                    // Rows go straight into linearScroll, one view per option.
                    linearScroll.addView(v);
                }
            }
        }
    }

    @Override
    public void openAdicionarObservavao() {

        // Plays the slide on the note panel, then makes the panel visible and hides the add-note
        // button that opened it.
        containerObservacao.startAnimation(animationfromBotton);
        txtObservacao.requestFocus();

        // A clickable view consumes touch events, so taps on the open panel do not reach the views
        // beneath it.
        containerObservacao.setClickable(true);
        containerObservacao.setVisibility(View.VISIBLE);
        btnAdicionarObservacao.setVisibility(View.GONE);
    }

    @Override
    public void closeAdicionarObservacao() {
    }

    @Override
    public void setValorTotalLabel(String str) {
        // str arrives already formatted as a number; the resource pattern only wraps it with the
        // currency text.
        String textoFormatado = String.format(getString(R.string.dinheiro_comum), str);
        lblValorTotal.setText(textoFormatado);
    }

    @Override
    public void setQuantidadeLabel(String quantidade) {
        lblQuantidade.setText(quantidade);
    }

    @Override
    public void setNomeProdutoLabel(String nomeProduto) {
        lblNomeProduto.setText(nomeProduto);
    }

    @Override
    public void setDescricaoProdutoLabel(String descricaoProduto) {
        lblDescricaoProduto.setText(descricaoProduto);
    }

    @Override
    public void setObservacaoText(String observacao) {
        txtObservacao.setText(observacao);
    }

    @Override
    public void setButtonAdicionarObservacaoVisible() {
        btnAdicionarObservacao.setVisibility(View.VISIBLE);

    }

    @Override
    public void setButtonAdicionarObservacaoInvisible() {
        btnAdicionarObservacao.setVisibility(View.GONE);
    }

    @Override
    public void setDetalhesVisible() {
        // The setDetalhes* pair toggles the description label, not lblDetalhes, which keeps its
        // own visibility.
        lblDescricaoProduto.setVisibility(View.VISIBLE);
    }

    @Override
    public void setDetalhesInvisible() {
        lblDescricaoProduto.setVisibility(View.GONE);
    }

    @Override
    public void setCores(CoresAplicativo cores) {

        // The colors are read straight from the ApplicationContext singleton. This screen uses the
        // menu background color, not the general background.
        constraintLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        lblNomeProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblDescricaoProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblValorTotal.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());
        lblPrecoProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());
        lblQuantidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblDetalhes.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblConfirmarProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtObservacao.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtObservacao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        // The hint turns gray only on a dark menu background; on a light one the field keeps its
        // default hint color.
        if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorFundoCardapio()))
            txtObservacao.setHintTextColor(Color.GRAY);

        btnProntoObservacao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnAdicionarObservacao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnAdicionarObservacao.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        // The note panel's Done button is hidden here along with the color setup.
        btnProntoObservacao.setVisibility(View.GONE);
        btnAnterior.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnAdicionar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnAdicionar.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        // The plus and minus buttons get fixed tints that do not follow the app's color scheme.
        btnAdd.setColorFilter(Color.rgb(28, 200, 138));
        btnRemove.setColorFilter(Color.rgb(231, 74, 59));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach comes before onCreateView in the fragment lifecycle, so the presenter exists
        // once views are bound.
        presenter = new ConfirmarProdutoPresenter(this);
        presenter.onAttach(context);
    }

    @Override
    public void onDestroy() {
        // Presenter cleanup runs before the framework's own onDestroy.
        presenter.onDestroy();
        super.onDestroy();
    }
}
