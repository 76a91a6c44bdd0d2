/*
 * Shows a pageable list of goods for a category code taken from the launching intent, and narrows
 * it by category, by province, city and school, and by keyword. Each handler that changes the
 * query sets the shared fields (kcbh, money, address, gjz), puts page back to 1 and calls
 * getGoods. getGoods sends those fields through GoodsManager, and its handler's parser and
 * onSuccess turn the JSON array into Goods rows in goodDatas. GoodsAdapter draws goodDatas with a
 * bitmap map keyed by icon name, which getBitmapByUrl refills through ImageGetters after each
 * non-empty page. initData must run before initView, because initView hands goodDatas and icons to
 * the adapter.
 */
package com.obvitix.ztxschool.ui.goods;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.goods.car.CarDetailActivity;
import com.obvitix.ztxschool.ui.home.adapter.PriceAdapter;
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
 * Acts as its own listener for the back and search views, the search box text and the pull view's
 * header and footer, so those callbacks are methods of this class.
 */
public class GoodsActivity extends Activity implements View.OnClickListener, TextWatcher, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private LinearLayout lyBack;
    private EditText edtSearch;
    private ImageView imgSearch;
    private ListView lstGoods;
    /**
     * Rows on screen. The adapter holds this same list object and setDatas hands it back again, so
     * clearing or appending here changes the list once the adapter is notified.
     */
    private ArrayList<Goods> goodDatas;
    private GoodsAdapter goodsAdapter;
    private PullToRefreshView pullToRefreshView;
    /**
     * Bitmaps keyed by icon name, given to the adapter when it is built. After an image load,
     * setBitmaps gives the adapter the map from ImageGetters instead, so from then on clearing
     * this map leaves the adapter's images as they are.
     */
    private HashMap<String, SoftReference<Bitmap>> icons;
    private LinearLayout mLayout, lyClass, lyPrice, lySubClass;
    /**
     * Subcategory labels filled by getSub, with "全部" at index 0; kcbhs holds the code for each
     * label at the same index.
     */
    private String[] lsub;
    /**
     * Category names for the big-type spinner. initView starts it with title alone, and getLcClass
     * replaces it with the full list from the server.
     */
    private ArrayList<String> lclass;
    /**
     * title is the category name from the "data" extra, matched against the server's names to
     * preselect the spinner; kcbh is the category code sent with every goods request and read
     * again by the row click listener.
     */
    private String title, kcbh;
    private GoodsManager manager;
    /**
     * 1-based page of the current query. Each new query sets it to 1; each footer pull adds one.
     */
    private int page;
    /**
     * Page count from getPages. It stays 0 until that reply is handled, so footer pulls before
     * then request nothing.
     */
    private int pages;
    /**
     * Category codes parallel to lsub; index 0 holds the code passed to getSub, so choosing "全部"
     * goes back to the parent category.
     */
    private String[] kcbhs;
    private String fid;
    /**
     * Server ids of the categories, parallel to lclass and lkcghs.
     */
    private String[] fids;
    /**
     * Keyword as typed, without encoding. It is null while the search box is empty, and getGoods
     * then sends no keyword.
     */
    private String gjz;
    /**
     * Digits taken from a price label by showByPrice; it stays null until a price is chosen.
     */
    private String money;
    /**
     * False until a non-empty page has come; while false, getGoods empties the rows first. A page-1
     * reply replaces the rows either way.
     */
    private boolean flag;
    private Spinner mSpBigType, mSpSmallType, mSpProvince, mSpCity, mSpSchool, mSpPrice;
    /**
     * Price labels. showByPrice keeps only their digits: "500元以上" has each non-digit replaced by a
     * space and is trimmed to "500".
     */
    String[] price = new String[]{"所有价格", "0元以上", "100元以上", "500元以上", "1000元以上", "2000元以上"};
    private Integer provinceId;
    private Integer cityId;
    private ImageView mImgDefault;
    private LinearLayout mLyProvince, mLyCity, mLySchool;
    private PopupWindow popupWindow;
    private int cityPosition, pp;
    /**
     * City lists per province; adds[i] is read as the cities of the province at spinner position
     * i.
     */
    private String[][] adds;
    private String address, strProvince, strCity, strCounty, tmp[];
    private int[] countyOfHongKong = new int[]{};
    private int[] countyOfAoMen = new int[]{};
    private int[] countyOfTaiWan = new int[]{};
    private String[] diqu;
    private String[] province;
    /**
     * Schools per province and city. Only row 0 has lists (one per city); the other rows hold two
     * empty arrays, and the city listener overwrites slot 0 of a non-"陕西" row with a single "暂无校区"
     * entry.
     */
    private String[][][] school;
    private ArrayAdapter<CharSequence> city_adapter, province_adapter, county_adapter;
    /**
     * Position of title in lclass. It stays 0 when no name matches, and then the spinner keeps its
     * first entry.
     */
    private int index;
    /**
     * Category codes parallel to lclass; showByCl reads kcbh from here by spinner position.
     */
    private String[] lkcghs;

    /**
     * The "data" extra must be present: getLcClass's reply calls title.equals, which throws on
     * null. "kcbh" and "fid" feed the first goods and subcategory requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        Intent intent = getIntent();
        // 获得请求中传过来的类别名
        title = intent.getStringExtra("data");
        kcbh = intent.getStringExtra("kcbh");
        Log.d("FID", "%%%%%%%%%%%%%%%%%%%%%%%%" + kcbh);
        fid = intent.getStringExtra("fid");
        Log.d("FID", "%%%%%%%%%%%%%%%%%%%%%%%%" + fid);
        initData();
        initView();
    }

    // 初始化数据
    private void initData() {
        // Four requests start here before any view exists: categories, subcategories of fid, the
        // page count and the first goods page. Their replies look up views and the adapter, so
        // they depend on initView having run by then.
        manager = GoodsManager.getInstance(this);
        // 获得那几个类别的数据
        getLcClass();
        // 获得子类
        getSub(fid, kcbh);
        page = 1;
        // 请求给总共的页数
        getPages();
        goodDatas = new ArrayList<>();
        icons = new HashMap<>();
        // Since flag is still false, the getGoods call below empties icons and goodDatas again, so
        // neither this "00" entry nor the row added next outlasts that call.
        icons.put("00", new SoftReference<>(BitmapFactory.decodeResource(getResources(), R.mipmap.head)));
        goodDatas.add(new Goods("a18d13e12c9b4316bbe74b15400d58c3", "铜墙", "小车", "bb", "西安"));
        // 请求商品
        getGoods();
        // The address tables load only after the first goods request has been sent; initView needs
        // province and adds, so they must be ready before it runs.
        Resources res = getResources();
        // province feeds the province spinner, and that spinner's listener uses the same position
        // to index adds and school, so the resource lists must keep one order.
        province = getResources().getStringArray(R.array.province_item);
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
                res.getStringArray(R.array.taiwan_province_item)};
        // Outer index is the province position, middle index the city position, inner index the
        // school.
        school = new String[][][]{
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
                        res.getStringArray(R.array.shangluo_school)},
                {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }, {
                        new String[]{},
                        new String[]{}
                }};
    }

    /**
     * Pulling the header reloads nothing; it only ends the refresh animation after one second.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // postDelayed runs the Runnable on the view's thread, so it can touch the pull view
        // directly.
        pullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    /**
     * Loads the next page one second after the pull, then ends the footer animation whether or not
     * a request was sent.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        pullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                Log.d("foot", "**************888");
                // page rises on every pull, even past the last page. With pages 3 and page 3, page
                // becomes 4, no request goes out, and the next pull makes it 5.
                page++;
                if (page <= pages) {
                    getGoods();
                }
                pullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    /**
     * Collects the icon name of every row, earlier pages included, so each load fetches images for
     * the whole list.
     */
    private void getBitmapByUrl() {
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < goodDatas.size(); i++) {
            urls.add(goodDatas.get(i).getGoodsIconName());
        }
        // The callback replaces the adapter's map with the one ImageGetters built, and setBitmaps
        // then redraws the list.
        ImageGetters imageGetters = new ImageGetters(this, new ImageGetters.OnLoaderOvers() {
            @Override
            public void onLoaderOver(HashMap<String, SoftReference<Bitmap>> bitmap) {
                goodsAdapter.setBitmaps(bitmap);
            }
        });
        imageGetters.execute(urls);
    }

    // 请求商品
    private void getGoods() {
        // Old results are dropped only while flag is false, or when a page-1 reply arrives. Once a
        // non-empty page has arrived, flag stays true (nothing here sets it back), and later pages
        // are appended to goodDatas. That is why each caller starting a new query clears
        // goodDatas itself first.
        if (!flag) {
            goodDatas.clear();
            icons.clear();
        }
        // key stays null when there is no keyword, and also when the encoding step throws.
        String key = null;
        try {
            // The keyword goes into the request URL-encoded twice, first as UTF-8 and then with the
            // platform default charset, so "书" is sent as "%25E4%25B9%25A6". gjz keeps the typed
            // text, so searching again sends the same keyword.
            key = gjz == null ? null : URLEncoder.encode(URLEncoder.encode(gjz, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Keeps the page this request was sent for, since page may change through a footer pull or
        // a new filter before the reply is handled.
        final int sent = page;
        // Sends page, category code, price digits, address and the encoded keyword; a null money,
        // address or key is passed on unchanged.
        manager.getGoosList(page, kcbh, money, address, key, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {

                // parser returns null when the JSON could not be read, and HttpUtil hands that
                // null to onFailed, so the error toast below is not reached.
                GoodsResult goodsResult = (GoodsResult) jsonResult;
                if (goodsResult == null) {
                    Toast.makeText(GoodsActivity.this, "访问有误！", Toast.LENGTH_SHORT).show();
                } else {
                    // An empty page with sent above 1 reaches neither branch below, so rows and
                    // visibility stay as they were.
                    ArrayList<Goods> gtmp = goodsResult.getGoodses();
                    if (goodsResult.getGoodses().size() == 0 && sent == 1) {
                        // An empty first page hides the list and shows the default image; an empty
                        // later page leaves the rows shown; a non-empty page shows the list.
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
                        // setDatas gets the same goodDatas list and notifies, which redraws the
                        // new rows before their images exist.
                        goodsAdapter.setDatas(goodDatas);
                        // Images are loaded after the rows are drawn; until they arrive, getView
                        // shows an empty image for those rows.
                        getBitmapByUrl();
                    }
                }
                // The listener is installed again on every response. It reads kcbh at click time,
                // so a row opens the house detail screen only while the current category code is
                // "012", and the car detail screen while it is "013". position indexes goodDatas,
                // which must stay the list the adapter shows.
                lstGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.d("log", "kc" + kcbh);
                        if ("012".equals(kcbh)) {
                            Intent intent = new Intent(GoodsActivity.this, HouseDetailActivity.class);
                            intent.putExtra("spid", goodDatas.get(position).getId());
                            startActivity(intent);
                        } else if ("013".equals(kcbh)) {
                            Intent intent = new Intent(GoodsActivity.this, CarDetailActivity.class);
                            intent.putExtra("spid", goodDatas.get(position).getId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(GoodsActivity.this, GoodsDetailActivity.class);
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
                // Every array element needs all seven keys. One missing key throws JSONException,
                // and the whole page becomes null instead of a partial list.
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
                        // getString turns a JSON null into the text "null", which getView checks
                        // for before showing the date.
                        g.setFbsj(j1.getString("fbsj"));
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

    // 获得子类信息
    private void getSub(String fid, final String kc) {
        // Fills lsub and kcbhs for the subcategories of fid; kc is the parent code kept at index
        // 0.
        manager.getSubCl(fid, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                MenuJsonResult menuJsonResult = (MenuJsonResult) jsonResult;
                ArrayList<HomeMenu> h1 = menuJsonResult.getHomeMenus();
                // One extra slot holds "全部". With two subcategories A and B, lsub becomes ["全部",
                // A, B] and kcbhs becomes [kc, code of A, code of B].
                lsub = new String[h1.size() + 1];
                kcbhs = new String[h1.size() + 1];
                lsub[0] = "全部";
                kcbhs[0] = kc;
                for (int i = 0; i < h1.size(); i++) {
                    HomeMenu tmph = h1.get(i);
                    lsub[i + 1] = tmph.getSplbmc();
                    kcbhs[i + 1] = tmph.getKcbh();
                    Log.d("DA", "%%%%%%%%%%%%%%%%%%%%********************" + h1.size());
                }
                Log.d("DA", "%%%%%%%%%%%%%%%%%%%%********************" + h1.size());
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
     * Rows are not cleared here; a non-empty page-1 reply replaces them, and an empty one hides
     * the list instead.
     */
    private void showBySub(int position) {
        // position must be within kcbhs, which exists only after getSub's reply has been handled.
        kcbh = kcbhs[position];
        page = 1;
        getGoods();
    }

    // 按价格类别显示
    private void showByPrice(int position) {
        // page is set to 1, but rows are not cleared; a non-empty page-1 reply replaces them.
        page = 1;
        money = price[position].replaceAll("[^\\d]", " ").trim();
        getGoods();
    }

    // 获得所有的类别信息
    private void getLcClass() {
        // Builds lclass, lkcghs and fids from one reply, then swaps the big-type spinner's adapter
        // and listener so they use the full list.
        manager.getcl(new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                MenuJsonResult menuJsonResult = (MenuJsonResult) jsonResult;
                ArrayList<HomeMenu> h1 = menuJsonResult.getHomeMenus();
                lclass = new ArrayList<String>();
                lkcghs = new String[h1.size()];
                fids = new String[h1.size()];
                for (int i = 0; i < h1.size(); i++) {
                    HomeMenu tmph = h1.get(i);
                    lclass.add(tmph.getSplbmc());

                    // title must not be null. If several names equal it, the last match sets
                    // index.
                    if (title.equals(tmph.getSplbmc())) {
                        index = i;
                    }
                    lkcghs[i] = tmph.getKcbh();
                    fids[i] = tmph.getId();

                }
                // The spinner is looked up again, as this reply may arrive before or after
                // initView has set the field.
                mSpBigType = (Spinner) findViewById(R.id.sp_good_class_big);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(GoodsActivity.this, R.layout.spinner_item, lclass);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                Log.d("DA", "%%%%%%%%%%%%%%%%%%%%" + mSpBigType + "********************" + lclass);
                mSpBigType.setAdapter(adapter);
                // index 0 needs no call, since a new adapter starts at its first entry.
                if (index != 0) {
                    mSpBigType.setSelection(index);
                }

                // A Spinner reports its first selection once it is laid out, so installing this
                // listener also fetches goods for the preselected category.
                mSpBigType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Emptying the rows first keeps the new category's page from being
                        // appended to the old rows once flag is true.
                        goodDatas.clear();
                        goodsAdapter.notifyDataSetChanged();
                        // 获得商品
                        showByCl(position);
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
     * position indexes lkcghs, which has one entry per category from getLcClass.
     */
    private void showByCl(int position) {
        kcbh = lkcghs[position];
        page = 1;
        // 获得商品
        getGoods();
    }


    /**
     * Asks once for the page count; onFooterRefresh compares page against it.
     */
    private void getPages() {
        // getInstance is called again here with the same context as in initData.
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
                    // The reply must be a JSON object with an integer "page"; otherwise the parser
                    // returns null.
                    result.setPages(new JSONObject(msg).getInt("page"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = null;
                }
                return result;
            }
        });
    }

    // 按地址搜索
    private void showByAdd(int pp, int position, int schPosition, String[] data) {
        // pp is the province position, position the city and schPosition the school. A value is
        // URL-encoded once as UTF-8 before it is stored in address.
        page = 1;
        switch (pp) {
            default:
                // With pp 0 and position 0 every branch is skipped down to the last, and address
                // becomes null, so no address is sent. With pp 2 and position 0, province[2] is
                // encoded.
                if (pp != 0 && position != 0 && data != null) {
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
                break;
        }
        getGoods();
    }


    private void initView() {
        // mLayout's size sets the size of every popup, so the popups need it to have been laid out
        // first.
        mLayout = (LinearLayout) findViewById(R.id.ly_good_layout);
        // 地址的选择
        mSpProvince = (Spinner) findViewById(R.id.sp_good_province);
        // The province spinner is filled from province, loaded in initData, which is why initData
        // must run first.
        ArrayAdapter<String> adapterp = new ArrayAdapter<>(this, R.layout.spinner_item, province);
        adapterp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpProvince.setAdapter(adapterp);
        // Each province pick builds a new city adapter and city listener, and each city pick in
        // turn builds the school spinner.
        mSpProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Copied into a final local so the city listener can read the province position
                // after this method returns.
                final int provinceP = position;
                mSpCity = (Spinner) findViewById(R.id.sp_good_city);
                // adds[position] is the city list for the picked province; a province position
                // beyond adds would throw.
                ArrayAdapter<String> adapterC = new ArrayAdapter<>(GoodsActivity.this, R.layout.spinner_item, adds[position]);
                adapterC.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSpCity.setAdapter(adapterC);
                mSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Only "陕西" gets school lists. position is the city index, so
                        // school[provinceP] needs an array for each entry of adds[provinceP].
                        if ("陕西".equals(province[provinceP])) {
                            mSpSchool = (Spinner) findViewById(R.id.sp_good_school);
                            ArrayAdapter<String> adapterS = new ArrayAdapter<>(GoodsActivity.this, R.layout.spinner_item, school[provinceP][position]);
                            adapterS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            mSpSchool.setAdapter(adapterS);
                            mSpSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // "校区" means no school filter and becomes null, as does
                                    // "暂无校区", which this listener still reports once another
                                    // province is picked. The school name is stored without URL
                                    // encoding, unlike in showByAdd.
                                    address = mSpSchool.getSelectedItem().toString();
                                    if ("校区".equals(address) || "暂无校区".equals(address)) {
                                        address = null;
                                    }
                                    Log.d("ADD", "#######################" + address);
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
                            mSpSchool = (Spinner) findViewById(R.id.sp_good_school);
                            // Writes into the shared school table, so slot 0 of this province
                            // keeps "暂无校区" on later picks.
                            school[provinceP][0] = new String[]{"暂无校区"};
                            ArrayAdapter<String> adapterS = new ArrayAdapter<>(GoodsActivity.this, R.layout.spinner_item, school[provinceP][0]);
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
        // 条目名称
        mSpBigType = (Spinner) findViewById(R.id.sp_good_class_big);
        // Until getLcClass's reply arrives, the spinner shows only the category name passed in.
        lclass = new ArrayList<>();
        lclass.add(title);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lclass);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Log.d("DA", "%%%%%%%%%%%%%%%%%%%%" + mSpBigType + "********************" + lclass);
        mSpBigType.setAdapter(adapter);
        // 结束条目名称
        lyBack = (LinearLayout) findViewById(R.id.ly_good_back);
        edtSearch = (EditText) findViewById(R.id.txt_good_search);
        lyBack.setOnClickListener(this);
        // Typing only stores gjz; clearing the box reloads without a keyword, and the search icon
        // starts a keyword search.
        edtSearch.addTextChangedListener(this);
        imgSearch = (ImageView) findViewById(R.id.img_good_search_hh);
        imgSearch.setOnClickListener(this);

        lstGoods = (ListView) findViewById(R.id.list_goods);

        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_goods);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        Log.d("ICON", "###################" + icons);
        // The adapter starts with the same goodDatas list and icons map that initData created.
        goodsAdapter = new GoodsAdapter(goodDatas, icons);
        lstGoods.setAdapter(goodsAdapter);

    }

    /**
     * Fills spin from a string-array resource. Assigning adapter changes only this method's
     * parameter; the caller's variable keeps its old value.
     */
    private void select(Spinner spin, ArrayAdapter<CharSequence> adapter, int arry) {

        adapter = ArrayAdapter.createFromResource(this, arry, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. Search does nothing while gjz is empty, as clearing the box has
        // already reloaded without a keyword.
        switch (v.getId()) {
            case R.id.ly_good_back:
                finish();
                break;
            case R.id.img_good_search_hh:
                // The list is cleared only when a keyword is set and a new request follows.
                if (!TextUtils.isEmpty(gjz)) {
                    goodDatas.clear();
                    goodsAdapter.notifyDataSetChanged();
                    page = 1;
                    getGoods();
                }
                break;
        }
    }

    /**
     * Shows labels d in a popup below ly. Picking a row stores its position in pp and, past row 0,
     * copies that province's cities into diqu.
     */
    private void showSelectWindow(LinearLayout ly, String[] d) {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_price, null);
        ListView lst = (ListView) view.findViewById(R.id.lst_popup_price);
        PriceAdapter adapter = new PriceAdapter(this, d);
        lst.setAdapter(adapter);
        // The popup takes two thirds of mLayout in each direction: a 900 by 1200 layout gives a
        // 600 by 800 popup.
        popupWindow = new PopupWindow(view, mLayout.getWidth() * 2 / 3, mLayout.getHeight() * 2 / 3);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(ly, 0, 1);
        popupWindow.update();
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pp = position;
                if (position != 0) {
                    // position indexes adds directly, so row i of d must match adds[i].
                    diqu = new String[adds[position].length];
                    for (int i1 = 0; i1 < adds[position].length; i1++) {
                        diqu[i1] = adds[position][i1];
                    }
                }
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        // A touch on the popup's root view dismisses it and returns true, which marks the touch as
        // handled.
        popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                }
                return true;
            }
        });
    }

    /**
     * Shows data in a popup below ly and stores the picked row in cityPosition. The pp parameter
     * hides the field of the same name and is only logged.
     */
    private void showAddPop(LinearLayout ly, final String[] data, final int pp) {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_price, null);
        ListView lst = (ListView) view.findViewById(R.id.lst_popup_price);
        Log.d("!2", "%%%%%%%%%%%%%%%%%%%%%%" + data);
        PriceAdapter adapter = new PriceAdapter(this, data);
        lst.setAdapter(adapter);
        final PopupWindow spopupWindow = new PopupWindow(view, mLayout.getWidth() * 2 / 3, mLayout.getHeight() * 2 / 3);
        spopupWindow.setFocusable(true);
        spopupWindow.showAsDropDown(ly, 0, 1);
        spopupWindow.update();
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Log.d("!", "%%%%%%%%%%%%%%%%%%%%%%" + pp);
                cityPosition = position;
                if (spopupWindow != null)
                    spopupWindow.dismiss();
            }
        });
        spopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (spopupWindow != null) {
                    spopupWindow.setFocusable(false);
                    spopupWindow.dismiss();
                }
                return true;
            }
        });
    }

    /**
     * Shows data in a popup below ly; picking a row only closes the popup, and the position is not
     * kept.
     */
    private void showSchoolSelectPop(final LinearLayout ly, final String[] data) {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_price, null);
        ListView lst = (ListView) view.findViewById(R.id.lst_popup_price);
        PriceAdapter adapter = new PriceAdapter(this, data);
        lst.setAdapter(adapter);
        final PopupWindow spopupWindow = new PopupWindow(view, mLayout.getWidth() * 2 / 3, mLayout.getHeight() * 2 / 3);
        spopupWindow.setFocusable(true);
        spopupWindow.showAsDropDown(ly, 0, 1);
        spopupWindow.update();
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (spopupWindow != null)
                    spopupWindow.dismiss();
            }
        });
        spopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (spopupWindow != null) {
                    spopupWindow.setFocusable(false);
                    spopupWindow.dismiss();
                }
                return true;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs on each edit of the search box. An empty box resets the keyword and reloads page 1 at
     * once.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("se", s + "");
        if (TextUtils.isEmpty(s)) {
            goodDatas.clear();
            goodsAdapter.notifyDataSetChanged();
            gjz = null;
            page = 1;
            getGoods();
        } else {
            // A non-empty box only stores the text; nothing is requested until the search icon is
            // clicked.
            gjz = s.toString();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Draws one row per Goods, with its image looked up by icon name in the bitmap map. Both the
     * list and the map are held by reference and can be swapped with setDatas and setBitmaps.
     */
    class GoodsAdapter extends BaseAdapter {

        private ArrayList<Goods> datas;
        private HashMap<String, SoftReference<Bitmap>> bitmaps;

        /**
         * Keeps the given list and map themselves, so changes made to them by the activity show
         * after a notify.
         */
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
            // Ids are positions and change when rows shift; the row click listener uses position
            // and ignores id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when there is none to reuse; reused views keep their
            // holder in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(GoodsActivity.this).inflate(R.layout.goods_item, null);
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
            Goods g = datas.get(position);
            // Rent is shown as the server sent it, after the "租金：" prefix.
            holder.tvGoodsPrice.setText("租金：" + g.getZuJin());
            holder.tvContacts.setText(g.getContacts());
            holder.tvname.setText(g.getGoodsName());
            holder.tvaddress.setText(g.getAddress());
            // The date is shown only when fbsj is neither empty nor the text "null"; otherwise the
            // recycled row's date is emptied.
            if (!"null".equals(g.getFbsj()) && !TextUtils.isEmpty(g.getFbsj())) {
                holder.tvDate.setText("发布时间：" + g.getFbsj());
            } else {
                holder.tvDate.setText("");
            }
            Log.d("da", g.getFbsj() + "------");
            // Keys are getGoodsIconName values, the same strings that getBitmapByUrl passes to
            // ImageGetters. When the key is missing or the soft reference has been cleared, the
            // image is emptied rather than kept from the recycled row.
            if (bitmaps.containsKey(g.getGoodsIconName())) {
                Bitmap bitmap = bitmaps.get(g.getGoodsIconName()).get();
                Log.d("BT", "------__________" + bitmap);
                if (bitmap != null) {
                    holder.imgIcon.setImageBitmap(bitmap);
                } else {
                    holder.imgIcon.setImageResource(0);
                }
            } else {
                holder.imgIcon.setImageResource(0);
            }
            return convertView;
        }

        /**
         * Caches the six child views of a row so findViewById runs only once per inflated view.
         */
        class ViewHolder {
            TextView tvGoodsPrice;
            ImageView imgIcon;
            TextView tvContacts;
            TextView tvname;
            TextView tvaddress;
            TextView tvDate;
        }

        /**
         * Swaps the list and redraws. GoodsActivity passes goodDatas itself, so the adapter keeps
         * sharing it.
         */
        public void setDatas(ArrayList<Goods> tmpdatas) {
            datas = tmpdatas;
            GoodsAdapter.this.notifyDataSetChanged();
        }

        /**
         * Replaces the whole map, not merged; icon names missing from the new map show an empty
         * image.
         */
        public void setBitmaps(HashMap<String, SoftReference<Bitmap>> bitmaps) {
            this.bitmaps = bitmaps;
            GoodsAdapter.this.notifyDataSetChanged();
        }
    }
}
