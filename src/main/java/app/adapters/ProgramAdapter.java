/*
 * Shows a list of program entries, each row displaying the program's title and time, and forwards
 * a tap on a row to the listener set through setClickListener. Rows are inflated from the program
 * item layout using the context given to the constructor.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tx.plusbr.R;
import com.tx.plusbr.models.Program;

import java.util.List;

public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ProgramViewHolder> {

    /**
     * Receives the program whose row was tapped. Tapping does nothing until a listener is set.
     */
    public interface  OnProgramClickListener {
        void onProgramClick(Program program);
    }

    private OnProgramClickListener clickListener;
    private List<Program> programs;
    private int selectedPosition = RecyclerView.NO_POSITION;
    private boolean userScrolled = true;
    private Context context;
    private int columnCount = 2;

    /**
     * The list is kept as given, so its size and contents drive getItemCount and binding directly.
     */
    public ProgramAdapter(List<Program> items, Context context) {
       this.programs = items;
       this.context = context;

    }

    @Override
    public void onBindViewHolder(@NonNull ProgramViewHolder holder, int position) {
        final Program program = programs.get(position);
        // A null entry leaves the row's texts as they were, which on a recycled row is the
        // previous program's title and time, and a tap on it passes null to the listener.
        if (program != null) {
            // The title goes into the view held as typeView, and the time goes into timeView.
            holder.typeView.setText(program.getTitle());
            holder.timeView.setText(program.getTime());
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onProgramClick(program);
                }
            }
        });
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_program_item, parent, false);
        return new ProgramViewHolder(view);
    }

    public void setClickListener(OnProgramClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    public class ProgramViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView typeView;
        LinearLayout itemLayout;

        public ProgramViewHolder(View v) {
            super(v);
            timeView = v.findViewById(R.id.program_time_tv);
            typeView = v.findViewById(R.id.program_type_tv);
            itemLayout = v.findViewById(R.id.item_layout);

        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Every scroll state change, including the return to idle, sets userScrolled to
                // false. A new listener is added each time the adapter is attached.
                userScrolled = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }
}
