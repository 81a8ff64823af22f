/*
 * Binds each server's title into card_server_item rows and forwards taps to an
 * OnServerClickListener set by the caller. The adapter only remembers the selected position: the
 * caller changes the selection through updateSelection and colours the new row itself. Binding row
 * 0 also reports that server's stream URL as the default.
 */
package app.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tx.plusbr.R;
import com.tx.plusbr.models.CommonModels;

import java.util.List;

/**
 * Lists the servers (stream sources) of a title: a vertical list in the server dialog for "movie",
 * a row of sources under the player for "tv". The first server's URL is reported as the default.
 * The selected row is drawn in colorPrimary.
 */
public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerViewHolder> {

    /**
     * Callbacks the host implements: a tap on a row, the default URL from row 0, and closing the
     * server dialog.
     */
    public interface OnServerClickListener {
        void onServerClick(View v, CommonModels obj, int position, ServerViewHolder holder);

        void onDefaultUrl(String url);

        void hideDialog();
    }

    private Context context;
    private List<CommonModels> servers;
    private String type;
    private OnServerClickListener listener;
    /**
     * NO_POSITION (-1) matches no row, so nothing is highlighted until updateSelection is called.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public ServerAdapter(Context context, List<CommonModels> servers, String type) {
        this.context = context;
        this.servers = servers;
        this.type = type;
    }

    public void setOnServerClickListener(OnServerClickListener listener) {
        this.listener = listener;
    }

    /**
     * Gives the previously selected row back its own colour and remembers the new position. The
     * caller colours the newly selected holder.
     */
    public void updateSelection(ServerViewHolder previous, int position) {
        // previous may be null for the first selection. No notify is sent, so only rows bound
        // later read the new selectedPosition.
        if (previous != null) {
            previous.name.setTextColor(previous.defaultColors);
        }
        selectedPosition = position;
    }

    @NonNull
    @Override
    public ServerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_server_item, parent, false);
        return new ServerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ServerViewHolder holder, int position) {
        final CommonModels server = servers.get(position);
        holder.name.setText(server.getTitle());
        // Holders are reused, so both branches set a colour. Otherwise a recycled row would keep
        // the highlight.
        if (position == selectedPosition) {
            holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.name.setTextColor(holder.defaultColors);
        }

        // Runs every time row 0 is bound, so the listener can receive the default URL more than
        // once, for example when that row is bound again.
        if (position == 0 && listener != null) {
            listener.onDefaultUrl(server.getStremURL());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition gives the row's position at tap time, which can differ
                    // from the bound position or be NO_POSITION.
                    listener.onServerClick(v, server, holder.getAdapterPosition(), holder);
                    // Picking a server in the dialog closes it; the "tv" row stays on screen.
                    if (type.equals("movie")) {
                        listener.hideDialog();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    public class ServerViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        /**
         * Captured at creation, before any highlight, so it holds the layout's own colours for
         * later restoring.
         */
        ColorStateList defaultColors;

        public ServerViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            defaultColors = name.getTextColors();
        }
    }
}
