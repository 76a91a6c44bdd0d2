package com.obvitix.ztxschool.ui.home.order;

/**
 * One entry of an order message (OrderMessageResult); no caller reads any field of it.
 */
public class OrderItemGoods {
}
