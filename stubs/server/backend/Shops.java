// Stand-in for the app's backend: the servlets of shops (apply, edit, lists, goods) and of collected shops.
package backend;

import static backend.Backend.blank;
import static backend.Backend.decode;
import static backend.Backend.fill;
import static backend.Backend.json;
import static backend.Backend.now;
import static backend.Backend.obj;
import static backend.Backend.page;
import static backend.Backend.pick;
import static backend.Backend.rows;
import static backend.Backend.str;
import static backend.Backend.success;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's shop servlets. Each user has at most one shop; its goods are the owner's listings published
 * with the shop box ticked. A collection ties a user to a shop.
 */
final class Shops {

    /** ApplyShopActivity's form keys → shop keys. */
    private static final String FORM = "shopName:dpname contact:lxr phone:lxdh logo:dplogo logo:zplj address:lxdz "
            + "detailAddr:xxdz introduce:dpjj jd:jd wd:wd";
    private static final String SHOP = "id userid dpname lxr lxdh dplogo zplj lxdz xxdz dpjj jd wd";

    private Shops() {
    }

    static void register(final Backend b) {
        b.servlets.put("ToApplyForShopsServlet", p -> {
            Map<String, Object> form = json(p.get("list"));
            String user = p.get("userid");
            if (form == null || blank(user) || shopOf(b, user) != null) {
                return success("店铺开设失败");
            }
            Map<String, String> shop = pick(new HashMap<String, String>(), SHOP);
            shop.put("id", b.newId("dp"));
            shop.put("userid", user);
            shop.put("jd", "0");
            shop.put("wd", "0");
            fill(shop, form, FORM);
            b.shops.put(shop.get("id"), shop);
            return success("店铺开设成功");
        });
        b.servlets.put("UpdateDpServlet", p -> {
            Map<String, Object> form = json(p.get("list"));
            Map<String, String> shop = form == null ? null : b.shops.get(str(form.get("id")));
            if (shop == null) {
                return success("修改失败");
            }
            fill(shop, form, FORM);
            return success("修改成功");
        });
        b.servlets.put("DpJudgeServlet", p -> success(shopOf(b, p.get("userid")) != null ? "店铺存在" : "店铺不存在"));
        b.servlets.put("ShopServlet", p -> {
            Map<String, String> shop = shopOf(b, p.get("user_id"));
            return shop == null ? obj() : obj("dp", pick(shop, "dpname dplogo lxdh dpjj id lxdz zplj"));
        });
        b.servlets.put("ShopForDetailsServlet", p -> {
            Map<String, String> shop = b.shops.get(p.get("id"));
            // The app reads this key with its trailing space.
            return shop == null ? obj()
                    : obj("dpDetails ", pick(shop, "id dpname lxdz lxdh dpjj dplogo lxr xxdz zplj"));
        });
        // ShopActivity sends the owner's name as user_id, EnterShopActivity the shop id.
        b.servlets.put("NumberShop", p -> {
            Map<String, String> shop = shopOf(b, p.get("user_id"));
            shop = shop != null ? shop : b.shops.get(p.get("user_id"));
            return obj("cout", shop == null ? 0 : goods(b, shop).size());
        });
        b.servlets.put("ShopGoodServlet", p -> {
            List<Map<String, String>> out = new ArrayList<>();
            Map<String, String> shop = b.shops.get(p.get("dpid"));
            for (Map<String, String> r : shop == null ? new ArrayList<Map<String, String>>() : goods(b, shop)) {
                Map<String, String> item = pick(r, "id");
                item.put("dpname", r.get("z_name"));
                item.put("dplogo", Listings.firstPhoto(r.get("zplj")));
                out.add(item);
            }
            return out;
        });
        b.servlets.put("ReadTheStoreServlet", p -> {
            String lb = p.get("lb");
            String dz = decode(p.get("dz"));
            String gjz = decode(p.get("gjz"));
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> shop : b.shops.values()) {
                if ((blank(lb) || sells(b, shop, lb))
                        && (blank(dz) || shop.get("lxdz").contains(dz))
                        && (blank(gjz) || shop.get("dpname").contains(gjz))) {
                    found.add(shop);
                }
            }
            return rows(page(found, p.get("page")), "id dplogo lxr dpname lxdz wd jd");
        });
        b.servlets.put("CollectionServlet", p -> {
            String user = p.get("userid");
            if (blank(user) || !b.shops.containsKey(p.get("spid"))) {
                return success("失败");
            }
            if (collected(b, user, p.get("spid")) == null) {
                Map<String, String> c = new HashMap<>();
                c.put("scid", b.newId("sc"));
                c.put("userid", user);
                c.put("dpid", p.get("spid"));
                c.put("sctime", now());
                b.collections.put(c.get("scid"), c);
            }
            return success("成功");
        });
        b.servlets.put("JudgeServlet", p ->
                obj("judge", collected(b, p.get("userid"), p.get("dpid")) != null ? "1" : "0"));
        b.servlets.put("MyCollectionServlet", p -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> c : b.collections.values()) {
                Map<String, String> shop = b.shops.get(c.get("dpid"));
                if (c.get("userid").equals(p.get("userid")) && shop != null) {
                    Map<String, String> row = pick(shop, "id dplogo lxdz lxdh dpname");
                    row.put("lx", shop.get("dpjj"));
                    row.put("lxr", shop.get("lxr"));
                    row.put("scid", c.get("scid"));
                    row.put("sctime", c.get("sctime"));
                    out.add(row);
                }
            }
            return out;
        });
        b.servlets.put("MyconllectionServlet", p ->
                success(b.collections.remove(p.get("id")) != null ? "删除成功" : "删除失败"));
    }

    private static Map<String, String> shopOf(Backend b, String user) {
        for (Map<String, String> shop : b.shops.values()) {
            if (shop.get("userid").equals(user)) {
                return shop;
            }
        }
        return null;
    }

    /** The shop's goods: its owner's listings published with the shop box ticked. */
    private static List<Map<String, String>> goods(Backend b, Map<String, String> shop) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : b.listings.values()) {
            if (r.get("userid").equals(shop.get("userid")) && "true".equals(r.get("isBus"))) {
                out.add(r);
            }
        }
        return out;
    }

    private static boolean sells(Backend b, Map<String, String> shop, String lb) {
        for (Map<String, String> r : goods(b, shop)) {
            if (lb.equals(r.get("lb")) || lb.equals(r.get("lb1"))) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> collected(Backend b, String user, String shopId) {
        for (Map<String, String> c : b.collections.values()) {
            if (c.get("userid").equals(user) && c.get("dpid").equals(shopId)) {
                return c;
            }
        }
        return null;
    }
}
