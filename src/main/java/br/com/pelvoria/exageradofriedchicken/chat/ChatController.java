/*
 * Holds the message and suggestion lists for the chat screen and gives the fragment layout
 * managers and adapters built over those same lists. The fragment must ask for the chat adapter
 * before any message is sent, because updateLista and scrollToDown use the adapter stored by
 * getAdapterChat. A send appends one outgoing ConversaChat to the shared list, clears the input,
 * animates the button, notifies the adapter of the new last row and scrolls to it. Tapping a
 * suggestion copies its trimmed text into the input field.
 */
package br.com.pelvoria.exageradofriedchicken.chat;

import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.pelvoria.exageradofriedchicken.AdapterView.ChatAdapter;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.ConversaChat;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ChatController {

    private ChatFragment view;

    /**
     * lc lays out the chat vertically and ls lays out the suggestion strip horizontally; both are
     * made once, in the constructor.
     */
    private LinearLayoutManager lc;
    private LinearLayoutManager ls;

    private ChatAdapter adapterChat;
    private SuggestAdapter adapterSugestoes;

    private List<String> sugestoes;
    private List<ConversaChat> conversas;

    public ChatController(ChatFragment view) {
        this.view = view;

        this.conversas = new ArrayList<>();
        this.sugestoes = new ArrayList<>();

        // The fragment builds this controller inside onCreateView, so getActivity() already
        // returns its activity here.
        this.lc = new LinearLayoutManager(view.getActivity());
        this.lc.setOrientation(LinearLayoutManager.VERTICAL);

        this.ls = new LinearLayoutManager(view.getActivity());
        this.ls.setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    public LinearLayoutManager getLinearLayoutManagerRecyclerChat() {
        return lc;
    }

    public LinearLayoutManager getLinearLayoutManagerRecyclerSugestoes() {
        return ls;
    }

    public ChatAdapter getAdapterChat() {
        // The adapter gets the conversas list object itself, so messages that sendConversa appends
        // later show up once they are notified; each call replaces the stored adapterChat.
        adapterChat = new ChatAdapter(view.getActivity(), getConversas());
        return adapterChat;
    }

    public SuggestAdapter getAdapterSugestoes() {
        adapterSugestoes = new SuggestAdapter(view.getActivity(), getSugestoes());
        adapterSugestoes.setOnItemClickListener((position, v) -> {
            // position indexes sugestoes, the same list object the suggestion adapter displays.
            String sugestao = sugestoes.get(position).trim();
            view.setTexto(sugestao);
        });
        return adapterSugestoes;
    }

    public void sendConversa(String mensagem) {
        // A message that Util.isNullOrEmpty rejects does nothing: nothing is added and the field
        // is not cleared or animated.
        if(Util.isNullOrEmpty(mensagem)) {
            return;
        }

        ConversaChat conversaChat = new ConversaChat();
        conversaChat.setMensagem(mensagem);
        conversaChat.setDonoMensagem("Renato");
        // Outgoing messages use false here, while the bot greeting from getConversas uses true.
        conversaChat.setRecebida(false);
        conversas.add(conversaChat);
        view.limparCampoTexto();
        view.animarBotaoSend();
        updateLista();
        scrollToDown();
    }

    public void updateLista() {
        // Only the last position is notified because sendConversa appends exactly one item; with
        // the greeting plus one message the count is 2, so position 1 is inserted.
        adapterChat.notifyItemInserted(adapterChat.getItemCount() - 1);
    }

    public void scrollToDown() {
        getLinearLayoutManagerRecyclerChat().scrollToPosition(adapterChat.getItemCount() - 1);
    }

    /**
     * Appends the five fixed labels to the shared list on each call and returns that same list.
     */
    public List<String> getSugestoes() {
        sugestoes.add("Cardápio");
        sugestoes.add("Pedidos");
        sugestoes.add("Horários");
        sugestoes.add("Sugestões");
        sugestoes.add("Taxa de Entrega");
        return sugestoes;
    }

    public List<ConversaChat> getConversas() {
        // Adds the greeting only when the list is empty, so the first adapter starts with one
        // received bot message; later calls return the list unchanged.
        if(conversas.isEmpty()) {
            ConversaChat c = new ConversaChat();
            c.setRecebida(true);
            c.setDonoMensagem("Bot");
            c.setMensagem(view.getString(R.string.como_podemos_ajudar_hoje));
            conversas.add(c);
            return conversas;
        }

        return conversas;
    }
}
