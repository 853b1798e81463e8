// Part of the stand-in API server: home index, banners, news channels, news detail, comments and
// votes, the version check and its update package, static pages (stubs/server/pages) and the
// small images it links to.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.find;
import static stubserver.ApiServer.page;
import static stubserver.ApiServer.pick;
import static stubserver.ApiServer.str;

public final class NewsApi {

    private final ApiServer s;
    private JsonObject channels;
    private JsonArray news;
    private JsonArray comments;
    private JsonArray banners;
    private JsonObject version;
    private int commentSeq;

    NewsApi(ApiServer s) {
        this.s = s;
        s.on("api/home/index", r -> index());
        s.on("api/home/ImgList", r -> banners.deepCopy());
        s.on("api/News/List", this::list);
        s.on("api/News/Detail", this::detail);
        s.on("api/Comment/CommentList", this::comments);
        s.on("api/Comment/AddComment", this::addComment);
        s.on("api/Comment/TopHelp", r -> vote(r, "supporterCount"));
        s.on("api/Comment/CaiHelp", r -> vote(r, "AntiCount"));
        s.on("api/home/getVersion", r -> version.deepCopy());
    }

    void reset(JsonObject seed) {
        channels = seed.getAsJsonObject("channels");
        news = seed.getAsJsonArray("news");
        comments = seed.getAsJsonArray("comments");
        banners = seed.getAsJsonArray("banners");
        version = seed.getAsJsonObject("version");
        commentSeq = 0;
        for (JsonElement e : comments) commentSeq = Math.max(commentSeq, e.getAsJsonObject().get("ID").getAsInt());
    }

    /** Test hook: the version the server reports (VersionBean), e.g. to force an update. */
    public void setVersion(int minCode, int latestCode) {
        synchronized (s) {
            version.addProperty("product_version_min_code", String.valueOf(minCode));
            version.addProperty("product_version_code", String.valueOf(latestCode));
        }
    }

    /** The newest literature (报告), news (资讯) and manuscripts (社外报告), newest first. */
    private JsonArray index() {
        List<JsonObject> rows = new ArrayList<>();
        addNewest(rows, s.catalog.literature(), 4, "报告");
        addNewest(rows, newsByDate(), 3, "资讯");
        addNewest(rows, s.catalog.manuscripts(), 2, "社外报告");
        rows.sort((a, b) -> str(b, "PublishDate").compareTo(str(a, "PublishDate")));
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    private void addNewest(List<JsonObject> rows, List<JsonObject> from, int count, String type) {
        List<JsonObject> sorted = new ArrayList<>(from);
        sorted.sort((a, b) -> date(b).compareTo(date(a)));
        for (int i = 0; i < count && i < sorted.size(); i++) {
            JsonObject o = sorted.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("ID", str(o, "ID"));
            row.addProperty("Type", type);
            row.addProperty("PublishDate", date(o));
            row.addProperty("Title", o.has("Title") ? str(o, "Title") : str(o, "SearchTitle"));
            row.addProperty("Summary", o.has("Summary") ? str(o, "Summary") : str(o, "AbstractCH"));
            rows.add(row);
        }
    }

    private static String date(JsonObject o) {
        JsonElement d = o.get("PublishDate");
        return d.getAsJsonPrimitive().isNumber() ? ApiServer.day(d.getAsLong()) : d.getAsString();
    }

    private List<JsonObject> newsByDate() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : news) out.add(e.getAsJsonObject());
        out.sort((a, b) -> str(b, "PublishDate").compareTo(str(a, "PublishDate")));
        return out;
    }

    List<JsonObject> allNews() {
        return newsByDate();
    }

    private JsonArray list(ApiServer.Req r) {
        String code = r.s("code");
        if (!channels.has(code)) throw fail("栏目不存在");
        JsonArray all = new JsonArray();
        for (JsonObject o : newsByDate()) {
            if (str(o, "code").equals(code)) all.add(pick(o, "ID", "Title", "Summary", "PublishDate", "Logo"));
        }
        return page(all, r);
    }

    JsonObject newsItem(String id) {
        JsonObject o = find(news, "ID", id);
        if (o == null) throw fail("该资讯不存在");
        return o;
    }

    private JsonArray detail(ApiServer.Req r) {
        JsonObject o = pick(newsItem(r.s("ID")), "ID", "Title", "Summary", "PublishDate", "Logo", "Author", "ContentText");
        o.addProperty("Type", "资讯");
        JsonArray rows = new JsonArray();
        rows.add(o);
        return rows;
    }

    private JsonArray comments(ApiServer.Req r) {
        String id = str(newsItem(r.s("newsId")), "ID");
        JsonArray all = new JsonArray();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject c = comments.get(i).getAsJsonObject();
            if (str(c, "RelaID").equals(id)) all.add(c.deepCopy());
        }
        return page(all, r);
    }

    private JsonObject addComment(ApiServer.Req r) {
        JsonObject item = newsItem(r.s("newsId"));
        String content = r.s("content");
        if (content.isEmpty()) throw fail("评论内容不能为空");
        String name = r.s("username");
        if (!name.isEmpty() && s.userByName(name) == null) throw fail("此账号不存在，请修改！");
        JsonObject c = new JsonObject();
        c.addProperty("ID", ++commentSeq);
        c.addProperty("RelaID", item.get("ID").getAsInt());
        c.addProperty("Title", r.s("title"));
        c.addProperty("Content", content);
        c.addProperty("AddUser", name.isEmpty() ? "匿名用户" : name);
        c.addProperty("AddTime", ApiServer.now());
        c.addProperty("supporterCount", 0);
        c.addProperty("AntiCount", 0);
        comments.add(c);
        return c.deepCopy();
    }

    private JsonObject vote(ApiServer.Req r, String key) {
        JsonObject c = find(comments, "ID", r.s("ID"));
        if (c == null) throw fail("该评论不存在");
        c.addProperty(key, c.get(key).getAsInt() + 1);
        return c.deepCopy();
    }

    /**
     * img/<name>.png as a small solid image; the version's download URL as a small stand-in for the
     * update package; any other path a file of stubs/server/pages, or null.
     */
    Object staticFile(String path) throws IOException {
        String lower = path.toLowerCase();
        if (lower.startsWith("img/") && lower.endsWith(".png")) return new ApiServer.Raw("image/png", ApiServer.png(path));
        if ((s.baseUrl() + path).equals(str(version, "product_version_download_url"))) {
            return new ApiServer.Raw("application/vnd.android.package-archive", ("Stand-in update package " + str(version, "product_version_name")).getBytes(StandardCharsets.UTF_8));
        }
        if (path.isEmpty() || path.contains("/") || path.contains("..")) return null;
        Path file = s.dir().resolve("pages").resolve(path);
        if (!Files.isRegularFile(file)) return null;
        String html = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{base}", s.baseUrl());
        return new ApiServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
