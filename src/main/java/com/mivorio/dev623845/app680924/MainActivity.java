/*
 * The launcher screen. It sets the dashboard's switches, keeps the action bar, names its page
 * "Dashboard", takes the app name as its title and lists the classes in activity_000_classes.
 */
package com.mivorio.dev623845.app680924;

/**
 * The launcher: a dashboard of the app's sections under the action bar.
 */
public class MainActivity extends DashboardActivity {

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAds() {
        // Ads are asked for here, but isAdEnabled and isBannerEnabled below both answer false.
        return true;
    }

    @Override
    protected boolean isAdEnabled() {
        return false;
    }

    @Override
    public String[] getActivityClassNames() {
        // Read from resources again on every call.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getPageTitle() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isBannerEnabled() {
        return false;
    }
}
