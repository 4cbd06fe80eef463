/*
 * Base view holder for list rows. getIds finds text views from an array resource of ids.
 * populateRow fills one draw's views and hides those with nothing to show. Subclasses bind a
 * GameData in setItem.
 */
package com.valvalio.liblotto.utils;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the app's list row: binds a GameData item to its views.
 */
public abstract class RecyclerItemViewHolder extends RecyclerView.ViewHolder {
    protected Resources resources;

    public RecyclerItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setItem(GameData gameData);

    /**
     * Looks up the text views whose ids an array resource lists.
     */
    public static TextView[] getIds(int arrayId, View view, Resources resources) {
        // The TypedArray is recycled once it is read, as Android requires for obtained arrays.
        TypedArray ids = resources.obtainTypedArray(arrayId);
        TextView[] views = new TextView[ids.length()];

        for (int i = 0; i < views.length; i++) {
            views[i] = view.findViewById(ids.getResourceId(i, 0));
        }
        ids.recycle();

        return views;
    }

    /**
     * Every entry must be a view, since a null entry throws here.
     */
    public static void hide_balls(TextView[] balls) {
        for (TextView ball : balls) {
            ball.setVisibility(View.GONE);
        }
    }

    protected void hideRow(TextView... views) {
        hide_balls(views);
    }

    /**
     * Shows one draw: each text in its view, one ball per space-separated result. A view whose text
     * is empty or null is hidden.
     */
    protected void populateRow(String game, TextView dateTxt, String date, TextView[] balls, String results,
                               TextView bonusTxt, String bonus, TextView nextTxt, String next,
                               TextView prizeTxt, String prize) {
        show(dateTxt, date);
        show(bonusTxt, bonus);
        show(nextTxt, next);
        show(prizeTxt, prize);

        // Trimmed before the split, so leading spaces give no empty first ball. With six balls,
        // "05 12 23" shows three of them and leaves the other three as they were, so a reused row
        // needs those hidden first. Empty results give one empty string, which hides the first
        // ball.
        String[] numbers = results.trim().split("\\s+");
        for (int i = 0; i < numbers.length && i < balls.length; i++) {
            show(balls[i], numbers[i]);
        }
    }

    /**
     * Shows a further draw of the row, placed below the view with the given id.
     */
    protected void populateRow(String game, int belowId, TextView dateTxt, String date, TextView[] balls,
                               String results, TextView bonusTxt, String bonus, TextView nextTxt, String next,
                               TextView prizeTxt, String prize) {
        // dateTxt must sit in a RelativeLayout. Its rule is changed before the shared overload
        // fills the views.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dateTxt.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, belowId);
        dateTxt.setLayoutParams(layoutParams);

        populateRow(game, dateTxt, date, balls, results, bonusTxt, bonus, nextTxt, next, prizeTxt, prize);
    }

    /**
     * Null views are skipped, so a row that lacks one of these views still binds.
     */
    private static void show(TextView view, String text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
