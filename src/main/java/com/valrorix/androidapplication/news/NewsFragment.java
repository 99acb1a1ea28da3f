/*
 * Shows one news article in a two-column RecyclerView and starts the work tied to it: it adds
 * Cxense and Outbrain recommendations, sets up a scroll-to-reveal ad and sends analytics and
 * Parsely tracking. The host calls updateRecycler with the article. If the fragment is not yet
 * attached or has no view, the call only stores the article and sets a flag, and onActivityCreated
 * replays it. The adapter is created inside updateRecycler, and the two recommendation callbacks
 * and interscroller all use it, so updateRecycler must run before any of them.
 */
package com.valrorix.androidapplication.news;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.BuildConfig;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.AdScrollerHelper;
import com.valrorix.androidapplication.helpers.AdUnitHelper;
import com.valrorix.androidapplication.helpers.ArticleHelper;
import com.valrorix.androidapplication.helpers.GADimensionHelper;
import com.valrorix.androidapplication.helpers.Networking;
import com.valrorix.androidapplication.helpers.OrientationHelperKt;
import com.valrorix.androidapplication.model.CxenseWidgetPayloadModel;
import com.valrorix.androidapplication.model.CxenseWidgetResponseModel;
import com.valrorix.androidapplication.services.Cxense;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentario.OBSDK.Entities.OBRecommendation;
import com.ralsabex.nativecore.Analytics;
import com.ralsabex.nativecore.Api;
import com.ralsabex.nativecore.helpers.DFPHelper;
import com.ralsabex.nativecore.helpers.OutbrainHelper;
import com.ralsabex.nativecore.helpers.ParselyHelper;
import com.ralsabex.nativecore.models.arc.ArticleModel;
import com.ralsabex.nativecore.models.arc.AuthorModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsFragment extends Fragment {
  public static final String TAG = "NewsFragment";

  public static final String ARG_ORIGIN = "arg_origin";
  public static final String ARG_ID = "arg_id";

  /**
   * Set when updateRecycler runs before the fragment is attached or has its view, so onActivityCreated can replay
   * it with the stored article.
   */
  private boolean afterCreateUpdate = false;

  /**
   * Rebuilt on every updateRecycler call. The span lookup and the async recommendation callbacks
   * read this field, so they always use the newest adapter.
   */
  private NewsAdapter adapter;

  /**
   * The article currently shown. It is kept so a deferred updateRecycler can be replayed, and
   * interscroller and getRecommendedNews read it.
   */
  private ArticleModel news;
  private RecyclerView recycler;

  /**
   * The view that AdScrollerHelper draws the reveal ad into, as the list scrolls over it.
   */
  private SimpleDraweeView adScrollToReveal;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.news_fragment, container, false);

    recycler = v.findViewById(R.id.recycler);
    adScrollToReveal = v.findViewById(R.id.ad_scroll_to_reveal);

    return v;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    recycler.setHasFixedSize(false);
    recycler.setNestedScrollingEnabled(true);

    if (afterCreateUpdate) {
      updateRecycler(news);
    } else {
      Log.i(TAG, "Waiting for updateRecycler() call...");
    }
  }

  public RecyclerView getRecycler() {
    return recycler;
  }

  /**
   * Stores the article first so that a deferred call can be replayed later. When the fragment can
   * build its list, this creates the adapter and layout, then starts recommendations, the
   * interscroller ad and tracking.
   */
  public void updateRecycler(final ArticleModel news) {
    this.news = news;

    // Any of these conditions means the list cannot be built yet. The flag makes onActivityCreated
    // call this method again.
    if (!isAdded() || getActivity() == null || recycler == null) {
      afterCreateUpdate = true;
      return;
    }

    adapter = new NewsAdapter(getActivity(), this.news);

    final ArticleHelper ah = new ArticleHelper();

    GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // Positions that the adapter marks as full-span fill both grid columns. For example, if
        // the set holds 0, position 0 takes a whole row, while positions 1 and 2 share the next
        // row.
        return adapter.getFullspanPositions().contains(position) ? 2 : 1;
      }
    });
    recycler.setLayoutManager(manager);
    recycler.setAdapter(adapter);

    getRecommendedNews();

    OutbrainHelper.recommendations(ah.fullUrl(news.canonicalUrl), getString(R.string.key_outbrain_widget), new OutbrainHelper.Callback() {
      @Override
      public void complete(ArrayList<OBRecommendation> urls) {
        // An empty result leaves the adapter's Outbrain section untouched.
        if (urls.size() < 1) {
          return;
        }

        // Trims from the end to keep the first four. For example, six results lose indices 5 and
        // then 4.
        while (urls.size() > 4) {
          urls.remove(urls.size() - 1);
        }

        adapter.setOutbrainNews(urls);
      }
    });

    interscroller();

    Analytics.screen(getActivity(), "News_Detail");

    HashMap<String, String> dimensions = new HashMap<>();

    dimensions.put("Connectivity", Networking.internet_access ? "Online" : "Offline");
    dimensions.put("Orientation", OrientationHelperKt.analyticsOrientation(getActivity()));
    dimensions.put("Title", news.headline);

    if (news.primarySection != null) {
      dimensions.put("Section", news.primarySection.name);
    }

    if (news.subsection != null) {
      dimensions.put("Subsection", news.subsection.name);
    }

    // Falls back to "Direct" when there are no arguments or no origin string.
    dimensions.put("Origin", getArguments() != null && getArguments().getString(ARG_ORIGIN) != null ? getArguments().getString(ARG_ORIGIN) : "Direct");
    // Calling equals on the literal means a null contentRestriction gives "No".
    dimensions.put("Premium", "premium".equals(news.contentRestriction) ? "Yes" : "No");

    (new GADimensionHelper(getActivity())).event("News_Detail", dimensions);

    (new ParselyHelper()).track(news.canonicalUrl);
  }

  /**
   * Sets up the scroll-to-reveal ad. It needs the adapter built by updateRecycler, and it returns
   * early when the adapter reports no ad slot (a negative position).
   */
  private void interscroller() {
    int pos = adapter.getAdRevealPos();

    if (pos < 0) {
      return;
    }

    final AdScrollerHelper adHelper = new AdScrollerHelper(getActivity().getApplicationContext(), adScrollToReveal, adapter, recycler);

    adHelper.setAdapterAdPos(pos);

    List<String> authors = new ArrayList<>();
    // When an article has no authors, the targeting list stays empty. Otherwise each byline is
    // normalized for ad targeting.
    if (news.authors != null) {
      for (AuthorModel a : news.authors)
        authors.add(DFPHelper.normalizeAuthorName(a.byline));
    }

    // The fallback section is used only to choose the ad unit. setSection is called only when the
    // article has a primary section id.
    String section = getString(R.string.key_dfp_unit_sections_fallback);
    if (news.primarySection != null && news.primarySection.id != null) {
      section = DFPHelper.parseSection(news.primarySection.id);
      adHelper.setSection(section);
    }

    adHelper.setContentId(String.valueOf(news.id));
    adHelper.setContentType("news");
    adHelper.setPageType("leaf");
    adHelper.setPosition("scroller");
    adHelper.setTopics((new ArticleHelper()).tagsForAds(news));
    adHelper.setAuthors(authors);

    // Test builds use a fixed test unit. Other builds resolve the unit from the section and the
    // scroll position key.
    if (BuildConfig.DFP_TEST) {
      adHelper.setAdUnitId(getString(R.string.key_dfp_scroller_test));
    } else {
      adHelper.setAdUnitId(AdUnitHelper.id(getActivity(), section, getString(R.string.key_dfp_unit_position_scroll)));
    }

    adHelper.load();
  }

  /**
   * Asks the Cxense widget endpoint for articles related to the canonical URL. It skips the
   * request when the URL is missing or empty, or when the activity is gone or finishing.
   */
  private void getRecommendedNews() {
    if (getActivity() == null || getActivity().isFinishing() || news.canonicalUrl == null || news.canonicalUrl.isEmpty()) {
      return;
    }

    Cxense cxense = Api.forBaseUrl("https://api.cxense.com/").create(Cxense.class);

    retrofit2.Callback<CxenseWidgetResponseModel> callback = Api.callback(new Api.Listener<CxenseWidgetResponseModel>() {
      @Override
      public void callback(@Nullable final CxenseWidgetResponseModel o, int code) {
        // The response arrives later, so the activity is checked again. Empty or missing results
        // leave the adapter as it is.
        if (getActivity() == null || getActivity().isFinishing() || o == null || o.items == null || o.items.size() < 1) {
          return;
        }
        if (o.items.size() > 4) {
          // subList is a view of the response list, so it is copied into a new ArrayList. Only the
          // first four items are kept.
          adapter.setRecommendedNews(new ArrayList<>(o.items.subList(0, 4)));
        } else {
          adapter.setRecommendedNews(o.items);
        }
      }
    });

    CxenseWidgetPayloadModel payload = new CxenseWidgetPayloadModel();
    payload.widgetId = getString(R.string.key_cxense_widget);
    payload.setUrl(news.canonicalUrl);
    cxense.widget(payload).enqueue(callback);
  }
}
