/*
 * One photo page. newInstance puts the path, title, caption and caption state in the arguments,
 * which survive recreation, and hands over the shared ImageCache, which does not. onCreateView
 * fills the texts, applies the caption state, tags the photo view with its path, and takes the
 * image from the cache or leaves the started ImageLoadTask to set it later. setCaptionVisibility
 * records the state in the arguments first, so a page whose view is made later picks it up.
 */
package com.mivorio.dev623845.app680924;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * setCaptionVisibility rewrites the captions flag, so the arguments hold the live state and
     * not only the starting one.
     */
    private static final String ARG_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    /**
     * Set only by newInstance, so a fragment that the system rebuilds from its arguments starts
     * with this null.
     */
    private ImageCache imageCache;
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private View captionBox;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // A plain field, not an argument, so it is lost when the system recreates the fragment;
        // onCreateView covers that case.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        // A long press on the page opens the viewer's context menu.
        registerForContextMenu(view);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionBox = view.findViewById(R.id.captionBox);
        // Applied without animation, so a page that starts hidden does not fade.
        setCaptionVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        // The singleton is the same instance that newInstance would have passed in.
        if (imageCache == null) {
            // A page that the pager restored after recreation.
            imageCache = ImageCache.getInstance(getContext());
        }
        String assetPath = args.getString(ARG_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // Tagged before the load starts, so ImageLoadTask's check in onPostExecute finds this
        // path.
        photo.setTag(assetPath);
        // Returns null on a miss after starting the task, which sets the image later if the view
        // still carries this tag.
        BitmapDrawable drawable = imageCache.getBitmap(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a later call for an off-screen page only updates the arguments and never
        // touches a detached view.
        captionBox = null;
    }

    /** Shows or hides the title and caption; a page with no view yet takes the state when made. */
    public void setCaptionVisibility(boolean visible, boolean animate) {
        // Written first, even when there is no view, so onCreateView reads the latest value for a
        // page made afterwards, as after recreation.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionBox == null) {
            return;
        }
        if (animate) {
            // Fades from 0 to 1 when showing and from 1 to 0 when hiding, over the platform's
            // short animation time.
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionBox.startAnimation(fade);
        }
        // INVISIBLE, not GONE, keeps the box's space, so the layout does not shift when captions
        // toggle. The visibility changes at once and the fade plays over it.
        captionBox.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
