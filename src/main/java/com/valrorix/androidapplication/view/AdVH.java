/*
 * Holds one inline ad slot in a RecyclerView row and reuses or creates an Ad for each (hashCode,
 * position) pair cached in AdPreloaderHelper. bind serves section ads and bindAdForNews serves ads
 * targeted at an article. Both skip work when the view's tag already holds the position, otherwise
 * clear the old ad views, and both record the pair so a lifecycle receiver can reload the cached
 * ad after a pause and resume. Size and subsection overrides set beforehand are applied on top of
 * the defaults. The static factories label each ad with a count from AdPositionCounterHelper.
 */
package com.valrorix.androidapplication.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.AdPreloaderHelper;
import com.valrorix.androidapplication.helpers.AdUnitHelper;
import com.valrorix.androidapplication.helpers.ArticleHelper;
import com.valrorix.androidapplication.helpers.LifecycleHelper;
import com.valrorix.androidapplication.helpers.Networking;
import com.ralsabex.nativecore.Ad;
import com.ralsabex.nativecore.helpers.AdPositionCounterHelper;
import com.ralsabex.nativecore.helpers.DFPHelper;
import com.ralsabex.nativecore.models.arc.ArticleModel;
import com.ralsabex.nativecore.models.arc.AuthorModel;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

public class AdVH extends RecyclerView.ViewHolder {

	public static final String TAG = "AdVH";

	public ViewGroup adContainer;
	public ViewGroup adView;
	public View adTopSpace;
	public View adProgress;
	public String adSubsection;
	public AdSize[] adSizesOverride;
	/**
	 * Both stay -1 until a bind or setCallingData; refreshAd acts only when both are positive, so
	 * an ad at position 0 is never refreshed.
	 */
	private int callingHashCode   = -1;
	private int callingPosition   = -1;

	public AdVH(@NonNull View itemView) {
		super(itemView);

		adContainer = (ViewGroup) itemView.findViewById(R.id.ad_container);
		adView = (ViewGroup) itemView.findViewById(R.id.ad_view);
		adTopSpace = itemView.findViewById(R.id.ad_top_space);
		adProgress = itemView.findViewById(R.id.ad_progress);

		// Refresh the ad when the screen resumes after a pause
		LifecycleHelper.setupReceiver(itemView, new LifecycleHelper.Receiver() {

			// A resume refreshes only after a pause has been seen, so the first resume after
			// creation does nothing.
			private boolean shouldRefresh = false;

			public void onLifecycle(String type) {
				switch (type) {
					case "resume":
						if (shouldRefresh) {
							refreshAd();
							shouldRefresh = false;
						}
						break;
					case "pause":
						shouldRefresh = true;
						break;
				}
			}
		});
	}

	public void setAdSize(AdSize... sizes) {
		adSizesOverride = sizes;
	}

	public void setAdSubsection(String subsection) {
		adSubsection = subsection;
	}

	public void setCallingData(int hashCode, int position) {
		callingHashCode	= hashCode;
		callingPosition	= position;
	}

	public void bind(int position, String section, int hashCode) {
		// The tag records the position whose ad is loaded; a recycled holder moving from position
		// 3 to 7 has tag 3, so it is cleared and rebound, while rebinding position 7 again keeps
		// the current ad.
		if (adView.getTag() != null && (Integer)adView.getTag() == position) {
			return;
		}

		adView.removeAllViews();
		// The tag is set before the network check, so an offline bind is not retried later for the
		// same position.
		adView.setTag(position);

		if (!Networking.internet_access) {
			adContainer.setVisibility(View.GONE);
			return;
		}

		adContainer.setVisibility(View.VISIBLE);

		callingHashCode	= hashCode;
		callingPosition	= position;

		// Posted so the ad view's width is measured after layout; on phones an ad as wide as the
		// screen hides the top spacer.
		Runnable succeeded = () -> adView.post(() -> {
			int scrW = adView.getContext().getResources().getDisplayMetrics().widthPixels;
			int visibility = View.VISIBLE;

			if (adView.getWidth() >= scrW && !App.isTablet) {
				visibility = View.GONE;
			}

			adTopSpace.setVisibility(visibility);
		});

		// A cached ad may have been loaded for another holder, so its views and callbacks are
		// reattached to this holder before show().
		if (AdPreloaderHelper.has(hashCode, position)) {
			Ad ad = AdPreloaderHelper.get(hashCode, position)
				.setAdView(adContainer)
				.setAdContainer(adView)
				.setErrorCallback(() -> adContainer.setVisibility(View.GONE))
				.setSuccessCallback(succeeded)
			;

			if (adSizesOverride != null) {
				ad.setAdSizes(adSizesOverride);
			}

			if (adSubsection != null) {
				ad.setSubsection(adSubsection);
			}

			ad.show();
			return;
		}

		Ad ad = createAdForPosition(itemView.getContext(), position, section, hashCode);

		ad
			.setSuccessCallback(succeeded)
			.setErrorCallback(() -> adContainer.setVisibility(View.GONE))
			.setAdView(adContainer)
			.setAdContainer(adView)
		;

		if (adSizesOverride != null) {
			ad.setAdSizes(adSizesOverride);
		}

		if (adSubsection != null) {
			ad.setSubsection(adSubsection);
		}

		// Cached so that later binds of the same pair and refreshAd reuse this ad instead of
		// building a new one.
		AdPreloaderHelper.add(hashCode, position, ad);
	}

	public void bindAdForNews(int position, ArticleModel article, int hashCode) {
		if (adView.getTag() != null && (Integer)adView.getTag() == position) {
			return;
		}

		if (adView.getChildCount() > 0) {
			adView.removeAllViews();
		}

		adView.setTag(position);

		callingHashCode = hashCode;
		callingPosition = position;

		// Unlike bind, this path does no internet check, attaches no success or error callbacks
		// and ignores adSubsection.
		if (AdPreloaderHelper.has(hashCode, position)) {
			Ad ad = AdPreloaderHelper.get(hashCode, position)
				.setAdView(adContainer)
				.setAdContainer(adView)
			;

			if (adSizesOverride != null) {
				ad.setAdSizes(adSizesOverride);
			}

			ad.show();
			return;
		}

		Ad ad = createAdForPositionWithNews(itemView.getContext(), position, article, hashCode)
			.setAdView(adContainer)
			.setAdContainer(adView)
		;

		if (adSizesOverride != null) {
			ad.setAdSizes(adSizesOverride);
		}

		AdPreloaderHelper.add(hashCode, position, ad);
	}

	private void refreshAd() {
		Log.d(TAG, String.format("refreshAd for %d, position: %d", callingHashCode, callingPosition));

		// Reloads the cached ad in place after its old views are removed; a pair that was never
		// cached is ignored.
		if (callingHashCode > 0 && callingPosition > 0 && AdPreloaderHelper.has(callingHashCode, callingPosition)) {
			adView.removeAllViews();
			AdPreloaderHelper.get(callingHashCode, callingPosition).load();
		}
	}

	public static Ad createAdForPosition(Context context, int position, String section, int hashCode) {
		// The count is keyed by the hashCode as a string and becomes the inline_N position label.
		int count = AdPositionCounterHelper.getPositionCount(String.valueOf(hashCode), position);

		return new Ad(context)
			.setSection(section)
			.setContentType("news")
			.setReferred("internal")
			.setPageType("trunk")
			.setPosition(String.format("inline_%d", count))
			.setAdUnitId(AdUnitHelper.id(context, section, context.getString(R.string.key_dfp_unit_position_inline)))
			.setAdSizes(AdSize.BANNER, AdSize.LARGE_BANNER, AdSize.MEDIUM_RECTANGLE, AdSize.LEADERBOARD)
		;
	}

	public static Ad createAdForPositionWithNews(Context context, int position, ArticleModel article, int hashCode) {

		List<String> bylines = new ArrayList<>();

		// A null author list gives an empty bylines list, and each byline is normalized before it
		// is used for targeting.
		if (article.authors != null) {
			for (AuthorModel author : article.authors) {
				bylines.add(DFPHelper.normalizeAuthorName(author.byline));
			}
		}

		int count = AdPositionCounterHelper.getPositionCount(String.valueOf(hashCode), position);
		// article.primarySection must be non-null, since its id is read without a check.
		String section = DFPHelper.parseSection(article.primarySection.id);

		// Starts from the section ad, then replaces the page type, the position label (intxtad_N)
		// and the ad unit id with article-specific values.
		Ad ad = createAdForPosition(context, position, section, hashCode);

		if (article.subsection != null) {
			ad.setSubsection(DFPHelper.parseSection(article.subsection.id));
		}

		ad
		    .setContentId(String.valueOf(article.id))
		    .setPageType("leaf")
		    .setTopics(new ArticleHelper().tagsForAds(article))
		    .setAuthors(bylines)
		    .setPosition(String.format("intxtad_%d", count))
		    .setAdUnitId(AdUnitHelper.id(context, section, context.getString(R.string.key_dfp_unit_position_intxtad)))
		;

		// A non-empty promo is sent under both the AdPromo key and the sponsor key.
		if (article.adPromo != null && !article.adPromo.isEmpty()) {
		    ad.addCustomTargetting("AdPromo", article.adPromo);
		    ad.addCustomTargetting("sponsor", article.adPromo);
		}

		// On tablets only these two sizes are requested, but an adSizesOverride applied in
		// bindAdForNews still replaces them.
		if (App.isTablet) {
			ad.setAdSizes(AdSize.LEADERBOARD, AdSize.MEDIUM_RECTANGLE);
		}

		return ad;
	}
}
