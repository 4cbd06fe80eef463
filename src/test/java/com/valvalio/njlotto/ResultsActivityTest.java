/*
 * Robolectric tests of the results screen against a local server fed from a temporary draws file.
 * Each test taps rows of the latest results to choose a game and picks drawer items. It then reads
 * back either the visible text of a list page's rows or the address a web page loaded. Draw dates
 * are written relative to TODAY in the New York zone, so period and range queries match on any day
 * the tests run.
 */
package com.valvalio.njlotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.valvalio.liblotto.app.GamesFragment;
import com.valvalio.liblotto.app.ResultsActivity.ResType;
import com.valvalio.liblotto.utils.ScreenSlidePagerAdapter;

import lottery.LotteryServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * The very tall screen lets RecyclerView lay out every row as a child, which rows() needs because
 * it reads only laid-out children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ResultsActivityTest {
    /**
     * Fixed to the same zone that serve makes the default, so the file, the app's Calendar and the
     * assertions agree on the day near midnight.
     */
    private static final LocalDate TODAY = LocalDate.now(ZoneId.of("America/New_York"));
    private static Path draws;
    private static HttpServer server;
    private ResultsActivity activity;
    private ViewPager pager;

    @BeforeClass
    public static void serve() throws Exception {
        // Set before anything formats a date, so the app's Calendar uses the same zone as TODAY.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        draws = Files.createTempFile("draws", ".txt");
        // The lines hold eight distinct game names, which is the row count the latest results list
        // waits for. Several games have more than one line, so history queries have draws both
        // inside and outside their periods.
        Files.write(draws, Arrays.asList(
                "Powerball;" + day(-2) + " 22:59;;05 12 23 34 45 2 10;Sat;$20 Million",
                "Powerball;" + day(-200) + " 22:59;;01 02 03 04 05 3 06",
                "Powerball;" + day(-400) + " 22:59;;11 12 13 14 15 4 16",
                "Mega Millions;" + day(-3) + " 23:00;;03 14 25 36 47 3 09",
                "Cash4Life;" + day(-1) + " 21:00;;04 15 26 37 48 02",
                "Pick 6;" + day(-4) + " 22:57;;01 02 03 04 05 06 2",
                "Jersey Cash 5;" + day(-1) + " 22:57;;07 08 09 10 11 3",
                "Pick 3;" + day(-1) + " 12:59;Midday;FB-5/123",
                "Pick 3;" + day(-1) + " 22:57;Evening;456/FB-7",
                "Pick 3;" + day(-10) + " 22:57;Evening;",
                "Pick 3;" + day(-45) + " 22:57;Evening;FB-1/999",
                "Pick 4;" + day(-1) + " 12:59;Midday;FB-2/1234",
                "Pick 4;" + day(-1) + " 22:57;Evening;FB-3/5678",
                "5 Card Cash;" + day(-1) + " 22:57;;0/14 26 1 52 40"));
        // Started once for the whole class, and stop shuts it down after the last test.
        server = LotteryServer.start(draws);
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Before
    public void start() throws Exception {
        // A fresh activity for each test. setup drives it through creation and resume, which
        // starts the latest results fetch.
        activity = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        pager = activity.findViewById(R.id.pager);
        // Waits for the background fetch to post back and list all eight games.
        waitFor(() -> rows(ResType.RES_LATEST).size() == 8);
    }

    @Test
    public void latestResultsListOneRowPerGame() {
        List<String> rows = rows(ResType.RES_LATEST);

        assertEquals("Powerball " + date(-2) + " 05 12 23 34 45 10 Power Play X2 Sat $20 Million", rows.get(0));
        assertEquals("Mega Millions " + date(-3) + " 03 14 25 36 47 09 Megaplier X3", rows.get(1));
        assertEquals("Jersey Cash 5 " + date(-1) + " 07 08 09 10 11 Xtra X3", rows.get(4));
        // A game's draws of one day share a single row, each draw with its own label and date.
        assertEquals("Pick 3 Midday " + date(-1) + " 1 2 3 5 Evening " + date(-1) + " 4 5 6", rows.get(5));
    }

    @Test
    public void tappingARowChoosesItsGame() throws Exception {
        choose(R.id.nav_history);
        tap("Jersey Cash 5");
        // Idles a second and settles the drawer, so its open state can be checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.drawerLayout.computeScroll();

        assertEquals("Jersey Cash 5", activity.navHdrCurGame.getText().toString());
        assertTrue(activity.drawerLayout.isDrawerVisible(activity.navigationView));
        Menu menu = activity.navigationView.getMenu();
        // These items are hidden for this game, so the drawer offers only the choices it has.
        for (int item : new int[]{R.id.nav_week, R.id.nav_freq_20, R.id.nav_balls_reg, R.id.nav_midday, R.id.nav_payouts}) {
            assertFalse(menu.findItem(item).isVisible());
        }

        tap("Powerball");
        assertTrue(menu.findItem(R.id.nav_payouts).isVisible());
        assertEquals(activity.getString(R.string.ballPower), menu.findItem(R.id.nav_balls_bonus).getTitle().toString());
        tap("Mega Millions");
        assertEquals(activity.getString(R.string.ballMega), menu.findItem(R.id.nav_balls_bonus).getTitle().toString());
    }

    @Test
    public void quickPickDrawsPlaysByTheCurrentGamesRule() throws Exception {
        tap("Powerball");
        choose(R.id.nav_qp);

        assertEquals(ResType.RES_QP.ordinal(), pager.getCurrentItem());
        List<String> plays = rows(ResType.RES_QP);
        // The second choice, for another game, also shows 25 plays, so plays of the earlier game
        // do not remain.
        assertEquals(25, plays.size());
        for (String play : plays) {
            String[] numbers = play.replace("Powerball ", "").split(" ");
            assertEquals(6, numbers.length);
            // distinct() counts each value once, so the count is five only when no number repeats.
            assertEquals(5, Arrays.stream(numbers, 0, 5).mapToInt(Integer::parseInt).filter(n -> n >= 1 && n <= 69).distinct().count());
            assertTrue(Integer.parseInt(numbers[5]) >= 1 && Integer.parseInt(numbers[5]) <= 26);
        }

        tap("Pick 3");
        choose(R.id.nav_qp);
        plays = rows(ResType.RES_QP);
        assertEquals(25, plays.size());
        for (String play : plays) {
            assertTrue(play, play.matches("Pick 3 \\d \\d \\d"));
        }
    }

    @Test
    public void historyListsTheCurrentGamesDrawsOfAPeriod() throws Exception {
        tap("Pick 3");
        choose(R.id.nav_history);
        choose(R.id.nav_month);

        assertEquals(ResType.RES_HISTORY.ordinal(), pager.getCurrentItem());
        waitFor(() -> rows(ResType.RES_HISTORY).size() == 2);
        assertEquals(Arrays.asList("Pick 3 midday " + date(-1) + " 1 2 3 5", "Pick 3 evening " + date(-1) + " 4 5 6 7"),
                rows(ResType.RES_HISTORY));

        tap("Powerball");
        choose(R.id.nav_history);
        choose(R.id.nav_year);
        // A year reaches the draws 2 and 200 days back but not the one 400 days back, hence two
        // rows.
        waitFor(() -> rows(ResType.RES_HISTORY).size() == 2);
        assertEquals("Powerball " + date(-2) + " 05 12 23 34 45 10 Power Play X2", rows(ResType.RES_HISTORY).get(0));
    }

    @Test
    public void historyFormatsEachGamesDraws() throws Exception {
        // Each pair is a game and the text its single draw of yesterday should show.
        String[][] expected = {{"5 Card Cash", "2D AD 2H AC 2C"}, {"Jersey Cash 5", "07 08 09 10 11 Xtra X3"}};
        for (String[] game : expected) {
            tap(game[0]);
            choose(R.id.nav_history);
            // A week reaches back six days, so each game's draw of yesterday is its only row.
            choose(R.id.nav_week);
            waitFor(() -> rows(ResType.RES_HISTORY).size() == 1);
            assertEquals(game[0] + " " + date(-1) + " " + game[1], rows(ResType.RES_HISTORY).get(0));
        }
    }

    @Test
    public void historyListsTheDrawsOfAChosenRange() throws Exception {
        tap("Powerball");
        choose(R.id.nav_history);
        choose(R.id.nav_range);
        // The range runs from 250 to 200 days back. Its end day is included, so the draw exactly
        // 200 days back is listed and the draw 2 days back is not.
        pickDate(TODAY.minusDays(250));
        pickDate(TODAY.minusDays(200));

        waitFor(() -> rows(ResType.RES_HISTORY).size() == 1);
        assertEquals("Powerball " + date(-200) + " 01 02 03 04 05 6 Power Play X3", rows(ResType.RES_HISTORY).get(0));
    }

    @Test
    public void pullingTheHistoryDownFetchesItAgain() throws Exception {
        tap("Cash4Life");
        choose(R.id.nav_history);
        choose(R.id.nav_week);
        waitFor(() -> rows(ResType.RES_HISTORY).size() == 1);
        // Adds a draw three days back, inside the week, so a second fetch lists one more row.
        Files.write(draws, ("\nCash4Life;" + day(-3) + " 21:00;;01 02 03 04 05 01\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);

        SwipeRefreshLayout swipe = fragment(ResType.RES_HISTORY).getSwipeRefreshLayout();
        for (int y = 10; y <= 1000; y += 10) {
            // A drag from y 10 down to 1000 pulls far enough for the layout to start refreshing.
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 10 ? MotionEvent.ACTION_DOWN : y == 1000 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        assertTrue(swipe.isRefreshing());
        // The spinner's animation, which ends in the refresh listener, advances only in a real draw.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        waitFor(() -> rows(ResType.RES_HISTORY).size() == 2);
        // The added draw is older than yesterday's, and it is listed after it.
        assertEquals("Cash4Life " + date(-3) + " 01 02 03 04 05 1", rows(ResType.RES_HISTORY).get(1));
    }

    @Test
    public void frequencyLoadsTheChartOfTheChosenDrawsAndBalls() throws Exception {
        String chart = activity.getString(R.string.statsUrl) + "/apps/freq-chart.php?state=NJ&game=";
        String query = "&tb_state=NJ&tb_links=&tb_country=US&tb_lang=0&drawset=";

        tap("Powerball");
        choose(R.id.nav_frequency);
        choose(R.id.nav_freq_50);
        choose(R.id.nav_balls_bonus);
        assertEquals(chart + "MUPB" + query + "1&ball=ALL_BON", loadedUrl(ResType.RES_FREQUENCY));
        choose(R.id.nav_frequency);
        choose(R.id.nav_freq_20);
        choose(R.id.nav_balls_reg);
        assertEquals(chart + "MUPB" + query + "0&ball=ALL_REG", loadedUrl(ResType.RES_FREQUENCY));

        tap("Pick 3");
        choose(R.id.nav_frequency);
        choose(R.id.nav_freq_20);
        choose(R.id.nav_evening);
        assertEquals(chart + "NJEVE3" + query + "0", loadedUrl(ResType.RES_FREQUENCY));

        tap("Jersey Cash 5");
        // Lets the drawer finish its animation before the next menu choices.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.drawerLayout.computeScroll();
        choose(R.id.nav_frequency);
        choose(R.id.nav_freq_100);
        assertEquals(chart + "NJCASH5" + query + "2", loadedUrl(ResType.RES_FREQUENCY));
    }

    @Test
    public void oddsLoadsTheCurrentGamesOddsPage() throws Exception {
        tap("Mega Millions");
        choose(R.id.nav_odds);

        assertEquals("file:///android_asset/MM.html", loadedUrl(ResType.RES_ODDS));
        for (String odds : new String[]{"PB", "MM", "Cash4Life", "Pick 6", "Jersey Cash 5", "Pick 3", "Pick 4", "5 Card Cash"}) {
            // open throws when an asset is missing, so this checks that each game's odds page
            // exists.
            activity.getAssets().open(odds + ".html").close();
        }
    }

    @Test
    public void payoutsLoadsTheCurrentGamesPayouts() throws Exception {
        tap("Cash4Life");
        choose(R.id.nav_payouts);

        assertEquals(activity.getString(R.string.statsUrl) + "/apps/payout.php?state=NJ&game=MUC4L&tb_state=NJ&tb_links=&tb_country=US&tb_lang=0",
                loadedUrl(ResType.RES_PAYOUTS));
    }

    @Test
    public void privacyOpensThePolicyInTheBrowser() {
        choose(R.id.nav_privacy);

        // The privacy choice starts a view intent instead of changing a page of the pager.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.privacyUrl), intent.getDataString());
    }

    @Test
    public void menuChoicesAreLogged() {
        choose(R.id.nav_odds);

        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("select_content") && log.msg.contains("item_name=Odds")));
    }

    /**
     * Polls up to 250 times, 20 ms apart, for about five seconds in all. It idles the main looper
     * each time so that posted fetch results run. It fails if the condition never holds.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The visible texts of each row that a list page shows.
     */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // A null list, from a page the pager has not made, gives no rows.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // Whitespace is collapsed so that rows compare as single-spaced text.
            rows.add(text(list.getChildAt(i)).trim().replaceAll("\\s+", " "));
        }
        return rows;
    }

    private List<String> rows(ResType page) {
        GamesFragment fragment = fragment(page);
        return rows(fragment == null ? null : fragment.getRecyclerView());
    }

    private static String text(View view) {
        StringBuilder text = new StringBuilder();
        // Hidden views, and everything under them, add nothing, matching what a person sees.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            text.append(((TextView) view).getText()).append(' ');
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    private GamesFragment fragment(ResType page) {
        // Null when the pager has not made that page.
        return (GamesFragment) ((ScreenSlidePagerAdapter) pager.getAdapter()).getRegisteredFragment(page.ordinal());
    }

    private String loadedUrl(ResType page) {
        // The page must be the current one before its WebView is read.
        assertEquals(page.ordinal(), pager.getCurrentItem());
        WebView webView = (WebView) ((ScreenSlidePagerAdapter) pager.getAdapter()).getRegisteredFragment(page.ordinal()).getView();
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Taps a game's row of the latest results, as a person does after paging back to them.
     */
    private void tap(String game) throws InterruptedException {
        // Switched without animation, so the latest page is current at once.
        pager.setCurrentItem(ResType.RES_LATEST.ordinal(), false);
        waitFor(() -> rows(ResType.RES_LATEST).size() == 8);
        RecyclerView list = fragment(ResType.RES_LATEST).getRecyclerView();
        List<String> rows = rows(ResType.RES_LATEST);
        // The trailing space keeps a name from matching a longer name that begins with it.
        View row = list.getChildAt(rows.indexOf(rows.stream().filter(text -> text.startsWith(game + " ")).findFirst().get()));
        // A down and an up at the same point, 5 pixels inside the row, read as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, row.getTop() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, row.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void choose(int item) {
        // Invokes the menu item as if it had been selected in the drawer.
        activity.navigationView.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(LocalDate date) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, while LocalDate months start at 1.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The positive button fires the dialog's listener with the picked date.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String day(int days) {
        // ISO form, as written into the draws file.
        return TODAY.plusDays(days).toString();
    }

    private static String date(int days) {
        // The form that the rows show.
        return TODAY.plusDays(days).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }
}
