/*
 * Each page reads its photo path, title, caption and caption flag from the arguments when its view
 * is made. On a hit in the shared ImageCache the photo shows at once; on a miss an ImageLoadTask
 * decodes it and sets it later, guided by the asset path left in the view's tag. setCaptionVisible
 * can come before the view exists or after it is gone, so it always records the flag and touches
 * the text views only while onDestroyView has not cleared them.
 */
package com.mivorio.dev623845.app675508;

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
 * One page of the photo viewer: the photo with its title and caption. The arguments keep the
 * caption setting, so it holds for a view created later and after recreation.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_SHOWN = "captionShown";

    private ImageCache imageCache;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionShown, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_SHOWN, captionShown);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        if (imageCache == null) {
            // recreated by the system, which passes no cache
            imageCache = ImageCache.getInstance(getActivity());
        }
        Bundle args = getArguments();
        String assetPath = args.getString(ARG_ASSET_PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag must be set before loadBitmap starts the task, as onPostExecute fills the view
        // only while the tag still equals this path.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.loadBitmap(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag on a hit keeps any load task for this path from setting the photo
            // again.
            photo.setTag(null);
        }
        // The activity, not this fragment, builds the long-press menu for the photo.
        getActivity().registerForContextMenu(photo);
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(args.getString(ARG_TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Immediate, so a page made with captions hidden appears without them instead of fading
        // them out.
        setCaptionVisible(args.getBoolean(ARG_CAPTION_SHOWN), true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled so that setCaptionVisible leaves a destroyed layout alone.
        titleView = null;
        captionView = null;
    }

    /**
     * Shows or hides the title and caption, at once when immediate, else with a short fade.
     */
    public void setCaptionVisible(boolean show, boolean immediate) {
        getArguments().putBoolean(ARG_CAPTION_SHOWN, show);
        if (titleView != null) {
            setVisible(titleView, show, immediate);
            setVisible(captionView, show, immediate);
        }
    }

    private static void setVisible(View view, boolean show, boolean immediate) {
        // INVISIBLE rather than GONE keeps the views' space in the layout.
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        // No change means no fade, so repeated calls don't restart the animation.
        if (view.getVisibility() == visibility) {
            return;
        }
        view.setVisibility(visibility);
        if (!immediate) {
            // an animated view is drawn while it fades, even once invisible
            AlphaAnimation fade = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(250);
            view.startAnimation(fade);
        }
    }
}
