/*
 * Shows a paged list of listings fetched through GoodsManager, filtered by category, sub-category,
 * region, price and a search keyword. onCreate calls initData, which starts the category,
 * sub-category, page-count and first goods requests and loads the region arrays, then initView,
 * which wires the spinners, the search box and the list. A filter change writes kcbh, money,
 * address or gjz, resets page to 1 and calls getGoods, whose reply appends to or replaces
 * goodDatas, the list GoodsAdapter shows. After each reply with rows, getBitmapByUrl loads the
 * icons and hands the adapter a new bitmap map. flag, page and pages decide when rows are cleared
 * and when pulling up fetches more.
 */
package com.obvitix.ztxschool.ui.youhui;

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
 * Acts as its own listener for the pull view's header and footer, for the back and search clicks,
 * and for edits in the search box.
 */
public class YouHuiActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, View.OnClickListener, TextWatcher{
    //下拉，上拉刷新
    private PullToRefreshView pullToRefreshView;
    //数据源的集合
    private ArrayList<Goods> goodDatas;
    //LsitView 和 适配器
    private ListView lstGoods;
    /**
     * Built in initView over the goodDatas list itself, so clearing that list and calling
     * notifyDataSetChanged empties the screen at once.
     */
    private GoodsAdapter goodsAdapter;
    //底层 的 linearlayout 显示 和隐藏
    private LinearLayout mLayout;
    //没有数据时显示的默认图片
    private ImageView mImgDefault;
    /**
     * mSpCity and mSpSchool are looked up again inside the province and city listeners each time
     * those fire.
     */
    private Spinner mSpProvince, mSpCity, mSpSchool, mSpBigType, mSpSmallType, mSpPrice;
    private LinearLayout mLyProvince, mLyCity, mLySchool, lyPrice, lyClass, lySubClass;
    private LinearLayout lyBack;
    private String strProvince, strCity, strCounty;
    private int cityPosition;//市的位置，
    private String[] tmp;
    //地区
    private String[] diqu;
    private String[] province;
    /**
     * One array of city names for each entry of province; row i feeds the city spinner when
     * province i is picked.
     */
    private String[][] adds;
    /**
     * Read as school[province][city] to get the school names of one city; only the first province
     * block holds resource arrays.
     */
    private String[][][] school;
    private ArrayAdapter<CharSequence> province_adapter, city_adapter,
            county_adapter;
    private int[] countyOfHongKong = new int[0];
    private int[] countyOfAoMen = new int[0];
    private int[] countyOfTaiWan = new int[0];
    //价格筛选项
    String[] price = {"所有价格", "0元以上", "100元以上", "500元以上", "1000元以上", "2000元以上"};

    private Integer provinceId;
    private Integer cityId;
    private EditText edtSearch;
    //搜索按钮 和 搜索 关键字
    private ImageView imgSearch;
    /**
     * Raw search text as typed: onTextChanged stores it and sets it to null when the box is
     * emptied, and getGoods encodes it afresh for each request.
     */
    private String gjz;


    private GoodsManager manager;
    //图像缓存
    private HashMap<String, SoftReference<Bitmap>> icons;
    //加载页面
    private int page;
    /**
     * Page count from getPages; it stays 0 until that reply arrives, and onFooterRefresh requests
     * a page only while page is not above it.
     */
    private int pages;
    //需要传递的参数
    private String title;
    //子菜单的kcbh码
    private String kcbh;

    /**
     * Stays false until the first non-empty response. While it is false, getGoods empties
     * goodDatas and icons before each request. Once it is true, later pages are appended; callers
     * starting a new query clear goodDatas so the old rows go at once, and the page-1 reply
     * replaces them.
     */
    private boolean flag;
    //子菜单的名称
    private String[] lsub;
    //二级菜单的Kcbh码
    private String[] kcbhs;
    //一级菜单的名称
    private ArrayList<String> lclass;
    //一级菜单的kcbh码
    private String[] lkcghs;

    /**
     * Position of the starting category in the category spinner, found in getLcClass by matching
     * kcbh.
     */
    private int index;
    /**
     * Price filter sent with each goods request, set in showByPrice from the digits of the chosen
     * price option.
     */
    private String money;
    /**
     * Region or school filter sent with each goods request; null sends it as null.
     */
    private String address;
    private int pp;

    //一级菜单的id码
    private String[] fids;
    /**
     * Category id from the intent, used for the first sub-category request in initData.
     */
    private String fid;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        Intent intent = getIntent();
        // title is fixed here and is not read from the intent.
        title = "房屋直达";
        // Starting category code: getGoods sends it, getSub gets it as the 全部 code, and getLcClass
        // matches it to choose the initial spinner entry.
        kcbh = intent.getStringExtra("kcbh");
        Log.d("FID","%%%%%%%%%%%%%%%%%%%%%%%%"+kcbh);
        fid = intent.getStringExtra("fid");
        Log.d("FID","%%%%%%%%%%%%%%%%%%%%%%%%"+fid);
        // initData has to run first: initView builds the province adapter from province and the
        // GoodsAdapter over goodDatas and icons, all of which initData creates.
        initData();
        initView();
    }
    //初始化数据
    private void initData(){
        manager = GoodsManager.getInstance(this);
        //获取顶层菜单的分类
        getLcClass();
        //根据顶层分类 去加载子菜单
        getSub(fid, kcbh);
        //开始页数为1
        page = 1;
        //获取最大页码
        getPages();
        //数据源的集合
        goodDatas = new ArrayList<Goods>();
        //获取图像
        icons = new HashMap<String, SoftReference<Bitmap>>();
        //设置默认图像
        icons.put("00", new SoftReference<Bitmap>(BitmapFactory.decodeResource(getResources(), R.mipmap.head)));
        // getGoods, called next while flag is still false, clears goodDatas and icons right away,
        // so this row and the "00" bitmap are gone before initView builds the adapter.
        goodDatas.add(new Goods("a18d13e12c9b4316bbe74b15400d58c3",
                "铜墙", "小车", "bb", "西安"));
        // Its reply handler uses goodsAdapter and lstGoods, which initView creates only after this
        // call returns.
        getGoods();

        Resources res = getResources();
        // adds must follow the same order, since the city spinner uses
        // adds[position] for the selected province position.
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
                res.getStringArray(R.array.taiwan_province_item)
        };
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
        }
        ;
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Only ends the pull-down animation after one second; nothing is requested, so the rows
        // stay as they are.
        pullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 下拉刷新完成时调用此函数
                pullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);

    }
    // 上拉  加载更多
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After one second, moves to the next page and requests it only while page is still within
        // pages. page goes up even when nothing is sent: with pages 3 and page 3 it becomes 4,
        // nothing is fetched, and each later pull raises it again. While pages is still 0, a pull
        // loads nothing.
        pullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("foot", "**************888");
                page++;
                if (page <= pages) {
                    getGoods();
                }
                pullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }
    //加载图像缓存
    private void getBitmapByUrl() {
        // Takes the icon name of every row in goodDatas, not just the newest page, so after a page
        // of 10 rows and one of 8 the loader gets 18 names.
        final ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; i < goodDatas.size(); i++) {
            urls.add(goodDatas.get(i).getGoodsIconName());
        }
        ImageGetters imageGetters = new ImageGetters(this, new ImageGetters.OnLoaderOvers() {
            @Override
            public void onLoaderOver(HashMap<String, SoftReference<Bitmap>> bitmaps) {
                // The adapter's map is replaced wholesale by the loader's map, keyed by these
                // names, and the list redraws.
                goodsAdapter.setBitmaps(bitmaps);
            }
        });
        imageGetters.execute(urls);

    }
    //获取商品列表
    private void getGoods(){
        if(!flag){
            goodDatas.clear();
            icons.clear();
        }
        // key stays null when there is no keyword, so the request then carries none.
        String key = null;
        try {
            // The keyword goes into the request URL-encoded twice: the inner call uses UTF-8 and
            // the outer one the platform default charset, so "书" is sent as "%25E4%25B9%25A6".
            // gjz keeps the typed text, so searching again sends the same keyword.
            key = gjz == null ? null : URLEncoder.encode(URLEncoder.encode(gjz,"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The page number is captured now because page can change before the reply; onSuccess uses
        // sent to tell a first-page reply apart.
        final int sent = page;
        // kcbh, money, address and key are read at call time, so each filter must be written
        // before getGoods is called.
        manager.getYouHuiGoosList(page, kcbh, money, address, key, new ResponseHandler() {
            @Override
            public void onFailed(String err) {
            }

            @Override
            public void onUpdate() {
            }
            @Override
            public JsonResult parser(String msg) {
                GoodsResult goodsResult = new GoodsResult();
                JSONArray jsonArray = null;
                ArrayList<Goods> goodses = new ArrayList<Goods>();
                try {
                    // getString throws when any key is missing, and the whole response then
                    // becomes null, which HttpUtil hands to onFailed, leaving the rows as they
                    // were. A JSON null comes back as the string "null", which getView checks for
                    // fbsj.
                    jsonArray = new JSONArray(msg);
                    for(int i = 0; i < jsonArray.length(); i++){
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

           @Override
            public void onSuccess(JsonResult jsonResult) {
                // A null result shows a short error toast and leaves the rows and the visible
                // views as they were.
                GoodsResult goodsResult = (GoodsResult) jsonResult;
                if (goodsResult == null) {
                    Toast.makeText(YouHuiActivity.this, "访问有误！", Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<Goods> gtmp = goodsResult.getGoodses();
                    // An empty first page hides the pull view and shows the default image; an
                    // empty later page leaves the rows shown. flag is set only when rows arrive.
                    if(goodsResult.getGoodses().size() == 0 && sent == 1){
                        mImgDefault = (ImageView)findViewById(R.id.img_default_img);
                        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_goods);
                        pullToRefreshView.setVisibility(View.GONE);
                        mImgDefault.setVisibility(View.VISIBLE);
                    }else if(gtmp.size() > 0){
                        mImgDefault = (ImageView)findViewById(R.id.img_default_img);
                        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_goods);
                        pullToRefreshView.setVisibility(View.VISIBLE);
                        mImgDefault.setVisibility(View.GONE);
                        flag = true;
                        // A page-1 reply replaces the rows, as page 1 may have been sent again
                        // before an earlier reply arrived.
                        if(sent == 1) goodDatas.clear();
                        goodDatas.addAll(gtmp);
                        goodsAdapter.setDatas(goodDatas);
                        getBitmapByUrl();
                    }
                }
                // Set again on every reply, replacing the previous listener. It reads kcbh and
                // goodDatas when a row is tapped, so it follows the current category: "012" opens
                // the house detail screen and any other code the goods detail screen, each given
                // the row's id as spid.
                lstGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.d("log", "kc" + kcbh);
                        if ("012".equals(kcbh)) {
                            Intent intent = new Intent(YouHuiActivity.this, HouseDetailActivity.class);
                            intent.putExtra("spid", goodDatas.get(position).getId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(YouHuiActivity.this, GoodsDetailActivity.class);
                            intent.putExtra("spid", goodDatas.get(position).getId());
                            startActivity(intent);
                        }
                    }
                });
            }
        });
    }
    //根据顶层分类加载子菜单
    private void getSub(String fid, final String kc){
        // Each sub-category entry needs id, splbmc, kcbh and zplj; if one is missing, the parse
        // fails and the reply becomes null.
        manager.getSubCl(fid, new ResponseHandler() {
            @Override
            public void onFailed(String err) {
            }

            @Override
            public void onUpdate() {
            }
            @Override
            public JsonResult parser(String msg) {
                MenuJsonResult menuJsonResult = new MenuJsonResult();
                JSONArray jsonArray = null;
                ArrayList<HomeMenu> homeMenus = new ArrayList<HomeMenu>();
                try {
                    jsonArray = new JSONArray(msg);
                    for(int i = 0; i < jsonArray.length(); i++){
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

            @Override
            public void onSuccess(JsonResult jsonResult) {
                MenuJsonResult menuJsonResult = (MenuJsonResult) jsonResult;
                ArrayList<HomeMenu> h1 = menuJsonResult.getHomeMenus();
                // Both arrays have one extra slot for 全部 at index 0, mapped to the parent code kc
                // so that choosing it shows the whole category. With 3 sub-items both have length
                // 4, and sub-item i sits at i + 1.
                lsub = new String[h1.size() + 1];
                kcbhs = new String[h1.size() + 1];
                //"全部"
                lsub[0]="全部";
                kcbhs[0] = kc;
                for(int i = 0; i < h1.size(); i++){
                    HomeMenu tmph = h1.get(i);
                    lsub[i + 1] = tmph.getSplbmc();
                    kcbhs[i + 1] = tmph.getKcbh();
                    Log.d("DA", "%%%%%%%%%%%%%%%%%%%%********************" + h1.size());
                }

                Log.d("DA","%%%%%%%%%%%%%%%%%%%%********************"+h1.size());
            }
        });
    }

    //通过sub的值去加载页面
    private void showBySub(int position){
        // position indexes kcbhs as getSub built it, so 0 reloads the parent category.
        kcbh = kcbhs[position];
        page = 1;
        getGoods();
    }

    //通过价格来刷新页面
    private void showByPrice(int position){
        page = 1;
        // Every non-digit becomes a space and the ends are trimmed: "100元以上" gives "100",
        // "2000元以上" gives "2000", and "所有价格" gives an empty string.
        money = price[position].replaceAll("[^\\d]", " ").trim();
        getGoods();

    }


    //获取顶层菜单的分类
    private void getLcClass(){
        // Requests the top-level categories; each entry is parsed like a sub-category and needs
        // the same four keys.
        manager.getcl(new ResponseHandler() {
            @Override
            public void onFailed(String err) {

            }

            @Override
            public void onUpdate() {
            }
            @Override
            public JsonResult parser(String msg) {
                MenuJsonResult menuJsonResult = new MenuJsonResult();
                JSONArray jsonArray = null;
                ArrayList<HomeMenu> homeMenus = new ArrayList<HomeMenu>();
                try {
                    jsonArray = new JSONArray(msg);
                    for(int i = 0; i < jsonArray.length(); i++){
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

            @Override
            public void onSuccess(JsonResult jsonResult) {
                MenuJsonResult menuJsonResult = (MenuJsonResult) jsonResult;
                ArrayList<HomeMenu> h1 = menuJsonResult.getHomeMenus();
                // Index 0 is "打折产品", which has no server entry, so lkcghs[0] and fids[0] stay
                // null. Choosing it loads goods with kcbh null and requests sub-items for a null
                // fid. index notes the entry of the category the screen was started with, and
                // stays 0 when none matches.
                lclass = new ArrayList<String>();
                lclass.add("打折产品");
                // Both arrays are one longer than the reply so their positions match lclass after
                // its fixed entry 0; with 5 categories they have length 6 and category i sits at i
                // + 1.
                lkcghs = new String[h1.size() + 1];
                fids = new String[h1.size() + 1];
                for(int i = 0; i < h1.size(); i++){
                    HomeMenu tmph = h1.get(i);
                    lclass.add(tmph.getSplbmc());
                    lkcghs[i + 1] = tmph.getKcbh();
                    fids[i + 1] = tmph.getId();
                    if(tmph.getKcbh().equals(kcbh)){
                        index = i + 1;
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(YouHuiActivity.this, R.layout.spinner_item, lclass);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                Log.d("DA","%%%%%%%%%%%%%%%%%%%%" + mSpBigType + "********************" + lclass);
                // Replaces the one-item adapter that initView installed. The spinner reports its
                // initial selection once laid out, so selecting index first keeps the category
                // the screen was started with.
                mSpBigType.setAdapter(adapter);
                mSpBigType.setSelection(index);
                //一级菜单
                mSpBigType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Cleared and told so the old rows go at once; the page-1 reply
                        // replaces them.
                        goodDatas.clear();
                        goodsAdapter.notifyDataSetChanged();
                        showByCl(position);
                        // The sub-category lists are rebuilt for the new category; fids and lkcghs
                        // share the spinner's positions.
                        getSub(fids[position], lkcghs[position]);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
    }
    //根据分类的菜单来加载页面
    private void showByCl(int position){
        // position indexes lkcghs, which lines up with the category spinner, so position 0 sets
        // kcbh to null.
        kcbh = lkcghs[position];
        page = 1;
        getGoods();

    }

    //获取页数
    private void getPages(){
        // Expects a JSON object with an integer "page"; if it is missing or not an integer, the
        // result is null.
        manager = GoodsManager.getInstance(this);
        manager.getGoodPage( new ResponseHandler() {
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
                    result.setPages(new JSONObject(msg).getInt("page"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = null;
                }
                return result;
            }

            @Override
            public void onSuccess(JsonResult jsonResult) {
                GoodsResult goodsResult = (GoodsResult)jsonResult;
                // pages is written only here, and onFooterRefresh is its only reader.
                pages = goodsResult.getPages();
            }
        });
    }

    //根据地址来刷新页面
    private void showByAdd(int pp, int position, int schPosition, String[] data){
        // Uses the most specific level given: the school when the province, the city and data are
        // all set, else the city, else the province, else no address. pp and position are spinner
        // positions where 0 means none, hence the minus one into school and adds, while province
        // is indexed by pp directly. For example, pp 1, position 2 and schPosition 0 read
        // school[0][1][0], the first school of the block's second city array. Each name is
        // URL-encoded once with UTF-8.
        page = 1;
        if(!(pp == 0 || position == 0 || data == null)){
            try {
                address = URLEncoder.encode(school[pp - 1][position - 1][schPosition], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.d("2","##############"+address);
        }else{
            if(position != 0 ){
                try {
                    //二级的地址
                    address = URLEncoder.encode(adds[pp - 1][position - 1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if(pp != 0){
                //点击地区
                try {
                    //第一级的地址
                    address = URLEncoder.encode(province[pp], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else{
                address = null;
            }

        }

        getGoods();
    }
    //初始化 层
    private void initView(){
        mLayout = (LinearLayout)findViewById(R.id.ly_good_layout);
        //第一级 的 省
        mSpProvince = (Spinner)findViewById(R.id.sp_good_province);
        ArrayAdapter<String> adapterp = new ArrayAdapter<String>(this, R.layout.spinner_item, province);
        adapterp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpProvince.setAdapter(adapterp);
        //设置  省级 选择器的 监听
        mSpProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                final int provinceP = position;
                mSpCity = (Spinner)findViewById(R.id.sp_good_city);
                // Each time a province is picked, the city adapter becomes adds[position] and a
                // new city listener is set that keeps that province position.
                ArrayAdapter<String> adapterC = new ArrayAdapter<String>(YouHuiActivity.this, R.layout.spinner_item, adds[position]);
                adapterC.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSpCity.setAdapter(adapterC);
                //设置 市级  选择器的  监听
                mSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                        //进入陕西的 进行操作
                        if("陕西".equals(province[provinceP])){
                            mSpSchool= (Spinner)findViewById(R.id.sp_good_school);
                            school[provinceP][position][0].replace("校区", "");
                            ArrayAdapter<String> adapterS = new ArrayAdapter<String>(YouHuiActivity.this, R.layout.spinner_item,school[provinceP][position]);
                            adapterS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            mSpSchool.setAdapter(adapterS);
                            //第三级 的 校区
                            mSpSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // The school name itself becomes the address filter. The "校区"
                                    // entry means no school filter, so address goes back to null, as
                                    // does "暂无校区", which this listener still reports once another
                                    // province is picked.
                                    address = mSpSchool.getSelectedItem().toString();
                                    if("校区".equals(address) || "暂无校区".equals(address)) address = null;
                                    Log.d("ADD","#######################" + address);
                                    // Cleared and told so the old rows go at once; the page-1
                                    // reply replaces them. page goes back to 1 so paging restarts
                                    // for the new filter.
                                    goodDatas.clear();
                                    goodsAdapter.notifyDataSetChanged();
                                    page = 1;
                                    getGoods();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                        }else{
                            mSpSchool = (Spinner)findViewById(R.id.sp_good_school);
                            // For any other province, entry 0 of its school block is replaced by a
                            // one-item list, and the school spinner shows that list.
                            school[provinceP][0] = new String[]{"暂无校区"};

                            ArrayAdapter<String> adapterS = new ArrayAdapter<String>(YouHuiActivity.this, R.layout.spinner_item, school[provinceP][0]);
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
        //一级菜单 初始化
        mSpBigType = (Spinner)findViewById(R.id.sp_good_class_big);
        // A one-item list gives the spinner content until getLcClass installs the full category
        // adapter.
        lclass = new ArrayList<String>();
        lclass.add("打折产品");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, lclass);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpBigType.setAdapter(adapter);

        lyBack = (LinearLayout)findViewById(R.id.ly_good_back);
        edtSearch = (EditText)findViewById(R.id.txt_good_search);
        lyBack.setOnClickListener(this);
        edtSearch.addTextChangedListener(this);
        imgSearch = (ImageView)findViewById(R.id.img_good_search_hh);
        imgSearch.setOnClickListener(this);
        lstGoods = (ListView)findViewById(R.id.list_goods);
        // The pull view reports to this activity's onHeaderRefresh and onFooterRefresh.
        pullToRefreshView = (PullToRefreshView)findViewById(R.id.pull_to_goods);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        // The adapter gets goodDatas itself and the icons map; getBitmapByUrl later replaces that
        // map.
        goodsAdapter = new GoodsAdapter(goodDatas, icons);
        lstGoods.setAdapter(goodsAdapter);

    }

    //用资源数组给spinner设置适配器
    private void select(Spinner spin, ArrayAdapter<CharSequence> adapter, int arry){
        // Builds an adapter from the string-array resource arry with the platform spinner layouts
        // and sets it on spin.
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, arry, android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(adapter1);
    }

    @Override
    public void onClick(View v) {
        // ly_good_back closes the screen; img_good_search_hh runs the search.
        switch (v.getId()){
            case R.id.ly_good_back:
                finish();
                break;
            case R.id.img_good_search_hh://查询按钮
                // With no keyword, the rows stay and nothing is requested. Otherwise they are
                // cleared and page 1 is requested with the keyword.
                if(!TextUtils.isEmpty(gjz)){
                    goodDatas.clear();
                    goodsAdapter.notifyDataSetChanged();
                    page = 1;
                    getGoods();
                }

                break;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count){
        Log.d("se",""+s);
        // Emptying the box drops the keyword and reloads page 1 without it at once. Typing only
        // stores the text, and the request waits for the search button.
        if(TextUtils.isEmpty(s)){
            goodDatas.clear();
            goodsAdapter.notifyDataSetChanged();
            gjz = null;
            page = 1;
            getGoods();
        }else{
            gjz = s.toString();
        }
    }
    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Holds a list shared with the activity and a map from icon name to a soft-referenced bitmap.
     * getView fills one row from one Goods, and setDatas and setBitmaps swap these references and
     * redraw.
     */
    class GoodsAdapter extends BaseAdapter{
        private ArrayList<Goods> datas;
        private HashMap<String, SoftReference<Bitmap>> bitmaps;
        GoodsAdapter(ArrayList<Goods> datas, HashMap<String, SoftReference<Bitmap>> bitmaps){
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
            // Positions serve as ids; the click listener also finds rows by position in goodDatas.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view keeps its child views in a ViewHolder tag, so recycled rows skip the
            // findViewById calls.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(YouHuiActivity.this).inflate(R.layout.goods_item, null);
                holder.tvGoodsPrice = (TextView)convertView.findViewById(R.id.goods_price);
                holder.imgIcon = (ImageView)convertView.findViewById(R.id.goods_img);
                holder.tvContacts = (TextView)convertView.findViewById(R.id.tv_goods_contacts);
                holder.tvname = (TextView)convertView.findViewById(R.id.tv_goods_name);
                holder.tvaddress = (TextView)convertView.findViewById(R.id.tv_goods_address);
                holder.tvDate = (TextView)convertView.findViewById(R.id.tv_goods_date_jj);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            Goods g = datas.get(position);
            holder.tvGoodsPrice.setText("租金：" + g.getZuJin());
            holder.tvContacts.setText(g.getContacts());
            holder.tvname.setText(g.getGoodsName());
            holder.tvaddress.setText(g.getSchool());
            // The date is shown only when fbsj is non-empty and not the string "null" that
            // org.json returns for a JSON null; otherwise it is emptied.
            if(!("null".equals(g.getFbsj()) || TextUtils.isEmpty(g.getFbsj()))){
                holder.tvDate.setText("发布时间：" + g.getFbsj());
            }else{
                holder.tvDate.setText("");
            }
            Log.d("da",g.getFbsj()+"------");
            // A soft reference may have been cleared under memory pressure; get then returns null
            // and the row shows no image.
            if(bitmaps.containsKey(g.getGoodsIconName())){
                Bitmap bitmap = bitmaps.get(g.getGoodsIconName()).get();
                if(bitmap != null){
                    holder.imgIcon.setImageBitmap(bitmap);
                }else{
                    holder.imgIcon.setImageResource(0);
                }
            }else{
                // Not loaded yet: a recycled row drops the previous item's image.
                holder.imgIcon.setImageResource(0);
            }
            return convertView;
        }

        /**
         * Keeps the list it is given; the activity passes goodDatas, the list the adapter already
         * holds.
         */
        public void setDatas(ArrayList<Goods> tmpdatas){
            datas = tmpdatas;
            notifyDataSetChanged();
        }

        public void setBitmaps(HashMap<String, SoftReference<Bitmap>> bitmaps){
            this.bitmaps = bitmaps;
            notifyDataSetChanged();
        }

        class ViewHolder{
            TextView tvGoodsPrice;
            TextView tvContacts;
            TextView tvDate;
            TextView tvname;
            TextView tvaddress;
            ImageView imgIcon;
        }

    }
}
