/*
 * Shows a two-page ViewPager of quote lists under two clickable text tabs, with the image tab at
 * index 0 and the text tab at index 1. Tab clicks and page swipes both go through selectTab, so
 * the highlighted tab follows the visible page however the user moves. A "from" argument equal to
 * "text" opens the fragment on the second page; any other value, or no argument, leaves it on the
 * first.
 */
package app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import hindi.sms.shayari.R;
import hindi.sms.utils.QuoteApi;

public class CategoryFragment extends Fragment {
    ViewPager pager;
    CategoryPagerAdapter adapter;
    TextView imageTab, textTab;
    CircularProgressBar progressBar;
    LinearLayout emptyLayout;
    /**
     * Starts as an empty string, so the null check and equals further down still run when no
     * argument is read.
     */
    String source = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        QuoteApi apiClient
                = new QuoteApi(getActivity());

        // A fragment created without setArguments has null arguments. The exception is caught and
        // source keeps its empty default, which leaves the pager on page 0.
        try {
            source = getArguments().getString("from");
        } catch (Exception e) {
            e.printStackTrace();
        }

        pager = rootView.findViewById(R.id.viewpager);
        // There are only two pages, so this limit keeps both child fragments created while the
        // user swipes.
        pager.setOffscreenPageLimit(3);
        imageTab = rootView.findViewById(R.id.tv_tab_image);
        textTab = rootView.findViewById(R.id.tv_tab_text);

        progressBar = rootView.findViewById(R.id.pb_cat);
        emptyLayout = rootView.findViewById(R.id.ll_empty);

        emptyLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab styling in step when the page changes, whether by swipe or by
                // setCurrentItem.
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        adapter = new CategoryPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // getString returns null when the bundle lacks the key, so the null check must come before
        // equals.
        if (source != null) {
            if (source.equals("text")) {
                selectTab(1);
                pager.setCurrentItem(1);
            }
        }

        imageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0);
                pager.setCurrentItem(0);
            }
        });

        textTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
                pager.setCurrentItem(1);
            }
        });

        return rootView;
    }

    /**
     * Any position other than 0 highlights the text tab. The selected tab gets the
     * gradient_color_1 text and the selected background; the other tab gets white text and the
     * unselected background.
     */
    private void selectTab(int pos) {
        if (pos == 0) {
            imageTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.gradient_color_1));
            textTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            imageTab.setBackgroundResource(R.drawable.bg_tab_cat_selected);
            textTab.setBackgroundResource(R.drawable.bg_tab_cat_unselected);
        } else {
            textTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.gradient_color_1));
            imageTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            textTab.setBackgroundResource(R.drawable.bg_tab_cat_selected);
            imageTab.setBackgroundResource(R.drawable.bg_tab_cat_unselected);
        }
    }

    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        CategoryPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at two pages, one per tab.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // The page index is passed on, so position 0 feeds the image tab and position 1 the
            // text tab, matching the indexes used by selectTab.
            return new LatestQuotesFragment2().newInstance(position);
        }
    }
}
