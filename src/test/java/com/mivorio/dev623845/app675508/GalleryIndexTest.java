/*
 * Robolectric tests that open the gallery index activity and drive it as a user would, covering
 * the thumbnail grid, tapping a thumbnail to open the viewer, and the long-press Share and Set as
 * wallpaper items. Image decodes go to a paused executor that is installed before each activity is
 * built. A test therefore decides when thumbnails arrive by calling runImageTasks, which drains
 * that executor and then idles the main looper. The constants and static helpers here are imported
 * by PhotoViewerTest and ProvidersAndAdsTest. Results are read from Robolectric's shadow records
 * of requested permissions, started intents, dialogs and toasts.
 */
package com.mivorio.dev623845.app675508;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifier fixes the screen at 360dp by 640dp at xhdpi, which is 720 by 1280 px at a factor
 * of 2. The span count and the 240 px thumbnail assertions rely on that width.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryIndexTest {
    /**
     * Asset folder that holds the photos. Asset paths and provider URIs in all three test classes
     * are built by appending a file name to it.
     */
    static final String PHOTOS = "Gallery105584/gallery_0/";
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * A runtime permission request appears among the started activities with this action, so tests
     * check for a request by reading the next started intent.
     */
    static final String REQUEST_PERMISSIONS = PackageManager.ACTION_REQUEST_PERMISSIONS;
    /**
     * This is static so the static helpers used by other test classes reach the same executor.
     * Each call to decodeImagesOnDemand replaces it, so a test never sees decodes queued by an
     * earlier one.
     */
    private static PausedExecutorService imageTasks;
    private Gallery105584 activity;
    private RecyclerView recycler;

    @Before
    public void openIndex() {
        // This must come before the activity is built, so that the decodes started by the first
        // layout of the grid are queued on the paused executor rather than run at once.
        decodeImagesOnDemand();
        activity = Robolectric.buildActivity(Gallery105584.class).setup().get();
        // Idling lets the first layout and binding of the grid finish before the recycler and its
        // children are looked up.
        shadowOf(getMainLooper()).idle();
        recycler = activity.findViewById(R.id.recycler);
    }

    /** Holds image decodes until runImageTasks. */
    static void decodeImagesOnDemand() {
        imageTasks = new PausedExecutorService();
        // Sends every AsyncTask execution to the paused executor, where it waits until runAll.
        ShadowPausedAsyncTask.overrideExecutor(imageTasks);
    }

    /** Runs the image decodes started so far and delivers their results on the main thread. */
    static void runImageTasks() {
        imageTasks.runAll();
        // Without this idle the finished decodes stay posted, and the ImageViews would still have
        // no drawable when the assertions run.
        shadowOf(getMainLooper()).idle();
    }

    /** FileProvider keeps its roots across tests, but each test has a files folder of its own. */
    static void forgetFileProviderRoots() throws Exception {
        // Clearing FileProvider's private static map makes the next FileProvider lookup read its
        // paths again, this time against the current test's folders.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Reads the whole stream and then closes it, even when the caller opened it inline. Tests use
     * it to compare asset bytes with bytes served by providers or written to files.
     */
    static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    /** Builds the long-press menu as the window would, and picks the item with this title. */
    static MenuItem longPress(Activity activity, View view, String title) {
        // createContextMenu calls the view's context-menu listener, so the menu holds the items
        // the app adds for that thumbnail, with the ids and groups the app gave them.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            // Items are matched by their title text, so a missing or renamed item ends in the
            // AssertionError below rather than selecting a different item.
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no item " + title);
    }

    @Test
    public void indexShowsASquareThumbnailPerPhotoDecodedOnceThenCached() {
        // The adapter is expected to report one item per photo, four in all.
        assertEquals(4, recycler.getAdapter().getItemCount());
        // 720 px wide: a third of the narrow side is 240, so 3 columns of 240
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // With 240 px cells, two rows fit easily in 1280 px, so all four children are laid out and
        // getChildAt reaches each one.
        runImageTasks();
        for (int i = 0; i < 4; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(240, thumbnail.getLayoutParams().width);
            assertEquals(240, thumbnail.getLayoutParams().height);
            assertNotNull(thumbnail.getDrawable());
            // The tag is expected to be cleared once a thumbnail's decode has delivered its image.
            assertNull(thumbnail.getTag());
        }
        RecyclerView.ViewHolder holder = recycler.getChildViewHolder(recycler.getChildAt(2));
        ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);
        // Clearing the drawable and rebinding position 2 checks that the bind itself restores the
        // image. The zero from runAll below then proves no new decode was queued for it.
        thumbnail.setImageDrawable(null);
        recycler.getAdapter().onBindViewHolder(holder, 2);
        // the second bind is served at once, with no decode pending
        assertNotNull(thumbnail.getDrawable());
        assertEquals(0, imageTasks.runAll());
    }

    @Test
    public void aCacheMissStartsADecodeAndAViewThatMovedOnIsLeftAlone() {
        ImageView view = new ImageView(activity);
        String missing = PHOTOS + "missing.jpg";
        view.setTag(missing);
        ImageLoadTask task = new ImageLoadTask(view, missing);
        // On a miss loadBitmap returns null and starts the given task. So the task is no longer
        // PENDING, even though the paused executor has not run it yet.
        assertNull(ImageCache.getInstance(activity).loadBitmap(missing, task));
        assertNotEquals(AsyncTask.Status.PENDING, task.getStatus());
        runImageTasks();
        // A path with no asset behind it yields no bitmap, so the view is left without a drawable.
        assertNull(view.getDrawable());

        // Changing the tag stands for a recycled view that now waits for another photo. The
        // finished lavender decode must neither set the drawable nor reset the tag.
        view.setTag("another photo");
        new ImageLoadTask(view, PHOTOS + "lavender.jpg").execute();
        runImageTasks();
        assertNull(view.getDrawable());
        assertEquals("another photo", view.getTag());
    }

    @Test
    public void tappingAThumbnailOpensTheViewerOnThatPhoto() {
        // Child 1 is the second cell. The viewer intent is expected to carry its adapter position
        // under "index_position".
        recycler.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery105584_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressShareOffersThePhotoThroughTheAssetProvider() throws Exception {
        // onContextItemSelected returns true when it handled the item.
        assertTrue(activity.onContextItemSelected(longPress(activity, recycler.getChildAt(1), "Share")));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the asset provider's authority followed by the asset path, so position
        // 1 is expected to be tulip.jpg.
        assertEquals("content://com.mivorio.dev623845.app675508.provider.FileAssetProvider/" + PHOTOS + "tulip.jpg", stream.toString());
        assertArrayEquals(read(activity.getAssets().open(PHOTOS + "tulip.jpg")), read(activity.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void wallpaperAsksForStorageThenExplainsWhyAfterADenial() {
        // Position 0 is rose.jpg, as the granted-wallpaper test below confirms.
        MenuItem wallpaper = longPress(activity, recycler.getChildAt(0), "Set as wallpaper");
        assertTrue(activity.onContextItemSelected(wallpaper));
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // The request uses code 2, and the same code is fed back to onRequestPermissionsResult
        // below.
        assertEquals(2, first.requestCode);
        assertArrayEquals(new String[] {STORAGE}, first.requestedPermissions);
        assertEquals(REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onRequestPermissionsResult(2, first.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // After a denial nothing more starts, neither a chooser nor a second request.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the rationale flag set, the item shows a dialog instead of requesting. That the
        // last request is still the same object proves no new request was made.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        activity.onContextItemSelected(wallpaper);
        assertSame(first, shadowOf(activity).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the rationale without asking again.
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertSame(first, shadowOf(activity).getLastRequestedPermission());

        activity.onContextItemSelected(wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(2, again.requestCode);
    }

    @Test
    public void grantedWallpaperCopiesThePhotoUnderAFreeNameAndOffersItsMediaRow() throws Exception {
        MenuItem wallpaper = longPress(activity, recycler.getChildAt(0), "Set as wallpaper");
        activity.onContextItemSelected(wallpaper);
        assertEquals(REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        // The copy is expected in a "Flower Wallpaper" folder under the public Pictures directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Flower Wallpaper");
        File copy = new File(folder, "wallpaper.jpg");
        assertArrayEquals(read(activity.getAssets().open(PHOTOS + "rose.jpg")), read(new java.io.FileInputStream(copy)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent points at a MediaStore images row, and the first insert recorded by
        // the resolver holds the copy's absolute path in its DATA column.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertEquals(copy.getAbsolutePath(), shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));

        // once granted, a second request goes straight on, to the next free name
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onContextItemSelected(wallpaper);
        // wallpaper.jpg already exists from the first request, so the copy is expected under
        // wallpaper1.jpg.
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutAChooserTheFallbackPickerOpensElseThePhotoIsSetDirectly() {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // With checkActivities on, Robolectric starts only intents that resolve. Nothing handles
        // the chooser here, so nothing starts and the photo at position 3 is set through
        // WallpaperManager instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        MenuItem wallpaper = longPress(activity, recycler.getChildAt(3), "Set as wallpaper");
        activity.onContextItemSelected(wallpaper);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two change broadcasts still yield a single "Wallpaper set" toast, so the app is expected
        // to react to only one of them.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        // Registering an activity with a default-category ACTION_SET_WALLPAPER filter makes the
        // fallback picker resolvable. The same item then starts that picker instead of setting the
        // wallpaper.
        ComponentName picker = new ComponentName("com.example.wallpapers", "com.example.wallpapers.Picker");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(picker, filter);
        activity.onContextItemSelected(wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void anItemOfAnUnboundThumbnailDoesNothing() {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // These items are built by hand with RecyclerView.NO_POSITION as their id. With storage
        // already granted, both must be refused: neither starts an activity or creates the
        // wallpaper folder.
        for (MenuItem stale : Arrays.asList(menu.add(Menu.FIRST, RecyclerView.NO_POSITION, 0, "Set as wallpaper"),
                menu.add(Menu.FIRST + 2, RecyclerView.NO_POSITION, 0, "Share"))) {
            assertFalse(activity.onContextItemSelected(stale));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Flower Wallpaper").exists());
    }
}
