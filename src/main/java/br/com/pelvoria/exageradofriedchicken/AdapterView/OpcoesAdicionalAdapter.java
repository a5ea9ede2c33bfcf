/*
 * Lists the options of one option group as rows with a checkbox, a name, an optional description
 * and an optional price. Each check or uncheck is reported to the hosting fragment through
 * OnOpcaoInterface. Checked rows are tracked by position in selectsIndex, which is seeded from the
 * opcoesSelecionadas map as rows are drawn and then kept in step by the click handlers. The
 * fragment can veto a selection: clickAdicionalAdd records the position only when the callback
 * returns true.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import java.util.List;
import java.util.Map;

public class OpcoesAdicionalAdapter extends BaseAdapter {

    /**
     * Positions whose checkbox is checked. getView uses it to restore each row's state, because a
     * CheckBox inside a reused row may still show another position's state.
     */
    private List<Integer> selectsIndex = new ArrayList<>();
    private Fragment fragment;
    private Activity activity;
    private OnOpcaoInterface onOpcaoInterface;

    private GrupoOpcoes grupoOpcao;
    private Map<OpcaoProduto, ItemOpcaoProduto> opcoesSelecionadas;

    public OpcoesAdicionalAdapter(Activity activity, Fragment fragment, GrupoOpcoes grupoOpcao, Map<OpcaoProduto, ItemOpcaoProduto> opcoesSelecionadas) {
        this.activity = activity;
        this.fragment = fragment;
        this.grupoOpcao = grupoOpcao;
        this.opcoesSelecionadas = opcoesSelecionadas;

        startInteface();
    }

    /**
     * The fragment must implement OnOpcaoInterface. If the cast fails, the exception message is
     * printed and onOpcaoInterface stays null.
     */
    private void startInteface() {
        try {
            onOpcaoInterface = (OnOpcaoInterface) fragment;
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    @Override
    public int getCount() {
        return (grupoOpcao.getOpcoes() != null) ? grupoOpcao.getOpcoes().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return grupoOpcao.getOpcoes().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the group id, not a separate id for each option.
        return grupoOpcao.getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.holder_fragment_opcoes_adicional, parent, false);
        }

        final OpcaoProduto opcaoProduto = this.grupoOpcao.getOpcoes().get(position);

        // An option already present in the incoming map is marked checked when its row is drawn.
        // Positions are only added here, so removals come only from clickAdicionalRemove.
        if (this.opcoesSelecionadas != null && !this.opcoesSelecionadas.isEmpty() && this.opcoesSelecionadas.containsKey(opcaoProduto)) {

            if (!selectsIndex.contains(position)) {
                selectsIndex.add(position);
            }
        }

        TextView lblNomeOpcao = convertView.findViewById(R.id.lblNomeOpcao);
        TextView lblDescricaoOpcao = convertView.findViewById(R.id.lblDescricaoOpcao);
        TextView lblPrecoOpcao = convertView.findViewById(R.id.lblPrecoOpcao);
        final CheckBox checkBoxOpcao = convertView.findViewById(R.id.checkBoxOpcao);

        // A tap on the row decides from the checkbox's current state: unchecked means add, checked
        // means remove.
        convertView.setOnClickListener(v -> {
            if (!checkBoxOpcao.isChecked()) {
                clickAdicionalAdd(checkBoxOpcao, position, opcaoProduto);
            } else {
                clickAdicionalRemove(checkBoxOpcao, position, opcaoProduto);
            }
        });

        // When a CheckBox click listener runs, the widget has already toggled itself, so
        // isChecked() here is the new state the user asked for. That is why the test is the
        // opposite of the row listener's.
        checkBoxOpcao.setOnClickListener(v -> {
            CheckBox cb = (CheckBox) v;
            if (cb.isChecked()) {
                clickAdicionalAdd(checkBoxOpcao, position, opcaoProduto);
            } else {
                clickAdicionalRemove(checkBoxOpcao, position, opcaoProduto);
            }
        });

        // setChecked does not fire the click listeners, so restoring the state here does not call
        // back into the fragment.
        if (selectsIndex.contains(position)) {
            checkBoxOpcao.setChecked(true);
        } else {
            checkBoxOpcao.setChecked(false);
        }

        lblNomeOpcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblDescricaoOpcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblPrecoOpcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());

        // From Lollipop on, the checkbox is tinted with a colour list derived from the menu
        // background colour. Older versions swap in a light or dark checkbox drawable, depending
        // on whether that background counts as dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            checkBoxOpcao.setButtonTintList(Util.getCorCheckBoxComum(ApplicationContext.getInstance().getAplicativoDados().getCorFundoCardapio()));
        } else {

            if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorFundoCardapio())) {
                checkBoxOpcao.setButtonDrawable(R.drawable.check_box_claro);
            } else {
                checkBoxOpcao.setButtonDrawable(R.drawable.check_box_escuro);
            }
        }

        lblNomeOpcao.setText(opcaoProduto.getNome());

        if (opcaoProduto.getDescricao() != null && !opcaoProduto.getDescricao().isEmpty()) {
            lblDescricaoOpcao.setVisibility(View.VISIBLE);
            lblDescricaoOpcao.setText(opcaoProduto.getDescricao());
        } else {
            lblDescricaoOpcao.setVisibility(View.GONE);
            lblDescricaoOpcao.setText(null);
        }

        // A null or zero price leaves the label empty. Otherwise the value is formatted with two
        // decimals, so 3.5 becomes 3.50 with the default locale's separator, and is placed into
        // the dinheiro_comum string.
        if (opcaoProduto.getValor() != null && opcaoProduto.getValor() != 0) {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String sRes = decimalFormat.format(opcaoProduto.getValor());
            lblPrecoOpcao.setText(String.format(activity.getString(R.string.dinheiro_comum), sRes));

        } else {
            lblPrecoOpcao.setText("");
        }

        return convertView;
    }

    private void clickAdicionalAdd(CheckBox checkBox, int position, OpcaoProduto opcaoProduto) {
        // The fragment decides whether the option may be added. On false the checkbox is forced
        // back to unchecked, which undoes the toggle a direct checkbox tap has already made.
        if (onOpcaoInterface.onOpcaoSelectedAdicional(opcaoProduto)) {
            checkBox.setChecked(true);
            if (!selectsIndex.contains(position)) {
                selectsIndex.add(position);
            }
        } else {
            checkBox.setChecked(false);
        }
    }

    private void clickAdicionalRemove(CheckBox checkBox, int position, OpcaoProduto opcaoProduto) {
        checkBox.setChecked(false);
        onOpcaoInterface.onOpcaoUnselectedAdicional(opcaoProduto);
        if (selectsIndex.contains(position)) {
            // indexOf finds where the position is stored, so remove(int) deletes that entry.
            // Passing position directly would be read as a list index, not as the value to remove.
            selectsIndex.remove(selectsIndex.indexOf(position));
        }
    }
}
