/*
 * Binds a list of Endereco objects to an expandable list as cards, one group per address, each
 * with three formatted text lines, an icon and edit/delete buttons colored from the
 * ApplicationContext singleton. Tapping a card passes the address to the owning EnderecosFragment
 * through selecionarEndereco. Editing opens an EditarEnderecoFragment through the
 * OnActivityInterface that the constructor takes from the fragment's context. Deleting sends a
 * Request, removes the address from the shared list and refreshes the view. getChildType marks
 * each address NORMAL or NAO_EDITAVAL, and both view builders use it to hide edit and delete for
 * the special ids.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.Endereco;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Constantes;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;
import br.com.pelvoria.exageradofriedchicken.view.EditarEnderecoFragment;
import br.com.pelvoria.exageradofriedchicken.view.listagemEnderecos.EnderecosFragment;

import java.util.List;

public class EnderecosAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    /**
     * Stored without copying, so removals by the delete handlers also change the list the caller
     * passed in.
     */
    private List<Endereco> enderecos;
    private EnderecosFragment fragment;
    private OnActivityInterface onActivityInterface;
    /**
     * Holder of the card most recently bound; getGroupView reassigns it on every call, so it only
     * means something during that call.
     */
    private ViewHolderEnderecos holder;
    /**
     * Forwarded to EditarEnderecoFragment.newInstance whenever an address is edited.
     */
    private boolean isPedindo = false;
    /**
     * These values double as view types: getChildTypeCount returns 2, so getChildType must return
     * only 0 or 1.
     */
    private final int NORMAL = 0, NAO_EDITAVAL = 1;

    public EnderecosAdapter(Activity activity, EnderecosFragment fragment, List<Endereco> enderecos, boolean isPedindo) {
        this.activity = activity;
        this.enderecos = enderecos;
        this.fragment = fragment;
        this.isPedindo = isPedindo;
        startInteface();
    }

    /**
     * Casts the fragment's context to OnActivityInterface; if the cast throws, the message is
     * printed and the field stays null.
     */
    private void startInteface() {
        try {
            onActivityInterface = (OnActivityInterface) fragment.getContext();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups.
        return this.enderecos != null ? this.enderecos.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every address reports zero children, so groups have nothing to expand into and the list
        // shows only the cards.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return enderecos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Uses the address id as the group id, although hasStableIds still reports false.
        return enderecos.get(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Treats null and an empty string alike, so each address part falls back to an empty string.
     */
    private boolean isNullOrEmpty(String texto) {
        return texto == null || texto.isEmpty();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v;
        // Inflates a new card only when no recycled view is offered; otherwise the holder cached
        // in the view's tag is reused and no findViewById lookups are repeated.
        if (convertView == null) {
            v = activity.getLayoutInflater().inflate(R.layout.holder_fragment_enderecos, parent, false);
            holder = new ViewHolderEnderecos(v);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolderEnderecos) v.getTag();
        }

        Endereco endereco = this.enderecos.get(groupPosition);

        String logradouro = this.isNullOrEmpty(endereco.getLogradouro()) ? "" : endereco.getLogradouro();
        String numero = this.isNullOrEmpty(endereco.getNumero()) ? "" : endereco.getNumero();
        String complemento = this.isNullOrEmpty(endereco.getComplemento()) ? "" : endereco.getComplemento();
        String bairro = this.isNullOrEmpty(endereco.getBairro()) ? "" : endereco.getBairro();
        String cidade = this.isNullOrEmpty(endereco.getCidade()) ? "" : endereco.getCidade();
        String estado = this.isNullOrEmpty(endereco.getUf()) ? "" : endereco.getUf();

        // Puts a comma between the two parts only when both are present, e.g. "Rua A" and "10"
        // give "Rua A, 10", an empty numero gives "Rua A " and two empty parts give a single
        // space; the next two lines follow the same pattern.
        String linhaLogradouroNumero = String.format("%s%s %s", logradouro, (this.isNullOrEmpty(logradouro) || this.isNullOrEmpty(numero) ? "" : ","), numero);
        String linhaBairroComplemento = String.format("%s%s %s", complemento, (this.isNullOrEmpty(complemento) || this.isNullOrEmpty(bairro) ? "" : ","), bairro);
        String linhaCidadeEstado = String.format("%s%s %s", cidade, (this.isNullOrEmpty(cidade) || this.isNullOrEmpty(estado) ? "" : ","), estado);

        holder.lblTituloEndereco.setText(linhaLogradouroNumero);
        // The street line goes to both the title and lblLogradouro, but lblLogradouro is hidden,
        // so the line appears only once, as the title.
        holder.lblLogradouro.setText(linhaLogradouroNumero);
        holder.lblLogradouro.setVisibility(View.GONE);
        holder.lblComplementoBairro.setText(linhaBairroComplemento);
        holder.lblCidadeEstado.setText(linhaCidadeEstado);

        // A tap anywhere on the card selects the address captured for this position.
        v.setOnClickListener(v1 -> fragment.selecionarEndereco(endereco));

        holder.imgBtnEditar.setOnClickListener(view -> {
            // Inside this lambda only, the local fragment shadows the EnderecosFragment field.
            EditarEnderecoFragment fragment = EditarEnderecoFragment.newInstance(isPedindo, endereco, null);
            onActivityInterface.getFragment(fragment, false);
        });

        // Asks for confirmation first; the message puts the street name into the format of the
        // string resource.
        holder.imgBtnApagar.setOnClickListener(view -> {
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(activity.getString(R.string.deseja_apagar_endereco_titulo));
            dialogSimples.setMessage(String.format(activity.getString(R.string.deseja_apagar_endereco_mensagem), logradouro));
            dialogSimples.setExibirCancelar(true);
            dialogSimples.setBtConfirmar(activity.getString(R.string.sim));
            dialogSimples.setBtCancelar(activity.getString(R.string.nao));
            dialogSimples.setAcaoConfirmar((dialogInterface, i) -> {
                // Removal from the list and notifyDataSetChanged run right after the request call,
                // inside the confirm action, and use no result from it.
                new Request().deletarEndereco(fragment, endereco).execute();
                enderecos.remove(endereco);
                notifyDataSetChanged();
            });
            // Here fragment is the EnderecosFragment field, and the dialog is shown through its
            // activity's support fragment manager.
            dialogSimples.show(fragment.getActivity().getSupportFragmentManager());
        });

        // Edit and delete depend on the type: shown for NORMAL addresses and hidden for the
        // special ones. getChildType ignores childPosition, so
        // 0 is passed only to classify the whole address.
        if (this.getChildType(groupPosition, 0) == NAO_EDITAVAL) {
            holder.imgBtnEditar.setVisibility(View.GONE);
            holder.imgBtnApagar.setVisibility(View.GONE);
        } else {
            holder.imgBtnEditar.setVisibility(View.VISIBLE);
            holder.imgBtnApagar.setVisibility(View.VISIBLE);
        }

        // Picks the icon in priority order: the principal address from ApplicationContext gets the
        // check icon even if it is also a special id; then id 41, then
        // Constantes.ID_RETIRAR_LOCAL, then the generic location icon. Ids are compared with
        // equals because they are boxed Long values.
        Endereco enderecoFixo = ApplicationContext.getInstance().getEnderecoPrincipal();
        if (enderecoFixo != null && enderecoFixo.getId().equals(endereco.getId()))
            holder.imgIconEndereco.setImageResource(R.drawable.ic_simple_check);
        else if (endereco.getId().equals(41L)) {
            holder.imgIconEndereco.setImageResource(R.drawable.ic_mesa_cadeira);
        } else if (endereco.getId().equals(Constantes.ID_RETIRAR_LOCAL)) {
            holder.imgIconEndereco.setImageResource(R.drawable.ic_shop);
        } else {
            holder.imgIconEndereco.setImageResource(R.drawable.ic_location);
        }

        // Colors are set again on every bind, so a recycled card never keeps colors from a
        // previous binding.
        holder.cardEndereco.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        holder.imgBtnEditar.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        holder.imgBtnApagar.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        holder.imgIconEndereco.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        holder.lblTituloEndereco.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        holder.lblLogradouro.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        holder.lblComplementoBairro.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        holder.lblCidadeEstado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

        return v;
    }

    @Override
    public int getChildTypeCount() {
        // Matches the two type values, NORMAL and NAO_EDITAVAL.
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Endereços especiais (retirada no local e id 41) não podem ser editados nem apagados
        if (this.enderecos.get(groupPosition).getId().equals(Constantes.ID_RETIRAR_LOCAL) || this.enderecos.get(groupPosition).getId().equals(41L))
            return NAO_EDITAVAL;
        else
            return NORMAL;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.holder_fragment_enderecos_options, parent, false);

        final Endereco endereco = this.enderecos.get(groupPosition);

        ImageView imgSelecionar = convertView.findViewById(R.id.imgSelecionar);
        ImageView imgEditar = convertView.findViewById(R.id.imgEditar);
        ImageView imgDeletar = convertView.findViewById(R.id.imgDeletar);
        Button btnSelecionar = convertView.findViewById(R.id.btnSelecionar);
        Button btnEditar = convertView.findViewById(R.id.imgBtnEditar);
        Button btnDeletar = convertView.findViewById(R.id.btnDeletar);

        // For the special addresses, hides both the icon and the button of edit and delete.
        if (this.getChildType(groupPosition, 0) == NAO_EDITAVAL) {
            imgEditar.setVisibility(View.GONE);
            imgDeletar.setVisibility(View.GONE);
            btnEditar.setVisibility(View.GONE);
            btnDeletar.setVisibility(View.GONE);
        }

        imgSelecionar.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        imgEditar.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        imgDeletar.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

        btnSelecionar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnEditar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnDeletar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        btnSelecionar.setOnClickListener(view -> fragment.selecionarEndereco(endereco));
        btnEditar.setOnClickListener(view -> {
            EditarEnderecoFragment fragment = EditarEnderecoFragment.newInstance(isPedindo, endereco, null);
            onActivityInterface.getFragment(fragment, false);
        });

        // Deletes at once, without the confirmation dialog used by the card's delete button, then
        // removes the address and refreshes the list.
        btnDeletar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Request().deletarEndereco(fragment, endereco).execute();
                enderecos.remove(endereco);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are never selectable; the click listeners handle selection instead.
        return false;
    }

    /**
     * Caches the card's child views so that getGroupView looks them up once per inflated card; the
     * holder is stored as the view's tag.
     */
    private class ViewHolderEnderecos {
        final CardView cardEndereco;
        final TextView lblTituloEndereco,
                lblLogradouro,
                lblComplementoBairro,
                lblCidadeEstado;
        final ImageButton imgBtnEditar,
                imgBtnApagar;
        final ImageView imgIconEndereco;

        public ViewHolderEnderecos(View itemView) {
            this.cardEndereco = itemView.findViewById(R.id.cardEndereco);
            this.lblTituloEndereco = itemView.findViewById(R.id.lblTituloEndereco);
            this.lblLogradouro = itemView.findViewById(R.id.lblLogradouroNumero);
            this.lblComplementoBairro = itemView.findViewById(R.id.lblComplementoBairro);
            this.lblCidadeEstado = itemView.findViewById(R.id.lblCidadeEstado);
            this.imgBtnEditar = itemView.findViewById(R.id.imgBtnEditar);
            this.imgBtnApagar = itemView.findViewById(R.id.imgBtnApagar);
            this.imgIconEndereco = itemView.findViewById(R.id.imgIconEndereco);
        }
    }
}
