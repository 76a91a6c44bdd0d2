package com.obvitix.ztxschool.ui.register;

/**
 * Reply of the user-name check (ThereAreServlet): its "success" text, held by EmailNameIsExist.
 */
public class IsUserNameResult extends EmailNameIsExist {

    public String getSuccess() {
        return getEmailExist();
    }

    public void setSuccess(String success) {
        setEmailExist(success);
    }
}
