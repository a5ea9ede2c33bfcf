/*
 * Shows a message built from a string resource with the client's name, next to a trophy image that
 * plays a rotate-and-zoom animation. Its colours come from the shared app colours. Its button asks
 * the host activity, stored in onAttach, to open the "MEUS_SELOS" tab of "PROMOCAO_E_FIDELIDADE".
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Trofeu extends Fragment{

    private OnActivityInterface onActivityInterface;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trofeu, container, false);
        final Button btn = view.findViewById(R.id.btnVerCartelas);
        final TextView textoParabenizacao = view.findViewById(R.id.textoParabenizacao);
        // The resource's placeholders are filled, in order, with the client's name and the literal
        // "Brinde...". This needs ApplicationContext to hold a client.
        textoParabenizacao.setText(String.format(getString(R.string.parabenizacao_cartela_completa), ApplicationContext.getInstance().getClienteFiel().getCliente().getNome(), "Brinde..."));
        Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate_and_zoom);
        btn.setText(getString(R.string.verCartelas));

        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        textoParabenizacao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        btn.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        // Gives the button a rounded background with radius 15 in the app's default colour, with
        // text in the button font colour.
        btn.setBackground(Util.getRadiusButton(15.0f, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));

        final ImageView imgTrofeu = view.findViewById(R.id.imgTrofeu);

        GlideApp.with(getActivity()).load(R.drawable.trofeu).into(imgTrofeu);
        // The animation is attached to the image with setAnimation, not started through an
        // explicit startAnimation call.
        imgTrofeu.setAnimation(animation);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation is delegated to the host by tab and section name, so this fragment
                // never builds the target screen itself.
                onActivityInterface.getAbaFragmentEspecifica("MEUS_SELOS", "PROMOCAO_E_FIDELIDADE");
            }
        });

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try{
            // If the host does not implement OnActivityInterface, the field stays null, and a
            // later button click would fail on it.
            onActivityInterface = (OnActivityInterface) context;
        }catch (Exception ex){
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }
}
