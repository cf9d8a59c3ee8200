/*
 * Shows whether the account has a bound phone number. With no number it shows a "no phone" tip and
 * its image; otherwise it shows the number split into digit groups beside a different image.
 * newInstance stores the number in the argument bundle, and onBindView reads it back before init
 * sets up the views. The views must already be bound when init runs. The check-account action
 * opens CheckAccountFragment with type 0, which is TYPE_BIND_PHONE.
 */
package com.zennomex.contacts.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.fragment.IBaseFragment;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.contacts.R;
import com.zennomex.contacts.R2;

/**
 * 绑定手机的提示Fragment
 */

public class BindPhoneTipFragment extends BaseFragment {

    @BindView(R2.id.iv_tip)
    ImageView ivTip;
    @BindView(R2.id.tv_no_phone)
    TextView tvNoPhone;
    @BindView(R2.id.lyt_has_phone)
    LinearLayout lytHasPhone;
    @BindView(R2.id.tv_phone)
    TextView tvPhone;

    private static final String PHONE = "phone";

    private String phone;

    /**
     * A null phone leaves the key out of the bundle, so getString later returns null and the
     * screen falls into the no-phone state.
     */
    public static BindPhoneTipFragment newInstance(String phone) {
        BindPhoneTipFragment fragment = new BindPhoneTipFragment();
        Bundle bundle = new Bundle();
        if (phone != null) {
            bundle.putString(PHONE, phone);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No presenter or view interface is created, because the screen only renders its argument.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseFragment createView() {
        return null;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readArguments();
        init();
    }

    private void readArguments() {
        phone = getArguments().getString(PHONE);
    }

    private void init() {
        //如果未绑定手机号，显示绑定Tip
        boolean isPhone = StringUtils.isEmpty(phone);
        // isPhone holds the result of the emptiness check, so true means there is no number: the
        // tip shows and the number container hides, and the reverse when a number exists.
        tvNoPhone.setVisibility(isPhone ? View.VISIBLE : View.GONE);
        lytHasPhone.setVisibility(isPhone ? View.GONE : View.VISIBLE);
        if (isPhone) {
            ivTip.setImageResource(R.drawable.contact_no_phone);
        } else {
            ivTip.setImageResource(R.drawable.contact_bind_phone);
        }
        if (!isPhone) {
            tvPhone.setText(makePhone(phone));
        }
    }

    /**
     * A "+86" string of at least 14 characters becomes the prefix plus 3-4-4 groups, e.g.
     * "+8612345678901" gives "+86 123 4567 8901", and characters after index 14 are dropped. Any
     * other string of exactly 11 characters becomes "123 4567 8901". Everything else comes back
     * unchanged.
     */
    private String makePhone(String phone) {
        String str = "";
        // This branch needs at least 14 characters: the prefix plus 11 digits. A shorter "+86"
        // string goes on to the check below.
        if (phone.startsWith("+86") && phone.length() >= 14) {
            str += "+86";
            str += " ";
            str += phone.substring(3, 6) + " ";
            str += phone.substring(6, 10) + " ";
            str += phone.substring(10, 14);
            return str;
        } else {
            if (phone.length() == 11) {
                str += phone.substring(0, 3) + " ";
                str += phone.substring(3, 7) + " ";
                str += phone.substring(7, 11);
                return str;
            }
        }
        return phone;
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_fragment_bind_phone_tip;
    }

    /**
     * Type 0 sends the password check on to CheckCodeFragment once it succeeds.
     */
    @OnClick(R2.id.tv_check_account)
    public void onCheckAccount() {
        start(CheckAccountFragment.newInstance(0));
    }
}
