/*
 * Builds and maintains the row list for an article detail screen shown in a RecyclerView. The rows
 * are a header and author, then the body content elements with ad rows placed by accumulated word
 * count, an inline row before the second body element, and then corrections, tags and a
 * disclaimer. After construction, related teasers arrive asynchronously and are spliced in at a
 * remembered index. Callers can also insert or replace two recommendation blocks, and each splice
 * shifts the stored positions that lie after it. The elements list alone defines positions, and
 * each row's view type selects both the holder created and how it is bound.
 */
package com.valrorix.androidapplication.news;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.AdPreloaderHelper;
import com.valrorix.androidapplication.helpers.AdScrollerHelper;
import com.valrorix.androidapplication.helpers.ArticleHelper;
import com.valrorix.androidapplication.model.CxenseWidgetResponseModel;
import com.valrorix.androidapplication.section.BrandStudioDisclaimerVH;
import com.valrorix.androidapplication.services.Endi;
import com.valrorix.androidapplication.view.AdSponsorVH;
import com.valrorix.androidapplication.view.AdVH;
import com.ralsabex.nativecore.Ad;
import com.ralsabex.nativecore.Api;
import com.ralsabex.nativecore.models.arc.ArticleModel;
import com.ralsabex.nativecore.models.arc.ArticlesResponseModel;
import com.ralsabex.nativecore.models.arc.ContentElementModel;
import com.ralsabex.nativecore.models.arc.Correction;
import com.ralsabex.nativecore.models.arc.LinkListModel;
import com.ralsabex.nativecore.models.arc.TeaserModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentario.OBSDK.Entities.OBRecommendation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import retrofit2.Callback;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdScrollerHelper.Adapter {

    private static final String TAG = "NewsAdapter";

    /**
     * Body content rows use the types returned by typeForAdapter, and onCreateViewHolder treats
     * any type above 99 as a content element, so these fixed constants must stay distinct and at
     * or below 99.
     */
    private final static int VIEW_HEADER = 0;
    private final static int VIEW_AUTHOR = 3;
    private final static int VIEW_BODY = 4;
    private final static int VIEW_RECOMMENDED_HEADER = 5;
    private final static int VIEW_RECOMMENDED_ITEM = 6;
    private final static int VIEW_AD = 7;
    private final static int VIEW_AD_REVEAL = 9;
    private final static int VIEW_PIANO_INLINE = 10;
    private final static int VIEW_TAGS = 11;
    private final static int VIEW_AD_SPONSOR = 12;
    private final static int VIEW_RELATED = 13;
    private final static int VIEW_CORRECTION = 14;
    private final static int VIEW_LINK_LIST_ITEM = 15;
    private final static int VIEW_OUTBRAIN_HEADER = 8;
    private static final int VIEW_BRANDSTUDIO_TOP = 20;
    private static final int VIEW_DISCLAIMER = 30;

    /**
     * Index of the reveal ad row in elements, or -1 when none was added; related shifts it when
     * teasers are inserted at or before it, and the ad scroller reads it through getAdRevealPos.
     */
    private int adRevealPos = -1;
    /**
     * Filled by setAdReveal and handed to the reveal holder on every bind; until then the holder
     * receives zero sizes and null drawable and listener.
     */
    private int adRevealHeight, adRevealWidth;
    private Drawable adRevealDrawable;
    private View.OnClickListener adRevealClick;

    /**
     * After the first threshold adFirst, one further regular ad becomes due for every 250
     * accumulated body words.
     */
    private static final int AD_INTERVAL = 250;
    private int adFirst = 0;
    /**
     * Word count per body element, index-aligned with news.contentElements; read only by
     * getAccumWordCount.
     */
    private int[] bodyWordCount;

    /**
     * Both stay -1 until their block is first inserted, which is how setRecommendedNews and
     * setOutbrainNews choose between inserting and replacing in place.
     */
    private int recommendedHeaderPos = -1;
    private int outbrainHeaderPos = -1;

    private boolean hasPendingTransition;

    /**
     * One adapter row: its view type plus an optional payload; content is null for rows that bind
     * straight from the article.
     */
    public static class Element {
        public int viewType;
        public Object content;
        public Element(int viewType, Object content) {
            this.viewType = viewType;
            this.content = content;
        }
    }

    private ArrayList<Element> elements;
    private ArticleModel news;
    /**
     * Set by initElements to the inline row's index when the article has at least two body
     * elements; 0 means unset, since header and author always come first, and the constructor then
     * uses the end of the list.
     */
    private int relatedInsertIndex = 0;

    public NewsAdapter(Context context, ArticleModel news) {
        this(context, news, false);
    }

    /**
     * initElements must run before the relatedInsertIndex default and before related(), because
     * both read elements and the callback later splices into it.
     */
    public NewsAdapter(Context context, ArticleModel news, boolean hasPendingTransition) {
        this.news = news;
        this.hasPendingTransition = hasPendingTransition;
        this.adFirst = context.getResources().getInteger(R.integer.news_detail_first_ad_words);
        bodyWordCount = new int[news.contentElements.size()];
        for(int i = 0; i< news.contentElements.size(); i++) bodyWordCount[i] = getBodyPartWords(i);
        initElements(context);
        if(relatedInsertIndex == 0) relatedInsertIndex = elements.size();
        related(context);
    }

    /**
     * Requests related teasers for this article id and inserts one VIEW_RELATED row per teaser at
     * relatedInsertIndex, ahead of the inline row; e.g. with header, author, first body row and
     * inline row at 3, three teasers fill 3..5 and the inline row moves to 6. A null response or
     * missing articles leaves the list unchanged.
     */
    private void related(Context context) {
        Callback<ArticlesResponseModel> callback = Api.<ArticlesResponseModel>callback((res, e) -> {
            if(res != null && res.articles != null) {
                ArrayList<Element> list = new ArrayList<>();
                for(TeaserModel item : res.articles) list.add(new Element(VIEW_RELATED, item));
                elements.addAll(relatedInsertIndex, list);
                // Rows at or after the insertion point move down by the inserted rows.
                if(adRevealPos >= relatedInsertIndex) adRevealPos += list.size();
                if(recommendedHeaderPos >= relatedInsertIndex) recommendedHeaderPos += list.size();
                if(outbrainHeaderPos >= relatedInsertIndex) outbrainHeaderPos += list.size();
                notifyItemRangeInserted(relatedInsertIndex, list.size());
            }
        });
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("articleId", news.id);
        String conf = Endi.confFromMap(params);
        // The request completes asynchronously, so the callback may run after the recommendation
        // blocks exist, which is why it shifts their header positions too.
        new Endi().api(context).related(conf).enqueue(callback);
    }

    /**
     * Rows are appended strictly in display order; ad rows and the inline row for a body element
     * are added before that element's own row.
     */
    private void initElements(Context context) {
        ArticleHelper articleHelper = new ArticleHelper();
        elements = new ArrayList<>();
        if(articleHelper.isBranded(news)) {
            elements.add(new Element(VIEW_BRANDSTUDIO_TOP, null));
        }
        elements.add(new Element(VIEW_HEADER, null));
        elements.add(new Element(VIEW_AUTHOR, null));
        int adRound = 0;
        int accumWords = 0;
        // Ads are suppressed for articles that disable them or whose content type is brandstudio;
        // adRevealPos then stays -1.
        boolean skipAds = news.disableAds
                || "brandstudio".equals(news.contentType);

        for(int u=0; u < news.contentElements.size(); u++) {
            accumWords += getBodyPartWords(u);
            // First ad is the reveal ad; further ads every AD_INTERVAL words after adFirst
            if(! skipAds) {
                // Example with adFirst 100 and word counts 60, 50, 300, 40: totals 60 add nothing;
                // 110 adds the reveal ad (round 1); 410 gives 1+310/250=2 > 1, so a regular ad
                // (round 2); 450 gives 2, not above 2, so nothing. At most one ad is added per
                // element, so crossing several intervals at once still adds only one.
                if (accumWords > adFirst && adRound == 0) {
                    elements.add(new Element(VIEW_AD_REVEAL, null));
                    adRevealPos = elements.size()-1;
                    adRound += 1;
                    Log.d(TAG, String.format("AdScroller at %d words.", accumWords));
                } else if (accumWords > adFirst && (1 + (accumWords - adFirst)/AD_INTERVAL) > adRound) {
                    elements.add(new Element(VIEW_AD, null));
                    int position = elements.size()-1;
                    int adapterHash = hashCode();
                    // Only the first regular ad, added when adRound is 1, is registered with
                    // AdPreloaderHelper, keyed by this adapter's hashCode and the row index at
                    // build time.
                    Ad ad = AdVH.createAdForPositionWithNews(context, position, news, adapterHash);
                    if(adRound == 1) AdPreloaderHelper.add(adapterHash, position, ad);
                    adRound += 1;
                    Log.d("DEBUG", String.format("add at %d words.", accumWords));
                }
            }
            // The inline row comes after any ad added for the second element and before that
            // element's row; its index is where related teasers will go.
            if(u == 1) {
                relatedInsertIndex = elements.size();
                elements.add(new Element(VIEW_PIANO_INLINE, null));
            }
            // Each element is round-tripped through Gson only to read its type; a link list
            // expands into one row per item, and any exception drops just this element's row while
            // ad or inline rows already added remain.
            try {
                Object element = news.contentElements.get(u);
                Gson gson = new Gson();
                String json = gson.toJson(element);
                ContentElementModel cem = new Gson().fromJson(json, ContentElementModel.class);
                if("link_list".equals(cem.type)) {
                    addLinkListContentElements(json);
                } else {
                    elements.add(new Element(cem.typeForAdapter(), element));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(news.corrections != null && news.corrections.size() > 0) {
            for(Correction correction : news.corrections) {
                elements.add(new Element(VIEW_CORRECTION, correction));
            }
        }

        if(news.tags != null && news.tags.size() > 0) {
            elements.add(new Element(VIEW_TAGS, null));
        }

        // The disclaimer needs a branded article, loaded brandstudio config, a known subsection
        // and the config's approval; its payload is the subsection name shown as extra text.
        if(articleHelper.isBranded(news) && App.brandstudio != null
                && news.subsection != null
                && App.brandstudio.shouldShowDisclaimer(news.subsection.id)) {
            elements.add(new Element(VIEW_DISCLAIMER, news.subsection.name));
        }
    }

    /**
     * Each link is wrapped with its index in the list; a null or empty item list adds no rows.
     */
    private void addLinkListContentElements(String jsonElement) {
        LinkListModel cePrime = new Gson().fromJson(jsonElement, LinkListModel.class);
        if(cePrime.items == null || cePrime.items.size() <= 0) {
            return;
        }
        for(int u=0; u<cePrime.items.size(); u++) {
            LinkListItemVH.WrapperModel item
                    = new LinkListItemVH.WrapperModel(u, cePrime.items.get(u));
            elements.add(new Element(VIEW_LINK_LIST_ITEM, item));
        }
    }

    @Override
    public int getAdRevealPos() {
        return adRevealPos;
    }

    @Override
    public int getItemCount() { return elements.size(); }

    /**
     * The first call inserts a header plus one row per item: directly before the Outbrain header
     * when that block exists, otherwise at the end. Later calls overwrite the same rows with set,
     * so they expect the same item count. Example: Outbrain header at 20 with four items; three
     * recommendations take 20..23 and the Outbrain header moves to 24.
     */
    public void setRecommendedNews(ArrayList<CxenseWidgetResponseModel.Item> items) {
        boolean first = recommendedHeaderPos < 0;
        Element header = new Element(VIEW_RECOMMENDED_HEADER, null);
        boolean outbrainShowing = outbrainHeaderPos > -1;

        if(first) {
            if(outbrainShowing) {
                recommendedHeaderPos = outbrainHeaderPos;
                elements.add(recommendedHeaderPos, header);
            } else {
                recommendedHeaderPos = elements.size();
                elements.add(header);
            }
        } else {
            elements.set(recommendedHeaderPos, header);
        }
        for(int i=0; i<items.size(); i++) {
            Element item = new Element(VIEW_RECOMMENDED_ITEM, items.get(i));
            int index = recommendedHeaderPos + i + 1;
            if(first) {
                if(outbrainShowing) elements.add(index, item);
                else elements.add(item);
            } else {
                elements.set(index, item);
            }
        }
        if(first && outbrainShowing) {
            outbrainHeaderPos += items.size() + 1;
        }
        if(first) notifyItemRangeInserted(recommendedHeaderPos, items.size() + 1);
        else notifyItemRangeChanged(recommendedHeaderPos, items.size() + 1);
    }

    /**
     * The first call always appends the header and items at the end; later calls overwrite them in
     * place with set, so the item count must match the first call's.
     */
    public void setOutbrainNews(ArrayList<OBRecommendation> items) {
        boolean first = outbrainHeaderPos < 0;
        Element header = new Element(VIEW_OUTBRAIN_HEADER, null);
        if(first) {
            outbrainHeaderPos = elements.size();
            elements.add(header);
        } else {
            elements.set(outbrainHeaderPos, header);
        }
        for(int i=0; i<items.size(); i++) {
            Element item = new Element(VIEW_RECOMMENDED_ITEM, items.get(i));
            if(first) {
                elements.add(item);
            } else {
                int index = outbrainHeaderPos + i + 1;
                elements.set(index, item);
            }
        }
        if(first) notifyItemRangeInserted(outbrainHeaderPos, items.size() + 1);
        else notifyItemRangeChanged(outbrainHeaderPos, items.size() + 1);
    }

    /**
     * Sums the word counts of body parts before bodyPart, excluding it; indexes past the array are
     * ignored. With counts 60, 50, 300, bodyPart 2 returns 110 and bodyPart 10 returns 410.
     */
    public int getAccumWordCount(int bodyPart) {
        int accumWordCount = 0;
        for(int i = 0; i< bodyPart && i< bodyWordCount.length; i++) {
            accumWordCount += bodyWordCount[i];
        }
        return accumWordCount;
    }

    /**
     * Only elements whose type is text or header count; HTML is stripped and trimmed, then split
     * on single spaces, so a double space adds an empty token ("a  b" counts 3). Null elements,
     * missing fields, other types and parse errors all give 0.
     */
    private int getBodyPartWords(int pos) {
        Object element = news.contentElements.get(pos);
        if(element == null) return 0;
        int wordCount = 0;
        try {
            Gson gson = new Gson();
            Type myType = new TypeToken<HashMap<String, Object>>() {}.getType();
            HashMap<String,Object> text = gson.fromJson(gson.toJson(element), myType);

            String type = (String) text.get("type");
            String content = (String) text.get("content");
            if(content == null || type == null) throw new Exception("null type or content");
            String[] acceptedTypes= {"text", "header"};
            if(! Arrays.asList(acceptedTypes).contains(type)) throw new Exception("non textual type");
            content = Html.fromHtml(content).toString().trim();
            if(!content.isEmpty()) {
                wordCount = content.split(" ").length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordCount;
    }

    @Override
    public int getItemViewType(int position) {
        return elements.get(position).viewType;
    }

    /**
     * Fixed types map to their own layouts and any type above 99 gets the generic content element
     * holder; other values reach the final return null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_HEADER: return new HeaderVH(inflater.inflate(R.layout.news_header, parent, false));
            case VIEW_AUTHOR: return new AuthorVH(inflater.inflate(R.layout.news_author, parent, false));
            case VIEW_PIANO_INLINE: return new PianoInlineVH(inflater.inflate(R.layout.news_piano_inline, parent, false));
            case VIEW_RECOMMENDED_HEADER: return new RecHeaderVH(inflater.inflate(R.layout.news_recommended_header, parent, false));
            case VIEW_RECOMMENDED_ITEM: return new RecItemVH(inflater.inflate(R.layout.news_recommended_item, parent, false));
            case VIEW_AD_REVEAL: return new AdScrollerHelper.AdRevealVH(inflater.inflate(R.layout.home_ad_reveal, parent, false));
            case VIEW_AD: return new AdVH(inflater.inflate(R.layout.home_item_ad, parent, false));
            case VIEW_TAGS: return new TagsVH(inflater.inflate(R.layout.news_tags, parent, false));
            case VIEW_AD_SPONSOR: return new AdSponsorVH(inflater.inflate(R.layout.section_item_ad, parent, false));
            case VIEW_RELATED: return new RelatedVH(inflater.inflate(R.layout.news_related, parent, false));
            case VIEW_CORRECTION: return new CorrectionVH(inflater.inflate(R.layout.news_correction, parent, false));
            case VIEW_LINK_LIST_ITEM: return new LinkListItemVH(inflater.inflate(R.layout.item_news_link_item, parent, false));
            case VIEW_OUTBRAIN_HEADER: return new OutbrainHeaderVH(inflater.inflate(R.layout.news_outbrain_header, parent, false));
            case VIEW_BRANDSTUDIO_TOP: return new BrandStudioTopVH(inflater.inflate(R.layout.brandstudio_top, parent, false));
            case VIEW_DISCLAIMER: return new BrandStudioDisclaimerVH(inflater.inflate(R.layout.brandstudio_disclaimer, parent, false));
            default: {
                if (viewType > 99) {
                    return new ContentElementVH(inflater.inflate(R.layout.content_element, parent, false));
                }
            } break;
        }
        return null;
    }

    /**
     * Each cast relies on the holder having been created by onCreateViewHolder for this row's view
     * type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Element item = elements.get(position);
        switch (item.viewType) {
            case VIEW_HEADER: ((HeaderVH) holder).bind(news); break;
            case VIEW_AUTHOR: ((AuthorVH) holder).bindAuthor(news); break;
            case VIEW_BRANDSTUDIO_TOP: ((BrandStudioTopVH) holder).bind(news); break;
            case VIEW_RECOMMENDED_HEADER:
                ((RecHeaderVH) holder).bind((new ArticleHelper()).isEnglish(news));
                break;
            case VIEW_RECOMMENDED_ITEM:
                RecItemVH recHolder = (RecItemVH) holder;
                // Recommendation rows carry either a Cxense item or an OBRecommendation; any other
                // payload is cast as OBRecommendation.
                if(item.content instanceof CxenseWidgetResponseModel.Item) {
                    recHolder.bind((CxenseWidgetResponseModel.Item) item.content, news.canonicalUrl);
                } else {
                    recHolder.bind((OBRecommendation) item.content, news.canonicalUrl);
                }
                fixMarginForRecommended(recHolder, position); break;
            case VIEW_AD_REVEAL:
                ((AdScrollerHelper.AdRevealVH) holder).bind(adRevealDrawable, adRevealWidth,  adRevealHeight, adRevealClick, getAdRevealPos()); break;
            case VIEW_AD: bindAd((AdVH) holder, position); break;
            case VIEW_PIANO_INLINE: ((PianoInlineVH) holder).bindPianoInline(); break;
            case VIEW_TAGS: ((TagsVH) holder).bind(news); break;
            // Section and subsection ids are passed as null when the article lacks them.
            case VIEW_AD_SPONSOR: String sectionId = news.primarySection!=null?news.primarySection.id:null;
                String subsectionId = news.subsection != null ? news.subsection.id : null;
                ((AdSponsorVH) holder).bind(sectionId, hashCode(), subsectionId); break;
            case VIEW_RELATED: ((RelatedVH) holder).bind((TeaserModel) item.content); break;
            case VIEW_DISCLAIMER:
                // Supplement articles get an empty extra text instead of the subsection name
                // stored in the row.
                String extra = "supplement".equals(news.contentType) ? "" : (String) item.content;
                ((BrandStudioDisclaimerVH) holder).bind(App.brandstudio, extra); break;
            case VIEW_CORRECTION: ((CorrectionVH) holder).bind((Correction) item.content); break;
            case VIEW_LINK_LIST_ITEM: ((LinkListItemVH) holder).bind((LinkListItemVH.WrapperModel) item.content); break;
            default:
                if(item.viewType > 99) {
                    ((ContentElementVH) holder).bind(item.content);
                } break;
        }
    }

    /**
     * size holds width at index 0 and height at index 1; every row is rebound so the reveal row
     * picks up the new values.
     */
    @Override
    public void setAdReveal(int[] size, Drawable ad, View.OnClickListener click) {
        adRevealHeight = size[1];
        adRevealWidth = size[0];
        adRevealDrawable = ad;
        adRevealClick = click;
        notifyDataSetChanged();
    }

    /**
     * Replaces the reveal row with a regular ad row at the same index; nothing happens when no
     * reveal row exists or its index is out of range.
     */
    @Override
    public void adRevealFailedToLoad() {
        int pos = getAdRevealPos();
        if(pos <= -1 || pos >= elements.size()) return;
        elements.set(pos, new Element(VIEW_AD, null));
        notifyItemChanged(pos);
    }

    private void bindAd(AdVH holder, int index) {
        holder.bindAdForNews(index, news, hashCode());
    }

    /**
     * A null text makes trim throw, which is caught and hides the view instead of showing it.
     */
    private void setText(TextView view, String text) {
        try {
            view.setText(text.trim());
            view.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            view.setVisibility(View.GONE);
        }
    }

    /**
     * On tablets recommendation items sit in two columns: walk back to the first item of the
     * current run, then even offsets get the left-column padding and odd offsets the right-column
     * padding. In a run starting at 21, row 21 is left and row 22 right; a header row between the
     * two blocks starts a new run.
     */
    private void fixMarginForRecommended(RecItemVH holder, int position) {
        if (! App.isTablet) return;
        Resources resources = holder.itemView.getContext().getResources();
        int sideMargin = resources.getDimensionPixelSize(R.dimen.list_side_margin);
        int columnGap = resources.getDimensionPixelSize(R.dimen.news_recommended_column_gap);
        int index = position, topPos = position;
        while(index > 0 && getItemViewType(index-1) == VIEW_RECOMMENDED_ITEM) topPos = --index;
        if((position - topPos)%2 == 0) {
            holder.itemView.setPadding(sideMargin, 0, columnGap/2, 0);
        } else {
            holder.itemView.setPadding(columnGap/2, 0, sideMargin, 0);
        }
    }

    /**
     * Phones report every row as full-span; on tablets every row except recommendation items spans
     * both columns, so those items pair up side by side.
     */
    public ArrayList<Integer> getFullspanPositions() {
        ArrayList<Integer> fullspan = new ArrayList<>();
        for(int i=0; i<getItemCount(); i++) {
            if (! App.isTablet) {
                fullspan.add(i); continue;
            }
            if(getItemViewType(i) != VIEW_RECOMMENDED_ITEM) {
                fullspan.add(i);
            }
        }
        return fullspan;
    }
}
