/*
 * Binds a fixed list of four banner image addresses to RecyclerView items. Each item holds a
 * single ImageView, which Glide fills with the banner resized to 90% of the screen width and 278
 * pixels of height.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class PromocoesRecycleAdapter extends RecyclerView.Adapter<PromocoesRecycleAdapter.NossoViewHolder> {

	private List<String> banners;
	private Activity activity;

	public PromocoesRecycleAdapter(Activity activity, List<Estabelecimento> estabelecimentos) {
		this.activity = activity;

		// Banners fixos; a lista de estabelecimentos não é usada
		banners = new ArrayList<>();
		banners.add("http://valejet.blog.br/wp-content/uploads/2012/04/fretebanner.jpg");
		banners.add("https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcT7mEdaqcm2pnillJ1MOPzgBcItXyo5hEOyZy4iVXLu2ywPJCNA");
		banners.add("http://www.supercuriosidade.com/wp-content/uploads/2017/09/frete-gratis.png");
		banners.add("http://valejet.blog.br/wp-content/uploads/2012/04/fretebanner.jpg");

	}

	@NonNull
	@Override
	public NossoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.holder_promocoes_banner, parent, false);
		return new NossoViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull NossoViewHolder holder, int position) {
		// This 278 is passed to override unchanged, as a pixel height.
		float bannerHeight = 278.0f;
		Util.convertDpToPixel(activity, bannerHeight);
		int width = Util.getWidthScreen(activity);

		long porcentagem = 90L;
		// width times 90 is computed as a long and cast to int, then divided by 100: a
		// 1080-pixel-wide screen gives 97200 / 100 = 972.
		int largura = (int) (width * porcentagem )/ 100;

		// override makes Glide decode each banner at this size, whatever the size of the source
		// image.
		GlideApp.with(activity.getApplicationContext())
                .load(banners.get(position))
				.override(largura, (int) bannerHeight)
                .into(holder.imgBanner);
	}

	@Override
	public int getItemCount() {
		// The list is filled in the constructor, so this returns 4.
		return banners != null ? banners.size() : 0;
	}

	public class NossoViewHolder extends RecyclerView.ViewHolder {
		final ImageView imgBanner;
		public NossoViewHolder(View itemView) {
			super(itemView);
			imgBanner = itemView.findViewById(R.id.imgBanner);
		}
	}

}
