package com.obvitix.ztxschool.ui.shop;

import com.obvitix.ztxschool.ui.user.shop.ShopResult;

/**
 * CollectionServlet's answer: the server's "success" text, held as in ShopResult.
 */
public class CollectResult extends ShopResult {
}
