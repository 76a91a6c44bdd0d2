/*
 * Shows a paged grid of recommended goods with a price filter and a category filter that has its
 * own subcategory list, and opens the goods detail screen for a tapped cell. getRecommend sends
 * the current page, kcbh and money to RecommendManager, parses the JSON reply into RecommendInfo
 * rows, adds them to recommendDatas and then has getBitmapByUrl load one image per row into the
 * adapter. getLcClass fills three parallel category arrays once; tapping a category loads its
 * goods and asks getSub for subcategories, whose index 0 stands for the whole category. Each
 * filter change resets page to 1 and empties the grid before asking again, and a footer pull asks
 * for the next page after one second.
 */
package com.obvitix.ztxschool.ui.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.adapter.FirstPagerGridAdapter;
import com.obvitix.ztxschool.ui.home.adapter.CategoryListAdapter;
import com.obvitix.ztxschool.ui.home.adapter.PriceAdapter;
import com.obvitix.ztxschool.ui.home.goods.GoodsManager;
import com.obvitix.ztxschool.ui.home.menu.HomeMenu;
import com.obvitix.ztxschool.ui.home.menu.MenuJsonResult;
import com.obvitix.ztxschool.ui.home.tuijian.RecommedResult;
import com.obvitix.ztxschool.ui.home.tuijian.RecommendInfo;
import com.obvitix.ztxschool.ui.home.tuijian.RecommendManager;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.ImageGetters;
import com.obvitix.ztxschool.ui.view.PullToRefreshView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端-更多推荐界面
 */
public class HomeRecMoreActivity extends Activity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener , AdapterView.OnItemClickListener{
    private PullToRefreshView pullToRefreshView;
    private GridView gridView;  //推荐商品展示
    private FirstPagerGridAdapter gridAdapter;   //展示adapter
    /**
     * The same list object is handed to gridAdapter at creation and again through setDatas, so
     * grid positions index straight into it, as onItemClick relies on.
     */
    private ArrayList<RecommendInfo> recommendDatas;    //推荐商品列表以及图片
    /**
     * Image cache keyed by string and handed to the adapter at creation; after images load, the
     * adapter receives the map built by ImageGetters instead.
     */
    private HashMap<String , SoftReference<Bitmap>> bitmaps;
    private TextView tvRecPrice , tvRecType;   //按价格和名称搜索
    private LinearLayout lytName,lySearch;  //popupWindow
    private LinearLayout lytPrice;
    private LinearLayout lyTurn;      //返回

    private PopupWindow popupWindow ;//价格筛选框
    private PopupWindow mPopWin;
    private LinearLayout layout;
    private FrameLayout flChild;
    private ListView rootList,childList;
    private ArrayList<HashMap<String, Object>> childitemList;
    private ArrayList<HashMap<String, Object>> itemList;

    /**
     * Labels shown in the price popup; showByPrice keeps only their digits as money, so the
     * position in this array picks the price filter.
     */
    String[] price = {"所有价格", "0元以上", "100元以上","500元以上","1000元以上","2000元以上"};/**<价格*/
    /**
     * lclass, lkcghs and fids are filled together in getLcClass and share one index, the row
     * position in the root category list.
     */
    private String[] lclass;  //存放商品类型
    /**
     * lsub and kcbhs share one index, the row position in the child list; index 0 is "全部", whose
     * code is the parent category's.
     */
    private String[] lsub;    //存放商品子类型
    private String[] kcbhs;   //存放子类型 kcbh
    private String[] lkcghs;  //存放全部kcbh
    private String[] fids;

    /**
     * One-based page number sent with each request; filter changes set it to 1 and each footer
     * pull adds one.
     */
    private int page;    //第几页面

    /**
     * Both start null and are sent to getIntroItem as they are until a filter sets them; neither
     * filter resets the other, so a category and a price can be combined.
     */
    private String kcbh , money;  //kcbh代表类型编号  money代表价格数字
    private boolean flags;   //主要配合导入刷新时加载不同数据时做标记
    /**
     * Holds the last tapped root category position, with -1 meaning none has been tapped yet.
     */
    private int flag = -1;
    // 收到消息1时关闭分类弹窗
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 0 && msg.what == 1 && mPopWin != null) {
                mPopWin.dismiss();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_home_recmore);

        // initDatas runs first because initView hands the list and map it creates to the grid
        // adapter.
        initDatas();
        initView();
    }

    private void initDatas() {
        bitmaps = new HashMap<String, SoftReference<Bitmap>>();
        bitmaps.put("00", new SoftReference<Bitmap>(BitmapFactory.decodeResource(this.getResources(), R.mipmap.head)));

        page = 1;
        recommendDatas = new ArrayList<RecommendInfo>();
        recommendDatas.add(new RecommendInfo("0", "迅速", "img", "0.0"));


        // The first request goes out with kcbh and money still null, so it asks for page 1 with no
        // filter.
        getRecommend();
        getLcClass();

    }

    private void initView() {
        // title
        TextView tv_title = (TextView) findViewById(R.id.title_name);
        tv_title.setText("更多");

        //筛选
        tvRecPrice = (TextView) findViewById(R.id.tv_rec_price_j);
        tvRecType = (TextView) findViewById(R.id.tv_rec_category_j);
        lytPrice = (LinearLayout) findViewById(R.id.ofprice);
        lytName = (LinearLayout) findViewById(R.id.goods_name);
        lySearch = (LinearLayout) findViewById(R.id.ly_search);

        lytName.setOnClickListener(this);
        lytPrice.setOnClickListener(this);

        //推荐商品
        gridView = (GridView) findViewById(R.id.grd_home_more);
        // The adapter gets the same list and map objects that getRecommend and getBitmapByUrl
        // later fill.
        gridAdapter = new FirstPagerGridAdapter(this, recommendDatas, bitmaps);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);

        //刷新
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_home_more);
        pullToRefreshView.setOnFooterRefreshListener(this);
        // Only the footer pull loads data; the header pull just closes its indicator.
        pullToRefreshView.setOnHeaderRefreshListener(this);

        //更多推荐返回
        lyTurn = (LinearLayout) findViewById(R.id.turn);
        lyTurn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_name:
                // Until the category reply has filled lclass (or when it failed) the tap opens nothing.
                if (lclass != null) showPopupWindow(lySearch.getWidth(), lySearch.getHeight());
                break;
            case R.id.ofprice:
                // Unlike the category popup, the price popup needs no network data, since its
                // labels are fixed.
                showPriceWindow(lySearch.getWidth(), lySearch.getHeight());
                break;
            case R.id.turn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.grd_home_more:
			Intent intent = new Intent(this, GoodsDetailActivity.class);
			// position indexes recommendDatas, the list the grid shows, and that row's id travels
			// to the detail screen as the "spid" extra.
			intent.putExtra("spid",recommendDatas.get(position).getId());
			startActivity(intent);
			break;

		default:
			break;
		}
    }



    //按价格搜索
    private void showPriceWindow(int width , int height) {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_price, null);
        ListView lstPrice = (ListView) view.findViewById(R.id.lst_popup_price);
        PriceAdapter adapter = new PriceAdapter(this, price);
        lstPrice.setAdapter(adapter);

        // A new popup is built on each open, sized like the search bar and dropped just below the
        // price button.
        popupWindow = new PopupWindow(view, width, height);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(lytPrice, 0, 1);
        popupWindow.update();
        lstPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The filter request starts before the popup closes; popupWindow always refers to
                // the most recently opened window.
                showByPrice(position);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // A touch that reaches the content view closes the popup, and returning true consumes that
        // touch.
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
     * 2通过名称搜索
     */
    private void showPopupWindow(int width , int height) {
    	// itemList is rebuilt from lclass on each open, so every row starts unselected even if a
    	// category was chosen before.
    	itemList = new ArrayList<HashMap<String,Object>>();
    	//将数据加入到itemList中
    	for(int i=0;i<lclass.length;i++){
    		HashMap<String, Object> items = new HashMap<String, Object>();
    		items.put("name", lclass[i]);
    		items.put("select", false);
    		itemList.add(items);
    	}
    	layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_category,null);
    	rootList = (ListView) layout.findViewById(R.id.rootcategory);
    	final CategoryListAdapter cla = new CategoryListAdapter(this , itemList);
    	rootList.setAdapter(cla);
    	flChild = (FrameLayout) layout.findViewById(R.id.child_lay);
    	childList = (ListView) layout.findViewById(R.id.childcategory);
    	// The child panel stays hidden until a root category is tapped and getSub has something to
    	// show.
    	flChild.setVisibility(View.INVISIBLE);
    	// Height is two thirds of the search bar's, computed in integers: a 301 pixel bar gives
    	// 602 / 3 = 200.
    	mPopWin = new PopupWindow(layout,width,height*2/3,true);
    	// A background drawable is what lets a PopupWindow close on outside touches on older
    	// Android releases.
    	mPopWin.setBackgroundDrawable(new BitmapDrawable());
    	mPopWin.showAsDropDown(lytName, 5, 1);
    	mPopWin.update();
    	rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
    			// Goods for the whole category load at once; getSub then fetches the subcategories
    			// by fids[position] and passes lkcghs[position] so the "全部" row maps back to this
    			// category.
    			showByCl(position);
    			flChild.setVisibility(View.VISIBLE);
    			getSub(fids[position],lkcghs[position]);

                flag = position;
                Log.e("flag","flag=="+position);

                // Exactly one row, the tapped one, ends up with select true before the adapter
                // redraws.
                for(int i=0;i<itemList.size();i++){
                    if (i == position){
                        itemList.get(position).put("select",true);
                    }else{
                        itemList.get(i).put("select", false);
                    }
                }
                cla.setDatas(itemList);

    		}
    	});

    }


    //2.1按类型ID搜索
    private void showByCl(int position) {
        // Emptying the grid at once hides rows from the previous filter while the new request is
        // out; the price filter in money is left in place.
        recommendDatas.clear();
        gridAdapter.notifyDataSetChanged();
        kcbh = lkcghs[position];
        page = 1;
        tvRecType.setText(lclass[position]);
        getRecommend();

    }
    //2.2 按子类型搜索
    private void showBySub(int position) {
        recommendDatas.clear();
        gridAdapter.notifyDataSetChanged();
        // Choosing index 0, "全部", sets kcbh back to the parent category's code and repeats that
        // category search.
        kcbh = kcbhs[position];
        page = 1;
        tvRecType.setText(lsub[position]);
        getRecommend();

    }
    //price
    private void showByPrice(int position){
        recommendDatas.clear();
        gridAdapter.notifyDataSetChanged();
        page=1;
        // Each non-digit becomes a space and the ends are trimmed: "500元以上" becomes "500   " and
        // then "500", while "所有价格" has no digits and leaves an empty string.
        String s=price[position].replaceAll("[^\\d]", " ").trim();
        tvRecPrice.setText(price[position]);
        money=s;
        getRecommend();
    }

    /**
     * 获取推荐商品信息并加载
     */
    private void getRecommend() {
        // flags stays false only until the first successful load and nothing shown resets it, so
        // this clear runs only before any page has arrived; later pages are appended to the list,
        // which is why the filter methods clear it themselves.
        if(!flags){
            recommendDatas.clear();
            bitmaps.clear();
        }


        // The page is captured now, so a later footer pull or filter change does not alter which
        // reply onSuccess treats as page 1.
        final int sent = page;
        RecommendManager introManager = RecommendManager.getInstance(this);
        // kcbh and money are read when the request is made, so a reply always belongs to the
        // filters active at that moment.
        introManager.getIntroItem(page ,kcbh , money, new ResponseHandler() {

            @Override
            public void onUpdate() {

            }

            @Override
            public JsonResult parser(String msg) {
                // A missing or wrongly typed key in any element throws JSONException, which drops
                // the whole page; HttpUtil hands the null result to onFailed, which shows its
                // toast.
                RecommedResult reJsonResult = new RecommedResult();
                ArrayList<RecommendInfo> recommendInfos=new ArrayList<>();
                try{
                    JSONArray jsonArray=new JSONArray(msg);
                    for (int i=0;i<jsonArray.length();i++) {
                        JSONObject item=jsonArray.getJSONObject(i);
                        RecommendInfo info=new RecommendInfo();
                        // Each element must carry id, z_name, zuj and zplj; zplj becomes the image
                        // name getBitmapByUrl later requests.
                        info.setId(item.getString("id"));
                        info.setzNamwe(item.getString("z_name"));
                        info.setZjin(item.getString("zuj"));
                        info.setImgName(item.getString("zplj"));
                        recommendInfos.add(info);
                    }
                    reJsonResult.setIntroduceInfos(recommendInfos);
                }catch (JSONException e) {
                    e.printStackTrace();
                    reJsonResult = null;
                }
                return reJsonResult;
            }

            @Override
            public void onSuccess(JsonResult jsonResult) {
                // HttpUtil hands a null parse result to onFailed, so this toast is not reached.
                if(jsonResult == null){
                    Toast.makeText(HomeRecMoreActivity.this, "访问有误！", Toast.LENGTH_SHORT).show();
                }else{
                    flags = true;
                    RecommedResult recommedResult = (RecommedResult)jsonResult;
                    ArrayList<RecommendInfo> gtmp = recommedResult.getIntroduceInfos();

                    // Later pages are appended, so footer pages accumulate until a filter change
                    // clears the list. A page-1 reply replaces the rows, as page 1 may have been
                    // sent again before an earlier reply arrived.
                    if (sent == 1) recommendDatas.clear();
                    recommendDatas.addAll(gtmp);
                    // The adapter is given the same list again after rows are added, so it redraws
                    // from the merged rows.
                    gridAdapter.setDatas(recommendDatas);

                    // Images are requested for every row in the list, earlier pages included, each
                    // time a page arrives.
                    getBitmapByUrl();
                }
            }

            @Override
            public void onFailed(String err) {
                Toast.makeText(HomeRecMoreActivity.this, "网络连接失败，请检查服务器！", Toast.LENGTH_SHORT).show();
            }
        });

    }
    //1列表加载
    private void getLcClass() {
        GoodsManager manager = GoodsManager.getInstance( this);
        manager.getcl( new ResponseHandler() {

            @Override
            public void onUpdate() {

            }

            @Override
            public JsonResult parser(String msg) {
                MenuJsonResult menuJsonResult = new MenuJsonResult();
                final ArrayList<HomeMenu> homeMenus=new ArrayList<HomeMenu>();
                try{
                    JSONArray jsonArray=new JSONArray(msg);
                    for (int i=0;i<jsonArray.length();i++) {
                        JSONObject item=jsonArray.getJSONObject(i);
                        HomeMenu menu=new HomeMenu();
                        menu.setId(item.getString("id"));
                        menu.setSplbmc(item.getString("splbmc"));
                        menu.setKcbh(item.getString("kcbh"));
                        menu.setImgUrl(item.getString("zplj"));
                        homeMenus.add(menu);
                    }
                    menuJsonResult.setHomeMenus(homeMenus);
                }catch (JSONException e) {
                    e.printStackTrace();
                    menuJsonResult = null;
                }
                return menuJsonResult;
            }

            @Override
            public void onSuccess(JsonResult jsonResult) {
                // The result is cast without a null check, unlike getRecommend; a reply the parser
                // cannot read goes to onFailed instead.
                MenuJsonResult menuJsonResult = (MenuJsonResult)jsonResult;
                ArrayList<HomeMenu> menus = menuJsonResult.getHomeMenus();

                // All three arrays are replaced together with one slot per menu entry; an empty
                // reply leaves them with length zero, so the popup opens with no rows.
                lclass = new String[menus.size()];
                lkcghs = new String[menus.size()];
                fids = new String[menus.size()];
                for (int i = 0 ; i < menus.size() ; i ++) {
                    HomeMenu tmph = menus.get(i);
                    lclass[i]= tmph.getSplbmc();
                    lkcghs[i]= tmph.getKcbh();
                    fids[i] = tmph.getId();
                }
            }

            @Override
            public void onFailed(String err) {

            }
        });
    }

    //推荐商品图片获取
    private void getBitmapByUrl() {
        // One URL per row, in grid order, so the list has as many entries as recommendDatas.
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0 ; i < recommendDatas.size() ; i ++) {
            urls.add(recommendDatas.get(i).getImgName());
            Log.d("tag", "========"+recommendDatas.get(i).getImgName());
        }

        ImageGetters imageGetters = new ImageGetters(this , new ImageGetters.OnLoaderOvers() {

            @Override
            public void onLoaderOver(HashMap<String, SoftReference<Bitmap>> bitmaps) {
                // The adapter's bitmap map is replaced by the one ImageGetters built from these
                // URLs.
                gridAdapter.setBitmaps(bitmaps);
            }
        });

        imageGetters.execute(urls);
    }
    //2刷新子类型
    private void getSub(String fid , final String kc) {
        GoodsManager manager = GoodsManager.getInstance(this);
        manager.getSubCl(fid, new ResponseHandler() {

            @Override
            public void onUpdate() {

            }

            @Override
            public JsonResult parser(String msg) {
                MenuJsonResult menuJsonResult = new MenuJsonResult();
                final ArrayList<HomeMenu> homeMenus=new ArrayList<HomeMenu>();
                try{
                    JSONArray jsonArray=new JSONArray(msg);
                    for (int i=0;i<jsonArray.length();i++) {
                        JSONObject item=jsonArray.getJSONObject(i);
                        HomeMenu menu=new HomeMenu();
                        menu.setId(item.getString("id"));
                        menu.setSplbmc(item.getString("splbmc"));
                        menu.setKcbh(item.getString("kcbh"));
                        menu.setImgUrl(item.getString("zplj"));
                        homeMenus.add(menu);
                    }
                    menuJsonResult.setHomeMenus(homeMenus);
                }catch (JSONException e) {
                    e.printStackTrace();
                    menuJsonResult = null;
                }
                return menuJsonResult;
            }

            @Override
            public void onSuccess(JsonResult jsonResult) {
                MenuJsonResult menuJsonResult = (MenuJsonResult)jsonResult;
                ArrayList<HomeMenu> menus = menuJsonResult.getHomeMenus();

                // One extra slot holds "全部" at index 0; for 3 subcategories both arrays have
                // length 4 and subcategory i sits at i + 1.
                lsub = new String[menus.size()+1];
                kcbhs = new String[menus.size()+1];

                lsub[0] = "全部";
                kcbhs[0] = kc;
                for (int i = 0 ; i < menus.size() ; i ++) {
                    HomeMenu tmph = menus.get(i);
                    lsub[i+1]= tmph.getSplbmc();
                    kcbhs[i+1]= tmph.getKcbh();
                }


                // PriceAdapter shows any string array, so the subcategory names reuse it.
                PriceAdapter childcla = new PriceAdapter(HomeRecMoreActivity.this, lsub);
                childList.setAdapter(childcla);
                childcla.notifyDataSetChanged();

                childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // showBySub clears the grid and requests page 1 for the chosen subcategory
                        // before the popup closes.
                        showBySub(position);
                        if (mPopWin != null) {
                            mPopWin.dismiss();
                        }
                        mPopWin.getContentView().setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (mPopWin != null) {
                                    mPopWin.setFocusable(false);
                                    mPopWin.dismiss();
                                }
                                return true;
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(String err) {

            }
        });
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After a one second delay the next page is requested, and the footer indicator closes as
        // soon as getRecommend returns, before any reply is handled.
        pullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // page rises on every pull whether or not the previous reply succeeded; a filter
                // change sets it back to 1.
                page ++ ;

                getRecommend();
                pullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The header pull loads nothing; after one second it only closes its indicator.
        pullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {

                pullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }


}
