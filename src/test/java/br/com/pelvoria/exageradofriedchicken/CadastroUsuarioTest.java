package br.com.pelvoria.exageradofriedchicken;

import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** J6: registration on TelaCadastroUsuario (reached by "Cadastrar" on TelaPrimeiroAcesso), its two pages and its messages. */
public class CadastroUsuarioTest extends TelaEntrada {

    private void abrirCadastro() throws Exception {
        iniciarApp();
        aguardarTela(TelaPrimeiroAcesso.class);
        tocar(R.id.lblCadastrar);
        aguardarTela(TelaCadastroUsuario.class);
    }

    /** First page: name, e-mail, phone, sex, birth date and CPF. */
    private void preencherPagina1(String nome, String email, String cpf) {
        digitar(R.id.txtNomeCompleto, nome);
        digitar(R.id.txtEmail, email);
        digitar(R.id.txtTelefone, "34988887777");
        ((Spinner) atual.findViewById(R.id.spinnerSexo)).setSelection(2);
        ShadowLooper.idleMainLooper();
        digitar(R.id.dataAniversaio, "10/05/1995");
        digitar(R.id.txtCpf, cpf);
        tocar(R.id.cadastrarUsuario);
    }

    private void finalizar(String senha, String repetir) {
        digitar(R.id.txtSenha, senha);
        digitar(R.id.txtRepetirSenha, repetir);
        tocar(R.id.botaoFinalizar);
    }

    @Test
    public void cadastroCriaContaEEntra() throws Exception {
        abrirCadastro();
        preencherPagina1("Lucas Prado", "lucas.novo@exagerado.example", "12345678909");
        finalizar("asa123", "asa123");
        aguardarTela(ManagerActivity.class);
        aguardar("as lojas", () -> textos().contains("Centro"));
    }

    @Test
    public void dadosErradosMostramMensagens() throws Exception {
        abrirCadastro();
        tocar(R.id.cadastrarUsuario);
        aguardarTexto(str(R.string.campo_nome_preenchido));
        preencherPagina1("Lucas Prado", EMAIL_MARIA, "12345678900");
        aguardarTexto(str(R.string.campo_cpf_incorreto));
        digitar(R.id.txtCpf, "12345678909");
        tocar(R.id.cadastrarUsuario);
        finalizar("asa123", "asa124");
        aguardarTexto(str(R.string.campo_senhas_nao_coincidem));
        finalizar("asa123", "asa123");
        aguardarTexto("Este e-mail já está cadastrado");
    }
}
