/*
 * Feeds an ExpandableListView with a flat list of Estabelecimento rows. An entry with an id is
 * drawn as an establishment card, and an entry with a null id is drawn as a category header
 * showing its name. Rows never have children, so every item is a group and all drawing happens in
 * getGroupView. Card clicks go through getClickListenerTerceiro, which either opens the menu
 * fragment at once or first shows a dialog when the place is offline or does not serve the
 * address. Navigation uses the OnActivityInterface read from the fragment's context in the
 * constructor, and getFilter narrows the shown list by name while aux keeps the full list.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.CardapioNovoFragment;
import br.com.pelvoria.exageradofriedchicken.view.DialogCustom;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;
import br.com.pelvoria.exageradofriedchicken.view.listagemEnderecos.EnderecosFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EstabelecimentosDeliveryExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Group view types returned by getGroupType. They must stay within 0..getGroupTypeCount()-1 so
     * the list recycles each kind of row only into a view of its own layout.
     */
    private static final int ESTABELECIMENTO = 0;
    private static final int CATEGORIA = 1;

    private FragmentActivity activity;
    private Fragment fragment;
    /**
     * estabelecimentos is what the list shows and aux is the unfiltered source. Both start as the
     * same list, and filtering only reassigns estabelecimentos, never changing aux.
     */
    private List<Estabelecimento> estabelecimentos;
    private List<Estabelecimento> aux;
    /**
     * Last position handed to setAnimation, used to pick the rotation direction of the next
     * animated row.
     */
    private int prev = 0;
    /**
     * Navigation target set by startInteface. It stays null when the fragment's context does not
     * implement the interface.
     */
    private OnActivityInterface onActivityInterface;
    private boolean isTelaInicial = false;
    private ExpandableListView expandableList;

    /**
     * startInteface reads the fragment's context only here, so if the fragment has no context yet,
     * the navigation interface stays null for this adapter's whole life.
     */
    public EstabelecimentosDeliveryExpandableAdapter(FragmentActivity activity, Fragment fragment, List<Estabelecimento> estabelecimentos, boolean isTelaInicial, ExpandableListView expandableList) {
        super();
        this.expandableList = expandableList;
        this.fragment = fragment;
        this.activity = activity;
        this.estabelecimentos = estabelecimentos;
        this.aux = estabelecimentos;
        this.isTelaInicial = isTelaInicial;
        startInteface();
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero rows, and the other accessors are only reached for positions
        // below this count.
        return this.estabelecimentos != null ? this.estabelecimentos.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // No group has children, so rows never expand and the list never asks getChildView for a
        // view.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.estabelecimentos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.estabelecimentos.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Category headers carry a null id, so they all map to -1. Because hasStableIds is false,
        // the list does not treat these ids as lasting across data changes.
        return estabelecimentos.get(groupPosition).getId() != null ? estabelecimentos.get(groupPosition).getId() : -1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return estabelecimentos.get(groupPosition).getId() != null ? estabelecimentos.get(groupPosition).getId() : -1;    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final int pos = groupPosition;
        final Estabelecimento estabelecimento = estabelecimentos.get(pos);

        // A non-null id selects the establishment card, and anything else falls to the category
        // header branch at the end.
        if (getGroupType(groupPosition) == ESTABELECIMENTO) {

            // Establishment rows reuse a recycled card view and take its cached ViewHolder from
            // the tag. Only a fresh inflate does the findViewById lookups.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.holder_estabelecimentos_delivery_expandable, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // The arrow is fetched and set again on every bind because menu type -1 below strips
            // it, and a recycled card would otherwise carry that stripped state into another row.
            Drawable arrow = activity.getResources().getDrawable(R.drawable.ic_arrow_pointing_to_right);

            holder.lblRealizarPedido.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);

            // With delivery, an online place shows a green dot and shows the not-served overlay
            // only when isNaoAtendido is true. An offline place always shows the closed overlay
            // with a red dot. Without delivery, all five status views are hidden.
            if (estabelecimento.isPossuiDelivery()) {
                holder.lblRealizarPedido.setVisibility(View.VISIBLE);
                holder.lblTempoEspera.setVisibility(View.VISIBLE);
                holder.imgDot.setVisibility(View.VISIBLE);

                if (estabelecimento.isOnline()) {
                    holder.imgDot.setColorFilter(Color.rgb(29, 200, 138));

                    ApplicationContext.getInstance().getEnderecoPrincipal();
                    if (estabelecimento.isNaoAtendido()) {
                        holder.txtFechadoLogo.setText(activity.getString(R.string.endereco_nao_atendido));
                        holder.txtFechadoLogo.setVisibility(View.VISIBLE);
                        holder.imgLogoFechado.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtFechadoLogo.setVisibility(View.GONE);
                        holder.imgLogoFechado.setVisibility(View.GONE);
                    }


                } else {
                    holder.txtFechadoLogo.setText(activity.getString(R.string.delivery_fechado));
                    holder.txtFechadoLogo.setVisibility(View.VISIBLE);
                    holder.imgLogoFechado.setVisibility(View.VISIBLE);

                    holder.imgDot.setColorFilter(Color.rgb(231, 75, 60));
                }
            } else {
                holder.lblRealizarPedido.setVisibility(View.GONE);
                holder.lblTempoEspera.setVisibility(View.GONE);
                holder.imgDot.setVisibility(View.GONE);
                holder.txtFechadoLogo.setVisibility(View.GONE);
                holder.imgLogoFechado.setVisibility(View.GONE);
            }

            // A null menu type becomes 0, which matches no case, like 3 or any other unlisted
            // value, and leaves the button text as it already was. For example, type 2 shows
            // ver_produtos, while -1 clears the text, hides the wait time and drops the arrow.
            int tipoCardapio = estabelecimento.getTipoCardapio() != null ? estabelecimento.getTipoCardapio() : 0;

            switch (tipoCardapio) {
                case 1:
                    holder.lblRealizarPedido.setText(activity.getString(R.string.realizar_pedido));
                    break;
                case 2:
                    holder.lblRealizarPedido.setText(activity.getString(R.string.ver_produtos));
                    break;
                case 4:
                    holder.lblRealizarPedido.setText(activity.getString(R.string.ver_servicos));
                    break;
                case 5:
                    holder.lblRealizarPedido.setText(activity.getString(R.string.ver_catalogo));
                    break;
                case 6:
                    holder.lblRealizarPedido.setText(activity.getString(R.string.ver_bebidas));
                    break;
                case -1:
                    holder.lblRealizarPedido.setText("");
                    holder.lblTempoEspera.setVisibility(View.GONE);
                    holder.lblRealizarPedido.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    break;
            }

            // Colours come from the app-wide palette in ApplicationContext and are applied on
            // every bind, so recycled cards take the current palette.
            Drawable infoIcon = activity.getResources().getDrawable(R.drawable.ic_simple_information);
            holder.imgLogoFechado.setAlpha(0.6f);
            holder.txtFechadoLogo.setTextColor(Color.WHITE);

            holder.cardEstabelecimento.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
            holder.lblNomeEstabelecimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            holder.lblTempoEspera.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
            holder.lblRealizarPedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
            // Tinting the arrow after it was attached still takes effect, because the button holds
            // this same Drawable object.
            arrow.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

            holder.btnMaisInformacoes.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
            holder.imgRelogio.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
            infoIcon.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
            holder.btnMaisInformacoes.setCompoundDrawablesWithIntrinsicBounds(null, null, infoIcon, null);

            holder.lblNomeEstabelecimento.setText(estabelecimento.getNome());

            // Falls back to the tempo_entrega_padrao string when the delivery time text is null or
            // empty.
            String tempoEspera = estabelecimento.getTempoEntregaTexto() != null && !estabelecimento.getTempoEntregaTexto().isEmpty() ? estabelecimento.getTempoEntregaTexto() : activity.getString(R.string.tempo_entrega_padrao);
            holder.lblTempoEspera.setText(tempoEspera);
            String urlPromo = null;

            // A null URL is still passed to Glide, so Glide clears the image left from a recycled
            // row instead of the load being skipped.
            urlPromo = !Util.isNullOrEmpty(estabelecimento.getUrlPromocao()) ? estabelecimento.getUrlPromocao() : null;

            // Caps the promotion image at 32dp, converted to pixels for the device by
            // Util.convertDpToPixel.
            int size = Util.convertDpToPixel(activity, 32);
            holder.imgPromocaoEstabelecimento.setMaxHeight(size);
            holder.imgPromocaoEstabelecimento.setMaxWidth(size);
            GlideApp.with(activity.getApplicationContext()).load(urlPromo).into(holder.imgPromocaoEstabelecimento);

            GlideApp.with(activity.getApplicationContext()).load(estabelecimento.getUrlLogo()).into(holder.imgLogo);

            // Every part of the card except the info button opens the same flow. Each call builds
            // a new listener bound to this row's establishment, so a recycled view acts on the row
            // it now shows.
            holder.imgLogo.setOnClickListener(getClickListenerTerceiro(estabelecimento));
            holder.imgPromocaoEstabelecimento.setOnClickListener(getClickListenerTerceiro(estabelecimento));
            holder.imgLogoFechado.setOnClickListener(getClickListenerTerceiro(estabelecimento));
            holder.txtFechadoLogo.setOnClickListener(getClickListenerTerceiro(estabelecimento));

            holder.lblRealizarPedido.setOnClickListener(getClickListenerTerceiro(estabelecimento));
            holder.cardEstabelecimento.setOnClickListener(getClickListenerTerceiro(estabelecimento));
            holder.imgRelogio.setOnClickListener(getClickListenerTerceiro(estabelecimento));
            holder.lblTempoEspera.setOnClickListener(getClickListenerTerceiro(estabelecimento));
            holder.btnMaisInformacoes.setOnClickListener(openInfoClicked(estabelecimento));

        } else {

            // Category headers are inflated fresh on each call, ignoring convertView, and show
            // only the name in white over the palette's category colour. Any error here is printed
            // and reported to Crashlytics, and the view is still returned.
            convertView = activity.getLayoutInflater().inflate(R.layout.holder_fragment_categoria, parent, false);

            try {
                TextView txtCategoria = convertView.findViewById(R.id.textoCategoria);
                txtCategoria.setText(estabelecimento.getNome());
                txtCategoria.setTextColor(Color.WHITE);
                convertView.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        return convertView;
    }

    @Override
    public int getGroupTypeCount() {
        // Two row kinds exist: establishment cards and category headers.
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        if (this.estabelecimentos.get(groupPosition).getId() != null) {
            return ESTABELECIMENTO;
        }
        return CATEGORIA;
    }

    @Override
    public int getChildTypeCount() {
        return this.getGroupCount();
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        if (this.estabelecimentos.get(groupPosition).getId() != null) {
            return ESTABELECIMENTO;
        }
        return CATEGORIA;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * The establishment goes into the Bundle as a Serializable next to the LAYOUT_INFORMACOES
     * layout key. The dialog shows only a close button and rounded corners.
     */
    private View.OnClickListener openInfoClicked(Estabelecimento estabelecimento) {
        return view -> {
            Bundle bundle = new Bundle();
            bundle.putInt("layout", DialogCustom.LAYOUT_INFORMACOES);
            bundle.putSerializable("estabelecimento", estabelecimento);

            DialogCustom dialogCustom = new DialogCustom();
            dialogCustom.setArguments(bundle);
            dialogCustom.setExibirCancelar(false);
            dialogCustom.setBtConfirmar(activity.getString(R.string.fechar));
            dialogCustom.setExibirArredondado(true);
            dialogCustom.show(activity.getSupportFragmentManager());

        };
    }

    /**
     * The checks run in order, so an offline establishment gets the closed dialog even when it
     * also does not serve the address. Offline asks whether to see the menu anyway. Online but not
     * served offers to change the address, or to open the menu through the cancel button.
     * Otherwise the menu opens at once.
     */
    private View.OnClickListener getClickListenerTerceiro(final Estabelecimento estabelecimento) {

        return view -> {

            if (!estabelecimento.isOnline()) {
                DialogSimples dialogCustom = new DialogSimples();
                dialogCustom.setTitle(activity.getString(R.string.estabelecimento_fechado));
                dialogCustom.setMessage(activity.getString(R.string.estabelecimento_fechado_ver_cardapio));
                dialogCustom.setExibirCancelar(true);
                dialogCustom.setBtConfirmar(activity.getString(R.string.sim));
                dialogCustom.setBtCancelar(activity.getString(R.string.nao));
                dialogCustom.setAcaoConfirmar(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        abrirCardapioEstabelecimento(estabelecimento);
                    }
                });

                dialogCustom.show(((FragmentActivity) activity).getSupportFragmentManager());
            } else if (estabelecimento.isNaoAtendido()) {
                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle(activity.getString(R.string.nao_atendemos_endereco));
                dialogSimples.setMessage(activity.getString(R.string.deseja_alterar));

                dialogSimples.setExibirCancelar(true);
                dialogSimples.setBtConfirmar(activity.getString(R.string.alterar));
                dialogSimples.setBtCancelar(activity.getString(R.string.cardapio));
                dialogSimples.setAcaoConfirmar((dialog, which) -> {
                    // The client's address Set is copied into a new ArrayList, in the Set's
                    // iteration order, before it is handed to EnderecosFragment.
                    Set clienteEnderecos = ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos();
                    ArrayList clienteEnderecoArrayList = new ArrayList(clienteEnderecos);
                    EnderecosFragment enderecosFragment = EnderecosFragment.newInstance(clienteEnderecoArrayList, false);
                    onActivityInterface.getFragment(enderecosFragment, false, false);
                });
                dialogSimples.setAcaoCancelar((dialog, which) -> {
                    abrirCardapioEstabelecimento(estabelecimento);
                });
                dialogSimples.show(((FragmentActivity) activity).getSupportFragmentManager());
            } else {
                abrirCardapioEstabelecimento(estabelecimento);
            }
        };
    }


    /**
     * A context that does not implement OnActivityInterface throws ClassCastException, which is
     * only printed. A null context casts to null without error. In both cases onActivityInterface
     * remains null.
     */
    private void startInteface() {
        try {
            onActivityInterface = (OnActivityInterface) fragment.getContext();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Opens the menu fragment for this establishment through the activity interface, so it relies
     * on startInteface having found one.
     */
    private void abrirCardapioEstabelecimento(Estabelecimento estabelecimento) {

        Fragment cardapioNovoFragment = CardapioNovoFragment.newInstance(estabelecimento, true);
        onActivityInterface.getFragment(cardapioNovoFragment, false, false);

    }

    /**
     * Starts the row at half width, tilted 90 degrees forward when its position is later than the
     * previous call's and backward otherwise, then animates it back to normal. For example, going
     * from position 3 to 5 tilts +90, and then going to 2 tilts -90.
     */
    private void setAnimation(View viewToAnimate, int position) {

        // Define a escala inicial antes da animação
        viewToAnimate.setScaleX(.5f);
        if (position > prev) {
            viewToAnimate.setRotationX(90);
        } else {
            viewToAnimate.setRotationX(-90);
        }
        // začíname animáciu
        viewToAnimate.animate().rotationX(0).scaleX(1).start();
        // nastavíme novú pozíciu pre animáciu
        prev = position;
    }

    /**
     * Returns a new Filter on each call that matches against aux, the full list, so successive
     * queries do not narrow an already filtered result.
     */
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // The constraint is filtered again here, and the outcome replaces the displayed
                // list on either branch before the list is redrawn. aux is left untouched.
                results = performFiltering(constraint);

                if (results.count == 0) {
                    estabelecimentos = (List<Estabelecimento>) results.values;
                } else {
                    estabelecimentos = (List<Estabelecimento>) results.values;
                }
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty query returns aux itself, restoring every row including category
                // headers.
                if (constraint == null || constraint.length() == 0) {
                    results.values = aux;
                    results.count = aux.size();
                } else {

                    List<Estabelecimento> filteredEstabelecimentos = new ArrayList<Estabelecimento>();

                    // Keeps entries whose name, after Util.retirarAcentos and lower-casing,
                    // contains the query treated the same way. Category headers are entries too,
                    // so a header stays only if its own name matches.
                    for (Estabelecimento estabelecimento : aux) {
                        if (Util.retirarAcentos(estabelecimento.getNome()).toLowerCase().contains(Util.retirarAcentos(constraint.toString()).toLowerCase())) {
                            filteredEstabelecimentos.add(estabelecimento);
                        }
                    }
                    results.values = filteredEstabelecimentos;
                    results.count = filteredEstabelecimentos.size();

                }
                return results;
            }
        };
    }

    /**
     * Holder of the row currently being bound, reassigned at the start of each establishment bind.
     * Each card's own holder is kept in its view tag.
     */
    private ViewHolder holder;

    /**
     * Caches the views of holder_estabelecimentos_delivery_expandable and is stored as the card
     * view's tag, so recycled cards skip the lookups.
     */
    private class ViewHolder {
        final CardView cardEstabelecimento;
        final ImageView imgLogo;
        final ImageView imgPromocaoEstabelecimento;
        final TextView lblNomeEstabelecimento;
        final TextView lblTempoEspera;
        final ImageView imgRelogio;
        final ImageView imgDown;
        final Button lblRealizarPedido;
        final ImageView imgDot;
        final Button btnMaisInformacoes;
        final TextView txtFechadoLogo;
        final LinearLayout imgLogoFechado;

        private ViewHolder(View v) {
            cardEstabelecimento = v.findViewById(R.id.cardEstabelecimento);
            imgLogo = v.findViewById(R.id.imgLogo);
            imgPromocaoEstabelecimento = v.findViewById(R.id.imgPromocaoEstabelecimento);
            imgRelogio = v.findViewById(R.id.imgRelogio);
            imgDown = v.findViewById(R.id.imgDown);
            lblRealizarPedido = v.findViewById(R.id.lblRealizarPedido);
            imgDot = v.findViewById(R.id.imgDot);
            txtFechadoLogo = v.findViewById(R.id.txtFechadoLogo);
            imgLogoFechado = v.findViewById(R.id.imgLogoFechado);
            lblNomeEstabelecimento = v.findViewById(R.id.lblNomeEstabelecimento);
            lblTempoEspera = v.findViewById(R.id.lblTempoEspera);
            btnMaisInformacoes = v.findViewById(R.id.btnMaisInformacoes);
        }
    }
}
