/*
 * Lets the customer rate an order with a score from 0 to 10 and a comment. newInstance stores the
 * order in ApplicationContext. onAttach builds the AvaliacaoPedidoPresenter, which onCreateView
 * and the click listeners rely on. onCreateView wires eleven coloured score buttons and the submit
 * button, and fills the order date into the question. Taps set nota and isClicouNota, and the
 * submit button sends them with the comment to the presenter. The presenter answers through the
 * view-interface methods below, which show dialogs and toggle the loading spinner.
 */
package br.com.pelvoria.exageradofriedchicken.view.avaliarPedido;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.CoresAplicativo;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.service.PedidoService;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;
import br.com.pelvoria.exageradofriedchicken.view.loading.Loading;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AvaliacaoPedidoFragment extends Fragment implements AvaliacaoPedidoViewInterface {

    /**
     * Separates a deliberate score of 0 from the starting value of nota, since both are 0 until a
     * button is tapped.
     */
    private boolean isClicouNota = false;

    private AvaliacaoPedidoPresenter presenter;
    private View rootView;
    private TextView lblTextoPergunta;
    private TextView lblSubTexto;
    private EditText txtResposta;
    private TextView lblNota;
    private Button btnAvaliar;

    private Loading loading;
    private Pedido pedido;

    private PedidoService pedidoService = new PedidoService();

    /**
     * The chosen score, equal to the index of the tapped button, from 0 to 10.
     */
    private int nota;

    public static AvaliacaoPedidoFragment newInstance(Pedido pedido){
        ApplicationContext.getInstance().setPedido(pedido);

        Bundle bundle = new Bundle();
        bundle.putLong("ID_PEDIDO", pedido.getId());

        AvaliacaoPedidoFragment avaliacaoPedidoFragment = new AvaliacaoPedidoFragment();
        avaliacaoPedidoFragment.setArguments(bundle);

        return avaliacaoPedidoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ids and colours are parallel arrays read at the same index, so both must keep eleven
        // entries in the same order. The index also serves as the score.
        int[] idBtnsNota = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6
                            , R.id.button7, R.id.button8, R.id.button9, R.id.button10};

        int[] corBtns = {Color.rgb(218, 28, 27), Color.rgb(237,  33,  37), Color.rgb (255, 51, 51)
                , Color.rgb(255, 138, 36), Color.rgb (255, 153, 51), Color.rgb (255, 204, 51)
                , Color.rgb(255, 194, 44), Color.rgb (67, 192, 67), Color.rgb (135, 179, 45)
                , Color.rgb(52, 153, 51), Color.rgb (153, 204, 51)};

        rootView = inflater.inflate(R.layout.fragment_avaliacao_pedido, container, false);

        lblTextoPergunta = rootView.findViewById(R.id.lblTextoPergunta);
        lblSubTexto = rootView.findViewById(R.id.lblSubTexto);
        txtResposta = rootView.findViewById(R.id.txtResposta);
        lblNota = rootView.findViewById(R.id.lblNota);
        btnAvaliar = rootView.findViewById(R.id.btnAvaliar);
        loading = new Loading();
        for(int i = 0; i < idBtnsNota.length; i++) {
            int finalI = i;
            Button btnNota = rootView.findViewById(idBtnsNota[i]);

            btnNota.setBackgroundColor(corBtns[i]);
            btnNota.setTextColor(Color.WHITE);
            // finalI is a per-iteration copy, so each listener keeps its own index. For example,
            // tapping button7 sets nota to 7 and shows the nota string followed by ": 7".
            btnNota.setOnClickListener(v -> {
                nota = finalI;
                isClicouNota = true;
                String notaText = String.format(Locale.getDefault(), "%s: %d", getString(R.string.nota), finalI);
                lblNota.setText(notaText);
            });
        }

        btnAvaliar.setOnClickListener(v -> {
            presenter.enviarAvaliacao(pedido, nota, isClicouNota, txtResposta.getText().toString());
        });

        // Runs after the views are looked up, because presenter.onCreate calls setCores, which
        // styles btnAvaliar, the labels and txtResposta.
        presenter.onCreate();

        Bundle args = getArguments();

        // When arguments exist, the order shown and later sent is the one
        // pedidoService.getPedido() returns. Without arguments, pedido stays null and the
        // presenter receives null.
        if(args != null){
            Long idPedido = args.getLong("ID_PEDIDO");

            setPedido(pedidoService.getPedido());
        }

        return rootView;
    }

    /**
     * The label's current text is used as the format string, so the layout text needs a
     * placeholder for the date. The date follows the formato_data_dia_mes pattern in the device
     * locale.
     */
    public void setPedido(Pedido pedido) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.formato_data_dia_mes), Locale.getDefault());
        String data = simpleDateFormat.format(pedido.getDataRealizacao().getTime());
        String textPergunta = lblTextoPergunta.getText().toString();
        lblTextoPergunta.setText(String.format(textPergunta, data));
        this.pedido = pedido;
    }

    public void backClicked(){
        presenter.backClicked();
    }

    @Override
    public void onDestroy() {
        // The presenter drops its context, activity link and repository before the fragment goes
        // away.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is built here, before onCreateView runs, and its onAttach takes the
        // activity as the navigation target.
        presenter = new AvaliacaoPedidoPresenter(getContext(), this);
        presenter.onAttach(context);
    }

    @Override
    public void setCores(CoresAplicativo coresAplicativo) {
        btnAvaliar.setBackground(Util.getRadiusButton(15, coresAplicativo.getCorPadrao()));
        btnAvaliar.setTextColor(coresAplicativo.getCorFonteBotoes());

        rootView.setBackgroundColor(coresAplicativo.getCorBackgroundGeral());
        lblTextoPergunta.setTextColor(coresAplicativo.getCorTitulos());
        lblSubTexto.setTextColor(coresAplicativo.getCorTitulos());
        lblNota.setTextColor(coresAplicativo.getCorTitulos());

        txtResposta.setTextColor(coresAplicativo.getCorTitulos());
        txtResposta.getBackground()
                .setColorFilter(coresAplicativo.getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setNotaInseridaError() {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setMessage(getString(R.string.escolha));
        dialogSimples.setBtConfirmar(getString(R.string.ok));
        dialogSimples.setExibirCancelar(false);

        // The error dialog is shown only while the fragment is attached to an activity.
        if(getActivity() != null)
            dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void pedidoEnviadoSuccess(String mensagem) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setMessage(mensagem);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.setExibirCancelar(false);
        // Closing the success dialog sends the user to the orders tab through the presenter.
        dialogSimples.setAcaoConfirmar((dialog, which) -> {
            presenter.backClicked();
        });
        dialogSimples.show(getActivity());
    }

    @Override
    public void pedidoEnviadoWarning(String mensagem) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(mensagem);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setAcaoConfirmar((dialog, which) -> {
            presenter.backClicked();
        });
        dialogSimples.show(getActivity());
    }

    @Override
    public void pedidoEnviadoFailure() {
        // Failure reuses the warning dialog with a fixed message, so closing it also returns to
        // the orders tab.
        pedidoEnviadoWarning(getString(R.string.tivemos_problema_obter_cliente));
    }

    @Override
    public void showProgress() {
        loading.show(getActivity());
    }

    @Override
    public void hideProgress() {
        loading.dismiss();
    }
}
