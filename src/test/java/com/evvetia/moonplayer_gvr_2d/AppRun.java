package com.evvetia.moonplayer_gvr_2d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command, with Robolectric as the host (not part of the plain test run):
 * mvn -B test -Prun -Dlaunch=ACTIVITY [-Dseconds=N]
 * It starts the stand-in servers of stubs/servers on loopback (the pom's run profile sets the system
 * properties that point the app at them), launches the activity, grants the manifest's
 * permissions, gives the phone a device id, turns the screen for an activity kept in landscape,
 * creates the services the app starts or binds, runs the main looper for the given
 * seconds, prints the texts on screen and writes target/screen.png, then stops the servers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    private final List<Process> mServers = new ArrayList<>();

    @Test
    public void run() throws Exception {
        try {
            server("stubs/servers/cinema-api/CinemaApiServer.java", "18081");
            server("stubs/servers/moon-api/MoonApiServer.java", "18090");
            File share = new File(System.getProperty("share", "target/share"));
            share.mkdirs();
            server("stubs/servers/lan-server/LanServer.java", share.getPath());
            Thread.sleep(3000);

            Application app = RuntimeEnvironment.getApplication();
            ShadowApplication shadowApp = shadowOf(app);
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES);
            shadowApp.grantPermissions(info.requestedPermissions);
            // A phone has a device id (DeviceInfo's client_id); Robolectric's has none until given one.
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
            Map<String, Service> services = new HashMap<>();
            if (info.services != null) {
                for (ServiceInfo serviceInfo : info.services) {
                    Service service = Robolectric.buildService(
                            Class.forName(serviceInfo.name).asSubclass(Service.class)).create().get();
                    ComponentName name = new ComponentName(app, serviceInfo.name);
                    shadowApp.setComponentNameAndServiceForBindService(name,
                            service.onBind(new Intent().setComponent(name)));
                    services.put(serviceInfo.name, service);
                }
            }

            Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(app, System.getProperty("launch"));
            Activity activity = launch(intent);
            long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 5);
            while (System.currentTimeMillis() < end) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent started;
                while ((started = shadowApp.getNextStartedService()) != null) {
                    services.get(started.getComponent().getClassName()).onStartCommand(started, 0, 1);
                }
                if ((started = shadowApp.getNextStartedActivity()) != null) {
                    activity = launch(started);
                }
            }
            System.out.println("Screen of " + activity.getClass().getName() + ":");
            printTexts(activity.getWindow().getDecorView());
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/screen.png");
        } finally {
            for (Process server : mServers) {
                server.destroy();
            }
        }
    }

    private void server(String program, String argument) throws Exception {
        File log = new File("target", new File(program).getName() + ".log");
        mServers.add(new ProcessBuilder("java", program, argument).redirectErrorStream(true)
                .redirectOutput(log).start());
    }

    private static Activity launch(Intent intent) throws Exception {
        // Android turns the screen for an activity the manifest keeps in landscape; Robolectric doesn't.
        boolean landscape = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                intent.getComponent(), 0).screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
