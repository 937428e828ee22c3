package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.util.ArrayList;
import java.util.List;

/** news.php: articles (table "news"), written by admins, newest first. */
public class News {
    public JsonObject list(Call c) {
        String cat = c.param("category");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : c.db.table("news").where(a -> cat == null || Db.is(a, "category", cat))) out.add(0, a);
        return Call.ok("articles", out);
    }

    public JsonObject get(Call c) {
        JsonObject a = c.db.table("news").get(c.require("id"));
        if (a == null) throw Call.fail(404, "Article not found");
        return Call.ok("article", a);
    }

    public JsonObject create(Call c) {
        JsonObject me = Admin.admin(c), a = new JsonObject();
        String content = c.require("content");
        a.addProperty("title", c.require("title"));
        a.addProperty("content", content);
        a.addProperty("excerpt", content.length() > 160 ? content.substring(0, 160) : content);
        a.addProperty("category", c.param("category"));
        a.add("author_name", me.get("display_name"));
        c.db.table("news").insert(a);
        a.add("published_at", a.get("created_at"));
        return Call.ok("article", a);
    }
}
