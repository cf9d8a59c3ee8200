// A plain stand-in for the React Native host module, an engine that is not rebuilt here.
package com.zennomex.reactnative;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zennomex.hippius.R;

/**
 * The route that the app center opens an installed React Native mini-app with (BaseAppActivity,
 * BaseAppFragment). It runs no bundle: it shows which component of which bundle file was asked for.
 */
@Route(path = "/reactnative/reactnativeactivity")
public class ReactNativeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getString(R.string.reactnative_stand_in, getIntent().getStringExtra("start_component"),
                getIntent().getStringExtra("js_bundle_file")));
        setContentView(text);
    }
}
