package com.obvitix.ztxschool.ui.home;

import com.obvitix.ztxschool.ui.http.JsonResult;

import java.util.ArrayList;

/**
 * The image paths ("zplj") of one listing, in reply order, as PhotoalbumServlet returns them.
 */
public class MyImage implements JsonResult {
    private ArrayList<String> imgs;

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }
}
