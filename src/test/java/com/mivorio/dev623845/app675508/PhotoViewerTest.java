/*
 * Robolectric tests for the full-screen viewer activity, built with an "index_position" extra like
 * the one the index sends. Before each test the FileProvider roots are cleared and
 * GalleryIndexTest's paused decode executor is installed. settle then idles the main looper and
 * runs queued decodes, so pages and photos are ready before assertions. Pages are reached through
 * the activity's pager and pagerAdapter fields. The tests cover paging, the caption toggle across
 * recreation, sharing through FileProvider, the wallpaper permission flow, Up navigation, and how
 * AspectRatioImageView measures itself.
 */
package com.mivorio.dev623845.app675508;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;

import static android.os.Looper.getMainLooper;
import static com.mivorio.dev623845.app675508.GalleryIndexTest.PHOTOS;
import static com.mivorio.dev623845.app675508.GalleryIndexTest.REQUEST_PERMISSIONS;
import static com.mivorio.dev623845.app675508.GalleryIndexTest.STORAGE;
import static com.mivorio.dev623845.app675508.GalleryIndexTest.longPress;
import static com.mivorio.dev623845.app675508.GalleryIndexTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoViewerTest {
    /**
     * Kept so settle and recreate act on the current activity. After recreate the instance is new,
     * which is why settle fetches controller.get() each time.
     */
    private ActivityController<Gallery105584_Content> controller;

    @Before
    public void decodeImagesOnDemand() throws Exception {
        // Share copies are written under this test's files folder, so FileProvider must resolve
        // its roots again rather than reuse an earlier test's.
        GalleryIndexTest.forgetFileProviderRoots();
        GalleryIndexTest.decodeImagesOnDemand();
    }

    private Gallery105584_Content open(int position) {
        controller = Robolectric.buildActivity(Gallery105584_Content.class,
                new Intent().putExtra("index_position", position)).setup();
        return settle();
    }

    private Gallery105584_Content settle() {
        // Idling first lets the pager create its page fragments and queue their decodes.
        // runImageTasks then runs and delivers those decodes.
        shadowOf(getMainLooper()).idle();
        GalleryIndexTest.runImageTasks();
        return controller.get();
    }

    private static View page(Gallery105584_Content viewer, int position) {
        // Only pages the pager has already created have a fragment with a view to return.
        return viewer.pagerAdapter.getFragment(position).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static boolean captionShown(View page) {
        // A page counts as showing captions only when both the title and the caption are visible.
        // The tests compare with false to check that both are hidden.
        return page.findViewById(R.id.title).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.caption).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensOnTheTappedPhotoAndPagesThroughAllWithTitlesAndCaptions() {
        // Position 2 is the sunflower, whose asset is sunflower.jpg, as the wallpaper test below
        // confirms.
        Gallery105584_Content viewer = open(2);
        assertEquals(4, viewer.pagerAdapter.getCount());
        assertEquals(2, viewer.pager.getCurrentItem());
        assertEquals("Sunflower", text(page(viewer, 2), R.id.title));
        assertEquals("A sunflower facing the sun.", text(page(viewer, 2), R.id.caption));

        // Passing false makes the jump immediate, so settle can lay out page 3 and decode its
        // photo at once.
        viewer.pager.setCurrentItem(3, false);
        settle();
        View page = page(viewer, 3);
        assertEquals("Lavender", text(page, R.id.title));
        View photo = page.findViewById(R.id.photo);
        assertTrue(photo instanceof AspectRatioImageView);
        // 360x200 fills the page's width and keeps its aspect ratio
        assertEquals(page.getWidth(), photo.getWidth());
        // With a 720 px page, for example, the height is 720 * 200 / 360 = 400. The delta of 1
        // allows for rounding.
        assertEquals(page.getWidth() * 200 / 360, photo.getHeight(), 1);
    }

    @Test
    public void captionsToggleOnEveryPageAndTheSettingSurvivesRecreation() {
        Gallery105584_Content viewer = open(1);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        // Pages 0 to 2, around position 1, already exist when the toggle is clicked, and all of
        // them hide their captions together.
        for (int live = 0; live <= 2; live++) {
            assertEquals(false, captionShown(page(viewer, live)));
        }
        // Page 3 is created after the toggle, and it must also be built hidden.
        viewer.pager.setCurrentItem(3, false);
        settle();
        assertEquals(false, captionShown(page(viewer, 3)));

        // Recreation rebuilds the activity, and the hidden setting must come back with it.
        controller.recreate();
        viewer = settle();
        viewer.pager.setCurrentItem(0, false);
        settle();
        assertEquals(false, captionShown(page(viewer, 0)));
        // Toggling again shows the captions on every live page, here checked on pages 0 and 1.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertTrue(captionShown(page(viewer, 0)));
        assertTrue(captionShown(page(viewer, 1)));
    }

    @Test
    public void shareOffersACopyThroughTheFileProviderWithReadAccess() throws Exception {
        Gallery105584_Content viewer = open(0);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        // The options item and the photo's long-press item both share, and the loop checks their
        // two chooser intents in order.
        viewer.onContextItemSelected(longPress(viewer, page(viewer, 0).findViewById(R.id.photo), "Share"));
        for (int i = 0; i < 2; i++) {
            Intent chooser = shadowOf(viewer).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The read grant lets the receiving app open the content URI.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The authority is the FileProvider's, not the asset provider's, and its bytes are a
            // copy of rose.jpg.
            assertEquals("com.mivorio.dev623845.app675508.provider", stream.getAuthority());
            assertArrayEquals(read(viewer.getAssets().open(PHOTOS + "rose.jpg")), read(viewer.getContentResolver().openInputStream(stream)));
        }
    }

    @Test
    public void aShareThatCannotWriteItsCopyOffersNoChooser() throws Exception {
        Gallery105584_Content viewer = open(0);
        File files = viewer.getFilesDir();
        for (File file : files.listFiles()) {
            file.delete();
        }
        // Replacing the files folder with a plain file makes writing the copy fail. The item is
        // still handled, but no chooser starts.
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void wallpaperAsksForStorageThenOffersTheSavedCopy() throws Exception {
        Gallery105584_Content viewer = open(2);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        ShadowActivity.PermissionsRequest first = shadowOf(viewer).getLastRequestedPermission();
        assertEquals(2, first.requestCode);
        assertEquals(REQUEST_PERMISSIONS, shadowOf(viewer).getNextStartedActivity().getAction());
        viewer.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Flower Wallpaper/wallpaper.jpg");
        // Position 2's copy holds the bytes of sunflower.jpg.
        assertArrayEquals(read(viewer.getAssets().open(PHOTOS + "sunflower.jpg")), read(new FileInputStream(copy)));
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertNotNull(attach.getData());

        // after a denial, the long-press item explains first, and OK asks again
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        viewer.onContextItemSelected(longPress(viewer, page(viewer, 2).findViewById(R.id.photo), "Set as wallpaper"));
        // button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotSame(first, shadowOf(viewer).getLastRequestedPermission());
    }

    @Test
    public void upReturnsToTheIndex() {
        Gallery105584_Content viewer = open(0);
        // The action bar shows Up, and selecting android.R.id.home finishes the viewer.
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(viewer).clickMenuItem(android.R.id.home));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aMissingOrNegativePositionOpensTheFirstPhoto() {
        // A position of -1 and a missing extra both open at position 0.
        assertEquals(0, open(-1).pager.getCurrentItem());
        controller = Robolectric.buildActivity(Gallery105584_Content.class).setup();
        assertEquals(0, settle().pager.getCurrentItem());
    }

    private static AspectRatioImageView measured(FrameLayout ancestor, String adjust, int widthSpec, int heightSpec) {
        // The attributes adjust the chosen dimensions, name the pager as the ancestor that caps
        // the width, and set a width ratio of 0.5.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.adjust, adjust)
                .addAttribute(R.attr.parentId, "@id/pager").addAttribute(R.attr.widthRatio, "0.5").build();
        AspectRatioImageView view = new AspectRatioImageView(ancestor.getContext(), attrs);
        ShapeDrawable photo = new ShapeDrawable();
        // The drawable is 400 by 200, a ratio of 2:1, and 10 px of padding on every side adds 20
        // px to each measured dimension.
        photo.setIntrinsicWidth(400);
        photo.setIntrinsicHeight(200);
        view.setImageDrawable(photo);
        view.setPadding(10, 10, 10, 10);
        ancestor.addView(view);
        view.measure(widthSpec, heightSpec);
        return view;
    }

    @Test
    public void aspectRatioImageViewMeasuresFromTheDrawablesRatio() {
        FrameLayout ancestor = new FrameLayout(open(0));
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int exactly300 = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);
        // ancestor unmeasured and of another id: no cap
        AspectRatioImageView view = measured(ancestor, "height", exactly300, unspecified);
        // With an exact width of 300, the content is 280 wide, so the height is 280 / 2 = 140,
        // plus 20 padding gives 160.
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(140 + 20, view.getMeasuredHeight());
        view = measured(ancestor, "width", unspecified, exactly300);
        // With an exact height of 300, the content is 280 high, so the width is 280 * 2 = 560,
        // plus 20 padding gives 580.
        assertEquals(560 + 20, view.getMeasuredWidth());
        assertEquals(300, view.getMeasuredHeight());
        view = measured(ancestor, "height|width", MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), exactly300);
        // With 400 by 300, the content width of 380 gives a height of 190. That fits, so the
        // result is 400 by 210.
        assertEquals(400, view.getMeasuredWidth());
        assertEquals(190 + 20, view.getMeasuredHeight());

        // an ancestor 1000 wide caps the width at half of it, less the padding
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(1000, 1000));
        int exactly2000 = MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY);
        view = measured(ancestor, "height|width", exactly2000, exactly2000);
        // The cap is 1000 * 0.5 = 500, and 500 - 20 = 480 content width. The height follows as
        // 240, and with padding the result is 500 by 260, despite the exact 2000 specs.
        assertEquals(480 + 20, view.getMeasuredWidth());
        assertEquals(240 + 20, view.getMeasuredHeight());
    }
}
