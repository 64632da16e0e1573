/*
 * Drives the login screen, where a password login and the Weibo and WeChat logins all end in
 * postLogin and the FindUserNew web method. handleResponse branches on the method name it
 * receives. A reply holding USERID stores the user's profile in Prefs, then either fetches roles
 * at once or first opens the profile-completion screen. A RESPONSECODE reply opens verification
 * for a third-party attempt, or shows an error for a password attempt. Both child screens report
 * back through onActivityResult (codes 21 and 24), which also calls fetchUserRoles. The
 * FindUserRoles reply stores the roles, sets the admin flag and closes this screen; the
 * loginSuccess flag links all these steps.
 */
package com.telvefen.farmeremail.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.telvefen.farmeremail.common.AlertHelper;
import com.telvefen.farmeremail.common.HttpPostTask;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.Prefs;
import com.telvefen.farmeremail.config.RequestSigner;
import com.telvefen.farmeremail.net.ParamList;
import com.telvefen.farmeremail.wxapi.WXEntryActivity;
import com.telvefen.log.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//登录界面实现
public class LoginActivityNew2 extends BaseActivity implements View.OnClickListener{

    // 微信接口类
    private IWXAPI wxApi;

    private ImageView wechatButton;

    private  ImageView weiboButton;

    EditText userNameEdit, //输入的用户名
    passwordEdit;  //输入的密码
    private TextView findPwdView,  //找回密码按钮
    registView;    //注册用户入口
    Button loginButton; //登录按钮

    /**
     * Built in onCreate and handed to mSsoHandler; it carries the Weibo app key, redirect address
     * and requested scopes.
     */
    private AuthInfo mAuthInfo;
    // 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能
    Oauth2AccessToken mAccessToken;
    // 新浪微博登录请求SDK
    private SsoHandler mSsoHandler;

    /**
     * pendingPwd is set by postLogin and is saved to Prefs only when the reply contains USERID, so
     * the stored password always belongs to the attempt that succeeded.
     */
    String pendingUser, pendingPwd;     // 待定的用户名和密码
    /**
     * Sent as extras to VerifyActivity when a third-party login is answered with RESPONSECODE.
     */
    String access_token, uid, nickname;

    private AlertHelper alertHelper = new AlertHelper(this);
    /**
     * Starts true. The password button sets it to false and the cached Weibo/WeChat paths set it
     * to true, so it actually marks a third-party attempt. handleResponse reads it both for the
     * saved third-party flag and for the RESPONSECODE branch.
     */
    boolean loginSuccess = true;
    /**
     * Refreshed on every onResume; the WeChat button does nothing while it is false.
     */
    private boolean wxInstalled = false;
    /**
     * Stays -1 unless set elsewhere, and is passed to VerifyActivity as the "source" extra.
     */
    int loginSource = -1;

    // 旧登录界面的清除按钮和新版本 apk 的保存位置
    View accountClearView, passwordClearView;
    boolean accountClearEnabled, passwordClearEnabled;
    String apkPath;

    // 安装下载好的 apk
    void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The flag is needed because the passed Context may not be an Activity, and starting an
        // activity from such a context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    // 重新下载新版本 apk
    void downloadApk() {
        // Hands the download address to whichever app handles ACTION_VIEW for it, usually a
        // browser, rather than downloading in-process.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.apkUrl)));
    }

    /**
     * Third-party paths call this with their cached uid or openid and the fixed password
     * "THIRD_PARTY_PASSWORD", so the server sees every login method through the same call.
     */
    void postLogin(String userName, String password)
    {
        MobclickAgent.onEvent(this, "login");
        pendingPwd = password;
        ParamList params = new ParamList();
        params.put("UserName", userName);
        params.put("Password", password);
        params.put("type", "Android客户端");
        params.put("verify", RequestSigner.verifyCode(0));
        // The method name given here is the one handleResponse receives. Any name other than
        // GetBackPassWord or FindUserRoles falls into its login branch.
        requestData("https://203.0.113.8/WebServices/SmzshSer.asmx", params.build(), "FindUserNew");
    }

    // 输出微博授权信息
    void showAccessTokenInfo() {
        // getExpiresTime is an epoch-millisecond value, formatted here in the device's local time.
        String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(mAccessToken.getExpiresTime()));
        // The format string comes from a string resource referenced by its raw id. It takes the
        // token first and the formatted date second.
        String format = getString(2131296370);
        Logger.info(String.format(format, mAccessToken.getToken(), date));
        Logger.info(String.format(format, mAccessToken.getToken(), date));
    }

    // 获取用户角色，由于登录接口并未返回用户角色，因此登陆成功后需要调用该接口以获取用户角色
    private void fetchUserRoles() {
        // Reads USERID from Prefs, so this must run only after the login branch of handleResponse
        // has stored it.
        ParamList params = new ParamList();
        params.put("userid", Prefs.get("USERID"));
        params.put("verify", RequestSigner.verifyCode(0));
        callAsmxTimed(params.build(), "FindUserRoles", 0);
    }

    /**
     * Looks up the role entry whose ID equals the stored URID and derives the admin flag and type
     * name from it. With URID "5" and roles [{"ID":"5","USERTYPENAME":"系统管理员"}], admin becomes
     * true and that name is stored. If URID is null or no entry matches, the earlier admin flag
     * and type name stay as they were. If several entries match, the last one wins.
     */
    private static void updateUserType(){
        String urid = null;
        JSONArray jArray = null;
        try {
            urid = Prefs.get("URID");
            jArray = new JSONArray(Prefs.getUserRoles());
            if (urid != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject object = (JSONObject) jArray.get(i);
                    if (urid.equals(object.getString("ID"))) {
                        // optString yields "" when the key is missing, which gives admin false and
                        // an empty type name.
                        String userType = object.optString("USERTYPENAME");
                        if ("系统管理员".equals(userType)) {
                            Prefs.setAdmin(true);
                        }
                        else {
                            Prefs.setAdmin(false);
                        }
                        Prefs.setUserTypeName(userType);
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed roles string is only logged, and the flags are left unchanged.
            e.printStackTrace();
        }

    }

    // 请求微信获取token
    public final void requestWxToken(final ParamList params) {
        // A null ParamList is ignored without showing the dialog.
        if (params != null) {
            progressHelper.showDialog("正在请求数据，请等待......");
            // The WeChat token reply goes to WxTokenCallback, not to handleResponse. The progress
            // dialog shown above is dismissed in onStop.
            HttpPostTask task = new HttpPostTask(new WxTokenCallback(this));
            task.execute("https://api.weixin.qq.com/sns/oauth2/access_token", params);
        }
    }

    //处理接口调用的回调
    @Override
    final boolean handleResponse(String jsonObj, String methods, int code)
            throws JSONException{
        Logger.debug("methods: " + methods + " jsonObj: " + jsonObj);
        if("GetBackPassWord".equals(methods)){
            // Shows the second colon-separated segment of the reply. For example, "0:mail sent"
            // shows "mail sent", and "a:b:c" shows only "b".
            alertHelper.showAlert("温馨提示", jsonObj.split(":")[1]);
        } else if ("FindUserRoles".equals(methods)) {
            // 保存身份信息
            Prefs.setUserRoles("[" + jsonObj + "]");
            updateUserType();
            // 下面没有界面时（退出登录、通知打开），登录后进入主界面
            if (isTaskRoot()) {
                startActivity(new Intent(this, FragmentMainActivityNew.class));
            }
            // When this screen was opened over another one, the caller receives RESULT_OK instead
            // of a new main screen.
            setResult(RESULT_OK);
            finish();

        } else {
            // A plain text match, so any reply that mentions USERID is treated as a successful
            // login.
            if (jsonObj.contains("USERID"))
            {
                Logger.info("登录成功");
                Logger.debug(" jsonObj:" + jsonObj + " setLoginState(true) ");
                Prefs.setThirdPartyLogin(loginSuccess);
                Prefs.setLoginState(true);
                // Runs before USERID is overwritten below, so it records the id of the previously
                // logged-in user.
                Prefs.setLastUserId(Prefs.get("USERID"));
                Prefs.setPassword(pendingPwd);
                // getString throws JSONException for a missing key, and handleResponse passes it
                // on. Every key read with getString is therefore required, and a missing one skips
                // all the later writes and the navigation. FLAG and mob use optString and default
                // to "".
                JSONObject object = new JSONObject(jsonObj);
                Prefs.put("USERID",
                        object.getString("USERID"));
                Prefs.put("URID",
                        object.getString("URID"));
                Prefs.put("LOGIN_NAME",
                        object.getString("LOG"));
                Prefs.put("FULLAREANAME",
                        object.getString("FULLAREANAME"));
                Prefs.put("AREAID",
                        object.getString("AREAID"));
                Prefs.put("OLDAREAID",
                        object.getString("OLDAREAID"));
                Prefs.put("UNIT",
                        object.getString("COMPANY"));
                Prefs.put("FLAG",
                        object.optString("FLAG"));
                Prefs.put("HEAD_URL", object.getString("ImageUrl"));

                Prefs.put("NYAREAID", object.getString("NYAREAID"));
                Prefs.put("LYAREAID", object.getString("LYAREAID"));
                Prefs.put("YYAREAID", object.getString("YYAREAID"));
                Prefs.put("SLAREAID", object.getString("SLAREAID"));
                Prefs.put("AREANAME", object.getString("AREANAME"));
                Prefs.put("inmailnum", object.getString("inmailnum"));
                Prefs.put("outmailnum", object.getString("outmailnum"));
                Prefs.put("mob", object.optString("mob"));
                Prefs.setUserType(object.getString("USERTYPE"));
                Prefs.put("mob", object.optString("mob"));
                Prefs.setUserName(object.getString("USERNAME"));

                // Only an exact "0" goes straight to roles. Any other value, including a missing
                // YZ (""), sends the user to complete their profile under request code 21.
                if ("0".equals(object.optString("YZ"))) {
                    fetchUserRoles();
                }
                else {
                    // 否则先进入完善用户资料界面
                    startActivityForResult(new Intent(this, CompleteUserDataActivity2.class), 21);
                }

            } else if(jsonObj.contains("RESPONSECODE"))
            {
                // True here means the attempt came from a third-party button, so the server's
                // RESPONSECODE asks for code verification. The result comes back as request code
                // 24.
                if (loginSuccess) {   // 弹出验证码验证界面
                    Intent intent = new Intent(this, VerifyActivity.class);
                    intent.putExtra("access_token", access_token);
                    intent.putExtra("uid", uid);
                    intent.putExtra("source", loginSource);
                    intent.putExtra("nickname", nickname);
                    startActivityForResult(intent, 24);
                } else {
                    showToast2("账号或密码有误！");
                }

            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("onActivityResultrequestCode: " + requestCode + " resultcode: " +resultCode);
        // Codes 24 and 21 both end in fetchUserRoles on success. A cancelled child screen leaves
        // the user on this login screen.
        if (requestCode == 24) {  // 验证码输入完毕
            if (resultCode == RESULT_OK) {    // 验证码验证成功，直接调用获取用户信息
                fetchUserRoles();
            }
        } else if (requestCode == 21) {
            if (resultCode == RESULT_OK) {
                fetchUserRoles();
            }
        } else {
            // Any other request code is passed to the Weibo SSO handler, which needs it to finish
            // an authorization started by authorize().
            if(mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        boolean isAllQualified = true;
        switch (v.getId()) {
            case R.id.tv_findpwd:    // 点击进入找回密码界面
                startActivity(new Intent(this, FindPWDActivityNew.class));
                break;
            case R.id.tv_regist:   // 点击进入注册用户界面
                startActivity(new Intent(this, RegistActivityNew3.class));
            case R.id.lay_back:   // 返回按钮
                this.finish();
                break;
            case R.id.button_login:
                String userName = userNameEdit.getText().toString();
                String passwd = passwordEdit.getText().toString();

                // getText().toString() never returns null, so only emptiness counts here. The
                // account is checked first, so with both fields empty only the account toast
                // appears.
                if (!(userName != null && userName.length() > 0)) {
                    showToast2("账号不能为空");
                    isAllQualified = false;
                } else if (!(passwd != null && passwd.length() > 0)) {
                    showToast2("密码不能为空");
                    isAllQualified = false;
                }
                if (isAllQualified) {
                    // Marks a password attempt, so a RESPONSECODE reply shows the
                    // wrong-credentials toast instead of opening verification.
                    loginSuccess = false;
                    postLogin(userName, passwd);
                }
                break;
            case R.id.weiBoButton:      //微博登录按钮
                // The cached Weibo uid skips SSO. Without it, authorization starts, and its result
                // arrives through onActivityResult and WeiboLoginCallback.
                String wxUID = Prefs.getWeiboUid();
                if (wxUID == null) {
                    mSsoHandler.authorize(new WeiboLoginCallback(this));
                }
                else {
                    loginSuccess = true;
                    postLogin(wxUID, "THIRD_PARTY_PASSWORD");
                }
                break;
            case R.id.wechatButton:     //微信登录按钮，在这里实现向微信申请token
                // With no cached openid, a SendAuth request goes to the WeChat app. Its answer
                // arrives through WXEntryActivity, which reaches this screen through the static
                // reference set in onCreate.
                if (wxInstalled) {
                    String wxuserName = Prefs.getWechatOpenId();
                    Logger.debug("userName: " + wxuserName);
                    if (wxuserName == null) {
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        wxApi.sendReq(req);
                    } else {
                        loginSuccess = true;
                        postLogin(wxuserName, "THIRD_PARTY_PASSWORD");
                    }

                }
                break;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginnew2);

        userNameEdit = (EditText) findViewById(R.id.edit_user);
        passwordEdit = (EditText) findViewById(R.id.edit_pwd);
        findPwdView = (TextView) findViewById(R.id.tv_findpwd);
        registView = (TextView) findViewById(R.id.tv_regist);
        loginButton = (Button) findViewById(R.id.button_login);
        wechatButton = (ImageView) findViewById(R.id.wechatButton);
        weiboButton = (ImageView) findViewById(R.id.weiBoButton);
        //监听编辑框
        passwordEdit.addTextChangedListener(new PasswordWatcher2(this));
        userNameEdit.addTextChangedListener(new UserNameWatcher2(this));
        //实现监听
        findPwdView.setOnClickListener(this);
        registView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);

        Intent intent = this.getIntent();
        String registUser = intent.getStringExtra("REGIST_USER");
        String registPwd = intent.getStringExtra("REGIST_PWD");
        // The fields are prefilled and the button enabled only when both registration extras are
        // non-empty.
        if (!TextUtils.isEmpty(registUser) && !TextUtils.isEmpty(registPwd)) {
            userNameEdit.setText(registUser);
            passwordEdit.setText(registPwd);
            loginButton.setBackgroundResource(R.drawable.button_style4);
            loginButton.setTextColor(getResources().getColor(R.color.loginBtnPressText));
            loginButton.setEnabled(true);
        }

        // Overwritten on every onCreate, so WXEntryActivity always points at the most recently
        // created login screen.
        WXEntryActivity.loginActivity = this;


        // 微信app id
        wxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), AppConfig.WX_APP_ID);
        // 将该app注册到微信
        wxApi.registerApp(AppConfig.WX_APP_ID);
        // Only logs; the stored install state is refreshed in onResume.
        Logger.debug("iswxappinstalled: " + wxApi.isWXAppInstalled());

        //创建授权认证信息
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info("onNewIntent");


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so installing or removing WeChat while away updates both the
        // icon and the click behaviour.
        wxInstalled = wxApi.isWXAppInstalled();
        if (!wxInstalled) {
            wechatButton.setImageResource(R.drawable.wechat_uninstalled);
        } else {
            wechatButton.setImageResource(R.drawable.wechat);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the dialog from requestWxToken outliving the visible screen.
        progressHelper.dismissDialog();

    }


}
