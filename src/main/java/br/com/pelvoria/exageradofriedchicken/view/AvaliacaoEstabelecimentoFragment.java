/*
 * Shows a store's questionnaire in a ListView and posts the customer's answers. onCreateView wires
 * a tap counter on the title that locks the screen and adds an "avaliar" footer button. It then
 * loads the store named in the arguments and, if asked, fetches the questionnaire.
 * requestAvaliacao falls back to the loyal client's first store, and its success callback builds
 * the adapter. The footer button reads the answers from list position 0, validates them with
 * isCamposPreenchidos and sends them. The locked flag also stops backClicked from leaving the
 * screen.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.AdapterView.AvaliacaoEstabelecimentoAdapter;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.Questionario;
import br.com.pelvoria.exageradofriedchicken.model.RespostaPergunta;
import br.com.pelvoria.exageradofriedchicken.model.RespostaQuestionario;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequest;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.service.EstabelecimentoService;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class AvaliacaoEstabelecimentoFragment extends Fragment {
	/**
	 * Set in onAttach by casting the host activity. It stays null if the cast fails, and the menu
	 * toggles and backClicked all call through it.
	 */
	private OnActivityInterface onActivityInterface;
	private CoordinatorLayout coordinator;

	private AvaliacaoEstabelecimentoAdapter adapter;

	private ListView listViewAvaliacao;
	private Estabelecimento estabelecimento;

	private ConstraintLayout layoutPrincipal;

	/**
	 * Counts title taps since the last lock toggle, and goes back to 0 on each toggle.
	 */
	private int contador = 0;
	private boolean telaBloqueada = false;

	private EstabelecimentoService estabelecimentoService = new EstabelecimentoService();
	/**
	 * Starts false and is not changed in this class, so a blank open-text answer does not fail
	 * validation.
	 */
	private boolean isRespostaAbertaObrigatoria = false;

	/**
	 * Cria o fragment com o estabelecimento e a opção de já buscar o questionário
	 */
	public static AvaliacaoEstabelecimentoFragment newInstance(Long idEstabelecimento, boolean isRequestAvalicao) {
		// These keys must match the ones onCreateView reads back.
		Bundle args = new Bundle();
		args.putLong("ID_ESTABELECIMENTO", idEstabelecimento);
		args.putBoolean("isRequestAvalicao", isRequestAvalicao);

		AvaliacaoEstabelecimentoFragment fragment = new AvaliacaoEstabelecimentoFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_avaliacao_estabelecimento, container, false);

		coordinator = view.findViewById(R.id.coordinatorLayout);
		listViewAvaliacao = view.findViewById(R.id.listViewAvaliacao);
		TextView lblTitulo = view.findViewById(R.id.lblTitulo);
		layoutPrincipal = view.findViewById(R.id.contraintPrincipal);

		// Três toques no título bloqueiam ou desbloqueiam a tela
		lblTitulo.setOnClickListener(v -> {
			// Toggling needs three taps: taps one and two raise contador from 0 to 1 to 2, and tap
			// three sees 2, toggles the lock and resets the counter.
			if (contador == 2) {
				if (telaBloqueada) {
					onActivityInterface.showIconMenu();
					onActivityInterface.showMenuInferior();
					Util.showToastSnack(coordinator, getString(R.string.tela_desbloqueada), 0);
					telaBloqueada = false;
				} else {
					onActivityInterface.hiddeIconMenu();
					onActivityInterface.hideMenuInferior();
					Util.showToastSnack(coordinator, getString(R.string.tela_bloqueada), 0);
					telaBloqueada = true;
					// Padding is cleared when locking. Unlocking does not restore it.
					layoutPrincipal.setPadding(0, 0, 0, 0);
				}
				contador = 0;
			} else {
				contador++;
			}
		});

		// The button is added as a list footer, so it scrolls below the questionnaire rows instead
		// of staying fixed.
		View footerView = getActivity().getLayoutInflater().inflate(R.layout.suporte_botao, null);
		Button btnSuporte = footerView.findViewById(R.id.btnSuporte);
		btnSuporte.setText(getString(R.string.avaliar));
		listViewAvaliacao.addFooterView(footerView);
		listViewAvaliacao.setFooterDividersEnabled(false);

		//inicialização das cores

		view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

		lblTitulo.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());
		lblTitulo.setTextColor(Color.WHITE);
		btnSuporte.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
		btnSuporte.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));

		btnSuporte.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The answers are taken from the item at position 0. Before any adapter is set,
				// the list returns null here, which routes to the "fill all fields" dialog.
				RespostaQuestionario respostaQuestionario = (RespostaQuestionario) listViewAvaliacao.getItemAtPosition(0);

				if (respostaQuestionario != null && isCamposPreenchidos(respostaQuestionario)) {
					enviarRespostaQuestionatio(respostaQuestionario);
				} else {
					DialogSimples dialogSimples = new DialogSimples();
					dialogSimples.setTitle(getString(R.string.avaliacao));
					dialogSimples.setMessage(getString(R.string.todos_campos_preenchidos));
					dialogSimples.setExibirCancelar(false);
					dialogSimples.setBtConfirmar(getString(R.string.beleza));
					dialogSimples.show(getActivity().getSupportFragmentManager());
				}

			}
		});

		Bundle args = getArguments();

		if (args != null) {
			boolean isRequestAvalicao = args.getBoolean("isRequestAvalicao");
			// getLong yields 0 when the key is missing. A null store from findById is covered
			// later by the fallback in requestAvaliacao.
			Long idEstabelecimento = args.getLong("ID_ESTABELECIMENTO");
			setEstabelecimento(estabelecimentoService.findById(idEstabelecimento));

			// If the flag is false, no questionnaire is loaded until requestAvaliacao is called
			// from outside.
			if (isRequestAvalicao) {
				requestAvaliacao();
			}
		}
		return view;
	}

	public void setEstabelecimento(Estabelecimento estabelecimento) {
		this.estabelecimento = estabelecimento;
	}

	public void requestAvaliacao() {
		Request request = new Request();

		Estabelecimento estabelecimentoEnvio = estabelecimento;
		// With no store given, the first store of the loyal client is used. If that list is null
		// or empty, the request goes out with a null store.
		if(estabelecimentoEnvio == null){
			List<Estabelecimento> estabelecimentos = ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos();
			if(estabelecimentos != null && estabelecimentos.size() > 0){
				estabelecimentoEnvio = ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos().get(0);
			}

		}
		// The answer is sent under the store whose questionnaire is fetched.
		setEstabelecimento(estabelecimentoEnvio);

		// Callbacks are registered before execute. getRetorno is read inside the lambdas, so its
		// cast to Questionario or DTO happens only when the matching callback fires.
		HttpRequest httpRequest = request.obterQuestionario(this, estabelecimentoEnvio);
		httpRequest.onPostExecute(() -> responseQuestionarioSuccess((Questionario) httpRequest.getRetorno()));
		httpRequest.onError(() -> responseQuestionarioError((DTO) httpRequest.getRetorno()));
		httpRequest.execute();
	}

	/**
	 * A null answer list fails. An empty one passes. Type 1 (Likert) questions need a non-null,
	 * non-zero score, so a Likert answer of 0 fails. Every other answer counts as open text and
	 * fails when blank only while isRespostaAbertaObrigatoria is true.
	 */
	public boolean isCamposPreenchidos(RespostaQuestionario respostaQuestionario) {
		if (respostaQuestionario.getRespostas() == null) {
			return false;
		}

		for (RespostaPergunta respostaPergunta : respostaQuestionario.getRespostas()) {
			//Pergunta likert
			if (respostaPergunta.getPergunta().getTipo().equals(1)) {
				if (respostaPergunta.getLikert() == null || respostaPergunta.getLikert() == 0) {
					return false;
				}
				continue;
			}

			// Pergunta de resposta aberta
			if (respostaPergunta.getRespostaTexto() == null || respostaPergunta.getRespostaTexto().isEmpty()) {
				if(this.isRespostaAbertaObrigatoria){
					return false;
				}
			}
		}

		return true;
	}


	private void enviarRespostaQuestionatio(RespostaQuestionario respostaQuestionario) {
		HttpRequest httpRequest = new Request().enviarRespostaQuestionatio(this, respostaQuestionario);
		httpRequest.onPostExecute(() -> responseRespostaQuestionarioSuccess((RespostaQuestionario) httpRequest.getRetorno()));
		httpRequest.onError(() -> responseRespostaQuestionarioError((DTO) httpRequest.getRetorno()));
		httpRequest.execute();
	}

	/**
	 * Shows the server's message, then sets the existing adapter again so the list rebuilds its
	 * rows from it.
	 */
	public void responseRespostaQuestionarioSuccess(RespostaQuestionario respostaQuestionario) {
		DialogSimples dialogSimples = new DialogSimples();
		dialogSimples.setTitle(getString(R.string.avaliacao));
		dialogSimples.setMessage(respostaQuestionario.getMensagem());
		dialogSimples.setExibirCancelar(false);
		dialogSimples.setBtConfirmar(getString(R.string.ok));
		dialogSimples.show(getActivity().getSupportFragmentManager());

		listViewAvaliacao.setAdapter(adapter);
	}

	public void responseRespostaQuestionarioError(DTO retorno) {
		DialogSimples dialogSimples = new DialogSimples();
		dialogSimples.setTitle(getString(R.string.ops));
		dialogSimples.setMessage(retorno.getMensagem());
		dialogSimples.setExibirCancelar(false);
		dialogSimples.setBtConfirmar(getString(R.string.fechar));
		dialogSimples.show(getActivity().getSupportFragmentManager());
	}

	public void responseQuestionarioSuccess(Questionario questionario) {
		// Uses the store field as left by requestAvaliacao, which may be the fallback store.
		adapter = new AvaliacaoEstabelecimentoAdapter(getActivity(), questionario, estabelecimento);
		listViewAvaliacao.setAdapter(adapter);
	}

	public void responseQuestionarioError(DTO dto) {
		DialogSimples dialogSimples = new DialogSimples();
		dialogSimples.setTitle(getString(R.string.ops));
		dialogSimples.setMessage(dto.getMensagem());
		dialogSimples.setExibirCancelar(false);
		dialogSimples.setBtConfirmar(getString(R.string.fechar));
		dialogSimples.show(getActivity().getSupportFragmentManager());
	}

	public void backClicked() {
		// While the screen is locked, back presses are ignored.
		if (telaBloqueada) {
			return;
		}
		onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement OnActivityInterface is logged and reported to
		// Crashlytics, leaving the field null.
		try {
			onActivityInterface = (OnActivityInterface) context;
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}
}
