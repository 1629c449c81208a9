/*
 * The abstract base screen. onCreate applies the theme before the window exists. Subclasses then
 * call initLayout, which runs their setupLayout, sets the title and loads a banner only when both
 * ad switches are on. The abstract methods are each screen's answers to this flow.
 */
package com.mivorio.dev623845.app680924;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: applies the theme from getThemeResId(), sets the content and title, and
 * loads the screen's ad banner where the screen allows one.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Feature switches by name. "none" names no feature, so it is never enabled.
     */
    public static class FeatureHelper {
        public boolean isEnabled(Context context, String feature) {
            // Only the exact string "none" is off. Any other name, null included, counts as
            // enabled, and the context is not read.
            return !"none".equals(feature);
        }
    }

    protected abstract boolean isAdEnabled();
    public abstract String[] getActivityClassNames();
    protected abstract String getPageTitle();
    protected abstract String getActivityTitle();
    protected abstract boolean isBannerEnabled();
    protected abstract void setupLayout();

    @Override
    public int getThemeResId() {
        // Every screen gets the manifest's application theme unless a subclass overrides this
        // method.
        return AppConfig.getThemeId(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the window and its decor are made.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
    }

    protected void initLayout() {
        // The layout comes first, so the content view exists before the title and banner are set.
        setupLayout();
        setTitle(getActivityTitle());
        // A screen with either switch off never calls loadAdBanner.
        if (isAdEnabled() && isBannerEnabled()) {
            loadAdBanner();
        }
    }

    public void loadAdBanner() {
    }
}
