/*
 * Tests a client with no address while stores stay hidden until one is given. The start opens the
 * address screen, and a complete address leads to the home screen.
 */
package br.com.pelvoria.exageradofriedchicken;

import org.junit.Test;

import br.com.pelvoria.exageradofriedchicken.view.TelaInicialFragment;
import br.com.pelvoria.exageradofriedchicken.view.enderecoMarketPlace.EnderecoMarketPlaceFragment;

/** With stores hidden until the client has an address, Paulo (no address yet) gives his first one. */
public class PrimeiroEnderecoTest extends AppTest {

    @Test
    public void primeiroEnderecoAbreOInicio() throws Exception {
        // Turning this flag off hides the stores, so a client with no address lands on the address
        // screen.
        servidor.alterarAplicativo("exibirTodasUnidadesNoDelivery", false);
        iniciarAppComo("paulo@exagerado.example", "frango789");
        aguardarFragment(EnderecoMarketPlaceFragment.class);

        // The postcode lookup fills the street, which the wait confirms before going on.
        escrever(R.id.txtCep, "38400-186");
        aguardarTexto("Rua Tiradentes");
        // Confirming without a house number shows the required-fields dialog.
        clicar(R.id.imgButtonConfirmar);
        aguardarTexto(str(R.string.alguns_campos_obrigatorios_nao_preenchidos));
        confirmarDialogo();

        escrever(R.id.txtNumero, "12");
        escrever(R.id.txtPontoReferencia, "Casa amarela");
        clicar(R.id.imgButtonConfirmar);
        aguardarFragment(TelaInicialFragment.class);
        aguardarTexto("Rua Tiradentes, 12");
    }
}
