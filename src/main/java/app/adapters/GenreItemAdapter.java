/*
 * Shows genre tiles that each open an item list for that genre when clicked. The tile layout is
 * picked from layoutType when a holder is created. Each bind sets the title, picks a background
 * from the stored user's package and attaches focus and click handlers. Focus scales the tile in
 * and out.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;

import com.tx.plusbr.ItemMovieActivity;
import com.tx.plusbr.R;
import com.tx.plusbr.models.CommonModels;

import java.util.List;

public class GenreItemAdapter extends RecyclerView.Adapter<GenreItemAdapter.GenreViewHolder> {
    private List<CommonModels> models;
    private Context context;
    private String type;
    private int selectedPosition = RecyclerView.NO_POSITION;
    private boolean initialLoad = true;
    private int spanCount = 2;
    private String layoutType;

    public GenreItemAdapter(Context context, List<CommonModels> models, String type, String layoutType) {
        this.context = context;
        this.models = models;
        this.type = type;
        this.layoutType = layoutType;
    }

    @NonNull
    @Override
    public GenreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Only the exact string "home" selects the first layout; any other value gets the second,
        // and layoutType must not be null.
        if (layoutType.equals("home")) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_genre_item, parent, false);

        } else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_genre_item_2, parent, false);
        }

        return new GenreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GenreViewHolder holder, int position) {

        CommonModels genreModel = models.get(position);
        if (genreModel != null) {

            holder.nameView.setText(genreModel.getTitle());
            // Background depends on the user's active package
            try {
                // A new helper is opened on every bind. The package type is compared without case,
                // so "premium" and "PREMIUM" both give gradient_1; an unknown type gives
                // gradient_4.
                DatabaseHelper dbHelper = new DatabaseHelper(context);
                if (dbHelper.getActiveStatus().getPackageType().equalsIgnoreCase("PREMIUM")) {
                    holder.itemContainer.setBackgroundResource(R.drawable.gradient_1);
                } else if (dbHelper.getActiveStatus().getPackageType().equalsIgnoreCase("PLUS")) {
                    holder.itemContainer.setBackgroundResource(R.drawable.gradient_2);
                } else if (dbHelper.getActiveStatus().getPackageType().equalsIgnoreCase("ADS")) {
                    holder.itemContainer.setBackgroundResource(R.drawable.gradient_3);
                } else {
                    holder.itemContainer.setBackgroundResource(R.drawable.gradient_4);
                }
            } catch (Exception e) {
                // Any exception thrown while reading the active status or its package type falls
                // back to the same gradient_4 used for unknown packages.
                holder.itemContainer.setBackgroundResource(R.drawable.gradient_4);
            }

            holder.itemContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // setFillAfter keeps the tile at the animation's final scale, so a focused
                    // tile stays enlarged until focus leaves and the scale-out animation runs.
                    if (hasFocus) {
                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                        holder.itemContainer.startAnimation(anim);
                        anim.setFillAfter(true);
                    } else {
                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                        holder.itemContainer.startAnimation(anim);
                        anim.setFillAfter(true);
                    }
                }
            });

            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extras carry the genre's id and title plus the adapter-wide type given
                    // to the constructor, not a per-item type, so every tile in one adapter opens
                    // the same kind of list.
                    Intent intent = new Intent(context, ItemMovieActivity.class);
                    intent.putExtra("id", genreModel.getId());
                    intent.putExtra("title", genreModel.getTitle());
                    intent.putExtra("type", type);
                    context.startActivity(intent);
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Returns the position as the id, so an item's id changes when items before it are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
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

    public class GenreViewHolder extends RecyclerView.ViewHolder {
        View itemContainer;
        TextView nameView;

        /**
         * The root view serves as the container that receives the background, the focus animation
         * and the click.
         */
        public GenreViewHolder(View itemView) {
            super(itemView);
            this.itemContainer = itemView;
            nameView = itemView.findViewById(R.id.genre_name_tv);
        }
    }
}
