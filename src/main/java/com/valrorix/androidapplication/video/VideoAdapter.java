/*
 * Lays out the video detail list. Row 0 holds the player web view, row 1 the title, description
 * and date, and row 2 an inline ad. Once related videos are set, row 3 is a header, followed by
 * one row per related video with alternating side padding. The VideoModel given at construction
 * drives the top, text, header and ad rows, and its ad targeting map is built once in the
 * constructor. setRelated and picInPicMode change the row count and send matching notifications.
 * In picture-in-picture only the player row remains. The player web view is held weakly, so the
 * activity can pause it or check playback without keeping a recycled view alive.
 */
package com.valrorix.androidapplication.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.Main;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.AdPreloaderHelper;
import com.valrorix.androidapplication.helpers.AdUnitHelper;
import com.valrorix.androidapplication.helpers.VideoHelper;
import com.valrorix.androidapplication.view.AdVH;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsabex.nativecore.Ad;
import com.ralsabex.nativecore.Typefaces;
import com.ralsabex.nativecore.helpers.AdPositionCounterHelper;
import com.ralsabex.nativecore.models.mvp.VideoModel;
import com.ralsabex.nativecore.video.VideoWebChromeClient;
import com.ralsabex.nativecore.video.VideoWebView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TOP = 1;
    public static final int VIEW_TEXT = 2;
    public static final int VIEW_RELATED_HEADER = 3;
    public static final int VIEW_RELATED_ITEM_L = 4;
    public static final int VIEW_RELATED_ITEM_R = 6;
    public static final int VIEW_AD = 5;

    private VideoModel video;

    private ArrayList<VideoModel> related;

    private WeakReference<VideoWebView> topVideoPlayerRef;

    /**
     * Built once from the video and reused for both player ad tags and every inline ad.
     */
    private HashMap<String, String> adTargetting;
    private boolean picInPicMode = false;

    public VideoAdapter(VideoModel video) {
        this.video = video;
        this.adTargetting = VideoHelper.adTargetting(video);
    }

    @Override
    public int getItemCount() {
        if (picInPicMode) {
            return 1;
        }
        // Three fixed rows, plus, when related is non-empty, a header and one row per item. Five
        // related videos give 3 + 6 = 9 rows, while null or empty related gives 3.
        return 3 + (related != null && related.size() > 0 ? related.size() + 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return VIEW_TOP;
        if (position == 1) return VIEW_TEXT;
        if (position == 2) return VIEW_AD;
        if (position == 3) return VIEW_RELATED_HEADER;

        // From position 4 on, related rows alternate by parity. Position 4 gets left padding, 5
        // right padding, 6 left again, and so on.
        return position % 2 == 0 ? VIEW_RELATED_ITEM_L : VIEW_RELATED_ITEM_R;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RelatedItemVH rivh;
        // The list side margin, applied on only one side of each related row, as chosen by its
        // view type.
        int p = parent.getContext().getResources()
                .getDimensionPixelSize(R.dimen.list_side_margin);
        switch (viewType) {
            case VIEW_TOP: return new TopVH(
                    inflater.inflate(R.layout.video_top, parent, false));
            case VIEW_TEXT: return new TextVH(
                    inflater.inflate(R.layout.video_text, parent, false));
            case VIEW_RELATED_HEADER: return new RelatedHeaderVH(
                    inflater.inflate(R.layout.video_related_header, parent, false));
            case VIEW_RELATED_ITEM_L:
                rivh = new RelatedItemVH(
                        inflater.inflate(R.layout.home_item_normal, parent, false));
                rivh.itemView.setPadding(p, 0, 0, 0);
                return rivh;
            case VIEW_RELATED_ITEM_R:
                rivh = new RelatedItemVH(
                        inflater.inflate(R.layout.home_item_normal, parent, false));
                rivh.itemView.setPadding(0, 0, p, 0);
                return rivh;
            case VIEW_AD: return new AdVH(
                    inflater.inflate(R.layout.home_item_ad, parent, false));
            default: return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TOP: bindTop((TopVH) holder); break;
            case VIEW_TEXT: bindText((TextVH) holder); break;
            case VIEW_RELATED_HEADER: bindRelatedHeader((RelatedHeaderVH) holder); break;
            case VIEW_RELATED_ITEM_L:
            case VIEW_RELATED_ITEM_R: bindRelated((RelatedItemVH) holder, position); break;
            case VIEW_AD: bindAd((AdVH) holder, position); break;
        }
    }

    @Override public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // WebView.resumeTimers is process-wide, so attaching the player row restarts timers for
        // every WebView. Detaching pauses playback through stopTopPlayer.
        if (holder instanceof TopVH) {
            ((TopVH) holder).wv.resumeTimers();
        }
    }

    @Override public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof TopVH) {
            stopTopPlayer();
        }
    }

    /**
     * Works through the weak reference, so the activity's onPause can call it. It does nothing
     * when no player row was bound or its view is gone.
     */
    public void stopTopPlayer() {
        if (topVideoPlayerRef != null && topVideoPlayerRef.get() != null)
            topVideoPlayerRef.get().js.pause();
    }

    private void bindTop(TopVH holder) {
        // The row's tag records the video id already loaded. Rebinding the same row with the same
        // video, for example after scrolling back, does not reload the player, while a different
        // id falls through and reloads.
        if (holder.itemView.getTag() != null &&
                video.id == (int) holder.itemView.getTag()) return;

        holder.itemView.setTag(video.id);
        // Refreshed on every real bind, so getTopVideoWebView and stopTopPlayer act on the current
        // player view.
        topVideoPlayerRef = new WeakReference<>(holder.wv);

        if (video.is_live) {
            // Livestreams load from their embed code and skip ad tags, autoplay and aspect ratio.
            holder.wv.loadLiveStream(video.embed_code);
        } else {
            // Ad tags are set only for a non-empty sponsor. The same targeting map builds a
            // regular tag with false and an overlay tag with true.
            if (video.ad_sponsor != null && !video.ad_sponsor.isEmpty()) {
                holder.wv.setAdtag(VideoHelper.adTagUrlFromTargetting(
                        holder.itemView.getContext(), adTargetting, false));
                holder.wv.setAdtagOverlay(VideoHelper.adTagUrlFromTargetting(
                        holder.itemView.getContext(), adTargetting, true));
            }

            SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(holder.wv.getContext());
            // Autoplay follows the video_autoplay preference, which is true when unset. The flag
            // also enables audio autoplay and is passed to loadVideo.
            boolean autoplay = prefs.getBoolean("video_autoplay", true);
            if (autoplay) {
                holder.wv.enableAudioAutoPlay();
            }
            holder.wv.setAspectRatio(video.getVideoDimensions());
            holder.wv.loadVideo(video.id, autoplay);
        }
    }

    private void bindText(TextVH holder) {
        holder.title.setText(video.title);

        if (video.long_description != null && !video.long_description.isEmpty()) {
            holder.text.setText(video.long_description);
            holder.text.setVisibility(View.VISIBLE);
        } else if (video.short_description != null && !video.short_description.isEmpty()) {
            holder.text.setText(video.short_description);
            holder.text.setVisibility(View.VISIBLE);
        } else {
            holder.text.setVisibility(View.GONE);
        }

        try {
            Context ctx = holder.itemView.getContext();
            String tmpl = ctx.getString(R.string.news_date_tmpl);

            String[] days = ctx.getResources().getStringArray(R.array.days);
            String[] months = ctx.getResources().getStringArray(R.array.months);

            SimpleDateFormat sdf =
                    new SimpleDateFormat(String.format("%sZ", "yyyy-MM-dd'T'HH:mm:ss'Z'"));
            // The pattern ends in a quoted 'Z' followed by a zone field, so appending "-0000" to
            // the published string makes the parser read it as UTC. The Calendar below then gives
            // fields in the device's default zone.
            Date date = sdf.parse(String.format("%s-0000", video.published_date));
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            String ampm = cal.get(cal.AM_PM) == Calendar.AM ? "a.m." : "p.m.";
            int hour = cal.get(cal.HOUR);
            // Calendar.HOUR runs 0 to 11, so 0 shows as 12. For example, 00:05 becomes 12, "05",
            // a.m., and 13:40 becomes 1, "40", p.m.
            if (hour == 0) hour = 12;

            // DAY_OF_WEEK is 1-based, so subtracting one gives a 0-based index into days, and
            // MONTH is already 0-based. The template receives seven values in this order.
            String strDate = String.format(tmpl,
                    days[cal.get(cal.DAY_OF_WEEK) - 1].toLowerCase(),
                    cal.get(cal.DAY_OF_MONTH),
                    months[cal.get(cal.MONTH)],
                    cal.get(cal.YEAR),
                    hour, String.format("%02d", cal.get(cal.MINUTE)),
                    ampm);
            holder.date.setText(strDate);
        } catch (Exception e) {
            // Any failure, such as a null or differently formatted published_date, leaves the date
            // empty instead of breaking the bind.
            e.printStackTrace();
            holder.date.setText("");
        }
        // Starts the enter transition that Video.onNewIntent postponed. The row's context is cast
        // to Video for this call.
        ActivityCompat.startPostponedEnterTransition((Video)holder.itemView.getContext());
    }

    private void bindRelatedHeader(RelatedHeaderVH holder) {
        String tmpl = holder.itemView.getContext()
                .getString(R.string.video_related);
        // Fills the video_related template with the first category name, or with the "others"
        // label when there are no categories.
        holder.label.setText(String.format(tmpl, video.categories != null && video.categories.size() > 0
                ? video.categories.get(0).name
                : holder.itemView.getContext().getString(R.string.video_cat_others)));
    }

    private void bindRelated(RelatedItemVH holder, int position) {
        // Related rows start at position 4, so position 4 maps to related index 0.
        VideoModel vm = related.get(position - 4);
        holder.img.setImageURI(vm.thumbnail_url);

        if (vm.categories != null && vm.categories.size() > 0) {
            holder.cat.setText(vm.categories.get(0).name);
        } else {
            holder.cat.setText(R.string.video_cat_others);
        }

        holder.title.setText(vm.title);

        // The image, title, category and id are stored as tags on the row, because Main.video
        // receives only the clicked view.
        holder.itemView.setTag(R.integer.tag_news_image, holder.img);
        holder.itemView.setTag(R.integer.tag_news_title, holder.title);
        holder.itemView.setTag(R.integer.tag_news_subcat, holder.cat);
        holder.itemView.setTag(R.integer.tag_video_id, String.format("%d", vm.id));
        holder.itemView.setOnClickListener((v)-> Main.fromContext(v.getContext()).video(v));
    }

    private void bindAd(AdVH holder, int position) {
        // The ad container's tag holds the position it was filled for. A rebind at the same
        // position keeps the loaded ad, and a new position clears the old views and builds a new
        // Ad.
        if (holder.adView.getTag() != null && (int) holder.adView.getTag() == position) return;

        if (holder.adView.getChildCount() > 0) {
            holder.adView.removeAllViews();
        }

        // The slot number comes from AdPositionCounterHelper, keyed by this adapter's hash and the
        // row position. It becomes the "inline_N" position string.
        int adPosition = AdPositionCounterHelper.getPositionCount(
                String.valueOf(hashCode()), position);

        Ad ad = new Ad(holder.adView.getContext())
                .setAdView(holder.adContainer)
                .setAdContainer(holder.adView)
                .setCustomTargetting(adTargetting)
                .setPosition(String.format("inline_%d", adPosition))
                .setAdUnitId(getVideoAdUnitId(holder.adView.getContext()));
        holder.adView.setTag(position);
        holder.setCallingData(hashCode(), position);
        // The ad is registered with AdPreloaderHelper under the same adapter hash and position
        // that the holder records through setCallingData.
        AdPreloaderHelper.add(hashCode(), position, ad);
    }

    private String getVideoAdUnitId(Context ctx) {
        return AdUnitHelper
                .id(ctx, "videos", ctx.getString(R.string.key_dfp_unit_position_inline));
    }

    public void setRelated(ArrayList<VideoModel> related) {
        // Going from no related items (3 rows) to four related items (8 rows) changes min(3, 8) −
        // 2 = 1 row at position 2 and inserts 5 rows from position 3. Equal counts remove zero
        // rows.
        int items = getItemCount();
        this.related = related;
        // Rows from the ad onward are refreshed, since the related header and items follow it;
        // rows past the old count are inserted, and rows past the new count removed.
        notifyItemRangeChanged(2, Math.min(items, getItemCount()) - 2);
        if (getItemCount() > items) notifyItemRangeInserted(items, getItemCount() - items);
        else notifyItemRangeRemoved(getItemCount(), items - getItemCount());
    }

    public void picInPicMode(boolean is) {
        // Calling again with the current mode returns early, so no notifications go out for an
        // unchanged count.
        if (is == picInPicMode) {
            return;
        }
        // The count is read before the flag flips, because getItemCount returns 1 once
        // picInPicMode is true. Entering removes every row after the top one; leaving inserts
        // them again.
        int items = getItemCount();
        picInPicMode = is;
        // For example, 9 rows shrink to 1 by removing 8 from position 1. Leaving inserts
        // getItemCount() − 1 rows back at position 1.
        if (is) notifyItemRangeRemoved(1, items - 1);
        else notifyItemRangeInserted(1, getItemCount() - 1);
    }

    /**
     * Returns null before the player row is bound or after its view is collected, and the callers
     * in Video check for that.
     */
    public VideoWebView getTopVideoWebView() {
        if (topVideoPlayerRef != null) {
            return topVideoPlayerRef.get();
        }
        return null;
    }

    public static class TopVH extends RecyclerView.ViewHolder {
        public VideoWebView wv;

        /**
         * The chrome client needs the Main activity's fragment manager. It hides the preloader
         * once progress passes 99 and shows it otherwise. Outside a Main context, no client is set
         * and the preloader is simply hidden.
         */
        public TopVH(final View itemView) {
            super(itemView);
            wv = itemView.findViewById(R.id.wv);
            final View preloader = itemView.findViewById(R.id.preloader);
            Main main = Main.fromContext(itemView.getContext());
            if (main != null) {
                VideoWebChromeClient client =
                        new VideoWebChromeClient(main.getSupportFragmentManager()) {
                    @Override public void onProgressChanged(WebView view, int newProgress) {

                        if (newProgress > 99)
                            preloader.setVisibility(View.GONE);
                        else
                            preloader.setVisibility(View.VISIBLE);
                    }
                };
                client.setRestoreOriginalOrientation(true);
                wv.setWebChromeClient(client);
            } else {
                preloader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fonts are set once at creation, so bindText only sets text and visibility.
     */
    public static class TextVH extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView date;
        public TextView text;

        public TextVH(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            text  = itemView.findViewById(R.id.text);
            date  = itemView.findViewById(R.id.date);

            title.setTypeface(Typefaces.get(itemView.getContext(), "FrankRuhlLibre-Bold.ttf"));
            text.setTypeface(Typefaces.get(itemView.getContext(), "Georgia.ttf"));
            date.setTypeface(Typefaces.get(itemView.getContext(), "Georgia.ttf"));
        }
    }

    public static class RelatedHeaderVH extends RecyclerView.ViewHolder {
        public TextView label;

        public RelatedHeaderVH(View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.label);
            label.setTypeface(Typefaces.get(itemView.getContext(), "LibreFranklin-Bold.ttf"));
        }
    }

    public static class RelatedItemVH extends RecyclerView.ViewHolder {
        public SimpleDraweeView img;
        public TextView  title;
        public TextView  cat;
        public RelatedItemVH(View itemView) {
            super(itemView);

            img   = itemView.findViewById(R.id.image);
            cat   = itemView.findViewById(R.id.subcat);
            title = itemView.findViewById(R.id.title);

            title.setTypeface(Typefaces.get(itemView.getContext(), "FrankRuhlLibre-Bold.ttf"));
            cat.setTypeface(Typefaces.get(itemView.getContext(), "CraftGothic-Demi.otf"));

            // The focus point at top centre keeps the upper part of thumbnails in view when Fresco
            // crops around the focus point.
            img.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0f));
            SimpleDraweeView icon = itemView.findViewById(R.id.icon);
            // The overlay icon loads a local drawable through a resource URI built from its id,
            // once per holder.
            icon.setImageURI(new Uri.Builder()
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                    .path(String.valueOf(R.drawable.icn_video_overlay))
                    .build());
        }
    }
}
