/*
 * Shows a grid of thumbnails for images bundled as assets and lets the user open one in a detail
 * screen, set it as the wallpaper, or share it from a long-press context menu. The nested adapter
 * reads file names from a string-array resource, turns each into a path under one asset folder,
 * and loads thumbnails through a shared image cache. View holders send taps and context-menu
 * requests back to the activity through the click listener. Setting a wallpaper first checks the
 * write-storage permission and keeps the position in pendingPosition so the permission callback
 * can resume the request. The image is then either streamed straight to WallpaperManager, or
 * copied into the public Pictures directory, registered with the media store and offered through
 * an attach-data chooser. A receiver registered in onCreate and unregistered in onDestroy shows a
 * toast when a wallpaper-changed broadcast arrives while wallpaperPending is set.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery105584 extends MivorioActivity implements PhotoClickListener {

    /**
     * Evaluated once, when the class is loaded. When false, the context menu leaves out the
     * wallpaper item and both wallpaper methods return at once.
     */
    private static boolean canSetWallpaper = AppUtils.isWallpaperDisabled() == false;
    /**
     * Together with canSetWallpaper, this decides whether view holders register a context-menu
     * listener at all.
     */
    private static boolean canShare = true;
    /**
     * Static, so one policy object is shared by every instance of this activity; isAdAllowed
     * consults it.
     */
    private static MivorioActivity.AdPolicy adPolicy = new MivorioActivity.AdPolicy();

    /**
     * One grid item per entry of the photo index array; the adapter position is the index into
     * that array.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageCache = null;
        /**
         * Thumbnails come from this index array, but getPhotoPath looks up the same position in
         * R.array.Gallery105584_photo_files. Both arrays must therefore list the photos in the
         * same order, and the second must have at least as many entries.
         */
        int photoFilesResId = R.array.Gallery105584_photo_index_files;

        private final LayoutInflater inflater;
        private int thumbnailSize;
        private PhotoClickListener clickListener;


        Resources resources;
        String[] photoFiles;

        /**
         * The file-name array is read once here, so getItemCount and binding both use this
         * snapshot.
         */
        public PhotoAdapter(Context context, int imageThumbnailSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            thumbnailSize = imageThumbnailSize;
            clickListener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // create a new view
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            // Every holder gets the same square size, computed in onCreate, and the same listener.
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null) {
                if (photoHolder.thumbnail != null) {
                    // The same string serves as the asset path, the cache key and the view tag.
                    String assetPath = "Gallery105584/gallery_0/" + photoFiles[position];
                    // create an ImageLoadTask for the thumbnail in the ImageView
                    ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, assetPath);
                    // The tag records which asset this recycled view is waiting for. It is cleared
                    // only when the cache returns a drawable at once, so it stays set while the
                    // image is still pending.
                    photoHolder.thumbnail.setTag(assetPath);
                    // load a bitmap from the ImageCache, which uses the ImageLoadTask if
                    // the bitmap is not in the cache
                    BitmapDrawable drawable = imageCache.loadBitmap(assetPath, task);
                    if (drawable != null) {
                        // set the bitmap drawable in the ImageView
                        photoHolder.thumbnail.setImageDrawable(drawable);
                        // clear the tag once the image is set
                        photoHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final int getItemCount() {
            // The count comes from the index array, not the array getPhotoPath reads.
            return photoFiles.length;
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View view, int imageThumbnailSize, PhotoClickListener listener) {
                super(view);
                // set the listener we call on clicks
                clickListener = listener;
                view.setOnClickListener(this);
                // When both actions are disabled, no context-menu listener is set, so a long press
                // shows no menu.
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                
                // set thumbnail view size
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes the thumbnail square, with each edge equal to the size passed from
                    // onCreate.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            imageThumbnailSize, imageThumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // pass the click event back to the click listener
                    final int adapterPosition = getAdapterPosition();
                    clickListener.onItemClick(adapterPosition);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			    // The adapter position becomes the menu item id and the group id selects the
			    // action: Menu.FIRST for wallpaper, Menu.FIRST + 2 for share.
			    // onContextItemSelected decodes both.
			    final int adapterPosition = getAdapterPosition();
                // title and items of the context menu
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(Menu.FIRST, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(Menu.FIRST + 2, adapterPosition, 0, R.string.photo_context_menu_share);
                } 
            }
        }
    }

    /**
     * onRequestPermissionsResult matches this code to resume the wallpaper request.
     */
    private static final int SET_WALLPAPER_REQUEST_CODE = 2;
    /**
     * Set to true just before a direct setStream call and reset if that call fails. The receiver
     * shows its toast only while the flag is set, then clears it. The chooser route never sets it,
     * so no toast follows from that route.
     */
    private boolean wallpaperPending = false;
    /**
     * An inner, non-static class, so it can read and clear the activity's wallpaperPending flag.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }
    /**
     * This single instance is registered in onCreate and unregistered in onDestroy, which keeps
     * the two calls paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * -1 means no id has been fetched yet; onCreate fills it from AppIdProvider.
     */
    int contentId = -1;
    private int thumbnailSize = 0;
    private int columnCount = 0;

    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    protected RecyclerView recyclerView;

    /**
     * 0 selects a vertical list, 1 a grid, and any other value falls back to the list. Grid mode
     * also adds spacing decoration.
     */
    private int layoutMode = 1;
    /**
     * Holds the photo position across the asynchronous permission request.
     */
    private int pendingPosition;

    private Uri copyAssetToPictures(int position, boolean isWallpaper) {
        String assetPath = getPhotoPath(position);
        File file = null;
        if (assetPath != "" ) {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String path = assetUri.getLastPathSegment();
                // The extension keeps its leading dot, taken from the last dot in the name, so
                // "a.b.png" gives ".png".
                String extn = path.substring(path.lastIndexOf("."));
                if (isWallpaper)  {
                    if ((path == null) || ("".equals(path))) {
                        path ="wallpaper";
                        extn = ".jpg";
                    } else {
                        extn = path.substring(path.lastIndexOf("."));
                        path = "wallpaper";
                    }
                }
                else {
                    if ((path == null) || ("".equals(path))) {
                        path ="image";
                        extn = ".jpg";
                    }
                }
                File baseDir;
                // On Froyo and later the public Pictures directory comes from the platform API;
                // earlier versions build the same path from the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    baseDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Flower Wallpaper");
                } else {
                    baseDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "Flower Wallpaper");
                }
                // Creates the folder and any missing parents the first time a file is saved.
                if (!baseDir.exists()) {
                    baseDir.mkdirs();
                }
                Uri fileUri = null;
                String fileUriString;
                String basePath = baseDir.getAbsolutePath();
                if (basePath != null) {
                    fileUriString = uniqueFileName(basePath, path, extn);
                    // convert the String to a uri
                    if (fileUriString != null) {
                        fileUri = Uri.parse(fileUriString);
                        if (fileUri != null) {
                            file = new File(fileUri.getPath());
                            if (file != null) {
                                // establish the file on disk
                                if (file != null) {
                                    try {
                                        // AssetManager.openFd works only for assets stored
                                        // uncompressed in the package. Otherwise it throws an
                                        // IOException, which is handled by the catch below.
                                        AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetPath);
                                        copyAsset(assetFd, file);
                                        // Asks the media scanner to index the new file so it
                                        // appears in the media store and in gallery apps.
                                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                                        sendBroadcast(mediaScanIntent);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // Removes a partly written copy so a broken image is not
                                        // left in the Pictures folder.
                                        file.delete();
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    /**
     * Looks up the media store row whose DATA column equals the file's absolute path and returns
     * its content Uri. If there is no row but the file exists, it inserts a row holding only the
     * path and returns the new Uri. It returns null when neither holds. The finally block closes
     * the cursor on all three returns.
     */
    private static Uri findMediaUri(Context context, final File file) {
        String path = file.getAbsolutePath();
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                new String[] { MediaStore.MediaColumns._ID }, MediaStore.Images.Media.DATA + "=? ", 
                new String[] {path}, null);
        try {
            if (c != null && c.moveToFirst()) {
                // The row id is appended to the images collection Uri; for example, id 42 gives
                // that collection Uri followed by "/42".
                final int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

            } else if (file.exists()) {
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.DATA, path);
              return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
              return null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
      }

    private static String uniqueFileName(String baseDir, String path, String extn) {
        String fName = path + extn;
        File test = new File(baseDir, fName);

        int i = 0;
        while (test.exists()) {
            fName = path + ++i + extn;
            test = new File(baseDir, fName);
        }

        return "file://" + baseDir + File.separator + fName;
    }

    /**
     * Copies the asset's bytes into the target file, creating or truncating it. An IOException is
     * logged and rethrown so the caller can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File target) throws IOException  {
        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            inStream = new BufferedInputStream(assetFd.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(target));
            // Reads 8 KiB at a time. read returns -1 at the end of the stream, and only the count
            // actually read is written.
            byte[] buffer = new byte[8192];  
            int length;  
            while ((length = inStream.read(buffer)) != -1) {  
                  outStream.write(buffer, 0, length); 
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        
        } finally {
            // Closing the buffered output stream flushes any bytes still held in its buffer to the
            // file.
            try {
                if (inStream != null) 
                    inStream.close();
                if (outStream != null)
                    outStream.close();
            } catch ( IOException e ) {
            e.printStackTrace();
            throw e;
            }
        }
    }   
    /**
     * Maps a grid position to an asset path under the gallery folder. An empty array entry yields
     * an empty string, which callers treat as "nothing to do". The array is fetched again on every
     * call.
     */
    private String getPhotoPath(int position) {
        String[] assetFileArray = getResources().getStringArray(R.array.Gallery105584_photo_files);
        return assetFileArray[position] != "" ?  "Gallery105584/gallery_0/" + assetFileArray[position] : "";
    }

    /**
     * Streams the asset straight to WallpaperManager only on versions before Gingerbread when the
     * helper does not prefer a chooser. Every other case goes through setAsWallpaperViaChooser.
     */
    private void setAsWallpaper(int position) {
        if (! canSetWallpaper) {
            return;
        }
        // before Gingerbread, unless a chooser is supported, set the wallpaper directly
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserPreferred()) {
            String assetPath = getPhotoPath(position);
            if (assetPath != "") {
                try {
                    // Set before setStream so the receiver's toast fires for the broadcast this
                    // call triggers; it is cleared again on failure.
                    wallpaperPending = true;
                    // try-with-resources closes the asset stream even if setStream throws.
                    try (InputStream img = getResources().getAssets().open(assetPath)) {
                        WallpaperManager.getInstance(this).setStream(img);
                    }
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else { 
            setAsWallpaperViaChooser(position);
        }
    }

    /**
     * Copies the image into shared storage under a "wallpaper" name, finds its media store content
     * Uri, and offers an ACTION_ATTACH_DATA chooser with read and write grants. If no activity can
     * handle the chooser, it opens the helper's fallback picker or sets the wallpaper directly.
     */
    private void setAsWallpaperViaChooser(int position) {
        // use the ACTION_ATTACH_DATA intent to launch a chooser which will include the 
        // default wallpaper app, if the device has one
        if (! canSetWallpaper) {
            return;
        }
        String assetPath = getPhotoPath(position);
        if (assetPath == "") {
            return;
        }
        // canSetWallpaper was checked above, so it is always true here and the copy is always
        // named "wallpaper" with the asset's extension.
        Uri assetDataUri = copyAssetToPictures(position, canSetWallpaper);
        Uri mediaStoreUri = findMediaUri(this, new File(assetDataUri.getPath()));
        // When no media store Uri can be found or created, the method ends without any message.
        if (mediaStoreUri != null) {
            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            attachIntent.setDataAndType(mediaStoreUri, "image/*");
            attachIntent.putExtra("mimeType", "image/*");
            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);  
            Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
            // NEW_TASK lets the chooser start in its own task.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                startActivity(chooserIntent);
            } catch (ActivityNotFoundException ex) {
                // Reached when startActivity finds nothing to launch. The direct branch below
                // repeats the pending-flag handling used in setAsWallpaper.
                if (WallpaperHelper.hasWallpaperFallback()) {
                    // no activity handled the chooser, open the fallback picker instead
                    WallpaperHelper.startWallpaperFallback(this);
                } else {
                    try {
                        if (assetPath != "") {
                            try {
                                wallpaperPending = true;
                                try (InputStream img = getResources().getAssets().open(assetPath)) {
                                    WallpaperManager.getInstance(this).setStream(img);
                                }
                            } catch (IOException e) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException e) {
                    }
                }
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent whose stream is a content Uri made of the provider authority
     * followed by the asset path, and wraps it in a chooser. It returns null when sharing is
     * disabled or the position's asset entry is empty.
     */
    private Intent choosePhotoShareIntent(int position) {
        if (!canShare) {
            return null;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        String assetPath = getPhotoPath(position);
        if (assetPath == "") {
            return null;
        }
        // the asset is served to other apps through the asset content provider
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                Uri.parse("content://com.mivorio.dev623845.app675508.provider.FileAssetProvider/"
                        .concat(String.valueOf(assetPath))));
        // The chooser title comes from R.string.share_using.
        return Intent.createChooser(shareIntent, getString(R.string.share_using));
    }

    /**
     * Opens the content activity, passing the clicked position as the "index_position" extra.
     * CLEAR_TOP brings back an existing instance of it instead of stacking another one.
     */
    @Override
    public final void onItemClick(int position) {
        // open the content view at the clicked position
        try {
            // The target class is looked up by name at run time. If it cannot be found, the catch
            // below swallows the error and nothing opens.
            Class<?> cls = Class.forName("com.mivorio.dev623845.app675508.Gallery105584_Content");
            Intent intent = new Intent(this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityNavigator.startActivity(this, intent);

        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected final boolean isDetailActivity() {
        // Marks this screen as the index rather than a detail screen.
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        Resources res = getResources();
        // The activity class list comes from a string-array resource.
        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery105584_activity_title);
    }

    @Override
    protected final boolean isAdAllowed() {
        // The ad decision is made by the shared static policy, using the key "none".
        return adPolicy.allows(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void reloadAds() {
        // Reloads the base class's ads first, then the content banner, the same banner onCreate
        // loads.
        super.reloadAds();
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.loadBanner(this, contentAdLayout, AdConfig.AdType.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Decodes the menu item built in onCreateContextMenu: the item id is the photo position and
     * the group id is the action. NO_POSITION and unknown groups go to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Get the index of the photo that was clicked
        final int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
            case Menu.FIRST:
                if (canSetWallpaper) {
                    // see if we have permission to write to external storage
                    permissionRequestCode = SET_WALLPAPER_REQUEST_CODE;
                    pendingPosition = position;

                    // The wallpaper runs at once only when this permission is already granted.
                    // Otherwise it waits for onRequestPermissionsResult.
                    int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // If we do not have permission to write the data to shared storage, ask for it
                    if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        // If permission to write data to shared storage has already been denied
                        // once, explain why we need it before asking again
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // create a dialog with the rationale for the request
                            // permission
                            String rationale = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Only OK sends the request; Cancel closes the dialog and the
                                    // wallpaper is not set.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery105584.this,
                                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                permissionRequestCode);
                                    }
                                }

                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(rationale);
                            builder.setPositiveButton(android.R.string.ok, listener);
                            builder.setNegativeButton(android.R.string.cancel, listener);
                            builder.create().show();
                        } else {
                            // Do first-time permission request
                            ActivityCompat.requestPermissions(this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    SET_WALLPAPER_REQUEST_CODE);
                        }
                    } else {
                        // permission already granted
                        setAsWallpaper(position);
                    }
                }
                break;
            // The holder never adds this group, so such an item is consumed without any action.
            case Menu.FIRST + 1:
                break;
            case Menu.FIRST + 2:
                if (canShare) {
                    final Intent intent = choosePhotoShareIntent(position);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
            }
            // Returning true marks the item as handled, so the base class does not see it.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Registers the wallpaper receiver, fetches the content id once, and sets up the base layout.
     * It then sizes the thumbnails, builds the layout manager and adapter, and loads the content
     * banner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // listen for wallpaper change broadcast messages
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        if (contentId == -1) {
            contentId = AppIdProvider.getId(this);
        }
        setupLayout();

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {


            // size the thumbnails from a third of the smaller screen dimension and fit
            // as many columns as needed across the screen width
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Example with a 1080x1920 display: min(360, 640) is 360, and 1080 / 360 gives 3
            // columns with no remainder, so the size stays 360. With 1000x1800: min(333, 600) is
            // 333, and 1000 / 333 gives 3 but 3 < 3.003, so there are 4 columns and the size
            // becomes 1000 / 4 = 250. The columns therefore fill the width, apart from integer
            // rounding.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize)
                columnCount++;
            thumbnailSize = display.getWidth() / columnCount;

            // Tells the RecyclerView that changes to its items never change its own size.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutMode == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.loadBanner(this, contentAdLayout, AdConfig.AdType.CONTENT);
    }

    @Override 
    public boolean onCreateOptionsMenu(Menu menu) 
    { 
        return super.onCreateOptionsMenu(menu);    
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver in onCreate; each activity instance unregisters its own
        // receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returns the base class's result unchanged.
        if (super.onOptionsItemSelected(menuItem) == false) {
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The request code the rationale dialog uses; it is set in onContextItemSelected before the
     * dialog appears.
     */
    int permissionRequestCode;
    @Override
    public void onRequestPermissionsResult (int requestCode, String permissions[], int[] grantResults){
        // respond to the request for write access to external storage
        switch (requestCode) {
        // A denial or a cancelled request, which leaves grantResults empty, leaves the wallpaper
        // unset. A grant resumes the request with the stored pendingPosition.
        case SET_WALLPAPER_REQUEST_CODE: {  
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // permission was granted, set the pending wallpaper
                setAsWallpaper(pendingPosition);
            }
            break;
        }

        default: 
            // Request codes this screen did not issue go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults); 
            break;
        }
    }

    /**
     * Lifecycle hooks here only delegate to the base class.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
     }

    @Override
    public void onStop() {
        super.onStop();
    }

}
