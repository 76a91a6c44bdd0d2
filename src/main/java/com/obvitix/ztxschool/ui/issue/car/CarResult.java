package com.obvitix.ztxschool.ui.issue.car;

import com.obvitix.ztxschool.ui.user.shop.ShopResult;

/**
 * The server's {"success": text} reply to a publish, edit or upload; the field lives in ShopResult.
 */
public class CarResult extends ShopResult {
}
