/*
 * Shows the fragment_fundo_sem_selos layout and has no other logic; it inflates without attaching
 * to the container, leaving that to the fragment manager.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.R;

public class FundoSemSelosFragment extends Fragment {
    /**
        Fragment que exibe o layout de fundo sem selos
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fundo_sem_selos, container, false);
        return view;
    }
}
