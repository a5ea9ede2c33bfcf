/*
 * Shows the options of a GrupoOpcoes as a single-choice list of radio rows with name, description
 * and price. Tapping the row or its radio calls clickRadio. That method checks the radio, records
 * the position in selectedIndex, notifies the fragment through onOpcaoSelectedOpcao, and unchecks
 * the radio checked before. Until a choice is made in this adapter, an option found in
 * opcoesSelecionadas is selected during binding. After that, selectedIndex alone decides which row
 * is checked. The fragment must implement OnOpcaoInterface to receive the choice.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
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
import java.util.Map;

public class OpcoesRadioAdapter extends BaseAdapter
{
    private Activity activity;
    private Fragment fragment;
    private GrupoOpcoes grupoOpcao;
    /**
     * The radio view checked last, which the next choice unchecks. It is a view, not a position,
     * so it follows row recycling.
     */
    private RadioButton ultimoRadioSelecionado = null;
    /**
     * Position of the chosen option, or -1 while nothing has been chosen. It takes priority over
     * the map when rows are bound.
     */
    private int selectedIndex = -1;
    private OnOpcaoInterface onOpcaoInterface;
    private Map<OpcaoProduto, ItemOpcaoProduto> opcoesSelecionadas;

    public OpcoesRadioAdapter(Activity activity, Fragment fragment, GrupoOpcoes grupoOpcoes, Map<OpcaoProduto, ItemOpcaoProduto> opcoesSelecionadas)
    {
        this.activity = activity;
        this.fragment = fragment;
        this.grupoOpcao = grupoOpcoes;
        // Kept without a null check. A null map just means no earlier choice is restored.
        this.opcoesSelecionadas = opcoesSelecionadas;
        startInteface();
    }

    private void startInteface()
    {
        try {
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
        // A null option list gives zero rows.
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
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.holder_fragment_opcoes_radio, parent, false);

        final OpcaoProduto opcao = (OpcaoProduto)this.grupoOpcao.getOpcoes().get(position);
        final RadioButton radioButton = convertView.findViewById(R.id.radioButton);
        TextView lblNomeOpcao = convertView.findViewById(R.id.lblNomeOpcao);
        TextView lblDescricaoOpcao = convertView.findViewById(R.id.lblDescricaoOpcao);
        TextView lblPrecoOpcao = convertView.findViewById(R.id.lblPrecoOpcao);
        lblNomeOpcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblDescricaoOpcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblPrecoOpcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());

        // From Lollipop on, the radio is tinted from the menu background colour. Older versions
        // instead get a light drawable on dark backgrounds and a dark one on light backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            radioButton.setButtonTintList(Util.getCorCheckBoxComum(ApplicationContext.getInstance().getAplicativoDados().getCorFundoCardapio()));
        else if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorFundoCardapio()))
            radioButton.setButtonDrawable(R.drawable.radio_button_claro);
        else
            radioButton.setButtonDrawable(R.drawable.radio_button_escuro);

        // The whole row selects the option, not only the small radio.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clickRadio(radioButton, position, opcao);
            }
        });
        // Check state is reset on every bind because convert views are reused and would otherwise
        // keep another row's state. The selected row's radio is remembered as the one to uncheck
        // on the next choice, since a recycled view may now show another row.
        if (this.selectedIndex != -1) {
            // Only the chosen position is checked. For example, with selectedIndex 2, rows 0 and 1
            // are unchecked even if their recycled views were checked before.
            if (this.selectedIndex == position) {
                radioButton.setChecked(true);
                this.ultimoRadioSelecionado = radioButton;
            } else
                radioButton.setChecked(false);
        } else if (this.opcoesSelecionadas != null && !this.opcoesSelecionadas.isEmpty()) {
            // Restoring through clickRadio also sets selectedIndex and notifies the fragment.
            // Later binds therefore take the first branch, and the fragment learns about the
            // preselected option.
            if (this.opcoesSelecionadas.containsKey(opcao))
                clickRadio(radioButton, position, opcao);
        }

        radioButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clickRadio(radioButton, position, opcao);
            }
        });

        lblNomeOpcao.setText(opcao.getNome());
        if (opcao.getDescricao() == null || opcao.getDescricao().isEmpty())
        {
            lblDescricaoOpcao.setVisibility(View.GONE);
            lblDescricaoOpcao.setText(null);
        } else {
            lblDescricaoOpcao.setVisibility(View.VISIBLE);
            lblDescricaoOpcao.setText(opcao.getDescricao());
        }

        // A null or zero price leaves the label empty. Otherwise it is shown with two decimals,
        // for example "3.50", in the dinheiro_comum text.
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

    /**
     * Choosing position 2 after position 0 sets selectedIndex from 0 to 2, notifies the fragment,
     * and unchecks the radio remembered for position 0.
     */
    private void clickRadio(RadioButton radioButton, int position, OpcaoProduto opcao)
    {
        radioButton.setChecked(true);
        this.selectedIndex = position;
        onOpcaoInterface.onOpcaoSelectedOpcao(opcao);
        // The identity check covers a tap on the radio already remembered, for example the same
        // row tapped again or a recycled view. Without it, that radio would be unchecked right
        // after being checked.
        if (this.ultimoRadioSelecionado != null && this.ultimoRadioSelecionado != radioButton)
            this.ultimoRadioSelecionado.setChecked(false);
        this.ultimoRadioSelecionado = radioButton;
    }
}
