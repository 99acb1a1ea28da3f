package host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the user's device does around the app under Robolectric: starts activities as Android would (explicit, or
 * resolved through the manifest's filters), keeps the back stack, hands results back, shows the system's permission
 * prompt, runs the main looper until a screen has loaded, reads the texts on screen and taps views by their text.
 * Used by the start (Start) and by the tests.
 */
public class Device {
    public static final String ALLOW = "Allow", DENY = "Don't allow";

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    /** The intents that screens handed to other apps (settings, browser, mail, dialer ...), in order. */
    public final List<Intent> handedOff = new ArrayList<>();
    /**
     * The file that the gallery app hands back to a screen that asks for a picture or a video (null: no gallery app),
     * as a gallery does: by the content:// URI of its row in the device's media store.
     */
    public File picked;

    public Device() throws ClassNotFoundException {
        Host.bindServices();
        Host.audio();
        // On a device the ActivityThread has a system context; LocalActivityManager (the child screens of an
        // ActivityGroup) starts activities through it.
        org.robolectric.util.ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext",
                RuntimeEnvironment.getApplication().getBaseContext());
        Robolectric.setupContentProvider(HostMediaStore.class, android.provider.MediaStore.AUTHORITY);
        // A phone has an accelerometer, which screens read the way it is held by (OrientationEventListener).
        if (sensors().getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors()).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        }
    }

    private static android.hardware.SensorManager sensors() {
        return (android.hardware.SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
    }

    /** The user turns the phone on its side: the display goes landscape and the accelerometer reports it. */
    public Activity turn() throws InterruptedException {
        RuntimeEnvironment.setQualifiers("+land");
        android.hardware.Sensor accelerometer = sensors().getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors()).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(accelerometer,
                new float[] {9.81f, 0, 0}).setTimestamp(System.nanoTime()).build());
        return settle();
    }

    /** Onboarding is done, as for a reader who has opened the app before. */
    public static void returningReader() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("pref_onboarding_v2", true).commit();
    }

    /** The launcher's intent, as a tap on the app's icon sends it. */
    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Starts the activity that answers the intent, then lets the screens settle. */
    public Activity start(Intent intent) throws InterruptedException {
        push(intent, -1);
        return settle();
    }

    private void push(Intent intent, int requestCode) {
        if (intent.getComponent() == null && !resolve(intent)) {
            throw new IllegalArgumentException("no activity answers " + intent);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) stack.peek().pause().stop();
            System.out.println("device: start " + intent);
            stack.push(Robolectric.buildActivity(cls, intent).setup());
            requestCodes.push(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static boolean resolve(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) return false;
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        return true;
    }

    /**
     * Runs the main looper until the screen stops changing (or 20 s pass), following each activity that the screen
     * starts and going back to the one below when the screen finishes.
     */
    public Activity settle() throws InterruptedException {
        String last = null;
        long stableSince = System.currentTimeMillis(), end = stableSince + 20000;
        while (System.currentTimeMillis() < end && !stack.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Activity a = current();
            finishPageLoads(a.getWindow().getDecorView());
            frame(a.getWindow().getDecorView());
            ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
            if (next != null && (next.intent.getComponent() != null || resolve(next.intent))
                    && next.intent.getComponent().getPackageName().equals(a.getPackageName())) {
                push(next.intent, next.requestCode);
                last = null;
                continue;
            } else if (next != null) {
                System.out.println("device: handed to another app: " + next.intent);
                handedOff.add(next.intent);
                // The system's chooser offers the gallery app for the request that it wraps.
                Intent asked = Intent.ACTION_CHOOSER.equals(next.intent.getAction())
                        ? (Intent) next.intent.getParcelableExtra(Intent.EXTRA_INTENT) : next.intent;
                if (picked != null && next.requestCode >= 0 && asked != null && (Intent.ACTION_GET_CONTENT.equals(asked.getAction())
                        || Intent.ACTION_PICK.equals(asked.getAction()))) {
                    android.content.ContentValues row = new android.content.ContentValues();
                    row.put(android.provider.MediaStore.MediaColumns.DATA, picked.getAbsolutePath());
                    row.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, picked.getName());
                    row.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, java.net.URLConnection.guessContentTypeFromName(picked.getName()));
                    android.net.Uri uri = a.getContentResolver().insert(String.valueOf(asked.getType()).startsWith("video")
                            ? android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI : android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
                    System.out.println("device: the gallery app answers " + uri + " (" + picked + ")");
                    result(a, next.intent, next.requestCode, Activity.RESULT_OK, new Intent().setData(uri));
                    last = null;
                    continue;
                }
            }
            if (a.isFinishing()) {
                back();
                last = null;
                continue;
            }
            String now = String.join("\n", texts());
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 1500) {
                break;
            }
            Thread.sleep(30);
        }
        return current();
    }

    /** The screen on top is gone: its result goes to the one below, which comes back to the front. */
    private void back() {
        ActivityController<? extends Activity> top = stack.pop();
        int requestCode = requestCodes.pop();
        ShadowActivity shadow = shadowOf(top.get());
        top.pause().stop().destroy();
        if (stack.isEmpty()) return;
        ActivityController<? extends Activity> below = stack.peek();
        if (requestCode >= 0) {
            result(below.get(), new Intent().setComponent(top.get().getComponentName()), requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
        below.restart().start().resume();
    }

    /** The result of the intent that the screen asked with goes to it, or to its child screen that asked (an ActivityGroup's). */
    private static void result(Activity to, Intent asked, int requestCode, int resultCode, Intent data) {
        Activity child = to instanceof android.app.ActivityGroup ? ((android.app.ActivityGroup) to).getLocalActivityManager().getCurrentActivity() : null;
        if (child != null) {
            // Android hands the result to the ActivityGroup's child screen that asked for it (the one on show), as
            // ActivityGroup.dispatchActivityResult does by the child's id; Robolectric's record of a start from a
            // child keeps no such id.
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, child, "onActivityResult",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, resultCode),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, data));
        } else {
            shadowOf(to).receiveResult(asked, resultCode, data);
        }
    }

    /** The back key. */
    public Activity pressBack() throws InterruptedException {
        current().onBackPressed();
        return settle();
    }

    /** The system's permission prompt, while the screen waits for one. */
    public String[] permissionPrompt() {
        Activity a = current();
        if (a == null) return null;
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        if (r == null) return null;
        for (String p : r.requestedPermissions) {
            if (a.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED && !answered.contains(r)) return r.requestedPermissions;
        }
        return null;
    }

    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();

    private void answerPermission(boolean allow) {
        Activity a = current();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        answered.add(r);
        int[] results = new int[r.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
    }

    /** The texts on screen, top to bottom; the system's permission prompt, while it shows, comes last. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        if (current() == null) return out;
        for (View v : shownTexts()) out.add(((TextView) v).getText().toString().replace('\n', ' '));
        out.addAll(webTexts(current().getWindow().getDecorView()));
        String[] prompt = permissionPrompt();
        if (prompt != null) {
            out.add("[system] Allow " + String.join(", ", prompt) + "?");
            out.add(ALLOW);
            out.add(DENY);
        }
        return out;
    }

    private List<View> shownTexts() {
        List<View> views = new ArrayList<>();
        // A dialog that shows over the screen takes the touches, so its texts are the ones on screen.
        collect(window(), views);
        views.sort((x, y) -> {
            Rect rx = new Rect(), ry = new Rect();
            x.getGlobalVisibleRect(rx);
            y.getGlobalVisibleRect(ry);
            return rx.top != ry.top ? Integer.compare(rx.top, ry.top) : Integer.compare(rx.left, ry.left);
        });
        return views;
    }

    /** The window on top: the current screen's, or that of a dialog it shows. */
    private View window() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            android.content.Context c = dialog.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
            // A child screen of an ActivityGroup shows its dialogs over the group's window; a context menu's dialog is
            // made on the decor's context (the application's), and attached to the screen's window by its token.
            if (c == current() || c instanceof Activity && ((Activity) c).getParent() == current()
                    || dialog.getWindow().getAttributes().token != null
                    && dialog.getWindow().getAttributes().token == current().getWindow().getDecorView().getWindowToken()) {
                return dialog.getWindow().getDecorView();
            }
        }
        return current().getWindow().getDecorView();
    }

    private static void collect(View v, List<View> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /**
     * The texts of the pages that shown WebViews have loaded from a server or the app's assets, as "[web] TEXT" (Robolectric's WebView
     * fetches and renders nothing, so the host reads the page the WebView was given).
     */
    private final java.util.Map<String, List<String>> PAGES = new java.util.HashMap<>();

    private List<String> webTexts(View v) {
        List<String> out = new ArrayList<>();
        if (!v.isShown()) return out;
        if (v instanceof android.webkit.WebView) {
            String url = shadowOf((android.webkit.WebView) v).getLastLoadedUrl();
            org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL inline = shadowOf((android.webkit.WebView) v).getLastLoadDataWithBaseURL();
            if (inline != null && (url == null || url.equals(inline.baseUrl))) out.addAll(pageTexts(inline.data));
            else if (url != null && url.startsWith("file:///android_asset/")) {
                // A page of the app's own assets, as Android's WebView reads it.
                try (java.io.InputStream in = v.getContext().getAssets().open(url.substring("file:///android_asset/".length()))) {
                    out.addAll(pageTexts(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)));
                } catch (IOException e) {
                    out.add("[web] " + url + ": " + e);
                }
            }
            else if (url != null && url.startsWith("http") && PAGES.containsKey(url)) out.addAll(PAGES.get(url));
            else if (url != null && url.startsWith("http")) {
                List<String> page = new ArrayList<>();
                PAGES.put(url, page);
                try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                    page.addAll(pageTexts(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)));
                } catch (IOException e) {
                    page.add("[web] " + url + ": " + e);
                }
                out.addAll(page);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(webTexts(g.getChildAt(i)));
        }
        return out;
    }

    /**
     * Robolectric's WebView loads nothing, so the page's load never ends: as a device would once the page is in, each
     * WebView's client hears onPageFinished once for every http page it was given (screens that show the page only then).
     */
    private final java.util.Map<android.webkit.WebView, String> FINISHED = new java.util.WeakHashMap<>();

    private void finishPageLoads(View v) {
        if (v instanceof android.webkit.WebView) {
            android.webkit.WebView w = (android.webkit.WebView) v;
            String url = shadowOf(w).getLastLoadedUrl();
            android.webkit.WebViewClient client = shadowOf(w).getWebViewClient();
            if (url != null && url.startsWith("http") && client != null && !url.equals(FINISHED.get(w))) {
                FINISHED.put(w, url);
                client.onPageFinished(w, url);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) finishPageLoads(g.getChildAt(i));
        }
    }

    /** A frame of the display: views that scroll smoothly (a pager turning to a tab's page ...) move on, as drawing them does. */
    private static void frame(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        v.computeScroll();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) frame(((ViewGroup) v).getChildAt(i));
    }

    /** A page's texts without its markup, as "[web] TEXT" lines. */
    private static List<String> pageTexts(String html) {
        List<String> page = new ArrayList<>();
        html = html.replaceAll("(?is)<(script|style|title)[^>]*>.*?</\\1>", "").replaceAll("(?s)<[^>]*>", "\n");
        for (String line : html.split("\n")) if (!line.isBlank()) page.add("[web] " + line.trim());
        return page;
    }

    /** The first view on screen that shows the text (exactly, else ignoring case), or null. */
    public View find(String text) {
        List<View> views = shownTexts();
        // Of the views that show the text, one that answers taps (a dialog's button rather than its title) first.
        for (View x : views) if (((TextView) x).getText().toString().equals(text) && x.isClickable()) return x;
        for (View x : views) if (((TextView) x).getText().toString().equals(text)) return x;
        for (View x : views) if (((TextView) x).getText().toString().equalsIgnoreCase(text)) return x;
        // An icon is found by what it says to a screen reader (its content description).
        List<View> all = new ArrayList<>();
        collectAll(window(), all);
        for (View x : all) if (text.equals(String.valueOf(x.getContentDescription())) && x.getGlobalVisibleRect(new Rect())) return x;
        return null;
    }

    /** Types the text into the shown field whose hint is the given one, as a user would; false if none shows it. */
    public boolean type(String hint, String text) throws InterruptedException {
        List<View> all = new ArrayList<>();
        collectAll(window(), all);
        for (View v : all) {
            if (v instanceof android.widget.EditText && hint.equals(String.valueOf(((TextView) v).getHint()))) {
                ((TextView) v).setText(text);
                settle();
                return true;
            }
        }
        return false;
    }

    private static void collectAll(View v, List<View> out) {
        if (!v.isShown()) return;
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectAll(((ViewGroup) v).getChildAt(i), out);
    }

    /** Taps the first view that shows the text, or answers the permission prompt; false if nothing shows it. */
    public boolean tap(String text) throws InterruptedException {
        if (permissionPrompt() != null && (ALLOW.equals(text) || DENY.equals(text))) {
            answerPermission(ALLOW.equals(text));
            settle();
            return true;
        }
        View v = find(text);
        if (v == null) v = described(current().getWindow().getDecorView(), text);
        if (v == null) v = swipedIntoView(text);
        if (v == null && choose(text)) {
            settle();
            return true;
        }
        // Not on screen: scroll the list down, as a reader would, until it shows or the list ends.
        for (int i = 0; v == null && i < 30; i++) {
            View list = scrollable(current().getWindow().getDecorView());
            if (list == null) break;
            list.scrollBy(0, list.getHeight() * 2 / 3);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            v = find(text);
        }
        if (v == null) return false;
        // A link inside a text (a ClickableSpan) answers the tap, as a finger on it would.
        CharSequence shown = v instanceof TextView ? ((TextView) v).getText() : null;
        if (shown instanceof android.text.Spanned) {
            android.text.style.ClickableSpan[] links = ((android.text.Spanned) shown).getSpans(0, shown.length(), android.text.style.ClickableSpan.class);
            if (links.length > 0) {
                links[0].onClick(v);
                settle();
                return true;
            }
        }
        // A row of a list of the older kind (ListView, GridView) with nothing clickable on it answers through the
        // list's item listener, as a finger on the row would (a spinner's shown choice opens the spinner instead).
        for (View c = v; !c.isClickable() && c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.getParent() instanceof android.widget.AdapterView && !(c.getParent() instanceof android.widget.AbsSpinner)) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                if (position != android.widget.AdapterView.INVALID_POSITION) {
                    list.performItemClick(c, position, list.getItemIdAtPosition(position));
                    settle();
                    return true;
                }
            }
        }
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle();
        return true;
    }

    /** A choice of a shown spinner, which opens on a tap and lists its choices: the choice is taken; false if none has it. */
    private boolean choose(String text) {
        List<View> all = new ArrayList<>();
        collectAll(window(), all);
        for (View x : all) {
            if (!(x instanceof android.widget.AbsSpinner)) continue;
            android.widget.AbsSpinner spinner = (android.widget.AbsSpinner) x;
            for (int i = 0; i < spinner.getCount(); i++) {
                if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                    spinner.setSelection(i);
                    return true;
                }
            }
        }
        return false;
    }

    /** A view with the text that lies off to the side in a strip that scrolls sideways: swipes the strip to it. */
    private View swipedIntoView(String text) {
        List<View> all = new ArrayList<>();
        collectAll(window(), all);
        for (View x : all) {
            if (!(x instanceof TextView) || !((TextView) x).getText().toString().equals(text)) continue;
            for (View p = x; p.getParent() instanceof View; p = (View) p.getParent()) {
                if (p.getParent() instanceof android.widget.HorizontalScrollView) {
                    android.widget.HorizontalScrollView strip = (android.widget.HorizontalScrollView) p.getParent();
                    Rect r = new Rect();
                    x.getDrawingRect(r);
                    strip.offsetDescendantRectToMyCoords(x, r);
                    strip.scrollTo(r.left, 0);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    return find(text);
                }
            }
        }
        return null;
    }

    /** Swipes the first list on screen that can scroll further down by three quarters of its height; false if none can. */
    public boolean scroll() throws InterruptedException {
        View v = scrollable(current().getWindow().getDecorView());
        if (v == null) return false;
        v.scrollBy(0, v.getHeight() * 3 / 4);
        settle();
        return true;
    }

    /** A finger dragged down the middle of the screen, from a quarter to three quarters of its height (pull to refresh). */
    public void pull() throws InterruptedException {
        View root = current().getWindow().getDecorView();
        float x = root.getWidth() / 2f, from = root.getHeight() / 4f, to = root.getHeight() * 3 / 4f;
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x, to, 0));
        settle();
        refreshStarted(root);
        settle();
    }

    /**
     * Robolectric runs the swipe layout's spinner animation but never calls the spinner view's onAnimationEnd, where
     * the layout tells its listener that a pull started a refresh; the device does that part.
     */
    private static void refreshStarted(View v) {
        if (v instanceof androidx.swiperefreshlayout.widget.SwipeRefreshLayout && ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) v).isRefreshing()) {
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(org.robolectric.util.ReflectionHelpers.getField(v, "mCircleView"), "onAnimationEnd");
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) refreshStarted(((ViewGroup) v).getChildAt(i));
    }

    private static View scrollable(View v) {
        if (!v.isShown()) return null;
        if (v.canScrollVertically(1)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View s = scrollable(g.getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    /** The first shown view whose content description is the text (a button with only an icon), or null. */
    private static View described(View v, String text) {
        if (!v.isShown()) return null;
        if (text.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View d = described(g.getChildAt(i), text);
                if (d != null) return d;
            }
        }
        return null;
    }

    /** Saves what the screen shows as a PNG. */
    public void screenshot(File out) throws IOException {
        View root = current().getWindow().getDecorView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0) return;
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }
}
