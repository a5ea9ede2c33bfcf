/*
 * Drives the two-page sign-up reached from the first-access screen. One path registers a new
 * client and lands on the main screen with stores listed; the other walks through the validation
 * messages one by one. The helpers run in order: abrirCadastro, then preencherPagina1, whose last
 * tap moves to the password page, then finalizar.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Registration on TelaCadastroUsuario (reached by "Cadastrar" on TelaPrimeiroAcesso), its two pages and its messages. */
public class CadastroUsuarioTest extends AppTest {

    private void abrirCadastro() throws Exception {
        iniciarApp();
        aguardarTela(TelaPrimeiroAcesso.class);
        clicar(R.id.lblCadastrar);
        aguardarTela(TelaCadastroUsuario.class);
    }

    /** First page: name, e-mail, phone, sex, birth date and CPF. */
    private void preencherPagina1(String nome, String email, String cpf) {
        escrever(R.id.txtNomeCompleto, nome);
        escrever(R.id.txtEmail, email);
        escrever(R.id.txtTelefone, "34988887777");
        ((Spinner) atual.findViewById(R.id.spinnerSexo)).setSelection(2);
        // Idling lets the spinner's selection callback run before the next field is typed.
        ShadowLooper.idleMainLooper();
        // A complete date, so the date mask shows no mask letters for the screen to reject.
        escrever(R.id.dataAniversaio, "10/05/1995");
        escrever(R.id.txtCpf, cpf);
        clicar(R.id.cadastrarUsuario);
    }

    private void finalizar(String senha, String repetir) {
        escrever(R.id.txtSenha, senha);
        escrever(R.id.txtRepetirSenha, repetir);
        clicar(R.id.botaoFinalizar);
    }

    @Test
    public void cadastroCriaContaEEntra() throws Exception {
        abrirCadastro();
        preencherPagina1("Lucas Prado", "lucas.novo@exagerado.example", "12345678909");
        finalizar("asa123", "asa123");
        aguardarTela(ManagerActivity.class);
        // "Centro" appears only once the store list has loaded, which shows the new account is
        // signed in.
        aguardar("as lojas", () -> textos().contains("Centro"));
    }

    @Test
    public void dadosErradosMostramMensagens() throws Exception {
        abrirCadastro();
        // With every field empty the name is the first check to fail.
        clicar(R.id.cadastrarUsuario);
        aguardarSnackbar(str(R.string.campo_nome_preenchido));
        // Maria's e-mail is already taken, yet the first page only checks the CPF, which fails
        // with this number.
        preencherPagina1("Lucas Prado", EMAIL_MARIA, "12345678900");
        // aguardarSnackbar waits out the Snackbar so the next one queued is not lost.
        aguardarSnackbar(str(R.string.campo_cpf_incorreto));
        escrever(R.id.txtCpf, "12345678909");
        clicar(R.id.cadastrarUsuario);
        finalizar("asa123", "asa124");
        aguardarTexto(str(R.string.campo_senhas_nao_coincidem));
        // The taken e-mail is refused only here, by the server, at the end of registration.
        finalizar("asa123", "asa123");
        aguardarTexto("Este e-mail já está cadastrado");
    }
}
