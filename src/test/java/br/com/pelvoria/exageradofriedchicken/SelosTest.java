package br.com.pelvoria.exageradofriedchicken;

import android.Manifest;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.view.MeusSelosFragment;
import br.com.pelvoria.exageradofriedchicken.view.PromocaoeFidelidadeFragment;
import br.com.pelvoria.exageradofriedchicken.view.SemSelosFragment;
import br.com.pelvoria.exageradofriedchicken.view.Trofeu;

import static org.robolectric.Shadows.shadowOf;

/** Stamp cards, a stamp from a store's QR code (read by the camera, handed to the scanner) and a full card redeemed. */
public class SelosTest extends AppTest {

    @Test
    public void qrCodeDaLojaCompletaACartela() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        iniciarAppLogado();
        clicar(R.id.quarta_aba);
        aguardarFragment(PromocaoeFidelidadeFragment.class);
        aguardarTexto("Um Balde Exagerado 12 pedaços");

        lerQrCode("CUPOM-DE-OUTRA-LOJA");
        aguardarTexto(str(R.string.selo_invalido));
        confirmarDialogo();

        lerQrCode("market://details?id=br.com.clientefiel&EXAGERADO-CENTRO-SELO");
        aguardarFragment(Trofeu.class);
        aguardarTexto("Você completou sua cartela!");
        confirmarDialogo();
        clicar(R.id.btnVerCartelas);
        aguardarFragment(PromocaoeFidelidadeFragment.class);
    }

    @Test
    public void cartelaCompletaResgatadaEmMeusSelos() throws Exception {
        servidor.alterarAplicativo("acao4", "MEUS_SELOS");
        iniciarAppLogado();
        clicar(R.id.quarta_aba);
        aguardarFragment(MeusSelosFragment.class);
        View logo = linha("Um Combo Universitário").findViewById(R.id.imagemEstabelecimento);
        for (int i = 0; i < 5; i++) logo.performClick();
        aguardarTexto(str(R.string.mensagem_resgatar_cartela));
        confirmarDialogo();
        aguardarTexto(str(R.string.cartela_resgatada_mensagem));
        aguardarTexto(str(R.string.cartela_resgatada, ""));

        // A pull answered after the user left the screen shows nothing there.
        puxarParaAtualizar(fragment(MeusSelosFragment.class).getView().findViewById(R.id.swiperefresh));
        sairAntesDaResposta();
    }

    @Test
    public void semCartelas() throws Exception {
        servidor.alterarAplicativo("acao4", "MEUS_SELOS");
        iniciarAppComo("paulo@exagerado.example", "frango789");
        clicar(R.id.quarta_aba);
        aguardarFragment(SemSelosFragment.class);

        // A card list the server leaves out (null) opens the same screen.
        atual.findViewById(R.id.primeira_aba).performClick();
        aguardar("o início", () -> fragment(SemSelosFragment.class) == null);
        ApplicationContext.getInstance().getClienteFiel().setCartelas(null);
        atual.findViewById(R.id.quarta_aba).performClick();
        aguardarFragment(SemSelosFragment.class);
    }

    /** The camera reads a QR code: the scanner tab opens and the reader hands the text to it. */
    private void lerQrCode(String texto) {
        clicar(R.id.terceira_aba);
        aguardarFragment(ScannerFragment.class).handleResult(new Result(texto, null, null, BarcodeFormat.QR_CODE));
    }
}
