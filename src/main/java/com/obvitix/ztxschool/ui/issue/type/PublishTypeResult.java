/*
 * Carries the publish type list from PublishTypeActivity's parser to its onSuccess, where the list
 * becomes the ListView's data.
 */
package com.obvitix.ztxschool.ui.issue.type;

import com.obvitix.ztxschool.ui.http.JsonResult;

import java.util.ArrayList;

public class PublishTypeResult implements JsonResult {
    /*
      * 发布类型的解析结果
      */

    private ArrayList<PublishTypeInfo> typeInfoArrayList;



    /**
     * Returns the list object that was set, not a copy.
     */
    public ArrayList<PublishTypeInfo> getTypeInfoArrayList() {
        return typeInfoArrayList;
    }

    public void setTypeInfoArrayList(ArrayList<PublishTypeInfo> typeInfoArrayList) {
        this.typeInfoArrayList = typeInfoArrayList;
    }
}
