/*
 * Robolectric tests against the bare application, except where an activity is built. They query
 * and open photos through the asset content provider, read a file back through FileProvider, check
 * the decode format Glide is left with, and drive ActivityNavigator and InterstitialHelper.
 * Interstitial fixes the helper's ad state and whether an ad is ready, and counts the runs of the
 * action passed to showWithCallback, so tests can see exactly when the helper calls it. The last
 * test feeds playback states to the audio receiver and reads the static fields it changes.
 */
package com.mivorio.dev623845.app675508;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import static com.mivorio.dev623845.app675508.GalleryIndexTest.PHOTOS;
import static com.mivorio.dev623845.app675508.GalleryIndexTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProvidersAndAdsTest {
    /**
     * Base of the asset provider's URIs. Appending an asset path names one photo.
     */
    private static final String ASSETS = "content://com.mivorio.dev623845.app675508.provider.FileAssetProvider/";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Test
    public void assetProviderServesAPhotoToOtherApps() throws Exception {
        Uri rose = Uri.parse(ASSETS + PHOTOS + "rose.jpg");
        byte[] photo = read(app.getAssets().open(PHOTOS + "rose.jpg"));
        // A query with no projection returns one row with the display name, size, mime type and
        // _data columns. The _data column holds only the file name.
        try (Cursor cursor = resolver.query(rose, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("rose.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
            assertEquals("rose.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_data")));
        }
        assertEquals("image/jpeg", resolver.getType(rose));
        assertArrayEquals(photo, read(resolver.openInputStream(rose)));
        try (AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(rose, "image/*", null)) {
            assertArrayEquals(photo, read(typed.createInputStream()));
        }
        // The provider refuses writes: insert returns null, update and delete return 0, and the
        // photo still reads the same afterwards.
        assertNull(resolver.insert(rose, new ContentValues()));
        assertEquals(0, resolver.update(rose, new ContentValues(), null, null));
        assertEquals(0, resolver.delete(rose, null, null));
        assertArrayEquals(photo, read(resolver.openInputStream(rose)));
    }

    @Test
    public void aMissingAssetHasNoSizeAndCannotBeOpened() {
        Uri missing = Uri.parse(ASSETS + PHOTOS + "missing.jpg");
        // For a missing asset, a request for _size yields a cursor without that column, yet the
        // row still has a display name.
        try (Cursor cursor = resolver.query(missing, new String[] {"_size"}, null, null, null)) {
            assertEquals(-1, cursor.getColumnIndex("_size"));
            cursor.moveToFirst();
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
        }
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The error message ends with the URI that could not be opened.
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }

    @Test
    public void fileProviderServesTheSharedCopies() throws Exception {
        // The files folder differs per test, so FileProvider must read its roots again before
        // getUriForFile.
        GalleryIndexTest.forgetFileProviderRoots();
        File copy = new File(app.getFilesDir(), "copy.jpg");
        try (FileOutputStream out = new FileOutputStream(copy)) {
            out.write(new byte[] {1, 2, 3});
        }
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", copy);
        assertArrayEquals(new byte[] {1, 2, 3}, read(resolver.openInputStream(uri)));
    }

    @Test
    public void glideAppliesTheRegisteredModule() throws Exception {
        // getDecodeFormat is private in Glide, so reflection reads it. PREFER_ARGB_8888 is
        // expected from the app's registered module.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(app)));
    }

    @Test
    public void navigatingThroughTheInterstitialStartsTheScreenAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(activity, Gallery105584.class);
        ActivityNavigator.startActivity(activity, intent);
        // The same intent object starts exactly once, and nothing else is started after it.
        assertSame(intent, shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** An interstitial in any state, with an ad to show or not. */
    static class Interstitial extends InterstitialHelper {
        /**
         * One of the AdState constants, returned by getState.
         */
        final int state;
        final boolean hasAd;
        /**
         * Incremented by action on each run, so tests can count calls.
         */
        int runs;
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                runs++;
            }
        };

        Interstitial(int state, boolean hasAd) {
            this.state = state;
            this.hasAd = hasAd;
        }

        @Override
        protected int getState() {
            return state;
        }

        @Override
        protected boolean canShow() {
            return hasAd;
        }
    }

    private static Interstitial shown(int state, boolean hasAd) {
        Interstitial interstitial = new Interstitial(state, hasAd);
        // showWithCallback is expected to return whether an ad was shown, which here is hasAd.
        assertEquals(hasAd, interstitial.showWithCallback(interstitial.action));
        return interstitial;
    }

    @Test
    public void theStateDecidesWhenTheActionRuns() {
        // BEFORE_SHOW runs the action at once whether or not an ad shows. AFTER_SHOW with an ad
        // and ON_DISMISS without one also run it once.
        assertEquals(1, shown(AdState.BEFORE_SHOW, true).runs);
        assertEquals(1, shown(AdState.BEFORE_SHOW, false).runs);
        assertEquals(1, shown(AdState.AFTER_SHOW, true).runs);
        assertEquals(1, shown(AdState.ON_DISMISS, false).runs);

        // ON_DISMISS with an ad waits for dismissal, ignores a failure, and runs only once even
        // when dismissed twice.
        Interstitial onDismiss = shown(AdState.ON_DISMISS, true);
        assertEquals(0, onDismiss.runs);
        onDismiss.onAdFailed();
        assertEquals(0, onDismiss.runs);
        onDismiss.onAdDismissed();
        onDismiss.onAdDismissed();
        assertEquals(1, onDismiss.runs);

        // ON_DISMISS_OR_FAIL runs once on either a failure or a dismissal.
        Interstitial onFailure = shown(AdState.ON_DISMISS_OR_FAIL, true);
        assertEquals(0, onFailure.runs);
        onFailure.onAdFailed();
        assertEquals(1, onFailure.runs);
        Interstitial onDismissOrFail = shown(AdState.ON_DISMISS_OR_FAIL, true);
        onDismissOrFail.onAdDismissed();
        assertEquals(1, onDismissOrFail.runs);

        // AFTER_SHOW runs at show time, and later dismissal or failure adds no runs.
        Interstitial afterShow = shown(AdState.AFTER_SHOW, true);
        afterShow.onAdDismissed();
        afterShow.onAdFailed();
        assertEquals(1, afterShow.runs);
    }

    private static void playbackChanged(String state) {
        // The state is put under an empty extra key on an empty action, and the receiver's
        // onReceive is called directly.
        Intent intent = new Intent("").putExtra("", state);
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    @Test
    public void audioPausedDuringTheAdIsKeptOnlyOnAPausedState() {
        // An AudioItem from an empty parcel serves only as an object to compare by identity.
        AudioItem playing = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        InterstitialHelperBase.pausedAudioItem = playing;
        InterstitialHelperBase.audioPaused = true;
        // A "Playing" state leaves both static fields untouched.
        playbackChanged("Playing");
        assertTrue(InterstitialHelperBase.audioPaused);
        assertSame(playing, InterstitialHelperBase.pausedAudioItem);

        // the item is read from the intent's extra, which here holds the state itself
        playbackChanged("Paused");
        assertFalse(InterstitialHelperBase.audioPaused);
        assertNull(InterstitialHelperBase.pausedAudioItem);

        // With audioPaused already false, a further "Paused" leaves the item that was set again in
        // place.
        InterstitialHelperBase.pausedAudioItem = playing;
        playbackChanged("Paused");
        assertSame(playing, InterstitialHelperBase.pausedAudioItem);
    }
}
