/*
 * Shows the about screen: a logo, a description text and an optional background image, colored
 * from the app-wide ApplicationContext. It is the passive view of SobrePresenter. onAttach creates
 * the presenter, and onCreateView binds the views and then calls presenter.onCreate, which pushes
 * the text and image URLs back through the SobreViewInterface methods. Taps on the logo go to the
 * presenter, which may answer through setBloqueioTela or setDesbloqueioTela with a snackbar
 * notice.
 */
package br.com.pelvoria.exageradofriedchicken.view.sobre;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

public class SobreFragment extends Fragment implements SobreViewInterface {

    private ImageView btnLogo;
    private TextView lblDescricaoAplicativo;
    private ImageView imgBackground;

    /**
     * Created in onAttach, which the fragment lifecycle runs before onCreateView, so it is set by
     * the time the views are built.
     */
    private SobrePresenter presenter;
    private CoordinatorLayout coordinatorLayout;
    private OnActivityInterface onActivityInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sobre_aplicativo, container, false);

        this.coordinatorLayout = root.findViewById(R.id.coordinatorLayout);
        this.btnLogo = root.findViewById(R.id.imgLogo);
        this.lblDescricaoAplicativo = root.findViewById(R.id.lblDescricaoAplicativo);
        this.imgBackground = root.findViewById(R.id.imgBackground);

        // Every tap is forwarded to the presenter, which counts the taps and decides when to
        // toggle the lock.
        this.btnLogo.setOnClickListener(v -> presenter.logoClicked());

        root.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        lblDescricaoAplicativo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        // Must stay after the findViewById calls, because the presenter immediately calls
        // setDescricao, setBackground and setLogo, which write to these views.
        presenter.onCreate();

        return root;
    }


    @Override
    public void setBackgroundInvisible() {
        imgBackground.setVisibility(View.GONE);
    }

    @Override
    public void setBackgroundVisible() {
        imgBackground.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the presenter after it has asked the activity to enter full-screen mode, so the
     * notice appears in the coordinator layout.
     */
    @Override
    public void setBloqueioTela() {
        Util.showToastSnack(coordinatorLayout, getString(R.string.tela_bloqueada), 1);
    }

    @Override
    public void setDesbloqueioTela() {
        Util.showToastSnack(coordinatorLayout, getString(R.string.tela_desbloqueada), 1);
    }

    @Override
    public void setBackground(String urlBackGround) {
        // Bound to the activity, so Glide ties this request to the activity's lifecycle;
        // centerCrop fills the view and cuts off any overflow.
        GlideApp.with(getActivity())
                .load(urlBackGround)
                .centerCrop()
                .into(imgBackground);
    }

    @Override
    public void setLogo(String url) {
        // Uses the application context, so Glide ties this request to the application lifecycle
        // rather than to this screen. When url is null, Glide shows the logo drawable set as
        // placeholder.
        GlideApp.with(getActivity().getApplicationContext())
                .load(url)
                .placeholder(R.drawable.logo)
                .into(btnLogo);
    }

    @Override
    public void setDescricao(String texto) {
        this.lblDescricaoAplicativo.setText(texto);
    }

    @Override
    public void onDestroy() {
        // Lets the presenter drop its context and activity references before the fragment itself
        // is torn down.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The presenter's own onAttach then casts the attached context to OnActivityInterface for
        // its full-screen calls.
        this.presenter = new SobrePresenter(getContext(), this);
        this.presenter.onAttach(context);
    }
}
