// Part of the newsroom server's replacement: the address book (org tree from backend/contacts.json, users by org
// and by name) and each user's frequent contacts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.pl.zp_cloud.retrofit.ApiConstant;

import java.util.ArrayList;
import java.util.List;

public class Contacts implements BackendServer.Area {

    private Store store;

    @Override
    public void register(BackendServer s) {
        store = s.store();
        for (JsonElement e : BackendServer.seed("contacts").getAsJsonArray("orgs")) {
            store.orgs.put(Store.str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        s.route(ApiConstant.GET_ORG_BY_USERID, this::orgByUser);
        s.route(ApiConstant.GET_ORG_CHILDREN, this::children);
        s.route(ApiConstant.GET_ORG_USER_LIST, this::orgUsers);
        s.route(ApiConstant.GET_ALL_USER_LIST, this::searchUsers);
        s.route(ApiConstant.Get_Frequentuser_List, this::frequentList);
        s.route(ApiConstant.Get_Add_Frequentuser, this::addFrequent);
        s.route(ApiConstant.Get_Delete_Frequentuser, this::deleteFrequent);
    }

    private List<JsonObject> childrenOf(String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store.orgs.values()) {
            if (id.equals(Store.str(o, "parentId"))) {
                out.add(o);
            }
        }
        return out;
    }

    private int userCount(String orgId) {
        int n = 0;
        for (JsonObject u : store.users.values()) {
            n += orgId.equals(Store.str(u, "orgId")) ? 1 : 0;
        }
        for (JsonObject c : childrenOf(orgId)) {
            n += userCount(Store.str(c, "id"));
        }
        return n;
    }

    /** An OrgBean: id, name, parent (has sub-orgs), userCount (users in it and below). */
    JsonObject org(JsonObject o) {
        String id = Store.str(o, "id");
        JsonObject b = new JsonObject();
        b.addProperty("id", id);
        b.addProperty("name", Store.str(o, "name"));
        b.addProperty("parent", !childrenOf(id).isEmpty());
        b.addProperty("userCount", String.valueOf(userCount(id)));
        return b;
    }

    private JsonObject orgOrRefuse(String id) {
        JsonObject o = store.orgs.get(id);
        if (o == null) {
            throw Api.refuse("组织不存在");
        }
        return o;
    }

    private Object orgByUser(Req r) {
        String key = r.param("userId");
        JsonObject u = key == null ? r.user() : store.user(key);
        if (u == null) {
            throw Api.refuse("用户不存在");
        }
        JsonObject main = orgOrRefuse(Store.str(u, "orgId"));
        JsonObject root = main;
        while (Store.str(root, "parentId") != null) {
            root = orgOrRefuse(Store.str(root, "parentId"));
        }
        JsonObject d = new JsonObject();
        JsonArray rootOrg = new JsonArray();
        rootOrg.add(org(root));
        JsonArray mainOrg = new JsonArray();
        mainOrg.add(org(main));
        d.add("rootOrg", rootOrg);
        d.add("mainOrg", mainOrg);
        return Api.ok(d);
    }

    private Object children(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : childrenOf(Store.str(orgOrRefuse(r.need("orgId")), "id"))) {
            out.add(org(c));
        }
        return Api.ok(out);
    }

    /** An OrgUserBean for the caller. */
    private JsonObject person(JsonObject u, String callerId) {
        JsonObject p = store.server.area(Users.class).profile(u, callerId);
        p.add("avatarUrl", p.get("thumb"));
        p.remove("thumb");
        p.add("telephone", u.get("telephone"));
        p.add("position", u.get("mainPosition"));
        return p;
    }

    private JsonArray people(List<JsonObject> users, Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject u : Api.page(users, r)) {
            out.add(person(u, r.userId()));
        }
        return out;
    }

    private Object orgUsers(Req r) {
        String orgId = Store.str(orgOrRefuse(r.need("orgId")), "id");
        List<JsonObject> in = new ArrayList<>();
        for (JsonObject u : store.users.values()) {
            if (orgId.equals(Store.str(u, "orgId"))) {
                in.add(u);
            }
        }
        return Api.ok(people(in, r));
    }

    private Object searchUsers(Req r) {
        String key = r.param("keyword");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject u : store.users.values()) {
            String name = Store.str(u, "name");
            if (key == null || (name != null && name.contains(key))) {
                hits.add(u);
            }
        }
        return Api.ok(people(hits, r));
    }

    private List<String> mine(Req r) {
        List<String> l = store.frequent.get(r.userId());
        if (l == null) {
            l = new ArrayList<>();
            store.frequent.put(r.userId(), l);
        }
        return l;
    }

    private Object frequentList(Req r) {
        List<JsonObject> users = new ArrayList<>();
        for (String id : mine(r)) {
            users.add(store.users.get(id));
        }
        return Api.ok(people(users, r));
    }

    private Object addFrequent(Req r) {
        JsonObject u = store.user(r.need("userId"));
        if (u == null) {
            throw Api.refuse("用户不存在");
        }
        String id = Store.str(u, "id");
        if (id.equals(r.userId())) {
            throw Api.refuse("不能添加自己为常用联系人");
        }
        if (mine(r).contains(id)) {
            throw Api.refuse("已是常用联系人");
        }
        mine(r).add(0, id);
        return Api.ok();
    }

    private Object deleteFrequent(Req r) {
        JsonObject u = store.user(r.need("userId"));
        if (u == null || !mine(r).remove(Store.str(u, "id"))) {
            throw Api.refuse("不是常用联系人");
        }
        return Api.ok();
    }
}
