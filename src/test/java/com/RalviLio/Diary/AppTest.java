package com.RalviLio.Diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.RalviLio.Diary.activity.NewActivity;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

/** Runs each test in Robolectric against the backend replacement of stubs/ on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The backend replacement, started once for all tests. */
    protected static HttpServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(URI.create(System.getProperty("diary.backend")).getPort());
        }
    }

    /**
     * The host's part that Robolectric leaves out: install-time permissions are granted and the
     * manifest's content providers created. FileProvider's static cache of roots is emptied, since
     * every test has its own files folder.
     */
    @Before
    @SuppressWarnings("unchecked")
    public void host() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
        }
    }

    /** Starts the home screen with the intent that a launcher sends. */
    public static NewActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), NewActivity.class.getName());
        return Robolectric.buildActivity(NewActivity.class, launcher).setup().get();
    }

    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the latest dialog and lets the main looper run. */
    public static void press(int button) {
        latestDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs open, which leaves a call's confirm dialog showing, and confirms: the first time
     * CALL_PHONE is asked for and nothing is called until the user grants it, which starts
     * ACTION_CALL of number; from then on the same steps start that call at once.
     */
    public static void assertCalls(Activity activity, Runnable open, String number) {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        open.run();
        press(DialogInterface.BUTTON_POSITIVE);
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CALL, started.getAction());
        }
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertCall(activity, number);
        open.run();
        press(DialogInterface.BUTTON_POSITIVE);
        assertCall(activity, number);
    }

    private static void assertCall(Activity activity, String number) {
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    /** Lets the main looper run, with network replies arriving, until condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
