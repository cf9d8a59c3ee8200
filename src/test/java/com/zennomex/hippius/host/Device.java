package com.zennomex.hippius.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.net.RetrofitClient;

import org.greenrobot.greendao.AbstractDao;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The host's activity manager on Robolectric: starts the launcher activity as Android does, then runs each
 * activity the app starts, resumes the one below when the top one finishes, and lets time pass so that
 * handlers, Rx and OkHttp results come in. It also reads the screen (visible texts in view order) and taps,
 * types and goes back as a person would.
 */
public class Device {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Whether started services run too (./run); tests run the ones they look at themselves. */
    private boolean runsServices;
    private int serviceStartId;
    /** The started services that run, one instance each until stopped, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** For each started activity, the one that started it for a result (null for none). */
    private final Map<Activity, Activity> resultTo = new HashMap<>();

    /**
     * A fresh install. Robolectric resets Android between tests but not the app's static state (settings,
     * config, database session, ARouter's context), so that is cleared or pointed at this test's app here.
     */
    public Device() {
        for (String router : new String[]{"launcher._ARouter", "core.LogisticsCenter"}) {
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                    "com.alibaba.android.arouter." + router), "mContext", RuntimeEnvironment.getApplication());
        }
        SPConfig.getPreferences().edit().clear().commit();
        Hippius.clearAccessToken();
        // The last test's requests still under way would reach this test's server with that test's token.
        ((OkHttpClient) ((Retrofit) ReflectionHelpers.getField(RetrofitClient.getInstance(), "mRetrofit"))
                .callFactory()).dispatcher().cancelAll();
        for (AbstractDao<?, ?> dao : GreenDaoManager.getInstance().getDaoSession().getAllDaos()) {
            dao.deleteAll();
        }
        // The file provider keeps its roots, which are the last test's folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // As on a device, the public folders (Pictures, Download) lie in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    public Device runningServices() {
        runsServices = true;
        return this;
    }

    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // started again: its screens anew
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        main.setComponent(new ComponentName(app, launchers.get(0).activityInfo.name));
        start(main);
        settle(Duration.ofMillis(500));
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets time pass in small slices, the looper's clock in step with the real one that Rx timers and OkHttp use. */
    public void settle(Duration duration) {
        for (long passed = 0; passed <= duration.toMillis(); passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (top() != null) {
                scroll(top().getWindow().getDecorView());
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            follow();
        }
    }

    /** What a drawn frame does for scrolls in flight (a pager's smooth scroll to the tapped tab, say). */
    private static void scroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scroll(group.getChildAt(i));
            }
        }
    }

    /** Starts what the app asked for, drops what finished and hands results back. */
    private void follow() {
        List<IntentForResult> made = new ArrayList<>();
        IntentForResult next;
        while ((next = nextStarted()) != null) {
            made.add(0, next); // Robolectric hands back the latest start first: they run in the order made
        }
        Activity from = top();
        for (IntentForResult start : made) {
            Activity started = start(start.intent);
            if (started != null && start.requestCode >= 0) {
                resultTo.put(started, from);
            } else if (started == null && start.requestCode >= 0
                    && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(start.intent.getAction())) { // not the permission dialog
                outside = start; // an outside app (album, camera) that is to answer
                outsideCaller = from;
            }
        }
        Intent service;
        while (runsServices && (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            startService(service);
        }
        while (runsServices && (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            stopService(service.getComponent().getClassName());
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                stopService(name);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (activity.isFinishing()) {
                stack.remove(i);
                Activity caller = resultTo.remove(activity);
                if (caller != null && !caller.isFinishing()) {
                    shadowOf(caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
                controller.pause().stop().destroy();
                if (i == stack.size() && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
    }

    /** The last request for a result that went to an outside app, until answered, and the activity that made it. */
    private IntentForResult outside;
    private Activity outsideCaller;

    /** What the app asked an outside app for (album, camera), or null. */
    public Intent outsideRequest() {
        return outside == null ? null : outside.intent;
    }

    /** The outside app's answer (RESULT_OK, with the data given) handed back to the activity that asked. */
    public void answerOutside(Intent data) {
        shadowOf(outsideCaller).receiveResult(outside.intent, Activity.RESULT_OK, data);
        outside = null;
        settle(Duration.ofSeconds(1));
    }

    /**
     * Hands a start to its service with a copy of the intent, through a parcel as Android does: the running
     * instance, or a new one made for the first start.
     */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        try {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), copy).create());
            }
            services.get(name).withIntent(copy).startCommand(0, ++serviceStartId);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No service " + intent.getComponent().getClassName(), e);
        }
    }

    private void stopService(String name) {
        ServiceController<? extends Service> running = services.remove(name);
        if (running != null) {
            running.destroy();
        }
    }

    /**
     * Robolectric lists every start twice, with and without its request code: both are taken. They are read from
     * the instrumentation, not from the top screen, which may have finished since (a start of a service runs the
     * looper, and with it a screen that starts the next one and finishes).
     */
    private IntentForResult nextStarted() {
        IntentForResult next = ReflectionHelpers.callInstanceMethod(shadowOf(InstrumentationRegistry.getInstrumentation()),
                "getNextStartedActivityForResult");
        if (next != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo declared = app.getPackageManager().resolveActivity(intent, 0);
        if (intent.getComponent() == null) {
            if (declared == null) { // an outside app (viewer, dialer, browser): nothing here handles it
                System.out.println("  -- to another app: " + intent.getAction() + " " + intent.getDataString() + " (" + intent.getType() + ")");
                return null;
            }
            intent.setComponent(new ComponentName(app, declared.activityInfo.name));
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No activity " + intent.getComponent().getClassName(), e);
        }
        boolean singleTask = declared != null && declared.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) == 0; // the running one takes it
        if (singleTask || (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP))
                == (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == type && !stack.get(i).get().isFinishing()) {
                    for (int above = i + 1; above < stack.size(); above++) {
                        stack.get(above).get().finish();
                    }
                    stack.get(i).newIntent(intent); // the one below takes the intent, as Android does
                    return stack.get(i).get();
                }
            }
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> controller : stack) {
                controller.get().finish();
            }
        }
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        controller.setup();
        return controller.get();
    }

    /** The dialogs showing over the activity in front, the latest last. */
    private List<Dialog> dialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == top()) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    /** The dialog on top, if any. */
    private Dialog dialog() {
        List<Dialog> dialogs = dialogs();
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    private PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    public View root() {
        if (popup() != null) {
            return popup().getContentView();
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    /** The texts on screen in view order (an edit field as [id: text or hint]), then a new toast. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(top().getWindow().getDecorView(), texts);
        for (Dialog dialog : dialogs()) {
            texts.add("-- dialog --");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        if (popup() != null) {
            texts.add("-- popup --");
            collect(popup().getContentView(), texts);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            texts.add("-- toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        return texts;
    }

    private void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && !onScreen(view)) {
            return;
        }
        String state = view.isEnabled() ? "" : " (disabled)";
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            String shown = edit.getText().length() > 0 ? edit.getText().toString() : "(" + edit.getHint() + ")";
            texts.add("[" + idName(view) + ": " + shown + "]" + state);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText() + state);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? "?" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "?";
        }
    }

    /**
     * A view by id name, or else the view showing this text; one on screen comes first (the home tabs keep
     * their other pages beside the screen, with the same ids and texts).
     */
    public View find(String idOrText) {
        View root = root();
        int id = root.getResources().getIdentifier(idOrText, "id", RuntimeEnvironment.getApplication().getPackageName());
        View found = null;
        for (boolean onScreenOnly : new boolean[]{true, false}) {
            found = id != 0 ? find(root, view -> view.getId() == id, onScreenOnly) : null;
            if (found == null) {
                found = find(root, view -> view instanceof TextView && idOrText.contentEquals(((TextView) view).getText()),
                        onScreenOnly);
            }
            if (found != null) {
                break;
            }
        }
        return found;
    }

    private View find(View view, Predicate<View> match, boolean onScreenOnly) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view) && (!onScreenOnly || onScreen(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match, onScreenOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean onScreen(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        View root = view.getRootView();
        return view.getWidth() > 0 && view.getHeight() > 0 && location[0] >= 0 && location[0] < root.getWidth()
                && location[1] >= 0 && location[1] < root.getHeight();
    }

    /** The view under this one (itself included) that shows exactly this text, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A click on the view; on a view that takes no clicks or is disabled, a touch at its middle, which goes to
     * whatever takes it there (a disabled view takes it and does nothing).
     */
    public void tap(String idOrText) {
        View view = find(idOrText);
        if (view == null) {
            throw new IllegalArgumentException("Nothing to tap: " + idOrText);
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float x = location[0] + view.getWidth() / 2f;
        float y = location[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        if ((!view.isClickable() || !view.isEnabled()) && view.getWidth() > 0 && x >= 0 && x < root.getWidth()) {
            long now = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
            MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
            root.dispatchTouchEvent(down);
            root.dispatchTouchEvent(up);
        } else {
            view.performClick();
        }
        settle(Duration.ofMillis(1500));
    }

    /**
     * A finger pressed and held on the view, then drawn through the given points, each "x,y" as fractions of its
     * width and height (a pattern lock's nodes, or an item of a list moved to another place).
     */
    public void drag(String id, String... points) {
        View view = find(id);
        if (view == null) {
            throw new IllegalArgumentException("Nothing to drag on: " + id);
        }
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            String[] xy = points[i].split(",");
            float x = Float.parseFloat(xy[0]) * view.getWidth();
            float y = Float.parseFloat(xy[1]) * view.getHeight();
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0));
            settle(Duration.ofMillis(i == 0 ? 600 : 100)); // the finger rests first: a list's long press picks an item up
            if (i == points.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        settle(Duration.ofMillis(1500));
    }

    /** A swipe to the next page of the pager on screen. */
    public void swipe() {
        ViewPager pager = findPager(top().getWindow().getDecorView());
        if (pager == null) {
            throw new IllegalStateException("No pager to swipe on " + top().getClass().getSimpleName() + " " + stack.size());
        }
        pager.setCurrentItem(pager.getCurrentItem() + 1, false); // no frames are drawn to run a smooth scroll
        settle(Duration.ofMillis(500));
    }

    private ViewPager findPager(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager pager = findPager(group.getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    public void type(String id, String text) {
        View view = find(id);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("No field " + id);
        }
        view.requestFocus();
        ((EditText) view).setText(text);
        settle(Duration.ofMillis(200));
    }

    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            top().onBackPressed();
        }
        settle(Duration.ofMillis(1000));
    }

    /** Draws the screen (and a dialog over it) into a PNG. */
    public void screenshot(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.translate((width - dialogView.getWidth()) / 2f, (height - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
