/*
 * Lists withdrawal entries, one row per element of the supplied list. Each row shows a running
 * number, the value, the date and the status, with text taken as given from each
 * AfiliationWithdraw. The list passed to the constructor replaces the empty default, and its size
 * is the item count.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tx.plusbr.R;
import com.tx.plusbr.network.model.AfiliationWithdraw;

import java.util.ArrayList;
import java.util.List;

public class WithdrawAdapter extends RecyclerView.Adapter<WithdrawAdapter.WithdrawViewHolder> {
    private Context context;
    private List<AfiliationWithdraw> withdraws = new ArrayList<>();

   public WithdrawAdapter(Context context, List<AfiliationWithdraw> withdraws){
       this.context = context;
       this.withdraws = withdraws;
   }

    @Override
    public void onBindViewHolder(@NonNull WithdrawViewHolder holder, int position) {
       AfiliationWithdraw withdraw = withdraws.get(position);
        if(withdraw!=null) {
            // The number shown is the 1-based position, not an id from the data: position 0 shows
            // "1" and position 4 shows "5". Appending "" turns the int into a String, so
            // setText(CharSequence) is called instead of the overload that treats an int as a
            // string resource id.
            holder.idText.setText((position + 1) + "");
            holder.valueText.setText(withdraw.getValue());
            holder.dateText.setText(withdraw.getDate());
            holder.statusText.setText(withdraw.getStatus());
        }
    }

    @NonNull
    @Override
    public WithdrawViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_payment_status, parent, false);
        return new WithdrawViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return withdraws.size();
    }

    /**
     * Holds the four text views of one row, looked up once when the row is inflated.
     */
    public class WithdrawViewHolder extends RecyclerView.ViewHolder{

        TextView idText,valueText,dateText,statusText;

        public WithdrawViewHolder(View v) {
            super(v);
            idText = v.findViewById(R.id.id);
            valueText = v.findViewById(R.id.value);
            dateText = v.findViewById(R.id.date);
            statusText = v.findViewById(R.id.status);
        }
    }
}
