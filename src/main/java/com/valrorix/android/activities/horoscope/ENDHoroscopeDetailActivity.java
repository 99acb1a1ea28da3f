/*
 * Shows one horoscope passed in the launching intent and lets the user mark its sign as favorite.
 * onCreate loads the fonts and the Horoscope before setUpViews fills the views, because the views
 * use both. The favorite state is held only in the visibility of the star image. The star starts
 * visible when the stored preference sign matches, the favorite button toggles it, and
 * setMyHoroscopeSignValue returns it to the caller as a boolean result and finishes. Each resume
 * re-checks connectivity to show or hide the offline banner.
 */
package com.valrorix.android.activities.horoscope;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrorix.android.activities.configuration.ENDConfigurationActivity;
import com.valrorix.android.adwhirl.ENDAdWhirl;
import com.valrorix.android.app.ENDConstants;
import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.Horoscope;
import com.valrorix.android.flurry.FlurryManager;
import com.valrorix.android.helpers.ENDDateFormater;
import com.valrorix.android.utils.ViewUtils;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

/**
 * Handles horoscope details
 */
public class ENDHoroscopeDetailActivity extends Activity{
	//Input 
	private Horoscope horoscope;
	
	//Views
	private ImageView horoscopeImage;
	private ImageView horoscopeFavImage;
	private TextView horoscopeTitleText;
	private TextView horoscopeSign;
	private TextView horoscopeDate;
	private TextView descriptionTextView;
	private Button horoscopeFavButton;
	private Button hSignosButton;
	
	//Fonts
	private Typeface helvetica;
	private Typeface helveticaBold;
	
	private ImageButton statusBarOfflineButton; 
	private TextView offlineText; 
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.horoscope_details);
		
		// initData must run first: setUpViews dereferences horoscope and applies both typefaces,
		// so a missing Horoscope extra fails there with a NullPointerException.
		initData();
		setUpViews();
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Opens an analytics session that onStop closes with onEndSession, so each start/stop pair
		// brackets one session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryManager.logActivityName("Horóscopo - detalle horóscopo");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate has bound the status bar views; while offline it shows the error
		// dialog again on every resume.
		setStatus();
	}

	private void initData(){
		helvetica = Typeface.createFromAsset(this.getAssets(), "HelveticaWorld-Bold.ttf");
		helveticaBold = Typeface.createFromAsset(this.getAssets(), "HelveticaNeueLTCom-Bd.ttf");
		// Requires the intent to carry a Serializable Horoscope under this key; if the key is
		// absent, getSerializableExtra returns null and the cast passes it through.
		horoscope = (Horoscope)getIntent().getSerializableExtra("HoroscopeDetails");
	}
	
	private void setUpViews(){
		//Sign image
		horoscopeImage = (ImageView)findViewById(R.id.horoscopeImage);
		ENDConstants.setHorocopeImageForSign(horoscopeImage, horoscope.getSign());
		
		//Favorite sign image
		horoscopeFavImage = (ImageView)findViewById(R.id.horoscope_favorite);
		// getMyFavSignValue never returns null because of its default, so equals cannot throw
		// here; the match is exact and case-sensitive.
		if(getMyFavSignValue().equals(horoscope.getSign()))
			horoscopeFavImage.setVisibility(View.VISIBLE);
		else
			horoscopeFavImage.setVisibility(View.INVISIBLE);
		
		//Horoscope title
		horoscopeTitleText = (TextView)findViewById(R.id.h_titletext);
		horoscopeTitleText.setTypeface(helveticaBold);
		
		//Horoscope Sign
		horoscopeSign = (TextView)findViewById(R.id.horoscope_sign);
		horoscopeSign.setTypeface(helveticaBold);
		horoscopeSign.setText(horoscope.getSign());
		
		//Horoscope days
		horoscopeDate = (TextView)findViewById(R.id.horoscope_date);
		horoscopeDate.setText(ENDDateFormater.formatDate(horoscope.getPeriodStart(), "MM/dd") +" - "+
		ENDDateFormater.formatDate(horoscope.getPeriodEnd(), "MM/dd"));
		
		//Horoscope description
		descriptionTextView = (TextView)findViewById(R.id.h_descriptionText);
		descriptionTextView.setTypeface(helvetica);
		String description = horoscope.getHoroscopeToday();
		// The formatter returns the raw text when it cannot parse it, and an empty string for null
		// input.
		descriptionTextView.setText(HoroscopeDescriptionFormatter.formatHoroscopeDescription(description));
		
		//Favorite button
		horoscopeFavButton = (Button)findViewById(R.id.h_FavButton);
		horoscopeFavButton.setTypeface(helveticaBold);
		horoscopeFavButton.setText("Soy de "+horoscope.getSign());
		// This listener only toggles the star image; nothing is stored until
		// setMyHoroscopeSignValue reads that visibility.
		horoscopeFavButton.setOnClickListener(favButtonListener);
		
		//"Seleccionar otros signos" button
		hSignosButton = (Button)findViewById(R.id.signos_button);
		// It is this button's listener, not the favorite button's, that delivers the result and
		// closes the screen.
		hSignosButton.setOnClickListener(listener);
		
		setUpStatusBarViews();
		
		//Ad whirl
		LinearLayout adWhirlHListLayout = (LinearLayout)findViewById(R.id.Adwhirl_horoscopeDetails);
		ENDAdWhirl.addAdWhirlLayout(adWhirlHListLayout,ENDHoroscopeDetailActivity.this);
	}
	
	public void setUpStatusBarViews() {
    offlineText = (TextView) findViewById(R.id.offline_text);
    statusBarOfflineButton = (ImageButton) findViewById(R.id.statusbar_offlineButton);
  }
	
	private void setStatus() {
    if (ValroRixApp.isNetworkAvailable(this)) {
      statusBarOfflineButton.setVisibility(View.GONE);
      offlineText.setVisibility(View.GONE);
    } else {
      // handle offlineaction
      statusBarOfflineButton.setVisibility(View.VISIBLE);
      offlineText.setVisibility(View.VISIBLE);
      // Offline, the banner is shown and a modal dialog reports the error as well.
      showNetworkAvailabilityError();
    }
  }

  /**
   * Has the single View parameter that android:onClick handlers need; it only repeats the
   * connectivity check.
   */
  public void onClickRefreshButton(View view) {
    setStatus();
  }

  /**
   * Handler for configuration button on title bar.
   */
  public void onClickConfigurationButton(View view) {
    Intent intent = new Intent(this, ENDConfigurationActivity.class);
    startActivity(intent);
  }

  /**
   * Opens the newspaper website in the browser.
   */
  public void onClickValroRixButton(View view) {
    Uri uri = Uri.parse("http://www.portal.example/");
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    startActivity(intent);
    FlurryManager.logActivityName("Link Portal");
  }
	
	//Button's listener to select/unselect horoscope as my favorite sign
	View.OnClickListener favButtonListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	// Any state other than INVISIBLE, including GONE, is switched to INVISIBLE, so the
	    	// toggle is only two-way between VISIBLE and INVISIBLE.
	    	if(horoscopeFavImage.getVisibility() == View.INVISIBLE)
	    		horoscopeFavImage.setVisibility(View.VISIBLE);
	    	else
	    		horoscopeFavImage.setVisibility(View.INVISIBLE);
	    }
	};
	
	//Listener to handle "Seleccionar otros signos" button.
	View.OnClickListener listener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	// Returns the favorite flag and closes the screen; the log call still runs because
	    	// finish only schedules the close.
	    	setMyHoroscopeSignValue();
	    	FlurryManager.logHoroscopeSoyDe();
	    }
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Sets the result before the default back handling runs, so the caller receives the
			// flag even when the user leaves with the back key.
			setMyHoroscopeSignValue();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}  	
	
	private String getMyFavSignValue(){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing key yields the given default rather than null.
		String myFavSign = settings.getString("MY_HOROSCOPE_SIGN", ""); 
		return myFavSign;
	}
	
	private void setMyHoroscopeSignValue(){
		// Reuses the launching intent as the result data, so the caller gets back its own extras,
		// including HoroscopeDetails, together with FAVSIGNVALUE.
		Intent intent = getIntent();
		// Visibility is the flag: INVISIBLE means not favorite, and any other state is reported as
		// favorite.
		if(horoscopeFavImage.getVisibility() == View.INVISIBLE)
			intent.putExtra("FAVSIGNVALUE", false);
		else
			intent.putExtra("FAVSIGNVALUE", true);
		
		// RESULT_OK is sent in both cases, so the caller must read FAVSIGNVALUE to tell the two
		// apart.
		setResult(RESULT_OK, intent);
		finish();	
	}
	
	private void showNetworkAvailabilityError() {
		ViewUtils.showOkDialog("", "Error de conexi\u00f3n. Por favor, verifique su conexi\u00f3n de internet.", this);
	}
}
