/*
 * Runs ResultsActivity under Robolectric, with native graphics on a 360 by 640 dp mdpi screen,
 * while LotteryServer serves the draws file, then prints the list's rows and renders the window to
 * a PNG. The server starts before the activity and stops in the finally block, so its fixed port
 * is freed even when the wait or the drawing throws.
 */
package com.valvalio.njlotto;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import lottery.LotteryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * Starts the app here: ResultsActivity under Robolectric, against the stand-in site fed with the
 * draws file -Ddraws (stubs/draws.txt by default). Prints the rows that the screen shows and saves
 * it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // A relative draws path is resolved against the working directory, and if the port is
        // already bound, create throws before any activity is built.
        HttpServer server = LotteryServer.start(Paths.get(System.getProperty("draws", "stubs/draws.txt")));
        try {
            ResultsActivity activity = Robolectric.buildActivity(ResultsActivity.class).setup().get();
            // Runs the tasks that setup posted to the main thread before the list is read.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = activity.findViewById(R.id.list);
            ResultsActivityTest.waitFor(() -> !ResultsActivityTest.rows(list).isEmpty());

            for (String row : ResultsActivityTest.rows(list)) {
                System.out.println(row);
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop(0);
        }
    }
}
