package quadetia.qaxiangcunzhenxingdata;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import xczx.XczxService;

/**
 * The start: runs the app as a phone would (its application, MainActivity created, started and resumed) under
 * Robolectric, against the web-service stand-in, and prints what the screen shows and the map stand-in's log.
 * Not a test (kept out of the test count); run it with {@code mvn test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Runs the main looper, as the phone's would, until done holds (or ten seconds have passed). */
    static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }

    @Test
    public void start() throws Exception {
        XczxService service = new XczxService();
        System.setProperty("xczx.url", service.url());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil(() -> activity.tvtitle.length() > 0);
        System.out.println("title line: " + activity.tvtop.getText());
        for (Spinner spinner : new Spinner[]{activity.spxiangzhen, activity.spcun, activity.spfenlei1, activity.spfenlei2}) {
            Adapter entries = spinner.getAdapter();
            StringBuilder line = new StringBuilder(activity.getResources().getResourceEntryName(spinner.getId()) + ":");
            for (int i = 0; entries != null && i < entries.getCount(); i++) line.append(" ").append(entries.getItem(i));
            System.out.println(line + "  [selected: " + spinner.getSelectedItem() + "]");
        }
        System.out.println("figures:" + activity.tvtitle.getText());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaiduMap")) System.out.println("map: " + item.msg);
        service.stop();
    }
}
