package com.obvitix.ztxschool.ui.order;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class GlobalContent {
    /**
     * Maps each order to the row view last bound to it in OrderListAdapter.getView. A recycled row
     * view can end up stored under several orders. A new OrderListAdapter empties it, and a deleted
     * order is removed from it.
     */
    public static Map<OrderInfo, View> viewMap=new HashMap<OrderInfo,View>();//全局变量
}
