/*
 * Steps the user through a product's option groups one screen at a time, recording what is picked
 * in each group before handing the order item to ConfirmarProdutoFragment. newInstace parks its
 * inputs in the ApplicationContext singleton, and onCreateView reads them back into setProduto.
 * setProduto prepares the selection array and the Next and Back buttons. chamarTelaOpcoes shows
 * the group at index qntExibidos: it loads that group's limits and builds a list adapter that is
 * given this fragment. The OnOpcaoInterface callbacks below change only
 * gruposSelecionados[qntExibidos], and Next is refused while that group is under its minimum.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.AdapterView.OpcoesAdicionalAdapter;
import br.com.pelvoria.exageradofriedchicken.AdapterView.OpcoesNumericoAdapter;
import br.com.pelvoria.exageradofriedchicken.AdapterView.OpcoesQuantitativoAdapter;
import br.com.pelvoria.exageradofriedchicken.AdapterView.OpcoesRadioAdapter;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnOpcaoInterface;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.GrupoOpcoes;
import br.com.pelvoria.exageradofriedchicken.model.ItemOpcaoProduto;
import br.com.pelvoria.exageradofriedchicken.model.ItemPedido;
import br.com.pelvoria.exageradofriedchicken.model.OpcaoProduto;
import br.com.pelvoria.exageradofriedchicken.model.OpcoesTemp;
import br.com.pelvoria.exageradofriedchicken.model.Produto;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.view.confirmarProduto.ConfirmarProdutoFragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Responsavel pelo CRUD de opcoes de um produto
 */
public class OpcoesFragment extends Fragment implements OnOpcaoInterface {
    private ListView listViewOpcoes;
    private TextView lblNomeGrupoAdicionais, lblMinimo, lblMaximo;
    private Button btnProximo, btnAnterior;
    private ProgressBar barraProgresso;
    private CoordinatorLayout coordinatorLayout;
    /**
     * The list adapter for the group on screen, replaced by chamarTelaOpcoes on every move between
     * groups.
     */
    private BaseAdapter adapter;
    /**
     * Holds this fragment once the view is created; it is handed to each adapter constructor in
     * chamarTelaOpcoes.
     */
    private Fragment fragment;

    private Produto produto = null;
    private Estabelecimento estabelecimento;
    /**
     * Its values become the item's options when Next is pressed on the last group.
     */
    private Map<OpcaoProduto, ItemOpcaoProduto> opcoesSelecionadas;
    /**
     * One map per option group, indexed by the group's position in produto.getOpcoes(); each map
     * is keyed by option and is created lazily the first time that group is touched.
     */
    private Map<OpcaoProduto, ItemOpcaoProduto>[] gruposSelecionados;
    /**
     * Limits of the group currently shown, reloaded by definirMininoMaximo; 99999999 in qntMaxima
     * stands for no upper limit.
     */
    private int qntMaxima, qntMinima;
    private OnActivityInterface onActivityInterface;
    private boolean editandoProduto = false;
    /**
     * qntGrupos is the number of option groups; qntExibidos is the index of the group currently
     * shown, not a count.
     */
    private int qntGrupos = 0,qntExibidos = 0;

    public OpcoesFragment() {

    }

    /**
     * Only the editing flag goes into the Bundle; the establishment, item and earlier selections
     * are stored in the ApplicationContext singleton. onCreateView therefore reads whatever
     * OpcoesTemp is set there when it runs, and a later call to newInstace replaces it.
     */
    public static OpcoesFragment newInstace(Estabelecimento estabelecimento, ItemPedido itemPedidoEscolhido, Map<OpcaoProduto, ItemOpcaoProduto>[] gruposEscolhidos, boolean isEditandoProduto) {
        Bundle bundle = new Bundle();

        bundle.putBoolean("isEditandoProduto", isEditandoProduto);

        OpcoesTemp temp = new OpcoesTemp();

        temp.setEstabelecimento(estabelecimento);
        temp.setItemPedido(itemPedidoEscolhido);
        temp.setGruposEscolhidos(gruposEscolhidos);

        ApplicationContext.getInstance().setOpcoesTemp(temp);

        OpcoesFragment fragment = new OpcoesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Inflates the layout, tints views with the app's configured colours and, when arguments
     * exist, rebuilds the state from the shared OpcoesTemp; without arguments no group is loaded
     * and the buttons get no listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle;
        ItemPedido itemPedidoEscolhido;
        Estabelecimento estabelecimento;
        boolean isEditandoProduto;
        Map<OpcaoProduto, ItemOpcaoProduto>[] gruposEscolhidos;

        View view = inflater.inflate(R.layout.fragment_opcoes, container, false);
        fragment = this;

        coordinatorLayout=view.findViewById(R.id.coordinatorLayout);
        ConstraintLayout layout = view.findViewById(R.id.constraintLayout);
        listViewOpcoes = view.findViewById(R.id.listViewOpcoes);
        btnProximo = view.findViewById(R.id.btnProximo);
        btnAnterior = view.findViewById(R.id.btnAnterior);
        barraProgresso = view.findViewById(R.id.barraProgresso);
        lblNomeGrupoAdicionais = view.findViewById(R.id.lblNomeGrupoAdicionais);
        lblMinimo = view.findViewById(R.id.lblMinimo);
        lblMaximo = view.findViewById(R.id.lblMaximo);


        layout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());

        barraProgresso.getProgressDrawable().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_IN);

        lblNomeGrupoAdicionais.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblMinimo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblMaximo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        btnAnterior.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnProximo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());


        bundle = getArguments();

        if(bundle != null){
            itemPedidoEscolhido = ApplicationContext.getInstance().getOpcoesTemp().getItemPedido();
            estabelecimento = ApplicationContext.getInstance().getOpcoesTemp().getEstabelecimento();
            isEditandoProduto = bundle.getBoolean("isEditandoProduto");
            gruposEscolhidos = ApplicationContext.getInstance().getOpcoesTemp().getGruposEscolhidos();

            setEstabelecimento(estabelecimento);
            setProduto(itemPedidoEscolhido, gruposEscolhidos, isEditandoProduto);
        }

        return view;
    }

    public void setEstabelecimento(Estabelecimento estabelecimento){
        this.estabelecimento = estabelecimento;
    }

    /**
     * Criar lista de opcoes e verifica se o usuario esta editando o item,
     * e carrega os dados em cima do mesmo
     */
    public void setProduto(final ItemPedido itemPedido, Map<OpcaoProduto, ItemOpcaoProduto>[] opcoesEscolhidas, boolean isEditandoProduto){
        produto = itemPedido.getProduto();

        this.editandoProduto = isEditandoProduto;
        opcoesSelecionadas = new HashMap<OpcaoProduto, ItemOpcaoProduto>();
        // The product's group count fixes how many screens there are and sizes both the selection
        // array and the progress bar.
        qntGrupos = produto.getOpcoes().size();
        qntExibidos = 0;

        // With earlier selections, editing restarts at the first group, while a non-editing call
        // opens on the last group with the choices kept; with 4 groups that is index 3.
        if(opcoesEscolhidas != null && opcoesEscolhidas.length > 0){
            this.gruposSelecionados = opcoesEscolhidas;
            if(isEditandoProduto){
                qntExibidos = 0;
            } else{
                qntExibidos = qntGrupos-1;
            }
        }else{
            // Fresh start: every slot is null until a callback or the minimum check creates its
            // map.
            gruposSelecionados = new HashMap[qntGrupos];
        }

        GrupoOpcoes grupoOpcao = produto.getOpcoes().get(qntExibidos);

        barraProgresso.setMax(qntGrupos);

        chamarTelaOpcoes(grupoOpcao);

        // Next moves to the following group only when the current one meets its minimum; from the
        // last group it stores the item's options and replaces this screen with
        // ConfirmarProdutoFragment, passing along the per-group maps.
        btnProximo.setOnClickListener(v -> {
            if(!possuiPendenciaVerificacao()){
                if(qntExibidos+1 < qntGrupos){
                    this.qntExibidos++;
                    chamarTelaOpcoes(produto.getOpcoes().get(qntExibidos));
                }else{
                    itemPedido.setItensOpcaoProduto(new ArrayList<>(opcoesSelecionadas.values()));
                    ConfirmarProdutoFragment confirmarProdutoFragment = ConfirmarProdutoFragment.newInstance(estabelecimento, itemPedido, gruposSelecionados, isEditandoProduto);
                    onActivityInterface.getFragment(confirmarProdutoFragment, false);
                }
            }
        });

        btnAnterior.setOnClickListener(v -> backClicked());
    }

    /**
     * Steps back one group; from the first group it leaves the option flow for
     * CardapioNovoFragment instead.
     */
    public void backClicked(){

        // Example: at index 2 the previous group, index 1, is shown; at index 0 the test fails and
        // the menu screen opens.
        if(qntExibidos-1 < qntGrupos && qntExibidos-1 >= 0){
            this.qntExibidos--;
            chamarTelaOpcoes(produto.getOpcoes().get(qntExibidos));
        }else{
            CardapioNovoFragment cardapioFragment = CardapioNovoFragment.newInstance(estabelecimento, true);
            onActivityInterface.getFragment(cardapioFragment, false, false);
        }
    }

    /**
     * Returns true, after showing a snackbar, when the summed quantities in the current group are
     * below qntMinima. Example: minimum 2 with one option at quantity 1 gives a total of 1, so
     * Next is blocked.
     */
    public boolean possuiPendenciaVerificacao(){
        int qntTotalProdutosSelecionados = 0;

        // Creates the group's map if nothing was picked yet, so an untouched group counts as zero.
        gruposSelecionados[qntExibidos] = gruposSelecionados[qntExibidos] == null ? new HashMap<OpcaoProduto, ItemOpcaoProduto>() : gruposSelecionados[qntExibidos];

        for (ItemOpcaoProduto item: gruposSelecionados[qntExibidos].values()){
            qntTotalProdutosSelecionados += item.getQuantidade();
        }

        if(qntTotalProdutosSelecionados < qntMinima){
            showMessage(getString(R.string.title_limite_minimo), String.format(getString(R.string.message_limite_minimo), qntMinima));
            return true;
        }

        return false;
    }

    /**
     * Loads the limits first, because the adapter choice below reads qntMinima and qntMaxima.
     */
    public void chamarTelaOpcoes(GrupoOpcoes grupoOpcao){
        definirMininoMaximo(grupoOpcao);

        // A group where exactly one choice is both required and allowed also gets single-choice
        // rows whatever its type; for example, type 1 with minimum 1 and maximum 1 uses the radio
        // adapter.
        if (grupoOpcao.getAdicional().equals(0) || (qntMinima == 1 && qntMaxima == 1)) { //Exibir com radio button de escolha unica
            adapter = new OpcoesRadioAdapter(getActivity(), fragment, grupoOpcao, gruposSelecionados[qntExibidos]);
        } else {
            if (grupoOpcao.getAdicional().equals(1)) {  //Exibir com checkbox
                adapter = new OpcoesAdicionalAdapter(getActivity(), fragment, grupoOpcao, gruposSelecionados[qntExibidos]);
            } else if (grupoOpcao.getAdicional().equals(2)) { //Exibir com quantitativo (+ - e ? no texto)
                adapter = new OpcoesQuantitativoAdapter(getActivity(), fragment, grupoOpcao, gruposSelecionados[qntExibidos]);
            } else if(grupoOpcao.getAdicional().equals(3)){
                adapter = new OpcoesNumericoAdapter(getActivity(), fragment, grupoOpcao, gruposSelecionados[qntExibidos]);
            }
        }

        listViewOpcoes.setAdapter(adapter);
        listViewOpcoes.requestLayout();

        lblNomeGrupoAdicionais.setText(grupoOpcao.getNome());

        // Progress equals the group index, so with 4 groups the last screen shows 3 of 4.
        barraProgresso.setProgress(qntExibidos);
    }

    /**
     * A null minimum becomes 0 and a null or 0 maximum becomes the 99999999 no-limit value; type 0
     * groups are then forced to a minimum of 1 so a single choice is always required.
     */
    public void definirMininoMaximo(GrupoOpcoes grupoOpcao){
        qntMinima = grupoOpcao.getQuantidadeMinima() != null ? grupoOpcao.getQuantidadeMinima() : 0;
        qntMaxima = grupoOpcao.getQuantidadeMaxima() != null && grupoOpcao.getQuantidadeMaxima() != 0 ? grupoOpcao.getQuantidadeMaxima() : 99999999;

        if(grupoOpcao.getAdicional() == 0){
            qntMinima = 1;
        }

        // The label prints the group's raw quantidadeMinima, so it is hidden for type 0 groups,
        // whose effective minimum of 1 was forced above.
        if(qntMinima == 0 || grupoOpcao.getAdicional() == 0){
            lblMinimo.setVisibility(View.GONE);
        }else{
            lblMinimo.setText(String.format(getString(R.string.min), grupoOpcao.getQuantidadeMinima()));
            lblMinimo.setVisibility(View.VISIBLE);
        }

        // Hidden when no real maximum was configured.
        if(qntMaxima == 0 || qntMaxima == 99999999){
            lblMaximo.setVisibility(View.GONE);
        }else{
            lblMaximo.setText(String.format(getString(R.string.max), grupoOpcao.getQuantidadeMaxima()));
            lblMaximo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The host activity is expected to implement OnActivityInterface; if the cast fails the error
     * is printed and reported to Crashlytics and onActivityInterface stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            onActivityInterface = (OnActivityInterface) context;
        }catch (Exception e){
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Shows mensagem in a short snackbar styled with the app's footer colours, with an OK action
     * that dismisses it.
     */
    public void showMessage(final String titulo, final String mensagem){
        final Snackbar snackbar = Snackbar.make(coordinatorLayout, mensagem, Snackbar.LENGTH_SHORT);

        snackbar.setAction(getString(R.string.ok),  v -> snackbar.dismiss());

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());

        Button btnAction = sbView.findViewById(R.id.snackbar_action);

        btnAction.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorItemSelecionadoRodape());

        snackbar.show();
    }

    /**
     * Checkbox groups: returns false without adding when the group already holds qntMaxima
     * distinct options, counting entries rather than quantities. Example: with a maximum of 2 and
     * two options checked, a third is refused.
     */
    @Override
    public boolean onOpcaoSelectedAdicional(OpcaoProduto opcaoProduto) {
        gruposSelecionados[qntExibidos] = gruposSelecionados[qntExibidos] == null ? new HashMap<OpcaoProduto, ItemOpcaoProduto>() : gruposSelecionados[qntExibidos];
        ItemOpcaoProduto ItemOpcaoProduto;

        if(gruposSelecionados[qntExibidos].size() >= qntMaxima){
            showMessage(getString(R.string.title_limite_excedido), String.format(getString(R.string.message_limite_excedido), qntMaxima));
            return false;
        }

        ItemOpcaoProduto = new ItemOpcaoProduto();

        // A missing price is stored as 0, so the item always carries a historical value.
        if(opcaoProduto.getValor() == null){
            ItemOpcaoProduto.setValorHistorico(0D);
        }else{
            ItemOpcaoProduto.setValorHistorico(opcaoProduto.getValor());
        }

        ItemOpcaoProduto.setOpcaoProduto(opcaoProduto);
        ItemOpcaoProduto.setQuantidade(1);

        gruposSelecionados[qntExibidos].put(opcaoProduto, ItemOpcaoProduto);

        return true;
    }

    /**
     * Removing an option that was never added does nothing.
     */
    @Override
    public void onOpcaoUnselectedAdicional(OpcaoProduto opcaoProduto) {
        if(gruposSelecionados[qntExibidos] != null){
            gruposSelecionados[qntExibidos].remove(opcaoProduto);
        }
    }

    /**
     * Single-choice groups: clearing first keeps at most one entry, so picking B after A leaves
     * only B.
     */
    @Override
    public void onOpcaoSelectedOpcao(OpcaoProduto opcaoProduto) {
        gruposSelecionados[qntExibidos] = gruposSelecionados[qntExibidos] == null ? new HashMap<OpcaoProduto, ItemOpcaoProduto>() : gruposSelecionados[qntExibidos];
        ItemOpcaoProduto ItemOpcaoProduto = new ItemOpcaoProduto();

        if(opcaoProduto.getValor() == null){
            ItemOpcaoProduto.setValorHistorico(0D);
        }else{
            ItemOpcaoProduto.setValorHistorico(opcaoProduto.getValor());
        }

        ItemOpcaoProduto.setOpcaoProduto(opcaoProduto);
        ItemOpcaoProduto.setQuantidade(1);

        gruposSelecionados[qntExibidos].clear();
        gruposSelecionados[qntExibidos].put(opcaoProduto, ItemOpcaoProduto);
    }

    /**
     * Adds one unit and returns the created or updated item, or returns null with a message when
     * the group total has already reached qntMaxima. Example: with a maximum of 3 and A=2, B=1,
     * any further add is refused.
     */
    @Override
    public ItemOpcaoProduto onOpcaoSelectedQuantitativoAdd(OpcaoProduto opcaoProduto) {
        gruposSelecionados[qntExibidos] = gruposSelecionados[qntExibidos] == null ? new HashMap<OpcaoProduto, ItemOpcaoProduto>() : gruposSelecionados[qntExibidos];
        ItemOpcaoProduto ItemOpcaoProduto;
        int qntTotalProdutosSelecionados = 0;

        for (ItemOpcaoProduto item: gruposSelecionados[qntExibidos].values()){
            qntTotalProdutosSelecionados += item.getQuantidade();
        }

        if(qntTotalProdutosSelecionados >= qntMaxima){
            showMessage(getString(R.string.title_limite_excedido), String.format(getString(R.string.message_limite_excedido), qntMaxima));
            return null;
        }

        if(gruposSelecionados[qntExibidos].containsKey(opcaoProduto)){
            ItemOpcaoProduto = gruposSelecionados[qntExibidos].get(opcaoProduto);

            ItemOpcaoProduto.setQuantidade(ItemOpcaoProduto.getQuantidade()+1);
            return ItemOpcaoProduto;
        }else{
            ItemOpcaoProduto = new ItemOpcaoProduto();
            if(opcaoProduto.getValor() == null){
                ItemOpcaoProduto.setValorHistorico(0D);
            }else{
                ItemOpcaoProduto.setValorHistorico(opcaoProduto.getValor());
            }
            ItemOpcaoProduto.setOpcaoProduto(opcaoProduto);
            ItemOpcaoProduto.setQuantidade(1);

            gruposSelecionados[qntExibidos].put(opcaoProduto, ItemOpcaoProduto);

            return ItemOpcaoProduto;
        }
    }

    /**
     * Takes one unit off; at zero the entry leaves the map but the item is still returned with
     * quantity 0. Returns null when the option was not selected.
     */
    @Override
    public ItemOpcaoProduto onOpcaoSelectedQuantitativoRemove(OpcaoProduto opcaoProduto) {
        gruposSelecionados[qntExibidos] = gruposSelecionados[qntExibidos] == null ? new HashMap<OpcaoProduto, ItemOpcaoProduto>() : gruposSelecionados[qntExibidos];
        ItemOpcaoProduto ItemOpcaoProduto;

        if(gruposSelecionados[qntExibidos].containsKey(opcaoProduto)){
            ItemOpcaoProduto = gruposSelecionados[qntExibidos].get(opcaoProduto);

            int novaQnt = ItemOpcaoProduto.getQuantidade()-1;

            ItemOpcaoProduto.setQuantidade(novaQnt);

            if(novaQnt == 0){
                gruposSelecionados[qntExibidos].remove(opcaoProduto);
            }

            return ItemOpcaoProduto;
        }else{
            return null;
        }
    }

    /**
     * Sets the option's quantity to qnt rather than adding to it. The limit check uses the total
     * as it would be after the change.
     */
    @Override
    public ItemOpcaoProduto onOpcaoSelectedNumericoAdd(OpcaoProduto opcaoProduto, int qnt) {
        gruposSelecionados[qntExibidos] = gruposSelecionados[qntExibidos] == null ? new HashMap<OpcaoProduto, ItemOpcaoProduto>() : gruposSelecionados[qntExibidos];
        ItemOpcaoProduto ItemOpcaoProduto;
        int qntTotalProdutosSelecionados = 0;

        for (ItemOpcaoProduto item: gruposSelecionados[qntExibidos].values()){
            qntTotalProdutosSelecionados += item.getQuantidade();
        }
        // Leaves out the option's current quantity so the new value replaces it. Example: maximum
        // 5 with A=2 and B=1; setting A to 4 gives 3-2+4=5 and is allowed, while 5 would give 6
        // and is refused.
        if(gruposSelecionados[qntExibidos].containsKey(opcaoProduto))
            qntTotalProdutosSelecionados -= gruposSelecionados[qntExibidos].get(opcaoProduto).getQuantidade();

        if(qntTotalProdutosSelecionados + qnt > qntMaxima){
            showMessage(getString(R.string.title_limite_excedido), String.format(getString(R.string.message_limite_excedido), qntMaxima));
            return null;
        }

        if(gruposSelecionados[qntExibidos].containsKey(opcaoProduto)){
            ItemOpcaoProduto = gruposSelecionados[qntExibidos].get(opcaoProduto);

            ItemOpcaoProduto.setQuantidade(qnt);
            return ItemOpcaoProduto;
        }else{
            ItemOpcaoProduto = new ItemOpcaoProduto();
            if(opcaoProduto.getValor() == null){
                ItemOpcaoProduto.setValorHistorico(0D);
            }else{
                ItemOpcaoProduto.setValorHistorico(opcaoProduto.getValor());
            }
            ItemOpcaoProduto.setOpcaoProduto(opcaoProduto);
            ItemOpcaoProduto.setQuantidade(qnt);

            gruposSelecionados[qntExibidos].put(opcaoProduto, ItemOpcaoProduto);

            return ItemOpcaoProduto;
        }
    }

    /**
     * Drops the option entirely whatever its quantity and always returns null.
     */
    @Override
    public ItemOpcaoProduto onOpcaoSelectedNumericoRemove(OpcaoProduto opcaoProduto) {
        onOpcaoUnselectedAdicional(opcaoProduto);
        return null;
    }
}
