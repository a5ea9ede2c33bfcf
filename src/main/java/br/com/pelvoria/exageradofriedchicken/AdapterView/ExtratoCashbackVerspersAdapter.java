/*
 * Binds a list of ExtratoCashback statement entries to RecyclerView rows, one entry per row.
 * Amounts arrive as strings, are parsed with Util.convertStringToSimpleMoney, and are shown as
 * "R$" values with two decimals in the default locale. The transferred score instead gets a sign
 * and a colour from the entry's type. Text colours come from the app palette held by
 * ApplicationContext.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.ExtratoCashback;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.extratovespers.ExtratoCashbackVespersFragment;

import java.util.List;
import java.util.Locale;

public class ExtratoCashbackVerspersAdapter extends RecyclerView.Adapter<ExtratoCashbackVerspersAdapter.MyViewHolder> {

    private ExtratoCashbackVespersFragment activity;
    private List<ExtratoCashback> itensExtrato;
    /**
     * Colour for debit rows, parsed once here instead of on every bind.
     */
    private int corVermelha;

    public ExtratoCashbackVerspersAdapter(ExtratoCashbackVespersFragment activity, List<ExtratoCashback> itensExtrato) {
        this.activity = activity;
        this.itensExtrato = itensExtrato;

        this.corVermelha = Color.parseColor("#ffcc0000");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Rows are inflated with the host fragment's activity as context.
        View itemView = LayoutInflater.from(activity.getActivity()).inflate(R.layout.holder_extrato_cachback_vespers, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        ExtratoCashback extratoCashback = itensExtrato.get(position);

        String saldoCashback = extratoCashback.getBalance();

        // The balance string is parsed to a float so it can be shown with exactly two decimals
        // below.
        float saldoVespers = Util.convertStringToSimpleMoney(saldoCashback);

        holder.lblData.setText(String.format("%s - %s", extratoCashback.getDate(), extratoCashback.getHour()));
        holder.lblNomeLoja.setText(extratoCashback.getStoreName());
        // Locale.getDefault decides the decimal mark. For example, 12.5 shows as "R$ 12,50" under
        // a Brazilian locale and as "R$ 12.50" under an English one.
        holder.lblValor.setText(String.format(Locale.getDefault(),"R$ %.2f", saldoVespers));
        holder.lblPalavraSaldo.setText(activity.getString(R.string.saldo_simples));
        holder.lblOperacao.setText(extratoCashback.getOperation());

        holder.lblScoreTransferencia.setText(extratoCashback.getOperation());

        holder.txtValorCompra.setText(String.format(Locale.getDefault(),"R$ %.2f", Util.convertStringToSimpleMoney(extratoCashback.getTotalPurchase())));
        // The percent sign is passed as an argument because a bare % in the format string would be
        // read as a specifier. A value of 5 becomes "5,00 %" under a Brazilian locale.
        holder.txtPercentualCashback.setText(String.format(Locale.getDefault(),"%.2f %s", Util.convertStringToSimpleMoney(extratoCashback.getCashbackPercentage()), "%"));

        holder.lblData.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        holder.lblNomeLoja.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        holder.lblOperacao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        holder.lblPalavraSaldo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        holder.lblValor.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());

        holder.lblPercentualCashback.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        holder.lblValorCompra.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        holder.txtValorCompra.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());
        holder.txtPercentualCashback.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());

        String sinal = "";

        // The type is upper-cased so "c" and "d" match too. A null type becomes "" and matches
        // neither branch.
        String tipoOperacao = extratoCashback.getType() != null ? extratoCashback.getType().toUpperCase() : "";
        // Only the dot is swapped for a comma. The score text is otherwise shown as given and is
        // not parsed.
        String scoreTransferidoTemp = extratoCashback.getScoreTransfer() != null ? extratoCashback.getScoreTransfer().replace(".", ",") : "";

        // C is a credit, shown in the price colour with a plus, and D is a debit, shown in red
        // with a minus. Any other type leaves the sign empty and does not touch the label colour.
        if (tipoOperacao.equals("C")) {
            holder.lblScoreTransferencia.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());
            sinal = "+";
        } else if (tipoOperacao.equals("D")) {
            holder.lblScoreTransferencia.setTextColor(corVermelha);
            sinal = "-";
        }

        // For example, type "d" with score "12.50" gives "- R$ 12,50". With no known type the text
        // starts with a space, as " R$ 12,50".
        holder.lblScoreTransferencia.setText(String.format("%s R$ %s", sinal, scoreTransferidoTemp));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return this.itensExtrato != null ? this.itensExtrato.size() : 0;
    }

    /**
     * Holds the row's TextViews, looked up once when the view is created.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView lblPalavraSaldo;
        final TextView lblValor;
        final TextView lblScoreTransferencia;
        final TextView lblOperacao;
        final TextView lblData;
        final TextView lblNomeLoja;
        final TextView lblPercentualCashback;
        final TextView lblValorCompra;
        final TextView txtValorCompra;
        final TextView txtPercentualCashback;

        public MyViewHolder(View view) {
            super(view);

            lblPalavraSaldo = view.findViewById(R.id.lblPalavraSaldo);
            lblValor = view.findViewById(R.id.lblValor);
            lblScoreTransferencia = view.findViewById(R.id.lblScoreTransferencia);
            lblOperacao = view.findViewById(R.id.lblOperacao);
            lblData = view.findViewById(R.id.lblData);
            lblNomeLoja = view.findViewById(R.id.lblNomeLoja);

            lblPercentualCashback = view.findViewById(R.id.lblPercentualCashback);
            lblValorCompra = view.findViewById(R.id.lblValorCompra);
            txtValorCompra = view.findViewById(R.id.txtValorCompra);
            txtPercentualCashback = view.findViewById(R.id.txtPercentualCashback);
        }
    }
}
