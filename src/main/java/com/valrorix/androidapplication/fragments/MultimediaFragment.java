/*
 * Shows a scrolling list of either photo galleries or videos, picked by a static mode string that
 * a newInstance factory sets together with the list to show. onActivityCreated binds the cached
 * list, fills a category spinner and installs a selection listener that refetches the list for the
 * chosen category. Tapping a row fetches its details and opens PhotoGalleryActivity or a video
 * detail fragment. Pull-to-refresh and the two mode buttons run the fetch methods, and the
 * isRefreshing flag tells a fetch whether to rebind the list only or rebuild the whole mode. The
 * lists, mode and section are static, so the latest factory call or fetch decides what any
 * instance shows.
 */
package com.valrorix.androidapplication.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.activities.photos.PhotoGalleryActivity;
import com.valrorix.androidapplication.adapters.MultimediaPhotoAdapter;
import com.valrorix.androidapplication.adapters.MultimediaSpinnerAdapter;
import com.valrorix.androidapplication.adapters.MultimediaVideoAdapter;
import com.valrorix.androidapplication.ads.MadsAd;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.interfaces.DataFetcherListener;
import com.valrorix.androidapplication.model.Photo;
import com.valrorix.androidapplication.model.PhotoGallery;
import com.valrorix.androidapplication.model.Video;
import com.valrorix.androidapplication.model.Videos;
import com.valrorix.androidapplication.services.core.FetchService;
import com.valrorix.androidapplication.utils.AlertUtils;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.GsonUtils;
import com.valrorix.androidapplication.utils.Preferences;
import com.valrorix.androidapplication.utils.TextUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ENDFragment's customOnResume/customOnPause hooks. It is its own click listener for
 * the mode buttons and the back-to-top arrow, and onClick switches on the view id.
 */
@SuppressLint("ValidFragment")
public class MultimediaFragment extends Fragment implements ENDFragment, View.OnClickListener {

	/**
	 * Mode toggle buttons. loadPhotoGalleries and loadVideos restyle their icons and titles so the
	 * active mode shows the pressed icon and red text, and the other shows black text.
	 */
	public LinearLayout videoBtn, photogalleryBtn;
	private ImageView backToTop, videoIcon, photogalleryIcon;
	private TextView multimediaTitle, videoTitle, photogalleryTitle;
	private LinearLayout galleryList, liveStreamList;
	private ScrollView scroll;
	private PullToRefreshScrollView pullToRefresh;
	private Spinner categorySpinner;
	/**
	 * Static, so these values are shared by every instance and outlive any one fragment.
	 * newInstance sets them, successful fetches replace them and the click handlers read them at
	 * click time.
	 */
	private static List<PhotoGallery> photos;
	private static List<Video> videos;
	private static ArrayList<Video> events;
	private static String type;
	private static String selectedSection;
	/**
	 * Video section labels from AppUtils.getVideoSections. loadVideos searches them to turn
	 * selectedSection into a spinner position.
	 */
	private ArrayList<String> sections;
	private MadsAd ad;
	/**
	 * The spinner listener fetches only while this is true. loadPhotoGalleries and loadVideos set
	 * it to true after rebuilding the spinner, and onClick clears it before calling them.
	 */
	private boolean reload = false;
	/**
	 * Set by refresh() and cleared when the fetch result or failure arrives. While set, the fetch
	 * methods request the spinner's category and only rebind the list; otherwise they request the
	 * default list and rebuild the whole mode.
	 */
	private boolean isRefreshing = false;

	/**
	 * The Bundle stays empty: the list and mode go into static fields. With selectedSection null,
	 * the ad category falls back to "noticias" and the spinner starts at its first entry.
	 */
	public static MultimediaFragment newInstance(List<PhotoGallery> photoList) {
		MultimediaFragment fragment = new MultimediaFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		photos = photoList;
		type = "PHOTO";
		selectedSection = null;
		return fragment;
	}

	/**
	 * Takes only videoList.videos, so videoList must not be null. The section is cleared, so
	 * loadVideos selects spinner position 0.
	 */
	public static MultimediaFragment newInstance(Videos videoList) {
		MultimediaFragment fragment = new MultimediaFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		videos = videoList.videos;
		type = "VIDEO";
		selectedSection = null;
		return fragment;
	}

	/**
	 * section picks the ad category in onCreateView and is matched case-insensitively against the
	 * video sections to preselect the spinner in loadVideos.
	 */
	public static MultimediaFragment newInstance(Videos videoList, String section) {
		MultimediaFragment fragment = new MultimediaFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		videos = videoList.videos;
		type = "VIDEO";
		selectedSection = section;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps this instance, and its non-static fields such as ad and reload, across activity
		// recreation. onCreateView and onActivityCreated still run again for the new activity.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.multimedia_fragment, container,
				false);
		// The ad category comes from the preset section mapped through AppUtils.getAdCategory, or
		// "noticias" when no section was given.
		ad = new MadsAd(getValroRixActivity(), v, selectedSection != null ? AppUtils.getAdCategory(selectedSection) : "noticias");

		pullToRefresh = (PullToRefreshScrollView) v
				.findViewById(R.id.multimedia_scroll);
		pullToRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						refresh();
					}
				});
		// The inner ScrollView. Fetch handlers call scrollTo(0, 0) on it and the back-to-top arrow
		// uses smoothScrollTo.
		scroll = pullToRefresh.getRefreshableView();
		multimediaTitle = (TextView) v.findViewById(R.id.titlebar_title);

		videoBtn = (LinearLayout) v.findViewById(R.id.multimedia_video);
		videoBtn.setOnClickListener(this);
		videoIcon = (ImageView) v.findViewById(R.id.multimedia_video_icon);
		videoTitle = (TextView) v.findViewById(R.id.multimedia_video_title);

		photogalleryBtn = (LinearLayout) v.findViewById(R.id.multimedia_photo);
		photogalleryBtn.setOnClickListener(this);
		photogalleryIcon = (ImageView) v
				.findViewById(R.id.multimedia_photo_icon);
		photogalleryTitle = (TextView) v
				.findViewById(R.id.multimedia_photo_title);

		categorySpinner = (Spinner) v.findViewById(R.id.multimedia_spinner);
		liveStreamList = (LinearLayout) v.findViewById(R.id.multimedia_ls_list);
		liveStreamList.setOnClickListener(this);
		galleryList = (LinearLayout) v.findViewById(R.id.multimedia_list);
		galleryList.setOnClickListener(this);

		backToTop = (ImageView) v.findViewById(R.id.multimedia_back_to_top);
		backToTop.setOnClickListener(this);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getActivity(), multimediaTitle);

		// If no factory method ever set the mode, nothing is bound and no spinner listener is
		// installed.
		if (!AppUtils.isNull(type)) {

			if (type.equals("PHOTO")) {
				loadPhotoGalleries();
			} else if (type.equals("VIDEO")) {
				// Live events are requested asynchronously while the cached videos are bound
				// straight away.
				getLiveStream();
				loadVideos();
			}

			// The listener reads the static mode at each selection, so the same listener serves
			// both modes after the buttons switch between them.
			categorySpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// Captured so the timeout dialog's retry can call this handler again
							// with the same arguments.
							final View item = arg1;

							if (getValroRixActivity().isNetworkAvailable()) {
								getValroRixActivity().showLoading(true);

								// The ad uses the label mapped through AppUtils.getAdCategory. The
								// raw label builds the request path and the analytics text.
								final String adSection = AppUtils.getAdCategory(categorySpinner.getSelectedItem().toString());
								final String mediaSection = categorySpinner.getSelectedItem().toString();

								// Photo categories are fetched as a relative API path with
								// setMethod and fetchData. The video branch passes a full URL to
								// fetch instead.
								if (type.equals("PHOTO") && reload) {
									final FetchService photogalleryFetcher = new FetchService(new FetchService.Callback() {
										@Override
										public void onTimeOut() {
											getValroRixActivity().showTimeOutAlert(new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int id) {
													// A timeout retry runs the selection handler again
													// for the same selected view.
													categorySpinner.getOnItemSelectedListener().onItemSelected(categorySpinner, item, categorySpinner.getSelectedItemPosition(), categorySpinner.getSelectedItemId());
												}
											});
										}
									});
									photogalleryFetcher.setListener(new DataFetcherListener() {
										@Override
										public void onFetchCompleted(String s) {
											// The fetcher is cancelled as soon as its response
											// arrives, before the response is parsed.
											photogalleryFetcher.cancel();
											List<PhotoGallery> sectionPhotos = GsonUtils.getPhotoGalleries(s);
											// A null parse result shows the error alert and leaves
											// photos and the bound list unchanged.
											if (sectionPhotos != null) {
												photos = sectionPhotos;
												bindPhotoGalleries();

												// On success the ad follows the new category and the
												// list scrolls back to the top, so the new content
												// starts at its first row.
												ad.updateAd(adSection);
												scroll.scrollTo(0, 0);
												getValroRixActivity().showLoading(false);

												AnalyticsManager.logMultimediaEvent("Ver fotogalerías " + mediaSection);
											} else {
												AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener la foto, por favor intente nuevamente.");
											}
										}

										@Override
										public void onError() {
											AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener la foto, por favor intente nuevamente.");
										}

										@Override
										public void onProxy() {
											AlertUtils.showNetworkAlert(getValroRixActivity());
										}
									});
									photogalleryFetcher.setMethod("photogalleries/list/" + AppUtils.getCategory(mediaSection) + "/");
									photogalleryFetcher.fetchData();
								} else if (type.equals("VIDEO") && reload) {
									String apiMethod = "";
									if (mediaSection.equalsIgnoreCase("Todos")) {
										getLiveStream();
										apiMethod = "http://api.video.example/v1/videos/find_by_publisher/newsdesk/?limit=10&objects=categories&api_key=YOUR_API_KEY";
									} else if (mediaSection.equalsIgnoreCase("Estilos de vida")) {
										liveStreamList.removeAllViews(); // Remove LiveStreams
										apiMethod = "http://api.video.example/v1/videos/find_by_publisher/newsdesk/estilosdevida/?objects=categories&api_key=YOUR_API_KEY";
									} else {
										liveStreamList.removeAllViews(); // Remove LiveStreams
										apiMethod = "http://api.video.example/v1/videos/find_by_publisher/newsdesk/" + TextUtils.low(mediaSection) + "/?objects=categories&api_key=YOUR_API_KEY";
									}
									final FetchService videoFetcher = new FetchService(new FetchService.Callback() {
										@Override
										public void onTimeOut() {
											getValroRixActivity().showTimeOutAlert(new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int id) {
													categorySpinner.getOnItemSelectedListener().onItemSelected(categorySpinner, item, categorySpinner.getSelectedItemPosition(), categorySpinner.getSelectedItemId());
												}
											});
										}
									});
									videoFetcher.setListener(new DataFetcherListener() {
										@Override
										public void onFetchCompleted(String s) {
											videoFetcher.cancel();
											List<Video> sectionVideoList = GsonUtils.getVideoList(s);
											if (sectionVideoList != null) {
												videos = sectionVideoList;
												bindVideos();

												ad.updateAd(adSection);
												scroll.scrollTo(0, 0);
												getValroRixActivity().showLoading(false);

												AnalyticsManager.logMultimediaEvent("Ver videos " + mediaSection);
											} else {
												AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el video, por favor intente nuevamente.");
											}
										}

										@Override
										public void onError() {
											AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el video, por favor intente nuevamente.");
										}

										@Override
										public void onProxy() {
											AlertUtils.showNetworkAlert(getValroRixActivity());
										}
									});
									videoFetcher.fetch(apiMethod);
								}
							} else {
								// With no network, no loading indicator is shown; only the network
								// alert appears.
								AlertUtils.showNetworkAlert(getValroRixActivity());
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});

			// The tutorial runs only in photo mode, with tutorial mode on and the
			// "showPhotoGalleryTutorial" key allowed. It opens the first gallery, so photos must
			// not be empty.
			if (Preferences.isTutorialMode()
					&& Preferences.canShowTutorial("showPhotoGalleryTutorial")
					&& type.equals("PHOTO")) {
				fetchPhotoGalleryForTutorial();
			}
		}
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 7493 is the request code that fetchPhotoGalleryForTutorial passes to
		// startActivityForResult. Any result for it, whatever resultCode is, moves on to
		// InformationFragment.
		switch (requestCode) {
		case 7493:
			getValroRixActivity().goToFragment(
					InformationFragment.newInstance(), "INFORMATION", true);
			break;
		}
	}

    /**
     * Logs the page for the current mode and updates the ad with the spinner's label as it stands,
     * without AppUtils.getAdCategory. The ad is null until onCreateView has run.
     */
    @Override
	public void customOnResume() {
		if (type.equals("PHOTO")) {
			AnalyticsManager.logPage("Fotogalerías");
		} else if (type.equals("VIDEO")) {
			AnalyticsManager.logPage("Videos");
		}

		if (ad != null) {
			String adSection = (String) categorySpinner.getSelectedItem();
			ad.updateAd(adSection);
		}
	}

    @Override
	public void customOnPause() {

	}

	/**
	 * Fetches the first gallery's photos and opens PhotoGalleryActivity for result with request
	 * code 7493, which onActivityResult answers. A timeout retry calls this method again. Without
	 * network the tutorial is ended by turning tutorial mode off.
	 */
	private void fetchPhotoGalleryForTutorial() {
		if (getValroRixActivity().isNetworkAvailable()) {
			String id = photos.get(0).id;

			getValroRixActivity().showLoading(true);

			final FetchService photogalleryFetcher = new FetchService(new FetchService.Callback() {
				@Override
				public void onTimeOut() {
					getValroRixActivity().showTimeOutAlert(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							fetchPhotoGalleryForTutorial();
						}
					});
				}
			});
			photogalleryFetcher.setListener(new DataFetcherListener() {
				@Override
				public void onFetchCompleted(String s) {
					photogalleryFetcher.cancel();
					List<Photo> photo = GsonUtils.getPhotos(s);
					if (photo != null) {
						getValroRixActivity().showLoading(false);

						// Grid view is turned off before the gallery activity starts; the row
						// click path does the same.
						Preferences.setGridView(false);

						Bundle b = new Bundle();
						// The gallery object and its photo list travel as Serializable extras
						// under "GALLERY" and "PHOTOS", with the gallery id also under "ID".
						b.putSerializable("GALLERY", (Serializable) photos.get(0));
						b.putSerializable("PHOTOS", (Serializable) photo);

						Intent i = new Intent(getValroRixActivity(), PhotoGalleryActivity.class);
						i.putExtras(b);
						i.putExtra("ID", photos.get(0).id);
						startActivityForResult(i, 7493);
					} else {
						AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener la foto, por favor intente nuevamente.");
					}
				}

				@Override
				public void onError() {
					AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener la foto, por favor intente nuevamente.");
				}

				@Override
				public void onProxy() {
					AlertUtils.showNetworkAlert(getValroRixActivity());
				}
			});
			photogalleryFetcher.setMethod("photogalleries/" + id + "/");
			photogalleryFetcher.fetchData();
		} else {
			AlertUtils.showErrorAlert(getValroRixActivity(), "Tutorial interrumpido");
			Preferences.setTutorialMode(false);
		}
	}

	/**
	 * Puts the screen into photo mode: restyles the toggles, binds the current photos, installs
	 * the photo sections from AppUtils.getPhotoSections(false) and selects the first one. It is
	 * called on first display, from onClick and from a non-refresh fetchPhotoGalleries.
	 */
	private void loadPhotoGalleries() {
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_REGULAR, getActivity(), videoTitle);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BLACK, getActivity(), photogalleryTitle);
		videoIcon.setImageResource(R.drawable.video_icon);
		videoTitle.setTextColor(Color.BLACK);
		photogalleryIcon
				.setImageResource(R.drawable.photo_icon_pressed);
		photogalleryTitle.setTextColor(Color.parseColor("#DA2128"));

		bindPhotoGalleries();

		MultimediaSpinnerAdapter spinnerAdapter = new MultimediaSpinnerAdapter(getActivity(), R.layout.multimedia_spinner_row, AppUtils.getPhotoSections(false));
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categorySpinner.setAdapter(spinnerAdapter);
		// Selecting position 0 means a preset video section never carries over into photo mode.
		categorySpinner.setSelection(0, true);

		AnalyticsManager.logMultimediaEvent("Ver fotogalerías " + (String) categorySpinner.getSelectedItem());

		// Set last, so the spinner listener fetches for user selections made after the spinner has
		// been rebuilt.
		reload = true;
	}

	/**
	 * Live event rows are cleared too, as they belong to video mode only. Each row comes from
	 * adapter.getView with no recycled view and no parent, and is tagged with its index as a
	 * String; the click handler parses the tag back to an int, e.g. "3" to 3.
	 */
	private void bindPhotoGalleries() {
		liveStreamList.removeAllViews();
		galleryList.removeAllViews();

		MultimediaPhotoAdapter adapter = new MultimediaPhotoAdapter(getActivity(), photos);

		for (int i = 0; i < adapter.getCount(); i++) {

			View item = adapter.getView(i, null, null);
			item.setTag(String.valueOf(i));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final View item = v;
					String tag = (String) v.getTag();
					final int index = Integer.valueOf(tag);
					// The index reads the static photos list at click time. Every code path that
					// replaces the list also calls bindPhotoGalleries, so the tags match its
					// current positions.
					String id = photos.get(index).id;

					if (getValroRixActivity().isNetworkAvailable()) {
						getValroRixActivity().showLoading(true);

						final FetchService photogalleryFetcher = new FetchService(new FetchService.Callback() {
							@Override
							public void onTimeOut() {
								getValroRixActivity().showTimeOutAlert(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										// The retry dialog calls performClick on the same row,
										// which runs this whole handler again, network check
										// included.
										item.performClick();
									}
								});
							}
						});
						photogalleryFetcher.setListener(new DataFetcherListener() {
							@Override
							public void onFetchCompleted(String s) {
								try {
									photogalleryFetcher.cancel();
									List<Photo> photo = GsonUtils.getPhotos(s);
									if (photo != null) {
										AnalyticsManager.logPhotoGalleryEvent((String) categorySpinner.getSelectedItem(), "Ver fotogalería: " + photos.get(index).title);

										getValroRixActivity().showLoading(false);

										Preferences.setGridView(false);

										Bundle b = new Bundle();
										b.putSerializable("GALLERY", (Serializable) photos.get(index));
										b.putSerializable("PHOTOS", (Serializable) photo);

										Intent i = new Intent(getValroRixActivity(), PhotoGalleryActivity.class);
										i.putExtras(b);
										i.putExtra("ID", photos.get(index).id);
										// Started with plain startActivity, so onActivityResult
										// does not see it. Only the tutorial path expects a
										// result.
										startActivity(i);
									} else {
										AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener la foto, por favor intente nuevamente.");
									}
								} catch (NullPointerException e) {
									AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener la foto, por favor intente nuevamente.");
								}
							}

							@Override
							public void onError() {
								AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener la foto, por favor intente nuevamente.");
							}

							@Override
							public void onProxy() {
								AlertUtils.showNetworkAlert(getValroRixActivity());
							}
						});
						photogalleryFetcher.setMethod("photogalleries/" + id + "/");
						photogalleryFetcher.fetchData();
					} else {
						AlertUtils.showNetworkAlert(getValroRixActivity());
					}
				}
			});

			galleryList.addView(item);
		}
	}

	/**
	 * Loads the gallery list, then rebinds the rows only (refresh) or runs loadPhotoGalleries
	 * (first load, or switching modes with no cached photos). It is called by refresh() and by
	 * onClick. A timeout retry calls it again with isRefreshing still set, so the same path is
	 * requested.
	 */
	private void fetchPhotoGalleries() {
		if (getValroRixActivity().isNetworkAvailable()) {
			getValroRixActivity().showLoading(true);

			final FetchService photogalleryFetcher = new FetchService(new FetchService.Callback() {
				@Override
				public void onTimeOut() {
					getValroRixActivity().showTimeOutAlert(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							fetchPhotoGalleries();
						}
					});
				}
			});
			photogalleryFetcher.setListener(new DataFetcherListener() {
				@Override
				public void onFetchCompleted(String s) {
					// The loading indicator is hidden before parsing, so every outcome below hides
					// it.
					getValroRixActivity().showLoading(false);
					try {
						photogalleryFetcher.cancel();
						List<PhotoGallery> photoList = GsonUtils.getPhotoGalleries(s);
						if (photoList != null) {
							photos = photoList;
							if (isRefreshing) {
								// isRefreshing is cleared here once the list parses; a failed
								// parse or fetch error clears it too.
								isRefreshing = false;
								pullToRefresh.onRefreshComplete();

								AnalyticsManager.logMultimediaEvent("Actualizar el contenido");

								bindPhotoGalleries();
							} else {
								loadPhotoGalleries();
							}

							scroll.scrollTo(0, 0);
						} else {
							isRefreshing = false;
							pullToRefresh.onRefreshComplete();

							AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener la foto, por favor intente nuevamente.");
						}
					} catch (NullPointerException e) {
						pullToRefresh.onRefreshComplete();

						AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener la foto, por favor intente nuevamente.");
					}
				}

				@Override
				public void onError() {
					isRefreshing = false;
					pullToRefresh.onRefreshComplete();
					AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener la foto, por favor intente nuevamente.");
				}

				@Override
				public void onProxy() {
					AlertUtils.showNetworkAlert(getValroRixActivity());
				}
			});
			// A refresh asks for the category of the current spinner label. Otherwise the fixed
			// default list path is requested.
			if (isRefreshing) {
				photogalleryFetcher.setMethod("photogalleries/list/" + AppUtils.getCategory(categorySpinner.getSelectedItem().toString()) + "/");
			} else {
				photogalleryFetcher.setMethod("photogalleries/list/675852/");
			}
			photogalleryFetcher.fetchData();
		} else {
			// Without network the pull-to-refresh spinner must still be stopped, or it would stay
			// visible.
			isRefreshing = false;
			pullToRefresh.onRefreshComplete();
			AlertUtils.showNetworkAlert(getValroRixActivity());
		}
	}

	/**
	 * Puts the screen into video mode: restyles the toggles, binds the current videos and installs
	 * the video sections. The spinner is moved to the entry matching selectedSection
	 * case-insensitively, e.g. "deportes" matches "Deportes". If nothing matches, setSelection is
	 * not called and the spinner keeps whatever setAdapter selected.
	 */
	private void loadVideos() {
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_REGULAR, getActivity(), photogalleryTitle);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BLACK, getActivity(), videoTitle);
		videoIcon.setImageResource(R.drawable.video_icon_pressed);
		videoTitle.setTextColor(Color.parseColor("#DA2128"));
		photogalleryIcon.setImageResource(R.drawable.photo_icon);
		photogalleryTitle.setTextColor(Color.BLACK);

		bindVideos();

		sections = AppUtils.getVideoSections();
		MultimediaSpinnerAdapter spinnerAdapter = new MultimediaSpinnerAdapter(getActivity(), R.layout.multimedia_spinner_row, sections);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categorySpinner.setAdapter(spinnerAdapter);

		if (selectedSection != null) {
			for (int i = 0; i < sections.size(); i++) {
				if (sections.get(i).equalsIgnoreCase(selectedSection)) {
					categorySpinner.setSelection(i, true);
					break;
				}
			}
		} else {
			categorySpinner.setSelection(0, true);
		}

		// The analytics label is read after the selection step, so it reflects the preset section
		// when one matched.
		AnalyticsManager.logMultimediaEvent("Ver videos " + (String) categorySpinner.getSelectedItem());

		reload = true;
	}

	/**
	 * Unlike bindPhotoGalleries, this clears only galleryList, so live event rows stay above the
	 * videos. Rows are tagged with Integer indexes, read back with a cast.
	 */
	private void bindVideos() {
		galleryList.removeAllViews();
		MultimediaVideoAdapter adapter = new MultimediaVideoAdapter(getActivity(), videos);
		for (int i = 0; i < adapter.getCount(); i++) {

			View item = adapter.getView(i, null, null);
			item.setTag(Integer.valueOf(i));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final View item = v;
					final String section = categorySpinner.getSelectedItem().toString();
					int index = (Integer) v.getTag();
					final Video video = videos.get(index);

					if (section.equalsIgnoreCase("Todos")) {
						String s = "";
						if (video.category.size() > 0) {
							s = AppUtils.getVideoCategory(Integer.valueOf(video.category.get(0).parent));
						} else {
							s = "Noticias";
						}
						String apiMethod = "";
						if (s.equalsIgnoreCase("Estilos de vida")) {
							apiMethod = "http://api.video.example/v1/videos/find_by_publisher/newsdesk/estilosdevida/?objects=categories&api_key=YOUR_API_KEY";
						} else {
							apiMethod = "http://api.video.example/v1/videos/find_by_publisher/newsdesk/" + TextUtils.low(s) + "/?objects=categories&api_key=YOUR_API_KEY";
						}

						if (getValroRixActivity().isNetworkAvailable()) {
							getValroRixActivity().showLoading(true);

							// Copied to a final local because the callback's parameter, also named
							// s, hides the outer variable inside the listener.
							final String realSection = s;

							final FetchService sectionVideosFetcher = new FetchService(new FetchService.Callback() {
								@Override
								public void onTimeOut() {
									getValroRixActivity().showTimeOutAlert(new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											item.performClick();
										}
									});
								}
							});
							sectionVideosFetcher.setListener(new DataFetcherListener() {
								@Override
								public void onFetchCompleted(String s) {
									sectionVideosFetcher.cancel();
									Videos sectionVideos = GsonUtils.getVideos(s);
									if (sectionVideos != null) {
										AnalyticsManager.logVideoEvent((String) categorySpinner.getSelectedItem(), "Ver detalle video: " + video.title);

										getValroRixActivity().showLoading(false);
										// The detail fragment gets the fetched section list, the
										// clicked video and the section it was resolved to.
										getValroRixActivity().goToFragment(VideoDetailFragment.newInstance(sectionVideos.videos, video, realSection), "VIDEO");
									} else {
										AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el video, por favor intente nuevamente.");
									}
								}

								@Override
								public void onError() {
									AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el video, por favor intente nuevamente.");
								}

								@Override
								public void onProxy() {
									AlertUtils.showNetworkAlert(getValroRixActivity());
								}
							});
							sectionVideosFetcher.fetch(apiMethod);
						} else {
							AlertUtils.showNetworkAlert(getValroRixActivity());
						}
					} else {
						getValroRixActivity().goToFragment(VideoDetailFragment.newInstance(videos, video, section), "VIDEO");
					}
				}
			});

			galleryList.addView(item);
		}
	}

	/**
	 * Loads the video list, then rebinds the rows only (refresh) or runs loadVideos. It is called
	 * by refresh() and by onClick when no videos are cached. A non-refresh load always asks for
	 * the publisher-wide list limited to 10.
	 */
	private void fetchVideo() {
		if (getValroRixActivity().isNetworkAvailable()) {
			getValroRixActivity().showLoading(true);

			String apiMethod = "";

			if (isRefreshing) {
				// A refresh stores the spinner label in the static selectedSection, so a later
				// loadVideos preselects this section.
				selectedSection = categorySpinner.getSelectedItem().toString();
				if (selectedSection.equalsIgnoreCase("Todos")) {
					apiMethod = "http://api.video.example/v1/videos/find_by_publisher/newsdesk/?limit=10&objects=categories&api_key=YOUR_API_KEY";
				} else if (selectedSection.equalsIgnoreCase("Estilos de vida")) {
					apiMethod = "http://api.video.example/v1/videos/find_by_publisher/newsdesk/estilosdevida/?objects=categories&api_key=YOUR_API_KEY";
				} else {
					apiMethod = "http://api.video.example/v1/videos/find_by_publisher/newsdesk/" + TextUtils.low(selectedSection) + "/?objects=categories&api_key=YOUR_API_KEY";
				}
			} else {
				apiMethod = "http://api.video.example/v1/videos/find_by_publisher/newsdesk/?limit=10&objects=categories&api_key=YOUR_API_KEY";
			}

			final FetchService videoFetcher = new FetchService(new FetchService.Callback() {
				@Override
				public void onTimeOut() {
					getValroRixActivity().showTimeOutAlert(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							fetchVideo();
						}
					});
				}
			});
			videoFetcher.setListener(new DataFetcherListener() {
				@Override
				public void onFetchCompleted(String s) {
					// The loading indicator is hidden before parsing, so each outcome below hides
					// it.
					getValroRixActivity().showLoading(false);
					try {
						videoFetcher.cancel();
						List<Video> videoList = GsonUtils.getVideoList(s);
						if (videoList != null) {
							videos = videoList;
							if (isRefreshing) {
								isRefreshing = false;
								pullToRefresh.onRefreshComplete();

								bindVideos();
							} else {
								// A non-refresh load rebuilds the whole video mode, including the
								// spinner and the reload flag.
								loadVideos();
							}

							scroll.scrollTo(0, 0);
						} else {
							isRefreshing = false;
							pullToRefresh.onRefreshComplete();

							AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el video, por favor intente nuevamente.");
						}
					} catch (NullPointerException e) {
						pullToRefresh.onRefreshComplete();

						AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el video, por favor intente nuevamente.");
					}
				}

				@Override
				public void onError() {
					isRefreshing = false;
					pullToRefresh.onRefreshComplete();
					AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el video, por favor intente nuevamente.");
				}

				@Override
				public void onProxy() {
					AlertUtils.showNetworkAlert(getValroRixActivity());
				}
			});
			videoFetcher.fetch(apiMethod);
		} else {
			isRefreshing = false;
			pullToRefresh.onRefreshComplete();
			AlertUtils.showNetworkAlert(getValroRixActivity());
		}
	}

	/**
	 * Fetches live events and fills liveStreamList. Timeouts, errors and proxy responses are
	 * ignored, and no loading indicator is shown. Element 1 of the parsed live stream result is
	 * used as the event list.
	 */
	private void getLiveStream() {
		if (getValroRixActivity().isNetworkAvailable()) {
			final FetchService lsFetcher = new FetchService(new FetchService.Callback() {
				@Override
				public void onTimeOut() {
				}
			});
			lsFetcher.setListener(new DataFetcherListener() {
				@Override
				public void onFetchCompleted(String s) {
					lsFetcher.cancel();
					events = (ArrayList<Video>) GsonUtils.getLiveStream(s).get(1);
					// An empty event list leaves any existing rows in place; rows are cleared only
					// when new events arrive.
					if (!events.isEmpty()) {
						liveStreamList.removeAllViews();
						MultimediaVideoAdapter adapter = new MultimediaVideoAdapter(getActivity(), events);
						for (int i = 0; i < adapter.getCount(); i++) {

							View item = adapter.getView(i, null, null);
							item.setTag(Integer.valueOf(i));
							item.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									int index = (Integer) v.getTag();
									Video video = events.get(index);

									// Only events flagged as live streams open LiveStreamFragment.
									// Tapping any other row does nothing.
									if (video.isLiveStream) {
										AnalyticsManager.logEvent("Videos", "Ver video en vivo: " + video.title);

										getValroRixActivity().goToFragment(LiveStreamFragment.newInstance(video), "LIVE_STREAM");
									}
								}
							});

							liveStreamList.addView(item);
						}
					}
				}

				@Override
				public void onError() {
				}

				@Override
				public void onProxy() {
				}
			});
			lsFetcher.fetch("http://api.video.example/v1/live_events/find_by_publisher/newsdesk/?api_key=YOUR_API_KEY");
		}
	}

	/**
	 * The flag must be set before the fetch, because the fetch reads it both to build the request
	 * and to choose its success path. Any mode other than "PHOTO" refreshes videos.
	 */
	private void refresh() {
		isRefreshing = true;

		if (type.equals("PHOTO")) {
			fetchPhotoGalleries();
		} else {
			fetchVideo();
		}
	}

	/**
	 * Casts the host activity; this is null while the fragment is detached, so callers assume it
	 * is attached.
	 */
	private ValroRixActivity getValroRixActivity() {
		return (ValroRixActivity) getActivity();
	}

	@Override
	public void onClick(View v) {
		// A mode button acts only when switching away from the other mode; tapping the active mode
		// does nothing. A missing cached list is fetched; otherwise reload is cleared and the mode
		// is rebuilt from the cached list, and the load method sets reload again at its end.
		switch (v.getId()) {
		case R.id.multimedia_video:
			if (type.equals("PHOTO")) {
				AnalyticsManager.logPage("Videos");

				type = "VIDEO";
				if (videos == null) {
					fetchVideo();
				} else {
					reload = false;
					loadVideos();
				}
			}
			break;

		case R.id.multimedia_photo:
			if (type.equals("VIDEO")) {
				AnalyticsManager.logPage("Fotogalerías");

				type = "PHOTO";
				// Switching to photos clears the preset section, while switching to videos keeps
				// it, so loadVideos can still preselect it.
				selectedSection = null;
				if (photos == null) {
					fetchPhotoGalleries();
				} else {
					reload = false;
					loadPhotoGalleries();
				}
			}
			break;

		case R.id.multimedia_back_to_top:
			AnalyticsManager.logMultimediaEvent("Volver arriba");

			// Animated scroll, whereas the fetch handlers jump to the top with scrollTo.
			scroll.smoothScrollTo(0, 0);
			break;
		}
	}
}
