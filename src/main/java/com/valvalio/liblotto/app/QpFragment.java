/*
 * Draws quick picks on the device, with no fetch. qp reads the current game's rule from GameInfo
 * and splits it on spaces into a ball group and an optional bonus group. It then appends count
 * rows of one play each, and these stay until clearGames.
 */
package com.valvalio.liblotto.app;

import com.valvalio.liblotto.utils.GameData;
import com.valvalio.liblotto.utils.GameFullData;
import com.valvalio.liblotto.utils.GameInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

/**
 * Quick picks for the current game, drawn by its rule from R.array.qpGen.
 */
public class QpFragment extends GamesFragment {
    private final List<GameData> games = new ArrayList<>();
    private final Random random = new Random();

    @Override
    protected List<GameData> getData() {
        return games;
    }

    public void clearGames() {
        games.clear();
        showData();
    }

    /**
     * Adds count plays. The rule holds a "count,min,max" group for the balls and may hold one for
     * the bonus ball; a group that ends in ",r" lets a number repeat and keeps the drawn order.
     */
    public void qp(int count, boolean inc) {
        String game = GameInfo.getCurrentGame();
        // The stored entry must be a GameFullData, which is what setGameInfo puts there.
        String[] rule = ((GameFullData) GameInfo.getGames().get(game)).getQpGen().split(" ");

        for (int i = 0; i < count; i++) {
            GameData gameData = new GameData();
            gameData.setGame(game);
            gameData.getGameSets().add(new GameData.GameSet("", "", pick(rule[0]),
                    rule.length > 1 ? pick(rule[1]) : "", "", "", null));
            games.add(gameData);
        }

        showData();
    }

    private String pick(String group) {
        String[] rule = group.split(",");
        int count = Integer.parseInt(rule[0]);
        int min = Integer.parseInt(rule[1]);
        int max = Integer.parseInt(rule[2]);
        // A TreeSet drops repeats and sorts, so the loop runs until count distinct numbers exist.
        // Any fourth field switches to a list, which keeps repeats and the drawn order. For
        // "5,1,69", five distinct numbers from 1 to 69 come out in ascending order. For a set
        // group, count must be at most max - min + 1, or the loop never ends.
        Collection<Integer> numbers = rule.length > 3 ? new ArrayList<Integer>() : new TreeSet<Integer>();

        while (numbers.size() < count) {
            // nextInt(max - min + 1) gives 0 to max - min, so the result covers min to max
            // inclusive. For "3,0,9,r" each draw is 0 to 9.
            numbers.add(min + random.nextInt(max - min + 1));
        }

        StringBuilder sb = new StringBuilder();
        for (Integer number : numbers) {
            sb.append(number).append(' ');
        }
        return sb.toString().trim();
    }
}
