/*
 * Shows image files found on external storage in a two-column grid. The argument type picks the
 * folder: 0 scans the my_quotes folder under the app-named folder, and any other value scans the
 * whole app-named folder. LoadImagesTask walks the folder off the main thread into its own list.
 * Then, on the main thread, it copies that list into imagePaths, builds or notifies the adapter
 * and toggles the empty text. A scan starts in onCreateView and again on every onResume, so files
 * added while away appear on return.
 */
package app.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.quotes.adapters.ImageAdapter;

import hindi.sms.shayari.R;

import hindi.sms.utils.QuoteApi;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class MyCollectionFragment extends Fragment {
     RecyclerView recyclerView;
     ImageAdapter myCollectionAdapter;
     GridLayoutManager gridLayoutManager;
     ArrayList<String> imagePaths;
    TextView emptyText;
    int type;

    /**
     * Lists the files off the main thread, then puts them in imagePaths on the main thread, builds
     * the adapter once and only notifies it on later runs.
     */
    public class LoadImagesTask extends AsyncTask<String, String, String> {
        /**
         * Filled only by the background thread. imagePaths, which the adapter reads, is touched
         * only in onPostExecute.
         */
        ArrayList<String> foundPaths = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strArr) {
            loadImages(foundPaths);
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            // The task can finish after the fragment has detached, so the views are left alone
            // when getActivity() is null.
            if (getActivity() != null) {
                // Replacing the contents rather than the list object keeps the adapter pointing at
                // the same imagePaths.
                imagePaths.clear();
                imagePaths.addAll(foundPaths);
                if (myCollectionAdapter == null) {
                    myCollectionAdapter = new ImageAdapter(getActivity(), imagePaths);
                    recyclerView.setAdapter(myCollectionAdapter);
                } else {
                    myCollectionAdapter.notifyDataSetChanged();
                }
                updateEmptyState();
            }
            super.onPostExecute(str);
        }
    }

    @Override
    public void onResume() {
        if (getActivity() != null) {
            // On first display, this and onCreateView both start a scan. Whichever finishes first
            // builds the adapter, and the other only notifies it.
            new LoadImagesTask().execute(new String[0]);
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_my_coll, viewGroup, false);
        imagePaths = new ArrayList<>();
        type = getArguments().getInt("someInt", 0);
        new QuoteApi(getActivity());
        emptyText = inflate.findViewById(R.id.tv_mycoll_empty);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView_myCollection);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        new LoadImagesTask().execute(new String[0]);
        setHasOptionsMenu(true);
        return inflate;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clears the menu, so this fragment adds no actions of its own.
        menu.clear();
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Creates a new fragment with the int stored under "someInt", which onCreateView reads back as
     * type.
     */
    public MyCollectionFragment newInstance(int i) {
        MyCollectionFragment myCollectionFragment = new MyCollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("someInt", i);
        myCollectionFragment.setArguments(bundle);
        return myCollectionFragment;
    }

    /**
     * Runs on the background thread and adds the files found to paths. A missing folder leaves the
     * list empty.
     */
    public void loadImages(ArrayList<String> paths) {
        File file;
        if (this.type == 0) {
            file = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator + getString(R.string.my_quotes) + File.separator);
        } else {
            file = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/");
        }
        if (file.exists()) {
            // The search is recursive and matches jpg, jpeg and png. So for type 1, the files
            // under the my_quotes subfolder are included as well.
            for (File absolutePath : FileUtils.listFiles(file, new String[]{"jpg", "jpeg", "png"}, true)) {
                paths.add(absolutePath.getAbsolutePath());
            }
        }
    }

    /**
     * The grid is visible when at least one path is held; otherwise only the empty text shows.
     */
    public void updateEmptyState() {
        if (this.imagePaths.size() > 0) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyText.setVisibility(View.GONE);
            return;
        }
        this.recyclerView.setVisibility(View.GONE);
        this.emptyText.setVisibility(View.VISIBLE);
    }
}
