/*
 * Lets the user pick a province, city and school from three cascading spinners, shows the joined
 * choice in an editable text field, and returns that text to the caller as the address extra.
 * initData loads the name tables from string-array resources and reads the caller's flag, then
 * loadSpinner binds the views and nests the listeners: each province choice installs a fresh city
 * adapter and listener, and each city choice installs a fresh school adapter and listener. The
 * confirm button's onClick turns the flag into one of seven result codes and finishes.
 */
package com.obvitix.ztxschool.ui.issue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.obvitix.ztxschool.R;

/**
 * @类描述：选择地址
 */


public class ProviceActivity extends Activity implements View.OnClickListener {
    private Spinner province_spinner;
    private Spinner city_spinner;
    private Spinner school_spinner;
    private ArrayAdapter<CharSequence> province_adapter;
    private ArrayAdapter<CharSequence> city_adapter;
    private ArrayAdapter<CharSequence> county_adapter;
    private String strProvince;
    private String strCity;
    private String strCounty;
    private EditText display;
    private Button mBtnDisplay;
    private String address;
    /**
     * Read from the launching intent's flag extra, 0 when the extra is absent, and only read again
     * in onClick to choose the result code.
     */
    private int flag;
    /**
     * 地址省份数组
     */
    private String[] province;
    /**
     * 各省下面的地级市或直辖市数组
     */
    private String[][] adds;
    private String[] diqu;
    /**
     * 各省下面学校的数组
     */
    private String[][][] school;
    private String newAddr;

    /**
     * Each code equals the flag value that selects it, e.g. flag 4 returns result code 4, so the
     * caller tells its requests apart by resultCode rather than by the usual RESULT_OK.
     */
    public static final int RESULT_OK_1 = 0x00001;/*判断跳转哪个页面*/
    public static final int RESULT_OK_2 = 0x00002;
    public static final int RESULT_OK_3 = 0x00003;
    public static final int RESULT_OK_4 = 0x00004;
    public static final int RESULT_OK_5 = 0x00005;
    public static final int RESULT_OK_6 = 0x00006;
    public static final int RESULT_OK_7 = 0x00007;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_activity);
        // initData must run before loadSpinner, which reads province, adds and school when it
        // builds the adapters.
        initData();
        loadSpinner();
    }

    /**
     * 初始化地址的资源数组,以及从intent接收到的数据
     */
    private void initData() {
        flag = getIntent().getIntExtra("flag", 0);
        newAddr =getIntent().getStringExtra("newAddress");
        /*获取资源数据*/
        Resources res = getResources();

        // A position in this array is the key into both adds and school, so the order of
        // province_item must match the order of the rows below.
        province = getResources().getStringArray(R.array.province_item);

        // One city array per province, 34 in all, in the same order as province_item; adds[i]
        // fills the city spinner when province i is chosen, so a missing or extra row shifts every
        // later province to the wrong cities or runs past the end.
        adds = new String[][]{res.getStringArray(R.array.shanxi2_province_item), res.getStringArray(R.array.beijin_province_item), res.getStringArray(R.array.tianjin_province_item),
                res.getStringArray(R.array.heibei_province_item), res.getStringArray(R.array.shanxi1_province_item), res.getStringArray(R.array.neimenggu_province_item),
                res.getStringArray(R.array.liaoning_province_item), res.getStringArray(R.array.jilin_province_item), res.getStringArray(R.array.heilongjiang_province_item),
                res.getStringArray(R.array.shanghai_province_item), res.getStringArray(R.array.jiangsu_province_item), res.getStringArray(R.array.zhejiang_province_item),
                res.getStringArray(R.array.anhui_province_item), res.getStringArray(R.array.fujian_province_item), res.getStringArray(R.array.jiangxi_province_item),
                res.getStringArray(R.array.shandong_province_item), res.getStringArray(R.array.henan_province_item), res.getStringArray(R.array.hubei_province_item),
                res.getStringArray(R.array.hunan_province_item), res.getStringArray(R.array.guangdong_province_item), res.getStringArray(R.array.guangxi_province_item),
                res.getStringArray(R.array.hainan_province_item), res.getStringArray(R.array.chongqing_province_item), res.getStringArray(R.array.sichuan_province_item),
                res.getStringArray(R.array.guizhou_province_item), res.getStringArray(R.array.yunnan_province_item), res.getStringArray(R.array.xizang_province_item),
                res.getStringArray(R.array.gansu_province_item), res.getStringArray(R.array.qinghai_province_item), res.getStringArray(R.array.linxia_province_item),
                res.getStringArray(R.array.xinjiang_province_item), res.getStringArray(R.array.hongkong_province_item), res.getStringArray(R.array.aomen_province_item),
                res.getStringArray(R.array.taiwan_province_item)
        };

        // Only the first row holds real school lists, ten arrays, one per city of that province;
        // every other row is two empty arrays whose first slot is replaced by a one-item
        // placeholder when one of its cities is chosen.
        school = new String[][][]{
                {res.getStringArray(R.array.xian_shcool), res.getStringArray(R.array.tongchuan_school), res.getStringArray(R.array.baoji_school),
                        res.getStringArray(R.array.xianyang_school), res.getStringArray(R.array.weinan_school), res.getStringArray(R.array.yanan_school),
                        res.getStringArray(R.array.hanzhong_school), res.getStringArray(R.array.yulin_school), res.getStringArray(R.array.ankang_school),
                        res.getStringArray(R.array.shangluo_school)
                },
                {new String[]{},new String[]{}}, {new String[]{},new String[]{}}, {new String[]{},new String[]{}}, {new String[]{},new String[]{}},
                {new String[]{},new String[]{}}, {new String[]{},new String[]{}}, {new String[]{},new String[]{}}, {new String[]{},new String[]{}},
                {new String[]{},new String[]{}}, {new String[]{},new String[]{}}, {new String[]{},new String[]{}}, {new String[]{},new String[]{}},
                {new String[]{},new String[]{}}, {new String[]{},new String[]{}}, {new String[]{},new String[]{}}, {new String[]{},new String[]{}},
                {new String[]{},new String[]{}}, {new String[]{},new String[]{}}, {new String[]{},new String[]{}}, {new String[]{},new String[]{}},
                {new String[]{},new String[]{}}, {new String[]{},new String[]{}}, {new String[]{},new String[]{}}, {new String[]{},new String[]{}},
                {new String[]{},new String[]{}}, {new String[]{},new String[]{}}, {new String[]{},new String[]{}}, {new String[]{},new String[]{}},
                {new String[]{},new String[]{}}, {new String[]{},new String[]{}}, {new String[]{},new String[]{}}, {new String[]{},new String[]{}},
                {new String[]{},new String[]{}}
        };
    }

    /**
     * 为三个Spinner创建适配器
     */
    private void loadSpinner() {
        display = (EditText) findViewById(R.id.display_edit);
        mBtnDisplay = (Button) findViewById(R.id.btn_display);
        mBtnDisplay.setOnClickListener(this);
        province_spinner = (Spinner) findViewById(R.id.province_spinner);
        city_spinner = (Spinner) findViewById(R.id.city_spinner);
        school_spinner = (Spinner) findViewById(R.id.county_spinner);
        // The province adapter is set once; later steps of the cascade only replace the city and
        // school adapters.
        final ArrayAdapter<String> adapterp = new ArrayAdapter<String>(this, R.layout.spinner_item, province);
        // 选择是显示的样式
        adapterp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        province_spinner.setAdapter(adapterp);
        // Setting a new adapter makes a spinner report its first item as selected once it is laid
        // out, so a province pick flows down: city list reset, city listener fires for position 0,
        // school list reset, school listener fires, text field updated.
        province_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                       @Override
                                                       public void onItemSelected(AdapterView<?> parent,
                                                                                  View view, int position, long id) {
                                                           /*智能修改市、地区、县ArrayAdapter的数据，选择相应Province，在相应的Province中加载City，
                                                           如：在"湖北省"中加载其"武汉"、"襄樊"、"鄂州" 等城市
                                                            */
                                                           strProvince =  province_spinner.getSelectedItem().toString();

                                                           // Copied into a final local so the nested city
                                                           // listener indexes province and school by the
                                                           // province chosen when it was installed; the inner
                                                           // position parameter shadows the outer one.
                                                           final int provinceP = position;
                                                           city_spinner = (Spinner) findViewById(R.id.city_spinner);
                                                           final ArrayAdapter<String> adapterC = new ArrayAdapter<String>(
                                                                   ProviceActivity.this, R.layout.spinner_item,
                                                                   adds[position]);
                                                           adapterC.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                           city_spinner.setAdapter(adapterC);
                                                           // Taken straight from the new adapter, so it holds
                                                           // the first city until the city listener replaces
                                                           // it.
                                                           strCity = city_spinner.getSelectedItem().toString();

                                                           // A new listener replaces the previous one on every
                                                           // province change, so only the latest provinceP is
                                                           // used.
                                                           city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                               @Override
                                                               public void onItemSelected(
                                                                       AdapterView<?> parent, View view,
                                                                       int position, long id) {
                                                                   strCity = city_spinner.getSelectedItem().toString();
                                                                   //陕西省当市发生变化时
                                                                   if ("陕西".equals(province[provinceP])) {
                                                                       school_spinner = (Spinner) findViewById(R.id.county_spinner);
                                                                       final ArrayAdapter<String> adapterS = new ArrayAdapter<String>(
                                                                               ProviceActivity.this,
                                                                               R.layout.spinner_item, school[provinceP][position]);
                                                                       adapterS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                       school_spinner.setAdapter(adapterS);

                                                                   } else {
                                                                       school_spinner = (Spinner) findViewById(R.id.county_spinner);
                                                                       // Overwrites the first empty slot of this province's
                                                                       // row with a single placeholder item, so the school
                                                                       // spinner is not empty and strCounty below gets a
                                                                       // value; repeated picks rewrite the same slot.
                                                                       school[provinceP][0] = new String[]{"暂无校区"};
                                                                       final ArrayAdapter<String> adapterS = new ArrayAdapter<String>(
                                                                               ProviceActivity.this,
                                                                               R.layout.spinner_item, school[provinceP][0]);
                                                                       adapterS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                       school_spinner.setAdapter(adapterS);
                                                                   }
                                                                   // Installed after the school adapter so it catches
                                                                   // the first selection of the new list, and replaced
                                                                   // on each city change.
                                                                   school_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                                       @Override
                                                                       public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                                                                  int arg2, long arg3) {
                                                                           //选择给定的地址之后才把地址显示到文本框中
                                                                           strCounty =  school_spinner.getSelectedItem().toString();

                                                                           // Joined with no separator, e.g. province A, city B
                                                                           // and school C give ABC; the field stays editable
                                                                           // and onClick returns whatever text it holds at that
                                                                           // moment.
                                                                           display.setText(strProvince+strCity+strCounty);//第一次选择的第一个省市县的值是默认的,不好

                                                                       }

                                                                       @Override
                                                                       public void onNothingSelected(AdapterView<?> arg0) {
                                                                       }
                                                                   });
                                                               }

                                                               @Override
                                                               public void onNothingSelected(
                                                                       AdapterView<?> parent) {
                                                               }
                                                           });
                                                       }

                                                       @Override
                                                       public void onNothingSelected(AdapterView<?> parent) {
                                                       }
                                                   }
        );
    }

    /**
     * @param slist 选项列表
     * @param ptr   用户选择的内容
     * @return 匹配项的位置,未找到时为0
     */
    private int checkPos(String[] slist, String ptr) {
        // Linear scan that stops at the first equal entry, so with duplicates the earliest index
        // wins: {"a","b","b"} with "b" gives 1; a result of 0 may mean the first item or no match,
        // and a null ptr matches nothing.
        int pos = 0;
        for (int i = 0; i < slist.length; i++) {
            if (slist[i].equals(ptr)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    public void onClick(View v) {
        // Trimmed so spaces typed at either end of the field are dropped before the text is
        // returned.
        address = display.getText().toString().trim();
        Intent intent = new Intent();
        Log.d("add",flag+"-----------");
        // Every case does the same three steps with a different result code; a flag outside 1 to 7
        // matches no case, leaving the activity open with no result set.
        switch (flag) {
            case 1:
                // E.g. flag 1 sends result code 1 with the text under the address key, and
                // finish() hands it back to the activity that started this one for a result.
                intent.putExtra("address",address);
                setResult(RESULT_OK_1, intent);
                finish();
                break;
            case 2:
                intent.putExtra("address",address);
                setResult(RESULT_OK_2, intent);
                finish();
                break;
            case 3:
                intent.putExtra("address",address);
                setResult(RESULT_OK_3, intent);
                finish();
                break;
            case 4:
                intent.putExtra("address",address);
                setResult(RESULT_OK_4, intent);
                finish();
                break;
            case 5:
                Log.d("@","#####################");
                intent.putExtra("address",address);
                setResult(RESULT_OK_5, intent);
                finish();
                break;
            case 6:
                intent.putExtra("address",address);
                setResult(RESULT_OK_6, intent);
                finish();
                break;
            case 7:
                intent.putExtra("address",address);
                setResult(RESULT_OK_7, intent);
                finish();
                break;
        }
    }
}
