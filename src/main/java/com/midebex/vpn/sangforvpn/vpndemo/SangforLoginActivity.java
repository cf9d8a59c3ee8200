/*
 * Runs a VPN login screen on top of the SangforAuthManager singleton from the Sangfor SDK. On
 * creation it reads the launch extras and tries ticket login first. If ticket login is not
 * available, it fills the form from the extras or from saved preferences and clicks login itself,
 * starting a password or certificate login. The manager reports back through the
 * LoginResultListener and RandCodeListener callbacks. Each further auth step opens a dialog built
 * for its auth ID, and the dialog's answers go back to the manager; a failure shows a toast, and
 * success saves the form and finishes with RESULT_OK. A waiting spinner and one auth dialog
 * reference are kept in fields shared by all these steps.
 */
package com.midebex.vpn.sangforvpn.vpndemo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.baselibrary.activity.ISplashActivity;
import com.midebex.vpn.sangforvpn.R;
import com.midebex.vpn.sangforvpn.user.SFUtils;
import com.midebex.vpn.sangforvpn.user.SangforAuthDialog;
import com.sangfor.bugreport.logger.Log;
import com.sangfor.ssl.BaseMessage;
import com.sangfor.ssl.ChallengeMessage;
import com.sangfor.ssl.ChangePswMessage;
import com.sangfor.ssl.IConstants;
import com.sangfor.ssl.LoginResultListener;
import com.sangfor.ssl.RandCodeListener;
import com.sangfor.ssl.SFException;
import com.sangfor.ssl.SangforAuthManager;
import com.sangfor.ssl.SmsMessage;
import com.sangfor.ssl.common.ErrorCode;
import com.sangfor.ssl.service.utils.jni.CertUtils;

import java.net.URL;

/**
 * Acts as its own login and rand-code listener, so the SDK's callbacks arrive on this activity. It
 * registers in initLoginParms and unregisters in onDestroy.
 */
public class SangforLoginActivity extends BaseCheckPermissionActivity implements LoginResultListener, RandCodeListener, ISplashActivity {

    private static final String TAG = "LoginActivity";

    /**
     * Used when the launch intent has no address, or an empty one. setLoginInfo can still replace
     * it with a saved address.
     */
    public static final String DEFAULT_VPN_URL = "https://203.0.113.10/";

    /**
     * Returned by getNeedPermissions so the base permission activity can request these at runtime.
     */
    private static final String[] ALL_PERMISSIONS_NEED = {
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Seconds the SMS resend button stays locked. It is used whenever the server reports a
     * negative countdown.
     */
    private static final int DEFAULT_SMS_COUNTDOWN = 30;

    /**
     * This request code and the next one tell onActivityResult whether a picked certificate file
     * belongs in the main form or in the cert auth dialog.
     */
    private static final int CERTFILE_REQUESTCODE = 33;
    private static final int DIALOG_CERTFILE_REQUESTCODE = 34;

    /**
     * Null until initLoginParms runs, which happens in startTicketLogin during onCreate, so later
     * handlers can use it without a null check.
     */
    private SangforAuthManager mSFManager = null;

    private IConstants.VPNMode mVpnMode = IConstants.VPNMode.L3VPN;//default l3vpn
    //editText
    public  String mVpnAddress = DEFAULT_VPN_URL;
    /**
     * Set only by getValueFromView after the address parses and has a non-empty host.
     * startVPNInitAndLogin passes it to the SDK.
     */
    private URL mVpnAddressURL = null;
    private String mUserName = "";
    private String mUserPassword = "";
    private String mCertPath = "";
    private String mCertPassword = "";
    // 认证方式选择 1: password; 0: cert  默认为账户密码
    private int mAuthMethod = 1;
    /**
     * Holds the countdown last used by smsCountDownTimer: the server value, or the default when
     * the server value is negative.
     */
    private int mSmsRefreshTime = DEFAULT_SMS_COUNTDOWN;

    /**
     * The auth dialog most recently built by createAuthDialog. closeDialog clears it only when it
     * is showing.
     */
    private AlertDialog mDialog = null;

    private EditText mIPEditText = null;
    private EditText mUserNameEditView = null;
    private EditText mUserPasswordEditView = null;
    private EditText mCertPathEditView = null;
    private EditText mCertPasswordEditView = null;
    private ImageView mCertFileSelectView = null;
    private RadioGroup mAuthMethodRadioGroup = null;
    private RadioButton mAuthMethodRadioButton = null;
    private Button mLoginButton = null;
    private Button mTicketLoginButton = null;

    private ImageView mRandCodeView = null;
    /**
     * Points into the current cert auth dialog. It is set in createDialogView and read both by
     * onActivityResult and by commitAdditional for auth ID 0.
     */
    private EditText mCertPathDialogEditView = null;
    /**
     * The single blocking spinner. It is non-null only while shown, because
     * cancelWaitingProgressDialog nulls it on dismiss.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * Set by startTicketLogin when ticket auth is not available. setLoginInfo then clicks the
     * login button once the form is filled.
     */
    private boolean needLogin = false;

    /**
     * Passes the credentials and address as extras. fetchIntent reads them back under the same
     * keys, and the caller's onActivityResult gets RESULT_OK on success.
     */
    public static void authLogin(Activity activity, int requestCode, String user, String password, String url) {
        Intent intent = new Intent(activity, SangforLoginActivity.class);
        intent.putExtra("username", user);
        intent.putExtra("password", password);
        intent.putExtra("vpnAddress", url);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Does the same as the Activity overload, but the result is delivered to the fragment.
     */
    public static void authLogin(Fragment fragment, int requestCode, String user, String password, String url) {
        Intent intent = new Intent(fragment.getContext(), SangforLoginActivity.class);
        intent.putExtra("username", user);
        intent.putExtra("password", password);
        intent.putExtra("vpnAddress", url);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends no extras, so the address and credentials come from saved preferences, or the default
     * address. Login then starts automatically when ticket auth is not available.
     */
    public static void autoLoginLaunch(Activity activity,int requestCode){
        Intent intent = new Intent(activity, SangforLoginActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    public static void autoLoginLaunch(Fragment fragment,int requestCode){
        Intent intent = new Intent(fragment.getContext(), SangforLoginActivity.class);
        fragment.startActivityForResult(intent,requestCode);
    }

    /**
     * A null extra keeps the field's current value. An empty or missing address falls back to
     * DEFAULT_VPN_URL. Runs before super.onCreate, so the fields are ready before any base-class
     * setup.
     */
    void fetchIntent() {
        String username = getIntent().getStringExtra("username");
        String password = getIntent().getStringExtra("password");
        String link = getIntent().getStringExtra("vpnAddress");
        if (username != null)
            mUserName = username;
        if (password != null)
            mUserPassword = password;
        if (link == null || link.isEmpty()) {
            mVpnAddress = DEFAULT_VPN_URL;
        } else {
            mVpnAddress = link;
        }
    }

    private View rootView;

    @Override
    protected void onDestroy() {
        // Dismisses both dialogs while the window still exists, so no dialog outlives the
        // activity. Then it clears the listener so the singleton manager no longer calls back into
        // this instance.
        cancelWaitingProgressDialog();
        closeDialog();
        if (mSFManager != null) {
            try {
                mSFManager.setLoginResultListener(null);
            } catch (SFException e) {
                Log.info(TAG, "SFException:%s", e);
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setLoginInfo, which uses these extras to decide which values saved
        // preferences may override.
        fetchIntent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        rootView = findViewById(R.id.activity_login);

        findViewById(R.id.svpn_exit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Call order matters here. startTicketLogin creates mSFManager and may set needLogin.
        // initView must bind the widgets before setLoginInfo writes to them, and setLoginInfo then
        // performs the automatic click when needLogin is true.
        startTicketLogin();
        initView();
        initClickEvents();
        setLoginInfo();
    }

    private void initView() {
        mIPEditText = (EditText) findViewById(R.id.svpn_ip_editView);
        mUserNameEditView = (EditText) findViewById(R.id.svpn_username_editView);
        mUserPasswordEditView = (EditText) findViewById(R.id.svpn_userPassword_editView);
        mCertPathEditView = (EditText) findViewById(R.id.svpn_certPath_editView);
        mCertPasswordEditView = (EditText) findViewById(R.id.svpn_certPassword_editView);
        mCertFileSelectView = (ImageView) findViewById(R.id.svpn_certFile_select_imageView);
        mAuthMethodRadioGroup = (RadioGroup) findViewById(R.id.svpn_auth_tabheader);
        mLoginButton = (Button) findViewById(R.id.svpn_login_button);
        mTicketLoginButton = (Button) findViewById(R.id.svpn_ticket_button);
    }

    private void initClickEvents() {
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!getValueFromView()) {
                    return;
                }
                startVPNInitAndLogin();
            }
        });

        mTicketLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only turns on the manager's bypass mode and shows a short toast; it does not
                // start a login.
                SangforAuthManager.getInstance().enableByPassMode();
                Toast.makeText(SangforLoginActivity.this, "开启ByPass", Toast.LENGTH_SHORT).show();
            }
        });

        mAuthMethodRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Swaps which layout is visible, user/password or certificate. getValueFromView
                // later reads the checked tab's label, not these layouts, to choose the auth
                // method.
                int checkedId = mAuthMethodRadioGroup.getCheckedRadioButtonId();
                if (checkedId == R.id.svpn_userAuth_tabheader) {
                    findViewById(R.id.svpn_userAuth_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.svpn_certAuth_layout).setVisibility(View.GONE);
                } else if (checkedId == R.id.svpn_certAuth_tabheader) {
                    findViewById(R.id.svpn_userAuth_layout).setVisibility(View.GONE);
                    findViewById(R.id.svpn_certAuth_layout).setVisibility(View.VISIBLE);
                }
            }
        });

        mCertFileSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSystemFile(CERTFILE_REQUESTCODE);
            }
        });
    }

    private void setLoginInfo() {
        // Preferences fill in only what the extras left unset. For example, a launch with username
        // "alice" and no password shows "alice" with the saved password. The cert path and cert
        // password always come from preferences.
        SharedPreferences shared = getSharedPreferences("config", MODE_PRIVATE);
        if (TextUtils.isEmpty(getIntent().getStringExtra("vpnAddress")))
            mVpnAddress = shared.getString("VpnAddress", mVpnAddress);
        if (getIntent().getStringExtra("username") == null)
            mUserName = shared.getString("UserName", mUserName);
        if (getIntent().getStringExtra("password") == null)
            mUserPassword = shared.getString("UserPassword", mUserPassword);
        mCertPath = shared.getString("CertPath", mCertPath);
        mCertPassword = shared.getString("CertPassword", mCertPassword);

        // The address is trimmed before display. getValueFromView trims it again when it is read
        // back.
        mIPEditText.setText(mVpnAddress.trim());
        mUserNameEditView.setText(mUserName);
        mUserPasswordEditView.setText(mUserPassword);
        mCertPathEditView.setText(mCertPath);
        mCertPasswordEditView.setText(mCertPassword);
        // Fires only after every field is set, so the click validates the restored values and not
        // empty ones.
        if (needLogin) {
            mLoginButton.performClick();
        }
    }

    /**
     * 配置VPN信息
     */
    @SuppressWarnings("deprecation")
    private boolean getValueFromView() {

        // Finds the checked tab and compares its label to the password tab string. A matching
        // label gives mAuthMethod 1, and any other label gives 0 (certificate).
        mAuthMethodRadioButton = (RadioButton) findViewById(mAuthMethodRadioGroup
                .getCheckedRadioButtonId());

        String authMethod = mAuthMethodRadioButton.getText().toString().trim();

        if (TextUtils.isEmpty(authMethod)) {
            Toast.makeText(this, R.string.str_auth_type_select_error,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        mAuthMethod = authMethod
                .equals(getString(R.string.str_tab_password)) ? 1 : 0;

        mVpnAddress = mIPEditText.getText().toString().trim();
        if (TextUtils.isEmpty(mVpnAddress)) {
            Toast.makeText(this, R.string.str_vpn_address_is_empty,
                    Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // check the format of vpn address
            try {
                // Both a malformed string, such as one without a scheme, and a parsed URL with an
                // empty host land in the catch block. Each shows a toast and returns false, so no
                // login starts.
                mVpnAddressURL = new URL(mVpnAddress);
                if (TextUtils.isEmpty(mVpnAddressURL.getHost())) {
                    throw new IllegalArgumentException();
                }
            } catch (Exception e) {
                Toast.makeText(this, R.string.str_url_error,
                        Toast.LENGTH_LONG).show();
                Log.error(TAG, "", e);
                return false;
            }
        }

        switch (mAuthMethod) {
            case 0: // cert
                mCertPath = mCertPathEditView.getText().toString()
                        .trim();
                mCertPassword = mCertPasswordEditView.getText()
                        .toString().trim();

                // Certificate login needs only a path. An empty certificate password is accepted
                // and passed on as it is.
                if (TextUtils.isEmpty(mCertPath)) {
                    Toast.makeText(this, R.string.str_cert_path_is_empty,
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            case 1: //password
                mUserName = mUserNameEditView.getText().toString()
                        .trim();
                mUserPassword = mUserPasswordEditView.getText()
                        .toString().trim();

                // Only the username is required. An empty password still passes validation.
                if (TextUtils.isEmpty(mUserName)) {
                    Toast.makeText(this, R.string.str_username_is_empty,
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            default:
                break;
        }

        // On true, the fields read by startVPNInitAndLogin (mAuthMethod, mVpnAddressURL, and the
        // credentials for the chosen method) have just been refreshed.
        return true;
    }

    /**
     * Registers as listener first, so that a ticket login can report back. If ticket auth is not
     * available, it only sets needLogin and leaves the click to setLoginInfo.
     */
    private void startTicketLogin(){
        if (isFinishing()) {
            return;
        }
        initLoginParms();
        if (mSFManager.ticketAuthAvailable(SangforLoginActivity.this)) {
            createWaitingProgressDialog();
            try {
                addStatusChangedListener();
                mSFManager.startTicketAuthLogin(getApplication(), SangforLoginActivity.this, mVpnMode);
            } catch (SFException e) {
                // A failed start hides the spinner and only logs the exception, so the form stays
                // usable for a manual login.
                cancelWaitingProgressDialog();
                Log.info(TAG, "SFException:%s", e);
            }
        }else{
            needLogin = true;
        }
    }

    /**
     * Expects getValueFromView to have returned true just before. The click handler enforces this,
     * so mVpnAddressURL and the credentials are current.
     */
    private void startVPNInitAndLogin() {
        if (isFinishing()) {
            return;
        }
        // The spinner goes up before the SDK call. It is taken down by a callback, or by the catch
        // block if the call throws.
        initLoginParms();
        createWaitingProgressDialog();
        try {
            addStatusChangedListener();
            switch (mAuthMethod) {
                case 0: // cert
                    mSFManager.startCertificateAuthLogin(getApplication(), SangforLoginActivity.this, mVpnMode, mVpnAddressURL, mCertPath, mCertPassword);
                    break;
                case 1: //password
                    mSFManager.startPasswordAuthLogin(getApplication(), SangforLoginActivity.this, mVpnMode, mVpnAddressURL, mUserName, mUserPassword);
                    break;
                default:
                    // error auth type
                    Toast.makeText(this, R.string.str_auth_type_error, Toast.LENGTH_SHORT).show();
                    break;
            }
        } catch (SFException e) {
            cancelWaitingProgressDialog();
            Log.info(TAG, "SFException:%s", e);
        }
    }

    private void addStatusChangedListener() throws SFException {
    }


    /**
     * reset the parameters for vpn login
     */
    private void initLoginParms() {
        // Each login attempt re-fetches the singleton and registers this activity as listener
        // again. A failed registration is only logged, so the login continues without callbacks to
        // this activity.
        mSFManager = SangforAuthManager.getInstance();
        try {
            mSFManager.setLoginResultListener(this);
        } catch (SFException e) {
            Log.info(TAG, "SFException:%s", e);
        }
        // Sets the SDK's auth connect timeout to 8 before each login. The unit is defined by the
        // SDK.
        mSFManager.setAuthConnectTimeOut(8);
    }

    /**
     * call back methods for vpn login
     */
    @Override
    public void onLoginFailed(ErrorCode errorCode, String extra) {
        // Hides the spinner and any open auth dialog before the toast, so the form is usable
        // again. The server's extra text, when present, is appended to the failure message.
        rootView.setVisibility(View.VISIBLE);
        cancelWaitingProgressDialog();
        closeDialog();
        String str;
        if (!TextUtils.isEmpty(extra)) {
            str = this.getString(R.string.str_login_failed) + extra;
            Toast.makeText(SangforLoginActivity.this, str, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.str_login_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called when the server wants one more auth step. The spinner is replaced by a dialog built
     * for authID, and createAuthDialog stores it in mDialog just before it is shown.
     */
    @Override
    public void onLoginProcess(int authID, BaseMessage message) {
        // cancel waiting dialog
        cancelWaitingProgressDialog();

        Toast.makeText(this, getString(R.string.str_next_auth) +
                SFUtils.getAuthTypeDescription(authID), Toast.LENGTH_SHORT).show();

        // show auth dialog
        SangforAuthDialog authDialog = new SangforAuthDialog(this);
        createAuthDialog(authDialog, authID, message);
        mDialog.show();
    }

    /**
     * Persists the form values before finishing, so the next launch without extras shows them
     * again.
     */
    @Override
    public void onLoginSuccess() {
        // login success, set result and finish
        cancelWaitingProgressDialog();
        saveLoginInfo();
        doResourceRequest();
    }

    /**
     * The image view exists here because createDialogView case 22 binds mRandCodeView before it
     * asks the manager for a rand code.
     */
    @Override
    public void onShowRandCode(Drawable randCode) {
        mRandCodeView.setImageDrawable(randCode);
    }

    @Override
    public void onCollectDeviceSuccess() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String filePath;
        // Request code 1 is handed to the manager as it is. The two certificate codes write the
        // picked file's path into whichever field asked for it.
        switch (requestCode) {
            case 1:
                mSFManager.onActivityResult(requestCode, resultCode);
                break;
            case CERTFILE_REQUESTCODE:
                // The first request, select certFile for auth
                if (resultCode == Activity.RESULT_OK) {
                    filePath = CertUtils.fromUriGetRealPath(SangforLoginActivity.this, data.getData())
                            .trim();
                } else {
                    filePath = "";
                }
                mCertPathEditView.setText(filePath);
                break;
            case DIALOG_CERTFILE_REQUESTCODE:
                // In the certAuthDialog, select certFile for auth
                if (resultCode == Activity.RESULT_OK) {
                    filePath = CertUtils.fromUriGetRealPath(SangforLoginActivity.this, data.getData())
                            .trim();
                } else {
                    filePath = "";
                }
                mCertPathDialogEditView.setText(filePath);
                break;
            default:
                break;
        }
        // The base class gets every result after this switch, including those it handles itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * interact methods for login dialog
     */
    public void createAuthDialog(SangforAuthDialog authDialog, final int authID, BaseMessage message) {
        closeDialog();

        String title = SFUtils.getDialogTitle(authID);
        final View dialogView = createDialogView(authID, SFUtils.getAuthDialogViewId(authID), message);
        authDialog.createDialog(title, dialogView);
        authDialog.setPositiveButton(R.string.str_commit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                closeDialog();
                commitAdditional(authID, dialogView);
            }
        });
        authDialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                closeDialog();
            }
        });
        mDialog = authDialog.create();

    }

    /**
     * Puts the spinner up before the SDK call, because the outcome arrives later through a login
     * callback. Each branch hides the spinner again if the SDK throws, and the password-change
     * branches also hide it when the two new passwords differ.
     */
    public void commitAdditional(int authID, View view) {
        createWaitingProgressDialog();
        switch (authID) {
            case 0: { // cert
                try {
                    // cert Dialog
                    EditText comfirm_certPasswordEditView = (EditText) view.findViewById(R.id.et_certPwd);

                    // send message to server by the certFile and certPassword
                    mSFManager.doCertificateAuth(mCertPathDialogEditView.getText().toString(), comfirm_certPasswordEditView.getText().toString());

                } catch (SFException e) {
                    cancelWaitingProgressDialog();
                    Log.info(TAG, "SFException:%s", e);
                }

                break;
            }
            case 1: // password
                try {
                    // password Dialog
                    EditText comfirm_usernameEditView = (EditText) view.findViewById(R.id.et_username);
                    EditText comfirm_userPasswdEditView = (EditText) view.findViewById(R.id.et_password);

                    // send message to server by the username and password
                    mSFManager.doPasswordAuth(comfirm_usernameEditView.getText().toString(), comfirm_userPasswdEditView.getText().toString());

                } catch (SFException e) {
                    cancelWaitingProgressDialog();
                    Log.info(TAG, "SFException:%s", e);
                }
                break;
            case 2: // sms
                try {
                    // sms Dialog
                    EditText comfirm_verficationCodeEditView = (EditText) view.findViewById(R.id.et_verficationCode);

                    // send message to server by verification code
                    mSFManager.doSMSAuth(comfirm_verficationCodeEditView.getText().toString());

                } catch (SFException e) {
                    cancelWaitingProgressDialog();
                    Log.info(TAG, "SFException:%s", e);
                }
                break;
            case 7: // token
                try {
                    EditText comfirm_dynamicTokenEditView = (EditText) view.findViewById(R.id.et_dynamicToken);

                    // send message to server
                    mSFManager.doTokenAuth(comfirm_dynamicTokenEditView.getText().toString());

                } catch (SFException e) {
                    cancelWaitingProgressDialog();
                    Log.info(TAG, "SFException:%s", e);
                }
                break;
            case 22: // rand code
                try {
                    EditText comfirm_authEditView = (EditText) view.findViewById(R.id.et_graphCode);

                    // send message to server
                    String randCode = comfirm_authEditView.getText().toString();

                    mSFManager.doRandCodeAuth(randCode);

                } catch (SFException e) {
                    cancelWaitingProgressDialog();
                    Log.info(TAG, "SFException:%s", e);
                }
                break;
            case 6: // challenge
                try {
                    EditText comfirm_authEditView = (EditText) view.findViewById(R.id.et_authAnswer);

                    // send message to server
                    mSFManager.doRadiusAuth(comfirm_authEditView.getText().toString());

                } catch (SFException e) {
                    cancelWaitingProgressDialog();
                    Log.info(TAG, "SFException:%s", e);
                }
                break;
            case 18: { // change password
                try {
                    EditText comfirm_newpwdEditView = (EditText) view.findViewById(R.id.et_newpwd);
                    EditText comfirm_renewpwdEditView = (EditText) view.findViewById(R.id.et_renewpwd);
                    String newpwd = comfirm_newpwdEditView.getText().toString();
                    String re_newpwd = comfirm_renewpwdEditView.getText().toString();
                    // A mismatch stops here: no request goes to the server, the spinner is hidden,
                    // and the dialog is already closed.
                    if (newpwd.equals(re_newpwd)) {
                        mSFManager.doRenewPasswordAuth(newpwd);
                    } else {
                        cancelWaitingProgressDialog();
                        Toast.makeText(SangforLoginActivity.this, R.string.str_password_not_same, Toast.LENGTH_SHORT).show();
                    }
                } catch (SFException e) {
                    cancelWaitingProgressDialog();
                    Log.info(TAG, "SFException:%s", e);
                }
                break;
            }

            case 20: { // change password by old password
                try {
                    EditText comfirm_oldpwdEditView = (EditText) view.findViewById(R.id.et_oldpwd);
                    EditText comfirm_newpwdEditView = (EditText) view.findViewById(R.id.et_newpwd);
                    EditText comfirm_renewpwdEditView = (EditText) view.findViewById(R.id.et_renewpwd);
                    String oldpwd = comfirm_oldpwdEditView.getText().toString();
                    String newpwd = comfirm_newpwdEditView.getText().toString();
                    String re_newpwd = comfirm_renewpwdEditView.getText().toString();
                    // Same check as case 18. The old password is sent along with the new one only
                    // when both new entries match exactly.
                    if (newpwd.equals(re_newpwd)) {
                        mSFManager.doRenewPasswordAuth(oldpwd, newpwd);
                    } else {
                        cancelWaitingProgressDialog();
                        Toast.makeText(SangforLoginActivity.this, R.string.str_password_not_same, Toast.LENGTH_SHORT).show();
                    }
                } catch (SFException e) {
                    cancelWaitingProgressDialog();
                    Log.info(TAG, "SFException:%s", e);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * initialize dialog content
     *
     * @param resId
     */

    public View createDialogView(int authID, int resId, BaseMessage message) {

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent, because the dialog becomes the container once
        // SangforAuthDialog adds the view.
        View dialogView = inflater.inflate(resId, null);

        switch (authID) {
            case 2: { // sms
                TextView tv_tel = (TextView) dialogView.findViewById(R.id.tv_tel);
                final Button bt_getVerficationCode = (Button) dialogView.findViewById(R.id.bt_getVerficationCode);

                String phonenumber = "";

                // get some message from server by status code
                if (message instanceof SmsMessage) {
                    phonenumber = ((SmsMessage) message).getPhoneNum();
                }

                if (!TextUtils.isEmpty(phonenumber)) {
                    tv_tel.setText(getString(R.string.str_phone_number) + phonenumber);
                } else {
                    tv_tel.setText(R.string.str_not_get_phone_number);
                }

                // Locks the resend button at once for the countdown the server reported. The same
                // helper runs again after each resend.
                smsCountDownTimer(bt_getVerficationCode, ((SmsMessage) message).getCountDown());

                bt_getVerficationCode.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // reacquireSmsCode runs off the UI thread in doInBackground. The timer is
                        // restarted in onPostExecute, back on the UI thread, and only when a
                        // message came back.
                        new AsyncTask<Void, Void, SmsMessage>() {
                            @Override
                            protected SmsMessage doInBackground(Void... params) {
                                SmsMessage sms = mSFManager.reacquireSmsCode();
                                return sms;
                            }

                            @Override
                            protected void onPostExecute(SmsMessage msg) {
                                if (msg != null) {
                                    smsCountDownTimer(bt_getVerficationCode, msg.getCountDown());
                                }
                            }
                        }.execute();
                    }
                });
                break;
            }
            case 6: { // challenge
                TextView tv_reminder = (TextView) dialogView.findViewById(R.id.tv_reminder);

                String reminder = "";

                // get some message from server by status code
                if (message instanceof ChallengeMessage) {
                    reminder = ((ChallengeMessage) message).getChallengeMsg();
                }

                if (!TextUtils.isEmpty(reminder)) {
                    tv_reminder.setText(getString(R.string.str_hint) + reminder);
                } else {
                    tv_reminder.setText(R.string.str_no_hint);
                }

                break;
            }
            case 0: { // cert
                // Kept in a field so that onActivityResult, for DIALOG_CERTFILE_REQUESTCODE, can
                // fill in the picked path.
                mCertPathDialogEditView = (EditText) dialogView.findViewById(R.id.et_certPath);
                TextView tv_certPath = (TextView) dialogView.findViewById(R.id.tv_certPath);
                tv_certPath.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSystemFile(DIALOG_CERTFILE_REQUESTCODE);
                    }
                });
                break;
            }
            case 20: // change password by old password
            case 18: { // change password
                TextView tv_policy = (TextView) dialogView.findViewById(R.id.tv_policy);
                // get some message from server by status code
                String policy = "";
                if (message instanceof ChangePswMessage) {
                    policy = ((ChangePswMessage) message).getPolicyMsg();
                }
                if (TextUtils.isEmpty(policy)) {
                    tv_policy.setText(R.string.str_no_policy);
                } else {
                    tv_policy.setText(getString(R.string.str_policy_hint) + "\n" + policy);
                }
                break;
            }
            case 22: { // rand code
                mRandCodeView = (ImageView) dialogView
                        .findViewById(R.id.iv_graphCode);

                try {
                    // Registers for onShowRandCode before requesting the first image, so the image
                    // arrives through the listener into mRandCodeView.
                    mSFManager.setRandCodeListener(this);
                } catch (SFException e) {
                    Log.info(TAG, "SFException:%s", e);
                }

                mSFManager.reacquireRandCode();

                mRandCodeView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each tap on the image asks for a new rand code, which arrives through
                        // onShowRandCode.
                        mSFManager.reacquireRandCode();
                    }
                });
                break;
            }
            default:
                break;
        }
        return dialogView;
    }

    /**
     * bt_getActiveCode sms countdown
     */
    private void smsCountDownTimer(final Button bt_getVerficationCode, int countdown) {

        // A negative countdown becomes 30, and zero is kept. For example, a countdown of 60 gives
        // 60000 ms in 1000 ms ticks; the first tick shows about 59 because integer division drops
        // the remainder.
        mSmsRefreshTime = (countdown < 0) ?
                DEFAULT_SMS_COUNTDOWN : countdown;

        // Each tick greys out the button and makes it unclickable. onFinish turns it black and
        // clickable again, with the resend label.
        new CountDownTimer(mSmsRefreshTime * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                bt_getVerficationCode.setText(millisUntilFinished / 1000 + getString(R.string.str_after_time_resend));
                bt_getVerficationCode.setTextColor(Color
                        .parseColor("#708090"));
                bt_getVerficationCode.setClickable(false);
            }

            public void onFinish() {
                bt_getVerficationCode.setText(R.string.str_resend);
                bt_getVerficationCode.setTextColor(Color
                        .parseColor("#000000"));
                bt_getVerficationCode.setClickable(true);
            }
        }.start();
    }

    /**
     * open system file activity
     */
    private void openSystemFile(int fileCode) {
        // Accepts any MIME type, limited to openable content. onActivityResult gets the result
        // under fileCode.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, fileCode);
    }

    private void saveLoginInfo() {
        // Mode 0 equals MODE_PRIVATE, and the "config" file is the same one setLoginInfo reads.
        // apply() writes in the background, so finishing right after does not wait for the write.
        final SharedPreferences shared = getSharedPreferences("config", 0);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("VpnAddress", mVpnAddress);
        editor.putString("UserName", mUserName);
        editor.putString("UserPassword", mUserPassword);
        editor.putString("CertPath", mCertPath);
        editor.putString("CertPassword", mCertPassword);
        editor.apply();
    }

    private void doResourceRequest() {
        // Reports success to the activity that launched this screen with startActivityForResult,
        // through the helpers above.
        setResult(RESULT_OK);
        finish();
    }

    private void closeDialog() {
        // Only a showing dialog is dismissed and its reference cleared. A dialog that was built
        // but never shown keeps its reference.
        if ((null != mDialog) && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    protected void createWaitingProgressDialog() {
        // Builds a new spinner only when none is showing, so repeated calls never stack spinners.
        // It cannot be cancelled by the user and stays until cancelWaitingProgressDialog runs.
        if ((null == mProgressDialog) || !mProgressDialog.isShowing()) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setTitle("");
            mProgressDialog.setMessage(getString(R.string.str_waiting));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    protected void cancelWaitingProgressDialog() {
        if ((null != mProgressDialog) && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected String[] getNeedPermissions() {
        return ALL_PERMISSIONS_NEED;
    }

    @Override
    protected void permissionGrantedSuccess() {

    }

    @Override
    protected void permissionGrantedFail() {
        // Only warns the user; the activity stays open and login can still be tried.
        Toast.makeText(this, R.string.str_permission_not_all_pass, Toast.LENGTH_SHORT).show();
    }

}
