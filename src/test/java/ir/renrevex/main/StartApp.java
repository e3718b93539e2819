package ir.renrevex.main;

import static ir.renrevex.main.AppHarness.texts;
import static ir.renrevex.main.AppHarness.windows;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Run by ./start only (excluded from mvn test): launches the app against the stand-in and prints each window's visible texts. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        AppHarness.start();
        for (View window : windows()) {
            System.out.println("== " + window.getRootView().toString().replaceAll(".*\\[(.*)\\]$", "$1"));
            for (String text : texts(window)) System.out.println("   " + text);
        }
    }
}
