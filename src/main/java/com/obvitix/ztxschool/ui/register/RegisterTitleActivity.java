/*
 * Runs a sign-up screen where the user enters an email address or mobile number and a password
 * twice. Tapping register first asks the server, through RegisterManager, whether the name is
 * taken, and only a "不存在" answer leads to local validation of the name and passwords. If they
 * pass, a second request sends the name, password and an account type, and a success message
 * closes the screen. Both requests share the dialog field, which is shown once before the first
 * request.
 */
package com.obvitix.ztxschool.ui.register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.login.LoginActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTitleActivity extends Activity {
    public static final String TAG = LoginActivity.class.getSimpleName();
    private LinearLayout mTurnBack;
    private EditText edtName;
    private EditText edtPaw;
    private EditText edtSecondPaw;
    private Button btnRegister;
    private String name;
    private String paw;
    private String secpaw;
    /**
     * Created anew each time a registration response is parsed, then used to turn the JSON into a
     * RegisterResult.
     */
    private Gson gson;
    /**
     * Shown when the existence check starts and cancelled by each callback of both requests.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_title);
        initViews();
    }

    /**
     * The back control just finishes the activity, and the register button starts the name check
     * rather than validating first.
     */
    private void initViews() {
        mTurnBack = (LinearLayout) findViewById(R.id.tv_turnback_application);
        mTurnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edtName = (EditText) findViewById(R.id.et_email_number);
        edtPaw = (EditText) findViewById(R.id.et_passwords_com);
        edtSecondPaw = (EditText) findViewById(R.id.et_password_again);
        btnRegister = (Button) findViewById(R.id.btn_register1);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsEmailUserName();
            }
        });
    }

    /**
     * The server is asked about the trimmed name before any local check, so an empty or malformed
     * name is still sent. Neither of the two existence answers is validated locally.
     */
    private void IsEmailUserName() {
        String userName = edtName.getText().toString().trim();
        dialog = ProgressDialog.show(RegisterTitleActivity.this, "", "请稍后.....");
        RegisterManager.getInstance().nameIsExist(userName, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                dialog.cancel();
                EmailNameIsExist result = (EmailNameIsExist) jsonResult;
                // Any other value of the success field falls through both branches and does
                // nothing after the dialog is cancelled.
                if ("不存在".equals(result.getEmailExist())) {//用户名不存在时才可以注册
                    registerInfo();
                } else if ("已存在".equals(result.getEmailExist())) {
                    Toast.makeText(RegisterTitleActivity.this, "用户名已存在", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(String err) {
                dialog.cancel();
                Toast.makeText(RegisterTitleActivity.this, "网络连接超时，请检查网络配置是否正常。", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onUpdate() {
            }

            @Override
            public JsonResult parser(String msg) {
                // Reads only the "success" string of the reply. If the JSON cannot be parsed, the
                // stack trace is printed and null is returned.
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

    /**
     * Copies the trimmed inputs into the name, paw and secpaw fields, then chooses between the
     * email and phone rules.
     */
    private void registerInfo() {
        name = edtName.getText().toString().trim();
        paw = edtPaw.getText().toString().trim();
        secpaw = edtSecondPaw.getText().toString().trim();
        String regex = "^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(name);
        // Accepts 11 digits that start with 13x, 15x other than 154, 176 to 178, or 18x. For
        // example, "13812345678" matches and "15412345678" does not.
        String telregex = "^((13[0-9])|(15[^4\\D])|(17[6-8])|(18[0-9]))\\d{8}$";
        Pattern p1 = Pattern.compile(telregex);
        Matcher m1 = p1.matcher(name);
        // Passwords must be 6 to 16 ASCII letters or digits. For example, "abc123" passes and "abc
        // 123" fails.
        String pwdregex = "^[0-9a-zA-Z]{6,16}$";
        Pattern pwdp = Pattern.compile(pwdregex);
        Matcher pawm = pwdp.matcher(paw);
        // Checks run in order and only the first failure is shown as a toast. The password rules
        // are identical in the email and phone branches.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(RegisterTitleActivity.this, "用户名不能为空", Toast.LENGTH_LONG).show();
        } else if (name.contains("@") && m.matches()) {
            if (TextUtils.isEmpty(paw)) {
                Toast.makeText(RegisterTitleActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
            } else if (!pawm.matches()) {
                Toast.makeText(RegisterTitleActivity.this, "请输入合法的密码", Toast.LENGTH_LONG).show();
            } else if (!paw.equals(secpaw)) {
                Toast.makeText(RegisterTitleActivity.this, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
            } else {
                register(name, paw);
            }
        } else if (m1.matches()) {
            if (TextUtils.isEmpty(paw)) {
                Toast.makeText(RegisterTitleActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
            } else if (!pawm.matches()) {
                Toast.makeText(RegisterTitleActivity.this, "请输入合法的密码", Toast.LENGTH_LONG).show();
            } else if (!paw.equals(secpaw)) {
                Toast.makeText(RegisterTitleActivity.this, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
            } else {
                register(name, paw);
            }
        } else {
            Toast.makeText(RegisterTitleActivity.this, "用户名输入错误", Toast.LENGTH_LONG).show();
        }

    }

    private void register(String name, String paw) {
        // The account type sent to the server is derived again from the presence of "@". Because
        // validation already passed, this separates email names (0) from phone names (1).
        int statue = 0;
        //type usertype，0是邮箱，不是0那就是手机号。
        if (name.contains("@")) {
            statue = 0;
        } else {
            statue = 1;
        }
        RegisterManager.getInstance().register(name, paw, statue, new ResponseHandler() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                dialog.cancel();
                RegisterResult result = (RegisterResult) jsonResult;
                // Success is recognised only by this exact server text. Any other text is shown as
                // it is and the screen stays open.
                if (result.getRegistered().equals("注册成功")) {
                    Toast.makeText(RegisterTitleActivity.this, result.getRegistered(), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(RegisterTitleActivity.this, result.getRegistered(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(String err) {
                dialog.cancel();
                Toast.makeText(RegisterTitleActivity.this, "网络连接超时，请检查网络配置是否正常。", Toast.LENGTH_LONG).show();
            }

            // Unlike the existence check, this handler also cancels the dialog on update.
            @Override
            public void onUpdate() {
                dialog.cancel();
            }

            @Override
            public JsonResult parser(String msg) {
                RegisterResult result = new RegisterResult();
                gson = new Gson();
                // The fresh RegisterResult is used only for its class, and Gson builds the
                // returned object from the reply.
                result = gson.fromJson(msg, result.getClass());
                return result;
            }
        });
    }

}
