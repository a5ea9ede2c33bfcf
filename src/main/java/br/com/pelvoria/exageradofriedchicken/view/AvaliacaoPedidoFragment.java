/*
 * Lets the customer rate a past order from 0 to 10 with eleven coloured buttons plus a free-text
 * comment, then posts it as an AvaliacaoDelivery. newInstance stores the order in
 * ApplicationContext. onCreateView takes the order from PedidoService.getPedido and writes its
 * date into the question text. The Avaliar button checks that a grade was picked, then sends. The
 * two responseAvaliacaoPedidoSuccess overloads show the server's message and move on to
 * PedidosFragment. onCreateView calls onActivityInterface directly, so onAttach must have set it.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
import android.content.DialogInterface;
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
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.AvaliacaoDelivery;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.service.PedidoService;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.pedidosAnteriores.PedidosFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AvaliacaoPedidoFragment extends Fragment {
	private OnActivityInterface onActivityInterface;

	private Pedido pedido;
	private TextView lblTextoPergunta;
	private EditText txtResposta;

	/**
	 * The grade equals the index of the button pressed, 0 through 10.
	 */
	private int nota;
	/**
	 * Tells a chosen grade of 0 apart from the field's default 0.
	 */
	private boolean isClicouNota = false;
	private PedidoService pedidoService = new PedidoService();

	public static AvaliacaoPedidoFragment newInstance(Pedido pedido) {
		// The order is put into the shared context before the fragment exists and is read back
		// through PedidoService in onCreateView.
		ApplicationContext.getInstance().setPedido(pedido);
		Bundle args = new Bundle();
		args.putLong("ID_PEDIDO", pedido.getId());

		AvaliacaoPedidoFragment fragment = new AvaliacaoPedidoFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_avaliacao_pedido, container, false);

		lblTextoPergunta = view.findViewById(R.id.lblTextoPergunta);
		TextView lblSubTexto = view.findViewById(R.id.lblSubTexto);
		txtResposta = view.findViewById(R.id.txtResposta);
		TextView lblNota = view.findViewById(R.id.lblNota);
		Button btnAvaliar = view.findViewById(R.id.btnAvaliar);

		// Index i is both button i and grade i. corBotoes must have the same 11 entries in the
		// same order, one colour per button.
		int[] botoesResId = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7,
				R.id.button8, R.id.button9, R.id.button10};

		final int[] corBotoes = { Color.rgb(218,28,27),  Color.rgb(237,33,37), Color.rgb(255,51,51),
				Color.rgb(255,138,36), Color.rgb(255,153,51), Color.rgb(255,204,51), Color.rgb(255,194,44),
				Color.rgb(67,192,67), Color.rgb(135,179,45), Color.rgb(52, 153, 51), Color.rgb(153,204,51)};

		for(int i = 0; i < botoesResId.length; i++) {
			Button btn = view.findViewById(botoesResId[i]);
			btn.setBackgroundColor(corBotoes[i]);
			btn.setTextColor(Color.WHITE);
			// Copied to a local so each lambda keeps its own index. For example, button7 stores
			// nota 7 and shows "<nota>: 7".
			int posicao = i;
			btn.setOnClickListener(v -> {
				nota = posicao;
				isClicouNota = true;
				lblNota.setText(String.format(Locale.getDefault(), "%s: %d", getString(R.string.nota), posicao));
			});
		}

		btnAvaliar.setOnClickListener(v -> {
			if (isDadosValidos()) {
				enviarAvaliacao(txtResposta.getText().toString());
			}
		});

		//inicialização das cores
		btnAvaliar.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
		btnAvaliar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
		view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
		lblTextoPergunta.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
		lblSubTexto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
		lblNota.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
		txtResposta.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
		txtResposta.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

		// The bottom menu is hidden here and not shown again anywhere in this class.
		onActivityInterface.hideMenuInferior();

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			Long idPedido = bundle.getLong("ID_PEDIDO");

			Pedido pedido = pedidoService.getPedido();
			// setPedido runs only after lblTextoPergunta is bound, because it rewrites that label.
			setPedido(pedido);
		}

		return view;
	}

	public boolean isDadosValidos() {
		boolean isDadoValido = true;

		// Every grade button sets isClicouNota, so this fails only when no button was pressed. A
		// tapped 0 passes.
		if (nota == 0 && !isClicouNota) {
			isDadoValido = false;
			DialogSimples dialogSimples = new DialogSimples();
			dialogSimples.setMessage(getString(R.string.escolha));
			dialogSimples.setBtConfirmar(getString(R.string.ok));
			dialogSimples.setExibirCancelar(false);
			dialogSimples.show(getActivity().getSupportFragmentManager());
		}

		return isDadoValido;
	}

	public void setPedido(Pedido pedido) {
		// The label's current text is used as the format and gets the order date in the day/month
		// pattern. A second call would find the placeholder already filled.
		String formato = getActivity().getString(R.string.formato_data_dia_mes);
		DateFormat dateFormat = new SimpleDateFormat(formato, Locale.getDefault());
		String dataFormatada = dateFormat.format(pedido.getDataRealizacao().getTime());
		String textoPergunta = lblTextoPergunta.getText().toString();
		lblTextoPergunta.setText(String.format(textoPergunta, dataFormatada));

		this.pedido = pedido;
	}

	/**
	 * The grade comes from the last button pressed, the customer from ApplicationContext and the
	 * order from setPedido. The request is started at once with respondido set to false.
	 */
	public void enviarAvaliacao(String comentario) {
		AvaliacaoDelivery avaliacaoDelivery = new AvaliacaoDelivery();
		avaliacaoDelivery.setComentario(comentario);
		avaliacaoDelivery.setNota(nota);
		avaliacaoDelivery.setCliente(ApplicationContext.getInstance().getClienteFiel().getCliente());
		avaliacaoDelivery.setPedido(pedido);
		avaliacaoDelivery.setRespondido(false);

		new Request().avaliarPedido(this, avaliacaoDelivery, true).execute();
	}

	public void responseAvaliacaoPedidoSuccess(AvaliacaoDelivery avaliacaoDelivery) {
		// A null result shows nothing and stays on this screen.
		if(avaliacaoDelivery != null){
			DialogSimples dialogSimples = new DialogSimples();
			dialogSimples.setMessage(avaliacaoDelivery.getMensagem());
			dialogSimples.setBtConfirmar(getString(R.string.fechar));
			dialogSimples.setExibirCancelar(false);
			dialogSimples.setAcaoConfirmar(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming the dialog opens the orders list through
					// PedidosFragment.newInstance(true).
					PedidosFragment pedidosFragment = PedidosFragment.newInstance(true);
					onActivityInterface.getFragment(pedidosFragment, false, false);
				}
			});
			dialogSimples.show(getActivity().getSupportFragmentManager());
		}
	}

	/**
	 * This overload takes a DTO, shows it under the "ops" title and, on confirm, opens a new
	 * PedidosFragment through the two-argument getFragment.
	 */
	public void responseAvaliacaoPedidoSuccess(DTO dto) {
		DialogSimples dialogSimples = new DialogSimples();
		dialogSimples.setTitle(getString(R.string.ops));
		dialogSimples.setMessage(dto.getMensagem());
		dialogSimples.setBtConfirmar(getString(R.string.fechar));
		dialogSimples.setExibirCancelar(false);
		dialogSimples.setAcaoConfirmar((dialog, which) -> onActivityInterface.getFragment(new PedidosFragment(), true));
		dialogSimples.show(getActivity().getSupportFragmentManager());
	}

	public void backClicked() {
		// Unlike the store-rating screen, there is no lock check here.
		onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			onActivityInterface = (OnActivityInterface) context;
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}
}
