package host;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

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
        android.location.Location fix = null;
        File picked = null;
        for (int i = 0; i < args.size(); i++) {
            String a = args.get(i);
            switch (a) {
                case "--es": extras.putExtra(args.get(++i), args.get(++i)); break;
                case "--ei": extras.putExtra(args.get(++i), Integer.parseInt(args.get(++i))); break;
                case "--ez": extras.putExtra(args.get(++i), Boolean.parseBoolean(args.get(++i))); break;
                case "--uri": uri = args.get(++i); break;
                case "--tap": taps.add(args.get(++i)); break;
                case "--scroll": taps.add(null); break;
                case "--pull": taps.add("\u0002"); break;
                case "--turn": taps.add("\u0003"); break;
                case "--type": taps.add("\u0000" + args.get(++i) + "\u0000" + args.get(++i)); break;
                case "--back": taps.add("\u0001"); break;
                case "--pick": picked = new File(args.get(++i)).getAbsoluteFile(); break;
                case "--geo": // the device's last known position, as an emulator's "geo fix LAT LNG" sets it
                    fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
                    fix.setLatitude(Double.parseDouble(args.get(++i)));
                    fix.setLongitude(Double.parseDouble(args.get(++i)));
                    fix.setTime(System.currentTimeMillis());
                    break;
                default:
                    if (a.isEmpty()) break;
                    if (new File(a).isDirectory()) data = a;
                    else activity = a;
            }
        }
        StubServer server = new StubServer(new File(data)).start();
        try {
            Device device = new Device();
            device.picked = picked;
            if (fix != null) {
                org.robolectric.Shadows.shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                        .getSystemService(android.content.Context.LOCATION_SERVICE)).setLastKnownLocation(fix.getProvider(), fix);
            }
            Intent intent;
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            if (uri != null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            } else if (activity != null) {
                intent = new Intent().setComponent(new ComponentName(pkg, activity.startsWith(".") ? pkg + activity : activity));
            } else {
                intent = Device.launcher();
            }
            intent.putExtras(extras);
            device.start(intent);
            int step = 0;
            if (device.current() == null) {
                System.out.println("start: the app has closed");
                return;
            }
            show(device, step++);
            for (String text : taps) {
                if ("\u0001".equals(text)) {
                    System.out.println("start: back");
                    device.pressBack();
                    if (device.current() == null) {
                        System.out.println("start: the app has closed");
                        break;
                    }
                    show(device, step++);
                    continue;
                }
                if (text != null && text.startsWith("\u0000")) {
                    String[] hintText = text.substring(1).split("\u0000", 2);
                    System.out.println("start: type \"" + hintText[1] + "\" into \"" + hintText[0] + "\"");
                    if (!device.type(hintText[0], hintText[1])) System.out.println("start: no field shows \"" + hintText[0] + "\"");
                    continue;
                }
                if ("\u0002".equals(text)) {
                    System.out.println("start: pull");
                    device.pull();
                    show(device, step++);
                    continue;
                }
                if ("\u0003".equals(text)) {
                    System.out.println("start: turn the phone to landscape");
                    device.turn();
                    show(device, step++);
                    continue;
                }
                System.out.println(text == null ? "start: scroll" : "start: tap \"" + text + "\"");
                if (text == null ? !device.scroll() : !device.tap(text)) {
                    System.out.println("start: no view shows \"" + text + "\"");
                    break;
                }
                if (device.current() == null) {
                    System.out.println("start: the app has closed");
                    break;
                }
                show(device, step++);
            }
        } finally {
            server.stop();
        }
    }

    private static int toasts;

    private static void show(Device device, int step) throws Exception {
        System.out.println("start: screen " + device.current().getClass().getName());
        for (String t : device.texts()) System.out.println("  " + t);
        // A toast that the step brought up shows over the screen (the last one, which a device shows longest).
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) System.out.println("  [toast] " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        File out = new File(System.getProperty("start.out", "target/start"),
                String.format("%02d-%s.png", step, device.current().getClass().getSimpleName()));
        device.screenshot(out);
        System.out.println("start: screenshot " + out.getAbsolutePath());
    }
}
