package com.valrorix.androidapplication.app;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.activities.ENDSplashActivity;
import com.valrorix.androidapplication.fragments.HoroscopoDetailFragment;
import com.valrorix.androidapplication.utils.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version B's weather, horoscope and lottery, each opened from ValroRixActivity's menu. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class WeatherHoroscopeLotteryTest {
    static final String API = "api.news.example/v2/";

    @Rule public DataServer data = new DataServer();
    Device device;

    /** The splash, its first-start tutorial, then the menu's item. */
    void open(String menuItem) throws Exception {
        data.put(API + "news/list/portada/index", "[" + VersionBTest.news("VW1", "Portada VW") + "]");
        device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDSplashActivity.class));
        device.tap("Cerrar");
        assertTrue(device.tap("Menú"));
        assertTrue(device.tap(menuItem));
    }

    static String weather(String temperature, String icon, String forecast) {
        return "{\"updated\":\"2026-12-17T07:30:00\",\"temperature\":\"" + temperature + "\",\"icon\":\"" + icon + "\",\"legend\":\"Parcialmente nublado\","
                + "\"high\":\"86\",\"low\":\"74\",\"humidity\":\"68\",\"pressure\":\"30.02\",\"wind\":\"E 12 mph\",\"visibility\":\"10\",\"uv_index_text\":\"Alto\","
                + "\"forecast\":[" + forecast + "]}";
    }

    static String day(String day, String icon) {
        return "{\"day\":\"" + day + "\",\"icon\":\"" + icon + "\",\"legend\":\"Pronóstico " + day + "\",\"high\":\"87\",\"low\":\"75\"}";
    }

    /** The name of the drawable resource the image was set from, or null. */
    static String drawableName(ImageView v) {
        Drawable d = v.getDrawable();
        int id = d == null ? 0 : shadowOf(d).getCreatedFromResId();
        return id == 0 ? null : v.getResources().getResourceEntryName(id);
    }

    /** Each forecast page's legend and the drawable of its icon. */
    Map<String, String> forecastIcons() {
        ViewGroup pager = device.current().findViewById(R.id.weather_relateds_pager);
        Map<String, String> icons = new HashMap<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            icons.put(((TextView) page.findViewById(R.id.wr_leyend)).getText().toString(), drawableName(page.findViewById(R.id.wr_icon)));
        }
        return icons;
    }

    static String sign(int i, String name, String period, String word) {
        return "{\"id\":\"VW-H" + i + "\",\"sign\":\"" + name + "\",\"horoscope_today\":\"" + period + "  Texto de " + name + " (VW" + i + ").  Números de suerte: "
                + i + ", " + (i + 10) + "  Palabra sagrada: " + word + "\"}";
    }

    static final String[] SIGNS = {"Aries", "Tauro", "Géminis", "Cáncer", "Leo", "Virgo", "Libra", "Escorpio", "Sagitario", "Capricornio", "Acuario", "Piscis"};

    /** The feed: a first entry the code skips, then the twelve signs. */
    static String horoscopes() {
        StringBuilder b = new StringBuilder("[{\"id\":\"VW-H0\"}");
        for (int i = 0; i < SIGNS.length; i++) b.append(",").append(sign(i + 1, SIGNS[i], (i + 1) + " de enero - " + (i + 2) + " de febrero", "Palabra" + (i + 1)));
        return b.append("]").toString();
    }

    /** The sign names of the grid, top to bottom. */
    List<String> grid() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            int id = device.current().getResources().getIdentifier("horoscope_label_" + i, "id", device.current().getPackageName());
            names.add(((TextView) device.current().findViewById(id)).getText().toString());
        }
        return names;
    }

    static String game(String id, String date, String... winners) {
        return "{\"id\":\"" + id + "\",\"date\":\"" + date + "\",\"winners\":[\"" + String.join("\",\"", winners) + "\"]}";
    }

    static String lottery(String loto, String revancha) {
        return "[{\"Updated\":\"12/17/2026 07:00:00 AM\"},"
                + "{\"Tradicional\":[" + game("VW-T1", "12/16/2026 03:00:00 PM", "01234", "23456", "34567", "45678", "56789") + ","
                + game("VW-T2", "12/09/2026 03:00:00 PM", "11111", "22222", "33333", "44444", "55555") + "]},"
                + loto + "," + revancha + ","
                + "{\"Pega 2\":[" + game("VW-P2", "12/16/2026 09:00:00 PM", "47") + "]},"
                + "{\"Pega 3\":[" + game("VW-P3", "12/16/2026 09:00:00 PM", "482") + "]},"
                + "{\"Pega 4\":[" + game("VW-P4", "12/16/2026 09:00:00 PM", "9051") + "]},"
                + "{\"IVU Loto\":[{\"id\":\"VW-I1\",\"date\":\"Dec 16 2026 8:00PM\",\"commerce\":\"Colmado VW\",\"city\":\" Ponce \",\"award\":\"1000.00\",\"winner\":\"VW-2041\"}]}]";
    }

    /** Two draws of six numbers, the first of them led by the given number. */
    static String draws(String id, String first) {
        return "[" + game(id + "1", "12/16/2026 09:00:00 PM", first, "11", "19", "24", "32", "40") + ","
                + game(id + "2", "12/13/2026 09:00:00 PM", "05", "08", "15", "21", "29", "37") + "]";
    }

    static String draw(String game, String id, String first) {
        return "{\"" + game + "\":" + draws(id, first) + "}";
    }

    @Test
    public void weatherShowsTheCurrentConditionsAndTheForecastAndTheSpinnerFetchesTheChosenTownsStation() throws Exception {
        data.put(API + "climate/detail/TJSJ/index", weather("81", "3", day("viernes", "1") + "," + day("sábado", "7")));
        data.put(API + "climate/detail/TPON/index", weather("90", "1", day("domingo", "1") + "," + day("lunes", "1")));
        open("Clima");

        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("San Juan", "actualizado jueves, 17 de diciembre", "81°", "parcialmente nublado",
                "86° F", "74° F", "68%", "E 12 mph", "10 millas", "Alto", "Viernes", "Pronóstico viernes", "Sábado", "Pronóstico sábado")));
        assertEquals("w02", drawableName(device.current().findViewById(R.id.weather_day_img)));

        assertTrue(device.tap("Ponce"));
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Ponce", "90°", "Domingo", "Lunes")));
    }

    @Test
    public void eachForecastPageShowsTheIconOfItsOwnCodesGroup() throws Exception {
        // The current conditions are code 3; each day names its own code, in a group or not.
        data.put(API + "climate/detail/TJSJ/index", weather("81", "3", String.join(",", day("d5", "5"), day("d12", "12"),
                day("d34", "34"), day("d37", "37"), day("d38", "38"), day("d43", "43"), day("d44", "44"))));
        open("Clima");

        Map<String, String> icons = forecastIcons();
        assertEquals("c01", icons.get("Pronóstico d5"));   // 1 and 5
        assertEquals("c12", icons.get("Pronóstico d12"));  // in no group: its own code, not the current conditions'
        assertEquals("c34", icons.get("Pronóstico d34"));
        assertEquals("c33", icons.get("Pronóstico d37"));  // 33 and 37
        assertEquals("c34", icons.get("Pronóstico d38"));  // 34 to 38 but 37
        assertEquals("c43", icons.get("Pronóstico d43"));
        assertEquals("c43", icons.get("Pronóstico d44"));
    }

    @Test
    public void horoscopeListsTheSignsAndTheDetailShowsLuckyNumbersAndWordPagesSizesAndShares() throws Exception {
        data.put(API + "horoscopes/list/index", horoscopes());
        open("Horóscopo");
        assertEquals(List.of(SIGNS), grid());
        assertTrue(device.texts().toString(), device.texts().contains("5 enero - 6 febrero"));

        device.tap("Leo");
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Leo", "5 enero - 6 febrero", "Texto de Leo (VW5).", "5, 15", "Palabra5")));
        assertTrue(texts.toString(), texts.containsAll(List.of("Cáncer", "Virgo"))); // the pager opens on the signs beside it

        TextView content = device.current().findViewById(R.id.horoscope_sign_text);
        float size = content.getTextSize();
        device.tap("Aumentar Tamaño de letras");
        assertEquals(19, Preferences.getTextSize("HOROSCOPO"));
        assertTrue(content.getTextSize() > size);

        device.tap("Más opciones");
        Intent shared = device.handedOff.get(device.handedOff.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Mi hóscopo de hoy: Leo - Texto de Leo (VW5).\nhttp://link.example/pIbINv", shared.getStringExtra(Intent.EXTRA_TEXT));

        device.tap("Virgo");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Texto de Virgo (VW6).", "6, 16", "Palabra6")));
    }

    @Test
    public void aSignWhoseFeedLeavesTheSacredWordEmptyOpensWithoutIt() throws Exception {
        data.put(API + "horoscopes/list/index", horoscopes().replace("Palabra sagrada: Palabra5", "Palabra sagrada:"));
        open("Horóscopo");
        device.tap("Leo");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Leo", "Texto de Leo (VW5).", "5, 15")));
    }

    @Test
    public void aSignsDetailOutlivesTheProcessBeingEnded() throws Exception {
        data.put(API + "horoscopes/list/index", horoscopes());
        open("Horóscopo");
        device.tap("Leo");
        CineTest.endProcess(HoroscopoDetailFragment.class);
        CineTest.recreate(device);
        View detail = ((ValroRixActivity) device.current()).getSupportFragmentManager().findFragmentByTag("HOROSCOPO_DETAIL").getView();
        assertEquals("Leo", ((TextView) detail.findViewById(R.id.horoscope_sign_name)).getText().toString());
    }

    @Test
    public void favouriteSignsComeFirstTheLastNamedOnTopAndASingleFavouriteOpensStraightOnItsDetail() throws Exception {
        data.put(API + "horoscopes/list/index", horoscopes());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("favoriteSigns", "Virgo Aries Ofiuco ").commit();
        open("Horóscopo");
        List<String> grid = grid();
        assertEquals(List.of("Aries  ★", "Virgo  ★", "Tauro", "Géminis", "Cáncer", "Leo", "Libra"), grid.subList(0, 7));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("favoriteSigns", "Leo ").commit();
        device.tap("Menú");
        device.tap("Portada");
        device.tap("Menú");
        device.tap("Horóscopo");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Texto de Leo (VW5).", "quitar favorito")));
    }

    @Test
    public void lotteryOpensEachGameWithItsResults() throws Exception {
        data.put(API + "lottery/index", lottery(draw("Loto", "VW-L", "03"), draw("Revancha", "VW-R", "02")));
        open("Lotería");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Lotería Tradicional", "Revancha", "Loto", "Pega 2", "IVU Loto")));

        device.tap("Ver Lotería Tradicional");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Miércoles, 16 de diciembre", "01234", "56789", "Miércoles, 09 de diciembre", "55555")));
        device.pressBack();
        device.tap("Ver Loto");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Loto", "03", "40", "Domingo, 13 de diciembre", "37")));
        device.pressBack();
        device.tap("Ver Pega 2");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Pega 2", "47", "9:00 PM")));
        assertEquals("loteria_pega2_big", drawableName(device.current().findViewById(R.id.lottery_pega_logo)));
        device.pressBack();
        device.tap("Ver IVU Loto");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("1000", "VW-2041", "Colmado VW", "Ponce")));
    }

    @Test
    public void lotteryTakesEachGameFromItsOwnPositionInTheFeedAndAShortFeedIsAnError() throws Exception {
        // Entries 2 and 3 both carry Loto and Revancha: Loto is read from entry 2 only, Revancha from entry 3 only.
        data.put(API + "lottery/index", lottery(
                "{\"Loto\":" + draws("VW-L", "03") + ",\"Revancha\":" + draws("VW-X", "99") + "}",
                "{\"Revancha\":" + draws("VW-R", "02") + ",\"Loto\":" + draws("VW-Y", "98") + "}"));
        open("Lotería");
        device.tap("Ver Loto");
        assertTrue(device.texts().toString(), device.texts().contains("03"));
        assertTrue(device.texts().toString(), !device.texts().contains("98"));
        device.pressBack();
        device.tap("Ver Revancha");
        assertTrue(device.texts().toString(), device.texts().contains("02"));
        assertTrue(device.texts().toString(), !device.texts().contains("99"));

        device.pressBack();
        device.pressBack();
        data.put(API + "lottery/index", "[{\"Updated\":\"12/17/2026 07:00:00 AM\"}," + draw("Tradicional", "VW-T", "01") + "]");
        device.tap("Menú");
        device.tap("Lotería");
        assertTrue(device.texts().toString(), device.texts().contains("No fue posible obtener el contenido, por favor intente nuevamente."));
    }
}
