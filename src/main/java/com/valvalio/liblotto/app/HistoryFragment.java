/*
 * A history page that keeps the current game's draws for one query: either a period up to today or
 * a range picked in two date dialogs. setDates turns the choice into dateStart and dateEnd, both
 * as "MM-dd-yyyy" text. fetchUrl records mUrl in savedUrl and refreshes. The rows sit in a static
 * list, so they outlive any one instance of the page.
 */
package com.valvalio.liblotto.app;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.valvalio.liblotto.R;
import com.valvalio.liblotto.utils.GameData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The current game's draws over a period or a range of dates ("MM-dd-yyyy"), from the history
 * feed.
 */
public class HistoryFragment extends GamesFragment {
    /**
     * Static, so every instance of this page shares one list, including an instance the pager
     * makes anew.
     */
    public static final List<GameData> games = new ArrayList<>();
    protected String mUrl = "";
    protected String savedUrl = "";
    protected String dateStart = "";
    protected String dateEnd = "";

    @Override
    protected List<GameData> getData() {
        return games;
    }

    /**
     * Empties the list for a new query.
     */
    protected void initView() {
        games.clear();
        showData();
    }

    /**
     * Starts a query over a period (R.string.wk, mo or yr), which is fetched at once and shown
     * loading, or over a range (R.id.nav_range), whose dates are asked first.
     */
    public void getHistory(int unit, boolean inc) {
        if (getSwipeRefreshLayout() != null) {
            // The spinner turns on only for a period. A range must wait for its dates, so for a
            // range it stays off.
            getSwipeRefreshLayout().setRefreshing(unit != R.id.nav_range);
        }
    }

    /**
     * Sets the dates of a period up to today, or asks for a range's start and end date and then
     * fetches it. The end date is the day after the last one listed.
     */
    public void setDates(int unit, boolean inc) {
        if (unit == R.string.rg) {
            askDate(R.string.dateStart, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    dateStart = format(year, month, day);

                    askDate(R.string.dateEnd, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            // One day past the chosen end, so the last chosen day is included.
                            // Calendar is lenient by default, so choosing the 31st of a month
                            // gives the 1st of the next month.
                            dateEnd = format(year, month, day + 1);
                            fetchUrl();
                        }
                    });
                }
            });
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        // Tomorrow serves as the day after the last one listed. Subtracting one unit from it then
        // gives the start, so a week covers today and the six days before it.
        dateEnd = format(calendar);
        // Any unit other than week or month counts as a year.
        calendar.add(unit == R.string.wk ? Calendar.WEEK_OF_YEAR : unit == R.string.mo ? Calendar.MONTH : Calendar.YEAR, -1);
        dateStart = format(calendar);
    }

    /**
     * Fetches mUrl, which the subclass has built for the query.
     */
    protected void fetchUrl() {
        // savedUrl keeps the address of the last query that was fetched.
        savedUrl = mUrl;
        refreshFeed();
    }

    private void askDate(int title, DatePickerDialog.OnDateSetListener listener) {
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), listener,
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        dialog.show();
    }

    private static String format(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // month is zero-based, as DatePicker passes it and as Calendar expects.
        calendar.set(year, month, day);
        return format(calendar);
    }

    private static String format(Calendar calendar) {
        // Locale.US keeps ASCII digits whatever the device's locale is.
        return new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(calendar.getTime());
    }
}
