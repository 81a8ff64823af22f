/*
 * Turns a list of CommonModel results into card_search_result rows, loading each poster with
 * Picasso and binding a click that starts DetailsActivity for that result.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.tx.plusbr.DetailsActivity;
import com.tx.plusbr.R;
import com.tx.plusbr.network.model.CommonModel;

import java.util.List;

/**
 * Search results: poster and title. A tap opens DetailsActivity with the result's type as
 * "vType" and its id.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultHolder> {

    private Context context;
    /**
     * The caller's list is kept as given, so changes to it appear only after the caller notifies
     * the adapter.
     */
    private List<CommonModel> results;

    public SearchResultAdapter(Context context, List<CommonModel> results) {
        this.context = context;
        this.results = results;
    }

    @NonNull
    @Override
    public SearchResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_search_result, parent, false);
        return new SearchResultHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultHolder holder, int position) {
        final CommonModel result = results.get(position);
        holder.titleView.setText(result.getTitle());
        // The placeholder shows until the poster loads. Loading into a reused holder's view
        // replaces that view's earlier request.
        Picasso.get().load(result.getThumbnailUrl()).placeholder(R.drawable.poster_placeholder).into(holder.posterView);

        // Set on every bind, so a recycled row opens the result it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with the adapter's context. The extras carry the result's type and id,
                // which are read when the row is tapped rather than at bind time.
                Intent intent = new Intent(context, DetailsActivity.class);
                intent.putExtra("vType", result.getType());
                intent.putExtra("id", result.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public class SearchResultHolder extends RecyclerView.ViewHolder {
        ImageView posterView;
        TextView titleView;

        public SearchResultHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, not on every bind.
            posterView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.name);
        }
    }
}
