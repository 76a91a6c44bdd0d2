/*
 * Carries the category list built by the publish-class parser, so onSuccess can cast the
 * JsonResult back and read the list.
 */
package com.obvitix.ztxschool.ui.issue.child;

import com.obvitix.ztxschool.ui.http.JsonResult;

import java.util.ArrayList;

public class PublishClassResult implements JsonResult {

    private ArrayList<PublishClassInfo> classInfos;

    public ArrayList<PublishClassInfo> getClassInfos() {
        return classInfos;
    }

    public void setClassInfos(ArrayList<PublishClassInfo> classInfos) {
        this.classInfos = classInfos;
    }
}
