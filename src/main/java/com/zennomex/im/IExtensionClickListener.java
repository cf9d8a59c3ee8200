package com.zennomex.im;

import android.net.Uri;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zennomex.im.plugin.IPluginModule;

import java.util.List;

/**
 * What the input bar (HIMExtension) reports to its conversation: the send button with the typed
 * text, typing, the voice button's touches, the plugin board and plugin taps.
 */
public interface IExtensionClickListener {

    void onSendToggleClick(View v, String text);

    void onImageResult(List<Uri> selectedImages, boolean origin);

    void onLocationResult(double latitude, double longitude, String address, Uri uri);

    void onSwitchToggleClick(View v, ViewGroup inputBoard);

    void onVoiceInputToggleTouch(View v, MotionEvent event);

    void onEmoticonToggleClick(View v, ViewGroup extensionBoard);

    void onPluginToggleClick(View v, ViewGroup extensionBoard);

    void onMenuClick(int root, int sub);

    void onEditTextClick(EditText editText);

    boolean onKey(View v, int keyCode, KeyEvent event);

    void onExtensionCollapsed();

    void onExtensionExpanded(int height);

    void onPluginClicked(IPluginModule pluginModule, int position);

    void onTextChanged(CharSequence s, int start, int before, int count);

    void afterTextChanged(View v, Editable s);
}
