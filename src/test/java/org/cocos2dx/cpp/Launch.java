package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The start: launches the app as Android does, with logcat on standard output.
 * Run it alone with: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Finds the launcher activity through the PackageManager, grants the manifest's permissions
     * as installation would, and takes the activity through create, start and resume.
     */
    static ActivityController<? extends AppActivity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager packageManager = app.getPackageManager();
        Intent main = packageManager.getLaunchIntentForPackage(app.getPackageName());
        shadowOf(app).grantPermissions(packageManager.getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        Class<?> activityClass = Class.forName(main.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass.asSubclass(AppActivity.class), main).create().start().resume();
    }

    /** What reached the game's native side, one line a call. */
    static List<String> game() {
        return ShadowLog.getLogsForTag("Game").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** What reached the ad SDK, one line a call. */
    static List<String> sdk() {
        return ShadowLog.getLogsForTag("SDKAgent").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        launch();
    }
}
