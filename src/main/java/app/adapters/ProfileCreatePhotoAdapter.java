/*
 * Shows a grid of selectable profile photos for ProfileCreateActivity and drives that activity's
 * profile preview. Addresses containing ".gif" are loaded by Glide into a GIF view, and all others
 * by Picasso into a circular image view; only the matching view is left visible. A tap stores the
 * photo's numeric id in the activity's photoId, copies the photo into the activity's preview,
 * calls notifyDataSetChanged on the activity's photoAdapter and closes photoDialog when it exists.
 * On each bind, a card is highlighted by comparing its id with photoId.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tx.plusbr.ProfileCreateActivity;
import com.tx.plusbr.R;
import com.tx.plusbr.network.model.PhotoModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ProfileCreatePhotoAdapter extends RecyclerView.Adapter<ProfileCreatePhotoAdapter.ProfileCreatePhotoViewHolder> {
    private Context context;
    private List<PhotoModel> photos = new ArrayList<>();
    private int selectedPosition = RecyclerView.NO_POSITION;

   public ProfileCreatePhotoAdapter(Context context, List<PhotoModel> photos){
       this.context = context;
       this.photos = photos;
   }

    @Override
    public void onBindViewHolder(@NonNull ProfileCreatePhotoViewHolder holder, @SuppressLint("RecyclerView") final int position) {
       final PhotoModel photo = photos.get(position);

       if(photo!=null){
           // This is a substring test, so any address containing ".gif" anywhere, not only at the
           // end, is treated as an animated image.
           if(photo.getPhoto().contains(".gif")){
               // VERSION_CODES.N is API 24. On that level and below, GIFs are decoded at a fixed
               // 120 by 120 pixels and still images are resized to the view's bounds with fit().
               // Newer versions load without these size limits.
               if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.N){
                   com.bumptech.glide.Glide.with(context).asGif().load(photo.getPhoto()).centerCrop().override(120, 120).into(holder.gifImage);
               }else{
                   com.bumptech.glide.Glide.with(context).asGif().load(photo.getPhoto()).centerCrop().into(holder.gifImage);
               }
               // Both visibilities are set on every bind because holders are recycled; a holder
               // last used for a GIF would otherwise still show the GIF view over the wrong row.
               holder.gifImage.setVisibility(View.VISIBLE);
               holder.image.setVisibility(View.GONE);
           }else{
               if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.N){
                   com.squareup.picasso.Picasso.get().load(Uri.parse(photo.getPhoto())).placeholder(R.drawable.ic_account_circle_black).fit().error(R.drawable.ic_account_circle_black).into(holder.image);
               }else{
                   com.squareup.picasso.Picasso.get().load(Uri.parse(photo.getPhoto())).placeholder(R.drawable.ic_account_circle_black).error(R.drawable.ic_account_circle_black).into(holder.image);
               }
               holder.gifImage.setVisibility(View.GONE);
               holder.image.setVisibility(View.VISIBLE);
           }

           // The click handler captures this bind's photo and position. It updates the activity
           // first and then triggers a full refresh, so the highlight that persists is the one
           // recomputed from photoId.
           holder.itemCard.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   selectedPosition = position;
                   ((ProfileCreateActivity)context).photoId = Integer.parseInt(photo.getPhotoId());
                   // The tapped card is colored at once for immediate feedback, before the refresh
                   // repaints every card from photoId.
                   holder.itemCard.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                   ((ProfileCreateActivity)context).defaultPhotoLayout.setVisibility(View.GONE);
                   // The preview uses the same ".gif" substring test as the grid, showing the GIF
                   // preview or the circular preview and hiding the other.
                   if(photo.getPhoto().contains(".gif")){
                       com.bumptech.glide.Glide.with(context).asGif().load(photo.getPhoto()).centerCrop().into(((ProfileCreateActivity)context).profileGif);
                       ((ProfileCreateActivity)context).profileGif.setVisibility(View.VISIBLE);
                       ((ProfileCreateActivity)context).profileImage.setVisibility(View.GONE);
                   }else{
                       com.squareup.picasso.Picasso.get().load(Uri.parse(photo.getPhoto())).placeholder(R.drawable.ic_account_circle_black).error(R.drawable.ic_account_circle_black).into(((ProfileCreateActivity) context).profileImage);
                       ((ProfileCreateActivity)context).profileGif.setVisibility(View.GONE);
                       ((ProfileCreateActivity)context).profileImage.setVisibility(View.VISIBLE);
                   }

                   ((ProfileCreateActivity)context).photoAdapter.notifyDataSetChanged();
                   // After the activity's photoAdapter is refreshed, photoDialog is checked for
                   // null so a pick also works when no dialog was created; otherwise the dialog is
                   // dismissed once a photo is chosen.
                   if(((ProfileCreateActivity)context).photoDialog!=null){
                       ((ProfileCreateActivity)context).photoDialog.dismiss();
                   }
               }
           });

           // The highlight is recomputed from the activity's photoId on every bind, which also
           // clears a stale highlight on recycled cards. For example, with photoId 7 the card
           // whose id is "7" gets colorPrimary and every other card goes transparent.
           // Integer.parseInt throws NumberFormatException if an id is not a decimal integer.
           if(((ProfileCreateActivity)context).photoId == Integer.parseInt(photo.getPhotoId())) {
               holder.itemCard.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
           }else{
               holder.itemCard.setCardBackgroundColor(context.getResources().getColor(R.color.transparent));
           }
       }
    }

    @NonNull
    @Override
    public ProfileCreatePhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.photo, parent, false);
        return new ProfileCreatePhotoViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
    /**
     * Returns the position as the item id used by the stable ids that PhotoCategoryAdapter enables
     * on this adapter.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the clickable card and both image views, since each row shows either the circular view
     * or the GIF view.
     */
    public class ProfileCreatePhotoViewHolder extends RecyclerView.ViewHolder{

        CardView itemCard;
        CircleImageView image;
        GifImageView gifImage;

        public ProfileCreatePhotoViewHolder(View v) {
            super(v);
            itemCard = v.findViewById(R.id.item);
            image = v.findViewById(R.id.image);
            gifImage = v.findViewById(R.id.image_gif);
        }
    }
}
