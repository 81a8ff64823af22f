/*
 * Pages through one genre or row. onCreate reads the extras, sets up the toolbar and grid, adds a
 * scroll listener and asks for page 1. loadItems calls MoviesApi on the cached Retrofit client,
 * converts each Video to a card and appends it to items, the list ContentAdapter shows. isLoading
 * is the only gate between the scroll listener and loadItems, so it is set before each request and
 * cleared only when another page may follow.
 */
package com.tx.plusbr;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tx.plusbr.models.CommonModels;
import com.tx.plusbr.models.home_content.Video;

import java.util.ArrayList;
import java.util.List;

import app.adapters.ContentAdapter;
import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.MoviesApi;
import app.util2.AppTools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The titles of one genre or home row, opened with the extras "id", "title" and "type". Like the
 * browse fragments it asks GET movies page by page (id and type as given, order 0) and appends
 * each page to a grid of 7 columns in landscape and 3 in portrait.
 */
public class ItemMovieActivity extends AppCompatActivity {

    /**
     * Shared with ContentAdapter; pages are only appended to it, and it is not cleared.
     */
    private List<CommonModels> items = new ArrayList<>();
    private ContentAdapter adapter;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private ProgressBar progressBar;
    private TextView noItemText;

    private String id;
    private String type;
    /**
     * The page last asked for; the scroll listener raises it before each further request.
     */
    private int currentPage = 1;
    /**
     * True while a request is out, and it stays true after an empty page, which stops paging.
     */
    private boolean isLoading = false;

    private void loadItems(int page) {
        // Set before the request so that scroll events during it cannot start a second request.
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        DatabaseHelper db = new DatabaseHelper(this);
        MoviesApi api = RetrofitProvider.getDefaultRetrofit().create(MoviesApi.class);
        api.getMovies(AppConfig.apiKey, id, type, page, db.getProfile().getProfileId(),
                (db.getProfile().getProfileType() ? "1" : "0"), 0).enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                // Runs on the main thread through RetrofitProvider's executor, so views are
                // changed directly.
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200 && response.body() != null) {
                    for (Video item : response.body()) {
                        CommonModels model = new CommonModels();
                        model.setImageUrl(item.getThumbnailUrl());
                        model.setTitle(item.getTitle());
                        model.setRating(item.getRating());
                        model.setReleaseDate(item.getRelease());
                        // An is-series value of "1" gives "tvseries"; any other value, null
                        // included, gives "movie".
                        model.setVideoType("1".equals(item.getIsTvseries()) ? "tvseries" : "movie");
                        model.setId(item.getVideosId());
                        items.add(model);
                    }
                    adapter.notifyDataSetChanged();
                    // An empty page ends the paging: isLoading stays set, so no further page is
                    // asked for.
                    isLoading = response.body().isEmpty();
                } else {
                    // An error status lets the next scroll to the end ask again, for currentPage +
                    // 1.
                    isLoading = false;
                }
                // The empty message shows only while no card has arrived, so a later failing page
                // leaves earlier cards in place.
                noItemText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<List<Video>> call, Throwable t) {
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                noItemText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views take
        // it.
        AppTools.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_movie);

        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressBar = findViewById(R.id.progress_bar);
        noItemText = findViewById(R.id.tv_noitem);
        recyclerView = findViewById(R.id.recyclerView);
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The orientation is read once, when the grid is built.
        gridLayoutManager = new GridLayoutManager(this, landscape ? 7 : 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(false);
        adapter = new ContentAdapter(this, items);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = gridLayoutManager.getChildCount();
                int totalItemCount = gridLayoutManager.getItemCount();
                int pastVisibleItems = gridLayoutManager.findFirstVisibleItemPosition();
                // Worked example with 3 columns: 18 cards loaded, the first visible at position 6
                // and 12 on screen give 6 + 12 = 18 ≥ 18, so page 2 is asked for. While isLoading
                // holds, the same check does nothing.
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount && !isLoading) {
                    currentPage = currentPage + 1;
                    loadItems(currentPage);
                }
            }
        });

        // The first page; later pages come only from scrolling.
        loadItems(currentPage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
