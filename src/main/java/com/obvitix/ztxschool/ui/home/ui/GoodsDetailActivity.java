/*
 * Shows one goods listing, picked by the "spid" intent extra. onCreate reads that id and starts
 * two separate requests. The detail request turns a "details" JSON object into a Goods and copies
 * its fields into text views. The image request turns a JSON array of "zplj" paths into a URL
 * list; that list feeds the list adapter and then a loader whose bitmap map replaces the adapter's
 * images. The bottom buttons open dialogs that call or text the number shown on screen, or one of
 * two fixed complaint numbers. A single-thread scheduler is created in onStart and shut down in
 * onStop, so those two calls must stay paired.
 */
package com.obvitix.ztxschool.ui.home.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.goods.car.CarIconAdapter;
import com.obvitix.ztxschool.ui.home.MyImage;
import com.obvitix.ztxschool.ui.home.goods.Goods;
import com.obvitix.ztxschool.ui.home.goods.GoodsManager;
import com.obvitix.ztxschool.ui.home.goods.GoodsResult;
import com.obvitix.ztxschool.ui.home.house.HouseManager;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.util.ImageGetters;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: every clickable view registered in initView passes this activity as
 * listener, and onClick tells them apart by view id.
 */
public class GoodsDetailActivity extends Activity implements View.OnClickListener {

    //标题栏
    private LinearLayout mTxtBack;
    private LinearLayout mBtnContactsNum;//联系电话
    private LinearLayout mBtnComplaint;//举报电话
    private LinearLayout mBtnPrice;//我要议价

    private LinearLayout lytOrderSuc;
    private TextView tvCancelOrder;//取消订单

    private Button btnOrder;

    private ListView mLstImg;

    /**
     * Stays null until the detail response is parsed; flashView dereferences it, so it may only
     * run after a successful parse.
     */
    private Goods goods;

    //listview适配器
    private CarIconAdapter adapterImg;


    /**
     * Bitmap cache handed to the adapter when it is first built; soft references let the VM drop
     * bitmaps under memory pressure instead of running out of memory.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmaps;
    /**
     * Starts empty and is replaced by the parsed image list; the loader callback passes this
     * field, not its own argument, to the adapter.
     */
    private ArrayList<String> urls;

    /**
     * Listing id used as the key for both the detail and the image request; getStringExtra gives
     * null when the extra is absent.
     */
    private String spid;
    /**
     * Recreated in every onStart because an executor that has been shut down rejects new tasks.
     */
    private ScheduledExecutorService scheduledExecutorService;

    private TextView mTxtGoodsName;
    private TextView mTxtPersonName;
    private TextView mTxtPhoneNum;
    private TextView mTxtRentPrice;
    private TextView mTxtCashPrice;
    private TextView mTxtPayRequire;
    private TextView tvAddress;
    private TextView tvMiaoshu;
    private TextView tvXjcd;
    private TextView tvZk;
    /**
     * Written only by the complaint dialog; the other call paths read the phone text view instead.
     */
    private String phoneNum;
    private ImageView imgGoodDefault;


    private ScrollView scrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        spid=getIntent().getStringExtra("spid");

        Log.d("ppp", "-----------))))))+++++++++++++++++" + spid);
        // Requests are issued before initView looks up the views, so the response callbacks, which
        // touch those views, rely on being delivered after onCreate returns.
        initData();
        initView();
    }

    private void initData() {

        urls = new ArrayList<>();
        bitmaps = new HashMap<>();

        getGoodsDetail();
        getImgs();
    }

    private void initView() {
        mLstImg = (ListView) findViewById(R.id.gb_good_img_j);

        lytOrderSuc = (LinearLayout) findViewById(R.id.lyt_pre_order_success);
        tvCancelOrder = (TextView) findViewById(R.id.txt_cancel_order);
        tvCancelOrder.setOnClickListener(this);

        mTxtBack = (LinearLayout) findViewById(R.id.txt_goods_detail_back1);
        mTxtBack.setOnClickListener(this);

        imgGoodDefault = (ImageView) findViewById(R.id.img_good_default);

        //设置界面
        mTxtGoodsName = (TextView) findViewById(R.id.txt_goods_detail_name);
        mTxtPersonName = (TextView) findViewById(R.id.txt_name);

        mTxtPhoneNum = (TextView) findViewById(R.id.txt_phone_num);

        mTxtRentPrice = (TextView) findViewById(R.id.txt_rent_detail_price);
        mTxtCashPrice = (TextView) findViewById(R.id.txt_ya_jin);
        mTxtPayRequire = (TextView) findViewById(R.id.pay_good_require_j);//付款要求
        tvAddress = (TextView) findViewById(R.id.txt_good_address_j);
        tvMiaoshu = (TextView) findViewById(R.id.tv_good_ms_j);
        tvXjcd = (TextView) findViewById(R.id.txt_good_xjcd);

        //底部按钮

        mBtnContactsNum = (LinearLayout) findViewById(R.id.btn_contacts_phone);
        mBtnContactsNum.setOnClickListener(this);
        mBtnComplaint = (LinearLayout) findViewById(R.id.btn_ju_bao);
        mBtnComplaint.setOnClickListener(this);
        mBtnPrice = (LinearLayout) findViewById(R.id.btn_wen_jia);
        mBtnPrice.setOnClickListener(this);

        tvZk = (TextView) findViewById(R.id.txt_good_zk);

        scrollView = (ScrollView) findViewById(R.id.scr_good_detail_wyy);
        // Starts the page at the top even if the layout would open scrolled to a focused child.
        scrollView.smoothScrollTo(0, 0);

    }

    /**
     * Copies the parsed fields into the labels; the address label gets "scor" (school), while
     * "address" and "xxdz" are kept in Goods but not shown here.
     */
    private void flashView() {
        mTxtGoodsName.setText(goods.getGoodsName());
        mTxtPersonName.setText(goods.getContacts());
        mTxtRentPrice.setText(goods.getZuJin());
        mTxtCashPrice.setText(goods.getYj());

        mTxtPayRequire.setText(goods.getFkyq());
        tvAddress.setText(goods.getSchool());
        tvMiaoshu.setText(goods.getMs());
        tvXjcd.setText(goods.getXjcd());

        mTxtPhoneNum.setText(goods.getPhon());
        tvZk.setText(goods.getZk());
    }

    private void getGoodsDetail() {

        // Runs the request for this spid; parser turns the raw body into a GoodsResult before
        // onSuccess receives it.
        GoodsManager manager = GoodsManager.getInstance(this);
        manager.getGoodsDetail(spid, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                GoodsResult goodsResult = (GoodsResult) jsonResult;
                // parser returns null when any JSON step throws, so a malformed body ends here
                // with only a toast.
                if (goodsResult == null) {
                    Toast.makeText(GoodsDetailActivity.this,
                            "访问有误！", Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<Goods> gtmp = goodsResult.getGoodses();
                    // parser always builds a one-element list, so this loop leaves goods set to
                    // that single record.
                    for (int i = 0; i < gtmp.size(); i++) {
                        goods = gtmp.get(i);
                    }
                    flashView();
                }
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
                    // Expects a body like {"details":{...}}; getString throws on any missing key,
                    // so one absent field discards the whole record.
                    JSONObject j1 = new JSONObject(msg).
                            getJSONObject("details");
                    Goods g = new Goods();
                    g.setSchool(j1.getString("scor"));
                    g.setContacts(j1.getString("lxr"));
                    g.setGoodsName(j1.getString("z_name"));
                    g.setZuJin(j1.getString("zuj"));
                    g.setYj(j1.getString("yj"));
                    g.setAddress(j1.getString("address"));
                    g.setXxdz(j1.getString("xxdz"));
                    g.setMs(j1.getString("ms"));
                    g.setId(j1.getString("id"));
                    g.setPhon(j1.getString("phon"));
                    g.setFkyq(j1.getString("fkyq"));
                    g.setXjcd(j1.getString("xjcd"));
                    g.setZk(j1.getString("zk"));

                    goodses.add(g);

                    goodsResult.setGoodses(goodses);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Signals a parse failure to onSuccess through a null result rather than an
                    // exception.
                    goodsResult = null;
                }
                return goodsResult;
            }
        });

    }


    /**
     * 获取图片的Url列表
     */
    public void getImgs() {
        // Images come through the house manager's image call with the same spid, so both requests
        // key on one id.
        HouseManager manager = HouseManager.getInstance(this);
        manager.getHouseImg(spid, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                MyImage myImage = (MyImage) jsonResult;
                urls = myImage.getImgs();
                Log.d("LOG", "URL++++" + urls.size());
                //对图片进行获取

                if (urls.size() <= 0) {
                    mLstImg.setVisibility(View.GONE);
                    imgGoodDefault.setVisibility(View.VISIBLE);
                } else {
                    mLstImg.setVisibility(View.VISIBLE);
                    imgGoodDefault.setVisibility(View.GONE);
                    // The adapter starts with the still-empty bitmaps map, so rows exist before
                    // any image has loaded.
                    adapterImg = new CarIconAdapter(GoodsDetailActivity.this, bitmaps, urls);
                    mLstImg.setAdapter(adapterImg);
                    //获取图片
                    getBitmapByUrl(urls);
                }

            }

            @Override
            public void onFailed(String err) {

            }

            @Override
            public void onUpdate() {

            }

            @Override
            public JsonResult parser(String msg) {
                MyImage image;
                try {
                    // Expects a top-level array, e.g. [{"zplj":"a.jpg"},{"zplj":"b.jpg"}] gives
                    // urls ["a.jpg","b.jpg"] in that order.
                    JSONArray jsonArray = new JSONArray(msg);
                    image = new MyImage();
                    ArrayList<String> imgs = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        imgs.add(jsonArray.getJSONObject(i).getString("zplj"));
                    }
                    image.setImgs(imgs);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A null image result marks a body that is not such an array or lacks "zplj"
                    // in some element.
                    image = null;
                }

                return image;
            }
        });

    }

    /**
     * 根据Url下载图片
     *
     * @param urlImg 图片的地址
     */
    private void getBitmapByUrl(ArrayList<String> urlImg) {
        //下载图片
        for (int i = 0; i < urlImg.size(); i++) {
        }

        // The loader reports once with its own map of loaded bitmaps; a non-empty map goes to the
        // adapter, and a null or empty one falls back to the default picture.
        ImageGetters imageGetters = new ImageGetters(this,
                new ImageGetters.OnLoaderOvers() {
                    @Override
                    public void onLoaderOver(HashMap<String, SoftReference<Bitmap>> _bitmaps) {
                        if (_bitmaps != null && _bitmaps.size() > 0) {
                            // Passes the urls field together with the new map so the adapter can
                            // look each row's bitmap up by its URL.
                            adapterImg.setBitmaps(urls, _bitmaps);
                            imgGoodDefault.setVisibility(View.GONE);
                        } else {
                            // A failed or empty download hides the list even though URLs were
                            // found, leaving only the default picture visible.
                            mLstImg.setVisibility(View.GONE);
                            imgGoodDefault.setVisibility(View.VISIBLE);
                        }


                    }
                });

        imageGetters.execute(urlImg);
    }

    @Override
    public void onClick(View v) {
        // Only the back link and the three bottom buttons are routed here; the cancel-order text
        // also registers this listener but falls to default.
        switch (v.getId()) {
            case R.id.txt_goods_detail_back1:

                finish();
                break;
            case R.id.btn_contacts_phone:
                showPhoneNum();
                break;
            case R.id.btn_ju_bao:
                showComplaint();
                // The toast appears together with the complaint dialog, since show() does not wait
                // for a choice.
                Toast.makeText(this, "举报电话", Toast.LENGTH_LONG).show();
                break;
            case R.id.btn_wen_jia:
                showContact();
                break;
            default:
                break;

        }

    }

    private void showComplaint() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择电话号码");
        builder.setIcon(R.mipmap.dailog);
        // Item index matches array position, so which 0 and 1 map to the first and second entry.
        String[] num = {"02900000001","02900000002"};
        builder.setItems(num, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0://这里编写点击哪一个条目的时候要触发的事件
                        phoneNum="02900000001";
                        // ACTION_CALL dials at once without opening the dialer, which Android
                        // allows only with the CALL_PHONE permission.
                        Intent intent1 =new Intent(Intent.ACTION_CALL);
                        intent1.setData(Uri.parse("tel:"+phoneNum));
                        startActivity(intent1);
                        break;
                    case 1:
                        phoneNum="02900000002";
                        Intent intent2 =new Intent(Intent.ACTION_CALL);
                        intent2.setData(Uri.parse("tel:"+phoneNum));
                        startActivity(intent2);
                        break;
                }
            }
        });
        // A null listener makes this button just dismiss the dialog.
        builder.setPositiveButton("取消",null);
        builder.create().show();
    }

    /**
     * 展示电话号码并确认
     */
    private void showPhoneNum() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setIcon(R.mipmap.jz_06);
        builder.setMessage("确定要打电话吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // Dials whatever the phone label shows, normally the "phon" value set by
                // flashView; before the details arrive it is the layout's own text.
                intent.setData(Uri.parse("tel:" + mTxtPhoneNum.getText().toString()));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();

    }
    /**
     * 打电话和发短信都可以联系到人
     */
    private void showContact() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setIcon(R.mipmap.jz_06);
        builder.setMessage("请选择联系方式");
        // Negative dials, neutral opens SMS, positive only closes, so the button roles follow
        // layout position rather than meaning.
        builder.setNegativeButton("打电话", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //电话
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+mTxtPhoneNum.getText().toString()));
                startActivity(intent);
            }
        });
        builder.setNeutralButton("发短信", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //发短信
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with an sms: URI opens a messaging app addressed to the shown
                // number.
                intent.setData(Uri.parse("sms:"+mTxtPhoneNum.getText().toString()));
                startActivity(intent);
            }
        });
        builder.setPositiveButton("取消",null);
        builder.create().show();

    }


    @Override
    protected void onStart() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        //每两秒执行一次ScrollTask
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Stops future runs; a task already running is allowed to finish.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    /**
     * Runs on the scheduler's worker thread, not the UI thread, so any view change made here would
     * have to be posted to the main thread.
     */
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
        }
    }

}
