/*
 * Read-only content provider serving files bundled in the app's assets. The URI path minus its
 * leading slash names the asset, which openAssetFile and openTypedAssetFile open through
 * AssetManager.openFd. Open failures become FileNotFoundException with a localized message naming
 * the URI. query returns one row describing the file, and every file is reported as image/jpeg;
 * openFile returns null and the write methods change nothing.
 */
package com.mivorio.dev623845.app680924;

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
    /**
     * Set in onCreate, which runs before the provider's other callbacks.
     */
    private AssetManager assetManager;

    private static String buildErrorMessage(Uri uri) {
        // Formats the URI into the string resource through the application singleton.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing can be deleted, so zero rows are reported.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Example: the path "/images/a.jpg" opens the asset "images/a.jpg".
        String assetFileName = uri.getPath().substring(1);
        if (assetFileName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return assetManager.openFd(assetFileName);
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
        String assetFileName = uri.getPath().substring(1);
        if (assetFileName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return assetManager.openFd(assetFileName);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String fileName = uri.getPath().substring(1);
        // Stays 0 when the asset cannot be opened, which drops the _size column below.
        long len = 0L;
        if (fileName != null) {
            try {
                AssetFileDescriptor afd = this.assetManager.openFd(fileName);
                if (afd != null) {
                    // The length is read before close, so a failing close still reports the size.
                    long length = afd.getLength();
                    try {
                        afd.close();
                        len = length;
                    } catch (IOException e) {
                        len = length;
                    }
                }
            } catch (IOException e) {}
        }
        String[] columns = null;
        // Both an unknown length and a genuinely empty file leave out _size.
        if (len == 0L) {
            columns = new String[] { "_display_name", "mime_type", "_data" };
        } else {
            columns = new String[] { "_display_name", "_size", "mime_type", "_data" };
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        if (len == 0L) {
            // For "/images/a.jpg", the display name and _data are both "a.jpg".
            cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
        } else {
            cursor.addRow(new Object[] { uri.getLastPathSegment(), len, "image/jpeg", uri.getLastPathSegment() });
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
