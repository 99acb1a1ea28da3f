package com.valrorix.android;

import android.content.Intent;

import com.valrorix.android.activities.noticias.ENDCoverflowActivity;
import com.valrorix.android.activities.noticias.ENDNewsDetailsActivity;
import com.valrorix.android.anim.coverflow.CoverFlow;
import com.valrorix.android.businessentities.NewsCollection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Version A's cover flow: the phone turned to landscape shows the category's stories that have a big image. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class CoverflowTest {
    @Rule public DataServer data = new DataServer();

    static String item(String id, String title, String big) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"intro\":\"Entrada " + id + "\",\"body\":\"Cuerpo " + id + "\",\"pub_date\":\"2026-12-16 10:00:00\""
                + (big == null ? "" : ",\"image_bg\":\"" + big + "\"") + "}";
    }

    @Test
    public void theCoverFlowShowsTheStoriesWithABigImageAndOpensOne() throws Exception {
        data.put("api.news.example/news/list/landscape/portada/index", "[" + item("T1", "Nota sin foto", null) + ","
                + item("T2", "Nota con foto", "http://cdn.news.example/images/none.png") + "]");
        data.put("api.news.example/news/portada/T2/index", "[" + item("T2", "Nota con foto", null) + "]");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDCoverflowActivity.class)
                .putExtra("news", new NewsCollection()).putExtra("category", "portada").putExtra("buttonCategory", "Portada"));
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("Portada", "Puerto Rico", "Nota con foto")));
        assertFalse(device.texts().contains("Nota sin foto"));

        CoverFlow flow = (CoverFlow) device.current().findViewById(com.facebook.android.R.id.coverflow);
        assertEquals(1, flow.getChildCount());
        long t = android.os.SystemClock.uptimeMillis();
        flow.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, flow.getWidth() / 2f, flow.getHeight() / 2f, 0));
        flow.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, flow.getWidth() / 2f, flow.getHeight() / 2f, 0));
        device.settle();
        assertEquals(ENDNewsDetailsActivity.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().contains("Cuerpo T2"));
    }

    @Test
    public void turningThePhoneOpensTheCoverFlowOnlyForCategoriesThatHaveOne() throws Exception {
        data.put("api.news.example/news/list/ultimahora/index", "[" + item("T5", "Nota de última hora", null) + "]");
        data.put("api.news.example/news/ultimahora/T5/index", "[" + item("T5", "Nota de última hora", null) + "]");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), com.valrorix.android.activities.groups.ENDTabActivityGroup.class));
        device.tap("NO");
        device.tap("Última Hora");
        device.tap("Nota de última hora");
        device.pressBack();
        device.turn();
        assertEquals(com.valrorix.android.activities.groups.ENDTabActivityGroup.class, device.current().getClass());
    }
}
