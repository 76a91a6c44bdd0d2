package com.obvitix.ztxschool.ui.login;

import com.obvitix.ztxschool.ui.user.shop.ShopResult;

/**
 * Login reply: the "success" text of UserLoginServlet, held by ShopResult.
 */
public class LoginResult extends ShopResult {
}
