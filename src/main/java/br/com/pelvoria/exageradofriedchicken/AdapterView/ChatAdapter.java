/*
 * Shows a chat conversation as a list, choosing one of two layouts for each message. Received
 * messages use the destinatario layout, and sent messages use the remetente layout, recolored with
 * the app's footer colors. Each bind sets only the message text, plus the colors for sent rows.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.ConversaChat;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.HolderChat> {

    private List<ConversaChat> conversas;
    private Activity activity;
    /**
     * View type constants, with 0 for received and 1 for sent messages, used by getItemViewType,
     * onCreateViewHolder and onBindViewHolder alike.
     */
    private int TELA_DESTINATARIO = 0;
    private int TELA_REMETENTE = 1;

    public ChatAdapter( Activity activity, List<ConversaChat> conversas ) {
        this.activity = activity;
        this.conversas = conversas;
    }

    @Override
    public int getItemViewType( int position ) {

        if( conversas.get( position ).isRecebida() ) {
            return TELA_DESTINATARIO;
        }else {
            return TELA_REMETENTE;
        }

    }

    @NonNull
    @Override
    public ChatAdapter.HolderChat onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;

        if( viewType == TELA_DESTINATARIO ) {
            view = LayoutInflater.from(activity).inflate(R.layout.holder_chat_destinatario, parent, false);
        }else{
            view = LayoutInflater.from(activity).inflate(R.layout.holder_chat_remetente, parent, false);
        }

        return new ChatAdapter.HolderChat(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ChatAdapter.HolderChat holder, int position) {

        ConversaChat conversaChat = conversas.get(position);
        holder.lblMensagem.setText(conversaChat.getMensagem());

        // Only sent rows are recolored. RecyclerView reuses a holder only for the same view type,
        // so received rows keep their layout's own colors.
        if( this.getItemViewType(position) == TELA_REMETENTE ) {
            holder.cardView.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
            holder.lblMensagem.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are requested before messages exist.
        return conversas !=null ? conversas.size(): 0 ;
    }

    public class HolderChat extends RecyclerView.ViewHolder {

        TextView lblMensagem;
        CardView cardView;

        public HolderChat(@NonNull View itemView) {
            super(itemView);

            lblMensagem = itemView.findViewById(R.id.lblMensagem);
            cardView = itemView.findViewById(R.id.cardView);

        }

    }

}
