/*
 * Sets the second tab to the chat, then sends a typed message, tries an empty send, and sends a
 * suggestion chip's text. The conversation's item count is checked after each step.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import br.com.pelvoria.exageradofriedchicken.chat.ChatFragment;

import static org.junit.Assert.assertEquals;

/** The chat tab; a typed message and a suggestion chip's text appear in the conversation, an empty one is ignored. */
public class ChatTest extends TelaPrincipalTeste {

    @Test
    public void mensagensESugestoes() throws Exception {
        servidor.alterarAplicativo("acao2", "CHAT");
        iniciarAppLogado();
        aba(R.id.segunda_aba);
        ChatFragment chat = aguardarFragment(ChatFragment.class);
        aguardarTexto(str(R.string.como_podemos_ajudar_hoje));
        // "Taxa de Entrega" is one of the suggestion chips, so waiting for it ensures the
        // suggestions have loaded before one is tapped.
        aguardarTexto("Taxa de Entrega");
        RecyclerView conversa = chat.getView().findViewById(R.id.recyclerChat);
        EditText campo = chat.getView().findViewById(R.id.txtMensagem);

        campo.setText("Vocês entregam no Tibery?");
        chat.getView().findViewById(R.id.imgBtnSend).performClick();
        aguardarTexto("Vocês entregam no Tibery?");
        // Sending clears the field.
        assertEquals("", campo.getText().toString());

        chat.getView().findViewById(R.id.imgBtnSend).performClick();
        // The empty send adds no item, so the count stays where the first message left it.
        assertEquals(2, conversa.getAdapter().getItemCount());

        RecyclerView sugestoes = chat.getView().findViewById(R.id.recyclerSuggest);
        // The chip at position 2 must already be laid out, since findViewHolderForAdapterPosition
        // returns null otherwise. The tap only fills the field and sends nothing.
        sugestoes.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Horários", campo.getText().toString());
        chat.getView().findViewById(R.id.imgBtnSend).performClick();
        // Sending the chip's text adds the third item.
        aguardar("a sugestão na conversa", () -> conversa.getAdapter().getItemCount() == 3);
    }
}
