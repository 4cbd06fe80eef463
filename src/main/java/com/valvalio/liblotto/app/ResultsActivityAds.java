/*
 * Menu actions run through doMenuAction. It closes the drawer for choices that show a result, asks
 * the pager to remake its pages, and then hands the choice on to a callback.
 */
package com.valvalio.liblotto.app;

import androidx.core.view.GravityCompat;

/**
 * Runs menu actions where an ad may come first. Ad services are not rebuilt here: no ad is ever
 * shown, so an action goes on as when none is loaded.
 */
public abstract class ResultsActivityAds extends ResultsActivity {
    public interface AdClosedCallback {
        void callback(boolean inc);
    }

    /**
     * Closes the drawer for a choice that shows a result, then makes the pages anew for this
     * choice and runs its callback.
     */
    public void doMenuAction(AdClosedCallback callback, boolean results) {
        if (results) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }

        if (callback != null) {
            // The rebuild is asked for before the callback runs, so the callback works on pages
            // meant for the new choice.
            contentAdapter.notifyDataSetChanged();
            callback.callback(results);
        }
    }
}
