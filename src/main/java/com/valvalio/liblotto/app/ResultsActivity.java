/*
 * The base results screen. onCreate lays out the drawer and a pager and gets the analytics
 * instance. It then fills the pager with one page per ResType through ScreenSlidePagerAdapter,
 * which asks newInstance for each page. Subclasses supply the pages and the row view holders that
 * GamesFragment lists use. They call setGameInfo to load the games into GameInfo's static state,
 * and the drawer header shows GameInfo's current game.
 */
package com.valvalio.liblotto.app;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valvalio.liblotto.R;
import com.valvalio.liblotto.utils.GameFullData;
import com.valvalio.liblotto.utils.GameInfo;
import com.valvalio.liblotto.utils.ScreenSlidePagerAdapter;

/**
 * The results screen: a drawer with the menu and the current game, and one page per ResType.
 */
public abstract class ResultsActivity extends AppCompatActivity {
    /**
     * The pages; each one's ordinal is its page number.
     */
    public enum ResType {
        RES_LATEST, RES_QP, RES_HISTORY, RES_ODDS, RES_FREQUENCY, RES_PAYOUTS
    }

    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public TextView navHdrCurGame;
    protected ViewPager contentPager;
    protected PagerAdapter contentAdapter;
    protected FirebaseAnalytics mFirebaseAnalytics;

    public abstract RecyclerView.ViewHolder getViewHolder(ViewGroup parent);

    public abstract Fragment newInstance(int index);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // setupNav must come first, because showContent writes into the header view that setupNav
        // looks up.
        setupNav();
        showContent();
    }

    protected void setupNav() {
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navHdrCurGame = navigationView.getHeaderView(0).findViewById(R.id.navHdrCurGame);
    }

    protected void showContent() {
        // The header stays blank while no current game is set.
        navHdrCurGame.setText(GameInfo.getCurrentGame());

        contentPager = findViewById(R.id.pager);
        contentAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), this);
        contentPager.setAdapter(contentAdapter);
    }

    /**
     * Fills GameInfo from the parallel arrays of game names, history feed names and quick pick
     * rules; the first game is current until one is chosen.
     */
    protected void setGameInfo(int games, int history, int qpGen) {
        String[] names = getResources().getStringArray(games);
        String[] historyNames = getResources().getStringArray(history);
        String[] qpRules = getResources().getStringArray(qpGen);

        for (int i = 0; i < names.length; i++) {
            // All three arrays are read at the same index, so each must be at least as long as
            // names. A repeated name replaces the earlier entry but keeps its first place in the
            // LinkedHashMap.
            GameInfo.getGames().put(names[i], new GameFullData(historyNames[i], qpRules[i]));
        }

        // GameInfo is static, so a game chosen earlier in the process survives when the activity
        // is made again.
        if (GameInfo.getCurrentGame() == null) {
            // names must not be empty.
            GameInfo.setCurrentGame(names[0]);
        }
    }
}
