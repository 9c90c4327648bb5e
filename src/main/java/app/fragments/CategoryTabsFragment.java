/*
 * Loads the category list from the server when the view is created and shows it in a two-page
 * ViewPager, image categories on page 0 and text categories on page 1, each page a
 * CategoryListFragment. loadCategories starts a CategoryLoadTask only when the network is
 * available. Its callback fills the two lists and attaches the pager adapter on success, opens an
 * error dialog when errorCode is "-1", and otherwise puts a server error in the empty layout,
 * whose retry button calls loadCategories again. The adapter is set on the pager only after a
 * successful load, so pages are built from filled lists.
 */
package app.fragments;

import android.support.v4.content.ContextCompat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.quotes.interfaces.CategoriesCallback;

import app.quotes.model.Category;

import app.quotes.task.CategoryLoadTask;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import hindi.sms.shayari.R;

import hindi.sms.utils.QuoteApi;

import java.util.ArrayList;

public class CategoryTabsFragment extends Fragment {

    ViewPager viewPager;
    TextView imageTab, textTab;
    QuoteApi helper;
    CircularProgressBar progressBar;
    LinearLayout emptyLayout;
    TextView emptyText;
    AppCompatButton retryButton;
    CategoryTabsAdapter pagerAdapter;
    /**
     * Filled only by a successful load and handed to the pages by getItem.
     */
    ArrayList<Category> imageCategories, textCategories;
    /**
     * Text for the empty layout; it is set only on a server failure, and the same-named parameter
     * of onEnd hides it there.
     */
    String errorMessage;

    public CategoryTabsFragment() {
    }

    /**
     * false shows errorMessage in the empty layout; a failed request sets it to the server error.
     */
    private void showContent(Boolean show) {
        if (show) {
            emptyLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        } else {
            emptyText.setText(errorMessage);
            emptyLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Position 0 styles the image tab as selected; any other position selects the text tab.
     */
    private void selectTab(int position) {
        // Skips restyling when the fragment is detached, because the colours are looked up through
        // getActivity().
        if (getActivity() != null)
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

    /**
     * Without a network connection this does nothing, so a retry tap while offline leaves the
     * screen as it is.
     */
    private void loadCategories() {
        if (helper.isNetworkAvailable()) {
            new CategoryLoadTask(new CategoriesCallback() {
                @Override
                public void onStart() {
                    emptyLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEnd(String result, String errorCode, String errorMessage, ArrayList<Category> imageCategory, ArrayList<Category> textCategory) {
                    // The task may finish after the fragment is detached; no activity means the
                    // views must not be touched.
                    if (getActivity() != null) {
                        // A result of "1" means the task got a reply; an errorCode of "-1" in it
                        // means unauthorized access, reported by dialog while the pager and empty
                        // layout stay hidden.
                        if (result.equals("1")) {
                            if (!errorCode.equals("-1")) {
                                // addAll appends, so the lists are expected to be empty here; the
                                // retry path is reachable only from the empty layout, which a
                                // failed load shows without adding anything.
                                imageCategories.addAll(imageCategory);
                                textCategories.addAll(textCategory);
                                progressBar.setVisibility(View.INVISIBLE);
                                // Attaching the adapter only now makes getItem build the pages
                                // after the lists are filled.
                                viewPager.setAdapter(pagerAdapter);
                                showContent(true);
                            } else {
                                helper.showErrorDialog(getString(R.string.error_unauth_access), errorMessage);
                            }
                        } else {
                            // The qualified name is needed because the onEnd parameter
                            // errorMessage would otherwise receive the assignment.
                            CategoryTabsFragment.this.errorMessage = getString(R.string.err_server);
                            showContent(false);
                            helper.showToast(getString(R.string.err_server));
                        }
                        // Hides the progress bar on every outcome once the fragment is still
                        // attached.
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, helper.getApiRequest("get_cat_list", 0, "", "", "", "", "", "", "", "", "", "", "", "", null)).execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_category, container, false);

        helper = new QuoteApi(getActivity());

        imageCategories = new ArrayList<>();
        textCategories = new ArrayList<>();

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(3);
        imageTab = (TextView) view.findViewById(R.id.tv_tab_image);
        textTab = (TextView) view.findViewById(R.id.tv_tab_text);
        progressBar = (CircularProgressBar) view.findViewById(R.id.pb_cat);

        // Initializing empty list layout
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);
        retryButton = (AppCompatButton) view.findViewById(R.id.btn_empty_try);
        // Retry runs the same load, including the network check and the onStart hiding.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Uses the child fragment manager for the pages of this fragment's ViewPager.
        pagerAdapter = new CategoryTabsAdapter(getChildFragmentManager());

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

        // Starts last, after every view and pagerAdapter exist, because the callback uses all of
        // them.
        loadCategories();

        return view;
    }

    public class CategoryTabsAdapter extends FragmentPagerAdapter {
        CategoryTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 1 gets the text categories; any other position gets the image categories.
            ArrayList<Category> categories = position == 1 ? textCategories : imageCategories;
            Fragment fragment = CategoryListFragment.newInstance(position, categories);
            return fragment;
        }
    }
}
