/*
 * Lets the user capture or pick a photo or video, or go to text sharing, and lists the activity's
 * uploads with their status. Tapping the photo or video icon opens a context menu whose items
 * launch a camera or gallery for a result. onActivityResult turns the returned item into a file
 * path, rotates photos to match their EXIF orientation, flags large videos when wifi is off, and
 * hands the path to the activity's goToCazaNoticiasList. The list is read from the activity's
 * mUploads on resume, flattened by bindUploads into rows and drawn by refreshList. removeItem(int)
 * and retry map a row back to its upload through uploadAt, so they need mUploads to still match
 * the rows bindUploads built.
 */
package com.valrorix.androidapplication.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.activities.tutorial.TutorialCazaNoticiasActivity;
import com.valrorix.androidapplication.adapters.CazaNoticiasUploadListAdapter;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.model.CazaNoticiasUpload;
import com.valrorix.androidapplication.model.CazaNoticiasUploadAdapterItem;
import com.valrorix.androidapplication.utils.AlertUtils;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.Preferences;
import com.valrorix.androidapplication.utils.TypefaceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements ENDFragment so the host activity can call customOnResume and customOnPause, and
 * OnClickListener so one onClick handles the back button and the three share icons.
 */
public class CazaNoticiasFragment extends Fragment implements ENDFragment,
		View.OnClickListener {
	private static final String TAG = "EyeMenu";

	/**
	 * onActivityResult branches on the request code alone, so these four codes must stay distinct
	 * from each other and from 1474, which showTutorial uses for the tutorial.
	 */
	private static final int SELECT_PICTURE = 1;
	private static final int SELECT_VIDEO = 2;
	private static final int PHOTO_CAMERA_REQUEST = 1888;
	private static final int VIDEO_CAMERA_REQUEST = 1889;

	/**
	 * 1024 * 1024 * 5 is 5,242,880 bytes, so a gallery video one byte larger is flagged when wifi
	 * is not connected.
	 */
	private static final long VIDEO_FILE_SIZE_LIMIT = 1024 * 1024 * 5; // maximum
																		// file
																		// size
																		// permitted
																		// without
																		// a
																		// wifi
																		// connection

	private String selectedImagePath;
	private String selectedVideoPath;
	private String fileName;
	/**
	 * The file the camera app writes a new photo to. It is saved in onSaveInstanceState and
	 * restored in onCreate because the fragment can be recreated while the camera is open, and the
	 * result handler reads its path.
	 */
	private File photoFile;

	private TextView header;
	private TextView title;
	private TextView subtitle;
	private TextView altTitle;
	private TextView altSubtitle;
	private ImageView photoBtn;
	private TextView photoLbl;
	private ImageView videoBtn;
	private TextView videoLbl;
	private ImageView textBtn;
	private TextView textLbl;
	/**
	 * Set by onClick before a menu opens. onActivityResult uses it, not the request code, to
	 * choose between the video path and the image path it passes on.
	 */
	private boolean mIsVideo;
	/**
	 * Set when a media result is delivered, so the next onResume skips one reload of the upload
	 * list, and cleared there.
	 */
	private boolean isActivityResult;

	/**
	 * A copy-on-write list, so removeItem(String) can remove entries while iterating without a
	 * ConcurrentModificationException.
	 */
	private List<String> mPhotoPaths = new CopyOnWriteArrayList<String>();
	private LinearLayout lloUploadItemContainer;
	private CazaNoticiasUploadListAdapter mPhotoAdapter;
	/**
	 * Rebuilt on every bindUploads call. Row i in the container shows item i, which is the order
	 * uploadAt reverses.
	 */
	private List<CazaNoticiasUploadAdapterItem> mUploadItems;
	private List<CazaNoticiasUpload> mUploads;

	public static final String IS_VIDEO = "isvideo";
	public static final String EYE_MENU_RESULT = "eyeresult";

	public CazaNoticiasFragment() {
	}

	public static CazaNoticiasFragment newInstance(String pTag) {
		CazaNoticiasFragment f = new CazaNoticiasFragment();

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target saved under the "photoFile" key, so a photo taken before
		// recreation can still be found.
		if (savedInstanceState != null
				&& savedInstanceState.getString("photoFile") != null) {
			photoFile = new File(savedInstanceState.getString("photoFile"));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString("photoFile", photoFile.getAbsolutePath());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View v = inflater.inflate(R.layout.caza_noticias_fragment, container,
				false);

		header = (TextView) v.findViewById(R.id.titlebar_title);
		ImageView lBack = (ImageView) v.findViewById(R.id.titlebar_back);
		lBack.setOnClickListener(this);
		title = (TextView) v.findViewById(R.id.caza_noticias_share_lbl);
		subtitle = (TextView) v.findViewById(R.id.caza_noticias_click_lbl);
		altTitle = (TextView) v.findViewById(R.id.caza_noticias_continue_lbl);
		altSubtitle = (TextView) v.findViewById(R.id.caza_noticias_upload_lbl);
		photoBtn = (ImageView) v.findViewById(R.id.caza_noticias_photo_icon);
		photoBtn.setOnClickListener(this);
		// Registering the photo and video icons lets onClick open their menus with
		// openContextMenu. The text icon is not registered and navigates directly.
		registerForContextMenu(photoBtn);
		photoLbl = (TextView) v.findViewById(R.id.caza_noticias_photo_lbl);
		videoBtn = (ImageView) v.findViewById(R.id.caza_noticias_video_icon);
		videoBtn.setOnClickListener(this);
		registerForContextMenu(videoBtn);
		videoLbl = (TextView) v.findViewById(R.id.caza_noticias_video_lbl);
		textBtn = (ImageView) v.findViewById(R.id.caza_noticias_text_icon);
		textBtn.setOnClickListener(this);
		textLbl = (TextView) v.findViewById(R.id.caza_noticias_text_lbl);
		lloUploadItemContainer = (LinearLayout) v
				.findViewById(R.id.lloUploadItemContainer);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD,
				getActivity(), header, photoLbl, videoLbl, textLbl);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_REGULAR,
				getActivity(), title, altTitle);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.GEORGIA_REGULAR,
				getActivity(), subtitle, altSubtitle);
		// Runs once the activity exists, because showTutorial builds its intent from the activity.
		showTutorial();
	}

	public void onResume() {
		super.onResume();

		// Right after a media result the path has already gone to the activity, so this resume
		// clears the flag and skips reloading. Otherwise the list is refreshed from the activity.
		if (!isActivityResult) {
			getValroRixActivity().refreshUploadList();
			mUploads = getValroRixActivity().mUploads;

			// With a null or empty list bindUploads is not called, so the default title and
			// subtitle stay visible.
			if (mUploads != null && mUploads.size() > 0)
				bindUploads();
		} else {
			isActivityResult = false;
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result of the tutorial started in tutorial mode. OK marks this tutorial done and enables
		// the next one. Canceled leaves tutorial mode and goes to the information screen. Other
		// result codes do nothing.
		if (requestCode == 1474) {
			if (resultCode == Activity.RESULT_OK) {
				Preferences.doShowTutorial("showCazaNoticiasTutorial", false);
				Preferences.doShowTutorial("showCineTutorial", true);
				getValroRixActivity().hideCazaNoticias(true);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Preferences.setTutorialMode(false);
				getValroRixActivity().hideCazaNoticias(true);
				getValroRixActivity().goToFragment(
						InformationFragment.newInstance(), "INFORMATION", true);
			}
		} else {
			// Non-OK media results are ignored, leaving isActivityResult false and nothing passed
			// on.
			if (resultCode == Activity.RESULT_OK) {
				isActivityResult = true;
				boolean isVideoSizeExceeded = false;

				if (requestCode == SELECT_PICTURE) {
					// A gallery image comes back as a URI. getPath turns it into a file path, and
					// the file at that path is then rotated in place.
					Uri selectedImageUri = data.getData();

					selectedImagePath = getPath(selectedImageUri);
					// MEDIA GALLERY

					try {
						// If decoding runs out of memory or rewriting fails, the path is still
						// passed on with the image unrotated.
						fixImageOrientation(selectedImagePath);
					} catch (OutOfMemoryError e) {
					} catch (Exception e) {
					}

				}

				if (requestCode == PHOTO_CAMERA_REQUEST) {
					if (getActivity().RESULT_OK == resultCode) {
						// The camera wrote to photoFile, set in callPhotoCamera or restored in
						// onCreate, so its path is used instead of data.
						selectedImagePath = photoFile.getAbsolutePath();
					} else {
						if (data != null && data.getData() != null) {
							String path = data.getData().getPath();
							if (path.equals(photoFile.getAbsolutePath())) {
								selectedImagePath = path;
							}
						}
					}

					try {
						fixImageOrientation(selectedImagePath);
					} catch (OutOfMemoryError e) {
					} catch (Exception e) {
					}
				}

				if (requestCode == SELECT_VIDEO) {
					Uri selectedVideoUri = data.getData();

					// Content URIs are resolved through getPath. Any other scheme, such as file,
					// already carries the path.
					if (selectedVideoUri.getScheme().contains("content")) {
						// MEDIA GALLERY, content URI
						selectedVideoPath = getPath(selectedVideoUri);
					} else {
						// MEDIA GALLERY, file URI
						selectedVideoPath = selectedVideoUri.getPath();
					}
					File videoSelectedFile = new File(selectedVideoPath);

					// flag videos over VIDEO_FILE_SIZE_LIMIT when there is no
					// wifi connection

					if (videoSelectedFile.length() > VIDEO_FILE_SIZE_LIMIT) {
						ConnectivityManager connManager = (ConnectivityManager) getActivity()
								.getSystemService(
										getActivity().CONNECTIVITY_SERVICE);
						NetworkInfo wifi = connManager
								.getNetworkInfo(connManager.TYPE_WIFI);
						if (!wifi.isConnected()) {
							isVideoSizeExceeded = true;
						} else {
							isVideoSizeExceeded = false;
						}
					}
				}

				if (requestCode == VIDEO_CAMERA_REQUEST) {
					Uri selectedVideoUri = data.getData();
					Log.d(TAG, selectedVideoUri.getPath());
					// A recorded video is resolved through getPath like a gallery one. It gets no
					// size check, so it is never flagged.
					selectedVideoPath = getPath(selectedVideoUri);
				}

				// Which path is sent depends on the last icon tapped. After the video icon,
				// mIsVideo is true and selectedVideoPath goes to goToCazaNoticiasList along with
				// the size flag.
				String lPath = mIsVideo ? selectedVideoPath : selectedImagePath;

				((ValroRixActivity) getActivity()).goToCazaNoticiasList(
						mIsVideo, lPath, isVideoSizeExceeded);
			}
		}

	}

	@Override
	public void customOnResume() {

		// Called by the host through ENDFragment. It logs the page and reloads the list, and the
		// null check skips the reload when the fragment is not attached.
		AnalyticsManager.logPage("Caza Noticias");

		if (getValroRixActivity() != null) {
			getValroRixActivity().refreshUploadList();
			mUploads = getValroRixActivity().mUploads;

			if (mUploads != null && mUploads.size() > 0)
				bindUploads();
		}

	}

	@Override
	public void customOnPause() {

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflateLayout = getActivity().getMenuInflater();

		// The id of the long-pressed or opened view picks the menu. Any other view gets no items.
		switch (v.getId()) {
		case R.id.caza_noticias_photo_icon:
			inflateLayout.inflate(R.menu.caza_noticias_photo_menu, menu);
			break;
		case R.id.caza_noticias_video_icon:
			inflateLayout.inflate(R.menu.caza_noticias_video_menu, menu);
			break;
		default:
			break;

		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {

		// Each item launches its source with startActivityForResult on this fragment, so the
		// result returns to this fragment's onActivityResult.
		switch (menuItem.getItemId()) {
		case R.id.menu_photo_camera:
			callPhotoCamera();
			break;
		case R.id.menu_photo_library:
			callPhotoGallery();
			break;
		case R.id.menu_video_camera:
			callVideoCamera();
			break;
		case R.id.menu_video_library:
			callVideoGallery();
			break;

		}

		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Shows the CazaNoticias tutorial if available.
	 */
	private void showTutorial() {
		// In tutorial mode the tutorial is started for result with code 1474, so onActivityResult
		// can advance or leave the tutorial. Otherwise it is started without a result.
		if (Preferences.canShowTutorial("showCazaNoticiasTutorial")) {
			try {
				Intent tutorialIntent = new Intent(getValroRixActivity(),
						TutorialCazaNoticiasActivity.class);

				if (Preferences.isTutorialMode()) {
					startActivityForResult(tutorialIntent, 1474);
				} else {
					startActivity(tutorialIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void bindUploads() {
		// Once uploads exist, the alternate title and subtitle replace the default ones.
		title.setVisibility(View.GONE);
		subtitle.setVisibility(View.GONE);
		altTitle.setVisibility(View.VISIBLE);
		altSubtitle.setVisibility(View.VISIBLE);

		// Flattening example: uploads [photo with 3 files, text, video] give 5 rows, three photo
		// rows followed by one text row and one video row.
		mUploadItems = new ArrayList<CazaNoticiasUploadAdapterItem>();

		for (CazaNoticiasUpload lUpload : mUploads) {

			if (lUpload.type == CazaNoticiasUpload.CazaNoticiasUploadType.CazaNoticiasUploadTypeText) {
				CazaNoticiasUploadAdapterItem lItem = new CazaNoticiasUploadAdapterItem();
				lItem.tags = lUpload.tags;
				// A text upload has no file, so its comment is carried in the path field for the
				// row to show.
				lItem.path = lUpload.comment;
				lItem.status = lUpload.status;
				lItem.type = lUpload.type;

				mUploadItems.add(lItem);
			} else if (lUpload.type == CazaNoticiasUpload.CazaNoticiasUploadType.CazaNoticiasUploadTypeVideo) {
				CazaNoticiasUploadAdapterItem lItem = new CazaNoticiasUploadAdapterItem();
				lItem.tags = lUpload.tags;
				// A video upload gets one row, showing only its first file path.
				lItem.path = lUpload.filesPaths.get(0);
				lItem.status = lUpload.status;
				lItem.type = lUpload.type;

				mUploadItems.add(lItem);
			} else if (lUpload.type == CazaNoticiasUpload.CazaNoticiasUploadType.CazaNoticiasUploadTypePhoto) {
				for (String lFilePath : lUpload.filesPaths) {
					CazaNoticiasUploadAdapterItem lItem = new CazaNoticiasUploadAdapterItem();
					lItem.tags = lUpload.tags;
					lItem.path = lFilePath;
					lItem.status = lUpload.status;
					lItem.type = lUpload.type;

					mUploadItems.add(lItem);
				}
			}

			// Uploads that have finished, as failed or uploaded, are marked shown once they have
			// been bound. Pending uploads stay unshown.
			if (!lUpload.wasShown
					&& (lUpload.status == CazaNoticiasUpload.CazaNoticiasUploadStatus.CazaNoticiasUploadStatusFailed || lUpload.status == CazaNoticiasUpload.CazaNoticiasUploadStatus.CazaNoticiasUploadStatusUploaded))
				lUpload.wasShown = true;
		}

		refreshList();
	}

	public void replaceItem(String pPath) {
		// After the item is removed, the menu for the media kind last chosen reopens so the user
		// can pick a replacement.
		removeItem(pPath);

		if (mIsVideo) {
			mIsVideo = true;
			getValroRixActivity().openContextMenu(videoBtn);
		} else {
			mIsVideo = false;
			getValroRixActivity().openContextMenu(photoBtn);
		}
	}

	public void removeItem(String pPath) {
		for (String lPath : mPhotoPaths) {
			if (pPath == lPath) {
				mPhotoPaths.remove(lPath);
			}
		}

		refreshList();
	}

	/**
	 * Acts on the upload of the row at the position. Removing an upload's last file drops the
	 * whole upload.
	 */
	public void removeItem(int position) {
		// lAt[0] is the upload's index in mUploads and lAt[1] is the file's index within it.
		int[] lAt = uploadAt(position);
		try {
			// A text upload has no files, and is dropped whole like an upload's last file.
			if (mUploads.get(lAt[0]).filesPaths == null || mUploads.get(lAt[0]).filesPaths.size() == 1) {
				// Example: for a photo upload with 3 files, row index 1 removes only its second
				// file. With one file left, the whole upload is removed.
				mUploads.remove(lAt[0]);
			} else
				mUploads.get(lAt[0]).filesPaths.remove(lAt[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Rebuilding keeps row positions in step with mUploads for the next removeItem or retry.
		bindUploads();
	}

	/**
	 * The upload of the row at the position is retried. It is reset to pending and taken out of
	 * the list before the activity restarts it, so it is not listed twice.
	 */
	public void retry(int position) {
		int[] lAt = uploadAt(position);
		// The reference is taken before removal so the same object can still be passed to
		// startUpload.
		CazaNoticiasUpload retry = mUploads.get(lAt[0]);
		retry.status = CazaNoticiasUpload.CazaNoticiasUploadStatus.CazaNoticiasUploadStatusPending;
		try {
			mUploads.remove(lAt[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getValroRixActivity().startUpload(retry);
		bindUploads();
	}

	/**
	 * The index in mUploads of the upload that the row at the position shows, and the index of
	 * the row's file in that upload (bindUploads gives a photo upload one row per file).
	 */
	private int[] uploadAt(int position) {
		// Walks the uploads, subtracting each one's row count. For uploads [photo with 3 files,
		// text, video] and position 4: 4 minus 3 leaves 1, 1 minus 1 leaves 0, and 0 is less than
		// the video's one row, so the result is {2, 0}. Position 1 gives {0, 1}.
		int lIndex = position;
		for (int i = 0; i < mUploads.size(); i++) {
			int lRows = mUploads.get(i).type == CazaNoticiasUpload.CazaNoticiasUploadType.CazaNoticiasUploadTypePhoto ? mUploads.get(i).filesPaths.size() : 1;
			if (lIndex < lRows) return new int[] { i, lIndex };
			lIndex -= lRows;
		}
		// A position past the last row returns upload 0, with the raw position as the file index.
		return new int[] { 0, position };
	}

	private void refreshList() {
		// Rows are added as plain child views built by the adapter, not through a ListView, so the
		// container is cleared first and every view is recreated.
		lloUploadItemContainer.removeAllViews();
		mPhotoAdapter = new CazaNoticiasUploadListAdapter(this, 0, mUploadItems);
		for (int i = 0; i < mPhotoAdapter.getCount(); i++) {
			View item = mPhotoAdapter.getView(i, null, null);
			CazaNoticiasUploadAdapterItem lTag = mPhotoAdapter.getItem(i);
			// Each row view is tagged with the item it shows.
			item.setTag(lTag);
			lloUploadItemContainer.addView(item);
		}
	}

	private void addText() {
		AnalyticsManager.logCazaNoticiasEvent("Compartir texto");
		((ValroRixActivity) getActivity()).goToCazaNoticiasShareText();
	}

	private void callPhotoCamera() {

		// define the file-name to save photo taken by Camera activity
		fileName = "END Capture_" + System.currentTimeMillis() + ".jpg";

		// file the camera app writes the photo to
		photoFile = getExternalStorageDir(getValroRixActivity(), fileName);

		// getExternalStorageDir returns null when no storage is available. In that case nothing is
		// launched and the menu simply closes.
		if (photoFile != null) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, PHOTO_CAMERA_REQUEST);
		}
	}

	private void callPhotoGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(
				Intent.createChooser(intent, "Select Picture"),
				SELECT_PICTURE);
	}

	private void callVideoCamera() {

		Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// Limits the recording to 60 seconds and to 50 * 1048576 = 52,428,800 bytes. Quality 0
		// asks for low quality, and the orientation extra asks for landscape.
		cameraIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
		cameraIntent.putExtra(android.provider.MediaStore.EXTRA_MEDIA_ARTIST,
				"Example Gazette");
		cameraIntent.putExtra(android.provider.MediaStore.EXTRA_SIZE_LIMIT,
				(long) (50 * 1048576));
		cameraIntent.putExtra(android.provider.MediaStore.EXTRA_MEDIA_TITLE,
				"Caza Noticias");
		cameraIntent.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY,
				0);
		cameraIntent.putExtra(android.provider.MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		startActivityForResult(cameraIntent, VIDEO_CAMERA_REQUEST);
	}

	private void callVideoGallery() {
		Intent intent = new Intent();
		intent.setType("video/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(
				Intent.createChooser(intent, "Select Picture"), SELECT_VIDEO);
	}

	private void fixImageOrientation(String imagePath) {
		try {
			ExifInterface lExif = new ExifInterface(imagePath);
			// A missing orientation tag reads as -1. Only 90, 180 and 270 lead to a rewrite, so
			// -1, normal and flipped values leave the file untouched.
			int orientation = lExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			Log.i(TAG, "orientation: " + orientation);

			if (orientation == ExifInterface.ORIENTATION_ROTATE_90
					|| orientation == ExifInterface.ORIENTATION_ROTATE_270
					|| orientation == ExifInterface.ORIENTATION_ROTATE_180) {

				BitmapFactory.Options o = new BitmapFactory.Options();
				// inSampleSize 1 decodes at full resolution, so a large photo can exhaust memory.
				// onActivityResult catches that OutOfMemoryError.
				o.inSampleSize = 1;
				Bitmap realImage = BitmapFactory.decodeFile(imagePath, o);

				if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
					realImage = rotate(realImage, 90);
				else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
					realImage = rotate(realImage, 270);
				else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
					realImage = rotate(realImage, 180);

				// The rotated pixels overwrite the same path as a JPEG at quality 100. For a
				// gallery image, that is the file getPath resolved.
				FileOutputStream fos = new FileOutputStream(imagePath);
				realImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Bitmap rotate(Bitmap image, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);

		int width = image.getWidth();
		int height = image.getHeight();

		// The matrix turns the whole bitmap, and filtering smooths the result. For 90 or 270
		// degrees the dimensions swap, so 4000x3000 becomes 3000x4000.
		Bitmap rotatedBitmap = Bitmap.createBitmap(image, 0, 0, width, height,
				matrix, true);

		return rotatedBitmap;
	}

	/**
	 * Reads the DATA column of the first row. The constant is the shared MediaColumns one, so the
	 * same query serves image and video URIs. A file URI gives its own path, and content
	 * without that column is copied by copyToLocalFile.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
		Cursor cursor = getValroRixActivity().managedQuery(uri, projection,
				null, null, null);
		if (cursor == null) {
			return "file".equals(uri.getScheme()) ? uri.getPath()
					: copyToLocalFile(getValroRixActivity(), uri);
		}
		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		// The column index is -1 when the provider lacks DATA, and moveToFirst is false for an
		// empty cursor. Either case yields null and falls through to the copy.
		String path = (column_index >= 0 && cursor.moveToFirst()) ? cursor
				.getString(column_index) : null;
		return path != null ? path : copyToLocalFile(getValroRixActivity(), uri);
	}

	/**
	 * Copies content that has no file path (a provider other than the media store) into the
	 * app's external files directory and returns the copy's path, or null if that fails.
	 */
	static String copyToLocalFile(Activity activity, Uri uri) {
		// The copy is named with the current millisecond time and has no extension.
		File file = getExternalStorageDir(activity, "END Pick_"
				+ System.currentTimeMillis());
		if (file == null) {
			return null;
		}
		try {
			InputStream in = activity.getContentResolver().openInputStream(uri);
			FileOutputStream out = new FileOutputStream(file);
			// Copies in 8192-byte chunks until read returns -1. Only the count actually read is
			// written, so the last partial chunk is not padded.
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns a File inside the app's external files directory without creating the file. It
	 * returns null when no such directory is available.
	 */
	public static File getExternalStorageDir(Activity activity, String fileName) {
		File dir = null;
		File file = null;

		try {
			File filesDir = activity.getExternalFilesDir(null);
			if (filesDir != null) {
				file = new File(filesDir, fileName);
			}
		} catch (NoSuchMethodError e) {
			// Fallback when getExternalFilesDir is missing at runtime. It builds the same
			// Android/data/<package>/files path by hand, and only while storage is mounted and the
			// directory exists or can be created.
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				File baseDir = Environment.getExternalStorageDirectory();
				String packageName = activity.getPackageName();
				dir = new File(baseDir.getAbsolutePath() + "/Android/data/"
						+ packageName + "/files");
				boolean created = true;
				if (!dir.exists()) {
					created = dir.mkdirs();
				}

				if (created) {
					file = new File(dir.getAbsolutePath() + "/" + fileName);
				}
			}
		}
		return file;
	}

	private ValroRixActivity getValroRixActivity() {
		// Returns null when the fragment is not attached, which customOnResume checks for.
		return (ValroRixActivity) getActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.titlebar_back:
			getValroRixActivity().onBackPressed();
			break;
		case R.id.caza_noticias_photo_icon:
			AnalyticsManager.logCazaNoticiasEvent("Compartir foto");
			mIsVideo = false;
			getValroRixActivity().openContextMenu(v);
			break;
		case R.id.caza_noticias_video_icon:
			// API level 10 is Android 2.3.3. On it, tapping the video icon only shows an alert, in
			// Spanish, saying that sending videos is not available for this Android version.
			if (Build.VERSION.SDK_INT == 10) {
				AlertUtils
						.showErrorAlert(getValroRixActivity(),
								"Lo sentimos, la funci\u00f3n de enviar v\u00eddeos no est\u00e1 disponible para esta versi\u00f3n de Android.");
			} else {
				AnalyticsManager.logCazaNoticiasEvent("Compartir video");
				mIsVideo = true;
				getValroRixActivity().openContextMenu(v);
			}
			break;
		case R.id.caza_noticias_text_icon:
			// Text sharing opens its screen directly, with no menu and no activity result.
			addText();
			break;

		}
	}
}
