/*
 * Binds one GameData entry to a results row that can show two draws. The first game set fills the
 * main date, ball, bonus, next and prize views, and a second set, if present, fills the evening
 * views. newInstance looks up every view once from the inflated row, and setItem reuses them on
 * each bind, first hiding all balls so numbers from an earlier entry don't remain.
 */
package com.valvalio.njlotto;

import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvalio.liblotto.utils.GameData;

public class RecyclerItemViewHolder extends com.valvalio.liblotto.utils.RecyclerItemViewHolder {
    private final TextView nextLabel;
    private final TextView gameLabel;
    private final TextView multiplierLabel;
    private final TextView dateLabel;
    /**
     * Built from the ids listed in an array resource, so their count and order follow that
     * resource.
     */
    private final TextView[] ballViews;
    private final TextView bonusLabel;
    private final TextView prizeLabel;
    private final TextView cardsLabel;
    private final TextView eveningLabel;
    private final TextView[] eveningBallViews;
    private final TextView eveningBonusLabel;
    private final TextView eveningNextLabel;

    public RecyclerItemViewHolder(View view,
                                  TextView gameTxt,
                                  TextView multiTxt,
                                  TextView dateTxt,
                                  TextView[] rs,
                                  TextView bonusTxt,
                                  TextView nextTxt,
                                  TextView prizeTxt,
                                  TextView eveLabel,
                                  TextView[] eveResults,
                                  TextView eveBonus,
                                  TextView eveNext,
                                  TextView cards,
                                  Resources resources) {
        super(view);

        gameLabel = gameTxt;
        multiplierLabel = multiTxt;
        dateLabel = dateTxt;
        ballViews = rs;
        bonusLabel = bonusTxt;
        nextLabel = nextTxt;
        prizeLabel = prizeTxt;
        cardsLabel = cards;

        eveningLabel = eveLabel;
        eveningBallViews = eveResults;
        eveningBonusLabel = eveBonus;
        eveningNextLabel = eveNext;

        // Assigns a field declared in the base class.
        this.resources = resources;
    }

    /**
     * Looks up all views once per inflated row so setItem can bind without searching the layout
     * again.
     */
    public static RecyclerItemViewHolder newInstance(View view, Resources resources) {
        TextView gameTxt = view.findViewById(R.id.txtResGame);
        TextView multiTxt = view.findViewById(R.id.txtResMulti);
        TextView dateTxt = view.findViewById(R.id.txtResDate);
        TextView[] rs = com.valvalio.liblotto.utils.RecyclerItemViewHolder.getIds(R.array.ids, view, resources);
        TextView bonus = view.findViewById(R.id.txtResMB);
        TextView next = view.findViewById(R.id.txtResNext);
        TextView prize = view.findViewById(R.id.txtResPrize);

        TextView cards = view.findViewById(R.id.txtCards);
        TextView eveLabel = view.findViewById(R.id.txtResEvening);
        TextView[] eveResults = com.valvalio.liblotto.utils.RecyclerItemViewHolder.getIds(R.array.eveIds, view, resources);
        TextView eveBonus = view.findViewById(R.id.txtResEveMB);
        TextView eveNext = view.findViewById(R.id.txtEveNext);

        return new RecyclerItemViewHolder(view, gameTxt, multiTxt, dateTxt, rs, bonus, next,
                prize, eveLabel, eveResults, eveBonus, eveNext, cards, resources);
    }

    @Override
    public void setItem(GameData gameData) {
        // An entry without game sets leaves the row exactly as it was last bound.
        if (gameData.getGameSets().size() < 1) {
            return;
        }

        // The first game set always drives the main row, including the multiplier label.
        GameData.GameSet gameSet = gameData.getGameSets().get(0);

        // Reset results pane to hidden
        com.valvalio.liblotto.utils.RecyclerItemViewHolder.hide_balls(ballViews);
        com.valvalio.liblotto.utils.RecyclerItemViewHolder.hide_balls(eveningBallViews);

        String game = gameData.getGame();
        gameLabel.setText(game);
        multiplierLabel.setText(gameSet.getMultiplier());
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) nextLabel.getLayoutParams();
        // The cards label is hidden on every bind, whatever the game.
        cardsLabel.setVisibility(View.INVISIBLE);

        populateRow(game,
                dateLabel, gameSet.getDate(),
                ballViews, gameSet.getResults(),
                bonusLabel, gameSet.getBonus(),
                nextLabel, gameSet.getNext(),
                prizeLabel, gameSet.getPrize());

        // A second game set is shown in the evening views; it passes R.id.txtResNext and gives no
        // prize label or value.
        if (gameData.getGameSets().size() > 1) {
            GameData.GameSet evening = gameData.getGameSets().get(1);

            populateRow(game, R.id.txtResNext,
                    eveningLabel, evening.getDate(), eveningBallViews, evening.getResults(),
                    eveningBonusLabel, evening.getBonus(), eveningNextLabel, evening.getNext(),
                    null, null);
        } else {
            // With only one game set, the evening views are hidden so a previous two-draw entry
            // doesn't show through.
            hideRow(eveningLabel, eveningBonusLabel, eveningNextLabel);
        }

        // The rule is added to the layout params taken before the rows were filled, and they are
        // set again so the next label ends up below the first result view.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.txtRes1);
        nextLabel.setLayoutParams(layoutParams);
    }
}
