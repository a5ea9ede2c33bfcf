/*
 * Binds payment options to an expandable list in which each option is a group with no children,
 * shown as a row with a title, a card-brand image and a radio button. Tapping the row or its radio
 * goes through selectRadio. selectRadio reports the choice to the OnFormaPagamentoInterface,
 * stores it in opcaoSelecionada and refreshes the list. getGroupView then works out every row's
 * checked state again from that stored choice, while ultimoRadioSelecionado holds the radio view
 * last checked so it can be cleared directly. Colors come from the ApplicationContext singleton.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnFormaPagamentoInterface;
import br.com.pelvoria.exageradofriedchicken.model.FormaPagamento;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.FormaPagamentoFragment;

import java.util.List;

public class FormaPagamentoAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private FormaPagamentoFragment fragment;
    private OnFormaPagamentoInterface onFormaPagamentoInterface;
    private List<FormaPagamento> formasPagamento;
    /**
     * Position of the chosen option; it stays -1 until selectRadio first runs.
     */
    private int posicaoSelecionada = -1;
    /**
     * Radio view currently checked. Rows are recycled, so this may be a view that now shows
     * another option; desmarcarOpcaoAnterior unchecks it before checking the new one, and the
     * rebind that follows corrects any mismatch.
     */
    private RadioButton ultimoRadioSelecionado = null;
    /**
     * Chosen option, null when none; getGroupView compares each row against it to decide the
     * checked state.
     */
    private FormaPagamento opcaoSelecionada = null;

    public FormaPagamentoAdapter(Activity activity, OnFormaPagamentoInterface onFormaPagamentoInterface, List<FormaPagamento> formasPagamento) {
        this.activity = activity;
        this.onFormaPagamentoInterface = onFormaPagamentoInterface;
        this.formasPagamento = formasPagamento;
    }

    private void startInteface(){
        try {
            this.onFormaPagamentoInterface = fragment;
        } catch (Exception e){
            System.out.println(e.getMessage());
        }
    }
    @Override
    public int getGroupCount() {
        // One group per payment option; with getChildrenCount at zero no group ever expands.
        return formasPagamento.size();
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return formasPagamento.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids come from the model, but hasStableIds returns false, so the list does not rely on
        // them across data changes.
        return formasPagamento.get(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return formasPagamento.get(groupPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view arrives non-null and keeps its previous text, tint, listeners and
        // checked state, so everything below is set again on each bind.
        if(convertView == null){
            LayoutInflater li = activity.getLayoutInflater();
            convertView = li.inflate(R.layout.holder_fragment_forma_pagamento, parent, false);
        }

        FormaPagamento formaPagamento = formasPagamento.get(groupPosition);
        // Both null and an empty string reach Glide as null, so an option without an image URL
        // loads nothing into imgBandeira.
        String urlImagem = formaPagamento.getUrlImagem() !=  null && !formaPagamento.getUrlImagem().isEmpty() ? formaPagamento.getUrlImagem() : null;

        TextView tituloPagamento = convertView.findViewById(R.id.lblTituloPagamento);
        ImageView imgBandeira = convertView.findViewById(R.id.imgBandeiraCartao);
        RadioButton radioPagamento = convertView.findViewById(R.id.radioPagamento);

        tituloPagamento.setText(formaPagamento.getDescricao());
        tituloPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        // From API 21 the radio is tinted with a color list derived from the menu background.
        // Older versions pick a drawable instead: the light one on a dark background and the dark
        // one otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //noinspection AndroidLintNewApi
            radioPagamento.setButtonTintList(Util.getCorCheckBoxComum(ApplicationContext.getInstance().getAplicativoDados().getCorFundoCardapio()));
        } else {
            if(Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorFundoCardapio())){
                radioPagamento.setButtonDrawable(R.drawable.radio_button_claro);
            } else {
                radioPagamento.setButtonDrawable(R.drawable.radio_button_escuro);
            }
        }

        // A recycled row keeps its radio state, so every row's checked state is re-applied on bind
        // without notifying the listener; comparison is by reference, so it
        // only matches the same FormaPagamento instance.
        boolean selecionada = getFormaSelecionada() != null && getFormaSelecionada() == formaPagamento;
        radioPagamento.setChecked(selecionada);
        if(selecionada){
            this.ultimoRadioSelecionado = radioPagamento;
        }

        // The listener captures this bind's position and option and is assigned again on every
        // bind, so a recycled view never keeps a previous row's choice; passing true makes
        // selectRadio notify the interface.
        View.OnClickListener clickListener =  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRadio(groupPosition, radioPagamento, formaPagamento, true);
            }
        };

        convertView.setOnClickListener(clickListener);
        radioPagamento.setOnClickListener(clickListener);

        // Loading through the application context ties the Glide request to the application rather
        // than to the activity.
        GlideApp.with(activity.getApplicationContext())
                .load(urlImagem)
                .fitCenter()
                .placeholder(null)
                .into(imgBandeira);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return convertView;
    }

    private void setFormaSelecionada(FormaPagamento formaPagamento){
        this.opcaoSelecionada = formaPagamento;
    }

    private FormaPagamento getFormaSelecionada(){
        return  this.opcaoSelecionada;
    }

    /**
     * Order: notify the interface first, only for user taps; then store the position and option,
     * swap the checked radio, and finally rebind. For example, tapping row 2 while row 0 is chosen
     * sends (option 2, 2) to the interface, unchecks row 0's radio and checks row 2's.
     */
    private void selectRadio(int position, RadioButton radio, FormaPagamento formaPagamento, boolean porUsuario){
         if(porUsuario) {
             onFormaPagamentoInterface.selecionarOpcao(formaPagamento, position);
         }

        this.posicaoSelecionada = position;
        setFormaSelecionada(formaPagamento);
         desmarcarOpcaoAnterior(radio);
         // notifyDataSetChanged rebinds every row, and getGroupView re-applies each row's checked
         // state from the stored choice without calling back in here.
         notifyDataSetChanged();
    }

    /**
     * The argument must not be null, since setChecked is called on it right after it is stored.
     */
    private void desmarcarOpcaoAnterior(RadioButton ultimoSelecionado){
         if(ultimoRadioSelecionado != null){
            ultimoRadioSelecionado.setChecked(false);
        }

        this.ultimoRadioSelecionado = ultimoSelecionado;
        this.ultimoRadioSelecionado.setChecked(true);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
