/*
 * Runs the app's activities under Robolectric as a user would, driven by system properties:
 * start() reads a target and a list of steps, launches one activity, and then, for each step,
 * dispatches through step() or device() before printing the screen. mStack holds the activity
 * controllers in launch order, with the visible one last. launch, finishTop and
 * followStartedActivities keep that stack in line with what the app starts and finishes. Every
 * action is followed by settle(), so loopers, started services and newly started activities are
 * processed before show() reads views. find, tap, show and drawWindows all work on the same set of
 * windows, which roots() picks from WindowManagerGlobal by the current activity's token.
 * BrowserWebView replaces WebView's behaviour so pages are fetched over HTTP and their links can
 * be tapped.
 */
package za.co.jalnorix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.IntentService;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterViewAnimator;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewConfiguration;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: runs the app under Robolectric the way a user opens it, from the command line
 * (see ./start and the README). The real application class comes from the manifest; then the
 * launcher activity opens, or the activity a link resolves to through the manifest's intent
 * filters, or one given by class name. After the launch and after each step it prints the visible
 * views of the screen (one line a view, with its id name) and writes a PNG of the window under
 * target/start/.
 *
 * It is run by JUnit's runner, which is how Robolectric starts, but it is not a test: surefire's
 * test run leaves it out (its name matches no test pattern).
 *
 * Steps (system property start.steps, one per argument):
 *   tap:&lt;id name or text&gt;   click a view, a list row, an options-menu item or a link of a web page ("tap:home" is Up);
 *                              tap:&lt;list id&gt;#&lt;n&gt; clicks row n (from 0) of that list
 *   swipe:left / swipe:right   draw a finger across the middle of the screen (pagers turn a page)
 *   tap:&lt;id name&gt;@&lt;text&gt;  the view with that id in the list row that shows the text
 *   type:&lt;id name&gt;=&lt;text&gt;  type text into a field
 *   drag:&lt;text&gt;=&lt;text&gt;     move the row of a drag-sort list that shows the first text to the other's place
 *   back                       press back (closes a dialog first)
 *   scroll:&lt;id name or text&gt;  scroll the view into sight
 *   open:&lt;link&gt;              a link opened from outside (e.g. a notification) on top of the app's screens
 *   wait[:seconds]             let time pass (default 5 s), e.g. for pagers that advance by themselves
 *   wifi:range:&lt;ssid&gt;       an open access point in range (scan results broadcast)
 *   wifi:connect:&lt;ssid&gt;     the device joins that access point (connectivity broadcast)
 *   wifi:off                   Wi-Fi turned off
 *   offline / online           no network at all / Wi-Fi network back
 *   sim:&lt;mccmnc&gt;             the SIM's network operator (e.g. sim:65510); give it before the target
 *   setting:&lt;name&gt;=&lt;value&gt;  a global system setting (e.g. setting:wifi_watchdog_poor_network_test_enabled=1)
 *   broadcast:&lt;action&gt;[:&lt;data&gt;]  send a broadcast with that action (and data URI) to the app
 *                              (broadcast:android.intent.action.PACKAGE_ADDED:package:com.example.notes)
 *   push:&lt;title&gt;|&lt;message&gt;|&lt;link&gt;  a push message arrives (the GCM receive broadcast)
 *   install:&lt;package&gt;[:&lt;label&gt;]  that app, with a launcher activity that also takes plain-text shares,
 *                              is installed (and PACKAGE_ADDED sent)
 *   notification:open|dismiss  open or swipe away the newest notification (its content or delete intent)
 *   alarm[:&lt;text&gt;]          the scheduled alarm due first (whose intent names that text) goes off
 *   serverlog                  print what the stand-in server recorded (GET /stub/log)
 *   widget                     place the home-screen widget and run its update
 *   widget:tap:&lt;id name&gt;     tap a view of the widget (a collection's card on top)
 *   profile:&lt;name&gt;[|&lt;photo url&gt;]  the device owner's profile (the contacts provider's profile row)
 *   stub:&lt;route&gt;              POST to a control route of the stand-in server, e.g. stub:version?current=9.0.0
 * The app's started services run as they are started; the shown notifications and the placed widgets
 * are printed with each screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowWidgetHost.class, ShadowActivityClient.class, AppStart.BrowserWebView.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    // Activity controllers in launch order, with the visible activity last. current() reads the
    // last one, so every path that reads the screen needs this list non-empty, which start()
    // checks after each step.
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    // Ids of the widgets placed by the "widget" step. show and writePng print and draw each of
    // them on every screen.
    private final List<Integer> mWidgets = new ArrayList<>();
    // Counter that prefixes the PNG names so the files sort in the order they were written. Widget
    // pictures reuse the number of the screen they belong to, which is mShot - 1 after the
    // increment.
    private int mShot;

    @Test
    public void start() throws Exception {
        // The server must answer before anything launches, because the app's network work and the
        // serverlog and stub steps all go to 127.0.0.1.
        ensureStubServer();
        // A phone of today: no hardware menu key
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        // An empty target means the launcher activity; see launchIntent for the other forms.
        String target = System.getProperty("start.target", "");
        // The steps arrive in one property, separated by newlines. Splitting an empty property
        // gives a single empty string, which removeIf drops, so with no steps the run only shows
        // the launch screen.
        List<String> steps = new ArrayList<>(Arrays.asList(System.getProperty("start.steps", "").split("\n")));
        steps.removeIf(String::isEmpty);
        // Device steps given before the target apply before the launch
        while (!steps.isEmpty() && steps.get(0).startsWith("pre:")) {
            // The "pre:" prefix is cut off and the rest goes straight to device(), with no settle
            // or show in between. For example, "pre:sim:65510" sets the operator before the
            // activity can read it.
            device(steps.remove(0).substring(4));
        }
        // Lets anything the application class posted while starting run before the launch intent
        // is resolved.
        settle();
        Intent intent = launchIntent(target);
        // Only the launcher and link forms can give null. A class name always yields an intent,
        // and an unknown class fails later in launch's Class.forName.
        if (intent == null) {
            System.out.println("No activity of the app opens " + target);
            return;
        }
        launch(intent);
        // The launch title also names the first PNG, e.g. "00-launch_launcher_.png" for the
        // launcher.
        show("launch " + (target.isEmpty() ? "(launcher)" : target));
        for (String step : steps) {
            step(step);
            // A back on the last activity empties the stack through followStartedActivities. show
            // would then fail on current(), so the run ends here.
            if (mStack.isEmpty()) {
                System.out.println("The app has closed.");
                return;
            }
            show(step);
        }
    }

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // Precondition: mStack is not empty; otherwise get(-1) throws IndexOutOfBoundsException.
    Activity current() {
        return mStack.get(mStack.size() - 1).get();
    }

    /**
     * The launcher activity, the activity a link resolves to, or an activity by class name
     * (full, or relative to the app's package), with string extras after a '?'.
     */
    Intent launchIntent(String target) {
        // An empty target becomes a MAIN/LAUNCHER intent limited to the app's own package and
        // resolved against the manifest.
        if (target.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
            return resolved(intent);
        }
        // Any target containing a scheme separator is treated as a link and resolved through the
        // app's ACTION_VIEW intent filters.
        if (target.contains("://")) {
            return resolved(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
        }
        // String extras after the class name: activity.CategoryActivity?CATEGORY_ID=21&LAYOUT_ID=2
        Intent intent = new Intent();
        // The limit of 2 keeps any further '?' inside the extras part.
        String[] query = target.split("\\?", 2);
        target = query[0];
        // Each pair is split at its first '=' only, so a value may itself contain '='.
        // "CATEGORY_ID=21&LAYOUT_ID=2" gives two extras whose values are the strings "21" and "2",
        // not ints. Every pair must contain '='.
        for (String pair : query.length > 1 ? query[1].split("&") : new String[0]) {
            intent.putExtra(pair.split("=", 2)[0], pair.split("=", 2)[1]);
        }
        // A name starting with '.' is appended to the package name. A name starting with "za." or
        // containing ".za." is taken as complete. Anything else gets the package and a dot in
        // front, so "activity.CategoryActivity" becomes the package name plus
        // ".activity.CategoryActivity".
        String name = target.startsWith(".") ? app().getPackageName() + target
                : target.contains(".za.") || target.startsWith("za.") ? target : app().getPackageName() + "." + target;
        return intent.setClassName(app(), name);
    }

    /**
     * The intent with its component set when an activity of this app answers it, else null.
     */
    Intent resolved(Intent intent) {
        // An explicit intent is kept only when it names this app's package. One naming another app
        // gives null, which callers treat as leaving the app.
        if (intent.getComponent() != null) {
            return intent.getComponent().getPackageName().equals(app().getPackageName()) ? intent : null;
        }
        // Only activities of this package count, and the first of them in query order wins.
        // Matches from other packages, such as one added by the install step, are skipped.
        List<ResolveInfo> infos = app().getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            if (info.activityInfo.packageName.equals(app().getPackageName())) {
                // The match goes into a copy with its component filled in, so the caller's intent
                // is left as it was.
                return new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    void launch(Intent intent) throws Exception {
        // The intent's component must already be set (by resolved or setClassName) and must name a
        // class loadable here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // With CLEAR_TOP, the stack is searched from the top for an existing instance of the
        // class. If one is found, everything above it is finished and the intent goes to that
        // instance instead of a new one.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = mStack.size() - 1; i >= 0; i--) {
                if (type.isInstance(mStack.get(i).get())) {
                    while (mStack.size() > i + 1) {
                        finishTop();
                    }
                    // newIntent comes before restart and resume, so onNewIntent sees the intent
                    // before the activity is visible again. The existing instance is reused, not
                    // recreated.
                    mStack.get(i).newIntent(intent).restart().resume();
                    settle();
                    return;
                }
            }
        }
        // A top activity that called finish() before starting the next one is destroyed now rather
        // than only stopped, so it doesn't stay under the new one.
        if (!mStack.isEmpty() && current().isFinishing()) {
            finishTop();
        } else if (!mStack.isEmpty()) {
            // Otherwise the previous top is only paused and stopped. followStartedActivities or
            // back later restarts it.
            mStack.get(mStack.size() - 1).pause().stop();
        }
        // setup() takes the new activity through create, start and resume and makes its window
        // visible. The new controller becomes the top of the stack.
        mStack.add(Robolectric.buildActivity(type, intent).setup());
        settle();
    }

    void finishTop() {
        // Pops the top and runs the rest of its lifecycle. The activity below is not resumed here;
        // callers do that.
        ActivityController<? extends Activity> top = mStack.remove(mStack.size() - 1);
        top.pause().stop().destroy();
    }

    /**
     * Runs the main looper and lets the app's background work (network, images) come back, until
     * nothing has happened for a while. The tests settle the same way.
     */
    public static void settleLooper() throws InterruptedException {
        // The loop ends after six quiet rounds in a row, or after 150 rounds at most, which is
        // about 15 s of real sleep and 15 s of looper clock.
        int quiet = 0;
        for (int i = 0; i < 150 && quiet < 6; i++) {
            // Idle state is read before the clock moves, so work that came due during this round
            // is noticed.
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            // The clock moves on too, so that animations run and delayed work comes due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background threads time to post their results to the main
            // looper.
            Thread.sleep(100);
            // A round is quiet only if the looper was idle both before and after moving 100 ms.
            // Any work, including results posted by a background thread during the sleep, resets
            // the count to 0.
            quiet = idle && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    void settle() throws Exception {
        settleLooper();
        // A service may post work that starts further services, so this repeats until a pass runs
        // none.
        while (runStartedServices()) {
            settleLooper();
        }
        // Views that scroll by themselves (the drawer's slide) move only as they are drawn
        if (!mStack.isEmpty()) {
            // The bitmap is thrown away: drawing only serves to move views that scroll as they are
            // drawn, and a second settle lets what that triggered run.
            drawWindows();
            settleLooper();
        }
        // This comes last because activities started by services, receivers or views only appear
        // in the shadow's queue after the loopers have run.
        followStartedActivities();
    }

    /**
     * Runs the services the app started (all are IntentServices), one intent after another as
     * the system does, each on its own thread until it stops itself, while the main looper runs
     * with its clock held; false when none was started. The tests run them the same way.
     */
    @SuppressWarnings("unchecked")
    public static boolean runStartedServices() throws Exception {
        boolean ran = false;
        Intent intent;
        // Drains the shadow application's queue of started-service intents in order. A service
        // started during a run is picked up by the same loop.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            System.out.println("-> runs " + intent.getComponent().getShortClassName() + (intent.getAction() != null ? " " + intent.getAction() : ""));
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // create() and startCommand run once for each intent, so every intent gets a fresh
            // service instance. startCommand passes flags 0 and start id 1 each time.
            ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
            // Waits up to 600 rounds of 50 ms (30 s) for stopSelf, idling the main looper without
            // moving its clock so results posted by the worker thread are delivered. After that
            // the service is destroyed either way.
            for (int i = 0; i < 600 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            service.destroy();
            ran = true;
        }
        return ran;
    }

    /**
     * Sends a broadcast as the system does. Robolectric registers the manifest's receivers by
     * their actions alone, so one with data goes by name to each receiver whose filter takes it.
     */
    public static void sendBroadcast(Context context, Intent intent) {
        // An intent without data is delivered through ordinary action matching; only intents with
        // data need addressing receiver by receiver.
        if (intent.getData() == null) {
            context.sendBroadcast(intent);
            return;
        }
        // queryBroadcastReceivers matches the data against the manifest's filters. Each match gets
        // its own copy, made explicit with setClassName, so a receiver whose filter needs that
        // data still receives it.
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            context.sendBroadcast(new Intent(intent).setClassName(context, info.activityInfo.name));
        }
    }

    /**
     * Starts the stand-in servers (stubs/server) unless they already answer, for this JVM's life.
     * The tests start them the same way.
     */
    public static synchronized void ensureStubServer() throws Exception {
        // Nothing is started if the server already answers. The method is synchronized so two
        // callers in this JVM don't start two processes.
        if (answers()) return;
        new File("target/stubs").mkdirs();
        File log = new File("target/stubs/server.log");
        // Runs the server's source file with the single-file java launcher, sending its output and
        // errors to the log file.
        Process server = new ProcessBuilder("java", "stubs/server/StubServer.java")
                .redirectErrorStream(true).redirectOutput(log).start();
        // The child process is destroyed when this JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls every 250 ms, up to 240 times (60 s). A process that has already exited ends the
        // wait with an exception that points to the log.
        for (int i = 0; i < 240 && !answers(); i++) {
            if (!server.isAlive()) throw new IllegalStateException("stub server failed, see " + log);
            Thread.sleep(250);
        }
    }

    static boolean answers() {
        try (java.net.Socket socket = new java.net.Socket("127.0.0.1", 443)) {
            return new File("target/stubs/keystore.jks").exists();
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /**
     * Opens what the app started: its own activities in place, other apps' intents are printed.
     */
    void followStartedActivities() throws Exception {
        // An Up navigation handed over by ShadowActivityClient, or null when there is none.
        Intent up = ShadowActivityClient.takeUpIntent();
        if (up != null) {
            // Up, as the system does it: back to the parent if it is in the stack, else only this activity closes
            String parent = up.getComponent().getClassName();
            // If the parent is in the stack, launch() handles the intent, going back to that
            // instance when the intent carries FLAG_ACTIVITY_CLEAR_TOP. Otherwise only the current
            // activity finishes, and the loop at the end pops it.
            if (mStack.stream().anyMatch(c -> c.get().getClass().getName().equals(parent))) {
                launch(up);
            } else {
                current().finish();
            }
        }
        List<Intent> started = new ArrayList<>();
        Intent next;
        // Each intent is inserted at index 0, so the list ends in start order: A started before B
        // gives [A, B].
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            // The most recent comes first: intents started together (a task stack) open in order
            started.add(0, next);
        }
        for (Intent intent : started) {
            // resolved() gives null both for another app's explicit intent and for an implicit
            // intent no activity of this app answers, such as a share. Those intents are only
            // printed, with their EXTRA_TEXT if any.
            Intent own = resolved(intent);
            if (own == null) {
                CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
                System.out.println("-> leaves the app: " + intent + (text != null ? " text: " + text : ""));
                continue;
            }
            System.out.println("-> opens " + own.getComponent().getShortClassName() + (own.getData() != null ? " " + own.getData() : ""));
            // Each launch settles, which calls this method again for whatever the new activity
            // starts in turn.
            launch(own);
        }
        // Finishing activities on top are popped one at a time and the one below is resumed. This
        // repeats because a resumed activity may finish too, and each settle can start or finish
        // more.
        while (!mStack.isEmpty() && current().isFinishing()) {
            finishTop();
            if (!mStack.isEmpty()) {
                mStack.get(mStack.size() - 1).restart().resume();
            }
            settle();
        }
    }

    void step(String step) throws Exception {
        System.out.println();
        System.out.println("== " + step);
        // The step is split at its first colon only, so "type:query=a:b" has the verb "type" and
        // the argument "query=a:b". A step without a colon is all verb with an empty argument.
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (verb) {
            case "tap":
                tap(arg);
                break;
            case "type":
                // The argument needs an '='. The id or text before it is found with find, and the
                // text after it is set whole. A missing view or one that is not an EditText is
                // only reported.
                View field = find(arg.substring(0, arg.indexOf('=')));
                if (field instanceof EditText) {
                    ((EditText) field).setText(arg.substring(arg.indexOf('=') + 1));
                } else {
                    System.out.println("No field " + arg);
                }
                break;
            case "back":
                // back closes a dialog first. Otherwise it pops the activity's android.app
                // fragment back stack, and only when that stack is empty does it call
                // onBackPressed.
                View dialog = topDialog();
                if (dialog != null) {
                    dismissTopDialog();
                } else if (!current().getFragmentManager().popBackStackImmediate()) {
                    // Robolectric's Activity.onBackPressed only finishes: it leaves out the pop of
                    // android.app fragments (the share sheet) that the system's does first
                    current().onBackPressed();
                }
                break;
            case "scroll":
                View shown = find(arg);
                // The rectangle covers the whole view in its own coordinates. With immediate set
                // to true, scrolling parents jump there without animating.
                shown.requestRectangleOnScreen(new android.graphics.Rect(0, 0, shown.getWidth(), shown.getHeight()), true);
                break;
            case "swipe":
                // "swipe:right" moves the finger rightwards; any other argument moves it
                // leftwards.
                swipe(arg.equals("right"));
                break;
            case "open":
                // Unlike the target, an open: link is always pushed on top of the current stack.
                Intent link = resolved(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)));
                if (link != null) launch(link); else System.out.println("No activity of the app opens " + arg);
                break;
            case "drag":
                // Both halves are looked up with find, by id name or by text; see drag for how the
                // move is made.
                drag(find(arg.substring(0, arg.indexOf('='))), find(arg.substring(arg.indexOf('=') + 1)));
                break;
            case "wait":
                // Each second moves the main looper's clock by 1 s and then sleeps 200 ms of real
                // time so background threads can answer. "wait:3" runs three rounds, and a bare
                // "wait" runs five.
                long seconds = arg.isEmpty() ? 5 : Long.parseLong(arg);
                for (long s = 0; s < seconds; s++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    Thread.sleep(200);
                }
                break;
            default:
                // Any other verb is a device step and gets the whole step string, including the
                // verb.
                device(step);
        }
        // Every step ends with settle, so show sees the state after all the work the step caused.
        settle();
    }

    /**
     * The device's side: network, Wi-Fi, SIM, settings, broadcasts, push messages, the widget
     * (the tests use it too).
     */
    public void device(String step) throws Exception {
        // The limit of 3 keeps colons in the third part:
        // "broadcast:android.intent.action.PACKAGE_ADDED:package:com.example.notes" gives the
        // action and "package:com.example.notes".
        String[] parts = step.split(":", 3);
        Context context = app();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        switch (parts[0]) {
            case "sim":
                // The network operator and the SIM operator both get the same MCC+MNC string.
                shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator(parts[1]);
                shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(parts[1]);
                break;
            case "offline":
                // offline clears the active network and marks Wi-Fi as disconnected before
                // CONNECTIVITY_ACTION is sent, so receivers read the new state.
                shadowOf(connectivity).setActiveNetworkInfo(null);
                setWifiNetwork(connectivity, NetworkInfo.State.DISCONNECTED);
                context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            case "online":
                // online only marks Wi-Fi as connected and makes it the active network.
                setWifiNetwork(connectivity, NetworkInfo.State.CONNECTED);
                context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            case "wifi":
                // The wifi step needs a second part; a subcommand other than off, range or connect
                // does nothing.
                if (parts[1].equals("off")) {
                    wifi.setWifiEnabled(false);
                    context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                            .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
                } else if (parts[1].equals("range")) {
                    wifi.setWifiEnabled(true);
                    // A single scan result with the SSID from the step and a fixed BSSID,
                    // capabilities and level. It replaces any earlier results.
                    ScanResult result = new ScanResult();
                    result.SSID = parts[2];
                    result.BSSID = "02:00:00:00:00:01";
                    result.capabilities = "[ESS]";
                    result.level = -50;
                    shadowOf(wifi).setScanResults(Arrays.asList(result));
                    context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                } else if (parts[1].equals("connect")) {
                    wifi.setWifiEnabled(true);
                    WifiInfo info = ShadowWifiInfo.newInstance();
                    // The SSID is stored inside double quotes, the form WifiInfo.getSSID returns
                    // for a UTF-8 name, so "wifi:connect:Cafe" stores "Cafe" with quotes around
                    // it.
                    shadowOf(info).setSSID("\"" + parts[2] + "\"");
                    shadowOf(wifi).setConnectionInfo(info);
                    setWifiNetwork(connectivity, NetworkInfo.State.CONNECTED);
                    context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                }
                break;
            case "setting":
                // The argument is split at every '=' and only the first two parts are used, so it
                // must have the form name=value.
                Settings.Global.putString(context.getContentResolver(), parts[1].split("=")[0], parts[1].split("=")[1]);
                break;
            case "broadcast":
                // The broadcast is limited to the app's package. With a data URI it goes through
                // sendBroadcast's receiver-by-receiver path.
                Intent broadcast = new Intent(parts[1]).setPackage(context.getPackageName());
                sendBroadcast(context, parts.length > 2 ? broadcast.setData(Uri.parse(parts[2])) : broadcast);
                break;
            case "install":
                // A minimal package record. Its label falls back to the package name when none is
                // given.
                PackageInfo installed = new PackageInfo();
                installed.packageName = parts[1];
                installed.applicationInfo = new ApplicationInfo();
                installed.applicationInfo.packageName = parts[1];
                installed.applicationInfo.nonLocalizedLabel = parts.length > 2 ? parts[2] : parts[1];
                installed.firstInstallTime = System.currentTimeMillis();
                shadowOf(context.getPackageManager()).installPackage(installed);
                // with a launcher activity, and the system's package-added broadcast
                ComponentName main = new ComponentName(parts[1], parts[1] + ".Main");
                shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
                IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
                launcher.addCategory(Intent.CATEGORY_LAUNCHER);
                shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
                IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
                share.addCategory(Intent.CATEGORY_DEFAULT);
                share.addDataType("text/plain");
                shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, share);
                // PACKAGE_ADDED carries "package:" data, so it is delivered to each matching
                // receiver by name.
                sendBroadcast(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + parts[1])));
                break;
            case "notification":
                NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                StatusBarNotification[] shown = notifications.getActiveNotifications();
                if (shown.length == 0) {
                    System.out.println("No notification");
                    break;
                }
                // The last element of the active notifications is taken as the newest.
                StatusBarNotification newest = shown[shown.length - 1];
                boolean open = parts[1].equals("open");
                (open ? newest.getNotification().contentIntent : newest.getNotification().deleteIntent).send();
                // dismiss always cancels the notification; open cancels it only when
                // FLAG_AUTO_CANCEL is set, as the status bar does.
                if (!open || (newest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    notifications.cancel(newest.getTag(), newest.getId());
                }
                break;
            case "push":
                // The text after "push:" is split at '|' with limit -1, which keeps empty trailing
                // fields: "T|M|" gives ["T", "M", ""]. A missing message or link becomes an empty
                // string.
                String[] push = (parts.length > 1 ? step.substring(5) : "").split("\\|", -1);
                Bundle extras = new Bundle();
                extras.putString("title", push[0]);
                extras.putString("message", push.length > 1 ? push[1] : "");
                extras.putString("location", push.length > 2 ? push[2] : "");
                // The token comes from the current time, so each push is different.
                extras.putString("message_token", "token-" + System.currentTimeMillis());
                // Sent with the GCM receive action, with the app's package as both category and
                // target package.
                context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                        .addCategory(context.getPackageName()).setPackage(context.getPackageName()).putExtras(extras));
                break;
            case "alarm":
                // The text after "alarm:" filters on the intent's string form. An empty filter
                // matches any alarm that has a PendingIntent.
                Intent alarm = fireNextAlarm(context, parts.length > 1 ? parts[1] : "");
                System.out.println(alarm == null ? "No alarm scheduled" : "alarm: " + alarm);
                break;
            case "widget":
                // "widget:tap:<id>" taps a view. Any other widget step, including a plain
                // "widget", places every provider again and adds the new ids.
                if (parts.length > 2 && parts[1].equals("tap")) {
                    if (!tapWidget(mWidgets, parts[2])) System.out.println("Nothing to tap in the widget: " + parts[2]);
                } else {
                    mWidgets.addAll(addWidget(context));
                }
                break;
            case "serverlog":
                // The URL has no port, so HTTP's default port 80 is used. The body is read whole
                // as UTF-8 and printed.
                try (java.io.InputStream in = new java.net.URL("http://127.0.0.1/stub/log").openStream()) {
                    System.out.println(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
                }
                break;
            case "profile":
                // substring(8) drops "profile:". The name and the optional photo URL are split at
                // '|'.
                String[] profile = step.substring(8).split("\\|");
                setOwnerProfile(profile[0], profile.length > 1 ? profile[1] : null);
                break;
            case "stub":
                // substring(5) drops "stub:", and the route with its query is used as given, so
                // "stub:version?current=9.0.0" posts to /stub/version?current=9.0.0.
                HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1/stub/" + step.substring(5)).openConnection();
                connection.setRequestMethod("POST");
                try (InputStream in = connection.getInputStream()) {
                    System.out.println("stand-in server: " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                break;
            default:
                System.out.println("Unknown step " + step);
        }
    }

    /**
     * The alarm due first whose intent names the text goes off (a repeating one is scheduled
     * again); returns its intent, or null when there is none. The tests fire alarms the same way.
     */
    public static Intent fireNextAlarm(Context context, String text) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm next = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Only alarms with a PendingIntent count, and the saved intent's toString must contain
            // the text, so an empty text matches them all.
            if (alarm.operation != null && String.valueOf(shadowOf(alarm.operation).getSavedIntent()).contains(text)) {
                // Keeps the alarm due earliest; on a tie, the one found first stays.
                next = next == null || dueIn(alarm) < dueIn(next) ? alarm : next;
            }
        }
        if (next == null) return null;
        shadowOf(alarms).fireAlarm(next);
        // The fired alarm's saved intent is returned for printing.
        return shadowOf(next.operation).getSavedIntent();
    }

    /**
     * Milliseconds until the alarm is due, whether it is set in wall-clock or in elapsed time.
     */
    static long dueIn(ShadowAlarmManager.ScheduledAlarm alarm) {
        // RTC types are compared with wall-clock time and the other types with elapsedRealtime.
        // triggerAtTime 5000 at elapsedRealtime 3000 gives 2000; an overdue alarm gives a negative
        // value and sorts first.
        boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
        return alarm.triggerAtTime - (wallClock ? System.currentTimeMillis() : android.os.SystemClock.elapsedRealtime());
    }

    /**
     * The device owner's profile row, which the contacts provider answers for its profile URI.
     */
    public static void setOwnerProfile(String name, String photoUrl) {
        // A cursor whose registerContentObserver does nothing, since nothing will ever change the
        // row.
        RoboCursor cursor = new RoboCursor() {
            @Override
            public void registerContentObserver(android.database.ContentObserver observer) {
                // the row doesn't change
            }
        };
        // A single row with _id 1 and lookup "owner". A null photo URL leaves photo_thumb_uri
        // null.
        cursor.setColumnNames(Arrays.asList("_id", "display_name", "lookup", "photo_thumb_uri"));
        cursor.setResults(new Object[][] {{1L, name, "owner", photoUrl}});
        // Queries of the contacts profile URI are answered with this cursor.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(ContactsContract.Profile.CONTENT_URI, cursor);
    }

    void setWifiNetwork(ConnectivityManager connectivity, NetworkInfo.State state) {
        // Builds a Wi-Fi NetworkInfo whose detailed state is CONNECTED or DISCONNECTED to match
        // the state, with subtype 0 and marked available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        // Wi-Fi becomes the active network only when connected; otherwise there is no active
        // network.
        shadowOf(connectivity).setActiveNetworkInfo(state == NetworkInfo.State.CONNECTED ? info : null);
    }

    /**
     * Places each app widget the manifest declares, with the initial layout of its provider info,
     * and returns their ids. The tests place widgets the same way.
     */
    public static List<Integer> addWidget(Context context) throws Exception {
        List<Integer> ids = new ArrayList<>();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Widget providers are found as the app's receivers of APPWIDGET_UPDATE. Meta-data is
        // requested so that their provider XML can be loaded.
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(update, PackageManager.GET_META_DATA)) {
            XmlResourceParser xml = info.activityInfo.loadXmlMetaData(context.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            // The empty loop only advances the parser to the first start tag.
            while (xml.next() != XmlResourceParser.START_TAG) {
                // the provider info's root element carries the layout
            }
            // Reads android:initialLayout as a resource id, or 0 when it is absent.
            int layout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
            // The shadow creates a widget for the provider class with that layout. The returned id
            // is what widgetView and tapWidget use.
            int id = shadowOf(manager).createWidget(
                    Class.forName(info.activityInfo.name).asSubclass(AppWidgetProvider.class), layout);
            System.out.println("Widget " + info.activityInfo.name + " placed, id " + id);
            // On the home screen: its host view in a window of its own, 320 x 240 dp
            float dp = context.getResources().getDisplayMetrics().density;
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView((View) widgetView(id).getParent(),
                    new WindowManager.LayoutParams((int) (320 * dp), (int) (240 * dp),
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.OPAQUE));
            ids.add(id);
        }
        return ids;
    }

    public static View widgetView(int id) {
        // The view the shadow AppWidgetManager made for that widget id.
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id);
    }

    /**
     * Taps a view of the widgets by id name; a collection that shows one card at a time takes the
     * tap on its card on top. False when there is nothing to tap.
     */
    public static boolean tapWidget(List<Integer> widgets, String what) {
        Application app = RuntimeEnvironment.getApplication();
        // Widgets are tried in placement order, and the first one that has something to tap ends
        // the search.
        for (int id : widgets) {
            View view = widgetView(id).findViewById(app.getResources().getIdentifier(what, "id", app.getPackageName()));
            // A stack or flipper that shows a card gets an item click on its displayed child, with
            // that position and the adapter's id for it, as a tap on the top card would.
            if (view instanceof AdapterViewAnimator && ((AdapterViewAnimator) view).getCurrentView() != null) {
                AdapterViewAnimator stack = (AdapterViewAnimator) view;
                return stack.performItemClick(stack.getCurrentView(), stack.getDisplayedChild(), stack.getAdapter().getItemId(stack.getDisplayedChild()));
            }
            // Otherwise the tap goes to the view itself or to its first descendant with a click
            // listener. A view with no listener anywhere below it is not tapped.
            View target = view == null ? null : clickTarget(view);
            if (target != null) {
                return target.performClick();
            }
        }
        return false;
    }

    static View clickTarget(View view) {
        // Depth-first in child order: the first view with an OnClickListener wins.
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickTarget(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    void tap(String what) throws Exception {
        if (what.equals("home") || what.equals("up")) {
            // Both "home" and "up" click the android.R.id.home options item through the shadow
            // activity.
            shadowOf(current()).clickMenuItem(android.R.id.home);
            return;
        }
        // "list#n" uses the last '#', and needs text before it. The row form applies only when
        // that text finds an AdapterView; otherwise the whole string goes on as an id or text.
        int row = what.lastIndexOf('#');
        if (row > 0 && find(what.substring(0, row)) instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) find(what.substring(0, row));
            int position = Integer.parseInt(what.substring(row + 1));
            // getChildAt takes the position relative to the first visible row: row 5 with row 3
            // first on screen clicks child 2.
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
            return;
        }
        // idOf gives 0 for a name that is neither an app id nor an android id, so a tap by text
        // never goes to the menu.
        int id = idOf(what);
        View view = find(what);
        // An id name with no view on screen opens the options menu once so that its items exist,
        // and then the item is clicked.
        if (view == null && id != 0 && shadowOf(current()).getOptionsMenu() == null) {
            current().openOptionsMenu();
        }
        if (view == null && id != 0 && shadowOf(current()).clickMenuItem(id)) {
            return;
        }
        // Next, a link on a web page in the activity's window whose text matches.
        if (view == null && BrowserWebView.follow(current().getWindow().getDecorView(), what)) {
            return;
        }
        if (view == null) {
            System.out.println("Nothing to tap: " + what);
            return;
        }
        // A row of a list or grid is clicked through its AdapterView
        View child = view;
        // Walks up from the view; when an ancestor is an AdapterView, child is the row that holds
        // the view.
        for (View parent = parentOf(view); parent != null; child = parent, parent = parentOf(parent)) {
            if (parent instanceof AdapterView) {
                // A clickable view inside the row, such as a switch or button, keeps its own click
                // and falls through to performClick below.
                if (view != child && view.isClickable()) break; // a switch or button of the row
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                // The row is clicked through performItemClick when it is not clickable itself, or
                // when the tapped view is the row and has no click listener. Otherwise the row's
                // own click runs below.
                if (!child.isClickable() || child == view && !view.hasOnClickListeners()) {
                    list.performItemClick(child, position, list.getItemIdAtPosition(position));
                    return;
                }
                break;
            }
        }
        // A view that hands its taps to its children (a pager's pages, the advert carousel): the child in sight
        for (int i = 0; !view.isClickable() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View page = ((ViewGroup) view).getChildAt(i);
            if (page.isClickable() && page.getAlpha() > 0 && page.getGlobalVisibleRect(new android.graphics.Rect())) {
                view = page;
            }
        }
        // Climbs to the nearest clickable ancestor. If there is none, the top view of the window
        // gets performClick all the same.
        while (!view.isClickable() && parentOf(view) != null) {
            view = parentOf(view);
        }
        view.performClick();
    }

    /**
     * A finger drawn across the middle of the top window, to the left or to the right.
     */
    void swipe(boolean right) {
        // Index 0 is the top window, which is a dialog when one is open.
        View root = roots().get(0);
        float y = root.getHeight() / 2f;
        // A right swipe runs from 20% to 80% of the width, and a left swipe the other way. On the
        // 720 px width of 360 dp at xhdpi, a right swipe goes from 144 to 576.
        float from = root.getWidth() * (right ? 0.2f : 0.8f);
        float to = root.getWidth() * (right ? 0.8f : 0.2f);
        long time = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0));
        // Ten MOVE events 10 ms apart, each a tenth of the way, then UP at 110 ms. All share one
        // down time, so the motion reads as a quick fling.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, to, y, 0));
    }

    /**
     * Drags a list row onto another's place. A drag-sort list's drag posts its animation steps
     * to run at once, which Robolectric's paused looper repeats without end; so the move goes
     * through the list's moveItem, which hands it to the app's DropListener as a drop does.
     */
    void drag(View from, View to) throws Exception {
        // The row that holds the first view; the list is that row's parent.
        AdapterView<?> list = (AdapterView<?>) parentOf(rowOf(from));
        // moveItem(int, int) is looked up by reflection on the list's class. The positions come
        // from getPositionForView of the two views found.
        list.getClass().getMethod("moveItem", int.class, int.class)
                .invoke(list, list.getPositionForView(from), list.getPositionForView(to));
    }

    /**
     * The list row (the child of the list) that holds the view.
     */
    View rowOf(View view) {
        // Climbs until the parent is an AdapterView, or returns null when no ancestor is one.
        while (view != null && !(parentOf(view) instanceof AdapterView)) {
            view = parentOf(view);
        }
        return view;
    }

    View parentOf(View view) {
        // The root of a window has a non-View parent, so this gives null there.
        return view.getParent() instanceof View ? (View) view.getParent() : null;
    }

    int idOf(String name) {
        int id = app().getResources().getIdentifier(name, "id", app().getPackageName());
        // A name the app does not define is tried as an android id; 0 when neither has it.
        return id != 0 ? id : app().getResources().getIdentifier(name, "id", "android");
    }

    /**
     * A shown view by id name, else by its text (exact, then contained, case ignored); dialogs
     * first, since they are on top.
     */
    View find(String what) {
        // "id@text" finds the view showing the text, climbs to its list row, and looks for the id
        // inside that row only. The result is null when no view shows the text.
        if (what.contains("@")) {
            View row = rowOf(find(what.substring(what.indexOf('@') + 1)));
            return row == null ? null : row.findViewById(idOf(what.substring(0, what.indexOf('@'))));
        }
        int id = idOf(what);
        // Ids are looked up window by window, top first. A view with the id that is not shown is
        // passed over for a shown one below.
        for (View root : roots()) {
            View found = id != 0 ? root.findViewById(id) : null;
            if (found != null && found.isShown()) return found;
        }
        // The text search makes two passes over all windows: an exact match anywhere first, then a
        // substring match. The query is lowercased and compared with lowercased text.
        for (boolean exact : new boolean[] {true, false}) {
            for (View root : roots()) {
                View found = findText(root, what.toLowerCase(), exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static View findText(View view, String text, boolean exact) {
        // Hidden subtrees are skipped. The search is depth-first, so the first match in child
        // order wins.
        if (!view.isShown()) return null;
        if (view instanceof TextView) {
            String shown = String.valueOf(((TextView) view).getText()).toLowerCase();
            if (exact ? shown.equals(text) : shown.contains(text)) return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text, exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The windows on screen, top first: dialogs over the current activity's window.
     */
    List<View> roots() {
        List<View> roots = new ArrayList<>();
        // WindowManagerGlobal's private mViews list is read by reflection; it holds every root
        // view added through the window manager.
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        // The activity's own window and its dialogs share the activity's window token
        Object token = current().getWindow().getAttributes().token;
        for (View view : views) {
            if (view.isShown() && view.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) view.getLayoutParams()).token == token) {
                // Each match is inserted at the front, so a later-added window comes first: one
                // open dialog gives [dialog, activity window].
                roots.add(0, view);
            }
        }
        return roots;
    }

    View topDialog() {
        List<View> roots = roots();
        // With more than one root, the first is a dialog, and the activity's window ends up last.
        return roots.size() > 1 ? roots.get(0) : null;
    }

    void dismissTopDialog() {
        View top = topDialog();
        // The dialog's own back handling dismisses it
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
    }

    /**
     * Prints the visible views, one line a view, and writes the window as a PNG.
     */
    void show(String title) throws Exception {
        Activity activity = current();
        System.out.println();
        System.out.println("=== " + activity.getClass().getSimpleName() + " — " + activity.getTitle());
        List<View> roots = roots();
        // The loop runs from the last root, the activity window, which gets no separator; each
        // dialog that follows is preceded by "--- dialog".
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (i < roots.size() - 1) System.out.println("--- dialog");
            print(roots.get(i), 0);
        }
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : notifications.getActiveNotifications()) {
            Bundle extras = shown.getNotification().extras;
            System.out.println("notification: " + extras.getCharSequence(Notification.EXTRA_TITLE) + " — " + extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        for (int id : mWidgets) {
            System.out.println("--- widget " + id);
            print(widgetView(id), 0);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("toast: " + toast);
            // The reset keeps the same toast from being printed again after the next step.
            ShadowToast.reset();
        }
        // The PNG is written after the printing, from the same windows.
        writePng(title);
    }

    void print(View view, int depth) {
        // Views scrolled or paged out of the window are not on screen
        // (Robolectric's WebView has no size: its page is printed all the same)
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect()) && !(view instanceof WebView)) return;
        StringBuilder line = new StringBuilder();
        // Two spaces of indent for each depth level.
        for (int i = 0; i < depth; i++) line.append("  ");
        String name = idName(view);
        String text = view instanceof TextView ? String.valueOf(((TextView) view).getText()).replace("\n", " ")
                : view instanceof WebView ? ((BrowserWebView) Shadow.extract(view)).mShown : "";
        // AdapterView and ViewPager count as leaves for the naming rule, but their children are
        // still printed below.
        boolean leaf = !(view instanceof ViewGroup) || view instanceof AdapterView || view instanceof ViewPager;
        // A view gets a line if it shows text, or if it has an id name and is a leaf or clickable.
        // Unnamed layouts are left out.
        if (!text.isEmpty() || name != null && (leaf || view.isClickable())) {
            line.append(view.getClass().getSimpleName());
            if (name != null) line.append(" #").append(name);
            if (!text.isEmpty()) line.append(" \"").append(text).append('"');
            if (view instanceof Checkable) line.append(((Checkable) view).isChecked() ? " [on]" : " [off]");
            if (view instanceof AdapterViewAnimator && ((AdapterViewAnimator) view).getAdapter() != null) {
                int cards = ((AdapterViewAnimator) view).getAdapter().getCount();
                // A displayed child of 0 with 3 cards gives "[card 1 of 3 on top]".
                line.append(cards == 0 ? " [no cards]" : " [card " + (((AdapterViewAnimator) view).getDisplayedChild() + 1) + " of " + cards + " on top]");
            }
            if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
                line.append(" [page ").append(((ViewPager) view).getCurrentItem() + 1).append(" of ").append(((ViewPager) view).getAdapter().getCount()).append(']');
            }
            if (view instanceof EditText && text.isEmpty() && ((EditText) view).getHint() != null) {
                line.append(" (").append(((EditText) view).getHint()).append(')');
            }
            System.out.println(line);
        } else {
            // A view without a line lowers the depth, so its children print at its own indent: a
            // layout left out at depth 2 has its children printed at depth 2, not 3.
            depth--;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }

    String idName(View view) {
        // Views without an id are unnamed. An id with no resource entry makes getResourceEntryName
        // throw, and that view counts as unnamed too.
        if (view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    Bitmap drawWindows() {
        List<View> roots = roots();
        // The last root is the activity window, which sets the bitmap size. A zero width means it
        // is not laid out yet, and null is returned.
        View window = roots.get(roots.size() - 1);
        if (window.getWidth() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        for (int i = roots.size() - 2; i >= 0; i--) {
            View dialog = roots.get(i);
            // Each dialog first darkens everything drawn so far with black at alpha 120 of 255, so
            // two dialogs darken the activity twice.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            // Dialogs are centred: in a 720 x 1280 window, a 600 x 400 dialog goes at x = 60, y =
            // 440.
            int x = (window.getWidth() - dialog.getWidth()) / 2;
            int y = (window.getHeight() - dialog.getHeight()) / 2;
            // A dialog with BOTTOM gravity sits on the bottom edge, with x still centred.
            if (dialog.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) dialog.getLayoutParams()).gravity == android.view.Gravity.BOTTOM) {
                y = window.getHeight() - dialog.getHeight();
            }
            canvas.save();
            canvas.translate(x, y);
            dialog.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    void writePng(String title) throws Exception {
        Bitmap bitmap = drawWindows();
        if (bitmap == null) return;
        // The start.out property overrides the output directory.
        File dir = new File(System.getProperty("start.out", "target/start"));
        dir.mkdirs();
        // The name is the two-digit counter followed by the title, with each run of
        // non-alphanumerics turned into '_': shot 3 titled "tap:home" gives "03-tap_home.png".
        File file = new File(dir, String.format("%02d-%s.png", mShot++, title.replaceAll("[^A-Za-z0-9]+", "_")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getPath());
        // Each widget is drawn at its own size into its own file, numbered with the counter value
        // of this screen.
        for (int id : mWidgets) {
            View widget = widgetView(id);
            Bitmap picture = Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888);
            widget.draw(new Canvas(picture));
            File widgetFile = new File(dir, String.format("%02d-widget-%d.png", mShot - 1, id));
            try (FileOutputStream out = new FileOutputStream(widgetFile)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + widgetFile.getPath());
        }
    }

    /**
     * The start's WebView. Robolectric's shadow records what the app asks of it but loads nothing;
     * this one also fetches each page it shows from the stand-in server, keeps the history as a
     * browser does, tells the page's clients (started, title, finished) and, when a link of the
     * page is tapped, asks the app's WebViewClient first, as WebView does.
     */
    @Implements(WebView.class)
    public static class BrowserWebView extends ShadowWebView {
        /**
         * The WebView this shadow belongs to; it is passed to the client callbacks.
         */
        @RealObject WebView mWebView;
        /**
         * The last page as print() shows it, in the form "url | text".
         */
        String mShown = "";
        /**
         * Maps lowercased link text to an absolute URL in page order. A repeated text keeps its
         * first position but takes the later href.
         */
        final Map<String, String> mLinks = new LinkedHashMap<>();

        @Implementation
        protected void loadUrl(String url) {
            super.loadUrl(url);
            // The URL goes into the shadow's history so that goBack and goForward have entries to
            // move between.
            pushEntryToHistory(url);
            show(url);
        }

        @Implementation
        protected void goBack() {
            // After super moves through the history, the page that is now current is fetched
            // again.
            super.goBack();
            show(getOriginalUrl());
        }

        @Implementation
        protected void goForward() {
            super.goForward();
            show(getOriginalUrl());
        }

        @Implementation
        protected void reload() {
            super.reload();
            show(getOriginalUrl());
        }

        void show(String url) {
            String page;
            // Any failure to fetch becomes a page whose title is the exception's text, so the
            // clients still get their callbacks.
            try (InputStream in = new URL(url).openStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (Exception e) {
                page = "<title>" + e + "</title>";
            }
            mLinks.clear();
            // Only anchors written exactly as <a href="...">text</a> are found. A relative href is
            // resolved against the page's URL.
            Matcher link = Pattern.compile("<a href=\"([^\"]*)\">(.*?)</a>").matcher(page);
            while (link.find()) {
                try {
                    // The key is lowercased to match follow(), which lowercases the tapped text
                    // too.
                    mLinks.put(link.group(2).toLowerCase(), new URL(new URL(url), link.group(1)).toString());
                } catch (java.net.MalformedURLException e) {
                    // not a link the page can follow
                }
            }
            Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(page);
            // The head is cut out, from the first <head> to the last </head>. Every other tag
            // becomes a space, and runs of whitespace are collapsed.
            mShown = url + " | " + page.replaceAll("(?s)<head>.*</head>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            // The callbacks run in this order, all synchronously inside loadUrl: started, progress
            // 100, the title when there is a <title>, then finished.
            if (getWebViewClient() != null) getWebViewClient().onPageStarted(mWebView, url, null);
            if (getWebChromeClient() != null) {
                getWebChromeClient().onProgressChanged(mWebView, 100);
                if (title.find()) getWebChromeClient().onReceivedTitle(mWebView, title.group(1));
            }
            if (getWebViewClient() != null) getWebViewClient().onPageFinished(mWebView, url);
        }

        /**
         * Taps the link with that text on a page shown in the window; false when there is none.
         */
        static boolean follow(View view, String text) {
            if (view instanceof WebView) {
                BrowserWebView web = Shadow.extract(view);
                // Looks up the link by its exact text, ignoring case.
                String url = web.mLinks.get(text.toLowerCase());
                // If the app's client returns true from shouldOverrideUrlLoading, nothing is
                // loaded, but the link still counts as tapped.
                if (url != null && (web.getWebViewClient() == null
                        || !web.getWebViewClient().shouldOverrideUrlLoading((WebView) view, url))) {
                    ((WebView) view).loadUrl(url);
                }
                return url != null;
            }
            // Searches the window depth-first; the first WebView with a matching link ends the
            // search.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    if (follow(((ViewGroup) view).getChildAt(i), text)) return true;
                }
            }
            return false;
        }
    }

}
