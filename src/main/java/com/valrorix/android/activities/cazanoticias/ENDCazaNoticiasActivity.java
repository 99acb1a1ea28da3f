/*
 * Lets the user pick or capture an image or video and hands it to the compose screen, while the
 * title bar shows the current temperature or an offline state. onCreate inflates the layout and
 * looks up views; onResume then calls setStatus, which checks connectivity and either starts
 * FetchTempIconAndValueTask or shows the offline views and a dialog. The task stores its result in
 * the shared weatherDetail field, which onFetchIconAndTemperature reads back on the UI thread.
 * Media buttons launch other activities with request codes, and onActivityResult maps each code to
 * a media type before starting ENDCazaNoticiasComposeActivity.
 */
package com.valrorix.android.activities.cazanoticias;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorix.android.activities.configuration.ENDConfigurationActivity;
import com.valrorix.android.activities.groups.ENDTabActivityGroup;
import com.valrorix.android.adwhirl.ENDAdWhirl;
import com.valrorix.android.app.ENDConstants;
import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.WeatherDetail;
import com.valrorix.android.flurry.FlurryManager;
import com.valrorix.android.managers.ClimateManager;
import com.valrorix.android.parsers.WeatherDetailParser;
import com.valrorix.android.utils.TitleBarUtils;
import com.valrorix.android.utils.ViewUtils;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

/**
 * Represents the view in which a the user may share information with the paper. He/she may upload an image, video
 * or just write in a description or comment. 
 *
 */
public class ENDCazaNoticiasActivity extends Activity {
	
	/**
	 * These three values are positions in items: 0 is "Fotos", 1 is "Videos" and 2 is "Cancelar",
	 * so reordering items changes which branch of onAlertItemSelect runs.
	 */
	private static final int VIDEO_GALLERY = 1;
	private static final int IMAGE_GALLERY = 0;
	private static final int CANCEL = 2;
	/**
	 * Request codes for startActivityForResult. They must differ from each other because
	 * onActivityResult tells the media source apart only by this code.
	 */
	private static final int REQUEST_CAMERA_VIDEO = 3;
	private static final int REQUEST_CAMERA_PHOTO = 2;
	private static final int REQUEST_GALLERY_VIDEO_PICK = 4;
	private static final int REQUEST_GALLERY_IMAGE_PICK = 1;
	/**
	 * Values stored in the "mediaType" extra read by the compose screen: 1 for an image, 0 for a
	 * video.
	 */
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_VIDEO = 0;
	private static final int IN_APP_PURCHASE = 8;
	private static final CharSequence[] items = { "Fotos", "Videos", "Cancelar" };
	
	/**
	 * Rebuilt on every gallery tap; alert keeps the shown dialog so the Cancel item can dismiss
	 * it.
	 */
	private AlertDialog.Builder builder;
	private AlertDialog alert;
	private TextView climaRegion;
    private RelativeLayout titlebarTempLayout;
    private TextView offlineText;
    private RelativeLayout accuWeatherLayout;
	
	private ImageView tempIcon;
    private TextView tempValue;
    private ProgressBar progressBar;
    private ImageButton statusBarOfflineButton;
    /**
     * Written by the fetch task on its background thread, and read on the UI thread only after
     * that task reports success.
     */
    private WeatherDetail weatherDetail;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caza_noticias);
		setUpViews();
	}

	/**
	 * Starts the analytics session and logs the page view.
	 */
	@Override
    public void onStart() {
    	super.onStart();
    	// The analytics session opened here is closed in onStop, so the two calls stay paired
    	// across each start/stop cycle.
    	FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    	FlurryAgent.onPageView();
    	FlurryManager.logActivityName("Caza noticias");
    }
    
	/**
	 * Refreshes the connection status when the activity returns to the foreground.
	 */
    @Override
    protected void onResume() {
    	super.onResume();
    	// Re-checking here makes a return from another screen refresh connectivity, and each
    	// resume while online starts a new fetch.
    	setStatus();
    }
    
    /**
     * Handles the event in which the icon and temperature are fetched from the server.
     */
    private void onFetchIconAndTemperature()
    {   
        // The values are saved as well as shown, so a later failed fetch can fall back to the last
        // temperature received.
        TitleBarUtils.saveTitleBarTemperatureIcon(ENDCazaNoticiasActivity.this, weatherDetail.getIcon());
        TitleBarUtils.saveTitleBarTemperatureValue(ENDCazaNoticiasActivity.this, weatherDetail.getTemperature());

        ENDConstants.setClimateIconBig(tempIcon, weatherDetail.getIcon());
        tempValue.setText(weatherDetail.getTemperature());
    }
	
    /**
     * Given a loaded content view, it sets up all the views.
     */
	private void setUpViews()
	{
		// These lookups assign the fields that setStatus dereferences, so they must run in
		// onCreate before onResume calls setStatus.
		setUpTitleBarViews();
        setUpStatusbarViews();
		
		LinearLayout adWhirlCazaNoticiasLayout  = (LinearLayout) findViewById( R.id.AdwhirlCazaNoticiasLayout);
		// Add the adwhirl
		ENDAdWhirl.addAdWhirlLayout(adWhirlCazaNoticiasLayout, this);
	}
	
	/**
	 * Sets up the views in the status bar.
	 */
	private void setUpStatusbarViews()
	{
		offlineText = (TextView)findViewById(R.id.offline_text);
        statusBarOfflineButton = (ImageButton)findViewById(R.id.statusbar_offlineButton);
	}
	
	
	/**
	 * Updates the status and title bar views according to network availability.
	 */
	private void setStatus()
    {
        // Online shows the temperature layout and region and hides the offline indicators; offline
        // does the reverse and also shows an error dialog.
        if(ValroRixApp.isNetworkAvailable(this))
        {
            statusBarOfflineButton.setVisibility(View.GONE);
            offlineText.setVisibility(View.GONE);
            
            titlebarTempLayout.setVisibility(View.VISIBLE);
            accuWeatherLayout.setVisibility(View.GONE);
            climaRegion.setVisibility(View.VISIBLE); 
            
            // The station id is the only parameter; doInBackground reads just params[0].
            new FetchTempIconAndValueTask().execute(new String[]{"TJSJ"});
        }
        else
        {
        	statusBarOfflineButton.setVisibility(View.VISIBLE);
            offlineText.setVisibility(View.VISIBLE);
            
            titlebarTempLayout.setVisibility(View.GONE);
            accuWeatherLayout.setVisibility(View.VISIBLE);
            climaRegion.setVisibility(View.GONE); 
            
            showNetworkAvailabilityError();
        }
    }
	
	/**
	 * Sets up the components in the upper part of the screen
	 */
	private void setUpTitleBarViews()
	{
		tempIcon = (ImageView)findViewById(R.id.titlebar_tempicon);
        tempValue = (TextView)findViewById(R.id.title_temp);
        progressBar = (ProgressBar)findViewById(R.id.progressview_titlebar);
        
        // Region textview
        climaRegion = (TextView)findViewById(R.id.clima_region);
        
        titlebarTempLayout = (RelativeLayout)findViewById(R.id.title_templayout);
        accuWeatherLayout = (RelativeLayout)findViewById(R.id.title_accuweatherlayout);
	}
	
	public void onClickGallery(View view)
	{
		// Builds a new dialog on each tap; builder.show creates and displays it, and its result is
		// kept in alert.
		setUpCustomAlertDialog();
		alert = builder.show();
	}

	/**
	 * Specifies the properties of the alert dialog
	 */
	private void setUpCustomAlertDialog() 
	{
		builder = new AlertDialog.Builder(this);
		builder.setTitle("Upload");
		builder.setItems(items, new DialogInterface.OnClickListener() 
		{
		    @Override
		    public void onClick(DialogInterface dialog, int item) {
		    	onAlertItemSelect(item);
		    }
		});
		
		builder.create();
	}
	
	/**
	 * Handles the selection of an item in the alert dialog.
	 */
	private void onAlertItemSelect(int item)
	{
		// item is the index of the tapped entry in items; any other value falls through without
		// action.
		switch(item)
		{
			case IMAGE_GALLERY:
				onImageGallerySelect();
				break;
			case VIDEO_GALLERY:
				onVideoGallerySelect();
				break;
			case CANCEL:
				// Relies on alert having been set by onClickGallery before the list could be
				// tapped.
				alert.cancel();
				break;
		}
	}

	private void onVideoGallerySelect() {
		// ACTION_GET_CONTENT with a video MIME type lets the user pick from any content source;
		// the chosen URI comes back through onActivityResult under REQUEST_GALLERY_VIDEO_PICK.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("video/*");
		startActivityForResult(i, REQUEST_GALLERY_VIDEO_PICK );
		FlurryManager.logCazaNoticiasButtonEvent("seleccionar video");
	}

	private void onImageGallerySelect() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		startActivityForResult(i, REQUEST_GALLERY_IMAGE_PICK );
		FlurryManager.logCazaNoticiasButtonEvent("seleccionar imagen");
	}

	public void onClickPhoto(View view)
	{
		// With no output location given, the camera app returns a small thumbnail bitmap in the
		// "data" extra, which onActivityResult forwards.
		Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(takePictureIntent, REQUEST_CAMERA_PHOTO);
		FlurryManager.logCazaNoticiasButtonEvent("tomar foto");
	}
	
	public void onClickVideo(View view)
	{
		Intent takeVideoIntent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
		startActivityForResult(takeVideoIntent, REQUEST_CAMERA_VIDEO);
		FlurryManager.logCazaNoticiasButtonEvent("tomar video");
	}

	public void onClickConfigurationButton(View view)
	{
		Intent intent = new Intent(this, ENDConfigurationActivity.class);
		startActivity(intent);
	}
	
	public void onClickValroRixButton(View view)
	{
		Uri uri = Uri.parse("http://www.diarioweb.example/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        FlurryManager.logActivityName("Link diarioweb");
	}
	
	public void onClickRefreshButton(View view)
	{
		// The progress bar is shown only when a fetch will actually start; onPostExecute hides it
		// in both outcomes.
		if(ValroRixApp.isNetworkAvailable(this)){
	    	// Hidden again when the fetch started by setStatus finishes.
	    	progressBar.setVisibility(View.VISIBLE);
    	}
    	setStatus();
	}
	
    public void onClickClimaLayout(View v) {
        // Go to clima tab
        Intent intent = new Intent(this, ENDTabActivityGroup.class);
        intent.putExtra("selectedtab", 7);
        startActivity(intent);
        // Finishing removes this screen from the back stack once the tab group opens.
        finish();
    }
	
	/**
	 * Forwards the picked or captured media to the compose screen.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // Cancelled captures or picks, or a missing result intent, stop here, so no compose screen
	    // opens.
	    if (resultCode != RESULT_OK || data == null) return;
	    
    	Uri uri = data.getData();
    	int mediaType = -1;
    	
    	Intent intent = new Intent(this, ENDCazaNoticiasComposeActivity.class);
    	intent.putExtra("mediaUri", uri);
    	
		// For example, a gallery image returns requestCode 1, so mediaType becomes TYPE_IMAGE (1);
		// a camera video returns 3 and gets TYPE_VIDEO (0).
		switch(requestCode)
		{
			case REQUEST_GALLERY_IMAGE_PICK:
				mediaType = TYPE_IMAGE;
				intent.putExtra("mediaType", mediaType);
				break;
			case REQUEST_GALLERY_VIDEO_PICK:
				mediaType = TYPE_VIDEO;
				intent.putExtra("mediaType", mediaType);
				break;
			case REQUEST_CAMERA_PHOTO:
				mediaType = TYPE_IMAGE;
				intent.putExtra("mediaType", mediaType);
				// Only the camera photo path also attaches the thumbnail bitmap from the result
				// extras.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				intent.putExtra("bitmap", bitmap);
				break;
			case REQUEST_CAMERA_VIDEO:
				mediaType = TYPE_VIDEO;
				intent.putExtra("mediaType", mediaType);
				break;
			case IN_APP_PURCHASE:
				// Inflates the layout again and looks up every view again, so the fields point at
				// the new view hierarchy.
				setContentView(R.layout.caza_noticias);
				setUpViews();
				break;
		}
		// Runs for every request code that passed the early return; mediaType is added only when
		// the code matched one of the media cases.
		startActivity(intent);
	}
	
	/**
	 * Fetches the icon and temperature off the UI thread and then updates the title bar, reporting
	 * the outcome as a Boolean.
	 */
	private class FetchTempIconAndValueTask extends AsyncTask<String, Void, Boolean>
    {
        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
        }
        
        @Override
        protected Boolean doInBackground(String... params)
        {
            // Stays false unless the fetch returns a non-null result; a thrown exception is
            // printed and also reported as false.
            Boolean success = false;
            
            try
            {
                if(params.length > 0)
                {
                	// Station is the payload
                    String station = params[0];
                    // Assigns the outer activity's field, which onFetchIconAndTemperature reads
                    // after success.
                    weatherDetail = (WeatherDetail)ClimateManager.getIconAndTemperatureForStationId(station, new WeatherDetailParser());

                	if(weatherDetail != null)
                    {
                        success = true;
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                success = false;
            }
            return success;
        }
        
        @Override
        protected void onPostExecute(final Boolean success)
        {
            // Both branches hide the progress bar; only success shows fresh values and saves them.
            if(success.booleanValue())
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    	progressBar.setVisibility(View.INVISIBLE);
                        onFetchIconAndTemperature();
                    }
                });
            }
            else
            {
                progressBar.setVisibility(View.INVISIBLE);
                // Falls back to the icon and temperature that onFetchIconAndTemperature last
                // saved.
                ENDConstants.setClimateIconBig(tempIcon, TitleBarUtils.getTitleBarTemperatureIcon(ENDCazaNoticiasActivity.this));
                tempValue.setText(TitleBarUtils.getTitleBarTemperatureValue(ENDCazaNoticiasActivity.this));
            }
        }
    }
	
	@SuppressWarnings("deprecation")
	private void showNetworkAvailabilityError(){
    	ViewUtils.showOkDialog("","Error de conexión. Por favor, verifique su conexión de internet.", this);
	}

	@Override
    public void onStop() {
    	super.onStop();
    	// Closes the analytics session opened in onStart.
    	FlurryAgent.onEndSession(this);
    }
}
