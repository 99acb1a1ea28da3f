package com.valrorix.android;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.R;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.valrorix.android.activities.cartelera.ENDCarteleraActivity;
import com.valrorix.android.activities.cartelera.ENDMovieDetailsActivity;
import com.valrorix.android.activities.cartelera.ENDMovieShowTimesActivity;
import com.valrorix.android.activities.cartelera.ENDMovieTrailerActivity;
import com.valrorix.android.activities.cartelera.ENDTheaterDetailsActivity;
import com.valrorix.android.activities.mapview.ENDMapView;
import com.valrorix.android.businessentities.Theater;
import com.valrorix.android.database.DatabaseHelper;
import com.valrorix.android.managers.MovieManager;
import com.valrorix.android.managers.TheaterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Version A's cinema screens: nearby theaters from the last known location, all theaters by name or town, the
 * movies, a theater's details (favourite, call, map) and a movie's details, show times and trailer.
 */
@RunWith(HostRunner.class)
public class CarteleraTest {
    @Rule public DataServer data = new DataServer();

    /**
     * Version A's database is one handle for the whole process, and tests share the process: each test here starts
     * and leaves a newly installed app's database (the seeded theaters, no favourite), as a device would have.
     */
    @Before
    @After
    public void freshDatabase() {
        android.database.sqlite.SQLiteDatabase db = ReflectionHelpers.getStaticField(DatabaseHelper.class, "db");
        if (db != null) db.close();
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "db", null);
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "databaseHelper", null);
    }

    static final String SHOWTIMES = "\"showtimes\":{\"Lun - Vie\":\"1:10, 4:20\",\"Sab - Dom\":\"11:00, 2:15\",\"Medianoche\":\"12:05\"}";

    void movies() throws Exception {
        data.put("api.news.example/climate/TJSJ/index", "{\"temperature\":\"84\",\"icon\":\"sunny\"}");
        data.put("api.news.example/movies/index", "[{\"updated\":\"2026-12-17\"},{\"id\":\"AK1\",\"title\":\"El faro de la bahía\","
                + "\"actors\":[\"Marta Colón\"],\"trailer\":\"http://www.youtube.com/watch?v=AKt1\",\"synopsis\":\"Una tormenta.\",\"running_time\":\"104\",\"release_date\":\"2026-12-11\"}]");
    }

    static Device start() throws Exception {
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDCarteleraActivity.class));
        return device;
    }

    static List<String> names(ListAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add(((Theater) adapter.getItem(i)).getName());
        return out;
    }

    static List<String> group(ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            View row = adapter.getChildView(group, i, false, null, new FrameLayout(list.getContext()));
            out.add(((TextView) row.findViewById(R.id.theaterNameTextView)).getText().toString());
        }
        return out;
    }

    /** The device's last known position: beside Plaza Las Americas, San Juan. */
    static void nearPlazaLasAmericas() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.4205);
        here.setLongitude(-66.0735);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void nearbyTheatersAreTheSeededOnesWithinFiveThenFifteenMilesOfTheLastKnownLocationNearestFirst() throws Exception {
        movies();
        nearPlazaLasAmericas();
        Device device = start();
        device.tap("Salas Cercanas");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("A 5 Millas", "Plaza Las Americas", "Fine Arts Cinema Cafe")));

        ExpandableListView list = device.current().findViewById(R.id.expandblelistview);
        assertEquals(Arrays.asList("Plaza Las Americas", "Fine Arts Cinema Cafe", "Metro", "San Patricio", "Fine Arts", "Plaza Guaynabo"),
                group(list, 0));
        List<String> within15 = group(list, 1);
        assertEquals("Plaza Escorial", within15.get(0));
        assertTrue(within15.toString(), within15.containsAll(List.of("Montehiedra", "Los Colobos", "Belz Outlets")));
        assertFalse(within15.toString(), within15.contains("Vega Alta") || within15.contains("Plaza Las Americas"));
    }

    @Test
    public void allTheatersSortByNameOrTownAndTheChosenOrderStaysAfterATheaterIsOpened() throws Exception {
        movies();
        data.put("api.news.example/movies/theater/AARKZ/index", "[{\"updated\":\"2026-12-17\"},{\"id\":\"AK1\",\"title\":\"El faro de la bahía\"," + SHOWTIMES + "}]");
        Device device = start();
        ListView list = device.current().findViewById(R.id.listview);
        assertEquals(Arrays.asList("Aguadilla Mall", "Arecibo", "Auto Cine Santana", "Barceloneta Theater", "Belz Outlets"),
                names(list.getAdapter()).subList(0, 5));

        device.tap("Pueblo");
        assertEquals(Arrays.asList("Aguadilla Mall", "Arecibo", "Auto Cine Santana", "Barceloneta Theater", "Plaza del Sol", "Rio Hondo", "Las catalinas", "Belz Outlets"),
                names(list.getAdapter()).subList(0, 8));
        // The row tapped is the theater opened: the list and the screen's collection are in the same order.
        list.performItemClick(null, 4, 4);
        device.settle();
        assertEquals(ENDTheaterDetailsActivity.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().contains("Plaza del Sol"));
        device.pressBack();
        assertEquals("Plaza del Sol", names(((ListView) device.current().findViewById(R.id.listview)).getAdapter()).get(4));

        device.tap("Películas");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("El faro de la bahía", "Marta Colón", " 104 min")));
    }

    @Test
    public void aTheaterWithOneMovieShowsItsDetailsBecomesAFavouriteCallsAndShowsItsMap() throws Exception {
        movies();
        data.put("api.news.example/movies/theater/AARKJ/index", "[{\"updated\":\"2026-12-17\"},{\"id\":\"AK1\",\"title\":\"El faro de la bahía\"," + SHOWTIMES + "}]");
        nearPlazaLasAmericas();
        Device device = start();
        device.tap("Salas Cercanas");
        device.tap("Plaza Las Americas");
        assertEquals(ENDTheaterDetailsActivity.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Plaza Las Americas", "Caribbean Cinemas", "787-767-4775",
                "El faro de la bahía", "1:10, 4:20", "12:05")));

        device.tap("Marcar como favorito");
        device.tap("787-767-4775");
        Intent dial = device.handedOff.get(device.handedOff.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:787-767-4775", dial.getDataString());

        device.tap("Plaza Las AmÃ©ricas Shopping Center, Ave. Roosevelt, San Juan, PR, 917");
        assertEquals(ENDMapView.class, device.current().getClass());
        MapView map = device.current().findViewById(R.id.mapview);
        ItemizedOverlay<?> pins = (ItemizedOverlay<?>) map.getOverlays().get(0);
        assertEquals("Caribbean Cinemas", pins.getItem(0).getTitle());
        assertEquals(18420346, pins.getItem(0).getPoint().getLatitudeE6());

        device.pressBack();
        device.pressBack();
        device.tap("Favoritos");
        ListView favourites = device.current().findViewById(R.id.favoritesListview);
        assertEquals(List.of("Plaza Las Americas"), names(favourites.getAdapter()));
    }

    @Test
    public void aMovieWithOneTheaterShowsItsShowTimesAndItsTrailer() throws Exception {
        movies();
        data.put("api.news.example/movies/AK1/index", "[{\"id\":\"AK1\",\"title\":\"El faro de la bahía\",\"director\":\"Ana Torres\","
                + "\"trailer\":\"http://www.youtube.com/watch?v=AKt1\",\"synopsis\":\"Una tormenta.\",\"running_time\":\"104\"}]");
        data.put("api.news.example/movies/showtimes/AK1/index", "[{\"updated\":\"2026-12-17\"},{\"theater_id\":\"AARKJ\",\"theater_name\":\"Plaza Las Americas\"," + SHOWTIMES + "}]");
        Device device = start();
        device.tap("Películas");
        device.tap("El faro de la bahía");
        assertEquals(ENDMovieDetailsActivity.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Director: Ana Torres", "Una tormenta.")));

        device.tap("Horarios");
        assertEquals(ENDMovieShowTimesActivity.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Plaza Las Americas", "1:10, 4:20", "12:05")));

        device.pressBack();
        device.tap("Ver trailer");
        assertEquals(ENDMovieTrailerActivity.class, device.current().getClass());
        device.tap("Reproducir");
        assertEquals("http://www.youtube.com/watch?v=AKt1", device.handedOff.get(device.handedOff.size() - 1).getDataString());
    }

    @Test
    public void distancesAreInMilesAndTheMovieListIsFetchedAgainAfterSevenDays() {
        Location here = new Location("test");
        here.setLatitude(19.0);
        here.setLongitude(-66.0);
        assertEquals(68.8, TheaterManager.getDistance(18.0, -66.0, here), 0.2);
        assertEquals(0.0, TheaterManager.getDistance(19.0, -66.0, here), 0.001);

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis(), oneDay = 24L * 60 * 60 * 1000;
        assertFalse(MovieManager.movieListNeedsUpdate(day.format(new Date(now - 7 * oneDay))));
        assertTrue(MovieManager.movieListNeedsUpdate(day.format(new Date(now - 9 * oneDay)))); // 8 days may count 7: the two calendars are a tick apart
    }
}
