// Part of the stand-in API server: the category tree, sub-libraries, literature ("报告") and
// manuscripts ("社外报告") with their lists, details and reading text, books, search, share info,
// PDF downloads (getPdf/GetPdf) and the has/add/cancel favourite calls of a literature item.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static stubserver.ApiServer.day;
import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.find;
import static stubserver.ApiServer.page;
import static stubserver.ApiServer.pick;
import static stubserver.ApiServer.str;

public final class CatalogApi {

    private final ApiServer s;
    private JsonArray categories;
    private JsonArray sublibs;
    private JsonArray literature;
    private JsonArray manuscripts;
    private JsonArray books;

    CatalogApi(ApiServer s) {
        this.s = s;
        s.on("api/Category/CategoryList", r -> categories());
        s.on("api/Category/List", this::categoryList);
        s.on("api/SubLib/Cates", this::sublibCates);
        s.on("api/SubLib/Literature", r -> page(listRows(sublibLiterature(sublib(r.s("subLibId")))), r));
        s.on("api/sublib/List", this::sublibList);
        s.on("api/Category/Detail", r -> detail(r, "literature"));
        s.on("api/Manuscript/Detail", r -> detail(r, "manuscript"));
        s.on("api/Literature/Detail", this::reading);
        s.on("api/Book/List", this::bookList);
        s.on("api/Book/Detail", this::bookDetail);
        s.on("api/Home/ReportList", r -> page(reportRows(literature(), 1), r));
        s.on("api/Manuscript/List", r -> page(reportRows(manuscripts(), 2), r));
        s.on("api/Home/DownLoadList", this::downloadList);
        s.on("api/Search/Search", this::search);
        s.on("api/Home/Share", this::share);
        s.on("share", this::sharePage);
        s.on("api/Category/getPdf", r -> pdf(r, "literature"));
        s.on("api/Manuscript/GetPdf", r -> pdf(r, "manuscript"));
        s.on("api/member/HasFavorites", r -> new JsonPrimitive(s.shelf.hasFavorite(s.user(r), literatureItem(r.s("id")))));
        s.on("api/member/SynchFavorites", r -> s.shelf.addFavorite(s.user(r), literatureItem(r.s("id"))));
        s.on("api/member/cancelFavorites", r -> s.shelf.cancelFavorite(s.user(r), literatureItem(r.s("id"))));
    }

    void reset(JsonObject seed) {
        categories = seed.getAsJsonArray("categories");
        sublibs = seed.getAsJsonArray("sublibs");
        literature = seed.getAsJsonArray("literature");
        manuscripts = seed.getAsJsonArray("manuscripts");
        books = seed.getAsJsonArray("books");
    }

    // ---- items ------------------------------------------------------------------------------

    private static List<JsonObject> byDate(JsonArray arr) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr) out.add(e.getAsJsonObject());
        out.sort((a, b) -> Long.compare(b.get("PublishDate").getAsLong(), a.get("PublishDate").getAsLong()));
        return out;
    }

    List<JsonObject> literature() {
        return byDate(literature);
    }

    List<JsonObject> manuscripts() {
        return byDate(manuscripts);
    }

    /** A literature item or manuscript (restype "literature" / "manuscript") by id. */
    JsonObject item(String restype, String id) {
        JsonObject o = find("manuscript".equalsIgnoreCase(restype) ? manuscripts : literature, "ID", id);
        if (o == null) throw fail("资源不存在");
        return o;
    }

    private JsonObject literatureItem(String id) {
        return item("literature", id);
    }

    static double price(JsonObject item) {
        try {
            return Double.parseDouble(str(item, "LitPrice"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject book(String id) {
        JsonObject b = find(books, "ID", id);
        if (b == null) throw fail("图书不存在");
        return b;
    }

    // ---- categories and sub-libraries ---------------------------------------------------------

    private JsonArray categories() {
        JsonArray out = new JsonArray();
        for (JsonElement e : categories) out.add(pick(e.getAsJsonObject(), "ID", "Name", "Logo3", "ParentID", "InnerCode", "siteID"));
        return out;
    }

    /** The category and every category below it. */
    private List<String> categoryTree(String id) {
        List<String> ids = new ArrayList<>();
        ids.add(id);
        for (int i = 0; i < ids.size(); i++) {
            for (JsonElement e : categories) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "ParentID").equals(ids.get(i))) ids.add(str(c, "ID"));
            }
        }
        return ids;
    }

    private List<JsonObject> inCategories(List<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : literature()) if (ids.contains(str(o, "CatalogID"))) out.add(o);
        return out;
    }

    private JsonArray categoryList(ApiServer.Req r) {
        String id = r.s("categoryId");
        JsonObject lib = find(sublibs, "ID", id);
        if (lib != null) return page(listRows(sublibLiterature(lib)), r);
        if (find(categories, "ID", id) == null) throw fail("分类不存在");
        return page(listRows(inCategories(categoryTree(id))), r);
    }

    /** A sub-library by its id, or by a URL of this server that names it (subLibId=...). */
    private JsonObject sublib(String idOrUrl) {
        String id = idOrUrl;
        int at = idOrUrl.toLowerCase().indexOf("sublibid=");
        if (at >= 0) id = idOrUrl.substring(at + 9).replaceAll("[^0-9].*$", "");
        JsonObject lib = find(sublibs, "ID", id);
        if (lib == null) throw fail("专题库不存在");
        return lib;
    }

    private List<JsonObject> sublibLiterature(JsonObject lib) {
        List<String> ids = new ArrayList<>();
        for (JsonElement c : lib.getAsJsonArray("cates")) ids.addAll(categoryTree(c.getAsString()));
        return inCategories(ids);
    }

    private JsonArray sublibCates(ApiServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement c : sublib(r.s("categoryId")).getAsJsonArray("cates")) {
            JsonObject cat = find(categories, "ID", c.getAsString());
            if (cat != null) out.add(pick(cat, "ID", "Name"));
        }
        return out;
    }

    private JsonArray sublibList(ApiServer.Req r) {
        String type = r.s("subLibType");
        JsonArray all = new JsonArray();
        for (JsonElement e : sublibs) {
            JsonObject lib = e.getAsJsonObject();
            if (type.isEmpty() || str(lib, "subLibType").equalsIgnoreCase(type)) {
                JsonObject row = pick(lib, "ID", "Name", "Logo1", "IsH5", "Url", "AddTime");
                row.addProperty("ParentID", 0);
                row.addProperty("SiteID", 1);
                all.add(row);
            }
        }
        return page(all, r);
    }

    // ---- lists --------------------------------------------------------------------------------

    private JsonArray listRows(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items) {
            JsonObject row = pick(o, "ID", "SearchTitle", "AbstractCH", "Keywords", "CatalogID", "BookID");
            row.addProperty("authorName", str(o, "authorname"));
            row.addProperty("PublishDate", day(o.get("PublishDate").getAsLong()));
            row.addProperty("AddTime", day(o.get("PublishDate").getAsLong()));
            row.addProperty("BookTitle", bookTitle(o));
            row.addProperty("LitType", "literature");
            row.add("LiteratureID", o.get("ID"));
            row.add("ContentID", o.get("ID"));
            row.addProperty("SiteID", 1);
            row.addProperty("Status", 1);
            row.addProperty("TopFlag", 0);
            out.add(row);
        }
        return out;
    }

    private JsonArray reportRows(List<JsonObject> items, int type) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items) {
            JsonObject row = pick(o, "ID", "SearchTitle", "AbstractCH", "BookID");
            row.add("LiteratureId", o.get("ID"));
            if (o.has("BookID")) row.add("BookId", o.get("BookID"));
            row.addProperty("type", type);
            row.addProperty("authorName", str(o, "authorname"));
            row.addProperty("KeyWords", str(o, "Keywords"));
            row.addProperty("publishdate", day(o.get("PublishDate").getAsLong()));
            out.add(row);
        }
        return out;
    }

    private JsonArray downloadList(ApiServer.Req r) {
        List<JsonObject> items = literature();
        items.sort((a, b) -> Long.compare(b.get("DownCount").getAsLong(), a.get("DownCount").getAsLong()));
        JsonArray all = new JsonArray();
        for (JsonObject o : items) {
            JsonObject row = pick(o, "SearchTitle", "DownCount", "AbstractCH");
            row.add("Id", o.get("ID"));
            row.add("LiteratureId", o.get("ID"));
            row.addProperty("SiteID", 1);
            row.add("AddTime", o.get("PublishDate"));
            all.add(row);
        }
        return page(all, r);
    }

    private String bookTitle(JsonObject item) {
        JsonObject b = item.has("BookID") ? find(books, "ID", str(item, "BookID")) : null;
        return b == null ? "" : str(b, "Title");
    }

    // ---- details ------------------------------------------------------------------------------

    private JsonArray detail(ApiServer.Req r, String restype) {
        JsonObject o = item(restype, r.s("id"));
        o.addProperty("HitCount", o.get("HitCount").getAsLong() + 1);
        JsonObject d = pick(o, "ID", "SearchTitle", "AbstractCH", "Keywords", "authorname", "PdfNum", "LitPrice",
                "PublishDate", "BookID", "Words", "HitCount", "DownCount", "SourceSize", "anthorInfo");
        d.addProperty("Name", str(o, "SearchTitle"));
        d.addProperty("BookTitle", bookTitle(o));
        d.add("LiteratureID", o.get("ID"));
        d.add("PdfID", o.get("ID"));
        d.addProperty("series", 0);
        JsonArray related = new JsonArray();
        List<JsonObject> pool = "manuscript".equals(restype) ? manuscripts() : inCategories(categoryTree(str(o, "CatalogID")));
        for (JsonObject other : pool) {
            if (related.size() == 4) break;
            if (other == o) continue;
            JsonObject row = pick(other, "ID", "SearchTitle");
            row.add("LiteratureId", other.get("ID"));
            row.addProperty("SiteID", 1);
            related.add(row);
        }
        d.add("reportList", related);
        browsed(r, "manuscript".equals(restype) ? "社外报告" : "报告", o);
        JsonArray rows = new JsonArray();
        rows.add(d);
        return rows;
    }

    private void browsed(ApiServer.Req r, String typeName, JsonObject o) {
        JsonObject u = s.userByName(r.s("username"));
        if (u == null) return;
        String title = o.has("Title") ? str(o, "Title") : str(o, "SearchTitle");
        s.shop.browsed(u, typeName, title, o.has("Title") ? title : bookTitle(o), str(o, o.has("Title") ? "ID" : "BookID"));
    }

    /** Reading text; a priced item not bought by the reader gives only its abstract. */
    private JsonArray reading(ApiServer.Req r) {
        JsonObject o = literatureItem(r.s("id"));
        JsonObject u = s.userByName(r.s("username"));
        boolean open = price(o) == 0 || (u != null && s.shop.bought(u, "literature", str(o, "ID")));
        String text = o.has("ContentText") ? str(o, "ContentText") : "<p>" + str(o, "AbstractCH") + "</p>";
        if (!open) text = "<p>" + str(o, "AbstractCH") + "</p><p>本文为付费内容，购买后可阅读全文。</p>";
        JsonObject d = pick(o, "ID", "SearchTitle", "AbstractCH", "Keywords", "PublishDate");
        d.addProperty("Title", str(o, "SearchTitle"));
        d.addProperty("BookTitle", bookTitle(o));
        d.addProperty("author", str(o, "authorname"));
        d.addProperty("AddTime", day(o.get("PublishDate").getAsLong()));
        d.addProperty("ContentText", text);
        d.addProperty("ShowType", "html");
        d.addProperty("SiteID", 1);
        d.add("LiteratureID", o.get("ID"));
        JsonArray rows = new JsonArray();
        rows.add(d);
        return rows;
    }

    private JsonArray bookList(ApiServer.Req r) {
        JsonArray all = new JsonArray();
        for (JsonObject b : byDate(books)) all.add(pick(b, "ID", "Title", "logo", "PublishDate", "AbstractCH", "Author"));
        return page(all, r);
    }

    private JsonArray bookDetail(ApiServer.Req r) {
        JsonObject b = book(r.s("ID"));
        browsed(r, "图书", b);
        JsonArray rows = new JsonArray();
        JsonObject d = pick(b, "ID", "Title", "Etitle", "ISBN", "keywords", "PublishDate", "logo", "SeriesName", "AbstractCH", "authors", "directorys");
        rows.add(d);
        return rows;
    }

    // ---- search ---------------------------------------------------------------------------------

    private JsonArray search(ApiServer.Req r) {
        String words = r.s("keywords");
        if (words.isEmpty()) throw fail("请输入搜索关键词");
        String type = r.s("Type").isEmpty() ? "all" : r.s("Type").toLowerCase();
        boolean all = type.equals("all");
        JsonArray found = new JsonArray();
        if (all || type.equals("literature")) {
            for (JsonObject o : literature()) {
                if (matches(words, str(o, "SearchTitle"), str(o, "AbstractCH"))) {
                    found.add(result(o, "1", str(o, "SearchTitle"), day(o.get("PublishDate").getAsLong()), str(o, "authorname"), str(o, "Keywords"), str(o, "AbstractCH")));
                }
            }
        }
        if (all || type.equals("book")) {
            for (JsonObject o : byDate(books)) {
                if (matches(words, str(o, "Title"), str(o, "AbstractCH"))) {
                    found.add(result(o, "2", str(o, "Title"), day(o.get("PublishDate").getAsLong()), str(o, "Author"), str(o, "keywords"), str(o, "AbstractCH")));
                }
            }
        }
        if (all || type.equals("news")) {
            for (JsonObject o : s.news.allNews()) {
                if (matches(words, str(o, "Title"), str(o, "Summary"))) {
                    found.add(result(o, "3", str(o, "Title"), str(o, "PublishDate"), str(o, "Author"), "", str(o, "Summary")));
                }
            }
        }
        if (all || type.equals("sub")) {
            for (JsonElement e : sublibs) {
                JsonObject o = e.getAsJsonObject();
                if (matches(words, str(o, "Name"), "")) {
                    JsonObject row = result(o, "4", str(o, "Name"), day(o.get("AddTime").getAsLong()), "", "", "");
                    row.addProperty("IsH5", "1".equals(str(o, "IsH5")));
                    row.addProperty("Url", str(o, "Url"));
                    found.add(row);
                }
            }
        }
        JsonObject u = s.userByName(r.s("username"));
        if (u != null && r.i("pageIndex", 1) == 1) s.shop.searched(u, words, found.size());
        return page(found, r);
    }

    private static boolean matches(String words, String title, String text) {
        String w = words.toLowerCase();
        return title.toLowerCase().contains(w) || text.toLowerCase().contains(w);
    }

    private static JsonObject result(JsonObject o, String type, String title, String date, String author, String keys, String text) {
        JsonObject row = new JsonObject();
        row.addProperty("ID", str(o, "ID"));
        row.addProperty("Title", title);
        row.addProperty("PublishDate", date);
        row.addProperty("Author", author);
        row.addProperty("KeyWords", keys);
        row.addProperty("AbstractCH", text);
        row.addProperty("Type", type);
        row.addProperty("IsH5", false);
        row.addProperty("Url", "");
        return row;
    }

    // ---- share and PDF ----------------------------------------------------------------------------

    private JsonObject shared(String type, String id) {
        if (type.equals("2")) return book(id);
        if (type.equals("3")) return item("literature", id);
        if (type.equals("4")) return item("manuscript", id);
        throw fail("不支持的分享类型");
    }

    private JsonObject share(ApiServer.Req r) {
        JsonObject o = shared(r.s("type"), r.s("id"));
        JsonObject rows = new JsonObject();
        rows.addProperty("link", s.baseUrl() + "share?type=" + r.s("type") + "&id=" + str(o, "ID"));
        rows.addProperty("title", o.has("Title") ? str(o, "Title") : str(o, "SearchTitle"));
        rows.addProperty("abstract", str(o, "AbstractCH"));
        return rows;
    }

    private ApiServer.Raw sharePage(ApiServer.Req r) {
        JsonObject o = shared(r.s("type"), r.s("id"));
        String title = o.has("Title") ? str(o, "Title") : str(o, "SearchTitle");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + str(o, "AbstractCH") + "</p></body></html>";
        return new ApiServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The PDF of a free item, or of a priced one the user has bought; each download is counted. A refusal is an HTTP 403. */
    private ApiServer.Raw pdf(ApiServer.Req r, String restype) {
        JsonObject o = item(restype, r.s("ID"));
        if (price(o) > 0) {
            if (r.s("username").isEmpty()) throw new ApiServer.Fail(403, "请先登录");
            if (!s.shop.bought(s.user(r), restype, str(o, "ID"))) throw new ApiServer.Fail(403, "请先购买该资源");
        }
        o.addProperty("DownCount", o.get("DownCount").getAsLong() + 1);
        return new ApiServer.Raw("application/pdf", pdfBytes(restype + " " + str(o, "ID")));
    }

    /** A one-page PDF showing the label, with a correct cross-reference table. */
    static byte[] pdfBytes(String label) {
        String text = "BT /F1 24 Tf 72 760 Td (Stand-in document: " + label.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
