/*
 * Adapts the shared history screen to this state's games: it builds a JSON query URL for the
 * current game and date range and turns the returned draws into GameData rows. getHistory sets the
 * date range and calls fetchUrl, which stores the current game in gameName and builds mUrl.
 * refreshFeed hands mUrl (or savedUrl) to a new WebContent held in webContent, and buildData
 * parses that object's feed text, calling addGameSet once per draw. addGameSet reads gameName to
 * choose how numbers, multiplier and bonus are laid out, so fetchUrl must run before any draw is
 * parsed. Each draw that parses fully is appended to the shared static games list.
 */
package com.valvalio.njlotto;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valvalio.liblotto.utils.GameData;
import com.valvalio.liblotto.utils.GameFullData;
import com.valvalio.liblotto.utils.GameInfo;
import com.valvalio.liblotto.utils.WebContent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class HistoryFragment extends com.valvalio.liblotto.app.HistoryFragment {
    /**
     * Set only in fetchUrl and read by addGameSet; if it is still null there, the first equals
     * call throws, and the catch drops the draw.
     */
    private String gameName;

    /**
     * Uses the device's default time zone, since no zone is set on the parser, and returns epoch
     * milliseconds as a decimal string. On an unparseable date it returns null, which string
     * concatenation in fetchUrl writes into the URL as the text null.
     */
    private String parseDateToMillis(String date) {
        String rslt = null;

        try {
            SimpleDateFormat inSdf = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
            Date parsed = inSdf.parse(date);
            rslt = Long.toString(parsed.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rslt;
    }

    /**
     * Reverses the epoch-millisecond drawTime into a month/day/year string in the New York zone,
     * so a draw shows the same calendar date on any device; a non-numeric input gives null.
     */
    private String formatDrawDate(String time) {
        String rslt = null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("America/New_York"));

            Date date = new Date(Long.parseLong(time));

            rslt = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rslt;
    }

    /**
     * 从开奖JSON对象添加一局游戏信息
     *
     * @param json 开奖JSON对象
     */
    protected void addGameSet(JSONObject json) {
        String multiplier;
        String bonus;
        String date;

        try {
            // Pick 3 and Pick 4 rows differ in four ways: a lowercase draw-name suffix, a
            // multiplier taken from a second result entry, one digit string split into single
            // digits, and no bonus.
            boolean pick = gameName.equals("Pick 3") || gameName.equals("Pick 4");

            date = formatDrawDate(json.getString("drawTime"));

            bonus = "";
            multiplier = "";

            // Empty for every other game, so their rows use the plain current game name.
            String gameSuffix = "";

            if (pick) {
                gameSuffix = " " + json.getString("name").toLowerCase();
            }

            JSONArray results = json.getJSONArray("results");
            JSONObject result = results.getJSONObject(0);

            JSONArray primary = result.getJSONArray("primary");

            // Pick gamelet results have a multiplier.
            if (pick) {
                String data = primary.getString(0);

                // FB
                if (data.contains("FB-")) {
                    // For a value such as FB-7, the text after the first dash (7) becomes the
                    // multiplier, and the digits are then read from the next result entry instead.
                    String parts[] = data.split("-");
                    multiplier = parts[1];

                    // New results
                    JSONObject nextResult = results.getJSONObject(1);
                    primary = nextResult.getJSONArray("primary");
                } else {
                    // Otherwise the first entry already holds the digits, and the multiplier comes
                    // from the part after the dash in the second entry's first value.
                    JSONObject nextResult = results.getJSONObject(1);
                    JSONArray nextPrimary = nextResult.getJSONArray("primary");
                    data = nextPrimary.getString(0);

                    String parts[] = data.split("-");
                    multiplier = parts[1];
                }
            }

            // 5CC: if no results yet -> skip
            if (gameName.equals("5 Card Cash")) {
                // A first value of 0 marks an entry without cards yet; the loop moves to later
                // entries until one starts with something else and then stops changing primary. If
                // every entry starts with 0, the last entry is used.
                String data = primary.getString(0);
                if (data.equals("0")) {
                    for (int i = 1; i < results.length(); i++) {
                        if (data.equals("0")) {
                            JSONObject nextResult = results.getJSONObject(i);
                            primary = nextResult.getJSONArray("primary");
                            data = primary.getString(0);
                        }
                    }
                }
            }

            StringBuilder sb = new StringBuilder();

            if (pick) {
                String data = primary.getString(0);
                // The lookahead splits between every pair of characters, so 483 becomes 4, 8 and
                // 3, which are joined as "4 8 3 " with a trailing space.
                String parts[] = data.split("(?!^)");
                for (String part : parts) {
                    sb.append(part);
                    sb.append(" ");
                }
            } else {
                String regular[] = new String[5];
                regular[0] = primary.getString(0);
                regular[1] = primary.getString(1);
                regular[2] = primary.getString(2);
                regular[3] = primary.getString(3);
                regular[4] = primary.getString(4);

                if (gameName.equals("5 Card Cash")) {
                    String suit;

                    // Card numbers map to suits in blocks of thirteen: up to 13 hearts, 14 to 26
                    // diamonds, 27 to 39 spades, and the rest clubs.
                    for (int i = 0; i < regular.length; i++) {
                        int card = Integer.parseInt(regular[i]);

                        if (card < 14) {
                            suit = "H";
                        } else if (card > 13 && card < 27) {
                            suit = "D";
                        } else if (card > 26 && card < 40) {
                            suit = "S";
                        } else {
                            suit = "C";
                        }

                        // Within each block the lowest number gives rank 2 and the highest gives
                        // the ace: 14 % 13 + 1 = 2 gives 2D, 25 gives 13 (KD), and 26 % 13 + 1 = 1
                        // gives AD.
                        int rank = (card % 13) + 1;

                        String str;
                        switch (rank) {
                            case 1:
                                str = "A";
                                break;
                            case 11:
                                str = "J";
                                break;
                            case 12:
                                str = "Q";
                                break;
                            case 13:
                                str = "K";
                                break;
                            default:
                                str = Integer.toString(rank);
                        }

                        regular[i] = str + suit;
                    }
                }

                sb.append(regular[0]);
                sb.append(" ");
                sb.append(regular[1]);
                sb.append(" ");
                sb.append(regular[2]);
                sb.append(" ");
                sb.append(regular[3]);
                sb.append(" ");
                sb.append(regular[4]);

                // Pick 6 rows show six main numbers, and the other non-pick games show five.
                if (gameName.equals("Pick 6")) {
                    sb.append(" ");
                    sb.append(primary.getString(5));
                }
            }

            // The extra number's position depends on the game: Cash4Life keeps it at index 5,
            // Powerball and Mega Millions at index 6 with their multiplier-bonus value at index 5,
            // and Jersey Cash 5 and Pick 6 keep the Xtra value at index 5 and 6.
            switch (gameName) {
                case "Cash4Life":
                case "Powerball":
                case "Mega Millions":
                    String mega = primary.getString(gameName.equals("Cash4Life") ? 5 : 6);
                    mega = mega.replaceAll("[^0-9]", "");
                    // Non-digits are stripped first; the lookahead then removes leading zeros
                    // while keeping one final digit, so 04 becomes 4 and 00 becomes 0.
                    multiplier = mega.replaceFirst("^0+(?!$)", "");

                    if (gameName.equals("Cash4Life") == false) {
                        String plus;

                        plus = primary.getString(5);
                        plus = plus.replaceAll("[^0-9]", "");
                        plus = plus.replaceFirst("^0+(?!$)", "");
                        // The bonus label appears only when digits remain; for example 03 becomes
                        // Power Play X3 for Powerball or Megaplier X3 for Mega Millions.
                        if (plus.compareTo("") != 0) {
                            bonus = gameName.equals("Mega Millions") ? "Megaplier" : "Power Play";
                            bonus += " X" + plus;
                        }
                    }
                    break;
                case "Jersey Cash 5":
                case "Pick 6":
                    bonus = "Xtra X";
                    // The label is set before the value is read, so an empty value still leaves
                    // just Xtra X.
                    String xtra = primary.getString(gameName.equals("Jersey Cash 5") ? 5 : 6);
                    xtra = xtra.replaceAll("[^0-9]", "");
                    xtra = xtra.replaceFirst("^0+(?!$)", "");
                    bonus += xtra;
                    break;
                case "5 Card Cash":
                    break;
            }

            // The row is built and added only after every field has parsed, so any missing index
            // or bad value drops the whole draw through the catch instead of adding a partial row.
            GameData gameData = new GameData();
            gameData.setGame(GameInfo.getCurrentGame() + gameSuffix);
            gameData.getGameSets().add(new GameData.GameSet(date, bonus, sb.toString(), multiplier, null, null, null));
            HistoryFragment.games.add(gameData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析订阅源
     */
    @Override
    public void buildData() {
        try {
            // The JSON arrives wrapped in an HTML page; the text of its pre elements is treated as
            // the JSON document, and a parse failure leaves games unchanged.
            org.jsoup.nodes.Document doc = Jsoup.parse(webContent.mFeed);
            Elements content = doc.getElementsByTag("pre");
            String drawingjson = content.text();

            JSONObject json = new JSONObject(drawingjson);
            JSONArray drawings = json.getJSONArray("draws");

            // Each draw gets its own try, so a draw that throws a JSONException is skipped without
            // stopping the loop.
            for (int i = 0; i < drawings.length(); i++) {
                try {
                    JSONObject drawing = drawings.getJSONObject(i);
                    // Draws without results throw here and are skipped
                    JSONArray results = drawing.getJSONArray("results");

                    addGameSet(drawing);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void fetchUrl() {
        // Records the game here because addGameSet later compares gameName against literal game
        // names.
        gameName = GameInfo.getCurrentGame();

        try {
            // Asks for up to 1000 draws on the first page, names the game by its URL-encoded
            // history name, and passes both dates as epoch milliseconds. Pick games also add
            // betType=Straight.
            mUrl = GameInfo.getHistoryBaseUrl() +
                    "&size=1000" + "&page=0" +
                    "&game-names=" + URLEncoder.encode(((GameFullData) GameInfo.getGames().get(gameName)).getHistoryUrl(), "UTF-8") +
                    "&date-from=" + parseDateToMillis(dateStart) +
                    "&date-to=" + parseDateToMillis(dateEnd) +
                    (gameName.equals("Pick 3") || gameName.equals("Pick 4") ? "&betType=Straight" : "");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java, so this branch is not expected to run; if it did,
            // mUrl would keep its previous value.
            e.printStackTrace();
        }

        // The base class runs only after mUrl holds the new query.
        super.fetchUrl();
    }

    @Override
    public void getHistory(int unit, boolean inc) {
        // Clears savedUrl so that refreshFeed uses the freshly built mUrl instead of an older
        // saved one.
        initView();
        savedUrl = "";
        dateEnd = "";

        // The cases fall through on purpose: week, month and year each turn the menu id into its
        // string resource, and the if guards stop a value already converted from being
        // overwritten. The last case then applies the range with inc forced to true.
        switch (unit) {
            case R.id.nav_week:
                unit = R.string.wk;
            case R.id.nav_month:
                if (unit == R.id.nav_month) {
                    unit = R.string.mo;
                }
            case R.id.nav_year:
                if (unit == R.id.nav_year) {
                    unit = R.string.yr;
                }

                super.getHistory(unit, true);
                setDates(unit, false);

                break;
            // A custom range returns without fetching, so no query is built here for this case.
            case R.id.nav_range:
                super.getHistory(unit, inc);
                setDates(R.string.rg, inc);
                return;
        }

        // Also reached for any unit not listed, which fetches with the dates already in place.
        fetchUrl();
    }

    /**
     * 刷新订阅源
     */
    @Override
    public void refreshFeed() {
        // A non-empty savedUrl takes priority over mUrl, so a refresh repeats the saved query.
        if (!savedUrl.isEmpty()) {
            mUrl = savedUrl;
        }

        SwipeRefreshLayout swipeRefreshLayout = getSwipeRefreshLayout();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        // A fresh WebContent is made for each refresh, and buildData later reads its feed through
        // this field.
        webContent = new WebContent(this, mUrl);
        webContent.setContext(getActivity());
        webContent.execute();
    }
}
