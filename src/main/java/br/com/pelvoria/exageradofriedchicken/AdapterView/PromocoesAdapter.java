/*
 * Shows promotions (Brinde) in a list, each row with an image loaded by Glide, a description and a
 * button that opens the full description in a dialog. Tapping a promotion's image three times in a
 * row opens a dialog and sends a request to claim it. The tap count lives in the adapter and is
 * shared by every row. resgatarCartela builds the claim for the current loyalty client and shows
 * either the server's message or, through showError, the returned error.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.Brinde;
import br.com.pelvoria.exageradofriedchicken.model.BrindeCliente;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequest;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;
import br.com.pelvoria.exageradofriedchicken.view.PromocoesFragment;

import java.util.List;

public class PromocoesAdapter extends BaseAdapter{

	private FragmentActivity activity;
	private List<Brinde> promocoes;
	private PromocoesFragment fragment;
	/**
	 * The tap count belongs to the last tapped promotion and restarts when another promotion is
	 * tapped.
	 */
	private int contador = 0;
	/**
	 * Compared by reference, so an equal but different Brinde instance restarts the count.
	 */
	private Brinde brindeContado;

	
	public PromocoesAdapter(PromocoesFragment fragment, List<Brinde> promocoes) {
		super();
		this.activity = fragment.getActivity();
		this.fragment = fragment;
		this.promocoes = promocoes;

		contador = 0;
	}

	@Override
	public int getCount() {
		return promocoes != null ? promocoes.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return promocoes.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is used: the child views are looked up again on every bind.
		if(convertView == null)
			convertView = activity.getLayoutInflater().inflate(R.layout.holder_promocoes, parent, false);
		
		final Brinde brinde = promocoes.get(position);

		CardView cardPromocao = convertView.findViewById(R.id.carPromocao);
		ImageView imageViewPromocao = convertView.findViewById(R.id.imageViewPromocao);
		TextView lblTitulo = convertView.findViewById(R.id.lblTitulo);
		TextView lblDescricao = convertView.findViewById(R.id.lblDescricao);
		Button btnDetalhes = convertView.findViewById(R.id.btnDetalhes);


		GlideApp.with(activity.getApplicationContext())
				.load(brinde.getUrlImagem())
				.into(imageViewPromocao);


		// With limite 2: the first tap sets the count to 1, the second to 2, and the third on the
		// same promotion opens the dialog, resets the count to 0 and starts the claim. A tap on
		// another promotion in between starts over from 0.
		imageViewPromocao.setOnClickListener(v -> {
			int limite = 2;
			if(brindeContado != brinde){
				brindeContado = brinde;
				contador = 0;
			}
			if(contador < limite){
				contador++;
			}
			else {
				DialogSimples dialogSimples = new DialogSimples();
				dialogSimples.setTitle(brinde.getTitulo());
				dialogSimples.setMessage("Clicou 5 ");
				dialogSimples.setExibirCancelar(false);
				dialogSimples.setBtConfirmar(activity.getString(R.string.fechar));
				dialogSimples.show(activity.getSupportFragmentManager());
				contador = 0;

				// Envia para a API o resgate da cartela
				resgatarCartela(brinde);
			}
		});



		String descricaoTexto;

		// HTML is converted to plain text only when the description contains "<html" in any case;
		// otherwise it is shown as it came, null included.
		if(!Util.isNullOrEmpty(brinde.getDescricao()) && brinde.getDescricao().toLowerCase().contains("<html")){
			@SuppressWarnings("deprecation")
			String descricao = Html.fromHtml(brinde.getDescricao()).toString();
			descricaoTexto = descricao;
		} else
			descricaoTexto = brinde.getDescricao();



		// The converted text is shown in the row and in the details dialog.
		lblDescricao.setText(descricaoTexto);

		// descricaoTexto is captured when the row is bound, so the dialog shows the text of this
		// bind.
		btnDetalhes.setOnClickListener(v -> {
			DialogSimples dialogSimples = new DialogSimples();
			dialogSimples.setTitle(brinde.getTitulo());
			dialogSimples.setMessage(descricaoTexto);
			dialogSimples.setExibirCancelar(false);
			dialogSimples.setBtConfirmar(activity.getString(R.string.fechar));
			dialogSimples.show(activity.getSupportFragmentManager());
		});

		cardPromocao.setCardBackgroundColor(ApplicationContext.getInstance()
				.getCoresAplicativo()
				.getCorBackgroundGeral());

		lblTitulo.setTextColor(ApplicationContext.getInstance()
				.getCoresAplicativo()
				.getCorTitulos());

		lblDescricao.setTextColor(ApplicationContext.getInstance()
				.getCoresAplicativo()
				.getCorSubtitulos());

		btnDetalhes.setTextColor(ApplicationContext.getInstance()
				.getCoresAplicativo()
				.getCorPadrao());


		lblTitulo.setText(brinde.getTitulo());
		// The row keeps the converted description.
		lblDescricao.setText(descricaoTexto);

		
		return convertView;
	}

	/**
	 * The claim pairs the promotion with the client held in ApplicationContext's loyalty data. The
	 * true argument is passed to resgatarBrinde as it stands.
	 */
	private void resgatarCartela(Brinde brinde) {
		BrindeCliente brindeCliente = new BrindeCliente();
		brindeCliente.setCliente(ApplicationContext.getInstance().getClienteFiel().getCliente());
		brindeCliente.setBrinde(brinde);
		HttpRequest httpRequest = new Request().resgatarBrinde(activity, brindeCliente, true);
		// Both callbacks must be registered before execute, since they read the result from
		// httpRequest.getRetorno.
		httpRequest.onPostExecute(() -> {
			BrindeCliente brindeClienteRetorno = (BrindeCliente) httpRequest.getRetorno();
			DialogSimples dialog = new DialogSimples();
			dialog.setMessage(brindeClienteRetorno.getMensagem());
			dialog.setExibirCancelar(false);
			dialog.setBtConfirmar(activity.getString(R.string.fechar));
			dialog.show(activity.getSupportFragmentManager());
		});
		// On error the result is read as a DTO, and its message is what the dialog shows.
		httpRequest.onError(() -> {
			DTO DTO = (DTO) httpRequest.getRetorno();
			showError(DTO);
		});
		httpRequest.execute();
	}

	/**
	 * Shows the DTO message under the "ops" title with a single close button.
	 */
	private void showError(DTO DTO) {
		String msg = DTO.getMensagem();
		DialogSimples dialog = new DialogSimples();
		dialog.setTitle(activity.getString(R.string.ops));
		dialog.setMessage(msg);
		dialog.setExibirCancelar(false);
		dialog.setBtConfirmar(activity.getString(R.string.fechar));
		dialog.show(activity.getSupportFragmentManager());

	}

}
