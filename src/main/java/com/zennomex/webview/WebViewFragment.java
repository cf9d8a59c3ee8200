/*
 * Hosts a WebView inside a fragment and connects it to native features: header and tip setup from
 * arguments, JS alert, confirm and prompt dialogs, a camera-or-file chooser, geolocation prompts,
 * downloads opened in built-in viewers or external apps, QR decoding of long-pressed images and
 * HTML5 fullscreen video. onBindView runs a fixed sequence: inject the routed providers, build the
 * WebView and its clients in initWebView, read the arguments, configure the views, then load
 * either the url or the stored HTML. Callbacks started by the page are parked in fields (upload
 * callbacks, geolocation callback and origin, download URL) and completed later in
 * onActivityResult or onRequestPermissionsResult, matched by request code. Any request code not
 * handled here is forwarded to the registered plugin callbacks. onDestroy blanks, detaches,
 * destroys and nulls the WebView.
 */
package com.zennomex.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.gyf.barlibrary.ImmersionBar;
import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.R2;
import com.zennomex.baselibrary.activity.BrowsePictureActivity;
import com.zennomex.baselibrary.activity.PdfViewerActivity;
import com.zennomex.baselibrary.activity.TextViewerActivity;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.communication.IQRCodeProvider;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.decode.IQRCodeProcessor;
import com.zennomex.baselibrary.decode.QRCodeFactory;
import com.zennomex.baselibrary.fragment.BaseAppFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.fragment.IBaseFragment;
import com.zennomex.baselibrary.fragment.IShortCutAppFragment;
import com.zennomex.baselibrary.jsbridge.HippiusBridge;
import com.zennomex.baselibrary.jsbridge.HippiusPlugin;
import com.zennomex.baselibrary.net.download.DownloadCallback;
import com.zennomex.baselibrary.net.download.LanshiRetrofitDownload2Client;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.baselibrary.widget.JSDialog;
import com.zennomex.baselibrary.widget.MyProgressBar;
import com.zennomex.baselibrary.widget.OptionsPopupDialog;
import com.zennomex.baselibrary.widget.WarnView;
import com.zennomex.baselibrary.widget.dialog.AssemblyDialogFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link WebViewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WebViewFragment extends BaseAppFragment {

    private static final String TAG = "WebViewFragment";
    /**
     * Request code for the chooser started by take(); onActivityResult and onActivityResultAboveL
     * compare against the same value written as a literal, so all three must change together.
     */
    private static final int FILECHOOSER_RESULTCODE = 8193;
    /**
     * Filled by ARouter.getInstance().inject(this) at the start of onBindView; decode calls it on
     * an io thread to read a QR code from a Bitmap.
     */
    @Autowired
    IQRCodeProvider qrCodeProvider;
    /**
     * Also injected in onBindView; getMaintenanceInfo delegates to it, so that lookup needs
     * onBindView to have run first.
     */
    @Autowired
    IAppsProvider appsProvider;
    /**
     * 是否启用沉浸式状态栏*默认启用
     */
    private boolean immersionBarEnabled = true;
    /**
     * 是否隐藏状态栏*默认不隐藏
     */
    private boolean mHideStatusBar = false;
    /**
     * 是否显示标题*默认false
     */
    private boolean headerEnable = false;
    /**
     * 标题内容
     */
    private String title = "";
    /**
     * 标题右按钮*是否显示*默认不显示
     */
    private boolean rightIconEnable = false;
    /**
     * 提示内容*默认不显示
     */
    private String tipContent = "";
    /**
     * Visibility, title, right icon and both click handlers are set in onBindView; setHeaderEnable
     * can later toggle visibility from any thread by posting to the main looper.
     */
    @BindView(R2.id.header_bar)
    HeaderBar headerBar;
    /**
     * Driven by onProgressChanged with the page load percentage from 0 to 100.
     */
    @BindView(R2.id.progress_bar)
    MyProgressBar mProgressBar;
    /**
     * Shown only when tipContent is non-empty after initArguments.
     */
    @BindView(R2.id.warn_view)
    WarnView warnView;
    /**
     * Not bound from the layout: initWebView creates it in code and adds it to llContainer, and
     * onDestroy destroys and nulls it. loadUrl and loadData check it for null, while canGoBack,
     * goBack, getOriginUrl, getCurrentUrl and onBackPressedSupport dereference it directly and so
     * require it to exist.
     */
    WebView webView;
    /**
     * Parent of the code-created WebView, which is added with MATCH_PARENT in both directions.
     */
    @BindView(R2.id.ll_container)
    LinearLayout llContainer;
    /**
     * Hidden when the hideStatusBar argument is true.
     */
    @BindView(R2.id.statusBar)
    View statusBar;
    /**
     * Set by initArguments, or by loadUrl while the WebView does not exist yet; onBindView loads
     * it in preference to data.
     */
    private String url;
    /**
     * HTML kept by loadData while the WebView is missing; onBindView loads it only when url is
     * null.
     */
    private String data;


    /**
     * Receives the local loading GIF when homePage is set.
     */
    @BindView(R2.id.iv_image)
    ImageView ivImage;
    /**
     * Home-page loading card: made visible in onBindView for home pages, faded to transparent in
     * every onPageFinished, and set GONE one second later on home pages.
     */
    @BindView(R2.id.cv_loading)
    CardView loadingView;
    /**
     * Must be set through setHomePage before onBindView runs for the loading card to appear.
     */
    private boolean homePage = false;//首页隐藏切换图布局
    /**
     * Fetched lazily with an empty cookie string in recQRCode and downloadFile, and replaced in
     * each onPageFinished by getInstance with that page's cookie string.
     */
    private LanshiRetrofitDownload2Client download2Client;
    /**
     * Last URL the page asked to download; kept so a storage permission grant under request code
     * 402 can restart the download.
     */
    private String downloadUrl;
    /**
     * Pending Uri-array chooser callback from onShowFileChooser; every path that answers it then
     * sets it to null, so it is answered at most once.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Pending single-Uri callback from the openFileChooser overloads; answered with one Uri or
     * null in onActivityResult, or with null when permissions are refused.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * File Uri of the photo the camera was told to write in take(); used as the result when the
     * chooser returns OK without data.
     */
    private Uri imageUri;
    /**
     * Shows the JS alert, confirm and prompt dialogs; created in onBindView with the host
     * activity.
     */
    private CordovaDialogsHelper dialogsHelper;
    /**
     * Geolocation callback parked while location permissions are requested; answered together with
     * locationOrigin in onRequestPermissionsResult.
     */
    private GeolocationPermissions.Callback locationCallBack;
    private String locationOrigin;
    /**
     * Created lazily by getDialog with the current activity and then reused.
     */
    private JSDialog dialog;
    /**
     * Created on the main thread at the first download progress update and reused across later
     * downloads.
     */
    private ProgressDialog progressDialog;
    /**
     * Maps each download URL to the MIME type WebView reported for it; entries are added in
     * onDownloadStart.
     */
    private Map<String, String> urlMimeType = new HashMap<>();
    /**
     * Non-null exactly while an HTML5 fullscreen view is shown; showCustomView, hideCustomView and
     * onBackPressedSupport all test it.
     */
    private View customView = null;
    /**
     * Black container added to the window decor view for the fullscreen view and removed again in
     * hideCustomView.
     */
    private FullscreenHolder fullscreenContainer;
    /**
     * Set by setMenuInfo and only handed back by the two getters.
     */
    private String menuId;
    private String menuName;
    /**
     * Told in hideCustomView that the fullscreen view was dismissed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    // path to store temp oss_dir
    private String tempCacheDir;
    /**
     * Plugin listeners added by addFragmentCallBackListener. They receive activity results other
     * than the file chooser, permission results not handled here, and onDestroyView. The list only
     * grows, and a listener added twice is called twice.
     */
    private ArrayList<HippiusPlugin.FragmentCallback> callbacks = new ArrayList<>();
    /**
     * Position passed to the parent's fullScreenWeb; set by setIndex.
     */
    int index = 0;
    /**
     * Table from lowercase extension, leading dot included, to MIME type, read by getMIMEType.
     */
    private static Map<String, String> typeMap =
            new ArrayMap<>();

    static {
        // Keys carry the dot because getMIMEType looks up the substring starting at the last dot;
        // for example report.DOCX becomes .docx.
        typeMap.put(".doc", "application/msword");
        typeMap.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        typeMap.put(".xls", "application/vnd.ms-excel");
        typeMap.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        typeMap.put(".pdf", "application/pdf");
        typeMap.put(".ppt", "application/vnd.ms-powerpoint");
        typeMap.put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");

        // Archive entries; a .rar name maps to the generic binary type.
        typeMap.put(".zip", "application/x-zip-compressed ");
        typeMap.put(".rar", "application/octet-stream");
    }

    /**
     * Creates the fragment with no arguments, so initArguments leaves every field at its default
     * and url stays null; content then has to come from loadUrl or loadData.
     */
    public static WebViewFragment newInstance() {
        WebViewFragment fragment = new WebViewFragment();
        return fragment;
    }

    /**
     * 传入url 是否显示头部 标题内容 是否显示右图标 提示内容
     *
     * @param url
     * @param headerEnable
     * @param title
     * @param rightIconEnable
     * @param tipContent
     * @return A new instance of fragment WebViewFragment.
     */
    public static WebViewFragment newInstance(@Nullable String url, boolean headerEnable, String title, boolean rightIconEnable, @Nullable String tipContent) {
        WebViewFragment fragment = new WebViewFragment();
        // Arguments go into a Bundle so they survive fragment re-creation; initArguments reads
        // them back under the same keys.
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("headerEnable", headerEnable);
        args.putString("title", title);
        args.putBoolean("rightIconEnable", rightIconEnable);
        // A null tipContent comes back as "" in initArguments, because Bundle.getString with a
        // default also returns the default for a stored null, so the warn view stays hidden.
        args.putString("tipContent", tipContent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores menu identifiers for callers; only getMenuId and getMenuName read them.
     */
    public void setMenuInfo(String menuId, String menuName) {
        this.menuId = menuId;
        this.menuName = menuName;
    }

    public String getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    /**
     * 传入url 是否显示头部 标题内容 是否显示右图标 提示内容 是否隐藏状态栏
     *
     * @return A new instance of fragment WebViewFragment.
     */
    public static WebViewFragment newInstance(@Nullable String url, boolean headerEnable, String title, boolean rightIconEnable, @Nullable String tipContent, boolean hideStatusBar) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("headerEnable", headerEnable);
        args.putString("title", title);
        args.putBoolean("rightIconEnable", rightIconEnable);
        args.putString("tipContent", tipContent);
        // Only this overload writes hideStatusBar; in the others the key is missing, which
        // initArguments reads as false.
        args.putBoolean("hideStatusBar", hideStatusBar);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 传入url
     *
     * @param url
     * @return A new instance of fragment WebViewFragment.
     */
    public static WebViewFragment newInstance(@Nullable String url) {
        // Header hidden, empty title, no right icon and no tip.
        WebViewFragment fragment = newInstance(url, false, "", false, null);
        return fragment;
    }

    public static WebViewFragment newInstance(@Nullable String url, boolean hideStatusBar) {
        WebViewFragment fragment = newInstance(url, false, "", false, null, hideStatusBar);
        return fragment;
    }

    /**
     * Setup order matters: injection precedes any provider use, initWebView must exist before a
     * url is loaded, and initArguments must fill the fields before the header, tip and status bar
     * views are configured from them.
     */
    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        dialogsHelper = new CordovaDialogsHelper(getActivity());
        // initWebView runs before initArguments; when arguments exist, their url replaces any url
        // stored earlier by loadUrl, and a missing url key gives null.
        initWebView();
        //获取参数
        initArguments();
        //设置头部
        headerBar.setVisibility(headerEnable ? View.VISIBLE : View.GONE);
        //设置标题
        headerBar.setTitle(title);
        //设置右图标是否可见
        headerBar.setIvRightIconEnable(rightIconEnable);
        //设置提示内容
        warnView.setVisibility(StringUtils.isEmpty(tipContent) ? View.GONE : View.VISIBLE);
        //设置状态栏是否隐藏
        statusBar.setVisibility(mHideStatusBar ? View.GONE : View.VISIBLE);
        //设置提示内容
        warnView.setTipText(tipContent);
        //右图标点击事件
        headerBar.setIvRightClickListener(this::onRightIvClick);
        //返回按钮按击事件
        headerBar.setOnBackClickListener(this::onBackClickListener);
        // The url wins; the stored HTML loads only when url is null, and nothing loads when both
        // are null.
        if (url != null) {
            // Authorization URLs get a bearer token and the current date as extra headers on this
            // first load; other URLs load plainly here.
            if (url.contains("oauth/oauth/authorize")) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Authorization", "bearer " + Hippius.getAccessToken());
                extraHeaders.put("Date", new Date().toString());
                LogUtils.e(TAG, url);
                webView.loadUrl(url, extraHeaders);
            } else {
                webView.loadUrl(url);
            }
        } else if (data != null) {
            loadData(data);
        }
        // The loading card appears after the load has started, and onPageFinished hides it again.
        if (homePage) {
            //加载gif
            ImageLoadUtils.loadLocalGif(ivImage, R.drawable.base_loading);
            //显示loading
            showHomeLoading();
        }

        // A long press on the WebView then reaches onCreateContextMenu.
        registerForContextMenu(webView);
    }


    /**
     * Adds no menu items itself; for a long-pressed image or image link it opens an options dialog
     * with a single QR recognition choice instead.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        LogUtils.e(TAG, "==================");
        if (v instanceof WebView) {
            WebView.HitTestResult result = ((WebView) v).getHitTestResult();
            if (result != null) {
                int type = result.getType();
                // 图片类型或带图片链接的类型
                if (type == 5 || type == 8) {
                    String imgUrl = result.getExtra();
                    LogUtils.e(TAG, imgUrl);
                    showOptions(imgUrl);
                }
            }
        }
    }

    /**
     * The dialog has one option, so any click dismisses it and starts recognition, whatever index
     * was chosen.
     */
    private void showOptions(String url) {
        OptionsPopupDialog optionsPopupDialog = OptionsPopupDialog.newInstance(getContext(), new String[]{Utils.getString(R.string.base_rec_qrcode)});
        optionsPopupDialog.show();
        optionsPopupDialog.setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                optionsPopupDialog.dismiss();
                recQRCode(url);
            }
        });
    }

    /**
     * Downloads the image into a temp folder under the app's external files directory, then decode
     * reads it. The loading indicator shown here is dismissed by onError, onQRCodeResult or
     * onQRCodeError.
     */
    private void recQRCode(String url) {
        showLoading();
        // The temp path ends with a separator and is worked out once per fragment instance.
        if (tempCacheDir == null) {
            tempCacheDir = getContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "temp" + File.separator;
            File dirFile = new File(tempCacheDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }
        // An empty cookie string is used when no page has finished loading yet.
        if (download2Client == null) {
            download2Client = LanshiRetrofitDownload2Client.getInstance("");
        }
        // Saves into tempCacheDir; onCompleted hands the saved path to decode.
        download2Client.downloadFile(url, null, tempCacheDir, new DownloadCallback() {
            @Override
            public void onProgress(String url, int progress) {

            }

            @Override
            public void onCompleted(String url, String filePath) {
                LogUtils.e(TAG, filePath + "=====");
                decode(filePath);
            }

            @Override
            public void onError(String url, String message) {
                LogUtils.e(TAG, message + "===========");
                dismissLoading();
            }

            @Override
            public void onPause(String url) {

            }
        });
    }

    /**
     * Decoding runs on an io thread and the result arrives on the main thread. A null path or a
     * missing file emits nothing, so neither handler runs.
     */
    private void decode(final String filePath) {
        if (filePath != null) {
            Observable.create(new ObservableOnSubscribe<String>() {

                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    File file = new File(filePath);
                    if (file.exists()) {
                        // A null result from the provider makes the RxJava 2 emitter signal a
                        // NullPointerException, which reaches onQRCodeError like any exception
                        // thrown here.
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        emitter.onNext(qrCodeProvider.syncDecodeQRCode(bitmap));
                        // The temp image is deleted only after a result has been emitted; if
                        // decoding throws, the file remains.
                        file.delete();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onQRCodeResult, this::onQRCodeError);
        }

    }

    /**
     * Hands the decoded text to the processor QRCodeFactory picks for it; text with no matching
     * processor is dropped after the loading indicator closes.
     */
    private void onQRCodeResult(String data) {
        dismissLoading();
        IQRCodeProcessor processor = QRCodeFactory.getQRCodeProcessor(data);
        if (processor != null) {
            processor.process(getActivity(), data);
        }
    }

    /**
     * The message string is looked up by resource name at runtime, not by R id.
     */
    private void onQRCodeError(Throwable throwable) {
        Toast(Utils.getString("zbar_no_result", getContext()));
        dismissLoading();
    }

    /**
     * Must be called before onBindView; it controls both the GIF loading card and its delayed
     * hiding in onPageFinished.
     */
    public void setHomePage(boolean homePage) {
        this.homePage = homePage;
    }

    /**
     * 回退点击事件
     *
     * @param view
     */
    public void onBackClickListener(View view) {
        // Inside a shortcut parent the parent handles back; otherwise this fragment's own back
        // handling runs, which may step back in history or finish the activity.
        if (getParentFragment() instanceof IShortCutAppFragment) {
            ((IShortCutAppFragment) getParentFragment()).onBackPressedSupport();
        } else {
            onBackPressedSupport();
        }
    }

    /**
     * 标题右图标
     *
     * @param view
     */
    public void onRightIvClick(View view) {
        // Only a WebActivity host shares; any other host ignores the click.
        if (getActivity() instanceof WebActivity) {
            //分享
            ((WebActivity) getActivity()).share();
        }
    }

    /**
     * 外部是否需要强制初始化状态栏
     *
     * @param enable
     */
    public void setImmersionBarEnabled(boolean enable) {
        this.immersionBarEnabled = enable;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return immersionBarEnabled;
    }

    /**
     * Returns null after onDestroy.
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * Missing keys fall back to the defaults shown; a null Bundle keeps the current field values,
     * including a url stored by loadUrl.
     */
    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            //设置是否显示头部
            headerEnable = bundle.getBoolean("headerEnable", false);
            //设置头部标题
            title = bundle.getString("title", "");
            //设置右图标是否可见
            rightIconEnable = bundle.getBoolean("rightIconEnable", false);
            //设置提示内容
            tipContent = bundle.getString("tipContent", "");
            //设置状态栏是否隐藏
            mHideStatusBar = bundle.getBoolean("hideStatusBar", false);
        }
    }

    /**
     * 首页loading
     */
    private void showHomeLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭loading
     */
    private void dismissHomeLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }

    /**
     * 加载Url
     *
     * @param url
     */
    public void loadUrl(String url) {
        // Loads made here also send the bearer token header, including the javascript: URLs used
        // for payment results. With no WebView yet the url is stored for onBindView; a null url is
        // stored too and clears one set before.
        if (url != null && webView != null) {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Authorization", "bearer " + Hippius.getAccessToken());
            webView.loadUrl(url, extraHeaders);
        } else {
            this.url = url;
        }
    }

    /**
     * 加载Data
     *
     * @param data
     */
    public void loadData(String data) {
        // Stores the HTML while the WebView does not exist yet; a null argument clears previously
        // stored HTML.
        if (data != null && webView != null) {
            webView.loadData(data, "text/html; charset=UTF-8", null);
        } else {
            this.data = data;
        }
    }


    /**
     * dialog 控制
     *
     * @return
     */
    private JSDialog getDialog() {
        // Lazy single instance bound to the activity present at the first call.
        if (dialog == null) {
            dialog = JSDialog.newInstance(getActivity());
        }
        return dialog;
    }

    //下载文件
    private void downloadFile(String downloadUrl) {
        // Saves into the activity's external cache directory; UI changes from these callbacks are
        // posted to the main thread.
        if (download2Client == null) {
            download2Client = LanshiRetrofitDownload2Client.getInstance("");
        }
        download2Client.downloadFile(downloadUrl, getActivity().getExternalCacheDir().getAbsolutePath(), new DownloadCallback() {
            @Override
            public void onProgress(String url, int progress) {
                LogUtils.e(TAG, url + ":::" + progress);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(getActivity());
                    }

                    // A negative progress switches to an indeterminate spinner with a loading
                    // message; otherwise a horizontal bar shows the value, so 40 fills 40 of the
                    // dialog's default maximum of 100.
                    if (progress < 0) {
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage(Utils.getString(R.string.base_loading));
                    } else {
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setProgress(progress);
                    }

                    // Shown once and then only updated by later progress calls.
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                });
            }

            @Override
            public void onCompleted(String url, String filePath) {
                // Relies on an earlier onProgress having created progressDialog.
                new Handler(Looper.getMainLooper()).post(() -> {
                    progressDialog.dismiss();
                });
                // openFile runs on the callback's thread while the dismissal waits in the main
                // thread queue.
                openFile(filePath, url);
                LogUtils.e(TAG, filePath);
            }

            @Override
            public void onError(String url, String message) {
                LogUtils.e(TAG, url + ":::" + message);
                // Both getActivity calls require the fragment to still be attached when the
                // download fails.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
                Toast(Utils.getString(R.string.base_download_fail));
            }

            @Override
            public void onPause(String url) {

            }
        });
    }

    //打开文件
    private void openFile(String filePath, String downloadUrl) {
        // A .pdf suffix on either the saved path or the download URL sends the file to the
        // built-in PDF viewer. Java precedence groups this as (filePath non-null and ending in
        // .pdf) or (downloadUrl non-null and ending in .pdf), both case-insensitive.
        if (filePath != null && filePath.toLowerCase().endsWith(".pdf") || (downloadUrl != null) && downloadUrl.toLowerCase().endsWith(".pdf")) {
            PdfViewerActivity.startActivity(getActivity(), filePath);
            return;
        }

        // The URL is probed first and the saved path second; getContentType returns null below
        // Android O, so there images and text also fall through to the external viewer intent.
        String mimeType = getContentType(downloadUrl);
        if (mimeType == null) {
            mimeType = getContentType(filePath);
        }

        // Substring match: image/png goes to the picture browser, and any type containing text,
        // such as text/plain, goes to the text viewer.
        if (mimeType != null && mimeType.contains("image")) {
            BrowsePictureActivity.startActivity(getActivity(), 0, filePath);
            return;
        } else if (mimeType != null && mimeType.contains("text")) {
            TextViewerActivity.startActivity(getActivity(), filePath);
            return;
        }

        File file = new File(filePath);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;

        // From API 24 a content Uri from the app's provider authority is used with a read grant,
        // because plain file Uris can no longer be shared with other apps.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(Hippius.getApplicationContext(), Hippius.getApplicationContext().getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        // Without a known type only the data is set, leaving the choice of handler to the system.
        if (mimeType != null && !mimeType.isEmpty()) {
            intent.setDataAndType(uri, mimeType);
        } else {
            intent.setData(uri);
        }
        // Request code 4 is not handled in onActivityResult, so its result goes on to the
        // registered plugin callbacks.
        startActivityForResult(intent, 4);
    }

    /**
     * Must run after the views are bound because it adds the WebView to llContainer; it installs
     * the settings, the download listener, the JS bridge and both clients.
     */
    private void initWebView() {
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView = new WebView(getActivity());
        // Clears disk as well as memory cache, so earlier cached responses are not reused.
        webView.clearCache(true);
        webView.setLayoutParams(lParams);
        llContainer.addView(webView);
        WebSettings settings = webView.getSettings();
        //设置支持Js
        settings.setJavaScriptEnabled(true);
        //允许Js自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        // support zoom
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        //自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);

        webView.setDownloadListener(new MyDownloadListener());

        // Page scripts reach the HippiusBridge built with this fragment under the JavaScript name
        // HandBridge.
        webView.addJavascriptInterface(new HippiusBridge(this), "HandBridge");
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if ("debug".equals("release")) {
            WebView.setWebContentsDebuggingEnabled(true);
        } else {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webView.setWebViewClient(new WebViewClient() {
            // Hands SSL errors to a handler class looked up by name at runtime, created through
            // its no-argument constructor; when the class or method is absent or the call throws,
            // WebView's default handling runs.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 存在SafeHandler时交由其处理，否则走默认处理
                try {
                    Class<?> c = Class.forName("com.zennomex.safehandler.SafeHandler");
                    c.getMethod("onWebViewSSLError", SslErrorHandler.class, SslError.class)
                            .invoke(c.newInstance(), handler, error);
                } catch (ClassNotFoundException | java.lang.InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                    super.onReceivedSslError(view, handler, error);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String overrideUrl) {
                //处理支付类请求  返回true
                PayTask task = new PayTask(getActivity());

                boolean pay = task.payInterceptorWithUrl(overrideUrl, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        // 支付宝支付结果返回，通知页面
                        final String url = result.getReturnUrl();
                        final String resultCode = result.getResultCode();
                        if (!TextUtils.isEmpty(resultCode)) {
                            final String js = String.format("javascript:AliPayBackAction('%s','%s')", resultCode, url);
                            // The script load is posted to the UI thread, where WebView calls have
                            // to run.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadUrl(js);
                                }
                            });
                        }
                    }
                });
                if (pay) {
                    return true;
                }

                // Web and file schemes normally return false so WebView loads them itself; only
                // URLs containing one fixed host string are loaded explicitly and consumed. Any
                // other scheme, such as tel:, is offered to the system as a VIEW intent and is
                // consumed even when no app can open it.
                if (overrideUrl.startsWith("https://") || overrideUrl.startsWith("http://") || overrideUrl.startsWith("file://")) {
                    if (overrideUrl != null && overrideUrl.contains("bcebos.com")) {
                        webView.loadUrl(overrideUrl);
                        return true;
                    }
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(overrideUrl));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Logs the failing URL and code while keeping the default handling.
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e(TAG, failingUrl+ "-" +errorCode);
            }

            //返回一个WebResourceResponse对象，拦截本地文件
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.trim().startsWith("hippiusfile")) {
                    try {
                        String filePath = url.replace("hippiusfile://", "");
                        FileInputStream localCopy = new FileInputStream(filePath);
                        String mimetype = getMimeTypeFromPath(filePath);
                        return new WebResourceResponse(mimetype, "UTF-8", localCopy);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return super.shouldInterceptRequest(view, url);
                    }
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String overrideUrl) {
                // The download client is rebuilt with the finished page's cookie string; a page
                // without cookies gives an empty string.
                String cookieStr = CookieManager.getInstance().getCookie(overrideUrl);
                if (cookieStr == null) {
                    cookieStr = "";
                }
                download2Client = LanshiRetrofitDownload2Client.getInstance(cookieStr);
                super.onPageFinished(view, overrideUrl);
                // The card fades over one second on every page; on home pages it is also set GONE
                // after that same second.
                loadingView.animate().alpha(0.0f).setDuration(1000).start();
                if (homePage) {
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissHomeLoading();
                        }
                    }, 1000);
                }
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Nullable
            @Override
            public View getVideoLoadingProgressView() {
                LogUtils.e(TAG, "getVideo progresss view");
                return super.getVideoLoadingProgressView();
            }

            // Fullscreen video entry and exit are delegated to showCustomView and hideCustomView.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            // With both location permissions already granted, the prompt is answered at once and
            // WebView may remember the grant; otherwise callback and origin are parked and
            // answered in onRequestPermissionsResult under request code 16386.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                if (hasPermissions(permissions)) {
                    callback.invoke(origin, true, true);
                } else {
                    locationCallBack = callback;
                    locationOrigin = origin;
                    requestPermissions(permissions, 16386);
                }
            }

            // Returning true tells WebView the dialog is handled here; the JsResult must then be
            // confirmed or cancelled, which the helper's Result callback does.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                dialogsHelper.showAlert(message, new CordovaDialogsHelper.Result() {
                    @Override
                    public void gotResult(boolean success, String value) {
                        if (success) {
                            result.confirm();
                        } else {
                            result.cancel();
                        }
                    }
                });
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                dialogsHelper.showConfirm(message, new CordovaDialogsHelper.Result() {
                    public void gotResult(boolean success, String value) {
                        if (success) {
                            result.confirm();
                        } else {
                            result.cancel();
                        }
                    }
                });
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                // A prompt whose default value starts with gap gets an empty answer without a
                // dialog; any other prompt shows a text input whose text is returned on OK.
                if (defaultValue.startsWith("gap")) { // Polling for JavaScript messages
                    result.confirm("");
                } else { // Show a prompt
                    dialogsHelper.showPrompt(message, defaultValue, new CordovaDialogsHelper.Result() {
                        public void gotResult(boolean success, String value) {
                            if (success) {
                                result.confirm(value);
                            } else {
                                result.cancel();
                            }
                        }
                    });
                }
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                preTake();
                return true;
            }

            // Not part of WebChromeClient's public API, hence no @Override; each overload stores
            // the single-Uri callback and starts the same flow as onShowFileChooser.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadMessage = valueCallback;
                preTake();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                mUploadMessage = valueCallback;
                preTake();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mUploadMessage = valueCallback;
                preTake();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setAnimateProgress(newProgress);
            }
        });
    }

    /**
     * Enters HTML5 fullscreen: hides the status bar, forces landscape, hides the WebView and puts
     * the page's view in a black holder on top of the window's decor view, which is cast to
     * FrameLayout. A second request while one is shown is refused by telling its callback to hide.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        setStatusBarVisibility(false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        webView.setVisibility(View.INVISIBLE);

        // Add the custom view to its container.
        FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(getActivity());
        fullscreenContainer.addView(view);
        decorView.addView(fullscreenContainer);

        customView = view;
        customViewCallback = callback;
    }

    /**
     * Undoes showCustomView in order: status bar back, portrait forced whatever the orientation
     * was before fullscreen, holder removed, fields cleared, page callback told, WebView shown
     * again.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView();
        decorView.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * setFlags with the FLAG_FULLSCREEN mask changes only that bit: 0 clears it and shows the
     * status bar, the flag itself sets it and hides the bar.
     */
    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Black backdrop for fullscreen video that consumes every touch, so views beneath it get none.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Takes the text after the last dot as the extension, or the whole string when there is no
     * dot, lowercases it and maps it. 3ga and js are special-cased; the rest go to MimeTypeMap,
     * which returns null for unknown extensions. For example /x/app.JS gives text/javascript.
     */
    private String getMimeTypeFromPath(String url) {
        String extension;
        int dotPos = url.lastIndexOf('.');
        if (0 <= dotPos) {
            extension = url.substring(dotPos + 1);
        } else {
            extension = url;
        }

        extension = extension.toLowerCase(Locale.getDefault());
        if (extension.equals("3ga")) {
            return "audio/3gpp";
        } else if (extension.equals("js")) {
            return "text/javascript";
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * Records the URL and reported MIME type, then downloads at once when both storage permissions
     * are held, or asks for them under request code 402, after which onRequestPermissionsResult
     * restarts downloadFile with downloadUrl.
     */
    private class MyDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // Only the latest URL is kept, so a second download started while permission is
            // pending replaces the first.
            downloadUrl = url;
            urlMimeType.put(url, mimetype);
            if (hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                downloadFile(url);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 402);
            }
        }
    }

    /**
     * Below API 23 permissions are granted at install, so take runs directly. Otherwise the
     * missing camera and storage permissions are requested together under 8192; with camera
     * granted and storage missing, only storage is requested. take then runs once
     * onRequestPermissionsResult reports all granted.
     */
    private void preTake() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int camera = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
            int storager = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
            String[] ps = new String[0];
            if (camera == 0 && storager == 0) {
                ps = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else if (camera == 0) {
                ps = new String[]{Manifest.permission.CAMERA};
            } else if (storager == 0) {
                ps = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
            if (camera == 1 && storager == 1) {
                take();
            } else {
                requestPermissions(ps, 8192);
            }
        } else {
            take();
        }
    }

    /**
     * Builds a chooser whose main entry picks any file and whose extra entries are every camera
     * activity found, each told to write a fresh timestamped JPEG in a folder under the public
     * Pictures directory. The outcome comes back to onActivityResult under FILECHOOSER_RESULTCODE.
     */
    private void take() {
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        // The name is IMG_ followed by the current time in milliseconds and .jpg, so each capture
        // gets a new file.
        File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        imageUri = Uri.fromFile(file);
        // The result still reads the file path from imageUri; from 7.0 the camera gets a content Uri
        // from the FileProvider for it, as in GroupInfoActivity.openCamera.
        Uri outputUri = Build.VERSION.SDK_INT <= 23 ? imageUri
                : FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", file);
        // One explicit intent per camera app found, each aimed at that activity and given the
        // output Uri.
        List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getContext().getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            cameraIntents.add(intent);
        }
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("*/*");
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "File Chooser");
        // The camera intents appear next to the file picker in the same chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }

    /**
     * Only the chooser request code is handled here, and a result with no waiting callback is
     * ignored; any other request code goes to all registered plugin callbacks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 8193) {
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            // A cancelled or data-less result gives a null Uri.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            // The Uri-array callback takes precedence; the single-Uri callback receives the picked
            // data, the camera file when OK came back without data, or null when cancelled.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                if (result != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } else if (resultCode == Activity.RESULT_OK) {
                    mUploadMessage.onReceiveValue(imageUri);
                    mUploadMessage = null;
                } else {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        } else {
            for (final HippiusPlugin.FragmentCallback callback : callbacks) {
                callback.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * Answers the Uri-array callback once. OK with no intent means the camera wrote imageUri,
     * which is turned into a media content Uri. OK with data uses the intent's data Uri, resolved
     * to a file Uri when a path is found, ahead of its clip items. Cancellation gives an empty
     * array.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 8193 || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                imageUri = Utils.getImageContentUri(getContext(), imageUri.getPath());
                results = new Uri[]{imageUri};
            } else {
                String dataString = intent.getDataString();
                // Multiple selections arrive as clip data and fill one slot per item; three picked
                // files give a three-element array.
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the intent also has a data string, that single Uri replaces the clip
                // results.
                if (dataString != null) {
                    String picturePath = Utils.getPath(getContext(), Uri.parse(dataString));
                    Uri photoURI = picturePath != null ? Uri.fromFile(new File(picturePath)) : Uri.parse(dataString);

                    results = new Uri[]{photoURI};
                }
            }

            // OK with an intent that has neither data nor clip items is treated as a camera
            // capture.
            if (results == null) {
                imageUri = Utils.getImageContentUri(getContext(), imageUri.getPath());
                results = new Uri[]{imageUri};
            }
        }
        // Cancellation produces an empty array rather than null.
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            results = new Uri[0];
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }
        return;
    }

    /**
     * Routes permission results by request code: 8192 for the chooser's camera and storage, 16386
     * for a page's geolocation prompt, 402 for a pending download's storage; any other code goes
     * to the plugin callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 8192) {
            if (Utils.isAllPermissionGranted(grantResults)) {
                take();
            } else {
                // On refusal both pending chooser callbacks receive null, so no chooser request
                // stays unanswered.
                Toast.makeText(Hippius.getApplicationContext(), Utils.getString(R.string.hd_permission_camera_storage), Toast.LENGTH_SHORT).show();
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        } else if (requestCode == 16386) {
            // Checks the current grant state of the requested permissions rather than
            // grantResults; the parked callback receives the origin with allow and retain both set
            // to that outcome.
            if (hasPermissions(permissions)) {
                if (locationCallBack != null) {
                    locationCallBack.invoke(locationOrigin, true, true);
                }
            } else if (locationCallBack != null) {
                locationCallBack.invoke(locationOrigin, false, false);
            }
        } else if (requestCode == 402) {
            // A refused storage request skips the download without a message.
            if (Utils.isAllPermissionGranted(grantResults)) {
                downloadFile(downloadUrl);
            }
        } else {
            for (final HippiusPlugin.FragmentCallback callback : callbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Callbacks are told after the base class; the WebView is kept here and only its cache is
     * cleared, since destruction happens in onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (final HippiusPlugin.FragmentCallback callback : callbacks) {
            callback.onDestroyView();
        }
        if (webView != null) {
            webView.clearCache(true);
        }
    }

    /**
     * Back order: leave fullscreen video, then step back in WebView history, then let a shortcut
     * parent's base handling run, else finish the host activity.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (customView != null) {
            hideCustomView();
            return true;
        }

        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (getParentFragment() instanceof IShortCutAppFragment) {
            return super.onBackPressedSupport();
        } else {
            getActivity().finish();
            return true;
        }
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    /**
     * 设置状态栏view
     *
     * @return
     */
    @Override
    protected int setStatusBarView() {
        LogUtils.e(TAG, "11111111");
        // Id of the status bar placeholder view handed to the base class.
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.base_fragment_webview;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(false).init();
    }

    /**
     * No presenter or view contract is used; both factories return null.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseFragment createView() {
        return null;
    }

    /**
     * Closes whatever holds this fragment: a dialog parent is dismissed, otherwise the host
     * activity is finished if still attached.
     */
    public void closeWebView() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof AssemblyDialogFragment) {
            ((AssemblyDialogFragment) fragment).dismiss();
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    protected AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String menuId) {
        return appsProvider.getMaintenanceInfoByMenuId(menuId);
    }

    /**
     * Attaches the JSON, when given, as the application's extra arguments string before opening it
     * through the one-argument openApplication.
     */
    public void openApplication(Application mApplication, JSONObject obj) {
        if (obj != null) {
            mApplication.setArgsExtra(obj.toString());
        }
        LogUtils.e(TAG, mApplication.getArgsExtra());
        openApplication(mApplication);

    }

    /**
     * Teardown order: blank the page, drop history and cache, detach, destroy, then null the
     * field, so later loadUrl and loadData calls store their input instead of loading it.
     */
    @Override
    public void onDestroy() {
        LogUtils.e(TAG, "onDestroy");
        if (webView != null) {
            // 先清空内容并从父容器中移除WebView，再销毁
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.clearCache(true);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Both URL getters require the WebView to exist.
     */
    public String getOriginUrl() {
        return webView.getOriginalUrl();
    }

    public String getCurrentUrl() {
        return webView.getUrl();
    }

    public void addFragmentCallBackListener(HippiusPlugin.FragmentCallback listener) {
        callbacks.add(listener);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Posted to the main looper so it can be called from any thread; it does nothing unless the
     * parent is a shortcut fragment.
     */
    public void fullScreen() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getParentFragment() instanceof IShortCutAppFragment) {
                ((IShortCutAppFragment) getParentFragment()).fullScreenWeb(index);
            }
        });
    }

    public void smallScreen() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getParentFragment() instanceof IShortCutAppFragment) {
                ((IShortCutAppFragment) getParentFragment()).smallScreenWeb();
            }
        });
    }

    /**
     * The field and the header visibility change together on the main thread, so a read of
     * headerEnable before the post runs still sees the old value.
     */
    public void setHeaderEnable(boolean headerEnable) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WebViewFragment.this.headerEnable = headerEnable;
                headerBar.setVisibility(WebViewFragment.this.headerEnable ? View.VISIBLE : View.GONE);
            }
        });
    }
    private String getMIMEType(String strName) {
        //根据后缀名判断
        String end = "*/*";
        //获取后缀名前的分隔符“.”在stringName中的位置。
        int dotIndex = strName.lastIndexOf(".");
        if (dotIndex < 0) {
            return end;
        }
        /* 获取文件的后缀名 */
        end = strName.substring(dotIndex, strName.length()).toLowerCase();
        if (end == "") return "*/*";
        //在MIME和文件类型的匹配表中找到对应的MIME类型。
        String type = "";

        type = (typeMap.get(end) == null) ? "*/*" : typeMap.get(end);
        return type;
    }

    /**
     * Probes the path with java.nio on Android O and later; returns null below O, when probing
     * fails, or when no type is found.
     */
    public static String getContentType(String filePath) {
        String contentType = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Path path = Paths.get(filePath);
            try {
                contentType = Files.probeContentType(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return contentType;
    }
}
