/*
 * Activity that runs the onboarding slides in a ViewPager with a linked TabLayout and back and
 * next buttons, leaving their logic to an IntroducaoController. onCreate builds the controller
 * first. It then takes the adapter, the page-change listener and both click listeners from the
 * controller, and tints the buttons and background with the app's color settings. The slides reach
 * aceitarTermos and setTelefoneValidado through OnIntroducaoInterface, and both only forward to
 * the controller. The controller calls back setBotaoVoltarVisible, setBotaoProximoVisible and
 * getViewPager.
 */
package br.com.pelvoria.exageradofriedchicken.introducao;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnIntroducaoInterface;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;

import com.google.android.material.tabs.TabLayout;

public class Introducao extends AppCompatActivity implements OnIntroducaoInterface{

    private IntroducaoController controller;

    private ImageButton imgBotaoVoltar;
    private ImageButton imgBotaoProximo;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private PagerAdapter pageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_introducao);

        // Created before anything else is wired up, since the adapter and all listeners come from
        // it.
        this.controller = new IntroducaoController(this);

        ConstraintLayout layout = findViewById(R.id.constraint);

        this.imgBotaoVoltar = findViewById(R.id.imgBotaoVoltar);
        this.imgBotaoProximo = findViewById(R.id.imgBotaoProximo);

        this.viewPager = findViewById(R.id.viewPager);
        this.tabLayout = findViewById(R.id.tabLayout);

        // getAdapter also stores the adapter inside the controller, and the button listeners and
        // updateTelaPermissoes read it from there.
        this.pageAdapter = this.controller.getAdapter();

        this.viewPager.setAdapter(this.pageAdapter);
        // Builds one tab per adapter page and keeps the selected tab in step with the pager.
        this.tabLayout.setupWithViewPager(this.viewPager);

        // The listener fires only on later page changes, so the buttons start with the visibility
        // the layout gives them.
        this.viewPager.addOnPageChangeListener(this.controller.getOnPageChangeListener());

        this.imgBotaoVoltar.setOnClickListener(this.controller.onClickImgBotaoVoltar());
        this.imgBotaoProximo.setOnClickListener(this.controller.onClickImgBotaoProximo());

        this.imgBotaoVoltar.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        this.imgBotaoProximo.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        layout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

    }

    public void setBotaoVoltarVisible(boolean visible){
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // it hides.
        this.imgBotaoVoltar.setVisibility((visible) ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBotaoProximoVisible(boolean visible){
        this.imgBotaoProximo.setVisibility((visible) ? View.VISIBLE : View.INVISIBLE);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 130 is handled; the adapter is refreshed once for each entry in
        // grantResults, whether or not that permission was granted.
        if(requestCode == 130 && grantResults.length > 0){
            for(int i = 0; i < grantResults.length; i++){
                this.controller.updateTelaPermissoes();
            }
        }
    }

    @Override
    public void aceitarTermos(boolean isAceitar) {
        this.controller.aceitarTermos(isAceitar);
    }

    @Override
    public void setTelefoneValidado(boolean isValidado) {
        this.controller.validarTelefone(isValidado);
    }
}
