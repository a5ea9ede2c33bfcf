/*
 * Turns a list of orders into list rows: each row shows the order's day, number, payment method,
 * total, a relative "when" text, hour, status, and optional Rate and Repeat buttons. getView
 * inflates a row only when no view is being recycled, keeps its child views in a ViewHolderPedidos
 * stored as the row's tag, and rebinds every field on each call. Colors come from the
 * ApplicationContext singleton on every bind. Button taps go to the PedidosAdapterListener passed
 * to the constructor, which receives the order of that row.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PedidosAdapter extends BaseAdapter {

	private Activity activity;
	private List<Pedido> pedidos;
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it only refers to
	 * that row for the length of the call.
	 */
	private ViewHolderPedidos holderPedido;
	private PedidosAdapterListener listener;

	public PedidosAdapter(Activity activity, List<Pedido> pedidos, PedidosAdapterListener listener) {
		this.activity = activity;
		this.pedidos = pedidos;
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		// A null list shows zero rows, but getItem and getItemId call pedidos.get directly and
		// need a non-null list.
		return pedidos != null ? pedidos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return pedidos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The order id is both the item id and, in getView, the "#" order number.
		Pedido p = pedidos.get(position);
		return p.getId();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list has no view to recycle; a recycled row gets its
		// holder back from the tag.
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(R.layout.holder_fragment_pedidos, parent, false);
			holderPedido = new ViewHolderPedidos(convertView);
			convertView.setTag(holderPedido);
		} else
			holderPedido = (ViewHolderPedidos) convertView.getTag();
		Pedido p = pedidos.get(position);
		// lblDia is looked up on each bind because the ViewHolder does not hold it.
		TextView lblDia = convertView.findViewById(R.id.lblDia);
		if(p.getDataRealizacao()!= null && p.getDataRealizacao().getTime() != null){
			// Pattern comes from the formato_data_dia_mes resource and uses the device locale;
			// lblDia is written only when the order has a date.
			SimpleDateFormat sdfDMY = new SimpleDateFormat(activity.getString(R.string.formato_data_dia_mes), Locale.getDefault());
			String dia = sdfDMY.format(p.getDataRealizacao().getTime());
			lblDia.setText(dia);
		}
		// For id 123 the label reads "#123".
		holderPedido.lblNumeroPedido.setText(String.format("#%s", p.getId().toString()));

		String formaPagamento  = p.getFormaPagamento() != null ? p.getFormaPagamento().getDescricao() : "";
		holderPedido.lblFormaPagamento.setText(formaPagamento);

		// Always two decimals, with the separator of the default locale, so 12.5 becomes "12.50"
		// or "12,50" before it is placed in the dinheiro_comum template.
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		String valorTotal = decimalFormat.format(p.getValorTotal());
		holderPedido.lblValorTotal.setText(String.format(activity.getString(R.string.dinheiro_comum), valorTotal));

		if(p.getDataRealizacao() != null){
			Calendar dataRealizacaoPedido = p.getDataRealizacao();

			String diasPedidoRealizadoTexto = Util.getDiasPedidoRealizadoTexto(dataRealizacaoPedido, activity);
			holderPedido.lblQuando.setText(diasPedidoRealizadoTexto);

			SimpleDateFormat formatoHora = new SimpleDateFormat(activity.getString(R.string.formato_hora_minutos), Locale.getDefault());
			// Fixed to GMT-3 whatever the device zone: an order at 18:30 UTC shows as 15:30,
			// preceded by the "as" string.
			formatoHora.setTimeZone(TimeZone.getTimeZone("GMT-3"));
			String hora = formatoHora.format(dataRealizacaoPedido.getTime());
			holderPedido.lblHora.setText(String.format(Locale.getDefault(), "%s %s", activity.getString(R.string.as), hora));
		}

		// Listeners are replaced on every bind, so a recycled row reports the order it currently
		// shows, not the one it was created for.
		holderPedido.btnAvaliar.setOnClickListener(v -> listener.avaliarPedidoClicked(p));

		holderPedido.btnRepetir.setOnClickListener(v -> listener.repetirPedidoClicked(p));

		String statusTexto = Util.getStatusPedidoTexto(p.getStatus(), activity);

		holderPedido.lblStatus.setText(statusTexto);

		// Colors are set on each bind, so a change in the app color scheme reaches every row that
		// gets rebound.
		lblDia.setTextColor(ApplicationContext.getInstance()
				                    .getCoresAplicativo()
				                    .getCorTitulos());

		holderPedido.imgData.setColorFilter(ApplicationContext.getInstance()
				                                    .getCoresAplicativo()
				                                    .getCorPadrao());

		holderPedido.lblNumeroPedido.setTextColor(ApplicationContext.getInstance()
				                                          .getCoresAplicativo()
				                                          .getCorTitulos());

		holderPedido.lblFormaPagamento.setTextColor(ApplicationContext.getInstance()
				                                            .getCoresAplicativo()
				                                            .getCorSubtitulos());

		holderPedido.lblValorTotal.setTextColor(ApplicationContext.getInstance()
				                                        .getCoresAplicativo()
				                                        .getCorPreco());

		holderPedido.lblQuando.setTextColor(ApplicationContext.getInstance()
				                                    .getCoresAplicativo()
				                                    .getCorSubtitulos());

		holderPedido.lblHora.setTextColor(ApplicationContext.getInstance()
				                                  .getCoresAplicativo()
				                                  .getCorSubtitulos());

		holderPedido.lblStatus.setTextColor(ApplicationContext.getInstance()
				                                    .getCoresAplicativo()
				                                    .getCorSubtitulos());


		holderPedido.btnAvaliar.setBackground(Util.getRadiusButton(15.0F, ApplicationContext.getInstance()
				.getCoresAplicativo()
				.getCorPadrao()));

		holderPedido.btnAvaliar.setTextColor(ApplicationContext.getInstance()
				                                     .getCoresAplicativo()
				                                     .getCorFonteBotoes());

		holderPedido.btnRepetir.setBackground(Util.getRadiusButton(15.0F, ApplicationContext.getInstance()
				.getCoresAplicativo()
				.getCorPadrao()));

		holderPedido.btnRepetir.setTextColor(ApplicationContext.getInstance()
				                                     .getCoresAplicativo()
				                                     .getCorFonteBotoes());


		// Só pedidos ainda não avaliados e com um destes status podem ser avaliados
		boolean avaliado = p.getIdAvaliacao() != null && p.getIdAvaliacao() != 0;
		// The rule needs both parts. An order with idAvaliacao 7 is hidden whatever its status,
		// and one with status 3 is hidden even if it has no rating. INVISIBLE keeps the button's
		// space in the layout.
		if(!avaliado
			   && (p.getStatus() == 1
					       || p.getStatus() == 4
					       || p.getStatus() == 6
					       || p.getStatus() == 2
					       || p.getStatus() == 5)){
			holderPedido.btnAvaliar.setVisibility(View.VISIBLE);
		} else
			holderPedido.btnAvaliar.setVisibility(View.INVISIBLE);

		// The app-wide flag is checked first. Only when it is on do statuses 0 and 77 hide the
		// button; every other status shows it.
		if(!ApplicationContext.getInstance().getAplicativoDados().isExibirRepetirPedido()){
			holderPedido.btnRepetir.setVisibility(View.INVISIBLE);
		} else {
			if(p.getStatus() == 0
					   || p.getStatus() == 77){
				holderPedido.btnRepetir.setVisibility(View.INVISIBLE);
			} else
				holderPedido.btnRepetir.setVisibility(View.VISIBLE);
		}



		return convertView;
	}

	private class ViewHolderPedidos {
		final TextView lblNumeroPedido;
		final TextView lblFormaPagamento;
		final TextView lblValorTotal;
		final TextView lblQuando;
		final TextView lblHora;
		final Button btnAvaliar;
		final Button btnRepetir;
		final ImageView imgData;
		final TextView lblStatus;

		private ViewHolderPedidos(View v){
			lblNumeroPedido = v.findViewById(R.id.lblNumeroPedido);
			lblFormaPagamento = v.findViewById(R.id.lblFormaPagamento);
			lblValorTotal = v.findViewById(R.id.lblValorTotal);
			lblQuando = v.findViewById(R.id.lblQuando);
			lblHora = v.findViewById(R.id.lblHora);
			btnAvaliar = v.findViewById(R.id.btnAvaliar);
			btnRepetir = v.findViewById(R.id.btnRepetir);
			imgData= v.findViewById(R.id.imgData);
			lblStatus = v.findViewById(R.id.lblStatus);
		}
	}

	/**
	 * Implemented by the screen that owns the list; each method receives the order of the row
	 * whose button was tapped.
	 */
	public interface PedidosAdapterListener{
		void avaliarPedidoClicked(Pedido p);

		void repetirPedidoClicked(Pedido p);
	}

}
