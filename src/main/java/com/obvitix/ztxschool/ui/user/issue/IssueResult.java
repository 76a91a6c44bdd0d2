/*
 * Carries a parsed server reply, holding either a listing list for fetches or a delete message,
 * whichever the parser that built it filled in.
 */
package com.obvitix.ztxschool.ui.user.issue;

import com.obvitix.ztxschool.ui.http.JsonResult;

import java.util.ArrayList;

public class IssueResult  implements JsonResult{

    /**
     * Set by the listing parser from the Gson result; it stays null in delete results.
     */
    private ArrayList<IssueInfos> issueInfoses;
    /**
     * The success field text from a delete reply, which the activity shows in a toast.
     */
    private String del;

    public ArrayList<IssueInfos> getIssueInfoses() {
        return issueInfoses;
    }

    public void setIssueInfoses(ArrayList<IssueInfos> issueInfoses) {
        this.issueInfoses = issueInfoses;
    }

    public String getDel() {
        return del;
    }

    public void setDel(String del) {
        this.del = del;
    }
}
