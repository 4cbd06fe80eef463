/*
 * Creates a WebViewFragment subclass instance, handing it and the url to withUrl.
 */
package com.valvalio.liblotto.app;

/**
 * The payouts page.
 */
public class PayoutsFragment extends WebViewFragment {
    public static PayoutsFragment newInstance(String url) {
        return withUrl(new PayoutsFragment(), url);
    }
}
