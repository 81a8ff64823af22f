/*
 * Builds the home screen as vertical rows, each with a genre title, a horizontal strip of movie
 * cards and one button. Binding a row creates a MovieCardAdapter over that genre's items. The
 * button either opens the full genre list or, on a row whose type is "continue", calls
 * clearContinueWatching. That call reaches the server asynchronously and, on success, removes the
 * continue rows from the same list this adapter was built with, then refreshes everything.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.WatchingApi;
import app.util2.MessageDialog;

import com.tx.plusbr.AppConfig;
import com.tx.plusbr.ItemMovieActivity;
import com.tx.plusbr.R;
import com.tx.plusbr.models.CommonModels;
import com.tx.plusbr.models.GenreModel;
import com.tx.plusbr.network.model.ContinueWatchingModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GenreRowAdapter extends RecyclerView.Adapter<GenreRowAdapter.GenreRowViewHolder> {

    private List<GenreModel> genres = new ArrayList<>();
    private List<CommonModels> items = new ArrayList<>();
    private Context context;
    private int selectedPosition = RecyclerView.NO_POSITION;
    private boolean initialLoad = true;
    private int spanCount = 2;

    /**
     * The list is held, not copied, so removals in clearContinueWatching change the caller's list
     * too.
     */
    public GenreRowAdapter(Context context, List<GenreModel> genres) {
        this.genres = genres;
        this.context = context;
    }

    @Override
    public GenreRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_genre_home, parent, false);

        return new GenreRowViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GenreRowViewHolder holder, int position) {
        GenreModel genre = genres.get(position);
        holder.titleView.setText(genre.getName());

        // A new card adapter and layout manager are set on each bind, so a recycled row never
        // keeps the previous genre's cards.
        MovieCardAdapter adapter = new MovieCardAdapter(context, genre.getList());
        holder.itemsView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.itemsView.setAdapter(adapter);

        // The label is reset to "Ver mais" first because holders are recycled; without it a row
        // reused after the continue row would still read "Limpar".
        holder.moreButton.setText("Ver mais");
        if (genre.getType() != null)
            if (genre.getType().equals("continue")) {
                holder.moreButton.setText("Limpar");
            }

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Comparing from the literal side lets a genre with no type take the open-list
                // branch instead of throwing.
                if ("continue".equals(genre.getType())) {
                    clearContinueWatching();
                } else {
                    // Passes the genre's own type, which may be null, along with its id and name.
                    Intent intent = new Intent(context, ItemMovieActivity.class);
                    intent.putExtra("id", genre.getId());
                    intent.putExtra("title", genre.getName());
                    intent.putExtra("type", genre.getType());
                    context.startActivity(intent);
                }


            }
        });

    }


    @Override
    public int getItemCount() {
        return genres.size();
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                initialLoad = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    public class GenreRowViewHolder extends RecyclerView.ViewHolder {
        RecyclerView itemsView;
        public TextView titleView;
        Button moreButton;

        public GenreRowViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_name);
            itemsView = itemView.findViewById(R.id.recyclerView);
            moreButton = itemView.findViewById(R.id.btn_more);
        }
    }


    // Clears the profile's continue-watching list on the server and drops its row
    private void clearContinueWatching() {
        final DatabaseHelper dbHelper = new DatabaseHelper(context);

        WatchingApi watchingApi = RetrofitProvider.getDefaultRetrofit().create(WatchingApi.class);

        // The token is the profile's share token when it has one, otherwise the logged-in user's
        // token; the profile id names whose list is cleared.
        watchingApi.clearWatching(
                AppConfig.apiKey,
                dbHelper.getProfile().getProfileShareToken() != null ? dbHelper.getProfile().getProfileShareToken() : dbHelper.getUser().getToken(),
                dbHelper.getProfile().getProfileId()
        ).enqueue(new Callback<ContinueWatchingModel>() {
            @Override
            public void onFailure(Call<ContinueWatchingModel> call, Throwable t) {
                // Network or conversion failures land here and only show an error dialog; the rows
                // stay as they are.
                MessageDialog dialog = new MessageDialog(context);
                dialog.showError("Ocorreu um erro, tente novamente mais tarde");
            }

            @Override
            public void onResponse(Call<ContinueWatchingModel> call, Response<ContinueWatchingModel> response) {

                // Only HTTP 200 is handled; any other code shows nothing and leaves the rows
                // unchanged.
                if (response.code() == 200) {

                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        MessageDialog dialog = new MessageDialog(context);
                        dialog.showSuccess(response.body().getMessage());

                        // Decrementing i after a removal rechecks the slot the next genre shifted
                        // into. With types [continue, continue, movie], i=0 removes the first,
                        // drops to -1, returns to 0, removes the second, then keeps movie.
                        for (int i = 0; i < genres.size(); i++) {
                            if ("continue".equals(genres.get(i).getType())) {
                                genres.remove(i--);
                            }
                        }
                        // A full refresh is used because the removed rows' positions are not
                        // tracked.
                        notifyDataSetChanged();

                    } else {
                        MessageDialog dialog = new MessageDialog(context);
                        dialog.showError(response.body().getMessage());
                    }


                }

            }
        });


    }
}
