/*
 * Runs online payment from the basket. It covers phone confirmation for a not-yet-verified client
 * (by the fake server's SMS code or by the Firebase path), adding credit cards that are verified
 * by choosing the charged amount, the card limit and deletion, and the PagSeguro web page handing
 * the buyer's key back to the basket. The email and senha fields decide who iniciarAppLogado signs
 * in as, so they must be set before a flow starts. The helpers chain: escolherPagamento builds the
 * basket and picks a payment form, and cadastrarCartao fills the card form and answers the
 * verification charge.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;

import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.view.CartaoCreditoFragment;
import br.com.pelvoria.exageradofriedchicken.view.CestaPedidoFragment;
import br.com.pelvoria.exageradofriedchicken.view.ListaCartaoCreditoFragment;
import br.com.pelvoria.exageradofriedchicken.view.ValidarTelefoneFragment;
import br.com.pelvoria.exageradofriedchicken.view.WebViewPagSeguroFragment;
import br.com.pelvoria.exageradofriedchicken.view.validacaoCobrancaVerificacaoCartao.ValidacaoCobrancaVerificacaoFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Online payment, from the basket's payment choice after adding a product. */
public class PagamentoOnlineTest extends FazerPedido {

    /**
     * The label shown for paying by card inside the app, used both to choose it and to find it
     * again in lists.
     */
    private static final String CARTAO_APP = "Cartão de crédito pelo app";
    /** Who signs in: Maria, or Ana (seed.json), whose phone is not verified yet. */
    private String email = EMAIL_MARIA, senha = SENHA_MARIA;

    /**
     * Sign-in always goes through the email and senha fields, so changing them before the flow
     * starts changes the user.
     */
    @Override
    protected ManagerActivity iniciarAppLogado() throws Exception {
        return iniciarAppComo(email, senha);
    }

    /**
     * Builds a basket with fries through the base class, then opens the payment choice, picks
     * forma and confirms with "Selecionar".
     */
    private void escolherPagamento(String forma) throws Exception {
        cestaComBatata();
        clicar("Inserir forma de pagamento");
        clicar(forma);
        clicar("Selecionar");
    }

    // ------------------------------------------------------------------ phone verified for online payment

    private ValidarTelefoneFragment validarTelefoneDaAna() throws Exception {
        // The app setting that requires a verified phone for card payment is turned on, and the
        // sign-in fields switch to Ana. Both must happen before escolherPagamento starts the flow.
        servidor.alterarAplicativo("validarTelefoneCartaoCredito", true);
        email = "ana@exagerado.example";
        senha = "frango456";
        escolherPagamento(CARTAO_APP);
        aguardarTexto(str(R.string.precisamos_confirmar_telefone_pg_online));
        clicar(str(R.string.continuar));
        return aguardarFragment(ValidarTelefoneFragment.class);
    }

    @Test
    public void telefoneConfirmadoPeloCodigoDoServidorAbreCartoes() throws Exception {
        View tela = validarTelefoneDaAna().getView();
        tela.findViewById(R.id.btnSms).performClick();
        aguardar("código enviado", () -> tela.findViewById(R.id.layoutDigitarCodigo).isShown());
        // The right code is the last one the fake server sent to Ana's number.
        escreverCodigo(servidor.ultimoCodigoEnviado("34999990003"));
        aguardarFragment(ListaCartaoCreditoFragment.class);
        aguardarTexto(str(R.string.telefone_verificado));
    }

    @Test
    public void telefoneInvalidoOuCodigoErrado() throws Exception {
        View tela = validarTelefoneDaAna().getView();
        ((EditText) tela.findViewById(R.id.txtTelefone)).setText("3499");
        tela.findViewById(R.id.btnSms).performClick();
        aguardarTexto(str(R.string.numero_telefone_invalido));
        ((EditText) tela.findViewById(R.id.txtTelefone)).setText("34999990003");
        tela.findViewById(R.id.btnSms).performClick();
        aguardar("código enviado", () -> tela.findViewById(R.id.layoutDigitarCodigo).isShown());
        String certo = servidor.ultimoCodigoEnviado("34999990003");
        // The code is always different from the sent one: "000000" is used unless that is the
        // right code, in which case "111111" is used.
        escreverCodigo(certo.equals("000000") ? "111111" : "000000");
        aguardarTexto(str(R.string.codigo_invalido));
    }

    @Test
    public void telefoneConfirmadoPeloFirebaseAbreCartoes() throws Exception {
        // This setting makes the app send the SMS through Firebase. The code is then read back
        // from PhoneAuthProvider instead of from the fake server.
        servidor.alterarAplicativo("enviarSmsPeloFirebase", true);
        View tela = validarTelefoneDaAna().getView();
        tela.findViewById(R.id.btnSms).performClick();
        aguardarTexto(str(R.string.codigo_enviado));
        escreverCodigo(PhoneAuthProvider.getLastSentSmsCode());
        aguardarFragment(ListaCartaoCreditoFragment.class);
        aguardarTexto(str(R.string.telefone_verificado));
    }

    // ------------------------------------------------------------------ credit card added, verified by charge, paid with, deleted

    private void preencherCartao(String numero, String validade, String cpf) {
        // CVV and holder name are fixed. Only the number, expiry and CPF vary between calls.
        View c = aguardarFragment(CartaoCreditoFragment.class).getView();
        ((EditText) c.findViewById(R.id.txtNumeroCartao)).setText(numero);
        ((EditText) c.findViewById(R.id.txtValidade)).setText(validade);
        ((EditText) c.findViewById(R.id.txtCvv)).setText("123");
        ((EditText) c.findViewById(R.id.txtNome)).setText("Maria Oliveira");
        ((EditText) c.findViewById(R.id.txtCpf)).setText(cpf);
        c.findViewById(R.id.btnCadastrarCartao).performClick();
    }

    /** Registers a card and answers the verification charge with the right value, or a wrong one. */
    private void cadastrarCartao(String numero, boolean valorCerto) {
        // A six-digit expiry is accepted, while the four-digit form is refused in the other test.
        preencherCartao(numero, "122030", "52998224725");
        // A second tap while the card's token is asked for sends no second request.
        fragment(CartaoCreditoFragment.class).getView().findViewById(R.id.btnCadastrarCartao).performClick();
        aguardarTexto("Confirme o valor cobrado");
        clicar(str(R.string.ok));
        // The card id comes from the verification screen's arguments and is used to ask the fake
        // server what amount it charged.
        long idCartao = aguardarFragment(ValidacaoCobrancaVerificacaoFragment.class).getArguments().getLong("ID_CARTAO_ONLINE");
        String certo = reais(servidor.valorCobrancaVerificacao(idCartao)), escolha = certo;
        // The test waits until the right amount is on screen, so the options are shown before the
        // search below.
        aguardarTexto(certo);
        // When a wrong value is wanted, cents are tried from R$ 1,00 upward until an amount shown
        // on screen differs from the right one. For example, with R$ 1,37 right and R$ 2,10 shown,
        // 137 matches but is the right value and is skipped, and 210 is chosen. When valorCerto is
        // true the loop does not run.
        for (int c = 100; !valorCerto && escolha.equals(certo); c++) {
            if (achar(reais(c)) != null) escolha = reais(c);
        }
        clicar(escolha);
    }

    private static String reais(int centavos) {
        // Integer cents become the Brazilian amount text: 1234 gives "R$ 12,34" and 5 gives "R$
        // 0,05".
        return String.format("R$ %d,%02d", centavos / 100, centavos % 100);
    }

    @Test
    public void cartaoCadastradoEVerificadoVaiParaACesta() throws Exception {
        escolherPagamento(CARTAO_APP);
        // Leaving while the card's token is asked for: its late answer registers nothing.
        preencherCartao("4111111111111111", "122030", "52998224725");
        // executePendingTransactions finishes the back navigation at once. The test then waits for
        // the server to go quiet, so the late token answer has arrived before the check.
        atual.onBackPressed();
        ((ManagerActivity) atual).getSupportFragmentManager().executePendingTransactions();
        aguardarServidorQuieto();
        clicar(CARTAO_APP);
        clicar("Selecionar");
        cadastrarCartao("4111111111111111", true);
        aguardarFragment(ListaCartaoCreditoFragment.class);
        aguardarTexto("1111");
        // Splitting with limit -1 keeps a trailing empty piece, so an occurrence at the very end
        // is still counted: "a1111b1111" gives three pieces, so two occurrences. Exactly one card
        // ending in 1111 means the abandoned form registered nothing.
        assertEquals(textos(), 1, textos().split("1111", -1).length - 1);
        clicar("1111");
        clicar("Selecionar");
        aguardarFragment(CestaPedidoFragment.class);
        aguardarTexto("XXXX-XXXX-XXXX-1111");
    }

    @Test
    public void dadosInvalidosValorErradoTerceiroCartaoEExclusao() throws Exception {
        escolherPagamento(CARTAO_APP);
        // Only the CPF differs from the accepted one, and it must be refused with cpf_invalido.
        preencherCartao("4111111111111111", "122030", "52998224700");
        aguardarSnackbar(str(R.string.cpf_invalido));
        preencherCartao("4111111111111111", "1230", "52998224725");
        aguardarTexto(str(R.string.preencha_validade_formato_correto));
        cadastrarCartao("4111111111111111", false);
        // Choosing the wrong amount shows the mismatch message. voltar returns to the card list.
        aguardarTexto("não confere com a cobrança");
        clicar(str(R.string.voltar));
        aguardarFragment(ListaCartaoCreditoFragment.class);
        clicar(str(R.string.novo_cartao_credito));
        cadastrarCartao("5555555555554444", true);
        aguardarFragment(ListaCartaoCreditoFragment.class);
        aguardar("dois cartões", () -> achar("1111") != null && achar("4444") != null);
        // With two cards saved, asking for a third shows limite_excedido.
        clicar(str(R.string.novo_cartao_credito));
        aguardarTexto(str(R.string.limite_excedido));
        clicar(str(R.string.ok));
        clicar("1111");
        clicar("Excluir");
        // Only the deleted card disappears. The other one stays.
        aguardar("o cartão excluído", () -> achar("1111") == null && achar("4444") != null);
    }

    // ------------------------------------------------------------------ PagSeguro web view

    @Test
    public void pagSeguroDevolveAChaveDoClienteParaACesta() throws Exception {
        escolherPagamento("Cartão pelo PagSeguro");
        WebView web = aguardarFragment(WebViewPagSeguroFragment.class).getView().findViewById(R.id.webView);
        // The page address carries the store's token and id, the client's id and the main colour
        // as query parameters.
        assertEquals("https://pagamentos.example/pagseguro/production/telapagamentoV1/teste.html?app_name=exagerado"
                        + "&token_estabelecimento=stub-loja-pagseguro-centro&idEstabelecimento=2201&cliente_id=501&cor_principal=#C62828",
                shadowOf(web).getLastLoadedUrl());
        // The page (outside) answers by navigating to its result address; the web view hands it to the app.
        Uri resposta = Uri.parse("https://pagamentos.example/pagseguro/retorno?creditcardweb=hash-do-comprador-42");
        // The request object answers only what shouldOverrideUrlLoading may read, and the result
        // address is handed straight to the app's WebViewClient.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return resposta; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        aguardarFragment(CestaPedidoFragment.class);
        // The creditcardweb value from the result address becomes the basket's PagSeguro client
        // key.
        assertEquals("hash-do-comprador-42", ApplicationContext.getInstance().getCestaPedido().getFormaPagamento().getPagSeguroKeyClient());
    }
}
