/*
 * Base screen for dashboard activities whose subclasses decide whether the action bar is hidden
 * and whether a banner ad loads. When the action bar is shown, onCreate records this activity's
 * position in getActivityClassNames() by matching its fully qualified class name. The options menu
 * adds a share item that launches a share intent; other items go first to AppConfig and then to
 * the superclass.
 */
package com.mivorio.dev623845.app680924;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView bannerImage;
    /**
     * Stays -1 when the action bar is hidden or when no listed name matches this class.
     */
    int activityIndex = -1;

    protected abstract boolean shouldHideActionBar();
    protected abstract boolean shouldShowAds();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (shouldHideActionBar()) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        } else if (this.activityIndex == -1) {
            // Entries are compared with the package name and a dot prepended; the first match
            // wins.
            String[] activityNames = getActivityClassNames();
            String name = getClass().getName();
            String prefix = getPackageName() + '.';
            int length = activityNames.length;
            int i = 0;
            int foundIndex = -1;
            while (true) {
                if (i >= length) {
                    break;
                } else if (name.equals(prefix + activityNames[i])) {
                    foundIndex = i;
                    break;
                } else {
                    i++;
                }
            }
            this.activityIndex = foundIndex;
        }
        if (shouldShowAds()) {
            AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
        }
        // Called whether or not a banner was loaded.
        AdBannerLoader.afterActivityCreate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // Added after inflating the menu resource, with SHOW_AS_ACTION_ALWAYS so it stays in the
        // bar.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both drawables before dropping the reference.
        if (this.bannerImage != null) {
            this.bannerImage.setImageDrawable(null);
            this.bannerImage.setBackgroundDrawable(null);
            this.bannerImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.share) {
            startActivity(FeatureChecks.createShareIntent(this));
            return true;
        } else if (!AppConfig.handleOptionsItem(this, menuItem) && !super.onOptionsItemSelected(menuItem)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
