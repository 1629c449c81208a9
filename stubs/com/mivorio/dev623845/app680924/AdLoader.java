// Stand-in for the ad service, which is not rebuilt here: it serves no ad. The screens call it
// where an ad would go, and their ad layouts stay empty.
package com.mivorio.dev623845.app680924;

import android.app.Activity;
import android.widget.LinearLayout;

final class AdLoader {
    private AdLoader() {
    }

    static void loadContentAd(Activity activity, LinearLayout adLayout) {
    }

    static void loadBanner(Activity activity, LinearLayout adLayout, AdPlacement.Position position) {
    }
}

final class AdBannerLoader {
    private AdBannerLoader() {
    }

    static void loadBanner(Activity activity, LinearLayout adLayout) {
    }

    static void afterActivityCreate() {
    }
}

final class AdPlacement {
    private AdPlacement() {
    }

    enum Position {
        CONTENT
    }
}
