/*
 * Stand-in for the servers whose answers depend on what the app sends, kept in memory for the run (README, "Data
 * folder"): version A's comments service (disqus.com/api/3.0/: threads and posts created, listed and voted), the
 * current program's comments (comments.landazo.example/comments: each conversation's posts), the link shorteners
 * (version B's shortener.example/shorten, the current program's api-ssl.bitly.com/v3/shorten and
 * api.linkshort.example/endurl/: a short link made from the long URL), version B's mail service
 * (mail.news.example/api/1.0/messages/send.json: each recipient sent). What was there before the run (threads,
 * posts, comments) comes from the data folder's files. StubServer asks these services before the files.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

class Services {
    private static final String DISQUS = "disqus.com/api/3.0/", NOT_FOUND = "{\"code\":2,\"response\":\"Invalid argument: not found\"}";
    private final StubServer server;
    private final Map<String, Map<String, Object>> threads = new LinkedHashMap<>(), posts = new LinkedHashMap<>();
    private final Map<String, List<Object>> conversations = new HashMap<>();
    private int ids;

    Services(StubServer server) {
        this.server = server;
    }

    /** The answer to a request (its query holds a form's fields too), or null when the data folder answers it. */
    @SuppressWarnings("unchecked")
    synchronized String answer(String host, String path, String query, String type, byte[] body) throws IOException {
        Map<String, String> f = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            f.put(decode(kv[0], type), kv.length > 1 ? decode(kv[1], type) : "");
        }
        switch (host + path) {
            case "shortener.example/shorten": // the app sends the long URL unencoded, so it is all that follows url=
                return shortLink(URLDecoder.decode(query.substring(query.indexOf("url=") + 4), StandardCharsets.UTF_8));
            case "api.linkshort.example/endurl/": // the current program's site shortener: the link as plain text
                return shortLink(f.get("url"));
            case "api-ssl.bitly.com/v3/shorten": // the current program's bit.ly: as Share.BitlyResponse reads it
                String link = shortLink(f.get("longUrl"));
                return write(map("status_code", 200, "status_txt", "OK",
                        "data", map("url", link, "long_url", f.get("longUrl"), "hash", link.substring(link.lastIndexOf('/') + 1))));
            case "mail.news.example/api/1.0/messages/send.json":
                List<Object> sent = new ArrayList<>();
                Object to = ((Map<String, Object>) ((Map<String, Object>) read(new String(body, StandardCharsets.UTF_8))).get("message")).get("to");
                for (Object r : to == null ? List.of() : (List<Object>) to)
                    sent.add(map("email", ((Map<String, Object>) r).get("email"), "status", "sent", "_id", UUID.randomUUID().toString().replace("-", ""), "reject_reason", null));
                return write(sent);
            case "comments.landazo.example/comments": // a post {"text","token"}: the author is the reader the token names
                List<Object> kept = conversations.computeIfAbsent(f.get("conversation"), c -> new ArrayList<>());
                if (body.length > 0) {
                    Map<String, Object> sentComment = (Map<String, Object>) read(new String(body, StandardCharsets.UTF_8));
                    kept.add(map("author", sentComment.get("token"), "text", sentComment.get("text")));
                    return write(kept.get(kept.size() - 1));
                }
                Map<String, Object> stored = file(host, path, query);
                List<Object> all = new ArrayList<>(stored == null ? List.of() : (List<Object>) stored.get("comments"));
                all.addAll(kept);
                return write(map("comments", all));
            case DISQUS + "threads/create.json":
                Map<String, Object> thread = map("id", String.valueOf(++ids), "forum", f.get("forum"), "title", f.get("title"), "link", f.get("url"),
                        "identifiers", List.of(f.get("identifier")), "likes", 0L, "dislikes", 0L);
                threads.put((String) thread.get("id"), thread);
                return write(map("code", 0, "response", thread));
            case DISQUS + "threads/details.json":
                for (Map<String, Object> t : threads.values())
                    if (f.get("thread:link") != null && f.get("thread:link").equals(t.get("link"))) return write(map("code", 0, "response", t));
                Map<String, Object> details = file(host, path, query);
                if (details == null) return "{\"code\":2,\"response\":\"Invalid argument, 'thread': Unable to find thread\"}";
                if (details.get("response") instanceof Map) {
                    Map<String, Object> t = (Map<String, Object>) details.get("response");
                    details.put("response", threads.computeIfAbsent((String) t.get("id"), id -> t));
                }
                return write(details);
            case DISQUS + "threads/listPosts.json":
                Map<String, Object> listed = file(host, path, query);
                for (Object p : listed == null ? List.of() : (List<Object>) listed.get("response"))
                    posts.putIfAbsent((String) ((Map<String, Object>) p).get("id"), (Map<String, Object>) p);
                List<Object> list = posts.values().stream().filter(p -> f.get("thread").equals(p.get("thread")))
                        .sorted(Comparator.comparing(p -> (String) p.get("createdAt"))).collect(Collectors.toList());
                if ("desc".equals(f.get("order"))) Collections.reverse(list);
                return write(map("code", 0, "response", list));
            case DISQUS + "posts/create.json": // remote_auth is "base64(profile JSON) hmac timestamp"
                Map<String, Object> profile = (Map<String, Object>) read(new String(Base64.getDecoder().decode(f.get("remote_auth").split(" ")[0]), StandardCharsets.UTF_8));
                Map<String, Object> post = map("id", String.valueOf(++ids), "thread", f.get("thread"), "message", f.get("message"),
                        "createdAt", LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME), "likes", 0L, "dislikes", 0L,
                        "author", map("name", profile.get("username")));
                if (f.containsKey("parent")) post.put("parent", f.get("parent"));
                posts.put((String) post.get("id"), post);
                return write(map("code", 0, "response", post));
            case DISQUS + "posts/vote.json":
            case DISQUS + "threads/vote.json":
                String kind = path.contains("/posts/") ? "post" : "thread";
                Map<String, Object> voted = (kind.equals("post") ? posts : threads).get(f.get(kind));
                if (voted == null) return NOT_FOUND;
                long vote = Long.parseLong(f.get("vote"));
                if (vote != 0) voted.merge(vote > 0 ? "likes" : "dislikes", 1L, (a, b) -> ((Number) a).longValue() + 1);
                return write(map("code", 0, "response", map("vote", vote, kind, voted)));
            default:
                return null;
        }
    }

    /** A short link made from the long URL: the same for the same URL, another for another. */
    private static String shortLink(String url) {
        return "http://short.example/" + Integer.toString(url.hashCode() & 0x7fffffff, 36);
    }

    /** A form field: in the charset its type names, else UTF-8, or Latin-1 when it is not UTF-8 (old clients send that). */
    private static String decode(String field, String type) throws IOException {
        if (type != null && type.contains("charset=")) return URLDecoder.decode(field, type.replaceAll(".*charset=([^;]+).*", "$1"));
        byte[] bytes = URLDecoder.decode(field, StandardCharsets.ISO_8859_1).getBytes(StandardCharsets.ISO_8859_1);
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, StandardCharsets.ISO_8859_1);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> file(String host, String path, String query) throws IOException {
        File f = server.resolve(host, path, query);
        return f == null ? null : (Map<String, Object>) read(Files.readString(f.toPath()));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    /** JSON as maps, lists, String, Long, Double, Boolean and null. */
    static Object read(String s) {
        return GSON.fromJson(s, Object.class);
    }

    static String write(Object o) {
        return GSON.toJson(o);
    }
}
