/*
 * Builds the delivery home screen from the client held in ApplicationContext. Its stores are
 * grouped by category, or kept as a plain delivery list, and shown in an expandable list with
 * optional banner headers, the current delivery address, the latest discount coupon and a button
 * that follows the last order. Pull-to-refresh repeats the login request and rebuilds the list and
 * its adapter from the response. Navigation and the search menu go through the host activity,
 * whose OnActivityInterface is stored in onAttach and must be set before any click or refresh
 * runs. The floating button tracks the activity-scoped UltimoPedidoViewModel, which onResume asks
 * to check the last order again.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import br.com.pelvoria.exageradofriedchicken.AdapterView.BannerPagerAdapter;
import br.com.pelvoria.exageradofriedchicken.AdapterView.EstabelecimentosDeliveryExpandableAdapter;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel;
import br.com.pelvoria.exageradofriedchicken.model.CoresAplicativo;
import br.com.pelvoria.exageradofriedchicken.model.CupomDesconto;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.Endereco;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.EstabelecimentosDados;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequest;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.estabelecimentoDelivery.UltimoPedidoViewModel;
import br.com.pelvoria.exageradofriedchicken.view.listagemEnderecos.EnderecosFragment;
import br.com.pelvoria.exageradofriedchicken.view.situacaoPedido.SituacaoPedidoFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static br.com.pelvoria.exageradofriedchicken.utils.Util.isNullOrEmpty;

public class TelaInicialFragment extends Fragment {

    private TextView lblEnderecoCompleto;
    private TextView lblEntregarEm;
    private UltimoPedidoViewModel mUltimoPedidoViewModel;
    /**
     * Store list that feeds the adapter and decides the empty state. It is replaced, not edited,
     * on every successful refresh.
     */
    private List<Estabelecimento> estabelecimentos;
    private OnActivityInterface onActivityInterface;
    private View headerView;
    /**
     * Grouping result that supplies both the store list and the banner URLs.
     */
    private EstabelecimentosDados estabelecimentosDados;
    private FragmentManager fragmentManager;
    /**
     * Adapter held as a field so that setPesquisa can pass the current one to the host. A refresh
     * swaps in a new instance.
     */
    private EstabelecimentosDeliveryExpandableAdapter adapterEstabelecimentos;
    /**
     * Read once when the view is built. A refresh uses this same list to choose the grouping, not
     * the refreshed client's categories.
     */
    private List<String> categoriasEstabelecimentos;

    /**
     * The "isSetPesquisa" flag is read in onCreateView and again after each successful refresh.
     * When it is true, the host's search menu is handed this screen's adapter.
     */
    public static TelaInicialFragment newInstance(boolean isSetPesquisa){
        Bundle args = new Bundle();
        args.putBoolean("isSetPesquisa", isSetPesquisa);
        TelaInicialFragment telaInicialFragment = new TelaInicialFragment();
        telaInicialFragment.setArguments(args);
        return telaInicialFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tela_inicial_fragment, container, false);
        fragmentManager = getActivity().getSupportFragmentManager();
        // Scoped to the activity, so every fragment in the same activity that asks for
        // UltimoPedidoViewModel gets this one instance and its last-order data.
        mUltimoPedidoViewModel = ViewModelProviders.of(getActivity()).get(UltimoPedidoViewModel.class);

        //region[Botão Flutuante que acessa a Situação do Pedido]
        final FloatingActionButton btFloat = view.findViewById(R.id.botaoFloatPedido);
        final CoresAplicativo cores = ApplicationContext.getInstance().getCoresAplicativo();

        btFloat.setColorFilter(Color.WHITE);
        btFloat.setBackgroundTintList(ColorStateList.valueOf(cores.getCorBackgroundCategoria()));
        // Starts hidden and becomes visible only when the observer below gets a complete order.
        btFloat.setVisibility(View.GONE);

        // LiveData delivers to this observer only while the fragment is at least started. Each
        // emission updates the button's visibility and its click target.
        mUltimoPedidoViewModel.observeLastPedido().observe(this, objLastPedido -> {
                    // All three values must be present. A missing id or order hides the button
                    // instead of opening an empty status screen.
                    if (objLastPedido == null || objLastPedido.idPedido == null || objLastPedido.pedido == null){
                        btFloat.setVisibility(View.GONE);
                    }else{
                        btFloat.setVisibility(View.VISIBLE);
                        // The listener is replaced on each emission, so a click always opens the
                        // order from the most recent emission.
                        btFloat.setOnClickListener(v -> {
                            SituacaoPedidoFragment situacaoPedidoFragment = SituacaoPedidoFragment.newInstance(true, objLastPedido.pedido, null, objLastPedido.pedido);
                            onActivityInterface.getFragment(situacaoPedidoFragment, false, false);
                        });
                    }
                }
        );


        //endregion

        //region[IMAGEM BACKGROUND]
        ImageView imgBackground = view.findViewById(R.id.imgBackground);
        String urlImagem = ApplicationContext.getInstance().getAplicativoDados().getUrlImagemDelivery();
        // With a null or empty URL nothing is loaded, and the image keeps the visibility set in
        // the layout.
        if(urlImagem != null && !urlImagem.isEmpty()){
            imgBackground.setVisibility(View.VISIBLE);
            GlideApp.with(getActivity().getApplicationContext()).load(urlImagem).centerCrop().into(imgBackground);
        }

        //endregion

        //region[Estabelecimentos]

        categoriasEstabelecimentos = ApplicationContext.getInstance().getClienteFiel().getCategorias();
        // A non-empty category list selects grouping by category. Otherwise the plain delivery
        // grouping is used. The second argument is true here and false on refresh.
        if(!isNullOrEmpty(categoriasEstabelecimentos)){
            estabelecimentosDados = Util.getEstabelecimentosPorCategoria(ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos(),true);
        }else{
            estabelecimentosDados = Util.getEstabelecimentosDeliveryComum(ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos(),true);
        }
        estabelecimentos = estabelecimentosDados.getListaEstabelecimentosCategorias();
        ExpandableListView lvEstabelecimentos = view.findViewById(R.id.expandableLojas);
        // A divider height of 0 removes the lines between rows.
        lvEstabelecimentos.setDividerHeight(0);

        //endregion

        //region[Banners exibidos no cabeçalho da lista]

        List<String> listaExibicaoBanners = estabelecimentosDados.getBanners();
        // Banners decide two things: whether header views are added to the list, and whether
        // pull-to-refresh is enabled.
        boolean possuiBanners = !isNullOrEmpty(listaExibicaoBanners);
        if(possuiBanners){
            headerView = getActivity().getLayoutInflater().inflate(R.layout.suporte_view_pager, null, false);
            BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(getActivity(), listaExibicaoBanners);
            ViewPager vpBanners = headerView.findViewById(R.id.viewPagerBanners);
            vpBanners.setClipToPadding(false);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // clipToPadding is off, so the right padding of one eighth of the screen width leaves
            // part of the next banner visible. For example, 1080 px gives 135 px (integer
            // division).
            vpBanners.setPadding(0,0, (int) ((dm.widthPixels) / 8), 0);
            vpBanners.setAdapter(bannerPagerAdapter);
        }

        //endregion

        //region[CASTING NECESSÁRIO]
        TextView lblEstabelecimentos = view.findViewById(R.id.lblEstabelecimentos);
        lblEnderecoCompleto = view.findViewById(R.id.lblEnderecoCompleto);
        lblEntregarEm = view.findViewById(R.id.lblEntregarEm);

        TextView lblNaoEntregamos = view.findViewById(R.id.lblNaoEntregamosEndereco);

        //endregion

        //region[CLIK EVENT NOS ENDEREÇOS]
       View.OnClickListener clickListenerEndereco = v -> {
           // The address set is copied into an ArrayList because that is the type
           // EnderecosFragment.newInstance takes.
           Set<Endereco> enderecos = ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos();
           EnderecosFragment enderecosFragment = EnderecosFragment.newInstance(new ArrayList<>(enderecos), false);
           onActivityInterface.getFragment(enderecosFragment, false, false);
        };

        // All three address labels, including the "we don't deliver" message, open the same
        // address list.
        lblEnderecoCompleto.setOnClickListener(clickListenerEndereco);
        lblEntregarEm.setOnClickListener(clickListenerEndereco);
        lblNaoEntregamos.setOnClickListener(clickListenerEndereco);

        //endregion

        //region[IMAGEM BACKGROUND USADA PARA CRIAR O EFEITO DE DESTAQUE NO CAMPO DE ENDEREÇO]

        ConstraintLayout clBackground = view.findViewById(R.id.containerIsolado);
        // The overlay colour contrasts with the app background: white on a dark background, black
        // on a light one. The alpha of 0.05 below keeps it a faint tint behind the address field.
        if(Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground())){
            clBackground.setBackgroundColor(Color.WHITE);
        }else{
            clBackground.setBackgroundColor(Color.BLACK);
        }
        clBackground.setAlpha(0.05f);

        //endregion

        //region[CUPONS DE DESCONTO]
        final CardView cardViewCupom = view.findViewById(R.id.cardCupom);
        final TextView lblTituloCupom = view.findViewById(R.id.lblTituloCupom);
        final TextView lblSubtituloCupom = view.findViewById(R.id.lblSubtituloCupom);
        final ImageView imgSadFace = view.findViewById(R.id.imgSadFace);
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swiperefresh);

        List<CupomDesconto> cupons = ApplicationContext.getInstance().getClienteFiel().getCupons();

        // The dialog shows the same fixed rules text whichever coupon is displayed.
        cardViewCupom.setOnClickListener(v -> {
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(getString(R.string.regras_cupom_desconto_title));
            dialogSimples.setMessage(getString(R.string.cupom_vigente_regras));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(getString(R.string.ok));
            dialogSimples.show(getActivity().getSupportFragmentManager());
        });

        if(isNullOrEmpty(cupons)){
            cardViewCupom.setVisibility(View.GONE);
        }else{
            cardViewCupom.setVisibility(View.VISIBLE);

            // Only the last coupon in the list is shown.
            CupomDesconto cupom = cupons.get(cupons.size() - 1);

            String titulo = getString(R.string.cupom_de_desconto);
            String subtitulo;
            // The check uses intValue, so a value below 1 truncates to 0 and falls through to the
            // percentage case.
            boolean possuiDescontoReais = (cupom.getValorDesconto() != null && cupom.getValorDesconto().intValue() > 0);
            boolean possuiDescontoPercentual = (cupom.getValorDescontoPercentual() != null && cupom.getValorDescontoPercentual() > 0);

            // Precedence is a discount in reais, then a percentage, then free shipping, otherwise
            // an empty subtitle. The ",00" is literal text, so a value of 10 shows as the currency
            // sign followed by 10,00.
            if(possuiDescontoReais){
                subtitulo = String.format("%s %s %s,00", getString(R.string.desconto_de), getString(R.string.cifrao), cupom.getValorDesconto().toString());
            }else if(possuiDescontoPercentual){
                int valorPorcentagem = cupom.getValorDescontoPercentual();
                // For example, 15 is formatted as the "desconto_de" text, a space, 15 and the
                // percent symbol.
                subtitulo = String.format(Locale.getDefault(), "%s %d%s", getString(R.string.desconto_de), valorPorcentagem, getString(R.string.porcento_simbolo));
            }else{
                subtitulo = cupom.isFreteGratis() ? getString(R.string.frete_gratis) : "";
            }

            lblTituloCupom.setText(titulo);
            lblSubtituloCupom.setText(subtitulo);
        }

        // Looked up here only so it can be tinted with the app colours further down.
        final ImageView imgCupom = view.findViewById(R.id.imgCupom);

        //endregion

        //region[Lógica de Exibição dos dados]
        exibirDadosEndereco();
        // The adapter is created now but attached only after any header views are added.
        adapterEstabelecimentos = new EstabelecimentosDeliveryExpandableAdapter(getActivity(), this, estabelecimentos, false, lvEstabelecimentos);

        // Refresh can be pulled only when there are no banners.
        swipeRefreshLayout.setEnabled(!possuiBanners);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The host supplies the client whose details are sent in the login request.
            final ClienteFiel clienteFielToRefresh = onActivityInterface.getClienteFielToRefresh();
            HttpRequest httpRequest = new Request().requestLogin(getActivity(), clienteFielToRefresh, false);
            // Only a response that includes a client rebuilds the screen. Any other result just
            // stops the spinner.
            httpRequest.onPostExecute(() -> {
                ClienteFiel clienteFiel = (ClienteFiel) httpRequest.getRetorno();
                if(clienteFiel != null && clienteFiel.getCliente() != null){
                    if(!isNullOrEmpty(categoriasEstabelecimentos)){
                        estabelecimentosDados = Util.getEstabelecimentosPorCategoria(clienteFiel.getEstabelecimentos(), false);
                    }else{
                        estabelecimentosDados = Util.getEstabelecimentosDeliveryComum(clienteFiel.getEstabelecimentos(), false);
                    }
                    estabelecimentos = estabelecimentosDados.getListaEstabelecimentosCategorias();

                    // The new stores are saved into the shared client so other screens see them,
                    // and a new adapter over them is set.
                    ApplicationContext.getInstance().getClienteFiel().setEstabelecimentos(clienteFiel.getEstabelecimentos());
                    adapterEstabelecimentos = new EstabelecimentosDeliveryExpandableAdapter(getActivity(), this, estabelecimentos, false, lvEstabelecimentos);
                    // A fresh adapter replaces the old one. The header views stay because they
                    // were added to the list view only once.
                    lvEstabelecimentos.setAdapter(adapterEstabelecimentos);
                    lvEstabelecimentos.requestLayout();
                    // The list or the "we don't deliver" label is shown as the new stores ask, and
                    // the host's search is handed the new adapter, while this screen is shown.
                    lblNaoEntregamos.setVisibility(isNullOrEmpty(estabelecimentos) ? View.VISIBLE : View.GONE);
                    imgSadFace.setVisibility(isNullOrEmpty(estabelecimentos) ? View.VISIBLE : View.GONE);
                    lvEstabelecimentos.setVisibility(isNullOrEmpty(estabelecimentos) ? View.GONE : View.VISIBLE);
                    Bundle argumentos = getArguments();
                    // isAdded guards against the response arriving after the fragment has left its
                    // activity.
                    if(isAdded() && argumentos != null && argumentos.getBoolean("isSetPesquisa")){
                        setPesquisa();
                    }
                }
                // The spinner is stopped whether or not the response carried usable data.
                if(swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            });
            httpRequest.onError(() -> {
                // A failure that comes after the user left this screen shows nothing.
                if(!isAdded()) return;
                // On failure the result is read as a DTO, and its message becomes the dialog text.
                DTO retorno = (DTO) httpRequest.getRetorno();
                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle(getString(R.string.algo_errado));
                dialogSimples.setMessage(retorno.getMensagem());
                dialogSimples.setExibirCancelar(false);
                dialogSimples.setBtConfirmar(getString(R.string.fechar));
                dialogSimples.show(getActivity().getSupportFragmentManager());

                if(swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            });
            // Both callbacks are registered before execute starts the request.
            httpRequest.execute();
        });

        // Initial empty state. The tint, and the text that switches to "no address registered"
        // when the client has no addresses, are set only here, not on refresh.
        if(isNullOrEmpty(estabelecimentos)){
            lblNaoEntregamos.setVisibility(View.VISIBLE);
            imgSadFace.setVisibility(View.VISIBLE);
            lvEstabelecimentos.setVisibility(View.GONE);
            imgSadFace.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
            if(isNullOrEmpty(ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos())){
                lblNaoEntregamos.setText(getString(R.string.voce_nao_cadastrou_endereco));
            }
        }else{
            lblNaoEntregamos.setVisibility(View.GONE);
            imgSadFace.setVisibility(View.GONE);
            lvEstabelecimentos.setVisibility(View.VISIBLE);
        }

        // The banner pager and a bold "lojas" label become list headers, and the standalone label
        // above the list is hidden.
        if(possuiBanners){
            View rotuloLojas = getActivity().getLayoutInflater().inflate(R.layout.suporte_label, null, false);
            TextView lblRotuloLojas = rotuloLojas.findViewById(R.id.labelSuporte);
            lblRotuloLojas.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            lblRotuloLojas.setTypeface(null, Typeface.BOLD);
            lblRotuloLojas.setText(getString(R.string.lojas));
            lblEstabelecimentos.setVisibility(View.GONE);

            // Headers are added as non-selectable and before setAdapter, because older platform
            // versions reject headers added after an adapter is set.
            lvEstabelecimentos.addHeaderView(headerView, null, false);
            lvEstabelecimentos.addHeaderView(rotuloLojas, null, false);
        }

        lvEstabelecimentos.setAdapter(adapterEstabelecimentos);

        //endregion

        //region[CORES]

        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        // Colours come from the shared CoresAplicativo and are applied after all the content has
        // been set up.
        cardViewCupom.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        lblNaoEntregamos.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
        lblEntregarEm.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblEnderecoCompleto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblEstabelecimentos.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblTituloCupom.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblSubtituloCupom.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        imgCupom.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        //endregion

        Bundle b = getArguments();
        // Runs only when the factory set the flag, so the host's search uses the adapter built
        // above.
        if(b != null && b.getBoolean("isSetPesquisa")){
            setPesquisa();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the floating button reflects an order placed or
        // finished elsewhere.
        mUltimoPedidoViewModel.verificarUltimoPedido();
    }

    public void exibirDadosEndereco(){
        // The main address from ApplicationContext wins. Otherwise the first address of the
        // client's set is used, and with neither the user is prompted to register one.
        Endereco endereco = ApplicationContext.getInstance().getEnderecoPrincipal();

        Set<Endereco> enderecos = ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos();
        String vigulaESpace=",";
        String logradouro="";
        String numero="";

        if(endereco != null){

            if(isNullOrEmpty(endereco.getLogradouro())){
                logradouro="";
            }else {
                logradouro=endereco.getLogradouro();
            }

            if(isNullOrEmpty(endereco.getNumero())){
                numero="";
            }else {
                numero=endereco.getNumero();
            }

            // Format "%s%s %s". For example, "Rua A" and "10" give "Rua A, 10". An empty number
            // gives "Rua A " and an empty street gives " 10", because the comma appears only when
            // both are present.
            lblEnderecoCompleto.setText(String.format("%s%s %s",logradouro,(isNullOrEmpty(logradouro) || isNullOrEmpty(numero)?"":vigulaESpace),numero));
        }else if(enderecos != null && enderecos.size() > 0){
            // The first element in the set's iteration order is used, so the choice depends on the
            // Set implementation the client holds.
            Endereco enderecoPadrao = ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos().iterator().next();

            if(isNullOrEmpty(enderecoPadrao.getLogradouro())){
                logradouro="";
            }else {
                logradouro=enderecoPadrao.getLogradouro();
            }

            if(isNullOrEmpty(enderecoPadrao.getNumero())){
                numero="";
            }else {
                numero=enderecoPadrao.getNumero();
            }

            lblEnderecoCompleto.setText(String.format("%s%s %s",logradouro,(isNullOrEmpty(logradouro) || isNullOrEmpty(numero)?"":vigulaESpace),numero));
        }else{
            // Only this no-address case changes lblEntregarEm. The address branches leave its text
            // as the layout set it.
            lblEntregarEm.setText(getString(R.string.cadastre_endereco));
            lblEnderecoCompleto.setText(getString(R.string.cadastre_endereco_2));
        }
    }

    public void setPesquisa(){
        // Hands the host the "TELA_INICIAL" menu type and whichever adapter is current. It needs
        // onActivityInterface to have been set in onAttach.
        onActivityInterface.definirTipoMenu("TELA_INICIAL", adapterEstabelecimentos);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Adds nothing beyond the superclass behaviour.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try{
            // If the host does not implement OnActivityInterface, the cast fails, the field stays
            // null and the error is sent to Crashlytics.
            onActivityInterface = (OnActivityInterface) context;
        }catch (Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

}
