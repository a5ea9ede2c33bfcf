/*
 * Holds the onboarding state and behaviour for Introducao: three slides in a fixed order (terms,
 * phone, permissions), the pager adapter, and flags for terms acceptance and phone validation.
 * getAdapter must run before the click listeners or updateTelaPermissoes can act, because they
 * read the pageAdapter field it sets. The next button advances only after terms are accepted, and
 * the page listener shows or hides back and next according to the page position.
 */
package br.com.pelvoria.exageradofriedchicken.introducao;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.pelvoria.exageradofriedchicken.PermissoesSlider;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.TelefoneSlider;
import br.com.pelvoria.exageradofriedchicken.TermosSlider;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class IntroducaoController {

    private Introducao view;
    /**
     * Null until getAdapter runs; the listeners check for that, and updateTelaPermissoes needs it
     * to be set.
     */
    private PagerAdapter pageAdapter;

    private boolean aceitar = false;
    private boolean validado = false;

    IntroducaoController(Introducao view){
        this.view = view;
    }

    /**
     * The order here fixes the page indices: 0 terms, 1 phone, 2 permissions. Each call creates a
     * new list and new fragments.
     */
    private List<Fragment> obterListaTelas(){
        List<Fragment> telas = new ArrayList<>();
        telas.add(new TermosSlider());
        telas.add(new TelefoneSlider());
        telas.add(new PermissoesSlider());

        return telas;
    }

    public PagerAdapter getAdapter() {
        // Each call builds new slides and replaces the stored adapter.
        this.pageAdapter = new ScreenSlideAdapter(this.view.getSupportFragmentManager(), this.obterListaTelas());
        return this.pageAdapter;
    }

    View.OnClickListener onClickImgBotaoVoltar(){
        return view -> {
            if(pageAdapter != null && pageAdapter.getCount() > 0){
                // Example: on page 0 the target is -1, so the tap does nothing.
                int currentItem = (this.view.getViewPager().getCurrentItem() - 1);
                if(currentItem >= 0){
                    this.view.getViewPager().setCurrentItem(currentItem);
                }
            }
        };
    }

    View.OnClickListener onClickImgBotaoProximo(){
        return view -> {
            Util.showToast(this.view, String.valueOf(this.aceitar), Toast.LENGTH_LONG);

            if(pageAdapter != null && pageAdapter.getCount() > 0){
                int currentItem = (this.view.getViewPager().getCurrentItem() + 1);
                // Example with 3 pages: on page 2 the target is 3, which is out of range, so
                // nothing happens. On pages 0 and 1 the pager moves only if terms were accepted;
                // otherwise a toast asks the user to accept them.
                if(currentItem < this.pageAdapter.getCount()){
                    if(isTermosAceitos()){
                        this.view.getViewPager().setCurrentItem(currentItem);
                    }else{
                        Toast.makeText(this.view,this.view.getString(R.string.necessario_aceitar_termos),Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
    }

    void updateTelaPermissoes(){
        // Makes the ViewPager query getItemPosition for each page, which is how ScreenSlideAdapter
        // triggers the permissions slide's update.
        this.pageAdapter.notifyDataSetChanged();
    }

    ViewPager.OnPageChangeListener getOnPageChangeListener(){
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(pageAdapter != null && pageAdapter.getCount() > 0){
                    int count = pageAdapter.getCount();

                    // Both buttons are hidden first, so a position that matches no branch below
                    // leaves both hidden.
                    view.setBotaoProximoVisible(false);
                    view.setBotaoVoltarVisible(false);

                    // Example with 3 pages: position 0 shows only next, position 2 only back, and
                    // position 1 both.
                    if (position == 0 && count > 0) {
                        view.setBotaoProximoVisible(true);
                        view.setBotaoVoltarVisible(false);
                    } else if (position > 0 && position == (count - 1)) {
                        view.setBotaoProximoVisible(false);
                        view.setBotaoVoltarVisible(true);
                    } else if (position > 0 && position < (count - 1)) {
                        view.setBotaoProximoVisible(true);
                        view.setBotaoVoltarVisible(true);
                    } else if(count == 1){
                        view.setBotaoProximoVisible(false);
                        view.setBotaoVoltarVisible(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    public void aceitarTermos(boolean isAceitar){
        this.aceitar = isAceitar;
    }

    public boolean isTermosAceitos() {
        return aceitar;
    }

    public void validarTelefone(boolean isValidado){
        this.validado = isValidado;
    }
}
