/*
 * Shows one photo gallery article. fetch loads the article by the "id" extra (the same value as
 * KEY_ID). extractImages turns its content elements into images, and bind wires a full-screen
 * ViewPager and a three-column thumbnail grid to that one list. On every page change,
 * updateActualPhoto updates the counter and caption, sends analytics and Parsely tracking, and on
 * every fifth photo asks for user segments before calling showOverlayAd. That method loads an ad
 * into an overlay that closes itself after a ten-second countdown. The overlay state
 * (loadingOverlayAd, overlayTick, overlayAdView) is shared between showOverlayAd, its ad listener
 * and onDestroy.
 */
package com.valrorix.androidapplication.photo;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.AdUnitHelper;
import com.valrorix.androidapplication.helpers.GADimensionHelper;
import com.valrorix.androidapplication.helpers.OrientationHelperKt;
import com.valrorix.androidapplication.services.Endi;
import com.ralsabex.nativecore.Analytics;
import com.ralsabex.nativecore.Api;
import com.ralsabex.nativecore.Typefaces;
import com.ralsabex.nativecore.User;
import com.ralsabex.nativecore.helpers.AdPositionCounterHelper;
import com.ralsabex.nativecore.helpers.CxenseHelper;
import com.ralsabex.nativecore.helpers.ParselyHelper;
import com.ralsabex.nativecore.models.arc.ArticleModel;
import com.ralsabex.nativecore.models.arc.ArticleResponseModel;
import com.ralsabex.nativecore.models.arc.GalleryImageModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Callback;

public class Gallery extends AppCompatActivity {
  public static final String TAG = "Gallery";
  public static final String KEY_ID = "id";

  /**
   * True while an overlay ad request is in flight. It blocks overlapping requests and is cleared
   * when the ad loads or fails.
   */
  private boolean loadingOverlayAd = false;
  /**
   * The countdown runnable currently posted on the overlay. It is kept so it can be removed before
   * a new countdown starts, or when the activity is destroyed.
   */
  private Runnable overlayTick;
  private AdManagerAdView overlayAdView;
  /**
   * Becomes true after the user toggles the caption. From then on, list and updateActualPhoto no
   * longer force the caption visible.
   */
  private boolean captionBlocked = false;

  private ArrayList<GalleryImageModel> images;
  private ArticleModel gallery;
  private GalleryAdapter adapter;

  private View loading;
  private View caption;
  private View grid;
  private View overlayAd;

  private ViewPager pager;
  private RecyclerView recycler;
  private TextView captionText;
  private TextView counter;
  private TextView close;

  private String counterTmpl;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Phones are locked to portrait; tablets may rotate.
    if (!App.isTablet) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    setContentView(R.layout.gallery);

    grid = findViewById(R.id.grid);
    caption = findViewById(R.id.caption);
    counter = findViewById(R.id.counter);
    close = findViewById(R.id.close);
    recycler = findViewById(R.id.recycler);
    recycler.setHasFixedSize(true);
    captionText = findViewById(R.id.caption_text);
    pager = findViewById(R.id.pager);
    loading = findViewById(R.id.loading);
    overlayAd = findViewById(R.id.ad_overlay);

    counterTmpl = getString(R.string.photo_counter_tmpl);

    counter.setTypeface(Typefaces.get(this, "CraftGothic-Bold.otf"));
    close.setTypeface(Typefaces.get(this, "CraftGothic-Regular.otf"));
    captionText.setTypeface(Typefaces.get(this, "Georgia.ttf"));

    fetch();
  }

  @Override
  protected void onDestroy() {
    // Removes any pending countdown tick so it cannot run after the activity is gone. It also
    // releases the last ad view.
    if (overlayTick != null) {
      overlayAd.removeCallbacks(overlayTick);
    }
    if (overlayAdView != null) {
      overlayAdView.destroy();
    }
    super.onDestroy();
  }

  private void fetch() {
    loading.setVisibility(View.VISIBLE);

    Callback<ArticleResponseModel> callback = Api.callback(new Api.Listener<ArticleResponseModel>() {
      @Override
      public void callback(@Nullable ArticleResponseModel r, int code) {
        // The response can arrive after the user has left the screen, and then it is dropped.
        if (isFinishing()) {
          return;
        }

        loading.setVisibility(View.GONE);

        if (r == null || r.article == null) {
          // Codes 408 and 407 are shown as a connectivity error. Every other failure, or a body
          // with no article, gets the generic API error.
          boolean no_internet = code == 408 || code == 407;

          int icn = no_internet ? R.drawable.icn_no_internet : R.drawable.icn_error;
          int msg = no_internet ? R.string.error_wifi : R.string.error_api;

          com.valrorix.androidapplication.view.Error.inside((ViewGroup) findViewById(R.id.content_container))
            .setMessage(msg)
            .setIcon(icn)
            .retry(new Runnable() {
              @Override
              public void run() {
                fetch();
              }
            })
            .setOnCancelListener(new Runnable() {
              @Override
              public void run() {
                onBackPressed();
              }
            })
            .show();

          return;
        }

        gallery = r.article;

        extractImages();
        bind();
      }
    });

    HashMap<String, String> attrs = new HashMap<>();
    attrs.put("articleId", getIntent().getStringExtra("id"));

    String params = Endi.confFromMap(attrs);
    (new Endi()).api(this).article(params).enqueue(callback);
  }

  /**
   * Each element is serialized back to JSON with Gson and read again as a GalleryImageModel. An
   * element that throws is logged and skipped, so images can end up shorter than contentElements.
   */
  private void extractImages() {
    images = new ArrayList<>();

    GalleryImageModel image;
    Gson gson = new Gson();

    for (Object o : gallery.contentElements) {
      try {
        String raw = gson.toJson(o);
        image = gson.fromJson(raw, GalleryImageModel.class);
        images.add(image);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Called with the pager position. The counter is 1-based, so index 0 of 12 images formats as 1
   * and 12.
   */
  private void updateActualPhoto(int index) {
    counter.setText(String.format(counterTmpl, index + 1, images.size()));

    try {
      captionText.setText(images.get(index).caption);
      if (!captionBlocked) {
        captionText.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
      captionText.setText("");
      captionText.setVisibility(View.GONE);
    }

    // Index 0 is excluded, so the ad check fires at 5, 10, 15 and so on. The user id may be null
    // when nobody is signed in.
    if (index > 0 && index % 5 == 0) {
      //load ad every 5th image calling this callback
      //we try to get the current user ID to match it with cxense segmentation
      User.current(account -> {
        String uid = account != null ? account.getUID() : null;
        CxenseHelper.getUserSegments(getApplicationContext(), uid, new CxenseHelper.SegmentsCallback() {
          @Override
          public void onSegments(List<String> segments) {
            showOverlayAd(segments, index);
          }
        });
        return null;
      });
    }

    Analytics.screen(this, "Photo_Detail");

    HashMap<String, String> dim = new HashMap<>();
    dim.put("Title", gallery.headline);
    dim.put("Orientation", OrientationHelperKt.analyticsOrientation(this));

    (new GADimensionHelper(this)).event("Photo_Detail", dim);

    // The first photo is tracked with the plain canonical URL. Later photos add a 1-based
    // fragment, for example index 4 gives the URL followed by #5.
    if (gallery.canonicalUrl != null) {
      String url;
      if (index == 0) {
        url = gallery.canonicalUrl;
      } else {
        url = String.format("%s#%d", gallery.canonicalUrl, index + 1);
      }
      (new ParselyHelper()).track(url);
    }
  }

  /**
   * Builds a fresh medium-rectangle ad request for the overlay. If a request is already loading,
   * it returns at once.
   */
  private void showOverlayAd(List<String> segments, final int index) {
    if (loadingOverlayAd) {
      return;
    }

    loadingOverlayAd = true;

    final Runnable close = new Runnable() {
      @Override
      public void run() {
        overlayAd.setVisibility(View.GONE);
      }
    };

    final String tmpl = getString(R.string.gallery_ad_auto_close_tmpl);
    final ViewGroup container = overlayAd.findViewById(R.id.ad);
    // The container is cleared and the previous ad view is destroyed, so only one ad view is held
    // at a time.
    container.removeAllViews();
    if (overlayAdView != null) {
      overlayAdView.destroy();
    }

    final TextView autoClose = overlayAd.findViewById(R.id.auto_close);
    // The counter lives in the runnable. The first run shows 10, and each later run shows one less
    // a second after the one before. The eleventh run shows 0 and hides the overlay.
    final Runnable tick = new Runnable() {
      private int calls = 0;

      @Override
      public void run() {
        final int remaining = 10 - calls;
        autoClose.setText(String.format(tmpl, remaining));
        calls++;

        if (remaining > 0) {
          overlayAd.postDelayed(this, 1000);
        } else {
          close.run();
        }
      }
    };

    // The ad position number comes from a counter keyed on this activity's hash code and the photo
    // index.
    int position = AdPositionCounterHelper.getPositionCount(String.valueOf(hashCode()), index);

    AdManagerAdRequest.Builder request = new AdManagerAdRequest.Builder();
    request.addCustomTargeting("section", "home");
    request.addCustomTargeting("contentType", "gallery");
    request.addCustomTargeting("referred", "internal");
    request.addCustomTargeting("pageType", "leaf");
    request.addCustomTargeting("environment", getString(R.string.key_dfp_env));
    request.addCustomTargeting("publisher", getString(R.string.key_dfp_publisher));
    request.addCustomTargeting("position", String.format("infotoad_%d", position));

    // Segment targeting is added only when the segment lookup returned a non-empty list.
    if (segments != null && segments.size() > 0) {
      request.addCustomTargeting("cxsegments", segments);
    }

    request.addCustomTargeting("srcProd", "app:valrorix.com:mobile:smartphone:android");

    final AdManagerAdView adView = new AdManagerAdView(this);
    overlayAdView = adView;
    adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
    adView.setAdUnitId(AdUnitHelper.id(this, "fotogalerias", getString(R.string.key_dfp_unit_position_overlay)));
    adView.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(LoadAdError errorCode) {
        Log.e(TAG, String.format("ad error: %d", errorCode.getCode()));
        loadingOverlayAd = false;
      }

      @Override
      public void onAdLoaded() {
        Log.d(TAG, "Ad loaded");

        // The flag is cleared here and in onAdFailedToLoad, so the next fifth photo can request
        // again.
        loadingOverlayAd = false;

        container.addView(adView);
        overlayAd.setVisibility(View.VISIBLE);
        overlayAd.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            close.run();
          }
        });

        // Any older countdown is removed first, so only one tick chain runs on the overlay.
        if (overlayTick != null) {
          overlayAd.removeCallbacks(overlayTick);
        }
        overlayTick = tick;
        overlayAd.post(tick);
      }

      @Override
      public void onAdOpened() {}

      @Override
      public void onAdClosed() {}
    });

    adView.loadAd(request.build());
  }

  /**
   * Runs once the images exist. It connects the grid button, the thumbnail adapter, the pager and
   * the close button, then opens the pager at the first photo.
   */
  private void bind() {
    grid.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        grid();
      }
    });
    adapter = new GalleryAdapter(images);
    recycler.setAdapter(adapter);

    // Toggling sets captionBlocked for good, so page changes no longer reshow the caption on their
    // own.
    final Runnable captionToggle = new Runnable() {
      @Override
      public void run() {
        final int show = caption.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        captionBlocked = true;
        caption.setVisibility(show);
      }
    };

    pager.setAdapter(new GalleryPagerAdapter(getSupportFragmentManager(), images, captionToggle));
    // Added once here: list() runs again on every grid tap.
    pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        updateActualPhoto(position);
      }
    });

    // The page listener only reports changes, so the first photo's counter, caption and tracking
    // are set here directly.
    updateActualPhoto(0);

    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

    list(0);
  }

  /**
   * Switches to the full-screen pager at the given index, without a smooth scroll. The thumbnail
   * adapter calls this when a grid item is tapped.
   */
  public void list(int index) {
    if (!captionBlocked) {
      caption.setVisibility(View.VISIBLE);
    }
    counter.setVisibility(View.VISIBLE);
    grid.setVisibility(View.VISIBLE);
    recycler.setVisibility(View.GONE);
    pager.setCurrentItem(index, false);
    pager.setVisibility(View.VISIBLE);
  }

  /**
   * Switches to the three-column thumbnail grid. INVISIBLE keeps the counter and grid button in
   * the layout while they are hidden.
   */
  private void grid() {
    GridLayoutManager manager = new GridLayoutManager(this, 3);
    recycler.setLayoutManager(manager);

    recycler.setVisibility(View.VISIBLE);
    pager.setVisibility(View.GONE);
    caption.setVisibility(View.GONE);
    counter.setVisibility(View.INVISIBLE);
    grid.setVisibility(View.INVISIBLE);

    DisplayMetrics dm = getResources().getDisplayMetrics();
    //uses a 3-columned grid, so the height of items must be 1/3 of the total screen width (to keep square)
    adapter.setMaxHeight(dm.widthPixels / 3);
  }
}
