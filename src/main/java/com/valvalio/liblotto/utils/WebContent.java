/*
 * One fetch per instance. execute reads the whole page on a new thread into mFeed, then posts the
 * fragment's showFeed to the main looper, where buildData reads mFeed. setContext must be called
 * first, because execute takes the main looper from the context.
 */
package com.valvalio.liblotto.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.valvalio.liblotto.app.GamesFragment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches a page off the main thread, then hands it to its fragment on the main thread.
 */
public class WebContent {
    public String mFeed = "";
    private final GamesFragment fragment;
    private final String url;
    private Context context;

    public WebContent(GamesFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void execute() {
        final Handler handler = new Handler(context.getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole page. An empty body gives an empty string.
                    mFeed = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
                } catch (Exception e) {
                    // A failed fetch leaves mFeed as it was. showFeed is still posted, so the list
                    // is rebuilt and the spinner stops.
                    Log.e("WebContent", "Cannot fetch " + url, e);
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.showFeed();
                    }
                });
            }
        }).start();
    }
}
