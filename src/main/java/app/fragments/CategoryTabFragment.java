/*
 * Hosts a two-page ViewPager whose pages are built by PopularQuotesFragment.newInstance with the
 * page position, and keeps two text tabs in step with it. A swipe fires onPageSelected, which
 * restyles the tabs through selectTab. A tap on a tab restyles first and then moves the pager, so
 * both paths end in the same styling. The progress bar and empty layout from the layout are hidden
 * once and not shown again in this class.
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

public class CategoryTabFragment extends Fragment {
    ViewPager viewPager;
    CategoryPagerAdapter pagerAdapter;
    TextView imageTab;
    TextView textTab;
    CircularProgressBar progressBar;
    LinearLayout emptyLayout;

    /**
     * Fixed at two pages. Position 0 or 1 goes straight to newInstance, so the position is the
     * only thing that tells the two pages apart.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {
        CategoryPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            return new PopularQuotesFragment().newInstance(position);
        }
    }

    /**
     * Position 0 gives imageTab the gradient text color and selected background and resets
     * textTab; any other position does the reverse. Each call sets all four properties, so
     * repeated calls with the same position leave the same look.
     */
    private void selectTab(int position) {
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
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_category, viewGroup, false);
        new QuoteApi(getActivity());
        viewPager = (ViewPager) inflate.findViewById(R.id.viewpager);
        // A limit of 3 is more than the two pages, so both pages stay alive while the other is
        // shown and are not rebuilt on each swipe.
        viewPager.setOffscreenPageLimit(3);
        imageTab = (TextView) inflate.findViewById(R.id.tv_tab_image);
        textTab = (TextView) inflate.findViewById(R.id.tv_tab_text);
        progressBar = (CircularProgressBar) inflate.findViewById(R.id.pb_cat);
        emptyLayout = (LinearLayout) inflate.findViewById(R.id.ll_empty);
        emptyLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                selectTab(i);
            }
        });
        // Uses the child fragment manager so the pages are nested inside this fragment.
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        imageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Styling is set directly instead of waiting for onPageSelected. When the page
                // does change, the listener applies the same styling again, which changes nothing.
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
        return inflate;
    }
}
