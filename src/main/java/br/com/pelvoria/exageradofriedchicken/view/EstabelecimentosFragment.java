/*
 * Lists the customer's establishments from ApplicationContext in a plain ListView over an optional
 * background image, with a faint contrasting overlay. When the arguments carry the "isSetPesquisa"
 * flag, onCreateView also registers the adapter with the host activity under the "ONDE_USAR" menu
 * type. For that call, onAttach must first have stored the host as an OnActivityInterface.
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

import br.com.pelvoria.exageradofriedchicken.AdapterView.EstabelecimentosAdapter;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class EstabelecimentosFragment extends Fragment {

    private OnActivityInterface onActivityInterface;
    private EstabelecimentosAdapter adapter;

    public EstabelecimentosFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle's flag is set to true, so every fragment built here reaches setPesquisa in
     * onCreateView; an instance made with the empty constructor has no arguments and skips it.
     */
    public static EstabelecimentosFragment newInstance(boolean setPesquisa) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPesquisa", true);

        EstabelecimentosFragment fragment = new EstabelecimentosFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_estabelecimentos, container, false);

        ConstraintLayout constraintLayout = view.findViewById(R.id.constraintLayout);
        ConstraintLayout containerIsolado = view.findViewById(R.id.containerIsolado);

        constraintLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        // White on a dark background and black on a light one, drawn at 5% opacity.
        if(Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground())){
            containerIsolado.setBackgroundColor(Color.WHITE);
        } else {
            containerIsolado.setBackgroundColor(Color.BLACK);
        }
        containerIsolado.setAlpha(0.05f);

        List<Estabelecimento> estabelecimentos = ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos();
        // Kept in a field so setPesquisa can hand the same adapter to the host.
        adapter = new EstabelecimentosAdapter(getActivity(), this, estabelecimentos);

        ListView listViewEstabelecimento = view.findViewById(R.id.listViewEstabelecimento);
        listViewEstabelecimento.setDividerHeight(0);
        listViewEstabelecimento.setAdapter(adapter);

        ImageView imgBackground = view.findViewById(R.id.imgBackground);
        final String urlImagemLojas = ApplicationContext.getInstance().getAplicativoDados().getUrlImagemLojas();

        if(urlImagemLojas != null && !urlImagemLojas.isEmpty()) {
            imgBackground.setVisibility(View.VISIBLE);
            GlideApp.with(getActivity().getApplicationContext()).load(urlImagemLojas).centerCrop().into(imgBackground);
        }

        // getArguments returns null when the fragment was not created through newInstance, so the
        // flag is read only when a bundle exists.
        Bundle bundle = getArguments();
        if(bundle != null){
            boolean isSetPesquisa = bundle.getBoolean("isSetPesquisa");

            if(isSetPesquisa)
                setPesquisa();
        }
        return view;
    }

    public void setPesquisa(){
        // Reads the adapter assigned in onCreateView, so this should be called only once the view
        // has been created.
        onActivityInterface.definirTipoMenu("ONDE_USAR", adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A context that does not implement OnActivityInterface is logged and recorded in
            // Crashlytics, leaving the field null.
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
