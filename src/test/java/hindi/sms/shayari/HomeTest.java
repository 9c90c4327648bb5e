package hindi.sms.shayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

public class HomeTest extends AppTest {

    @Test
    public void startShowsTheServersQuotesOnTheHomeScreen() {
        MainActivity activity = launch();
        ViewPager featured = activity.findViewById(R.id.vp_home);
        assertEquals(4, featured.getAdapter().getCount());
        assertEquals(1, featured.getCurrentItem());
        assertEquals(8, ((RecyclerView) activity.findViewById(R.id.rv_home_latest)).getAdapter().getItemCount());
        assertEquals("5 Quotes", texts(activity.findViewById(R.id.tv_no_text)).get(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_home).getVisibility());
        assertTrue(texts(activity.findViewById(R.id.ll_home)).toString(), texts(activity.findViewById(R.id.ll_home)).size() > 5);
    }
}
