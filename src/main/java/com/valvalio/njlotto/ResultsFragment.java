/*
 * Customizes a shared lottery results list for games identified by names loaded from string
 * resources. onCreate stores those names in static fields, which getMul and the row touch listener
 * then compare against the current or tapped game, so both depend on onCreate having run first.
 * getMul builds a multiplier label for two of the games and defers to the base class for the rest.
 * Tapping a result row makes its game current, opens the navigation drawer, and adjusts which menu
 * entries are visible and how the bonus ball entry is titled.
 */
package com.valvalio.njlotto;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvalio.liblotto.app.ResultsActivity;
import com.valvalio.liblotto.utils.GameInfo;

import org.jsoup.nodes.Element;

public class ResultsFragment extends com.valvalio.liblotto.app.ResultsFragment {

    /**
     * Static, so every instance shares these names and each onCreate overwrites them.
     */
    static String clGameName;
    static String p6GameName;
    static String jcGameName;
    static String p4GameName;
    static String p3GameName;

    @Override
    public String getMul(Element draw) {
        String mul = "";

        // Until onCreate sets the names they are null, equals returns false, and the base class
        // label is used.
        if (ResultsFragment.mGame.equals(jcGameName) || ResultsFragment.mGame.equals(p6GameName)) {
            // A multiplier element with text "2" gives "Xtra X2"; if no such element exists the
            // text is empty and the label is just "Xtra X".
            mul = "Xtra X" + draw.getElementsByClass("multiplier").text();
        } else {
            mul = super.getMul(draw);
        }
        return mul;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clGameName = this.getResources().getText(R.string.cl).toString();
        p6GameName = this.getResources().getText(R.string.p6).toString();
        jcGameName = this.getResources().getText(R.string.jc).toString();
        p4GameName = this.getResources().getText(R.string.p4).toString();
        p3GameName = this.getResources().getText(R.string.p3).toString();
    }

    @Override
    protected void setupItemClickListener() {
        // Only onSingleTapUp returns true, so the detector reports a completed tap and not a
        // scroll or fling.
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

        });

        this.addRecycleViewListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
                // This is null when the touch falls between or outside rows, and then the event is
                // not intercepted.
                View child = view.findChildViewUnder(e.getX(), e.getY());
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    String selectedGame;

                    TextView txtView = child.findViewById(R.id.txtResGame);
                    selectedGame = txtView.getText().toString();

                    // The tapped row's game name becomes the global current game before the drawer
                    // is updated.
                    GameInfo.setCurrentGame(selectedGame);

                    // change lottery for results fragment
                    ResultsActivity ca = (ResultsActivity) getActivity();
                    // The cast requires the host activity to be a ResultsActivity.
                    ca.navHdrCurGame.setText(selectedGame);

                    ca.drawerLayout.openDrawer(Gravity.START);

                    // hide the history and frequency submenus
                    ca.navigationView.getMenu().setGroupVisible(R.id.nav_history_sub, false);
                    ca.navigationView.getMenu().setGroupVisible(R.id.nav_frequency_sub, false);
                    ca.navigationView.getMenu().setGroupVisible(R.id.nav_frequency_sub_balls, false);
                    ca.navigationView.getMenu().setGroupVisible(R.id.nav_history_sub_timeofday, false);

                    // payouts are hidden for these games
                    Menu menu = ca.navigationView.getMenu();
                    MenuItem mi = menu.findItem(R.id.nav_payouts);
                    // Payouts are hidden for these four games and shown for every other game.
                    if (selectedGame.equals(p6GameName) || selectedGame.equals(jcGameName) || selectedGame.equals(p4GameName) || selectedGame.equals(p3GameName)) {
                        mi.setVisible(false);
                    } else {
                        mi.setVisible(true);
                    }

                    // set the bonus ball menu title
                    mi = menu.findItem(R.id.nav_balls_bonus);
                    // These two names are fixed literals rather than resources; for any other game
                    // the bonus title keeps its previous value.
                    if (selectedGame.equals("Powerball")) {
                        mi.setTitle(R.string.ballPower);
                    } else if (selectedGame.equals("Mega Millions")) {
                        mi.setTitle(R.string.ballMega);
                    } else if (selectedGame.equals(clGameName)) {
                        mi.setTitle(R.string.cl_bonus);
                    }

                    // Returning true claims the tap, so it is handled here and does not reach the
                    // row's own views.
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
