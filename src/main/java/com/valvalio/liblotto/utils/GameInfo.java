/*
 * Process-wide static state shared by the activity and its pages. setGameInfo fills the map and
 * sets the first current game. ResultsFragment fetches getUrl, and QpFragment casts map entries to
 * GameFullData.
 */
package com.valvalio.liblotto.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's games, keyed by name in the order of R.array.games, the current game and the site's
 * addresses.
 */
public class GameInfo {
    /**
     * LinkedHashMap keeps insertion order, which is the order setGameInfo puts the names in.
     */
    private static final Map<String, GameInfo> games = new LinkedHashMap<>();
    private static String currentGame;
    private static String url;
    private static String historyBaseUrl;

    public static Map<String, GameInfo> getGames() {
        return games;
    }

    public static String getCurrentGame() {
        return currentGame;
    }

    public static void setCurrentGame(String game) {
        currentGame = game;
    }

    public static String getUrl() {
        return url;
    }

    public static void setUrl(String resultsUrl) {
        url = resultsUrl;
    }

    public static String getHistoryBaseUrl() {
        return historyBaseUrl;
    }

    public static void setHistoryBaseUrl(String baseUrl) {
        historyBaseUrl = baseUrl;
    }
}
