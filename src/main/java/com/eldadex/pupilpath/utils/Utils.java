/*
 * Static helpers used across the app's screens: conversions between dp, sp and pixels; lookups
 * that turn grade, attendance, gender and file-type codes into color, drawable and icon resource
 * ids; date, name-initial and HTML formatting for text views; and analytics and crash reporting.
 * Push registration runs as a chain: regPushForDevice posts a device record to a notifications
 * endpoint built from getBaseUrl and the signed-in email, and only a successful reply triggers
 * registerForAllNotifications. deleteUserPushReg undoes that registration on sign-out. Student
 * pictures are kept in the default Realm, read by two lookup methods and written by
 * storeStudentOriginalPicture. The only mutable state is the font cache filled on the first
 * getStaticTypeFace call; the rest reads singleton preferences such as UserInfo and StaticPref at
 * call time.
 */
package com.eldadex.pupilpath.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.network.RequestParams;
import com.eldadex.pupilpath.network.RetrofitInstance;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.StaticPref;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.session.UserInfo;
import com.eldadex.pupilpath.ui.mail.HtmlLink;
import com.eldadex.pupilpath.ui.students.StudentOriginalPictureModel;
import com.eldadex.pupilpath.ui.students.StudentProfilePictureModel;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * Nearly every member is static and called as Utils.x(...); the public constructor exists because
 * setTranslucentNav and setTranslucentStatus are instance methods and need an object to be called
 * on.
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * Cache from font file name (as listed in assets/fonts, extension included) to loaded
     * Typeface; null until the first getStaticTypeFace call, then filled once and never rebuilt.
     */
    private static HashMap<String, Typeface> mFontMap;

    public Utils() {
    }

    /**
     * Arguments are in dp and in left, top, right, bottom order; each is converted to pixels and
     * truncated to int before use.
     */
    public static void setMarginsDp(View v, int l, int t, int r, int b) {
        Context context = v.getContext();
        int dpL, dpT, dpR, dpB;
        dpL = (int) convertDpToPixel(l, context);
        dpR = (int) convertDpToPixel(r, context);
        dpB = (int) convertDpToPixel(b, context);
        dpT = (int) convertDpToPixel(t, context);
        // Margins only exist on MarginLayoutParams, so a view whose params are of another type, or
        // that has no params yet, is left unchanged without any error; requestLayout makes the new
        // margins take effect on the next pass.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(dpL, dpT, dpR, dpB);
            v.requestLayout();
        }

    }

    /**
     * Scales by the screen density bucket relative to the 160 dpi baseline: on a 480 dpi screen
     * the factor is 480 / 160 = 3, so 10 dp gives 30 px; the result is not rounded.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    /**
     * Inverse of convertDpToPixel with the same factor: on a 480 dpi screen 30 px gives 10 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return dp;
    }

    /**
     * Simple okay alert, non-cancellable
     * @param context context
     * @param titleResId int title res id
     * @param messageResId int message res id
     * @return dialog non-cancellable
     */
    public static Dialog getDialog(Context context, int titleResId, int messageResId) {
        // Non-cancellable means the back key and outside taps do not close the dialog, so the
        // single hard-coded "Okay" button is the only way out; the caller still has to call show
        // on the returned dialog.
        return new AlertDialog.Builder(context)
                .setTitle(context.getString(titleResId))
                .setMessage(context.getString(messageResId))
                .setNegativeButton("Okay", (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .create();

    }


    /**
     * Returns the resource as text, or an empty string when reading fails; bytes are turned into
     * text with the platform's default charset.
     */
    public static String loadRawJson(Context context, int resId) {
        String res = "";
        try {
            InputStream is = context.getResources().openRawResource(resId);
            // The buffer is sized from available() and filled by a single read call, so the result
            // is whatever that one read delivers.
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Convert the buffer into a string.
            res = new String(buffer);

        } catch (IOException ex) {
            Log.e("error", ex.toString());
            ex.printStackTrace();

        }
        return res;
    }

    /**
     * Counts a network that is still connecting as available, so true does not promise that a
     * request will succeed right away; no active network gives false.
     */
    public static boolean isNetworkConnectionAvailable(Context context){
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        if (info == null){
            return false;
        }

        NetworkInfo.State net = info.getState();

        if (net == NetworkInfo.State.CONNECTED
                || net == NetworkInfo.State.CONNECTING) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets or clears the translucent-navigation bit in the window flags without touching the other
     * bits; the change applies once the attributes are written back below.
     */
    public void setTranslucentNav(Activity activity, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        if (on) {
            winParams.flags |= bits;
        } else {
            // AND with the inverted mask clears only this flag; the other window flags stay as
            // they were.
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    /**
     * Same bit handling as setTranslucentNav, applied to the status bar flag.
     */
    public void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    /**
     * Read raw text file as String
     * @param ctx context
     * @param textFileId raw resource id
     * @return file contents, or null on read error
     */
    public static String readRawTextFile(Context ctx, int textFileId)
    {
        InputStream inputStream = ctx.getResources().openRawResource(textFileId);
        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        StringBuilder text = new StringBuilder();

        try {
            // readLine strips line endings, so a newline is added back after every line; the
            // result therefore always ends with a newline when the file has any content, even if
            // the file itself did not.
            while (( line = buffreader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            return null;
        }
        return text.toString();
    }

    /**
     * Attaches the signed-in user's identity to crash reports; does nothing when Fabric has not
     * been initialized, so it is harmless to call early.
     */
    public static void logUser() {
        if (Fabric.isInitialized()) {

            Crashlytics.setUserIdentifier(UserInfo.INSTANCE.getEmail());
            Crashlytics.setUserEmail(UserInfo.INSTANCE.getEmail());
            // First and last names are joined without a separator, so first "Ann" and last "Lee"
            // give "AnnLee".
            Crashlytics.setUserName(UserInfo.INSTANCE.getFirstName() + UserInfo.INSTANCE.getLastName());
            Crashlytics.setString("userType", UserInfo.INSTANCE.getUserType());
        }
    }

    /**
     * Sends response body as a Answers Report
     *
     * @param bytes Array of byte sequences
     * @param e throwable to report, may be null
     */
    public static void errorBody(byte[] bytes, Throwable e) {
        // Any failure here, including a null byte array rejected by the String constructor, is
        // caught and only logged, so reporting never throws back into the caller.
        try {
            // The raw response body is decoded as UTF-8 and sent as the "response" attribute next
            // to the current epoch milliseconds.
            String errorToText = new String(bytes, StandardCharsets.UTF_8);
            if (Fabric.isInitialized()) {
                Answers.getInstance().logCustom(new CustomEvent("API Error").
                        putCustomAttribute("response", errorToText)
                        .putCustomAttribute("time", new Date().getTime()));
                if (e != null){
                    Crashlytics.logException(e);
                }
            }

        } catch (Exception ex) {
            Log.e("utils", ex.toString());
        }

    }

    /**
     * Hides the soft keyboard for whichever view has focus, because hideSoftInputFromWindow works
     * from a window token, not from the keyboard itself.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View v = activity.getCurrentFocus();
        // With nothing focused, a new, unattached View stands in so that getWindowToken can still
        // be called.
        if (v == null)
            v = new View(activity);

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Loads every file under assets/fonts into the cache, keyed by its bare file name.
     */
    private static void initializeFontMap(Context context) {

        // The map is assigned before listing, so if listing throws, the cache stays empty and is
        // never refilled; later lookups then fail with the IllegalArgumentException in
        // getStaticTypeFace.
        mFontMap = new HashMap<>();
        AssetManager am = context.getAssets();
        try {
            String fonts[] = am.list("fonts");
            for (String font : fonts) {
                Log.d("skedula", "Found font in assets: " + font);
                Typeface tf = Typeface.createFromAsset(am, "fonts/" + font);
                mFontMap.put(font, tf);
            }
        } catch (IOException e) {
            // An asset listing failure is rethrown unchecked, so the first getStaticTypeFace call
            // fails loudly instead of returning no font.
            throw new RuntimeException(e);
        }
    }

    /**
     * fontName must be the exact file name, extension included, e.g. "Roboto-Regular.ttf" if such
     * a file exists under assets/fonts.
     */
    public static Typeface  getStaticTypeFace(Context ctx, String fontName) {
        // Lazy fill: the first call with any context loads all fonts; the cache check is not
        // synchronized.
        if (mFontMap == null) {
            initializeFontMap(ctx);
        }
        Typeface tf = mFontMap.get(fontName);
        if (tf == null) {
            throw new IllegalArgumentException("Font name must match file name in assets/fonts/ directory: " + fontName);
        }
        return tf;
    }

    /**
     * Determines if specified package is installed on device
     *
     * @param targetPackage package name (not app name)
     * @param context       context
     * @return true is package is installed
     */
    public static boolean isPackageInstalled(String targetPackage, Context context) {
        // GET_ACTIVITIES asks for more detail than the check needs; only whether the lookup throws
        // NameNotFoundException matters.
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Same check as isPackageInstalled, but against a fixed messaging package name.
     */
    public static boolean isSkdMsgInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        String SKD_MSG_APP_NAME = "com.eldadex.skedula.messaging";
        try {
            pm.getPackageInfo(SKD_MSG_APP_NAME, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }


    /**
     * Launches url. Http should be prepended
     *
     * @param urlString string with url
     * @param context   context
     */
    public static void urlIntent(String urlString, Context context) {
        // The string is parsed as is; without a scheme the Uri is relative, and when no app
        // handles ACTION_VIEW for it, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlString));
        context.startActivity(intent);
    }

    public static void launchForPackage(String packageName, Context context) {

        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity, and startActivity fails on that, so callers should check isPackageInstalled
        // first.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

        context.startActivity(intent);

    }

    /**
     * True on Lollipop or newer
     */
    public static boolean isLoliPlus() {
        Boolean loli = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loli = true;
        }
        return loli;
    }

    /**
     * Relaunches app.
     */
    public static void relaunchApp(Context context) {

        // Builds an intent for this app's own launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags replaces the whole flag set; NEW_TASK with CLEAR_TASK ends the current task's
        // activities and starts the launch activity as the root of a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Matching is exact and case-sensitive: "F" and "M" select the gendered images, and null,
     * lower case or any other value get the neutral image.
     */
    public static int studentImageFromGender (String gender) {
        int id;
        if (TextUtils.equals(gender, "F")) {
            id = R.drawable.student_female;
        } else if (TextUtils.equals(gender, "M")) {
            id = R.drawable.student_male;
        } else {
            id = R.drawable.student_unknown;
        }
        return id;
    }




    /**
     * Uses the system display metrics rather than a Context, so it can be called without one; the
     * factor is the horizontal dpi over 160 and the result is rounded to the nearest pixel.
     */
    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round(dp * density);
    }

    /**
     * applyDimension includes the user's font scale, so at 480 dpi with font scale 1.0, 10 sp
     * gives 30 px; the cast truncates any fraction.
     */
    public static int spToPx(float sp) {
        Resources r = Resources.getSystem();
        return  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, r.getDisplayMetrics());

    }

    /**
     * Inverse of dpToPx with the same xdpi-based factor, rounded to the nearest integer.
     */
    public static int pxToDp(int px) {
        return Math.round(px / (Resources.getSystem().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Returns a color resource id, not a color value, so callers must resolve it, e.g. with
     * ContextCompat.getColor; unknown types and null fall back to gray.
     */
    public static int gradeTypeToColor(String type){
        int resColor;

        if (TextUtils.equals(type, "Honors")){
            resColor = R.color.custom_blue;
        } else if (TextUtils.equals(type, "Passing")){
            resColor = R.color.custom_green;
        } else if (TextUtils.equals(type, "Borderline")){
            resColor = R.color.custom_yellow;
        } else if (TextUtils.equals(type, "Failing")){
            resColor = R.color.custom_red;
        } else {
            resColor = R.color.gray;
        }

        return resColor;
    }

    /**
     * Like gradeTypeToColor but only for pass/fail; any other value, including null, gives white.
     */
    public static int getPassFailColor(String type){
        int resColor;

        if (TextUtils.equals(type, "Passing")){
            resColor = R.color.custom_green;
        } else if (TextUtils.equals(type, "Failing")){
            resColor = R.color.custom_red;
        } else {
            resColor = R.color.white;
        }

        return resColor;
    }

    /**
     * Maps one-letter attendance codes to color resource ids; an unrecognized code returns 0,
     * which is not a valid resource id and would fail if resolved, so callers must check for it.
     */
    public static int attendanceStringToColor (String attendString) {
        int colorId = 0;
        if (TextUtils.equals("P", attendString)){
            colorId = R.color.custom_green;
        } else if (TextUtils.equals("A", attendString)) {
            colorId = R.color.custom_red;
        } else if (TextUtils.equals("E", attendString)) {
            colorId = R.color.custom_blue;
        } else if (TextUtils.equals("L", attendString)) {
            colorId = R.color.custom_yellow;
        }

        return colorId;
    }

    /**
     * Muted twin of attendanceStringToColor with the same codes; unknown codes also return 0.
     */
    public static int attendanceStringToMutedColor (String status) {
        int colorId = 0;
        if (TextUtils.equals("P", status)){
            colorId = R.color.custom_green_muted;
        } else if (TextUtils.equals("A", status)) {
            colorId = R.color.custom_red_muted;
        } else if (TextUtils.equals("E", status)) {
            colorId = R.color.custom_blue_muted;
        } else if (TextUtils.equals("L", status)) {
            colorId = R.color.custom_yellow_muted;
        }

        return colorId;
    }

    /**
     * Same colors as attendanceStringToColor but keyed by the full words that
     * shortAttendStringToFullString produces; unknown words return 0.
     */
    public static int attendanceFullStringToColor (String attendString) {
        int colorId = 0;
        if (TextUtils.equals("Present", attendString)){
            colorId = R.color.custom_green;
        } else if (TextUtils.equals("Absent", attendString)) {
            colorId = R.color.custom_red;
        } else if (TextUtils.equals("Excused", attendString)) {
            colorId = R.color.custom_blue;
        } else if (TextUtils.equals("Late", attendString)) {
            colorId = R.color.custom_yellow;
        }

        return colorId;
    }

    /**
     * Unknown codes are returned unchanged and null stays null, so "X" comes back as "X".
     */
    public static String shortAttendStringToFullString (String status) {
        if (TextUtils.equals("P", status)){
            status = "Present";
        } else if (TextUtils.equals("A", status)) {
            status = "Absent";
        } else if (TextUtils.equals("E", status)) {
            status = "Excused";
        } else if (TextUtils.equals("L", status)) {
            status = "Late";
        }

        return status;
    }

    /**
     * Reads a stored flag only; nothing here makes a network call.
     */
    public static boolean hasRegdPush () {
        return StaticPref.INSTANCE.getHasSeenPush();
    }

    /**
     * Multi-line red snackbar with white text; tapping the action label dismisses it, and the
     * given duration controls how long it stays otherwise.
     */
    public static void showErrorSnack(Context context, String error, String dismisLabel, Snackbar.SnackbarDuration snackbarDuration) {
        SnackbarManager.show(
                Snackbar.with(context)
                        .type(SnackbarType.MULTI_LINE)
                        .color(Color.RED)
                        .textColor(Color.WHITE)
                        .actionColor(Color.WHITE)
                        .text(error)
                        .actionLabel(dismisLabel)
                        .actionListener(Snackbar::dismiss)
                        .duration(snackbarDuration)
                        .animation(true));
    }

    /**
     * Unlike the color lookups, every input gets a drawable: "R" shares the excused circle, and
     * unknown codes or null get a plain circle background.
     */
    public static Drawable getDrawableForAttendanceString(Context ctx, String attendanceString) {
        if (TextUtils.equals(attendanceString, "P")){
            return ContextCompat.getDrawable(ctx, R.drawable.attend_present_circle);
        } else if (TextUtils.equals(attendanceString, "E")) {
            return ContextCompat.getDrawable(ctx, R.drawable.attend_excused_circle);
        } else if (TextUtils.equals(attendanceString, "A")) {
            return ContextCompat.getDrawable(ctx, R.drawable.attend_absent_circle);
        } else if (TextUtils.equals(attendanceString, "L")) {
            return ContextCompat.getDrawable(ctx, R.drawable.attend_late_circle);
        } else if (TextUtils.equals(attendanceString, "R")) {
            return ContextCompat.getDrawable(ctx, R.drawable.attend_excused_circle);
        } else {
            return ContextCompat.getDrawable(ctx, R.drawable.ic_circle_bg);
        }
    }

    /**
     * First step of push setup: sends this device's token and identity to the backend, then
     * subscribes to all notification types once that succeeds.
     */
    public static void regPushForDevice (Context context, String token){
        // Assemble Push reg model
        String deviceModel = Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
        // Describes the device as "Android_" followed by brand, model and OS release joined by
        // underscores.
        String deviceType = "Android_" + deviceModel;
        String skdGuid = StaticPref.INSTANCE.getDeviceId();

        PushReg pushReg = new PushReg();
        pushReg.UUID = skdGuid;
        pushReg.deviceToken = token;
        pushReg.deviceOS = "android";
        pushReg.deviceType = deviceType;
        // Students are identified by their student id and every other user type by the
        // authenticated user id, so the record ties the device to whoever is signed in.
        if (TextUtils.equals("Student", UserInfo.INSTANCE.getUserType())){
            pushReg.userId = StudentPref.INSTANCE.getStudentId();
        } else {
            pushReg.userId = AuthSessionPref.INSTANCE.getUserId();
        }


        // Callback User email


        String baseUrl = Utils.getBaseUrl();

        // The endpoint is keyed by the signed-in email, which is inserted into the path as is.
        String url = baseUrl + String.format("/api/users/%1$s/notifications",
                UserInfo.INSTANCE.getEmail()
                );

        // onFailure covers transport errors only; an HTTP error status still arrives in onResponse
        // and is told apart there with isSuccessful.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null exception message into the text "null", so getBytes
                // cannot fail on it.
                errorBody(String.valueOf(e.getMessage()).getBytes(), e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                //Read the server response and output
                byte[] res = response.body().bytes();


        // Subscriptions depend on the device record, so registerForAllNotifications runs only
        // after a 2xx reply and never after an error status.
        if (response.isSuccessful()) {
            Utils.longInfo(res);
            // Register for all push once the device is registered

            registerForAllNotifications(context, token);

        } else {
            String err = Utils.requestErrorMessage(response.code(), res);
        }
    }
};

// The shared Gson from ModelCreator turns the filled PushReg into the JSON request body.
String json = ModelCreator.gson.toJson(pushReg);
        NetworkClient.postNoBaseJSONSync(context, url, json, callback);

        }

        /**
         * Second step of push setup: sends a PUT that turns on all four notification categories
         * for this device, identified by the stored device id and the given token.
         */
        public static void registerForAllNotifications (Context context, String key){

            Gson gson = new Gson();

        String path = "/api/users/%1$s/notifications/subscriptions";

        path = String.format(path,
        UserInfo.INSTANCE.getEmail());
        String url = Utils.getBaseUrl() + path;

        RequestParams params = new RequestParams();
        params.add("UUID", StaticPref.INSTANCE.getDeviceId());
        params.add("deviceToken", key);

        PushSubscriptionsModel psm = new PushSubscriptionsModel();
        // All four categories start enabled; any per-category choice must be sent later through
        // the same endpoint.
        psm.setAttendance(true);
        psm.setGrades(true);
        psm.setEmailThreads(true);
        psm.setMessenger(true);

        String subscriptions = gson.toJson(psm);
        params.add("subscriptions", subscriptions);

        // The reply is only logged, so a failed subscription leaves no other trace on the device
        // beyond the error report from onFailure.
        NetworkClient.putNoBase(context, url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorBody(String.valueOf(e.getMessage()).getBytes(), e);
                Log.d("Push Subscriptions:", "Failure");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                byte[] res = response.body().bytes();
                if (response.isSuccessful()) {
                    Log.d("Push Subscriptions:", "Success");
                } else {
                    Log.d("Push Subscriptions:", "Response not successful");

                }
            }
        });
    }

        /**
         * Entry point for a fresh push token; the work is entirely in regPushForDevice.
         */
        public static void sendRegistrationIdToBackend (Context context, String token){
        regPushForDevice(context, token);
    }

        /**
         * Asks the backend, with a DELETE, to reset the notification totals for the signed-in
         * email; the outcome is only logged or reported.
         */
        public static void clearPushTotals (Context context){

        String url = Utils.getBaseUrl() + String.format("/api/users//%1$s/notifications/totals",
                UserInfo.INSTANCE.getEmail()
        );


        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorBody(String.valueOf(e.getMessage()).getBytes(), e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                //Read the server response and output
                byte[] res = response.body().bytes();

                if (response.isSuccessful()) {
                    Utils.longInfo(res);
                } else {
                    String err = Utils.requestErrorMessage(response.code(), res);
                }
            }
        };

        // Uses NetworkClient.delete, unlike the push registration calls that use the NoBase
        // variants with a full URL.
        NetworkClient.delete(context, url, callback);

    }

        /**
         * Sign-out counterpart of regPushForDevice: fetches the current Firebase token, then asks
         * the backend to stop pushing to that token.
         */
        public static void deleteUserPushReg (Context context){
        // for sign out on local device, tell backend to not send push to this phone.

        new Thread(() -> {
            try {
                PushDeReg pushDeReg = new PushDeReg();

                // getInstanceId completes later on its own, so the surrounding try covers only
                // starting the request, not the listener below.
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(task -> {
                            // A failed token fetch yields null and nothing is sent, so the backend
                            // keeps the registration.
                            InstanceIdResult res = task.isSuccessful() ? task.getResult() : null;
                            if (res != null) {
                                String key = res.getToken();
                                pushDeReg.deviceToken = key;


                                // With no signed-in email there is no endpoint to call, so the
                                // request is skipped.
                                if (!UserInfo.INSTANCE.getEmail().isEmpty()) {
                                    String url = Utils.getBaseUrl() + String.format("/api/users/%1$s/notifications",
                                            UserInfo.INSTANCE.getEmail()
                                    );
                                    Callback callback = new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            errorBody(String.valueOf(e.getMessage()).getBytes(), e);
                                        }

                                        @Override
                                        public void onResponse(Call call, okhttp3.Response response) throws IOException {
                                            //Read the server response and output
                                            byte[] res = response.body().bytes();
                                            if (response.isSuccessful()) {
                                                Utils.longInfo(res);
                                                // The local push flag is cleared only after the
                                                // backend accepts the delete, so a failed call
                                                // leaves push marked as enabled.
                                                UserInfo.INSTANCE.setPushEnabled(false);
                                            } else {
                                                String err = requestErrorMessage(response.code(), res);
                                            }
                                        }
                                    };

                                    // The token travels in a JSON body on a DELETE request, which
                                    // is why deleteNoBaseJSON is used instead of plain delete.
                                    String json = ModelCreator.gson.toJson(pushDeReg);
                                    NetworkClient.deleteNoBaseJSON(context, url, json, callback);
                                }


                            }
                        });
            } catch (Exception ex) {
                // Catches only failures raised while starting the token request on this background
                // thread.
                Log.e("error", ex.toString());
            }
        }).start();



    }

        /**
         * Parses a timestamp such as "yyyy-MM-ddTHH:mm:ss..." into epoch milliseconds in the
         * device's default time zone; a parse failure returns 0.
         */
        public static Long dateStringToLong (String dt){
        Long dateLong = 0L;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            // keep only date, hours and minutes; drop seconds and any timezone suffix
            String pare = dt.substring(0, 16);
            // A string shorter than 16 characters makes the substring above throw
            // StringIndexOutOfBoundsException, which the ParseException handler below does not
            // catch.
            Log.d("date", pare);
            // Since the cut drops any zone suffix, the time is read as local time even if the
            // input carried an offset.
            Date date = sdf.parse(pare);
            dateLong = date.getTime();

        } catch (ParseException e) {
            Log.e("date", e.toString());
        }
        return dateLong;
    }

        /**
         * Expects a lower-case extension without a dot; matching is case-sensitive, so "PDF" falls
         * through to the app launcher icon.
         */
        public static int fileTypeToIcon (String type){
        int icon = R.drawable.ic_document;
        if (TextUtils.equals(type, "avi")) {
            icon = R.drawable.ic_audio;
        } else if (TextUtils.equals(type, "doc")) {
            icon = R.drawable.ic_document;
        } else if (TextUtils.equals(type, "docx")) {
            icon = R.drawable.ic_document;
        } else if (TextUtils.equals(type, "jpeg")) {
            icon = R.drawable.ic_image;
        } else if (TextUtils.equals(type, "jpg")) {
            icon = R.drawable.ic_image;
        } else if (TextUtils.equals(type, "mp3")) {
            icon = R.drawable.ic_audio;
        } else if (TextUtils.equals(type, "mp4")) {
            icon = R.drawable.ic_audio;
        } else if (TextUtils.equals(type, "pdf")) {
            icon = R.drawable.ic_document;
        } else if (TextUtils.equals(type, "pka")) {
            icon = R.drawable.ic_document;
        } else if (TextUtils.equals(type, "pkt")) {
            icon = R.drawable.ic_document;
        } else if (TextUtils.equals(type, "png")) {
            icon = R.drawable.ic_image;
        } else if (TextUtils.equals(type, "ppt")) {
            icon = R.drawable.ic_document;
        } else if (TextUtils.equals(type, "pptx")) {
            icon = R.drawable.ic_document;
        } else if (TextUtils.equals(type, "swf")) {
            icon = R.drawable.ic_audio;
        } else if (TextUtils.equals(type, "txt")) {
            icon = R.drawable.ic_document;
        } else if (TextUtils.equals(type, "wmv")) {
            icon = R.drawable.ic_audio;
        } else if (TextUtils.equals(type, "xls")) {
            icon = R.drawable.ic_document;
        } else if (TextUtils.equals(type, "xlsx")) {
            icon = R.drawable.ic_document;
        } else {
            // Any extension not listed, including null, shows the app launcher icon.
            icon = R.mipmap.ic_launcher;
        }
        return icon;
    }

        /**
         * Sends one event to up to two places: Google Analytics when a tracker is given, and
         * Answers plus the Crashlytics log when Fabric is running.
         */
        public static void sendAnalyticEvent(Tracker tracker, String category, String action,
                String label, Long value){
            // A null tracker skips only the analytics hit; the Fabric reporting below still runs.
            if (tracker != null) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .setValue(value)
                        .build());
            }
            if (Fabric.isInitialized()) {

                // The action becomes the attribute key and the label its value, so category
                // "Login", action "tap", label "button" logs a "Login" event with button stored
                // under "tap".
                Answers.getInstance().logCustom(new CustomEvent(category).putCustomAttribute(action, label)
                        .putCustomAttribute("time", value));
                // The same four values go into the Crashlytics breadcrumb log, pipe-separated,
                // e.g. "Login|tap|button|1".
                String logMessage = String.format("%s|%s|%s|%s", category, action, label, value);
                Crashlytics.log(logMessage);
            }
        }

        /**
         * Unlike sendAnalyticEvent, the tracker is used without a null check, so callers must pass
         * a non-null one.
         */
        public static void sendErrorEvent(Tracker tracker, String errorString, Throwable e, Long epoch){
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("API Error")
                    .setAction("error")
                    .setLabel(errorString)
                    .setValue(epoch)
                    .build());

            if (Fabric.isInitialized()) {

                Answers.getInstance().logCustom(new CustomEvent("API Error")
                        .putCustomAttribute("error", errorString)
                        .putCustomAttribute("time", epoch));
                if (e != null) {
                    Crashlytics.logException(e);
                }
            }
        }

        /**
         * Returns one item per day from start up to but not including end, each keeping start's
         * time of day; start at 9:00 on day 1 and end at 9:00 on day 4 gives days 1 to 3, while
         * end at 10:00 on day 4 gives 4 items.
         */
        public static List<TodayDateItem> getDaysBetweenStartAndEnd (Date start, Date end){
            List<TodayDateItem> dateList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);

        // If start is not before end, the loop never runs and the list is empty.
        while (calendar.getTime().before(end)) {
            Date result = calendar.getTime();
            dateList.add(new TodayDateItem(result));
            calendar.add(Calendar.DATE, 1);
        }

        return dateList;
    }

        /**
         * Picks the API host from the server choice stored in StaticPref; callers append paths
         * that begin with "/".
         */
        public static String getBaseUrl () {

        String url;

        RetrofitInstance.Server server = StaticPref.INSTANCE.getServer();

        // Anything other than STAGING or DEV uses the production host; a null stored server makes
        // the switch throw NullPointerException.
        switch (server) {
            case STAGING:
                url = "https://staging-api.example";
                break;
            case DEV:
                url = "https://dev-api.example/";
                break;
            default:
                url = "https://api.example";
                break;

        }
        return url;

    }

        /**
         * Reports under category "API Error"; the tracker must be non-null, and the throwable goes
         * to Crashlytics only when one is given.
         */
        public static void sendAPIErrorEvent(Tracker tracker, String errorString, Throwable e, Long epoch){
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("API Error")
                    .setAction("error")
                    .setLabel(errorString)
                    .setValue(epoch)
                    .build());

            if (Fabric.isInitialized()) {
                Answers.getInstance().logCustom(new CustomEvent("API Error")
                        .putCustomAttribute("error", errorString)
                        .putCustomAttribute("time", epoch));
                if (e != null) {
                    Crashlytics.logException(e);
                }
            }
        }

        /**
         * Convenience overload for errors with no throwable to attach.
         */
        public static void sendAPIErrorEvent(Tracker tracker, String errorString, Long epoch){
            sendAPIErrorEvent(tracker, errorString, null, epoch);
        }

        /**
         * Analytics hit is filed under "App Error"; the tracker must be non-null, as in the other
         * error reporters.
         */
        public static void sendAppErrorEvent(Tracker tracker, String errorString, Throwable e, Long epoch){
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("App Error")
                    .setAction("error")
                    .setLabel(errorString)
                    .setValue(epoch)
                    .build());

            if (Fabric.isInitialized()) {

                Answers.getInstance().logCustom(new CustomEvent("API Error")
                        .putCustomAttribute("error", errorString)
                        .putCustomAttribute("time", epoch));
                if (e != null) {
                    Crashlytics.logException(e);
                }
            }
    }

        /**
         * Convenience overload for app errors with no throwable.
         */
        public static void sendAppErrorEvent(Tracker tracker, String errorString, Long epoch){
            sendAppErrorEvent(tracker, errorString, null, epoch);
    }

        /**
         * Combines the version name and version code with a dot, so name N and code C give "N.C";
         * a failed lookup returns a fixed placeholder string instead of throwing.
         */
        public static String getVersionNumber (Context context){
        String versionNumber;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionNumber = pInfo.versionName + "." + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionNumber = "Version Not Accessible";
        }

        return versionNumber;
    }

        /**
         * Pulls the text between the first "(" and the first ")", so "mail@host (Ann Lee)" gives
         * "Ann Lee"; input without "(" is returned unchanged.
         */
        public static String getNameFromEmailNameString (String email){
        String cleanedName = email;
        if (email.contains("(")) {
            int openParen = email.indexOf("(");
            // When ")" is missing, indexOf gives -1 and the substring below throws
            // StringIndexOutOfBoundsException.
            int closeParen = email.indexOf(")")  ;
            cleanedName = email.substring(openParen + 1, closeParen);

        }
        return cleanedName;
    }

    /**
     * Builds at most two upper-case initials; null or empty input returns an empty string.
     */
    public static String getInitials (String name) {
        String initials = "";
        if (name != null && name.length() > 0) {

            // A single leading "-" is dropped before anything else, so "-Ann Lee" is treated as
            // "Ann Lee".
            if (name.substring(0, 1).equals("-")) {
                name = name.substring(1);
            }

            // has email?
            if (name.contains("@")) {
                // Take the name out of the parentheses, if present
                name = getNameFromEmailNameString(name);
                // If it contains email address still, we have no name. Capitalize first char of string and get out
                if (name.contains("@")) {
                    initials = name.substring(0, 1).toUpperCase();
                    return initials;
                }
            }

            // Only the first two space-separated parts count: "Ann Lee" gives "AL" and "Ann Marie
            // Lee" gives "AM"; with two spaces in a row the second part is empty, so "Ann  Lee"
            // gives just "A".
            if (name.contains(" ")) {
                String[] splitName = name.split(" ");
                String firstInitial = "";
                String lastInitial = "";

                // Name should always be in array but check just to be safe
                // Firstname
                if (splitName.length > 0) {
                    firstInitial = splitName[0];
                    if (!firstInitial.isEmpty()) {
                        firstInitial = firstInitial.substring(0, 1);
                    }
                }

                // LastName
                if (splitName.length > 1) {
                    lastInitial = splitName[1];
                    if (!lastInitial.isEmpty()) {
                        lastInitial = lastInitial.substring(0, 1);
                    }
                }

                initials = firstInitial + lastInitial;
                initials = initials.toUpperCase();

            // No spaces: use the first character
            } else {
                initials = name.substring(0,1).toUpperCase();
            }
        }
        return initials;
    }

    /**
     * Formats in the device's default locale and time zone without zero padding, as
     * month/day/four-digit year; null gives an empty string.
     */
    public static String getDateString (Date date) {
        if (date != null) {
            // A new SimpleDateFormat is made per call, so nothing is shared between threads.
            DateFormat newFormat = new SimpleDateFormat("M/d/yyyy");
            return newFormat.format(date);
        } else {
            return "";
        }
    }

    public static String getTimeString (Date date) {
        if (date != null) {
            DateFormat newFormat = new SimpleDateFormat("h:mm a");
            return newFormat.format(date);
        } else {
            return "";
        }
    }

    public static void longInfo(String str) {
    }

    public static void longInfo(byte[] bytes) {
    }

    /**
     * Builds a readable error line: code 404 with body "Not found" gives "Status: 404, Response:
     * Not found".
     */
    public static String requestErrorMessage(int code, byte[] bytes) {
        String res = utfString(bytes);
        String err = String.format(
                "Status: %d, Response: %s", code, res);
        return err;
    }

    /**
     * Decodes as UTF-8 regardless of the platform default, unlike loadRawJson.
     */
    public static String utfString (byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }


    /**
     * Converts HTML to a Spanned for text views, first turning each "<hr>" into a 31-character
     * dashed line plus "<p>"; fixTagsForWeb reverses that substitution.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {

        // Replace hr tags, which text views don't render, with a long dashed line followed by a paragraph

        StringBuilder htmlBuild = new StringBuilder(html);
            // The loop tests html, which is refreshed from the builder after each replacement;
            // without that refresh the condition would never change and the loop would not end.
            while (html.contains("<hr>")) {
                int index = htmlBuild.indexOf("<hr>");
                // "a<hr>b" becomes "a" followed by 31 dashes, then "<p>b".
                htmlBuild.replace(index, index + 4, "-------------------------------<p>");
                html = htmlBuild.toString();
            }

        Spanned result;
        // FROM_HTML_MODE_LEGACY on Android N and later keeps the same paragraph spacing as the
        // one-argument call used on older versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }
    /**
     * Turns text edited from fromHtml output back into HTML: wraps it in p tags and turns each run
     * of 31 dashes back into an hr between paragraphs.
     */
    public static String fixTagsForWeb(String html) {
        // Turn dashed lines back into hr tags and wrap the text in p tags
        StringBuilder fixedHtml = new StringBuilder(html);


        // Starts with p tag?
        if (!(html.length() >= 3 && html.substring(0,3).equals("<p>"))) {
            // Adds an opening p tag only when the text does not already start with one; the
            // closing tag is appended at the end either way.
            fixedHtml.insert(0, "<p>");
        }

        // As in fromHtml, html is refreshed after each replacement so the loop condition can
        // become false.
        while (html.contains("-------------------------------")) {
            int index = fixedHtml.indexOf("-------------------------------");
            // "a", 31 dashes, "b" becomes "<p>a</p>", "<hr>", "<p>b</p>" on separate lines once
            // the final closing tag is added.
            fixedHtml.replace(index, index + 31, "</p>\n" + "<hr>\n" + "<p>");
            html = fixedHtml.toString();
        }
        fixedHtml.append("</p>");
        return fixedHtml.toString();
    }


    /**
     * Joins date and time with " at ", e.g. a date formatted as month/day/year followed by " at
     * 3:05 PM"; null gives an empty string.
     */
    public static String getDateTimeString (Date date) {
        if (date != null) {
            DateFormat newFormat = new SimpleDateFormat("M/d/yyyy");
            DateFormat timeFormat = new SimpleDateFormat("h:mm a");
            return newFormat.format(date) + " at " + timeFormat.format(date);
        } else {
            return "";
        }
    }

    /**
     * Cuts the largest centered square: a 400 by 300 bitmap starts at x = 200 - 150 = 50, y = 0
     * and keeps 300 by 300.
     */
    public static Bitmap cropSquareBitmap(Bitmap original) {
        if(original.getWidth() >= original.getHeight()){

            return Bitmap.createBitmap(
                    original,
                    original.getWidth()/2 - original.getHeight()/2,
                    0,
                    original.getHeight(),
                    original.getHeight()
            );

        }else{

            // Portrait case mirrors the above: a 300 by 400 bitmap starts at y = 50 and keeps 300
            // by 300.
            return Bitmap.createBitmap(
                    original,
                    0,
                    original.getHeight()/2 - original.getWidth()/2,
                    original.getWidth(),
                    original.getWidth()
            );
        }
    }

    /**
     * Uses the framework AlertDialog builder, not the AppCompat one used by getDialog, and shows
     * the dialog at once with a single OK button that closes it.
     */
    public static void showStudentPicTutorialDialog (String title, String content, Context context) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(content)
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                    dialog.dismiss();
                })
        .create()
        .show();
    }

    /**
     * Returns the custom picture stored for this student by the signed-in user, decoded to a
     * Bitmap, or null when there is none.
     */
    public static Bitmap doesStudentHaveCustomImage (Context context, String studentId) {
        Bitmap pic = null;
        String userEmail = UserInfo.INSTANCE.getEmail();

        // A null student id or no signed-in email skips the database entirely and returns null.
        if (studentId != null && userEmail != null) {

            // Each call opens and closes its own Realm instance, so it works on any thread that
            // can open the default Realm.
            Realm realm = Realm.getDefaultInstance();

            // The first record whose studentId and userEmail equal the given values is returned.
            // The result is null when either argument is null or nothing matches.
            StudentProfilePictureModel studentPicture = realm.where(StudentProfilePictureModel.class)
                    .equalTo("studentId", studentId)
                    .equalTo("userEmail", userEmail)
                    .findFirst();

            if (studentPicture != null) {
                byte[] pictureBinary = studentPicture.getStudentPicture();
                // The bytes are decoded while the Realm is still open, because managed objects
                // cannot be read after close; undecodable bytes give a null Bitmap.
                pic = BitmapFactory.decodeByteArray(pictureBinary, 0, pictureBinary.length);
            }
            // The decoded Bitmap holds its own pixels, so it stays usable after the Realm is
            // closed.
            realm.close();
        }


        return pic;
    }

    /**
     * Looks up the original, uncropped picture by student id alone; unlike the custom picture, it
     * is not tied to the signed-in email.
     */
    public static Bitmap doesStudentHaveOriginalImageStored (Context context, String studentId) {
        Bitmap pic = null;
        if (studentId != null) {

            Realm realm = Realm.getDefaultInstance();

            StudentOriginalPictureModel studentPicture = realm.where(StudentOriginalPictureModel.class)
                    .equalTo("studentId", studentId)
                    .findFirst();

            if (studentPicture != null) {
                byte[] pictureBinary = studentPicture.getStudentPicture();
                pic = BitmapFactory.decodeByteArray(pictureBinary, 0, pictureBinary.length);
            }
            realm.close();
        }


        return pic;
    }



    /**
     * Saves the first original picture for a student as PNG bytes; a record that already exists is
     * kept and not overwritten.
     */
    public static void storeStudentOriginalPicture (Bitmap originalPic, String studentId, Context context) {

        if (studentId != null) {

            Realm realm = Realm.getDefaultInstance();
            // Realm does not allow a second beginTransaction on the same thread while one is open,
            // so any pending transaction is committed first.
            if (realm.isInTransaction()) {
                realm.commitTransaction();
            }


            // A null bitmap still opens and closes the Realm, but nothing is written.
            if (originalPic != null) {


                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect on the stored bytes.
                originalPic.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();

                // The existence check and the create run inside one transaction, so no other write
                // can slip in between them.
                realm.beginTransaction();

                StudentOriginalPictureModel studentPicture = realm.where(StudentOriginalPictureModel.class)
                        .equalTo("studentId", studentId)
                        .findFirst();

                // The student id is passed as the primary key value; creating only when no record
                // is found avoids a duplicate-key failure.
                if (studentPicture == null) {
                    realm.createObject(StudentOriginalPictureModel.class, studentId)
                            .setStudentPicture(byteArray);
                }


                // Commit makes the new record visible to later reads such as
                // doesStudentHaveOriginalImageStored.
                realm.commitTransaction();
            }
            realm.close();
        }
    }

    /**
     * Adds links for bare web addresses in the text while keeping the links that were already
     * present as anchors in the HTML.
     */
    public static SpannableString linkifyHtml(Spanned html) {
        List<HtmlLink> extractedUrls = new ArrayList<>();

        int length = html.length();
        // Records each existing link with its span range before Linkify runs.
        for (URLSpan span : html.getSpans(0, length, URLSpan.class)) {
            HtmlLink htmlUrl = new HtmlLink(span, html.getSpanStart(span), html.getSpanEnd(span));
            extractedUrls.add(htmlUrl);
        }

        SpannableString spannable = new SpannableString(html);
        // Linkify.addLinks removes the existing URL spans before adding its own, which is why they
        // were saved first.
        Linkify.addLinks(spannable, Linkify.WEB_URLS);

        // Restore the original html links on top of the linkified text
        for (HtmlLink url : extractedUrls) {
            // Each saved link is re-applied over its original range, so an anchor's own URL takes
            // priority over a detected address inside the same text.
            URLSpan span = new URLSpan(url.urlSpan.getURL());
            spannable.setSpan(span, url.spanStart, url.spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

}
