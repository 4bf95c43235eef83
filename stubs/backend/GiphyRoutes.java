// Stands in for the GIPHY API server (https://api.giphy.com, part of the local backend stand-in): the
// search and trending calls of the GIPHY client library (v1/gifs/search, v1/gifs/trending), answered from
// the GIF catalogue in the server's state, whose GIF files the server holds too. The runs map the GIPHY
// host to loopback (jdk.net.hosts.file) and the server listens on its port 443 as well.
package backend;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer.Handler;

final class GiphyRoutes {
    private GiphyRoutes() {
    }

    static void install(BackendServer s) {
        Map<String, Handler> r = s.routes;
        Model m = s.model;
        r.put("GET v1/gifs/search", q -> gifs(m, q, q.p("q", "").trim().toLowerCase(Locale.ROOT)));
        r.put("GET v1/gifs/trending", q -> gifs(m, q, ""));
    }

    /**
     * ListMediaResponse: data [Media {type, id, title, url, images {fixed_width, original}}], pagination and
     * meta, outside the app's envelope; a search keeps the GIFs whose title holds the words.
     */
    private static Object gifs(Model m, Req r, String words) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> g : m.catalog.gifs) {
            if (String.valueOf(g.get("title")).toLowerCase(Locale.ROOT).contains(words)) {
                found.add(g);
            }
        }
        int offset = Math.max(0, r.i("offset", 0));
        int limit = Math.max(1, r.i("limit", 25));
        JsonArray data = new JsonArray();
        for (Map<String, Object> g : found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()))) {
            String file = Routes.url(r, String.valueOf(g.get("file")));
            Object image = J.o("url", file, "webp", file, "width", g.get("width"), "height", g.get("height"));
            data.add(J.o("type", "gif", "id", g.get("id"), "title", g.get("title"), "url", file,
                    "images", J.o("fixed_width", image, "original", image)));
        }
        return BackendServer.Res.bare(J.o("data", data,
                "pagination", J.o("total_count", found.size(), "count", data.size(), "offset", offset),
                "meta", J.o("status", 200, "msg", "OK", "response_id", "")));
    }
}
