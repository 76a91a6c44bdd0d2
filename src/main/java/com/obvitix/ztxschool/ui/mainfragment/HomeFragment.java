/*
 * Drives the home tab. When the activity is ready, it starts a Baidu LocationClient that writes
 * the city into the address label and requests the menu list from the server. It also fills the
 * category grid with eight built-in names as placeholders and binds the banner pager to four
 * drawables. The menu reply replaces the grid's data and adapter and adds item clicks that open
 * GoodsActivity with the chosen item and the last known city. While the fragment is started, a
 * single-thread scheduler advances the banner every two seconds through a main-thread Handler, and
 * onStop shuts it down.
 */
package com.obvitix.ztxschool.ui.mainfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.adapter.FirstVpAdapter;
import com.obvitix.ztxschool.ui.adapter.RentInfoGridListAdapter;
import com.obvitix.ztxschool.ui.goods.GoodsActivity;
import com.obvitix.ztxschool.ui.home.menu.HomeMenu;
import com.obvitix.ztxschool.ui.home.menu.MenuJsonResult;
import com.obvitix.ztxschool.ui.home.menu.MenuManager;
import com.obvitix.ztxschool.ui.home.ui.HomeRecMoreActivity;
import com.obvitix.ztxschool.ui.home.ui.HomeWorryMoreActivity;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.oldmark.OldMarkActivity;
import com.obvitix.ztxschool.ui.rent.RentActivity;
import com.obvitix.ztxschool.ui.shop.BusinessActivity;
import com.obvitix.ztxschool.ui.view.MyGridView;
import com.obvitix.ztxschool.ui.youhui.YouHuiActivity;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener{
    private ViewPager mVp;
    private LinearLayout mLinRentInfo;
    private LinearLayout mLinSecondMarket;
    private LinearLayout mLinSuperFavorable;
    private LinearLayout mLinBusinessSpecial;
    private MyGridView mGridHotRentList;
    /***
     * 定位相关
     */

    private TextView mTxtAddress;
    public LocationClient mLocationClient;
    private ScheduledExecutorService scheduledExecutorService;
    private int[] images;
    /**
     * Banner page index, written by ScrollTask on the scheduler thread and read by the handler on
     * the main thread.
     */
    private int currentItem;
    /**
     * Last city text from the location listener; it is null until the first fix and is passed to
     * GoodsActivity as the "add" extra.
     */
    private String loc;
    /**
     * Grid data: first the placeholder categories, then the server's menu list. Item clicks index
     * into whichever list is current at click time.
     */
    private ArrayList<HomeMenu> datas;
    private FragmentActivity activity;
    /**
     * Created on the thread that builds the fragment, so each message from ScrollTask moves the
     * pager on that thread rather than on the scheduler thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mVp.setCurrentItem(currentItem);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_first, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity because, by this callback, the fragment's
        // layout is already attached to it.
        activity = getActivity();
        mLocationClient = new LocationClient(activity);
        mLocationClient .registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null) {
                    // Only the city is appended. A null city is appended as the text "null", which
                    // is why that string is treated below like an empty one and the label falls
                    // back to its placeholder.
                    StringBuffer sb = new StringBuffer(128);
                    sb.append(bdLocation.getCity());
                    bdLocation.getLatitude();
                    bdLocation.getLongitude();
                    bdLocation.getAddrStr();

                    Log.d("!@","#############"+bdLocation.getAddrStr());

                    loc = sb.toString().trim();
                    Log.d("wWWW","!!!!!!!!!!!!!!!!!!!!"+bdLocation.getCity()+"-----"+loc);
                    if (loc == null) {
                        Toast.makeText(activity, "请检查权限", Toast.LENGTH_LONG).show();
                    } else {
                        if (!TextUtils.isEmpty(loc) && !"null".equals(loc)) {

                            mTxtAddress.setText(loc);
                        } else {
                            mTxtAddress.setText("地区");
                        }
                    }
                }
            }

            @Override
            public void onReceivePoi(BDLocation bdLocation) {

            }
        });


        //定位配置
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll");// 设置坐标类型
        // Repeats the fix every 30 seconds, so the label can keep updating while the client runs.
        option.setScanSpan(30000);// 设置发起定位请求的间隔时间为30000ms
        option.disableCache(false);// 不禁用缓存定位
        option.setPriority(2);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        mLocationClient.requestLocation();
        // initData must run before initView, because initView hands images and datas to the
        // adapters.
        initData();
        initView();


    }
    private void initData() {
        // Starts the asynchronous menu request first; the placeholder list built below is what the
        // grid shows until the reply arrives.
        getMenu();


        String[] dalei = {"场地租赁", "户外健身", "服装租赁", "舞台设备", "房屋直达", "数码电器", "文化娱乐", "照相器材"};
        datas = new ArrayList<>();
        for (int i = 0; i < dalei.length; i++) {
            HomeMenu menu = new HomeMenu();
            menu.setSplbmc(dalei[i]);

            datas.add(menu);
        }

        // Four banner drawables; ScrollTask wraps its index using this length.
        images = new int[]{
                R.mipmap.tai1,
                R.mipmap.tai2,
                R.mipmap.tai3,
                R.mipmap.tai4,

        };
    }

    private void initView(){
        mTxtAddress = (TextView) activity.findViewById(R.id.txt_first_location_address);
        mVp = (ViewPager) activity.findViewById(R.id.vp_first);
        FirstVpAdapter vpAdapter = new FirstVpAdapter(activity, images);
        mVp.setAdapter(vpAdapter);
        mLinRentInfo = (LinearLayout) activity.findViewById(R.id.lin_rent_info);
        mLinRentInfo.setOnClickListener(this);

        mLinSecondMarket = (LinearLayout) activity.findViewById(R.id.lin_secondary_market);
        mLinSecondMarket.setOnClickListener(this);

        mLinSuperFavorable = (LinearLayout) activity.findViewById(R.id.lin_super_favorable);
        mLinSuperFavorable.setOnClickListener(this);

        mLinBusinessSpecial  = (LinearLayout) activity.findViewById(R.id.lin_business_special);
        mLinBusinessSpecial.setOnClickListener(this);
        activity.findViewById(R.id.lin_home_rec_more).setOnClickListener(this);
        activity.findViewById(R.id.lin_home_worry_more).setOnClickListener(this);

        mGridHotRentList = (MyGridView) activity.findViewById(R.id.gdv_rent_hot);
        // The placeholder grid gets no item click listener; clicks are wired only once the server
        // menu arrives.
        RentInfoGridListAdapter adapter = new RentInfoGridListAdapter(activity, datas);

        mGridHotRentList.setAdapter(adapter);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_rent_info:
                Intent intent = new Intent(activity, RentActivity.class);
                startActivity(intent);

                break;
            case R.id.lin_secondary_market:
                Intent intent1 = new Intent(activity, OldMarkActivity.class);
                startActivity(intent1);

                break;
            case R.id.lin_super_favorable:
                Intent intent2 = new Intent(activity, YouHuiActivity.class);
                startActivity(intent2);

                break;
            case R.id.lin_business_special:
                Intent intent3 = new Intent(activity, BusinessActivity.class);
                startActivity(intent3);

                break;
            case R.id.lin_home_rec_more:
                startActivity(new Intent(activity, HomeRecMoreActivity.class));
                break;
            case R.id.lin_home_worry_more:
                startActivity(new Intent(activity, HomeWorryMoreActivity.class));
                break;
        }
    }
    /**
     * Fetches the menu list from a fixed URL through MenuManager. The parser turns the reply into
     * a MenuJsonResult, and onSuccess rebuilds the grid from it.
     */
    public void getMenu() {

        MenuManager menuManager = MenuManager.getInstance(activity);

        menuManager.getMenuItem("http://www.campus-app.example/app/MenuServlet", new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {

                // A null result shows an error toast and leaves the placeholder grid as it was.
                if(jsonResult == null){
                    Toast.makeText(activity, "访问有误！", Toast.LENGTH_SHORT).show();
                }
                else
                {

                    MenuJsonResult menuResult = (MenuJsonResult) jsonResult;

                    datas = new ArrayList<HomeMenu>();

                    // The returned list replaces datas, so the click listener below reads the
                    // server items.
                    datas = menuResult.getHomeMenus();

                    mGridHotRentList = (MyGridView) activity.findViewById(R.id.gdv_rent_hot);
                    RentInfoGridListAdapter adapter = new RentInfoGridListAdapter(activity, datas);

                    mGridHotRentList.setAdapter(adapter);
                    mGridHotRentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent=new Intent(activity,GoodsActivity.class);

                            // Sends the chosen item's name, kcbh and id, plus the city known at
                            // click time, which may still be null.
                            intent.putExtra("data",datas.get(position).getSplbmc());
                            intent.putExtra("kcbh",datas.get(position).getKcbh());
                            intent.putExtra("fid",datas.get(position).getId());
                            intent.putExtra("add",loc);

                            startActivity(intent);

                        }
                    });
                }
            }
            @Override
            public void onFailed(String err) {
                Toast.makeText(activity, "网络连接失败，请检查服务器！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUpdate() {
            }

            @Override
            public JsonResult parser(String msg) {
                MenuJsonResult menuJsonResult = new MenuJsonResult();
                ArrayList<HomeMenu> homeMenus = new ArrayList<>();
                try {
                    // Expects a JSON array of objects, each holding id, splbmc, kcbh and zplj as
                    // strings, with zplj becoming the image URL. A missing key in any single item,
                    // or a reply that is not an array, throws, and the whole result becomes null,
                    // so no partial list is returned.
                    JSONArray jsonArray = new JSONArray(msg);
                    for(int i = 0;i<jsonArray.length();i++){
                        JSONObject item = jsonArray.getJSONObject(i);
                        HomeMenu menu=new HomeMenu();
                        menu.setId(item.getString("id"));
                        menu.setSplbmc(item.getString("splbmc"));
                        menu.setKcbh(item.getString("kcbh"));
                        menu.setImgUrl(item.getString("zplj"));
                        homeMenus.add(menu);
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
     * Runs on the scheduler thread. It only computes the next index and posts to the handler,
     * since the pager must be changed from the main thread.
     */
    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            synchronized (mVp) {
                // Wraps around: with four images, index 3 becomes (3 + 1) % 4 = 0.
                currentItem = (currentItem + 1) % images.length;
                handler.obtainMessage().sendToTarget();
            }

        }
    }

    @Override
    public void onStart() {
        // A new executor is made on each start, because the one shut down in onStop cannot be
        // reused. The first switch comes after one second, then every two.
        scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();
        // 当Activity显示出来后，每两秒钟切换一次图片显示
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,
                TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public void onStop() {
        // 当Activity不可见的时候停止切换
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // onActivityCreated makes and starts a new client for each new view, so each view's client
        // is stopped with it.
        mLocationClient.stop();
        super.onDestroyView();
    }

}
