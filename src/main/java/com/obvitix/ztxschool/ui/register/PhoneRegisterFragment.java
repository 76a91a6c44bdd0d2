/*
 * Phone-number sign-up form that follows the same two steps as the email form. The register button
 * triggers a name-existence check through RegisterManager.nameIsExist, and its reply is parsed
 * into IsUserNameResult. Only a "does not exist" answer leads to goRegister, which validates the
 * number and both passwords locally. It then posts them and parses the reply into RegisterResult
 * with Gson. A single progress dialog, kept in a field, is cancelled by the callbacks of both
 * requests.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegisterFragment extends Fragment {

    private EditText mEtMobileNumber;
    private EditText mEtPassword;
    private EditText mEtInputAgain;
    private Button mBtnRegister;
    private ImageView mImgRight;
    private String phone;
    private String pwdPhone;
    private String pwdAgain;
    private ProgressDialog dialog;
    private Gson gson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.phone_register, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView searches the activity, which already contains this fragment's inflated layout
        // by the time onActivityCreated runs.
        initView(getActivity());
    }

    private void initView(final FragmentActivity activity) {
        mEtMobileNumber = (EditText) activity.findViewById(R.id.et_mobile_number);
        mEtPassword = (EditText) activity.findViewById(R.id.et_password);
        mEtInputAgain = (EditText) activity.findViewById(R.id.et_input_again);
        mBtnRegister = (Button) activity.findViewById(R.id.btn_register);
        mImgRight = (ImageView) activity.findViewById(R.id.img_right);
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userNameIsRegister();
            }
        });
    }

    //判断用户名是否存在
    private void userNameIsRegister() {
        final String userName = mEtMobileNumber.getText().toString().trim();
        // The dialog is kept in a field so that the callbacks here and those in goRegister can
        // cancel it.
        dialog = ProgressDialog.show(getActivity(), "", "请稍后.....");
        RegisterManager.getInstance().nameIsExist(userName, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                dialog.cancel();
                // The cast relies on parser below building an IsUserNameResult, so the two must
                // stay in step.
                IsUserNameResult result = (IsUserNameResult) jsonResult;
                // With the constant first in equals, a null answer falls through. Answers other
                // than "不存在" (does not exist) and "已存在" (already exists) produce no message.
                if ("不存在".equals(result.getSuccess())) {
                    goRegister();
                } else if ("已存在".equals(result.getSuccess())) {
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
                // The result stays null if msg is not JSON or lacks a "success" key, because
                // getString throws JSONException in that case.
                IsUserNameResult result = null;
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    result = new IsUserNameResult();
                    result.setSuccess(jsonObject.getString("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    private void goRegister() {
        phone = mEtMobileNumber.getText().toString().trim();
        pwdPhone = mEtPassword.getText().toString().trim();
        pwdAgain = mEtInputAgain.getText().toString().trim();
        // Accepts 11 digits starting with 13x, 15x except 154, 176 to 178, or 18x; here [^4\D]
        // means any digit other than 4. So "13812345678" and "17612345678" pass, while
        // "15412345678" and "17512345678" fail.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4\\D])|(17[6-8])|(18[0-9]))\\d{8}$");  //验证手机号码
        Matcher m = p.matcher(phone);
        // Uses the same 6-to-16 letters-or-digits rule as the email form, so "abc12" is rejected
        // for length and "abc_123" for the underscore.
        Pattern pwd = Pattern.compile("^[0-9a-zA-Z]{6,16}$");
        Matcher matcher = pwd.matcher(pwdPhone);
        // The checks run in order and stop at the first failure, and each emptiness check comes
        // before its format check so a blank field gets its own message.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_LONG).show();
        } else if (!m.matches()) {
            Toast.makeText(getActivity(), "您输入的手机号有误,请重新输入", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(pwdPhone)) {
            Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_LONG).show();
        } else if (!matcher.matches()) {
            Toast.makeText(getActivity(), "请输入合法的密码", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(pwdAgain)) {
            Toast.makeText(getActivity(), "确认密码不能为空", Toast.LENGTH_LONG).show();
        } else if (!pwdAgain.equals(pwdPhone)) {
            Toast.makeText(getActivity(), "确认密码输入有误", Toast.LENGTH_LONG).show();
        } else {
            // Sends 1 as the zt value, where the email form sends 0.
            RegisterManager.getInstance().register(phone, pwdPhone, 1, new ResponseHandler() {
                @Override
                public void onSuccess(JsonResult jsonResult) {
                    dialog.cancel();
                    RegisterResult result = (RegisterResult) jsonResult;
                    // Only the exact reply "注册成功" (registration succeeded) finishes the host
                    // activity. Other replies are shown as toasts and the form stays open.
                    if (result.getRegistered().equals("注册成功")) {
                        Toast.makeText(getActivity(), result.getRegistered(), Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), result.getRegistered(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailed(String err) {
                    // Unlike the existence check, a failed registration only closes the dialog and
                    // shows no message.
                    dialog.cancel();
                }

                @Override
                public void onUpdate() {
                    // Changes the dialog text to "正在解析" (parsing) rather than closing the dialog.
                    dialog.setMessage("正在解析");
                }

                @Override
                public JsonResult parser(String msg) {
                    // The instance only supplies its class, and Gson builds and returns a new
                    // RegisterResult from msg.
                    RegisterResult result = new RegisterResult();
                    gson = new Gson();
                    return gson.fromJson(msg, result.getClass());
                }
            });
        }
    }
}
