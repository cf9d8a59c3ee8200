/*
 * Runs a pattern lock screen whose behaviour is chosen by the "type" argument: either draw a new
 * pattern twice to save it, or draw the saved pattern to unlock or to turn the lock off.
 * onBindView reads the type and the user id, sets up the header, and wires PatternLockView so that
 * every finished drawing reaches onPatternDetected. While setting a pattern, onPatternDetected
 * hands the drawing to onSetPattern. The saved pattern and its enable flag live in SPConfig under
 * keys that end with the user id. On success the page either opens the home page and finishes the
 * activity, or returns to the previous fragment through leave.
 */
package com.zennomex.loginupdatelibrary.lock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.fragment.IBaseFragment;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.BottomSheetListDialog;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.loginbaselibrary.FragmentProvider;
import com.zennomex.loginupdatelibrary.R;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 手势密码：设置（画两次）、从设置页设置、解锁、验证后清除，由参数"type"（Constants.PatternFrgPage）决定。
 * 手势按用户保存在"sp_pattern_lock"+uid，启用标志为"sp_pattern_lock_enable"+uid。
 */
@Route(path = "/lock/patternfragment")
public class PatternFragment extends BaseFragment {
    private static final String TYPE = "type";
    /**
     * PatternLockView writes one digit per node, so the string length is the node count. For
     * example "012" is three nodes and is rejected even when it matches.
     */
    private static final int MIN_NODES = 4;
    public static int TYPE_SET_LOCK = Constants.PatternFrgPage.TYPE_SET_LOCK;//设置手势
    public static int TYPE_UN_LOCK = Constants.PatternFrgPage.TYPE_UN_LOCK;//解锁
    public static int TYPE_CLEAR_LOCK = Constants.PatternFrgPage.TYPE_CLEAR_LOCK;//验证后清除手势锁
    public static int TYPE_SET_LOCK_FROM_SETTING = Constants.PatternFrgPage.TYPE_SET_LOCK_FROM_SETTING;

    private HeaderBar headerBar;
    private ImageView imageAvatar;
    private TextView tvTip;
    private PatternLockView patternView;
    private BottomSheetListDialog bottomSheetListDialog;
    private int type;
    private String mUserId;
    /**
     * Null until the first drawing of a set flow. It is reset to null on a mismatch, so the user
     * starts again with two fresh drawings.
     */
    private String firstPattern;//设置时第一次画的手势

    /**
     * The type should be one of the TYPE_ constants. Without arguments, onBindView falls back to
     * TYPE_SET_LOCK.
     */
    public static PatternFragment newInstance(int type) {
        PatternFragment fragment = new PatternFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Written as true every time this page binds, whatever the type.
        SPConfig.putBoolean("sp_lock_init", true);
        type = getArguments() == null ? TYPE_SET_LOCK : getArguments().getInt(TYPE, TYPE_SET_LOCK);
        // With no stored user id this is empty, and the pattern keys below then carry no suffix.
        mUserId = SPConfig.getString("sp_userid", "");
        View root = getRootView();
        headerBar = root.findViewById(R.id.header_bar);
        imageAvatar = root.findViewById(R.id.img_avatar);
        tvTip = root.findViewById(R.id.tv_pattern_tip);
        patternView = root.findViewById(R.id.pattern_lock_view);
        patternView.setOnPatternListener(this::onPatternDetected);

        headerBar.setTitle(R.string.login_pattern_title);
        boolean setting = type == TYPE_SET_LOCK || type == TYPE_SET_LOCK_FROM_SETTING;
        tvTip.setText(setting ? R.string.login_pattern_draw : R.string.login_pattern_unlock);
        // Only the first-run set flow hides the avatar and offers a skip button, which goes home
        // without saving a pattern. The other types show the avatar.
        if (type == TYPE_SET_LOCK) {
            imageAvatar.setVisibility(View.GONE);
            headerBar.setTvRightText(R.string.base_skip);
            headerBar.setTvRightClickListener(v -> openHome());
        } else {
            imageAvatar.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(imageAvatar, SPConfig.getString("sp_contact_user_head" + mUserId, ""),
                    "public", R.drawable.base_default_icon);
            // Only the unlock type offers switching to password login. Setting from settings and
            // clearing get no right-hand button.
            if (type == TYPE_UN_LOCK) {
                headerBar.setTvRightText(R.string.base_toggle_login_method);
                headerBar.setTvRightClickListener(v -> onToggleMethod());
            }
        }
    }

    private void onPatternDetected(String pattern) {
        if (pattern.length() < MIN_NODES) {
            showError(R.string.login_pattern_too_short);
        } else if (type == TYPE_SET_LOCK || type == TYPE_SET_LOCK_FROM_SETTING) {
            onSetPattern(pattern);
        } else if (!pattern.equals(SPConfig.getString("sp_pattern_lock" + mUserId, null))) {
            showError(R.string.login_pattern_wrong);
        } else if (type == TYPE_UN_LOCK) {
            openHome();
        } else if (type == TYPE_CLEAR_LOCK) {
            SPConfig.putBoolean("sp_pattern_lock_enable" + mUserId, false);
            leave();
        }
    }

    private void onSetPattern(String pattern) {
        // The first drawing is kept and the view is cleared to ask for a confirmation. The second
        // drawing must equal the first before anything is saved.
        if (firstPattern == null) {
            firstPattern = pattern;
            patternView.clear();
            tvTip.setText(R.string.login_pattern_confirm);
        } else if (!firstPattern.equals(pattern)) {
            firstPattern = null;
            showError(R.string.login_pattern_mismatch);
        } else {
            //按用户保存手势及启用标志
            SPConfig.putString("sp_pattern_lock" + mUserId, pattern);
            SPConfig.putBoolean("sp_pattern_lock_enable" + mUserId, true);
            Toast(Utils.getString(R.string.base_has_done));
            // The first-run flow continues to the home page; setting from settings returns to the
            // page that opened this one.
            if (type == TYPE_SET_LOCK) {
                openHome();
            } else {
                leave();
            }
        }
    }

    /**
     * The drawn path stays on screen in the error colour until the next touch down, which clears
     * it.
     */
    private void showError(int tip) {
        tvTip.setText(tip);
        patternView.setError();
    }

    private void openHome() {
        // Skipped when the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            Utils.openHomePage(getActivity());
            getActivity().finish();
        }
    }

    /**
     * Back to the settings page that opened this one; when it is the root page of LoginActivity,
     * the activity closes.
     */
    private void leave() {
        if (getPreFragment() == null) {
            getActivity().finish();
        } else {
            pop();
        }
    }

    private void onToggleMethod() {
        String[] items = {
                Utils.getString(R.string.base_login_method_password),
                Utils.getString(R.string.base_cancel)};
        AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
            bottomSheetListDialog.dismiss();
            // Position 0 is password login; position 1 (cancel) only dismisses the dialog.
            if (position == 0) {//使用登录密码
                // This fragment is replaced by the login fragment from FragmentProvider, and then
                // the stored "sp_login_password" value is emptied.
                startWithPop(FragmentProvider.getInstance().getLoginFragment());
                SPConfig.putString("sp_login_password", "");
            }
        };
        bottomSheetListDialog = new BottomSheetListDialog(getContext(), items, itemClickListener);
        bottomSheetListDialog.show();
    }

    @Override
    protected IBaseFragment createView() {
        // The page has no separate view or presenter; all of its logic is in this fragment.
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.login_fragment_pattern;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        FragmentAnimator animator = super.onCreateFragmentAnimator();
        // Enter and exit animations of 0, so the page appears and leaves without a transition.
        animator.setEnter(0);
        animator.setExit(0);
        return animator;
    }
}
