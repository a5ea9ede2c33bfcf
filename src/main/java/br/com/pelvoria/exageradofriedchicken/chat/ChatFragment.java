/*
 * Chat screen fragment that inflates the layout, creates a ChatController bound to itself and
 * wires the send button, the input styling and the two RecyclerViews. The controller calls back
 * into animarBotaoSend, limparCampoTexto and setTexto to change the input and button, so those
 * views must be assigned before any callback fires.
 */
package br.com.pelvoria.exageradofriedchicken.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

public class ChatFragment extends Fragment {

    private ChatController controller;
    private Animation anim;

    private ImageButton imgBtnSend;
    private EditText txtMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        // A new controller is created each time the view is built, so after the view is recreated
        // the conversation starts again from the greeting.
        controller = new ChatController(this);
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_bouce_barra_carrinho);
        txtMessage = view.findViewById(R.id.txtMensagem);
        imgBtnSend = view.findViewById(R.id.imgBtnSend);
        // The text is read when the button is clicked; the empty check happens in the controller.
        imgBtnSend.setOnClickListener(v -> controller.sendConversa(txtMessage.getText().toString()));

        RecyclerView recyclerChat = view.findViewById(R.id.recyclerChat);
        RecyclerView recyclerSuggest = view.findViewById(R.id.recyclerSuggest);


        // Uses a rounded background with radius 15 in the footer colour from ApplicationContext,
        // and the footer button colour for the text.
        txtMessage.setBackground(Util.getRadiusButton(15f, ApplicationContext.getInstance().getCoresAplicativo().getCorRodape()));
        txtMessage.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());

        recyclerChat.setLayoutManager(controller.getLinearLayoutManagerRecyclerChat());
        // This call stores the adapter in the controller, and the controller's update and scroll
        // calls rely on it later.
        recyclerChat.setAdapter(controller.getAdapterChat());

        recyclerSuggest.setLayoutManager(controller.getLinearLayoutManagerRecyclerSugestoes());
        recyclerSuggest.setAdapter(controller.getAdapterSugestoes());
        return view;
    }

    public void animarBotaoSend() {
        // The same Animation instance, loaded once in onCreateView, is reused for every send.
        imgBtnSend.startAnimation(anim);
    }

    public void limparCampoTexto() {
        txtMessage.setText("");
    }

    public void setTexto(String texto) {
        // Replaces the whole field content instead of appending, so tapping a second suggestion
        // overwrites the first.
        txtMessage.setText(texto);
    }
}
