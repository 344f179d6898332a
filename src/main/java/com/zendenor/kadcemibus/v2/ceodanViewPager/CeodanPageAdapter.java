/*
 * Supplies the three day pages of one bus line's timetable to a view pager. getItem builds a
 * DanFragment for working day, Saturday or Sunday, and each one carries the same bus number.
 * getPageTitle returns the matching tab label for each position.
 */
package com.zendenor.kadcemibus.v2.ceodanViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zendenor.kadcemibus.Constants;

public class CeodanPageAdapter extends FragmentPagerAdapter {
    String bus_number;


    public CeodanPageAdapter( FragmentManager fm, String bus_number) {
        super(fm);
        this.bus_number=bus_number;
    }

    @Override
    public Fragment getItem(int position) {

        switch(position)
        {
            case 0: return DanFragment.newInstance(Constants.RADNI_DAN, "Radni dan",bus_number);
            case 1: return DanFragment.newInstance(Constants.SUBOTA, "Subota",bus_number);
            case 2: return DanFragment.newInstance(Constants.NEDELJA, "Nedelja",bus_number);
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {

            if(position==0){return "Radni dan";}
            if(position==1){return "Subota";}
            if(position==2){return "Nedelja";}

        // Only positions outside 0 to 2 reach this fallback label or the null from getItem, so
        // keep both switches in step with getCount.
        return "Page " + position;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
