package br.com.pelvoria.exageradofriedchicken;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import br.com.pelvoria.exageradofriedchicken.introducao.Introducao;

import static org.junit.Assert.assertEquals;

/**
 * The onboarding pager, which nothing in the app starts: started by an intent once Splash has loaded
 * the app data, it pages through terms, phone and permissions with its arrows, forward only after
 * the terms are accepted.
 */
public class IntroducaoTest extends AppTest {

    @Test
    public void paginasComAsSetas() throws Exception {
        iniciarApp();
        aguardarTela(TelaPrimeiroAcesso.class);
        // Nothing in the app starts Introducao, so it is started by hand once Splash has loaded
        // the app data.
        atual.startActivity(new Intent(atual, Introducao.class));
        aguardarTela(Introducao.class);
        ViewPager paginas = atual.findViewById(R.id.viewPager);

        // With the terms not accepted, forward shows the message and the pager stays on page 0.
        clicar(R.id.imgBotaoProximo);
        aguardarTexto(str(R.string.necessario_aceitar_termos));
        assertEquals(0, paginas.getCurrentItem());

        ((CheckBox) atual.findViewById(R.id.checkTermos)).setChecked(true);
        clicar(R.id.imgBotaoProximo);
        // The wait needs both the slide's fragment and the page index.
        aguardar("o slide do telefone", () -> fragment(TelefoneSlider.class) != null && paginas.getCurrentItem() == 1);
        clicar(R.id.imgBotaoProximo);
        aguardar("o slide das permissões", () -> fragment(PermissoesSlider.class) != null && paginas.getCurrentItem() == 2);
        // On the last page, the forward arrow is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, atual.findViewById(R.id.imgBotaoProximo).getVisibility());

        clicar(R.id.imgBotaoVoltar);
        // Going back moves one page at once, with no wait.
        assertEquals(1, paginas.getCurrentItem());
    }
}
