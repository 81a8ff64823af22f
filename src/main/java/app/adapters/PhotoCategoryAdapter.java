/*
 * Lists photo categories, each row showing the category name above a nested grid of that
 * category's photos. The mode string fixed at construction picks the inner adapter. "edit",
 * compared without regard to case, uses ProfileEditPhotoAdapter, and any other value uses
 * ProfileCreatePhotoAdapter. Each holder builds one grid layout manager when it is created. Each
 * bind creates a fresh inner adapter with stable ids for the bound category and attaches it to the
 * holder's nested RecyclerView.
 */
package app.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tx.plusbr.R;
import com.tx.plusbr.network.model.PhotoCategory;

import java.util.List;

public class PhotoCategoryAdapter extends RecyclerView.Adapter<PhotoCategoryAdapter.PhotoCategoryViewHolder> {
    private Context context;
    private List<PhotoCategory> categories = null;
    /**
     * Must not be null, since equalsIgnoreCase is called on it whenever a non-null category is
     * bound.
     */
    private String mode;

    public PhotoCategoryAdapter(Context context, List<PhotoCategory> categories, String mode){
       this.context = context;
       this.categories = categories;
       this.mode = mode;
   }

    @Override
    public void onBindViewHolder(@NonNull PhotoCategoryViewHolder holder, int position) {
       PhotoCategory category = categories.get(position);

       if(category!=null){
           holder.nameText.setText(category.getName());
           // A new inner adapter is built on every bind, so a recycled row never keeps the photos
           // of the category it showed before.
           if(mode.equalsIgnoreCase("edit")) {
               holder.editAdapter = new ProfileEditPhotoAdapter(context, category.getPhotos());
               holder.editAdapter.setHasStableIds(true);
           }else{
               holder.photoAdapter = new ProfileCreatePhotoAdapter(context, category.getPhotos());
               holder.photoAdapter.setHasStableIds(true);
           }
           // The grid's size may change with the number of photos. Nested scrolling is off, and
           // item animations are removed so refreshes redraw without animation.
           holder.recyclerView.setHasFixedSize(false);
           holder.recyclerView.setNestedScrollingEnabled(false);
           holder.recyclerView.setItemAnimator(null);
           // The holder's own manager is reused across binds, which works because each holder owns
           // exactly one RecyclerView and one GridLayoutManager.
           holder.recyclerView.setLayoutManager(holder.layoutManager);
           // The same mode test runs again here so the adapter just created is the one attached.
           holder.recyclerView.setAdapter(mode.equalsIgnoreCase("edit") ? holder.editAdapter : holder.photoAdapter);
       }
    }

    @NonNull
    @Override
    public PhotoCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_photos_category_item, parent, false);
        return new PhotoCategoryViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class PhotoCategoryViewHolder extends RecyclerView.ViewHolder{

        TextView nameText;
        ProfileCreatePhotoAdapter photoAdapter;
        ProfileEditPhotoAdapter editAdapter;
        RecyclerView recyclerView;
        GridLayoutManager layoutManager;

        public PhotoCategoryViewHolder(View v) {
            super(v);
            nameText = v.findViewById(R.id.photo_name);
            recyclerView = v.findViewById(R.id.recyclerView);
            // Orientation is read only when the holder is created, so its column count stays fixed
            // for the holder's lifetime: 8 columns in landscape, 4 otherwise.
            if(context.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) {
                layoutManager = new GridLayoutManager(context, 8);
            }else{
                layoutManager = new GridLayoutManager(context, 4);
            }
        }
    }
}
