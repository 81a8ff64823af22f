/*
 * Lists one season's episodes inside DetailsActivity, showing a growing page of them with play,
 * watched-pin and download actions on each row. The row count starts as pages times a per-page
 * limit from the stored app configuration, and getItemCount caps it at the season's episode total.
 * Each bind also shows or hides the activity's load-more button by comparing those two numbers.
 * Taps go to an OnEpisodeClickListener, or to the cast device while casting, and the last tapped
 * holder is remembered so its look can be reset on the next tap. Pin and download actions make
 * asynchronous API calls, authenticated with the profile share token or, when that is null, the
 * user token. Many paths cast the context to DetailsActivity, so it must be one.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;
import com.tx.plusbr.AppConfig;
import com.tx.plusbr.DetailsActivity;
import com.tx.plusbr.R;
import com.tx.plusbr.models.CommonModels;
import com.tx.plusbr.models.EpiModel;
import com.tx.plusbr.models.WixInstance;
import com.tx.plusbr.network.model.EpisodeDownloadModel;
import com.tx.plusbr.network.model.EpisodePinModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import app.database.DatabaseHelper;
import app.download.DownloadTask;
import app.network.RetrofitProvider;
import app.network.api.EpisodeApi;
import app.network.api.SingleDetailsApi;
import app.util2.AppTools;
import app.util2.ConnectionUtils;
import app.util2.MessageDialog;
import app.viewmodel.DetailsViewModel;
import ads.DownloadPermission;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeHolder> {

    /**
     * Source of every row. getListEpi() is read on each count and bind.
     */
    private CommonModels season;

    private Context context;

    /**
     * Single slot holding the holder of the last tapped row, replaced on every row tap. It is null
     * until the first tap.
     */
    final EpisodeHolder[] selectedHolder = {null};

    private OnEpisodeClickListener clickListener;

    /**
     * Number of rows to show. The constructor replaces the initial value with pages times the
     * configured page size, and getItemCount lowers it to the episode total.
     */
    private int episodeCount = 30;

    public EpisodeAdapter(Context context, CommonModels season, int pages) {

        this.season = season;
        this.context = context;

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // The per-page limit is stored as a string and parsed here, so a non-numeric value makes
        // construction throw NumberFormatException. For example, a limit of "20" with pages 2
        // gives 40 rows.
        episodeCount = Integer.parseInt(databaseHelper.getConfiguration().getAppConfig().getLimitPageEpisodes());
        episodeCount = pages * episodeCount;

    }

    /**
     * Returns a previously tapped row to its normal look, with a grey title and a hidden
     * play-status label. A null holder, as before any tap, is ignored.
     */
    private void resetHighlight(EpisodeHolder holder, int position) {

        if (holder != null) {
            holder.titleView.setTextColor(
                    context.getResources().
                            getColor(R.color.grey_20));
            holder.playStatusView.setVisibility(View.GONE);
        }

    }


    private void fetchWixEpisode(String link, String seasonTitle, String episodeTitle) {

        String host = link.split("https://")[1].split("/")[0];

        Retrofit retrofit = RetrofitProvider.getRetrofitForUrl("https://" + host + "/");
        SingleDetailsApi detailsApi = retrofit.create(SingleDetailsApi.class);
        Call<WixInstance> callWix = detailsApi.getWixInstance(link);
        callWix.enqueue(new Callback<WixInstance>() {
            @Override
            public void onResponse(Call<WixInstance> call, Response<WixInstance> response) {

                // Non-200 replies end silently. Only network failures show the error dialog.
                if (response.code() == 200) {

                    if (response.body().getMP4_720p() != null) {

                        // Each branch casts context to DetailsActivity for three things: the
                        // activity-scoped view model, the title used as the download's name, and
                        // the context DownloadTask receives.
                        DetailsViewModel viewModel = ViewModelProviders.of((DetailsActivity) context).get(DetailsViewModel.class);

                        DownloadTask download = new DownloadTask(((DetailsActivity) context).title,
                                response.body().getMP4_720p(),
                                (DetailsActivity) context,
                                viewModel, true, seasonTitle, episodeTitle);

                        download.start();
                    } else if (response.body().getMP4_480p() != null) {

                        DetailsViewModel viewModel = ViewModelProviders.of((DetailsActivity) context).get(DetailsViewModel.class);

                        DownloadTask download = new DownloadTask(((DetailsActivity) context).title,
                                response.body().getMP4_480p(),
                                (DetailsActivity) context,
                                viewModel, true, seasonTitle, episodeTitle);

                        download.start();

                    } else if (response.body().getMP4_360p() != null) {

                        DetailsViewModel viewModel = ViewModelProviders.of((DetailsActivity) context).get(DetailsViewModel.class);

                        DownloadTask download = new DownloadTask(((DetailsActivity) context).title,
                                response.body().getMP4_360p(),
                                (DetailsActivity) context,
                                viewModel, true, seasonTitle, episodeTitle);

                        download.start();

                    }

                }
            }

            @Override
            public void onFailure(Call<WixInstance> call, Throwable t) {
                new MessageDialog(context).showError("Ocorreu um erro, tente novamente mais tarde");
            }
        });

    }

    /**
     * Asks the server for one episode's download link, then routes it in the same order as
     * DownloadAdapter: the external app, a fetchWixEpisode lookup, or a direct DownloadTask.
     */
    private void downloadEpisode(String seasonId, String episodeId, String seasonTitle, String episodeTitle) {

        AppTools.checkStoragePermission((Activity) context);
        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        Retrofit retrofit = RetrofitProvider.getDefaultRetrofit();
        EpisodeApi api = retrofit.create(EpisodeApi.class);
        // The token argument is the profile share token, or the user token only when the share
        // token is null.
        Call<EpisodeDownloadModel> call = api.getEpisodeDownload(
                AppConfig.apiKey,
                seasonId,
                episodeId,
                databaseHelper.getProfile().getProfileShareToken() != null ?
                        databaseHelper.getProfile().getProfileShareToken() :
                        databaseHelper.getUser().getToken()
        );

        call.enqueue(new Callback<EpisodeDownloadModel>() {
            @Override
            public void onFailure(Call<EpisodeDownloadModel> call, Throwable t) {

                MessageDialog dialog = new MessageDialog(context);

                dialog.showError("Ocorreu um erro, tente novamente mais tarde");

            }

            @Override
            public void onResponse(Call<EpisodeDownloadModel> call, Response<EpisodeDownloadModel> response) {

                // A 200 reply is also checked for status "success", case-insensitively. Any other
                // status shows the server's message instead, and a non-200 reply shows nothing.
                if (response.code() == 200) {

                    EpisodeDownloadModel downloadModel = response.body();

                    if (downloadModel.getStatus().equalsIgnoreCase("success")) {


                        // "external" is checked first, so an external entry never reaches
                        // fetchWixEpisode even if its link would match.
                        if (downloadModel.getDownloadType().equalsIgnoreCase("external")) {

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(downloadModel.getLinkUrl()));
                            intent.setPackage("com.leavjenn.m3u8downloader");

                            try {
                                startActivitySafely(context, intent);
                            } catch (Exception e) {

                                Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                                storeIntent.setData(Uri.parse("market://details?id=com.leavjenn.m3u8downloader"));
                                startActivitySafely(context, storeIntent);
                            }

                        } else if (downloadModel.getLinkUrl().contains("wix.com")) {

                            fetchWixEpisode(downloadModel.getLinkUrl(),
                                    seasonTitle, episodeTitle);


                        } else {

                            DetailsViewModel viewModel = ViewModelProviders.of((DetailsActivity) context).get(DetailsViewModel.class);

                            DownloadTask download = new DownloadTask(((DetailsActivity) context).title,
                                    downloadModel.getLinkUrl(),
                                    (DetailsActivity) context,
                                    viewModel, true, seasonTitle, episodeTitle);

                            download.start();


                        }

                    } else {

                        MessageDialog dialog = new MessageDialog(context);
                        dialog.show(downloadModel.getMessage());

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

    /**
     * Toggles the episode's watched pin on the server, sending the profile id along with the
     * token. The new state comes from the server's message: "add" means now pinned, and any other
     * message with a success status means now unpinned. The holder captured at tap time gets its
     * icon updated only when the reply arrives.
     */
    private void togglePinned(String seasonId, String episodeId, String episodeTitle, EpisodeHolder holder) {

        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        Retrofit retrofit = RetrofitProvider.getDefaultRetrofit();
        EpisodeApi api = retrofit.create(EpisodeApi.class);

        Call<EpisodePinModel> call = api.updateEpisodePin(AppConfig.apiKey, seasonId, episodeId,
                databaseHelper.getProfile().getProfileShareToken() != null ?
                        databaseHelper.getProfile().getProfileShareToken() :
                        databaseHelper.getUser().getToken(), databaseHelper.getProfile().getProfileId());

        call.enqueue(new Callback<EpisodePinModel>() {
            @Override
            public void onFailure(Call<EpisodePinModel> call, Throwable t) {

                MessageDialog dialog = new MessageDialog(context);

                dialog.showError("Ocorreu um erro, tente novamente mais tarde");

            }

            @Override
            public void onResponse(Call<EpisodePinModel> call, Response<EpisodePinModel> response) {

                if (response.code() == 200) {

                    // Status and message are compared case-sensitively here, unlike the
                    // case-insensitive status check in downloadEpisode.
                    if (response.body().getStatus().equals("success")) {

                        if (response.body().getMessage().equals("add")) {

                            MessageDialog dialog = new MessageDialog(context);
                            dialog.show(episodeTitle + " Marcado como visto!");

                            holder.pinView
                                    .setImageDrawable(context.getResources().getDrawable(R.drawable.ic_visible));
                        } else {


                            MessageDialog dialog = new MessageDialog(context);
                            dialog.show(episodeTitle + " Marcado como não visto!");

                            holder.pinView
                                    .setImageDrawable(context.getResources().getDrawable(R.drawable.ic_visible_off));

                        }
                    } else {

                        // A non-success status shows the server's message as an error and leaves
                        // the icon unchanged.
                        MessageDialog dialog = new MessageDialog(context);
                        dialog.showError(response.body().getMessage());
                    }
                }

            }
        });

    }

    @Override
    public int getItemCount() {

        // Stores the capped value, so it persists. With 40 rows allowed and 25 episodes, this
        // returns 25, and episodeCount stays 25 for later calls and for the load-more check.
        if (episodeCount > season.getListEpi().size()) {

            episodeCount = season.getListEpi().size();
        }

        return episodeCount;

    }


    @Override
    public void onBindViewHolder(final EpisodeHolder holder, @SuppressLint("RecyclerView") final int position) {

        // position is always below getItemCount, which never exceeds the list size, so this get
        // stays in range.
        final EpiModel model = season.getListEpi().get(position);

        holder.titleView.setText(model.getEpisodeTitle());
        holder.dateView.setText("Públicado dia " + model.getDateAdded());

        // Only episodes with a continue-watching record show the bar, with their progress cast to
        // int. Hiding it otherwise also clears a bar left over from a recycled row.
        if (model.getContinueWatching() != null) {

            holder.progressView.setProgress((int) model.getContinueWatching().getProgress());
            holder.progressView.setVisibility(View.VISIBLE);
        } else {
            holder.progressView.setVisibility(View.GONE);
        }

        // The pin icon reflects the model's pinned flag at bind time.
        if (model.getPinned()) {
            holder.pinView
                    .setImageDrawable(context.getResources().getDrawable(R.drawable.ic_visible));
        } else {
            holder.pinView
                    .setImageDrawable(context.getResources().getDrawable(R.drawable.ic_visible_off));
        }

        // Picasso fits and center-crops the image into the view, showing the placeholder until it
        // loads.
        Picasso.get()
                .load(model.getImageUrl())
                .fit()
                .centerCrop()
                .placeholder(R.drawable.poster_placeholder)
                .into(holder.imageView);

        // Focus changes, such as from a remote, scale the row up or down. setFillAfter keeps the
        // scaled size after each animation ends.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {

                    Animation animation
                            = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);

                    holder.itemView.startAnimation(animation);
                    animation.setFillAfter(true);

                } else {

                    Animation animation
                            = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);

                    holder.itemView.startAnimation(animation);
                    animation.setFillAfter(true);

                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // While casting, a tap sends buildMediaInfo to the cast session, and the click
                // listener is not called.
                if (!((DetailsActivity) context).isCasting()) {

                    // The server type, compared case-insensitively, picks the label passed on:
                    // "embed" for embed and "normal" for anything else. With no listener set, the
                    // tap does nothing here but still moves the remembered holder below.
                    if (model.getServerType().equalsIgnoreCase("embed")) {

                        if (clickListener != null) {

                            clickListener.onEpisodeClick("embed", v, model, position, holder);
                        }
                    } else {

                        if (clickListener != null) {

                            clickListener.onEpisodeClick("normal", v, model, position, holder);
                        }

                    }

                } else {

                    ((DetailsActivity) context).loadOnCastDevice(context,
                            holder.itemView,
                            ((DetailsActivity) context).buildMediaInfo());
                }

                // Runs after either branch. The previous holder is reset first, then this one is
                // remembered, so tapping the same row twice also resets its own look.
                resetHighlight(selectedHolder[0], position);
                selectedHolder[0] = holder;

            }
        });

        holder.pinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The holder is passed along so the reply can update this row's icon.
                togglePinned(model.getSeasonId(), model.getEpisodeId(), model.getEpisodeTitle(), holder);

            }
        });

        holder.downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A download needs a login, an active plan, and a plan type other than "ads".
                // Failing any of these shows the permission dialog instead.
                if (ConnectionUtils.isLoggedIn(context)) {


                    if (ConnectionUtils.isActive((DetailsActivity) context) &&
                            !ConnectionUtils.getPackageType2(context).
                                    equalsIgnoreCase("ads")) {

                        downloadEpisode(model.getSeasonId(), model.getEpisodeId(), model.getSeasonTitle(), model.getEpisodeTitle());
                    } else {

                        DownloadPermission.showDialog((DetailsActivity) context);
                    }

                } else {

                    DownloadPermission.showDialog((DetailsActivity) context);

                }

            }
        });

        // Checked on every bind. For example, with 40 episodes and 30 rows allowed the button
        // shows, and once the cap reaches the total it hides.
        if (season.getListEpi().size() > episodeCount) {

            ((DetailsActivity) context).loadMoreButton.setVisibility(View.VISIBLE);

        } else {

            ((DetailsActivity) context).loadMoreButton.setVisibility(View.GONE);

        }


    }

    @Override
    public EpisodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same vertical card layout, whatever the view type.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_episode_item_vertical, parent, false);

        return new EpisodeHolder(view);
    }


    /**
     * Until this is called, ordinary episode taps only move the remembered holder.
     */
    public void setClickListener(OnEpisodeClickListener listener) {

        this.clickListener = listener;

    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the item id, so ids shift whenever episodes are inserted ahead of a
        // row.
        return position;
    }

    public class EpisodeHolder extends RecyclerView.ViewHolder {

        /**
         * Set to the same root view that RecyclerView.ViewHolder.itemView holds. Accesses through
         * an EpisodeHolder reference resolve to this field.
         */
        public View itemView;
        public TextView titleView, seasonView, dateView, playStatusView;
        public ImageView imageView, pinView, downloadView;

        public ProgressBar progressView;

        public EpisodeHolder(View view) {
            super(view);

            itemView = view;
            titleView = view.findViewById(R.id.name);
            playStatusView = view.findViewById(R.id.play_status_tv);
            imageView = view.findViewById(R.id.image);
            seasonView = view.findViewById(R.id.season_name);
            dateView = view.findViewById(R.id.publish_date);
            pinView = view.findViewById(R.id.pinEpisode);
            downloadView = view.findViewById(R.id.download_episode);

            progressView = view.findViewById(R.id.episode_progress);

        }
    }

    public interface OnEpisodeClickListener {

        /**
         * type is "embed" or "normal", derived from the model's server type. position and the
         * holder refer to the tapped row.
         */
        void onEpisodeClick(String type, View mediaView, EpiModel model, int position, EpisodeHolder episodeHolder);
    }


}
