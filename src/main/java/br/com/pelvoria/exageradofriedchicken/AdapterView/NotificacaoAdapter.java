/*
 * Feeds a list of notifications to a list view, reusing an offered row view when there is one and
 * filling it with the title and message in the app's colours. Every row is animated as it is
 * drawn. The prev field carries the last position drawn from one getView call to the next, and
 * that decides which way the row flips in.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.Notificacao;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;

import java.util.List;

public class NotificacaoAdapter extends BaseAdapter {
    private List<Notificacao> listaNotificacoes;
    private Activity activity;
    /**
     * Position passed to the previous getView call. It starts at 0, so any first row drawn after
     * position 0 flips in from 90 degrees.
     */
    private int prev = 0;

    public NotificacaoAdapter(Activity activity, List<Notificacao> lista) {
        this.listaNotificacoes = lista;
        this.activity = activity;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.holder_tela_notificacao, viewGroup, false);
        }

        Notificacao notificacao = listaNotificacoes.get(i);

        TextView lblTextoNotificacao = convertView.findViewById(R.id.lblTextoNotificacao);
        TextView lblMensagemNotificacao = convertView.findViewById(R.id.lblMensagemNotificacao);
        ImageView imgIconBell = convertView.findViewById(R.id.imgIconBell);
        CardView cardNotificacao = convertView.findViewById(R.id.cardNotificacao);

        cardNotificacao.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        imgIconBell.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        lblTextoNotificacao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblMensagemNotificacao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        lblTextoNotificacao.setText(notificacao.getTitulo());
        lblMensagemNotificacao.setText(notificacao.getMensagem());

        //Gerando efeito de animação para mostra da lista
        convertView.setScaleX(0.5f);

        // A position above the previous one, as when scrolling down, starts tilted at 90 degrees;
        // any other position starts at -90. Both then animate to flat and from half to full width.
        // For example, after drawing row 5, drawing row 6 uses 90 and drawing row 4 uses -90.
        if (i > prev)
            convertView.setRotationX(90);
        else
            convertView.setRotationX(-90);

        convertView.animate().
                rotationX(0).
                scaleX(1).
                start();

        // Recorded after the animation starts, so the next call compares its position against this
        // row.
        prev = i;

        return convertView;
    }

    @Override
    public int getCount() {
        return (listaNotificacoes != null) ? listaNotificacoes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listaNotificacoes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
