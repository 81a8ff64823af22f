/*
 * Binds live TV channel cards in a grid. Each card shows its title, takes a background gradient
 * from the stored active package type and scales while focused. On click, it requires sign-in only
 * when login is mandatory and then opens DetailsActivity with the channel's type and id. Channels
 * flagged adult ("1") pass through an unlock dialog first. There is no paid-channel or
 * subscription check, and no intent flags are set, so the given context has to be one that can
 * start activities directly, such as an Activity.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;
import app.util2.ConnectionUtils;

import com.tx.plusbr.DetailsActivity;
import com.tx.plusbr.LoginActivity;
import com.tx.plusbr.R;
import com.tx.plusbr.models.CommonModels;

import java.util.ArrayList;
import java.util.List;

public class LiveTvCardAdapter extends RecyclerView.Adapter<LiveTvCardAdapter.LiveTvViewHolder> {

    private List<CommonModels> items = new ArrayList();
    private Context context;
    private boolean canAnimate = true;
    private int spanCount = -1;
    private int columns = 2;


    /**
     * Keeps the caller's list by reference, so its changes need a notify call to reach the grid.
     */
    public LiveTvCardAdapter(Context context, List<CommonModels> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Adult detection uses the exact string "1". Any other value opens at once, and null throws
     * NullPointerException.
     */
    private void openVideo(CommonModels video){
        if (video.getIsAdult().equals("1")){
            showAdultDialog(video);
        }else{
            Intent intent = new Intent(context, DetailsActivity.class);
            intent.putExtra("vType", video.getVideoType());
            intent.putExtra("id", video.getId());
            context.startActivity(intent);
        }
    }

    /**
     * The dialog is built on the stored context, which must be able to host a window. The unlock
     * button starts DetailsActivity and then dismisses, while close and back only dismiss.
     */
    private void showAdultDialog(CommonModels video){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_unlock_restriction_adult, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);

        Button unlockButton = dialogView.findViewById(R.id.unlockbutton);
        ImageView closeButton = dialogView.findViewById(R.id.close_iv);

        dialog.setOnCancelListener(dialogInterface -> dialogInterface.dismiss());

        unlockButton.setOnClickListener(view -> {
            Intent intent = new Intent(context, DetailsActivity.class);
            intent.putExtra("vType", video.getVideoType());
            intent.putExtra("id", video.getId());
            context.startActivity(intent);
            dialog.dismiss();
        });

        closeButton.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void onBindViewHolder(@NonNull LiveTvCardAdapter.LiveTvViewHolder holder, int position) {
        // Captured by the click lambda, so each rebind replaces which channel a click opens.
        CommonModels currentItem = items.get(position);
        holder.titleView.setText(currentItem.getTitle());

        try {
            // A new DatabaseHelper is created per bind. Package types match ignoring case, e.g.
            // "Premium" gives gradient_1. Any exception while reading the status gives gradient_4.
            DatabaseHelper db = new DatabaseHelper(context);
            if (db.getActiveStatus().getPackageType().equalsIgnoreCase("PREMIUM")) {
                holder.root.setBackgroundResource(R.drawable.gradient_1);
            } else if (db.getActiveStatus().getPackageType().equalsIgnoreCase("PLUS")) {
                holder.root.setBackgroundResource(R.drawable.gradient_2);
            } else if (db.getActiveStatus().getPackageType().equalsIgnoreCase("ADS")) {
                holder.root.setBackgroundResource(R.drawable.gradient_3);
            } else {
                holder.root.setBackgroundResource(R.drawable.gradient_4);
            }
        } catch (Exception e) {
            holder.root.setBackgroundResource(R.drawable.gradient_4);
        }

        // Because of fill-after, the scale-in size persists until focus leaves and scale_out_tv
        // restores it.
        holder.root.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                holder.root.startAnimation(animation);
                animation.setFillAfter(true);
            } else {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                holder.root.startAnimation(animation);
                animation.setFillAfter(true);
            }
        });
        // When login is mandatory, a signed-out user is sent to the login screen first
        holder.root.setOnClickListener(view -> {
            if (ConnectionUtils.isMandatoryLogin(context)){
                if (ConnectionUtils.isLoggedIn(context)){
                    openVideo(currentItem);
                }else{
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }else{
                openVideo(currentItem);
            }
        });
    }

    @NonNull
    @Override
    public LiveTvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates card_live_tv, the grid variant of the card, without attaching it; RecyclerView
        // adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_live_tv, parent, false);
        return new LiveTvCardAdapter.LiveTvViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Ids mirror positions, e.g. the channel at index 3 has id 3, so an id follows the slot
        // rather than the channel when the list changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class LiveTvViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public View root;

        public LiveTvViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            titleView = itemView.findViewById(R.id.name);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Every attach registers one more listener that sets canAnimate to false on any
        // scroll-state change.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                canAnimate = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }
}
