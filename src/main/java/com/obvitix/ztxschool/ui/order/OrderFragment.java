/*
 * Shows a swipeable order list filled with six identical sample orders, above a radio group whose
 * chosen tab is drawn in white and the rest in the order color. onCreateView only inflates the
 * layout. The views are looked up through the activity in onActivityCreated, after initData has
 * built the list that initView gives to a new OrderListAdapter. Tapping a row opens
 * GoodsDetailActivity. Tapping a row's delete area reaches the listener field, which closes that
 * row, drops the order from the list and the shared view map, and refreshes the adapter.
 */
package com.obvitix.ztxschool.ui.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.home.ui.GoodsDetailActivity;
import com.obvitix.ztxschool.ui.view.SwipeListView;

import java.util.ArrayList;

public class OrderFragment extends Fragment{

    /**
     * 获取activity
     * */
    private FragmentActivity activity;

    /**
     * 单选按钮
     * */
    private RadioButton mTxtAll,mTxtHaveOrder,mTxtWaitOrder,mTxtHaveDated;

    /**
     * 按钮组
     * */
    private RadioGroup mRadGroup;

    /**
     * 订单显示list
     * */
    private SwipeListView mList;

    /**
     * listview中显示的数据
     * */
    private ArrayList<OrderInfo> datas;

    /**
     * 适配器
     * */
    private OrderListAdapter adapter;

    /**
     * 删除按钮
     * */
    private int mRightWidth=150;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_order,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cached because initView finds every view through the activity rather than through this
        // fragment's own root view.
        activity =getActivity();

        // initData must run before initView, because initView hands datas to the adapter, whose
        // getCount calls datas.size().
        initData();
        initView();

    }

    /**
     * list显示的内容
     * */
    private void initData(){
        datas=new ArrayList<OrderInfo>();
        // Six separate OrderInfo objects that carry the same field values.
        for(int i=0;i<6;i++){
            OrderInfo orderInfo= new OrderInfo();
            orderInfo.setImg(R.mipmap.fdgh);
            orderInfo.setShopName("浙江靓丽服装厂");
            orderInfo.setOrderInfo("时尚女装限时疯抢低价促销rrttyyyy");
            orderInfo.setDate("2015-9-7   10:48:26");
            orderInfo.setOrderPrice("188.00");
            orderInfo.setIsOrder("已预约");
            datas.add(orderInfo);
        }
    }

    private void initView(){
        mRadGroup=(RadioGroup)activity.findViewById(R.id.radg_order_group);

        /**
         * 点击事件监听
         * */
        mRadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the All tab changes its background. It gets order_all_bg when chosen and
                // loses it (resource 0) when any other tab is chosen; the other tabs only switch
                // between white and the order color.
                switch (checkedId){
                    case R.id.txt_order_all:
                        mTxtAll.setTextColor(Color.WHITE);
                        mTxtAll.setBackgroundResource(R.drawable.order_all_bg);
                        mTxtHaveOrder.setTextColor(getResources().getColor(R.color.order));
                        mTxtWaitOrder.setTextColor(getResources().getColor(R.color.order));
                        mTxtHaveDated.setTextColor(getResources().getColor(R.color.order));
                        break;
                    case R.id.txt_have_order:
                        mTxtHaveOrder.setTextColor(Color.WHITE);
                        mTxtAll.setTextColor(getResources().getColor(R.color.order));
                        mTxtAll.setBackgroundResource(0);
                        mTxtWaitOrder.setTextColor(getResources().getColor(R.color.order));
                        mTxtHaveDated.setTextColor(getResources().getColor(R.color.order));
                        break;
                    case R.id.txt_wait_order:
                        mTxtWaitOrder.setTextColor(Color.WHITE);
                        mTxtAll.setTextColor(getResources().getColor(R.color.order));
                        mTxtAll.setBackgroundResource(0);
                        mTxtHaveOrder.setTextColor(getResources().getColor(R.color.order));
                        mTxtHaveDated.setTextColor(getResources().getColor(R.color.order));
                        break;
                    case R.id.txt_have_dated:
                        mTxtHaveDated.setTextColor(Color.WHITE);
                        mTxtWaitOrder.setTextColor(getResources().getColor(R.color.order));
                        mTxtAll.setTextColor(getResources().getColor(R.color.order));
                        mTxtAll.setBackgroundResource(0);
                        mTxtHaveOrder.setTextColor(getResources().getColor(R.color.order));
                        break;
                }
            }
        });

        // Assigned after the checked-change listener is registered; the listener reads them only
        // when a check changes later.
        mTxtAll=(RadioButton)activity.findViewById(R.id.txt_order_all);
        mTxtHaveOrder=(RadioButton)activity.findViewById(R.id.txt_have_order);
        mTxtWaitOrder=(RadioButton)activity.findViewById(R.id.txt_wait_order);
        mTxtHaveDated=(RadioButton)activity.findViewById(R.id.txt_have_dated);


        mList = (SwipeListView)activity.findViewById(R.id.lst_order_list);

        //设置适配器
        adapter = new OrderListAdapter(activity,datas,mRightWidth,listener);
        // The listener field passed just above is already set, since field initializers run when
        // the fragment is constructed, before onActivityCreated.
        mList.setAdapter(adapter);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row tap opens the same detail screen; neither position nor id is put in
                // the Intent.
                Intent intent=new Intent(activity, GoodsDetailActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
    *点击删除按钮，删除信息
    * */
    private OrderListAdapter.OnItemDeleteClickListener listener =new OrderListAdapter.OnItemDeleteClickListener() {
        @Override
        public void onRightClick(View v, int position) {
            // position is the one captured when getView last bound this row's delete area, and it
            // is read against the adapter's current list.
            OrderInfo mInfo=(OrderInfo)adapter.getItem(position);
            if(mInfo!=null){
                // Scroll the row back to closed, so the recycled view does not show the next item
                // with its delete button still exposed; the deleted order leaves the map.
                adapter.initView(GlobalContent.viewMap.remove(mInfo));

                // datas is the very list the adapter holds, so setList sets the same reference
                // again. notifyDataSetChanged then rebinds the rows: deleting position 2 of 6
                // leaves 5 rows, and the order that was at 3 is shown at 2.
                datas.remove(mInfo);
                adapter.setList(datas);
                adapter.notifyDataSetChanged();
            }
        }
    };


}
