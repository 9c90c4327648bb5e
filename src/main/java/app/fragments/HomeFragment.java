/*
 * Builds the home screen. One "get_home" request fetches featured, latest, popular, top-liked and
 * text quotes, which fill a peeking ViewPager and four RecyclerViews. List and pager taps call
 * apiClient.handleItemClick with a section label. The CategoryClickListener given to QuoteApi
 * branches on those same labels: it opens QuoteDetailsImage with the matching list and position,
 * or it shares a featured image. The five ArrayList fields are shared by the adapters, the click
 * handlers and likeQuote, so a position always indexes the list that is on screen. The "see all"
 * buttons add category fragments on top of this one and record them on the back stack.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.quotes.adapters.TextQuoteAdapter;
import app.quotes.adapters.ImageQuoteAdapter;
import app.quotes.listener.CategoryClickListener;
import app.quotes.listener.FeaturedQuotesListener;
import app.quotes.listener.LikeCallback;
import app.quotes.model.Quote;
import app.quotes.task.FeaturedQuotesTask;
import app.quotes.task.PlainStatusTask;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import hindi.sms.shayari.MainActivity;
import hindi.sms.shayari.QuoteDetailsImage;
import hindi.sms.shayari.R;
import hindi.sms.shayari.SearchQuotes;
import hindi.sms.utils.LocalDataStore;
import hindi.sms.utils.QuoteApi;
import hindi.sms.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collections;

public class HomeFragment extends Fragment {
    ViewPager viewPager;
    HomePagerAdapter pagerAdapter;
    LinearLayout adLayout;
    FrameLayout emptyLayout;
    LinearLayout homeLayout;
    LinearLayout latestLayout, popularLayout, featuredLayout, topLayout, textLayout;
    RecyclerView latestList, popularList, topList, textList;
    TextView latestCountText, popularCountText, topCountText, textCountText;

    CircularProgressBar progressBar;

    android.support.v4.app.FragmentManager fragmentManager;
    LocalDataStore database;

    String errorMessage;
    QuoteApi apiClient;

    ImageQuoteAdapter popularAdapter, latestAdapter, topAdapter;
    /**
     * Created empty in onCreateView and filled by loadHome. The adapters, the click listener and
     * likeQuote all hold these same list instances.
     */
    ArrayList<Quote> latestQuotes;
    ArrayList<Quote> popularQuotes;
    ArrayList<Quote> featuredQuotes;
    ArrayList<Quote> topQuotes;
    TextQuoteAdapter textAdapter;
    ArrayList<Quote> textQuotes;

    AppCompatButton topAllButton, popularAllButton, latestAllButton, textAllButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        database = new LocalDataStore(getActivity());

        // Each branch compares type with the string resources that the tap handlers pass. The
        // detail branches send the whole section list as "arr" and the tapped index as "pos".
        apiClient = new QuoteApi(getActivity(), new CategoryClickListener() {
            @Override
            public void onCategoryClick(int pos, String type) {
                if (type.equals(getString(R.string.latest))) {
                    Intent intent = new Intent(getActivity(), QuoteDetailsImage.class);
                    intent.putExtra("arr", latestQuotes);
                    intent.putExtra("pos", pos);
                    startActivity(intent);
                } else if (type.equals(getString(R.string.popular))) {
                    Intent intent = new Intent(getActivity(), QuoteDetailsImage.class);
                    intent.putExtra("arr", popularQuotes);
                    intent.putExtra("pos", pos);
                    startActivity(intent);
                } else if (type.equals(getString(R.string.topliked))) {
                    Intent intent = new Intent(getActivity(), QuoteDetailsImage.class);
                    intent.putExtra("arr", topQuotes);
                    intent.putExtra("pos", pos);
                    startActivity(intent);
                } else if (type.equals(getString(R.string.share))) {
                    // Share acts on the featured quote at pos, passing its image and id, and opens
                    // no screen here.
                    apiClient.handleImageAction("share", featuredQuotes.get(pos).getImage(), featuredQuotes.get(pos).getId());
                } else if (type.equals(getString(R.string.featured))) {
                    Intent intent = new Intent(getActivity(), QuoteDetailsImage.class);
                    intent.putExtra("arr", featuredQuotes);
                    intent.putExtra("pos", pos);
                    startActivity(intent);
                }
            }
        });
        // Manager used by the "see all" buttons to add fragments into R.id.frame_layout.
        fragmentManager = getFragmentManager();

        latestQuotes = new ArrayList<>();
        popularQuotes = new ArrayList<>();
        featuredQuotes = new ArrayList<>();
        topQuotes = new ArrayList<>();
        textQuotes = new ArrayList<>();

        viewPager = rootView.findViewById(R.id.vp_home);
        viewPager.setClipToPadding(false);
        // Side padding with clipToPadding off lets each neighbouring featured page show in the
        // 100px on either side, with 30px between pages.
        viewPager.setPadding(100, 0, 100, 0);
        viewPager.setPageMargin(30);

        adLayout = rootView.findViewById(R.id.ll_adView);
        apiClient.showAd(adLayout);
        homeLayout = rootView.findViewById(R.id.ll_home);

        latestLayout = rootView.findViewById(R.id.ll_home_latest);
        featuredLayout = rootView.findViewById(R.id.ll_home_featured);
        popularLayout = rootView.findViewById(R.id.ll_home_pop);
        textLayout = rootView.findViewById(R.id.ll_home_text);
        topLayout = rootView.findViewById(R.id.ll_home_top);

        emptyLayout = rootView.findViewById(R.id.fl_empty);
        progressBar = rootView.findViewById(R.id.pb_home);

        latestCountText = rootView.findViewById(R.id.tv_no_latest);
        popularCountText = rootView.findViewById(R.id.tv_no_pop);
        topCountText = rootView.findViewById(R.id.tv_no_top);
        textCountText = rootView.findViewById(R.id.tv_no_text);

        latestAllButton = rootView.findViewById(R.id.button_all_latest);
        popularAllButton = rootView.findViewById(R.id.button_all_popular);
        topAllButton = rootView.findViewById(R.id.button_all_top);
        textAllButton = rootView.findViewById(R.id.button_all_text);

        latestList = rootView.findViewById(R.id.rv_home_latest);
        // Nested scrolling is turned off on each list, so the list does not take part in nested
        // scrolling with its parent.
        latestList.setNestedScrollingEnabled(false);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        latestList.setLayoutManager(horizontalLayoutManagaer);

        popularList = rootView.findViewById(R.id.rv_home_popular);
        popularList.setNestedScrollingEnabled(false);
        LinearLayoutManager horizontalLayoutManagaer2
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        popularList.setLayoutManager(horizontalLayoutManagaer2);

        topList = rootView.findViewById(R.id.rv_home_top);
        topList.setNestedScrollingEnabled(false);
        LinearLayoutManager horizontalLayoutManagaerTop
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        topList.setLayoutManager(horizontalLayoutManagaerTop);

        textList = rootView.findViewById(R.id.rv_home_text);
        textList.setNestedScrollingEnabled(false);
        // Uses the default vertical orientation, unlike the three horizontal lists above.
        LinearLayoutManager horizontalLayoutManagaerText
                = new LinearLayoutManager(getActivity());
        textList.setLayoutManager(horizontalLayoutManagaerText);

        // Inflated with no parent and then added to emptyLayout. Its retry button runs loadHome
        // again.
        View view = layoutInflater.inflate(R.layout.layout_err_internet, null);
        emptyLayout.addView(view);
        view.findViewById(R.id.btn_empty_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadHome();
            }
        });

        // Tap positions index latestQuotes, the same shuffled list the adapter shows, so the
        // detail screen opens on the quote that was tapped.
        latestList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                apiClient.handleItemClick(position, getString(R.string.latest));
            }
        }));

        popularList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                apiClient.handleItemClick(position, getString(R.string.popular));
            }
        }));

        topList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                apiClient.handleItemClick(position, getString(R.string.topliked));
            }
        }));

        latestAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryFragment categoryFragment = new CategoryFragment();

                FragmentTransaction fragmentTransaction
                        = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Hides the fragment whose index equals the back-stack count. With no entries this
                // is the first fragment in the list, and each added screen adds one entry, so the
                // index moves to the newest fragment.
                fragmentTransaction.hide(fragmentManager.getFragments()
                        .get(fragmentManager.getBackStackEntryCount()));

                // The new fragment is added rather than replacing, so the hidden fragment keeps
                // its state. Pressing back pops this entry, which removes the added fragment and
                // shows the hidden one again.
                fragmentTransaction.add(R.id.frame_layout, categoryFragment,
                        getString(R.string.latest))
                        .addToBackStack(getString(R.string.latest))
                        .commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.latest));
            }
        });

        textAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryFragment categoryFragment = new CategoryFragment();
                Bundle bundle = new Bundle();
                // This argument makes CategoryFragment open on its text page.
                bundle.putString("from", "text");
                categoryFragment.setArguments(bundle);

                FragmentTransaction fragmentTransaction
                        = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.hide(fragmentManager.getFragments()
                        .get(fragmentManager.getBackStackEntryCount()));

                fragmentTransaction.add(R.id.frame_layout, categoryFragment,
                        getString(R.string.latest))
                        .addToBackStack(getString(R.string.latest))
                        .commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.latest));
            }
        });

        topAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryFragment2 tabDetailFragment = new CategoryFragment2();

                FragmentTransaction fragmentTransaction
                        = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.hide(fragmentManager.getFragments()
                        .get(fragmentManager.getBackStackEntryCount()));

                fragmentTransaction.add(R.id.frame_layout, tabDetailFragment,
                        getString(R.string.topliked))
                        .addToBackStack(getString(R.string.topliked))
                        .commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.topliked));
            }
        });

        popularAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryTabFragment tabDetailFragment = new CategoryTabFragment();

                FragmentTransaction fragmentTransaction
                        = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.hide(fragmentManager.getFragments()
                        .get(fragmentManager.getBackStackEntryCount()));

                fragmentTransaction.add(R.id.frame_layout, tabDetailFragment,
                        getString(R.string.topliked))
                        .addToBackStack(getString(R.string.topliked))
                        .commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.popular));

            }
        });

        // Loads data once each time the view is created. setHasOptionsMenu then adds the search
        // action through onCreateOptionsMenu.
        loadHome();
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * With a network, shows the progress bar while the request runs, then reveals the home layout
     * when the result arrives. Without a network, it only shows the retry layout.
     */
    private void loadHome() {

        if (apiClient.isNetworkAvailable()) {
            FeaturedQuotesTask homeTask = new FeaturedQuotesTask(new FeaturedQuotesListener() {
                @Override
                public void onStart() {
                    emptyLayout.setVisibility(View.GONE);
                    homeLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(String status, ArrayList<Quote> featured, ArrayList<Quote> latest,
                                     ArrayList<Quote> popular, ArrayList<Quote> top, ArrayList<Quote> text) {
                    // The fragment may have been detached while the request ran; without an
                    // activity, getString and the adapters cannot be used.
                    if (getActivity() != null) {
                        // Only status "1" fills the lists. On any other status the lists stay as
                        // they were, and updateSectionVisibility hides the sections that are
                        // empty.
                        if (status.equals("1")) {
                            // A failure partway through leaves the earlier steps applied. It is
                            // printed, and the home layout below still becomes visible.
                            try {
                                featuredQuotes.addAll(featured);
                                latestQuotes.addAll(latest);
                                popularQuotes.addAll(popular);
                                topQuotes.addAll(top);
                                textQuotes.addAll(text);

                                // Only the latest section is shuffled, so its order changes on
                                // every load. The other lists keep the order the server sent.
                                Collections.shuffle(latestQuotes);
                                // For example, 12 latest quotes give the text "12 " followed by
                                // the quotes string.
                                latestCountText.setText(latestQuotes.size() + " " + getString(R.string.quotes));
                                popularCountText.setText(popularQuotes.size() + " " + getString(R.string.quotes));
                                topCountText.setText(topQuotes.size() + " " + getString(R.string.quotes));
                                textCountText.setText(textQuotes.size() + " " + getString(R.string.quotes));

                                latestAdapter = new ImageQuoteAdapter(getActivity(), latestQuotes);
                                latestList.setAdapter(latestAdapter);

                                popularAdapter = new ImageQuoteAdapter(getActivity(), popularQuotes);
                                popularList.setAdapter(popularAdapter);

                                topAdapter = new ImageQuoteAdapter(getActivity(), topQuotes);
                                topList.setAdapter(topAdapter);

                                textAdapter = new TextQuoteAdapter(getActivity(), textQuotes);
                                textList.setAdapter(textAdapter);

                                // The pager adapter reads featuredQuotes directly, so its page
                                // count is the size of the featured list.
                                pagerAdapter = new HomePagerAdapter();
                                viewPager.setAdapter(pagerAdapter);
                                // With three or more featured quotes the pager starts on the
                                // second page, so neighbours show on both sides. With two or fewer
                                // it stays on the first page.
                                if (pagerAdapter.getCount() > 2) {
                                    viewPager.setCurrentItem(1);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs for every result, successful or not, so sections with no quotes are
                        // always hidden.
                        updateSectionVisibility();
                        homeLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);

                        errorMessage = getString(R.string.err_server);
                    }
                }
            }, apiClient.getApiRequest("get_home", 0, apiClient.getUserId(), "", "", "", "", "",
                    "", "", "", "", "", "", null));

            homeTask.execute();
        } else {
            getString(R.string.err_internet_not_conn);
            emptyLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * status is the quote's current liked state. A quote not yet liked sends like "1", and a liked
     * quote sends "0". On a successful result, type "1" adds one to the like count and marks the
     * quote liked; any other type subtracts one. For example, "12" becomes "13". The change is
     * saved through database.updateQuote, and the pager is rebuilt.
     */
    private void likeQuote(String userId, String quoteId, int position,
                           Boolean status) {
        if (apiClient.isNetworkAvailable()) {
            String like;
            if (!status) {
                like = "1";
            } else {
                like = "0";
            }
            PlainStatusTask likeImageTask
                    = new PlainStatusTask(new LikeCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(String status, String type, String message) {
                    if (getActivity() != null) {
                        String count;
                        if (status.equals("1")) {
                            if (type.equals("1")) {
                                // getLikeCount must hold an integer string here, or parseInt
                                // throws.
                                count = String.valueOf(Integer.parseInt(featuredQuotes.get(position).getLikeCount()) + 1);
                                featuredQuotes.get(position).setLiked(true);
                            } else {
                                count = String.valueOf(Integer.parseInt(featuredQuotes.get(position).getLikeCount()) - 1);
                                featuredQuotes.get(position).setLiked(false);
                            }

                            featuredQuotes.get(position).setLikeCount(count);
                            database.updateQuote(featuredQuotes.get(position));

                            // getItemPosition returns POSITION_NONE, so this recreates every page
                            // and the new count and icon appear.
                            pagerAdapter.notifyDataSetChanged();

                            apiClient.showToast(message);
                        }
                    }
                }
            }, apiClient.getApiRequest("get_image_like", 0, userId, quoteId, "", like,
                    "", "", "", "", "", "", "", "", null));

            likeImageTask.execute();
        } else {
            apiClient.showToast(getString(R.string.err_internet_not_conn));
        }
    }

    /**
     * Returning false on text change leaves the event to the SearchView. Submitting opens
     * SearchQuotes with the query, then returns true to mark the submit as handled.
     */
    SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String s) {
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String s) {
            Intent intent = new Intent(getActivity(), SearchQuotes.class);
            intent.putExtra("search", s);
            intent.putExtra("pos", 0);
            startActivity(intent);

            return true;
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        // IF_ROOM shows the search icon in the bar when there is space, and COLLAPSE_ACTION_VIEW
        // expands it into the search field when tapped.
        menu.findItem(R.id.search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Each section is shown only when its list has items, so a partial response hides just the
     * sections that are empty.
     */
    private void updateSectionVisibility() {
        if (latestQuotes.size() == 0) {
            latestLayout.setVisibility(View.GONE);
        } else {
            latestLayout.setVisibility(View.VISIBLE);
        }
        if (popularQuotes.size() == 0)
            popularLayout.setVisibility(View.GONE);
        else {
            popularLayout.setVisibility(View.VISIBLE);
        }
        if (topQuotes.size() == 0)
            topLayout.setVisibility(View.GONE);
        else
            topLayout.setVisibility(View.VISIBLE);

        if (textQuotes.size() == 0) {
            textLayout.setVisibility(View.GONE);
        } else {
            textLayout.setVisibility(View.VISIBLE);
        }
        if (featuredQuotes.size() == 0) {
            featuredLayout.setVisibility(View.GONE);
        } else {
            featuredLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pages are plain views rather than fragments. Each page view is also the key object that
     * instantiateItem returns.
     */
    private class HomePagerAdapter extends PagerAdapter {
        LayoutInflater inflater;

        HomePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            // Reads the shared list on every call, so notifyDataSetChanged after a like sees the
            // current data.
            return featuredQuotes.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view as its key, so a view belongs to a page when
            // it equals that key.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View rootView = inflater.inflate(R.layout.layout_viewpager_home, container, false);

            ImageView imageView = rootView.findViewById(R.id.iv_vp_home);
            LinearLayout likeLayout = rootView.findViewById(R.id.ll_vp_home_like);
            LinearLayout shareLayout = rootView.findViewById(R.id.ll_vp_home_share);
            ImageView likeIcon = rootView.findViewById(R.id.iv_vp_home_like);
            TextView likeCount = rootView.findViewById(R.id.tv_home_vp_like);

            // The like count is parsed as a double for formatCount, so a non-numeric string throws
            // here.
            likeCount.setText(apiClient.formatCount(Double.parseDouble(featuredQuotes.get(position).getLikeCount())));
            RequestCreator requestCreator = Picasso.get()
                    .load(featuredQuotes.get(position).getImage());
            requestCreator.placeholder(R.drawable.placeholder);
            // Picasso shows the placeholder until the image has loaded into the page.
            requestCreator.into(imageView);

            // The hover icon marks a quote whose liked flag is set.
            likeIcon.setImageResource(featuredQuotes.get(position).isLiked() ?
                    R.mipmap.ic_like_grey_hover : R.mipmap.ic_like_grey);

            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured when the page is built. Pages are rebuilt whenever the
                    // data changes, so it stays in step with featuredQuotes.
                    apiClient.handleItemClick(position, HomeFragment.this.getString(R.string.share));
                }
            });

            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The liked flag is read from the shared list at tap time, so after each like
                    // result the next tap sends the opposite action.
                    likeQuote(apiClient.getUserId(), featuredQuotes.get(position).getId(),
                            position, featuredQuotes.get(position).isLiked());
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    apiClient.handleItemClick(position, HomeFragment.this.getString(R.string.featured));
                }
            });

            container.addView(rootView);
            return rootView;
        }

        // pages are rebuilt whenever the data set changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the same view that instantiateItem added, so removing it frees the
            // page.
            container.removeView((View) object);
        }
    }
}
