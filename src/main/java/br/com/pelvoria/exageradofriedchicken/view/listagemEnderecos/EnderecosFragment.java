/*
 * Shows the customer's addresses in an expandable list and lets them pick one, look one up by CEP
 * or by device location, or start a new one. The static factories put the address data and the
 * establishment in the ApplicationContext singleton and only flags in the arguments bundle.
 * onCreateView reads both back and decides whether to ask EnderecosPresenter for addresses or to
 * render the cached ones. The presenter answers through the response callbacks, which insert
 * pickup and table entries, move the main address to the top and install a new adapter. Choosing
 * an address updates the global main address and the activity-scoped ViewModelMesa, then navigates
 * through OnActivityInterface to the basket or to the home tab.
 */
package br.com.pelvoria.exageradofriedchicken.view.listagemEnderecos;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import br.com.pelvoria.exageradofriedchicken.AdapterView.EnderecosAdapter;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnCardapioInterface;
import br.com.pelvoria.exageradofriedchicken.model.Bairro;
import br.com.pelvoria.exageradofriedchicken.model.ClienteEstabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.Endereco;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.RetornoCep;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Constantes;
import br.com.pelvoria.exageradofriedchicken.utils.EstabelecimentoClassCache;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.CestaPedidoFragment;
import br.com.pelvoria.exageradofriedchicken.view.DialogCustom;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;
import br.com.pelvoria.exageradofriedchicken.view.EditarEnderecoFragment;
import br.com.pelvoria.exageradofriedchicken.view.loading.Loading;
import br.com.pelvoria.exageradofriedchicken.viewmodel.ViewModelMesa;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Acts as the view of EnderecosPresenter: the presenter is built in onAttach with this fragment,
 * and results come back through the overridden response, loading and CEP callbacks.
 */
public class EnderecosFragment extends Fragment implements EnderecoViewInterface {

    /**
     * Created in onAttach, so it already exists when onCreateView wires the CEP watcher and
     * processes the arguments.
     */
    private EnderecosPresenter presenter;

    private ExpandableListView expandableViewEnderecos;
    private OnCardapioInterface onCardapioInterface;
    private OnActivityInterface onActivityInterface;
    private EditText txtCep;

    /**
     * When true, choosing an address leads to the basket instead of the home tab, and the back
     * action checks the delivery fee first; it is set only through setPedindo from the
     * "setPedindo" argument.
     */
    private boolean isPedindo = false;

    /**
     * Self reference assigned in onCreateView; getLocationAtual reads the activity through it.
     */
    private EnderecosFragment fragment;
    private Request request;
    /**
     * Created in onCreateView and driven by the presenter through showLoading and hideLoading.
     */
    private Loading loading;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Recomputed on every list build: from the loyal customer in setEnderecos, from the stored
     * establishment in the List overload of responseEnderecosSuccess.
     */
    boolean permitePedidoMesa = false;
    /**
     * Read from app data in onCreateView before the arguments are handled, so obterEnderecos, the
     * list builders and the new-address button all see its value.
     */
    private boolean isApenasRetiradaNoLocal;
    /**
     * Activity-scoped ViewModel fetched in onStart and shared across screens; it holds the
     * table-order flag, code and address, and is null until onStart has run.
     */
    private ViewModelMesa managerViewModelMesa = null;

    public EnderecosFragment() {
        // Required empty public constructor
    }

    /**
     * The Set is not written to the bundle but stored in the singleton; onCreateView reads it back
     * and, because "isSeteInSuccess" is true here, routes it through responseEnderecosSuccess.
     */
    public static EnderecosFragment newInstanceEnderecoSet(Set<Endereco> listaEnderecos, boolean responseEnderecosSuccess, boolean isPedindo) {

        Bundle args = new Bundle();
        args.putBoolean("setPedindo", isPedindo);
        args.putBoolean("isSeteInSuccess", responseEnderecosSuccess);
        ApplicationContext.getInstance().setEnderecoSet(listaEnderecos);

        EnderecosFragment fragment = new EnderecosFragment();
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * With obtenterEnderecos true, onCreateView ignores the cached lists and calls obterEnderecos
     * with this establishment, which is handed over through the singleton.
     */
    public static EnderecosFragment newInstance(Estabelecimento estabelecimento, boolean obtenterEnderecos, boolean isPedindo) {
        Bundle args = new Bundle();
        args.putBoolean("obterEnderecos", obtenterEnderecos);
        args.putBoolean("setPedindo", isPedindo);
        ApplicationContext.getInstance().setEstabelecimentoSimples(estabelecimento);
        EnderecosFragment fragment = new EnderecosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds the "getCurrentLocation" flag, so after the list is shown onCreateView also tries to
     * turn the device location into an address.
     */
    public static EnderecosFragment newInstance(List<Endereco> listaEnderecos, boolean isPedindo, boolean responseEnderecosSuccess, boolean getCurrentLocation) {

        Bundle args = new Bundle();
        args.putBoolean("setPedindo", isPedindo);
        args.putBoolean("isSeteInSuccess", responseEnderecosSuccess);
        args.putBoolean("getCurrentLocation", getCurrentLocation);
        ApplicationContext.getInstance().setEnderecoList(listaEnderecos);

        EnderecosFragment fragment = new EnderecosFragment();
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Carries only the list and the ordering flag, so onCreateView falls into setEnderecos with
     * the cached list.
     */
    public static EnderecosFragment newInstance(List<Endereco> listaEnderecos, boolean isPedindo) {

        Bundle args = new Bundle();
        args.putBoolean("setPedindo", isPedindo);
        ApplicationContext.getInstance().setEnderecoList(listaEnderecos);

        EnderecosFragment fragment = new EnderecosFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_enderecos, container, false);

        fragment = this;
        request = new Request();
        loading = new Loading();

        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        expandableViewEnderecos = view.findViewById(R.id.listViewEnderecos);
        txtCep = view.findViewById(R.id.txtCep);
        Button btLocalizacao = view.findViewById(R.id.btnLocalizacao);
        Button btNovoEndereco = view.findViewById(R.id.btnNovoEndereco);
        TextView lblNaoSaberCep = view.findViewById(R.id.lblNaoSabeCep);
        ConstraintLayout backgroundPrincial = view.findViewById(R.id.constraintLayout);
        ConstraintLayout backgroundSecundario = view.findViewById(R.id.containerIsolado);

        backgroundPrincial.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        // The secondary container takes the opposite brightness of the app background, white over
        // dark and black over light, and the 0.05 alpha below turns it into a faint tint.
        if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground())) {
            backgroundSecundario.setBackgroundColor(Color.WHITE);
        } else {
            backgroundSecundario.setBackgroundColor(Color.BLACK);
        }
        backgroundSecundario.setAlpha(0.05f);

        coordinatorLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        btLocalizacao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());

        // Both buttons share the same rounded drawable, radius 15, in the primary app colour.
        btLocalizacao.setBackground(Util.getRadiusButton(15,ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));

        btNovoEndereco.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btNovoEndereco.setBackground(Util.getRadiusButton(15,ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        lblNaoSaberCep.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtCep.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        // Only a dark menu background switches the hint to gray; otherwise the default hint colour
        // stays.
        if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorFundoCardapio())){
            txtCep.setHintTextColor(Color.GRAY);
        }

        // sublinha o EditText
        txtCep.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        txtCep.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Strips spaces, dots and hyphens so masked input is counted by digits, e.g.
                // "12.345-678" becomes "12345678" with length 8.
                String cep = charSequence.toString().replace(" ", "").replace(".", "").replace("-", "");
                // Exactly eight digits starts a lookup; any edit that leaves the text at eight
                // digits starts another.
                if (cep.length() == 8) {

                    presenter.obterEndereco(cep);

                } else {

                    // Longer input is cut back to eight, e.g. "123456789" becomes "12345678".
                    if (cep.length() > 8) {
                        cep = cep.substring(0, 8);

                        // The watcher is detached while the text is replaced, otherwise setText
                        // would re-enter onTextChanged; because it is detached, the truncated
                        // eight-digit text does not itself start a lookup.
                        txtCep.removeTextChangedListener(this);
                        txtCep.setText(cep);
                        txtCep.addTextChangedListener(this);
                        // Moves the cursor after the last digit, since setText resets the
                        // selection.
                        txtCep.setSelection(txtCep.getText().length());

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //Seta option para escolhar somente um endereço
        expandableViewEnderecos.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        //Tira a linha da borda de baixo da listView expandableListView
        expandableViewEnderecos.setDividerHeight(0);

        // Shared by the "don't know the CEP" label and the location button; getLocationAtual runs
        // only when Util.isPermissaoConcedida reports the fine-location permission as granted.
        View.OnClickListener onClickListener = view1 ->{
            if(Util.isPermissaoConcedida(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, true, 128)) {
                getLocationAtual();
            }
        };

        lblNaoSaberCep.setOnClickListener(onClickListener);
        btLocalizacao.setOnClickListener(onClickListener);

        //Imprime as posições do item filho clicado
        expandableViewEnderecos.setOnChildClickListener((expandableListView, view1, a, b, c) -> {
            System.out.println("Posistion a -- " + a);
            System.out.println("Posistion b -- " + b);
            System.out.println("Posistion c -- " + c);

            // Returning false leaves the click unconsumed, so the list's default child handling
            // still runs after the logging.
            return false;
        });

        LinearLayout containerBotaoEndereco = view.findViewById(R.id.containerBotaoEndereco);
        LinearLayout containerEndereco = view.findViewById(R.id.containerEndereco);

        final Animation animationRight = AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right);
        final Animation animationLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left);

        // Must be read before the arguments block below, because obterEnderecos and both list
        // builders branch on it.
        isApenasRetiradaNoLocal = ApplicationContext.getInstance().getAplicativoDados().isApenasRetiradaNaLoja();

        // In pickup-only mode no address form is offered; otherwise the entry panel slides in
        // while the button panel is hidden and made non-clickable.
        btNovoEndereco.setOnClickListener(view1 -> {
            if (isApenasRetiradaNoLocal) {
                showMessageApenasRetiradaLocal();
            } else {
                containerEndereco.startAnimation(animationLeft);
                containerBotaoEndereco.startAnimation(animationRight);
                containerEndereco.setVisibility(View.VISIBLE);
                containerBotaoEndereco.setVisibility(View.GONE);
                containerEndereco.setClickable(true);
                containerBotaoEndereco.setClickable(false);
            }

        });

        // Without arguments nothing is loaded and the list stays empty.
        Bundle args = getArguments();
        if (args != null) {

            // All three values are read from the singleton whichever factory ran; only the flags
            // decide which of them is used.
            Set<Endereco> enderecos = ApplicationContext.getInstance().getEnderecoSet();
            List<Endereco> enderecosInicial = ApplicationContext.getInstance().getEnderecoList();
            Estabelecimento estabelecimentoSimples = ApplicationContext.getInstance().getEstabelecimentoSimples();

            boolean isPedindo = args.getBoolean("setPedindo");
            boolean obterEnderecos = args.getBoolean("obterEnderecos");
            boolean responseEnderecosSuccessSetEndereco = args.getBoolean("isSeteInSuccess");
            boolean getCurrentLocation = args.getBoolean("getCurrentLocation");

            // Set before any list is built, because each adapter receives isPedindo.
            setPedindo(isPedindo);
            //Irá exibir os endereços através da API
            if (obterEnderecos) {

                obterEnderecos(estabelecimentoSimples);

            } else {

                // On this path the estabelecimento field is still null, since only obterEnderecos
                // sets it, so the Set branch adds no pickup or table entries, while setEnderecos
                // adds them from app and customer data.
                if (responseEnderecosSuccessSetEndereco) {
                    responseEnderecosSuccess(enderecos);
                } else {
                    setEnderecos(enderecosInicial);
                }

                // Reached only when "obterEnderecos" is false; the location lookup runs after the
                // list is installed.
                if (getCurrentLocation) {
                    getLocationAtual();
                }
            }
        }

        return view;
    }


    /**
     * Turns the last known location into one address with the platform Geocoder and passes it to
     * the presenter. A null location, an empty geocoder result or an IOException all end in the
     * "address not found" dialog. The geocoding call runs on the calling thread.
     */
    public void getLocationAtual() {

        Location location = Util.getLocation(fragment.getActivity());
        if (location != null) {

            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            Address address = null;

            Geocoder geocoder = new Geocoder(getActivity());
            try {

                // Asks for at most one result and keeps only the first.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses.size() > 0) {
                    address = addresses.get(0);
                }

            } catch (IOException ex) {
                // The failure is sent to Crashlytics and leaves address null, which leads to the
                // not-found dialog below.
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }

            if (address != null) {
                presenter.obterEndereco(address);
            } else {
                showMessage(getString(R.string.endereco_nao_encontrado));
            }

        } else {
            showMessage(getString(R.string.endereco_nao_encontrado));
        }
    }

    /**
     * Every caller in this class passes the not-found string, which is also the text this
     * single-button dialog shows.
     */
    public void showMessage(String mensagem) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setMessage(getString(R.string.endereco_nao_encontrado));
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));

        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Decides where the back action goes. While ordering, it leaves normally only if the main
     * address, resolved by Util.entregaEnderecoSelecionado against the cached menu, has a fee that
     * is neither null nor -1. Otherwise, with a non-empty basket, a dialog offers to change
     * address or to open the basket; with an empty basket nothing happens. Outside ordering it
     * always leaves through voltarComum.
     */
    public void backClicked() {

        EstabelecimentoClassCache estabelecimentoClassCache = ApplicationContext.getInstance().getEstabelecimentoClassCache();

        if (isPedindo) {

            Endereco endereco = Util.entregaEnderecoSelecionado(ApplicationContext.getInstance().getEnderecoPrincipal(), estabelecimentoClassCache.getCardapio());

            // Computed before the fee test so the dialog appears only when there is a basket to
            // return to.
            boolean possuiProdutosCestaPedido = estabelecimentoClassCache.getCardapio() != null && estabelecimentoClassCache.getEstabelecimento() != null && onCardapioInterface.getProdutosSelecionados() != null && onCardapioInterface.getProdutosSelecionados().size() > 0;

            if (endereco != null && endereco.getTaxaEntrega() != null && endereco.getTaxaEntrega() != -1) {

                voltarComum(estabelecimentoClassCache);

            } else {

                if (possuiProdutosCestaPedido) {

                    DialogSimples dialogSimples = new DialogSimples();
                    dialogSimples.setTitle(getString(R.string.ops));
                    dialogSimples.setMessage(getString(R.string.nao_entrega_endereco_outro_endereco));
                    dialogSimples.setBtConfirmar(getString(R.string.mudar_endereco));
                    dialogSimples.setBtCancelar(getString(R.string.carrinho));
                    dialogSimples.setExibirCancelar(true);
                    dialogSimples.setAcaoConfirmar((dialogInterface, i) -> {

                    });
                    // The basket button goes through voltarComum, which opens the basket because
                    // it was just found non-empty.
                    dialogSimples.setAcaoCancelar((dialogInterface, i) -> voltarComum(estabelecimentoClassCache));

                    dialogSimples.show(getActivity().getSupportFragmentManager());

                }
            }

        } else {

            voltarComum(estabelecimentoClassCache);

        }

    }

    /**
     * Opens the basket screen with the cached establishment, menu and selected products when the
     * basket has items; otherwise it switches to the home tab by its "TELA_INICIAL" key.
     */
    private void voltarComum(EstabelecimentoClassCache estabelecimentoClassCache) {
        //Tem um pedido
        boolean possuiProdutosCestaPedido = estabelecimentoClassCache != null && estabelecimentoClassCache.getCardapio() != null && estabelecimentoClassCache.getEstabelecimento() != null && onCardapioInterface.getProdutosSelecionados() != null && onCardapioInterface.getProdutosSelecionados().size() > 0;
        if (possuiProdutosCestaPedido) {

            Fragment cestaPedidoFragment = CestaPedidoFragment.newInstance(estabelecimentoClassCache.getEstabelecimento(), estabelecimentoClassCache.getCardapio(), onCardapioInterface.getProdutosSelecionados());
            onActivityInterface.getFragment(cestaPedidoFragment, false);

        } else {

            onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");

        }

    }

    /**
     * Stores the establishment for responseEnderecosSuccess, then either answers at once with an
     * empty list in pickup-only mode or asks the presenter for the customer's addresses with
     * delivery fees. A null establishment still sends the request, with only the client id filled
     * in.
     */
    public void obterEnderecos(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;

        if (isApenasRetiradaNoLocal) {
            //Apenas retirada no local: a lista de endereços vem vazia
            responseEnderecosSuccess(new ArrayList<>());
            return;
        }

        ClienteEstabelecimento clienteEstabelecimento = new ClienteEstabelecimento();
        clienteEstabelecimento.setIdCliente(ApplicationContext.getInstance().getClienteFiel().getCliente().getId());
        if (estabelecimento != null) {
            clienteEstabelecimento.setIdEstabelecimento(estabelecimento.getId());
        }

        presenter.obterEnderecosTaxaEntrega(clienteEstabelecimento);
    }

    /**
     * Set only by obterEnderecos; it stays null on the cached-data paths, which disables the
     * establishment-based pickup and table entries there.
     */
    private Estabelecimento estabelecimento;

    /**
     * Handles a chosen address and depends on onStart having set managerViewModelMesa, which both
     * branches use.
     */
    public void selecionarEndereco(Endereco endereco) {

        // An id of 41 takes the table-order branch: the choice goes into the shared ViewModel and
        // the activity opens the table scanner, leaving the global main address unchanged.
        if (endereco.getId() == 41) {
            //É PEDIDO DE MESA -----------------------
            managerViewModelMesa.setPedidoMesa(true);
            managerViewModelMesa.setPedindo(isPedindo);
            managerViewModelMesa.setEndereco(endereco);
            onActivityInterface.abrirScannerMesa();
            return;
        }

        //Endereco principal
        ApplicationContext.getInstance().setEnderecoPrincipal(endereco);
        // Any other choice clears the table code, flag and address in the shared ViewModel.
        managerViewModelMesa.setCodigoMesa(null);
        managerViewModelMesa.setPedidoMesa(false);
        managerViewModelMesa.setEndereco(null);

        // The main address has already been replaced above, but in pickup-only mode any entry
        // other than the local pickup one stops here with the warning.
        if (isApenasRetiradaNoLocal && !endereco.getId().equals(Constantes.ID_RETIRAR_LOCAL)) {
            showMessageApenasRetiradaLocal();
            return;
        }

        if (isPedindo) {
            // A null or -1 fee blocks ordering to this address with a snackbar, although it stays
            // the main address.
            if (endereco.getTaxaEntrega() == null || endereco.getTaxaEntrega() == -1) {
                showSnackBar(getString(R.string.nao_entrega_endereco), Snackbar.LENGTH_LONG);
            } else {
                EstabelecimentoClassCache estabelecimentoClassCache = ApplicationContext.getInstance().getEstabelecimentoClassCache();

                Fragment fragment = CestaPedidoFragment.newInstance(estabelecimentoClassCache.getEstabelecimento(), estabelecimentoClassCache.getCardapio(), onCardapioInterface.getProdutosSelecionados());
                onActivityInterface.getFragment(fragment, false);
            }
        } else {
            // Outside ordering any accepted choice returns to the home tab.
            onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
        }

    }

    public void setPedindo(boolean pedindo) {
        isPedindo = pedindo;
    }

    /**
     * Removes the deleted address from the cached customer's addresses; if it was the main
     * address, the first remaining one in iteration order becomes main, or null when none remain.
     * Both the removal and the comparison rely on Endereco.equals.
     */
    public void responseEnderecoDeletadoSuccess(Endereco endereco) {
        ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos().remove(endereco);

        if (ApplicationContext.getInstance().getEnderecoPrincipal() != null && ApplicationContext.getInstance().getEnderecoPrincipal().equals(endereco)) {
            if (ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos().size() > 0) {
                ApplicationContext.getInstance().setEnderecoPrincipal(ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos().iterator().next());
            } else {
                ApplicationContext.getInstance().setEnderecoPrincipal(null);
            }
        }

        showSnackBar(getString(R.string.endereco_deletado), Snackbar.LENGTH_LONG);

        onActivityInterface.refreshBackground();
    }

    public void responseEnderecoDeletadoError() {
        showSnackBar(getString(R.string.ops_probleminha), Snackbar.LENGTH_LONG);
    }

    /**
     * Colours the bar with the footer palette; snackbar_text is the Material Snackbar's own text
     * view id.
     */
    public void showSnackBar(String sms, int duration) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, sms, duration);
        //Seta cor
        View snackbarView = snackbar.getView();

        snackbarView.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());

        TextView snackbarTexView = snackbarView.findViewById(R.id.snackbar_text);
        snackbarTexView.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
        snackbar.show();
    }

    @Override
    public void responseEnderecoCepSuccess(RetornoCep retornoCep, Address address) {
        if (retornoCep == null) {

            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setMessage(getString(R.string.endereco_nao_encontrado));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(getString(R.string.fechar));

            dialogSimples.show(getActivity().getSupportFragmentManager());

            txtCep.setText("");

        } else {

            // A blank street is accepted as long as neighbourhoods exist; both must be missing for
            // this branch.
            if ((retornoCep.getLogradouro() == null || retornoCep.getLogradouro().trim().length() == 0) && (retornoCep.getBairros() == null || retornoCep.getBairros().isEmpty())) {
                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setMessage(getString(R.string.endereco_nao_encontrado));
                dialogSimples.setExibirCancelar(false);
                dialogSimples.setBtConfirmar(getString(R.string.fechar));

                dialogSimples.show(getActivity().getSupportFragmentManager());

                txtCep.setText("");

            } else if (retornoCep.getBairros() != null && !retornoCep.getBairros().isEmpty()) {

                List<Bairro> bairros = retornoCep.getBairros();
                final Endereco enderecoSelecionado = new Endereco();

                //Logradouro + Bairro + Cidade + Estado
                //Seta alguns dados dados iniciais
                enderecoSelecionado.setLogradouro(retornoCep.getLogradouro());
                enderecoSelecionado.setCep(retornoCep.getCep());
                enderecoSelecionado.setUf(retornoCep.getUf());
                // The boolean flag is stored as 1 or 0.
                enderecoSelecionado.setBairroEspecifico(retornoCep.isBairroEspecifico() ? 1 : 0);

                // When an Address comes with the result, its coordinates are copied onto the new
                // address.
                if (address != null) {
                    enderecoSelecionado.setLatitude(address.getLatitude());
                    enderecoSelecionado.setLongitude(address.getLongitude());

                }

                // Names are copied in list order, so the picker's index maps straight back to
                // bairros.get(index).
                String[] bairrosNomes = new String[bairros.size()];
                for (int i = 0; i < bairros.size(); i++) {
                    bairrosNomes[i] = bairros.get(i).getNome();
                }

                Bundle args = new Bundle();
                args.putInt("layout", DialogCustom.LAYOUT_LISTA_BAIRROS);
                args.putStringArray("bairros", bairrosNomes);

                final DialogCustom dialogCustom = new DialogCustom();
                dialogCustom.setArguments(args);

                dialogCustom.setBtConfirmar(getString(R.string.texto_pronto));
                dialogCustom.setBtCancelar(getString(R.string.texto_cancelar));
                dialogCustom.setAcaoConfirmar((dialogInterface, i) -> {

                    // A null selection means nothing was picked, and confirming then does nothing.
                    Integer posicaoSelecionada = dialogCustom.getItemSelecionado();
                    if (posicaoSelecionada != null) {
                        Bairro bairro = bairros.get(posicaoSelecionada);

                        enderecoSelecionado.setBairro(bairro.getNome());
                        enderecoSelecionado.setCidade(bairro.getCidade().getNome());
                        // City comes from the chosen neighbourhood; the state acronym falls back
                        // to the CEP's UF when that city has no state.
                        enderecoSelecionado.setUf(bairro.getCidade().getEstado() != null ? bairro.getCidade().getEstado().getSigla() : retornoCep.getUf());

                        if (address != null) {
                            // With an Address present, the geocoder's street name replaces the CEP
                            // street.
                            enderecoSelecionado.setLogradouro(address.getThoroughfare());
                        }

                        // Opens the edit screen with the partly filled address and the full
                        // neighbourhood list.
                        Fragment fragment = EditarEnderecoFragment.newInstance(isPedindo, enderecoSelecionado, bairros);
                        onActivityInterface.getFragment(fragment, false);
                    }

                });

                dialogCustom.show(getActivity().getSupportFragmentManager());

            } else {

                Endereco enderecoSelecionado = new Endereco();

                //Logradouro + Bairro + Cidade + Estado
                enderecoSelecionado.setLogradouro(retornoCep.getLogradouro());
                enderecoSelecionado.setCep(retornoCep.getCep());
                enderecoSelecionado.setUf(retornoCep.getUf());
                enderecoSelecionado.setCidade(retornoCep.getLocalidade());
                enderecoSelecionado.setBairro(retornoCep.getBairro());
                enderecoSelecionado.setLogradouro(retornoCep.getLogradouro());
                enderecoSelecionado.setBairroEspecifico(retornoCep.isBairroEspecifico() ? 1 : 0);

                // No neighbourhood list exists on this path, so null is passed.
                Fragment fragment = EditarEnderecoFragment.newInstance(isPedindo, enderecoSelecionado, null);
                onActivityInterface.getFragment(fragment, false);

            }

        }
    }

    public void responseEnderecosSuccess(Set<Endereco> enderecos) {
        // Copies the Set into an ArrayList so the List overload can insert at index 0 and reorder;
        // a null Set stays null.
        responseEnderecosSuccess(enderecos != null ? new ArrayList<>(enderecos) : null);
    }

    /**
     * Moves the entry whose id matches the main address id to index 0, in place, and returns the
     * same list. If ids repeat, the last match wins. Lists of zero or one item, or with no match,
     * come back unchanged; e.g. [A, B, C] with main C gives [C, A, B].
     */
    public List<Endereco> adjustEnderecos(List<Endereco> enderecos) {
        final Endereco enderecoPrincipal = ApplicationContext.getInstance().getEnderecoPrincipal();
        Endereco enderecoEncontrado = null;

        if (enderecoPrincipal != null && enderecos != null) {
            for (Endereco e : enderecos) {
                if (e.getId().equals(enderecoPrincipal.getId())) {
                    enderecoEncontrado = e;
                }
            }
        }

        if (!Util.isNullOrEmpty(enderecos) && enderecos.size() > 1 && enderecoEncontrado != null) {
            // move o endereço principal para o topo da lista
            enderecos.remove(enderecoEncontrado);
            enderecos.add(0, enderecoEncontrado);
        }

        return enderecos;
    }

    /**
     * Builds the list from cached data, using the app-level pickup flag and the customer-level
     * table flag; the input is copied first so the inserts do not touch the list held by the
     * singleton.
     */
    public void setEnderecos(List<Endereco> enderecos) {

        boolean isRetiradaLocal = ApplicationContext.getInstance().getAplicativoDados().isPermiteRetiradaBalcao();
        permitePedidoMesa = ApplicationContext.getInstance().getClienteFiel().isPossuiPedidoMesa();
        if (enderecos != null) { enderecos = new ArrayList<Endereco>(enderecos); }

        // Order matters: pickup goes to index 0 first, then the table entry is inserted before it,
        // giving [table, pickup, addresses...] unless adjustEnderecos then moves the main address
        // to the top.
        if (isApenasRetiradaNoLocal || isRetiradaLocal) {
            if (enderecos == null) { enderecos = new ArrayList<Endereco>(); }
            enderecos.add(0,Util.getEnderecoEntregaLocal());
        }

        //Cliente POSSUI PEDIdO DE MESA
        if (!isApenasRetiradaNoLocal && permitePedidoMesa) {
            if (enderecos == null) { enderecos = new ArrayList<Endereco>(); }
            enderecos.add(0,Util.getEnderecoPedidoMesa());
        }

        List<Endereco> enderecosNovos = adjustEnderecos(enderecos);

        // A new adapter on every call replaces the whole list.
        EnderecosAdapter adapter = new EnderecosAdapter(getActivity(), this, enderecosNovos, isPedindo);
        expandableViewEnderecos.setAdapter(adapter);

        expandableViewEnderecos.requestLayout();

    }

    /**
     * Presenter callback; the extra entries depend on the stored establishment, not on app data.
     * The given list is changed in place and must be mutable; the Set overload and obterEnderecos
     * both pass fresh ArrayLists.
     */
    @Override
    public void responseEnderecosSuccess(List<Endereco> enderecos) {
        permitePedidoMesa = estabelecimento != null && estabelecimento.isPossuiPedidoMesa();

        // Estabelecimento permite retirada local
        if (estabelecimento != null && estabelecimento.isPermiteRetiradaBalcao()) {
            // In pickup-only mode obterEnderecos passes an empty list and the table entry is
            // skipped, so the result is just the pickup entry when the establishment allows
            // counter pickup.
            if (enderecos == null) { enderecos = new ArrayList<Endereco>(); }
            enderecos.add(0,Util.getEnderecoEntregaLocal());
        }

        //Estabelecimento POSSUI PEDIdO DE MESA
        if (!isApenasRetiradaNoLocal && permitePedidoMesa) {
            if (enderecos == null) { enderecos = new ArrayList<>(); }
            enderecos.add(0,Util.getEnderecoPedidoMesa());
        }

        List<Endereco> enderecosNovos = adjustEnderecos(enderecos);

        final EnderecosAdapter adapter = new EnderecosAdapter(getActivity(), this, enderecosNovos, isPedindo);
        expandableViewEnderecos.setAdapter(adapter);

        expandableViewEnderecos.requestLayout();

    }

    @Override
    public void responseEnderecosError() {
        responseEnderecosError(getString(R.string.erro_tente_mais_tarde));
    }

    /**
     * If the app allows counter pickup, the list is replaced by the pickup entry alone; otherwise
     * the previous adapter stays. The message dialog is shown either way.
     */
    public void responseEnderecosError(String mensagem) {
        List<Endereco> enderecos = new ArrayList<Endereco>();
        boolean isRetiradaLocal = ApplicationContext.getInstance().getAplicativoDados().isPermiteRetiradaBalcao();
        if (isRetiradaLocal) {
            enderecos.add(0, Util.getEnderecoEntregaLocal());
            final EnderecosAdapter adapter = new EnderecosAdapter(getActivity(), this, enderecos, isPedindo);
            expandableViewEnderecos.setAdapter(adapter);
            expandableViewEnderecos.setAdapter(adapter);
            expandableViewEnderecos.requestLayout();
        }


        DialogSimples dialogSimples = new DialogSimples();

        dialogSimples.setMessage(mensagem);
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));

        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void showLoading() {
        loading.show(getActivity());
    }

    @Override
    public void hideLoading() {
        loading.dismiss();
    }

    @Override
    public void onNotFoundGetEnderecoCep() {
        showMessage(getString(R.string.endereco_nao_encontrado));
    }

    @Override
    public void onFailureGetEnderecoCep() {
        showMessage(getString(R.string.endereco_nao_encontrado));
    }

    /**
     * Shows the message carried by the DTO in a single-button dialog.
     */
    public void responseEnderecosCepError(DTO dto) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setMessage(dto.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));

        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Scoped to the activity, so every fragment in it that asks for ViewModelMesa gets the
        // same instance.
        managerViewModelMesa = ViewModelProviders.of(getActivity()).get(ViewModelMesa.class);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Created here, before onCreateView, so the text watcher and the argument handling can
        // call it.
        presenter = new EnderecosPresenter(this);
        // If the host lacks an interface, the ClassCastException is only printed and the fields
        // stay null; onCardapioInterface is cast first, so failing that cast leaves both null.
        try {
            onCardapioInterface = (OnCardapioInterface) context;
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shown wherever a delivery address is attempted in pickup-only mode; this dialog uses the
     * show overload that takes the activity.
     */
    private void showMessageApenasRetiradaLocal() {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.titulo_alerta_apenas_retirada_local));
        dialogSimples.setMessage(getString(R.string.subtitulo_alerta_apenas_retirada_local));
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.ok));
        dialogSimples.show(getActivity());
    }
}
