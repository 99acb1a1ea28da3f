/*
 * Shows one category of news as a landscape cover flow of images, with the selected cover's
 * headline as a caption. onCreate takes the full news list and category from the intent, builds
 * one three-button tab per entry of the coverflow category arrays, and starts a NewsFetchTask.
 * That task's onPostExecute replaces mNews, rebuilds mNewsUrls from the items that have a big
 * image, and hands them to ImageAdapter through updateCoverFlow. The adapter reads images from the
 * shared RemoteResourceManager, whose observer is registered while the activity is started.
 * Tapping a cover opens ENDNewsDetailsActivity at that item's position in mNews, and turning the
 * device into the 300 to 360 degree range closes the screen.
 */
package com.valrorix.android.activities.noticias;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrorix.android.adwhirl.ENDAdWhirl;
import com.valrorix.android.anim.coverflow.CoverAdapterView;
import com.valrorix.android.anim.coverflow.CoverFlow;
import com.valrorix.android.app.ENDConstants;
import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.NewsCollection;
import com.valrorix.android.businessentities.NewsDetail;
import com.valrorix.android.cache.RemoteResourceManager;
import com.valrorix.android.cache.RemoteResourceManagerObserver;
import com.valrorix.android.customviews.CategoryScrollView;
import com.valrorix.android.customviews.ENDProgressDialog;
import com.valrorix.android.flurry.FlurryManager;
import com.valrorix.android.helpers.ImageActivity;
import com.valrorix.android.interfaces.ScrollViewListener;
import com.valrorix.android.managers.NewsManager;
import com.valrorix.android.parsers.NewsCollectionParser;
import com.valrorix.android.utils.ViewUtils;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * ENDCoverflowActivity shows all news of coverflow category in landscape mode in coverflow type.
 * 
 */

public class ENDCoverflowActivity extends ImageActivity implements ScrollViewListener, CoverAdapterView.OnItemSelectedListener {

    /**
     * One {left, middle, right} button triple per category, stored in the order of
     * ENDConstants.newsCoverflowCategories so that index i in both refers to the same tab.
     */
    private ArrayList<Button[]>                  categoryButtons;
    private ImageAdapter                         coverImageAdapter;
    private ImageView                            leftScrollButtonView, rightScrollButtonView;
    /**
     * mNews holds every fetched item and is what the details screen pages through; mNewsUrls is
     * the subset with a non-empty big image, and cover-flow positions index into it, not into
     * mNews.
     */
    private List<NewsDetail>                     mNewsUrls, mNews;
    private LinearLayout                         adWhirlHListLayout, newsCategoryButtonLayout;
    /**
     * category is the tag used to fetch and to compare tabs; buttonCategory is the display label
     * at the matching index of ENDConstants.coverflowCategories.
     */
    private String                               category, buttonCategory;
    private OrientationEventListener             orientationListener;
    private CategoryScrollView                   categoryScrollView;
    private RemoteResourceManager                resourceManager;
    private TextView                             imageCaption;
    /**
     * Created only when an SD card is present and null otherwise, in which case onStart and onStop
     * skip registration.
     */
    private RemoteResourceManagerObserver        observer;
    CoverFlow                                    coverFlow;

    CoverAdapterView.OnItemClickListener         listener           = new CoverAdapterView.OnItemClickListener() {
                                                                        @Override
                                                                        public void onItemClick(CoverAdapterView<?> parent,
                                                                                View view, int position, long id) {
                                                                            // The position indexes mNewsUrls; onNewsSelected
                                                                            // maps it back to the matching entry in mNews.
                                                                            onNewsSelected(position);
                                                                        }
                                                                    };

    View.OnClickListener                         buttonClickListener = new View.OnClickListener() {

                                                                        @Override
                                                                        public void onClick(View view) {

                                                                            // The shown list and caption are emptied before the
                                                                            // fetch; if the fetch then fails, mNewsUrls stays
                                                                            // empty and the cover flow shows no covers.
                                                                            mNewsUrls.clear();
                                                                            imageCaption.setText("");
                                                                            Button button = (Button) view;
                                                                            category = (String) button.getTag();
                                                                            // Must run after category is updated, because
                                                                            // getIndexForCategory reads that field.
                                                                            buttonCategory = ENDConstants.coverflowCategories[getIndexForCategory()];
                                                                            updateNewsCategoryButtons(category);
                                                                            new NewsFetchTask().execute(category);
                                                                            FlurryManager.logCategoryNameForNoticias(category);
                                                                        }
                                                                    };

    Display                                      display;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.coverflow_main);
        resourceManager = ((ValroRixApp) getApplicationContext()).getResourceManager();

        coverFlow = (CoverFlow) findViewById(R.id.coverflow);

        // Without a network, or without extras, none of the views, lists or listeners are set up
        // and only the error dialog is shown.
        if (ValroRixApp.isNetworkAvailable(this)) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // NewsFetchTask.onPostExecute clears and refills this list in place, so it must be
                // non-null and mutable.
                mNews = (List<NewsDetail>) extras.getSerializable("news");
                category = extras.getString("category");
                buttonCategory = extras.getString("buttonCategory");
                coverFlow.setOnItemClickListener(listener);
                categoryButtons = new ArrayList<Button[]>();
                // The order matters: setUpViews finds newsCategoryButtonLayout before
                // setUpNewsCategories adds tabs to it, init creates mNewsUrls before the fetch
                // fills it, and updateNewsCategoryButtons needs the buttons that
                // setUpNewsCategories stored.
                setUpViews();
                init();
                initAdWhirlLayout();
                setUpNewsCategories();
                updateNewsCategoryButtons(category);
                new NewsFetchTask().execute(category);
            }
        } else {
            showNetworkAvailabilityError();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.onPageView();
        FlurryManager.logActivityName("Noticias - landscape");
        // Re-adds the observer removed in onStop; on the first start it is still null, because
        // updateCoverFlow creates it later.
        if (null != observer) {
            resourceManager.addObserver(observer);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (orientationListener != null) {
            // Re-enabled here because onPause turns the listener off while the activity is not in
            // front.
            orientationListener.enable();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    private void init() {
        mNewsUrls = new ArrayList<NewsDetail>();

        display = getWindowManager().getDefaultDisplay();

        orientationListener = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(int orientation) {
                // Only a reading strictly between 300 and 360 degrees closes this landscape
                // screen; 300 itself and the unknown-orientation value of -1 do not.
                if (300 < orientation && 360 > orientation) {
                    // The progress dialog is dismissed first so that a running fetch does not
                    // leave it showing after finish().
                    ENDProgressDialog.dismissProgressDialog();
                    finish();
                    // Disabling stops further orientation callbacks from calling finish() again
                    // while the activity shuts down.
                    orientationListener.disable();
                }
            }
        };

        orientationListener.enable();

    }

    private void initAdWhirlLayout() {
        adWhirlHListLayout = (LinearLayout) findViewById(R.id.adwhirl);
        ENDAdWhirl.addAdWhirlLayout(adWhirlHListLayout, this);
    }

    private void setUpViews() {
        coverFlow.setOnItemSelectedListener(this);
        newsCategoryButtonLayout = (LinearLayout) findViewById(R.id.newsCategory_buttonLayout);

        categoryScrollView = (CategoryScrollView) findViewById(R.id.newsCategoryScrollView);
        categoryScrollView.setScrollViewListener(this);

        leftScrollButtonView = (ImageView) findViewById(R.id.leftscroll_button);
        // The tab strip starts at its left edge, so only the right arrow is shown at first.
        leftScrollButtonView.setVisibility(View.INVISIBLE);
        rightScrollButtonView = (ImageView) findViewById(R.id.rightscroll_button);

        imageCaption = (TextView) findViewById(R.id.imagecaption);
    }

    private void onNewsSelected(int position) {
        // Disabled so that turning the device while leaving does not also trigger finish() through
        // the listener.
        orientationListener.disable();
        Intent intent = new Intent(this, ENDNewsDetailsActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("buttonCategory", buttonCategory);
        intent.putExtra("coverflow", true);
        // Finds the entry in mNews with the same news id as the tapped cover; if several match,
        // the last index wins, and if none match, no newsIndex extra is set.
        for (int i = 0; i < mNews.size(); i++) {
            if (mNewsUrls.get(position).getNewsId().equals(mNews.get(i).getNewsId())) {
                intent.putExtra("newsIndex", i);
            }
        }
        intent.putExtra("title", mNewsUrls.get(position).getTitle());
        intent.putExtra("intro", mNewsUrls.get(position).getIntroduction());
        intent.putExtra("newsId", mNewsUrls.get(position).getNewsId());
        intent.putExtra("videoId", mNewsUrls.get(position).getVideoId());
        intent.putExtra("size", mNews.size());
        // The full list reaches the details screen through a static field rather than through the
        // intent.
        ENDNewsDetailsActivity.staticList = mNews;
        finish();
        startActivity(intent);
    }

    private void updateCoverFlow() {

        // The adapter and the observer are created once; later fetches only notify the existing
        // adapter, which rereads mNewsUrls.
        if (coverImageAdapter == null) {
            coverImageAdapter = new ImageAdapter(this);
            /*
             * If an SD card is available the image data is cached
             */
            if (ValroRixApp.isSdCardPresent()) {
                // Registered at once because updateCoverFlow runs from onPostExecute, after
                // onStart has already tried to add a still-null observer.
                observer = new RemoteResourceManagerObserver(this, coverImageAdapter);
                resourceManager.addObserver(observer);
            }
            coverFlow.setAdapter(coverImageAdapter);
        } else {
            coverImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Back closes this screen directly instead of going through the default key handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    /**
     * For example, with a 400-pixel-wide view over 1000 pixels of buttons, xPos 0 shows only the
     * right arrow, xPos 600 or more shows only the left arrow, and any position in between shows
     * both.
     */
    @Override
    public void onScrollChanged(CategoryScrollView scrollView, int xPos, int yPos, int contentWidth, int yOldPos) {
        // The end is reached once the visible width covers contentWidth.
        if (xPos == 0) {
            leftScrollButtonView.setVisibility(View.INVISIBLE);
            rightScrollButtonView.setVisibility(View.VISIBLE);
        } else if ((xPos + scrollView.getWidth()) >= contentWidth) {
            leftScrollButtonView.setVisibility(View.VISIBLE);
            rightScrollButtonView.setVisibility(View.INVISIBLE);
        } else {
            leftScrollButtonView.setVisibility(View.VISIBLE);
            rightScrollButtonView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method sets the layout for news category buttons based on Category's array (ENDConstants.coverflowCategories).
     */

    private void setUpNewsCategories() {

        // Each pass inflates one three-part tab whose buttons all carry the fetch tag
        // newsCoverflowCategories[i]; newsCoverflowCategories must be at least as long as
        // coverflowCategories, or the indexing throws.
        for (int i = 0; i < ENDConstants.coverflowCategories.length; i++) {
            LayoutInflater inflator = LayoutInflater.from(ENDCoverflowActivity.this);
            View v = inflator.inflate(R.layout.menubar_button, newsCategoryButtonLayout, false);
            Button leftbar = (Button) v.findViewById(R.id.menuleftbar_button);
            leftbar.setOnClickListener(buttonClickListener);
            leftbar.setTag(ENDConstants.newsCoverflowCategories[i]);
            Button middlebar = (Button) v.findViewById(R.id.menumiddlebar_button);
            middlebar.setOnClickListener(buttonClickListener);
            middlebar.setTag(ENDConstants.newsCoverflowCategories[i]);
            // A null or empty label leaves the middle button with the text from its layout.
            if ((ENDConstants.coverflowCategories[i] != null) && (ENDConstants.coverflowCategories[i].length() > 0)) {
                middlebar.setText(ENDConstants.coverflowCategories[i]);
            }

            Button rightbar = (Button) v.findViewById(R.id.menurightbar_button);
            rightbar.setOnClickListener(buttonClickListener);
            rightbar.setTag(ENDConstants.newsCoverflowCategories[i]);

            Button[] categoryItemButton = { leftbar, middlebar, rightbar };
            categoryButtons.add(categoryItemButton);

            // Only the first tab keeps its highlighted look here; updateNewsCategoryButtons later
            // sets the actual selection.
            if (i != 0) {
                leftbar.setBackgroundColor(Color.TRANSPARENT);
                middlebar.setBackgroundColor(Color.TRANSPARENT);
                rightbar.setBackgroundColor(Color.TRANSPARENT);
                middlebar.setTextColor(Color.GRAY);
            }
            newsCategoryButtonLayout.addView(v);
        }

    }

    /**
     * Linear search over the fetch tags; an unknown category falls back to index 0, so the first
     * label is used.
     */
    private int getIndexForCategory() {
        for (int i = 0; i < ENDConstants.newsCoverflowCategories.length; i++) {

            if (ENDConstants.newsCoverflowCategories[i].equals(category)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * _category must be non-null because equals is called on it. Every tab whose tag matches gets
     * the left, middle and right drawables and black text, and every other tab turns transparent
     * with gray text.
     */
    private void updateNewsCategoryButtons(String _category) {
        for (int i = 0; i < categoryButtons.size(); i++) {
            Button[] newsCategoryBotton = categoryButtons.get(i);
            if (_category.equals(ENDConstants.newsCoverflowCategories[i])) {
                newsCategoryBotton[0].setBackgroundResource(R.drawable.menubar_button_left);
                newsCategoryBotton[1].setBackgroundResource(R.drawable.menubar_button_middle);
                newsCategoryBotton[1].setTextColor(Color.BLACK);
                newsCategoryBotton[2].setBackgroundResource(R.drawable.menubar_button_right);
            } else {
                newsCategoryBotton[0].setBackgroundColor(Color.TRANSPARENT);
                newsCategoryBotton[1].setBackgroundColor(Color.TRANSPARENT);
                newsCategoryBotton[2].setBackgroundColor(Color.TRANSPARENT);
                newsCategoryBotton[1].setTextColor(Color.GRAY);
            }

        }
    }

    private void showNetworkAvailabilityError() {
        ViewUtils.showOkDialog("", "Error de conexión. Por favor, verifique su conexión de internet.", this);
    }

    /**
     * skip() keeps advancing until n bytes are skipped or the stream ends, instead of stopping
     * when the wrapped stream's skip returns 0.
     */
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                // When the wrapped skip makes no progress, one byte is read instead; for example,
                // a request for 10 bytes with skip always returning 0 reads bytes one at a time
                // until 10 are consumed or read() returns -1.
                if (bytesSkipped == 0L) {
                    int bte = read();
                    if (bte < 0) {
                        break;
                    } else {
                        bytesSkipped = 1;
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }

    public class ImageAdapter extends BaseAdapter {
        int    mGalleryItemBackground;
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        /**
         * Example with a 120x180 image: rows 90 to 179 are flipped into a 120x90 reflection, the
         * result is 120x270, a 4-pixel band at rows 180 to 183 is filled with the default paint,
         * and the reflection is drawn from row 184 downward.
         */
        private Bitmap createReflectedBitmap(Bitmap originalImage, int position) {
            int width = originalImage.getWidth();
            int height = originalImage.getHeight();

            Matrix matrix = new Matrix();
            matrix.preScale(1, -1);
            Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, (height / 2), width, (height / 2), matrix,
                    false);

            Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + (height / 2)), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmapWithReflection);
            canvas.drawBitmap(originalImage, 0, 0, null);
            Paint deafaultPaint = new Paint();
            canvas.drawRect(0, height, width, height + 4, deafaultPaint);

            canvas.drawBitmap(reflectionImage, 0, height + 4, null);

            Paint paint = new Paint();
            LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0,
                    bitmapWithReflection.getHeight() + 4, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            // DST_IN keeps the reflection's colours but scales their alpha by the gradient, so the
            // reflection fades from partly opaque at its top to fully transparent at the bottom.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + 4, paint);

            return bitmapWithReflection;
        }

        public float getScale(boolean focused, int offset) {
            // The scale halves with each step away from the centre: offset 0 gives 1.0, ±1 gives
            // 0.5 and ±3 gives 0.125, and focused does not change the result.
            return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
        }

        @Override
        public int getCount() {
            return mNewsUrls != null ? mNewsUrls.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // A null entry yields an empty string; an index outside mNewsUrls throws.
            return mNewsUrls.get(position) != null ? mNewsUrls.get(position) : "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View oldView, ViewGroup parent) {
            boolean debug = false;
            ImageView imageview = null;
            // A recycled view is reused only when it is an ImageView; otherwise a new one is made.
            if (oldView != null && oldView instanceof ImageView) {
                imageview = (ImageView) oldView;
            } else {
                imageview = new ImageView(mContext);
            }

            imageview.setLayoutParams(new CoverFlow.LayoutParams(120, 180));
            imageview.setScaleType(ImageView.ScaleType.MATRIX);

            // default to null
            Bitmap bm = null;
            try {
                if (mNewsUrls != null && mNewsUrls.get(position) != null) {
                    // An image is loaded only for an item with a non-empty big image URL and only
                    // when an SD card is present; in every other case bm stays null and the
                    // default image is used.
                    if (mNewsUrls.get(position).getImageBig() != null && mNewsUrls.get(position).getImageBig().length() > 0 && ValroRixApp.isSdCardPresent()) {
                        Uri uri = Uri.parse(mNewsUrls.get(position).getImageBig());

                        // An uncached image is requested first; if reading it below then fails, bm
                        // stays null and this cover shows the default image.
                        if (!resourceManager.exists(uri)) {
                            resourceManager.request(uri);
                        }

                        try {

                            BitmapFactory.Options options = new BitmapFactory.Options();

                            // A sample size of 2 keeps every second pixel in each direction, so a
                            // 600x400 image decodes as 300x200, a quarter of the memory.
                            options.inSampleSize = 2;

                            Rect r = new Rect();
                            // Passed as the padding out-parameter, which decodeStream fills in.
                            r.bottom = 0;

                            InputStream cachedStream = resourceManager.getInputStream(uri);
                            try {
                                bm = BitmapFactory.decodeStream(new FlushedInputStream(cachedStream), r, options);
                            } finally {
                                // Closed in finally so the cached stream is released even when
                                // decoding throws.
                                cachedStream.close();
                            }
                        } catch (java.lang.OutOfMemoryError e) {
                            if (debug) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (java.lang.OutOfMemoryError e) {
                if (debug) {
                    System.gc();
                }
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no decoded image, the bundled default image is reflected instead, so every
            // successful call sets a bitmap on the view.
            if (bm != null) {
                Bitmap bitmap = null;
                try {
                    bitmap = createReflectedBitmap(bm, position);
                    imageview.setImageBitmap(bitmap);
                } catch (java.lang.OutOfMemoryError e) {
                    if (null != bitmap) {
                        bitmap.recycle();
                    }
                    e.printStackTrace();
                }

            } else {
                Bitmap b = null;
                Bitmap bitmap = null;

                try {
                    b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.home_defaultnewimage);
                    bitmap = createReflectedBitmap(b, position);

                    imageview.setImageBitmap(bitmap);
                } catch (java.lang.OutOfMemoryError e) {
                    if (null != b) {
                        b.recycle();
                    }
                    if (null != bitmap) {
                        bitmap.recycle();
                    }
                    e.printStackTrace();
                }
            }
            // bm is only the source drawn into the new reflected bitmap, so it can be recycled
            // once that copy exists.
            if (null != bm) {
                bm.recycle();
            }
            return imageview;
        }
    }

    /**
     * Shows the selected item's title as the caption with carriage returns and line feeds removed;
     * any exception, such as an out-of-range position, is ignored, and the caption keeps its
     * previous text.
     */
    private void onItemSelected(int selectItem) {
        try {
            if (mNewsUrls != null && mNewsUrls.get(selectItem) != null) {

                if (mNewsUrls.get(selectItem).getTitle() != null) {
                    String editedCap = mNewsUrls.get(selectItem).getTitle();
                    editedCap = editedCap.replaceAll("\n", "");
                    editedCap = editedCap.replaceAll("\r", "");
                    editedCap = editedCap.replaceAll("\r\n", "");
                    imageCaption.setText(editedCap);
                }

            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemSelected(CoverAdapterView<?> parent, View view, int position, long id) {
        // Forwards the cover flow's callback to the private overload, which only needs the
        // position.
        onItemSelected(position);
    }

    @Override
    public void onNothingSelected(CoverAdapterView<?> arg0) {

    }

    @Override
    public void onStop() {
        // Pairs with onStart: ends the analytics session and removes the observer, so the resource
        // manager no longer holds it while the activity is stopped.
        super.onStop();
        FlurryAgent.onEndSession(this);
        if (null != observer) {
            resourceManager.deleteObserver(observer);
        }
    }

    /**
     * Fetches the coverflow news for one category off the UI thread and shows the progress dialog
     * meanwhile; only onPostExecute, on the UI thread, touches the activity's lists.
     */
    private class NewsFetchTask extends AsyncTask<String, Void, Boolean> {

        private NewsCollection fetched;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ENDProgressDialog.showProgressDialog(ENDCoverflowActivity.this);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            try {
                System.gc();
                // An empty params array, or a null or empty collection, yields false and leaves
                // fetched null.
                if (params.length > 0) {
                    String category = params[0];
                    NewsCollection newsCollection = (NewsCollection) NewsManager.newsForCoverFlow(category, new NewsCollectionParser());
                    if (null != newsCollection && newsCollection.size() > 0) {
                        // The lists shown by the cover flow are refilled on the UI thread in
                        // onPostExecute().
                        fetched = newsCollection;
                        result = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The dialog is dismissed before anything else, so it closes even if the update below
            // throws.
            ENDProgressDialog.dismissProgressDialog();
            try {
                // On failure, both lists keep their contents; after a category tap, mNewsUrls is
                // already empty by then.
                if (result && fetched != null) {
                    mNews.clear();
                    mNews.addAll(fetched);
                    if (mNewsUrls != null) {
                        mNewsUrls.clear();
                    }
                    // Only items with a big image URL become covers, so the same item can sit at
                    // different positions in mNewsUrls and mNews.
                    for (NewsDetail details : mNews) {
                        if (details.getImageBig() != null && details.getImageBig().length() > 0) {
                            mNewsUrls.add(details);
                        }
                    }
                }
                // Runs even when the fetch failed, so the cover flow redraws from whatever
                // mNewsUrls now holds.
                updateCoverFlow();
            } catch (java.lang.OutOfMemoryError e) {
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
