package com.valrorix.androidapplication.services.core;

import android.os.Looper;

import com.valrorix.androidapplication.interfaces.DataFetcherListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.DataServer;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class FetchServiceTest {
    @Rule public DataServer data = new DataServer();

    final List<String> outcomes = new ArrayList<>();

    FetchService service() {
        FetchService s = new FetchService(new FetchService.Callback() {
            @Override public void onTimeOut() { outcomes.add("timeout"); }
        });
        s.setListener(new DataFetcherListener() {
            @Override public void onFetchCompleted(String message) { outcomes.add(message); }
            @Override public void onError() { outcomes.add("error"); }
            @Override public void onProxy() { outcomes.add("proxy"); }
        });
        return s;
    }

    void waitFor(int n) throws InterruptedException {
        for (int i = 0; i < 200 && outcomes.size() < n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aMethodIsAskedOfTheOldApiAndAnAbsoluteUrlAsItIsAndOnlyAnOkAnswerCompletes() throws Exception {
        data.put("api.news.example/v2/news/list/portada/index", "portada");
        data.put("api.video.example/v1/videos/index", "videos");
        FetchService method = service();
        method.setMethod("news/list/portada/");
        method.fetchData();
        waitFor(1);
        service().fetch("http://api.video.example/v1/videos/");
        waitFor(2);
        service().fetch("http://api.video.example/v1/missing/");
        waitFor(3);
        assertEquals(List.of("portada", "videos", "error"), outcomes);
    }

    @Test
    public void aServerThatDoesNotAnswerInTimeGivesOnlyTheTimeOut() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            FetchService s = service();
            s.fetch("http://127.0.0.1:" + silent.getLocalPort() + "/");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FetchService.TIMEOUT_MS - 100));
            assertEquals(List.of(), outcomes);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(List.of("timeout"), outcomes);
        }
    }

    @Test
    public void aCancelledFetchAnswersNothing() throws Exception {
        data.put("api.news.example/v2/news/list/portada/index", "portada");
        FetchService s = service();
        s.setMethod("news/list/portada/");
        s.fetchData();
        s.cancel();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FetchService.TIMEOUT_MS + 100));
        assertEquals(List.of(), outcomes);
    }

    /** A recommendation's click link on this machine, answering every request with a redirect to the given URL. */
    public static com.sun.net.httpserver.HttpServer redirectingTo(String location) throws java.io.IOException {
        com.sun.net.httpserver.HttpServer clicks = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        clicks.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Location", location);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        clicks.start();
        return clicks;
    }

    @Test
    public void anAbsoluteUrlThatIsRedirectedAnswersWithItsFinalUrl() throws Exception {
        data.put("api.news.example/v2/news/portada/VS501/index", "article");
        com.sun.net.httpserver.HttpServer clicks = redirectingTo("http://api.news.example/v2/news/portada/VS501/");
        try {
            service().fetch("http://127.0.0.1:" + clicks.getAddress().getPort() + "/click?id=VS501");
            waitFor(1);
            assertEquals(List.of("http://api.news.example/v2/news/portada/VS501/"), outcomes);
        } finally {
            clicks.stop(0);
        }
    }
}
