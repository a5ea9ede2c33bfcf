/*
 * Shows the customer's saved credit cards as an expandable list. Each card is a group whose header
 * shows the card digits with masking characters removed, the expiry date and the brand. Each group
 * has one child, a row of actions. Taps on select and delete in that row are passed to the owning
 * fragment through selecionarCartao and deletarCartao, so the fragment is what changes the list.
 * The list given to the constructor is kept as the same reference and read on every callback.
 * Colors are read from the ApplicationContext singleton each time a view is bound.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.CartaoCreditoCliente;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.view.ListaCartaoCreditoFragment;

import java.util.List;
import java.util.Locale;

public class ListaCartaoCreditoAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private ListaCartaoCreditoFragment fragment;
    private List<CartaoCreditoCliente> cartoesCredito;

    public ListaCartaoCreditoAdapter(ListaCartaoCreditoFragment fragment, List<CartaoCreditoCliente> cartoesCredito) {
        this.fragment = fragment;
        // The fragment's activity is read only once, here, and is then used for every inflation
        // and resource lookup. The fragment must therefore be attached to its activity when the
        // adapter is built.
        this.activity = fragment.getActivity();
        this.cartoesCredito = cartoesCredito;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as empty. The getters below index the list directly, so the list view
        // only calls them for positions below this count.
        return (cartoesCredito != null ? cartoesCredito.size() : 0);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every card has exactly one child, the options row built in getChildView.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return cartoesCredito.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child stands for the same card as its group, so the child and group getters return
        // the same element and the same id.
        return cartoesCredito.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return cartoesCredito.get(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return cartoesCredito.get(groupPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view keeps whatever it showed before. Every label, icon and color below is
        // therefore set again on each bind, not only when the view is first inflated.
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.holder_lista_cartao_credito, parent, false);
        }

        CartaoCreditoCliente cartaoCreditoCliente = cartoesCredito.get(groupPosition);

        CardView card = convertView.findViewById(R.id.cardCartaoCredito);
        TextView lblCartaoCredito = convertView.findViewById(R.id.lblCartaoCredito);
        TextView lblNumeroCartao = convertView.findViewById(R.id.lblNumeroCartao);
        TextView lblValidade = convertView.findViewById(R.id.lblValidade);
        TextView lblBandeiraCartao = convertView.findViewById(R.id.lblBandeiraCartao);

        // Lower-casing first lets one replace call strip both cases of the mask. For example,
        // "XXXX-XXXX-XXXX-1234" becomes "---1234", then "1234", and is shown as " 1234". The
        // leading space separates the digits from the dots icon.
        String numeroCartao = " " + cartaoCreditoCliente.getNumeroCartao().toLowerCase().replace("x","").replace("-","");

        Drawable totalProdutoDrawableDots = activity.getResources().getDrawable(R.drawable.ic_dots_credit_card);
        // The dots icon is tinted with the title color and placed to the left of the number,
        // standing in for the hidden digits.
        totalProdutoDrawableDots.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos(), PorterDuff.Mode.SRC_ATOP);

        lblNumeroCartao.setCompoundDrawablesWithIntrinsicBounds(totalProdutoDrawableDots,null,null,null);
        lblNumeroCartao.setText(numeroCartao);
        // The month is parsed to an int so it can be zero-padded: "3" becomes "03", followed by a
        // slash and the year as stored. A month that is not numeric throws NumberFormatException
        // here.
        lblValidade.setText(String.format(Locale.getDefault(),"%02d/%s",Integer.parseInt(cartaoCreditoCliente.getMesValidade()),cartaoCreditoCliente.getAnoValidade()));
        lblBandeiraCartao.setText(cartaoCreditoCliente.getBandeira());

        card.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        lblCartaoCredito.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblNumeroCartao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblBandeiraCartao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblValidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // The child row reuses the layout with select, edit and delete buttons. The edit
            // button and its icon are hidden for cards.
            convertView = inflater.inflate(R.layout.holder_fragment_enderecos_options, parent, false);
        }

        CartaoCreditoCliente cartaoCreditoCliente = cartoesCredito.get(groupPosition);

        ImageView imgSelecionar = convertView.findViewById(R.id.imgSelecionar);
        ImageView imgEditar = convertView.findViewById(R.id.imgEditar);
        ImageView imgDeletar = convertView.findViewById(R.id.imgDeletar);

        Button btnSelecionar = convertView.findViewById(R.id.btnSelecionar);
        Button btnEditar = convertView.findViewById(R.id.imgBtnEditar);
        Button btnDeletar = convertView.findViewById(R.id.btnDeletar);

        btnEditar.setVisibility(View.GONE);
        imgEditar.setVisibility(View.GONE);

        imgSelecionar.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        imgDeletar.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

        btnSelecionar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnDeletar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        // Each listener captures the card at this group position. Listeners are set again on every
        // bind, so a recycled row always acts on its current card.
        btnSelecionar.setOnClickListener((View view) -> selecionar(cartaoCreditoCliente));
        btnEditar.setOnClickListener((View view) -> editar(cartaoCreditoCliente));
        btnDeletar.setOnClickListener((View view) -> deletar(cartaoCreditoCliente));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected by the list itself; actions happen only through the buttons'
        // own listeners.
        return false;
    }

    private void selecionar(CartaoCreditoCliente cartaoCredito){
        fragment.selecionarCartao(cartaoCredito);
    }

    private void editar(CartaoCreditoCliente cartaoCredito){
        //Falta ser implementado
    }

    private void deletar(CartaoCreditoCliente cartaoCredito){
        fragment.deletarCartao(cartaoCredito);
    }
}
