/*
 * Robolectric tests of sharing photos. The index shares an asset URI served by FileAssetProvider,
 * and the viewer shares a copy through another provider with a read grant. The asset provider must
 * answer queries with name, size and type, and opening a missing asset must throw
 * FileNotFoundException.
 */
package com.mivorio.dev623845.app680924;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The asset provider's content URI prefix, to which an asset path is appended.
     */
    private static final String ASSETS =
            "content://com.mivorio.dev623845.app680924.provider.FileAssetProvider/";

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void indexSharesTheAssetThroughFileAssetProvider() throws Exception {
        Gallery107004 activity = Support.index();
        // Drives the index's long-press menu through Support; the share that follows is read from
        // the next started activity.
        Support.longPressThumbnail(activity, 1, 3);

        Intent send = Support.chosen(shadowOf(activity).getNextStartedActivity());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ASSETS + Support.PHOTOS + "sky.jpg", stream.toString());
        // The bytes read back through the content resolver must equal the bundled asset's, so the
        // provider serves the asset itself.
        assertArrayEquals(Support.photo("sky.jpg"), Support.read(resolver().openInputStream(stream)));
    }

    @Test
    public void viewerSharesACopyThroughFileProvider() throws Exception {
        // Position 3 of the viewer is rose.jpg, as the byte check below expects.
        Gallery107004_Content activity = Support.viewerAt(3);
        // The page's long-press menu; the options menu's share item takes the same path.
        activity.onContextItemSelected(Support.itemInGroup(
                Support.contextMenu(activity.photoAdapter.fragments.get(3).get().getView()), 3));

        Intent send = Support.chosen(shadowOf(activity).getNextStartedActivity());
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read this one URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is not the asset provider's, so the viewer's share goes through a
        // different provider.
        assertEquals("com.mivorio.dev623845.app680924.provider", stream.getAuthority());
        assertArrayEquals(Support.photo("rose.jpg"), Support.read(resolver().openInputStream(stream)));
    }

    @Test
    public void queryGivesNameAndSizeOnlyWhenTheAssetIsReadable() throws Exception {
        // _display_name, _size and mime_type are the column names that apps receiving a shared
        // file commonly read.
        try (Cursor cursor = resolver().query(Uri.parse(ASSETS + Support.PHOTOS + "leaf.jpg"), null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("leaf.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
            assertEquals(Support.photo("leaf.jpg").length, cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
        }
        try (Cursor cursor = resolver().query(Uri.parse(ASSETS + "missing.jpg"), null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
            // For an asset that cannot be opened, the name is still given but the _size column is
            // left out entirely.
            assertEquals(-1, cursor.getColumnIndex("_size"));
        }
    }

    @Test
    public void missingAssetIsReported() {
        Uri missing = Uri.parse(ASSETS + "missing.jpg");
        try {
            resolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The message must name the full URI that failed.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }
}
