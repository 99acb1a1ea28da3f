/*
 * Pages a list of SliderPagerAdapter.Item values, creating a SliderItemFragment for each one with
 * the item serialized to JSON as its argument.
 */
package com.valrorix.androidapplication.section;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.gson.Gson;

import java.util.ArrayList;

public class SliderPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Item> items;

    public SliderPagerAdapter(FragmentManager fm, ArrayList<Item> items) {
        super(fm);

        // The list is kept by reference, so getCount follows its current size.
        this.items = items;
    }

    public static class Item {
        public String cat;
        public String title;
        public String img;
        public String link;
        public int icon;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 44% of the pager width, so two cards fit with part of a third showing.
        return 0.44f;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        String data = new Gson().toJson(items.get(position));

        SliderItemFragment fragment = new SliderItemFragment();

        Bundle arguments = new Bundle();
        arguments.putString(SliderItemFragment.ARG_DATA, data);

        fragment.setArguments(arguments);

        return fragment;
    }
}
