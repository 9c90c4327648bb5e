/*
 * Hosts every screen as a fragment in one frame layout: the home fragment first, then each menu
 * choice added on top through the back stack, with the action bar title tracking the opened
 * screen. Emptying the back stack resets the title to the app name. Making a quote opens a
 * separate activity instead of a fragment.
 */
package hindi.sms.shayari;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import app.fragments.CategoryPagerFragment;
import app.fragments.CategoryTabsFragment;
import app.fragments.HomeFragment;
import app.fragments.MyQuotesTabFragment;

/**
 * Starts on the home screen; the options menu opens the screens that no other screen opens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Only on first creation; after a recreate the FragmentManager restores its fragments
        // itself, and adding again would stack a second home screen.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.frame_layout, new HomeFragment()).commit();
        }
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // A count of 0 means only the home fragment remains, so the title set by
                // openScreen gives way to the app name.
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    getSupportActionBar().setTitle(R.string.app_name);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_categories:
                openScreen(new CategoryTabsFragment(), R.string.categories);
                return true;
            case R.id.menu_saved:
                openScreen(new CategoryPagerFragment(), R.string.saved);
                return true;
            case R.id.menu_my_quotes:
                openScreen(new MyQuotesTabFragment(), R.string.my_quotes);
                return true;
            case R.id.menu_make_quote:
                startActivity(new Intent(this, MakeQuotesActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the shown screen and adds the new one on the back stack, as the home screen's buttons do.
     */
    private void openScreen(Fragment fragment, int title) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Relies on getFragments listing home at index 0 and each opened screen after it, so the
        // entry count indexes the screen on top: with home alone the count is 0 and home is
        // hidden; after one opened screen the count is 1 and that screen is hidden. Hiding keeps
        // the old view and its state, and Back pops this transaction, removing the new screen and
        // showing the hidden one.
        fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .hide(fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount()))
                .add(R.id.frame_layout, fragment, getString(title))
                .addToBackStack(getString(title))
                .commit();
        // Set at once although commit runs later, so the title changes before the new screen
        // appears.
        getSupportActionBar().setTitle(title);
    }
}
