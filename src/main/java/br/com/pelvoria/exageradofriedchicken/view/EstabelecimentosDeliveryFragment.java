/*
 * Shows the delivery home screen: an expandable list of the customer's establishments, optional
 * banners above it, the current delivery address and a floating button for the last order.
 * onCreateView builds all of it from the shared ApplicationContext data, grouping establishments
 * by category when the customer has categories. It then hands the list adapter to the host
 * activity through OnActivityInterface, which onAttach must already have stored. Pull-to-refresh
 * repeats the login request and rebuilds the adapter from the returned establishments. The
 * last-order button follows an activity-scoped UltimoPedidoViewModel, which onResume asks to check
 * again each time the screen returns.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import br.com.pelvoria.exageradofriedchicken.AdapterView.BannerPagerAdapter;
import br.com.pelvoria.exageradofriedchicken.AdapterView.EstabelecimentosDeliveryExpandableAdapter;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel;
import br.com.pelvoria.exageradofriedchicken.model.CoresAplicativo;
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
import java.util.Set;

public class EstabelecimentosDeliveryFragment extends Fragment {

    private OnActivityInterface onActivityInterface;
    private List<Estabelecimento> estabelecimentos;
    private EstabelecimentosDados estabelecimentosDados;
    private TextView lblEntregarEm;
    private TextView lblEnderecoTexto;
    private FragmentActivity activity;
    /**
     * Captured once in onCreateView and read again by the refresh callback, so a refresh keeps the
     * same grouping mode even if the stored categories change in between.
     */
    private List<String> categoriasEstabelecimentos;
    private UltimoPedidoViewModel mUltimoPedidoViewModel;
    /**
     * Holds this fragment so the refresh callback can hand it to the rebuilt adapter.
     */
    private Fragment fragment;
    /**
     * Inflated only when the establishment data carries banners; stays null otherwise.
     */
    private View headerView;

    public EstabelecimentosDeliveryFragment() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume always runs after onCreateView, so the ViewModel is already assigned here;
        // re-checking on every resume refreshes the order button when the user comes back from
        // another screen.
        mUltimoPedidoViewModel.verificarUltimoPedido();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_estabelecimentos_delivery, container, false);

        activity = getActivity();
        fragment = this;

        // Scoped to the activity, so the same instance is shared with other fragments of that
        // activity and outlives this fragment's view.
        mUltimoPedidoViewModel = ViewModelProviders.of(getActivity()).get(UltimoPedidoViewModel.class);
        ConstraintLayout constraintLayout = view.findViewById(R.id.constraintLayout);
        ConstraintLayout containerIsolado = view.findViewById(R.id.containerIsolado);

        FloatingActionButton botaoPedido = view.findViewById(R.id.botaoFloatPedido);
        final CoresAplicativo coresAplicativo = ApplicationContext.getInstance().getCoresAplicativo();
        botaoPedido.setColorFilter(Color.WHITE);
        botaoPedido.setBackgroundTintList(ColorStateList.valueOf(coresAplicativo.getCorBackgroundCategoria()));

        // Hidden until the observer below confirms a last order that has both an id and an order
        // body.
        botaoPedido.setVisibility(View.GONE);
        // The observer is bound to this fragment's lifecycle and re-evaluates visibility on each
        // emission; the click listener is replaced each time, so a tap always opens the most
        // recently emitted order.
        mUltimoPedidoViewModel.observeLastPedido().observe(this, pedido -> {
            if(pedido != null && pedido.idPedido != null && pedido.pedido != null) {
                botaoPedido.setVisibility(View.VISIBLE);
                botaoPedido.setOnClickListener(v -> {
                    SituacaoPedidoFragment situacaoPedidoFragment = SituacaoPedidoFragment.newInstance(true, pedido.pedido, null, pedido.pedido);
                    onActivityInterface.getFragment(situacaoPedidoFragment, false, false);
                });
            } else {
                botaoPedido.setVisibility(View.GONE);
            }
        });

        // The assignment inside the condition stores the categories in the field that the refresh
        // callback reuses; a null or empty list selects the plain delivery grouping instead.
        if (!Util.isNullOrEmpty(categoriasEstabelecimentos = ApplicationContext.getInstance().getClienteFiel().getCategorias())) {
            estabelecimentosDados = Util.getEstabelecimentosPorCategoria(ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos(), false);
        } else {
            estabelecimentosDados = Util.getEstabelecimentosDeliveryComum(ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos(), false);
        }

        // This list feeds the adapter, and its emptiness decides between the list and the "no
        // delivery" message below.
        estabelecimentos = estabelecimentosDados.getListaEstabelecimentosCategorias();
        ExpandableListView listViewEstabelecimentos = view.findViewById(R.id.listViewEstabelecimentos);


        List<String> banners = estabelecimentosDados.getBanners();
        boolean temBanners = !Util.isNullOrEmpty(banners);

        final EstabelecimentosDeliveryExpandableAdapter adapter = new EstabelecimentosDeliveryExpandableAdapter(getActivity(), this, estabelecimentos, false, listViewEstabelecimentos);
        SwipeRefreshLayout swipeRefresh = view.findViewById(R.id.swiperefresh);
        TextView lblNaoEntregamosEndereco = view.findViewById(R.id.lblNaoEntregamosEndereco);
        ImageView imgSadFace = view.findViewById(R.id.imgSadFace);
        // With no establishments, the message and sad-face image replace the whole refreshable
        // list, so pull-to-refresh is unreachable in this state.
        if(Util.isNullOrEmpty(estabelecimentos)) {
            lblNaoEntregamosEndereco.setVisibility(View.VISIBLE);
            imgSadFace.setVisibility(View.VISIBLE);
            imgSadFace.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
            swipeRefresh.setVisibility(View.GONE);
            // A customer with no registered address sees the register-address text; otherwise the
            // label keeps the text the layout gives it.
            if(Util.isNullOrEmpty(ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos())){
                lblNaoEntregamosEndereco.setText(getString(R.string.voce_nao_cadastrou_endereco));
            }
        } else {
            lblNaoEntregamosEndereco.setVisibility(View.GONE);
            imgSadFace.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
        }
        // Pull-to-refresh is enabled only when there are no banners.
        swipeRefresh.setEnabled(!temBanners);
        swipeRefresh.setOnRefreshListener(
                () -> {
                    // The host activity supplies the ClienteFiel used for the new login request.
                    ClienteFiel clienteFielToRefresh = onActivityInterface.getClienteFielToRefresh();
                    HttpRequest request = new Request().requestLogin(activity, clienteFielToRefresh, false);
                    request.onPostExecute(() -> {

                        ClienteFiel retorno = (ClienteFiel) request.getRetorno();

                        // A null result or one without a client leaves the current list untouched;
                        // the spinner is still stopped below.
                        if(retorno != null && retorno.getCliente() != null) {

                            // Tests for null or empty, as creation does.
                            if (!Util.isNullOrEmpty(categoriasEstabelecimentos)) {
                                estabelecimentosDados = Util.getEstabelecimentosPorCategoria(retorno.getEstabelecimentos(), false);
                            } else {
                                estabelecimentosDados = Util.getEstabelecimentosDeliveryComum(retorno.getEstabelecimentos(), false);
                            }

                            estabelecimentos = estabelecimentosDados.getListaEstabelecimentosCategorias();
                            // Writes the fresh establishments back into the shared ClienteFiel, so
                            // later reads of ApplicationContext see the refreshed list.
                            ApplicationContext.getInstance().getClienteFiel().setEstabelecimentos(retorno.getEstabelecimentos());

                            // A new adapter is built and set rather than updating the existing
                            // one; requestLayout then remeasures the list for the new content.
                            listViewEstabelecimentos.setAdapter(new EstabelecimentosDeliveryExpandableAdapter(activity, fragment, estabelecimentos, false, listViewEstabelecimentos));
                            listViewEstabelecimentos.requestLayout();
                        }

                        // Both the success and error paths stop the spinner, so it never stays
                        // running after the request ends.
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                    });

                    request.onError(() -> {
                        // On error the result is read as a DTO, and its message is shown in a
                        // dialog with only a close button.
                        DTO retorno = (DTO) request.getRetorno();
                        DialogSimples dialogSimples = new DialogSimples();
                        dialogSimples.setTitle(getString(R.string.algo_errado));
                        dialogSimples.setMessage(retorno.getMensagem());
                        dialogSimples.setExibirCancelar(false);
                        dialogSimples.setBtConfirmar(getString(R.string.fechar));
                        dialogSimples.show(activity.getSupportFragmentManager());

                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                    });

                    request.execute();
                });

        listViewEstabelecimentos.setDividerHeight(0);

        if (temBanners) {
            // The banner pager is placed inside a list header, so it scrolls together with the
            // establishments.
            headerView = activity.getLayoutInflater().inflate(R.layout.suporte_view_pager, null, false);
            BannerPagerAdapter adapterBanners = new BannerPagerAdapter(getActivity(), banners);
            ViewPager viewPagerBanners = headerView.findViewById(R.id.viewPagerBanners);

            ////////Banner
            viewPagerBanners.setClipToPadding(false);

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // The right padding is one eighth of the screen width, for example 1080 px gives 135
            // px; with clipToPadding off, the next banner shows in that gap.
            viewPagerBanners.setPadding(0, 0, (int) (metrics.widthPixels / 8), 0);
            viewPagerBanners.setAdapter(adapterBanners);
            // Passing false makes the header non-selectable; it is added before setAdapter further
            // down, an order that older ListView versions require.
            listViewEstabelecimentos.addHeaderView(headerView, null, false);

            ////////Fim Banner
        }

        ImageView imgBackground = view.findViewById(R.id.imgBackground);
        final String urlImagemDelivery = ApplicationContext.getInstance().getAplicativoDados().getUrlImagemDelivery();

        // The background image stays hidden unless a non-empty URL is configured.
        if(urlImagemDelivery != null && !urlImagemDelivery.isEmpty()) {
            imgBackground.setVisibility(View.VISIBLE);
            GlideApp.with(activity.getApplicationContext()).load(urlImagemDelivery).centerCrop().into(imgBackground);
        }

        lblEntregarEm = view.findViewById(R.id.lblEntregarEm);
        lblEnderecoTexto = view.findViewById(R.id.lblEnderecoTexto);

        final ImageView imageArrowDown = view.findViewById(R.id.imageArrowDown);

        listViewEstabelecimentos.setAdapter(adapter);
        // The host receives the initial adapter under the "DELIVERY" menu type.
        onActivityInterface.definirTipoMenu("DELIVERY", adapter);

        // Must run after both address labels are looked up above, because it writes their text.
        exibirDadosEndereco();

        // Every address-related view opens the address list; a null address set is passed as an
        // empty list, and a non-null set is copied into a new list.
        View.OnClickListener listener = view1 -> {
            Set<Endereco> enderecos = ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos();
            EnderecosFragment enderecosFragment = EnderecosFragment.newInstance((enderecos == null)?(new ArrayList<>()):(new ArrayList<>(enderecos)), false);
            onActivityInterface.getFragment(enderecosFragment, false, false);
        };

        imageArrowDown.setOnClickListener(listener);
        lblEntregarEm.setOnClickListener(listener);
        lblEnderecoTexto.setOnClickListener(listener);
        lblNaoEntregamosEndereco.setOnClickListener(listener);

        constraintLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        // The overlay is the opposite of the background shade, white on dark and black on light,
        // at 5% opacity, giving a faint contrast panel.
        if(Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground())){
            containerIsolado.setBackgroundColor(Color.WHITE);
        } else {
            containerIsolado.setBackgroundColor(Color.BLACK);
        }
        containerIsolado.setAlpha(0.05f);

        lblNaoEntregamosEndereco.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
        lblEntregarEm.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblEnderecoTexto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        imageArrowDown.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        return view;
    }

    /**
     * Opens the menu of the given establishment through the host, passing true as the second
     * argument to CardapioNovoFragment.newInstance.
     */
    public void abrirCardapioEstabelecimento(Estabelecimento estabelecimento){
        Fragment fragmentCardapio = CardapioNovoFragment.newInstance(estabelecimento, true);
        onActivityInterface.getFragment(fragmentCardapio, false, false);
    }

    public void exibirDadosEndereco(){
        Endereco enderecoPrincipal = ApplicationContext.getInstance().getEnderecoPrincipal();
        Set<Endereco> enderecos = ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos();

        final String separador = ",";

        // Address priority: the principal address first, then the first address of the customer's
        // set in its iteration order, then prompts asking the user to register one.
        if(enderecoPrincipal != null){
            final String logradouro = (Util.isNullOrEmpty(enderecoPrincipal.getLogradouro()))?(""):(enderecoPrincipal.getLogradouro());
            final String numero = (Util.isNullOrEmpty(enderecoPrincipal.getNumero()))?(""):(enderecoPrincipal.getNumero());
            final String bairro = (Util.isNullOrEmpty(enderecoPrincipal.getBairro()))?(""):(enderecoPrincipal.getBairro());
            final String cidade = (Util.isNullOrEmpty(enderecoPrincipal.getCidade()))?(""):(enderecoPrincipal.getCidade());

            // Shows street and number, adding the comma only when both are present: "Rua A" and
            // "10" give "Rua A, 10", while an empty number gives "Rua A " with a trailing space.
            lblEnderecoTexto.setText(String.format("%s%s %s", logradouro, (Util.isNullOrEmpty(logradouro) || Util.isNullOrEmpty(numero))?(""):(separador), numero));
        } else if(enderecos != null && enderecos.size() > 0){
            Endereco endereco = ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos().iterator().next();

            final String logradouro = (Util.isNullOrEmpty(endereco.getLogradouro()))?(""):(endereco.getLogradouro());
            final String numero = (Util.isNullOrEmpty(endereco.getNumero()))?(""):(endereco.getNumero());
            final String bairro = (Util.isNullOrEmpty(endereco.getBairro()))?(""):(endereco.getBairro());
            final String cidade = (Util.isNullOrEmpty(endereco.getCidade()))?(""):(endereco.getCidade());

            lblEnderecoTexto.setText(String.format("%s%s %s", logradouro, (Util.isNullOrEmpty(logradouro) || Util.isNullOrEmpty(numero))?(""):(separador), numero));
        } else {
            // Only this branch changes lblEntregarEm; the other branches leave its layout text in
            // place.
            lblEntregarEm.setText(getString(R.string.cadastre_endereco));
            lblEnderecoTexto.setText(getString(R.string.cadastre_endereco_2));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the context does not implement OnActivityInterface, the cast error is printed and
            // recorded in Crashlytics, and the field stays null.
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
