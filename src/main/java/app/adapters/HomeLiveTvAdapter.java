/*
 * Binds live TV channel cards for a home row. Each card shows its title and takes a background
 * gradient from the stored active package type. A card scales up while focused. On click it passes
 * through login and subscription checks before openVideo starts DetailsActivity with the channel's
 * type and id. Channels whose getIsAdult() is "1" first show an unlock dialog, and its button
 * starts the same screen. When source equals DetailsActivity.TAG, the activity is cast to
 * DetailsActivity so its casting state can travel with the intent.
 */
package app.adapters;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.tx.plusbr.PurchasePlanActivity;
import com.tx.plusbr.R;
import com.tx.plusbr.models.CommonModels;

import java.util.ArrayList;
import java.util.List;

public class HomeLiveTvAdapter
        extends RecyclerView.Adapter<HomeLiveTvAdapter.HomeLiveTvViewHolder> {

    private List<CommonModels> items = new ArrayList<>();
    private Activity activity;
    /**
     * Compared with DetailsActivity.TAG before every launch, so it must not be null. When it
     * matches, the activity must really be a DetailsActivity or the cast throws
     * ClassCastException.
     */
    private String source;
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Set to false on the first scroll-state change and never set back to true inside this class.
     */
    private boolean canAnimate = true;
    private int spanCount = 2;


    /**
     * The list is kept by reference, so the caller's later edits show up here only after a notify
     * call.
     */
    public HomeLiveTvAdapter(Activity activity, List<CommonModels> items, String source) {
        this.items = items;
        this.activity = activity;
        this.source = source;
    }

    /**
     * Builds the unlock dialog for one channel. The unlock button builds the same intent as the
     * non-adult branch of openVideo and then dismisses the dialog. The close icon and a back press
     * only dismiss it.
     */
    private void showAdultDialog(CommonModels video){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_unlock_restriction_adult, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);

        Button unlockButton = dialogView.findViewById(R.id.unlockbutton);
        ImageView closeButton = dialogView.findViewById(R.id.close_iv);

        dialog.setOnCancelListener(dialogInterface -> dialogInterface.dismiss());

        unlockButton.setOnClickListener(view -> {
            Intent intent = new Intent(activity, DetailsActivity.class);
            intent.putExtra("vType", video.getVideoType());
            intent.putExtra("id", video.getId());
            // Runs only for the details screen, where the current cast state is forwarded so the
            // new details screen can continue it.
            if (source.equals(DetailsActivity.TAG)){
                intent.putExtra("castSession", ((DetailsActivity)activity).isCasting());
            }
            // CLEAR_TOP brings an existing DetailsActivity in the task to the front and drops the
            // activities above it, instead of stacking another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            dialog.dismiss();
        });

        closeButton.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Only the exact string "1" counts as adult. "0", "true" or any other value opens the channel
     * directly, and a null flag throws NullPointerException.
     */
    private void openVideo(CommonModels video){
        if (video.getIsAdult().equals("1")){
            showAdultDialog(video);
        }else{
            Intent intent = new Intent(activity, DetailsActivity.class);
            intent.putExtra("vType", video.getVideoType());
            intent.putExtra("id", video.getId());
            if (source.equals(DetailsActivity.TAG)){
                intent.putExtra("castSession", ((DetailsActivity)activity).isCasting());
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onBindViewHolder(HomeLiveTvViewHolder holder, int position) {
        // The item read here is captured by the click lambda below, so a click opens whatever item
        // was bound last to this holder.
        CommonModels currentItem = items.get(position);
        holder.titleView.setText(currentItem.getTitle());

        try{
            // A new helper is created on each bind, and the status is read up to three times. The
            // match ignores case, so "plus" selects gradient_2. Any exception thrown while reading
            // falls back to gradient_4.
            DatabaseHelper db = new DatabaseHelper(activity);
            if (db.getActiveStatus().getPackageType().equalsIgnoreCase("PREMIUM")) {
                holder.root.setBackgroundResource(R.drawable.gradient_1);
            }else if (db.getActiveStatus().getPackageType().equalsIgnoreCase("PLUS")) {
                holder.root.setBackgroundResource(R.drawable.gradient_2);
            }else if (db.getActiveStatus().getPackageType().equalsIgnoreCase("ADS")) {
                holder.root.setBackgroundResource(R.drawable.gradient_3);
            }else {
                holder.root.setBackgroundResource(R.drawable.gradient_4);
            }
        }catch (Exception e){
            holder.root.setBackgroundResource(R.drawable.gradient_4);
        }

        // setFillAfter(true) keeps the scaled size after the animation ends, so a focused card
        // stays enlarged until scale_out_tv runs on focus loss.
        holder.root.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.scale_in_tv);
                holder.root.startAnimation(animation);
                animation.setFillAfter(true);
            } else {
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.scale_out_tv);
                holder.root.startAnimation(animation);
                animation.setFillAfter(true);
            }
        });

        // Paid channels additionally need an active, valid subscription
        holder.root.setOnClickListener(view -> {
            // Checks run in this order: login required, signed in, paid (only "1"), any
            // subscription, then a valid one. No subscription leads to the purchase screen, and a
            // failed validity check refreshes the stored status. When login is not
            // mandatory, none of these checks apply, paid channels included.
            if (ConnectionUtils.isMandatoryLogin(activity)){
                if (ConnectionUtils.isLoggedIn(activity)){
                    // The field is read directly rather than through a getter, and a null value
                    // throws NullPointerException.
                    if (currentItem.isPaid.equals("1")){
                        if (ConnectionUtils.isActive(activity)){
                            if (ConnectionUtils.isSubscriptionValid(activity)){
                                openVideo(currentItem);
                            }else{
                                // The click ends here without opening anything, so the user must
                                // click again after the status refresh.
                                ConnectionUtils.refreshActiveStatus(activity);
                            }
                        }else{
                            activity.startActivity(new Intent(activity, PurchasePlanActivity.class));
                        }
                    }else{
                        openVideo(currentItem);
                    }
                }else{
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
            }else{
                openVideo(currentItem);
            }
        });
    }

    @Override
    public HomeLiveTvAdapter.HomeLiveTvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself; true would add it
        // to parent twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_live_tv_home, parent, false);
        return new HomeLiveTvAdapter.HomeLiveTvViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class HomeLiveTvViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public View root;

        public HomeLiveTvViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            titleView = itemView.findViewById(R.id.name);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Each attach adds another listener, so attaching the adapter again stacks listeners on
        // the same RecyclerView.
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
