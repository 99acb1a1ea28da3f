/*
 * Shows one menu section as a swipeable pager with a first "all" page followed by one page per
 * subsection, with optional tabs and toolbar. The section arrives as JSON in the fragment
 * arguments and is parsed in onActivityCreated, after onCreateView has found the views; the nested
 * Adapter turns it into content fragments. Tab clicks and page swipes are kept in step by two
 * listeners. Both listeners send subsections of type "external" to App.openUrl and move the pager
 * back to the page it was on. goToTab can jump straight to a subsection named by the last segment
 * of its link.
 */
package com.valrorix.androidapplication.section;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.model.MenuModel;
import com.valrorix.androidapplication.view.SingleToolbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

public class SectionDetailFragment extends Fragment {

    public static final String ARG_SECTION = "section";
    public static final String ARG_SUBSECTION = "subsection";
    public static final String ARG_SHOW_TOOLBAR = "show_toolbar";

    /**
     * Parsed from ARG_SECTION; null until onActivityCreated runs, which goToTab checks for.
     */
    private MenuModel.Item section;

    private Adapter adapter;
    private ViewPager pager;
    private TabLayout tabs;
    private SingleToolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.section_detail, container, false);
        root.findViewById(R.id.back).setOnClickListener(v -> getActivity().onBackPressed());

        pager = (ViewPager) root.findViewById(R.id.pager);
        tabs = (TabLayout) root.findViewById(R.id.tabs);

        toolbar = (SingleToolbar) root.findViewById(R.id.toolbar);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments must carry ARG_SECTION; it is parsed before the adapter and pager are set
        // up because both read it.
        section = new Gson().fromJson(getArguments().getString(ARG_SECTION), MenuModel.Item.class);

        adapter = new Adapter(getChildFragmentManager(), section, getString(R.string.sections_all));

        initPager();

        Bundle arg = getArguments();

        if (arg.getBoolean(ARG_SHOW_TOOLBAR, false)) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTitle(section.text);
        } else {
            toolbar.setVisibility(View.GONE);
        }

        // Runs last because it needs the pager to already hold the adapter; a missing or empty
        // ARG_SUBSECTION leaves the all page showing.
        goToTab(arg.getString(ARG_SUBSECTION), false);
    }

    /**
     * With no subsections the pager has only the all page, so the tab strip is hidden instead of
     * set up.
     */
    private void initPager() {
        pager.setAdapter(adapter);

        // Setup tabs
        if (section.subsections != null && section.subsections.size() > 0) {
            setupTabs();
        } else {
            tabs.setVisibility(View.GONE);
        }
    }

    public void goToTab(String tab, boolean smoothScroll) {
        // check section
        if (tab == null || tab.isEmpty()) return;

        if (section == null || section.subsections == null || pager == null) {
            return;
        }

        // Pages are offset by one because page 0 is the all page: if subsection 2 links to
        // /news/sports, goToTab("sports") selects page 3. Every matching subsection moves the
        // pager, so the last match wins; no match leaves the page unchanged.
        for (int i = 0; i < section.subsections.size(); i++) {
            // A null link, or one with no path segment, throws here and is only logged, so the
            // loop goes on with the next subsection.
            try {
                String link = Uri.parse(section.subsections.get(i).link).getLastPathSegment();

                if (link.equals(tab)) {
                    pager.setCurrentItem(i + 1, smoothScroll);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only for an in-range index whose subsection has type "external" and a non-null url;
     * negative or too-large indexes give false.
     */
    private boolean shouldOpenInExternal(int subsection) {
        if (subsection >= 0 && subsection <= section.subsections.size() - 1) {
            MenuModel.Subsection subsec = section.subsections.get(subsection);

            return "external".equals(subsec.type) && subsec.url != null;
        }

        return false;
    }

    private void openInExternal(int subsection) {
        String url = section.subsections.get(subsection).url;
        App.openUrl(getActivity(), url);
    }

    private void setupTabs() {
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Holds the previously selected tab, since TabLayout reports the old tab as unselected
            // before the new one as selected.
            private int lastPos = 0;
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 is the all page, so nsub is the subsection index, or -1 for the all tab.
                int nsub = tab.getPosition() - 1;

                if ((nsub > -1) && shouldOpenInExternal(nsub)) {
                    openInExternal(nsub);
                    // Selecting the old tab again undoes the switch, so an external tab never
                    // stays selected.
                    tabs.getTabAt(lastPos).select();
                } else {
                    // Moving the pager fires onPageSelected below, which selects this same tab
                    // again; that arrives as a reselect and is ignored.
                    pager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                lastPos = tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Añadir elementos
        for (int i = 0; i < adapter.getCount(); i++) {
            // One tab per adapter page, in the same order, so tab position and page position
            // always match.
            tabs.addTab(tabs.newTab().setText(adapter.getPageTitle(i)));
        }

        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            // Last page that was kept, used to scroll back when an external subsection is swiped
            // onto.
            private int last = 0;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (section.siteUrl != null && !section.siteUrl.isEmpty()) {
                    String siteUrl = section.siteUrl;
                }

                int subsection = position - 1;

                boolean primary = position == 0;
                if (!primary) {
                    try {
                        MenuModel.Subsection sub = section.subsections.get(subsection);
                        if (sub.siteUrl != null && !sub.siteUrl.isEmpty()) {
                            String subSiteUrl = sub.siteUrl;
                        }

                        String subsectionName = sub.name;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Swiping onto an external subsection scrolls back to the last page and opens the
                // link. Any other page selects its tab and becomes the new last
                // page.
                if (subsection >= 0 && shouldOpenInExternal(subsection)) {
                    pager.setCurrentItem(last, true);
                    openInExternal(subsection);
                } else {
                    tabs.getTabAt(position).select();

                    last = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        // Newer SDKs register with addOnPageChangeListener; older ones replace any existing
        // listener through setOnPageChangeListener.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)  {
            pager.addOnPageChangeListener(listener);
        } else {
            pager.setOnPageChangeListener(listener);
        }
    }

    /**
     * Builds one SectionDetailContentFragment per page from the whole section; getCount, getItem
     * and getPageTitle share one layout: position 0 for all, position n for subsection n-1.
     */
    public static class Adapter extends FragmentStatePagerAdapter {
        private MenuModel.Item section;
        private String allLabel;

        public Adapter(FragmentManager fm, MenuModel.Item section, String allLabel) {
            super(fm);

            this.section = section;
            this.allLabel = allLabel;
        }

        @Override
        public int getCount() {
            // A null subsection list counts as zero, so the pager still has the all page.
            int subsections = (section.subsections != null)? section.subsections.size() : 0;

            return 1 + subsections;
        }

        @Override
        public Fragment getItem(int position) {
            SectionDetailContentFragment fragment = new SectionDetailContentFragment();
            Bundle arguments = new Bundle();

            // Every page gets the full section as JSON; only the index tells the content fragment
            // which subsection to show.
            String sectionJson = new Gson().toJson(section);
            arguments.putString("section", sectionJson);

            // Page 0 gets no index; other pages store the pager position itself, which is the
            // subsection list index plus one.
            if (position > 0) {
                arguments.putInt("subsection_index", position);
            }

            fragment.setArguments(arguments);

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow getCount, so positions above zero expect a non-null subsection list.
            if (position == 0) {
                return allLabel;
            }

            return section.subsections.get(position - 1).name;
        }
    }
}
