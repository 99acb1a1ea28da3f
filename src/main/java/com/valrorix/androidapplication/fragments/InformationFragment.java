/*
 * Shows an information screen whose option list and detail pages live in one ViewFlipper: child 0
 * is the list, 1 the about page, 2 a page shared by the terms and privacy WebViews, and 3 a page
 * of other apps. onCreateView binds every view and click handler, then onActivityCreated loads the
 * two local HTML assets and applies typefaces, so the fields must be set before it runs. Each
 * option handler logs an analytics event, shows the title-bar back arrow and moves the flipper.
 * The back arrow and goBack return to the list, and from the list goBack sends the host activity
 * home. The rate option opens a dialog built in code instead of a flipper page.
 */
package com.valrorix.androidapplication.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.BackableFragment;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.Preferences;
import com.valrorix.androidapplication.utils.TypefaceUtils;

/**
 * Fragment para mostrar informacion del app de El Nuevo Dia
 * Esta consta de un {@link ViewFlipper}, que contiene el Listado de opciones y las 
 * vistas con las descripciones de estas opciones (sobre la aplicacion, WebViews de
 * terminos y condiciones y de politica de privacidad, y otras aplicaciones)
 *
 */
public class InformationFragment extends Fragment implements ENDFragment, OnClickListener, BackableFragment {
	//
	//Members
	//
	private TextView infoTitle;
	private ImageView backBtn;
	private RelativeLayout tutorialBtn;
	private TextView tutorialLbl;
	private RelativeLayout aboutBtn;
	private TextView aboutLbl;
	private RelativeLayout termsBtn;
	private TextView termsLbl;
	private RelativeLayout privacyBtn;
	private TextView privacyLbl;
	private RelativeLayout appsBtn;
	private TextView appsLbl;
	private RelativeLayout rateBtn;
	private TextView rateLbl;
	
	private TextView aboutApp;
	private TextView aboutTxt;
	private TextView servicesLbl;
	private TextView servicesTxt;
	private TextView cazaNoticiasLbl;
	private TextView cazaNoticiasTxt;
	private TextView versionLbl;
	private TextView versionTxt;
	
	private RelativeLayout sal;
	private TextView salTitle;
	private TextView salDescription;
	private RelativeLayout ph;
	private TextView phTitle;
	private TextView phDescription;
	
	//WebViews
	private WebView termsWebView;
	private WebView privacyWebView;
	
	private ViewFlipper flipper;

	/**
	 * Launches another installed app by its package. getLaunchIntentForPackage gives null when
	 * that package has no launch entry, and any exception from starting the intent switches to
	 * opening its store page instead, with the logged event changed to match.
	 */
	private OnClickListener openSalAppListener = new OnClickListener() {
	
		@Override
		public void onClick(View v) {
			String event = "Abrir app de Sal!";
			String url = "";
			//Try to start Sal! 
			Intent intent = getValroRixActivity().getPackageManager().getLaunchIntentForPackage("com.ralsabex.salandroid");

			try {
			    startActivity(intent);
			} catch (Exception ex) {
				event = "Mostar app de Sal! en Google Play";
				// there is no Sal! so open Google Play
				url = "https://play.google.com/store/apps/details?id=com.ralsabex.salandroid&hl=en";
				
				// The store URL is an https link, so ACTION_VIEW hands it to whatever handles web
				// links on the device.
				startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
				
			}
			AnalyticsManager.logInfoEvent(event);
			
		}
	};
	
	/**
	 * Same launch-or-store fallback as the listener above, for a second package; the event string
	 * logged at the end records which branch ran.
	 */
	private OnClickListener openPHAppListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String event = "Abrir app de Primera Hora";
			String url = "";
			//Try to start Primera Hora
			Intent intent = getValroRixActivity().getPackageManager().getLaunchIntentForPackage("com.primera.android");

			try {
			    startActivity(intent);
			} catch (Exception ex) {
				// there is no Primera Hora so open Google Play
				event = "Mostar app de Primera Hora en Google Play";
				url = "https://play.google.com/store/apps/details?id=com.primera.android&hl=en";
				
				startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
			}
		    AnalyticsManager.logInfoEvent(event);
			
		}
	};
	
	/**
	 * Empty public constructor, which the framework needs to re-create the fragment.
	 */
	public InformationFragment() {
	}

	/**
	 * Creates an instance with no arguments bundle; all setup happens in the lifecycle methods
	 * below.
	 */
	public static InformationFragment newInstance(){
		InformationFragment f = new InformationFragment();
		return f;
	}
	//
	//LifeCycle of Fragment
	//
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.information_fragment, container, false);
		// Forces software rendering for this whole view tree, including the WebViews inside the
		// flipper.
		v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		infoTitle = (TextView) v.findViewById(R.id.titlebar_title);
		
		backBtn = (ImageView) v.findViewById(R.id.titlebar_back);
		backBtn.setOnClickListener(this);
		AppUtils.expandTouchArea(v.findViewById(R.id.titlebar_header), backBtn, 20);
		
		// The order of its children comes from the layout; the handlers below hard-code indexes 1,
		// 2 and 3 against it.
		flipper = (ViewFlipper) v.findViewById(R.id.vflpInfoMain_HTMLView);
		
		tutorialBtn = (RelativeLayout) v.findViewById(R.id.info_tutorial );
		tutorialBtn.setOnClickListener(this);
		
		tutorialLbl = (TextView) v.findViewById(R.id.info_tutorial_lbl);
		
		aboutBtn = (RelativeLayout) v.findViewById(R.id.info_about );
		aboutBtn.setOnClickListener(this);
		
		aboutLbl = (TextView) v.findViewById(R.id.info_about_lbl);
		
		termsBtn = (RelativeLayout) v.findViewById(R.id.info_terms );
		termsBtn.setOnClickListener(this);
		
		termsLbl = (TextView) v.findViewById(R.id.info_terms_lbl);
		
		privacyBtn = (RelativeLayout) v.findViewById(R.id.info_privacy);
		privacyBtn.setOnClickListener(this);
		
		privacyLbl = (TextView) v.findViewById(R.id.info_privacy_lbl);
		
		appsBtn = (RelativeLayout) v.findViewById(R.id.info_apps );
		appsBtn.setOnClickListener(this);
		
		appsLbl = (TextView) v.findViewById(R.id.info_apps_lbl);
		
		rateBtn = (RelativeLayout) v.findViewById(R.id.info_rate );
		rateBtn.setOnClickListener(this);
		
		rateLbl = (TextView) v.findViewById(R.id.info_rate_lbl);
		
		aboutApp = (TextView) v.findViewById(R.id.info_about_app_lbl);
		aboutTxt = (TextView) v.findViewById(R.id.info_about_app_txt);
		
		servicesLbl = (TextView) v.findViewById(R.id.info_about_services_lbl);
		servicesTxt = (TextView) v.findViewById(R.id.info_about_services_txt);
		
		cazaNoticiasLbl = (TextView) v.findViewById(R.id.info_about_caza_noticias_lbl);
		cazaNoticiasTxt = (TextView) v.findViewById(R.id.info_about_caza_noticias_txt);
		
		versionLbl = (TextView) v.findViewById(R.id.info_about_version_lbl);
		versionTxt = (TextView) v.findViewById(R.id.info_about_version_txt);
		
		// Both WebViews sit on flipper page 2; terms() and privacy() show one and hide the other.
		termsWebView = (WebView) v.findViewById(R.id.info_terms_webview);
		
		privacyWebView = (WebView) v.findViewById(R.id.info_privacy_webview);
		
		sal = (RelativeLayout) v.findViewById(R.id.info_apps_sal);
		// The two app rows use their own listeners rather than this fragment's onClick, so their
		// ids are absent from the switch below.
		sal.setOnClickListener(openSalAppListener);
		salTitle = (TextView) v.findViewById(R.id.info_apps_sal_lbl);
		salDescription = (TextView) v.findViewById(R.id.info_apps_sal_txt);
		
		ph = (RelativeLayout) v.findViewById(R.id.info_apps_ph);
		ph.setOnClickListener(openPHAppListener);
		phTitle = (TextView) v.findViewById(R.id.info_apps_ph_lbl);
		phDescription = (TextView) v.findViewById(R.id.info_apps_ph_txt);
		
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Runs here rather than in onCreateView and relies on the WebView fields assigned there.
		loadWebViews();
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BLACK, getActivity(), infoTitle);
		
		// Each call groups the views that share one typeface, so a new label must be added to the
		// matching list to get its font.
		TypefaceUtils.setTypeface(TypefaceUtils.Type.GEORGIA_REGULAR, getActivity(), aboutTxt, servicesTxt,
				cazaNoticiasTxt, versionTxt);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getActivity(), tutorialLbl,
				aboutLbl, termsLbl, privacyLbl, appsLbl, rateLbl,
				aboutApp, servicesLbl, cazaNoticiasLbl, versionLbl,
				salTitle, phTitle);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR, getActivity(), salDescription,
				phDescription);
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here are ignored.
		switch (v.getId()) {
		case R.id.titlebar_back:
			// On the list page the back arrow does nothing; on any detail page it returns to the
			// list through goBack rather than going home.
			if(flipper.getDisplayedChild() != 0) //if not first view, goBack
				goBack();
			break;
		case R.id.info_tutorial:
			tutorial();
			break;
		case R.id.info_about:
			about();
			break;
		case R.id.info_terms:
			terms();
			break;
		case R.id.info_privacy:
			privacy();
			break;
		case R.id.info_apps:
			otherApps();
			break;
		case R.id.info_rate:
			rate();
			break;
		}
	}

	//
	//Overridden methods
	//
	@Override
	public boolean goBack() {
		// Example: on the terms page (child 2) this calls moveViewFlipper(0), which hides the
		// arrow and jumps to the list; a second call, now at child 0, asks the host activity to go
		// home. The true result reports the back press as handled in both branches.
		if(flipper.getDisplayedChild() == 0)
			getValroRixActivity().goToHome();
		else
			moveViewFlipper(0);
		return true;
	}

	/**
	 * Logs a page view each time the host signals a resume through this hook.
	 */
	@Override
	public void customOnResume() {
		//Startup functions for analytics
		AnalyticsManager.logPage("Información");
		
	}

	@Override
	public void customOnPause() {
		
	}
	
	//
	//Methods to move Flipper
	//
	private void moveViewFlipper(int pChild) {
		//Move it to the right or left, depending on what view is going to display
		if (flipper.getDisplayedChild() < pChild) {
			// A higher target index slides the new page in from the left. Example: list (0) to
			// other apps (3) takes this branch and sets child 3 directly, with no stop at 1 or 2.
			flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left)); 
			flipper.setDisplayedChild(pChild);
		}else {
			// Any target not above the current index lands here, and both branches hide the back
			// arrow and end on the list whatever pChild is: from child 1 showPrevious reaches 0,
			// from 2 or 3 setDisplayedChild(0) jumps there.
			flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
			
			if(flipper.getDisplayedChild() == 1) {
				backBtn.setVisibility(View.GONE);
				flipper.showPrevious();
			}
			else {
				backBtn.setVisibility(View.GONE);
				flipper.setDisplayedChild(0);
			}
		}
	}
	//
	//Methods to handle WebViews
	//
	private void loadWebViews() {
		//Terms and Conditions
		termsWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// Pages come from the app's bundled assets; the utf-8 default sets decoding for pages that
		// declare no charset of their own.
		termsWebView.loadUrl("file:///android_asset/terms.html");
		termsWebView.reload();
		// Both start hidden; terms() or privacy() make exactly one visible just before the flipper
		// moves to page 2.
		termsWebView.setVisibility(View.GONE);
		// A transparent background lets the flipper page behind show through the HTML.
		termsWebView.setBackgroundColor(Color.TRANSPARENT);
		//Privacy Policy
		privacyWebView.getSettings().setDefaultTextEncodingName("utf-8");
		privacyWebView.loadUrl("file:///android_asset/privacy.html");
		privacyWebView.reload();
		privacyWebView.setVisibility(View.GONE);
		privacyWebView.setBackgroundColor(Color.TRANSPARENT);
	}
	//
	//Methods for each view
	//
	private void tutorial() {
		AnalyticsManager.logInfoEvent("Ver Tutorial");
		// When the activity reports TalkBack on, the tutorial is skipped, though the event above
		// is still logged.
		if(!getValroRixActivity().isTalkBackEnabled()){		
			//Set Tutorial mode to true and show tutorial
			Preferences.setTutorialMode(true);
			Preferences.doShowTutorial("showMenuTutorial", true);
			//pop back until HOME
			getValroRixActivity().backToTag("HOME");
		}
	}
	private void about() {
		AnalyticsManager.logInfoEvent("Ver Sobre esta aplicación");
		// SET VERSION OF APP
		PackageInfo info;

		try {

			// The version name is read from the package manager on each visit; if the lookup
			// fails, versionTxt keeps whatever text it had before.
			info = getValroRixActivity().getPackageManager().getPackageInfo("com.valrorix.androidapplication", 0);
			versionTxt.setText(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}

				
		backBtn.setVisibility(View.VISIBLE);
		moveViewFlipper(1);
	}
	private void terms() {
		AnalyticsManager.logInfoEvent("Ver Términos y Condiciones");
		backBtn.setVisibility(View.VISIBLE);
		termsWebView.setVisibility(View.VISIBLE);
		privacyWebView.setVisibility(View.GONE);
		// Terms and privacy share flipper page 2, so the visibility pair above decides which
		// document that page shows.
		moveViewFlipper(2);
	}
	private void privacy() {
		AnalyticsManager.logInfoEvent("Ver Política de Privacidad");
		backBtn.setVisibility(View.VISIBLE);
		termsWebView.setVisibility(View.GONE);
		privacyWebView.setVisibility(View.VISIBLE);
		// Switching from terms to privacy is done from the list, so the flipper always moves
		// forward from 0 to 2 here.
		moveViewFlipper(2);
	}
	private void otherApps() {
		AnalyticsManager.logInfoEvent("Ver otras aplicaciones de GFR Media");
		backBtn.setVisibility(View.VISIBLE);
		// Page 3 holds the two app rows whose listeners are bound in onCreateView.
		moveViewFlipper(3);
	}
	private void rate() {
		AnalyticsManager.logInfoEvent("Ver \"Evalúa esta aplicación\"");
		// A new dialog is built each time rate() runs, with a message and two full-width buttons
		// stacked vertically; nothing is kept between calls.
		final Dialog dialog = new Dialog(getActivity());
		dialog.setTitle("Evalúa esta aplicación");
		dialog.setCancelable(true);

		LinearLayout ll = new LinearLayout(getActivity());
		ll.setOrientation(LinearLayout.VERTICAL);

		//Message
		TextView tv = new TextView(getActivity());
		tv.setText("Déjanos saber que te parece la aplicación de El Nuevo Día." +
				" Agradecémos un minuto de su tiempo para evaluarla.");
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(4, 0, 4, 10);
		LinearLayout.LayoutParams layoutParamsTV = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT
		);
		layoutParamsTV.setMargins(10, 10, 10, 0);
		ll.addView(tv,layoutParamsTV);

		//Evaluate app
		Button b1 = new Button(getActivity());
		b1.setText("Evaluar");
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.logInfoEvent("Evaluar aplicación");
				// The market: scheme targets an installed store app; the dialog is dismissed only
				// after the activity has been started.
				Intent lIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "com.valrorix.androidapplication"));
				getActivity().startActivity(lIntent);
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams layoutParams1 =new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT
		);
		layoutParams1.setMargins(10, 10, 10, 0);
		ll.addView(b1,layoutParams1);

		//No Tks button
		Button b3 = new Button(getActivity());
		b3.setText("No, gracias");
		b3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes the dialog; declining logs no event.
				dialog.dismiss();
			}
		});

		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT
		);
		layoutParams3.setMargins(10, 10, 10, 10);
		ll.addView(b3,layoutParams3);
		dialog.setContentView(ll);
		dialog.show();
	}
	/**
	 * Assumes the host activity is an ValroRixActivity; any other host fails the cast. Before
	 * attach or after detach getActivity() is null.
	 */
	private ValroRixActivity getValroRixActivity(){
		return (ValroRixActivity)getActivity();
	}
}
