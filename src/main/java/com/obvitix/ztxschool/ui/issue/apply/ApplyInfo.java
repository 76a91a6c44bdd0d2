package com.obvitix.ztxschool.ui.issue.apply;

/**
 * A shop application. ApplyShopActivity only declares fields of this type; it has no members yet.
 */
public class ApplyInfo {
}
