/*
 * Static helpers around PackageManager and system services: locating and checking downloaded APK
 * files, reading package names, labels and versions of installed apps or archives, listing
 * installed apps, looking up resources by name, checking locale, network and lock-screen state,
 * and starting browser or settings intents. Most lookups catch failures and return a default
 * (null, 0, "", "0.0.0", false or -1) instead of throwing, so callers must check what comes back.
 * fileExsitAndIsOk builds on getUninstalledAppPackageName, getAppNameByPackageName on getAppInfo,
 * and the two styleable getters on the reflective getResourceId.
 */
package com.dorbetro.single.plugin.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class AppUtil {

    /**
     * 判断apk文件存不存在，并且是否完好，是否可用
     */
    public static boolean fileExsitAndIsOk(Context context, File apk) {
        // Both branches run the same check, so storage availability does not change the result;
        // the APK counts as usable only if it exists and the parsed package name is not rejected
        // by IOUtil.isNullAndBlank.
        boolean isok = false;
        if (apk.exists()) {
            if (IOUtil.isExternalStorageAvailable()) {
                String uninstallPkg = getUninstalledAppPackageName(context, apk.getAbsolutePath());
                if (apk.exists() && !IOUtil.isNullAndBlank(uninstallPkg)) {
                    isok = true;
                }
            } else {
                String uninstallPkg = getUninstalledAppPackageName(context, apk.getAbsolutePath());
                if (apk.exists() && !IOUtil.isNullAndBlank(uninstallPkg)) {
                    isok = true;
                }
            }
        }
        return isok;
    }

    public static String generateFileName(String url) {
        String fileName = url;
        if (fileName == null || TextUtils.isEmpty(fileName.trim())) {
            fileName = "" + System.currentTimeMillis();
        } else {
            fileName = fileName.replaceAll("/", "");
            fileName = fileName.replace(":", "");
        }
        return fileName;
    }

    public static File getApkFile(Context context, String apkName) {
        // The same name is placed in the external download directory when external storage is
        // available, otherwise in the app's private files directory; the file is neither created
        // nor checked.
        File apkFile = null;
        if (IOUtil.isExternalStorageAvailable()) {
            File apkDir = IOUtil.getExternalDownloadDirectory(context);
            apkFile = new File(apkDir, apkName);
        } else {
            File apkDir = context.getFilesDir();
            apkFile = new File(apkDir, apkName);
        }
        return apkFile;
    }

    public static ApplicationInfo getAppInfo(PackageManager pm, String packageName) {
        // GET_UNINSTALLED_PACKAGES also covers packages removed with their data kept; any failure,
        // such as an unknown name, yields null.
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);

        } catch (Exception e) {
        }
        return appInfo;
    }

    public static String getAppNameByPackageName(final Context context,
                                                 final String packageName) {
        PackageManager pm = context.getPackageManager();
        String retValue = null;
        ApplicationInfo appInfo = getAppInfo(pm, packageName);
        if (appInfo != null) {
            CharSequence appName = pm.getApplicationLabel(appInfo);
            if (appName != null) {
                retValue = appName.toString();
            }
        }
        return retValue;
    }

    /**
     * Stays 0 when the package is not installed.
     */
    public static int getAppVersionCode(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getAppVersionName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Falls back to "0.0.0" only when the package is missing; an installed package without a
        // versionName returns null.
        String versionName = "0.0.0";
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getCurrentDate() {
        // A new formatter is built per call because SimpleDateFormat instances must not be shared
        // between threads; output uses the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }

    /**
     * 得到 格式 yyyyMMddHHmmss
     */
    public static String getDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(new Date());
    }

    /**
     * 获得当前系统已经安装的APP的名字和包名
     */
    public static String[] getInstalledApp(Context context) {
        // Two parallel strings: index 0 holds each label followed by "|", and index 1 holds
        // package|versionCode entries joined by commas, so two apps give "A|B|" and "p.a|3,p.b|7";
        // packages without application info are left out of both.
        String[] resultInfo = new String[2];// 分别放应用名和包名
        StringBuffer appNameBuffer = new StringBuffer();
        StringBuffer pkgNameBuffer = new StringBuffer();
        PackageManager pManager = context.getPackageManager();
        List<PackageInfo> appList = pManager.getInstalledPackages(0);
        for (int i = 0; i < appList.size(); i++) {
            PackageInfo pinfo = appList.get(i);
            ApplicationInfo application = pinfo.applicationInfo;
            if (null != application) {
                // 应用名：
                CharSequence appName = application.loadLabel(pManager);
                appNameBuffer.append(appName).append("|");
                String pkgName = pinfo.packageName;
                // 得到软件的版本号
                int versionCode = pinfo.versionCode;
                if (pkgNameBuffer.length() > 0) {
                    pkgNameBuffer.append(",").append(pkgName).append("|").append(versionCode);
                } else {
                    pkgNameBuffer.append(pkgName).append("|").append(versionCode);
                }

            }
        }
        resultInfo[0] = appNameBuffer.toString();
        resultInfo[1] = pkgNameBuffer.toString();
        return resultInfo;
    }

    public static int getJarResource(Context context, String name, String type) {
        // Returns the id from getIdentifier, which is 0 when the name is not found, or -1 when
        // this app's own Resources cannot be loaded, so callers can tell the two apart.
        int resourceId = 0;
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        Resources resources = null;
        try {
            resources = pm.getResourcesForApplication(packageName);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        if (resources != null) {
            resourceId = resources.getIdentifier(name, type, packageName);
        } else {
            resourceId = -1;
        }
        return resourceId;
    }

    public static Object getMetaData(Context ctx, String key) {
        // Starts as "", so a missing metadata bundle or a failed lookup returns "", whereas a
        // bundle lacking the key returns null from Bundle.get.
        Object value = "";
        PackageManager packageManager = ctx.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                value = applicationInfo.metaData.get(key);
            }
        } catch (NameNotFoundException e) {
        }
        return value;
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pinfo = null;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return pinfo;
    }

    private static Object getResourceId(Context context, String resName, String type) {
        // Finds the nested class of <package>.R whose simple name equals type, such as
        // "styleable", then reads the static field named resName; the labeled break leaves both
        // loops at the first match. Returns null when the class or field is absent or reflection
        // fails.
        Object resObject = null;
        String pkName = context.getPackageName();
        try {
            Class<?> cls = Class.forName(pkName + ".R");
            Class<?>[] clses = cls.getClasses();
            loop:
            for (Class ccls : clses) {
                if (ccls.getSimpleName().equals(type)) {
                    Field[] fields = ccls.getFields();
                    for (Field field : fields) {
                        String name = field.getName();
                        if (name.equals(resName)) {
                            resObject = field.get(null);
                            System.out.println(name);
                            break loop;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resObject;
    }

    public static int getStyleable(Context context, String name) {
        // The name must match an int field of R.styleable, because the reflected value is unboxed
        // directly.
        return (Integer) getResourceId(context, name, "styleable");
    }

    public static int[] getStyleableArray(Context context, String name) {
        // Styleable arrays are int[] fields, found by the same reflective lookup.
        return (int[]) getResourceId(context, name, "styleable");
    }

    /**
     * 获取未安装的apk的包名，就相当于获取了应用信息了 如果无法解析该apk，那么返回值为"",如果出现异常，则返回null
     */
    public static String getUninstalledAppPackageName(Context context, String apkPath) {
        String packageName = null;
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            packageName = "";
            if (info != null) packageName = info.packageName;
        } catch (Exception e) {
            packageName = null;
        }
        return packageName;
    }

    public static int getUninstalledAppVersionCode(Context context, String apkPath) {
        // Stays 0 for an unreadable archive, the same value getAppVersionCode gives for a missing
        // package.
        int versionCode = 0;
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (info != null) versionCode = info.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static String getUninstalledAppVersionName(Context context, String apkPath) {
        // Null on any failure, unlike the "0.0.0" default of getAppVersionName.
        String versionName = null;
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (info != null) versionName = info.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * 是否安装了包名以com.uucun开头、以android.cms结尾的应用
     */
    public static boolean hasOurMarket(Context context) {
        // Scans installed packages that have application info and stops at the first trimmed name
        // with both the prefix and suffix below; only such a match gives true.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> appList = pm.getInstalledPackages(0);
        boolean hasChannelSdk = false;
        for (PackageInfo item : appList) {
            if (item.applicationInfo == null)
                continue;
            String packageName = item.packageName;
            if (packageName == null)
                continue;
            packageName = packageName.trim();
            if (packageName.startsWith("com.uucun") &&  packageName.endsWith("android.cms")) {
                hasChannelSdk = true;
                break;
            }
        }
        return hasChannelSdk;
    }

    /**
     * 是否是中国语言
     */
    public static boolean isChinsese() {
        // Compares only the language code of the default locale, so every Chinese region or script
        // variant counts.
        String language = Locale.getDefault().getLanguage();
        if (language != null) {
            language = language.trim().toLowerCase();
        }
        return "zh".equals(language);
    }

    /**
     * 是不是已经安装了某个APK
     */
    public static boolean isInstalledApk(final Context context, final String packageName) {
        // Installed means getPackageInfo returns without NameNotFoundException; that exception
        // leaves false.
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);

            if (info != null)
                installed = true;
        } catch (NameNotFoundException e) {
        }
        return installed;

    }

    public static boolean isNetworkAvailable(Context context) {
        // A network that is still connecting already counts as available.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isConnectedOrConnecting());
    }

    /*
     * 检查屏幕锁的状态
     */
    public static boolean isScreenOff(Context context) {
        boolean flag;
        // This reports the keyguard state rather than display power, so a locked screen that is
        // still on also returns true.
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        flag = km.inKeyguardRestrictedInputMode();
        return flag;
    }

    /**
     * 判断某个apk存不存在
     */
    public static boolean isUninstalledApk(Context context, String apk) {
        // True only when the path parses as a package archive; a null path or a parse exception
        // gives false.
        boolean isApk = false;
        if (apk != null) {
            PackageInfo info;
            try {
                info = context.getPackageManager().getPackageArchiveInfo(apk, PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    isApk = true;
                }
            } catch (Exception ex) {
            }
        }
        return isApk;
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
        // start the browser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startWirelessSetting(Context context) {
        Intent intent = null;
        // From API 15 onward the general settings screen opens instead of the wireless settings
        // screen; NEW_TASK again lets any context start it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
