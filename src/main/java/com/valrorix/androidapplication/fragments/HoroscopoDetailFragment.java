/*
 * Displays the horoscope for one sign held in static state. It parses the sign's raw text into a
 * date range, a body, lucky numbers and a keyword, and lets the user cycle the text size, mark the
 * sign as a favourite and share it. newInstance fills the static sign and list, and onCreate
 * refills them from the arguments only when the sign is still null. onActivityCreated then calls
 * bind, which sets fonts and calls bindData; bindData rebuilds the pager of the remaining signs
 * and parses the content. Tapping a pager page swaps the static sign and calls bindData again, and
 * favourites are kept in default shared preferences as one string of names, each followed by a
 * space.
 */
package com.valrorix.androidapplication.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.ads.MadsAd;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.facebook.FacebookActivity;
import com.valrorix.androidapplication.model.Sign;
import com.valrorix.androidapplication.twitter.TwitterActivity;
import com.valrorix.androidapplication.utils.AlertUtils;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.Preferences;
import com.valrorix.androidapplication.utils.ShareUtils;
import com.valrorix.androidapplication.utils.TextUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.utils.ViewUtils;
import com.valrorix.androidapplication.widgets.InfinitePagerAdapter;
import com.valrorix.androidapplication.widgets.InfiniteViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one sign's horoscope, a pager of the other signs, favourite toggling and share buttons.
 * The sign and the list are held in static fields, so every instance reads the values from the
 * latest newInstance call; the arguments keep them for a fragment restored after its process.
 */
public class HoroscopoDetailFragment extends Fragment implements ENDFragment, OnClickListener {

	/**
	 * Set by newInstance, or in onCreate from the arguments when the process was restored.
	 */
	private static List<Sign> horoscopeSigns;
	private static Sign horoscopeSign;
	/**
	 * Body text built by bindData from the content pieces. Every share listener sends it, so it
	 * stays empty until the first bind.
	 */
	private String horoscopeContent = "";
	/**
	 * The signs other than the one shown, in horoscopeSigns order. It is rebuilt on each bindData
	 * and read by the pager adapter by position.
	 */
	private List<Sign> pagerSigns;
	// ----- views -----
	private ScrollView horoscopeScroll;
	private ImageView facebookBtn;
	private ImageView twitterBtn;
	private ImageView emailBtn;
	private ImageView smsBtn;
	private ImageView moreBtn;
	private InfiniteViewPager signsPager;
	private ImageView leftArrow;
	private ImageView rightArrow;
	//header
	private TextView horoscopeTitle;
	private ImageButton zoomText;
	// horoscope
	private ImageView image;
	private TextView name;
	private TextView date;
	private ImageView star;
	private TextView favoriteLbl;
	private TextView content;
	private TextView numbersLbl;
	private TextView numbers;
	private TextView wordLbl;
	private TextView word;
	
	/**
	 * The arguments get a fresh ArrayList because Bundle.putSerializable needs a Serializable
	 * value and List is only an interface. The static fields keep the caller's own list reference.
	 */
	public static HoroscopoDetailFragment newInstance(List<Sign> signs, Sign sign) {
		HoroscopoDetailFragment f = new HoroscopoDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("signs", new ArrayList<Sign>(signs));
		args.putSerializable("sign", sign);
		f.setArguments(args);
		horoscopeSigns = signs;
		horoscopeSign = sign;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the arguments only when no sign is held yet. If another instance has already set
		// the static sign, that sign is kept and these arguments are ignored.
		if (horoscopeSign == null && getArguments() != null) {
			horoscopeSigns = (List<Sign>) getArguments().getSerializable("signs");
			horoscopeSign = (Sign) getArguments().getSerializable("sign");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.horoscope_sign_fragment, container, false);
		new MadsAd(getValroRixActivity(), v, "entretenimiento");
		// views
		View vBack = v.findViewById(R.id.titlebar_back);
		vBack.setOnClickListener(this);
		// The back and zoom buttons get their touch areas widened inside the header, by 20 and 50
		// respectively, as AppUtils applies those amounts.
		AppUtils.expandTouchArea(v.findViewById(R.id.titlebar_header), vBack, 20);
		horoscopeScroll = (ScrollView) v.findViewById(R.id.horoscope_scroll);
		horoscopeTitle = (TextView) v.findViewById(R.id.titlebar_title);
		zoomText = (ImageButton) v.findViewById(R.id.horoscope_zoom_text);
		zoomText.setOnClickListener(this);
		AppUtils.expandTouchArea(v.findViewById(R.id.titlebar_header), zoomText, 50);
		image = (ImageView) v.findViewById(R.id.horoscope_sign_image);
		name = (TextView) v.findViewById(R.id.horoscope_sign_name);
		date = (TextView) v.findViewById(R.id.horoscope_sign_date);
		star = (ImageView) v.findViewById(R.id.horoscope_sign_favorite_star);
		star.setOnClickListener(selectFavoriteListener);
		favoriteLbl = (TextView) v.findViewById(R.id.horoscope_sign_favorite_text);
		content = (TextView) v.findViewById(R.id.horoscope_sign_text);
		numbersLbl = (TextView) v.findViewById(R.id.horoscope_sign_numbers_label);
		numbers = (TextView) v.findViewById(R.id.horoscope_sign_numbers);
		wordLbl = (TextView) v.findViewById(R.id.horoscope_sign_word_label);
		word = (TextView) v.findViewById(R.id.horoscope_sign_word);
		facebookBtn = (ImageView) v.findViewById(R.id.horoscope_fb_icon);
		facebookBtn.setOnClickListener(shareFacebookListener);
		twitterBtn = (ImageView) v.findViewById(R.id.horoscope_twitter_icon);
		twitterBtn.setOnClickListener(shareTwitterListener);
		emailBtn = (ImageView) v.findViewById(R.id.horoscope_email_icon);
		emailBtn.setOnClickListener(sendEmailListener);
		smsBtn = (ImageView) v.findViewById(R.id.horoscope_sms_icon);
		smsBtn.setOnClickListener(sendSmsListener);
		moreBtn = (ImageView) v.findViewById(R.id.horoscope_more_icon);
		moreBtn.setOnClickListener(moreShareOptionsListener);
		signsPager = (InfiniteViewPager) v.findViewById(R.id.horoscope_signs_pager);
		leftArrow = (ImageView) v.findViewById(R.id.horoscope_pager_left);
		leftArrow.setOnClickListener(this);
		rightArrow = (ImageView) v.findViewById(R.id.horoscope_pager_right);
		rightArrow.setOnClickListener(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// bind needs a sign because bindData dereferences horoscopeSign throughout.
		if (horoscopeSign != null) {
			bind();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 3800, the one the Facebook share launch uses, is handled. Any result code
		// other than OK or CANCELED is reported as a cancelled login.
		switch (requestCode) {
		case 3800:
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(getValroRixActivity(), "El contenido fue compartido exitosamente", Toast.LENGTH_SHORT).show();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(getValroRixActivity(), "El contenido no fue compartido", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getValroRixActivity(), "El login de Facebook fue cancelado", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void customOnResume() {
		// Logs the page under the current sign's name, so it reflects a sign picked from the
		// pager.
		AnalyticsManager.logPage("Detalle Horóscopo " +horoscopeSign.name);
	}

	@Override
	public void customOnPause() {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			getValroRixActivity().backToHoroscope();
			break;
		case R.id.horoscope_zoom_text:
			// Sizes cycle 17, 19, 21, then back to 17, and a stored size outside those three is
			// written back unchanged. The content description is set only on the 17 and 21 steps,
			// so at 19 it keeps its previous text. Example: at 21 a tap stores 17 and sets the
			// decrease description.
			int textSize = Preferences.getTextSize("HOROSCOPO");
			int newSize = textSize;
			switch (textSize) {
			case 17:
				zoomText.setContentDescription("Aumentar Tamaño de letras");
				newSize = 19;
				break;
			case 19:
				newSize = 21;
				break;
			case 21:
				zoomText.setContentDescription("Disminuir Tamaño de letras");
				newSize = 17;
				break;
			default:
				break;
			}
			Preferences.setTextSize("HOROSCOPO", newSize);
			content.setTextSize(newSize);
			break;
		case R.id.horoscope_pager_left:
			// The arrows step the pager one item back or forward from the current item.
			signsPager.setCurrentItem(signsPager.getCurrentItem() - 1);
			break;
		case R.id.horoscope_pager_right:
			signsPager.setCurrentItem(signsPager.getCurrentItem() + 1);
			break;
		default:
			break;
		}
	}

	private void bind() {
		// typefaces
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BLACK, getActivity(), horoscopeTitle);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getActivity(), name, numbersLbl, wordLbl);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getActivity(), date, favoriteLbl);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.GEORGIA_REGULAR, getActivity(), content, numbers, word);
		// data
		bindData();
	}

	private void bindData() {
		// favorite
		bindFavorite();
		// signs pager
		bindPagerList();
		// Keeps up to 9 pages on either side of the current one attached, per ViewPager's
		// offscreen limit.
		signsPager.setOffscreenPageLimit(9);
		// A new adapter is made on every bindData because pagerSigns has just been rebuilt without
		// the current sign. Each page is half the pager width, so two show at once.
		InfinitePagerAdapter infiniteAdapter = new InfinitePagerAdapter(new HoroscopeSignsPagerAdapter()) {
			@Override
			public float getPageWidth(int position) {
				return 0.50f;
			}
		};
		signsPager.setAdapter(infiniteAdapter);
		// Each known name sets the sign's full and short share links, then moves the pager to a
		// fixed item. A name that matches none of these leaves the links and the pager position as
		// they were.
		if (horoscopeSign.name.equals("Aries")) {
			horoscopeSign.setUrl("http://www.periodico.example/horoscopo-aries-3494.html");
			horoscopeSign.setShortUrl("http://link.example/oG9wAr");
			signsPager.setCurrentItem(10);
		} else if (horoscopeSign.name.equals("Acuario")) {
			horoscopeSign.setUrl("http://www.periodico.example/horoscopo-acuario-3514.html");
			horoscopeSign.setShortUrl("http://link.example/1aRLfS1");
			signsPager.setCurrentItem(9);
		} else if (horoscopeSign.name.equals("Tauro")) {
			horoscopeSign.setUrl("http://www.periodico.example/horoscopo-tauro-3503.html");
			horoscopeSign.setShortUrl("http://link.example/1aRLegY");
			signsPager.setCurrentItem(0);
		} else if (horoscopeSign.name.equals("Cáncer")) {
			horoscopeSign.setUrl("http://www.periodico.example/horoscopo-cancer-3507.html");
			horoscopeSign.setShortUrl("http://link.example/nUbqt4");
			signsPager.setCurrentItem(2);
		} else if (horoscopeSign.name.equals("Capricornio")) {
			horoscopeSign.setUrl("http://www.periodico.example/horoscopo-capricornio-3513.html");
			horoscopeSign.setShortUrl("http://link.example/eD3sY5");
			signsPager.setCurrentItem(8);
		} else if (horoscopeSign.name.equals("Escorpio")) {
			horoscopeSign.setUrl("http://www.periodico.example/horoscopo-escorpio-3511.html");
			horoscopeSign.setShortUrl("http://link.example/1aRLnkv");
			signsPager.setCurrentItem(6);
		} else if (horoscopeSign.name.equals("Géminis")) {
			horoscopeSign.setUrl("http://www.periodico.example/horoscopo-geminis-3504.html");
			horoscopeSign.setShortUrl("http://link.example/NuWj0B");
			signsPager.setCurrentItem(1);
		} else if (horoscopeSign.name.equals("Leo")) {
			horoscopeSign.setUrl("http://www.periodico.example/horoscopo-leo-3508.html");
			horoscopeSign.setShortUrl("http://link.example/pIbINv");
			signsPager.setCurrentItem(3);
		} else if (horoscopeSign.name.equals("Libra")) {
			horoscopeSign.setUrl("http://www.periodico.example/horoscopo-libra-3510.html");
			horoscopeSign.setShortUrl("http://link.example/1aRLtJ0");
			signsPager.setCurrentItem(5);
		} else if (horoscopeSign.name.equals("Piscis")) {
			horoscopeSign.setUrl("http://www.periodico.example/horoscopo-piscis-3515.html");
			horoscopeSign.setShortUrl("http://link.example/1aRLv3E");
			signsPager.setCurrentItem(10);
		} else if (horoscopeSign.name.equals("Sagitario")) {
			horoscopeSign.setUrl("http://www.periodico.example/horoscopo-sagitario-3512.html");
			horoscopeSign.setShortUrl("http://link.example/T1XR33");
			signsPager.setCurrentItem(7);
		} else if (horoscopeSign.name.equals("Virgo")) {
			horoscopeSign.setUrl("http://www.periodico.example/horoscopo-virgo-3509.html");
			horoscopeSign.setShortUrl("http://link.example/1aRLAUZ");
			signsPager.setCurrentItem(4);
		}
		// header data
		String imageName = "sign_" + TextUtils.simplifyString(horoscopeSign.name) + "_big";
		// The drawable is looked up by name at runtime. getIdentifier returns 0 when no such
		// drawable exists.
		image.setImageResource(getActivity().getResources().getIdentifier(imageName, "drawable", "com.valrorix.androidapplication"));
		name.setText(horoscopeSign.name);
		// content data
		System.err.println(">>> " + horoscopeSign.content);
		// The raw content is split on two spaces, and piece 0 is the date range. Later non-blank
		// pieces are joined into the body until one contains "de suerte", whose index is kept for
		// the numbers; pieces containing " Palabra " are left out of the body. Joining adds no
		// separator, so any spaces come only from the pieces themselves.
		String[] values = horoscopeSign.content.split("  ");
		// Stays 0 when no piece mentions luck, so the numbers check below then looks at the date
		// piece.
		int numIndex = 0;
		horoscopeContent = "";
		for (int i = 1; i < values.length; i++) {
			if (!values[i].trim().isEmpty()) {
				if (values[i].contains("de suerte")) {
					numIndex = i;
					break;
				} else {
					if (!values[i].contains(" Palabra ")) {
						horoscopeContent += values[i];
					}
				}
			}
		}
		content.setText(horoscopeContent);
		content.setTextSize(Preferences.getTextSize("HOROSCOPO"));
		// Drops each " de" and breaks the line after the dash. For example, "21 de marzo - 19 de
		// abril" becomes "21 marzo -" above "19 abril".
		date.setText(values[0].replaceAll(" de", "").replaceAll(" - ", " -\n"));
		String[] luckNumbers;
		// Both the colon and the semicolon form of the label are accepted. Example: "Números de
		// suerte: 4, 12" splits into "" and " 4, 12", and index 1 trimmed gives "4, 12".
		if (values[numIndex].contains("Números de suerte:")) {
			luckNumbers = values[numIndex].split("Números de suerte:");
		} else if (values[numIndex].contains("Números de suerte;")) {
			luckNumbers = values[numIndex].split("Números de suerte;");
		} else {
			luckNumbers = new String[] {"", ""};
		}
		// numbers
		try {
			// String.split drops trailing empty strings, so a label with nothing after it gives a
			// one-element array. That case lands in the catch and leaves the numbers blank.
			numbers.setText(luckNumbers[1].trim());
		} catch (ArrayIndexOutOfBoundsException e) {
			System.err.println(">>> " + luckNumbers.length);
			numbers.setText("");
		}
		// sacred word
		try {
			// Skips the last colon and the space after it. For "Palabra sagrada: Paz" the colon is
			// at 15, so the word starts at 17 and is "Paz". With no colon the index is 1, so only
			// the first character is cut. A colon with nothing after it leaves no word to show.
			int wordIndex = values[values.length - 1].lastIndexOf(":") + 2;
			String sacredWord = values[values.length - 1].substring(wordIndex, values[values.length - 1].length());
			word.setText(sacredWord.trim());
		} catch (IndexOutOfBoundsException e) {
			// Only the word is hidden; its label stays visible.
			ViewUtils.invisible(word);
		}
	}

	private void bindFavorite() {
		// Reads the same space-separated name list that selectFavoriteListener writes. The check
		// is a substring match on the name plus a space.
		SharedPreferences favoritePrefs = PreferenceManager.getDefaultSharedPreferences(getValroRixActivity());
		String favoriteSigns = favoritePrefs.getString("favoriteSigns", null);
		// When the key has never been written, the star and label are not touched. They keep what
		// the layout or a previous bind set, which after a pager switch is the previous sign's
		// state.
		if (favoriteSigns != null) {
			if (!favoriteSigns.isEmpty()) {
				if (favoriteSigns.contains(horoscopeSign.name + " ")) {
					star.setImageResource(R.drawable.favorite_red_star);
					star.setContentDescription("Remover como favorito");
					favoriteLbl.setText("quitar favorito");
				} else {
					star.setImageResource(R.drawable.favorite_star);
					star.setContentDescription("Marcar como favorito");
					favoriteLbl.setText("hacer favorito");
				}
			} else {
				star.setImageResource(R.drawable.favorite_star);
				star.setContentDescription("Marcar como favorito");
				favoriteLbl.setText("hacer favorito");
			}
		}
	}

	private ValroRixActivity getValroRixActivity() {
		// Casts the host, so this fragment must run inside ValroRixActivity or the cast throws
		// ClassCastException.
		return (ValroRixActivity) getActivity();
	}

	/**
	 * Linear search by exact name that skips signs with a null name. It returns null when no sign
	 * matches.
	 */
	private Sign getHoroscopeSign(String signName) {
		for (Sign s : horoscopeSigns) {
			if (s.name != null && s.name.equals(signName)) {
				return s;
			}
		}
		return null;
	}

	/**
	 * Toggles the current sign in the stored list and updates the star, its description and the
	 * label to match. Example: with "Leo Tauro " stored and the sign Tauro, a tap stores "Leo ";
	 * tapping again stores "Leo Tauro ". A missing or empty key starts the list with just this
	 * sign.
	 */
	private OnClickListener selectFavoriteListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			SharedPreferences favoritePrefs = PreferenceManager.getDefaultSharedPreferences(getValroRixActivity());
			Editor prefsEditor = favoritePrefs.edit();
			String favoriteSigns = favoritePrefs.getString("favoriteSigns", null);
			if (favoriteSigns != null) {
				if (favoriteSigns.isEmpty()) {
					AnalyticsManager.logHoroscopeEvent("Marcar como favorito – " +horoscopeSign.name);
					star.setImageResource(R.drawable.favorite_red_star);
					star.setContentDescription("Remover como favorito");
					favoriteLbl.setText("quitar favorito");
					prefsEditor.putString("favoriteSigns", horoscopeSign.name + " ");
				} else {
					if (favoriteSigns.contains(horoscopeSign.name + " ")) {
						AnalyticsManager.logHoroscopeEvent("Quitar como favorito – " +horoscopeSign.name);
						star.setImageResource(R.drawable.favorite_star);
						star.setContentDescription("Marcar como favorito");
						favoriteLbl.setText("hacer favorito");
						// replaceAll takes the name as a regular expression and removes every
						// occurrence of the name plus a space.
						prefsEditor.putString("favoriteSigns", favoriteSigns.replaceAll(horoscopeSign.name + " ", ""));
					} else {
						AnalyticsManager.logHoroscopeEvent("Marcar como favorito – " +horoscopeSign.name);
						star.setImageResource(R.drawable.favorite_red_star);
						star.setContentDescription("Remover como favorito");
						favoriteLbl.setText("quitar favorito");
						prefsEditor.putString("favoriteSigns", favoriteSigns + horoscopeSign.name + " ");
					}
				}
			} else {
				AnalyticsManager.logHoroscopeEvent("Marcar como favorito – " +horoscopeSign.name);
				star.setImageResource(R.drawable.favorite_red_star);
				star.setContentDescription("Remover como favorito");
				favoriteLbl.setText("quitar favorito");
				prefsEditor.putString("favoriteSigns", horoscopeSign.name + " ");
			}
			// commit writes synchronously before returning, so bindFavorite sees the change on the
			// next bind.
			prefsEditor.commit();
		}
	};

	private OnClickListener shareFacebookListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			ValroRixActivity ValroRixActivity = getValroRixActivity();
			// Only the Facebook and Twitter shares check the network first. SMS, email and the
			// chooser go ahead without that check.
			if (ValroRixActivity.isNetworkAvailable()) {
				// The icon link is built from the simplified sign name. The sign's full url sent
				// alongside it is set only by the name branches in bindData.
				String horoscopeIcon = "http://www.periodico.example/XStatic/endi/images/mobile/horoscopos/" + TextUtils.simplifyString(horoscopeSign.name) + ".gif";
				AnalyticsManager.logHoroscopeEvent("Compartir horóscopo por Facebook – " + horoscopeSign.name);
				try {
					Intent intent = new Intent(getActivity(), FacebookActivity.class);
					intent.putExtra("newsTitle", "Mi horóscopo");
					intent.putExtra("newsURL", horoscopeSign.url);
					intent.putExtra("newsImage", horoscopeIcon);
					intent.putExtra("newsExcerpt", "Mi hóscopo de hoy: \n" + horoscopeSign.name + " - " + horoscopeContent + "\n" +horoscopeSign.url);
					// Launched for a result so that onActivityResult can toast the outcome under
					// request code 3800.
					startActivityForResult(intent, 3800);
				} catch (Exception e) {
					AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible compartir el contenido, por favor intente nuevamente.");
				}
			} else {
				AlertUtils.showNetworkAlert(getValroRixActivity());
			}
		}
	};

	private OnClickListener shareTwitterListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			ValroRixActivity ValroRixActivity = getValroRixActivity();
			if (ValroRixActivity.isNetworkAvailable()) {
				AnalyticsManager.logHoroscopeEvent("Compartir horóscopo por Twitter – " +horoscopeSign.name);
				try {
					Intent intent = new Intent(getActivity(), TwitterActivity.class);
					// Twitter gets the short link as a separate extra rather than appended to the
					// text, as the other shares do.
					intent.putExtra("newsTitle", "Mi hóscopo de hoy: \n" + horoscopeSign.name + " - " + horoscopeContent);
					intent.putExtra("newsURL", horoscopeSign.shortUrl);
					startActivity(intent);
				} catch (Exception e) {
					AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible compartir el contenido, por favor intente nuevamente.");
				}
			} else {
				AlertUtils.showNetworkAlert(getValroRixActivity());
			}
		}
	};

	private OnClickListener sendSmsListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			try {
				AnalyticsManager.logHoroscopeEvent("Compartir horóscopo por SMS – " +horoscopeSign.name);
				// The short link is appended after a space. Any exception from the call is shown
				// as a generic error alert.
				ShareUtils.sendSMS(getValroRixActivity(), "Mi hóscopo de hoy: " + horoscopeSign.name + " - " + horoscopeContent + " " + horoscopeSign.shortUrl);
			} catch (Exception e) {
				AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible compartir el contenido, por favor intente nuevamente.");
			}
		}
	};

	private OnClickListener sendEmailListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			try {
				AnalyticsManager.logHoroscopeEvent("Compartir horóscopo por Email – " +horoscopeSign.name);
				ShareUtils.sendEmail(getValroRixActivity(), "Mi horóscopo", "Mi hóscopo de hoy: "+ horoscopeSign.name + " - " + horoscopeContent + "\n" +horoscopeSign.shortUrl);
			} catch (Exception e) {
				AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible compartir el contenido, por favor intente nuevamente.");
			}
		}
	};

	private OnClickListener moreShareOptionsListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			try {
				AnalyticsManager.logHoroscopeEvent("Más opciones para compartir el horóscopo – " +horoscopeSign.name);
				ShareUtils.share(getValroRixActivity(), "Mi hóscopo de hoy: " + horoscopeSign.name + " - " + horoscopeContent + "\n" + horoscopeSign.shortUrl);
			} catch (Exception e) {
				AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible compartir el contenido, por favor intente nuevamente.");
			}
		}
	};

	/**
	 * Keeps list order and drops every sign whose name equals the current one, so duplicate names
	 * are all removed.
	 */
	private void bindPagerList() {
		pagerSigns = new ArrayList<Sign>();
		for (Sign s : horoscopeSigns) {
			if (!s.name.equals(horoscopeSign.name)) {
				pagerSigns.add(s);
			}
		}
	}

	@SuppressLint("DefaultLocale")
	private class HoroscopeSignsPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = getActivity().getLayoutInflater().inflate(R.layout.horoscope_sign, container, false);
			ImageView signIcon = (ImageView) view.findViewById(R.id.sign_image);
			TextView signName = (TextView) view.findViewById(R.id.sign_name);
			TextView signDate = (TextView) view.findViewById(R.id.sign_date);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getActivity(), signName);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getActivity(), signDate);
			Sign sign = pagerSigns.get(position);
			// Only piece 0 is used here, formatted the same way as the detail date.
			String[] values = sign.content.split("  ");	
			String imageName = "sign_" + TextUtils.simplifyString(sign.name);
			signIcon.setImageResource(getActivity().getResources().getIdentifier(imageName, "drawable", "com.valrorix.androidapplication"));
			signName.setText(sign.name);
			signDate.setText(values[0].replaceAll(" de", "").replaceAll(" - ", " -\n"));
			// Uses smaller name text on devices that AppUtils reports as small.
			if (AppUtils.isSmall()) {
				signName.setTextSize(13);
			}
			view.setTag(sign.name);
			view.setOnClickListener(signsPagerListener);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return pagerSigns.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity comparison is enough.
			return view == object;
		}
	}
	
	/**
	 * Fades the whole fragment view. The sign is swapped and rebound at animation start, so the
	 * new data is already in place as the fade begins. The analytics event logs the old sign's
	 * name because it runs before the swap.
	 */
	private OnClickListener signsPagerListener = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			final String signName = (String) arg0.getTag();
			// animation
			Animation fadeOut = AnimationUtils.loadAnimation(getValroRixActivity(), R.anim.fade_delete_anim);
			fadeOut.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					AnalyticsManager.logHoroscopeEvent("Ver horóscopo desde detalle – " +horoscopeSign.name);
					// Scrolls to the top so the new sign is read from its start.
					horoscopeScroll.smoothScrollTo(0, 0);
					horoscopeSign = getHoroscopeSign(signName);
					bindData();
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {}
				
				@Override
				public void onAnimationEnd(Animation arg0) {}
			});
			getView().startAnimation(fadeOut);
		}
	};
}
