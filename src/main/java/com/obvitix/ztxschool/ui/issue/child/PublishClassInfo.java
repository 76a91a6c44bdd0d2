package com.obvitix.ztxschool.ui.issue.child;

import com.obvitix.ztxschool.ui.issue.type.PublishTypeInfo;

/**
 * A publish sub-category (id, icon, splbmc, kcbh), with the same fields as a publish type.
 */
public class PublishClassInfo extends PublishTypeInfo {
}
