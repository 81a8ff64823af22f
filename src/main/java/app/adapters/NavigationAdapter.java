/*
 * Drives a navigation menu of cards, each with a label and an icon. A click is forwarded to the
 * registered listener, and then that position becomes the selection and the whole list is rebound.
 * On rebind, the selected card is tinted with the primary colour of the stored package type. Every
 * other card is restored to the colour it had when its holder was created. Selection lives only in
 * this adapter, so it resets when a new adapter is created.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;

import com.tx.plusbr.R;
import com.tx.plusbr.models.NavigationModel;

import java.util.ArrayList;
import java.util.List;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.NavViewHolder> {

    private List<NavigationModel> items = new ArrayList<>();
    private Context context;
    /**
     * NO_POSITION means nothing is selected, so no item is highlighted until the first click.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private String sectionTitle;
    /**
     * Without a listener, clicks do nothing at all, and the selection does not move either.
     */
    private OnNavItemClickListener itemClickListener;

    public interface OnNavItemClickListener{
        void onItemClick(View view, NavigationModel model, int position, NavViewHolder holder);
    }

    public NavigationAdapter(Context context, List<NavigationModel> items, String sectionTitle) {
        this.items = items;
        this.context = context;
        this.sectionTitle = sectionTitle;
    }

    @Override
    public void onBindViewHolder(NavigationAdapter.NavViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        NavigationModel item = items.get(position);
        holder.label.setText(item.getTitle());
        holder.icon.setImageResource(item.getImg());

        holder.card.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus){
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                holder.card.startAnimation(animation);
                animation.setFillAfter(true);
            }else{
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                holder.card.startAnimation(animation);
                animation.setFillAfter(true);
            }
        });
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener !=null){
                    // The listener runs before selectedPosition changes, so inside onItemClick the
                    // adapter still holds the previous selection.
                    itemClickListener.onItemClick(view, items.get(position), position, holder);
                    selectedPosition = position;
                    // A full rebind is needed because two rows change. For example, with row 1
                    // selected, clicking row 3 restores row 1 to its plain colour and tints row 3.
                    notifyDataSetChanged();
                }
            }
        });
        // Highlight the selected item in the colour of the active package
        if(selectedPosition == position){
            try{
                // A new helper is created and the status is read up to three times. Types match
                // ignoring case, and any exception falls back to colorPrimary.
                DatabaseHelper db = new DatabaseHelper(context);
                if (db.getActiveStatus().getPackageType().equalsIgnoreCase("PREMIUM")) {
                    holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimaryPremium));
                } else if (db.getActiveStatus().getPackageType().equalsIgnoreCase("PLUS")) {
                    holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimaryPlus));
                } else if (db.getActiveStatus().getPackageType().equalsIgnoreCase("ADS")) {
                    holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimaryBasic));
                } else {
                    holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                }
            }catch (Exception e){
                holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }
        } else {
            // Restores the saved colour because a recycled holder may still carry the tint from an
            // earlier selection.
            holder.card.setCardBackgroundColor(holder.plainColor);
        }

    }


    @Override
    public NavigationAdapter.NavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_nav_view, parent, false);
        return new NavigationAdapter.NavViewHolder(view);
    }

    /**
     * The listener is read at click time, so it can be set or replaced after the cards are bound.
     */
    public void setOnItemClickListener(OnNavItemClickListener listener){
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class NavViewHolder extends RecyclerView.ViewHolder {

        public TextView label;
        public ImageView icon;
        public CardView card;
        // The card's own colour, which rows that are not selected show.
        public ColorStateList plainColor;

        public NavViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.item);
            icon = itemView.findViewById(R.id.image);
            label = itemView.findViewById(R.id.name);
            // Read right after inflation, before any bind has tinted the card, so it is the card's
            // layout colour.
            plainColor = card.getCardBackgroundColor();


        }
    }

}
