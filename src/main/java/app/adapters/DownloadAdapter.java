/*
 * Binds a list of DownloadModel entries into rows and, on a tap, starts one of three download
 * routes chosen from that row's model: an external-app intent, a lookup through fetchWixStream
 * followed by a download, or a direct DownloadTask. Every row and every DownloadTask shares the
 * Activity and DetailsViewModel given to the constructor, so the adapter keeps no per-row state
 * beyond the list itself. onCreateViewHolder picks the row layout from the vertical flag, and
 * onBindViewHolder fills the labels and installs the click routing.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.safedk.android.utils.Logger;
import com.tx.plusbr.R;
import com.tx.plusbr.models.DownloadModel;
import com.tx.plusbr.models.WixInstance;

import java.util.List;

import app.download.DownloadTask;
import app.network.RetrofitProvider;
import app.network.api.SingleDetailsApi;
import app.util2.MessageDialog;
import app.viewmodel.DetailsViewModel;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadItemHolder> {

    private Activity context;
    /**
     * Holds the most recently inflated row view. Each onCreateViewHolder call overwrites it and
     * hands it straight to the new holder, and nothing else in this class reads it.
     */
    private View itemView = null;

    private DetailsViewModel viewModel;

    /**
     * Set once in the constructor, so every holder this adapter creates uses the same row layout.
     */
    private boolean vertical;

    /**
     * The constructor keeps the caller's list reference. getItemCount and onBindViewHolder read it
     * live, so the owner must call a notify method after changing it.
     */
    private List<DownloadModel> downloadModels;


    public DownloadAdapter(Activity context, List<DownloadModel> downloadModels, boolean vertical, DetailsViewModel viewModel) {
        this.context = context;
        this.downloadModels = downloadModels;
        this.vertical = vertical;
        this.viewModel = viewModel;

    }

    private void fetchWixStream(DownloadModel downloadModel){

        String host = downloadModel.getLinkUrl().split("https://")[1].split("/")[0];


        Retrofit retrofit = RetrofitProvider.getRetrofitForUrl("https://"+host+"/");
        SingleDetailsApi detailsApi  = retrofit.create(SingleDetailsApi.class);
        Call<WixInstance> call = detailsApi.getWixInstance(downloadModel.getLinkUrl());

        // The request is asynchronous, so this method returns at once and any download starts
        // later from onResponse.
        call.enqueue(new Callback<WixInstance>() {
            @Override
            public void onResponse(Call<WixInstance> call, Response<WixInstance> response) {

                // Only a 200 reply is acted on. Any other status code ends with no download and no
                // dialog.
                if (response.code() == 200){

                    // Qualities are tried from highest to lowest, 720p then 480p then 360p, and
                    // only the first non-null URL is downloaded. If all three are null, nothing
                    // happens.
                    if (response.body().getMP4_720p() != null){
                        DownloadTask download = new DownloadTask(downloadModel.getLabel(),
                                response.body().getMP4_720p(),
                                context,
                                viewModel, false,
                                "",
                                "");

                        download.start();

                    }else if (response.body().getMP4_480p() != null){

                        DownloadTask download = new DownloadTask(downloadModel.getLabel(),
                                response.body().getMP4_480p(),
                                context,
                                viewModel, false,
                                "",
                                "");

                        download.start();

                    }else if (response.body().getMP4_360p() != null){

                        DownloadTask download = new DownloadTask(downloadModel.getLabel(),
                                response.body().getMP4_360p(),
                                context,
                                viewModel, false,
                                "",
                                "");

                        download.start();
                    }

                }
            }

            @Override
            public void onFailure(Call<WixInstance> call, Throwable t) {
                // Only network-level failures reach this method, because Retrofit delivers a
                // non-200 reply to onResponse.
                new MessageDialog(context).showError("Ocorreu um erro, tente novamente mais tarde");
            }
        });

    }

    /**
     * Each bind installs a new click listener that captures this position's model. This replaces
     * the listener left from any earlier use of the recycled holder.
     */
    @Override
    public void onBindViewHolder(@NonNull final DownloadItemHolder holder, int position) {


        final DownloadModel downloadModel = downloadModels.get(position);

        holder.nameView.setText(downloadModel.getLabel());

        // The resolution and size columns always get the same fixed text, not values from the
        // model.
        holder.resolutionView.setText("%");

        holder.sizeView.setText("Não Especificado");

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The download type is checked first, case-insensitively. An "external" entry
                // therefore goes to the external app even when its link would also match the
                // fetchWixStream check. Plain links are handled last.
                if (downloadModel.getDownloadType().equalsIgnoreCase("external")){

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(downloadModel.getLinkUrl()));
                    intent.setPackage("com.leavjenn.m3u8downloader");

                    try
                    {
                        startActivitySafely(context,intent);

                    }catch (Exception e){

                        Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                        storeIntent.setData(Uri.parse("market://details?id=com.leavjenn.m3u8downloader"));
                        startActivitySafely(context,storeIntent);
                    }


                }else if (downloadModel.getLinkUrl().contains("wix.com")){

                    fetchWixStream(downloadModel);

                }else {

                    // A plain link goes straight to DownloadTask with no lookup. It uses the same
                    // false flag and empty strings as fetchWixStream, whereas EpisodeAdapter
                    // passes true and season and episode titles.
                    DownloadTask download = new DownloadTask(downloadModel.getLabel(),
                            downloadModel.getLinkUrl(),
                    context,  viewModel, false, "", "");

                    download.start() ;
                }
            }

            // Logs the call and ignores a null intent before starting the activity
            public void startActivitySafely(Activity activity, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }
                activity.startActivity(intent);
            }
        });

    }

    /**
     * Both layouts must contain the four ids that DownloadItemHolder looks up.
     */
    @NonNull
    @Override
    public DownloadItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (vertical){
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_download_item_vertical, parent, false);
        }else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_download_item, parent, false);
        }
        return new DownloadItemHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return downloadModels.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so that binding does not search the
     * view tree again.
     */
    public class DownloadItemHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public TextView nameView, resolutionView, sizeView;

        public DownloadItemHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            resolutionView = view.findViewById(R.id.resolution_tv);
            sizeView = view.findViewById(R.id.size_tv);
            itemLayout = view.findViewById(R.id.item_layout);


        }
    }
}
