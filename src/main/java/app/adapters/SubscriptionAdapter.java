/*
 * Lists a user's subscriptions as rows showing a serial number, the plan, the purchase, start and
 * expiry dates, and either a status label or an action button. Clicks on the button go to a
 * SubscriptionActionListener registered through setListener, together with the subscription id and
 * the row's adapter position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tx.plusbr.R;
import com.tx.plusbr.network.model.ActiveSubscription;

import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.SubscriptionViewHolder> {

    private Context context;
    private List<ActiveSubscription> subscriptions;
    /**
     * Null until setListener is called; button clicks before that do nothing.
     */
    private SubscriptionActionListener listener;

    public SubscriptionAdapter(List<ActiveSubscription> subscriptions, Context context) {
        this.subscriptions = subscriptions;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull SubscriptionViewHolder holder, int position) {

        ActiveSubscription model = subscriptions.get(position);
        if (model != null) {

            // Serial numbers are one-based, so position 0 shows "1". Appending the empty string
            // turns the int into text, so the String overload of setText is used rather than the
            // resource-id one.
            holder.serialNoView.setText(position + 1 + "");
            holder.planView.setText(model.getPlanTitle());
            holder.purchaseDateView.setText(model.getPaymentTimestamp());
            holder.fromDateView.setText(model.getStartDate());
            holder.toDateView.setText(model.getExpireDate());
            // Status "0" shows the status label and hides the action button; every other status
            // shows the button instead.
            if (model.getStatus().equalsIgnoreCase("0")) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.GONE);
            } else {
                holder.statusView.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.VISIBLE);
            }
        }

    }

    @NonNull
    @Override
    public SubscriptionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View root = LayoutInflater.from(context).inflate(R.layout.active_subscription_layout, viewGroup, false);
        return new SubscriptionViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    /**
     * Clicks read this field when they happen, so a later call replaces the previous listener for
     * every row.
     */
    public void setListener(SubscriptionActionListener listener) {
        this.listener = listener;
    }

    public interface SubscriptionActionListener {
        void onSubscriptionAction(String id, int position);
    }

    public class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        TextView serialNoView, planView, purchaseDateView, fromDateView, toDateView, statusView;
        Button actionButton;

        public SubscriptionViewHolder(@NonNull View itemView) {
            super(itemView);

            this.serialNoView = itemView.findViewById(R.id.serial_no_tv);
            this.planView = itemView.findViewById(R.id.plan_tv);
            this.purchaseDateView = itemView.findViewById(R.id.purchase_date_tv);
            this.fromDateView = itemView.findViewById(R.id.from_tv);
            this.toDateView = itemView.findViewById(R.id.to_tv);
            this.statusView = itemView.findViewById(R.id.status_tv);
            this.actionButton = itemView.findViewById(R.id.action_bt);
            // The listener is attached once per holder and looks up the subscription by the
            // holder's current adapter position at click time. It therefore reports the right row
            // after the holder is rebound to another position.
            this.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onSubscriptionAction(subscriptions.get(getAdapterPosition()).getSubscriptionId(), getAdapterPosition());
                }
            });
        }
    }
}
