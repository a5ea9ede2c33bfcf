/*
 * Shows each option of a GrupoOpcoes as a row with a numeric text field, name, description and
 * price. Typing a quantity calls back the fragment through OnOpcaoInterface. A positive number
 * asks onOpcaoSelectedNumericoAdd for an ItemOpcaoProduto and stores it in opcoesSelecionadas
 * under that option. Zero or an empty field calls onOpcaoSelectedNumericoRemove and drops the
 * option. The same map is read on every bind to restore the typed quantity, so a row refilled
 * after scrolling shows the stored value. The fragment passed in must implement OnOpcaoInterface
 * for the callbacks to reach it.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnOpcaoInterface;
import br.com.pelvoria.exageradofriedchicken.model.GrupoOpcoes;
import br.com.pelvoria.exageradofriedchicken.model.ItemOpcaoProduto;
import br.com.pelvoria.exageradofriedchicken.model.OpcaoProduto;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpcoesNumericoAdapter extends BaseAdapter
{
    private Activity activity;
    private Fragment fragment;
    private GrupoOpcoes grupoOpcao;
    private List<Integer> selectsIndex = new ArrayList<>();
    private OnOpcaoInterface onOpcaoInterface;
    /**
     * Selected quantity per option, keyed by OpcaoProduto. It is both read on bind and written by
     * the watchers, so entries must use the same option instances that the group list holds.
     */
    private Map<OpcaoProduto, ItemOpcaoProduto> opcoesSelecionadas;

    public OpcoesNumericoAdapter(Activity activity, Fragment fragment, GrupoOpcoes grupoOpcoes, Map<OpcaoProduto, ItemOpcaoProduto> opcoesSelecionadas)
    {
        this.activity = activity;
        this.fragment = fragment;
        this.grupoOpcao = grupoOpcoes;
        // A null argument gets a new private map, so changes are not visible to the caller.
        // Otherwise the caller's map is kept and updated in place.
        if (opcoesSelecionadas == null)
            this.opcoesSelecionadas = new HashMap<>();
        else
            this.opcoesSelecionadas = opcoesSelecionadas;
        // Runs last so the cast sees the fragment already stored.
        startInteface();
    }

    private void startInteface() {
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
        // A group with a null option list shows no rows instead of failing.
        return this.grupoOpcao.getOpcoes() != null ? this.grupoOpcao.getOpcoes().size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return this.grupoOpcao.getOpcoes().get(position);
    }

    @Override
    public long getItemId(int position) {
        return this.grupoOpcao.getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A recycled row keeps the watcher and text of the option it showed before, which the next
        // steps deal with.
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.holder_fragment_opcoes_numerico, parent, false);

        final OpcaoProduto opcao = (OpcaoProduto)this.grupoOpcao.getOpcoes().get(position);

        TextView lblNomeOpcao = convertView.findViewById(R.id.lblNomeOpcao);
        TextView lblDescricaoOpcao = convertView.findViewById(R.id.lblDescricaoOpcao);
        TextView lblPrecoOpcao = convertView.findViewById(R.id.lblPrecoOpcao);
        EditText edtValor = convertView.findViewById(R.id.txtNumeric);
        edtValor.setHint("0");
        // The tag stored under R.id.txtNumeric holds the watcher added on this view's previous
        // bind. It must be removed before setText, or the old option would be updated with the new
        // option's value.
        Object watcherAnterior = edtValor.getTag(R.id.txtNumeric);
        if (watcherAnterior instanceof TextWatcher)
            edtValor.removeTextChangedListener((TextWatcher) watcherAnterior);
        // The stored quantity is restored, or the field is cleared, so a recycled row never shows
        // another option's number. For example, a map holding this option with quantity 3 makes
        // the field show "3".
        if (this.opcoesSelecionadas != null && !this.opcoesSelecionadas.isEmpty())
        {
            if (this.opcoesSelecionadas.containsKey(opcao))
                edtValor.setText(String.format("%s", this.opcoesSelecionadas.get(opcao).getQuantidade().toString()));
            else
                edtValor.setText("");
        } else
            edtValor.setText("");

        // The watcher of the previous bind is removed before setText above, so only the current
        // option is notified.
        TextWatcher watcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                int quantidade;
                // An empty field counts as 0, so deleting the number behaves like typing zero.
                if (Util.isNullOrEmpty(s.toString()))
                    quantidade = 0;
                else
                    quantidade = Integer.parseInt(s.toString());
                // A positive value adds or replaces the item; zero or empty removes the option.
                if (quantidade > 0)
                {
                    ItemOpcaoProduto item = onOpcaoInterface.onOpcaoSelectedNumericoAdd(opcao, quantidade);
                    opcoesSelecionadas.put(opcao, item);
                } else {
                    onOpcaoInterface.onOpcaoSelectedNumericoRemove(opcao);
                    opcoesSelecionadas.remove(opcao);
                }
            }

            @Override
            public void afterTextChanged(Editable s){}
        };
        edtValor.addTextChangedListener(watcher);
        // Keeps the watcher on the view so the next bind of this view can find and remove it.
        edtValor.setTag(R.id.txtNumeric, watcher);

        edtValor.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblNomeOpcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblDescricaoOpcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblPrecoOpcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());
        lblNomeOpcao.setText(opcao.getNome());
        // Rows without a description hide the label, so no blank line takes up space.
        if (opcao.getDescricao() == null || opcao.getDescricao().isEmpty())
        {
            lblDescricaoOpcao.setVisibility(View.GONE);
            lblDescricaoOpcao.setText(null);
        } else {
            lblDescricaoOpcao.setVisibility(View.VISIBLE);
            lblDescricaoOpcao.setText(opcao.getDescricao());
        }

        // A null or zero price leaves the label empty. Otherwise "0.00" always gives two decimals,
        // so 12.5 becomes "12.50", with the separator of the default locale. The result is then
        // placed into the dinheiro_comum string.
        if (opcao.getValor() == null || opcao.getValor() == 0)
        {
            lblPrecoOpcao.setText("");
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            String preco = df.format(opcao.getValor());
            lblPrecoOpcao.setText(String.format(activity.getString(R.string.dinheiro_comum), preco));
        }
        return convertView;
    }

    private void clickAdicionalAdd(CheckBox chkSelected, int position, OpcaoProduto opcao)
    {
        if (onOpcaoInterface.onOpcaoSelectedAdicional(opcao))
        {
            chkSelected.setChecked(true);
            if (!this.selectsIndex.contains(position))
                this.selectsIndex.add(position);
        } else {
            chkSelected.setChecked(false);
        }
    }

    private void clickAdicionalRemove(CheckBox chkSelected, int position, OpcaoProduto opcao)
    {
        chkSelected.setChecked(false);
        onOpcaoInterface.onOpcaoUnselectedAdicional(opcao);
        if (this.selectsIndex.contains(position))
            this.selectsIndex.remove(this.selectsIndex.indexOf(position));
    }
}
