/*
 * Feeds a ViewPager with banner images loaded by Glide from a list of URLs. The page count is the
 * list size times multiplicador, so the banners repeat seven times. Each position is mapped back
 * to a list index before loading. Every page view is added to the container when created and
 * removed in destroyItem.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private FragmentActivity activity;
    private List<String> banners;
    /**
     * How many times the banner list is repeated in the page count; 3 banners give 21 pages.
     */
    private int multiplicador = 7;

    public BannerPagerAdapter(FragmentActivity activity, List<String> banners){
        this.activity = activity;
        this.banners = banners;
    }



    @Override
    public int getCount() {
        return (banners != null) ? (banners.size() * multiplicador) : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The object returned by instantiateItem is the page view itself.
        return o == view;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = activity.getLayoutInflater().inflate(R.layout.holder_pager_banner, container, false);

        ImageView imgBanner = view.findViewById(R.id.imgBanner);
        String url;
        // posições além do tamanho da lista voltam ao início, repetindo os banners
        if(position > (banners.size()-1)){

            double posicao = position;
            double tamanho = banners.size();

            // Number of full passes through the list. With 3 banners and position 7, voltas is 2
            // and the index is 7 - 3*2 = 1.
            int voltas = (int) Math.floor(posicao /tamanho);
            // With one pass the subtraction is done once, which gives the same index as the
            // general branch: position 4 with 3 banners maps to 1.
            if(voltas == 1){
                url =  banners.get(position-banners.size());
            }else{
                double indice = posicao - (banners.size() * voltas);
                url = banners.get((int) indice);
            }
        }else{
            url = banners.get(position);
        }

        GlideApp.with(activity.getApplicationContext()).load(url).into(imgBanner);

        // The view must be in the container before it is returned; destroyItem removes that same
        // view.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
