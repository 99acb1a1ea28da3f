/*
 * Full-screen player that reads a news article aloud. onCreate decodes the article from JSON in
 * the intent, fills the header views and one text view per body string, and picks an English or
 * default-locale reader by the article's language. play moves a cursor over the header views and
 * then the paragraphs, asking the reader to speak the current one and, when it finishes, advancing
 * and playing again while scrolling each view into sight. The toggle button and lifecycle
 * callbacks start and stop this chain; the first resume starts playback automatically.
 */
package com.valrorix.androidapplication.tts;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.ArticleHelper;
import com.ralsabex.nativecore.Analytics;
import com.ralsabex.nativecore.Typefaces;
import com.ralsabex.nativecore.models.arc.ArticleModel;
import com.ralsabex.nativecore.widgets.ResizableTextView;
import com.google.gson.Gson;

import java.util.Locale;

/**
 * Text To Speech UI
 */
public class TTS extends AppCompatActivity {
    /**
     * Intent extra key; its value must be the article serialized as JSON for Gson.
     */
    public static final String EXTRA_NEWS = "news";

    public static final String TAG = "TTSLog";

    private TextView subcat, title, intro, date, label, author;
    private ToggleButton playBtn;
    private CompoundButton.OnCheckedChangeListener playCheckedChanged;
    private ViewGroup bodyContainer;
    private ScrollView scroll;

    private Reader reader;
    /**
     * True only between onCreate and the first onResume, so playback starts by itself just once.
     */
    private boolean playAfterInit;

    // The entire news requested by this activity
    private ArticleModel news;

    // Which view are we currently playing
    private int currentIndex = 0;

    private int currentPhrase = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!App.isTablet)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.tts);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(getResources().getColor(R.color.text_primary));

        String newsJson = getIntent().getStringExtra(EXTRA_NEWS);

        news = new Gson().fromJson(newsJson, ArticleModel.class);

        // Gson returns null for a missing or null extra, so without an article the screen closes.
        if (news == null) {
            Log.e(TAG, "No news passed in EXTRA_NEWS, finishing.");
            finish();
            return;
        }

        views();
        bind();

        int bgColor = getResources().getColor(R.color.text_secondary);

        ArticleHelper articleHelper = new ArticleHelper();

        // English articles are read with en_US; all others use the Reader default locale.
        if (articleHelper.isEnglish(news))
            reader = new Reader(bgColor, new Locale("en", "US"));
        else
            reader = new Reader(bgColor);

        playAfterInit = true;
    }

    private void views() {
        findViewById(R.id.close).setOnClickListener(view -> finish());
        findViewById(R.id.settings).setOnClickListener(view -> startActivity(new Intent(view.getContext(), Preferences.class)));
        subcat = findViewById(R.id.subcat);
        subcat.setTypeface(Typefaces.get(this, "CraftGothic-Demi.otf"));
        title = findViewById(R.id.title);
        title.setTypeface(Typefaces.get(this, "FrankRuhlLibre-Bold.ttf"));
        intro = findViewById(R.id.intro);
        intro.setTypeface(Typefaces.get(this, "FrankRuhlLibre-Regular.ttf"));
        date = findViewById(R.id.date);
        date.setTypeface(Typefaces.get(this, "Georgia.ttf"));
        label = findViewById(R.id.label);
        label.setTypeface(Typefaces.get(this, "LibreFranklin-Bold.ttf"));
        author = findViewById(R.id.author);
        author.setTypeface(Typefaces.get(this, "LibreFranklin-Bold.ttf"));

        bodyContainer = findViewById(R.id.body_container);

        playBtn = findViewById(R.id.play);
        // Starts checked to match the automatic start on first resume; the listener is attached
        // afterwards, so this does not call play.
        playBtn.setChecked(true);
        playBtn.setOnCheckedChangeListener(playCheckedChanged = (compoundButton, isChecked) -> play(isChecked));

        scroll = findViewById(R.id.scroll);

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        ArticleHelper articleHelper = new ArticleHelper();
        if (articleHelper.isEnglish(news))
            toolbarTitle.setText(R.string.tts_title_en);
        else
            toolbarTitle.setText(R.string.tts_title);
    }

    private void bind() {
        if (news.subsection != null)
            subcat.setText(news.subsection.name.toUpperCase());
        else if (news.primarySection != null)
            subcat.setText(news.primarySection.name.toUpperCase());
        else
            subcat.setVisibility(View.GONE);

        if (news.headline != null)
            title.setText(news.headline.trim());
        else
            title.setVisibility(View.GONE);

        if (news.subheadline != null)
            intro.setText(news.subheadline.trim());
        else
            intro.setVisibility(View.GONE);

        ArticleHelper articleHelper = new ArticleHelper();

        String readableDate = articleHelper.readableDate(this, news);
        if (readableDate != null)
            date.setText(readableDate);
        else
            date.setVisibility(View.GONE);

        if (articleHelper.isEnglish(news))
            label.setText(R.string.news_author_label_en);
        else
            label.setText(R.string.news_author_label);

        String names = articleHelper.authorsNames(news, ", ");
        if (names != null)
            author.setText(names);
        else
            author.setVisibility(View.GONE);

        bodyContainer.removeAllViews();

        // Each string from textContentArray becomes its own text view, which is what lets play
        // read and scroll to it as one unit.
        for (String html : articleHelper.textContentArray(news)) {
            ResizableTextView bodyText = new ResizableTextView(this);
            // Top padding in pixels: at density 2, (int)(1.5 + 30) is 31, times 1.2 is 37.2, cast
            // to 37.
            bodyText.setPadding(0, (int) ((int) (1.5f + 15 * getResources().getDisplayMetrics().density) * 1.2), 0, 0);
            bodyText.setTypeface(Typefaces.get(this, "PT_Serif-Web-Regular.ttf"));
            bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.body_default));
            bodyText.setTextColor(ContextCompat.getColor(this, R.color.text_primary));
            bodyText.setMovementMethod(LinkMovementMethod.getInstance());

            TypedValue typedValue = new TypedValue();
            getResources().getValue(R.dimen.body_line_spacing, typedValue, true);
            bodyText.setLineSpacing(0, typedValue.getFloat());
            bodyText.refresh();
            bodyText.setText(html);
            bodyContainer.addView(bodyText);
        }

        Analytics.event(this, "Text_To_Speech", "Title", news.headline);
    }

    // Returns the proper text view that is currently being read
    private TextView getTextViewForCurrentIndex() {
        // Cursor positions 0 to 5 are the fixed header views, 6 and up are body paragraphs in
        // order; hidden header views are still returned.
        switch (currentIndex) {
            case 0:
                return subcat;
            case 1:
                return title;
            case 2:
                return intro;
            case 3:
                return date;
            case 4:
                return label;
            case 5:
                return author;
        }

        // Content
        int index = currentIndex - 6;

        // Past the last paragraph the cursor wraps to 0 and playback stops; with three paragraphs,
        // cursor 9 gives index 3, beyond the last child at 2.
        if (index > bodyContainer.getChildCount() - 1) {
            currentIndex = 0;
            play(false);
        }

        // For an index past the end, getChildAt returns null, which play treats as nothing left to
        // read.
        return (TextView) bodyContainer.getChildAt(index);
    }

    private void play(boolean enable) {
        if (!enable) {
            // The listener is detached so unchecking the button does not call play(false) again;
            // onPause uses the same pattern.
            playBtn.setOnCheckedChangeListener(null);
            playBtn.setChecked(false);
            playBtn.setOnCheckedChangeListener(playCheckedChanged);
            // Only speech stops and currentIndex is kept here, so pressing play again restarts the
            // same view from its first phrase.
            reader.stop();
            return;
        }

        // Re-reading rate and pitch before each view picks up changes made in the Preferences
        // screen.
        reader.refreshValues(this);

        TextView textView = getTextViewForCurrentIndex();

        // Nothing left to read
        if (textView == null)
            return;

        // When this view finishes, move to the next index and continue, chaining through the whole
        // article. The engine reports the end off the UI thread, so the next step runs on it.
        reader.read(textView, () -> runOnUiThread(() -> {
            currentIndex++;
            play(enable);
        }));

        // Aims 100 dp above the view: at density 2 the offset is -200 px.
        int offset = -(int) (100 * getResources().getDisplayMetrics().density);
        int scrollY;
        switch (currentIndex) {
            case 4:
            case 5: // We want to scroll to the top of the parent of the author text view
                // Label and author sit inside a parent, so their top is relative to it and the
                // parent's top is added.
                scrollY = offset + (((View) textView.getParent()).getTop() + textView.getTop());
                break;
            case 6: // We want to go to the top of the body container
                // The first paragraph's top is relative to bodyContainer, so the container's top
                // is added.
                scrollY = offset + (bodyContainer.getTop() + textView.getTop());
                break;
            default:    // Just above the current view
                scrollY = offset + textView.getTop();
        }

        scroll.smoothScrollTo(0, scrollY);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (reader != null) {
            // init does nothing once the engine exists, so later resumes pass no callback and
            // playback waits for the button.
            Runnable onInit = playAfterInit ? (() -> play(true)) : null;
            reader.init(this, onInit);
            playAfterInit = false;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (reader != null)
            reader.stop();
        // playBtn and reader are null if onCreate finished early for a missing article.
        if (playBtn != null) {
            playBtn.setOnCheckedChangeListener(null);
            playBtn.setChecked(false);
            playBtn.setOnCheckedChangeListener(playCheckedChanged);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the engine; onPause only halts speech and keeps it.
        if (reader != null)
            reader.shutdown();
    }
}
