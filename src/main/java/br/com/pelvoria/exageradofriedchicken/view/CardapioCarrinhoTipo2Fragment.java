/*
 * Fragment that only inflates tela_inicial_fragment without attaching it to the container. It
 * holds no state and sets no listeners.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.R;

public class CardapioCarrinhoTipo2Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tela_inicial_fragment, container, false);
	}
}
