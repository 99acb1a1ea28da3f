/*
 * Turns an incoming URI into an Intent for one of the app's screens, chosen first by the URI host
 * and then by its path segments and query. onCreate reads the launching intent's data, hands it to
 * resolve, starts whatever Intent comes back, and finishes itself in every case. resolve is public
 * and static, so it can also be called with any Context. It hands a few hosts to the private
 * helpers (photogalleries, videos, opinion, detail, section) and builds the rest inline. An
 * unknown host, or a known host missing its required path segments, gives null, and nothing is
 * launched.
 */
package com.valrorix.androidapplication;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.valrorix.androidapplication.author.AuthorActivity;
import com.valrorix.androidapplication.content.ContentActivity;
import com.valrorix.androidapplication.helpers.NotificationHelper;
import com.valrorix.androidapplication.home.Home;
import com.valrorix.androidapplication.iap.IapActivity;
import com.valrorix.androidapplication.news.News;
import com.valrorix.androidapplication.onboarding.Onboarding;
import com.valrorix.androidapplication.photo.Photo;
import com.valrorix.androidapplication.podcast.PodcastDetail;
import com.valrorix.androidapplication.podcast.PodcastList;
import com.valrorix.androidapplication.preferences.TextSize;
import com.valrorix.androidapplication.purchase.PurchaseActivity;
import com.valrorix.androidapplication.section.BrandedContentActivity;
import com.valrorix.androidapplication.section.Horoscope;
import com.valrorix.androidapplication.section.SectionDetail;
import com.valrorix.androidapplication.section.Sections;
import com.valrorix.androidapplication.tts.Preferences;
import com.valrorix.androidapplication.video.Video;

import java.util.List;

public class DeepLink extends AppCompatActivity {

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri data = getIntent().getData();

        // Launched without a URI there is nothing to route, so the activity closes at once.
        if(data == null) {
            finish();
            return;
        }

        Intent intent = resolve(this, data);

        // A null result means the link was not recognized or lacked required parts; the activity
        // still finishes below without opening anything.
        if (intent != null) {
            startActivity(intent);
        }

        finish();
    }

    /**
     * Puts the id string as the "news_id" extra for the article screen; the caller has already
     * checked the id's shape before getting here.
     */
    private static Intent detail(Context context, String id) throws NumberFormatException {
        Intent newsIntent = new Intent(context, News.class);
        newsIntent.putExtra("news_id", id);

        return newsIntent;
    }

    /**
     * No path opens the videos section listing. Otherwise the last segment must be a decimal int:
     * "4521" opens Video with id 4521, while "abc" or a value beyond int range makes parseInt
     * throw, and the method returns null.
     */
    private static Intent videos(Context context, String path) {
        Intent newsIntent;

        if(path == null || path.isEmpty()) {
            newsIntent = new Intent(context, SectionDetail.class);
            newsIntent.putExtra(SectionDetail.EXTRA_SECTION, "videos");
        }
        else {
            try {
                newsIntent = new Intent(context, Video.class);
                // The id travels as an int extra here, whereas the photogallery and podcast ids
                // travel as strings.
                int id = Integer.parseInt(path);
                newsIntent.putExtra("id", id);
            } catch (NumberFormatException n) {
                n.printStackTrace();
                return null;
            }
        }

        return newsIntent;
    }

    /**
     * Same shape as videos, but the gallery id is passed as a string without validation, so any
     * non-empty last segment opens Photo.
     */
    private static Intent photogalleries(Context context, String path) {
        Intent newsIntent;

        if(path == null || path.isEmpty()) {
            newsIntent = new Intent(context, SectionDetail.class);
            newsIntent.putExtra(SectionDetail.EXTRA_SECTION,"photogalleries");
        }
        else {
            newsIntent = new Intent(context, Photo.class);
            newsIntent.putExtra("id", path);
        }

        return newsIntent;
    }

    /**
     * Both branches open the opinion section; a non-empty last segment only adds a subcategory.
     */
    private static Intent opinion(Context context, String path) {
        Intent detail;

        if(path == null || path.isEmpty()) {
            detail = new Intent(context, SectionDetail.class);
            detail.putExtra(SectionDetail.EXTRA_SECTION, "opinion");
        }
        else {
            // The link segment "columns" is mapped to the subcategory key "columna"; any other
            // segment is passed through unchanged.
            if(path.equals("columns")) {
                path = "columna";
            }

            detail = new Intent(context, SectionDetail.class);
            detail.putExtra(SectionDetail.EXTRA_SECTION, "opinion");
            detail.putExtra(SectionDetail.EXTRA_SUBCAT, path);
        }

        return detail;
    }

    /**
     * Fallback for news links whose last segment is not an article id. The first segment becomes
     * the section. Only when there are exactly two segments is the second used as the subcategory,
     * so "news/sports/local/x" opens "sports" with no subcategory.
     */
    private static Intent section(Context context, Uri data) {
        @SuppressWarnings("ConstantConditions") List<String> segments = data.getPathSegments();

        if(segments.size() < 1) {
            // From resolve this is reached only with the host "news", which matches neither case
            // and so opens the Sections list.
            switch (data.getHost()) {
                case "videos":
                case "photogalleries":
                    Intent news = new Intent(context, SectionDetail.class);
                    news.putExtra(SectionDetail.EXTRA_SECTION, data.getHost());

                    return news;
            }
            Intent intent = new Intent(context, Sections.class);

            return intent;
        }

        String section = segments.get(0);

        Intent intent = new Intent(context, SectionDetail.class);

        intent.putExtra(SectionDetail.EXTRA_SECTION, section);

        if(segments.size() == 2) {
            intent.putExtra(SectionDetail.EXTRA_SUBCAT, segments.get(1));
        }

        return intent;
    }

    /**
     * Cases that return directly bypass the shared return at the end. Cases that break hand back
     * whatever intent holds, which stays null when a required segment is absent.
     */
    public static Intent resolve(Context context, Uri data) {
        // A URI with no host cannot be routed by host, so it yields no screen.
        if (data == null || data.getHost() == null) {
            return null;
        }

        Log.d("DeepLinkLog", String.format("Received: %s", data.toString()));

        Intent intent = null;

        @SuppressWarnings("ConstantConditions") String host = data.getHost();

        switch (host) {
            case "photogalleries":
            case "photogallery":
                return photogalleries(context, data.getLastPathSegment());
            case "preferences":
                // Only the last segment counts, so "preferences/x/alerts" still opens notification
                // settings. No segment, or an unknown one, opens the general preferences.
                String preferenceSection = data.getLastPathSegment();

                if ("alerts".equals(preferenceSection)) {
                    intent = new NotificationHelper(context).preferencesIntent();
                } else if ("text".equals(preferenceSection)) {
                    intent = new Intent(context, TextSize.class);
                } else if ("tts".equals(preferenceSection)) {
                    intent = new Intent(context, Preferences.class);
                } else {
                    // Fully qualified because the imported Preferences class is the text-to-speech
                    // one.
                    intent = new Intent(context, com.valrorix.androidapplication.preferences.Preferences.class);
                }
                break;
            case "video":
            case "videos":
                return videos(context, data.getLastPathSegment());
            case "content":
                // "content/premium" gives the type "premium" and, with no second segment, the
                // localized premium title as its name. "content/guides/Tips" gives the type
                // "guides" and the name "Tips".
                List<String> contentPathSegments = data.getPathSegments();

                if (contentPathSegments.size() > 0) {
                    String contentInternalSection = contentPathSegments.get(0);

                    intent = new Intent(context, ContentActivity.class);
                    intent.putExtra("content_type", contentInternalSection);

                    if (contentPathSegments.size() > 1) {
                        intent.putExtra("content_name", contentPathSegments.get(1));
                    } else if ("premium".equals(contentInternalSection)) {
                        intent.putExtra("content_name", context.getString(R.string.content_premium_title));
                    }
                    break;
                }
                // Without path segments, content links fall through to the help page
            case "help":
                intent = new Intent(context, Home.class);
                intent.putExtra("link", "https://account.newsportal.example/preguntas-frecuentes");
                break;
            case "podcast":
            case "podcasts":
                // An empty or missing last segment opens the podcast list; otherwise the segment
                // is passed as a string id to the detail screen.
                String podcastId = data.getLastPathSegment();

                if(podcastId == null || podcastId.isEmpty()) {
                    intent = new Intent(context, PodcastList.class);
                } else {
                    intent = new Intent(context, PodcastDetail.class);
                    intent.putExtra("id", podcastId);
                }
                break;
            case "opinion":
                return opinion(context, data.getLastPathSegment());
            case "horoscope":
                return new Intent(context, Horoscope.class);
            case "news":
                try {
                    @SuppressWarnings("ConstantConditions") String newsId = data.getLastPathSegment();

                    // The pattern accepts any single first character followed only by uppercase
                    // letters and digits, such as "A12B" or "x999". A lowercase slug fails,
                    // throws, and is routed by section. A missing segment makes matches throw
                    // NullPointerException, which the same catch also sends to section.
                    if(!newsId.matches("^.[A-Z0-9]*$")) {
                        throw new Exception("This doesn't look like an article id");
                    }

                    return detail(context, newsId);
                } catch (Exception e) {
                    return section(context, data);
                }
            case "onboarding":
                return new Intent(context, Onboarding.class);
            case "register":
                intent = new Intent(context, Home.class);
                intent.putExtra("show_register", true);
                break;
            case "login":
                intent = new Intent(context, Home.class);
                intent.putExtra("show_login", true);
                break;
            case "offer":
                // The first segment names the offer's client, and a non-empty "code" query
                // parameter is added. Without segments no screen opens.
                List<String> offerPathSegments = data.getPathSegments();

                if(!offerPathSegments.isEmpty()) {
                    intent = new Intent(context, PurchaseActivity.class);
                    intent.putExtra("extra_client", offerPathSegments.get(0));

                    String code = data.getQueryParameter("code");

                    if(code != null && !code.isEmpty()) {
                        intent.putExtra("extra_code", code);
                    }
                }

                break;
            case "purchase":
                List<String> iapPathSegments = data.getPathSegments();

                // The first path segment is taken as the product SKU; a bare "purchase" link opens
                // nothing.
                if(iapPathSegments.size() > 0) {
                    intent = new Intent(context, IapActivity.class);
                    intent.putExtra("extra_sku", iapPathSegments.get(0));
                }

                break;
            case "home":
                intent = new Intent(context, Home.class);
                break;
            case "topicos":
            case "topics":
            case "topic":
                // The first segment is passed as the string content id and the optional second
                // segment as its display name. A bare topics link opens nothing.
                List<String> topicsPathSegments = data.getPathSegments();

                if (topicsPathSegments.size() > 0) {
                    try {
                        intent = new Intent(context, ContentActivity.class);
                        intent.putExtra("content_id_str", topicsPathSegments.get(0));

                        if (topicsPathSegments.size() > 1) {
                            intent.putExtra("content_name", topicsPathSegments.get(1));
                        }
                    } catch (NumberFormatException n) {
                        n.printStackTrace();
                    }
                }
                break;
            case "brandstudio":
            case "suplementos":
                intent = new Intent(context, BrandedContentActivity.class);
                // Rebuilds the web-style path from host and path, so "suplementos/sports" becomes
                // "/suplementos/sports".
                String path = String.format("/%s%s", data.getHost(), data.getPath());

                // Only a bare suplementos link, with no path segments, is marked as curated;
                // brandstudio links never are.
                if(data.getPathSegments().size() == 0 && data.getHost().equals("suplementos")) {
                    intent.putExtra("extra_is_curated", true);
                }

                intent.putExtra("extra_path", path);

                break;
            case "author":
                List<String> authorPathSegments = data.getPathSegments();

                // The first path segment is the author id; without one, intent stays null and
                // nothing opens.
                if(!authorPathSegments.isEmpty()) {
                    intent = new Intent(context, AuthorActivity.class);
                    intent.putExtra("author_id", authorPathSegments.get(0));
                }
        }

        return intent;
    }
}
