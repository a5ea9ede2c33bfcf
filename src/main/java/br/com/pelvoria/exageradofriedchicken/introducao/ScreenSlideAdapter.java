/*
 * FragmentStatePagerAdapter that serves a fixed list of slide fragments, with only the current
 * page resumed. Whenever the pager asks for item positions, as after notifyDataSetChanged, each
 * PermissoesSlider among them is told to update.
 */
package br.com.pelvoria.exageradofriedchicken.introducao;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import br.com.pelvoria.exageradofriedchicken.PermissoesSlider;

import java.util.List;

public class ScreenSlideAdapter extends FragmentStatePagerAdapter{

    private List<Fragment> telas;

    public ScreenSlideAdapter(FragmentManager manager, List<Fragment> telas){
        super(manager,FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.telas = telas;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance from the list each time, so slides are not rebuilt here.
        return telas.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        try {
            // For any other slide the cast throws ClassCastException, which is caught and printed,
            // so only the permissions slide updates.
            PermissoesSlider fragment = (PermissoesSlider) object;
            if(fragment != null){
                fragment.update();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The superclass returns POSITION_UNCHANGED, so pages are kept and not recreated.
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return (telas != null) ? telas.size() : 0;
    }
}
