/*
 * Sets up the New Jersey results screen: it supplies the row view holder, creates the fragment for
 * each pager page and handles drawer menu choices. A menu choice stores filters and a stats game
 * code in fields and leaves an AdClosedCallback that, passed to doMenuAction, moves the pager to a
 * page and drives that page's fragment. newInstance reads statsGameCode, freqFilter and ballFilter
 * when it builds the frequency and payout URLs, so the values in force when a page's fragment is
 * created decide its URL. showContent loads the game lists and base URLs into GameInfo before the
 * base class shows content.
 */
package com.valvalio.njlotto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valvalio.liblotto.app.FrequencyFragment;
import com.valvalio.liblotto.app.PayoutsFragment;
import com.valvalio.liblotto.app.QpFragment;
import com.valvalio.liblotto.app.ResultsActivityAds;
import com.valvalio.liblotto.app.WebViewFragment;
import com.valvalio.liblotto.utils.GameFullData;
import com.valvalio.liblotto.utils.GameInfo;
import com.valvalio.liblotto.utils.ScreenSlidePagerAdapter;

/**
 * ResultsActivity功能封装(新泽西)
 */
public class ResultsActivity extends ResultsActivityAds {
    /**
     * Kept between calls: newInstance sets it only for Powerball, Mega Millions, Cash4Life, Pick 6
     * and Jersey Cash 5, so for Pick 3 and Pick 4 the midday or evening code chosen in the menu
     * stays in use.
     */
    private String statsGameCode = "MUPB";
    /**
     * Reset to an empty string on every menu choice and set only by the regular or bonus ball
     * items, so it applies only to the frequency page opened by that choice.
     */
    private String ballFilter;
    /**
     * Holds 0, 1 or 2 for the 20, 50 or 100 draw items and is added to the frequency URL as the
     * drawset value.
     */
    private String freqFilter;
    /**
     * Cleared on every menu choice, so only items that set it here lead to a page change through
     * doMenuAction.
     */
    private AdClosedCallback adClosedCallback;

    /**
     * The callback ignores inc and only moves the pager to the page whose position matches the
     * ResType ordinal.
     */
    private void showPageAfterAd(final ResType resType) {
        adClosedCallback = new ResultsActivityAds.AdClosedCallback() {
            @Override
            public void callback(boolean inc) {
                contentPager.setCurrentItem(resType.ordinal(), true);
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return RecyclerItemViewHolder.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.results_row, parent, false), getResources());
    }

    @Override
    public Fragment newInstance(int index) {
        Fragment fragment = null;
        // Pager positions follow ResType order, so index 0 is the first ResType value.
        ResType resType = ResType.values()[index];

        switch (resType) {
            case RES_LATEST: {
                fragment = new ResultsFragment();
            }
            break;
            case RES_QP: {
                fragment = new QpFragment();
            }
            break;
            case RES_HISTORY: {
                fragment = new HistoryFragment();
            }
            break;
            case RES_ODDS: {
                // The odds page is a bundled asset named after the game's history name, except
                // Powerball and Mega Millions, which use PB and MM.
                String oddsPage = ((GameFullData) GameInfo.getGames().get(GameInfo.getCurrentGame())).getHistoryUrl();

                switch (oddsPage) {
                    case "Powerball":
                        oddsPage = "PB";
                        break;
                    case "Mega Millions":
                        oddsPage = "MM";
                        break;
                }

                fragment = WebViewFragment.newInstance("file:///android_asset/" + oddsPage + ".html");
            }
            break;
            case RES_FREQUENCY:
            case RES_PAYOUTS: {
                // Any other game keeps the code already stored, such as a midday or evening code
                // set from the menu.
                String currentGame = GameInfo.getCurrentGame();

                if ("Powerball".equals(currentGame)) {
                    statsGameCode = "MUPB";
                } else if ("Mega Millions".equals(currentGame)) {
                    statsGameCode = "MUMM";
                } else if (ResultsFragment.clGameName.equals(currentGame)) {
                    statsGameCode = "MUC4L";
                } else if (ResultsFragment.p6GameName.equals(currentGame)) {
                    statsGameCode = "NJLOT";
                } else if (ResultsFragment.jcGameName.equals(currentGame)) {
                    statsGameCode = "NJCASH5";
                }

                // The payout and frequency pages share one stats URL and differ only in the script
                // name, payout or freq-chart.
                String pageUrl = getResources().getString(R.string.statsUrl) +
                        "/apps/" +
                        ((ResType.RES_PAYOUTS == resType) ? "payout" : "freq-chart") +
                        ".php?state=NJ&game=" +
                        statsGameCode +
                        "&tb_state=NJ&tb_links=&tb_country=US&tb_lang=0";

                if (ResType.RES_PAYOUTS == resType) {
                    fragment = PayoutsFragment.newInstance(pageUrl);
                } else {
                    // Appends the draw-count choice and any ball filter, for example drawset=1
                    // with &ball=ALL_BON.
                    fragment = FrequencyFragment.newInstance(pageUrl + "&drawset=" + freqFilter + ballFilter);
                }
            }
            break;
            // An unknown page gives a null fragment.
            default: {
            }
        }

        return fragment;
    }

    /**
     * Build NavigationView.
     */
    @Override
    protected void setupNav() {
        super.setupNav();

        // Replaces the base class's listener, so every drawer choice is handled here.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        boolean results = true;
                        boolean selected = true;
                        boolean timeOfDay = false;
                        boolean history = false;
                        boolean frequency = false;
                        boolean frequencyBalls = false;
                        String currentGame = GameInfo.getCurrentGame();
                        // The flags start so that a choice shows results, stays checked and hides
                        // all submenu groups unless a case below changes them.
                        adClosedCallback = null;

                        final int id = item.getItemId();
                        ballFilter = "";

                        Bundle bundle = new Bundle();
                        // Each choice is logged as a content selection with the menu title as the
                        // item name.
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "menuSelection");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item.getTitle().toString());
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                        switch (id) {
                            case R.id.nav_qp:
                                // Runs once the ad is closed: it moves to the quick-pick page and,
                                // if its fragment is registered, clears it and generates 25 games.
                                adClosedCallback = new AdClosedCallback() {
                                    @Override
                                    public void callback(boolean inc) {
                                        contentPager.setCurrentItem(ResType.RES_QP.ordinal(), true);

                                        // The lookup uses the pager's current item after the
                                        // switch, so it assumes the page change has already been
                                        // applied.
                                        QpFragment qpFragment = (QpFragment) ((ScreenSlidePagerAdapter) contentAdapter)
                                                .getRegisteredFragment(contentPager.getCurrentItem());
                                        if (qpFragment != null) {
                                            qpFragment.clearGames();
                                            qpFragment.qp(25, inc);
                                        }
                                    }
                                };
                                break;
                            case R.id.nav_range:
                            case R.id.nav_year:
                            case R.id.nav_month:
                            case R.id.nav_week:
                                // Every history period goes to the history page and passes the
                                // menu id itself, which HistoryFragment.getHistory turns into a
                                // period.
                                adClosedCallback = new AdClosedCallback() {
                                    @Override
                                    public void callback(boolean inc) {
                                        contentPager.setCurrentItem(ResType.RES_HISTORY.ordinal(), true);

                                        HistoryFragment historyFragment = (HistoryFragment) ((ScreenSlidePagerAdapter) contentAdapter)
                                                .getRegisteredFragment(contentPager.getCurrentItem());
                                        if (historyFragment != null) {
                                            historyFragment.getHistory(id, inc);
                                        }
                                    }
                                };

                                // Returning false leaves these period items unchecked in the
                                // drawer.
                                selected = false;
                                break;
                            case R.id.nav_history:
                                // Only opens the history period submenu, without changing page.
                                results = false;
                                history = true;
                                break;
                            case R.id.nav_frequency:
                                results = false;
                                frequency = true;
                                break;
                            case R.id.nav_freq_20:
                            case R.id.nav_freq_50:
                            case R.id.nav_freq_100:
                                if (R.id.nav_freq_20 == id) {
                                    freqFilter = "0";
                                } else if (R.id.nav_freq_50 == id) {
                                    freqFilter = "1";
                                } else {
                                    freqFilter = "2";
                                }

                                // Powerball, Mega Millions and Cash4Life next ask for a ball type
                                // and Pick 3 and Pick 4 for midday or evening; the other games
                                // open the frequency page at once.
                                if (currentGame.equals("Powerball") ||
                                        currentGame.equals("Mega Millions") ||
                                        currentGame.equals(ResultsFragment.clGameName)) {
                                    results = false;
                                    frequencyBalls = true;
                                } else if (currentGame.equals(ResultsFragment.p3GameName) ||
                                        currentGame.equals(ResultsFragment.p4GameName)) {
                                    results = false;
                                    timeOfDay = true;
                                } else {
                                    showPageAfterAd(ResType.RES_FREQUENCY);
                                }
                                break;
                            case R.id.nav_balls_reg:
                            case R.id.nav_balls_bonus:
                                // Regular balls map to ALL_REG and bonus balls to ALL_BON.
                                ballFilter = "&ball=" + ((R.id.nav_balls_reg == id) ? "ALL_REG" : "ALL_BON");

                                showPageAfterAd(ResType.RES_FREQUENCY);
                                break;
                            case R.id.nav_odds:
                                showPageAfterAd(ResType.RES_ODDS);
                                break;
                            case R.id.nav_midday:
                            case R.id.nav_evening:
                                // The evening or midday item picks the stats code for Pick 3, and
                                // any other game gets the Pick 4 code.
                                if (currentGame.equals(ResultsFragment.p3GameName)) {
                                    statsGameCode = (R.id.nav_evening == id) ? "NJEVE3" : "NJMID3";
                                } else {
                                    statsGameCode = (R.id.nav_evening == id) ? "NJEVE4" : "NJMID4";
                                }
                                showPageAfterAd(ResType.RES_FREQUENCY);
                                break;
                            case R.id.nav_payouts:
                                showPageAfterAd(ResType.RES_PAYOUTS);
                                break;
                            case R.id.nav_privacy:
                                // Opens the privacy policy URL from resources in an outside
                                // activity.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(getResources().getString(R.string.privacyUrl)));
                                startActivity(browserIntent);
                                break;
                            default:
                        }

                        // Each group is shown only when its flag was set above, so a new choice
                        // hides any submenu opened earlier.
                        navigationView.getMenu().setGroupVisible(R.id.nav_history_sub_timeofday, timeOfDay);
                        navigationView.getMenu().setGroupVisible(R.id.nav_history_sub, history);
                        navigationView.getMenu().setGroupVisible(R.id.nav_frequency_sub, frequency);
                        navigationView.getMenu().setGroupVisible(R.id.nav_frequency_sub_balls, frequencyBalls);

                        // results is false for the items that only open a submenu or ask for
                        // another choice.
                        doMenuAction(adClosedCallback, results);

                        // false only for the history period items.
                        return selected;
                    }
                });
    }

    @Override
    protected void showContent() {
        // Game lists and base URLs go into GameInfo before the base class shows content;
        // HistoryFragment.fetchUrl reads the history base URL from there.
        setGameInfo(R.array.games, R.array.history, R.array.qpGen);
        GameInfo.setUrl(getResources().getString(R.string.url));
        GameInfo.setHistoryBaseUrl(getResources().getString(R.string.historyUrl));

        super.showContent();
    }
}
