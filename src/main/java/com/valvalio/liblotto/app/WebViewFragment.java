/*
 * A page that shows a web address in a WebView. withUrl stores the address in the fragment's
 * arguments, which Android keeps when it remakes the fragment, and onCreateView loads it from
 * there.
 */
package com.valvalio.liblotto.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A page that shows the address it was made with.
 */
public class WebViewFragment extends Fragment {
    private static final String URL = "url";

    public static WebViewFragment newInstance(String url) {
        return withUrl(new WebViewFragment(), url);
    }

    /**
     * Generic so that each subclass's newInstance gets back its own type without a cast.
     */
    static <T extends WebViewFragment> T withUrl(T fragment, String url) {
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // With a client set, links the page follows load inside this view instead of being handed
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The arguments must have been set through withUrl, or getArguments() returns null here.
        webView.loadUrl(getArguments().getString(URL));
        return webView;
    }
}
