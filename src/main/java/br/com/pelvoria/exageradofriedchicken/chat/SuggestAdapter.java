/*
 * RecyclerView adapter that shows each string of a list as one holder_suggest item and reports
 * taps through ClickListener. The listener lives in a static field, so all instances share it and
 * the last call to setOnItemClickListener takes effect. Each holder registers itself as the click
 * handler of its item view.
 */
package br.com.pelvoria.exageradofriedchicken.chat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.pelvoria.exageradofriedchicken.R;

import java.util.List;

public class SuggestAdapter extends RecyclerView.Adapter<SuggestAdapter.Holder> {

    private List<String> sugestoes;
    private Activity activity;

    /**
     * Shared by every SuggestAdapter; it stays null until setOnItemClickListener is called, and a
     * tap before then throws NullPointerException.
     */
    private static ClickListener clickListener;

    public SuggestAdapter(Activity activity, List<String> sugestoes) {
        this.activity = activity;
        // Keeps the caller's list rather than a copy, so items the caller adds appear after a
        // notify.
        this.sugestoes = sugestoes;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.holder_suggest, parent,false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String descricao = sugestoes.get(position);
        holder.lblSugestao.setText(descricao);
    }

    @Override
    public int getItemCount() {
        return sugestoes.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView lblSugestao;

        public Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            lblSugestao = itemView.findViewById(R.id.lblSugestao);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the layout is
            // updating; that value is passed through unchanged.
            clickListener.onItemClick(getAdapterPosition(), itemView);
        }
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        SuggestAdapter.clickListener = clickListener;
    }
}
