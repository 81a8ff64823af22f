/*
 * Shows a vertical list of live TV categories, each row holding a title and its own grid of
 * channels. Binding a row creates a GridLayoutManager with 4 or 3 columns depending on
 * useLargeGrid. It also creates a LiveTvAdapter over that category's channels for the row's inner
 * RecyclerView. The row's more button is hidden when the holder is created.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tx.plusbr.R;
import com.tx.plusbr.network.model.LiveTvCategory;

import java.util.List;

public class LiveTvCategoryAdapter extends RecyclerView.Adapter<LiveTvCategoryAdapter.CategoryViewHolder> {

    private Context context;
    private List<LiveTvCategory> categories;
    /**
     * Boxed Boolean, so a null value throws NullPointerException when it is unboxed at bind time.
     */
    private Boolean useLargeGrid;

    public LiveTvCategoryAdapter(Context context, List<LiveTvCategory> categories, Boolean useLargeGrid){
        this.context = context;
        this.categories = categories;
        this.useLargeGrid = useLargeGrid;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        LiveTvCategory item = categories.get(position);
        // A null category binds nothing, so a recycled row keeps showing the category it was last
        // bound to.
        if (item != null){

            holder.titleView.setText(item.getTitle());

            // A fresh manager is needed on every bind because a LayoutManager can belong to only
            // one RecyclerView at a time. true gives 4 columns, false gives 3.
            GridLayoutManager channelLayoutManager = new GridLayoutManager(context, (useLargeGrid)? 4 : 3);

            LiveTvAdapter channelAdapter = new LiveTvAdapter(context, item.getChannels());

            holder.channelList.setLayoutManager(channelLayoutManager);
            holder.channelList.setAdapter(channelAdapter);
            // false because the inner grid's height depends on how many channels the category
            // holds.
            holder.channelList.setHasFixedSize(false);
        }
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_livetv_category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, e.g. the third category has id 2.
        return position;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder{

        TextView titleView;
        Button moreButton;
        RecyclerView channelList;

        public CategoryViewHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_name);
            moreButton = view.findViewById(R.id.btn_more);
            channelList = view.findViewById(R.id.recyclerView);
            // Hidden once at creation, and no bind in this adapter shows it again.
            moreButton.setVisibility(View.GONE);
        }
    }

}
