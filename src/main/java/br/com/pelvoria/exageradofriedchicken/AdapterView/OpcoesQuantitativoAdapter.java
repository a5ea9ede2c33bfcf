/*
 * Shows each option of a GrupoOpcoes as a row with add and remove buttons, a quantity label, name,
 * description and price. The fragment, reached through OnOpcaoInterface, decides the quantities.
 * The add button takes the ItemOpcaoProduto returned by onOpcaoSelectedQuantitativoAdd, shows its
 * quantity and stores it in opcoesSelecionadas. The remove button shows the quantity returned by
 * onOpcaoSelectedQuantitativoRemove, or drops the option and shows 0 when that call returns null.
 * On each bind the label is restored from the map.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnOpcaoInterface;
import br.com.pelvoria.exageradofriedchicken.model.GrupoOpcoes;
import br.com.pelvoria.exageradofriedchicken.model.ItemOpcaoProduto;
import br.com.pelvoria.exageradofriedchicken.model.OpcaoProduto;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class OpcoesQuantitativoAdapter extends BaseAdapter
{
    private Activity activity;
    private Fragment fragment;
    private GrupoOpcoes grupoOpcao;
    private OnOpcaoInterface onOpcaoInterface;
    /**
     * Quantity item per option, used to restore the label when a row is bound again.
     */
    private Map<OpcaoProduto, ItemOpcaoProduto> opcoesSelecionadas;

    public OpcoesQuantitativoAdapter(Activity activity, Fragment fragment, GrupoOpcoes grupoOpcao)
    {
        this.activity = activity;
        this.fragment = fragment;
        this.grupoOpcao = grupoOpcao;
        // With this constructor the adapter starts with no quantities and a map of its own.
        this.opcoesSelecionadas = new HashMap<>();
        startInteface();
    }

    public OpcoesQuantitativoAdapter(Activity activity, Fragment fragment, GrupoOpcoes grupoOpcao, Map<OpcaoProduto, ItemOpcaoProduto> opcoesSelecionadas)
    {
        this.activity = activity;
        this.fragment = fragment;
        this.grupoOpcao = grupoOpcao;
        // A null map is replaced by a new private one. A given map is kept by reference, so the
        // caller sees the adds and removals.
        if (opcoesSelecionadas == null)
            this.opcoesSelecionadas = new HashMap<>();
        else
            this.opcoesSelecionadas = opcoesSelecionadas;
        startInteface();
    }

    private void startInteface()
    {
        try
        {
            // If the fragment does not implement OnOpcaoInterface, the cast throws, only the
            // message is printed, and the field stays null.
            onOpcaoInterface = (OnOpcaoInterface) fragment;
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
        }
    }

    @Override
    public int getCount()
    {
        // A null option list counts as zero rows.
        return this.grupoOpcao.getOpcoes() != null ? this.grupoOpcao.getOpcoes().size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return this.grupoOpcao.getOpcoes().get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return this.grupoOpcao.getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // The inflated row is reused for other positions, so every label and listener below is set
        // again on each bind.
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.holder_fragment_opcoes_quantitativo, parent, false);

        final OpcaoProduto opcao = (OpcaoProduto)this.grupoOpcao.getOpcoes().get(position);

        ImageButton btnAdd = convertView.findViewById(R.id.btnAdd);
        ImageButton btnRemove = convertView.findViewById(R.id.btnRemove);
        TextView lblQuantidade = convertView.findViewById(R.id.lblQuantidade);
        TextView lblNomeOpcao = convertView.findViewById(R.id.lblNomeOpcao);
        TextView lblDescricaoOpcao = convertView.findViewById(R.id.lblDescricaoOpcao);
        TextView lblPrecoOpcao = convertView.findViewById(R.id.lblPrecoOpcao);

        lblNomeOpcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblQuantidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblDescricaoOpcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblPrecoOpcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());
        lblNomeOpcao.setText(opcao.getNome());
        if (opcao.getDescricao() == null || opcao.getDescricao().isEmpty())
        {
            lblDescricaoOpcao.setVisibility(View.GONE);
            lblDescricaoOpcao.setText(null);
        } else {
            lblDescricaoOpcao.setVisibility(View.VISIBLE);
            lblDescricaoOpcao.setText(opcao.getDescricao());
        }
        // No price is shown for null or zero. Otherwise two decimals are used, so 7 becomes
        // "7.00", with the default locale's separator, inside the dinheiro_comum text.
        if (opcao.getValor() == null || opcao.getValor() == 0)
        {
            lblPrecoOpcao.setText("");
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            String preco = df.format(opcao.getValor());
            lblPrecoOpcao.setText(String.format(activity.getString(R.string.dinheiro_comum), preco));
        }

        // Options missing from the map show "0", so a recycled row does not keep the previous
        // option's count.
        if (opcoesSelecionadas != null && !opcoesSelecionadas.isEmpty())
        {
            if (opcoesSelecionadas.containsKey(opcao))
                lblQuantidade.setText(String.format("%s", ((ItemOpcaoProduto)this.opcoesSelecionadas.get(opcao)).getQuantidade().toString()));
            else
                lblQuantidade.setText("0");
        } else {
            lblQuantidade.setText("0");
        }

        // setOnClickListener replaces the listener from the previous bind, so no cleanup is
        // needed, unlike the text watcher in the numeric adapter.
        btnAdd.setOnClickListener(v -> {
            ItemOpcaoProduto item = onOpcaoInterface.onOpcaoSelectedQuantitativoAdd(opcao);
            // A null result means the fragment refused the add, so the label and map stay
            // unchanged.
            if (item != null)
            {
                lblQuantidade.setText(String.format("%s", item.getQuantidade()));
                opcoesSelecionadas.put(opcao, item);
            }
        });

        btnRemove.setOnClickListener(v -> {
            ItemOpcaoProduto item = onOpcaoInterface.onOpcaoSelectedQuantitativoRemove(opcao);
            // A non-null result means the option still has a quantity. Only the label changes, and
            // the map entry is left as it is.
            if (item != null) {
                lblQuantidade.setText(String.format("%s", item.getQuantidade()));
            } else {
                // A null result is taken as the option being fully removed, so its key is dropped
                // and the row reads 0.
                opcoesSelecionadas.remove(opcao);
                lblQuantidade.setText("0");
            }
        });
        return convertView;
    }
}
