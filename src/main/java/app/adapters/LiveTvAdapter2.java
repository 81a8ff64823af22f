/*
 * Binds a list of channel models to cards that show the title and are tinted by the subscription
 * package type stored in the local database. Each card scales up on focus and back down when focus
 * leaves. A tap first passes a gate of connectivity, login, paid-flag, active-plan and profile
 * checks, which may send the user to the login or purchase screens instead. Items that pass go to
 * handleItemClick, which shows an unlock dialog for adult channels before calling the listener
 * registered through setClickListener. Until a listener is set, taps that reach it do nothing.
 */
package app.adapters;

import android.app.Activity;
import android.app.AlertDialog;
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

import com.tx.plusbr.LoginActivity;
import com.tx.plusbr.PurchasePlanActivity;
import com.tx.plusbr.R;
import com.tx.plusbr.models.CommonModels;

import app.database.DatabaseHelper;
import app.util2.ConnectionUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveTvAdapter2 extends RecyclerView.Adapter<LiveTvAdapter2.LiveTvViewHolder> {

    /**
     * Receives the channel once a card tap has passed the access checks and, for adult channels,
     * the unlock dialog.
     */
    public interface  OnChannelClickListener {
        void onChannelClick(CommonModels item);
    }
    private Activity activity;
    private OnChannelClickListener clickListener;
    private List<CommonModels> items = new ArrayList<>();
    private int selectedPosition = RecyclerView.NO_POSITION;
    private boolean userScrolled = true;
    private int columnCount = 2;

    /**
     * The caller's list is stored as is, so getItemCount and binding follow later changes to that
     * list once the adapter is notified of them.
     */
    public LiveTvAdapter2(List<CommonModels> items, Activity activity) {
       this.items = items;
       this.activity = activity;
    }

    /**
     * Only the unlock button forwards the item to the listener. The close icon, the back key or a
     * touch outside all dismiss the dialog without calling it, because the dialog is cancelable.
     */
    private void showAdultDialog(final CommonModels item){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Create custom layout for dialog
        LayoutInflater inflater = LayoutInflater.from(activity);
        View unlockDialog = inflater.inflate(R.layout.dialog_unlock_restriction_adult, null);
        builder.setView(unlockDialog);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        Button unlockbutton = unlockDialog.findViewById(R.id.unlockbutton);
        ImageView close = unlockDialog.findViewById(R.id.close_iv);

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });

        unlockbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onChannelClick(item);
                }
                alertDialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * The value "1" marks an adult channel and routes it through the unlock dialog. Any other
     * value goes straight to the listener.
     */
    private void handleItemClick(CommonModels item){
        if(item.getIsAdult().equals("1")){
            showAdultDialog(item);
        }else{
            if (clickListener != null) {
                clickListener.onChannelClick(item);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull LiveTvViewHolder holder, int position) {
        final CommonModels item = items.get(position);
        holder.titleView.setText(item.getTitle());

        try {

            // A new helper is built for every bind, so the package type is read again for each
            // card that scrolls into view.
            DatabaseHelper db = new DatabaseHelper(activity);

            // The comparison ignores case, so "premium" and "PREMIUM" both pick gradient_1. A type
            // outside the three names, such as "FREE", falls through to gradient_4.
            if (db.getActiveStatus().getPackageType().equalsIgnoreCase("PREMIUM")) {
                holder.cardView.setBackgroundResource(R.drawable.gradient_1);
            }else if (db.getActiveStatus().getPackageType().equalsIgnoreCase("PLUS")) {
                holder.cardView.setBackgroundResource(R.drawable.gradient_2);
            }else if (db.getActiveStatus().getPackageType().equalsIgnoreCase("ADS")) {
                holder.cardView.setBackgroundResource(R.drawable.gradient_3);
            }else{
                holder.cardView.setBackgroundResource(R.drawable.gradient_4);
            }

        }catch (Exception e){
            holder.cardView.setBackgroundResource(R.drawable.gradient_4);
        }



        // setFillAfter keeps the animation's final scale, so the card stays enlarged while focused
        // and stays at the scaled-out size after focus leaves, instead of snapping back.
        holder.cardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_in_tv);
                    myAnim.setFillAfter(true);
                    holder.cardView.startAnimation(myAnim);
                } else {
                    Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_out_tv);
                    myAnim.setFillAfter(true);
                    holder.cardView.startAnimation(myAnim);
                }
            }


        });
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check runs only when online or for paid items. An offline free item
                // goes straight to handleItemClick, while an offline paid item is still checked. A
                // logged-out user goes to LoginActivity. A paid item then needs an active plan, or
                // the user is sent to PurchasePlanActivity, and a completed profile, or the
                // profile selection is shown. A free item needs only the login.
                if(ConnectionUtils.isConnected(activity) || item.isPaid.equals("1")){
                    if(ConnectionUtils.isLoggedIn(activity)){
                        if(item.isPaid.equals("1")){
                            if(ConnectionUtils.isActive(activity)){
                                if(ConnectionUtils.isProfileCompleted(activity)){
                                    handleItemClick(item);
                                }else{
                                    ConnectionUtils.showProfileSelection(activity);
                                }
                            }else{
                                activity.startActivity(new Intent(activity, PurchasePlanActivity.class));
                            }
                        }else{
                            handleItemClick(item);
                        }
                    }else{
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                }else{
                    handleItemClick(item);
                }
            }
        });

    }

    @Override
    public LiveTvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_live_tv_home, parent, false);
        return new LiveTvViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }



    public void setClickListener(OnChannelClickListener listener) {
        this.clickListener = listener;
    }

    public class LiveTvViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View cardView;

        public LiveTvViewHolder(View v) {
            super(v);
            // The holder's card is the item root itself, so background, focus animation and clicks
            // apply to the whole item.
            cardView = v;
            titleView = v.findViewById(R.id.name);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Every scroll state change, including the return to idle, sets userScrolled to false. A
        // new listener is added each time the adapter is attached.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                userScrolled = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }
}
