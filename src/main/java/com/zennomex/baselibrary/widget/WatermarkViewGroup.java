/*
 * A ScrollView that paints rows of diagonal watermark text behind its children whenever the static
 * watermarkEnable flag is set. It loads the options and tenant user lists from Hippius config and
 * subscribes to RxBus events for whichever is missing. The text is built once both handler flags
 * are set. Subscriptions are cleared on detach and registered again on attach while data is still
 * pending. The text is the name plus the employee number or the mobile's last four characters,
 * taken from the user entry whose tenant id equals the static tenantId.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.bean.Option;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.rxbus.OptionsEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.rxbus.UserInfoEvent;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

/**
 * @ClassName: WatermarkViewGroup
 */

public class WatermarkViewGroup extends ScrollView {
    private static final String TAG = "WatermarkViewGroup";
    public static String tenantId = "";
    private String text = "";
    private ArrayList<Option> options;
    private Paint mPaint;
    private Path mPath;
    private int mWidth;
    private int mHeight;
    private int dividerWidth;
    private int dp_100;
    private ArrayList<TenantUserInfo> tenantUserInfos;
    private CompositeDisposable compositeDisposable;
    private boolean optionDone;
    private boolean userInfoDone;

    public WatermarkViewGroup(Context context) {
        this(context, null);
    }

    public WatermarkViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatermarkViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        options = (ArrayList) Hippius.getConfig("options");
        tenantUserInfos = (ArrayList) Hippius.getConfig("tenant_user_info");
        init();
    }

    private void init() {
        dp_100 = Utils.getDimen(R.dimen.dp_100);
        mPath = new Path();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(Utils.getDimen(R.dimen.dp_14));
        mPaint.setColor(0xdc9b9b9b);
        mPaint.setStyle(Paint.Style.FILL);
        if (options != null && tenantUserInfos != null) {
            setText();
        } else {
            registerEvent();
            text = "";
        }
    }



    private CompositeDisposable getCompositeDisposable() {
        // Returns a fresh instance while the field is null, without storing it; registerEvent
        // assigns the result, so that call is what sets the field.
        return compositeDisposable == null ? new CompositeDisposable() : compositeDisposable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach the disposable is cleared to size zero, so reattaching before both lists
        // have arrived subscribes again; a null field means no subscription was ever needed.
        if (compositeDisposable != null && compositeDisposable.size() == 0 && !(optionDone && userInfoDone)) {
            registerEvent();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        super.onDetachedFromWindow();
    }

    private void registerEvent() {
        compositeDisposable = getCompositeDisposable();
        if (options == null) {
            compositeDisposable.add(RxBus.get().registerSticky(OptionsEvent.class, AndroidSchedulers.mainThread(), this::onOptions));
        } else {
            optionDone = true;
        }
        if (tenantUserInfos == null) {
            compositeDisposable.add(RxBus.get().registerSticky(UserInfoEvent.class, AndroidSchedulers.mainThread(), this::onUserInfo));
        } else {
            userInfoDone = true;
        }
    }

    private void onOptions(OptionsEvent event) {
        // The handler re-reads config instead of using the event payload, builds the text only
        // once both flags are set, then redraws.
        options = (ArrayList) Hippius.getConfig("options");
        optionDone = true;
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
        String waterMarkType = getWaterMarkType();
        text = getTextByWaterMarkType(waterMarkType);
        LogUtils.e(TAG, text + "pppppppppppp" + tenantId + "pppp" + watermarkEnable);
    }

    private String getWaterMarkType() {
        String waterMarkType = Option.getWaterMarkType(options);
        if (waterMarkType == null) {
            // With no configured type, the default is name plus mobile tail; any type other than
            // the two known ones leaves num empty, giving the name and a trailing space.
            waterMarkType = Option.WatermarkType.NAME_MOBILE;
        }
        return waterMarkType;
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

        return name + " " + num;
    }

    private String subMobile(String mobile) {
        if (mobile != null && mobile.length() > 4) {
            // For example, 13800001234 becomes 1234; four characters or fewer pass through, and
            // null becomes empty.
            return mobile.substring(mobile.length() - 4, mobile.length());
        } else if (mobile != null) {
            return mobile;
        }
        return "";
    }

    private TenantUserInfo getTenantUserInfo() {
        for (TenantUserInfo info : tenantUserInfos) {
            // Takes the first entry whose tenant id equals the static tenantId; a null or
            // unmatched tenantId leaves the text empty.
            if (tenantId != null && tenantId.equals(info.getTenantId())) {
                return info;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        dividerWidth = mWidth / 3;
    }

    /**
     * Static switch read on every draw; setting it does not trigger a redraw by itself.
     */
    public static boolean watermarkEnable;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing before super.dispatchDraw lets the children paint over the watermark.
        if (watermarkEnable) {
            // The canvas is in scrolled content coordinates, so rows are needed from the content
            // top down to the viewport bottom; for example, height 1000, scrollY 500 and a 300 px
            // row give 5 rows covering 0 to 1500.
            int lineNum = getLineNum(mHeight + getScrollY());
            for (int i = 0; i < lineNum; i++) {
                // save and restore undo both translations, so each row starts again at x 0 and
                // differs from the others only by its vertical offset.
                canvas.save();
                canvas.translate(0, dp_100 * i);
                mPath.reset();
                // Each row's path rises from 30 px above its bottom-left to 30 px below its top at
                // the end of the first third; two shifts right by one third repeat it across the
                // width.
                mPath.moveTo(30, dp_100 - 30);
                mPath.lineTo(dividerWidth, 30);
                canvas.drawTextOnPath(text, mPath, 0.0f, 0.0f, mPaint);
                canvas.translate(dividerWidth, 0);
                canvas.drawTextOnPath(text, mPath, 0.0f, 0.0f, mPaint);
                canvas.translate(dividerWidth, 0);
                canvas.drawTextOnPath(text, mPath, 0.0f, 0.0f, mPaint);
                canvas.restore();
            }
        }
        super.dispatchDraw(canvas);
    }

    /**
     * The count rounds up, so a partial band at the bottom also gets a row.
     */
    private int getLineNum(int scrollHeight) {
        // For example, 1000 with a 300 px row gives (1000 + 299) / 300 = 4, while exactly 900
        // gives 3.
        return (scrollHeight + dp_100 - 1) / dp_100;
    }

}
