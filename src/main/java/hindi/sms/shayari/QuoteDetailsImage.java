/*
 * Pages through full-size quote images using a ViewPager whose adapter builds each page as a bare
 * ImageView loaded by Picasso. The list arrives serialized in the "arr" extra and the pager opens
 * at index "pos", defaulting to the first.
 */
package hindi.sms.shayari;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.quotes.model.Quote;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pages through the image quotes it is given ("arr"), starting at "pos".
 */
public class QuoteDetailsImage extends AppCompatActivity {

    ArrayList<Quote> quotes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_details);
        // The caller must put an ArrayList of Quote under "arr"; the cast is unchecked, so another
        // element type fails only when an element is read.
        quotes = (ArrayList<Quote>) getIntent().getSerializableExtra("arr");
        ViewPager viewPager = findViewById(R.id.vp_quote_details);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return quotes.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity
                // comparison matches a page to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(QuoteDetailsImage.this);
                // Loads the full image URL, not the thumb shown in the grid.
                Picasso.get().load(quotes.get(position).getImage()).placeholder(R.drawable.placeholder).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // ViewPager keeps only nearby pages; views it drops are removed here and rebuilt
                // by instantiateItem when the user returns.
                container.removeView((View) object);
            }
        });
        viewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));
    }
}
