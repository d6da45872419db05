/*
 * Checks Android runtime permissions and hands control back through an IPermissionsResult
 * callback. chekPermissions stores the callback, skips work on old Android versions or after the
 * first check in the process, and lists the permissions that are not granted. It shows the system
 * prompt only when hintCount reaches hintMax. The result of that prompt must be routed to
 * onRequestPermissionsResult with request code 100. Every path in this class calls passPermissons,
 * so the caller always proceeds, whether or not permissions are granted.
 */
package com.mirevel;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtils {

    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static PermissionsUtils permissionsUtils;
    /**
     * Set true by the first check on Android M or later, after which chekPermissions passes
     * immediately.
     */
    public static boolean isCheck = false;
    /**
     * hintCount starts one below hintMax. The first check that finds a missing permission
     * therefore raises it to 10, shows the prompt, and resets it to 0. Ten more increments would
     * then be needed to prompt again.
     */
    public static int hintCount = 9;
    public static int hintMax = 10;

    private PermissionsUtils() {
    }

    public static PermissionsUtils getInstance() {
        if (permissionsUtils == null) {
            permissionsUtils = new PermissionsUtils();
        }
        return permissionsUtils;
    }


    /**
     * Must match the requestCode checked in onRequestPermissionsResult.
     */
    private final int mRequestCode = 100;//权限请求码
    private IPermissionsResult mPermissionsResult;

    /**
     * Below Android M (API 23) permissions are granted at install time, so the callback fires at
     * once.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void chekPermissions(Activity activity, String[] permissions, @NonNull IPermissionsResult permissionsResult) {
        this.mPermissionsResult = permissionsResult;
        //Build.VERSION.SDK_INT 获取当前系统的android版本号
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionsResult.passPermissons();
            return;
        }
        if (PermissionsUtils.isCheck) {
            permissionsResult.passPermissons();
            return;
        }
        PermissionsUtils.isCheck = true;
        // A null array falls back to phone state, external storage write and coarse location.
        if (permissions == null) {
            permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION // 定位
            };
        }
        List<String> mPermissionList = new ArrayList<>();


        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            PermissionsUtils.hintCount++;
            if (PermissionsUtils.hintCount == PermissionsUtils.hintMax) {
                // Requests the whole array, not just the missing entries in mPermissionList.
                ActivityCompat.requestPermissions(activity, permissions, mRequestCode);
                PermissionsUtils.hintCount = 0;
            } else {
                // The counter has not reached hintMax, so no prompt is shown and the caller
                // proceeds.
                permissionsResult.passPermissons();
            }
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            permissionsResult.passPermissons();
        }
    }

    public void onRequestPermissionsResult(final Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results with other request codes are ignored. Both branches call passPermissons, so a
        // denial does not block the caller.
        if (mRequestCode == requestCode) {
            // Any DENIED entry sets the flag. An empty grantResults array leaves it false.
            boolean mHasPermissionDismiss = false;//有权限没有通过
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    mHasPermissionDismiss = true;
                }
            }
            if (mHasPermissionDismiss) {//如果有没有被允许的权限
                if (mPermissionsResult != null) {
                    mPermissionsResult.passPermissons();
                }
            } else {
                //说明权限都已经通过，可以做你想做的事情去
                if (mPermissionsResult != null) {
                    mPermissionsResult.passPermissons();
                }
            }
        }
    }


    /**
     * Builds the dialog once and reuses it until cancelPermissionDialog clears it. The Settings
     * button opens this app's details page through a "package:" URI. passPermissons fires before
     * the dialog is shown, not after the user chooses.
     */
    private void showSystemPermissionsSettingDialog(final Activity activity) {
        final String packageName = activity.getPackageName();
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(activity)
                    .setMessage("部分功能无法运行，请手动授予权限")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();

                            Uri packageURI = Uri.parse("package:" + packageName);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            activity.startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    }).create();
        }
        if (mPermissionsResult != null) {
            mPermissionsResult.passPermissons();
        }

        mPermissionDialog.show();
    }


    /**
     * Null after a cancel, so the next call to showSystemPermissionsSettingDialog builds a new
     * dialog for the current activity.
     */
    AlertDialog mPermissionDialog;

    private void cancelPermissionDialog() {
        if (mPermissionDialog != null) {
            mPermissionDialog.cancel();
            mPermissionDialog = null;
        }
    }

    /**
     * Callback for permission checks. Only passPermissons is called anywhere in this class.
     */
    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}
