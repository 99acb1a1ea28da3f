package host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, as Android would run it: Robolectric creates the manifest's Application, then this host starts
 * the launcher activity (or the activity or deep link named in the arguments), taps views by their text, and after each
 * step prints the activity's name and the texts on screen and saves a screenshot. Run by build/start.sh (README).
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h740dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        List<String> args = Files.readAllLines(new File(System.getProperty("start.argsFile")).toPath(), StandardCharsets.UTF_8);
        String data = "stubs/data", activity = null, uri = null;
        Intent extras = new Intent();
        List<String> taps = new ArrayList<>();
        for (int i = 0; i < args.size(); i++) {
            String a = args.get(i);
            switch (a) {
                case "--es": extras.putExtra(args.get(++i), args.get(++i)); break;
                case "--ei": extras.putExtra(args.get(++i), Integer.parseInt(args.get(++i))); break;
                case "--ez": extras.putExtra(args.get(++i), Boolean.parseBoolean(args.get(++i))); break;
                case "--uri": uri = args.get(++i); break;
                case "--tap": taps.add(args.get(++i)); break;
                default:
                    if (a.isEmpty()) break;
                    if (new File(a).isDirectory()) data = a;
                    else activity = a;
            }
        }
        StubServer server = new StubServer(new File(data)).start();
        try {
            Host.bindServices();
            Intent intent;
            if (uri != null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            } else if (activity != null) {
                String pkg = RuntimeEnvironment.getApplication().getPackageName();
                intent = new Intent().setComponent(new ComponentName(pkg, activity.startsWith(".") ? pkg + activity : activity));
            } else {
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            }
            intent.putExtras(extras);
            Activity current = launch(intent);
            int step = 0;
            current = settle(current);
            show(current, step++);
            for (String text : taps) {
                View v = find(current.getWindow().getDecorView(), text);
                if (v == null) {
                    System.out.println("start: no view shows \"" + text + "\"");
                    break;
                }
                System.out.println("start: tap \"" + text + "\"");
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                current = settle(current);
                show(current, step++);
            }
        } finally {
            server.stop();
        }
    }

    private static Activity launch(Intent intent) {
        if (intent.getComponent() == null && !resolve(intent)) {
            throw new IllegalArgumentException("no activity answers " + intent);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("start: " + intent);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Runs the main looper until the screen stops changing, following each activity that the screen starts. */
    private static Activity settle(Activity current) throws InterruptedException {
        String last = null;
        long stableSince = System.currentTimeMillis(), end = stableSince + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && (next.getComponent() != null || resolve(next))
                    && next.getComponent().getPackageName().equals(current.getPackageName())) {
                current = launch(next);
                last = null;
                continue;
            } else if (next != null) {
                System.out.println("start: the host would hand this to another app: " + next);
            }
            String now = String.join("\n", texts(current));
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 2000) {
                break;
            }
            Thread.sleep(50);
        }
        return current;
    }

    private static boolean resolve(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) return false;
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        return true;
    }

    private static void show(Activity a, int step) throws Exception {
        System.out.println("start: screen " + a.getClass().getName());
        for (String t : texts(a)) System.out.println("  " + t);
        View root = a.getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File out = new File(System.getProperty("start.out", "target/start"), String.format("%02d-%s.png", step, a.getClass().getSimpleName()));
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("start: screenshot " + out.getAbsolutePath());
        }
    }

    /** The texts shown on screen, top to bottom. */
    static List<String> texts(Activity a) {
        List<View> views = new ArrayList<>();
        collect(a.getWindow().getDecorView(), views);
        views.sort((x, y) -> {
            Rect rx = new Rect(), ry = new Rect();
            x.getGlobalVisibleRect(rx);
            y.getGlobalVisibleRect(ry);
            return rx.top != ry.top ? Integer.compare(rx.top, ry.top) : Integer.compare(rx.left, ry.left);
        });
        List<String> out = new ArrayList<>();
        for (View v : views) out.add(((TextView) v).getText().toString().replace('\n', ' '));
        return out;
    }

    private static void collect(View v, List<View> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private static View find(View v, String text) {
        List<View> views = new ArrayList<>();
        collect(v, views);
        for (View x : views) if (((TextView) x).getText().toString().equals(text)) return x;
        for (View x : views) if (((TextView) x).getText().toString().equalsIgnoreCase(text)) return x;
        return null;
    }
}
