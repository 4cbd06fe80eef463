/*
 * A page that loads the frequency chart at the address it is made with, through WebViewFragment.
 */
package com.valvalio.liblotto.app;

/**
 * The frequency chart page.
 */
public class FrequencyFragment extends WebViewFragment {
    public static FrequencyFragment newInstance(String url) {
        return withUrl(new FrequencyFragment(), url);
    }
}
