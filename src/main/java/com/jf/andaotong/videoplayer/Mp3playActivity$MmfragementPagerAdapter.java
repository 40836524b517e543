/*
 * Feeds a ViewPager from a list of fragments that the caller supplies. The page count is the list
 * size, and each page is the element at that position.
 */
package com.jf.andaotong.videoplayer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class Mp3playActivity$MmfragementPagerAdapter extends FragmentPagerAdapter {

    final Mp3playActivity activity;

    private ArrayList fragments;

    public Mp3playActivity$MmfragementPagerAdapter(Mp3playActivity mp3playActivity, FragmentManager fm) {
        super(fm);
        activity = mp3playActivity;
    }

    public Mp3playActivity$MmfragementPagerAdapter(Mp3playActivity mp3playActivity, FragmentManager fm, ArrayList fragments) {
        super(fm);
        activity = mp3playActivity;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Elements must be Fragment instances: the list is raw, so an element of the wrong type
        // fails only here, with a ClassCastException.
        return (Fragment) this.fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
