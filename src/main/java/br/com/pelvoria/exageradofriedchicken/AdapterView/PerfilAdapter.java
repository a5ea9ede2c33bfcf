/*
 * Shows profile menu entries, each a name with a drawable icon, in a list. getView reuses recycled
 * rows through a ViewHolderPerfil kept in the view tag, sets the text and icon, and tints both
 * with colors from the ApplicationContext singleton.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.helper.ObjectNameImage;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;

import java.util.List;

public class PerfilAdapter extends BaseAdapter{

	private FragmentActivity activity;
	private List<ObjectNameImage> objs;
	private ViewHolderPerfil holder;
	
	public PerfilAdapter(FragmentActivity activity,List<ObjectNameImage> objs) {
		super();
		this.activity = activity;
		this.objs = objs;
	}
	
	@Override
	public int getCount() {
		return objs != null ? objs.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return objs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the ids cannot tell entries apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate only when there is nothing to recycle; otherwise the holder saved in the tag
		// gives back the row's child views.
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(R.layout.holder_fragment_perfil, parent, false);
			holder = new ViewHolderPerfil(convertView);
			convertView.setTag(holder);
		} else 
			holder = (ViewHolderPerfil) convertView.getTag();
		
		ObjectNameImage obj = objs.get(position);
		
		String nome = obj.getNome();
		int imagem = obj.getImagem();
		
		holder.lblItemPerfil.setText(nome);
		// getImagem is used as a drawable resource id, and the icon is then tinted with the app's
		// default color.
		holder.imgItemPerfil.setImageResource(imagem);


		holder.lblItemPerfil.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
		holder.imgItemPerfil.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

		return convertView;
	}

	private class ViewHolderPerfil{
		final TextView lblItemPerfil;
		final ImageView imgItemPerfil;
		
		private ViewHolderPerfil(View v) {			
			lblItemPerfil = v.findViewById(R.id.lblItemPerfil);
			imgItemPerfil = v.findViewById(R.id.imgItemPerfil);
			
		}
		
	}
}
