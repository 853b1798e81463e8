// Part of the stand-in API server: each user's bookshelf (fixed folders 全部 0, 近一个月购买 -1,
// 已下载 -3, plus the user's own folders and the bought files in them) and favourites (folder tree
// under the root 全部 0, and favourite literature items).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.find;
import static stubserver.ApiServer.page;
import static stubserver.ApiServer.pick;
import static stubserver.ApiServer.str;

/**
 * Keeps each user's bookshelf and favourites state inside the seed objects, keyed by UserID and
 * created empty on first use, and answers the bookshelf and collection routes by editing those
 * arrays in place. One counter, folderSeq, numbers shelf folders, favourite folders and new
 * favourites alike; reset sets it to the highest folder ID or FavoritesID seen in either tree, so
 * each new ID is above every seeded one. ShopApi adds bought files through addFile, and CatalogApi
 * reaches favourites through hasFavorite, addFavorite and cancelFavorite. Deleting folders moves
 * their files or items back to folder 0 rather than removing them.
 */
public final class ShelfApi {

    private static final long MONTH = 30L * 24 * 3600 * 1000;
    private static final int MAX_LEVEL = 3;

    private final ApiServer s;
    private JsonObject shelves;
    private JsonObject favorites;
    private int folderSeq;

    ShelfApi(ApiServer s) {
        this.s = s;
        s.on("api/BookShelf/FolderList", this::folderList);
        s.on("api/BookShelf/bookshelflist", this::files);
        s.on("api/BookShelf/AddFolder", this::addFolder);
        s.on("api/BookShelf/updateFolder", this::renameFolder);
        s.on("api/BookShelf/delFolder", this::delete);
        s.on("api/BookShelf/MoveInfo", this::moveFile);
        s.on("api/Collection/List", this::favoriteFolders);
        s.on("api/Member/GetMyFavorites", this::favoriteItems);
        s.on("api/Collection/Add", this::addFavoriteFolder);
        s.on("api/Collection/updateCate", this::renameFavoriteFolder);
        s.on("api/Collection/DeleteBatch", this::deleteFavorites);
        s.on("api/Collection/Move", this::moveFavorites);
    }

    void reset(JsonObject seed) {
        shelves = seed.getAsJsonObject("shelves");
        favorites = seed.getAsJsonObject("favorites");
        folderSeq = 0;
        for (JsonObject root : new JsonObject[]{shelves, favorites}) {
            for (String user : root.keySet()) {
                JsonObject st = root.getAsJsonObject(user);
                for (JsonElement e : st.getAsJsonArray("folders")) folderSeq = Math.max(folderSeq, e.getAsJsonObject().get("ID").getAsInt());
                if (st.has("items")) {
                    for (JsonElement e : st.getAsJsonArray("items")) folderSeq = Math.max(folderSeq, e.getAsJsonObject().get("FavoritesID").getAsInt());
                }
            }
        }
    }

    private static JsonObject state(JsonObject root, JsonObject user, String... lists) {
        String id = str(user, "UserID");
        if (!root.has(id)) {
            JsonObject st = new JsonObject();
            for (String l : lists) st.add(l, new JsonArray());
            root.add(id, st);
        }
        return root.getAsJsonObject(id);
    }

    private JsonObject shelf(JsonObject u) {
        return state(shelves, u, "folders", "files");
    }

    private JsonObject fav(JsonObject u) {
        return state(favorites, u, "folders", "items");
    }

    private static List<String> ids(String list) {
        List<String> out = new ArrayList<>();
        for (String p : list.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    private static String name(ApiServer.Req r) {
        String name = r.s("name");
        if (name.isEmpty()) throw fail("文件夹名称不能为空");
        return name;
    }

    // ---- bookshelf ---------------------------------------------------------------------------

    private static JsonObject fixedFolder(int id, String name) {
        JsonObject f = new JsonObject();
        f.addProperty("ID", id);
        f.addProperty("Name", name);
        f.addProperty("AddTime", "");
        return f;
    }

    private JsonArray folderList(ApiServer.Req r) {
        JsonObject st = shelf(s.user(r));
        JsonArray out = new JsonArray();
        out.add(fixedFolder(0, "全部"));
        out.add(fixedFolder(-1, "近一个月购买"));
        out.add(fixedFolder(-3, "已下载"));
        for (JsonElement e : st.getAsJsonArray("folders")) out.add(e.deepCopy());
        return out;
    }

    private JsonObject userFolder(JsonObject st, String id) {
        JsonObject f = find(st.getAsJsonArray("folders"), "ID", id);
        if (f == null) throw fail("文件夹不存在");
        return f;
    }

    private JsonArray files(ApiServer.Req r) {
        JsonObject st = shelf(s.user(r));
        String folder = r.s("BookShelfID");
        if (folder.equals("-3")) return new JsonArray();
        if (!folder.equals("0") && !folder.equals("-1")) userFolder(st, folder);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            boolean in = folder.equals("0")
                    || (folder.equals("-1") && System.currentTimeMillis() - ApiServer.millis(str(f, "AddTime")) < MONTH)
                    || str(f, "folder").equals(folder);
            if (in) rows.add(f);
        }
        rows.sort((a, b) -> str(b, "AddTime").compareTo(str(a, "AddTime")));
        JsonArray out = new JsonArray();
        for (JsonObject f : rows) out.add(pick(f, "ID", "Name", "AddTime", "Type"));
        return out;
    }

    private JsonObject addFolder(ApiServer.Req r) {
        JsonObject st = shelf(s.user(r));
        String name = name(r);
        if (find(st.getAsJsonArray("folders"), "Name", name) != null) throw fail("文件夹名称已存在");
        JsonObject f = new JsonObject();
        f.addProperty("ID", ++folderSeq);
        f.addProperty("Name", name);
        f.addProperty("AddTime", ApiServer.now());
        st.getAsJsonArray("folders").add(f);
        return f.deepCopy();
    }

    private JsonPrimitive renameFolder(ApiServer.Req r) {
        JsonObject st = shelf(s.user(r));
        JsonObject f = userFolder(st, r.s("ID"));
        String name = name(r);
        JsonObject same = find(st.getAsJsonArray("folders"), "Name", name);
        if (same != null && same != f) throw fail("文件夹名称已存在");
        f.addProperty("Name", name);
        return new JsonPrimitive(true);
    }

    /** types=folder: delete folders (their files stay on the shelf); types=file: take a file off the shelf. */
    private JsonPrimitive delete(ApiServer.Req r) {
        JsonObject st = shelf(s.user(r));
        List<String> ids = ids(r.s("ID"));
        if (ids.isEmpty()) throw fail("请选择要删除的项目");
        JsonArray files = st.getAsJsonArray("files");
        if (r.s("types").equalsIgnoreCase("file")) {
            for (String id : ids) {
                JsonObject f = file(st, id, r.s("restype"));
                files.remove(f);
            }
        } else {
            JsonArray folders = st.getAsJsonArray("folders");
            for (String id : ids) folders.remove(userFolder(st, id));
            for (JsonElement e : files) {
                if (ids.contains(str(e.getAsJsonObject(), "folder"))) e.getAsJsonObject().addProperty("folder", 0);
            }
        }
        return new JsonPrimitive(true);
    }

    private static JsonObject file(JsonObject st, String id, String restype) {
        for (JsonElement e : st.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "ID").equals(id) && (restype.isEmpty() || str(f, "Type").equalsIgnoreCase(restype))) return f;
        }
        throw fail("书架中没有该文件");
    }

    private JsonPrimitive moveFile(ApiServer.Req r) {
        JsonObject st = shelf(s.user(r));
        String dest = r.s("BookShelfID");
        if (!dest.equals("0")) userFolder(st, dest);
        List<String> ids = ids(r.s("literatureId"));
        if (ids.isEmpty()) throw fail("请选择要移动的文件");
        for (String id : ids) file(st, id, r.s("restype")).addProperty("folder", Integer.parseInt(dest));
        return new JsonPrimitive(true);
    }

    /** Puts a bought item on the user's shelf (folder 全部). */
    void addFile(JsonObject u, String restype, JsonObject item) {
        JsonObject st = shelf(u);
        for (JsonElement e : st.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "ID").equals(str(item, "ID")) && str(f, "Type").equals(restype)) return;
        }
        JsonObject f = new JsonObject();
        f.addProperty("ID", str(item, "ID"));
        f.addProperty("Name", str(item, "SearchTitle"));
        f.addProperty("AddTime", ApiServer.now());
        f.addProperty("Type", restype);
        f.addProperty("folder", 0);
        st.getAsJsonArray("files").add(f);
    }

    // ---- favourite folders ----------------------------------------------------------------------

    private JsonObject favFolder(JsonObject st, String id) {
        JsonObject f = find(st.getAsJsonArray("folders"), "ID", id);
        if (f == null) throw fail("收藏夹不存在");
        return f;
    }

    private static JsonObject folderRow(JsonObject st, JsonObject f) {
        JsonObject row = pick(f, "ID", "Name", "ParentID", "TreeLevel");
        row.addProperty("SiteID", 1);
        row.addProperty("InnerCode", String.format("%06d", f.get("ID").getAsInt()));
        row.add("ChildInfo", children(st, str(f, "ID")));
        return row;
    }

    private static JsonArray children(JsonObject st, String parent) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.getAsJsonArray("folders")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "ParentID").equals(parent)) out.add(folderRow(st, f));
        }
        return out;
    }

    /** ParentID blank: the root 全部 (ID 0) followed by the top folders, each with its ChildInfo tree. */
    private JsonArray favoriteFolders(ApiServer.Req r) {
        JsonObject st = fav(s.user(r));
        String parent = r.s("ParentID");
        if (!parent.isEmpty()) {
            if (!parent.equals("0")) favFolder(st, parent);
            return children(st, parent);
        }
        JsonObject root = new JsonObject();
        root.addProperty("ID", 0);
        root.addProperty("Name", "全部");
        root.addProperty("ParentID", -1);
        root.addProperty("TreeLevel", 0);
        root.addProperty("SiteID", 1);
        root.addProperty("InnerCode", "000000");
        root.add("ChildInfo", new JsonArray());
        JsonArray out = new JsonArray();
        out.add(root);
        out.addAll(children(st, "0"));
        return out;
    }

    /** With parentID: the items of that folder (0 = all); without: all items, paged. */
    private JsonArray favoriteItems(ApiServer.Req r) {
        JsonObject st = fav(s.user(r));
        String parent = r.has("parentID") ? r.s("parentID") : "0";
        if (parent.isEmpty()) parent = "0";
        if (!parent.equals("0")) favFolder(st, parent);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            if (parent.equals("0") || str(it, "folder").equals(parent)) rows.add(it);
        }
        rows.sort((a, b) -> str(b, "AddTime").compareTo(str(a, "AddTime")));
        JsonArray out = new JsonArray();
        for (JsonObject it : rows) out.add(pick(it, "ID", "FavoritesID", "Memo", "AddTime"));
        return r.has("parentID") ? out : page(out, r);
    }

    private JsonObject addFavoriteFolder(ApiServer.Req r) {
        JsonObject st = fav(s.user(r));
        String parent = r.s("parentID").isEmpty() ? "0" : r.s("parentID");
        int level = parent.equals("0") ? 1 : favFolder(st, parent).get("TreeLevel").getAsInt() + 1;
        if (level > MAX_LEVEL) throw fail("收藏夹最多只能建" + MAX_LEVEL + "级");
        String name = name(r);
        checkUniqueName(st, parent, name, null);
        JsonObject f = new JsonObject();
        f.addProperty("ID", ++folderSeq);
        f.addProperty("Name", name);
        f.addProperty("ParentID", Integer.parseInt(parent));
        f.addProperty("TreeLevel", level);
        st.getAsJsonArray("folders").add(f);
        return folderRow(st, f);
    }

    private static void checkUniqueName(JsonObject st, String parent, String name, JsonObject self) {
        for (JsonElement e : st.getAsJsonArray("folders")) {
            JsonObject f = e.getAsJsonObject();
            if (f != self && str(f, "ParentID").equals(parent) && str(f, "Name").equals(name)) throw fail("收藏夹名称已存在");
        }
    }

    private JsonPrimitive renameFavoriteFolder(ApiServer.Req r) {
        JsonObject st = fav(s.user(r));
        JsonObject f = favFolder(st, r.s("id"));
        String name = name(r);
        checkUniqueName(st, str(f, "ParentID"), name, f);
        f.addProperty("Name", name);
        return new JsonPrimitive(true);
    }

    /** Deletes folders with their sub-folders (their items go back to the root) and un-favourites items by literature id. */
    private JsonPrimitive deleteFavorites(ApiServer.Req r) {
        JsonObject st = fav(s.user(r));
        List<String> folders = ids(r.s("ID"));
        List<String> items = ids(r.s("cannelID"));
        if (folders.isEmpty() && items.isEmpty()) throw fail("请选择要删除的项目");
        for (String id : folders) favFolder(st, id);
        for (int i = 0; i < folders.size(); i++) {
            for (JsonElement e : st.getAsJsonArray("folders")) {
                JsonObject f = e.getAsJsonObject();
                if (str(f, "ParentID").equals(folders.get(i)) && !folders.contains(str(f, "ID"))) folders.add(str(f, "ID"));
            }
        }
        JsonArray kept = new JsonArray();
        for (JsonElement e : st.getAsJsonArray("folders")) if (!folders.contains(str(e.getAsJsonObject(), "ID"))) kept.add(e);
        st.add("folders", kept);
        JsonArray left = new JsonArray();
        for (JsonElement e : st.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            if (items.contains(str(it, "ID"))) continue;
            if (folders.contains(str(it, "folder"))) it.addProperty("folder", 0);
            left.add(it);
        }
        st.add("items", left);
        return new JsonPrimitive(true);
    }

    private JsonPrimitive moveFavorites(ApiServer.Req r) {
        JsonObject st = fav(s.user(r));
        String target = r.s("TargetID").isEmpty() ? "0" : r.s("TargetID");
        if (!target.equals("0")) favFolder(st, target);
        List<String> ids = ids(r.s("FavoritesID"));
        if (ids.isEmpty()) throw fail("请选择要移动的收藏");
        for (String id : ids) {
            JsonObject it = find(st.getAsJsonArray("items"), "FavoritesID", id);
            if (it == null) throw fail("收藏不存在");
            it.addProperty("folder", Integer.parseInt(target));
        }
        return new JsonPrimitive(true);
    }

    // ---- favourites of a literature item (called from CatalogApi) ----------------------------------

    boolean hasFavorite(JsonObject u, JsonObject item) {
        return find(fav(u).getAsJsonArray("items"), "ID", str(item, "ID")) != null;
    }

    JsonObject addFavorite(JsonObject u, JsonObject item) {
        JsonArray items = fav(u).getAsJsonArray("items");
        JsonObject it = find(items, "ID", str(item, "ID"));
        if (it == null) {
            it = new JsonObject();
            it.add("ID", item.get("ID"));
            it.addProperty("FavoritesID", ++folderSeq);
            it.addProperty("Memo", str(item, "SearchTitle"));
            it.addProperty("AddTime", ApiServer.now());
            it.addProperty("folder", 0);
            items.add(it);
        }
        return pick(it, "ID", "FavoritesID", "Memo", "AddTime");
    }

    JsonPrimitive cancelFavorite(JsonObject u, JsonObject item) {
        JsonArray items = fav(u).getAsJsonArray("items");
        JsonObject it = find(items, "ID", str(item, "ID"));
        if (it == null) throw fail("该资源未收藏");
        items.remove(it);
        return new JsonPrimitive(true);
    }
}
