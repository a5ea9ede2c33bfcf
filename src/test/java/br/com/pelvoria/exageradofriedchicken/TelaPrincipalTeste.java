package br.com.pelvoria.exageradofriedchicken;

import android.view.MenuItem;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;

import br.com.pelvoria.exageradofriedchicken.helper.ObjectNameImage;
import br.com.pelvoria.exageradofriedchicken.view.PerfilFragment;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The ways a person reaches a screen of ManagerActivity: a bottom tab, a drawer item, a profile entry.
 * The taps return at once, so an intent handed to the host can be read right after them.
 */
public abstract class TelaPrincipalTeste extends FazerPedido {

    /** Taps a bottom-bar tab (R.id.primeira_aba ... R.id.quinta_aba), even where the bar is hidden. */
    protected void aba(int idAba) {
        // Wait until the tab exists, since the bar may not be built right after the start.
        aguardar("a aba", () -> atual.findViewById(idAba) != null);
        atual.findViewById(idAba).performClick();
    }

    /** Taps a visible item of the side drawer. */
    protected void menuLateral(int idItem) {
        NavigationView nav = atual.findViewById(R.id.nav_view);
        MenuItem item = nav.getMenu().findItem(idItem);
        // Fail with the item's title when it is hidden, rather than tapping an item a person could
        // not see.
        assertTrue(item.getTitle() + " visível no menu lateral", item.isVisible());
        // Runs the item's action as a tap would, with no flags.
        nav.getMenu().performIdentifierAction(idItem, 0);
    }

    /** Taps the entry of the profile list (PERFIL tab) with the given id. */
    protected void perfil(String id) {
        ListView lista = aguardarFragment(PerfilFragment.class).getView().findViewById(R.id.listViewPerfil);
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (((ObjectNameImage) lista.getAdapter().getItem(i)).getId().equals(id)) {
                // getChildAt counts only the rows laid out, so the position matches only while the
                // entry is on screen. The position is also passed as the row id.
                lista.performItemClick(lista.getChildAt(i), i, i);
                return;
            }
        }
        fail(id + " não está no perfil");
    }
}
