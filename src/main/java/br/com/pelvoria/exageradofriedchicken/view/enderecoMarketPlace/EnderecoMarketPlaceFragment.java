/*
 * Acts as the view for an address form. It binds the input fields, colours them from the colour
 * set held by ApplicationContext, and passes user actions to EnderecoMarketPlacePresenter: the
 * location button, the confirm button and CEP typing through CepTextWathcer. The presenter answers
 * through the interface methods below. These fill the fields, switch between the address container
 * and the request-address message, and show loading and dialogs. onAttach must run first, because
 * it creates the presenter and the Loading instance that onCreateView and the callbacks use.
 */
package br.com.pelvoria.exageradofriedchicken.view.enderecoMarketPlace;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.Bairro;
import br.com.pelvoria.exageradofriedchicken.model.Endereco;
import br.com.pelvoria.exageradofriedchicken.model.RetornoCep;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.DialogCustom;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;
import br.com.pelvoria.exageradofriedchicken.view.loading.Loading;

import java.util.List;

public class EnderecoMarketPlaceFragment extends Fragment implements EnderecoMarketPlaceViewInterface {

    /**
     * The two layouts take turns: exibirContainerEndereco and exibirContainerMensagemPedirEndereco
     * each show one and set the other to GONE.
     */
    private LinearLayout layoutComEndereco, layoutSemEndereco;
    private TextView lblOla;
    private EditText txtEstado, txtCidade, txtEndereco, txtBairro, txtNumero, txtComplemento, txtPontoReferencia, txtCep;
    private Loading loading;
    private Button btnUtilizarMinhaLocalizacao;
    /**
     * Created in onAttach, which runs before onCreateView, so the listeners and the watcher built
     * there receive a non-null presenter.
     */
    private EnderecoMarketPlacePresenter presenter;
    private ImageView imgInformativaEndereco;
    private CoordinatorLayout coordinatorLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_endereco_market_place, container, false);
        btnUtilizarMinhaLocalizacao = view.findViewById(R.id.btnUtilizarMinhaLocalizacao);
        // The device location is read and sent to the presenter only when
        // Util.isPermissaoConcedida returns true for fine location. Otherwise the click does
        // nothing here.
        btnUtilizarMinhaLocalizacao.setOnClickListener(view1 -> {

            if (Util.isPermissaoConcedida(getActivity(), "android.permission.ACCESS_FINE_LOCATION", true, 128)) {
                // Obtem a localizaçao do dispositivo
                Location location = Util.getLocation(getActivity());

                // Busca o endereço a partir da localização
                presenter.buscarLocalizacaoDispositivo(location);
            }
        });
        ImageButton imgButtonConfirmar = view.findViewById(R.id.imgButtonConfirmar);
        // Reads the current text of street, number, reference point and complement at click time.
        // State, city, neighbourhood and CEP are not passed from this listener.
        imgButtonConfirmar.setOnClickListener(view1 -> presenter.cadastrarEnderecoClicked(
                txtEndereco.getText().toString(),
                txtNumero.getText().toString(),
                txtPontoReferencia.getText().toString(),
                txtComplemento.getText().toString()));
        imgInformativaEndereco = view.findViewById(R.id.imgInformativaEndereco);
        layoutComEndereco = view.findViewById(R.id.ComEnderecoLinearLayout);
        layoutSemEndereco = view.findViewById(R.id.SemEnderecoLinearLayout);
        lblOla = view.findViewById(R.id.lblOla);
        txtEstado = view.findViewById(R.id.txtEstado);
        txtCidade = view.findViewById(R.id.txtCidade);
        txtEndereco = view.findViewById(R.id.txtLogradouro);
        txtBairro = view.findViewById(R.id.txtBairro);
        txtNumero = view.findViewById(R.id.txtNumero);
        txtComplemento = view.findViewById(R.id.txtComplemento);
        txtPontoReferencia = view.findViewById(R.id.txtPontoReferencia);
        txtCep = view.findViewById(R.id.txtCep);

        TextView lblTexto1 = view.findViewById(R.id.lblTexto1);
        TextView lblTexto2 = view.findViewById(R.id.lblTexto2);
        TextView lblTexto3 = view.findViewById(R.id.lblTexto3);
        TextView lblCidade = view.findViewById(R.id.lblCidade);
        TextView lblEstado = view.findViewById(R.id.lblEstado);
        TextView lblBairro = view.findViewById(R.id.lblBairro);
        TextView lblNumero = view.findViewById(R.id.lblNumero);
        TextView lblLogradouro = view.findViewById(R.id.lblLogradouro);
        TextView lblComplemento = view.findViewById(R.id.lblComplemento);
        TextView lblPontoReferencia = view.findViewById(R.id.lblPontoReferencia);

        // Each colour is read again from the ApplicationContext singleton. Every call returns the
        // current app palette: the main colour for tints and the button background, the title
        // colour for texts and labels.
        imgInformativaEndereco.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnUtilizarMinhaLocalizacao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnUtilizarMinhaLocalizacao.setBackground(Util.getRadiusButton(15f, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        txtEstado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtCidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtEndereco.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtBairro.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtNumero.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtComplemento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtPontoReferencia.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtCep.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblOla.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());


        // On a dark menu background the CEP hint is switched to gray. On a light one the layout's
        // default hint colour stays.
        if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorFundoCardapio())) {
            txtCep.setHintTextColor(Color.GRAY);
        }

        // SRC_ATOP tints only the drawn parts of each field's background, so the field shape keeps
        // its form in the main colour.
        txtCep.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtEstado.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtCidade.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtEndereco.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtBairro.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtNumero.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtComplemento.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtPontoReferencia.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        lblCidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblEstado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblBairro.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblNumero.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblLogradouro.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblComplemento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblPontoReferencia.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        lblTexto1.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblTexto2.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblTexto3.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        // State, city and neighbourhood cannot be typed into. They are only filled through
        // setEstado, setCidade and setBairro, which the presenter calls.
        txtEstado.setEnabled(false);
        txtCidade.setEnabled(false);
        txtBairro.setEnabled(false);

        // The watcher keeps the presenter passed at this moment, which relies on onAttach having
        // already assigned it.
        txtCep.addTextChangedListener(new CepTextWathcer(this.txtCep, this.presenter));

        // Called last, after every view is bound, so presenter callbacks such as setNomeCliente or
        // exibirContainerEndereco can write to the fields.
        presenter.onCreate();
        return view;
    }

    /**
     * Lets the hosting screen pass a back press on to the presenter.
     */
    public void backClicked() {
        presenter.backClicked();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Loading and the presenter are created before presenter.onAttach receives the context.
        // This ensures the presenter exists when onAttach runs.
        loading = new Loading();
        presenter = new EnderecoMarketPlacePresenter(this);
        presenter.onAttach(context);
    }

    @Override
    public void onDestroy() {
        // The presenter is told before the fragment's own teardown in super.onDestroy.
        this.presenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Shows the presenter's message with a single close button and no cancel option.
     */
    @Override
    public void warningLogin(String message) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setMessage(message);
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity());
    }

    @Override
    public void bloquearBotoesAvanco() {
        // Stops the CEP field and the info image from taking clicks or focus.
        // desbloquearBotoesAvanco restores both.
        txtCep.setClickable(false);
        txtCep.setFocusable(false);
        imgInformativaEndereco.setClickable(false);
        imgInformativaEndereco.setFocusable(false);
    }

    @Override
    public void desbloquearBotoesAvanco() {
        txtCep.setClickable(true);
        txtCep.setFocusable(true);
        imgInformativaEndereco.setClickable(true);
        imgInformativaEndereco.setFocusable(true);
    }

    @Override
    public void failureLogin() {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(getString(R.string.tivemos_problema_obter_cliente));
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity());
    }

    @Override
    public void preenchimentoEmptyError() {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setMessage(getString(R.string.alguns_campos_obrigatorios_nao_preenchidos));
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.voltar));
        dialogSimples.show(getActivity());
    }

    @Override
    public void onNotFoundGetEnderecoCep() {
        // Clearing the CEP passes an empty string through CepTextWathcer. That has length 0, so no
        // new lookup starts.
        Util.dismissKeyboard(getActivity());
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setMessage(getString(R.string.endereco_nao_encontrado));
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity());
        txtCep.setText("");
    }

    @Override
    public void onFailureGetEnderecoCep() {
        // Same clearing as the not-found case. The empty CEP does not trigger the watcher's
        // lookup.
        Util.dismissKeyboard(getActivity());
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setMessage(getString(R.string.tivemos_problema_obter_cliente));
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity());
        txtCep.setText("");
    }

    @Override
    public void setNomeCliente(String nomeCliente) {
        // The client's name fills the format slot of the greeting string resource.
        lblOla.setText(String.format(getString(R.string.ola), nomeCliente));
    }

    @Override
    public void setEstado(String estado) {
        this.txtEstado.setText(estado);
    }

    @Override
    public void setCidade(String cidade) {
        this.txtCidade.setText(cidade);
    }

    @Override
    public void setBairro(String bairro) {
        this.txtBairro.setText(bairro);
    }

    @Override
    public void setLogradouro(String logradouro) {
        this.txtEndereco.setText(logradouro);
    }

    @Override
    public void setNumero(String numero) {
        this.txtNumero.setText(numero);
    }

    @Override
    public void setComplemento(String complemento) {
        this.txtComplemento.setText(complemento);
    }

    @Override
    public void setPontoreferencia(String pontoReferencia) {
        this.txtPontoReferencia.setText(pontoReferencia);
    }

    @Override
    public void setCep(String cep) {
        // This text also passes through CepTextWathcer. A value with 8 characters left after
        // removing spaces, dots and hyphens calls presenter.obterEnderecoFromCep.
        this.txtCep.setText(cep);
    }

    @Override
    public void escolherBairro(RetornoCep retornoCep, List<Bairro> listaBairros) {
        Util.dismissKeyboard(getActivity());
        Endereco enderecoDialog = new Endereco();
        enderecoDialog.setLogradouro(retornoCep.getLogradouro());
        enderecoDialog.setCep(retornoCep.getCep());
        enderecoDialog.setUf(retornoCep.getUf());
        // The boolean flag is stored as an integer: 1 when the CEP result marks a specific
        // neighbourhood, 0 otherwise.
        enderecoDialog.setBairroEspecifico(retornoCep.isBairroEspecifico() ? 1 : 0);

        String[] stringArrayListBairro = new String[listaBairros.size()];
        for (int i = 0; i < listaBairros.size(); i++) {
            stringArrayListBairro[i] = listaBairros.get(i).getNome();
        }

        Bundle bundle = new Bundle();
        // DialogCustom reads the layout choice and the names from these bundle keys, so the keys
        // must stay "layout" and "bairros".
        bundle.putInt("layout", DialogCustom.LAYOUT_LISTA_BAIRROS);
        bundle.putStringArray("bairros", stringArrayListBairro);
        DialogCustom dialogCustom = new DialogCustom();
        dialogCustom.setArguments(bundle);
        dialogCustom.setBtConfirmar(getString(R.string.texto_pronto));
        dialogCustom.setBtCancelar(getString(R.string.texto_cancelar));

        dialogCustom.setAcaoConfirmar((dialogInterface, i) -> {
            Integer itemSelecionado = dialogCustom.getItemSelecionado();
            // With nothing selected, confirming closes without calling the presenter, and the
            // partial address is dropped.
            if (itemSelecionado != null) {
                Bairro bairro = listaBairros.get(itemSelecionado);
                enderecoDialog.setBairro(bairro.getNome());
                enderecoDialog.setCidade(bairro.getCidade().getNome());
                enderecoDialog.setBairroEspecifico(retornoCep.isBairroEspecifico() ? 1 : 0);
                // Only now does the address carry neighbourhood and city. The presenter receives
                // the completed object.
                presenter.setBairroEstacolhido(enderecoDialog);
            }
        });

        // The dialog is shown through the activity's support fragment manager, so getActivity()
        // must not be null when the presenter calls this.
        dialogCustom.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public Geocoder getGeoCoder() {
        // A new Geocoder bound to the hosting activity is built on each call. None is cached.
        return new Geocoder(getActivity());
    }

    @Override
    public void showLoading() {
        // Uses the single Loading created in onAttach, so each showLoading should be matched by
        // hideLoading on the same instance.
        loading.show(getActivity());
    }

    @Override
    public void hideLoading() {
        loading.dismiss();
    }

    @Override
    public void hideKeyboard() {
        Util.dismissKeyboard(getActivity());
    }

    @Override
    public void exibirContainerEndereco() {
        this.layoutComEndereco.setVisibility(View.VISIBLE);
        // Setting GONE rather than INVISIBLE removes the hidden container from layout, so the
        // visible one takes its space.
        this.layoutSemEndereco.setVisibility(View.GONE);
    }

    @Override
    public void exibirContainerMensagemPedirEndereco() {
        this.layoutComEndereco.setVisibility(View.GONE);
        this.layoutSemEndereco.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWarningCadastrarEndereco(String message) {
        // Unlike the other dialogs, this one and the failure dialog below are shown through the
        // activity's support fragment manager, and they close with an OK button.
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(message);
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.ok));
        dialogSimples.show(this.getActivity().getSupportFragmentManager());
    }

    @Override
    public void onFailureCadastrarEndereco() {
        // Shows a fixed error text from resources rather than a message from the presenter.
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(getString(R.string.tivemos_problema_obter_cliente));
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.ok));
        dialogSimples.show(this.getActivity().getSupportFragmentManager());
    }
}
