/*
 * Lets the user attach a photo or video to a news tip, fill in contact details and upload both to
 * a server. onCreate reads the media URI, media type and an optional bitmap from the launching
 * intent, builds the views and the replace dialog, then shows a preview. Picking or capturing new
 * media relaunches this same activity with fresh extras through onActivityResult. The bitmap,
 * mediaUri and mediaType fields are shared by the preview, the zoom popup and UploadTask, which
 * turns the media into bytes, signs it with a key and hash, and posts it with the form fields off
 * the UI thread.
 */
package com.valrorix.android.activities.cazanoticias;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;
import com.valrorix.android.activities.configuration.ENDConfigurationActivity;
import com.valrorix.android.activities.videos.ENDVideoPlaybackActivity;
import com.valrorix.android.adwhirl.ENDAdWhirl;
import com.valrorix.android.app.ENDDataStore;
import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.UserProfile;
import com.valrorix.android.flurry.FlurryManager;
import com.valrorix.android.net.HashUtils;
import com.valrorix.android.net.HttpUploader;
import com.valrorix.android.utils.ViewUtils;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Acts as its own click listener for the preview image and both media buttons, and as the AdWhirl
 * callback host.
 */
public class ENDCazaNoticiasComposeActivity extends Activity implements
		View.OnClickListener , AdWhirlLayout.AdWhirlInterface {

	/**
	 * Position 0 opens the gallery and position 1 cancels, matching the cases in onClickAlertItem.
	 */
	private static final CharSequence[] imageItems = { "Images", "Cancel" };
	private static final CharSequence[] videoItems = { "Videos", "Cancel" };

	/**
	 * Request codes let onActivityResult tell which picker or camera returned; only the two image
	 * codes get a case there.
	 */
	private static final int REQUEST_GALLERY_IMAGE_PICK = 1;
	private static final int REQUEST_CAMERA_PHOTO = 2;
	private static final int REQUEST_CAMERA_VIDEO = 3;
	private static final int REQUEST_GALLERY_VIDEO_PICK = 4;

	private static final int IMAGE_GALLERY = 0;
	private static final int VIDEO_GALLERY = 1;

	private TextView offlineText;
	private ImageButton statusBarOfflineButton;

	/**
	 * Current preview image, shared with the zoom popup and, for images, compressed into the
	 * upload payload.
	 */
	private Bitmap bitmap;
	private Uri mediaUri;
	/**
	 * Compared against ENDCazaNoticiasActivity.TYPE_IMAGE and TYPE_VIDEO throughout; when the
	 * extra is absent, Bundle.getInt yields 0.
	 */
	private int mediaType;

	private Button replaceButton;
	private Button captureButton;
	private RelativeLayout scaleLayout;
	private PopupWindow pw;
	private ImageView imageView, scaleImageView;

	private ProgressDialog progressDialog;

	private EditText nameET;
	private EditText phoneET;
	private EditText emailET;
	private EditText descET;

	private AlertDialog alert;
	private AlertDialog.Builder builder;
	private UserProfile userProfile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.caza_noticias_composeactivity);

		// Extras come from the caller or from the relaunch in onActivityResult; the URI is kept
		// only when it really is a Uri.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Object object = extras.get("mediaUri");
			mediaType = extras.getInt("mediaType");
			bitmap = (Bitmap) extras.getParcelable("bitmap");
			if (object != null) {
				if (object instanceof Uri) {
					mediaUri = (Uri) object;
				}
			}
		}

		// Order matters: setUpViews binds imageView and the fields that loadImage and updateViews
		// use, and both it and setUpCustomAlertDialog need mediaType already read.
		setUpViews();
		setUpCustomAlertDialog();
		loadImage();
		// Profile name and email overwrite what setUpEditTextFieldValues took from preferences,
		// though onResume reapplies any stored preference values afterwards.
		userProfile = ENDDataStore.getUserProfile(this);

		if (userProfile != null) {
			updateViews();
		}

	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so each visible period counts as one analytics
		// session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryManager.logActivityName("Caza noticias - enviar");
	}	

	private void updateViews() {

		if (userProfile.getFirstname() != null
				&& userProfile.getFirstname().length() > 0) {
			nameET.setText(userProfile.getFirstname());
		}

		if (userProfile.getEmail() != null
				&& userProfile.getEmail().length() > 0) {
			emailET.setText(userProfile.getEmail());
		}
	}

	/**
	 * Builds the replace dialog once; the list depends on mediaType, and any other type gives a
	 * dialog with a title but no items.
	 */
	private void setUpCustomAlertDialog() {

		builder = new AlertDialog.Builder(this);
		builder.setTitle("Upload");
		if (mediaType == ENDCazaNoticiasActivity.TYPE_IMAGE) {
			builder.setItems(imageItems, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					onClickAlertItem(item);
				}
			});
		} else if (mediaType == ENDCazaNoticiasActivity.TYPE_VIDEO) {
			builder.setItems(videoItems, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					onClickAlertItem(item);
				}
			});
		}

		alert = builder.create();
	}

	/**
	 * Item 0 opens the gallery picker for the current media type; item 1 just closes the dialog.
	 */
	private void onClickAlertItem(int item) {
		switch (item) {
		case 0:
			if (mediaType == ENDCazaNoticiasActivity.TYPE_IMAGE) {
				onImageSelect();
			} else if (mediaType == ENDCazaNoticiasActivity.TYPE_VIDEO) {
				onVideoSelect();
			}
			break;

		case 1:
			alert.cancel();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-reads stored contact values on every resume; a failure is only logged, so the network
		// status check below still runs.
		try {
			setUpEditTextFieldValues() ;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		setStatus();
	}

	/**
	 * functionality for selecting the image from the gallery
	 */
	private void onImageSelect() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// The chosen item comes back to onActivityResult under REQUEST_GALLERY_IMAGE_PICK.
		startActivityForResult(intent, REQUEST_GALLERY_IMAGE_PICK);
	}

	/**
	 * functionality for selecting the video from the gallery
	 */
	private void onVideoSelect() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("video/*");
		startActivityForResult(intent, REQUEST_GALLERY_VIDEO_PICK);
	}

	private void setUpViews() {
		imageView = (ImageView) findViewById(R.id.cz_imageview);
		imageView.setOnClickListener(this);

		captureButton = (Button) findViewById(R.id.tomar_video);
		captureButton.setOnClickListener(this);

		replaceButton = (Button) findViewById(R.id.apliarbtn);
		replaceButton.setOnClickListener(this);

		scaleImageView = (ImageView) findViewById(R.id.imageview_scale);
		// Overlay and button icons follow the media type; any other type keeps the layout's
		// defaults.
		if (mediaType == ENDCazaNoticiasActivity.TYPE_IMAGE) {
			scaleImageView.setBackgroundResource(R.drawable.ampliar);
			replaceButton.setBackgroundResource(R.drawable.reemplazar_btn_states);
			captureButton
					.setBackgroundResource(R.drawable.tomarphoto_btn_states);
		} else if (mediaType == ENDCazaNoticiasActivity.TYPE_VIDEO) {
			scaleImageView.setBackgroundResource(R.drawable.play);
			replaceButton.setBackgroundResource(R.drawable.reemplazar_btn_states);
			captureButton
					.setBackgroundResource(R.drawable.tomarvideo_btn_states);
		}

		scaleLayout = (RelativeLayout) findViewById(R.id.scalelayout);
		// The overlay starts hidden.
		scaleLayout.setVisibility(View.INVISIBLE);

		nameET = (EditText) findViewById(R.id.nombre_edittext);
		phoneET = (EditText) findViewById(R.id.phone_edittext);
		emailET = (EditText) findViewById(R.id.email_edittext);
		descET = (EditText) findViewById(R.id.noticia_edittext);
		
		setUpEditTextFieldValues() ;
		setUpStatusBarViews() ;
		
		LinearLayout adWhirlCazaNoticiasLayout = (LinearLayout) findViewById(R.id.AdwhirlCazaNoticiasComposeLayout);
		ENDAdWhirl.addAdWhirlLayout(adWhirlCazaNoticiasLayout, this);
	}
	
	/**
	 * Each field is filled only when its preference key holds a value, so an absent key leaves the
	 * current text as it is.
	 */
	private void setUpEditTextFieldValues() {
		if(getName() != null) {
		nameET.setText(getName()) ;
		}
		if(getEmailId() != null) {
		emailET.setText(getEmailId()) ;
		}
		if(getPhoneNumber() != null){
		phoneET.setText(getPhoneNumber()) ;
		}
	}
	
	private String getName(){
		String name = PreferenceManager.getDefaultSharedPreferences(this).getString("NAME", null);
		return name;
	}
	
	private String getEmailId(){
		String mailId = PreferenceManager.getDefaultSharedPreferences(this).getString("EMAIL", null);
		return mailId;
	}
	
	private String getPhoneNumber() {
		String phoneNumber = PreferenceManager.getDefaultSharedPreferences(this).getString("PHONE_NUMBER", null);
		return phoneNumber;
	}
	
	public void setUpStatusBarViews(){
		offlineText = (TextView)this.findViewById(R.id.offline_text) ;
		statusBarOfflineButton = (ImageButton)this.findViewById(R.id.statusbar_offlineButton) ;
	}
	
	private void setStatus(){
		// Checked on every resume; when offline, the banner and button are shown and the error
		// dialog appears too.
		if(ValroRixApp.isNetworkAvailable(this)){
			statusBarOfflineButton.setVisibility(View.GONE) ;
			offlineText.setVisibility(View.GONE) ;
		} else {
			statusBarOfflineButton.setVisibility(View.VISIBLE);
			offlineText.setVisibility(View.VISIBLE);
			showNetworkAvailabilityError() ;
		}
	}
	
	public void onClickBackButton(View v){
		finish() ;
	}

	public void onSendClick(View v) {
		String phone = phoneET.getText().toString();
		// Phone is the only required field; empty name, email or description are sent as empty
		// strings.
		if (phone.length() == 0) {
			ViewUtils.showToast("Celular requiere", this);
		} else {
			try {
				// A new task is created per tap because an AsyncTask instance can be executed only
				// once.
				UploadTask uploadTask = new UploadTask();
				uploadTask.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Called when the user clicks the Configurations button
	 */
	public void onClickConfigurationButton(View view) {
	    Intent intent = new Intent(this, ENDConfigurationActivity.class);
	    startActivity(intent);
	}

	/**
	 * Called when user clicks El Nuevo Dia Button on Title bar
	 */
	public void onClickValroRixButton(View view) {
		Uri uri = Uri.parse("http://www.news-site.example/");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}	
	
	/**
	 * Load image
	 */
	private void loadImage() {

		// A bitmap passed in the extras, such as a camera thumbnail, takes priority over decoding
		// from mediaUri.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if(mediaUri != null) {
			// Out-of-memory or any other failure here leaves the preview empty instead of ending
			// the screen.
			try {
				if (mediaType == ENDCazaNoticiasActivity.TYPE_IMAGE) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Sample size 4 keeps one pixel in four along each side, so a 2000x1600 photo
                    // decodes to 500x400, about a sixteenth of the memory.
                    options.inSampleSize = 4;
                    Rect rect = new Rect();
                    rect.bottom = 0;
                    InputStream in = getContentResolver().openInputStream(mediaUri);
                    try {
                        bitmap = BitmapFactory.decodeStream(in,
				 			rect, options);
                    } finally {
                        // Closed in finally so the stream is released even when decoding throws.
                        in.close();
                    }
                    imageView.setImageBitmap(bitmap);
				} else if (mediaType == ENDCazaNoticiasActivity.TYPE_VIDEO) {
					// The preview is the media store thumbnail of the first id in the rows that
					// mediaUri returns; with no rows, the index 0 access throws and the catch
					// below leaves the preview empty.
					initVideosId();
					bitmap = getImage(_videosId[0]);
					imageView.setImageBitmap(bitmap);

				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		}
	}

	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.cz_imageview:
			previewFileToUpload();
			break;
		case R.id.apliarbtn:
			// Shows the replace dialog built in setUpCustomAlertDialog.
			alert.show();
			break;
		case R.id.tomar_video:
			if (mediaType == ENDCazaNoticiasActivity.TYPE_IMAGE) {
				// Without an output extra, the camera returns only a small bitmap under "data",
				// which onActivityResult forwards.
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(cameraIntent, REQUEST_CAMERA_PHOTO);
			} else if (mediaType == ENDCazaNoticiasActivity.TYPE_VIDEO) {
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_VIDEO_CAPTURE);
				startActivityForResult(cameraIntent,
						REQUEST_CAMERA_VIDEO);
			}
			break;
		case R.id.scale_imageview:
			previewFileToUpload();
			break;
		}
	}

	private void previewFileToUpload() {
		if (mediaType == ENDCazaNoticiasActivity.TYPE_IMAGE) {
			setPopUpView();
		} else if (mediaType == ENDCazaNoticiasActivity.TYPE_VIDEO) {
			// Videos play from their file path, resolved through the media store, not from the
			// content URI.
			String path = getRealPathFromURI(mediaUri);
			Intent intent = new Intent(this, ENDVideoPlaybackActivity.class);
			intent.putExtra("VIDEO_URL", path);
			startActivity(intent);
		}
	}

	/**
	 * A tap anywhere on the zoom popup closes it; pw is assigned in setPopUpView before the popup
	 * can be tapped.
	 */
	View.OnClickListener popupClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			pw.dismiss();
		}
	};

	private void setPopUpView() {

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popView = inflater.inflate(R.layout.cazanotias_zoomedimage, null,
				false);
		ImageView img = (ImageView) popView
				.findViewById(R.id.zoomed_imageview);
		img.setImageBitmap(bitmap);
		popView.setOnClickListener(popupClickListener);

		// Fills the screen, so the zoomed image covers the whole activity until it is tapped.
		pw = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, false);
		pw.showAtLocation((View) findViewById(R.id.scale_imageview), Gravity.CENTER, 0, 0);

		// Grows the image from half to full size around its centre.
		startScaleAnim(img, 0.5f, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or empty results are ignored and the current screen stays unchanged.
		if (resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			Intent intent = new Intent(this,
					ENDCazaNoticiasComposeActivity.class);
			// Relaunching this activity with CLEAR_TOP removes activities above an existing
			// instance and hands the new URI over in the extras onCreate reads.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("mediaUri", uri);

			// video results carry no media type; it then reads as 0 (video)
            switch (requestCode) {

			case REQUEST_GALLERY_IMAGE_PICK: {

				intent.putExtra("mediaType", ENDCazaNoticiasActivity.TYPE_IMAGE);
				break;
			}
			case REQUEST_CAMERA_PHOTO: {
				
				intent.putExtra("mediaType", ENDCazaNoticiasActivity.TYPE_IMAGE);
				// The camera thumbnail travels as the bitmap extra, which loadImage shows in
				// preference to the URI.
				Bitmap bmp = (Bitmap) data.getExtras().get("data");
				intent.putExtra("bitmap", bmp);
				break;
			}
			}
			startActivity(intent);
		}
	}

	public static void startScaleAnim(View v, float startScaleFactor,
			float endScaleFactor) {
		// Both pivots are 0.5 relative to the view, so scaling happens about its centre.
		Animation anim = new ScaleAnimation(startScaleFactor, endScaleFactor,
				startScaleFactor, endScaleFactor, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Lasts 500 ms; fill-after keeps the final scale instead of snapping back.
		anim.setDuration(500);
		anim.setFillAfter(true);

		v.startAnimation(anim);
	}

	private void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Cargando");
		progressDialog.show();
	}

	private void dismissProgressDialog() {
		// Guards against dismissing before any dialog was shown.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private class UploadTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Starts false, so a failure at any stage reports the upload as not done.
			Boolean isSuccess = false;

			String name = nameET.getText().toString();
			String phone = phoneET.getText().toString();
			String email = emailET.getText().toString();
			String desc = descET.getText().toString();
			byte[] data = null;

			if (mediaType == ENDCazaNoticiasActivity.TYPE_IMAGE) {
				// An image upload with no decoded bitmap fails at once without contacting the
				// server.
				if (bitmap == null) {
					isSuccess = false;
					return isSuccess;
				}

				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality argument of 100 has no effect; the whole
					// encoded image is held in memory.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					data = baos.toByteArray();
				} catch (java.lang.OutOfMemoryError e) {
					e.printStackTrace();
				}
			} else if (mediaType == ENDCazaNoticiasActivity.TYPE_VIDEO) {
				try {
					// The video file is located through the media store and read whole into
					// memory.
					String filePath = getRealPathFromURI(mediaUri);
					File file = new File(filePath);
					data = readFile(file);
				} catch (OutOfMemoryError e) {
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Data stays null after an out-of-memory error, a failed read or an unknown media
			// type, and then nothing is sent.
			if (data != null) {
				try {
					String key = HashUtils.generateKey();
					// The hash ties the generated key to the payload size as decimal text; a
					// 5120-byte payload is hashed with "5120".
					String hash = HashUtils.getHash(key, String.valueOf(data.length));

					HashMap<String, String> params1 = new HashMap<String, String>();
					params1.put("nombre", name);
					params1.put("telefono", phone);
					params1.put("email", email);
					params1.put("descripcion", desc);
					params1.put("source", "android");
					params1.put("key", key);
					params1.put("hash", hash);

					HttpUploader uploader = new HttpUploader();
					uploader.setUrl("https://upload.example/poster/hashed_upload/");
					uploader.setData(data);
					uploader.setMediaType(mediaType);
					uploader.setParams(params1);
					// The uploader's result becomes the task result; an exception leaves it false.
					isSuccess = uploader.connect();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			dismissProgressDialog();
			// onPostExecute already runs on the UI thread, so runOnUiThread runs the toast and
			// finish at once.
			if (isSuccess) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ViewUtils.showToast("Subido con éxito",ENDCazaNoticiasComposeActivity.this) ;
						finish();
					}
				});
			} else {
				// Every failure, including a missing image or an oversized file, is reported with
				// the connection error dialog.
				showNetworkAvailabilityError() ;
			}
		}
	}

	public String getRealPathFromURI(Uri contentUri) {
		// The DATA column name is shared by the media store's media tables, so this also resolves
		// video URIs; the value from the first row is returned.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	private Cursor _cursor;
	private int[] _videosId;
	private int _columnIndex;
	/**
	 * Context used by showToast; it is this activity.
	 */
	protected Context _context = this;
	private final static String _ID = "_id";

	/**
	 * Collects the _id of every row that mediaUri returns, in cursor order, into _videosId; a
	 * failure is shown as a long toast.
	 */
	private void initVideosId() {
		try {
			String[] proj = { _ID };
			_cursor = managedQuery(mediaUri, proj, null,
					null, null);
			int count = _cursor.getCount();
			_columnIndex = _cursor.getColumnIndex(_ID);
			_videosId = new int[count];
			_cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				int id = _cursor.getInt(_columnIndex);
				_videosId[i] = id;
				_cursor.moveToNext();
			}
		} catch (Exception ex) {
			showToast(ex.getMessage().toString());
		}
	}

	/**
	 * MICRO_KIND asks the media store for its smallest thumbnail of the video with this id.
	 */
	private Bitmap getImage(int id) {
		Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(
				getContentResolver(), id,
				MediaStore.Video.Thumbnails.MICRO_KIND, null);
		return bitmap;
	}

	protected void showToast(String message) {
		Toast.makeText(_context, message, Toast.LENGTH_LONG).show();
	}

	public byte[] readFile(File file) throws IOException {
		// Array sizes are int, so a file longer than Integer.MAX_VALUE bytes is rejected before
		// allocation.
		if (file.length() > Integer.MAX_VALUE) {
			throw new IOException();
		}
		byte[] buffer = new byte[(int) file.length()];
		InputStream ios = null;
		try {
			ios = new FileInputStream(file);
			// A single read fills the buffer; -1 means no bytes were available and is turned into
			// an IOException.
			if (ios.read(buffer) == -1) {
				throw new IOException(
						"EOF reached while trying to read the whole file");
			}
		} finally {
			// Errors while closing are ignored so a completed read still returns its buffer.
			try {
				if (ios != null)
					ios.close();
			} catch (IOException e) {
			}
		}
		return buffer;
	}

	public void onBackButtonClicked(View view) {
		finish();
	}

	@Override
	public void adWhirlGeneric() {
	}

	private void showNetworkAvailabilityError() {
		// Shown with an empty title whenever the device is offline or an upload fails.
		ViewUtils.showOkDialog("","Error de conexión. Por favor, verifique su conexión de internet.",this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Ends the analytics session started in onStart.
		FlurryAgent.onEndSession(this);
	}	
	
}
