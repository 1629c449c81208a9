/*
 * Shows the photos bundled in the app's assets as a grid or list, opens a detail screen when one
 * is tapped, and offers "set as wallpaper" and "share" from a long-press context menu. The
 * adapter's view holders tag each context-menu entry with the adapter position as item id and the
 * action as group id, which onContextItemSelected routes to setWallpaper or createShareChooser.
 * Setting a wallpaper first needs the storage write permission, so the chosen item is kept in a
 * field until the permission result arrives. setWallpaper exports the asset to the public Pictures
 * folder, registers it with MediaStore and opens a "set as" chooser, falling back to
 * WallpaperManager. A receiver registered for the activity's lifetime shows a success toast only
 * while wallpaperPending is set.
 */
package com.mivorio.dev623845.app680924;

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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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

public class Gallery107004 extends MivorioActivity implements ItemClickListener {
	
	/**
	 * Stays null when the layout has no recycler view, because onCreate only builds the adapter
	 * inside that check.
	 */
	PhotoAdapter photoAdapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Set to 2 before any permission request, matching case 2 in onRequestPermissionsResult.
	 */
	int permissionRequestCode;
	/**
	 * Holds the chosen position across the asynchronous permission prompt so the grant callback
	 * acts on the same photo.
	 */
	private int pendingItemId;
	/**
	 * -1 means the theme has not been read yet; onCreate loads it only in that case.
	 */
	int themeId = -1;
	private int savedPosition = -1;
	/**
	 * True only between a direct WallpaperManager.setStream call and the next wallpaper-changed
	 * broadcast, so wallpaper changes made elsewhere show no toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private int columnWidth = 0;
	private int spanCount = 0;
	private static boolean shareEnabled = true;
	/**
	 * Evaluated once when the class loads, and read by the static view holder as well as by the
	 * activity.
	 */
	private static boolean wallpaperEnabled = !FeatureChecks.isWallpaperUnsupported();
	/**
	 * 1 selects a grid and 0 a linear list; any other value also gives a linear list.
	 */
	private int layoutType = 1;
	private static MivorioActivity.FeatureHelper featureHelper = new MivorioActivity.FeatureHelper();



	
	@Override
	protected final boolean isAdEnabled() {
		return false;
	}
	
    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
	
	@Override
	protected final String getPageTitle() {
		return "Photo Index";
	}
	
	@Override
	protected final String getActivityTitle(){
		return getString(R.string.Gallery107004_activity_title);
	}
	
	@Override
	protected final boolean isBannerEnabled() {
		// The banner setting depends only on the helper's answer for this key.
		if (featureHelper.isEnabled(this, "none")) {
			return true;
		}
		return false;
	}
	
	@Override
	protected final void setupLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void loadAdBanner() {
		 super.loadAdBanner();
		LinearLayout view = findViewById(R.id.contentAdLayout);
		AdLoader.loadContentAd(this, view);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * The item id is the adapter position stored by PhotoViewHolder.onCreateContextMenu, and the
	 * group id picks the action: 1 wallpaper, 2 nothing, 3 share.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    // Find selected item id
		int itemId = item.getItemId();
		// An id of -1 matches RecyclerView.NO_POSITION, which getAdapterPosition returns for a
		// holder that is not bound; such items go to the superclass.
		if(itemId != -1) {
            switch (item.getGroupId()) {
                case 1:
                    // Set as wallpaper
                    if (!wallpaperEnabled) {
                        return true;
                    }

                    // Stored before any prompt because a grant is reported later through
                    // onRequestPermissionsResult, which reads both fields.
                    permissionRequestCode = 2;
                    pendingItemId = itemId;
                    // Check write permission
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Should we display a rationale?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // display button dialog for requesting permission
                            String message = getString(R.string.file_save_permission_request);

                            // The negative button only closes the dialog; the positive one makes
                            // the real request with the stored request code.
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;

                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery107004.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                    }
                                }
                            };

                            android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create();
                            dialog.show();
                            // The wallpaper is not set here; if the user grants,
                            // onRequestPermissionsResult finishes the job.
                            return true;
                        } else {
                            // No explanation needed, request permission
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                            return true;
                        }
                    }

                    // Write permission granted. Set as wallpaper
                    setWallpaper(pendingItemId);
                    break;
                // Group 2 has no action but still reports the item as handled.
                case 2:
                    break;
                case 3:
                    // Share photo
                    if (!shareEnabled) {
                        return true;
                    }

                    // Null when sharing is off or the asset path is empty; the item is then still
                    // reported as handled with nothing started.
                    Intent shareIntent = createShareChooser(itemId);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }

                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            return true;

        }
        return super.onContextItemSelected(item);
	}
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // setup broadcast receiver for when the wallpaper changes
	    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	    // Registered before the layout is built so a wallpaper change while the screen is open can
	    // show the toast.
	    registerReceiver(wallpaperReceiver, filter);
	    
	    if(themeId == -1) {
	    	themeId = AppConfig.getThemeId(this);
	    }
	    initLayout();
	    
	    // Display photo index
	    recyclerView = findViewById(R.id.recycler);
	    if(recyclerView != null) {
	    
	    	// Calculate span count
	    	Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    	int widthPx = display.getWidth();
	        int heightPx = display.getHeight();
	    	// Targets a column of a third of the short side. Example 1080x1920: wShort = min(360,
	    	// 640) = 360, spanCount = 3, columnWidth = 360. For 1920x1080: wShort = 360, 1920 /
	    	// 360 = 5, rounded up to 6 below, columnWidth = 1920 / 6 = 320.
	    	int wShort = Math.min(widthPx / 3, heightPx / 3);
	        columnWidth = wShort;
	        spanCount = widthPx / wShort;
	        // Rounds the column count up when the width is not an exact multiple, after which the
	        // column width shrinks so the columns fill the screen.
	        if (spanCount < (double)widthPx / wShort) {
	        	spanCount++;
	        }
	        // Recalculate column width
	        columnWidth = widthPx / spanCount;

	    	// Initialize layout manager
			recyclerView.setHasFixedSize(true);
			// The span count only matters for the grid; the linear list ignores it.
			switch (layoutType) {
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				default:
					// Use linear layout as default
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);

	        // Create thumbnail adapter
	        photoAdapter = new PhotoAdapter(this, columnWidth, this);

			// Add spacing between grid items
	        if (layoutType == 1) {
				// Spacing is added only in grid mode, matching the grid layout manager chosen
				// above.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}

	        recyclerView.setAdapter(photoAdapter);
	    }
	    
	    // Load Content Ad
		LinearLayout view = findViewById(R.id.contentAdLayout);
		// The content ad is requested whether or not the recycler view was found.
		AdLoader.loadContentAd(this, view);
	}	
	
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	
            // Resets the flag after one toast so later broadcasts stay silent until the next
            // direct wallpaper set.
            if (wallpaperPending == true) {
            	Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            	wallpaperPending = false;
            } 
 
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Must match the registerReceiver in onCreate.
	    unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// Check permission result
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Uses the item saved before the request; an empty result array, which can
					// come from a cancelled request, or a denial does nothing.
					setWallpaper(pendingItemId);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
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
	protected void onStop() {
		super.onStop();
	}
	
    /**
     * Binds each position to a bundled asset image and loads its thumbnail through the shared
     * ImageCache; the item count is fixed by the file list read in the constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
    	
    	String[] fileNames;
    	Resources resources;
    	private int thumbSize;
    	private ItemClickListener listener;
        private final LayoutInflater inflater;
        /**
         * Thumbnails use this array, while export and share resolve the same position through
         * R.array.Gallery107004_photo_files, so an index must name the same photo in both arrays.
         */
        int fileArrayId = R.array.Gallery107004_photo_index_files;
        private ImageCache imageCache = null;

        public PhotoAdapter(Context context, int thumbSize, ItemClickListener listener) {
        	super();
            inflater = LayoutInflater.from(context);
    		imageCache = ImageCache.getInstance(context);
    		resources = context.getResources();
    		fileNames = resources.getStringArray(fileArrayId);
    		this.thumbSize = thumbSize;
            this.listener = listener;
        }

    	@Override
        public final int getItemCount() {
    		return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder imageHolder = (PhotoViewHolder) holder;
            
    		// A holder whose layout lacks the thumbnail view is left empty instead of failing.
    		if(imageHolder == null || imageHolder.thumbnail == null) {
    			return;
    		}
            
    		String assetFolder = "Gallery107004";
    		// Example: the entry "a.jpg" gives "Gallery107004/gallery_680924_623845_107004/a.jpg",
    		// the same folder getAssetPath uses.
    		String assetPath = assetFolder + "/gallery_680924_623845_107004/" + fileNames[position];

    		// Load thumbnail
            ImageLoadTask task = new ImageLoadTask(imageHolder.thumbnail, assetPath);
			// The view is tagged with the path it waits for; on a synchronous cache hit the
			// drawable is set at once and the tag is cleared.
			imageHolder.thumbnail.setTag(assetPath);
			BitmapDrawable bitmap = imageCache.getBitmap(assetPath, task);
			if (bitmap != null) {
				imageHolder.thumbnail.setImageDrawable(bitmap);
                imageHolder.thumbnail.setTag(null);
			}

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, listener);
        }
        
        /**
         * Sets each thumbnail to a square of the column width and reports taps and context-menu
         * requests with the holder's adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        	ImageView thumbnail = null;
        	private ItemClickListener clickListener;
            public PhotoViewHolder(View itemView, int thumbSize, ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // The context menu is hooked up only when at least one action is on, so no empty
                // menu appears.
                if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square size: with a 320 px column the thumbnail is 320 x 320 px.
                    ViewGroup.LayoutParams thumbnailLayoutParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(thumbnailLayoutParams);
                }
            }


            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // May be -1 if the holder is no longer bound; the value is passed on
                    // unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }
            
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            	int position = getAdapterPosition();
        	    menu.setHeaderTitle(R.string.photo_context_menu_title);

        	    // Set wallpaper
				if (wallpaperEnabled) {
					// Group 1 and the position as item id are what onContextItemSelected reads to
					// set the wallpaper.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
                // Share photo
				if (shareEnabled) {
					// Group 3 routes to the share action in onContextItemSelected.
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}

            }
        }
    }

	@Override
	public final void onItemClick(int position) {
		Class<?> cls;
		try {
			// The detail class is looked up by name at run time; if it cannot be found, the tap is
			// ignored silently.
			cls = Class.forName("com.mivorio.dev623845.app680924.Gallery107004_Content");
			Intent i = new Intent(this, cls);
	    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	// The detail screen receives the tapped position under "index_position".
	    	i.putExtra("index_position", position);
	        Navigator.launch(this, i);
		} catch (ClassNotFoundException e) {
		}
	}
	
	
	/**
	 * itemId must be a valid index into the array; an empty entry yields "" and callers treat that
	 * as no photo.
	 */
	private String getAssetPath(int itemId) {
		Resources res = getResources();
		String[] fileNames = res.getStringArray(R.array.Gallery107004_photo_files);
		if (!"".equals(fileNames[itemId])) {
			return "Gallery107004/gallery_680924_623845_107004/" + fileNames[itemId];
		}
		return "";
	}

	// Create a unique url for a filename in the specified directory
	// Add a number to the file name if necessary
	private static String uniqueFileUrl (String directory, String name, String extension)
	{
		String fileName = name + extension;
		File file = new File(directory, fileName);
		int i = 0;
		while (file.exists()) {
			i++;
			fileName = name + i + extension;
			file = new File(directory, fileName);
		}
		return "file://" + directory + File.separator + fileName;
	}

	/**
	 * Copies the whole asset to outputFile; errors are logged and rethrown so the caller can
	 * handle them.
	 */
	private static void copyAsset(AssetFileDescriptor aFd, File outputFile) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			// Data moves in chunks of 8192 bytes.
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(aFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outputFile));

			int read;
			// read returns -1 at end of stream, and only the bytes actually read are written,
			// since the last chunk is usually partial.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}
		}
	}

	/**
	 * Copies the image with the given index from the assets
	 * to the public pictures folder on external storage
	 *
	 * @param itemId index of the photo
	 * @param wallpaper whether the copy is named as a wallpaper
	 * @return the image URI for the exported file
	 */
	private Uri exportAsset(int itemId, boolean wallpaper) {
		String assetPath = getAssetPath(itemId);
		// An empty asset path means the entry has no file, so there is nothing to export.
		if (assetPath == "" ) {
			return null;
		}

		Uri uri = Uri.parse(assetPath);
		if (uri == null) {
			return null;
		}

		// The exported name is built from the last path segment of the asset path.
		String filename = uri.getLastPathSegment();
		// The extension keeps the leading dot and comes from the last dot only. Example: "a.b.jpg"
		// gives ".jpg". A name with no dot gets ".jpg".
		String extension = filename.lastIndexOf(".") < 0 ? ".jpg" : filename.substring(filename.lastIndexOf("."));
		String name;
		if (!wallpaper) {
			if (filename == null || "".equals(filename)) {
				name = "image";
				extension = ".jpg";
			} else {
				name = filename;
			}
		} else {
			if (filename == null || "".equals(filename)) {
				name = "wallpaper";
				extension = ".jpg";
			} else {
				// Wallpaper copies are named "wallpaper" plus the asset's extension. Example:
				// "sunset.png" becomes wallpaper.png, or wallpaper1.png if that exists.
				name = "wallpaper";
				extension = filename.lastIndexOf(".") < 0 ? ".jpg" : filename.substring(filename.lastIndexOf("."));
			}
		}
		// create output file
		File photosFolder;
		// On API 8 and later the platform's public Pictures directory is used; older versions
		// build the same path under the storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			photosFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					File.separator + "Yellow Wallpaper");
		} else {
			photosFolder = new File(Environment.getExternalStorageDirectory() +
					File.separator + "Pictures" +
					File.separator + "Yellow Wallpaper");
		}
		if (!photosFolder.exists()) {
			// Creates the folder and any missing parents before a unique name is picked in it.
			photosFolder.mkdirs();
		}
		String folderName = photosFolder.getAbsolutePath();
		String fileUrl = null;
		if (folderName != null) {
			fileUrl = uniqueFileUrl(folderName, name, extension);
		}
		Uri outputUri = null;
		File outputFile = null;
		// The file URL is parsed back into a File through its path component.
		if (fileUrl != null) {
			outputUri = Uri.parse(fileUrl);
			if (outputUri != null) {
				outputFile = new File(outputUri.getPath());
			}
		}

		// copy asset
		if (outputFile != null) {
			// After copying, a media scanner broadcast asks the system to index the new file so
			// gallery apps can see it.
			try {
				AssetManager mgr = getResources().getAssets();
				AssetFileDescriptor aFd = mgr.openFd(assetPath);
				copyAsset(aFd, outputFile);

				Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
				sendBroadcast(scanIntent);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Returned whether or not the copy succeeded; null only when the asset path is empty or
		// cannot be parsed.
		return outputUri;
	}

	/**
	 * Tries a system "set as" chooser for the exported copy, then a fallback picker, and last sets
	 * the wallpaper directly from the asset stream.
	 */
	private void setWallpaper(int itemId) {
		if (!wallpaperEnabled) return;

		// The chooser path runs on API 9 and later, or when the helper reports the attach intent
		// is supported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsAttachIntent()) {
			// Export the photo and offer it through the "set as" chooser
			if (wallpaperEnabled) {
				String assetPath = getAssetPath(itemId);
				if (assetPath != "") {
					// wallpaperEnabled is true at this point, so the copy gets the "wallpaper"
					// name.
					Uri outputUri = exportAsset(itemId, wallpaperEnabled);
					String path = new File(outputUri.getPath()).getAbsolutePath();
					Uri uri = null;
					// Looks for a MediaStore row whose file path matches the copy. Example: a row
					// with id 42 gives EXTERNAL_CONTENT_URI/42.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media._ID },
							MediaStore.Images.Media.DATA + "=? ",
							new String[] { path }, null);
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else {
						File imageFile = new File(path);
						if (imageFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, path);
							// No row was found, so one is inserted for the file if it exists, and
							// the new row's URI is used.
							uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
					}
					// Closed whether or not a row was found.
					if (cursor != null) {
						cursor.close();
					}

					if (uri != null) {
						// ACTION_ATTACH_DATA with an image URI lets the user choose an app to use
						// the photo as a wallpaper; the read and write flags grant that app access
						// to the URI.
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						// If no activity handles the chooser, the helper's fallback picker is
						// tried before setting the wallpaper directly.
						try {
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException ex) {
							if (WallpaperHelper.hasFallbackPicker()) {
								WallpaperHelper.showFallbackPicker(this);
							} else {
								try {
									if (assetPath != "") {
										try (InputStream fs = this.getResources().getAssets().open(assetPath)) {
											// Set before setStream so the WALLPAPER_CHANGED
											// broadcast this call triggers shows the success
											// toast. It is reset if setting the wallpaper fails.
											wallpaperPending = true;
											// Reads the bundled asset, not the exported copy.
											WallpaperManager.getInstance(this).setStream(fs);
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
			}
		} else {
			// Older devices: set the wallpaper stream directly
	        String assetPath = getAssetPath(itemId);
	        // Older devices skip export and MediaStore and set the wallpaper straight from the
	        // asset.
	        if (assetPath != "") {
	                try (InputStream fs = this.getResources().getAssets().open(assetPath)) {
                        // Set before the call so the wallpaper-changed broadcast finds it and
                        // shows the toast.
                        wallpaperPending = true;
		                WallpaperManager.getInstance(this).setStream(fs);
	                } catch (IOException e) {
	            		wallpaperPending = false;
	                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                }
	        }
        }
	}
	


	/**
	 * Builds a share chooser whose stream is a content URI under the app's asset provider
	 * authority with the asset path appended; returns null when sharing is off or the entry has no
	 * file.
	 */
	private Intent createShareChooser(int itemId) {

		if (!shareEnabled) return null;

		String title;
	    Intent shareIntent = null;
	    shareIntent = new Intent(Intent.ACTION_SEND);
	    // The MIME type is always image/jpeg, whatever the asset's extension.
	    shareIntent.setType("image/jpeg");
	    String assetPath = getAssetPath(itemId);
	    if (assetPath != "") {
	    	shareIntent.putExtra(Intent.EXTRA_STREAM, 
	        		Uri.parse("content://com.mivorio.dev623845.app680924.provider.FileAssetProvider/" + assetPath));
	    	title = getString(R.string.share_using);
        	shareIntent = Intent.createChooser(shareIntent, title);
	    } else {
	    	shareIntent = null;
	    }
		return shareIntent;
	}
	
}
