/*
 * Shows live TV channels as focusable cards and opens DetailsActivity with vType "tv" and the
 * channel's live TV id when a card is clicked. onBindViewHolder sets the channel name, colours the
 * card by the package type of the active subscription read from DatabaseHelper, and attaches focus
 * and click listeners. Channels flagged as adult go through showRestrictionDialog first, and its
 * unlock button starts the same details screen.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.tx.plusbr.DetailsActivity;
import com.tx.plusbr.R;
import com.tx.plusbr.network.model.Channel;

import java.util.List;

public class LiveTvAdapter extends RecyclerView.Adapter<LiveTvAdapter.LiveTvViewHolder> {

    /**
     * Kept by reference from the constructor; getItemCount and binding read it directly.
     */
    private List<Channel> channels;
    private Context context;
    private int selectedPosition = RecyclerView.NO_POSITION;
    private boolean scrollEnabled = true;
    private int spanCount = 2;
//adapter constructor
    public LiveTvAdapter(Context context, List<Channel> channels) {
        this.context = context;
        this.channels = channels;
    }

    // unlock channel dialog for adult content
    private void showRestrictionDialog(Channel channel) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_unlock_restriction_adult, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);

        Button unlockBt = dialogView.findViewById(R.id.unlockbutton);
        ImageView closeButton = dialogView.findViewById(R.id.close_iv);

        // Back presses and outside taps cancel the dialog, and this listener then dismisses it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });

        unlockBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(context, DetailsActivity.class);
                i.putExtra("vType", "tv");
                i.putExtra("id", channel.getLiveTvId());
                context.startActivity(i);

                // Dismissed after startActivity has been called so the dialog does not remain over
                // the list.
                dialog.dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }
    @Override
    public void onBindViewHolder(@NonNull LiveTvViewHolder holder, final int position) {
        final Channel channel = channels.get(position);
        // A null entry skips all binding, so a recycled card keeps the name, background and
        // listeners from its previous binding.
        if (channel != null) {

            holder.nameView.setText(channel.getTvName());

            // Any failure while reading the active status falls into the catch and uses
            // gradient_4. For example, getActiveStatus or getPackageType returning null throws
            // here.
            try {
                DatabaseHelper db = new DatabaseHelper(context);
                // Package types compare case-insensitively: PREMIUM gives gradient_1, PLUS gives
                // gradient_2, ADS gives gradient_3 and anything else gives gradient_4. Each branch
                // reads the status from the database again.
                if (db.getActiveStatus().getPackageType().equalsIgnoreCase("PREMIUM")) {
                    holder.cardView.setBackgroundResource(R.drawable.gradient_1);
                } else if (db.getActiveStatus().getPackageType().equalsIgnoreCase("PLUS")) {
                    holder.cardView.setBackgroundResource(R.drawable.gradient_2);
                } else if (db.getActiveStatus().getPackageType().equalsIgnoreCase("ADS")) {
                    holder.cardView.setBackgroundResource(R.drawable.gradient_3);
                } else {
                    holder.cardView.setBackgroundResource(R.drawable.gradient_4);
                }
            } catch (Exception e) {
                holder.cardView.setBackgroundResource(R.drawable.gradient_4);
            }
            // Focus scales the card up and blur scales it back. setFillAfter holds the final scale
            // after each animation ends.
            holder.cardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus) {

                        final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                        holder.cardView.startAnimation(myAnim);
                        myAnim.setFillAfter(true);
                    } else {
                        final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                        holder.cardView.startAnimation(myAnim);
                        myAnim.setFillAfter(true);
                    }

                }
            });

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Only the exact string "1" marks a channel as adult; any other value opens
                    // the channel directly.
                    if(channel.getIsAdult().equals("1")){
                        showRestrictionDialog(channel);
                    }
                    else {
                        Intent i = new Intent(context, DetailsActivity.class);
                        i.putExtra("vType", "tv");
                        i.putExtra("id", channel.getLiveTvId());
                        context.startActivity(i);
                    }

                }
            });

        }
    }


    @NonNull
    @Override
    public LiveTvViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the adapter's context and passes the parent only for layout parameters,
        // since attachToRoot is false.
        View root = LayoutInflater.from(context).inflate(R.layout.card_live_tv_home, viewGroup, false);
        return new LiveTvViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Clears scrollEnabled on the first scroll-state change; this adapter never sets it back.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollEnabled = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class LiveTvViewHolder extends RecyclerView.ViewHolder {

        View cardView;
        TextView nameView;

        public LiveTvViewHolder(@NonNull View itemView) {
            super(itemView);
            // The whole item view serves as the card, so focus, background and click all act on
            // the root.
            this.cardView = itemView;
            this.nameView = itemView.findViewById(R.id.name);
        }
    }
}
