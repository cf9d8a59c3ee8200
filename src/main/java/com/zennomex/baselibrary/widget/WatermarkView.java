/*
 * Draws a faint watermark diagonally across the view, three times side by side: the current user's
 * name plus either the employee number or the last characters of the mobile. The styleable type
 * picks which page setting applies. The options and tenant user lists are read from Hippius config
 * at construction; if either is missing, the view subscribes to RxBus events and builds the text
 * only once both flags are set. Home-page views also rebuild the text on master-tenant updates,
 * and all subscriptions share one lazily created CompositeDisposable that is cleared on detach.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.bean.Option;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.rxbus.MasterTenantUpdateEvent;
import com.zennomex.baselibrary.rxbus.OptionsEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.rxbus.UserInfoEvent;
import com.zennomex.baselibrary.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Map;

/**
 * @ClassName: WatermarkView
 * @Description: 水印
 */

public class WatermarkView extends View {
    private static final String TAG = "WatermarkView";
    private Paint mPaint;
    private Path mPath;
    private int mWidth;
    private int mHeight;
    private int dividerWidth;
    /**
     * Static and shared by every instance; views that are not home page use it to choose the
     * tenant whose user info is shown.
     */
    public static String tenantId = "";
    private String text = "";
    private String type;
    /**
     * Maps the raw XML type value to the page key passed to Option.isPageWaterMarkEnable; any
     * other or absent value maps to null, which leaves the text empty.
     */
    private static Map<String, String> typeMap = new ArrayMap<>();
    private ArrayList<Option> options;
    private ArrayList<TenantUserInfo> tenantUserInfos;
    private CompositeDisposable compositeDisposable;
    private boolean optionDone;
    private boolean userInfoDone;

    static {
        typeMap.put("0", "user");
        typeMap.put("1", "contact");
        typeMap.put("2", "homePage");
    }

    public WatermarkView(Context context) {
        this(context, null);
    }

    public WatermarkView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatermarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        options = (ArrayList) Hippius.getConfig("options");
        tenantUserInfos = (ArrayList) Hippius.getConfig("tenant_user_info");
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WatermarkView);
        type = array.getString(R.styleable.WatermarkView_type);
        type = typeMap.get(type);
        array.recycle();
        init();
        // Only the home-page variant follows master-tenant changes, because getTenantUserInfo
        // picks its entry by the master-organization flag rather than by tenantId.
        if ("homePage".equals(type))
            getCompositeDisposable().add(RxBus.get().register(MasterTenantUpdateEvent.class, AndroidSchedulers.mainThread(), this::onMasterTenantUpdate));
    }

    private void onMasterTenantUpdate(MasterTenantUpdateEvent masterTenantUpdateEvent) {
        setText();
        postInvalidate();
    }

    private void init() {
        mPath = new Path();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(Utils.getDimen(R.dimen.dp_14));
        mPaint.setColor(0xffefefef);
        mPaint.setStyle(Paint.Style.FILL);

        // A null type means no watermark and no subscriptions, so the text stays empty for this
        // view.
        if (type == null) {
            text = "";
        } else if (options == null || tenantUserInfos == null) {
            registerEvent();
            text = "";
        } else {
            setText();
        }
    }

    private CompositeDisposable getCompositeDisposable() {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        return compositeDisposable;
    }

    private void registerEvent() {
        compositeDisposable = getCompositeDisposable();
        if (options == null) {
            compositeDisposable.add(RxBus.get().registerSticky(OptionsEvent.class, AndroidSchedulers.mainThread(), this::onOptions));
        } else {
            // A list that is already present counts as done, so only the missing one's event is
            // awaited.
            optionDone = true;
        }
        if (tenantUserInfos == null) {
            compositeDisposable.add(RxBus.get().registerSticky(UserInfoEvent.class, AndroidSchedulers.mainThread(), this::onUserInfo));
        } else {
            userInfoDone = true;
        }
    }

    private void onOptions(OptionsEvent event) {
        options = (ArrayList) Hippius.getConfig("options");
        optionDone = true;
        // The handler re-reads config instead of using the event payload. It builds the text only
        // when the other flag is set too, and postInvalidate makes onDraw pick up the new text.
        if (optionDone && userInfoDone) {
            setText();
            postInvalidate();
        }
    }

    private void onUserInfo(UserInfoEvent event) {
        tenantUserInfos = (ArrayList) Hippius.getConfig("tenant_user_info");
        userInfoDone = true;
        if (optionDone && userInfoDone) {
            setText();
            postInvalidate();
        }
    }

    private void setText() {
        if (Option.isPageWaterMarkEnable(type, options)) {
            String waterMarkType = Option.getWaterMarkType(options);
            if ((waterMarkType == null || waterMarkType.equals(Option.WatermarkType.N))) {
                text = "";
            } else {
                text = getTextByWaterMarkType(waterMarkType);
            }
        } else {
            text = "";
        }
    }

    private String getTextByWaterMarkType(String waterMarkType) {
        if (tenantUserInfos == null) {
            return "";
        }
        String name;
        String num = "";
        TenantUserInfo tenantUserInfo = getTenantUserInfo();
        if (tenantUserInfo == null) {
            return "";
        }
        name = tenantUserInfo.getEmployeeName();

        if (name == null) {
            name = "";
        }
        if (Option.WatermarkType.EMPLOYEE_NUM_NAME.equals(waterMarkType)) {
            num = tenantUserInfo.getEmployeeNum();
        } else if (Option.WatermarkType.NAME_MOBILE.equals(waterMarkType)) {
            num = subMobile(tenantUserInfo.getMobile());
        }
        // For example, name Li with NAME_MOBILE and mobile 13800001234 gives "Li 1234"; any other
        // type leaves num empty, giving the name and a trailing space.
        return name + " " + num;
    }

    private TenantUserInfo getTenantUserInfo() {
        for (TenantUserInfo info : tenantUserInfos) {
            // The first matching entry wins: the home page takes the one with master organization
            // 1, other pages take the one whose tenant id equals the static tenantId.
            if ("homePage".equals(type) && info.getMasterOrganization() == 1) {
                return info;
            } else if (!"homePage".equals(type) && tenantId != null && tenantId.equals(info.getTenantId())) {
                return info;
            }
        }
        return null;
    }

    private String subMobile(String mobile) {
        // Keeps the last four characters, so an eleven-digit number reduces to four; shorter
        // values pass through unchanged and null becomes empty.
        if (mobile != null && mobile.length() > 4) {
            return mobile.substring(mobile.length() - 4, mobile.length());
        } else if (mobile != null) {
            return mobile;
        }
        return "";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // The width is split into thirds; for example, 900 px gives 300, so the three copies of
        // the path start at x 30, 330 and 630.
        dividerWidth = mWidth / 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPath.reset();
        // The path runs from the bottom-left up to the top-right of the first third, 30 px in from
        // the edges, which gives the slant; each canvas translation then shifts the next copy
        // right by one third.
        mPath.moveTo(30, mHeight - 30);
        mPath.lineTo(dividerWidth, 30);

        canvas.drawTextOnPath(text, mPath, 0.0f, 0.0f, mPaint);
        canvas.translate(dividerWidth, 0);
        canvas.drawTextOnPath(text, mPath, 0.0f, 0.0f, mPaint);
        canvas.translate(dividerWidth, 0);
        canvas.drawTextOnPath(text, mPath, 0.0f, 0.0f, mPaint);

    }

    @Override
    protected void onDetachedFromWindow() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        super.onDetachedFromWindow();
    }
}
