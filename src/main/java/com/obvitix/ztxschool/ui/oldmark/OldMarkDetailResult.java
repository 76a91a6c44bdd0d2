/*
 * Holds the list of detail items for a second-hand item as a JsonResult. The no-argument
 * constructor leaves the list null until setOldGoods is called.
 */
package com.obvitix.ztxschool.ui.oldmark;

import com.obvitix.ztxschool.ui.http.JsonResult;

import java.util.ArrayList;

public class OldMarkDetailResult implements JsonResult{
    ArrayList<OldMarkDetailMold> goodses;

    public OldMarkDetailResult(ArrayList<OldMarkDetailMold> goodses){
        this.goodses = goodses;
    }

    public OldMarkDetailResult(){
        super();
    }

    public ArrayList<OldMarkDetailMold> getOldGoods() {
        return goodses;
    }

    public void setOldGoods(ArrayList<OldMarkDetailMold> goodses){
        this.goodses = goodses;
    }
}
