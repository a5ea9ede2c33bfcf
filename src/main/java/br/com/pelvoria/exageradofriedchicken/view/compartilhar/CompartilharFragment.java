/*
 * Shows the customer's discount code with an invite message, lets the user copy the code by
 * tapping it, and opens the system share sheet with an invite text. The fragment only renders and
 * starts intents; CompartilharPresenter decides what to show. onAttach creates the presenter.
 * onCreateView finds the widgets, wires taps to the presenter, and then calls presenter.onCreate.
 * That call pushes back the overlay, the colors and the texts through CompartillharViewInterface,
 * so every value on screen arrives through those callbacks.
 */
package br.com.pelvoria.exageradofriedchicken.view.compartilhar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.CoresAplicativo;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

public class CompartilharFragment extends Fragment implements CompartillharViewInterface {

    /**
     * Created in onAttach, which Android runs before onCreateView, so it already exists when the
     * listeners below capture it.
     */
    private CompartilharPresenter presenter;
    private TextView lblTitulo;
    private TextView lblMensagem;
    private TextView lblSeuCodigo;
    private TextView lblCodigo;
    private CardView cardView;
    private Button btnCompartilhar;
    private View rootView;
    private CoordinatorLayout coordinator;
    private ConstraintLayout containerIsolado;
    /**
     * Kept as a field so setCores can tint the same Drawable instance that lblCodigo draws beside
     * the code.
     */
    private Drawable imgCopy;

    public CompartilharFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_compartilhar, container, false);

        lblTitulo = rootView.findViewById(R.id.lblTituloEndereco);
        lblMensagem = rootView.findViewById(R.id.lblMensagem);
        lblSeuCodigo = rootView.findViewById(R.id.lblSeuCodigo);
        lblCodigo = rootView.findViewById(R.id.lblCodigo);
        cardView = rootView.findViewById(R.id.cardView);
        btnCompartilhar = rootView.findViewById(R.id.btnCompartilhar);
        coordinator = rootView.findViewById(R.id.coordinatorLayout);
        containerIsolado = rootView.findViewById(R.id.containerIsolado);
        imgCopy = getActivity().getResources().getDrawable(R.drawable.ic_copy_content);
        // The copy icon goes in the end (right) slot only; the left, top and bottom slots stay
        // empty.
        lblCodigo.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                imgCopy,
                null
        );

        // The "your code" label, the code and the card around them all trigger the same copy, so a
        // tap anywhere on that block works.
        lblSeuCodigo.setOnClickListener(view -> presenter.copyCodigo());
        lblCodigo.setOnClickListener(view -> presenter.copyCodigo());
        cardView.setOnClickListener(view -> presenter.copyCodigo());
        btnCompartilhar.setOnClickListener(view -> presenter.compartilharCodigoClicked());

        // This must come last, because the presenter at once calls setBackgroundColor*, setCores
        // and setTextosCodigo, which use every field assigned above.
        presenter.onCreate();

        return rootView;
    }

    @Override
    public void setTextosCodigo(String codigo, String mensagem) {
        lblCodigo.setText(codigo);
        lblMensagem.setText(mensagem);
        lblTitulo.setText(getString(R.string.envie_seu_codigo_titulo));
        lblSeuCodigo.setText(getString(R.string.seu_codigo));
    }

    @Override
    public void setCores(CoresAplicativo cores) {
        rootView.setBackgroundColor(cores.getCorBackgroundGeral());
        cardView.setCardBackgroundColor(cores.getCorBackgroundGeral());

        lblTitulo.setTextColor(cores.getCorTextoDestaque());
        lblMensagem.setTextColor(cores.getCorSubtitulos());
        lblSeuCodigo.setTextColor(cores.getCorSubtitulos());
        lblCodigo.setTextColor(cores.getCorTextoDestaque());
        // imgCopy is the object already placed on lblCodigo, so tinting it here recolors the icon
        // beside the code with the main app color.
        imgCopy.setColorFilter(cores.getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        btnCompartilhar.setTextColor(cores.getCorFonteBotoes());
        // Rounded background built from the main color, with 15 as the radius argument.
        btnCompartilhar.setBackground(Util.getRadiusButton(15,cores.getCorPadrao()));
    }

    @Override
    public void openScreenShare(String texto) {
        // A plain-text ACTION_SEND wrapped in a chooser, so the user picks the target app each
        // time instead of a remembered default.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, texto);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.compartilhar_codigo_promocional)));
    }

    @Override
    public void setBackgroundColorWhite() {
        // setAlpha fades the whole container view, children included, to 5% opacity, so the white
        // only slightly lightens the dark screen behind it.
        containerIsolado.setBackgroundColor(Color.WHITE);
        containerIsolado.setAlpha(0.05f);
    }

    @Override
    public void setBackgroundColorBlack() {
        // Same 5% fade as the white variant; used when the app background is light.
        containerIsolado.setBackgroundColor(Color.BLACK);
        containerIsolado.setAlpha(0.05f);
    }

    @Override
    public void backClicked() {
        presenter.backClicked();
    }

    @Override
    public void showMessage(String message) {
        Util.showToastSnack(coordinator, message, 0);
    }

    @Override
    public void showMessageCodigoCopiado() {
        Util.showToastSnack(coordinator,getString(R.string.texto_copiado), 0);
    }

    @Override
    public void onDestroy() {
        // Lets the presenter drop its context and host references before the framework tears the
        // fragment down.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter keeps getContext() for string resources and the clipboard.
        presenter = new CompartilharPresenter(getContext(), this);
        // The presenter casts this context to the host-activity interface it later uses to
        // navigate back.
        presenter.onAttach(context);
    }
}
