/*
 * The latest results list. When its view is created, it starts a WebContent fetch of GameInfo's
 * results address. When the page comes back, showFeed empties the rows and buildData parses the
 * page with Jsoup into one GameData per game and one GameSet per draw. A pull refreshes by
 * fetching again.
 */
package com.valvalio.liblotto.app;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valvalio.liblotto.utils.GameData;
import com.valvalio.liblotto.utils.GameInfo;
import com.valvalio.liblotto.utils.WebContent;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest results page: one row per game of the results page, each "game" element holding its
 * name in h2 and a "draw" element per draw.
 */
public abstract class ResultsFragment extends GamesFragment {
    /**
     * The game whose draw is being parsed.
     */
    public static String mGame;
    private final List<GameData> games = new ArrayList<>();

    protected abstract void setupItemClickListener();

    @Override
    protected List<GameData> getData() {
        return games;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupItemClickListener();
        refreshFeed();
    }

    @Override
    public void refreshFeed() {
        // A new WebContent each time, because buildData reads the page from the latest one. The
        // activity must be attached, since the fetch takes its main looper from it.
        webContent = new WebContent(this, GameInfo.getUrl());
        webContent.setContext(getActivity());
        webContent.execute();
    }

    @Override
    public void buildData() {
        // An empty or failed fetch leaves mFeed empty. That parses to no games, and so to no rows.
        for (Element game : Jsoup.parse(webContent.mFeed).getElementsByClass("game")) {
            // Set before the draws are read, because getMul reads this static field to label each
            // draw's multiplier.
            mGame = game.getElementsByTag("h2").text();

            GameData gameData = new GameData();
            gameData.setGame(mGame);
            for (Element draw : game.getElementsByClass("draw")) {
                // Classes that a draw lacks give empty text, and populateRow hides views with
                // empty text.
                gameData.getGameSets().add(new GameData.GameSet(text(draw, "date"), getMul(draw), text(draw, "balls"),
                        text(draw, "extra"), text(draw, "next"), text(draw, "prize"), null));
            }
            games.add(gameData);
        }
    }

    /**
     * The draw's multiplier as the bonus label, such as "Power Play X2"; empty when it has none.
     */
    public String getMul(Element draw) {
        String mul = text(draw, "multiplier");

        // A multiplier of "3" under "Mega Millions" gives "Megaplier X3".
        return mul.isEmpty() ? "" : ("Mega Millions".equals(mGame) ? "Megaplier" : "Power Play") + " X" + mul;
    }

    public void addRecycleViewListener(RecyclerView.OnItemTouchListener listener) {
        getRecyclerView().addOnItemTouchListener(listener);
    }

    private static String text(Element draw, String className) {
        return draw.getElementsByClass(className).text();
    }
}
