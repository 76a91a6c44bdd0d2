/*
 * Email sign-up form hosted in a FragmentActivity. A tap on the register button first asks the
 * server, through RegisterManager.nameIsExist, whether the trimmed email is taken, while a
 * progress dialog kept in the dialog field is shown. Only a "does not exist" answer leads to
 * register(). register() validates the email and both passwords locally, then posts them, and a
 * successful reply finishes the host activity.
 */
package com.obvitix.ztxschool.ui.register;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailRegisterFragment extends Fragment {

    private EditText mEtEmailNumber;
    private EditText mEtPasswords;
    private EditText mEtPasswordAgain;
    private Button mBtnApplication;
    private String email;
    private String paw;
    private String pawAgain;
    private Gson gson;
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.email_register, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView because initView searches the
        // activity's hierarchy, which holds this fragment's inflated layout by the time
        // onActivityCreated runs.
        initView(getActivity());
    }

    private void initView(FragmentActivity activity) {
        // These ids (et_passwords_com, btn_register1) differ from PhoneRegisterFragment's, so
        // activity-wide lookups never reach the other form's widgets.
        mEtEmailNumber = (EditText) activity.findViewById(R.id.et_email_number);
        mEtPasswords = (EditText) activity.findViewById(R.id.et_passwords_com);
        mEtPasswordAgain = (EditText) activity.findViewById(R.id.et_password_again);
        mBtnApplication = (Button) activity.findViewById(R.id.btn_register1);
        mBtnApplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsEmailUserName();

            }
        });
    }

    //判断用户名是否存在
    private void IsEmailUserName() {
        final String userName = mEtEmailNumber.getText().toString().trim();
        // The dialog is kept in a field so that the callbacks here and those in register() can
        // cancel it.
        dialog = ProgressDialog.show(getActivity(), "", "请稍后.....");
        RegisterManager.getInstance().nameIsExist(userName, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                // The cast relies on this handler's parser building an EmailNameIsExist, so the
                // two must change together.
                dialog.cancel();
                EmailNameIsExist result = (EmailNameIsExist) jsonResult;
                // With the constant first in equals, a null answer falls through instead of
                // throwing. Any value other than "不存在" (does not exist) or "已存在" (already exists)
                // shows no message.
                if ("不存在".equals(result.getEmailExist())) {
                    register();
                } else if ("已存在".equals(result.getEmailExist())) {
                    Toast.makeText(getActivity(), "用户名已存在", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(String err) {
                dialog.cancel();
                Toast.makeText(getActivity(), "网络连接超时，请检查网络配置是否正常。", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onUpdate() {

            }

            @Override
            public JsonResult parser(String msg) {
                // The result stays null when msg is not valid JSON or has no "success" key,
                // because getString throws JSONException in both cases.
                EmailNameIsExist result = null;
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    result = new EmailNameIsExist();
                    result.setEmailExist(jsonObject.getString("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                return result;
            }
        });
    }


    private void register() {
        email = mEtEmailNumber.getText().toString().trim();
        paw = mEtPasswords.getText().toString().trim();
        pawAgain = mEtPasswordAgain.getText().toString().trim();
        Pattern p = Pattern.compile("^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$");  //验证邮箱
        Matcher m = p.matcher(email);
        // Passwords must be 6 to 16 ASCII letters or digits: "abc12" is too short, and "abc_123"
        // fails on the underscore.
        Pattern pwd = Pattern.compile("^[0-9a-zA-Z]{6,16}$");
        Matcher matcher = pwd.matcher(paw);
        // The checks stop at the first failure, and each emptiness check runs before its format
        // check, so a blank field gets its "cannot be empty" message.
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(getActivity(), "邮箱不能为空", Toast.LENGTH_LONG).show();
        } else if (!m.matches()) {
            Toast.makeText(getActivity(), "您输入的邮箱有误,请重新输入", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(paw)) {
            Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_LONG).show();
        } else if (!matcher.matches()) {
            Toast.makeText(getActivity(), "请输入合法的密码", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(pawAgain)) {
            Toast.makeText(getActivity(), "确认密码不能为空", Toast.LENGTH_LONG).show();
        } else if (!pawAgain.equals(paw)) {
            Toast.makeText(getActivity(), "确认密码输入有误", Toast.LENGTH_LONG).show();
        } else {
            // The email form sends 0 as the zt value, whereas PhoneRegisterFragment sends 1.
            RegisterManager.getInstance().register(email, paw, 0, new ResponseHandler() {
                @Override
                public void onSuccess(JsonResult jsonResult) {
                    dialog.cancel();
                    RegisterResult result = (RegisterResult) jsonResult;
                    // Only the exact reply "注册成功" (registration succeeded) finishes the host
                    // activity. Any other reply is shown as a toast and the form stays open.
                    if (result.getRegistered().equals("注册成功")) {
                        Toast.makeText(getActivity(), result.getRegistered(), Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), result.getRegistered(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailed(String err) {
                    dialog.cancel();
                    Toast.makeText(getActivity(), "网络连接超时，请检查网络配置是否正常。", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onUpdate() {
                    dialog.cancel();
                }

                @Override
                public JsonResult parser(String msg) {
                    // The new RegisterResult only supplies its class, and Gson.fromJson builds and
                    // returns a separate instance from msg.
                    RegisterResult result = new RegisterResult();
                    gson = new Gson();
                    return gson.fromJson(msg, result.getClass());
                }
            });
        }
    }
}
