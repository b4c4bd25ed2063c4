/*
 * Checks which screen MainActivity opens based on the site's answer. Each test starts
 * DownloadsSite on a free port; launch routes the app's plain http traffic to it through Java's
 * proxy properties, waits until MainActivity finishes and returns the intent it started.
 */
package com.dorlebex.mix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorlebex.mix.explorer.DownloadsActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import site.DownloadsSite;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Launches MainActivity with its requests for downloads.example sent to the stand-in on this
     * port, and returns the screen it opened once it has finished.
     */
    static Intent launch(int sitePort) throws InterruptedException {
        // System properties outlive the test, so later launches in the same JVM also use this
        // proxy.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(sitePort));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        DownloaderActivityTest.waitFor(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theSiteNamingTheDownloaderOpensItAndMainFinishes() throws Exception {
        // Port 0 takes a free port. The answer downloader leads to DownloaderActivity.
        HttpServer site = DownloadsSite.start("downloader", 0);
        try {
            assertEquals(DownloaderActivity.class.getName(), launch(site.getAddress().getPort()).getComponent().getClassName());
        } finally {
            site.stop(0);
        }
    }

    @Test
    public void anyOtherAnswerOrNoSiteOpensTheDownloadsScreen() throws Exception {
        // Any answer but downloader, here explorer, leads to the downloads screen.
        HttpServer site = DownloadsSite.start("explorer", 0);
        int port = site.getAddress().getPort();
        try {
            assertEquals(DownloadsActivity.class.getName(), launch(port).getComponent().getClassName());
        } finally {
            site.stop(0);
        }
        // Nothing listens on the port now.
        assertEquals(DownloadsActivity.class.getName(), launch(port).getComponent().getClassName());
    }
}
