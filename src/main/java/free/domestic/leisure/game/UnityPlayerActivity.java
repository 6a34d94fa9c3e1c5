/*
 * Hosts the Unity player as the whole content view and ties it, together with an ad manager
 * reached through FAdHelper, to the activity lifecycle. On create it first checks the runtime
 * permissions the ad manager asks for. Once they are granted, or below Android 6, or once the user
 * refuses with no rationale left, initSdk builds a bottom-centred banner container, starts the ad
 * manager and hands the container to it and to GGame. Back presses are throttled and end in an
 * exit dialog unless the ad manager handles the exit.
 */
package free.domestic.leisure.game;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.brivozo.ad.game.GGame;
import com.dalnora.game.plugin.sdk.FAdHelper;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

public class UnityPlayerActivity extends Activity {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private static final int REQUEST_CODE = 0x1020;

    protected UnityPlayer mUnityPlayer;
    private AtomicBoolean mGranted = new AtomicBoolean(false);
    private FrameLayout bannerLayout;

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
//        此处进行权限申请
        checkPermissionAllGranted();

        // The permission check runs before the player exists, so initSdk may already have run, and
        // the ad manager started, by the time the Unity view is created.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

    }

    /**
     * Order matters: the container must exist before it is added to the decor view and passed on,
     * and the ad manager is created before the container is registered with it. Adding to the
     * decor view rather than the content view keeps the banner outside the Unity view set in
     * onCreate.
     */
    private void initSdk(){
//      1.获取BANNER广告控件容器
        adContainer();
//      2.初始化SDK
        FAdHelper.getAdManager().onCreate(this, null);
//      3.将BANNER广告控件容器添加到窗口
        ((ViewGroup) this.getWindow().getDecorView()).addView(bannerLayout);
        GGame.getInstance().setActivity(this);
        GGame.getInstance().setBannerContainer(bannerLayout);
        FAdHelper.getAdManager().registerBannerContainer(this, bannerLayout,null);
    }
    /**
     * 创建底部居中的BANNER广告控件容器
     */
    public void adContainer() {
        if (bannerLayout == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
            bannerLayout = new FrameLayout(this);
            bannerLayout.setLayoutParams(layoutParams);
        }
    }
    public int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel for positive inputs; for
        // example, 50 dp at density 2.75 gives 137.5 + 0.5 = 138.
        return (int) (dpValue * scale + 0.5f);
    }

    public void setVibrator() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(50);
        }
    }

    public void setLongVibrator() {
        // Get instance of Vibrator from current Context
        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        // Vibrate for 1000 milliseconds
        if (v != null) {
            v.vibrate(1000);
        }
    }
    /**
     * 权限检测 针对Android 6 以上.所有权限都申请成功后去初始化
     */
    private void checkPermissionAllGranted() {
        // Below Android 6 permissions are granted at install time, so the SDK is initialised at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions =FAdHelper.getAdManager().requiredPermissions(UnityPlayerActivity.this);
            boolean allGranted = true;
            // An empty array leaves allGranted true, so the SDK starts without asking.
            for (String permission : permissions) {
                if (checkSelfPermission(permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                mGranted.set(true);
                initSdk();
                return;
            } else {
                mGranted.set(false);
            }
            // The whole array is requested again, including permissions already granted; the
            // answer arrives in onRequestPermissionsResult.
            requestPermissions(permissions, REQUEST_CODE);
        } else {
            initSdk();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            boolean allGranted = true;
            //没有全部通过，就去请求
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                mGranted.set(true);
                initSdk();
            } else {
                mGranted.set(false);
                // Request again, unless the user chose not to be asked again: then start without them.
                boolean askAgain = false;
                for (String permission : permissions) {
                    askAgain |= shouldShowRequestPermissionRationale(permission);
                }
                // Two denied permissions where only one still has a rationale give askAgain true,
                // so both are requested again.
                if (askAgain) {
                    requestPermissions(permissions, REQUEST_CODE);
                } else {
                    initSdk();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.setIntent(intent);
        FAdHelper.getAdManager().onNewIntent(this, intent, null);
    }

    @Override
    protected void onDestroy () {
        mUnityPlayer.quit();
        super.onDestroy();
        FAdHelper.getAdManager().onDestroy(this, null);
    }

    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        FAdHelper.getAdManager().onPause(this, null);
    }

    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        FAdHelper.getAdManager().onResume(this, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.start();
        FAdHelper.getAdManager().onStart(this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUnityPlayer.stop();
        FAdHelper.getAdManager().onStop(this, null);
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE key events go straight to the Unity player, whose return value is
        // used; all others follow normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }
    /**
     * Back处理：SDK未处理退出时弹出退出确认对话框
     */

    @Override
    public void onBackPressed() {
        if (isFastClick()) return;
        // excuteSDKExit returning true means the ad manager handled the exit, so no dialog is
        // shown.
        if (!FAdHelper.getAdManager().excuteSDKExit(this, null)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            // Texts are looked up by resource name at runtime; each named string must exist in the
            // app package, since getIdentifier returns 0 for a missing name and getString then
            // throws.
            dialog.setTitle(getString(getResources().getIdentifier("lh_exit", "string", getPackageName())));
            dialog.setMessage(getString(getResources().getIdentifier("lh_exit_message", "string", getPackageName())));
            dialog.setPositiveButton(getString(getResources().getIdentifier("lh_ok", "string", getPackageName())), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Runs the default back handling, which finishes the activity, then ends the
                    // whole process.
                    UnityPlayerActivity.super.onBackPressed();
                    System.exit(0);
                }
            });
            dialog.setNegativeButton(getString(getResources().getIdentifier("lh_cancel", "string", getPackageName())), null);
            dialog.show();
        }
    }
    private static final int MIN_DELAY_TIME = 2000;  // 两次点击间隔不能少于2000ms
    /**
     * Static, so the throttle is shared by every instance of this activity for the life of the
     * process; it starts at 0, so the first press always passes.
     */
    private static long lastClickTime;

    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = false;
        }
        // Updated on every call, ignored presses included, so presses at 0, 1.5 s and 3 s let only
        // the first through: each later one is measured from the press just before it.
        lastClickTime = currentClickTime;
        return flag;
    }

}
