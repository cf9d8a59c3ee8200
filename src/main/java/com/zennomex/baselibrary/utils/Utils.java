/*
 * Shared helpers for resources, text checks, formatting, files, connectivity, media and session
 * navigation. Helpers that take no Context read through Hippius.getApplicationContext(), so they
 * depend on that context being available. The session methods share state. login stores the token
 * and picks the login, unlock or home screen from per-user flags in SPConfig. logout clears the
 * token and cached user data and tells listeners through RxBus. Navigation goes through ARouter
 * routes, and the login and restart paths clear the task so the new screen stands alone.
 */
package com.zennomex.baselibrary.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.rxbus.LogoutEvent;
import com.zennomex.baselibrary.rxbus.RxBus;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Utils {

    /**
     * Route of the home screen, shared by login, openHomePage and restartHomeActivity.
     */
    private static final String HOME_ROUTE = "/home/homeactivity";

    public static String getString(int resId) {
        return Hippius.getApplicationContext().getString(resId);
    }

    /**
     * A string resource looked up by name; "" when there is none.
     */
    public static String getString(String name, Context context) {
        // getIdentifier returns 0 when no string of that name exists in the app's package.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(Hippius.getApplicationContext(), resId);
    }

    public static int getDimen(int resId) {
        return Hippius.getApplicationContext().getResources().getDimensionPixelSize(resId);
    }

    public static int dp2px(int dp) {
        // Adds 0.5 before the cast so the result rounds: 10 dp at density 2.75 gives 27.5 + 0.5,
        // which is 28 px.
        return (int) (dp * Hippius.getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A drawable (or, failing that, mipmap) resource id looked up by name; 0 when there is none.
     */
    public static int getDrawableResId(String name, Context context) {
        // Drawables are searched first, so a name present in both folders resolves to the
        // drawable.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        }
        return id;
    }

    public static Drawable getDrawable(String name, Context context) {
        int id = getDrawableResId(name, context);
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /**
     * A form value or body holding the text as is, typed as JSON.
     */
    public static RequestBody getRequestBody(String value) {
        // create encodes the string with the charset named in the media type, here UTF-8.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), value);
    }

    /**
     * True when version a is newer than b, comparing the dot-separated numbers one by one
     * ("1.10.0" is newer than "1.9"). A missing b counts as older than any a.
     */
    public static boolean versionBigThan(String a, String b) {
        // A null a is never newer, even when b is null as well.
        if (a == null) {
            return false;
        }
        if (b == null) {
            return true;
        }
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        // The shorter version is padded with zeros, so "1.0" against "1" is equal and gives false;
        // "1.10.0" against "1.9" stops at the second part because 10 > 9.
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            long x = i < as.length ? parseVersionPart(as[i]) : 0;
            long y = i < bs.length ? parseVersionPart(bs[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static long parseVersionPart(String part) {
        // Non-digits are stripped, so "2-beta" counts as 2 and a part with no digits as 0; a digit
        // run too long for a long makes parseLong throw NumberFormatException.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    public static boolean isInteger(String str) {
        // Only an optional sign followed by digits matches; "" and "1.0" fail, and length is not
        // limited, so a value beyond int range still matches.
        return str != null && str.matches("[-+]?\\d+");
    }

    public static boolean isEmail(String str) {
        return str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * True for a "yyyy-MM-dd" date, optionally followed by " HH:mm".
     */
    public static boolean matchDate(String date) {
        // Digits are only counted, not range-checked, so a month of 13 or a minute of 99 still
        // passes.
        return date != null && date.matches("\\d{4}-\\d{1,2}-\\d{1,2}( \\d{1,2}:\\d{1,2})?");
    }

    /**
     * HTML of the text with every case-insensitive match of the keyword coloured.
     */
    public static String highlightedText(String text, String keyword, String color) {
        if (text == null || StringUtils.isEmpty(keyword)) {
            return text;
        }
        // Pattern.quote makes the keyword literal, so characters such as '.' or '(' match only
        // themselves.
        Matcher matcher = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // Each match keeps its own case in the output; quoteReplacement stops a '$' or '\' in
            // the colour or in the match from being read as a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement("<font color='" + color + "'>" + matcher.group() + "</font>"));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public static Spannable highlightedSpanned(String text, String keyword, int color) {
        // A null text gives an empty spannable instead of failing.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (text != null && !StringUtils.isEmpty(keyword)) {
            Matcher matcher = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(text);
            while (matcher.find()) {
                // A new span object is made for each match, because setting the same span object
                // again moves it rather than adding a second range.
                spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public static String convertFileSize(long size) {
        // Sizes under 1024, negative ones included, are printed as whole bytes.
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Divides by 1024 until the value is under 1024 or the last unit is reached: 1,572,864
        // gives 1536 KB, then 1.5 MB, shown as "1.5MB".
        do {
            value /= 1024;
            unit++;
        } while (value >= 1024 && unit < units.length - 1);
        return new DecimalFormat("0.0").format(value) + units[unit];
    }

    /**
     * The icon for a file, chosen by its extension.
     */
    public static int getFileIconByFileName(String fileName) {
        // A null name is treated as empty, which gives the default icon.
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
        // With no dot, lastIndexOf gives -1 and the whole name becomes the extension, so a bare
        // "pdf" also gets the PDF icon.
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "doc":
            case "docx":
                return R.drawable.base_file_word;
            case "xls":
            case "xlsx":
                return R.drawable.base_file_excel;
            case "ppt":
            case "pptx":
                return R.drawable.base_file_ppt;
            case "pdf":
                return R.drawable.base_file_pdf;
            case "txt":
                return R.drawable.base_file_txt;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return R.drawable.base_file_image;
            case "mp3":
            case "wav":
            case "amr":
            case "aac":
            case "mp4":
            case "3gp":
            case "avi":
            case "mov":
            case "mkv":
                return R.drawable.base_file_media;
            case "zip":
            case "rar":
            case "7z":
            case "tar":
            case "gz":
                return R.drawable.base_file_zip;
            default:
                return R.drawable.base_file_other;
        }
    }

    /**
     * The time in milliseconds, or 0 when the text does not fit the pattern.
     */
    public static long TimeString2Long(String time, String pattern) {
        try {
            // A null text or pattern makes the call throw NullPointerException, which is caught
            // like a mismatch; a new SimpleDateFormat per call means no formatter instance is
            // shared between threads.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static int getYear(long timeStamp) {
        // Uses the device's default time zone, so a timestamp near the turn of a year can give a
        // different year in another zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles is null for a plain file, so then only the file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are removed first because File.delete only removes empty folders.
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static boolean isPad(Context context) {
        // The large and extra-large screen size classes count as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isWifiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnected(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only the active network is checked, so a Wi-Fi link that is connected but not active
        // reports false.
        return info != null && info.isConnected() && info.getType() == type;
    }

    public static boolean isAllPermissionGranted(int[] grantResults) {
        // An empty result array counts as all granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String getPath(Context context, Uri uri) {
        return GetImagePath.getPath(context, uri);
    }

    /**
     * The media-store content Uri of an image file, adding the file to the store when it is not
     * there yet.
     */
    public static Uri getImageContentUri(Context context, String filePath) {
        // Finds the image row whose DATA path equals filePath exactly.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{filePath}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
        }
        // No row matched, so a new row holding only the path is inserted and its Uri returned.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static boolean isFingerprintEnable() {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(Hippius.getApplicationContext());
        // Both fingerprint hardware and at least one enrolled fingerprint are required.
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /**
     * The device language as the app's language setting names it: "zh_CN", "ja" or "en".
     */
    public static String getLanguage() {
        // Only the language part of the default locale is compared, so the region never affects
        // the choice; anything other than ZH or JA falls back to EN.
        String language = Locale.getDefault().getLanguage();
        if (Constants.Language.ZH.equals(language)) {
            return Constants.Language.ZH_CN;
        } else if (Constants.Language.JA.equals(language)) {
            return Constants.Language.JA;
        }
        return Constants.Language.EN;
    }

    /**
     * The chosen language (or the device's) as the server's language header expects it.
     */
    public static String getLanguageForHeader() {
        // A saved "sp_lang" choice wins over the device language; any value other than ZH_CN or JA
        // gives "en_US".
        String language = SPConfig.getString("sp_lang", getLanguage());
        if (Constants.Language.ZH_CN.equals(language)) {
            return "zh_CN";
        } else if (Constants.Language.JA.equals(language)) {
            return "ja_JP";
        }
        return "en_US";
    }

    /**
     * Stores a new token when one is given, then opens the next screen for the stored session:
     * the login page when there is no token, the unlock page when the user set a fingerprint or
     * pattern lock, else the home page.
     */
    public static void login(String token) {
        // A null token keeps the one already stored, so login(null) only routes for the current
        // session.
        if (token != null) {
            Hippius.setAccessToken(token);
        }
        if (StringUtils.isEmpty(Hippius.getAccessToken())) {
            openLoginPage(Constants.LoginPage.TYPE_DEFAULT);
            return;
        }
        // The lock flags are stored per user under the flag name plus the user id; the fingerprint
        // lock is checked first when both are on.
        String userId = SPConfig.getString("sp_userid", "");
        if (SPConfig.getBoolean("sp_fingerprint_lock_enable" + userId, false)) {
            openLoginPage(Constants.LoginPage.TYPE_UNLOCK_FINGERPRINT);
        } else if (SPConfig.getBoolean("sp_pattern_lock_enable" + userId, false)) {
            openLoginPage(Constants.LoginPage.TYPE_UNLOCK_PATTERN);
        } else {
            // No task flags are set here, unlike the login paths, so the screens below the home
            // page remain.
            ARouter.getInstance().build(HOME_ROUTE).navigation();
        }
    }

    public static void openHomePage(Activity activity) {
        ARouter.getInstance().build(HOME_ROUTE).navigation(activity);
    }

    /**
     * Opens the home page as the only screen, so it is built again (new language or tenant).
     */
    public static void restartHomeActivity() {
        ARouter.getInstance().build(HOME_ROUTE)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();
    }

    /**
     * Ends the session: the token and the signed-in user's data go, listeners (IM, push) hear a
     * LogoutEvent, and the login page replaces every open screen.
     */
    public static void logout() {
        // The token is cleared before listeners hear the event, so a handler that reads it finds
        // no session.
        Hippius.clearAccessToken();
        Hippius.putConfig("user_info", null);
        Hippius.putConfig("tenant_user_info", null);
        Hippius.putConfig("options", null);
        // Sticky events are cleared before the post, so none kept from this session reach
        // subscribers that register later.
        RxBus.get().removeAllStickyEvents();
        RxBus.get().post(new LogoutEvent());
        openLoginPage(Constants.LoginPage.TYPE_DEFAULT);
    }

    private static void openLoginPage(int type) {
        // The type extra tells the login screen which mode to show; NEW_TASK with CLEAR_TASK drops
        // every activity in the task, and NEW_TASK also allows navigating without an Activity
        // context.
        ARouter.getInstance().build(Constants.LOGIN_ROUTE)
                .withInt(Constants.LoginPage.TYPE, type)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();
    }
}
