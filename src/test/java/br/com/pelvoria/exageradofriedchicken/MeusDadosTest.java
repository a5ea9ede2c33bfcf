/*
 * Drives the profile screens through the running app. The first test opens each profile entry from
 * the fifth tab and checks which fragment appears. The second loads the my-data form, has bad
 * input refused, saves behind a phone code read back from the fake server, and reopens the form to
 * see the saved values. The third changes the password, first with a wrong current password and
 * then with the right one. Every test signs in first through iniciarAppLogado.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.Manifest;
import android.content.Context;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import br.com.pelvoria.exageradofriedchicken.utils.Constantes;
import br.com.pelvoria.exageradofriedchicken.view.MeusDadosFragment;
import br.com.pelvoria.exageradofriedchicken.view.PromocaoeFidelidadeFragment;
import br.com.pelvoria.exageradofriedchicken.view.TelaInicialFragment;
import br.com.pelvoria.exageradofriedchicken.view.listagemEnderecos.EnderecosFragment;
import br.com.pelvoria.exageradofriedchicken.view.notificacao.NotificacaoFragment;
import br.com.pelvoria.exageradofriedchicken.view.pedidosAnteriores.PedidosFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The profile list opens each entry; my data loaded from the server, checked, edited and saved; the password changed. */
public class MeusDadosTest extends TelaPrincipalTeste {

    @Test
    public void perfilAbreCadaEntrada() throws Exception {
        // The camera permission is granted before any entry is opened, because the CARIMBAR entry
        // leads to ScannerFragment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        iniciarAppLogado();
        // A LinkedHashMap keeps the listed order, so the entries are always visited in the same
        // order and a failure points at the same step on every run.
        Map<String, Class<? extends Fragment>> entradas = new LinkedHashMap<>();
        entradas.put("TELA_INICIAL", TelaInicialFragment.class);
        entradas.put("PROMOCAO_E_FIDELIDADE", PromocaoeFidelidadeFragment.class);
        entradas.put("CARIMBAR", ScannerFragment.class);
        entradas.put("NOTIFICACOES", NotificacaoFragment.class);
        entradas.put("EDITAR_DADOS", MeusDadosFragment.class);
        entradas.put("ENDERECOS", EnderecosFragment.class);
        entradas.put("PEDIDOS", PedidosFragment.class);
        for (Map.Entry<String, Class<? extends Fragment>> e : entradas.entrySet()) {
            // Opening an entry moves away from the profile, so the fifth tab is tapped again
            // before each entry.
            aba(R.id.quinta_aba);
            perfil(e.getKey());
            aguardarFragment(e.getValue());
        }
    }

    @Test
    public void dadosConferidosEditadosESalvos() throws Exception {
        iniciarAppLogado();
        menuLateral(R.id.nav_meus_dados);
        MeusDadosFragment tela = aguardarFragment(MeusDadosFragment.class);
        EditText nome = tela.getView().findViewById(R.id.txtNome);
        EditText cpf = tela.getView().findViewById(R.id.txtCpf);
        EditText telefone = tela.getView().findViewById(R.id.txtTelefone);
        // Edits start only after the server's name has arrived, so the loaded values cannot land
        // on top of the test's edits.
        aguardar("os dados do servidor", () -> nome.getText().toString().equals("Maria Oliveira"));

        // An empty name must be refused with a snackbar before anything is sent.
        nome.setText("");
        tela.getView().findViewById(R.id.btnSalvar).performClick();
        aguardarSnackbar(str(R.string.campo_nome_preenchido));
        nome.setText("Maria Oliveira Santos");
        // This CPF must be refused with campo_cpf_incorreto. The next value is one the form
        // accepts.
        cpf.setText("11122233344");
        tela.getView().findViewById(R.id.btnSalvar).performClick();
        aguardarTexto(str(R.string.campo_cpf_incorreto));
        cpf.setText("52998224725");

        // Changing the phone makes the save ask for confirmation. The first dialog is answered
        // with its negative button, and after that the test expects the dialog with the six code
        // boxes.
        telefone.setText("34999990009");
        tela.getView().findViewById(R.id.btnSalvar).performClick();
        aguardarDialogo().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        aguardar("o diálogo do código", () -> dialogo() != null && dialogo().findViewById(R.id.number1) != null);
        AlertDialog codigo = (AlertDialog) dialogo();
        // The code is read from the fake server for the new number. It is not read from the
        // screen.
        aguardar("o código enviado", () -> servidor.ultimoCodigoEnviado("34999990009") != null);
        String enviado = servidor.ultimoCodigoEnviado("34999990009");
        int[] digitos = {R.id.number1, R.id.number2, R.id.number3, R.id.number4, R.id.number5, R.id.number6};
        // Each box takes one character: for a code "482913", number1 gets "4" and number6 gets
        // "3".
        for (int i = 0; i < 6; i++) ((EditText) codigo.findViewById(digitos[i])).setText(enviado.substring(i, i + 1));
        codigo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Success shows dados_atualizados and returns to the home screen.
        aguardarTexto(str(R.string.dados_atualizados));
        aguardarFragment(TelaInicialFragment.class);

        // The form is reopened so the values come back from the server and not from the edited
        // views.
        menuLateral(R.id.nav_meus_dados);
        MeusDadosFragment denovo = aguardarFragment(MeusDadosFragment.class);
        aguardar("os dados salvos no servidor", () -> ((EditText) denovo.getView().findViewById(R.id.txtNome)).getText().toString().equals("Maria Oliveira Santos"));
        // The eleven digits typed are shown formatted: area code 34 in parentheses, then 99999 and
        // 0009 joined by a hyphen.
        assertEquals("(34) 99999-0009", ((EditText) denovo.getView().findViewById(R.id.txtTelefone)).getText().toString());
    }

    @Test
    public void senhaTrocadaConferindoAAtual() throws Exception {
        iniciarAppLogado();
        aba(R.id.quinta_aba);
        perfil("EDITAR_DADOS");
        MeusDadosFragment tela = aguardarFragment(MeusDadosFragment.class);
        // The password button is clicked only once it is shown on screen.
        aguardar("o botão de trocar a senha", () -> tela.getView().findViewById(R.id.btnAlterarSenha).isShown());

        tela.getView().findViewById(R.id.btnAlterarSenha).performClick();
        // A wrong current password must be refused with senha_digitada_diferente_atual.
        trocarSenha("errada1", "frango456");
        aguardarTexto(str(R.string.senha_digitada_diferente_atual));
        trocarSenha(SENHA_MARIA, "frango456");
        aguardarTexto(str(R.string.dados_atualizados));
        // The new password is stored in the app's shared preferences under "senhaUsuario".
        assertEquals("frango456", RuntimeEnvironment.getApplication()
                .getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("senhaUsuario", null));
    }

    /**
     * Each call takes the dialog shown at that moment, so the second attempt types into the dialog
     * that is up after the first was refused. The new password is typed twice, so the repeat check
     * always matches.
     */
    private void trocarSenha(String atual, String nova) {
        AlertDialog d = aguardarDialogo();
        ((EditText) d.findViewById(R.id.txtSenhaAntiga)).setText(atual);
        ((EditText) d.findViewById(R.id.txtSenhaNova)).setText(nova);
        ((EditText) d.findViewById(R.id.txtRepetirSenha)).setText(nova);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
