/*
 * Shows the photos listed in a string-array resource as a swipeable pager of PhotoViewerFragment
 * pages loaded from the app's assets, with a caption toggle and with share and set-as-wallpaper
 * actions in both the options menu and the context menu. Each photo's asset path is built from its
 * array entry under a fixed gallery folder, and an empty path means there is no photo for that
 * index, so the actions for it do nothing. Sharing copies the asset into private storage and
 * offers a provider URI through a chooser. Setting a wallpaper first checks external-storage write
 * permission. It then either copies the asset into the public Pictures folder and offers it
 * through an attach-data chooser, or streams it straight to WallpaperManager, in which case
 * wallpaperPending lets the registered receiver show a success toast. One caption-visibility flag
 * is shared by all pages and survives recreation through the saved instance state.
 */
package com.mivorio.dev623845.app675508;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity listens to its own pager's page changes so it can push the shared caption state
 * onto each page as it comes into view.
 */
public class Gallery105584_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    int pendingIndex = -1;
    PhotoViewPager pager;
    /**
     * When true, onCreate opens the pager at the position given in the launching intent's
     * index_position extra.
     */
    private boolean useIndexExtra = true;
    /**
     * Read once per instance. When false, the wallpaper menu entries are removed and both
     * wallpaper methods return without doing anything.
     */
    private boolean wallpaperEnabled = !AppUtils.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Static, so one policy object is shared by every instance. isAdAllowed asks it whether ads
     * may show here.
     */
    private static MivorioActivity.AdPolicy adPolicy;
    /**
     * Request code for the storage permission. requestStoragePermission sets it to 2, the same
     * code that onRequestPermissionsResult matches.
     */
    private int storagePermissionRequest;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it is live only while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Raised just before a direct WallpaperManager write and cleared on failure or by the
     * receiver. The success toast therefore appears only for a change this activity started.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption visibility applied to every page, stored in the saved state under the CaptionState
     * key.
     */
    private boolean captionsShown;
    /**
     * Stays null until onCreate fetches it, and onCreate does so before any fragment that receives
     * it is built.
     */
    private ImageCache imageCache;

    static {
        adPolicy = new MivorioActivity.AdPolicy();
    }


    public Gallery105584_Content() {
        // Captions start at the enabled default; onCreate then replaces this with any saved value.
        this.captionsShown = this.captionsEnabled;
        this.imageCache = null;
    }

    private Uri saveImageToGallery(int index, boolean wallpaper) {
        Uri destinationUri = null;
        String currentPhotoPath = this.getPhotoPath(index);
        Uri sourceUri;
        if (currentPhotoPath != "" && (sourceUri = Uri.parse(currentPhotoPath)) != null) {
            String fileName = sourceUri.getLastPathSegment();
            // The extension keeps its leading dot: rose.png gives .png.
            String extension = fileName.substring(fileName.lastIndexOf("."));
            if (wallpaper) {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "wallpaper";
                    extension = ".jpg";
                }
                else {
                    extension = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                }
            }
            else if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                extension = ".jpg";
            }
            String photosDirectory = "";
            File destinationPath;
            // From Froyo on, the platform call supplies the public Pictures folder; older builds
            // assemble the same location by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                destinationPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Flower Wallpaper");
            }
            else {
                destinationPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Flower Wallpaper");
            }
            // Creates the folder and any missing parents on first use.
            if (!destinationPath.exists()) {
                destinationPath.mkdirs();
            }
            photosDirectory = destinationPath.getAbsolutePath();
            if (photosDirectory != null) {
                photosDirectory = uniqueFileUri(photosDirectory, fileName, extension);
            }
            if (photosDirectory != null) {
                destinationUri = Uri.parse(photosDirectory);
                if (destinationUri != null) {

                    File destinationFile = new File(destinationUri.getPath());
                    if (destinationFile != null) {
                        try {
                            copyAsset(this.getResources().getAssets().openFd(currentPhotoPath), destinationFile);
                            // The scan request comes after the copy, so the media scanner indexes
                            // the finished file and gallery apps can list it.
                            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
                        }
                        catch (IOException ex) {
                            ex.printStackTrace();
                            destinationFile.delete();
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
        return destinationUri;
    }

    /**
     * Returns the MediaStore content URI of the image row whose DATA column equals the file's
     * absolute path. For example, a row with _ID 42 gives the external images URI with /42
     * appended. If no row exists but the file does, a row holding just that path is inserted and
     * its URI returned; otherwise the result is null. The cursor is closed on both the found and
     * the not-found paths.
     */
    private static Uri findOrInsertMediaUri(Context context, File targetFile) {
        Uri result = null;
        String path = targetFile.getAbsolutePath();
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
        if (c != null && c.moveToFirst()) {
            int imageId = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        }
        else if (targetFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            result = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (c != null) {
            c.close();
        }
        return result;
    }

    private static String uniqueFileUri(String path, String filename, String extension) {
        File f = new File(path, filename + extension);
        int number = 0;
        while (f.exists()) {
            f = new File(path, filename + ++number + extension);
        }
        return "file://" + path + File.separator + filename + (number > 0 ? String.valueOf(number) : "") + extension;
    }

    /**
     * Skips indexes outside the adapter's range, so callers may pass one past the last page.
     * instantiateItem returns the existing fragment for the position or creates one, and it also
     * refreshes the adapter's weak reference to that fragment.
     */
    private void setFragmentCaptions(int index, boolean show, boolean immediate) {
        if (index >= 0 && index < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, index);
            if (fragment != null) {
                fragment.setCaptionVisible(show, immediate);
            }
        }
    }

    /**
     * Streams the asset into the destination file in 8 KB chunks. Read and write errors are logged
     * and rethrown, and both streams are closed in the finally block, where a close failure is
     * also logged and rethrown.
     */
    private static void copyAsset(AssetFileDescriptor sourceAsset, File destinationFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(sourceAsset.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by its which argument.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Builds an ACTION_SEND intent for the photo at index. It returns null when sharing is off,
     * when the index has no photo, or when any step of the copy fails. The asset is copied into
     * the app's private files directory under the current millisecond count plus the asset's
     * extension, so a .png asset becomes a file like 1234.png. The copy is exposed as a content
     * URI whose authority is the package name plus .provider.
     */
    private Intent buildShareIntent(int index) {
        Intent share = null;
        if (this.shareEnabled) {
            share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            String relativePath = this.getPhotoPath(index);
            boolean mustFallback = true;
            if (relativePath != "") {
                mustFallback = false;
                String extension = relativePath.substring(relativePath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File sharedFile = new File(this.getFilesDir(), fileName);
                try {
                    InputStream inputStream = this.getAssets().open(relativePath);
                    byte[] buffer = new byte[1024];
                    FileOutputStream fo = new FileOutputStream(sharedFile);
                    int readBytes;
                    // Copying stops when read returns 0 or -1.
                    while ((readBytes = inputStream.read(buffer, 0, 1024)) > 0) {
                        fo.write(buffer, 0, readBytes);
                    }
                    fo.close();
                    inputStream.close();
                    Uri sharedFileUri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", sharedFile);
                    // The receiving app needs this grant to read the content URI.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, sharedFileUri);
                }
                catch (Exception ex) {
                    // Any exception during the copy or the URI lookup turns the result into null
                    // just below.
                    mustFallback = true;
                }
            }
            if (mustFallback) {
                share = null;
            }
        }
        return share;
    }

    /**
     * Wraps the share intent in a chooser titled with share_using. A null share intent gives a
     * null result, so callers check before starting it.
     */
    private Intent createShareChooser(int index) {
        Intent result = null;
        if (this.shareEnabled) {
            Intent share = this.buildShareIntent(index);
            if (share != null) {
                result = Intent.createChooser(share, this.getString(R.string.share_using));
            }
        }
        return result;
    }

    /**
     * Maps a pager index to its asset path. For example, an entry rose.jpg gives
     * Gallery105584/gallery_0/rose.jpg. An out-of-range index or an empty entry gives an empty
     * string, which every caller treats as meaning there is no photo.
     */
    private String getPhotoPath(int index) {
        String path = "";
        String[] photos = this.getResources().getStringArray(R.array.Gallery105584_photo_files);
        if (index >= 0 && index < photos.length && photos[index] != "") {
            path = "Gallery105584/gallery_0/" + photos[index];
        }
        return path;
    }

    /**
     * From Gingerbread on, or when WallpaperHelper prefers a chooser, this hands off to
     * setAsWallpaperViaIntent. Otherwise it streams the asset straight into WallpaperManager.
     */
    private void setWallpaper(int index) {
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserPreferred()) {
                setAsWallpaperViaIntent(index);
            }
            else {
                String path = this.getPhotoPath(index);
                if (path != "") {
                    try {
                        // The flag is raised before the write so the wallpaper-changed broadcast
                        // is recognised. It is cleared on failure so that a later unrelated change
                        // shows no toast.
                        this.wallpaperPending = true;
                        try (InputStream stream = this.getResources().getAssets().open(path)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                    }
                    catch (IOException ex) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the photo into the public gallery folder under the wallpaper name (the flag passed is
     * always true here), resolves a MediaStore content URI for that copy, and offers it through an
     * ACTION_ATTACH_DATA chooser so the user picks the app that applies it. If no activity takes
     * the chooser, WallpaperHelper's fallback is tried when one exists, and otherwise the asset is
     * streamed to WallpaperManager directly.
     */
    private void setAsWallpaperViaIntent(int index) {
        if (this.wallpaperEnabled) {
            String wallpaperPath = this.getPhotoPath(index);
            if (wallpaperPath != "") {
                Uri wallpaperUri = this.saveImageToGallery(index, this.wallpaperEnabled);
                Uri uri = findOrInsertMediaUri(this, new File(wallpaperUri.getPath()));
                if (uri != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(uri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // The chosen app gets both read and write permission on the URI.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        this.startActivity(chooserIntent);
                    }
                    catch (ActivityNotFoundException ex) {
                        if (WallpaperHelper.hasWallpaperFallback()) {
                            WallpaperHelper.startWallpaperFallback(this);
                        }
                        else {
                            // No app handles the chooser; set the wallpaper directly.
                            try {
                                if (wallpaperPath != "") {
                                    this.wallpaperPending = true;
                                    try (InputStream stream = this.getResources().getAssets().open(wallpaperPath)) {
                                        WallpaperManager.getInstance(this).setStream(stream);
                                    }
                                }
                            }
                            catch (IOException ex2) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                            catch (NullPointerException ex3) {
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * If write permission is already granted, the current page is set as wallpaper at once.
     * Otherwise the permission is requested, after first showing the rationale dialog when the
     * platform asks for one. The answer arrives in onRequestPermissionsResult under code 2.
     */
    private void requestStoragePermission() {
        this.storagePermissionRequest = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                this.showPermissionDialog(this.getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Any other button leaves the permission unrequested.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery105584_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery105584_Content.this.storagePermissionRequest);
                        }
                    }
                });
            }
            else {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
        }
        else {
            this.setWallpaper(this.pager.getCurrentItem());
        }
    }

    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * During a drag, both the page at index and the page after it can be on screen, so both get
     * the current caption state. An index + 1 past the last page is ignored by
     * setFragmentCaptions.
     */
    public final void onPageScrolled(int index, float percentX, int offsetPixels) {
        this.setFragmentCaptions(index, this.captionsShown, false);
        this.setFragmentCaptions(index + 1, this.captionsShown, false);
    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    public final void onPageSelected(int position) {
        this.pager.currentView = null;
        this.setFragmentCaptions(position, this.captionsShown, false);
    }

    @Override
    public final String[] getActivityClassNames() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery105584_activity_title);
    }

    @Override
    protected final boolean isAdAllowed() {
        return adPolicy.allows(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    // The photo viewer always uses the pinned variant of the detail theme.
    @Override
    protected final int getThemeStyle() {
        // Any style other than the two unpinned ones passes through unchanged.
        int theme = super.getThemeStyle();
        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
            theme = R.style.DetailOverrides_PinnedNoImage;
        }
        return theme;
    }

    @Override
    public final void reloadAds() {
        super.reloadAds();
        AdHelper.loadBanner(this, (LinearLayout) this.findViewById(R.id.contentAdLayout), AdConfig.AdType.CONTENT);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setupLayout();
        // Caption state has to be set before the adapter builds its first pages, because getItem
        // passes it into each new fragment. A restored bundle that lacks the key defaults to
        // shown.
        this.captionsShown = (savedInstance != null) ? savedInstance.getBoolean("CaptionState", true) : captionsEnabled;
        // Fetched before the pager gets its adapter, since getItem hands the cache to every
        // fragment it creates.
        this.imageCache = ImageCache.getInstance(this);
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here to pair with the unregister call in onDestroy.
        registerReceiver(this.wallpaperReceiver, wallpaperFilter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // The margin between pages is 16 dp converted to pixels.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        // A missing extra, or a value of -1, leaves the pager on its first page. Otherwise it
        // jumps to that position without animation.
        if (this.useIndexExtra) {
            int index = -1;
            Bundle intentExtras = this.getIntent().getExtras();
            if (intentExtras != null) {
                index = intentExtras.getInt("index_position", -1);
            }
            if (index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }
        AdHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdType.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * The group ids carry the action: Menu.FIRST is set-as-wallpaper and Menu.FIRST + 2 is share,
     * matched in onContextItemSelected.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            menu.add(Menu.FIRST, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(Menu.FIRST + 2, 0, 0, R.string.photo_context_menu_share);
        }

    }

    /**
     * Dispatches on the group id, not the item id. Each of the three known groups is consumed even
     * when its feature is off, and any other group falls through to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        int index = this.pager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                case Menu.FIRST: {
                    if (this.wallpaperEnabled) {
                        // Wallpaper goes through the permission check, which sets the current page
                        // once permission is granted.
                        this.requestStoragePermission();
                    }
                    handled = true;
                    break;
                }
                // Group Menu.FIRST + 1 is consumed with no action.
                case Menu.FIRST + 1: {
                    handled = true;
                    break;
                }
                case Menu.FIRST + 2: {
                    if (this.shareEnabled) {
                        Intent shareChooser = createShareChooser(index);
                        if (shareChooser != null) {
                            this.startActivity(shareChooser);
                        }
                    }
                    handled = true;
                    break;
                }
            }
        }
        if (!handled) {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Entries for disabled features are removed from the inflated menu. The share item is added in
     * code with the R.id.share id, so it exists only while sharing is on.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }

        }
        if (this.shareEnabled) {
            MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuItem != null) {
                // Share always stays in the action bar.
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (menuItem != null) {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Toggling captions updates the visible page immediately and the other live pages through the
     * adapter's weak references without the immediate flag. Pages not yet created pick up
     * captionsShown when getItem builds them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.captions: {
                this.captionsShown = !this.captionsShown;
                int currentItem = this.pager.getCurrentItem();
                this.setFragmentCaptions(currentItem, this.captionsShown, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); ++i) {
                    PhotoViewerFragment fragment = this.pagerAdapter.getFragment(i);
                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionVisible(this.captionsShown, false);
                    }
                }
                handled = true;
                break;
            }
            case R.id.set_as_wallpaper: {
                this.requestStoragePermission();
                handled = true;
                break;
            }
            case R.id.share: {
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    this.startActivity(shareChooser);
                }
                handled = true;
                break;
            }
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Reads the same CaptionState key that onSaveInstanceState writes, before the base class
     * restores the rest; a missing key defaults to shown.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", this.captionsShown);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only code 2 is handled here. On a grant, the page that is current when the answer arrives is
     * set as wallpaper, and a denial does nothing. Any other code goes to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.setWallpaper(this.pager.getCurrentItem());
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Creates one PhotoViewerFragment per entry in the photo_files array and keeps weak references
     * to them by position. The activity can then reach live pages without keeping destroyed ones
     * in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        /**
         * Clearing the reference makes getFragment return null for a destroyed page, though the
         * map entry itself stays.
         */
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> oldFragmentRef = this.fragmentRefs.get(position);
            if (oldFragmentRef != null) {
                oldFragmentRef.clear();
            }
        }

        /**
         * The count is read again from resources on every call, so it always equals the length of
         * the files array.
         */
        public final int getCount() {
            return Gallery105584_Content.this.getResources().getStringArray(R.array.Gallery105584_photo_files).length;
        }

        /**
         * The titles and captions arrays are indexed in step with files, so each needs at least as
         * many entries as files. The caption flag and the image cache are read from the activity
         * at the moment the page is built.
         */
        public final Fragment getItem(int position) {
            Resources resources = Gallery105584_Content.this.getResources();
            Fragment fragment = null;
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery105584_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery105584_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery105584_photo_captions);
                if (files != null && titles != null && captions != null) {
                    fragment = PhotoViewerFragment.newInstance("Gallery105584/gallery_0/" + files[position], titles[position], captions[position], Gallery105584_Content.this.captionsShown, Gallery105584_Content.this.imageCache);
                }

            }
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> oldFragmentRef = this.fragmentRefs.get(position);
                if (oldFragmentRef != null) {
                    oldFragmentRef.clear();
                }

                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return object;
        }

        /**
         * Returns null when the position was never instantiated, has been destroyed, or its
         * fragment was garbage-collected.
         */
        public final PhotoViewerFragment getFragment(int position) {
            Fragment fragment = null;
            WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragment = fragmentRef.get();
            }
            return (PhotoViewerFragment)fragment;
        }
    }

    /**
     * Reacts to the system wallpaper-changed broadcast. The toast shows only while this activity
     * has flagged a direct write, and clearing the flag afterwards gives one toast per change.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        public final void onReceive(Context context, Intent intent) {
            if (Gallery105584_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery105584_Content.this.wallpaperPending = false;
            }
        }
    }
}
