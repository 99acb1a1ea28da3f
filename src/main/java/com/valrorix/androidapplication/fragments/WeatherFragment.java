/*
 * Shows the current weather for one city plus a strip of forecast days, and lets the user switch
 * cities from a spinner that fetches new data. newInstance stores the weather and city in static
 * fields, onCreateView looks up the views, and onActivityCreated calls bind only if weather is
 * present. bind styles the views, fills the spinner with station names sorted case-insensitively,
 * attaches the selection and arrow listeners, and then calls bindWeatherData. Choosing a city
 * fetches that station's detail, parses it, replaces the static weather and rebinds. The inner
 * pager adapter reads the same static weather, so the header and the forecast pages always reflect
 * the latest parsed result.
 */
package com.valrorix.androidapplication.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.adapters.SpinnerAdapter;
import com.valrorix.androidapplication.ads.MadsAd;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.interfaces.DataFetcherListener;
import com.valrorix.androidapplication.model.Forecast;
import com.valrorix.androidapplication.model.Weather;
import com.valrorix.androidapplication.services.core.FetchService;
import com.valrorix.androidapplication.utils.AlertUtils;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.DateFormat;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.GsonUtils;
import com.valrorix.androidapplication.utils.TextUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.utils.ViewUtils;
import com.valrorix.androidapplication.widgets.InfinitePagerAdapter;
import com.valrorix.androidapplication.widgets.InfiniteViewPager;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Fragmento de pronostico
 */
public class WeatherFragment extends Fragment implements ENDFragment, View.OnClickListener {

	/**
	 * Shared by every instance of the fragment. It is written by newInstance and by a successful
	 * fetch, and read by bindWeatherData and the pager adapter, so any later newInstance call
	 * replaces it for all of them.
	 */
	private static Weather mWeather;
	/**
	 * Read only once, to choose the spinner's starting row.
	 */
	private static String currentCity;

	private TextView vTitle;
	private Spinner vLocationSpinner;
	/**
	 * Station names in sorted order. Spinner positions index into this list, so it must keep the
	 * same order as the adapter built from it.
	 */
	private List<String> cities;
	private TextView humidity;
	private TextView wind;
	private TextView pressure;
	private TextView visibility;
	private TextView uvIndex;
	private TextView humidityLabel;
	private TextView windLabel;
	private TextView pressureLabel;
	private TextView visibilityLabel;
	private TextView uvIndexLabel;

	private TextView vDate;
	private TextView vUpdate;
	private ImageView vDayImage;
	private TextView vTemp;
	private TextView vTempLbl;

	private TextView vTempLegend;
	private TextView vTempAltaLbl;
	private TextView vTempAlta;
	private TextView vTempBajaLbl;
	private TextView vTempBaja;
	private TextView vExtendedLbl;
	private InfiniteViewPager vRelatedsPager;
	private ImageView vRelatedsPagerLeft;
	private ImageView vRelatedsPagerRight;

	/**
	 * The arguments bundle stays empty. The weather and city live in the static fields, and each
	 * call overwrites them.
	 */
	public static WeatherFragment newInstance(Weather weather, String city) {
		WeatherFragment f = new WeatherFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		mWeather = weather;
		currentCity = city;

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.weather_fragment, container, false);

		new MadsAd(getValroRixActivity(), v, "noticias");

		vTitle = (TextView) v.findViewById(R.id.titlebar_title);
		vLocationSpinner = (Spinner) v.findViewById(R.id.weather_spinner);
		vDate = (TextView) v.findViewById(R.id.weather_date);
		vUpdate = (TextView) v.findViewById(R.id.weather_updated);
		vDayImage = (ImageView) v.findViewById(R.id.weather_day_img);
		vTemp = (TextView) v.findViewById(R.id.weather_temp);
		vTempLbl = (TextView) v.findViewById(R.id.weather_temp_lbl);
		vTempLegend = (TextView) v.findViewById(R.id.weather_cday_legend);
		vTempAltaLbl = (TextView) v.findViewById(R.id.weather_cday_alta_lbl);
		vTempAlta = (TextView) v.findViewById(R.id.weather_cday_alta);
		vTempBajaLbl = (TextView) v.findViewById(R.id.weather_cday_baja_lbl);
		vTempBaja = (TextView) v.findViewById(R.id.weather_cday_baja);
		vExtendedLbl = (TextView) v.findViewById(R.id.weather_extended_lbl);
		humidityLabel = (TextView) v.findViewById(R.id.weather_humedad_label);
		humidity = (TextView) v.findViewById(R.id.weather_humedad);
		pressureLabel = (TextView) v.findViewById(R.id.weather_bar_label);
		pressure = (TextView) v.findViewById(R.id.weather_bar);
		windLabel = (TextView) v.findViewById(R.id.weather_viento_label);
		wind = (TextView) v.findViewById(R.id.weather_viento);
		visibilityLabel = (TextView) v
				.findViewById(R.id.weather_visibilidad_label);
		visibility = (TextView) v.findViewById(R.id.weather_visibilidad);
		uvIndexLabel = (TextView) v.findViewById(R.id.weather_uv_label);
		uvIndex = (TextView) v.findViewById(R.id.weather_uv_index);
		vRelatedsPager = (InfiniteViewPager) v.findViewById(R.id.weather_relateds_pager);
		vRelatedsPagerLeft = (ImageView) v.findViewById(R.id.weather_relateds_pager_left);
		vRelatedsPagerRight = (ImageView) v.findViewById(R.id.weather_relateds_pager_right);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without weather, bind never runs, so the spinner gets no items or listener and the
		// arrows do nothing.
		if (mWeather != null)
			bind();

	}

	@Override
	public void customOnResume() {
		// Called through ENDFragment rather than by the fragment lifecycle, and it logs the page
		// view under "Clima".
		AnalyticsManager.logPage("Clima");
	}

	@Override
	public void customOnPause() {
	}
	
	@Override
	public void onClick(View v) {
		// Each arrow moves the pager one page back or forward from its current item.
		if (R.id.weather_relateds_pager_left == v.getId()) {
			vRelatedsPager.setCurrentItem(vRelatedsPager.getCurrentItem() - 1);
		} else if (R.id.weather_relateds_pager_right == v.getId()) {
			vRelatedsPager.setCurrentItem(vRelatedsPager.getCurrentItem() + 1);
		}
	}

	private void bind() {

		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BLACK,
				getActivity(), vTitle);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD,
				getActivity(), vDate, vTempAltaLbl, vTempBajaLbl);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_LIGHT,
				getActivity(), vTemp, vTempLbl, vTempAlta, vTempBaja, humidity,
				wind, pressure, visibility, uvIndex);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.GEORGIA_ITALIC,
						getActivity(), vTempLegend);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR,
				getActivity(), vUpdate);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD,
				getActivity(), vExtendedLbl, humidityLabel, windLabel,
				pressureLabel, visibilityLabel, uvIndexLabel);

		// Keys are the city names shown to the user. Their values are the station ids used later
		// in the fetch path.
		Set<String> mSetKeys = ValroRixActivity.stations.keySet();

		// Arrays.asList returns a fixed-size list backed by the array, which Collections.sort can
		// still reorder in place.
		cities = Arrays.asList(mSetKeys.toArray(new String[ValroRixActivity.stations.size()]));
		// Ignoring case keeps, for example, "apple" ahead of "Banana", whereas plain compareTo
		// would put the uppercase "B" first.
		Collections.sort(cities, new Comparator<String>() {
		    @Override
		    public int compare(final String object1, final String object2) {
		    	
		        return object1.compareToIgnoreCase(object2);
		    }

		});

		
		SpinnerAdapter adapter = new SpinnerAdapter(getActivity(),
				R.layout.spinner_row, cities);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		vLocationSpinner.setAdapter(adapter);
		// indexOf returns -1 when currentCity is not one of the station keys.
		vLocationSpinner.setSelection(cities.indexOf(currentCity), true);

		vLocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent, View view,
					final int position, final long id) {

				// Captured so the timeout dialog can retry the same row again.
				final View item = view;

				AnalyticsManager.logWeatherEvent("Ver clima de " + cities.get(position));

				// With no network the fetch is skipped and only a network alert is shown.
				if (getValroRixActivity().isNetworkAvailable()) {
					getValroRixActivity().showLoading(true);

					// On timeout, a detached fragment does nothing. Otherwise a timeout alert
					// offers a retry that runs this whole handler again, including the loading
					// indicator and a new fetcher.
					final FetchService weatherFetcher = new FetchService(
							new FetchService.Callback() {
								@Override
								public void onTimeOut() {
									if (getActivity() == null) {
										return;
									}
									getValroRixActivity().showTimeOutAlert(
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int id) {
													// The int id here is the dialog button's id, which
													// shadows the row id. The handler never reads its id
													// argument, so the retry depends only on position.
													onItemSelected(parent, item, position, id);
												}
											});
								}
							});

					weatherFetcher.setListener(new DataFetcherListener() {
									
						@Override
						public void onFetchCompleted(String result) {
							
							// The fetcher is cancelled first, even when the fragment has already
							// detached.
							weatherFetcher.cancel();					
							// Once detached, getValroRixActivity would return null, so the
							// callback stops here.
							if (getActivity() == null) {
								return;
							}
							// A parsed result replaces the shared static weather, which the pager
							// adapter also reads, so the new city's forecast drives both the header
							// and the pages.
							Weather weather = GsonUtils.getWeather(result);
							
							if (weather != null) {
								(getValroRixActivity()).showLoading(false);
								mWeather = weather;
								// Rebinding also builds a fresh pager adapter, so the forecast
								// pages switch to the new city.
								bindWeatherData();
							} else {
								
								AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el contenido, por favor intente nuevamente.");
							}
													
						}
						
						@Override
						public void onError() {
							AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el contenido, por favor intente nuevamente.");
						}
						
						@Override
						public void onProxy() {
							// A proxy response is reported as a network problem, not as a content
							// error.
							AlertUtils.showNetworkAlert(getValroRixActivity());								
						}
					});
					
					// The path is built from the station id mapped to the chosen name, as
					// "climate/detail/<id>/". It must be set before fetchData.
					weatherFetcher.setMethod("climate/detail/" + ValroRixActivity.stations.get(cities.get(position)) + "/");
					weatherFetcher.fetchData();

				} else {					
					AlertUtils.showNetworkAlert(getValroRixActivity());					
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		vRelatedsPagerLeft.setOnClickListener(this);
		vRelatedsPagerRight.setOnClickListener(this);
		
		// Runs after the listeners are attached, so the first render uses the weather passed to
		// newInstance.
		bindWeatherData();
	}

	public void bindWeatherData() {

		// If the timestamp fails to parse, only the two date texts are skipped; the rest of the
		// screen still binds.
		try {
			// The same timestamp feeds both views: the hour goes into vDate and the weekday, day
			// and month go into vUpdate after "actualizado ".
			String updatedHour = DateFormat.hour.format(DateFormat.multimedia
					.parse(mWeather.updated));
			String updateDate = DateFormat.weekdayDayMonth
					.format(DateFormat.multimedia.parse(mWeather.updated));

			vDate.setText(TextUtils.capitalize(updatedHour));
			vUpdate.setText("actualizado " + TextUtils.low(updateDate));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Icon "3" maps to "w02", which is looked up by name among the package's drawables.
		// getIdentifier returns 0 when no drawable has that name.
		String resName = "w" + getWeatherIcon(mWeather.icon);
		vDayImage.setImageResource(getActivity().getResources()
				.getIdentifier(resName, "drawable",
						"com.valrorix.androidapplication"));

		vTemp.setText(mWeather.temperature + "°");
		// The high and low show "° F", while the current temperature shows only "°".
		vTempAlta.setText(mWeather.high + "° F");
		vTempBaja.setText(mWeather.low + "° F");
		vTempLegend.setText(TextUtils.low(mWeather.legend));

		humidity.setText(mWeather.humidity + "%");
		wind.setText(mWeather.wind);
		pressure.setText(mWeather.pressure + " in.");
		visibility.setText(mWeather.visibility + " millas");
		uvIndex.setText(mWeather.uvIndex);

		// The pager's parent is shown only when the forecast list exists and has entries;
		// otherwise the whole block is hidden.
		if (mWeather.forecast != null) {

			if (mWeather.forecast.size() > 0) {
				ViewUtils.visible((View)vRelatedsPager.getParent());
				// With five forecast days the limit is 3.
				vRelatedsPager.setOffscreenPageLimit(mWeather.forecast.size() - 2);
				// A getPageWidth of 0.5 makes each page half the pager's width, so two days are
				// visible at once.
				vRelatedsPager.setAdapter(new InfinitePagerAdapter(new WeatherRelatedsPagerAdapter()) {
					@Override
					public float getPageWidth(int position) {
						return 0.5f;
					}
				});				
			} else {	
				ViewUtils.gone((View)vRelatedsPager.getParent());
			}
			
		} else {
			ViewUtils.gone((View)vRelatedsPager.getParent());
		}
		
	}
	
	/**
	 * Maps a numeric icon code to the drawable suffix shared by a group of codes. For example "3"
	 * gives "02" and "36" gives "34". A null or non-numeric value, or a code that falls in no
	 * group (such as 12), is returned as it is.
	 */
	private String getWeatherIcon(String weatherIcon) {
		if (!AppUtils.isNull(weatherIcon)) {
			try {
				// A non-numeric code such as "abc" throws NumberFormatException here and falls
				// through to be returned unchanged.
				int icon = Integer.valueOf(weatherIcon);
				if (icon == 1 || icon == 5) {
					return "01";
				} else if ((icon > 1 && icon < 5) || icon == 6) {
					return "02";
				} else if (icon == 7 || icon == 8) {
					return "07";
				} else if (icon == 13 || icon == 14) {
					return "13";
				} else if (icon == 16 || icon == 17) {
					return "16";
				} else if (icon == 19 || icon == 22) {
					return "19";
				} else if (icon == 20 || icon == 21) {
					return "20";
				} else if (icon == 24 || icon == 26) {
					return "24";
				} else if (icon == 33 || icon == 37) {
					return "33";
				} else if (icon > 34 && icon < 39) {
					return "34";
				} else if (icon == 39 || icon == 40) {
					return "39";
				} else if (icon == 41 || icon == 42) {
					return "41";
				} else if (icon > 43) {
					return "43";
				}
			} catch (NumberFormatException e) {
			}
		}

		// Unmatched numbers keep their original text, so "9" yields "9". A zero-padded "03",
		// however, parses as 3 and becomes "02".
		return weatherIcon;
	}
	
	private ValroRixActivity getValroRixActivity() {
		// Returns null once the fragment is detached, which is why the fetch callbacks check
		// getActivity first.
		return (ValroRixActivity) getActivity();
	}
	
	/**
	 * Builds one page per forecast entry, reading the static weather at each call, so the count
	 * and contents follow whatever was bound last.
	 */
	@SuppressLint("DefaultLocale")
	private class WeatherRelatedsPagerAdapter extends PagerAdapter {     
		
		@Override
        public Object instantiateItem(ViewGroup container, int position) {  
			// The view is inflated without attaching and added to the container manually below,
			// and it is also returned as the page key.
			View view = getActivity().getLayoutInflater().inflate(R.layout.weather_related_item, container, false);
			
			TextView vDayOfWeek = (TextView)view.findViewById(R.id.wr_dayofweek);
			ImageView vIcon = (ImageView)view.findViewById(R.id.wr_icon);
			TextView altaLabel = (TextView)view.findViewById(R.id.wr_alta);
			TextView altaData = (TextView)view.findViewById(R.id.wr_alta_data);
			TextView bajaData = (TextView)view.findViewById(R.id.wr_baja_data);
			TextView bajaLabel = (TextView)view.findViewById(R.id.wr_baja);
			TextView vLegend = (TextView)view.findViewById(R.id.wr_leyend);

			TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_LIGHT, getActivity(), vDayOfWeek, altaData, bajaData);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_REGULAR, getActivity(), altaLabel, bajaLabel);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR, getActivity(), vLegend);
			
			// The position indexes the forecast list directly, so it must stay below getCount.
			Forecast forecast = mWeather.forecast.get(position);

			vDayOfWeek.setText(TextUtils.capitalize(forecast.day));
			
			// Uses the same code mapping as the header but the "c" drawable set, so code "7" gives
			// "c07".
			String resName = "c" + getWeatherIcon(forecast.icon);	
			vIcon.setImageResource(getActivity().getResources().getIdentifier(resName, "drawable", "com.valrorix.androidapplication"));

			altaData.setText(String.format("%s°F", forecast.high));
			bajaData.setText(String.format("%s°F", forecast.low));
			vLegend.setText(forecast.legend);
			
			// On small screens the labels and values shrink to 16 and the padding tightens, so
			// both columns fit on a half-width page.
			if (AppUtils.isSmall()) {
				altaLabel.setTextSize(16);
				altaData.setTextSize(16);
				bajaLabel.setTextSize(16);
				bajaData.setTextSize(16);
				altaData.setPadding(0, 0, 5, 0);
				vLegend.setPadding(0, 0, 0, 0);
			}
			
			container.addView(view);
			
			return view;
        }   
  
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {       
        	// Removes exactly the view that instantiateItem returned as its key.
        	container.removeView((View)object);  
        }
 
        @Override
        public int getCount() {
            // Read live from the static weather. A new adapter is created each time that weather
            // changes, so the pager never sees a changed count under an old adapter.
            return mWeather.forecast.size();
        }
 
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }   
    }
	
}
