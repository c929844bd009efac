/*
 * Checks AppUtil under Robolectric against the test application. It covers package lookups before
 * and after installing a fake package, reading package archives on disk, resource and metadata
 * lookups, device state, and the intents AppUtil starts.
 */
package com.dorbetro.single.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;

import com.dorbetro.pay_sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest
{
    Application context = RuntimeEnvironment.getApplication();

    @Test
    public void installedPackages()
    {
        // hasOurMarket is false until the package com.uucun.market.android.cms is installed, and
        // true at the end.
        assertFalse(AppUtil.hasOurMarket(context));
        PackageInfo market = new PackageInfo();
        market.packageName = "com.uucun.market.android.cms";
        market.versionName = "2.0";
        market.versionCode = 7;
        market.applicationInfo = new ApplicationInfo();
        market.applicationInfo.packageName = market.packageName;
        market.applicationInfo.nonLocalizedLabel = "Market";
        // Installing into the shadow package manager makes the package visible to every lookup
        // below.
        shadowOf(context.getPackageManager()).installPackage(market);

        String[] installed = AppUtil.getInstalledApp(context);
        // installed[0] is expected to carry the label followed by |, and installed[1] the package
        // name and version code joined by |.
        assertTrue(installed[0], installed[0].contains("Market|"));
        assertTrue(installed[1], installed[1].contains("com.uucun.market.android.cms|7"));
        assertEquals("Market", AppUtil.getAppNameByPackageName(context, market.packageName));
        // Unknown packages give null for the name, "0.0.0" for the version name, 0 for the version
        // code, and false from isInstalledApk.
        assertNull(AppUtil.getAppNameByPackageName(context, "no.such.app"));
        assertEquals("2.0", AppUtil.getAppVersionName(context, market.packageName));
        assertEquals("0.0.0", AppUtil.getAppVersionName(context, "no.such.app"));
        assertEquals(7, AppUtil.getAppVersionCode(context, market.packageName));
        assertEquals(0, AppUtil.getAppVersionCode(context, "no.such.app"));
        assertTrue(AppUtil.isInstalledApk(context, market.packageName));
        assertFalse(AppUtil.isInstalledApk(context, "no.such.app"));
        assertTrue(AppUtil.hasOurMarket(context));
    }

    @Test
    public void apkFiles() throws Exception
    {
        // The test expects a readable package archive at target/pay_sdk.ap_, relative to the
        // working directory, holding package com.dorbetro.pay_sdk with version 1.0 and code 1.
        File archive = new File("target/pay_sdk.ap_");
        // createTempFile makes an empty file, so the .apk suffix alone must not pass as an
        // archive.
        File notArchive = File.createTempFile("plain", ".apk");
        File missing = new File("target/missing.apk");
        assertTrue(AppUtil.isUninstalledApk(context, archive.getAbsolutePath()));
        assertFalse(AppUtil.isUninstalledApk(context, notArchive.getAbsolutePath()));
        assertFalse(AppUtil.isUninstalledApk(context, null));
        assertEquals("com.dorbetro.pay_sdk", AppUtil.getUninstalledAppPackageName(context, archive.getAbsolutePath()));
        // A file that is not an archive gives "" for the package name but null for the version
        // name and 0 for the code.
        assertEquals("", AppUtil.getUninstalledAppPackageName(context, notArchive.getAbsolutePath()));
        assertEquals("1.0", AppUtil.getUninstalledAppVersionName(context, archive.getAbsolutePath()));
        assertNull(AppUtil.getUninstalledAppVersionName(context, notArchive.getAbsolutePath()));
        assertEquals(1, AppUtil.getUninstalledAppVersionCode(context, archive.getAbsolutePath()));
        assertEquals(0, AppUtil.getUninstalledAppVersionCode(context, notArchive.getAbsolutePath()));

        assertTrue(AppUtil.fileExsitAndIsOk(context, archive));
        assertFalse(AppUtil.fileExsitAndIsOk(context, notArchive));
        assertFalse(AppUtil.fileExsitAndIsOk(context, missing));
        // Until external storage is reported as mounted, getApkFile is expected to use the
        // internal files folder. After that, it uses the external downloads folder.
        assertEquals(new File(context.getFilesDir(), "a.apk"), AppUtil.getApkFile(context, "a.apk"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(AppUtil.fileExsitAndIsOk(context, archive));
        assertFalse(AppUtil.fileExsitAndIsOk(context, notArchive));
        assertEquals(new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "a.apk"), AppUtil.getApkFile(context, "a.apk"));

        // The expected name is the URL with every : and / removed.
        assertEquals("httpexample.coma.apk", AppUtil.generateFileName("http://example.com/a.apk"));
        // A blank URL yields digits only.
        assertTrue(AppUtil.generateFileName(" ").matches("\\d+"));
    }

    @Test
    public void resources()
    {
        assertEquals(R.layout.payment_sdk_uucun_main, AppUtil.getJarResource(context, "payment_sdk_uucun_main", "layout"));
        // Missing names give 0, null and "" from the three lookups rather than throwing.
        assertEquals(0, AppUtil.getJarResource(context, "no_such_layout", "layout"));
        assertNull(AppUtil.getStyleableArray(context, "no_such_styleable"));
        assertEquals("", AppUtil.getMetaData(context, "no_such_key"));
    }

    @Test
    public void deviceState()
    {
        assertTrue(AppUtil.isNetworkAvailable(context));
        // Robolectric reports a connected network by default, and clearing the active network
        // makes isNetworkAvailable false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(AppUtil.isNetworkAvailable(context));
        Locale locale = Locale.getDefault();
        // Locale.TAIWAN counts as Chinese and ENGLISH does not. The saved default is restored so
        // that later tests see the original locale.
        Locale.setDefault(Locale.TAIWAN);
        assertTrue(AppUtil.isChinsese());
        Locale.setDefault(Locale.ENGLISH);
        assertFalse(AppUtil.isChinsese());
        Locale.setDefault(locale);
        assertFalse(AppUtil.isScreenOff(context));
        // Only the shape is checked: exactly 14 digits.
        assertTrue(AppUtil.getDate().matches("\\d{14}"));
    }

    @Test
    public void intents()
    {
        AppUtil.openBrowser(context, "http://example.com/");
        Intent browser = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/", browser.getDataString());
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from an application
        // context rather than an activity.
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        AppUtil.startWirelessSetting(context);
        // startWirelessSetting is expected to open the general ACTION_SETTINGS screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(context).getNextStartedActivity().getAction());
    }
}
