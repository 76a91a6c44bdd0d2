/*
 * Signs a user in: the two text fields are trimmed and checked for emptiness, then sent through
 * LoginManager with a handler that parses the JSON reply into a LoginResult. On any reply other
 * than the wrong-credentials message, the user name is saved through SPUtil, MainBottomActivity is
 * opened, the static OnLoginSuccess listener (if one was set with setOnLoginSuccess) is notified,
 * and this screen closes. The other buttons close the screen or open the registration and
 * password-recovery screens.
 */
package com.obvitix.ztxschool.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.mainfragment.MainBottomActivity;
import com.obvitix.ztxschool.ui.passwordsearch.SearchPasswordActivity;
import com.obvitix.ztxschool.ui.register.RegisterTitleActivity;
import com.obvitix.ztxschool.ui.util.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText mEtName;
    private EditText mEtPassWord;
    private RadioButton mRbForget;
    private Button mBtnLogin;
    /**
     * Trimmed inputs from the last login attempt, kept in fields so that the success callback can
     * save the name.
     */
    private String name;
    private String paw;
    private Button mBtnTurnBack;
    /**
     * Static, so a listener set before this activity starts is shared by every instance and stays
     * until it is replaced; while it is null, nobody is notified.
     */
    private static OnLoginSuccess onLoginSuccess1 = null;


    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();

    }

    private void initView() {
        Button rb =(Button) findViewById(R.id.rb_zhuce);
        rb.setOnClickListener(this);

        mEtName = (EditText) findViewById(R.id.et_zhanghu);
        mEtPassWord = (EditText) findViewById(R.id.et_password);

        mBtnLogin = (Button) findViewById(R.id.bt_login);
        mBtnLogin.setOnClickListener(this);

        mRbForget = (RadioButton) findViewById(R.id.rb_forgetpassword);
        mRbForget.setOnClickListener(this);

        mBtnTurnBack = (Button) findViewById(R.id.btn_turnback);
        mBtnTurnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_turnback:
              finish();
                break;
            case R.id.rb_zhuce:
                toActivity(RegisterTitleActivity.class);
                break;
            case R.id.bt_login:
                login();
                break;
            case R.id.rb_forgetpassword:
                    Intent intent = new Intent(LoginActivity.this, SearchPasswordActivity.class);
                    startActivity(intent);

                break;
        }
    }

    private void login() {
          name = mEtName.getText().toString().trim();
          paw = mEtPassWord.getText().toString().trim();

        Log.d("TAG","name"+name);
        // The name is checked before the password, so with both empty only the user-name toast
        // appears and no request is sent.
        if (TextUtils.isEmpty(name)) {
           Toast.makeText(LoginActivity.this,"用户名不能为空",Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(paw)) {
            Toast.makeText(LoginActivity.this,"密码不能为空",Toast.LENGTH_LONG).show();
        } else {

            // The dialog is cancelled in onSuccess, onFailed and onUpdate, so whichever callback
            // ends the request removes it.
            final ProgressDialog dialog =ProgressDialog.show(LoginActivity.this, "", "正在登录，请稍后.....");
            LoginManager.getInstance().login(name, paw, new ResponseHandler() {
                @Override
                public void onSuccess(JsonResult jsonResult) {
                    dialog.cancel();
                    LoginResult result = (LoginResult) jsonResult;
                    // Only this exact server text counts as a failed login. Any other value,
                    // whatever it says, is taken as success and shown as the toast.
                    if (result.getSuccess().equals("用户名或密码错误")) {
                        Toast.makeText(LoginActivity.this, result.getSuccess(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(LoginActivity.this, result.getSuccess(), Toast.LENGTH_LONG).show();
                        // The name is saved before the next screen starts and before the listener
                        // fires, so both can read it.
                        SPUtil spUtil = SPUtil.getInstance(LoginActivity.this);
                        spUtil.setName(name);
                        Intent intent = new Intent(LoginActivity.this, MainBottomActivity.class);
                        startActivity(intent);
                        if (onLoginSuccess1 != null) {
                            onLoginSuccess1.send();
                        }
                        // Closing here keeps the login screen off the back stack behind the main
                        // screen.
                        finish();
                    }
                }
                @Override
                public void onFailed(String err) {
                    dialog.cancel();
                    Toast.makeText(LoginActivity.this, "网络连接超时，请检查网络配置是否正常。", Toast.LENGTH_LONG).show();
                }
                @Override
                public void onUpdate() {
                    dialog.cancel();

                }
                @Override
                public JsonResult parser(String msg) {
                    // If the JSON is malformed or lacks "success", null is returned, so HttpUtil
                    // reports the reply through onFailed.
                    LoginResult result = new LoginResult();
                    try {
                        JSONObject object = new JSONObject(msg);
                        result.setSuccess(object.getString("success"));
                        Log.d("TAG","result"+result.getSuccess());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = null;
                    }

                    return result;
                }
            });
        }
    }
    public static void setOnLoginSuccess(OnLoginSuccess onLoginSuccess) {
        onLoginSuccess1 = onLoginSuccess;
    }
    /**
     * Opens the given activity with an explicit intent; the registration button uses it.
     */
    protected void toActivity(Class clazz) {
        Intent intent = new Intent();

        intent.setClass(LoginActivity.this, clazz);
        startActivity(intent);
    }
    public interface OnLoginSuccess {
        void send();
    }
}
