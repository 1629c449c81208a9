/*
 * Displays photos bundled as app assets in a swipeable pager, with per-photo titles and captions
 * from parallel string arrays, and lets the user share the current photo or set it as wallpaper.
 * The adapter builds one PhotoViewerFragment per index and keeps weak references to live fragments
 * so the caption toggle can reach them. captionsVisible is the shared state read by getItem, the
 * caption menu item, the page callbacks and saved instance state. Sharing copies the asset into
 * internal storage and passes a FileProvider URI. Setting the wallpaper first checks storage
 * permission, then exports the asset to the public Pictures folder, resolves a MediaStore URI and
 * offers an attach-data chooser, with WallpaperManager as a fallback.
 */
package com.mivorio.dev623845.app680924;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.view.MenuInflater;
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
 * Implements OnPageChangeListener and is registered on the pager in onCreate, so swipes and page
 * selection reapply the caption state to the pages coming into view.
 */
public class Gallery107004_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	PhotoViewPager viewPager;
	PhotoPagerAdapter photoAdapter;

	int themeId = -1;
	/**
	 * When true, onCreate opens the pager at the "index_position" intent extra. A missing extra or
	 * -1 leaves the pager on its first page.
	 */
	private boolean openAtIndexPosition = true;
	/**
	 * Set to 2 before any permission request, so the rationale dialog's listener and
	 * onRequestPermissionsResult use the same code.
	 */
	private int permissionRequestCode;
	/**
	 * True unless FeatureChecks reports wallpaper as unsupported. It gates the wallpaper menu
	 * item, context menu group 1 and all of setWallpaper().
	 */
	private boolean wallpaperEnabled = !FeatureChecks.isWallpaperUnsupported();
	/**
	 * Gates sharing: createShareIntent(), createShareChooser(), the added share menu item and
	 * context menu group 3.
	 */
	private boolean shareEnabled = true;
	/**
	 * When false, the captions menu item is removed, and a fresh start begins with captions hidden
	 * through captionsVisible.
	 */
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
	/**
	 * Set just before WallpaperManager.setStream and cleared on IOException or after the toast, so
	 * the success toast appears only for a wallpaper this activity set directly.
	 */
	private boolean wallpaperPending = false;
	private static MivorioActivity.FeatureHelper featureHelper = new MivorioActivity.FeatureHelper();

	/**
	 * Field initializers run in order, so captionsEnabled already holds its value here.
	 */
	private boolean captionsVisible = captionsEnabled;
	/**
	 * Assigned in onCreate before the adapter is created, so every fragment built by getItem
	 * receives the shared cache.
	 */
	private ImageCache imageCache = null;

	/**
	 * ACTION_WALLPAPER_CHANGED fires for any wallpaper change; the wallpaperPending check limits
	 * the toast to a change that follows a direct set from this screen.
	 */
	private final class WallpaperChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctxt, Intent i) {
			if (wallpaperPending) {
				Toast.makeText(ctxt, ctxt.getString(R.string.wallpaper_set_successfully), Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Weak references let the caption loop reach live pages without keeping destroyed
		 * fragments in memory. Entries stay in the map after clearing, but get() then returns
		 * null.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final Fragment getItem(int position) {
			// Stays null if resources are unavailable or any of the three arrays is missing.
			Fragment f = null;
			Resources res = getResources();
			if (res != null) {
				// The three arrays are parallel by index. getCount uses the length of photo_files,
				// so titles and captions need at least as many entries or indexing throws.
				String[] photoFiles = res.getStringArray(R.array.Gallery107004_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery107004_photo_titles);
				String[] photoDescriptionArray = res.getStringArray(R.array.Gallery107004_photo_captions);
				if ((photoFiles != null) && (photoTitles != null) && (photoDescriptionArray != null)) {
					String pathPrefix = "Gallery107004/";
					String prefixString = "gallery_680924_623845_107004/";
					// For a file entry "a.jpg" the asset path becomes
					// "Gallery107004/gallery_680924_623845_107004/a.jpg", the same path
					// getAssetPath builds.
					prefixString = prefixString + photoFiles[position];
					// Passes the current captionsVisible, so pages created after a toggle start in
					// the toggled state.
					f = PhotoViewerFragment.newInstance(pathPrefix + prefixString, photoTitles[position],
						photoDescriptionArray[position], captionsVisible, imageCache);
				}
			}
			return(f);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Clearing the reference makes the caption loop in onOptionsItemSelected skip this
			// destroyed page.
			WeakReference<Fragment> reference = fragments.get(position);
			if (reference != null) {
				reference.clear();
			}
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// Super returns the fragment already attached for this position or else calls getItem.
			// The cast assumes getItem produced a PhotoViewerFragment.
			Object result = super.instantiateItem(container, position);
			if (result != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)result;
				WeakReference<Fragment> reference = fragments.get(position);
				if (reference != null) {
					reference.clear();
				}
				// Replaces any older reference, so the map always points at the newest fragment
				// instance for a position.
				fragments.put(position, new WeakReference<Fragment>(fragment));
			}
			return(result);
		}

		@Override
		public final int getCount() {
			// Reads the resource array on every call, so the page count always follows
			// photo_files.
			return getResources().getStringArray(R.array.Gallery107004_photo_files).length;
		}
	}

	private String getAssetPath(int position) {
		String result = "";
		String[] photoArray = getResources().getStringArray(R.array.Gallery107004_photo_files);
		// Out-of-range positions and blank entries give "", which every caller treats as "no
		// asset".
		if ((position >= 0) && (position < photoArray.length) && (!"".equals(photoArray[position]))) {
			String prefixString = "gallery_680924_623845_107004/";
			String pathPrefix = "Gallery107004/";
			result = pathPrefix + prefixString + photoArray[position];
		}
		return(result);
	}

	/**
	 * Copies the asset into getFilesDir() under a new "<millis><ext>" name on each call and shares
	 * it as a content URI. The result is null when sharing is disabled, the path is empty or
	 * anything in the copy fails.
	 */
	private Intent createShareIntent(int position) {
		Intent shareIntent = null;
		if (shareEnabled) {
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			String filePath = getAssetPath(position);
			if (filePath != "") {
				// The extension comes from the last dot of the full asset path, so "…/a.png" gives
				// ".png"; a path without a dot falls back to ".jpg".
				String extension = filePath.lastIndexOf(".") < 0 ? ".jpg" : filePath.substring(filePath.lastIndexOf("."));
				String fileName = Long.toString(System.currentTimeMillis()) + extension;
				File file = new File(getFilesDir(), fileName);
				try {
					InputStream in = getAssets().open(filePath);
					byte[] buff = new byte[1024];
					int read = 0;
					FileOutputStream out = new FileOutputStream(file);
					while ((read = in.read(buff, 0, buff.length)) > 0) {
						out.write(buff, 0, read);
					}
					out.close();
					in.close();
					// The FileProvider authority is the package name plus ".provider".
					Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
					// The read grant lets the chosen app open the content URI without its own
					// storage access.
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				} catch (Exception e) {
					shareIntent = null;
				}
			} else {
				shareIntent = null;
			}
		}
		return(shareIntent);
	}

	private Intent createShareChooser(int position) {
		// Null whenever createShareIntent returns null; the caller only starts the chooser when
		// this is non-null.
		Intent shareIntent = null;
		if (shareEnabled) {
			Intent startIntent = createShareIntent(position);
			if (startIntent != null) {
				shareIntent = Intent.createChooser(startIntent, getString(R.string.share_using));
			}
		}
		return(shareIntent);
	}

	/**
	 * Writing to the public Pictures directory in setWallpaper() needs storage permission. Request
	 * code 2 must match the case in onRequestPermissionsResult.
	 */
	private void checkPermissionAndSetWallpaper() {
		permissionRequestCode = 2;
		// Without permission, a rationale dialog is shown first when the platform asks for one; OK
		// sends the request, and Cancel does nothing. With permission already granted, the
		// wallpaper is set for the current page at once.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
			PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
								ActivityCompat.requestPermissions(Gallery107004_Content.this,
									permissions, permissionRequestCode);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								break;
							default:
								break;
						}
					}
				};
				String dialogText = getString(R.string.file_save_permission_request);
				AlertDialog dialog = new AlertDialog.Builder(this).setMessage(dialogText).setPositiveButton(android.R.string.ok, dialogListener)
					.setNegativeButton(android.R.string.cancel, dialogListener).create();
				dialog.show();
			} else {
				// The outcome arrives later in onRequestPermissionsResult with code 2.
				ActivityCompat.requestPermissions(this,
					new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
			}
		} else {
			setWallpaper(viewPager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// An empty grantResults means the request was interrupted, so nothing is done. The
				// page used is the one current when the result arrives, not when the request was
				// made.
				if (grantResults.length > 0 &&
					grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(viewPager.getCurrentItem());
				}
				return;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
			}
		}
	}

	/**
	 * Devices at Gingerbread or later, or any device where WallpaperHelper reports attach-intent
	 * support, take the chooser route. Other devices stream the asset straight into
	 * WallpaperManager.
	 */
	private void setWallpaper(int position) {
		if (wallpaperEnabled) {
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.supportsAttachIntent())) {
				if (wallpaperEnabled) {
					String filePath = getAssetPath(position);
					if (filePath != "") {
						Uri imageUri = exportAsset(position, wallpaperEnabled);
						File assetFile = new File(imageUri.getPath());
						String imagePath = assetFile.getAbsolutePath();

						Uri mediaFileUri = null;
						ContentResolver contentResolver = getContentResolver();
						// Looks up a MediaStore row whose DATA column equals the exported path. If
						// none is found and the file exists, a row is inserted, so the chooser
						// always receives a content URI rather than a file path.
						Cursor mediaCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
							new String[]{imagePath}, null);
						if ((mediaCursor != null) && mediaCursor.moveToFirst()) {
							int idColumn = mediaCursor.getColumnIndex(MediaStore.Images.Media._ID);
							int id = mediaCursor.getInt(idColumn);
							// Builds a content URI of the form EXTERNAL_CONTENT_URI/<id> from the
							// row id.
							mediaFileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								String.valueOf(id));
						} else if (assetFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, imagePath);
							mediaFileUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (mediaCursor != null) {
							mediaCursor.close();
						}
						if (mediaFileUri != null) {
							// ACTION_ATTACH_DATA with an image type offers apps that can use the
							// image, such as wallpaper setters. The "mimeType" extra repeats the
							// type for receivers that read it.
							Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							setWallpaperIntent.setDataAndType(mediaFileUri, "image/*");
							setWallpaperIntent.putExtra("mimeType", "image/*");
							setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
								Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							String title = getString(R.string.set_as_chooser_title);
							Intent destIntent = Intent.createChooser(setWallpaperIntent, title);
							destIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(destIntent);
							} catch (ActivityNotFoundException anf) {
								if (WallpaperHelper.hasFallbackPicker()) {
									WallpaperHelper.showFallbackPicker(this);
								} else {
									try {
										if (filePath != "") {
											try (InputStream imageStream = getResources().getAssets().open(filePath)) {
												// Set before setStream, so the WALLPAPER_CHANGED
												// broadcast this triggers produces the success
												// toast.
												wallpaperPending = true;
												WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
												wallpaperManager.setStream(imageStream);
											} catch (IOException e) {
												wallpaperPending = false;
												String message = getString(R.string.failed_to_set_wallpaper);
												Toast.makeText(Gallery107004_Content.this, message, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException npe) {
									}
								}
							}
						}
					}
				}
			} else {
				String filePath = getAssetPath(position);
				if (filePath != "") {
					// try-with-resources closes the asset stream whether setStream succeeds or
					// throws.
					try (InputStream imageStream = getResources().getAssets().open(filePath)) {
						wallpaperPending = true;
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						wallpaperManager.setStream(imageStream);
					} catch (IOException e) {
						wallpaperPending = false;
						String message = getString(R.string.failed_to_set_wallpaper);
						Toast.makeText(Gallery107004_Content.this, message, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private Uri exportAsset(int position, boolean asWallpaper) {
		String filePath = getAssetPath(position);
		Uri exportUri = null;
		if (filePath != "") {
			Uri uri = Uri.parse(filePath);
			if (uri != null) {
				// The last segment is the asset's file name, for example "a.png" from ".../a.png".
				String path = uri.getLastPathSegment();
				String extension = path.lastIndexOf(".") < 0 ? ".jpg" : path.substring(path.lastIndexOf("."));
				// For "a.png" this gives base "wallpaper" and extension ".png", so the file is
				// "wallpaper.png", then "wallpaper1.png" and so on. A name with no dot gets ".jpg".
				if (asWallpaper) {
					if ((path != null) && (!"".equals(path))) {
						extension = path.lastIndexOf(".") < 0 ? ".jpg" : path.substring(path.lastIndexOf("."));
						path = "wallpaper";
					} else {
						extension = ".jpg";
						path = "wallpaper";
					}
				} else {
					// A non-wallpaper export keeps the asset name; only an empty name falls back
					// to "image.jpg".
					if ((path == null) || ("".equals(path))) {
						path = "image";
						extension = ".jpg";
					}
				}
				File downloadFileDir;
				// From Froyo on, the public Pictures directory API is used; older builds assemble
				// the same Pictures path under the external storage root. Both place exports in
				// the same fixed subfolder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						File.separator + "Yellow Wallpaper");
					downloadFileDir = dir;
				} else {
					File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
						File.separator + "Yellow Wallpaper");
					downloadFileDir = dir;
				}
				// Creates the folder on first export.
				if (!downloadFileDir.exists()) {
					downloadFileDir.mkdirs();
				}
				String dirPath = downloadFileDir.getAbsolutePath();
				String exportFileName = null;
				if (dirPath != null) {
					exportFileName = uniqueFileUrl(dirPath, path, extension);
				}
				if (exportFileName != null) {
					exportUri = Uri.parse(exportFileName);
				} else {
					exportUri = null;
				}
				File pictureFile = null;
				if (exportUri != null) {
					pictureFile = new File(exportUri.getPath());
				}
				if (pictureFile != null) {
					try {
						// AssetManager.openFd needs the asset stored uncompressed in the package;
						// otherwise it throws IOException. That exception is logged here, and
						// exportUri is still returned.
						copyAsset(getResources().getAssets().openFd(filePath), pictureFile);
						// Lets gallery apps and the MediaStore query in setWallpaper() see the new
						// file.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri));
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
			}
		}
		return(exportUri);
	}

	/**
	 * Copies the asset in 8 KB chunks until read returns -1. Errors are logged and rethrown to the
	 * caller, and the finally block closes both streams.
	 */
	private static void copyAsset(AssetFileDescriptor assetFile, File newFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			// Open the asset as the input stream
			in = new BufferedInputStream(assetFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(newFile));

			// Transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[8*1024];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Close the streams
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private static String uniqueFileUrl(String path, String name, String extension) {
		int numIndex = 0;
		File file = null;
		boolean uniqueFound = false;
		String fileName = name + extension;
		while (!uniqueFound) {
			file = new File(path, fileName);
			if (!file.exists()) {
				uniqueFound = true;
			} else {
				numIndex++;
				fileName = name + numIndex + extension;
			}
		}
		String url = "file://" + path + File.separator + fileName;
		return(url);
	}

	@Override
	protected final String getPageTitle() {
		return "Photo";
	}

	@Override
	protected final boolean isBannerEnabled() {
		return featureHelper.isEnabled(this, "none");
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery107004_activity_title);
	}

	@Override
	public final int getThemeResId() {
		// Maps the two unpinned detail styles to their pinned counterparts; any other theme passes
		// through unchanged.
		int result = super.getThemeResId();
		if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			result = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
			result = R.style.DetailOverrides_PinnedNoImage;
		}
		return(result);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		// After recreation the saved caption state wins, defaulting to true; a fresh start uses
		// captionsEnabled.
		this.captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
		imageCache = ImageCache.getInstance(this);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);
		// Leaves a 16dp gap between pages, converted to pixels for the screen density.
		viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
			16,getResources().getDisplayMetrics()));
		viewPager.setAdapter(photoAdapter);
		viewPager.setOnPageChangeListener(this);
		if (openAtIndexPosition) {
			Bundle bundle = getIntent().getExtras();
			int currentPhoto = -1;
			if (bundle != null) {
				currentPhoto = bundle.getInt("index_position", -1);
			}
			// -1 is the default when the extra is absent, so only an explicit index moves the
			// pager; setCurrentItem with false jumps there without scrolling.
			if (currentPhoto != -1) {
				viewPager.setCurrentItem(currentPhoto, false);
			}
		}
		LinearLayout layout = findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, layout, AdPlacement.Position.CONTENT);
	}

	@Override
	public final void loadAdBanner() {
		// Reloads the banner into the same contentAdLayout that onCreate fills.
		super.loadAdBanner();
		LinearLayout layout = findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, layout, AdPlacement.Position.CONTENT);
	}

	@Override
	protected final void setupLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		// Share is added in code rather than inflated, and it is always shown as an action-bar
		// icon.
		if (shareEnabled) {
			MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (menuItem != null) {
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				menuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.share:
			{
				Intent intent = createShareChooser(viewPager.getCurrentItem());
				if (intent != null) {
					startActivity(intent);
				}
				break;
			}
			case R.id.set_as_wallpaper:
			{
				checkPermissionAndSetWallpaper();
				break;
			}
			case R.id.captions:
			{
				// Only the current page animates; other live pages switch at once. Pages created
				// later pick up captionsVisible in getItem.
				captionsVisible = !captionsVisible;
				int currentAdapterPosition = viewPager.getCurrentItem();
				applyCaptionState(currentAdapterPosition, captionsVisible, true);
				// Only the current page animates; other live pages switch at once. Pages whose
				// weak reference has been cleared are skipped.
				for (int i = 0; i < photoAdapter.getCount(); i++) {
					PhotoViewerFragment viewFragment = photoAdapter.fragments.get(i) != null ?
						(PhotoViewerFragment)(photoAdapter.fragments.get(i)).get() : null;
					if ((i != currentAdapterPosition) && (viewFragment != null)) {
						viewFragment.setCaptionVisibility(captionsVisible, false);
					}
				}
				break;
			}
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return(result);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; skipping it would leak the receiver.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restores the same "CaptionState" value onCreate read, before super restores any
			// other state.
			this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Stored under "CaptionState", the key read in onCreate and onRestoreInstanceState.
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a swipe, both the left page and the page entering from the right get the current
		// caption state without animation. position+1 past the end is ignored by
		// applyCaptionState.
		applyCaptionState(position, captionsVisible, false);
		applyCaptionState(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position) {
		viewPager.pendingItem = null;
		applyCaptionState(position, captionsVisible, false);
	}

	/**
	 * instantiateItem returns the existing fragment or creates it through getItem, and it
	 * refreshes the weak reference map as a side effect. Positions outside 0..count-1 are ignored.
	 */
	private void applyCaptionState(int position, boolean enabled, boolean withAnimation) {
		if ((position >= 0) && (position < photoAdapter.getCount())) {
			PhotoViewerFragment viewFragment = (PhotoViewerFragment)photoAdapter.instantiateItem(viewPager, position);
			if (viewFragment != null) {
				viewFragment.setCaptionVisibility(enabled, withAnimation);
			}
		}
	}

	@Override
	public final String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final boolean isAdEnabled() {
		return(true);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		// The group id encodes the action: group 1 is wallpaper and group 3 is share. Every item
		// id is 0, so onContextItemSelected switches on the group.
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		int currentAdapterPosition = viewPager.getCurrentItem();
		if (currentAdapterPosition != -1) {
			switch (item.getGroupId()) {
				case 1:
				{
					if (wallpaperEnabled) {
						checkPermissionAndSetWallpaper();
					}
					result = true;
					break;
				}
				// Group 2 is consumed without any action.
				case 2:
				{
					result = true;
					break;
				}
				case 3:
				{
					if (shareEnabled) {
						Intent intent = createShareChooser(currentAdapterPosition);
						if (intent != null) {
							startActivity(intent);
						}
					}
					result = true;
					break;
				}
				default:
				{
					result = super.onContextItemSelected(item);
					break;
				}
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return(result);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
