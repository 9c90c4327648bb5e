/*
 * Hosts a two-page ViewPager of LatestQuotesFragment pages, image quotes at position 0 and text
 * quotes at position 1, under two tab labels. Tab taps and page swipes both go through selectTab,
 * so the label styling follows the pager whichever way the page changes. The progress bar and
 * empty layout are hidden at once and the pager shown, because each page loads its own quotes.
 */
package app.fragments;

import android.support.v4.content.ContextCompat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import hindi.sms.shayari.R;

import hindi.sms.utils.QuoteApi;

public class CategoryPagerFragment extends Fragment {

    ViewPager viewPager;
    TextView imageTab, textTab;
    CircularProgressBar progressBar;
    LinearLayout emptyLayout;
    CategoryPagesAdapter pagerAdapter;

    public CategoryPagerFragment() {
    }

    /**
     * Position 0 styles the image tab as selected; any other position selects the text tab.
     */
    private void selectTab(int position) {

                // Unlike CategoryTabsFragment there is no activity check, so a call while detached
                // can fail on the colour lookup.
                if (position == 0) {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_category, container, false);

        QuoteApi helper = new QuoteApi(getActivity());

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // A limit of 3 with only two pages keeps both pages alive while swiping.
        viewPager.setOffscreenPageLimit(3);
        imageTab = (TextView) view.findViewById(R.id.tv_tab_image);
        textTab = (TextView) view.findViewById(R.id.tv_tab_text);
        progressBar = (CircularProgressBar) view.findViewById(R.id.pb_cat);

        // Initializing empty list layout
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);

        progressBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab styling in step when the user swipes instead of tapping a tab.
                selectTab(position);
            }
        });
        // The child fragment manager scopes the pages to this fragment's lifecycle.
        pagerAdapter = new CategoryPagesAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        imageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectTab is called directly because setCurrentItem fires no onPageSelected when
                // that page is already shown.
                selectTab(0);
                viewPager.setCurrentItem(0);
            }
        });
        textTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
                viewPager.setCurrentItem(1);
            }
        });

        return view;
    }

    public class CategoryPagesAdapter extends FragmentPagerAdapter {
        CategoryPagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Always exactly two pages, one per tab.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // The page position becomes the mode of LatestQuotesFragment: 0 gives the image grid,
            // 1 the text list.
            Fragment fragment = new LatestQuotesFragment().newInstance(position);
            return fragment;
        }
    }
}
