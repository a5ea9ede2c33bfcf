/*
 * Shows the privacy policy page in a WebView with JavaScript turned off, beside a checkbox for
 * accepting the terms. Each change of the checkbox is passed to the host activity through
 * OnIntroducaoInterface.aceitarTermos, so the host tracks whether the terms are accepted.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.interfaces.OnIntroducaoInterface;

public class TermosSlider extends Fragment {

    private OnIntroducaoInterface onInterface;



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_atualizar_informacoes, container, false);

        WebView webView = view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.loadUrl("https://app-provider.example/politicaprivacidade.html");

        CheckBox checkTermos = view.findViewById(R.id.checkTermos);

        checkTermos.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Both checking and unchecking are reported, so the host always sees the current
            // state.
            onInterface.aceitarTermos(isChecked);
        });




        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try{
            // A failed cast is only printed, leaving onInterface null, so the next checkbox change
            // would throw.
            onInterface = (OnIntroducaoInterface) context;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
