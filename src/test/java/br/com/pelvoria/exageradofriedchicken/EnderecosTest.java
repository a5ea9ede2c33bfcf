/*
 * Tests the client's address list, which is reached by tapping the address on the home screen. The
 * first test adds an address through a postcode lookup that first fails and then matches. It then
 * edits that address, deletes the older one and picks the new one as the home address. The second
 * test replaces Robolectric's Geocoder with a shadow that returns a fixed place. It also grants
 * location permission and sets the last known network position, so the "my location" button can
 * fill the new-address form from them.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import br.com.pelvoria.exageradofriedchicken.view.EditarEnderecoFragment;
import br.com.pelvoria.exageradofriedchicken.view.TelaInicialFragment;
import br.com.pelvoria.exageradofriedchicken.view.listagemEnderecos.EnderecosFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Maria's addresses, opened from the home screen's address: new, edited, deleted, chosen. */
public class EnderecosTest extends AppTest {

    @Test
    public void cadastraApagaEEscolheOPrincipal() throws Exception {
        iniciarAppLogado();
        clicar(R.id.lblEnderecoCompleto);
        // Each wait is needed because the list and the lookups answer asynchronously. Checking
        // views before the fragment and text appear would fail.
        aguardarFragment(EnderecosFragment.class);
        aguardarTexto("Avenida Segismundo Pereira, 1500");

        clicar(R.id.btnNovoEndereco);
        // This postcode gets no match, which shows the not-found message; the dialog is confirmed
        // before trying again.
        escrever(R.id.txtCep, "99999-999");
        aguardarTexto(str(R.string.endereco_nao_encontrado));
        confirmarDialogo();
        // The postcode is typed here with no hyphen, unlike the failing one above.
        escrever(R.id.txtCep, "38400000");
        // Picks the "Martins" entry offered for this postcode, then confirms it to reach the edit
        // form.
        clicar("Martins");
        confirmarDialogo();
        aguardarFragment(EditarEnderecoFragment.class);
        escrever(R.id.lblEnderecoCompleto, "Rua Olegário Maciel");
        escrever(R.id.txtPontoReferencia, "Portão azul");
        // The first finish has no house number, so only the snackbar appears and the form stays
        // open.
        clicar(R.id.btnConcluir);
        aguardarSnackbar(str(R.string.informe_numero_endereco));
        escrever(R.id.txtNumero, "88");
        clicar(R.id.btnConcluir);
        aguardarTexto("Endereço Cadastrado");
        confirmarDialogo();
        aguardarFragment(EnderecosFragment.class);
        aguardarTexto("Rua Olegário Maciel, 88");

        // The edit and delete buttons sit inside each row, so the row is found by its text and the
        // button is looked up within it.
        linha("Rua Olegário Maciel, 88").findViewById(R.id.imgBtnEditar).performClick();
        aguardarFragment(EditarEnderecoFragment.class);
        escrever(R.id.txtNumero, "90");
        clicar(R.id.btnConcluir);
        aguardarTexto("Endereço Cadastrado");
        confirmarDialogo();
        aguardarFragment(EnderecosFragment.class);
        aguardarTexto("Rua Olegário Maciel, 90");

        linha("Avenida Segismundo Pereira, 1500").findViewById(R.id.imgBtnApagar).performClick();
        // The confirmation message is the resource string formatted with the street name of the
        // address being deleted.
        aguardarTexto(str(R.string.deseja_apagar_endereco_mensagem, "Avenida Segismundo Pereira"));
        confirmarDialogo();
        aguardarTexto(str(R.string.endereco_deletado));

        // Tapping a row chooses that address and returns to the home screen, which must then show
        // the new street.
        clicar("Rua Olegário Maciel, 90");
        aguardarFragment(TelaInicialFragment.class);
        aguardar("o novo endereço principal", () -> achar("Rua Olegário Maciel") != null);
    }

    /** The device's geocoder: the place it finds for any position. */
    @Implements(Geocoder.class)
    public static class GeocoderDoAparelho {
        /**
         * Static because Robolectric creates the shadow instance itself. The test sets this before
         * the app asks the geocoder.
         */
        static Address lugar;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maximo) {
            // Coordinates and the requested maximum are ignored. Every lookup gets a one-item list
            // holding the place set by the test.
            return Collections.singletonList(lugar);
        }
    }

    /**
     * The shadow applies only to this test, so the other test here uses the ordinary geocoder.
     */
    @Test
    @Config(shadows = GeocoderDoAparelho.class)
    public void minhaLocalizacaoDaOCepDoLugar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location aqui = new Location(LocationManager.NETWORK_PROVIDER);
        aqui.setLatitude(-18.9141);
        aqui.setLongitude(-48.2805);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, aqui);
        // This address carries only a street and a postcode, yet the form is expected to show a
        // neighbourhood as well.
        Address lugar = new Address(new Locale("pt", "BR"));
        lugar.setThoroughfare("Rua Olegário Maciel");
        lugar.setPostalCode("38400-420");
        GeocoderDoAparelho.lugar = lugar;

        iniciarAppLogado();
        clicar(R.id.lblEnderecoCompleto);
        clicar(R.id.btnNovoEndereco);
        clicar(R.id.btnLocalizacao);
        aguardarFragment(EditarEnderecoFragment.class);
        assertEquals("Martins", ((TextView) atual.findViewById(R.id.txtBairro)).getText().toString());
        assertEquals("Rua Olegário Maciel", ((TextView) atual.findViewById(R.id.lblEnderecoCompleto)).getText().toString());
    }
}
