/*
 * Shows a numbered list of affiliation-code uses, one row per entry, each with a name, plan and
 * date. The constructor keeps the given list itself, so getItemCount and each bind read whatever
 * that list holds when RecyclerView asks.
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
import com.tx.plusbr.network.model.AfiliationUsedMyCode;

import java.util.ArrayList;
import java.util.List;

public class AffiliationHistoryAdapter extends RecyclerView.Adapter<AffiliationHistoryAdapter.AffiliationHistoryViewHolder> {

    private List<AfiliationUsedMyCode> codes = new ArrayList<>();
    private Context context;

    public AffiliationHistoryAdapter(Context context, List<AfiliationUsedMyCode> codes) {
        this.context = context;
        this.codes = codes;
    }

    @NonNull
    @Override
    public AffiliationHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_afiliation, parent, false);

        return new AffiliationHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AffiliationHistoryViewHolder holder, int position) {
        AfiliationUsedMyCode code = codes.get(position);

        // A null entry sets no text; otherwise the row number is the position plus one, so the
        // first entry shows 1 and the tenth shows 10.
        if (code != null) {
            holder.idView.setText(position + 1 + "");
            holder.nameView.setText(code.getName());
            holder.planView.setText(code.getPlan());
            holder.dateView.setText(code.getDate());
        }

    }

    @Override
    public int getItemCount() {
        return codes.size();
    }

    public class AffiliationHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView idView;
        TextView nameView;
        TextView planView;
        TextView dateView;

        /**
         * Looks up the four text views once per inflated row, so each bind only sets text on them.
         */
        public AffiliationHistoryViewHolder(View view) {
            super(view);
            idView = view.findViewById(R.id.id);
            nameView = view.findViewById(R.id.name);
            planView = view.findViewById(R.id.plan);
            dateView = view.findViewById(R.id.date);
        }
    }
}
