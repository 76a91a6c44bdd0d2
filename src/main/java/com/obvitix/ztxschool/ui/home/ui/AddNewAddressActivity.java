/*
 * Collects a delivery address (province, city and campus from three linked spinners), plus a
 * contact name and phone, and returns them to the calling activity as a result Intent. onCreate
 * runs initData first, which loads the province list, a per-province city table and a
 * per-province, per-city campus table from resources; initView then binds the spinners to those
 * tables. Choosing a province rebuilds the city spinner, and choosing a city rebuilds the campus
 * spinner, so the three selections always come from matching rows. Three popup-list helpers fill
 * text labels from the same tables and pass state through the fields pp, diqu and tmp, so the
 * province popup must run before the city popup, and the city popup before the campus popup.
 * onClick reads whatever the spinners and edit fields hold at the moment of the click.
 */
package com.obvitix.ztxschool.ui.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.home.adapter.PriceAdapter;

/**
 * Both the back layout and the save text register this activity as their click listener, so
 * onClick tells them apart by view id.
 */
public class AddNewAddressActivity extends Activity implements View.OnClickListener {

    private LinearLayout mLinNewAddrBack;
    private LinearLayout mLinNewProvince;// 省级
    private LinearLayout mLinNewCity;//市级
    private LinearLayout mLinNewSchool;//县级
    private TextView mTxtNewProvince;//可编辑省级
    private TextView mTxtNewCity;//可编辑市级
    private TextView mTxtNewSchool;// 可编辑校区

    private PopupWindow popupWindow;
    private LinearLayout mLayout;
    /**
     * Positions in this list index the rows of adds and school, so the province_item resource must
     * list provinces in the same order as those rows.
     */
    private String[] province;//省
    private Spinner province_spinner;// 省级
    private Spinner city_spinner;// 市级
    private Spinner school_spinner;// 县级
    /**
     * Holds 34 rows, one per province in the order of the row comments, each row being that
     * province's city names.
     */
    private String[][] adds;
    /**
     * Indexed as [province][city] to get a campus list; only row 0 holds real data (ten city
     * lists), every other row holds two empty arrays.
     */
    private String[][][] school;//各省各市的校区
    private ArrayAdapter<CharSequence> province_adapter;
    private ArrayAdapter<CharSequence> city_adapter;
    private ArrayAdapter<CharSequence> county_adapter;

    private EditText mEdtNewContact;//联系人
    private EditText mEdtNewPhone;//收件人电话
    private TextView mTxtSaveNewAddr;//保存所填写的新地址

    private String address;//收货地址
    private String contact;//联系人
    private String phone;//联系电话

    private int pos = 0;
    /**
     * Written by the province popup; showAddPop takes its own pp parameter, which shadows this
     * field inside that method.
     */
    private int pp = 0;//省级对应位置
    /**
     * Written by the city popup with the position of the tapped city.
     */
    private int cityPosition = 0;//市级对应位置

    /**
     * Copy of adds[pp] made by the province popup; the city popup reads diqu[i], so it depends on
     * the province popup having run.
     */
    private String diqu[];//每个省份有对应的市
    /**
     * Campus list copied from school[pp][i] by the city popup for the 陕西 row; the campus popup
     * reads tmp[i] from it.
     */
    private String tmp[];//陕西所选市的大学


    /**
     * Sets the layout before the two init steps, because initView looks up views in that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_address);
        // Must precede initView: the adapters built there read province, adds and school, and
        // would be handed null arrays if this ran second.
        initData();
        initView();
    }

    /**
     * Builds the lookup tables only; nothing here touches views, so it can run before the views
     * are found.
     */
    private void initData() {
        // Local handle reused for the many getStringArray calls that fill adds and school.
        Resources res = getResources();
        //全局的省级变量
        // Keeps the resource array in the field, so later code reads province[] rather than
        // calling the resources again.
        province = getResources().getStringArray(R.array.province_item);
        //全局的市级变量
        adds = new String[][]{
                res.getStringArray(R.array.shanxi2_province_item),//陕西
                res.getStringArray(R.array.beijin_province_item),//北京
                res.getStringArray(R.array.tianjin_province_item),//天津
                res.getStringArray(R.array.heibei_province_item),//河北
                res.getStringArray(R.array.shanxi1_province_item),//山西
                res.getStringArray(R.array.neimenggu_province_item),//内蒙古
                res.getStringArray(R.array.liaoning_province_item),//辽宁
                res.getStringArray(R.array.jilin_province_item),//吉林
                res.getStringArray(R.array.heilongjiang_province_item),//黑龙江
                res.getStringArray(R.array.shanghai_province_item),//上海
                res.getStringArray(R.array.jiangsu_province_item),//江苏
                res.getStringArray(R.array.zhejiang_province_item),//浙江
                res.getStringArray(R.array.anhui_province_item),//安徽
                res.getStringArray(R.array.fujian_province_item),//福建
                res.getStringArray(R.array.jiangxi_province_item),//江西
                res.getStringArray(R.array.shandong_province_item),//山东
                res.getStringArray(R.array.henan_province_item),//河南
                res.getStringArray(R.array.hubei_province_item),//湖北
                res.getStringArray(R.array.hunan_province_item),//湖南
                res.getStringArray(R.array.guangdong_province_item),//广东
                res.getStringArray(R.array.guangxi_province_item),//广西
                res.getStringArray(R.array.hainan_province_item),//海南
                res.getStringArray(R.array.chongqing_province_item),//重庆
                res.getStringArray(R.array.sichuan_province_item),//四川
                res.getStringArray(R.array.guizhou_province_item),//贵州
                res.getStringArray(R.array.yunnan_province_item),//云南
                res.getStringArray(R.array.xizang_province_item),//西藏
                res.getStringArray(R.array.gansu_province_item),//甘肃
                res.getStringArray(R.array.qinghai_province_item),//青海
                res.getStringArray(R.array.linxia_province_item),//宁夏
                res.getStringArray(R.array.xinjiang_province_item),//新疆
                res.getStringArray(R.array.hongkong_province_item),//香港
                res.getStringArray(R.array.aomen_province_item),//澳门
                res.getStringArray(R.array.taiwan_province_item),//台湾
        };
        //全局的校区
        school = new String[][][]{
                {//陕西
                        res.getStringArray(R.array.xian_shcool),//西安
                        res.getStringArray(R.array.tongchuan_school),//铜川
                        res.getStringArray(R.array.baoji_school),//宝鸡
                        res.getStringArray(R.array.xianyang_school),//咸阳
                        res.getStringArray(R.array.weinan_school),//渭南
                        res.getStringArray(R.array.yanan_school),//延安
                        res.getStringArray(R.array.hanzhong_school),//汉中
                        res.getStringArray(R.array.yulin_school),//榆林
                        res.getStringArray(R.array.ankang_school),//安康
                        res.getStringArray(R.array.shangluo_school),//商洛
                },
                {//北京
                        new String[0], new String[0],
                },
                {//天津
                        new String[0], new String[0],
                },
                {//河北
                        new String[0], new String[0],
                },
                {//山西
                        new String[0], new String[0],
                },
                {//内蒙古
                        new String[0], new String[0],
                },
                {//辽宁
                        new String[0], new String[0],
                },
                {//吉林
                        new String[0], new String[0],
                },
                {//黑龙江
                        new String[0], new String[0],
                },
                {//上海
                        new String[0], new String[0],
                },
                {//江苏
                        new String[0], new String[0],
                },
                {//浙江
                        new String[0], new String[0],
                },
                {//安徽
                        new String[0], new String[0],
                },
                {//福建
                        new String[0], new String[0],
                },
                {//江西
                        new String[0], new String[0],
                },
                {//山东
                        new String[0], new String[0],
                },
                {//河南
                        new String[0], new String[0],
                },
                {//湖北
                        new String[0], new String[0],
                },
                {//湖南
                        new String[0], new String[0],
                },
                {//广东
                        new String[0], new String[0],
                },
                {//广西
                        new String[0], new String[0],
                },
                {//海南
                        new String[0], new String[0],
                },
                {//重庆
                        new String[0], new String[0],
                },
                {//四川
                        new String[0], new String[0],
                },
                {//贵州
                        new String[0], new String[0],
                },
                {//云南
                        new String[0], new String[0],
                },
                {//西藏
                        new String[0], new String[0],
                },
                {//甘肃
                        new String[0], new String[0],
                },
                {//青海
                        new String[0], new String[0],
                },
                {//宁夏
                        new String[0], new String[0],
                },
                {//新疆
                        new String[0], new String[0],
                },
                {//香港
                        new String[0], new String[0],
                },
                {//澳门
                        new String[0], new String[0],
                },
                {//台湾
                        new String[0], new String[0],
                },
        };
    }

    /**
     * Finds the views and chains the three spinners, each one's selection listener replacing the
     * adapter of the next.
     */
    private void initView() {
        //  弹出pop的父布局
        mLayout = (LinearLayout) findViewById(R.id.lin_new_lay);
        mLinNewAddrBack = (LinearLayout) findViewById(R.id.lin_new_addr_back);
        // Routes the back layout to onClick, where its id finishes the activity without a result.
        mLinNewAddrBack.setOnClickListener(this);
        // 省市县的选择
        province_spinner = (Spinner) findViewById(R.id.province_new_spinner);
        // The closed spinner uses the app's spinner_item layout and the open list uses the
        // platform dropdown layout; the same pair is used for all three spinners.
        ArrayAdapter<String> adapterp = new ArrayAdapter<String>(this,
                R.layout.spinner_item, province);
        adapterp
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //获取选择省的position
        province_spinner.setAdapter(adapterp);
        // A Spinner also reports its initial position-0 selection after layout, which is how the
        // city and campus spinners get their first contents.
        province_spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Copied into a final local because the inner city listener's own parameter is
                // also called position and would hide this one.
                final int provinceP = position;
                //获取选择市的position

                city_spinner = (Spinner) findViewById(R.id.city_new_spinner);
                // Position 0 picks the 陕西 row of adds, whose city order matches the ten campus
                // arrays in school[0].
                ArrayAdapter<String> adapterC = new ArrayAdapter<String>(AddNewAddressActivity.this,
                        R.layout.spinner_item, adds[position]);
                adapterC
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                city_spinner.setAdapter(adapterC);
                // Each province change installs a fresh city listener, so the provinceP it
                // captures is always the current province.
                city_spinner
                        .setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                            // Runs on every city change and replaces the campus spinner's adapter.
                            public void onItemSelected(AdapterView<?> parent,
                                                       View view, int position, long id) {
                                //获取选择校区的position
                                if ("陕西".equals(province[provinceP])) {
                                        // Only the 陕西 row has real campus lists, indexed by city
                                        // position; for example province 0, city 3 gives
                                        // school[0][3], the array loaded from xianyang_school.
                                        school_spinner = (Spinner) findViewById(R.id.county_new_spinner);
                                        ArrayAdapter<String> adapterS = new ArrayAdapter<String>(AddNewAddressActivity.this,
                                                R.layout.spinner_item, school[provinceP][position]);
                                        adapterS
                                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        school_spinner.setAdapter(adapterS);
                                } else {
                                    school_spinner = (Spinner) findViewById(R.id.county_new_spinner);
                                    // Overwrites slot 0 of this province's row with a one-entry
                                    // placeholder list, whatever city was chosen, so the campus
                                    // spinner always has exactly one item to select.
                                    school[provinceP][0] = new String[]{"暂无校区"};
                                    ArrayAdapter<String> adapterS = new ArrayAdapter<String>(AddNewAddressActivity.this,
                                            R.layout.spinner_item, school[provinceP][0]);
                                    adapterS
                                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    // With one item present, the campus spinner has a selection
                                    // that onClick can read.
                                    school_spinner.setAdapter(adapterS);
                                }
                            }

                            // Nothing changes when the selection clears; the last campus adapter
                            // stays in place.
                            public void onNothingSelected(AdapterView<?> parent) {
                            }

                        });
            }

            // Nothing changes when the selection clears; the last city adapter and its listener
            // stay in place.
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        mEdtNewContact = (EditText) findViewById(R.id.edt_new_contact);
        mEdtNewPhone = (EditText) findViewById(R.id.edt_new_phone);
        mTxtSaveNewAddr = (TextView) findViewById(R.id.txt_save_new_addr);
        // Save shares onClick with the back layout.
        mTxtSaveNewAddr.setOnClickListener(this);
    }

    /**
     * The address is built before the switch, so the spinners are read on every click, back
     * included.
     */
    @Override
    public void onClick(View v) {
        // Joins the three trimmed selections with single spaces, e.g. province A, city B, campus C
        // gives "A B C".
        address = province_spinner.getSelectedItem().toString().trim()+" "+city_spinner.getSelectedItem().toString().trim()+" "+
                school_spinner.getSelectedItem().toString().trim();
        contact = mEdtNewContact.getText().toString().trim();
        phone = mEdtNewPhone.getText().toString().trim();
        // Only the save branch fills and uses this Intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.lin_new_addr_back:
                // Finishes without calling setResult, so the caller receives the default
                // RESULT_CANCELED and no extras.
                finish();
                break;
            case R.id.txt_save_new_addr:
                // The caller must read these three keys, "address", "contact" and "phone", from
                // the returned extras.
                Bundle bundle = new Bundle();
                bundle.putString("address", address);
                bundle.putString("contact", contact);
                bundle.putString("phone", phone);
                intent.putExtras(bundle);
                // The result is set before finish so it is delivered with the activity's exit.
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * 显示省份列表PopWindow
     *
     * @param ly
     * @param data
     */
    private void showSelectWindow(LinearLayout ly, String[] data) {
        // Province popup: inflates the shared popup_price list and fills it through PriceAdapter
        // with the given data.
        View view = LayoutInflater.from(this).inflate(R.layout.popup_price, null);
        ListView lst = (ListView) view.findViewById(R.id.lst_popup_price);
        PriceAdapter adapter = new PriceAdapter(this, data);
        lst.setAdapter(adapter);
        // Sized to two thirds of the parent layout, multiplied before dividing in integers; a 900
        // by 1500 layout gives a 600 by 1000 popup.
        popupWindow = new PopupWindow(view, mLayout.getWidth() * 2 / 3, mLayout.getHeight() * 2 / 3);
        // A focusable popup receives key events, so the back key closes it rather than the
        // activity.
        popupWindow.setFocusable(true);
        // Anchored just below ly, shifted down by one pixel.
        popupWindow.showAsDropDown(ly, 0, 1);
        popupWindow.update();
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row i is used against province and adds, so data is expected to be
                // the province list in that same order.
                pp = i;
                // 得到此时的pp,用来获取对应的区
                Log.d("!!","pps==============" + pp);
                // Copies the chosen province's cities one by one into diqu for the city popup to
                // read.
                diqu = new String[adds[i].length];
                //得到了该省下的所有地区
                for (int j = 0; j < adds[i].length; j++) {
                    diqu[j] = adds[i][j];
                    Log.d("!!","diqu==============" +diqu[j] );
                }
                mTxtNewProvince.setText(province[i]);
                // Resets the city label to the new province's first city, e.g. row 0 shows
                // adds[0][0].
                mTxtNewCity.setText(diqu[0]);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // A touch that reaches the content view's own listener closes the popup and is consumed,
        // giving outside-the-list dismissal.
        popupWindow.getContentView().
                setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (popupWindow != null) {
                            // Focus is dropped before dismissing so the popup stops taking key
                            // events.
                            popupWindow.setFocusable(false);
                            popupWindow.dismiss();
                        }
                        return true;
                    }
                });
    }

    /**
     * 选择市级，陕西的市级里有大学，北京等直辖市为空
     *
     * @param ly
     * @param data
     * @param pp
     */
    private void showAddPop(LinearLayout ly, String[] data, final int pp) {
        // City popup: relies on diqu from the province popup, and pp picks the row of school to
        // consult.
        View view = LayoutInflater.from(this).inflate(R.layout.popup_price, null);
        ListView lst = (ListView) view.findViewById(R.id.lst_popup_price);
        Log.d("!2","data==============" +data.length);
        PriceAdapter adapter = new PriceAdapter(this, data);
        lst.setAdapter(adapter);
        final PopupWindow spopupWindow;
        // A local final popup, separate from the popupWindow field, so the inner listeners can
        // dismiss this exact instance.
        spopupWindow = new PopupWindow(view, mLayout.getWidth() * 2 / 3, mLayout.getHeight() * 2 / 3);
        spopupWindow.setFocusable(true);
        spopupWindow.showAsDropDown(ly, 0, 1);
        spopupWindow.update();

        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("!!","pp==============" + pp);
                // Keeps the tapped city position in the field for later reads.
                cityPosition = i;
                // Only the 陕西 row carries campus lists, so only this branch fills tmp for the
                // campus popup.
                if ("陕西".equals(province[pp])) {//判断陕西的时候，有大学
                    // Sized to the chosen city's list, e.g. pp 0 and i 0 copies every entry of
                    // school[0][0].
                    tmp = new String[school[pp][i].length];
                    //得到了该市下的所有大学
                    Log.d("!","tmp.length==============" +school[pp][i].length);
                    for (int j = 0; j < school[pp][i].length; j++) {
                        tmp[j] = school[pp][i][j];
                        Log.d("!","tmp[i]==============" + tmp[j]);
                    }
                    mTxtNewCity.setText(diqu[i]);
                    Log.d("!","diqus==============" + diqu[i]);
                    // The campus label starts at the first campus of the new city.
                    mTxtNewSchool.setText(tmp[0]);
                    Log.d("!","tmp[0]==============" + tmp[0]);
                } else {
                    // For other provinces the city label still comes from diqu.
                    mTxtNewCity.setText(diqu[i]);
                    Log.d("!","diqus==============" + diqu[i]);
                    // Other provinces get a fixed campus label and leave tmp as it was.
                    mTxtNewSchool.setText("无");
                }
                // Closes after a pick, so one tap chooses one city.
                if (spopupWindow != null) {
                    spopupWindow.dismiss();
                }
            }
        });
        // Same touch-to-dismiss rule as the province popup, tied to this local instance.
        spopupWindow.getContentView().
                setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (spopupWindow != null) {
                            spopupWindow.setFocusable(false);
                            spopupWindow.dismiss();
                        }
                        return true;
                    }
                });
    }

    /**
     * 选择大学，只有陕西的市里有大学
     */
    private void showSchoolSelectPop(LinearLayout ly, String[] data) {
        // Campus popup: shows data but labels from tmp, so data must list the same campuses in the
        // same order as tmp.
        View view = LayoutInflater.from(this).inflate(R.layout.popup_price, null);
        ListView lst = (ListView) view.findViewById(R.id.lst_popup_price);
        PriceAdapter adapter = new PriceAdapter(this, data);
        lst.setAdapter(adapter);
        final PopupWindow spopupWindow;
        spopupWindow = new PopupWindow(view, mLayout.getWidth() * 2 / 3, mLayout.getHeight() * 2 / 3);
        spopupWindow.setFocusable(true);
        spopupWindow.showAsDropDown(ly, 0, 1);
        spopupWindow.update();

        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses tmp filled by the last city pick, not the adapter data, to set the label.
                mTxtNewSchool.setText(tmp[i]);
                if (spopupWindow != null) {
                    spopupWindow.dismiss();
                }
            }
        });
        // Same touch-to-dismiss rule as the other two popups.
        spopupWindow.getContentView().
                setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (spopupWindow != null) {
                            spopupWindow.setFocusable(false);
                            spopupWindow.dismiss();
                        }
                        return true;
                    }
                });
    }
}
