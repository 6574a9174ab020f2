/*
 * Backs a ViewPager with two parallel public lists, fragments and titles, that callers fill after
 * construction. The page count comes from fragments alone, while getTitle reads titles at the same
 * index, so both lists must be kept the same length and order.
 */
package app.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter{
    public List<Fragment> fragments;
    public List<String> titles;
    public FragmentAdapter(@NonNull FragmentManager fm) {
        super(fm);
        fragments=new ArrayList<>();
        titles=new ArrayList<>();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    public String getTitle(int position){
        return titles.get(position);
    }
}
