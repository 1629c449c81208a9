/*
 * Checks the gallery's set-as-wallpaper and share paths from both the index and the viewer. The
 * flow under test copies a bundled photo into a public Pictures subfolder, inserts or reuses its
 * MediaStore row, and offers an ACTION_ATTACH_DATA chooser. When storage permission is missing, it
 * asks first, optionally after a rationale dialog. When nothing can handle the chooser, it falls
 * back to WallpaperManager. Each test sets permission state on the shadow application before
 * building the screen, then inspects the shadows of the activity, content resolver, wallpaper
 * manager and toasts.
 */
package com.mivorio.dev623845.app680924;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Tests either grant this on the shadow application or leave it ungranted to reach the
     * permission request.
     */
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Expected export location in the "Yellow Wallpaper" folder under public Pictures. The first
     * export is wallpaper.jpg and the next is wallpaper1.jpg.
     */
    private static File exported(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Yellow Wallpaper/" + name);
    }

    /**
     * Group 1 is the context-menu group these tests use for set as wallpaper. The share tests use
     * group 3.
     */
    private static void longPressWallpaper(Gallery107004 index, int position) {
        Support.longPressThumbnail(index, position, 1);
    }

    /** The "set as" chooser's intent, checked to name the photo's MediaStore row. */
    private static Uri attachedRow(android.app.Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // started activity or null.
        Intent attach = Support.chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        return attach.getData();
    }

    private static byte[] read(File file) throws Exception {
        return Support.read(new FileInputStream(file));
    }

    @Test
    public void indexExportsThePhotoInsertsItsRowAndOffersSetAs() throws Exception {
        shadowOf(app()).grantPermissions(PERMISSION);
        Gallery107004 index = Support.index();
        longPressWallpaper(index, 0);
        assertArrayEquals(Support.photo("amber.jpg"), read(exported("wallpaper.jpg")));
        Uri row = attachedRow(index);
        // Strips the trailing "/<id>" so only the table URI is compared, because the shadow
        // resolver picks the new row's id.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), row.toString().replaceAll("/\\d+$", ""));
        // The first recorded insert must point its DATA column at the exported file.
        ContentValues inserted = shadowOf(app().getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(exported("wallpaper.jpg").getAbsolutePath(), inserted.getAsString(MediaStore.Images.Media.DATA));

        // A second export does not overwrite the first.
        longPressWallpaper(index, 1);
        // Position 1 is sky.jpg. The numbered name proves that wallpaper.jpg was kept and not
        // overwritten.
        assertArrayEquals(Support.photo("sky.jpg"), read(exported("wallpaper1.jpg")));
    }

    @Test
    public void viewerExportsThePhotoAndOffersItsExistingRow() throws Exception {
        shadowOf(app()).grantPermissions(PERMISSION);
        // Fakes an existing MediaStore row: there is a first row, every column maps to index 0,
        // and its int is 42. The viewer should therefore reuse row 42 rather than insert a new
        // one.
        BaseCursor existing = new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public int getInt(int column) {
                return 42;
            }

            @Override
            public void close() {
            }
        };
        shadowOf(app().getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, existing);
        // Position 2 is leaf.jpg.
        Gallery107004_Content viewer = Support.viewerAt(2);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertArrayEquals(Support.photo("leaf.jpg"), read(exported("wallpaper.jpg")));
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), attachedRow(viewer));
    }

    @Test
    public void refusalDoesNothingAndTheGrantSetsThePhoto() throws Exception {
        Gallery107004 index = Support.index();
        longPressWallpaper(index, 2);
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        // The request uses code 2. The shadow records the request and also starts an
        // ACTION_REQUEST_PERMISSIONS activity, which the next check consumes.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {PERMISSION}, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(index).getNextStartedActivity().getAction());

        // A denial leaves no chooser and no exported file.
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(index).getNextStartedActivity());
        assertFalse(exported("wallpaper.jpg").exists());

        shadowOf(app()).grantPermissions(PERMISSION);
        // The grant is set on the application before the granted callback, which then completes
        // the pending export of position 2.
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(Support.photo("leaf.jpg"), read(exported("wallpaper.jpg")));
        // Called only for its assertions that an attach-data chooser was started.
        attachedRow(index);
    }

    @Test
    public void entriesWithNoUsableFileDoNothing() {
        shadowOf(app()).grantPermissions(PERMISSION);
        // Position 1 is empty and passed as new String(""), as photoFiles explains. Position 2 has
        // no dot and no matching asset.
        String[] files = {"amber.jpg", new String(""), "leaf", "rose.jpg"};
        Gallery107004 index = Support.index();
        Support.photoFiles(index, files);
        // An empty entry is no file, so there is nothing to share.
        Support.longPressThumbnail(index, 1, 3);
        // A name with no dot, and no such asset: nothing is copied or offered, and nothing crashes.
        longPressWallpaper(index, 2);
        assertNull(shadowOf(index).getNextStartedActivity());

        Gallery107004_Content viewer = Support.viewerAt(2);
        // The list is swapped after the viewer is built but before the clicks, so both menu
        // actions read "leaf" for position 2.
        Support.photoFiles(viewer, files);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void rationaleDialogAsksBeforeTheRequest() {
        // With a rationale due, the dialog must come first and no permission is requested until OK
        // is pressed.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        Gallery107004_Content viewer = Support.viewerAt(0);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(android.R.string.ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(app().getString(android.R.string.cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertNull(shadowOf(viewer).getLastRequestedPermission());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click handler's work run before the request is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withNoSetAsHandlerThePhotoBecomesTheWallpaper() {
        shadowOf(app()).grantPermissions(PERMISSION);
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. That removes the set-as handler and forces the
        // WallpaperManager path.
        shadowOf(app()).checkActivities(true);
        Gallery107004 index = Support.index();
        longPressWallpaper(index, 3);
        // NATIVE graphics gives the stored bitmap real decoded pixels. The tolerance of 8 on each
        // channel absorbs small JPEG decoding differences.
        int pixel = shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5);
        assertEquals(0xE5, Color.red(pixel), 8);
        assertEquals(0x39, Color.green(pixel), 8);

        // The test sends the wallpaper-changed broadcast itself and idles so the receiver runs
        // before the success toast is checked.
        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(app().getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
