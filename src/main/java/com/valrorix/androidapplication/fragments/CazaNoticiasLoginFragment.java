/*
 * Collects the contributor's name, email and phone for a pending news upload, and validates them
 * when continue is tapped before saving them and handing the upload to the host activity. The
 * fields are prefilled from the saved user info. A ViewFlipper shows the form as child 0 and a
 * terms web view as child 1. The clickable terms phrase flips forward; goBack flips back or, from
 * the form, returns to a screen chosen by the upload's type. The upload arrives through
 * newInstance, which stores it in a field and also in the arguments, so onCreate can restore it
 * when the system recreates the fragment through the public no-argument constructor.
 */
package com.valrorix.androidapplication.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.model.CazaNoticiasUpload;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.BackableFragment;
import com.valrorix.androidapplication.utils.CustomPhoneFormattingTextWatcher;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.Preferences;
import com.valrorix.androidapplication.utils.TextUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.widgets.CustomTypefaceSpan;

import java.util.ArrayList;

public class CazaNoticiasLoginFragment extends Fragment implements ENDFragment, View.OnClickListener, BackableFragment {	
	private EditText name;
	private EditText email;
	private EditText phone;
	private ImageView check;
	
	private TextView title;
	private TextView subtitle;
	private TextView altSubtitle;
	private TextView error;
	private TextView nameLbl;
	private TextView emailLbl;
	private TextView phoneLbl;
	private TextView terms;
	
	private WebView termsWebView;
	
	private ImageView continueBtn;
	private ViewFlipper vflpCazaNoticias;
	
	private CazaNoticiasUpload mUpload;
	
	/**
	 * Keeps the error label's text from the layout, so a missing-field error can restore it after
	 * the invalid-value message has replaced it.
	 */
	private CharSequence errorText;
	
	/**
	 * Styles the terms phrase as a link; the constructor ignores its text argument. A tap hides
	 * the keyboard, loads the terms page and flips to child 1.
	 */
	private class Clickable extends ClickableSpan {
		public Clickable(String pText) { }

		@Override
		public void onClick(View v) {
			hideSoftKeyboard(getValroRixActivity());
			loadWebView();
			moveViewFlipper(1);
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Turns off the underline so the link shows only through the color span set on the
			// same range.
			ds.setUnderlineText(false);
		}
	}
	
	public CazaNoticiasLoginFragment() {
	}
	
	/**
	 * Private, so only newInstance reaches it; a fragment recreated by the system gets its upload
	 * from the arguments instead.
	 */
	private CazaNoticiasLoginFragment(CazaNoticiasUpload pUpload){
		super();
		
		mUpload = pUpload;
		
	}

	/**
	 * pTag has no effect. Putting the upload in the arguments as "upload" is what lets it survive
	 * recreation, since the system rebuilds fragments through the no-argument constructor.
	 */
	public static CazaNoticiasLoginFragment newInstance(CazaNoticiasUpload pUpload, String pTag) {
		CazaNoticiasLoginFragment f = new CazaNoticiasLoginFragment(pUpload);
		Bundle lArgs = new Bundle();
		lArgs.putSerializable("upload", pUpload);
		f.setArguments(lArgs);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the arguments only when the private constructor did not already set the field.
		if (mUpload == null && getArguments() != null)
			mUpload = (CazaNoticiasUpload) getArguments().getSerializable("upload");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View v = inflater.inflate(R.layout.caza_noticias_info_view, container, false);
        
     // Set the title text
        TextView header = (TextView) v.findViewById(R.id.titlebar_title);
        
     // Set the buttons
        ImageView lBack = (ImageView) v.findViewById(R.id.titlebar_back);
        lBack.setOnClickListener(this);        	
    	
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getActivity(), header);
        
        loadLoginUI(v);
        
		return v;
	}
	
	/**
	 * On the form page, photo and video uploads return to "CAZA_NOTICIAS_LIST" and text uploads to
	 * "CAZA_NOTICIAS_TEXT". Any other type leaves lWhere null and nothing happens. On the terms
	 * page the flipper moves back to the form. Both paths return true, so the back press counts as
	 * consumed; mUpload must be non-null on the form page.
	 */
	public boolean goBack(){
		
		if(vflpCazaNoticias.getDisplayedChild() == 0) {
		
		String lWhere = null;
		
			if(mUpload.type == CazaNoticiasUpload.CazaNoticiasUploadType.CazaNoticiasUploadTypePhoto)
				lWhere = "CAZA_NOTICIAS_LIST";
			else if(mUpload.type == CazaNoticiasUpload.CazaNoticiasUploadType.CazaNoticiasUploadTypeVideo)
				lWhere = "CAZA_NOTICIAS_LIST";
			else if(mUpload.type == CazaNoticiasUpload.CazaNoticiasUploadType.CazaNoticiasUploadTypeText)
				lWhere = "CAZA_NOTICIAS_TEXT";
			
			if(lWhere != null)
				getValroRixActivity().backToTag(lWhere);
		}
		else
			moveViewFlipper(0);
	
		return true;
	}
	
	public void customOnResume(){
	}
	
	public void customOnPause(){
	}
	
	//------------------------------------
	// User Interface
	//------------------------------------
	
	private void loadLoginUI(View v){
		// Index 0 is read as the name, 1 as the email and 2 as the phone, the same order that
		// saveUserInfo receives them in onClick. A null list leaves all three fields empty.
		ArrayList<String> userInfo = Preferences.getUserInfo();
		
		vflpCazaNoticias = (ViewFlipper) v.findViewById(R.id.caza_noticias_info_flipper);
		title = (TextView) v.findViewById(R.id.caza_noticias_disclaimer_lbl);
		subtitle = (TextView) v.findViewById(R.id.caza_noticias_info_lbl);
		altSubtitle = (TextView) v.findViewById(R.id.caza_noticias_legal_lbl);
		error = (TextView) v.findViewById(R.id.caza_noticias_error_lbl);
		errorText = error.getText();
		nameLbl = (TextView) v.findViewById(R.id.caza_noticias_name_lbl);
		name = (EditText) v.findViewById(R.id.caza_noticias_name);
		name.setText(userInfo != null ? userInfo.get(0) : "" );
		
		// Tapping a field clears any error background set by onClick. Returning false lets the
		// EditText still take focus and place the cursor.
		name.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				name.setBackgroundResource(R.drawable.blank_field);
				return false;
		    }
		});
		
		emailLbl = (TextView) v.findViewById(R.id.caza_noticias_email_lbl);
		email = (EditText) v.findViewById(R.id.caza_noticias_email);
		email.setText(userInfo != null ? userInfo.get(1) : "");
		
		email.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				email.setBackgroundResource(R.drawable.blank_field);
				return false;
		    }
		});
		
		phoneLbl = (TextView) v.findViewById(R.id.caza_noticias_phone_lbl);
		phone = (EditText) v.findViewById(R.id.caza_noticias_phone);
		phone.setText(userInfo != null ? userInfo.get(2): "");
		// The watcher is added after setText, so the prefilled phone value does not pass through
		// it; only later edits are formatted.
		phone.addTextChangedListener(new CustomPhoneFormattingTextWatcher());
		
		phone.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				phone.setBackgroundResource(R.drawable.blank_field);
				return false;
		    }
		});
		
		check = (ImageView) v.findViewById(R.id.caza_noticias_check);
		check.setOnClickListener(this);
		terms = (TextView) v.findViewById(R.id.caza_noticias_terms);
		
		continueBtn = (ImageView) v.findViewById(R.id.caza_noticias_continue_btn);
		continueBtn.setOnClickListener(this);
		
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_REGULAR, getActivity(), title, subtitle);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getActivity(), error);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR, getActivity(), nameLbl, emailLbl, phoneLbl);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.GEORGIA_ITALIC, getActivity(), altSubtitle);
		
		
	    // Initialize a new SpannableString with a value
	    SpannableString legalContent = new SpannableString("Acepto los términos y condiciones");
	    // Initialize a new ClickableSpan to handle click events
	    legalContent.setSpan( new Clickable("Acepto los términos y condiciones"), 11,33, 0 );
	    // The string is 33 characters long. Offsets 11 to 33 cover "términos y condiciones", which
	    // receives the click span, the blue color and the italic face; 0 to 10 covers "Acepto los"
	    // in the regular face. If the text changes, these offsets must be recomputed.
	    legalContent.setSpan(new ForegroundColorSpan(Color.parseColor("#00BFF3")),11,33, 0);
	    legalContent.setSpan(new CustomTypefaceSpan("Arial", TypefaceUtils.arialRegular(getActivity())), 0, 10, 0);      
	    legalContent.setSpan(new CustomTypefaceSpan("Arial-Italic", TypefaceUtils.arialItalic(getActivity())), 11, 33, 0);
	    // Set the textview's content
	    terms.setMovementMethod(LinkMovementMethod.getInstance());
	    // The LinkMovementMethod set just above is what routes taps to the ClickableSpan; without
	    // it the phrase would be colored but would not respond.
	    terms.setText(legalContent, TextView.BufferType.SPANNABLE);
	    
	    termsWebView = (WebView) v.findViewById(R.id.info_terms_webview);
	}
	
	/**
	 * The upload must be filled before startUpload receives it. The fragment then returns the back
	 * stack to "CAZA_NOTICIAS".
	 */
	private void doSubmit(boolean pAnonimous) {
		buildUpload(pAnonimous);
		
		getValroRixActivity().startUpload(mUpload);
		getValroRixActivity().backToTag("CAZA_NOTICIAS");
	}
	
	/**
	 * Copies the three field values only when pAnonimous is true, which is what the one caller
	 * passes. If no upload exists yet, an empty one is created.
	 */
	private void buildUpload(boolean pAnonimous) {
		if(pAnonimous) {
			if(mUpload == null)
				mUpload = new CazaNoticiasUpload();
			
			mUpload.userName = name.getText().toString();
			mUpload.userEmail = email.getText().toString();
			mUpload.userPhone = phone.getText().toString();
		}
	}
	
	/**
	 * Uses the window token of the currently focused view. If nothing has focus, getCurrentFocus
	 * returns null; the resulting exception is swallowed, so the call does nothing.
	 */
	public void hideSoftKeyboard(Activity activity) {
	    try {
	    	InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    	inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	    } catch(Exception ex) {}
	}
	
	/**
	 * Logs the view event, then loads the bundled terms.html with UTF-8 as the default encoding.
	 * It shows the web view over a transparent background so the layout's backdrop shows through.
	 */
	private void loadWebView() {
		AnalyticsManager.logCazaNoticiasEvent("Ver Términos y Condiciones");
		
		termsWebView.getSettings().setDefaultTextEncodingName("utf-8");
		termsWebView.loadUrl("file:///android_asset/terms.html");
		termsWebView.reload();
		termsWebView.setVisibility(View.VISIBLE);
		termsWebView.setBackgroundColor(Color.TRANSPARENT);
	}
	
	/**
	 * Moving to a higher child slides in from the left. Any other move slides in from the right
	 * and always ends on child 0, because pChild is not read on that path. For example, displayed
	 * 0 with pChild 1 gives setDisplayedChild(1), while displayed 1 with pChild 0 gives
	 * showPrevious, which shows child 0.
	 */
	private void moveViewFlipper(int pChild) {
		if(vflpCazaNoticias.getDisplayedChild() < pChild) {
			vflpCazaNoticias.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left));
			vflpCazaNoticias.setDisplayedChild(pChild);
		}
		else {
			vflpCazaNoticias.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
			if(vflpCazaNoticias.getDisplayedChild() == 1)
				vflpCazaNoticias.showPrevious();
			else
				vflpCazaNoticias.setDisplayedChild(0);
		}
	}
	
	/**
	 * Casts the host; returns null once the fragment is detached.
	 */
	private ValroRixActivity getValroRixActivity() {
		return (ValroRixActivity)getActivity();
	}
	
	//---------------------
	// Listeners
	//---------------------

	public void onClick(View v) {
		// lError marks a blank field or unchecked terms, and lWrongFail marks an email or phone
		// that is present but malformed. Every check runs, so each bad field gets the error
		// background in the same tap.
		boolean lError = false;	
		boolean lWrongFail = false;
		
		switch(v.getId()) {

			case R.id.titlebar_back:
				goBack();
				break;
			case R.id.caza_noticias_check:
				// A non-null view tag means the terms are accepted. Unchecking removes only the
				// image and leaves the background as it was.
				if(check.getTag() != null){
					check.setTag(null);
					check.setImageDrawable(null);
				}
				else {
					check.setTag("checked");
					check.setImageResource(R.drawable.check);
					check.setBackgroundResource(R.drawable.check_background);
				}
				break;
			case R.id.caza_noticias_continue_btn:		
				
				if(name.getText().toString().trim().isEmpty()) {
					name.setBackgroundResource(R.drawable.error_field);
					lError = true;
				}
				if(email.getText().toString().trim().isEmpty()) {
					email.setBackgroundResource(R.drawable.error_field);
					lError = true;
				}
				else {
					if(!TextUtils.isValidEmail(email.getText().toString())) {
						email.setBackgroundResource(R.drawable.error_field);
						lWrongFail = true;
					}
				}
				if(phone.getText().toString().trim().isEmpty()) {
					phone.setBackgroundResource(R.drawable.error_field);
					lError = true;
				}
				else {
					// Compares the raw text length, including any characters the formatting
					// watcher inserted and without trimming, against exactly 12.
					if(phone.getText().toString().length() != 12) {
						phone.setBackgroundResource(R.drawable.error_field);
						lWrongFail = true;
					}
				}
				if(check.getTag() == null) {
					check.setBackgroundResource(R.drawable.check_error);
					lError = true;
				}
				
				// A missing field or unchecked terms (lError) wins over a malformed value. Only
				// lWrongFail replaces the error label's text; lError restores its original text.
				if(lError) {
					error.setText(errorText);
					error.setVisibility(View.VISIBLE);
				}
				else if(lWrongFail) {
					error.setText("Alguno de los valores entrados no es válido.");
					error.setVisibility(View.VISIBLE);
				} else {
					
					hideSoftKeyboard(getValroRixActivity());
					// Saves the entered values before submitting, in the order that getUserInfo
					// reads them back next time.
					Preferences.saveUserInfo(name.getText().toString(),email.getText().toString(),phone.getText().toString());
					doSubmit(true);
				}
				break;
		}		
	}
}
