/*
 * Serves read-only files from the app's assets; the URI path without its leading slash is the
 * asset name. query returns a one-row cursor with name, size when known, mime type and data
 * columns. openAssetFile and openTypedAssetFile open the asset, turning any failure into
 * FileNotFoundException. Insert, update and delete change nothing, and openFile returns null, so
 * readers must use the asset file calls. The asset manager is set in onCreate, which the platform
 * runs before the provider serves requests.
 */
package com.mivorio.dev623845.app675508;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    /**
     * Builds a localized "unable to open" message from the application instance, with the URI
     * filled in.
     */
    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Zero stands for an unknown size, either because the path is empty or because openFd
        // failed.
        long length = 0L;
        String path = uri.getPath();

        if (path != null && !path.isEmpty()) {
            try {
                // The leading slash is removed, so the path "/img/a.jpg" becomes the asset
                // "img/a.jpg".
                AssetFileDescriptor afd = assetManager.openFd(path.substring(1));
                if (afd != null) {
                    length = afd.getLength();
                    try {
                        afd.close();
                    } catch (IOException e) {
                        // ignored, the length is already known
                    }
                }
            } catch (IOException e2) {
                // unknown asset, reported without a size
            }
        }
        if (length == 0) {
            // The caller's projection is ignored. When the size is unknown, the _size column is
            // left out rather than reported as 0.
            projection = new String[]{"_display_name", "mime_type", "_data"};
        } else {
            projection = new String[]{"_display_name", "_size", "mime_type", "_data"};
        }
        final MatrixCursor matrixCursor = new MatrixCursor(projection);
        Object[] row;
        if (length == 0) {
            // The data column holds only the last path segment, not a filesystem path.
            row = new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
        } else {
            row = new Object[]{uri.getLastPathSegment(), Long.valueOf(length), "image/jpeg", uri.getLastPathSegment()};
        }
        matrixCursor.addRow(row);
        return matrixCursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as JPEG, whatever the asset is.
        return "image/jpeg";
    }

    @Override
    public boolean onCreate() {
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath();
        if (path == null || path.isEmpty()){
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
            try {
                return this.assetManager.openFd(path.substring(1));
            } catch (IOException e) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }

    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String path = uri.getPath();
        if (path == null || path.isEmpty()){
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return this.assetManager.openFd(path.substring(1));
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
