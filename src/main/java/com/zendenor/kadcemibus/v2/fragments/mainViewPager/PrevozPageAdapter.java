/*
 * Feeds the view pager one PrevozFragment per visible tab, taking the tab count and titles from
 * the given Lista.
 */
package com.zendenor.kadcemibus.v2.fragments.mainViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class PrevozPageAdapter extends FragmentPagerAdapter {
    Lista lista;

    public PrevozPageAdapter(FragmentManager fm, Lista lista) {
        super(fm);
        this.lista = lista;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the position is passed; the fragment loads its own Lista, so its tab order must
        // match this one.
        return PrevozFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return lista.getCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return lista.getPageTitle(position);
    }
}
