/*
 * Shows a paged list of shops fetched from the server, narrowed by a typed keyword, a category
 * picked from a spinner, and a region taken from either a location fix or a cascading province,
 * city and school picker. Each filter lives in a field (gjz, lb, address), and each change resets
 * page to 1 and calls getShops. getShops reads all three fields and passes them to
 * ShopListManager.shopDetail. Parsed replies are added to datas and pushed to MyAnAdapter, and
 * then getBitmapByUrl loads the shop icons. The category spinner only gets its real items and its
 * listener once the getLcClass reply arrives.
 */
package com.obvitix.ztxschool.ui.shop;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.adapter.MyAnAdapter;
import com.obvitix.ztxschool.ui.enterShopDetail.EnterShopActivity;
import com.obvitix.ztxschool.ui.home.goods.GoodsManager;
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
 * The activity is its own click, pull-to-refresh and text listener, so onClick, the refresh
 * callbacks and the TextWatcher methods all work on the same filter fields and page counter.
 */
public class BusinessActivity extends Activity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, TextWatcher {

	private Spinner mSpBigType;//大类spinner
	private Spinner mSpProvince;//省spinner
	private Spinner mSpCity; //市spinner
	private Spinner mSpSchool; //学校spinner
	private ListView lst;
	private MyAnAdapter myAnAdapter;
	private EditText edtSearch; //搜索框
	private ImageView imgSearch; //搜索按钮
	/**
	 * Index 0 always holds the 类型 label; index i+1 holds the name of the i-th menu item returned
	 * to getLcClass.
	 */
	private String[] lclass;//大类spinner数据
	private ArrayList<ShopInfoResult> datas; //店铺信息数据集
	private PullToRefreshView pullToRefreshView; //刷新
	/**
	 * Parallel to lclass. Entry 0 is null, so choosing 类型 clears the category filter; entry i+1 is
	 * the kcbh of that menu item.
	 */
	private String[] lkcghs;//存放大类spinner下的课程归属号
	private ImageView mImgDefault; //默认
	/**
	 * 1-based page number sent with each request. Filter changes reset it to 1 and footer pulls
	 * add one.
	 */
	private int page;
	/**
	 * Stays false until the first non-empty reply. While it is false, getShops empties datas
	 * before sending.
	 */
	private boolean flag;
	private HashMap<String, SoftReference<Bitmap>> bitmaps1;
	/**
	 * Longitude and latitude of the latest fix, 0 until one arrives. They are handed to the
	 * adapter on every data update.
	 */
	private double lo;
	private double la;

	private LinearLayout mLyBack; //返回
	private String schoolStr; //选择的某个学校
	private String pro; //省信息
	/**
	 * Sent as dz. It is set either by a location fix or by showByDiqu, which may set it to null to
	 * drop the region filter.
	 */
	private String address; //当前位置
	private String[] province;  //存放省的数据
	/**
	 * Row i holds the cities of province[i], so a province spinner position indexes it directly.
	 * The two resource lists must keep the same order.
	 */
	private String[][] adds; //每个省下对应的市信息
	/**
	 * Only row 0 holds real school lists, one per city. Every other row holds two empty arrays,
	 * and its [p][0] entry is overwritten when a city of that province is picked.
	 */
	private String[][][] school; //每个省下面的每个市下对应的学校...
	private String gjz; //关键字
	private String lb; //大类编号
	public LocationClient mLocationClient = null;
	/**
	 * Sets up and starts location updates before building data and views. The fix arrives later
	 * through the listener and only updates fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page_fr2_1);
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				// A fix without a city asks to check the permission. address and pro are set only
				// when the city text is non-empty and no school is chosen. The shop request made
				// in initData does not wait for a fix, so it may go out with no region filter.
				if (location != null) {
					// Appending a null city writes the text "null", so the check below tests
					// getCity() rather than loc.
					StringBuffer sb = new StringBuffer(128);// 接受返回的缓冲区
					sb.append(location.getCity());// 当前城市
					// The coordinates are stored on every fix, even when the city is missing and
					// the region fields are left alone.
					la = location.getLatitude();
					lo = location.getLongitude();
					location.getAddrStr();
					Log.d("!@", "#############" + location.getAddrStr());
					String loc = sb.toString().trim();
					Log.d("wWWW", "!!!!!!!!!!!!!!!!!!!!" + location.getCity()
							+ "-----" + loc);
					if (location.getCity() == null) {
						Toast.makeText(BusinessActivity.this,"请检查权限" , Toast.LENGTH_LONG).show();
					} else {
						if (!TextUtils.isEmpty(loc) && schoolStr == null) {
							address = loc;

							if (location.getProvince() != null) {
								pro = location.getProvince().toString().trim();
							}
						}
					}

				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Fixes repeat every 30000 ms. Each one sets address, the same field the school spinner
		// uses as its region filter, unless a school is chosen.
		option.setScanSpan(30000);
		option.disableCache(false);// 启用缓存定位
		option.setPriority(2); // 网络定位优先
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();
		// initData must run before initView, because initView builds the list adapter over datas
		// and the province spinner over province, both of which initData creates.
		initData();
		initView();

	}

	/**
	 * Loads the province, city and school tables from resources, prepares an empty row list, and
	 * sends the category and first shop requests.
	 */
	private void initData() {
		Resources res = getResources();
		province = getResources().getStringArray(R.array.province_item);
		page = 1;
		datas = new ArrayList<ShopInfoResult>();
		ShopInfoResult shopInfoResult = new ShopInfoResult("0", "0", "csd",
				"c", "add");
		datas.add(shopInfoResult);
		// Both calls only send requests; their replies fill the category spinner and the list
		// later.
		getLcClass();
		getShops();

		adds = new String[][] {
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
				res.getStringArray(R.array.taiwan_province_item) };
//初始学校二级数据
		school = new String[][][] {
				// 陕西
				{ res.getStringArray(R.array.xian_shcool),
						res.getStringArray(R.array.tongchuan_school),
						res.getStringArray(R.array.baoji_school),
						res.getStringArray(R.array.xianyang_school),
						res.getStringArray(R.array.weinan_school),
						res.getStringArray(R.array.yanan_school),
						res.getStringArray(R.array.hanzhong_school),
						res.getStringArray(R.array.yulin_school),
						res.getStringArray(R.array.ankang_school),
						res.getStringArray(R.array.shangluo_school), },
				// 北京
				{new String[0],new String[0]},
				// 天津
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
				{new String[0],new String[0]},
		};

	}

	/**
	 * Finds the views and wires the listeners. The province spinner drives the city spinner, which
	 * drives the school spinner, and each one's adapter is rebuilt on selection.
	 */
	private void initView() {
		mLyBack = (LinearLayout) findViewById(R.id.ly_business_back);
		mLyBack.setOnClickListener(this);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_shop_ljj);
		lst = (ListView) findViewById(R.id.listview_homeuse_ljj_jh);
		if (datas != null) {
			myAnAdapter = new MyAnAdapter(BusinessActivity.this, datas, lo, la,
					bitmaps1);
			lst.setAdapter(myAnAdapter);

		}
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		edtSearch = (EditText) findViewById(R.id.et_first_search_s);
		edtSearch.addTextChangedListener(this);
		imgSearch = (ImageView) findViewById(R.id.img_shop_search_hh_l);
		imgSearch.setOnClickListener(this);
		// 大类
		lclass = new String[] { "类型" };
		// Until getLcClass returns, the category spinner has only the 类型 item and no listener, so
		// no category can be chosen yet.
		mSpBigType = (Spinner) findViewById(R.id.sp_big_type);
		ArrayAdapter<String> adapterBig = new ArrayAdapter<String>(
				BusinessActivity.this, R.layout.spinner_item, lclass);
		adapterBig
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpBigType.setAdapter(adapterBig);
		// 省
		mSpProvince = (Spinner) findViewById(R.id.sp_province);
		ArrayAdapter<String> adapterp = new ArrayAdapter<String>(
				BusinessActivity.this, R.layout.spinner_item, province);
		adapterp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpProvince.setAdapter(adapterp);
		// Each province pick builds a fresh city adapter from adds and a fresh city listener that
		// captures provinceP.
		mSpProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int provinceP, long id) {
				// 市
				mSpCity = (Spinner) findViewById(R.id.sp_city);
				ArrayAdapter<String> adapterC = new ArrayAdapter<String>(
						BusinessActivity.this, R.layout.spinner_item,
						adds[provinceP]);
				adapterC.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mSpCity.setAdapter(adapterC);
				mSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// This branch reads school[provinceP], which holds real lists only in row
						// 0, so it relies on 陕西 being province[0]. The city position must also be
						// within that row, which needs one school array per city.
						if ("陕西".equals(province[provinceP])) {
							// 学校
							mSpSchool = (Spinner) findViewById(R.id.sp_bussiness_school);
							ArrayAdapter<String> adapterS = new ArrayAdapter<String>(
									BusinessActivity.this,
									R.layout.spinner_item,
									school[provinceP][position]);
							adapterS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							mSpSchool.setAdapter(adapterS);
									mSpSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

										@Override
										public void onItemSelected(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											schoolStr = mSpSchool
													.getSelectedItem()
													.toString();
											// The 校区 item means "no school", so it sends an empty
											// dz filter, as does 暂无校区, which this listener still
											// reports once another province is picked.
											if ("校区".equals(schoolStr) || "暂无校区".equals(schoolStr)) {
												schoolStr = null;
											}
											// The rows are cleared here because once flag is set,
											// neither showByDiqu nor getShops clears them.
											datas.clear();
											myAnAdapter.setData(datas, null, 0, 0);
											Log.d("XX", "^^^^^^^^^^^^^^^^^^^^^^^"+ schoolStr);
											showByDiqu(schoolStr);
										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {

										}
									});
						} else {
							mSpSchool = (Spinner) findViewById(R.id.sp_bussiness_school);
							// Other provinces get a single 暂无校区 item, written into the table so
							// the adapter is given a non-empty array.
							school [provinceP][0] = new String[]{"暂无校区"};
							ArrayAdapter<String> adapterS = new ArrayAdapter<String>(BusinessActivity.this, R.layout.spinner_item, school [provinceP][0]);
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
	}



	/**
	 * The parameter shadows the field and is copied into this.address, so passing null removes the
	 * region filter. The keyword and category are kept.
	 */
	private void showByDiqu(String address) {
		page = 1;
		this.address = address;
		getShops();
	}

	/**
	 * Position 0 maps to null in lkcghs, so picking 类型 sends an empty lb. Rows are cleared by the
	 * spinner listener before this runs.
	 */
	private void showByCl(int cl) {
		lb = lkcghs[cl];
		page = 1;
		getShops();
	}

	// 返回与搜索按钮的点击事件
	@Override
	public void onClick(View v) {
		// With an empty keyword the search button does nothing; clearing the box is handled by
		// onTextChanged instead.
		switch (v.getId()) {
		case R.id.ly_business_back:
			finish();
			break;
		case R.id.img_shop_search_hh_l:
			// The list is cleared only when a keyword is set and a new request follows.
			if (!TextUtils.isEmpty(gjz)) {
				datas.clear();
				myAnAdapter.notifyDataSetChanged();
				page = 1;
				getShops();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 因为spinner中含有课程的归属号，将数据封装好的，先执行此方法
	 */
	private void getLcClass() {
		// Fetches the category menu. On success it rebuilds lclass and lkcghs and gives the
		// category spinner its items and listener.
		GoodsManager manager = GoodsManager.getInstance(BusinessActivity.this);
		manager.getcl(new ResponseHandler() {

			@Override
			public void onSuccess(JsonResult jsonResult) {
				MenuJsonResult menuJsonResult = (MenuJsonResult) jsonResult;
				ArrayList<HomeMenu> h1 = menuJsonResult.getHomeMenus();
				// Both arrays are one longer than the menu list to make room for the placeholder.
				// With three menus the spinner shows four items, and position 3 maps to menu index
				// 2.
				lclass = new String[h1.size() + 1];
				lkcghs = new String[h1.size() + 1];
				lclass[0] = "类型";
				lkcghs[0] = null;
				for (int i = 0; i < h1.size(); i++) {
					HomeMenu tmph = h1.get(i);
					Log.d("kc", "@@@@@@@@@@@@@@@@@@@@" + tmph.getKcbh());
					lclass[i + 1] = tmph.getSplbmc();
					lkcghs[i + 1] = tmph.getKcbh();
				}
				ArrayAdapter<String> adapterBig = new ArrayAdapter<String>(
						BusinessActivity.this, R.layout.spinner_item, lclass);
				adapterBig
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				mSpBigType.setAdapter(adapterBig);
				// The listener is set right after the adapter. Spinner reports its current
				// selection after layout, so position 0 fires once and sends a request with no
				// category.
				mSpBigType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						datas.clear();
						myAnAdapter.notifyDataSetChanged();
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
				// Each element needs id, splbmc, kcbh and zplj. A missing key, or a reply that is
				// not a JSON array, makes it return null.
				MenuJsonResult menuJsonResult = new MenuJsonResult();
				ArrayList<HomeMenu> homeMenus = new ArrayList<HomeMenu>();
				try {
					JSONArray jsonArray1 = new JSONArray(msg);
					for (int i = 0; i < jsonArray1.length(); i++) {
						JSONObject j1 = jsonArray1.getJSONObject(i);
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
	 * 根据搜索关键字，大类标号，省下的一个市，某个学校来查询数据（任意组合）
	 */
	private void getShops() {
		// After the first non-empty page sets flag, it stays true for the life of the screen. From
		// then on later pages are appended, and callers must clear datas themselves.
		if (!flag) {
			datas.clear();
		}
		// The filter fields are read at send time, so a later change to any of them only affects
		// the next request.
		ShopListManager manager = ShopListManager
				.getInstance(BusinessActivity.this);
		// key stays null when no keyword is set, and shopDetail then sends an empty gjz.
		String key = null;
		try {
			// Encoding twice turns each % into %25. For example, 书 becomes %E4%B9%A6 and then
			// %25E4%25B9%25A6, so after one round of query decoding the value is still
			// percent-encoded UTF-8. gjz keeps the typed text, so every request (a search, a
			// category pick, the next page) sends the same keyword.
			key = gjz == null ? null : URLEncoder.encode(URLEncoder.encode(gjz, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The page number is captured here because a footer pull can raise page before this reply
		// arrives. The handler tests sent, not page.
		final int sent = page;
		// When key is non-empty, shopDetail ignores lb and address, so a search covers every
		// category and region.
		manager.shopDetail(page, lb, key, address, new ResponseHandler() {
			@Override
			public void onSuccess(JsonResult jsonResult) {
				ShopResultLjj goodsResult = (ShopResultLjj) jsonResult;
				// The parser returns null when the reply is not a JSON array or an object lacks a
				// field. In that case only the click listener below is set.
				if (goodsResult != null) {
					ArrayList<ShopInfoResult> gtmp = goodsResult.getResults();
					// An empty first page swaps the list for the default image; an empty later
					// page, reached by paging past the last result, leaves the rows shown.
					if (gtmp.size() == 0 && sent == 1) {
						// 默认bushop
						mImgDefault = (ImageView) findViewById(R.id.img_default_img_1);
						pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_shop_ljj);
						pullToRefreshView.setVisibility(View.GONE);
						mImgDefault.setVisibility(View.VISIBLE);
					} else if (gtmp.size() > 0) {
						mImgDefault = (ImageView) findViewById(R.id.img_default_img_1);
						pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_shop_ljj);
						pullToRefreshView.setVisibility(View.VISIBLE);
						mImgDefault.setVisibility(View.GONE);
						flag = true;
						// A page-1 reply replaces the rows, as page 1 may have been sent again
						// before an earlier reply arrived.
						if (sent == 1) datas.clear();
						datas.addAll(gtmp);
						// Icons are requested again for the whole list each time a page is added,
						// not just for the new rows.
						getBitmapByUrl();
						if (datas != null) {
							myAnAdapter.setData(datas, null, lo, la);
						}
					}
				}
				// 设置条目点击事件
				lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(BusinessActivity.this,
								EnterShopActivity.class);
						intent.putExtra("id", datas.get(position).getId());
						startActivity(intent);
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
				// Every object needs id, dplogo, lxr, dpname, lxdz, wd and jd. wd and jd arrive as
				// strings and are parsed into latitude and longitude.
				ShopResultLjj ljj = new ShopResultLjj();
				ArrayList<ShopInfoResult> arrayList = new ArrayList<ShopInfoResult>();
				try {
					JSONArray array = new JSONArray(msg);
					Log.d("QQ", "#######" + array.length());
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						ShopInfoResult result = new ShopInfoResult();
						result.setId(object.getString("id"));
						result.setIconName(object.getString("dplogo"));
						result.setContacts(object.getString("lxr"));
						result.setShopName(object.getString("dpname"));
						result.setContactsAddress(object.getString("lxdz"));
						result.setLatt(Double.parseDouble(object
								.getString("wd")));
						result.setLng(Double.parseDouble(object
								.getString("jd")));
						arrayList.add(result);

					}
					ljj.setResults(arrayList);
				} catch (JSONException e) {
					e.printStackTrace();
					ljj = null;
				}
				return ljj;
			}

		});
	}

	// 得到图片
	private void getBitmapByUrl() {
		// Collects the icon name of every row, in list order, and runs one ImageGetters task for
		// all of them. The finished map is handed to the adapter.
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < datas.size(); i++) {
			urls.add(datas.get(i).getIconName());
		}
		ImageGetters imageGetters = new ImageGetters(BusinessActivity.this,
				new ImageGetters.OnLoaderOvers() {

					@Override
					public void onLoaderOver(
							HashMap<String, SoftReference<Bitmap>> bitmaps) {
						myAnAdapter.setBitmaps(bitmaps);
					}
				});
		imageGetters.execute(urls);
	}

	/**
	 * After a 1000 ms delay, asks for the next page and ends the footer animation at once, without
	 * waiting for the reply. Each pull adds one to page, even beyond the last page.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.d("foot", "**************888");
				page += 1;
				getShops();
				pullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * Only ends the header animation after 1000 ms; no data is reloaded.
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

	@Override
	protected void onDestroy() {
		// The location client is released with the screen, so its periodic fixes stop.
		mLocationClient.stop();
		super.onDestroy();
	}

	// 搜索方法
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Typing only stores the keyword, and the request waits for the search button. Emptying the
	 * box clears the rows, drops the keyword and reloads page 1 at once.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (TextUtils.isEmpty(s)) {
			datas.clear();
			myAnAdapter.notifyDataSetChanged();
			gjz = null;
			page = 1;
			getShops();
		} else {
			gjz = s.toString();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	
}
