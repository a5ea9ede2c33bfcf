/*
 * Shows the loyalty customer's gifts (the Brinde list held by the ApplicationContext singleton's
 * ClienteFiel) in a ListView, or hands navigation to SemPromocaoFragment when there are none.
 * Colors and the optional background image come from the same singleton's app data and color
 * settings. The host activity must implement OnActivityInterface: onAttach stores it and
 * onCreateView uses it, which works because the Fragment lifecycle calls onAttach first.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.AdapterView.PromocoesAdapter;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.Brinde;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class PromocoesFragment extends Fragment {

    /**
     * Host callback set in onAttach; it stays null if the context cannot be cast, because that
     * failure is only logged and reported.
     */
    private OnActivityInterface onActivityInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_promocoes, container, false);

        ConstraintLayout contraintLayout    = view.findViewById(R.id.contraintLayout);
        ConstraintLayout containerIsolado   = view.findViewById(R.id.containerIsolado);
        ListView listViewPromocoes          = view.findViewById(R.id.listViewPromocoes);

        List<Brinde> listaBrindes = ApplicationContext.getInstance().getClienteFiel().getBrindes();
        ImageView imgBackground = view.findViewById(R.id.imgBackground);

        // A list that Util.isNullOrEmpty reports as empty sends navigation to the host with the
        // second argument true. The inflated view is still returned, with no adapter, colors or
        // image applied.
        if (Util.isNullOrEmpty(listaBrindes)){
            onActivityInterface.getFragment(new SemPromocaoFragment(), true);
        }else {
            String url = ApplicationContext.getInstance().getAplicativoDados().getUrlImgTelaPromocao();
            // The image appears only for a non-null, non-empty URL; otherwise imgBackground keeps
            // the visibility set in the layout.
            if (url != null && !url.isEmpty()){
                imgBackground.setVisibility(View.VISIBLE);
                // Glide loads the image asynchronously and center-crops it, with the request bound
                // to the host activity.
                GlideApp.with(getActivity()).load(url).centerCrop().into(imgBackground);
            }

            contraintLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
            if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground())){
                containerIsolado.setBackgroundColor(Color.WHITE);
            }else {
                containerIsolado.setBackgroundColor(Color.BLACK);
            }
            // View alpha also applies to the container's children, so at 0.05 the whole container
            // becomes only a faint tint.
            containerIsolado.setAlpha(0.05f);


            // Dividers are turned off, so any spacing between rows comes from the adapter's item
            // views.
            listViewPromocoes.setDividerHeight(0);
            listViewPromocoes.setAdapter(new PromocoesAdapter(this, listaBrindes));

        }


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement the interface raises ClassCastException here. It is
            // printed and sent to Crashlytics, and onActivityInterface stays null.
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
