package com.RalviLio.Diary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import backend.BackendServer;

import java.net.BindException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs each test in Robolectric against the backend replacement of stubs/ on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static boolean started;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (!started) {
            try {
                BackendServer.start(URI.create(System.getProperty("diary.backend")).getPort());
            } catch (BindException alreadyRunning) {
                // started by an earlier sandbox of this JVM
            }
            started = true;
        }
    }

    /** The host's part that Robolectric leaves out: it creates the manifest's content providers. */
    @Before
    @SuppressWarnings("unchecked")
    public void installContentProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
        }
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
