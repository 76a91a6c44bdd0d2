// Stand-in for the app's backend: the servlets of listings (publish, update, lists, details, photos, delete).
package backend;

import static backend.Backend.blank;
import static backend.Backend.decode;
import static backend.Backend.fill;
import static backend.Backend.json;
import static backend.Backend.now;
import static backend.Backend.number;
import static backend.Backend.obj;
import static backend.Backend.page;
import static backend.Backend.pick;
import static backend.Backend.str;
import static backend.Backend.success;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's listing servlets. A listing is one record under the keys the read servlets answer, plus
 * id, userid (owner), kind (ordinary, house, car, ershou), lb (top category kcbh), lb1 (the kcbh the form sent as
 * mark), splbmc (that category's name), fbsj (publish time) and isBus (the shop box). One mapping from the four
 * publish forms' keys fills it on create and on update; zplj holds the uploaded names as sent ("a.jpg/b.jpg/").
 */
final class Listings {

    static final String HOUSE_ID = "b06911952b87dfd0a1b11e28202a37f7";
    static final String CAR_ID = "7d2f0c3a9b8e4f1d6a5c2b1e0f9d8c7a";

    private static final String RECORD = "id userid kind lb lb1 splbmc fbsj isBus z_name zuj yj lxr phon fkyq xjcd zk "
            + "zdzq address scor lxdz xxdz ms zplj hx mj ws cx style yq zxcd lc glc fjqt "
            + "color spsj xslc zw qcxz zdsd qcqt";
    /** Form keys (PublishDetail, PublishHouse, PublishCar, PubErShouNormal) → record keys. */
    private static final String FORM = "title:z_name rent:zuj cash:yj contact:lxr contacts:lxr phone:phon "
            + "payment:fkyq newLevel:xjcd discount:zk address:address address:scor address:lxdz detailaddr:xxdz "
            + "describe:ms icon:zplj name:zplj houseType:hx area:mj bedroom:ws orientation:cx style:style "
            + "require:yq decorate:zxcd houseCashStyle:zdzq carCashStyle:zdzq floor:lc totalFloor:glc color:color "
            + "cardTime:spsj life:xslc seat:zw weight:qcxz carGearType:zdsd";
    /** Facility boxes → the labels HouseDetailActivity / PublishHouseActivity compare (fjqt). */
    private static final String HOUSE_BOXES = "broadband:宽带 tv:电视 sofa:沙发 washer:洗衣机 bed:床 fridge:冰箱 "
            + "conditioner:空调 heater:热水器 wardrobe:衣柜 heating:暖气";
    /** Facility boxes → the labels CarDetailActivity / PublishCarActivity compare (qcqt). */
    private static final String CAR_BOXES = "autoIns:车险 accident:事故 certificate:证件 recorder:记录仪 gps:GPS "
            + "vehicle:车载 conditioner:空调 airBag:气囊";

    private static final String DETAILS = "id z_name zuj yj lxr phon fkyq xjcd zk zdzq scor address xxdz ms zplj";
    private static final String HOUSING = "id z_name zuj yj lxr phon fkyq zdzq address xxdz ms zplj "
            + "hx mj ws cx style yq zxcd lc glc fjqt";
    private static final String CAR = "id z_name zuj yj lxr phon fkyq zdzq address xxdz ms zplj "
            + "color spsj xslc qcxz qcqt zw zdsd";
    private static final String ROW = "id z_name zuj zplj lxr lxdz scor fbsj";
    private static final String MINE = "id z_name splbmc zplj zuj lb lb1 fbsj";

    private Listings() {
    }

    static void register(final Backend b) {
        publish(b, "OrdinaryServlet", "UpdateOrdinaryServlet", "ordinary");
        publish(b, "ReleasegoodsServlet", "UpdateHouseServlet", "house");
        publish(b, "CarInsetServlet", "UpdateCarServlet", "car");
        publish(b, "EsAddServlet", "MarkUpdate", "ershou");
        detail(b, "GoodServlet", "details", DETAILS);
        detail(b, "MarkDetailedInformation", "details", DETAILS);
        detail(b, "SecondaryMarketDetailsServlet", "details", DETAILS);
        detail(b, "HousingServlet", "housing", HOUSING);
        detail(b, "CarServlet", "car", CAR);
        b.servlets.put("PhotoalbumServlet", p -> {
            List<Map<String, String>> out = new ArrayList<>();
            Map<String, String> r = b.listings.get(p.get("spid"));
            for (String name : r == null ? new String[0] : r.get("zplj").split("/")) {
                if (!name.isEmpty()) {
                    out.add(Collections.singletonMap("zplj", name));
                }
            }
            return out;
        });
        b.servlets.put("ReleaseCenter", p -> listRows(mine(b, p.get("user_id"), false), MINE));
        b.servlets.put("MyMarketServlet", p -> listRows(mine(b, p.get("user_id"), true), MINE));
        Backend.Servlet delete = p -> success(b.listings.remove(p.get("spid")) != null ? "删除成功" : "删除失败");
        b.servlets.put("DeleteSpServlet", delete);
        b.servlets.put("MarkDeleteServlet", delete);
        b.servlets.put("ReadHeitemListFy", p ->
                listRows(page(select(b, p, false, p.get("money")), p.get("page")), ROW));
        b.servlets.put("SecondaryMarketServlet", p ->
                listRows(page(select(b, p, true, p.get("money")), p.get("page")), ROW));
        b.servlets.put("DiscountSer", p -> {
            List<Map<String, String>> discounted = new ArrayList<>();
            for (Map<String, String> r : select(b, p, false, p.get("money"))) {
                if (!blank(r.get("zk")) && !"无".equals(r.get("zk"))) {
                    discounted.add(r);
                }
            }
            return listRows(page(discounted, p.get("page")), ROW);
        });
        b.servlets.put("RecommendServlet", p -> listRows(page(select(b, p, false, p.get("zuj")), p.get("page")),
                "id z_name zuj zplj"));
        b.servlets.put("ReadTheStoreCountServlet", p ->
                obj("page", Math.max(1, (b.listings.size() + Backend.PAGE - 1) / Backend.PAGE)));
    }

    private static void publish(final Backend b, String create, String update, final String kind) {
        b.servlets.put(create, p -> {
            Map<String, Object> form = json(p.get("list"));
            if (form == null || blank(p.get("userid"))) {
                return success("发布失败");
            }
            Map<String, String> r = pick(new HashMap<String, String>(), RECORD);
            r.put("id", b.newId(""));
            r.put("userid", p.get("userid"));
            r.put("kind", kind);
            r.put("fbsj", now());
            r.put("isBus", "false");
            fillListing(b, r, form);
            b.listings.put(r.get("id"), r);
            return success("亲，申请发布成功");
        });
        b.servlets.put(update, p -> {
            Map<String, Object> form = json(p.get("list"));
            Map<String, String> r = form == null ? null : b.listings.get(str(form.get("id")));
            if (r == null) {
                return success("修改失败");
            }
            fillListing(b, r, form);
            return success("修改成功");
        });
    }

    /** Fills a listing from a publish/edit form; the edit forms' isBus text keeps the earlier box state. */
    private static void fillListing(Backend b, Map<String, String> r, Map<String, Object> form) {
        String kind = r.get("kind");
        fill(r, form, FORM);
        if ("house".equals(kind)) {
            boxes(r, form, "fjqt", HOUSE_BOXES);
        } else if ("car".equals(kind)) {
            boxes(r, form, "qcqt", CAR_BOXES);
        }
        if (form.get("isBus") instanceof Boolean) {
            r.put("isBus", form.get("isBus").toString());
        }
        if (!blank(str(form.get("mark")))) {
            r.put("lb1", str(form.get("mark")));
        }
        String lb = "house".equals(kind) ? b.kcbhOf(HOUSE_ID)
                : "car".equals(kind) ? b.kcbhOf(CAR_ID) : b.topOf(r.get("lb1"));
        r.put("lb", lb);
        if (blank(r.get("lb1"))) {
            r.put("lb1", lb);
        }
        String name = b.categoryNames.get(r.get("lb1"));
        r.put("splbmc", name != null ? name : b.categoryNames.containsKey(lb) ? b.categoryNames.get(lb) : "");
    }

    /** The ticked boxes' labels as a comma list, when the form sent the boxes. */
    private static void boxes(Map<String, String> r, Map<String, Object> form, String key, String labels) {
        StringBuilder ticked = new StringBuilder();
        boolean sent = false;
        for (String pair : labels.split(" ")) {
            String[] kv = pair.split(":");
            sent |= form.containsKey(kv[0]);
            if (Boolean.TRUE.equals(form.get(kv[0]))) {
                ticked.append(ticked.length() > 0 ? "," : "").append(kv[1]);
            }
        }
        if (sent) {
            r.put(key, ticked.toString());
        }
    }

    private static void detail(final Backend b, String servlet, final String key, final String keys) {
        b.servlets.put(servlet, p -> {
            Map<String, String> r = b.listings.get(p.get("spid"));
            return r == null ? obj() : obj(key, pick(r, keys));
        });
    }

    /** The owner's rental listings, or second-hand ones. */
    private static List<Map<String, String>> mine(Backend b, String user, boolean ershou) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : b.listings.values()) {
            if (ershou == "ershou".equals(r.get("kind")) && r.get("userid").equals(user)) {
                out.add(r);
            }
        }
        return out;
    }

    /**
     * Rental (or second-hand) listings matching the list filters: lb (the listing's lb or lb1), dz (in its campus
     * text), gjz (in its name) and a minimum price; dz and gjz arrive URL-encoded twice.
     */
    private static List<Map<String, String>> select(Backend b, Map<String, String> p, boolean ershou, String price) {
        String lb = p.get("lb");
        String dz = decode(p.get("dz"));
        String gjz = decode(p.get("gjz"));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : b.listings.values()) {
            if (ershou == "ershou".equals(r.get("kind"))
                    && (blank(lb) || lb.equals(r.get("lb")) || lb.equals(r.get("lb1")))
                    && (blank(dz) || r.get("scor").contains(dz) || r.get("address").contains(dz))
                    && (blank(gjz) || r.get("z_name").contains(gjz))
                    && (Double.isNaN(number(price)) || number(r.get("zuj")) >= number(price))) {
                out.add(r);
            }
        }
        return out;
    }

    /** List rows: the given keys, with zplj cut to the first photo's name. */
    static List<Map<String, String>> listRows(List<Map<String, String>> records, String keys) {
        List<Map<String, String>> out = Backend.rows(records, keys);
        for (Map<String, String> row : out) {
            row.put("zplj", firstPhoto(row.get("zplj")));
        }
        return out;
    }

    static String firstPhoto(String zplj) {
        String[] names = zplj.split("/");
        return names.length > 0 ? names[0] : "";
    }
}
