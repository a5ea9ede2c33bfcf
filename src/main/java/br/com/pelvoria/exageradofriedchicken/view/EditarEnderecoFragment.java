/*
 * Shows a form for completing a delivery address, validates the typed fields, sends the address to
 * the server and then moves to an address list. The address and neighbourhood list do not travel
 * in the arguments Bundle. newInstance stores them on the ApplicationContext singleton, and
 * onCreateView reads them back, so those two calls must happen in that order with nothing
 * replacing the stored values in between. The Concluir button runs validarCampos, which copies the
 * fields into the shared Endereco and calls cadastrarEditar. On success, responseEnderecoSuccess
 * refreshes the client data, and callEndereco then uses isPedindo to choose between opening the
 * list directly or first fetching the menu to check delivery. The host activity must implement
 * both interfaces cast in onAttach.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnCardapioInterface;
import br.com.pelvoria.exageradofriedchicken.model.Bairro;
import br.com.pelvoria.exageradofriedchicken.model.Cardapio;
import br.com.pelvoria.exageradofriedchicken.model.ClienteEstabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.Endereco;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequest;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.EstabelecimentoClassCache;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.listagemEnderecos.EnderecosFragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class EditarEnderecoFragment extends Fragment {

    private CoordinatorLayout coordinatorLayout;
    private EditText txtEstado;
    private EditText txtCidade;
    private EditText txtEndereco;
    private EditText txtBairro;
    private EditText txtNumero;
    private EditText txtComplemento;
    private EditText txtPontoReferencia;
    private Button btnConcluir;
    private Button btnVoltar;

    private Snackbar snackbar;

    /**
     * The address being edited. setCampos points it at the instance held in ApplicationContext, so
     * validarCampos changes that shared object in place. Whether its id is null decides between
     * creating and editing in cadastrarEditar.
     */
    private Endereco endereco;
    /**
     * Read from the "setPedindo" argument. After a successful save it picks the navigation path in
     * callEndereco: true means an order is in progress and the menu is fetched first.
     */
    private boolean isPedindo = false;

    /**
     * Both interface fields hold the host activity, cast in onAttach. If a cast fails, the
     * exception is only logged and the field stays null, so later calls through it throw a
     * NullPointerException.
     */
    private OnCardapioInterface onCardapioInterface;
    private OnActivityInterface onActivityInterface;

    public EditarEnderecoFragment() {
    }

    /**
     * Only the flag goes into the Bundle. endereco and bairros go onto the ApplicationContext
     * singleton, so building a second instance before this one's view exists replaces the data
     * this one will read.
     */
    public static EditarEnderecoFragment newInstance(boolean pedindo, Endereco endereco, List<Bairro> bairros) {
        EditarEnderecoFragment fragment = new EditarEnderecoFragment();
        Bundle args = new Bundle();

        args.putBoolean("setPedindo", pedindo);
        ApplicationContext.getInstance().setEnderecoSimples(endereco);
        ApplicationContext.getInstance().setListaBairros(bairros);


        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editar_endereco, container, false);

        coordinatorLayout = view.findViewById(R.id.coordinatoLayout);

        txtEstado = view.findViewById(R.id.txtEstado);
        txtCidade = view.findViewById(R.id.txtCidade);
        txtEndereco = view.findViewById(R.id.lblEnderecoCompleto);
        txtBairro = view.findViewById(R.id.txtBairro);
        txtNumero = view.findViewById(R.id.txtNumero);
        txtComplemento = view.findViewById(R.id.txtComplemento);
        txtPontoReferencia = view.findViewById(R.id.txtPontoReferencia);
        btnConcluir = view.findViewById(R.id.btnConcluir);
        btnVoltar = view.findViewById(R.id.btnVoltar);

        TextView lblEnderecoTexto = view.findViewById(R.id.lblEnderecoTexto);
        TextView lblEstado = view.findViewById(R.id.lblEstado);
        TextView lbBairro = view.findViewById(R.id.lbBairro);
        TextView lblNumero = view.findViewById(R.id.lblNumero);
        TextView lblEntregarEm = view.findViewById(R.id.lblEntregarEm);
        TextView lblComplemento = view.findViewById(R.id.lblComplemento);
        TextView lblPontoReferencia = view.findViewById(R.id.lblPontoReferencia);


        // All colours come from the app-wide palette in ApplicationContext, so the screen follows
        // whatever theme was loaded for the establishment.
        coordinatorLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        txtEstado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtCidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtEndereco.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtBairro.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtNumero.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtComplemento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtPontoReferencia.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        btnVoltar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnConcluir.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnConcluir.setBackground(Util.getRadiusButton(15f, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));


        // SRC_ATOP paints the colour only over the pixels the background drawable already has, so
        // each field's underline keeps its shape but takes the primary colour.
        txtEstado.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtCidade.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtEndereco.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtBairro.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtNumero.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtComplemento.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtPontoReferencia.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        lblEnderecoTexto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblEstado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lbBairro.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblNumero.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblEntregarEm.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblComplemento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblPontoReferencia.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        // State, city and neighbourhood are shown read-only. validarCampos reads and writes back
        // only street, number, complement and reference.
        txtEstado.setEnabled(false);
        txtCidade.setEnabled(false);
        txtBairro.setEnabled(false);

        btnConcluir.setOnClickListener(v -> validarCampos());
        btnVoltar.setOnClickListener(v -> backClicked());


        // newInstance always sets arguments, so the fields are filled on the normal path. Without
        // arguments, endereco stays null and the form starts empty.
        Bundle args = getArguments();
        if (args != null) {
            Endereco endereco = ApplicationContext.getInstance().getEnderecoSimples();
            List<Bairro> bairros = ApplicationContext.getInstance().getListaBairros();
            boolean pedindo = args.getBoolean("setPedindo");

            setCampos(endereco, bairros);
            setPedindo(pedindo);
        }

        return view;
    }

    /**
     * Checks the fields in a fixed order and reports only the first failure: empty number, number
     * longer than 7 characters, empty reference, then empty street. Complement is optional.
     * Example: a number of "12345678" (8 characters) shows numero_residencia_invalido even if the
     * reference is also empty.
     */
    public void validarCampos() {

        String mensagem = "";
        boolean validacaoComErro = false;

        // The comparison is against the exact empty string, so a field containing only spaces
        // passes this check.
        if (txtNumero.getText().toString().equals("")) {
            mensagem = getString(R.string.informe_numero_endereco);
            validacaoComErro = true;
        } else if (txtNumero.getText().toString().length() > 7) {
            mensagem = getString(R.string.numero_residencia_invalido);
            validacaoComErro = true;
        } else if (txtPontoReferencia.getText().toString().equals("")) {
            mensagem = getString(R.string.informe_referencia_endereco);
            validacaoComErro = true;
        } else if (txtEndereco.getText().toString().equals("")) {
            mensagem = getString(R.string.informe_rua_avenida);
            validacaoComErro = true;
        }
        if (validacaoComErro) {
            showSnackBar(mensagem);
        } else {
            // Writes into the shared Endereco object, so the values are kept even if the request
            // later fails. The client id requires ClienteFiel and its Cliente to already be loaded
            // in ApplicationContext.
            endereco.setLogradouro(txtEndereco.getText().toString());
            endereco.setNumero(txtNumero.getText().toString());
            endereco.setComplemento(txtComplemento.getText().toString());
            endereco.setReferencia(txtPontoReferencia.getText().toString());
            endereco.setIdCliente(ApplicationContext.getInstance().getClienteFiel().getCliente().getId());

                cadastrarEditar();
        }
    }

    /**
     * Sends endereco and registers both callbacks before execute. On success the result is cast to
     * Endereco; on error it is cast to DTO, so each callback depends on the request returning that
     * type.
     */
    public void cadastrarEditar() {
        HttpRequest request = new Request().cadastrarEditarEndereco(this, endereco);
        request.onPostExecute(() -> {
            Endereco retorno = (Endereco) request.getRetorno();
            // Evaluated inside the callback, after the request finishes. A null id means a new
            // address, and that selects the "novo endereco" dialog title.
            boolean isEditando = endereco.getId() != null;
            responseEnderecoSuccess(retorno, isEditando);
        });
        request.onError(() -> {
            DTO retorno = (DTO) request.getRetorno();
            responseEnderecoError(retorno);
        });
        request.execute();
    }

    /**
     * Creates a new long-duration Snackbar on each call, anchored to the coordinator layout. Its
     * background uses the footer colour, and the text ends up in the selected-footer-item colour
     * because that setTextColor call comes last.
     */
    private void showSnackBar(String mensagem) {
        snackbar = Snackbar.make(coordinatorLayout, mensagem, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();

        sbView.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());

        textView.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorItemSelecionadoRodape());

        snackbar.show();
    }

    /**
     * Keeps a reference to the given address rather than a copy, and fills the seven fields from
     * its values.
     */
    private void setCampos(Endereco endereco, List<Bairro> bairros) {
        this.endereco = endereco;
        txtEstado.setText(endereco.getUf());
        txtCidade.setText(endereco.getCidade());
        txtBairro.setText(endereco.getBairro());
        txtEndereco.setText(endereco.getLogradouro());
        txtNumero.setText(endereco.getNumero());
        txtComplemento.setText(endereco.getComplemento());
        txtPontoReferencia.setText(endereco.getReferencia());
        if (bairros != null && !bairros.isEmpty()) {
        }
    }

    /**
     * When no order is in progress, goes straight to the address list. Otherwise it fetches the
     * full menu for the current client and establishment and stores it in the cache. It then asks
     * Util.entregaEnderecoSelecionado for the delivery data of this address. Confirming the "no
     * delivery" dialog still opens the list, so both branches end in callEnderecoScreen.
     */
    private void callEndereco(Endereco endereco, boolean pedindo) {
        if (!pedindo) {
            EnderecosFragment enderecosFragment = EnderecosFragment.newInstance(null, true, pedindo);
            onActivityInterface.getFragment(enderecosFragment, false, false);
        } else {
            // Requires the establishment cache and its establishment to be set, or this branch
            // throws a NullPointerException before any request is made.
            EstabelecimentoClassCache estabelecimentoClassCache = ApplicationContext.getInstance().getEstabelecimentoClassCache();

            ClienteEstabelecimento clienteEstabelecimento = new ClienteEstabelecimento();
            clienteEstabelecimento.setIdCliente(ApplicationContext.getInstance().getClienteFiel().getCliente().getId());
            clienteEstabelecimento.setIdEstabelecimento(estabelecimentoClassCache.getEstabelecimento().getId());

            HttpRequest request = new Request().obterCardapioCompletoNovoTeste(this, clienteEstabelecimento, true);
            request.onPostExecute(() -> {
                Cardapio cardapio = (Cardapio) request.getRetorno();
                ApplicationContext.getInstance().getEstabelecimentoClassCache().setCardapio(cardapio);

                Endereco enderecoEntrega = Util.entregaEnderecoSelecionado(endereco, cardapio);

                // Delivery counts as unavailable when there is no matching address, no fee, or a
                // fee of exactly -1. Example: a fee of 0.0 passes, so free delivery goes straight
                // to the list.
                if (enderecoEntrega == null || enderecoEntrega.getTaxaEntrega() == null || enderecoEntrega.getTaxaEntrega() == -1d) {

                    DialogSimples dialogSimples = new DialogSimples();
                    dialogSimples.setTitle(getString(R.string.ops));
                    dialogSimples.setMessage(getString(R.string.nao_entrega_endereco));
                    dialogSimples.setBtConfirmar(getString(R.string.continuar));
                    dialogSimples.setExibirCancelar(false);
                    dialogSimples.setAcaoConfirmar((dialog, which) -> callEnderecoScreen(cardapio));
                    dialogSimples.show(getActivity());
                } else {
                    callEnderecoScreen(cardapio);
                }

            });

            // The error result is read as a DTO, and its message is shown as given. The dialog
            // offers only a confirm button and does not navigate.
            request.onError(() -> {
                DTO dto = (DTO) request.getRetorno();
                DialogSimples simples = new DialogSimples();
                simples.setTitle(getString(R.string.ops));
                simples.setMessage(dto.getMensagem());
                simples.setExibirCancelar(false);
                simples.setBtConfirmar(getString(R.string.vamos_la));
                simples.show(getActivity().getSupportFragmentManager());
            });
            request.execute();
        }
    }

    /**
     * Builds the list from the addresses carried in the fetched menu, not from the client record
     * in ApplicationContext.
     */
    private void callEnderecoScreen(Cardapio cardapio) {
        EnderecosFragment enderecosFragment = EnderecosFragment.newInstance(cardapio.getEnderecos(), true);
        onActivityInterface.getFragment(enderecosFragment, false, false);
    }

    /**
     * A null result returns silently, with no dialog and no navigation. Otherwise it shows the
     * dialog, clears the form, and stores the returned address as the main address. It then
     * refreshes the client through the activity, and navigation waits for that refresh, so the
     * list is built after ClienteFiel has been replaced.
     */
    public void responseEnderecoSuccess(Endereco returnEndereco, boolean isEditando) {
        if (returnEndereco == null) return;

        String title = isEditando ? getString(R.string.tudo_certo) : getString(R.string.novo_endereco);
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(title);
        dialogSimples.setMessage("Endereço Cadastrado");
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.vamos_la));
        dialogSimples.show(getActivity());

        txtEstado.setText("");
        txtCidade.setText("");
        txtBairro.setText("");
        txtEndereco.setText("");
        txtNumero.setText("");
        txtComplemento.setText("");
        txtPontoReferencia.setText("");

        ApplicationContext.getInstance().getClienteFiel().getCliente();
        ApplicationContext.getInstance().setEnderecoPrincipal(returnEndereco);

        // The refreshed ClienteFiel replaces the one in ApplicationContext before callEndereco
        // runs. The isPedindo value is read at that moment, not when the save started.
        HttpRequest request = onActivityInterface.refreshBackgroundParams();
        request.onPostExecute(() -> {
            ClienteFiel clienteFiel = (ClienteFiel) request.getRetorno();
            ApplicationContext.getInstance().setClienteFiel(clienteFiel);
            callEndereco(returnEndereco, isPedindo);
        });
        request.execute();
    }

    public void setPedindo(boolean pedindo) {
        isPedindo = pedindo;
    }

    /**
     * Shows the server's message with a single OK button. The dto must be non-null, or
     * dto.getMensagem() throws.
     */
    public void responseEnderecoError(DTO dto) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(dto.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.ok));
        dialogSimples.show(getActivity());
    }

    /**
     * If an establishment cache exists and the cart has products, reopens the establishment's
     * address list in ordering mode. Otherwise it opens the list of the client's saved addresses.
     * This requires ClienteFiel, its Cliente and the address list to be loaded.
     */
    public void backClicked() {
                EstabelecimentoClassCache classCache = ApplicationContext.getInstance().getEstabelecimentoClassCache();
        if (classCache != null && !Util.isNullOrEmpty(onCardapioInterface.getProdutosSelecionados())) {
            EnderecosFragment enderecosFragment = EnderecosFragment.newInstance(classCache.getEstabelecimento(), true, true);
            onActivityInterface.getFragment(enderecosFragment, false, false);
        } else {
            // The ArrayList constructor copies the client's addresses, so the list fragment does
            // not share the Cliente's own list object.
            EnderecosFragment enderecosFragment = EnderecosFragment.newInstance(new ArrayList<Endereco>(ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos()), false);
            onActivityInterface.getFragment(enderecosFragment, false, false);
        }
    }
    /**
     * Both casts run in one try block. If the first cast fails, the second is skipped, so both
     * fields stay null and the exception is logged and reported to Crashlytics.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onCardapioInterface = (OnCardapioInterface) context;
            onActivityInterface = (OnActivityInterface) context;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



}
