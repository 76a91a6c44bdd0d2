package com.obvitix.ztxschool.ui.issue.apply;

import com.obvitix.ztxschool.ui.user.shop.ShopResult;

/**
 * The server's {"success": text} reply to a shop application or edit; the field lives in ShopResult.
 */
public class ApplyResult extends ShopResult {
}
