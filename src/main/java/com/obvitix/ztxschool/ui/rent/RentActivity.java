/*
 * Shows a paged list of listings in a pull-to-refresh ListView, with a category spinner, province,
 * city and school spinners, and a keyword box as filters. The filter state lives in fields (kcbh,
 * money, address, gjz, page). Each filter change resets page to 1 and calls getGoods, which sends
 * all of them in one GoodsManager request. The reply fills goodDatas, a list the inner
 * GoodsAdapter shares, and getBitmapByUrl then loads the icons and swaps them into the adapter.
 * initData starts separate requests for the category list, the subcategories and the total page
 * count, and footer pulls ask for the next page until page passes pages.
 */
package com.obvitix.ztxschool.ui.rent;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.home.goods.Goods;
import com.obvitix.ztxschool.ui.home.goods.GoodsManager;
import com.obvitix.ztxschool.ui.home.goods.GoodsResult;
import com.obvitix.ztxschool.ui.home.menu.HomeMenu;
import com.obvitix.ztxschool.ui.home.menu.MenuJsonResult;
import com.obvitix.ztxschool.ui.home.ui.GoodsDetailActivity;
import com.obvitix.ztxschool.ui.home.ui.HouseDetailActivity;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.ImageGetters;
import com.obvitix.ztxschool.ui.view.PullToRefreshView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener: clicks on the back and search views, edits in the keyword box,
 * and header and footer pulls all come back to its own methods.
 */
public class RentActivity extends Activity implements View.OnClickListener,TextWatcher,
        PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
    private ListView lstGoods;
    private LinearLayout lyClass,lySubClass,lyPrice,lyBack;
    private Spinner mSpSmallType,mSpBigType,mSpPrice,mSpProvince,mSpCity,mSpSchool;
    private EditText edtSearch;
    private LinearLayout mLayout;
    private ArrayAdapter<CharSequence> city_adapter;
    private ArrayAdapter<CharSequence> province_adapter;
    private ArrayAdapter<CharSequence> county_adapter;
    private String strProvince, strCity, strCounty;
    /**
     * Position in mSpBigType of the category the screen was started with; getLcClass sets it and
     * then selects it.
     */
    private int index;
    private LinearLayout mLyCity;
    private LinearLayout mLyProvince;
    private LinearLayout mLySchool;
    private int[] countyOfHongKong = new int[]{};
    private int[] countyOfAoMen = new int[]{};
    private int[] countyOfTaiWan = new int[]{};
    private int pp;
    /**
     * Search keyword as typed; getGoods encodes it into each request. It becomes null when the box
     * is cleared.
     */
    private String gjz;
    /**
     * The adapter is built with this same list object, and setDatas passes it back again, so
     * clear() here empties what the ListView shows as soon as the adapter is notified.
     */
    private ArrayList<Goods> goodDatas;
    private GoodsAdapter goodsAdapter;
    /**
     * Bitmaps keyed by the row's icon name. Soft references let the runtime reclaim them, and
     * getView then shows an empty image for that row.
     */
    private HashMap<String,SoftReference<Bitmap>> icons;
    /**
     * Parent category id from the intent; getSub asks for its subcategories.
     */
    private String fid;
    /**
     * Price filter as the digits of a price label, set by showByPrice and null until then.
     */
    private String money;
    /**
     * Current category code sent with every list request. It starts from the intent and is
     * replaced by showByCl and showBySub; the click listener also reads it to pick the detail
     * screen.
     */
    private String kcbh;
    /**
     * Total page count from getPages. It stays 0 until that reply arrives, so footer pulls fetch
     * nothing before then.
     */
    private int pages;
    /**
     * 1-based number of the page to request next. Every new filter resets it to 1 and every footer
     * pull raises it by one.
     */
    private int page;
    private GoodsManager manager;
    private ArrayList<String> lclass;
    /**
     * Location filter sent with each request. The school spinner sets it to a plain school name,
     * showByAdd sets it to a UTF-8 URL-encoded name, and null means no location filter.
     */
    private String address;
    private PullToRefreshView pullToRefreshView;
    private String title;
    /**
     * Subcategory labels from getSub, with "全部" at position 0.
     */
    private String[] lsub;
    /**
     * Category codes matching lsub index for index; slot 0 holds the parent code, so "全部" lists
     * the whole parent category.
     */
    private String[] kcbhs;
    private String[] tmp;
    private ImageView mImgDefault;
    /**
     * Category codes matching the entries of lclass index for index. Slot 0, the "类型" heading, is
     * left null.
     */
    private String[] lkcghs;
    /**
     * Category ids matching lclass the same way and passed to getSub; slot 0 is null too.
     */
    private String[] fids;
    private ImageView imgSearch;

    private int cityPosition;
    /**
     * Once the first non-empty page has loaded this stays true, so later pages are appended to
     * goodDatas instead of clearing it; every caller that starts a new filter clears goodDatas
     * itself first.
     */
    private boolean flag;
    /**
     * City names per province, in the same order as province, so adds[p] is the city list for
     * spinner position p.
     */
    private String[][] adds;
    /**
     * Province names from the string resource; positions here index adds and school directly.
     */
    private String[] province;
    /**
     * School names per province and city. Only the first entry holds real lists, one per city; the
     * others start with two empty lists each.
     */
    private String[][][] school;

    private String[] diqu;
    private Integer provinceId, cityId;

    /**
     * Reads the category code and parent id from the intent extras; either is null when the extra
     * is absent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        Intent intent = getIntent();
        this.title = "房屋直达";
        this.kcbh = intent.getStringExtra("kcbh");
        Log.d("FID","%%%%%%%%%%%%%%%%%%%%%%%%" + this.kcbh);

        this.fid = intent.getStringExtra("fid");
        Log.d("FID","%%%%%%%%%%%%%%%%%%%%%%%%" + this.fid);
        // initData must run first. initView builds the adapter around the goodDatas and icons
        // lists that initData creates, and without them it returns before the ListView gets an
        // adapter.
        initData();
        initView();
    }


    /**
     * Starts four requests before any view is looked up: categories, subcategories, page count and
     * the first page of goods. Their reply handlers use mSpBigType, goodsAdapter and lstGoods, so
     * they rely on being handled after initView has run.
     */
    private void initData() {
        manager = GoodsManager.getInstance(this);
        this.getLcClass();
        this.getSub(fid, kcbh);
        page = 1;//默认显示第一页
        this.getPages();
        goodDatas = new ArrayList<>();
        icons = new HashMap<>();
        // Seeds a default icon under the key "00"; the getGoods call below clears icons again
        // while flag is still false.
        icons.put("00",new SoftReference<>(
                BitmapFactory.decodeResource(getResources(), R.mipmap.head)
        ));
        // The getGoods call just below clears this seeded row, because flag is still false at that
        // point.
        goodDatas.add(new Goods("a18d13e12c9b4316bbe74b15400d58c3", "铜墙", "小车", "bb","西安"));
        this.getGoods();

        Resources res = getResources();

        // This order has to match adds and school row for row, because the spinners use one
        // position to index all three.
        province = getResources().getStringArray(R.array.province_item);
        // Has one city array per province resource, and the province spinner indexes it by its own
        // position.
        adds = new String[][]{
                res.getStringArray(R.array.shanxi2_province_item),
                res.getStringArray(R.array.beijin_province_item),
                res.getStringArray(R.array.tianjin_province_item),
                res.getStringArray(R.array.heibei_province_item),
                res.getStringArray(R.array.shanxi1_province_item),
                res.getStringArray(R.array.neimenggu_province_item),
                res.getStringArray(R.array.liaoning_province_item),
                res.getStringArray(R.array.jilin_province_item),
                res.getStringArray(R.array.heilongjiang_province_item),
                res.getStringArray(R.array.shanghai_province_item),
                res.getStringArray(R.array.jiangsu_province_item),
                res.getStringArray(R.array.zhejiang_province_item),
                res.getStringArray(R.array.anhui_province_item),
                res.getStringArray(R.array.fujian_province_item),
                res.getStringArray(R.array.jiangxi_province_item),
                res.getStringArray(R.array.shandong_province_item),
                res.getStringArray(R.array.henan_province_item),
                res.getStringArray(R.array.hubei_province_item),
                res.getStringArray(R.array.hunan_province_item),
                res.getStringArray(R.array.guangdong_province_item),
                res.getStringArray(R.array.guangxi_province_item),
                res.getStringArray(R.array.hainan_province_item),
                res.getStringArray(R.array.chongqing_province_item),
                res.getStringArray(R.array.sichuan_province_item),
                res.getStringArray(R.array.guizhou_province_item),
                res.getStringArray(R.array.yunnan_province_item),
                res.getStringArray(R.array.xizang_province_item),
                res.getStringArray(R.array.gansu_province_item),
                res.getStringArray(R.array.qinghai_province_item),
                res.getStringArray(R.array.linxia_province_item),
                res.getStringArray(R.array.xinjiang_province_item),
                res.getStringArray(R.array.hongkong_province_item),
                res.getStringArray(R.array.aomen_province_item),
                res.getStringArray(R.array.taiwan_province_item)
        };
        // Only index 0 has school resources, one array per city. The 陕西 branch in initView indexes
        // school[provinceP][position], so it relies on 陕西 sitting at position 0 of province and on
        // its city count matching.
        school = new String[][][] {
                {
                        res.getStringArray(R.array.xian_shcool),
                        res.getStringArray(R.array.tongchuan_school),
                        res.getStringArray(R.array.baoji_school),
                        res.getStringArray(R.array.xianyang_school),
                        res.getStringArray(R.array.weinan_school),
                        res.getStringArray(R.array.yanan_school),
                        res.getStringArray(R.array.hanzhong_school),
                        res.getStringArray(R.array.yulin_school),
                        res.getStringArray(R.array.ankang_school),
                        res.getStringArray(R.array.shangluo_school)
                },
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}},
                {new String[]{}, new String[]{}}
        };
    }
    /**
     * A header pull does not refetch; it only hides the indicator after one second.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    /**
     * A footer pull waits one second, then asks for the next page if one remains.
     */
    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        pullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                Log.d("foot", "**************888");
                // page is raised even when nothing is fetched. For example, with pages = 3 the
                // pulls request 2 and 3, then page becomes 4, 5 and so on with no request, until a
                // filter resets it to 1.
                page++;
                if (page <= pages) {
                    getGoods();
                }
                // The indicator is closed whether or not a request went out, and before any reply
                // has come back.
                pullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    /**
     * Collects the icon name of every current row, in order, so the loader runs again for rows
     * that were already loaded.
     */
    private void getBitmapByUrl() {
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < goodDatas.size(); i++) {
            urls.add(goodDatas.get(i).getGoodsIconName());
        }
        // The loader's finished map replaces the adapter's bitmap map as a whole, and the adapter
        // redraws.
        ImageGetters imageGetters = new ImageGetters(this, new ImageGetters.OnLoaderOvers() {
            @Override
            public void onLoaderOver(HashMap<String, SoftReference<Bitmap>> bitmaps) {
                goodsAdapter.setBitmaps(bitmaps);
            }
        });
        imageGetters.execute(urls);
    }

    /**
     * Sends the current filters for the current page and merges the reply into goodDatas. An empty
     * first page switches to the default image, and each success rebinds the row click handler.
     */
    private void getGoods() {
        // Before the first non-empty page, each request starts from an empty list and an empty
        // icon map. After that, later pages accumulate, which is what footer paging relies on.
        if (flag == false) {
            goodDatas.clear();
            icons.clear();
        }
        String key = null;
        try {
            // The keyword goes into the request URL-encoded twice, the outer call with the
            // platform default charset; gjz keeps the typed text, so searching again sends the
            // same keyword.
            key = gjz == null ? null : URLEncoder.encode(URLEncoder.encode(gjz, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // page can change before the reply arrives, through footer pulls or filter resets. sent
        // keeps the page this particular request asked for, and the empty-page and replace-rows
        // checks use it.
        final int sent = page;
        // Arguments are page, category code, price digits, address and encoded keyword; any of the
        // last four can be null when that filter is unset.
        manager.getGoosList(page, this.kcbh, this.money, address, key, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                GoodsResult goodsResult = (GoodsResult) jsonResult;
                // The parser returns null when any row lacks one of the expected keys, so a single
                // malformed row discards the whole page; HttpUtil hands that null to onFailed, so
                // the error toast below is not reached.
                if (goodsResult == null) {
                    Toast.makeText(RentActivity.this, "访问有误！", Toast.LENGTH_SHORT).show();
                } else{
                    ArrayList<Goods> gtmp = goodsResult.getGoodses();
                    // An empty first page hides the list and shows the default image instead; an
                    // empty later page leaves the rows shown. An empty result leaves flag as it
                    // was.
                    if (goodsResult.getGoodses().size() == 0 && sent == 1){
                        // The views are looked up again here because mImgDefault is assigned
                        // nowhere else.
                        mImgDefault = (ImageView) findViewById(R.id.img_default_img);
                        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_goods);
                        pullToRefreshView.setVisibility(View.GONE);
                        mImgDefault.setVisibility(View.VISIBLE);
                    } else if (gtmp.size() > 0) {
                        mImgDefault = (ImageView) findViewById(R.id.img_default_img);
                        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_goods);
                        pullToRefreshView.setVisibility(View.VISIBLE);
                        mImgDefault.setVisibility(View.GONE);
                        flag = true;
                        // A page-1 reply replaces the rows, as page 1 may have been sent again
                        // before an earlier reply arrived.
                        if (sent == 1) goodDatas.clear();
                        goodDatas.addAll(gtmp);
                        if (goodDatas != null) {
                            goodsAdapter.setDatas(goodDatas);
                        }
                        // Reloads icons for the whole accumulated list, so later pages fetch the
                        // icons of earlier rows again.
                        getBitmapByUrl();
                    }
                }

                // A new listener replaces the old one on every reply, including the error-toast
                // path. It reads kcbh when a row is clicked, so the current category, not the one
                // fetched under, picks the detail screen.
                lstGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.d("log","kc" + kcbh);
                        if ("012".equals(kcbh)){
                            Intent intent = new Intent(RentActivity.this,HouseDetailActivity.class);
                            // position indexes goodDatas directly; this holds because the adapter
                            // shows that same list in order.
                            intent.putExtra("spid", goodDatas.get(position).getId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(RentActivity.this, GoodsDetailActivity.class);
                            intent.putExtra("spid", goodDatas.get(position).getId());
                            startActivity(intent);
                        }

                    }
                });
            }
            @Override
            public void onFailed(String err) {
            }
            @Override
            public void onUpdate() {
            }
            @Override
            public JsonResult parser(String msg) {
                GoodsResult goodsResult = new GoodsResult();
                ArrayList<Goods> goodses = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(msg);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Goods g = new Goods();
                        JSONObject j1 = jsonArray.getJSONObject(i);
                        g.setAddress(j1.getString("lxdz"));
                        g.setContacts(j1.getString("lxr"));
                        g.setGoodsIconName(j1.getString("zplj"));
                        g.setGoodsName(j1.getString("z_name"));
                        g.setZuJin(j1.getString("zuj"));
                        g.setId(j1.getString("id"));
                        g.setFbsj(j1.getString("fbsj"));
                        g.setSchool(j1.getString("scor"));
                        goodses.add(g);
                    }
                    goodsResult.setGoodses(goodses);
                } catch (JSONException e) {
                    e.printStackTrace();
                    goodsResult = null;
                }
                return goodsResult;
            }
        });
    }

    /**
     * Fetches the subcategories of fid. kc becomes the code behind the leading "全部" choice.
     */
    private void getSub(String fid, String kc) {
        manager.getSubCl(fid, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                MenuJsonResult menuJsonResult = (MenuJsonResult) jsonResult;
                ArrayList<HomeMenu> h1 = menuJsonResult.getHomeMenus();
                // Arrays are one longer than the reply so slot 0 can hold "全部"; an empty reply
                // leaves length-1 arrays with only that choice.
                lsub = new String[h1.size() + 1];
                kcbhs = new String[h1.size() + 1];
                lsub[0] = "全部";
                kcbhs[0] = kc;
                for (int i = 0; i < h1.size(); i++) {
                    HomeMenu tmph = h1.get(i);
                    lsub[i + 1] = tmph.getSplbmc();
                    kcbhs[i + 1] = tmph.getKcbh();
                    Log.d("DA","%%%%%%%%%%%%%%%%%%%%********************" +  h1.size());
                }
                Log.d("DA","%%%%%%%%%%%%%%%%%%%%********************" +  h1.size());

            }

            @Override
            public void onFailed(String err) {
            }

            @Override
            public void onUpdate() {
            }

            @Override
            public JsonResult parser(String msg) {
                MenuJsonResult menuJsonResult = new MenuJsonResult();
                ArrayList<HomeMenu> homeMenus = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(msg);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j1 = jsonArray.getJSONObject(i);
                        HomeMenu h1 = new HomeMenu();
                        h1.setId(j1.getString("id"));
                        h1.setSplbmc(j1.getString("splbmc"));
                        h1.setKcbh(j1.getString("kcbh"));
                        h1.setImgUrl(j1.getString("zplj"));
                        homeMenus.add(h1);
                    }
                    menuJsonResult.setHomeMenus(homeMenus);
                } catch (JSONException e) {
                    e.printStackTrace();
                    menuJsonResult = null;
                }
                return menuJsonResult;
            }
        });
    }

    /**
     * No clear is needed here: page is 1, and a page-1 reply replaces the rows in getGoods.
     */
    private void showBySub(int position) {
        kcbh = kcbhs[position];
        page = 1;
        getGoods();
    }

    /**
     * Price labels; showByPrice keeps only their digits.
     */
    String[] price = {"所有价格", "0元以上", "100元以上", "500元以上", "1000元以上", "2000元以上"};

    /**
     * Example: "100元以上" turns into "100" plus spaces, and trim gives "100". "所有价格" has no digits,
     * so trim leaves an empty string.
     */
    private void showByPrice(int position) {
        page = 1;
        money = price[position].replaceAll("[^\\d]", " ").trim();
        getGoods();
    }

    /**
     * Loads the top-level categories, fills mSpBigType with "类型" followed by their names, and
     * selects the one the screen was started with.
     */
    private void getLcClass() {
        manager.getcl(new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                MenuJsonResult menuJsonResult = (MenuJsonResult) jsonResult;
                ArrayList<HomeMenu> h1 = menuJsonResult.getHomeMenus();
                lclass = new ArrayList<>();
                lclass.add("类型");
                lkcghs = new String[h1.size() + 1];
                fids = new String[h1.size() + 1];
                for (int i = 0; i < h1.size(); i++) {
                    HomeMenu tmph = h1.get(i);
                    lclass.add(tmph.getSplbmc());
                    // index stays 0 ("类型") when no code equals the kcbh the screen was started with.
                    if (tmph.getKcbh().equals(kcbh)) {
                        index = i + 1;
                    }
                    lkcghs[i + 1] = tmph.getKcbh();
                    fids[i + 1] = tmph.getId();
                }
                // The entries are spinner_item views; the drop-down uses the platform's stock item
                // layout.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(RentActivity.this, R.layout.spinner_item, lclass);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                Log.d("DA","%%%%%%%%%%%%%%%%%%%%" + String.valueOf(mSpBigType) + "********************" + String.valueOf(lclass));
                mSpBigType.setAdapter(adapter);
                mSpBigType.setSelection(index);
                // A Spinner also reports its initial selection, so the started category (or
                // position 0) goes through this listener once after the adapter is set.
                mSpBigType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Cleared here because getGoods no longer clears once flag is set. Without
                        // this, goods from the previous category would stay until the reply.
                        goodDatas.clear();
                        goodsAdapter.notifyDataSetChanged();
                        showByCl(position);
                        // Loads the subcategories of the chosen category. Position 0 passes null
                        // for both id and code.
                        getSub(fids[position], lkcghs[position]);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }

            @Override
            public void onFailed(String err) {
            }

            @Override
            public void onUpdate() {
            }

            @Override
            public JsonResult parser(String msg) {
                MenuJsonResult menuJsonResult = new MenuJsonResult();
                ArrayList<HomeMenu> homeMenus = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(msg);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j1 = jsonArray.getJSONObject(i);
                        HomeMenu h1 = new HomeMenu();
                        h1.setId(j1.getString("id"));
                        h1.setSplbmc(j1.getString("splbmc"));
                        h1.setKcbh(j1.getString("kcbh"));
                        h1.setImgUrl(j1.getString("zplj"));
                        homeMenus.add(h1);
                    }
                    menuJsonResult.setHomeMenus(homeMenus);
                } catch (JSONException e) {
                    e.printStackTrace();
                    menuJsonResult = null;
                }
                return menuJsonResult;
            }
        });
    }


    /**
     * Position 0 ("类型") sets kcbh to null, so the request carries no category code.
     */
    private void showByCl(int position) {
        kcbh = lkcghs[position];
        page = 1;
        getGoods();
    }

    /**
     * Fetches the total page count once. Footer paging reads pages after this reply is handled.
     */
    private void getPages() {
        manager = GoodsManager.getInstance(this);
        manager.getGoodPage(new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                GoodsResult goodsResult = (GoodsResult) jsonResult;
                pages = goodsResult.getPages();
            }

            @Override
            public void onFailed(String err) {
            }

            @Override
            public void onUpdate() {
            }

            @Override
            public JsonResult parser(String msg) {
                GoodsResult result = new GoodsResult();
                try {
                    // Reads the integer under "page"; a missing key or bad JSON yields a null
                    // result.
                    result.setPages(new JSONObject(msg).getInt("page"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = null;
                }
                return result;
            }
        });
    }
    /**
     * pp and position are 1-based spinner positions where 0 means none. The school branch wins
     * first, then city, then province. Example: pp = 1, position = 2, schPosition = 0 with data
     * set encodes school[0][1][0]. Each branch encodes the name once in UTF-8, and no choice at
     * all clears address.
     */
    private void showByAdd(int pp, int position, int schPosition, String[] data) {
        page = 1;
        if (pp != 0 && position != 0 && data != null){
            try {
                address = URLEncoder.encode(school[pp - 1][position - 1][schPosition], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.d("2", "##############" + address);
        } else if (position != 0) {
            try {
                address = URLEncoder.encode(adds[pp - 1][position - 1], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (pp != 0) {
            try {
                address = URLEncoder.encode(province[pp], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            address = null;
        }
        getGoods();
    }
    /**
     * Wires the spinners, search views, pull view and list adapter. The province spinner chains a
     * new city spinner adapter, and under 陕西 a school spinner adapter, on each selection.
     */
    private void initView(){
       mLayout = (LinearLayout)findViewById(R.id.ly_good_layout);

        /*省份的下拉框适配器*/
        this.mSpProvince = (Spinner) findViewById(R.id.sp_good_province);
        ArrayAdapter<String> adapterp = new ArrayAdapter<String>(RentActivity.this, R.layout.spinner_item, province);
        adapterp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.mSpProvince.setAdapter(adapterp);
        // Spinners also report their first selection, so this chain runs once after layout and can
        // reach the school listener, which clears the list and reloads.
        this.mSpProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int provinceP, long id) {
                /*市的下拉框适配器*/
                mSpCity = (Spinner)findViewById(R.id.sp_good_city);
                // Each province choice rebuilds the city adapter and listener from adds at that
                // position.
                ArrayAdapter<String> adapterC = new ArrayAdapter<String>(RentActivity.this, R.layout.spinner_item, adds[provinceP]);
                adapterC.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSpCity.setAdapter(adapterC);
                mSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                        if ("陕西".equals(province[provinceP])){
                            /*学校下拉框适配器*/
                            mSpSchool = (Spinner) findViewById(R.id.sp_good_school);
                            // Picks the school list by province position and city position.
                            ArrayAdapter<String> adapterS = new ArrayAdapter<String>(RentActivity.this, R.layout.spinner_item, school[provinceP][position]);
                            adapterS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            mSpSchool.setAdapter(adapterS);
                            mSpSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int schoolPo, long id) {

                                    // The name is stored as shown, without URL-encoding, unlike
                                    // the names that showByAdd stores.
                                    address = mSpSchool.getSelectedItem().toString();
                                    // The "校区" entry works as a "no school" choice and clears the
                                    // address filter, as does "暂无校区", which this listener still
                                    // reports once another province is picked.
                                    if ("校区".equals(address) || "暂无校区".equals(address)){
                                        address = null;
                                    }
                                    Log.d("ADD", "#######################" + address);
                                    // Clears rows and icons and starts again at page 1, because
                                    // getGoods stops clearing once flag is set.
                                    goodDatas.clear();
                                    icons.clear();
                                    goodsAdapter.setDatas(goodDatas);
                                    page = 1;
                                    getGoods();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        } else {
                            /*学校下拉框适配器*/
                            mSpSchool = (Spinner) findViewById(R.id.sp_good_school);
                            // Other provinces overwrite their first school slot on every city
                            // selection, so the school spinner shows a single "暂无校区" entry. No
                            // school listener is attached here, so one attached under 陕西 still
                            // reports that entry.
                            school[provinceP][0] = new String[] {"暂无校区"};
                            ArrayAdapter<String> adapterS = new ArrayAdapter<String>(RentActivity.this, R.layout.spinner_item, school[provinceP][0]);
                            adapterS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            mSpSchool.setAdapter(adapterS);

                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        /*省市县结束了*/
        /*服务的下拉框标题*/
        this.mSpBigType = (Spinner) findViewById(R.id.sp_good_class_big);
        // A placeholder with just "类型" until the getLcClass reply installs the real list and its
        // listener.
        lclass = new ArrayList<>();
        lclass.add("类型");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(RentActivity.this, R.layout.spinner_item, lclass);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Log.d("DA","%%%%%%%%%%%%%%%%%%%%" + String.valueOf(mSpBigType) + "********************" + String.valueOf(lclass));
        mSpBigType.setAdapter(adapter);

        lyBack = (LinearLayout) findViewById(R.id.ly_good_back);
        edtSearch = (EditText) findViewById(R.id.txt_good_search);
        lyBack.setOnClickListener(this);
        edtSearch.addTextChangedListener(this);
        imgSearch = (ImageView)findViewById(R.id.img_good_search_hh);
        imgSearch.setOnClickListener(this);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_goods);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        lstGoods = (ListView) findViewById(R.id.list_goods);
        // Both lists exist after initData, so in onCreate this return is not taken and the adapter
        // is set.
        if (goodDatas == null || icons == null)
            return;
        // The adapter gets the very goodDatas and icons objects, not copies.
        goodsAdapter = new GoodsAdapter(goodDatas, icons);
        lstGoods.setAdapter(goodsAdapter);
    }
    /**
     * The adapter built here is stored only in the parameter, so a caller's adapter field is left
     * unchanged.
     */
    private void select(Spinner spin, ArrayAdapter<CharSequence> adapter, int arry) {
        adapter = ArrayAdapter.createFromResource(
                this, arry, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(adapter);
    }
    /**
     * Back closes the screen; the search image reloads from page 1 with the current keyword.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_good_back:
                finish();
                break;
            case R.id.img_good_search_hh:
                // A search with an empty box fetches nothing and keeps the list. Clearing the box
                // is handled in onTextChanged instead.
                if (!TextUtils.isEmpty(gjz)){
                    goodDatas.clear();
                    goodsAdapter.notifyDataSetChanged();
                    page = 1;
                    getGoods();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Each edit stores the new text as the keyword without fetching; only an emptied box fetches
     * right away, with no keyword.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("se", s + "");

        if (TextUtils.isEmpty(s)){
            goodDatas.clear();
            goodsAdapter.notifyDataSetChanged();
            gjz = null;
            page = 1;
            getGoods();
        } else {
            gjz = s.toString();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Reads rows from datas and icons from bitmaps. Both can be swapped through setDatas and
     * setBitmaps, and each swap triggers a redraw.
     */
    class GoodsAdapter extends BaseAdapter {

        private ArrayList<Goods> datas;
        private HashMap<String, SoftReference<Bitmap>> bitmaps;

        GoodsAdapter(ArrayList<Goods> datas, HashMap<String, SoftReference<Bitmap>> bitmaps) {
            this.datas = datas;
            this.bitmaps = bitmaps;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id; rows have no id of their own here.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, and reused views carry their ViewHolder in the tag,
                // so findViewById runs only once per view.
                convertView = LayoutInflater.from(RentActivity.this).inflate(R.layout.goods_item, null);
                holder.tvGoodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
                holder.imgIcon = (ImageView) convertView.findViewById(R.id.goods_img);
                holder.tvContacts = (TextView) convertView.findViewById(R.id.tv_goods_contacts);
                holder.tvname = (TextView) convertView.findViewById(R.id.tv_goods_name);
                holder.tvaddress = (TextView) convertView.findViewById(R.id.tv_goods_address);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_goods_date_jj);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Fields are filled only when there are rows; otherwise the view is returned
            // unchanged.
            if (datas.size() > 0) {
                Goods g = datas.get(position);
                holder.tvGoodsPrice.setText("租金："+g.getZuJin());
                holder.tvContacts.setText(g.getContacts());
                holder.tvname.setText(g.getGoodsName());
                holder.tvaddress.setText(g.getSchool());

                // Hides the date when it is empty or the literal text "null", which is what a JSON
                // null becomes through getString.
                if (!"null".equals(g.getFbsj()) && !TextUtils.isEmpty(g.getFbsj())){
                    holder.tvDate.setText("发布时间：" + g.getFbsj());
                } else {
                    holder.tvDate.setText("");
                }
                Log.d("da", g.getFbsj() + "------");
                // Items with no entry in the map get an empty image, not the one the recycled view
                // last showed.
                if (bitmaps.containsKey(g.getGoodsIconName())) {
                    Bitmap bitmap = bitmaps.get(g.getGoodsIconName()).get();
                    if (bitmap != null) {
                        holder.imgIcon.setImageBitmap(bitmap);
                    } else {
                        holder.imgIcon.setImageResource(0);
                    }
                } else {
                    holder.imgIcon.setImageResource(0);
                }
            }
            return convertView;
        }

        /**
         * getGoods passes the list this adapter already holds, so the call mostly serves to
         * trigger a redraw.
         */
        public void setDatas(ArrayList<Goods> tmpdatas) {
            this.datas = tmpdatas;
            notifyDataSetChanged();
        }


        /**
         * Takes the map from the icon loader; later lookups in getView go to this map.
         */
        public void setBitmaps(HashMap<String, SoftReference<Bitmap>> bitmaps) {
            this.bitmaps = bitmaps;
            notifyDataSetChanged();
        }

        /**
         * Caches the row's child views so recycled rows skip the lookups.
         */
        class ViewHolder {
            ImageView imgIcon;
            TextView tvContacts;
            TextView tvaddress;
            TextView tvname;
            TextView tvGoodsPrice;
            TextView tvDate;
        }
    }
}
