/*
 * Adapts a list of SeloFidelidade to a BaseAdapter list. Each row inflates
 * holder_fragment_regulamento when no recycled view is supplied, and a recycled view is returned
 * as it is.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.SeloFidelidade;

import java.util.List;

public class SeloRegulamentoAdapter extends BaseAdapter {

    private Activity activity;
    private List<SeloFidelidade> selosFidelidade;

    public SeloRegulamentoAdapter(Activity activity, List<SeloFidelidade> selosFidelidade){
        this.activity = activity;
        this.selosFidelidade = selosFidelidade;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.holder_fragment_regulamento, viewGroup, false);
        }
        return view;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows rather than failing.
        return selosFidelidade == null ? 0 : selosFidelidade.size();
    }

    @Override
    public Object getItem(int i) {
        // Has no null guard, so it is valid only for indexes below a non-zero getCount().
        return selosFidelidade.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
}
