/*
 * Static helpers shared across the app: user feedback (vibration, notification sound, one reused
 * custom toast), fling classification for gesture handlers, device and package queries, a Play
 * Services check that shows the user an error, unit and range conversions, random tokens, string
 * hashes and storage-state checks. Most helpers read the AppContext fields (appContext, resources,
 * density, current activity), so those must be set before the helpers are called. The only mutable
 * state here is the cached toast, which showToast creates once and then reuses on every call.
 */
package com.ixrevik.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public final class AppUtils {

    /**
     * Uses the application context, so no activity is needed; the sound plays, or silently does
     * not, inside playRingtone.
     */
    public static void playDefaultRingtone() {
        playRingtone(AppContext.appContext);
    }

    public static void vibrateDefault() {
        vibrate(AppContext.appContext);
    }

    public static void vibrate(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A single fixed 300 ms pulse.
        v.vibrate(300);
    }

    public static void playRingtone(Context context) {
        // Any failure to resolve or play the default notification sound is swallowed, so callers
        // get no signal that nothing played.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        } catch (Exception e) {
        }
    }

    public static void showToast(String message, boolean longDuration) {
        if (message == null) {
            return;
        }
        // The toast and its inflated view are built on first use and kept in the static field, so
        // later calls change the text of the same toast instead of creating new ones.
        if (toast == null) {
            toast = new Toast(AppContext.appContext);
            // The layout's root view must be a TextView, because the text is later set by casting
            // getView() to TextView.
            View toastView = LayoutInflater.from(AppContext.appContext).inflate(R.layout.toast, null);
            toast.setView(toastView);
            // Anchored to the bottom edge, 50 raw pixels up (not converted from dp).
            toast.setGravity(Gravity.BOTTOM, 0, 50);
        }
        ((TextView)toast.getView()).setText(message);
        toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
    /**
     * Created lazily by showToast and kept for the life of the process.
     */
    private static Toast toast;

    // horizontal fling with limited vertical drift
    public static boolean isSwipeLeft(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        boolean result = false;
        try {
            // Vertical drift is checked first: start y=100 and end y=350 give 250, so the result
            // is false whatever the horizontal motion. Otherwise, for example, start x=10 and end
            // x=200 (190 > 120) with velocityX -500 gives true, since only the magnitude of the
            // velocity is tested.
            if (Math.abs(start.getY() - end.getY()) > 200.0f)
                return false;
            // True only when the second event lies more than 120px right of the first and
            // |velocityX| exceeds 200; any exception yields false.
            if(end.getX() - start.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
                result = true;
            } else {
                result = false;
            }
        } catch(Exception e) {}
        return result;
    }
    /**
     * Mirror of isSwipeLeft: true when the first event lies more than 120px right of the second,
     * drift is at most 200px and |velocityX| is over 200; exceptions give false.
     */
    public static boolean isSwipeRight(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        boolean result = false;
        try {
            if(Math.abs(start.getY() - end.getY()) > 200.0f)
                return false;
            // Example: start x=300 and end x=100 give 200 > 120, and a velocityX of either 250 or
            // -250 then gives true.
            if(start.getX() - end.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {

        }
        return result;
    }

    public static String getAndroidId() {
        // Reads the per-device identifier from Settings.Secure through the application's content
        // resolver.
        return Settings.Secure.getString(AppContext.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getAppVersionCode() {
        // Stays 1 if the package lookup throws.
        int ret = 1;
        try {
            PackageInfo packageInfo = AppContext.appContext.getPackageManager().getPackageInfo(AppContext.appContext.getPackageName(), 0);
            ret = packageInfo.versionCode;
        } catch (Exception e) {}
        return ret;
    }

    public static boolean checkPlayServices() {
        int resultCode = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(AppContext.appContext);
        // Only SUCCESS returns true; otherwise a dialog is shown, or a long toast if no
        // dialog is available.
        if (resultCode == com.google.android.gms.common.ConnectionResult.SUCCESS) {
            return true;
        } else {
            // 9000 is the request code handed to the error dialog, which is attached to whatever
            // AppContext reports as the current activity.
            Dialog dialog = com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(resultCode, AppContext.getCurrentActivity(), 9000);
            if (dialog != null) {
                dialog.show();
            } else {
                showToast(AppContext.resources.getString(R.string.playstore_required), true);
            }
        }
        return false;
    }
    public static float mapRange(float value, float inMin, float inMax, float outMin, float outMax) {
        // Linear interpolation without clamping, so values outside [inMin, inMax] extrapolate.
        // Example: value 5 in 0..10 mapped to 100..200 gives 0.5 * 100 + 100 = 150. Equal inMin
        // and inMax divide by zero and give NaN or infinity under float rules.
        return ((value - inMin) / (inMax - inMin)) * (outMax - outMin) + outMin;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the truncating cast rounds positive values to the nearest pixel:
        // density 1.5 with 24 dp gives 36.0 + 0.5 = 36.5, cast to 36; with 25 dp it gives 37.5 +
        // 0.5 = 38.
        return (int)((AppContext.density * dp) + 0.5f);
    }

    public static String randomAlphanumeric(int size)
    {
        String symbols = "0123456789qwertyuiopasdfghjklzxcvbnm";
        // Each character is drawn independently and uniformly from the 36 lowercase letters and
        // digits; a size of 0 or less gives an empty string.
        Random random = new SecureRandom();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < size; i++)
            buffer.append(symbols.charAt(random.nextInt(symbols.length())));
        return buffer.toString();
    }

    public static String sha1Hex(String input)
    {
        char[] hexChars = "0123456789abcdef".toCharArray();
        MessageDigest messageDigest;
        try {
            // Returns null if no SHA-1 provider is available.
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (Exception e) {
            return null;
        }
        // getBytes uses the platform default charset, so the digest of non-ASCII text depends on
        // it; a null input throws.
        byte[] bytes = messageDigest.digest(input.getBytes());
        char[] finalchars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++)
        {
            // Each byte becomes two lowercase hex digits, high nibble first, so a 20-byte SHA-1
            // digest gives 40 characters. Masking with 0xf0 before the unsigned shift keeps
            // negative bytes from producing a negative index.
            finalchars[i * 2] = hexChars[((bytes[i] & 0xf0) >>> 4)];
            finalchars[i * 2 + 1] = hexChars[bytes[i] & 0x0f];
        }
        return new String(finalchars);
    }

    public static void setFullScreen(Activity activity) {
        // requestWindowFeature must run before the activity's content view is set, so call this
        // early in onCreate.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // A read-only mount counts as readable here but not as writable below.
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static String crc32Hex(String input)
    {
        String ret = null;
        try {
            byte[] bytes = input.getBytes();
            Checksum checksum = new CRC32();
            checksum.update(bytes, 0, bytes.length);
            // The value is the unsigned 32-bit checksum written in decimal (0 to 4294967295), not
            // in hex; a null input throws inside the try and leaves the result null.
            ret = Long.toString(checksum.getValue());
        } catch(Exception e) {}
        return ret;
    }

}
