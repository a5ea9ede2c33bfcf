/*
 * Collects a card's number, expiry, security code, holder name and CPF, checks the fields, asks
 * the payment gateway for a card token, and then registers the tokenized card with the backend
 * through CartaoIuguRepository. A tap on the register button runs validarCampos and, if it passes,
 * gerarTokenCartaoCredito. That method's HTTP callbacks lead to responseObterTokenSuccess, whose
 * repository call answers through the OnCartaoCadastroFinish callbacks implemented here. Colors,
 * gateway credentials and the current customer come from the shared ApplicationContext singleton.
 * A successful registration updates that customer, stores the card through the Room view model and
 * moves to the card list. The window is marked secure while the form is shown, and the flag is
 * cleared on the way to the card list or back to the payment methods.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.CartaoCreditoCliente;
import br.com.pelvoria.exageradofriedchicken.model.CartaoOnline;
import br.com.pelvoria.exageradofriedchicken.model.CartaoOnlineRetorno;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.Data;
import br.com.pelvoria.exageradofriedchicken.model.FormaPagamento;
import br.com.pelvoria.exageradofriedchicken.repository.CartaoIuguRepository;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequestIugu;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.room.CreditCard;
import br.com.pelvoria.exageradofriedchicken.room.CreditCardViewModel;
import br.com.pelvoria.exageradofriedchicken.service.FormaPagamentoService;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.utils.formatter.CartaoCreditoFormatter;
import br.com.pelvoria.exageradofriedchicken.utils.formatter.CpfFormatter;
import br.com.pelvoria.exageradofriedchicken.utils.formatter.ValidadeCartaoFormatter;
import br.com.pelvoria.exageradofriedchicken.view.validacaoCobrancaVerificacaoCartao.ValidacaoCobrancaVerificacaoFragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements the repository's finish listener so registration can report success, a required
 * verification charge, a warning, a failure or a timeout back here; each of these five handlers
 * first dismisses the loading overlay shown before the request.
 */
public class CartaoCreditoFragment extends Fragment implements CartaoIuguRepository.OnCartaoCadastroFinish {
    private EditText txtNumeroCartao, txtValidade, txtCvv, txtNomeCompleto, txtCpf;
    private CoordinatorLayout coordinatorLayout;
    private OnActivityInterface onActivityInterface;
    private FormaPagamento formaPagamento;
    private Window window;
    /**
     * Overlay shown by responseObterTokenSuccess and by the timeout retry, and dismissed by each
     * registration callback.
     */
    private br.com.pelvoria.exageradofriedchicken.view.loading.Loading loading;
    /**
     * Last tokenization request, kept so a new tap can check whether it has finished before
     * another one starts.
     */
    private HttpRequestIugu requestToken;
    //Room Database
    private CreditCardViewModel mCreditCardViewModel;

    /**
     * Puts the payment method in the ApplicationContext singleton and its id in the arguments
     * bundle; onCreateView reloads the payment method only when a bundle is present, so an
     * instance built without this factory keeps formaPagamento null until setFormaPagamento is
     * called.
     */
    public static CartaoCreditoFragment newInstance(FormaPagamento formaPagamento) {
        ApplicationContext.getInstance().setFormaPagamento(formaPagamento);
        Bundle args = new Bundle();
        args.putLong("ID_FORMA_PAGAMENTO", formaPagamento.getId());
        ApplicationContext.getInstance().setFormaPagamento(formaPagamento);
        CartaoCreditoFragment fragment = new CartaoCreditoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used by onCreateView to obtain the payment method when arguments were given.
     */
    private final FormaPagamentoService formaPagamentoService = new FormaPagamentoService();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cartao_credito, container, false);
        loading =new br.com.pelvoria.exageradofriedchicken.view.loading.Loading();
        // Scoped to the activity, so the view model and its Room access are shared with other
        // fragments of the same activity instead of being recreated with this fragment.
        mCreditCardViewModel = ViewModelProviders.of(getActivity()).get(CreditCardViewModel.class);
        window =getActivity().getWindow();
        // FLAG_SECURE keeps the window's content out of screenshots and the recent-apps thumbnail
        // while card data is on screen; it is set on the activity's window, so it stays on until
        // showScreenListagemCartoes or backClicked clears it.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        coordinatorLayout =view.findViewById(R.id.coordinatorLayout);
        txtNumeroCartao =view.findViewById(R.id.txtNumeroCartao);
        txtValidade =view.findViewById(R.id.txtValidade);
        txtCvv =view.findViewById(R.id.txtCvv);
        txtNomeCompleto =view.findViewById(R.id.txtNome);
        txtCpf =view.findViewById(R.id.txtCpf);
        ImageView imgCard =view.findViewById(R.id.imgCard);

        TextView lblNumeroCartao =view.findViewById(R.id.lblNumeroCartao);
        TextView lblValidade =view.findViewById(R.id.lblValidade);
        TextView lblCvv =view.findViewById(R.id.lblCvv);
        TextView lblNomeTitular =view.findViewById(R.id.lblNomeTitular);
        TextView lblCpf =view.findViewById(R.id.lblCpf);

        Button btnCadastrarCartao =view.findViewById(R.id.btnCadastrarCartao);
        // The click only validates and tokenizes; nothing is sent when validation fails.
        btnCadastrarCartao.setOnClickListener(v -> cadastrarCartaoCredito());

        // The styling below applies the app's configured palette: the underline tint and the text
        // and label color of each field, the button text and rounded background, and the card icon
        // tint.
        coordinatorLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        txtNumeroCartao.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtValidade.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtCvv.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtNomeCompleto.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtCpf.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);


        txtNumeroCartao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtValidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtCvv.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtNomeCompleto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtCpf.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());


        lblNumeroCartao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblValidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblCvv.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblNomeTitular.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblCpf.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        btnCadastrarCartao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnCadastrarCartao.setBackground(Util.getRadiusButton(15,ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        imgCard.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());


        // The number formatter also receives this fragment, the card icon and the CVV field, so it
        // can act on more than the number field; CPF and expiry get their own formatters.
        CartaoCreditoFormatter cartaoCreditoFormatter =new CartaoCreditoFormatter(this, txtNumeroCartao, imgCard, txtCvv);
        txtNumeroCartao.addTextChangedListener(cartaoCreditoFormatter);

        txtCpf.addTextChangedListener(new CpfFormatter(txtCpf));
        txtValidade.addTextChangedListener(new ValidadeCartaoFormatter(txtValidade));

        // When Util.isCorEscura reports getCorFundoCardapio as dark, the hints of three fields
        // turn gray; the CVV and name hints keep their default color.
        if(Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorFundoCardapio())) {

            txtCpf.setHintTextColor(Color.GRAY);
            txtValidade.setHintTextColor(Color.GRAY);
            txtNumeroCartao.setHintTextColor(Color.GRAY);

        }

        // Only when created with arguments does the fragment look up its payment method through
        // FormaPagamentoService; the id stored in the arguments is not read here.
        if (getArguments()!=null){
            setFormaPagamento(formaPagamentoService.getFormaPagamento());
        }
        return view;
    }

    /**
     * formaPagamento is handed on to the card list screen by showScreenListagemCartoes.
     */
    public void setFormaPagamento(FormaPagamento formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public FormaPagamento getFormaPagamento(){
        return this.formaPagamento;
    }

    private void cadastrarCartaoCredito(){
        if(validarCampos()) {

            gerarTokenCartaoCredito();

        }

    }

    /**
     * Checks the fields in screen order and stops at the first empty one, keeping its message and
     * the field to focus; returns true only when no error was found, and shows a snackbar
     * otherwise.
     */
    private boolean validarCampos() {

        boolean erro = false;
        String descricao = "";
        View view = null;

        if (this.txtNumeroCartao.getText().toString().isEmpty()) {

            erro = true;
            descricao = getString(R.string.preencha_numero_cartao);
            view = this.txtNumeroCartao;

        } else if (this.txtValidade.getText().toString().isEmpty()) {

            erro = true;
            descricao = getString(R.string.preencha_validade_cartao);
            view = this.txtValidade;

        } else if(this.txtValidade.getText().toString().length() != 7){

            // The expiry must be exactly seven characters, such as two month digits, a slash and
            // four year digits, the shape that gerarTokenCartaoCredito splits at the slash.
            erro = true;
            descricao = getString(R.string.preencha_validade_formato_correto);
            view = this.txtValidade;

        }else if (this.txtCvv.getText().toString().isEmpty()) {

            erro = true;
            descricao = getString(R.string.preencha_codigo_seguranca);
            view = this.txtCvv;

        } else if (this.txtNomeCompleto.getText().toString().isEmpty()) {

            erro = true;
            descricao = getString(R.string.preencha_nome_titular);
            view = this.txtNomeCompleto;

        } else if (this.txtCpf.getText().toString().isEmpty()) {

            erro = true;
            descricao = getString(R.string.preencha_cpf);
            view = this.txtCpf;

        }

        // The CPF check runs after the chain, not inside it, so a filled but invalid CPF replaces
        // any earlier message and field; with an empty CVV and an invalid CPF, only the CPF error
        // is shown.
        if (!txtCpf.getText().toString().isEmpty()) {

            if (!Util.isCpfValido(txtCpf.getText().toString(),true)) {

                erro = true;
                descricao = getString(R.string.cpf_invalido);
                view = this.txtCpf;

            }

        }

        // view is set in every branch that sets erro, so the cast and the focus target are present
        // whenever the snackbar is shown.
        if (erro) {

            exibirSnackBarErro(descricao, (EditText) view);
        }

        return !erro;
    }

    /**
     * Builds the tokenization payload from the form plus the app's gateway account id and
     * authorization header, then starts an asynchronous request whose success and error callbacks
     * are attached before execute.
     */
    private void gerarTokenCartaoCredito() {
        String tokenAccount = ApplicationContext.getInstance().getAplicativoDados().getTokenIuguId();
        String authorization = ApplicationContext.getInstance().getAplicativoDados().getTokenIuguCabecalho();
        // Spaces added by the formatter are removed, so "1234 5678" becomes "12345678".
        String numeroCartao = this.txtNumeroCartao.getText().toString().replace(" ", "");
        String nomeCompleto = this.txtNomeCompleto.getText().toString().toUpperCase();
        String validadeCartao = this.txtValidade.getText().toString();
        String cvv = this.txtCvv.getText().toString();
        String cpf =this.txtCpf.getText().toString();

        // Splits at the first space only: "A B C" gives first name "A" and last name "B C"; a name
        // without a space gives one element, and the dialog below stops the flow.
        String[] nome = nomeCompleto.split(" ", 2);
        // Limit 2 keeps everything after the first slash as the year.
        String[] validade = validadeCartao.split("/", 2);
        if(nome.length <= 1){
            DialogSimples dialogSimples =new DialogSimples();
            dialogSimples.setMessage(getString(R.string.preencha_nome_titular_corretamente));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(getString(R.string.fechar));
            dialogSimples.show(getActivity().getSupportFragmentManager());
            return;
        }
        Data data = new Data();
        data.setFirst_name(nome[0]);
        data.setLast_name(nome[1]);
        data.setMonth(validade[0]);
        data.setYear(validade[1]);
        data.setVerification_value(cvv);
        data.setNumber(numeroCartao);

        CartaoOnline cartao = new CartaoOnline();
        cartao.setAccount_id(tokenAccount);
        cartao.setMethod("credit_card");
        cartao.setData(data);
        // Test mode is off, so the payload is sent as a live card.
        cartao.setTest(false);

        // While a token request waits for its answer, another tap sends no second one, so the card
        // is not registered twice.
        if (requestToken != null && !requestToken.isExecutou()) {
            return;
        }
        // The request is stored right after it is built, before its callbacks are attached, so the
        // duplicate-tap guard above can see it on the next tap.
        HttpRequestIugu httpRequestIugu = new Request().obterTokenCartaoCredito(this, cartao, authorization);
        requestToken = httpRequestIugu;

        // The response is serialized back to JSON and parsed as CartaoOnlineRetorno. This reads
        // whatever object type getRetorno holds into the expected model. A reply that comes after
        // the user left this screen is dropped.
        httpRequestIugu.onPostExecute(()->{
            if (!isAdded()) return;
            Gson gson = new Gson();
            try {
                CartaoOnlineRetorno cartaoOnlineRetorno =gson.fromJson(gson.toJson(httpRequestIugu.getRetorno()), CartaoOnlineRetorno.class);
                // A null parse result is turned into an exception so it ends in the same error
                // dialog as a malformed reply.
                if(cartaoOnlineRetorno == null){
                    throw new NullPointerException();
                }
                // cpf was read from the field when the request was built, so edits made while
                // waiting do not change what is registered.
                responseObterTokenSuccess(cartaoOnlineRetorno, cpf);
            }catch (Exception e){
                e.printStackTrace();
                DialogSimples dialogSimples =new DialogSimples();
                dialogSimples.setTitle(getString(R.string.algo_errado));
                dialogSimples.setMessage(getString(R.string.verifique_os_dados_cartao));
                dialogSimples.setExibirCancelar(false);
                dialogSimples.setBtConfirmar(getString(R.string.fechar));
                dialogSimples.show(getActivity().getSupportFragmentManager());
            }
        });
        httpRequestIugu.onError(()->{
            if (!isAdded()) return;
            // The error callback casts getRetorno to a DTO; its mensagem becomes the dialog title
            // and the body is left empty.
            DTO dto= (DTO) httpRequestIugu.getRetorno();
            responseTokenCartaoCreditoError(dto,"");
        });
        httpRequestIugu.execute();

    }

    /**
     * Snackbar in the fragment's coordinator layout, colored with the footer palette; its OK
     * action moves focus to the field that failed, when one was given.
     */
    private void exibirSnackBarErro(String mensagem, EditText view) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, mensagem, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
        Button button =sbView.findViewById(R.id.snackbar_action);
        button.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorItemSelecionadoRodape());
        snackbar.setAction("OK", v -> {
            if (view != null) {
                view.requestFocus();
            }
        });
        snackbar.show();
    }

    /**
     * Wraps the registered card in a Room entity and inserts it through the activity-scoped view
     * model.
     */
    private void salvarCartaoLocalmente(CartaoCreditoCliente cartaoCreditoCliente) {
        CreditCard mCreditCard = new CreditCard(cartaoCreditoCliente);
        mCreditCardViewModel.insert(mCreditCard);
    }

    /**
     * A null or empty message is skipped, so a success without a server message shows no dialog.
     */
    private void showMessage(String message){
        if(Util.isNullOrEmpty(message)){
            return;
        }
        DialogSimples dialogSimples =new DialogSimples();
        dialogSimples.setMessage(message);
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.ok));
        dialogSimples.show(getActivity());
    }

    /**
     * Clears the secure flag before replacing this screen with the card list for the same payment
     * method.
     */
    private void showScreenListagemCartoes(){
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        ListaCartaoCreditoFragment listaCartaoCreditoFragment =ListaCartaoCreditoFragment.newInstance(this.formaPagamento, true);
        onActivityInterface.getFragment(listaCartaoCreditoFragment,false);
    }

    /**
     * A reply without an id means no token was issued, so the user is asked to check the data.
     * Otherwise the card record is filled from the reply's extra_info (holder name, display
     * number, brand, bin, month, year) rather than from the typed fields, plus the current
     * customer and the typed CPF.
     */
    private void responseObterTokenSuccess(CartaoOnlineRetorno cartaoOnlineRetorno, String cpf ){
        if(cartaoOnlineRetorno == null || cartaoOnlineRetorno.getId() == null){
            DialogSimples dialogSimples =new DialogSimples();
            dialogSimples.setTitle(getString(R.string.ops));
            dialogSimples.setMessage(getString(R.string.digitou_algo_errado));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(getString(R.string.conferir));
            dialogSimples.show(getActivity().getSupportFragmentManager());
            return;
        }

        String token =cartaoOnlineRetorno.getId();

        CartaoCreditoCliente cartaoCreditoCliente = new CartaoCreditoCliente();
        cartaoCreditoCliente.setCodigoPagamento(null);
        cartaoCreditoCliente.setNomeImpressoCartao(cartaoOnlineRetorno.getExtra_info().getHolder_name());
        cartaoCreditoCliente.setNumeroCartao(cartaoOnlineRetorno.getExtra_info().getDisplay_number());
        cartaoCreditoCliente.setBandeira(cartaoOnlineRetorno.getExtra_info().getBrand());
        cartaoCreditoCliente.setBin(cartaoOnlineRetorno.getExtra_info().getBin());
        cartaoCreditoCliente.setMesValidade(cartaoOnlineRetorno.getExtra_info().getMonth());
        cartaoCreditoCliente.setAnoValidade(cartaoOnlineRetorno.getExtra_info().getYear());
        cartaoCreditoCliente.setCliente(ApplicationContext.getInstance().getClienteFiel().getCliente());

        // Only the token is Base64-encoded; the account id and authorization header stored with it
        // are kept as read from ApplicationContext.
        cartaoCreditoCliente.setTokenCartao(Util.encodeBase64(token));
        String tokenAccount = ApplicationContext.getInstance().getAplicativoDados().getTokenIuguId();
        String authorization = ApplicationContext.getInstance().getAplicativoDados().getTokenIuguCabecalho();
        cartaoCreditoCliente.setTokenIugu(tokenAccount);
        cartaoCreditoCliente.setTokenLive(authorization);

        cartaoCreditoCliente.setAtivo(true);
        cartaoCreditoCliente.setAppName("exagerado");
        cartaoCreditoCliente.setCpf(cpf);
        // The overlay stays until one of the repository callbacks dismisses it.
        loading.show(getActivity());
        CartaoIuguRepository cartaoIuguRepository =new CartaoIuguRepository();
        cartaoIuguRepository.cadastrarCartaoIugu(cartaoCreditoCliente,this);
    }
    /**
     * stringError becomes the dialog body; the only caller passes an empty string, so the title
     * carries the message.
     */
    private void responseTokenCartaoCreditoError(DTO dto,String stringError){
        DialogSimples dialogSimples =new DialogSimples();
        dialogSimples.setTitle(dto.getMensagem());
        dialogSimples.setMessage(stringError);
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }


    /**
     * The host activity is expected to implement OnActivityInterface; if the cast fails, the
     * exception is recorded in Crashlytics and onActivityInterface stays null, and every
     * navigation call here goes through that field.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            onActivityInterface = (OnActivityInterface) context;
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Clears the secure flag and returns to the payment methods screen, built from the payment
     * methods of the cached cardapio.
     */
    public void backClicked() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        FormaPagamentoFragment fragment = FormaPagamentoFragment.newInstance(ApplicationContext.getInstance().getEstabelecimentoClassCache().getCardapio().getFormasPagamento(),true);
        onActivityInterface.getFragment(fragment,false);
    }



    /**
     * Registration done without a verification charge: replaces the cached customer with the
     * returned one, stores the card locally, shows any server message and opens the card list.
     */
    @Override
    public void onSuccessCadastrarCartao(CartaoCreditoCliente cartaoCreditoCliente) {
        System.out.println("Sem Validar");
        loading.dismiss();
        ApplicationContext.getInstance().getClienteFiel().setCliente(cartaoCreditoCliente.getCliente());
        salvarCartaoLocalmente(cartaoCreditoCliente);
        showMessage(cartaoCreditoCliente.getMensagem());
        showScreenListagemCartoes();
    }

    /**
     * Registration that needs a verification charge: same bookkeeping as onSuccessCadastrarCartao,
     * then a dialog whose confirm button opens the charge validation screen for the returned id;
     * the server message is used when present, else a default text.
     */
    @Override
    public void onValidarCartaoValorCreditado(CartaoCreditoCliente cartaoCreditoCliente) {
        System.out.println("Deve Validar");
        loading.dismiss();
        ApplicationContext.getInstance().getClienteFiel().setCliente(cartaoCreditoCliente.getCliente());
        salvarCartaoLocalmente(cartaoCreditoCliente);
        showScreenListagemCartoes();
        showMessageValidacaoCartao(
                (!Util.isNullOrEmpty(cartaoCreditoCliente.getMensagem())) ? cartaoCreditoCliente.getMensagem() :  getString(R.string.mensagem_cobranca_verificacao),
                cartaoCreditoCliente.getId());
    }

    private void showMessageValidacaoCartao(String message, Long idCobrancaCheckOut){
        // AtomicBoolean works as a mutable flag that both lambdas can capture; the confirm action
        // sets it before navigating, so a dismiss that follows does not also open the card list.
        AtomicBoolean isMoveToValidacaoFragment = new AtomicBoolean(false);
        DialogSimples dialogSimples =new DialogSimples();
        dialogSimples.setMessage(message);
        dialogSimples.setExibirCancelar(false);
        // Not cancelable, so back presses and outside touches do not close the dialog; only its
        // button does.
        dialogSimples.setCancelable(false);
        dialogSimples.observeOnDissmiss(() -> {
            System.out.println("Dismiss Validacao");
            if(!isMoveToValidacaoFragment.get()) {
                showScreenListagemCartoes();
            }
        });
        dialogSimples.setBtConfirmar(getString(R.string.ok));
        dialogSimples.setTitle("Validação Cartão de Crédito");
        dialogSimples.setAcaoConfirmar((dialog, which) -> {
            isMoveToValidacaoFragment.set(true);
            ValidacaoCobrancaVerificacaoFragment validacaoCobrancaVerificacaoFragment= ValidacaoCobrancaVerificacaoFragment.getInstanceFromCadastroCartao(idCobrancaCheckOut);
            onActivityInterface.getFragment(validacaoCobrancaVerificacaoFragment, false, false);
        });
        dialogSimples.show(getActivity());
    }

    /**
     * The server answered but refused the card: shows its message, or a default text when empty,
     * and logs the message to Crashlytics.
     */
    @Override
    public void onWarningCadastrarCartao(CartaoCreditoCliente cartaoCreditoCliente) {
        loading.dismiss();
        String message =getString(R.string.impossivel_cadastrar_cartao);
        if(!Util.isNullOrEmpty(cartaoCreditoCliente.getMensagem())) {
            message =cartaoCreditoCliente.getMensagem();
        }
        DialogSimples dialogSimples =new DialogSimples();
        dialogSimples.setTitle(getString(R.string.algo_errado));
        dialogSimples.setMessage(message);
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity());
        FirebaseCrashlytics.getInstance().log("Erro ao criar cartao usuario: "+message);
    }

    /**
     * Registration failed without a usable reply: shows the same "check the data" dialog as a
     * missing token and logs to Crashlytics.
     */
    @Override
    public void onFailureCadastrarCartao() {
        loading.dismiss();
        DialogSimples dialogSimples =new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(getString(R.string.digitou_algo_errado));
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.conferir));
        dialogSimples.show(getActivity().getSupportFragmentManager());
        FirebaseCrashlytics.getInstance().log("Erro ao criar cartao usuario: "+getString(R.string.digitou_algo_errado));
    }

    /**
     * Offers a retry: confirming shows the overlay again and resends the same
     * CartaoCreditoCliente, token included, through a new repository with this fragment as
     * listener; the cancel button has no action set here.
     */
    @Override
    public void onTimeoutCadastrarCartao(CartaoCreditoCliente cartaoCreditoCliente) {
        loading.dismiss();
        DialogSimples dialogSimples =new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(getString(R.string.problema_iugu_cadastrar_cartao));
        dialogSimples.setExibirCancelar(true);
        dialogSimples.setBtConfirmar(getString(R.string.sim));
        dialogSimples.setBtCancelar(getString(R.string.mais_tarde));
        dialogSimples.setAcaoConfirmar((dialog, which) -> {
            loading.show(getActivity());
            new CartaoIuguRepository().cadastrarCartaoIugu(cartaoCreditoCliente,this);
        });
        dialogSimples.show(getActivity().getSupportFragmentManager());
        FirebaseCrashlytics.getInstance().log("Erro ao criar cartao usuario: "+getString(R.string.digitou_algo_errado));
    }
}
