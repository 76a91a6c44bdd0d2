/*
 * Carries a parsed response as a JsonResult: a WorryInfo list plus a separate del string. Either
 * field can be null, and the getter returns the list object itself.
 */
package com.obvitix.ztxschool.ui.home.worry;

import com.obvitix.ztxschool.ui.http.JsonResult;

import java.util.ArrayList;

public class WorryResult implements JsonResult{
    private ArrayList<WorryInfo> worryInfos;
    private String del;

    public WorryResult(ArrayList<WorryInfo> worryInfos) {
        this.worryInfos = worryInfos;
    }

    public WorryResult() {}

    public ArrayList<WorryInfo> getWorryInfos() {
        return worryInfos;
    }

    public void setWorryInfos(ArrayList<WorryInfo> worryInfos) {
        this.worryInfos = worryInfos;
    }

    public String getDel() {
        return del;
    }

    public void setDel(String del) {
        this.del = del;
    }
}
