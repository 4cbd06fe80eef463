/*
 * A list page for GameData rows. Subclasses supply the list through getData and fill it in
 * buildData, and the hosting ResultsActivity makes each row's view holder. A fetch that finishes
 * calls showFeed, which empties the list, rebuilds it and redraws. A pull on the refresh layout
 * calls refreshFeed, which subclasses can override to start such a fetch. The views exist only
 * once onCreateView has run, so showData does nothing before then.
 */
package com.valvalio.liblotto.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valvalio.liblotto.R;
import com.valvalio.liblotto.utils.GameData;
import com.valvalio.liblotto.utils.RecyclerItemViewHolder;
import com.valvalio.liblotto.utils.WebContent;

import java.util.List;

/**
 * A page that lists GameData rows, made by the activity's getViewHolder, and that a pull
 * refreshes.
 */
public abstract class GamesFragment extends Fragment {
    /**
     * Subclasses set this for each fetch, and buildData reads the fetched page from it.
     */
    public WebContent webContent;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    protected abstract List<GameData> getData();

    /**
     * Parses webContent's page into getData().
     */
    public void buildData() {
    }

    public void refreshFeed() {
        showData();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.games, container, false);

        swipeRefreshLayout = view.findViewById(R.id.swipe);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFeed();
            }
        });

        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The host must be a ResultsActivity, or this cast fails when the first row is
                // made.
                return ((ResultsActivity) getActivity()).getViewHolder(parent);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((RecyclerItemViewHolder) holder).setItem(getData().get(position));
            }

            @Override
            public int getItemCount() {
                // Read live on every call, so the list shown is whatever getData holds at the last
                // notifyDataSetChanged.
                return getData().size();
            }
        });

        return view;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Lists the page that webContent fetched in place of the earlier rows.
     */
    public void showFeed() {
        // Emptied first so that a rebuild replaces the rows instead of adding to them, since
        // buildData in ResultsFragment only appends.
        getData().clear();
        buildData();
        showData();
    }

    protected void showData() {
        // Null until onCreateView has run. Both views are set there together, so this one check
        // also covers the spinner.
        if (recyclerView != null) {
            swipeRefreshLayout.setRefreshing(false);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
