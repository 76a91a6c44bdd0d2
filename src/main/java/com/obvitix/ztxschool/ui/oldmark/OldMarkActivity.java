/*
 * Shows a paged list of goods fetched from the server and lets the user narrow it by category,
 * subcategory, price, region or school, and a keyword. onCreate takes kcbh and fid from the
 * intent. initData sends the category, subcategory, page-count and first goods requests, and
 * initView wires the spinners, search box, pull view and list. The filters live in shared fields
 * that getGoods reads at send time; filter handlers set page to 1 and call getGoods, while a
 * bottom pull raises page instead. Replies replace or extend goodDatas, which GoodsAdapter draws
 * together with icons loaded by ImageGetters and keyed by icon name.
 */
package com.obvitix.ztxschool.ui.oldmark;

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
 * Implements the click, text-change and both pull-to-refresh callbacks itself, so initView
 * registers this activity as the listener for the back layout, search icon, search box and pull
 * view.
 */
public class OldMarkActivity extends Activity implements View.OnClickListener,TextWatcher ,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	private LinearLayout lyBack,mLayout;
	private EditText edtSearch;
	private ImageView imgSearch,mImgDefault;
	private PullToRefreshView pullToRefreshView;
	private LinearLayout lySubClass,lyClass,lyPrice;
	private LinearLayout mLyProvince,mLyCity,mLySchool;
	private Spinner mSpProvince,mSpCity,mSpSchool,mSpBigType,mSpSmallType,mSpPrice;
    private ArrayList<String> lclass;
	private ListView lstGoods;
	private ArrayAdapter<CharSequence> province_adapter, city_adapter, county_adapter;
	private GoodsManager manager;
	private ArrayList<Goods> goodDatas;
	private GoodsAdapter goodsAdapter;
	/**
	 * Icon bitmaps keyed by a row's icon name; GoodsAdapter receives this map at first and later
	 * the map that ImageGetters returns.
	 */
	private HashMap<String,SoftReference<Bitmap>> icons;
	/**
	 * Request filters read by getGoods: kcbh is the category, money the price, address the region
	 * or school, gjz the typed keyword; each is passed to the goods request as it stands, null
	 * included.
	 */
	private String strProvince, strCity, strCounty, gjz, address, money,kcbh,fid;
	private Integer provinceId,cityId;
	/**
	 * page is the next page to request and is reset to 1 by filter changes; pages is the total
	 * from getPages and stays 0 until that reply arrives.
	 */
	private int page,pages,pp,index,cityPosition;
	private String[] diqu,tmp;
    private String[] lkcghs;
    private String[] fids;
	private boolean flag;
	private String title;
    private String[] kcbhs;
    private String[] lsub;
	private int[] countyOfHongKong = new int[] {};
	private int[] countyOfAoMen = new int[] {};
	private int[] countyOfTaiWan = new int[] {};
    private String[] province;
	/**
	 * adds holds the city names for each province spinner position, since the province listener
	 * indexes it directly by that position.
	 */
	private String[] adds[];
    /**
     * school is indexed by province position, then city position, then school; only the first row
     * holds per-city lists from resources, and the other rows hold empty arrays until the province
     * listener fills a slot.
     */
    private String[][][] school;
	/**
	 * Price choices; showByPrice strips the non-digits, so the first one yields an empty money
	 * value and the others their number.
	 */
	String[] price = { "所有价格","0元以上", "100元以上", "500元以上","1000元以上","2000元以上"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);
		Intent intent = getIntent();
		title = "房屋直达";
		// kcbh picks the starting category: getGoods filters by it and getLcClass preselects the
		// matching spinner entry. fid is passed to getSub for the subcategory list.
		kcbh=intent.getStringExtra("kcbh");
		Log.d("FID", "%%%%%%%%%%%%%%%%%%%%%%%%"+kcbh);
		fid=intent.getStringExtra("fid");
		Log.d("FID", "%%%%%%%%%%%%%%%%%%%%%%%%"+fid);
		initData();
		initView();
	}

	/**
	 * Sends the category, subcategory, page-count and first goods requests, then builds the
	 * province, city and school tables; the goods reply handler uses lstGoods and goodsAdapter,
	 * which initView sets after this returns.
	 */
	private void initData() {
		manager = GoodsManager.getInstance(this);
		getLcClass();
		getSub(fid,kcbh);
        page = 1;
        getPages();
		goodDatas = new ArrayList<Goods>();
		icons = new HashMap<String,SoftReference<Bitmap>>();
		// This icon and the sample row below are removed by the getGoods call that follows, since
		// flag is still false and that call clears goodDatas and icons before sending.
		icons.put("00",new SoftReference<Bitmap>(BitmapFactory.decodeResource(getResources(),R.mipmap.head)));
        goodDatas.add(new Goods("a18d13e12c9b4316bbe74b15400d58c3","铜墙","小车","bb","西安"));
		getGoods();
        Resources res = getResources();
        province = getResources().getStringArray(R.array.province_item);
        adds = new String[][]{res.getStringArray(R.array.shanxi2_province_item),res.getStringArray(R.array.beijin_province_item),res.getStringArray(R.array.tianjin_province_item),
                res.getStringArray(R.array.heibei_province_item),res.getStringArray(R.array.shanxi1_province_item),res.getStringArray(R.array.neimenggu_province_item),
                res.getStringArray(R.array.liaoning_province_item),res.getStringArray(R.array.jilin_province_item),res.getStringArray(R.array.heilongjiang_province_item),
                res.getStringArray(R.array.shanghai_province_item),res.getStringArray(R.array.jiangsu_province_item),res.getStringArray(R.array.zhejiang_province_item),
                res.getStringArray(R.array.anhui_province_item),res.getStringArray(R.array.fujian_province_item),res.getStringArray(R.array.jiangxi_province_item),
                res.getStringArray(R.array.shandong_province_item),res.getStringArray(R.array.henan_province_item),res.getStringArray(R.array.hubei_province_item),
                res.getStringArray(R.array.hunan_province_item),res.getStringArray(R.array.guangdong_province_item),res.getStringArray(R.array.guangxi_province_item),
                res.getStringArray(R.array.hainan_province_item),res.getStringArray(R.array.chongqing_province_item),res.getStringArray(R.array.sichuan_province_item),
                res.getStringArray(R.array.guizhou_province_item),res.getStringArray(R.array.yunnan_province_item),res.getStringArray(R.array.xizang_province_item),
                res.getStringArray(R.array.gansu_province_item),res.getStringArray(R.array.qinghai_province_item),res.getStringArray(R.array.linxia_province_item),
                res.getStringArray(R.array.xinjiang_province_item),res.getStringArray(R.array.hongkong_province_item),res.getStringArray(R.array.aomen_province_item),
                res.getStringArray(R.array.taiwan_province_item)
        };
        // For province position 0 and city position 2 the school spinner lists the third array
        // here; every other row starts with two empty arrays, and the province listener may
        // replace the first with a single placeholder entry.
        school = new String[][][]{{res.getStringArray(R.array.xian_shcool),res.getStringArray(R.array.tongchuan_school),
                res.getStringArray(R.array.baoji_school),res.getStringArray(R.array.xianyang_school),res.getStringArray(R.array.weinan_school),
                res.getStringArray(R.array.yanan_school), res.getStringArray(R.array.hanzhong_school),res.getStringArray(R.array.yulin_school),
                res.getStringArray(R.array.ankang_school),res.getStringArray(R.array.shangluo_school)},{new String[0],new String[0]},{new String[0],new String[0]}
                ,{new String[0],new String[0]},{new String[0],new String[0]},{new String[0],new String[0]},{new String[0],new String[0]}
                ,{new String[0],new String[0]},{new String[0],new String[0]},{new String[0],new String[0]},{new String[0],new String[0]}
                ,{new String[0],new String[0]},{new String[0],new String[0]},{new String[0],new String[0]},{new String[0],new String[0]}
                ,{new String[0],new String[0]},{new String[0],new String[0]},{new String[0],new String[0]},{new String[0],new String[0]}
                ,{new String[0],new String[0]},{new String[0],new String[0]},{new String[0],new String[0]},{new String[0],new String[0]}
                ,{new String[0],new String[0]},{new String[0],new String[0]},{new String[0],new String[0]},{new String[0],new String[0]}
                ,{new String[0],new String[0]},{new String[0],new String[0]},{new String[0],new String[0]},{new String[0],new String[0]}
                ,{new String[0],new String[0]},{new String[0],new String[0]},{new String[0],new String[0]},{new String[0],new String[0]}
        };
    }

	/**
	 * A pull on the header reloads nothing; it only closes the header after one second.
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
	 * A pull at the bottom waits one second, advances page and fetches it only while page is
	 * within pages. With pages 3 and page 3, page becomes 4 and no request goes out; further pulls
	 * keep raising page, and pages 0 (no count yet) blocks every fetch.
	 */
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.d("foot", "**************888");
				page++;
				if (page<=pages) {
					getGoods();
				}
				pullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}
	/**
	 * Requests icons for every row in goodDatas, earlier pages included, and on completion hands
	 * the adapter the returned map in place of its current one, which redraws the list.
	 */
	private void getBitmapByUrl(){
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < goodDatas.size(); i++) {
			urls.add(goodDatas.get(i).getGoodsIconName());
		}
		ImageGetters imageGetters = new ImageGetters(this, new ImageGetters.OnLoaderOvers() {
			@Override
			public void onLoaderOver(HashMap<String, SoftReference<Bitmap>> bitmaps) {
				goodsAdapter.setBitmaps(bitmaps);
			}
		});
		imageGetters.execute(urls);
	}
	private void getGoods(){
		// flag starts false, so the first call replaces the list and icons. It turns true after
		// the first non-empty page and nothing here resets it. From then on later pages are appended,
		// and callers starting a new query clear goodDatas themselves.
		if (!flag) {
			goodDatas.clear();
			icons.clear();
		}
		String key = null;
		try {
			// The keyword goes into the request URL-encoded twice; gjz keeps the typed text, so
			// searching again sends the same keyword.
			key = gjz == null ? null : URLEncoder.encode(URLEncoder.encode(gjz, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// sent fixes the page this request asked for, since page is a field that a pull or filter
		// change can alter before the reply arrives, and the reply branches on sent.
		final int sent = page;
        // The filters are read from the fields at this moment; a later change to them needs
        // another getGoods call to take effect.
        manager.getOldMarkGoosList(page,kcbh,money,address,key,new ResponseHandler() {
			@Override
			public void onSuccess(JsonResult jsonResult) {
				GoodsResult goodsResult = (GoodsResult) jsonResult;
				// HttpUtil hands a null result (a body the parser rejected) to onFailed, so none
				// reaches this check.
				if (goodsResult==null) {
					Toast.makeText(OldMarkActivity.this, "访问有误！", Toast.LENGTH_SHORT).show();
				} else {
					ArrayList<Goods> gtmp = goodsResult.getGoodses();
					// An empty first page hides the list and shows the default image; an empty
					// later page leaves the rows shown. goodDatas is left as it was.
					if (goodsResult.getGoodses().size() == 0 && sent == 1) {
						mImgDefault=(ImageView) findViewById(R.id.img_default_img);
						pullToRefreshView=(PullToRefreshView) findViewById(R.id.pull_to_goods) ;
						pullToRefreshView.setVisibility(View.GONE);
						mImgDefault.setVisibility(View.VISIBLE);
					} else if (gtmp.size() > 0) {
						mImgDefault=(ImageView) findViewById(R.id.img_default_img);
						pullToRefreshView=(PullToRefreshView) findViewById(R.id.pull_to_goods) ;
						pullToRefreshView.setVisibility(View.VISIBLE);
						mImgDefault.setVisibility(View.GONE);
						flag = true;
						// A page-1 reply replaces the rows, as page 1 may have been sent again
						// before an earlier reply arrived.
						if (sent == 1) goodDatas.clear();
						goodDatas.addAll(gtmp);
						goodsAdapter.setDatas(goodDatas);
						getBitmapByUrl();
					}
				}
				// The click listener is set again on every reply; it reads goodDatas at click
				// time, so the position maps to the row shown now, and opens its detail screen
				// with its id and fbsj.
				lstGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Log.d("log", "kc"+kcbh);
						Intent intent = new Intent(OldMarkActivity.this,ErShouDetailActivity.class);
							intent.putExtra("spid", goodDatas.get(position).getId());
						intent.putExtra("fbsj", goodDatas.get(position).getFbsj());
						startActivity(intent);
					}
				});

			}

			@Override
			public void onFailed(String err) {
			}

			@Override
			public JsonResult parser(String msg) {
				// Parses a JSON array of goods; each object needs every key read below, since
				// getString throws on a missing key and the catch then turns the whole page into a
				// null result.
				GoodsResult goodsResult = new GoodsResult();
				ArrayList<Goods> goodses = new ArrayList<Goods>();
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

			@Override
			public void onUpdate() {
			}
		});
	}

    /**
     * Loads the subcategories under fid. The reply builds lsub and kcbhs with slot 0 as 全部 paired
     * with kc, so choosing the first entry keeps the parent category; slot i+1 holds the i-th
     * subcategory.
     */
    private void getSub(final String fid,final String kc) {
        manager.getSubCl(fid, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                MenuJsonResult menuJsonResult = (MenuJsonResult) jsonResult;
                ArrayList<HomeMenu> h1 = menuJsonResult.getHomeMenus();
                lsub = new String[h1.size() + 1];
                kcbhs = new String[h1.size()+1];
                lsub[0] = "全部";
                kcbhs[0] = kc;
                for (int i = 0; i < h1.size(); i++) {
                    HomeMenu tmph = h1.get(i);
                    lsub[i + 1] = tmph.getSplbmc();
                    kcbhs[i+1] = tmph.getKcbh();
                    Log.d("DA","%%%%%%%%%%%%%%%%%%%%********************"+h1.size());
                }
                Log.d("DA","%%%%%%%%%%%%%%%%%%%%********************"+h1.size());

            }

            @Override
            public void onFailed(String err) {
            }

            @Override
            public JsonResult parser(String msg) {
                MenuJsonResult menuJsonResult = new MenuJsonResult();
                ArrayList<HomeMenu> homeMenus = new ArrayList<HomeMenu>();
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

            @Override
            public void onUpdate() {
            }
        });
    }

    /**
     * Switches the category to the chosen subcategory's kcbh and requests page 1; position indexes
     * kcbhs as built by getSub, so position 0 restores the parent kcbh.
     */
    private void showBySub(int position){
        kcbh = kcbhs[position];
        page = 1;
        getGoods();
    }
	/**
	 * Sets money from the chosen price label and requests page 1. Non-digits become spaces and
	 * trim drops them at the ends: 100元以上 gives 100, 0元以上 gives 0, and 所有价格 gives an empty string.
	 */
	private void showByPrice(int position) {
		page = 1;
		money = price[position].replaceAll("[^\\d]", " ").trim();
		getGoods();
	}
    /**
     * Loads the top categories and rebuilds the big-type spinner from them; lclass, lkcghs and
     * fids share one index, so a spinner position picks the matching label, kcbh and id.
     */
    private void getLcClass(){
        manager.getcl(new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                MenuJsonResult menuJsonResult = (MenuJsonResult) jsonResult;
                ArrayList<HomeMenu> h1 = menuJsonResult.getHomeMenus();
                lclass= new ArrayList<String>();
                lclass.add("二手物品");
                // Slot 0 matches the leading "二手物品" entry and stays null in both arrays, so
                // choosing it passes a null kcbh and fid. index notes the slot of the category the
                // screen was started with, and stays 0 when none matches.
                lkcghs  = new String[h1.size() + 1];
                fids = new String[h1.size() + 1];
                for (int i = 0; i < h1.size(); i++) {
                    HomeMenu tmph = h1.get(i);
                    lclass.add(tmph.getSplbmc());
                    lkcghs[i + 1] = tmph.getKcbh();
                    fids[i+1] = tmph.getId();
                    if (tmph.getKcbh().equals(kcbh)) {
                        index = i + 1;
                    }
                }
                mSpBigType = (Spinner) findViewById(R.id.sp_good_class_big);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(OldMarkActivity.this, R.layout.spinner_item, lclass);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                Log.d("DA","%%%%%%%%%%%%%%%%%%%%"+mSpBigType+"********************"+lclass);
                mSpBigType.setAdapter(adapter);
                // The spinner reports its initial selection once laid out, so selecting index
                // first keeps the category the screen was started with.
                mSpBigType.setSelection(index);
                mSpBigType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Each selection empties the list at once, requests page 1 of the chosen
                        // category through showByCl, then reloads that category's subcategories so
                        // kcbhs follows it.
                        goodDatas.clear();
                        goodsAdapter.notifyDataSetChanged();
                        showByCl(position);
                        getSub(fids[position],lkcghs[position]);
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
            public JsonResult parser(String msg) {
                MenuJsonResult menuJsonResult = new MenuJsonResult();
                ArrayList<HomeMenu> homeMenus = new ArrayList<HomeMenu>();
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
            @Override
            public void onUpdate() {
            }
        });
    }

	/**
	 * Sets the category from lkcghs at the spinner position and requests page 1.
	 */
	private void showByCl(int position) {
        kcbh = lkcghs[position];
		page = 1;
		getGoods();
	}

    /**
     * Asks for the total page count; the reply reads the int under key page from a JSON object,
     * and onFooterRefresh compares page with it.
     */
    private void getPages(){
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
            public void onUpdate() {

            }
        });
    }

	/**
	 * Sets address from one-based positions, where 0 means all, then requests page 1. With pp 0
	 * and position 0 the address is null; with pp 3 and position 0 it is the encoded province[3];
	 * with pp 3, position 2 and data null it is the encoded adds[2][1].
	 */
	private void showByAdd(int pp, int position, int schPosition , String[] data){
		page=1;
        if (pp == 0 || position == 0 || data == null) {
            if (position != 0) {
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
        }else {
            // With a province, a city and data all given, the name comes from
            // school[pp-1][position-1][schPosition], so schPosition alone is zero-based: pp 1,
            // position 3, schPosition 0 reads school[0][2][0].
            try {
                address = URLEncoder.encode(school[pp-1][position-1][schPosition], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.d("2", "##############" + address);
        }
        getGoods();
	}

	/**
	 * Finds the views, fills the province spinner and wires the cascading region spinners, the
	 * back and search controls, the pull view and the list adapter.
	 */
	private void initView() {
		mLayout = (LinearLayout) findViewById(R.id.ly_good_layout);
		mSpProvince=(Spinner)findViewById(R.id.sp_good_province);
		ArrayAdapter<String> adapterp = new ArrayAdapter<String>(this, R.layout.spinner_item, province);
		adapterp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpProvince.setAdapter(adapterp);
		// Each province pick rebuilds the city spinner from adds at the same position and sets a
		// new city listener that keeps that province position.
		mSpProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final int provinceP = position;
				mSpCity=(Spinner)findViewById(R.id.sp_good_city);
				ArrayAdapter<String> adapterC = new ArrayAdapter<String>(OldMarkActivity.this, R.layout.spinner_item, adds[position]);
				adapterC.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mSpCity.setAdapter(adapterC);
				mSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Only 陕西 gets a real school list and a listener that reloads the goods;
                        // other provinces send no request from here.
                        if ("陕西".equals(province[provinceP])) {
                            mSpSchool = (Spinner) findViewById(R.id.sp_good_school);
                            ArrayAdapter<String> adapterS = new ArrayAdapter<String>(OldMarkActivity.this, R.layout.spinner_item, school[provinceP][position]);
                            adapterS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            mSpSchool.setAdapter(adapterS);
                            mSpSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // address holds the school text as shown, unencoded, and
                                    // replaces any region value set before.
                                    address = mSpSchool.getSelectedItem().toString();
                                    // "校区" counts as no school chosen and clears the address
                                    // filter, as does "暂无校区", which this listener still
                                    // reports once another province is picked.
                                    if ("校区".equals(address) || "暂无校区".equals(address)) {
                                        address = null;
                                    }
                                    goodDatas.clear();
                                    goodsAdapter.notifyDataSetChanged();
                                    page = 1;
                                    getGoods();
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                        } else {
                            // Other provinces get a single "暂无校区" entry; the listener set
                            // for 陕西, if any, reads it as no school filter.
                            mSpSchool = (Spinner) findViewById(R.id.sp_good_school);
                            school[provinceP][0] = new String[]{"暂无校区"};
                            ArrayAdapter<String> adapterS = new ArrayAdapter<String>(OldMarkActivity.this, R.layout.spinner_item, school[provinceP][0]);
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
		// getLcClass's reply sets its own adapter and listener on this spinner, so until then it
		// lists only the leading entry; whichever adapter is set later is the one shown.
		mSpBigType=(Spinner)findViewById(R.id.sp_good_class_big);
        lclass= new ArrayList<String>();
        lclass.add("二手物品");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, lclass);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpBigType.setAdapter(adapter);
		lyBack = (LinearLayout) findViewById(R.id.ly_good_back);
		edtSearch = (EditText) findViewById(R.id.txt_good_search);
		lyBack.setOnClickListener(this);
		edtSearch.addTextChangedListener(this);
		imgSearch = (ImageView) findViewById(R.id.img_good_search_hh);
		imgSearch.setOnClickListener(this);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_goods);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		lstGoods = (ListView) findViewById(R.id.list_goods);
		// The adapter holds the goodDatas list object itself, so clearing goodDatas and calling
		// notifyDataSetChanged empties the rows.
		goodsAdapter = new GoodsAdapter(goodDatas,icons);
		lstGoods.setAdapter(goodsAdapter);
	}
	/**
	 * Fills spin from the string-array resource arry with the platform spinner item and dropdown
	 * layouts.
	 */
	private void select(Spinner spin, ArrayAdapter<CharSequence> adapter, int arry) {
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, arry,
				android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adapter1);
	}
	@Override
	public void onClick(View v) {
		// The back layout closes the screen; the search icon runs the keyword search.
		switch (v.getId()) {
			case R.id.ly_good_back:
				finish();
				break;
			case R.id.img_good_search_hh:
				// An empty keyword leaves the list as it is and sends no request. Otherwise the
				// list is cleared and page 1 is requested with the keyword.
				if (!TextUtils.isEmpty(gjz)) {
					goodDatas.clear();
					goodsAdapter.notifyDataSetChanged();
					page = 1;
					getGoods();
				}
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.d("se", "" + s);
			// Clearing the box drops the keyword and reloads page 1 without it; typing only stores
			// the text, and the search icon sends it.
			if (TextUtils.isEmpty(s)) {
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
	 * Draws each Goods as a row with price, contact, name, school, date and icon; the list and the
	 * icon map it reads can each be swapped through the setters.
	 */
	class GoodsAdapter extends BaseAdapter {
		private ArrayList<Goods> datas;
		private HashMap<String,SoftReference<Bitmap>> bitmaps;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then recycled; the ViewHolder kept in the tag spares
			// repeated findViewById calls.
			if (convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(OldMarkActivity.this).inflate(R.layout.goods_item,null);
				holder.tvGoodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
				holder.imgIcon = (ImageView) convertView.findViewById(R.id.goods_img);
				holder.tvContacts = (TextView) convertView.findViewById(R.id.tv_goods_contacts);
				holder.tvname = (TextView) convertView.findViewById(R.id.tv_goods_name);
				holder.tvaddress=(TextView)convertView.findViewById(R.id.tv_goods_address);
				holder.tvDate=(TextView)convertView.findViewById(R.id.tv_goods_date_jj);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			Goods g = datas.get(position);
			holder.tvGoodsPrice.setText("价格："+g.getZuJin());
			holder.tvContacts.setText(g.getContacts());
			holder.tvname.setText(g.getGoodsName());
            holder.tvaddress.setText(g.getSchool());
			// fbsj can hold the text "null", since getString renders a JSON null that way. That
			// text and an empty value both empty the date.
			if(!("null".equals(g.getFbsj()))&&!(TextUtils.isEmpty(g.getFbsj())))
			holder.tvDate.setText("发布时间："+g.getFbsj());
			else holder.tvDate.setText("");
			Log.d("da",g.getFbsj()+"------");
			// Icons are looked up by icon name in the current map; a soft reference whose bitmap
			// has been cleared leaves the image blank.
			if (bitmaps.containsKey(g.getGoodsIconName())) {
				Bitmap bitmap = bitmaps.get(g.getGoodsIconName()).get();
				if (bitmap!=null){
					holder.imgIcon.setImageBitmap(bitmap);
				}else{
					holder.imgIcon.setImageResource(0);
				}
			} else {
				// Not loaded yet: a recycled row drops the previous item's image.
				holder.imgIcon.setImageResource(0);
			}
			return convertView;
		}
		class ViewHolder{
			TextView tvGoodsPrice,tvContacts,tvname,tvaddress,tvDate;
			ImageView imgIcon;
		}
		/**
		 * Points the adapter at tmpdatas and redraws; getGoods passes goodDatas, the list it
		 * already holds.
		 */
		public void setDatas(ArrayList<Goods> tmpdatas){
			this.datas = tmpdatas;
			notifyDataSetChanged();
		}
		public void setBitmaps(HashMap<String,SoftReference<Bitmap>> bitmaps){
			this.bitmaps = bitmaps;
			notifyDataSetChanged();
		}
	}
}
