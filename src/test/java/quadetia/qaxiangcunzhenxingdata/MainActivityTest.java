/*
 * Robolectric tests that run MainActivity against an XczxService made fresh for each test, whose
 * address reaches the app through the system property xczx.url. Each test builds the activity with
 * start(), which runs the main looper through Start.runUntil until the asynchronous loads have
 * filled the town list and the whole-city reminder. The test then drives the spinners with
 * select() and checks the screen, toasts, dialogs and the messages logged under the BaiduMap,
 * SpeechSynthesizer and ieliew tags. Map order checks compare positions in that log, so a step
 * asserted later must have been logged later.
 */
package quadetia.qaxiangcunzhenxingdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quadetia.qaxiangcunzhenxingdata.Start.runUntil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Adapter;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import xczx.XczxService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private XczxService service;

    /**
     * Runs before each test, and the property has to be set before an activity is built for that
     * activity to use this service.
     */
    @Before
    public void startService() throws Exception {
        service = new XczxService();
        System.setProperty("xczx.url", service.url());
    }

    @After
    public void stopService() {
        service.stop();
    }

    /**
     * Fails the test unless the town spinner has entries and the title begins with the
     * missing-towns reminder within runUntil's limit of 200 steps of 50 ms; both appear only after
     * setup() returns.
     */
    private MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // loaded: the towns, and the whole city's figures (some towns sent none, so the reminder shows)
        assertTrue(runUntil(() -> activity.spxiangzhen.getCount() > 0
                && activity.tvtitle.getText().toString().startsWith("由于以下乡镇没有上报数据")));
        return activity;
    }

    /**
     * Returns the adapter's entries as text; a spinner with no adapter yields an empty list
     * instead of an exception.
     */
    private static List<String> entries(Spinner spinner) {
        List<String> entries = new ArrayList<>();
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) entries.add(adapter.getItem(i).toString());
        return entries;
    }

    /**
     * Picks the entry by its text through indexOf, which gives -1 when the entry isn't listed yet.
     */
    private static void select(Spinner spinner, String entry) {
        spinner.setSelection(entries(spinner).indexOf(entry));
    }

    private static List<String> log(String tag) {
        List<String> log = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) log.add(item.msg);
        return log;
    }

    /**
     * Returns the position of the first message with this prefix, or -1; it is used where the end
     * of a message varies, such as a marker's icon id or a polyline's remaining points.
     */
    private static int indexOf(List<String> log, String start) {
        for (int i = 0; i < log.size(); i++) if (log.get(i).startsWith(start)) return i;
        return -1;
    }

    /**
     * Waits for the village to be listed before picking it, since select() finds it by text, and
     * waits for the title's 所有村 view so that the town's own view is shown first.
     */
    private void showVillage(MainActivity activity, String town, String village) throws InterruptedException {
        select(activity.spxiangzhen, town);
        assertTrue(runUntil(() -> entries(activity.spcun).contains(village)));
        assertTrue(runUntil(() -> activity.tvtitle.getText().toString().contains("填表人:\t无数据"))); // 所有村
        select(activity.spcun, village);
    }

    @Test
    public void startShowsTitleCentreBoundaryAndDefaultMarker() throws Exception {
        MainActivity activity = start();
        assertEquals(app.getString(R.string.app_name) + "V1.0", activity.tvtop.getText().toString());
        // The fit to the boundary is logged last and only after start() returns, so the log is
        // read once that entry is there.
        assertTrue(runUntil(() -> indexOf(log("BaiduMap"), "status fit") >= 0));
        List<String> map = log("BaiduMap");
        int centre = map.indexOf("status centre 40.005529,118.70755 zoom 18.0");
        int limits = map.indexOf("limits [39.778553,118.324872 .. 40.290572,118.969928]");
        int marker = indexOf(map, "add marker 40.005286,118.707547");
        int boundary = indexOf(map, "add polyline [40.25,118.45");
        // Using the whole log as the message shows the real order if this check fails.
        assertTrue(map.toString(), 0 <= centre && centre < limits && limits < marker && marker < boundary);
        // The fit must be the very next entry after the boundary.
        assertEquals("status fit [39.8,118.35 .. 40.27,118.95]", map.get(boundary + 1));
    }

    @Test
    public void aboutButtonShowsNameVersionAndDataSource() throws Exception {
        MainActivity activity = start();
        activity.ivabout.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.app_name) + "V1.0", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("数据来源："));
        assertEquals("明白", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    /**
     * Each choice is spoken after its selection handler runs, hence the waits; the logged mode
     * ONLINE shows which ttsMode the speech used.
     */
    @Test
    public void choosingCategoryFillsSubCategoriesAndSpeaksEachChoice() throws Exception {
        MainActivity activity = start();
        assertEquals(List.of("基础现状", "2020计划清单", "2021计划清单"), entries(activity.spfenlei1));
        select(activity.spfenlei1, "2021计划清单");
        assertTrue(runUntil(() -> log("SpeechSynthesizer").contains("speak(ONLINE): 2021计划清单")));
        assertEquals(List.of("村街硬化", "村街亮化", "村街绿化", "村庄美化", "党群中心及文化礼堂", "坑塘沟渠治理", "厕所污水", "投资总额"),
                entries(activity.spfenlei2));
        select(activity.spfenlei2, "投资总额");
        assertTrue(runUntil(() -> log("SpeechSynthesizer").contains("speak(ONLINE): 投资总额")));
        select(activity.spxiangzhen, "夏官营镇");
        assertTrue(runUntil(() -> log("SpeechSynthesizer").contains("speak(ONLINE): 夏官营镇")));
    }

    /**
     * The position is put in as the last known GPS fix before start, because the LocationClient
     * stub only reads last known positions. Accuracy 12 reaches the map as 12.0, and direction is
     * 0.0 because the fix has no bearing.
     */
    @Test
    public void devicePositionShowsInLocationLayer() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.99);
        here.setLongitude(118.69);
        here.setAccuracy(12);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        start();
        assertTrue(log("BaiduMap").contains("my location 39.99,118.69 accuracy=12.0 direction=0.0"));
    }

    @Test
    public void townListHoldsWholeCityAndServiceTowns() throws Exception {
        MainActivity activity = start();
        assertEquals(List.of("全市", "兴安街道", "夏官营镇", "杨各庄镇"), entries(activity.spxiangzhen));
    }

    @Test
    public void choosingTownFillsVillagesAndGeocodesPlace() throws Exception {
        MainActivity activity = start();
        assertEquals(List.of("所有村"), entries(activity.spcun));
        select(activity.spxiangzhen, "兴安街道");
        assertTrue(runUntil(() -> entries(activity.spcun).equals(List.of("所有村", "东关村", "西关村"))));
        select(activity.spcun, "东关村");
        assertTrue(runUntil(() -> log("BaiduMap").contains("status centre 40.011,118.7108 zoom 18.0")));
        assertTrue(indexOf(log("BaiduMap"), "add marker 40.011,118.7108") >= 0);
        select(activity.spxiangzhen, "杨各庄镇");
        assertTrue(runUntil(() -> log("ieliew").contains("杨各庄镇,所有村")));
        // Draining the looper and then clearing the log leaves only what follows the 杨各庄村 choice,
        // which must add no marker.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();
        select(activity.spcun, "杨各庄村");
        assertTrue(runUntil(() -> log("ieliew").contains("杨各庄镇,杨各庄村")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, indexOf(log("BaiduMap"), "add marker"));
    }

    @Test
    public void choosingVillageShowsItsFiguresAndWholeCityNamesMissingTowns() throws Exception {
        MainActivity activity = start();
        String reminder = activity.tvtitle.getText().toString();
        assertTrue(reminder.contains("\n永顺街道\n") && !reminder.contains("兴安街道"));
        showVillage(activity, "兴安街道", "东关村");
        // Each line is a label, a colon, a tab and the value, as in 户数（户）:\t412, and a field with
        // no value shows 无数据.
        assertTrue(runUntil(() -> activity.tvtitle.getText().toString().startsWith("\n填表人:\t王红\n村址面积(亩):\t无数据\n户数（户）:\t412\n")));
        assertTrue(activity.tvtitle.getText().toString().endsWith("\n上年度村集体收入（万元）:\t36.5"));
    }

    /**
     * Changing either category redraws the village already chosen without choosing it again; 投资总额
     * reads 60 under the 2020 list and 35 under 2021.
     */
    @Test
    public void changingCategoryRerendersChosenVillageWithPlanYear() throws Exception {
        MainActivity activity = start();
        showVillage(activity, "兴安街道", "西关村");
        select(activity.spfenlei1, "2020计划清单");
        assertTrue(runUntil(() -> activity.tvtitle.getText().toString().startsWith("\n计划硬化主要街道面积（平）:\t1500\n")));
        select(activity.spfenlei2, "投资总额");
        assertTrue(runUntil(() -> activity.tvtitle.getText().toString().equals("\n投资总额（万元）:\t60")));
        // A new first-level choice refills the sub-categories, so 投资总额 has to be chosen again.
        select(activity.spfenlei1, "2021计划清单");
        select(activity.spfenlei2, "投资总额");
        assertTrue(runUntil(() -> activity.tvtitle.getText().toString().equals("\n投资总额（万元）:\t35")));
    }

    /**
     * At the service's own version 1.0, only 版本数据为空 is logged and no dialog appears. After
     * versionName is lowered to 0.9, a second start offers 1.0, and the confirm button opens the
     * apk link in a view intent.
     */
    @Test
    public void newerVersionOnServiceOffersDownloadAndSameVersionNothing() throws Exception {
        start();
        assertTrue(runUntil(() -> log("ieliew").contains("版本数据为空")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Only activities started after this see 0.9, hence the second start().
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        MainActivity activity = start();
        assertTrue(runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件有新版本：1.0\n新版本特性：\n按乡镇、村查看乡村振兴数据\n\n请下载安装新版本！", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://service.example/xczx/download/xczx-1.0.apk", view.getDataString());
    }

    /**
     * Registration leaves a 注册成功 toast, an eight-digit machine code without a leading zero (such
     * as 71234567) and a nonzero first-use time in the mima preferences. The service then accepts
     * a login as xczx plus that code.
     */
    private void assertDeviceRegistered() throws Exception {
        SharedPreferences mima = app.getSharedPreferences("mima", Context.MODE_PRIVATE);
        assertTrue(runUntil(() -> ShadowToast.showedToast("注册成功")));
        assertTrue(mima.getString("jiqima", "").matches("[1-9][0-9]{7}"));
        assertTrue(mima.getLong("firstUseTime", 0) > 0);
        assertEquals("{\"message\":\"登录成功\"}", MainActivity.getJsonByInternet(service.url()
                + "/login.action?userName=xczx" + mima.getString("jiqima", "") + "&password=pswd&version=1.0"));
    }

    /**
     * A zeroed result array means every permission is PERMISSION_GRANTED, which is 0. The second
     * half clears the preferences, so a plain restart with the permissions already held must
     * register again.
     */
    @Test
    public void grantedPermissionsWriteDeviceCodeAndRegisterDevice() throws Exception {
        MainActivity activity = start();
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        activity.onRequestPermissionsResult(1024, permissions, new int[permissions.length]);
        assertDeviceRegistered();
        assertEquals(List.of("全市", "兴安街道", "夏官营镇", "杨各庄镇"), entries(activity.spxiangzhen));

        // granted in the app's settings page, then started again
        app.getSharedPreferences("mima", Context.MODE_PRIVATE).edit().clear().commit();
        ShadowToast.reset();
        start();
        assertDeviceRegistered();
    }

    /**
     * A code the service doesn't know gets 用户未注册, but the lists still load; with xczx.url set to
     * offline, the network toast shows and the town list stays empty.
     */
    @Test
    public void laterStartLogsInWithServiceUpOrDownAndKeepsLists() throws Exception {
        app.getSharedPreferences("mima", Context.MODE_PRIVATE).edit().putString("jiqima", "71234567").commit();
        MainActivity activity = start();
        select(activity.spxiangzhen, "兴安街道");
        assertTrue(runUntil(() -> ShadowToast.showedToast("用户未注册")
                && entries(activity.spcun).contains("东关村")));
        assertEquals("兴安街道", activity.spxiangzhen.getSelectedItem());

        System.setProperty("xczx.url", "offline"); // no network: every request fails at once
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(runUntil(() -> ShadowToast.showedToast("无法登陆，请检查网络连接")));
        assertEquals(0, offline.spxiangzhen.getCount());
        assertNull(MainActivity.getJsonByInternet(service.url() + "/gone.action")); // 404, no body
    }

    /**
     * Refusing only the first permission is enough to show the toast, open this app's details
     * settings by package URI and finish.
     */
    @Test
    public void refusedPermissionsOpenAppSettingsAndFinish() throws Exception {
        MainActivity activity = start();
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] refused = new int[permissions.length];
        refused[0] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(1024, permissions, refused);
        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(activity.isFinishing());
    }
}
