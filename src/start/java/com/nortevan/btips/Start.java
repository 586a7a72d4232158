/*
 * A plain main method runs the nested App class through JUnitCore, prints each failure's trace and
 * turns the outcome into the exit code. App.run starts the backend on the api port, taps the
 * sign-in button, pumps the main looper until login finishes, then builds main from the intent
 * login started. Once the free-tips list has an adapter and late answers have arrived, the decor
 * view is drawn to a bitmap and its shown texts are walked recursively into the text file.
 */
package com.nortevan.btips;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.function.Supplier;

import backend.Backend;

/**
 * The start (not a test): runs the backend replacement, then the app the way its host does, under
 * Robolectric: the launcher activity, sign-in through the sign-in stand-in, main with the account
 * loaded. It leaves target/start/main.png, a picture of main, and target/start/main.txt, its
 * visible texts.
 */
public class Start {

    public static void main(String[] args) {
        // Running App as a JUnit class lets RobolectricTestRunner set up the Android environment
        // that a bare main method lacks.
        Result result = JUnitCore.runClasses(App.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit code 0 only when every test passed and 1 otherwise, so a calling script can tell.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class App {

        @Test
        public void run() throws Exception {
            // Only the port of the api string is used, so the backend listens where the app's
            // requests already go.
            Backend.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api)).getPort());
            login launcher = Robolectric.buildActivity(login.class).setup().get();
            launcher.findViewById(R.id.ggiris).performClick();
            // login finishes only after the account answer is stored and main is started, so this
            // waits out the network round trip.
            loop(launcher::isFinishing);
            // The intent login started for main is reused here, so main is built exactly as login
            // would have launched it.
            Intent next = shadowOf(launcher).getNextStartedActivity();
            main home = Robolectric.buildActivity(main.class, next).setup().visible().get();
            RecyclerView tips = home.findViewById(R.id.free_match_rv);
            loop(() -> tips.getAdapter() != null);
            // The sleep lets answers still in flight arrive; loop with an always-true condition
            // skips its rounds and just idles the looper once to deliver them.
            Thread.sleep(1000);
            loop(() -> true);

            File out = new File("target/start");
            out.mkdirs();
            View root = home.getWindow().getDecorView();
            // The size comes from the decor view laid out by visible(); a zero width or height
            // would make createBitmap throw.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            try (FileOutputStream png = new FileOutputStream(new File(out, "main.png"));
                 PrintWriter texts = new PrintWriter(new File(out, "main.txt"), "UTF-8")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, png);
                write(root, texts);
            }
            System.out.println("main is open: " + new File(out, "main.png").getAbsolutePath() + " and main.txt");
        }

        private static void loop(Supplier<Boolean> done) throws InterruptedException {
            // At most 500 rounds of 20 ms, about ten seconds; when time runs out it returns
            // without failing and the caller goes on.
            for (int i = 0; i < 500 && !done.get(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // One more idle after the condition holds runs whatever was posted meanwhile.
            shadowOf(Looper.getMainLooper()).idle();
        }

        private static void write(View view, PrintWriter texts) {
            // isShown also checks the ancestors, so a hidden view's whole subtree is skipped.
            if (!view.isShown()) {
                return;
            }
            // Empty texts are left out; any other TextView, buttons included, writes its text on
            // one line.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    write(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
    }
}
