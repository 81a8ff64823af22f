/*
 * Shows movie cards with a poster, title, release date, an age-rating badge and an optional watch
 * progress bar, and decides what a click opens. On devices other than a television, a click goes
 * straight to DetailsActivity. On a television, a logged-out user is sent to LoginActivity. A
 * logged-in user whose stored PIN and age are both set must pass showUnlockDialog when a rated
 * card reaches that age. Every route to DetailsActivity sends the same three extras and flags, so
 * a change to them must be made in all five places.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;
import app.util2.ConnectionUtils;
import app.util2.MessageDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.Picasso;
import com.tx.plusbr.DetailsActivity;
import com.tx.plusbr.LoginActivity;
import com.tx.plusbr.R;
import com.tx.plusbr.models.CommonModels;

import java.util.ArrayList;
import java.util.List;

public class MovieCardAdapter extends RecyclerView.Adapter<MovieCardAdapter.MovieCardViewHolder> {

    private List<CommonModels> movies = new ArrayList<>();
    private Context context;
    private int selectedPosition = RecyclerView.NO_POSITION;
    private boolean initialLoad = true;
    private int spanCount = 2;


    /**
     * Keeps the given list itself; GenreRowAdapter passes a genre's list straight in.
     */
    public MovieCardAdapter(Context context, List<CommonModels> movies) {
        this.movies = movies;
        this.context = context;
    }

    @Override
    public MovieCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_home_view, parent, false);

        return new MovieCardViewHolder(itemView);
    }

    /**
     * Builds a cancelable PIN prompt from dialog_unlock_content. The entered text must equal the
     * stored user PIN exactly. A match opens the details screen and closes the prompt, while a
     * mismatch shows an error and leaves the prompt open for another try.
     */
    private void showUnlockDialog(CommonModels mModel) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View root = LayoutInflater.from(context).inflate(R.layout.dialog_unlock_content, null);
        builder.setView(root);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        // These views belong to the inflated dialog layout, not the card, so they are looked up on
        // root.
        Button unlock = root.findViewById(R.id.unlockbutton);
        ImageView close = root.findViewById(R.id.close_iv);
        TextInputEditText inputEditText = root.findViewById(R.id.pinText);
        unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dbHelper.getUser().getPin().equals(inputEditText.getText().toString())) {

                    Intent intent = new Intent(context, DetailsActivity.class);
                    intent.putExtra("vType", mModel.getVideoType());
                    intent.putExtra("id", mModel.getId());
                    // autoplay is true exactly when the item has continue-watching data.
                    intent.putExtra("autoplay", mModel.getContinueWatchings() != null);
                    // NEW_TASK allows starting from a context that is not an activity, and
                    // CLEAR_TOP closes any activities above an existing DetailsActivity in the
                    // task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    dialog.dismiss();
                } else {
                    // This local MessageDialog shadows the AlertDialog named dialog, so only the
                    // error message is shown here.
                    MessageDialog dialog = new MessageDialog(context);
                    dialog.showError("Pin incorreto!");
                }

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBindViewHolder(final MovieCardViewHolder holder, int position) {

        // Fills the card and attaches listeners that close over this item, so each click acts on
        // the movie most recently bound to that card.
        final CommonModels mModel = movies.get(position);

        if (mModel != null) {
            // The helper is created per bind and captured by the click listener, which reads the
            // user's PIN and age at click time, not at bind time.
            final DatabaseHelper dbHelper = new DatabaseHelper(context);
            holder.titleView.setText(mModel.getTitle());
            // Picasso shows the placeholder until the image arrives and loads into the recycled
            // ImageView, replacing any earlier request for it.
            Picasso.get().load(mModel.getImageUrl()).placeholder(R.drawable.poster_placeholder).into(holder.posterView);
            // Starts from rating_0, which any rating outside the five exact strings keeps,
            // including null, "L" or a value with extra spaces.
            Drawable drawable = context.getResources().getDrawable(R.drawable.rating_0);

            if (mModel.getRating() != null) {
                // Ratings are compared as exact strings: "10", "12", "14", "16" and "18" map in
                // order to rating_1 through rating_5.
                if (mModel.getRating().equals("10")) {
                    drawable = context.getResources().getDrawable(R.drawable.rating_1);

                } else if (mModel.getRating().equals("12")) {
                    drawable = context.getResources().getDrawable(R.drawable.rating_2);

                } else if (mModel.getRating().equals("14")) {
                    drawable = context.getResources().getDrawable(R.drawable.rating_3);

                } else if (mModel.getRating().equals("16")) {
                    drawable = context.getResources().getDrawable(R.drawable.rating_4);

                } else if (mModel.getRating().equals("18")) {
                    drawable = context.getResources().getDrawable(R.drawable.rating_5);

                }
            }


            // Set on every bind, so a recycled card never shows the previous item's badge.
            holder.ratingView.setBackground(drawable);
            holder.releaseDateView.setText(mModel.getReleaseDate());

            // The progress value is cast to int before use, and the bar is hidden for items
            // without continue-watching data. Any exception here is ignored, leaving the bar's
            // visibility and value as they were.
            try {
                if (mModel.getContinueWatchings() != null) {

                    holder.progressView.setProgress((int) mModel.getContinueWatchings().getProgress());
                    holder.progressView.setVisibility(View.VISIBLE);
                } else {
                    holder.progressView.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }

            // Focus scales the card in and out; setFillAfter keeps the final scale, so the focused
            // card stays enlarged.
            holder.cardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        Animation anim = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                        holder.cardView.startAnimation(anim);
                        anim.setFillAfter(true);
                    } else {
                        Animation anim = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                        holder.cardView.startAnimation(anim);
                        anim.setFillAfter(true);
                    }
                }
            });

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only television devices get the login and parental checks; other devices
                    // always open details directly.
                    if (ConnectionUtils.isTelevision(context)) {
                        if (ConnectionUtils.isLoggedIn(context)) {
                            // Parental control: ask for the PIN when the rating reaches the profile's age limit
                            if (!dbHelper.getUser().getPin().equals("0") && !dbHelper.getUser().getAge().equals("0")) {
                                // The age text is cut at " Anos" and parsed, so "16 Anos" gives
                                // 16; text that does not start as a plain integer throws
                                // NumberFormatException.
                                int age = Integer.parseInt(dbHelper.getUser().getAge().split(" Anos")[0]);
                                // A rating of "L" or none skips the check. Any other rating must
                                // parse as an integer. Because the test is >=, an age of 16 asks
                                // for the PIN on 16 and 18 but opens 14 directly.
                                if (mModel.getRating() != null && !mModel.getRating().equals("L")) {
                                    int rating = Integer.parseInt(mModel.getRating());
                                    if (rating >= age) {
                                        // Details open only from the dialog after the correct PIN;
                                        // closing the dialog cancels the navigation.
                                        showUnlockDialog(mModel);
                                    } else {
                                        Intent intent = new Intent(context, DetailsActivity.class);
                                        intent.putExtra("vType", mModel.getVideoType());
                                        intent.putExtra("id", mModel.getId());
                                        intent.putExtra("autoplay", mModel.getContinueWatchings() != null);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(intent);
                                    }

                                } else {
                                    Intent intent = new Intent(context, DetailsActivity.class);
                                    intent.putExtra("vType", mModel.getVideoType());
                                    intent.putExtra("id", mModel.getId());
                                    intent.putExtra("autoplay", mModel.getContinueWatchings() != null);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(context, DetailsActivity.class);
                                intent.putExtra("vType", mModel.getVideoType());
                                intent.putExtra("id", mModel.getId());
                                intent.putExtra("autoplay", mModel.getContinueWatchings() != null);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        } else {
                            // A logged-out television user goes to login with no item extras.
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);

                        }
                    } else {
                        Intent intent = new Intent(context, DetailsActivity.class);
                        intent.putExtra("vType", mModel.getVideoType());
                        intent.putExtra("id", mModel.getId());
                        intent.putExtra("autoplay", mModel.getContinueWatchings() != null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }


                }
            });


        }


    }


    /**
     * Counts the list at call time, so changes to the shared list need a notify call before they
     * show.
     */
    @Override
    public int getItemCount() {
        return movies.size();
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                initialLoad = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    public class MovieCardViewHolder extends RecyclerView.ViewHolder {
        public ImageView posterView;
        public TextView titleView;
        public TextView qualityView;
        public ImageView ratingView;
        public TextView releaseDateView;
        public ProgressBar progressView;
        public View cardView;

        public MovieCardViewHolder(View item) {
            super(item);
            // The root item view is the card that receives the focus animation and clicks.
            cardView = item;
            posterView = item.findViewById(R.id.image);
            titleView = item.findViewById(R.id.name);
            qualityView = item.findViewById(R.id.quality_tv);
            ratingView = item.findViewById(R.id.parental_rating);
            releaseDateView = item.findViewById(R.id.release_date_tv);
            progressView = item.findViewById(R.id.progressBar);
        }
    }
}
