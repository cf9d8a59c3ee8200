/*
 * Builds the conversation input bar from its layout and forwards each user action to the
 * IExtensionClickListener. The listener may be absent, so every call checks it first. setFragment
 * must come before setConversation, which reads the target and type from the fragment and builds
 * one board item for each plugin that the registered modules offer for that type. A plugin click
 * collapses the board, then gives the plugin this view, from which it can read getTargetId and
 * getConversationType. Activity results are passed on to every plugin, and each one filters by its
 * own request code.
 */
package com.zennomex.im.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.im.HIMExtensionManager;
import com.zennomex.im.IExtensionClickListener;
import com.zennomex.im.R;
import com.zennomex.im.fragment.HIMConversationFragment;
import com.zennomex.im.plugin.IPluginModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The input bar of a conversation: text or hold-to-talk input, the send button and a board with
 * the plugins of the registered extension modules. What the user does is reported to the
 * IExtensionClickListener; a muted user sees a notice instead of the input.
 */
public class HIMExtension extends LinearLayout {
    private HIMConversationFragment mFragment;
    private IExtensionClickListener mListener;
    private String mTargetId;
    private int mConversationType;
    /**
     * Rebuilt by setConversation in board order; the same list receives every onActivityResult.
     */
    private final List<IPluginModule> mPlugins = new ArrayList<>();
    private final LinearLayout lytInput, lytPlugins;
    private final EditText edtInput;
    private final TextView tvSwitch, tvVoiceInput, tvBanned;

    public HIMExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.him_widget_extension, this);
        lytInput = findViewById(R.id.lyt_input);
        lytPlugins = findViewById(R.id.lyt_plugins);
        edtInput = findViewById(R.id.edt_input);
        tvSwitch = findViewById(R.id.tv_switch);
        tvVoiceInput = findViewById(R.id.tv_voice_input);
        tvBanned = findViewById(R.id.tv_banned);
        tvSwitch.setOnClickListener(this::onSwitchClick);
        findViewById(R.id.tv_plugin).setOnClickListener(this::onPluginToggleClick);
        findViewById(R.id.tv_send).setOnClickListener(v -> {
            String text = edtInput.getText().toString();
            if (mListener != null) mListener.onSendToggleClick(v, text);
            // The listener gets the text as typed. The field is cleared only when the text holds
            // more than whitespace, so a blank send leaves it as it is.
            if (!TextUtils.isEmpty(text.trim())) edtInput.setText("");
        });
        tvVoiceInput.setOnTouchListener((v, event) -> {
            if (mListener != null) mListener.onVoiceInputToggleTouch(v, event);
            // Returning true takes the whole gesture, so the listener sees the down, move and up
            // events of a hold-to-talk press.
            return true;
        });
        edtInput.setOnClickListener(v -> {
            // Tapping the text field closes the plugin board before the listener hears of the tap.
            collapseExtension();
            if (mListener != null) mListener.onEditTextClick(edtInput);
        });
        edtInput.setOnKeyListener((v, keyCode, event) -> mListener != null && mListener.onKey(v, keyCode, event));
        edtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mListener != null) mListener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) mListener.afterTextChanged(edtInput, s);
            }
        });
    }

    public void setFragment(HIMConversationFragment fragment) {
        mFragment = fragment;
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        mListener = listener;
    }

    /**
     * Takes the conversation from the fragment and lays out the plugins offered for its type.
     */
    public void setConversation() {
        mTargetId = mFragment.getTargetId();
        mConversationType = mFragment.getConversationType();
        // Both the list and the board are cleared first, so calling setConversation again does not
        // duplicate items.
        mPlugins.clear();
        lytPlugins.removeAllViews();
        for (HIMExtensionManager.IExtensionModule module : HIMExtensionManager.getInstance().getExtensionModules()) {
            mPlugins.addAll(module.getPluginModules(mConversationType));
        }
        for (int i = 0; i < mPlugins.size(); i++) {
            IPluginModule plugin = mPlugins.get(i);
            View item = LayoutInflater.from(getContext()).inflate(R.layout.base_item_group_member, lytPlugins, false);
            ((ImageView) item.findViewById(R.id.iv_image)).setImageDrawable(plugin.obtainDrawable(getContext()));
            ((TextView) item.findViewById(R.id.tv_name)).setText(plugin.obtainTitle(getContext()));
            // A copy of the loop index for the click lambda; it equals the plugin's place in
            // mPlugins.
            int position = i;
            item.setOnClickListener(v -> {
                collapseExtension();
                // The plugin gets the fragment to start activities from; their results come back
                // through onActivityResult below.
                plugin.onClick(mFragment, this);
                if (mListener != null) mListener.onPluginClicked(plugin, position);
            });
            lytPlugins.addView(item);
        }
    }

    public String getTargetId() {
        return mTargetId;
    }

    public int getConversationType() {
        return mConversationType;
    }

    private void onSwitchClick(View v) {
        // The new mode is the opposite of what is shown: a hidden voice button means switching to
        // voice, which hides the text field.
        boolean voice = tvVoiceInput.getVisibility() != VISIBLE;
        tvVoiceInput.setVisibility(voice ? VISIBLE : GONE);
        edtInput.setVisibility(voice ? GONE : VISIBLE);
        tvSwitch.setText(voice ? R.string.him_keyboard_toggle : R.string.him_voice_toggle);
        if (mListener != null) mListener.onSwitchToggleClick(v, lytInput);
    }

    private void onPluginToggleClick(View v) {
        // A second tap on the toggle closes an open board.
        if (lytPlugins.getVisibility() == VISIBLE) {
            collapseExtension();
            return;
        }
        lytPlugins.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onPluginToggleClick(v, lytPlugins);
            // The height is read in a posted task, after the now visible board has been laid out;
            // read at once, it would not yet reflect that layout.
            lytPlugins.post(() -> {
                // The listener is checked again because it may have been replaced with null before
                // the task runs.
                if (mListener != null) mListener.onExtensionExpanded(lytPlugins.getHeight());
            });
        }
    }

    public void collapseExtension() {
        // onExtensionCollapsed is sent only on a real change from visible to hidden, so repeated
        // calls stay silent.
        if (lytPlugins.getVisibility() == VISIBLE) {
            lytPlugins.setVisibility(GONE);
            if (mListener != null) mListener.onExtensionCollapsed();
        }
    }

    /**
     * A banned user cannot type; the notice says whether the whole group is muted.
     */
    public void baned(boolean allBanned, boolean banned) {
        collapseExtension();
        lytInput.setVisibility(banned ? GONE : VISIBLE);
        tvBanned.setVisibility(banned ? VISIBLE : GONE);
        // The notice text is set even when the user is not banned, but the notice is then hidden.
        tvBanned.setText(allBanned ? R.string.him_all_banned : R.string.him_banned);
    }

    /**
     * Inserts text at the cursor. A text starting with "@" right after a typed "@" does not repeat
     * it.
     */
    public void setInputText(String text) {
        // Text can only be inserted in text mode, so voice mode is switched back first; the switch
        // also notifies the listener.
        if (tvVoiceInput.getVisibility() == VISIBLE) onSwitchClick(tvSwitch);
        Editable editable = edtInput.getText();
        // getSelectionStart gives -1 when the field has no selection, and that is clamped to the
        // start.
        int start = Math.max(edtInput.getSelectionStart(), 0);
        // Example: with "hi @" typed and the cursor at 4, inserting "@x " drops its "@", and the
        // field reads "hi @x ".
        if (text.startsWith("@") && start > 0 && editable.charAt(start - 1) == '@') {
            text = text.substring(1);
        }
        editable.insert(start, text);
        edtInput.requestFocus();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every plugin receives every result, so each must check the request code it used.
        for (IPluginModule plugin : mPlugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }
}
