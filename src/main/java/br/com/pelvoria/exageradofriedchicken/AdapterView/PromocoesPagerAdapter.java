/*
 * Makes the pages of a ViewPager from a list of promotions. Each page is inflated and added to the
 * container in instantiateItem, and the page view itself is the key object. A promotion of type 3
 * gets a banner layout with rounded images and a title; any other type gets a card with an image,
 * title, description and a details button. Pages are removed from the container again in
 * destroyItem.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.Brinde;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class PromocoesPagerAdapter extends PagerAdapter {

	private FragmentActivity activity;
	private List<Brinde> brindes;


	@Override
	public int getCount() {
		return brindes != null ? brindes.size() : 0;
	}

	public PromocoesPagerAdapter(FragmentActivity activity, List<Brinde> brindes) {
		this.activity = activity;
		this.brindes = brindes;


	}





	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		// Works because instantiateItem returns the page view itself as the key.
		return object == view;
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		Brinde brinde = brindes.get(position);
		View view;
		// Tipo 3: banner
		if(brinde.getTipo() != null && brinde.getTipo() == 3){
			view = activity.getLayoutInflater().inflate(R.layout.holder_pager_promocoes, container, false);

			ImageView imgBanner = view.findViewById(R.id.imgBanner);
			ImageView imgBackground = view.findViewById(R.id.imgBackground);
			TextView lblTituloBrinde = view.findViewById(R.id.lblTituloBrinde);

			// Rounded corners of radius 40 are applied to both the banner and its background
			// image.
			RequestOptions options = new RequestOptions()
					.transforms(new RoundedCorners(40));

			GlideApp.with(activity.getApplicationContext())
					.load(brinde.getUrlImagem())
					.apply(options)
					.into(imgBanner);

			Integer imagemFundo = R.drawable.gradient_teste;

			// A missing or "." title is cleared on the Brinde itself and the gradient is dropped,
			// so Glide is given null instead of the drawable. Because the title is changed in the
			// list, later pages for this promotion also see an empty title.
			if(Util.isNullOrEmpty(brinde.getTitulo()) || brinde.getTitulo().equals(".")){
				brinde.setTitulo("");
				imagemFundo = null;
			}
			lblTituloBrinde.setTextColor(Color.WHITE);

			lblTituloBrinde.setText(!Util.isNullOrEmpty(brinde.getTitulo()) ? brinde.getTitulo() : "");

			GlideApp.with(activity.getApplicationContext())
					.load(imagemFundo)
					.apply(options)
					.into(imgBackground);

			imgBanner.setOnClickListener(v -> {
				// The dialog opens only if there is a title or a description. A title of "." alone
				// does not open it, because it was cleared above.
				if(!Util.isNullOrEmpty(brinde.getTitulo()) || !Util.isNullOrEmpty(brinde.getDescricao())) {
					String descricaoTexto;
					// Same HTML-to-text rule as the list adapter: converted only when the text
					// contains "<html", ignoring case.
					if(!Util.isNullOrEmpty(brinde.getDescricao()) && brinde.getDescricao().toLowerCase().contains("<html")){
						@SuppressWarnings("deprecation")
						String descricao = Html.fromHtml(brinde.getDescricao()).toString();
						descricaoTexto = descricao;
					} else
						descricaoTexto = brinde.getDescricao();

					DialogSimples dialogSimples = new DialogSimples();
					dialogSimples.setTitle(brinde.getTitulo());
					String msg = Util.isNullOrEmpty(descricaoTexto) ? "" : descricaoTexto;
					dialogSimples.setMessage(msg);
					dialogSimples.setExibirCancelar(false);
					dialogSimples.setBtConfirmar(activity.getString(R.string.fechar));
					dialogSimples.show(activity.getSupportFragmentManager());
				}
			});
			container.addView(view);
		} else {
			// Default layout for every type other than 3.
			view = activity.getLayoutInflater().inflate(R.layout.holder_promocoes_pager_2, container, false);

			CardView cardPromocao = view.findViewById(R.id.carPromocao);
			ImageView imageViewPromocao = view.findViewById(R.id.imageViewPromocao);
			TextView lblTitulo = view.findViewById(R.id.lblTitulo);
			TextView lblDescricao = view.findViewById(R.id.lblDescricao);
			Button btnDetalhes = view.findViewById(R.id.btnDetalhes);


			GlideApp.with(activity.getApplicationContext())
					.load(brinde.getUrlImagem())
					.into(imageViewPromocao);

			// The dialog gets the description exactly as stored, with no HTML conversion.
			btnDetalhes.setOnClickListener(v -> {
				DialogSimples dialogSimples = new DialogSimples();
				dialogSimples.setTitle(brinde.getTitulo());
				dialogSimples.setMessage(brinde.getDescricao());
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


			lblTitulo.setText(!Util.isNullOrEmpty(brinde.getTitulo()) ? brinde.getTitulo() : "");
			// Null or empty title and description are shown as "".
			lblDescricao.setText(!Util.isNullOrEmpty(brinde.getDescricao()) ? brinde.getDescricao() : "");
			container.addView(view);
		}


		return view;

	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		// The key object is the page view, so removing it from the container undoes what
		// instantiateItem added.
		container.removeView((View) object);
	}
}
