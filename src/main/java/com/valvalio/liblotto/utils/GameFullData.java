/*
 * A per-game entry of GameInfo's map. It extends GameInfo so that it can be a value there, and
 * readers cast it back to read historyUrl and qpGen.
 */
package com.valvalio.liblotto.utils;

/**
 * One game: its name in the history feed and its quick pick rule.
 */
public class GameFullData extends GameInfo {
    private final String historyUrl;
    private final String qpGen;

    public GameFullData(String historyUrl, String qpGen) {
        this.historyUrl = historyUrl;
        this.qpGen = qpGen;
    }

    public String getHistoryUrl() {
        return historyUrl;
    }

    public String getQpGen() {
        return qpGen;
    }
}
