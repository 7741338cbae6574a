/*
 * Serves fragments and tab titles to a ViewPager from two parallel lists, where fragments.get(i)
 * pairs with titles.get(i). titles must therefore be at least as long as fragments. setFragments
 * replaces both lists and notifies the pager.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager: the fragments and their titles, in the same order.
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();

    public SearchPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * The lists are kept by reference, not copied, so changes the caller later makes to them show
     * through.
     */
    public void setFragments(List<Fragment> fragments, List<String> titles) {
        this.fragments = fragments;
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
