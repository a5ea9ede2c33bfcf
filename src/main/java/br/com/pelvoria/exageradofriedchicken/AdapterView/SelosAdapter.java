/*
 * Adapts a list of SeloFidelidade to a BaseAdapter list. Each row inflates holder_selos when no
 * recycled view is supplied, and a recycled view is returned as it is.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.SeloFidelidade;

import java.util.List;

public class SelosAdapter extends BaseAdapter {

    private Activity activity;
    private List<SeloFidelidade> selos;

    public SelosAdapter(Activity activity, List<SeloFidelidade> selos){
        this.activity = activity;
        this.selos = selos;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.holder_selos, viewGroup, false);
        }
        return view;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows rather than failing.
        return selos == null ? 0 : selos.size();
    }

    @Override
    public Object getItem(int i) {
        // Has no null guard, so it is valid only for indexes below a non-zero getCount().
        return selos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }
}
