/*
 * Shows a two-page category screen: a ViewPager holds TopLikesFragment pages for image quotes at
 * position 0 and text quotes at position 1, with two TextView tabs above it. Page swipes and tab
 * taps both go through selectTab, so the highlighted tab follows the visible page, and taps also
 * move the pager. The pages are built on the child fragment manager, so they are nested inside
 * this fragment.
 */
package app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

public class CategoryFragment2 extends Fragment {

    ViewPager viewPager;
    CategoryPagerAdapter pagerAdapter;
    TextView imageTab,textTab;
    CircularProgressBar progressBar;
    LinearLayout emptyLayout;

    public CategoryFragment2() {
    }

    /**
     * Position 0 highlights imageTab and dims textTab. Every other position does the reverse, so
     * with getCount at 2 only position 1 reaches the else branch.
     */
    private void selectTab(int position) {
        if(position==0){
            imageTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.gradient_color_1));
            textTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            imageTab.setBackgroundResource(R.drawable.bg_tab_cat_selected);
            textTab.setBackgroundResource(R.drawable.bg_tab_cat_unselected);
        }else {
            textTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.gradient_color_1));
            imageTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            textTab.setBackgroundResource(R.drawable.bg_tab_cat_selected);
            imageTab.setBackgroundResource(R.drawable.bg_tab_cat_unselected);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_category, container, false);
        new QuoteApi(getActivity());
        viewPager = (ViewPager)fragmentView.findViewById(R.id.viewpager);
        // There are only two pages, so a limit of 3 keeps both alive, and switching tabs does not
        // rebuild a page or start its network load again.
        viewPager.setOffscreenPageLimit(3);
        imageTab = (TextView) fragmentView.findViewById(R.id.tv_tab_image);
        textTab = (TextView) fragmentView.findViewById(R.id.tv_tab_text);
        progressBar = (CircularProgressBar)fragmentView.findViewById(R.id.pb_cat);
        emptyLayout = (LinearLayout)fragmentView.findViewById(R.id.ll_empty);

        emptyLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the highlight in step with swipes. A tap calls selectTab itself and then
                // again through this callback, with the same result both times.
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        // FragmentPagerAdapter asks getItem only for positions it has not created yet.
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        imageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0);
                viewPager.setCurrentItem(0);
            }
        });
        textTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
                viewPager.setCurrentItem(1);
            }
        });

        return fragmentView;
    }

    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position doubles as the content type. newInstance is an instance method, so a
            // throwaway instance is made only to call it.
            return new TopLikesFragment().newInstance(position);
        }

        @Override
        public int getCount() {
            // Must match the two tabs, since selectTab treats any position other than 0 as the
            // text tab.
            return 2;
        }
    }
}
