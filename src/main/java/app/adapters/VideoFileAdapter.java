package app.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.safedk.android.utils.Logger;
import com.tx.plusbr.R;
import com.tx.plusbr.models.VideoFile;

import java.util.List;

import app.util2.AppTools;

public class VideoFileAdapter extends RecyclerView.Adapter<VideoFileAdapter.VideoFileHolder> {

    private Context context;
    /**
     * Read live by getItemCount and onBindViewHolder, so the caller must notify the adapter after
     * changing it.
     */
    private List<VideoFile> files;
    private OnFolderClickListener folderListener;
    private OnItemLongClickListener longClickListener;

    public VideoFileAdapter(Context context, List<VideoFile> files) {
        this.context = context;
        this.files = files;


    }

    @Override
    public void onBindViewHolder(@NonNull VideoFileHolder holder, int position) {

        final VideoFile file = files.get(position);

        holder.nameView.setText(file.getFileName());

        // Only when both size and modification time are zero are the size and date left blank. If
        // just one is zero, both formatted values are still shown, for example "Tamanho: " with a
        // formatted zero size alongside a real date.
        if (file.getTotalSpace() == 0 && file.getLastModified() == 0){

            holder.sizeView.setText("");
            holder.dateView.setText("");

        }else {

            holder.sizeView.setText("Tamanho: "+ AppTools.formatSize( file.getTotalSpace()));
            holder.dateView.setText(AppTools.formatDate(file.getLastModified()));
        }

        // Folders get the folder icon; other entries the layout's film icon.
        if (file.getFolder()){
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.outline_folder_24));
        }else {
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_film));
        }

        // OnLongClick :

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (longClickListener != null){

                    // The "..." entry is matched by exact name and never reaches the long-click
                    // listener.
                    if (!file.getFileName().equals("...")) {

                        longClickListener.onItemLongClick(file);
                    }
                }
                return false;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A folder tap without a folder listener does nothing.
                if (file.getFolder()){

                    if (folderListener != null){

                        folderListener.onFolderClick(file.getPath());
                    }

                }else {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(file.getPath()));
                    intent.setDataAndType(Uri.parse(file.getPath()), "video/*");
                    try {
                        startActivitySafely(context,intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, R.string.something_went_text, Toast.LENGTH_SHORT).show();
                    }

                }

            }

            // Logs the call and ignores a null intent before starting the activity
            public void startActivitySafely(Context context, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }
                context.startActivity(intent);
            }
        });

    }

    @NonNull
    @Override
    public VideoFileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context, with attachToRoot false so RecyclerView attaches the
        // view.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_download_history, parent, false);

        return new VideoFileHolder(itemView);

    }
    public void setFolderListener(OnFolderClickListener listener){
        this.folderListener = listener;
    }

    public void setLongClickListener(OnItemLongClickListener listener){
        this.longClickListener = listener;

    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(VideoFile file);
    }

    public interface OnFolderClickListener {
        void onFolderClick(String path);
    }


    public class VideoFileHolder extends RecyclerView.ViewHolder {

        /**
         * Shadows RecyclerView.ViewHolder.itemView. holder.itemView in onBindViewHolder resolves
         * to this field, so both listeners sit on the R.id.item_view layout rather than on the
         * root view.
         */
        RelativeLayout itemView;
        TextView nameView, sizeView, dateView;
        ImageView iconView;

        public VideoFileHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.file_name_tv);
            sizeView = view.findViewById(R.id.file_size_tv);
            iconView = view.findViewById(R.id.file_iv);
            dateView = view.findViewById(R.id.date_tv);
            itemView = view.findViewById(R.id.item_view);

        }
    }
}
