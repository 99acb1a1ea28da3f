/*
 * Shows one news section: a lead story with its image, up to nine further stories below it, and a
 * horizontal pager of the other sections for jumping between them. The category and news list
 * arrive through the arguments. onCreateView finds the views and binds the lead story.
 * onActivityCreated then sets the title, the story list and the pager, and the list relies on
 * mHasNews having been set by bindData first. Pull-to-refresh fetches the section again, replaces
 * news and rebinds the lead and the list, while a null category leaves the views unbound and skips
 * the ad.
 */
package com.valrorix.androidapplication.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.adapters.SectionNewsAdapter;
import com.valrorix.androidapplication.ads.MadsAd;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.interfaces.DataFetcherListener;
import com.valrorix.androidapplication.model.SectionNews;
import com.valrorix.androidapplication.services.core.DataFetcher;
import com.valrorix.androidapplication.utils.AlertUtils;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.BackableFragment;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.GsonUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.utils.ViewUtils;
import com.valrorix.androidapplication.widgets.InfinitePagerAdapter;
import com.valrorix.androidapplication.widgets.InfiniteViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SectionFragment extends Fragment implements ENDFragment, View.OnClickListener, BackableFragment {
	/**
	 * Section category, used as title text and analytics label, and to derive the API method and
	 * the ad category.
	 */
	private String mTag;

	/* News views */
	private LinearLayout lloSectionNewsList;
	private LinearLayout lloSectionMainNews;

	private ImageView imgvSectionMainImage;
	private TextView lblSectionMainTitle;
	private TextView lblSectionMainSubTitle;
	
	/* Sections Pager */
	private InfiniteViewPager vSectionsPager;
	private String[] sectionsNames;
	private List<String> sections;
	private ImageView vArrowLeft;
	private ImageView vArrowRight;
	private TextView sectionTitle;
	private ProgressBar vLoading;
	
	private ScrollView scroll;
	private ImageView backToTop;
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * The last refresh fetch, kept so that one still running can be cancelled when a new refresh
	 * starts.
	 */
	private DataFetcher updateFetcher;
	
	/* Objects */
	private List<SectionNews> news;
	/**
	 * True only when news holds at least one item. The lead-story click relies on this before
	 * reading news.get(0).
	 */
	private boolean mHasNews;
	
	private MadsAd ad;
	
	boolean justRefreshed; 
	
    /**
     * Each pager page carries its section name as tag; a tap maps it to an API method and opens
     * that section through the activity.
     */
    private View.OnClickListener sectionsPagerListener = new View.OnClickListener() {
	 	@Override
	 	public void onClick(final View v) {
	 		String cat = (String) v.getTag();
	 		String apiMethod = AppUtils.getApiMethod(cat);
			AnalyticsManager.logSectionEvent(mTag, "Ir a sección: " + cat);
	 		getValroRixActivity().goToSectionNews(cat, apiMethod);
	 	}
    };
    
	/* Static */
	public static SectionFragment newInstance(List<SectionNews> sectionNews, String sectionCategory) {
		SectionFragment f = new SectionFragment();
		Bundle args = new Bundle();
		// Each instance keeps its own section in its arguments, which a recreated instance reads
		// back.
		args.putString("sectionCategory", sectionCategory);
		args.putSerializable("sectionNews", (Serializable) sectionNews);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keys match those written in newInstance.
		mTag = getArguments().getString("sectionCategory");
		news = (List<SectionNews>) getArguments().getSerializable("sectionNews");
	}
	
	@Override
	public void customOnResume() {
		AnalyticsManager.logPage("Sección "+mTag);
		
		// ad is created in onCreateView only when mTag is set, so the null check covers the
		// unbound case.
		if (ad != null) {
			ad.updateAd(AppUtils.getAdCategory(mTag));
		}
	}
	
	@Override
	public void customOnPause() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.section_fragment, container, false);
		
		// With a null category nothing is looked up or wired, and onActivityCreated skips bind on
		// the same check.
		if(!AppUtils.isNull(mTag)){
			ad = new MadsAd(getValroRixActivity(), v, AppUtils.getAdCategory(mTag));
			
			sectionTitle = (TextView) v.findViewById(R.id.titlebar_title);
			
			View vBack = v.findViewById(R.id.titlebar_back);
			vBack.setOnClickListener(this);
			// Widens the back button's touch area within the title bar header by 20.
			AppUtils.expandTouchArea(v.findViewById(R.id.titlebar_header), vBack, 20);
	
			lblSectionMainTitle = (TextView) v.findViewById(R.id.section_main_item_title);
			lblSectionMainSubTitle = (TextView) v.findViewById(R.id.section_main_item_subtitle);
			lloSectionNewsList = (LinearLayout) v.findViewById(R.id.lloSectionNewsList);	
			lloSectionMainNews = (LinearLayout) v.findViewById(R.id.lloSectionMainNews);
			lloSectionMainNews.setOnClickListener(this);
			imgvSectionMainImage = (ImageView) v.findViewById(R.id.section_main_img);
			vLoading = (ProgressBar) v.findViewById(R.id.section_main__progress);
			
			
			TextView pagerTitle = (TextView) v.findViewById(R.id.sections_pager_header_title);
			
			TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BLACK, getActivity(), sectionTitle);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_DEMI, getActivity(), pagerTitle);
			
			/* Setup sections pager */
			vSectionsPager = (InfiniteViewPager) v.findViewById(R.id.section_pager);
			vSectionsPager.setOnClickListener(this);
			vArrowLeft = (ImageView) v.findViewById(R.id.section_pager_left);
			vArrowRight = (ImageView) v.findViewById(R.id.section_pager_right);
			vArrowLeft.setOnClickListener(this);
			vArrowRight.setOnClickListener(this);
	
			backToTop = (ImageView) v.findViewById(R.id.section_back_to_top);
			backToTop.setOnClickListener(this);
	
			// bindData must run here, before bind in onActivityCreated, because bindSections reads
			// the mHasNews that bindData sets.
			bindData();
	
			// Also sets scroll, which the back-to-top button needs.
			createPullToRefresh(v);
		}	

		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(!AppUtils.isNull(mTag)){
			bind();
		}
	}
	
	@Override
	public boolean goBack() {
		return false;
	}
	
	/* Events */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			getActivity().onBackPressed();
			break;
		case R.id.lloSectionMainNews:
			// Guards news.get(0), which would fail on an empty or null list.
			if (mHasNews) {
				String itemId = news.get(0).id;
				getValroRixActivity().getNewsDetail(itemId, mTag, "Sección " + mTag);
			}
			break;
		case R.id.section_pager_left:
			// The arrows move the pager one page back or forward from its current item.
			vSectionsPager.setCurrentItem(vSectionsPager.getCurrentItem()-1);
			break;
		case R.id.section_pager_right:
			vSectionsPager.setCurrentItem(vSectionsPager.getCurrentItem()+1);
			break;
		case R.id.section_back_to_top:
			AnalyticsManager.logSectionEvent(mTag, "Ir hacia arriba");
			scroll.smoothScrollTo(0, 0);
			break;
		default:
			break;
		}
	}

	/* Binding */
	
	public void bindData() {
		// An empty or missing list counts as no news, and the lead slot is left unbound.
		mHasNews = news != null && !news.isEmpty();
		if (mHasNews) {
			lblSectionMainTitle.setText(news.get(0).title);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BLACK, getActivity(), lblSectionMainTitle);
			lblSectionMainSubTitle.setText(news.get(0).intro);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.GEORGIA_REGULAR, getActivity(), lblSectionMainSubTitle);

			if(!AppUtils.isNull(news.get(0).photo)) {
				// The progress bar is hidden whether the image loads or fails, and at once when
				// there is no photo.
				Picasso.with(getValroRixActivity()).load(news.get(0).photo).placeholder(R.drawable.img_placeholder).fit().into(imgvSectionMainImage, new Callback() {
					@Override
					public void onSuccess() {
						ViewUtils.gone(vLoading);
					}

					@Override
					public void onError() {
						ViewUtils.gone(vLoading);
					};
				});
			} else {
				ViewUtils.gone(vLoading);
			}
		}
	}
	
	public void createPullToRefresh(View v) {
		mPullRefreshScrollView = (PullToRefreshScrollView) v.findViewById(R.id.section_scroll);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refresh();
			}
		});

		scroll = mPullRefreshScrollView.getRefreshableView();
	}

	private void bind() {
		sectionTitle.setText(mTag);
		bindSections();
		bindSectionPager();
	}

	public void bindSections() {
		if (mHasNews) {
			// Clearing first lets refresh call this again without duplicating rows.
			lloSectionNewsList.removeAllViews();
			SectionNewsAdapter newsAdapter = new SectionNewsAdapter(getActivity(), news);
			int index = 0;
			// Starts at 1 because item 0 is the lead story and stops before 10, so at most nine
			// rows are added; for 15 stories, items 1 to 9 appear.
			for (int i = 1; i < newsAdapter.getCount() && i < 10; i++) {
				if (index < 11) {
					View item = newsAdapter.getView(i, null, null); 
					item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							String itemId = (String) v.getTag();
							getValroRixActivity().getNewsDetail(itemId, mTag, "Sección " + mTag);
						}
					});
					// The row's tag holds the story id that its click listener reads back.
					item.setTag(newsAdapter.getItem(i).id);
					lloSectionNewsList.addView(item);
					index ++;
				}
			}
		}
	}
	
	private ValroRixActivity getValroRixActivity() {
		return (ValroRixActivity) getActivity();
	}
	
	/* Sections Pager */
	
		public void bindSectionPager() {
			sectionsNames = getValroRixActivity().getResources().getStringArray(R.array.home_sections);
			List<String> tmpList = Arrays.asList(sectionsNames);	
			sections = new ArrayList<String>();
			int choosenIndex = -1; 

			// The current section is left out of the pager, and choosenIndex becomes the position,
			// in the filtered list, of the section just before it. For [A, B, C, D] with mTag C,
			// the pager holds A, B, D and choosenIndex is 1 (B). mTag A gives size minus 2, that
			// is 2 (D), the last entry.
			for(int i = 0; i < tmpList.size(); ++i) {
				if(tmpList.get(i).equalsIgnoreCase(mTag)) {
					if(i == 0) {
						choosenIndex = tmpList.size() - 2;
					} else {
						choosenIndex = i - 1;
					} 
				} else {
					sections.add(tmpList.get(i));
				}
			}
			
			// Keeps up to five pages alive on each side of the current one.
			vSectionsPager.setOffscreenPageLimit(5);
			vSectionsPager.setAdapter(new InfinitePagerAdapter(new SectionsPagerAdapter()) {
				@Override
				public float getPageWidth(int position){
					// Each page takes half the pager width, so two sections show at once; starting
					// on choosenIndex puts B on the left and D on the right for mTag C in the
					// example above.
					return 0.5f;
				}});
			
			// This steps forward one page at a time until the real position equals choosenIndex;
			// a section missing from the array (-1) keeps the first page.
			if(choosenIndex >= 0) {
				while(vSectionsPager.getRealCurrentPosition()!=choosenIndex){
					vSectionsPager.setCurrentItem(vSectionsPager.getCurrentItem()+1);
				}
			}
		}
		
		private class SectionsPagerAdapter extends PagerAdapter {
			@Override
			@SuppressLint("DefaultLocale")
			public Object instantiateItem(ViewGroup container, int position) {
				// position indexes sections directly, so positions run from 0 to getCount() minus
				// 1.
				String sectionName = sections.get(position);
				View view = getActivity().getLayoutInflater().inflate(R.layout.section_pager_item, container, false);
				TextView sectionLbl = (TextView) view.findViewById(R.id.lblSectionLeft);
				sectionLbl.setText(sectionName);
				TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_REGULAR, getActivity(), sectionLbl);
				view.setTag(sectionName);
				view.setOnClickListener(sectionsPagerListener);

				container.addView(view);
				return view;
			}
	
			@Override
			public int getCount() {
				return sections.size();
			}
	
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View)object);
			}
		}
		
	//news refresh
		public void refresh(){
			justRefreshed = true;
			getValroRixActivity().showLoading(true);
			
			// A fetch that is still running is cancelled before a new one starts.
			if(updateFetcher != null && (updateFetcher.getStatus() == AsyncTask.Status.RUNNING)) updateFetcher.cancel(true);
			if (getValroRixActivity().isNetworkAvailable()) {
				updateFetcher = new DataFetcher();
				updateFetcher.setListener(new DataFetcherListener() {
					@Override
					public void onFetchCompleted(final String input) {
						// Stops here if the fragment has been detached since the fetch began.
						if (getValroRixActivity() == null) return;
						getValroRixActivity().showLoading(false);
						try {
							// The news list is replaced, so the lead-story click and the
							// rebinds below see the new data. A null parse keeps the previous stories.
							List<SectionNews> parsed = GsonUtils.getSectionNews(input);
							if (parsed != null) {
								news = parsed;
								getValroRixActivity().clearCache();
								AnalyticsManager.logSectionEvent(mTag, "Actualizar el contenido");
								mPullRefreshScrollView.onRefreshComplete();
								
								bindData();
								bindSections();
							} else {
								mPullRefreshScrollView.onRefreshComplete();
								AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener las noticias de esta sección, por favor intente nuevamente en unos minutos.");
							}
						} catch(NullPointerException e) {
							mPullRefreshScrollView.onRefreshComplete();
							AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener las noticias de esta sección, por favor intente nuevamente en unos minutos.");
						}

					}
		
					@Override
					public void onError() {
						mPullRefreshScrollView.onRefreshComplete();
						AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener las noticias de esta sección, por favor intente nuevamente en unos minutos.");
					}
					@Override
					public void onProxy() {
						mPullRefreshScrollView.onRefreshComplete();
						AlertUtils.showNetworkAlert(getValroRixActivity());
					}
				});
				// The API method comes from the category, which gives news/list/<method>/.
				updateFetcher.execute("news/list/"+AppUtils.getApiMethod(mTag)+"/");
			} else {
				// Without a network the pull spinner stops and the network alert shows, and no
				// fetch is made.
				mPullRefreshScrollView.onRefreshComplete();
				AlertUtils.showNetworkAlert(getValroRixActivity());
			}
		}	
	

}
