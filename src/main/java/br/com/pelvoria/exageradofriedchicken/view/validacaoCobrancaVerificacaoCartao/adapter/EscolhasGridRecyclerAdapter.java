/*
 * Shows a grid of charge amounts to pick from. Each ValorConfirmacaoCobrancaVo in the list becomes
 * a button that shows its value string and uses the app's footer colors. Tapping a button hands
 * that item to the EscolhaGridListener given at construction. The list is kept by reference, not
 * copied, so changes to it show only after the adapter is notified.
 */
package br.com.pelvoria.exageradofriedchicken.view.validacaoCobrancaVerificacaoCartao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.ValorConfirmacaoCobrancaVo;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.view.validacaoCobrancaVerificacaoCartao.interfaces.EscolhaGridListener;

import java.util.List;

public class EscolhasGridRecyclerAdapter extends RecyclerView.Adapter<EscolhasGridRecyclerAdapter.ViewHolder>{

    private EscolhaGridListener listener;
    private List<ValorConfirmacaoCobrancaVo> valoresConfirmacao;

    public EscolhasGridRecyclerAdapter(EscolhaGridListener listener, List<ValorConfirmacaoCobrancaVo> valoresConfirmacao) {
        this.listener = listener;
        this.valoresConfirmacao = valoresConfirmacao;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params resolve against it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_fragment_validacao_cartao, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Held in a final local so the click lambda reports the item bound now, not whatever later
        // takes this position.
        final ValorConfirmacaoCobrancaVo cobrancaVo = valoresConfirmacao.get(i);

        viewHolder.textoMonetario.setText(cobrancaVo.getValueString());
        viewHolder.textoMonetario.setOnClickListener(view->
            listener.onSelectValueDebit(cobrancaVo)
        );

        // Colors are read from the app-wide singleton on each bind, so a change there shows on
        // rows bound afterwards.
        viewHolder.textoMonetario.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
        viewHolder.textoMonetario.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid instead of a NullPointerException.
        return valoresConfirmacao != null ? valoresConfirmacao.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public Button textoMonetario;

        public ViewHolder(View view){
            super(view);
            // The Button is found once per holder, and every later bind reuses it.
            textoMonetario = view.findViewById(R.id.lblValorMonetario);
        }
    }
}
