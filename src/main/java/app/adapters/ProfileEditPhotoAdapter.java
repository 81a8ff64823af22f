/*
 * Shows selectable profile photos for ProfileEditActivity and keeps that activity's chosen photo
 * and preview in step with taps. Addresses containing ".gif" go through Glide into a GIF view and
 * all others through Picasso into a circular view, both with the account icon as placeholder and
 * error image and with no API-level size limits. A tap records the photo's numeric id in the
 * activity's photoId, shows the photo in the activity's preview, refreshes the activity's
 * photoAdapter and dismisses photoDialog when set.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tx.plusbr.ProfileEditActivity;
import com.tx.plusbr.R;
import com.tx.plusbr.network.model.PhotoModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ProfileEditPhotoAdapter extends RecyclerView.Adapter<ProfileEditPhotoAdapter.ProfileEditPhotoViewHolder> {
    private Context context;
    private List<PhotoModel> photos = new ArrayList<>();
    private int selectedPosition = RecyclerView.NO_POSITION;

   public ProfileEditPhotoAdapter(Context context, List<PhotoModel> photos){
       this.context = context;
       this.photos = photos;
   }

    @Override
    public void onBindViewHolder(@NonNull ProfileEditPhotoViewHolder holder, @SuppressLint("RecyclerView") final int position) {
       final PhotoModel photo = photos.get(position);

       if(photo!=null){
           if(photo.getPhoto().contains(".gif")){
               // Glide gets the same placeholder and error drawables as the Picasso branch, so a
               // GIF that is still loading or fails to load falls back to the account icon, just
               // as still images do.
               com.bumptech.glide.Glide.with(context).asGif().placeholder(R.drawable.ic_account_circle_black).error(R.drawable.ic_account_circle_black).load(photo.getPhoto()).centerCrop().into(holder.gifImage);
               // Visibility is reset on each bind because recycled holders may have shown the
               // other kind of image last.
               holder.gifImage.setVisibility(View.VISIBLE);
               holder.image.setVisibility(View.GONE);
           }else{
               com.squareup.picasso.Picasso.get().load(Uri.parse(photo.getPhoto())).placeholder(R.drawable.ic_account_circle_black).error(R.drawable.ic_account_circle_black).into(holder.image);
               holder.gifImage.setVisibility(View.GONE);
               holder.image.setVisibility(View.VISIBLE);
           }

           // The handler uses the photo and position captured at this bind. It writes the choice
           // into the activity before refreshing, so every card repaints from the new photoId.
           holder.itemCard.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   selectedPosition = position;
                   ((ProfileEditActivity)context).photoId = Integer.parseInt(photo.getPhotoId());
                   // Colors the tapped card immediately; the following refresh then reapplies
                   // colors to all cards from photoId.
                   holder.itemCard.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                   ((ProfileEditActivity)context).defaultPhotoLayout.setVisibility(View.GONE);
                   // The activity's preview is filled by the same ".gif" substring test as the
                   // grid, with the unused preview view hidden.
                   if(photo.getPhoto().contains(".gif")){
                       com.bumptech.glide.Glide.with(context).asGif().load(photo.getPhoto()).centerCrop().into(((ProfileEditActivity)context).profileGif);
                       ((ProfileEditActivity)context).profileGif.setVisibility(View.VISIBLE);
                       ((ProfileEditActivity)context).profileImage.setVisibility(View.GONE);
                   }else{
                       com.squareup.picasso.Picasso.get().load(Uri.parse(photo.getPhoto())).placeholder(R.drawable.ic_account_circle_black).error(R.drawable.ic_account_circle_black).into(((ProfileEditActivity) context).profileImage);
                       ((ProfileEditActivity)context).profileGif.setVisibility(View.GONE);
                       ((ProfileEditActivity)context).profileImage.setVisibility(View.VISIBLE);
                   }

                   ((ProfileEditActivity)context).photoAdapter.notifyDataSetChanged();
                   // photoDialog may be null, so it is dismissed only when present.
                   if(((ProfileEditActivity)context).photoDialog!=null){
                       ((ProfileEditActivity)context).photoDialog.dismiss();
                   }
               }
           });

           // Each bind compares this photo's id with the activity's photoId; for example, with
           // photoId 12 only cards whose id parses to 12 get colorPrimary, and the rest become
           // transparent. Integer.parseInt throws NumberFormatException if an id is not a decimal
           // integer.
           if(((ProfileEditActivity)context).photoId == Integer.parseInt(photo.getPhotoId())) {
               holder.itemCard.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
           }else{
               holder.itemCard.setCardBackgroundColor(context.getResources().getColor(R.color.transparent));
           }
       }
    }

    @NonNull
    @Override
    public ProfileEditPhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.photo, parent, false);
        return new ProfileEditPhotoViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
    /**
     * Returns the position as the item id, matching the stable ids PhotoCategoryAdapter turns on
     * for this adapter.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the card and both image views; exactly one image view is visible after each bind.
     */
    public class ProfileEditPhotoViewHolder extends RecyclerView.ViewHolder{

        CardView itemCard;
        CircleImageView image;
        GifImageView gifImage;

        public ProfileEditPhotoViewHolder(View v) {
            super(v);
            itemCard = v.findViewById(R.id.item);
            image = v.findViewById(R.id.image);
            gifImage = v.findViewById(R.id.image_gif);
        }
    }
}
