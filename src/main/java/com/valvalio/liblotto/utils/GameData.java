/*
 * Plain holders for list rows. A GameData names a game and owns a growing list of GameSet draws.
 * Parsers and quick picks add to that list, and view holders read it.
 */
package com.valvalio.liblotto.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a list: a game and its draws.
 */
public class GameData {
    private String game;
    /**
     * Final and handed out by getGameSets, so callers add draws to this list directly.
     */
    private final List<GameSet> gameSets = new ArrayList<>();

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public List<GameSet> getGameSets() {
        return gameSets;
    }

    /**
     * One draw: its balls as space-separated text, the extra ball or Fireball as multiplier and the
     * multiplier's label as bonus. The cards are not kept: the rows hide them.
     */
    public static class GameSet {
        private final String date;
        private final String bonus;
        /**
         * Space-separated numbers such as "05 12 23". populateRow gives each number its own ball.
         */
        private final String results;
        private final String multiplier;
        private final String next;
        private final String prize;

        /**
         * Every caller passes null for cards. The texts are stored as given, empty strings
         * included.
         */
        public GameSet(String date, String bonus, String results, String multiplier, String next, String prize, String cards) {
            this.date = date;
            this.bonus = bonus;
            this.results = results;
            this.multiplier = multiplier;
            this.next = next;
            this.prize = prize;
        }

        public String getDate() {
            return date;
        }

        public String getBonus() {
            return bonus;
        }

        public String getResults() {
            return results;
        }

        public String getMultiplier() {
            return multiplier;
        }

        public String getNext() {
            return next;
        }

        public String getPrize() {
            return prize;
        }
    }
}
