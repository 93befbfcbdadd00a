package cn.sh.changxing.ct.mobile.host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as a phone does it, for the app running under Robolectric: it resolves and starts the
 * launcher activity, runs the main looper through the app's timers, creates the activities and services
 * that the app asks for (Robolectric only records those requests) and prints each screen that shows.
 */
public class AppHost {
    private final PrintStream out;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<ServiceConnection> connected = new HashSet<>();
    /** The services started in this step, with their intents, newest last. */
    private final Map<Intent, ServiceController<? extends Service>> started = new java.util.LinkedHashMap<>();
    private String lastScreen = "";
    private String lastTasks;
    /** Request codes of the intents started (-1: not for a result), and to whom and with which code each activity's result goes. */
    private final Map<Intent, Integer> requestCodes = new IdentityHashMap<>();
    private final Map<Activity, Map.Entry<Activity, Integer>> resultTo = new HashMap<>();
    private int startId;

    public AppHost(PrintStream out) {
        this.out = out;
        PhoneBook.install();
        if (ShadowLog.stream == null) {
            // The device's log buffer, which its logcat tool (stubs/logcat) prints: the app's log from its start.
            try {
                ShadowLog.stream = new PrintStream(new FileOutputStream("target/logcat.txt"), true, "UTF-8");
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * What a new process of the app starts from. Robolectric gives each test a new application, not a new
     * process: the app's static singletons that an earlier test left behind (holding that test's context,
     * queues and listeners) are dropped here, as a process start would.
     */
    public static void newProcess() {
        String[][] statics = {{"ct.mobile.EnvInfo", "sInstance"},
                {"ct.mobile.preference.adapter.LoginDataAdapter", "mSharedPreferenceHelper"},
                {"ct.mobile.preference.adapter.LoginDataAdapter", "listeners"},
                {"ct.mobile.preference.SharedPreferenceSettings", "sInstance"},
                {"ct.mobile.utils.IllegalClickUtil", "lastClickTime"},
                {"module.http.RequestQueueFactory", "mInstance"},
                {"ct.mobile.logic.music.MusicController", "mInstance"},
                {"ct.mobile.logic.music.BindingContainer", "sInstance"},
                {"ct.mobile.logic.music.MusicDBControllerImplement", "mInstance"},
                {"ct.mobile.music.download.Downloader", "mInstanse"},
                {"ct.mobile.music.download.Downloader", "isHasRunningTask"},
                {"ct.mobile.db.adapter.MusicDBAdapter", "mInstance"}};
        try {
            for (String[] s : statics) {
                java.lang.reflect.Field field = Class.forName("cn.sh.changxing." + s[0]).getDeclaredField(s[1]);
                field.setAccessible(true);
                if (List.class.isAssignableFrom(field.getType())) {
                    ((List<?>) field.get(null)).clear();
                } else if (field.getType().isPrimitive()) {
                    field.set(null, field.getType() == boolean.class ? (Object) false : (Object) 0L);
                } else {
                    field.set(null, null);
                }
            }
            // and the application's flag that the music part was set up in this process
            java.lang.reflect.Field musicInited = Class.forName("cn.sh.changxing.ct.mobile.MobileApplication").getDeclaredField("mIsMusicInited");
            musicInited.setAccessible(true);
            musicInited.set(RuntimeEnvironment.getApplication(), false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Resolves MAIN/LAUNCHER from the manifest and starts that activity. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        startActivity(main);
        return top();
    }

    /** The activity on top, or null when none is left. */
    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> c = services.get(type.getName());
        return c == null ? null : type.cast(c.get());
    }

    /** Runs the main looper for the given time of the app's clock, a step at a time, doing the host's part after each. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
    }

    /** Waits in real time (for network replies on other threads) until the condition holds, running the looper. */
    public boolean await(java.util.function.BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /** Does what the system would for what the app asked: starts activities and services, closes finished ones. */
    public void follow() {
        started.clear();
        boolean moved = true;
        while (moved) {
            moved = false;
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            moved |= startRequestedServices();
            Intent next;
            for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
                ShadowActivity.IntentForResult r;
                while ((r = shadowOf(c.get()).getNextStartedActivityForResult()) != null) {
                    requestCodes.put(r.intent, r.requestCode);
                }
                while ((next = shadowOf(c.get()).getNextStartedActivity()) != null) {
                    startActivity(next);
                    moved = true;
                }
            }
            while ((next = app.getNextStartedActivity()) != null) {
                startActivity(next);
                moved = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    boolean wasTop = c.get() == topIncludingFinishing();
                    c.pause().stop().destroy();
                    activities.remove(c);
                    Activity below = top();
                    Map.Entry<Activity, Integer> to = resultTo.remove(c.get());
                    if (to != null && !to.getKey().isDestroyed()) {
                        // as the system does: the result goes to the activity that asked for it
                        Intent data = shadowOf(c.get()).getResultIntent();
                        shadowOf(to.getKey()).callOnActivityResult(to.getValue(), shadowOf(c.get()).getResultCode(), data == null ? null : parceled(data));
                    }
                    if (wasTop && below != null) {
                        controllerOf(below).restart().resume();
                    }
                    moved = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            moved |= connect(app);
        }
        updateTasks();
        printScreen();
    }

    /** Keeps the system's task list (ActivityManager.getRunningTasks) in step with the activities shown. */
    private void updateTasks() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        Activity top = top();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        if (top != null) {
            task.topActivity = top.getComponentName();
            task.baseActivity = activities.get(0).get().getComponentName();
            task.numActivities = activities.size();
        } else {
            // No screen of the app: the phone's home screen is on top.
            task.topActivity = task.baseActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
            task.numActivities = 1;
        }
        tasks.add(task);
        // Only on a change: setTasks empties the list before refilling it, and services' threads read it.
        String now = task.topActivity + " " + task.baseActivity + " " + task.numActivities;
        if (!now.equals(lastTasks)) {
            lastTasks = now;
            ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            shadowOf(am).setTasks(tasks);
        }
    }

    private Activity topIncludingFinishing() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    private ActivityController<? extends Activity> controllerOf(Activity a) {
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get() == a) {
                return c;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) {
        ComponentName cn = resolve(intent, false);
        if (cn == null) {
            out.println("[host] no activity of the app handles " + intent + " (left to the phone)");
            return;
        }
        Activity below = top();
        ActivityController<? extends Activity> existing = singleInstance(cn);
        if (existing != null) {
            // singleTop / singleTask: the running instance gets the intent; those above it close.
            while (top() != existing.get()) {
                top().finish();
                follow();
            }
            out.println("[host] new intent to " + cn.getShortClassName());
            // as the system does: the running activity is paused for the new intent and resumed after it
            existing.pause().newIntent(parceled(intent.setComponent(cn))).resume();
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(cn.getClassName());
            out.println("[host] start activity " + cn.getShortClassName());
            if (below != null) {
                controllerOf(below).pause();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, parceled(intent.setComponent(cn)));
            activities.add(c);
            Integer code = requestCodes.remove(intent);
            if (below != null && code != null && code >= 0) {
                resultTo.put(c.get(), new AbstractMap.SimpleEntry<Activity, Integer>(below, code));
            }
            c.create().start().postCreate(null).resume();
            // as on a phone: the services that the activity started are created before the looper
            // handles anything after its launch, such as the answer to a request that it sent
            startRequestedServices();
            c.visible().topActivityResumed(true);
            if (below != null && !below.isFinishing()) {
                controllerOf(below).stop();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** As the system hands an intent over: a copy through a parcel, no object of its extras shared with the sender. */
    private static Intent parceled(Intent intent) {
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    private ActivityController<? extends Activity> singleInstance(ComponentName cn) {
        int mode;
        try {
            mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(cn, 0).launchMode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
        Activity top = top();
        for (ActivityController<? extends Activity> c : activities) {
            Activity a = c.get();
            if (a.isFinishing() || !a.getClass().getName().equals(cn.getClassName())) {
                continue;
            }
            if (mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
                    || (mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP && a == top)) {
                return c;
            }
        }
        return null;
    }

    /** Starts the services that the app asked for since the last call; true when there were any. */
    private boolean startRequestedServices() {
        boolean any = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            startService(next);
            any = true;
        }
        return any;
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ComponentName cn = resolve(intent, true);
        if (cn == null) {
            out.println("[host] no service of the app handles " + intent);
            return;
        }
        updateTasks();
        ServiceController<? extends Service> c = services.get(cn.getClassName());
        try {
            if (c == null) {
                out.println("[host] create service " + cn.getShortClassName());
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(cn.getClassName());
                c = Robolectric.buildService(type, intent.setComponent(cn));
                // onCreate, not create(): a phone runs the first start command next, no looper message between
                c.get().onCreate();
                services.put(cn.getClassName(), c);
            }
            c.withIntent(intent).startCommand(0, ++startId);
            started.put(intent, c);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hands each connection the app bound (Robolectric records it, with a null binder) the binder of its
     * service: Robolectric also records a bind's intent as a started service, so the host has just started
     * that service from it; of those started in this step, the newest that gives a binder is taken.
     */
    private boolean connect(ShadowApplication app) {
        boolean moved = false;
        for (ServiceConnection sc : app.getBoundServiceConnections()) {
            if (app.getUnboundServiceConnections().contains(sc) || connected.contains(sc)) {
                continue;
            }
            List<Intent> intents = new ArrayList<>(started.keySet());
            for (int i = intents.size() - 1; i >= 0; i--) {
                IBinder binder = started.get(intents.get(i)).get().onBind(intents.get(i));
                if (binder != null) {
                    out.println("[host] bind service " + intents.get(i).getComponent().getShortClassName());
                    connected.add(sc);
                    sc.onServiceConnected(intents.get(i).getComponent(), binder);
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    private ComponentName resolve(Intent intent, boolean service) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        Intent probe = new Intent(intent).setPackage(pkg);
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ResolveInfo ri = service ? pm.resolveService(probe, 0) : pm.resolveActivity(probe, 0);
        if (ri == null) {
            return null;
        }
        return service ? new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name)
                : new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
    }

    /** Prints the top screen when it differs from the last one printed: the activity, its fragments, its visible texts. */
    public void printScreen() {
        String screen = describe(top());
        if (!screen.equals(lastScreen)) {
            lastScreen = screen;
            out.println(screen);
        }
    }

    public static String describe(Activity a) {
        if (a == null) {
            return "== no screen ==";
        }
        StringBuilder sb = new StringBuilder("== screen: ").append(a.getClass().getSimpleName());
        List<String> fragments = new ArrayList<>();
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                fragments.add(f.getClass().getSimpleName());
            }
        }
        sb.append(" fragments=").append(fragments).append('\n');
        List<String> texts = new ArrayList<>();
        collectTexts(a.getWindow().getDecorView(), texts);
        sb.append("   texts: ").append(texts);
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && activityOf(d.getContext()) == a) {
                List<String> dialogTexts = new ArrayList<>();
                collectTexts(d.getWindow().getDecorView(), dialogTexts);
                sb.append("\n   dialog ").append(d.getClass().getSimpleName()).append(": ").append(dialogTexts);
            }
        }
        return sb.toString();
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static void collectTexts(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                texts.add(t.toString().trim().replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), texts);
            }
        }
    }
}
