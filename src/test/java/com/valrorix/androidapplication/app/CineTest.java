package com.valrorix.androidapplication.app;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.activities.ENDSplashActivity;
import com.valrorix.androidapplication.activities.movies.MoviePosterActivity;
import com.valrorix.androidapplication.activities.movies.MovieTrailerWebViewActivity;
import com.valrorix.androidapplication.fragments.MoviesPosterFragment;
import com.valrorix.androidapplication.utils.CineUtils;
import com.valrorix.androidapplication.utils.ENDLocationManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Deque;
import java.util.List;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CineTest {
    static final String API = "api.news.example/v2/";

    @Rule public DataServer data = new DataServer();

    static String movie(String id, String title) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"image\":\"http://cdn.news.example/images/vc/" + id + ".png\","
                + "\"releaseDate\":\"1/9/2026 12:00:00 AM\",\"runningTime\":\"100\",\"audience_rating\":\"PG\",\"actors\":[\"Ana Ríos\",\"Luis Vega\"]}";
    }

    static String theater(String id, String name, String city, String lat, String lon) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"address\":\"Calle 1\",\"city\":\"" + city + "\",\"state\":\"PR\","
                + "\"zipcode\":\"00900\",\"phone\":\"787-555-0101\",\"latitude\":\"" + lat + "\",\"longitude\":\"" + lon + "\"}";
    }

    static String showtime(String movieId, String theaterId) {
        return "{\"id\":\"" + movieId + "\",\"theater_id\":\"" + theaterId + "\",\"showtimes\":{\"Monday\":\"1:00 4:00\",\"Friday\":\"1:00 4:00\",\"Saturday\":\"2:00\",\"Sunday\":\"3:00\"}}";
    }

    @Before
    public void cinema() throws Exception {
        // The location manager is one for the process: each test's screens read the location they start with.
        ReflectionHelpers.setStaticField(ENDLocationManager.class, "mInstance", null);
        data.put(API + "news/list/portada/index", "[" + VersionBTest.news("VC1", "Portada de prueba") + "]");
        // The feeds of movies and showtimes start with a header entry.
        data.put(API + "movies/index", "[{\"status\":\"ok\"}," + movie("VC101", "El faro del norte") + "," + movie("VC102", "La última cosecha") + "]");
        data.put(API + "movies/theaters/index", "[" + theater("VC201", "Cines Plaza Norte", "Bayamón", "18.3985", "-66.1557") + ","
                + theater("VC202", "Cinema Costa", "San Juan", "18.4575", "-66.0700") + ","
                + theater("VC203", "Teatro Sur", "Ponce", "18.0111", "-66.6141") + "]");
        data.put(API + "movies/VC101/index", "[{\"id\":\"VC101\",\"director\":\"Carmen Ortiz\",\"synopsis\":\"Una farera descubre un mensaje.\","
                + "\"trailer\":\"http://www.youtube.com/watch?v=VCtrailer101\"}]");
        data.put(API + "movies/showtimes/VC101/index", "[{\"status\":\"ok\"}," + showtime("VC101", "VC201") + "," + showtime("VC101", "VC203") + "]");
        data.put(API + "movies/theater/VC203/index", "[{\"status\":\"ok\"}," + showtime("VC102", "VC203") + "]");
        data.put("cdn.news.example/images/vc/VC101.png", "").put("cdn.news.example/images/vc/VC102.png", "");
        data.put("www.youtube.com/embed/VCtrailer101", "<html><body><p>Trailer del faro</p></body></html>");
    }

    private Device cine() throws Exception {
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDSplashActivity.class));
        device.tap("Cerrar");
        device.tap("Menú");
        device.tap("Cine");
        device.tap("Cerrar"); // the cinema's first-use tutorial
        return device;
    }

    @Test
    public void thePostersOpenTheMovieWithItsSynopsisTheatersPosterAndTrailer() throws Exception {
        Device device = cine();
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("El faro del norte", "La última cosecha")));
        device.tap("El faro del norte");
        device.tap("Ver sinopsis");
        assertTrue(device.texts().toString(), device.texts().containsAll(
                List.of("Carmen Ortiz", "Ana Ríos, Luis Vega", "100 min - PG", "Una farera descubre un mensaje.")));
        device.tap("Cines y horarios");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Cines Plaza Norte", "Teatro Sur", "1:00 4:00")));

        device.tap("Ver póster");
        assertEquals(MoviePosterActivity.class, device.current().getClass());
        device.tap("Cerrar");
        device.tap("Ver trailer");
        assertEquals(MovieTrailerWebViewActivity.class, device.current().getClass());
        WebView player = device.current().findViewById(com.valrorix.androidapplication.R.id.video_webview);
        assertEquals("http://www.youtube.com/embed/VCtrailer101", shadowOf(player).getLastLoadedUrl());
        shadowOf(player).getWebViewClient().onPageFinished(player, shadowOf(player).getLastLoadedUrl()); // as the page loads
        assertTrue(device.texts().toString(), device.texts().contains("[web] Trailer del faro"));
    }

    @Test
    public void aTheaterFromTheListIsCalledKeptAsFavouriteAndShownOnTheMap() throws Exception {
        Device device = cine();
        device.tap("Cines");
        device.tap("Por nombre");
        assertEquals(List.of("Cinema Costa", "Cines Plaza Norte", "Teatro Sur"), theaters(device));
        device.tap("Favoritos");
        assertEquals(List.of(), theaters(device));
        device.tap("Por pueblo");
        device.tap("Teatro Sur");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Teatro Sur", "La última cosecha", "2:00")));

        device.tap("Llamar");
        Intent call = device.handedOff.get(device.handedOff.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:787-555-0101", call.getDataString());
        device.tap("Marcar como favorito");
        assertTrue(CineUtils.isFavorite(device.current(), "VC203"));
        device.tap("Ver mapa");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Localización: Teatro Sur",
                "Teatro Sur (18.0111,-66.6141) centro 18.0111,-66.6141 zoom 15.0")));
        device.tap("Cerrar");
        device.tap("Favoritos");
        assertEquals(List.of("Teatro Sur"), theaters(device));
    }

    @Test
    public void closeByListsTheTheatersByTheirDistanceFromTheLastKnownLocation() throws Exception {
        // The reader stands in Ponce: Bayamón is nearer than San Juan, and neither the names nor the towns give that order.
        Location ponce = new Location(LocationManager.GPS_PROVIDER);
        ponce.setLatitude(18.0);
        ponce.setLongitude(-66.6);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, ponce);

        Device device = cine();
        device.tap("Cines");
        assertEquals(List.of("Teatro Sur", "Cines Plaza Norte", "Cinema Costa"), theaters(device));
        device.tap("Películas");
        device.tap("El faro del norte");
        device.tap("Ver cines");
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.indexOf("Teatro Sur") >= 0 && texts.indexOf("Teatro Sur") < texts.indexOf("Cines Plaza Norte"));
    }

    @Test
    public void theTheatersAndTheMapOutliveTheScreenBeingRecreated() throws Exception {
        Device device = cine();
        device.tap("Cines");
        recreate(device);
        // The theater's "Ver mapa" asks for the map so (the theater's screen itself is no part of this case).
        ((ValroRixActivity) device.current()).goToMap(new LatLng(18.0111, -66.6141), "Teatro Sur");
        device.settle();
        recreate(device);
        View map = ((ValroRixActivity) device.current()).getSupportFragmentManager().findFragmentByTag("MAPA").getView();
        assertEquals("Localización: Teatro Sur", ((TextView) map.findViewById(R.id.theater_map_title)).getText().toString());
    }

    @Test
    public void thePostersOutliveTheProcessBeingEnded() throws Exception {
        Device device = cine();
        endProcess(MoviesPosterFragment.class);
        recreate(device);
        Fragment cine = ((ValroRixActivity) device.current()).getSupportFragmentManager().findFragmentByTag("CINE");
        GridView posters = cine.getChildFragmentManager().findFragmentByTag("MOVIES").getView().findViewById(R.id.lloPosterPanel);
        assertEquals(2, posters.getAdapter().getCount());
    }

    /** The system ended the process in the background: the class starts again with its static fields empty. */
    static void endProcess(Class<?> c) throws Exception {
        for (Field f : c.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }

    /** The system recreates the screen on top (a turn of the phone, or its return after the process was ended). */
    static void recreate(Device device) throws Exception {
        Deque<ActivityController<?>> stack = ReflectionHelpers.getField(device, "stack");
        stack.peek().recreate();
        device.settle();
    }

    private static List<String> theaters(Device device) {
        List<String> names = new java.util.ArrayList<>();
        for (String t : device.texts()) if (List.of("Cinema Costa", "Cines Plaza Norte", "Teatro Sur").contains(t)) names.add(t);
        return names;
    }
}
