/*
 * A test only in form: it launches MainActivity once against a site already listening on
 * site.port, 8080 if unset, and prints the short class name of the screen it opened.
 */
package com.dorlebex.mix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app here, as the README says: MainActivity under Robolectric, its host, asking the
 * downloads.example stand-in that runs on localhost at the port in the property site.port.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        int port = Integer.parseInt(System.getProperty("site.port", "8080"));
        System.out.println("MainActivity opened " + MainActivityTest.launch(port).getComponent().getShortClassName());
    }
}
