/*
 * Builds the profile screen: an optional shared background image, a greeting with the client's
 * first name, a profile picture and a menu list whose taps go to the host activity. Menu entries
 * come from Util.getObjectNameImagePerfil and are dispatched by their string id. The host is cast
 * to OnActivityInterface in onAttach, which runs before onCreateView, so the click handler can use
 * it.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.AdapterView.PerfilAdapter;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.helper.ObjectNameImage;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

/**
 * Fragment com a tela de perfil do usuário.
 */
public class PerfilFragment extends Fragment {

    /**
     * Set in onAttach; stays null if the host does not implement the interface, and menu taps
     * would then throw.
     */
    private OnActivityInterface onActivityInterface;

    public PerfilFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_perfil, container, false);

        String urlFundoGenerico = ApplicationContext.getInstance().getAplicativoDados().getUrlFundoGenerico();
        boolean isExibirMesmoFundoTodasAsTelas = ApplicationContext.getInstance().getAplicativoDados().isExibirMesmoFundoTodasAsTelas();
        ImageView imgBackground = view.findViewById(R.id.imgBackground);

        // The generic background is loaded only when the app uses one background for all screens
        // and a URL is set; otherwise imgBackground keeps its layout visibility.
        if (isExibirMesmoFundoTodasAsTelas && !Util.isNullOrEmpty(urlFundoGenerico)) {
            imgBackground.setVisibility(View.VISIBLE);

            GlideApp.with(getActivity())
                    .load(urlFundoGenerico)
                    .centerCrop()
                    .into(imgBackground);
        }

        TextView lblNomeCompleto = view.findViewById(R.id.lblNomeCompleto);

        //Opções do menu
        List<ObjectNameImage> menus = Util.getObjectNameImagePerfil(getActivity());
        PerfilAdapter adapter = new PerfilAdapter(getActivity(), menus);
        ListView listViewPerfil = view.findViewById(R.id.listViewPerfil);
        listViewPerfil.setAdapter(adapter);
        // Three ids get their own host calls: SAIR calls sair, ACAO_REFRESH calls refresh, and
        // TELA_INICIAL switches to that tab. Any other id opens that main fragment, with the last
        // flag true only when the id is one of the values in getAbasTelaManager.
        listViewPerfil.setOnItemClickListener((parent, view12, position, id) -> {
            ObjectNameImage objectNameImage = (ObjectNameImage) adapter.getItem(position);
            String objectID = objectNameImage.getId();
            if (objectID.equals("SAIR")) {
                onActivityInterface.sair();
            } else if (objectID.equals("ACAO_REFRESH")) {
                onActivityInterface.refresh();
            } else if (objectID.equals("TELA_INICIAL")) {
                onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
            } else {
                if (onActivityInterface.getAbasTelaManager().containsValue(objectID)) {
                    onActivityInterface.getFragmentsPrincipais(objectID, true, true);
                } else {
                    onActivityInterface.getFragmentsPrincipais(objectID, true, false);
                }
            }
        });

        ImageView imgPerfilUser = view.findViewById(R.id.imgPerfilUser);
        String facebookId = ApplicationContext.getInstance().getClienteFiel().getCliente().getFacebookId();
        // With a Facebook id the square picture comes from the Graph API, sized to 50dp by 50dp,
        // circle-cropped, with the user icon as placeholder; the catch only covers exceptions
        // thrown while the load is set up, falling back to the local icon.
        if (!Util.isNullOrEmpty(facebookId)) {
            int dpFoto = Util.convertDpToPixel(getActivity(), 50.0F);
            String url = String.format("https://graph.facebook.com/%s/picture?type=square", facebookId);
            try {
                GlideApp.with(getActivity().getApplicationContext())
                        .load(url)
                        .placeholder(R.drawable.ic_user_circle)
                        .override(dpFoto, dpFoto)
                        .circleCrop()
                        .into(imgPerfilUser);
            } catch (Exception e) {
                GlideApp.with(getActivity().getApplicationContext())
                        .load(Integer.valueOf(R.drawable.ic_user_circle))
                        .override(dpFoto, dpFoto)
                        .circleCrop()
                        .into(imgPerfilUser);
            }
        } else {
            // Without a Facebook id the local icon is loaded (the one-value override makes it
            // square) and tinted with the main colour.
            GlideApp.with(getActivity().getApplicationContext())
                    .load(Integer.valueOf(R.drawable.ic_user_circle))
                    .override(Util.convertDpToPixel(getActivity(), 50.0F))
                    .circleCrop()
                    .into(imgPerfilUser);
            imgPerfilUser.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        }

        // Fills the ola string pattern with the first name that Util.getPrimeiroNome takes from
        // the client's full name.
        lblNomeCompleto.setText(String.format(getString(R.string.ola), Util.getPrimeiroNome(ApplicationContext.getInstance().getClienteFiel().getCliente().getNome())));

        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        lblNomeCompleto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A failed cast is printed and reported to Crashlytics, leaving onActivityInterface null
        // instead of crashing the attach.
        try {
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
