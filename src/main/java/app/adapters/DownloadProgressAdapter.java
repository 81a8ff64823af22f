/*
 * Lists in-progress downloads as rows showing a name, a progress bar and a percent label, and lets
 * the user cancel one with a long press and a yes/no dialog. Confirming does two things: it
 * removes the download from the system DownloadManager by its id, and it asks the DetailsViewModel
 * of the hosting DownloadActivity to drop the matching DownloadInfo. The list passed in is read
 * directly, so new progress appears only when its owner updates the list and rebinds.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.tx.plusbr.DownloadActivity;
import com.tx.plusbr.R;
import com.tx.plusbr.models.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import app.viewmodel.DetailsViewModel;

public class DownloadProgressAdapter extends RecyclerView.Adapter<DownloadProgressAdapter.DownloadFileHolder> {

    /**
     * The only constructor replaces this initial empty list with the caller's list.
     */
    private List<DownloadInfo> items = new ArrayList<>();
    /**
     * Used for inflation, the system service lookup and the dialog. The cancel path also casts it
     * to DownloadActivity, so it must be that activity or confirming throws ClassCastException.
     */
    private Context context;


    public DownloadProgressAdapter(Context context, List<DownloadInfo> items) {
        this.context = context;
        this.items = items;
    }


    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void onBindViewHolder(@NonNull DownloadFileHolder holder, int position) {

        final DownloadInfo info = items.get(position);

        holder.nameView.setText(info.getFileName());
        // The bar and the label use the same percentage. With the bar's max at 100, a value of 42
        // fills it to 42 and shows "42%".
        holder.progressBar.setProgress(info.getPercentage());
        holder.amountView.setText(info.getPercentage() +"%");


        // Returning true consumes the long press, so no ordinary click follows it.
        holder.fileLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {


                AlertDialog alertDialog = new AlertDialog.Builder(context) .setMessage("Deseja cancelar o download ?")
                        .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Handle the yes button click
                                dialog.dismiss();

                                // getSystemService may return null. In that case nothing is
                                // removed from DownloadManager, but the view model entry below is
                                // still removed. Otherwise remove cancels the download and deletes
                                // its record by id.
                                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                if (downloadManager != null) {
                                    DownloadManager.Query query = new DownloadManager.Query();
                                    query.setFilterById(info.getDownloadId());
                                    Cursor cursor = downloadManager.query(query);

                                    downloadManager.remove(info.getDownloadId());

                                    if (cursor != null ){
                                        cursor.close();
                                    }
                                }
                                // ViewModelProviders scoped to the activity returns the same
                                // DetailsViewModel instance the activity already uses. Removing
                                // the entry here therefore reaches whatever that activity
                                // observes.
                                DetailsViewModel viewModel = ViewModelProviders.of(((DownloadActivity)context)).get(DetailsViewModel.class);
                                viewModel.removeDownload(info);

                            }
                        })
                        .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing no leaves the download running and the list unchanged.
                                dialog.cancel();

                            }
                        }).create();
                alertDialog.show();
                return true;
            }
        });

    }


    @NonNull
    @Override
    public DownloadFileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates with the stored context. attachToRoot false lets RecyclerView attach the view
        // itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_file_download_item, parent, false);

        return new DownloadFileHolder(itemView);
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    /**
     * Caches the row's layout, name, percent label and progress bar for binding.
     */
    public class DownloadFileHolder extends RecyclerView.ViewHolder {

        public LinearLayout fileLayout;
        public TextView nameView, amountView;
        public ProgressBar progressBar;

        public DownloadFileHolder(View view) {
            super(view);
            fileLayout = view.findViewById(R.id.file_downloading);
            nameView = view.findViewById(R.id.file_name_tv);
            amountView = view.findViewById(R.id.download_amount_tv);
            progressBar = view.findViewById(R.id.progressBarOne);

        }
    }
}
