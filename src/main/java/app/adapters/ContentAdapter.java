/*
 * Binds a grid of CommonModels items to poster cards and sends each card click through a login
 * check and then a parental-control check before opening DetailsActivity. onBindViewHolder fills
 * each card and attaches focus and click listeners. The click listener calls openContent, which
 * reads the stored user from DatabaseHelper and either opens the details screen directly or calls
 * showPinDialog for content rated at or above the user's age. Only the direct path passes the
 * continueMovie extra, and only the PIN path starts the activity with NEW_TASK and CLEAR_TOP
 * flags.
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
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.Picasso;
import app.database.DatabaseHelper;
import app.util2.MessageDialog;
import app.util2.ConnectionUtils;
import com.tx.plusbr.DetailsActivity;
import com.tx.plusbr.LoginActivity;
import com.tx.plusbr.R;
import com.tx.plusbr.models.CommonModels;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentViewHolder> {

    /**
     * The constructor replaces this with the caller's own list, so the adapter keeps that
     * reference and reads whatever the list holds at bind time.
     */
    private List<CommonModels> items = new ArrayList<>();
    private Context context;
    private int selectedPosition = RecyclerView.NO_POSITION;
    private boolean scrollEnabled = true;
    private int spanCount = 2;

    public ContentAdapter(Context context, List<CommonModels> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Shows the unlock dialog for restricted content. The dialog stays open after a wrong PIN and
     * closes only on success or through the close icon.
     */
    private void showPinDialog(CommonModels model) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);

        // set restriction message dailog

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_unlock_content, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);

        Button unlockBt = dialogView.findViewById(R.id.unlockbutton);
        ImageView closeButton = dialogView.findViewById(R.id.close_iv);
        TextInputEditText pinText = dialogView.findViewById(R.id.pinText);


        unlockBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Compares the stored user PIN with the typed text exactly, so extra spaces or a
                // different length make the match fail.
                if (dbHelper.getUser().getPin().equals(pinText.getText().toString())) {

                    Intent i = new Intent(context, DetailsActivity.class);
                    i.putExtra("vType", model.getVideoType());
                    i.putExtra("id", model.getId());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);

                    // Dismissed only after startActivity has been called, so the dialog does not
                    // stay over the grid once the details screen is requested.
                    dialog.dismiss();
                } else {

                    // A wrong PIN leaves the dialog open so the user can retry.
                    new MessageDialog(context).show("Pin incorreto!");
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
    // card view click method, check pin and content restriction and navigate to details page accordingly
    private void openContent(final CommonModels model) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        // A PIN or age of "0" in the stored user means no restriction is set, so either one opens
        // the content straight away.
        if (dbHelper.getUser().getPin().equals("0") || dbHelper.getUser().getAge().equals("0")) {

            Intent i = new Intent(context, DetailsActivity.class);
            i.putExtra("vType", model.getVideoType());
            i.putExtra("id", model.getId());
            // True whenever the item carries continue-watching data, and false otherwise.
            i.putExtra("continueMovie", model.getContinueWatchings() != null);
            context.startActivity(i);

        } else {
            // Takes the text before " Anos" as the age limit, e.g. "16 Anos" gives 16.
            int age = Integer.parseInt(dbHelper.getUser().getAge().split(" Anos")[0]);
            // Unrated and "L" items open freely. A numeric rating opens only when it is strictly
            // below the limit, so with a limit of 16 a "14" item opens while "16" or "18" asks for
            // the PIN. Any other rating text reaches parseInt and must be numeric.
            if (model.getRating() == null || model.getRating().equals("L") || Integer.parseInt(model.getRating()) < age) {
                Intent i = new Intent(context, DetailsActivity.class);
                i.putExtra("vType", model.getVideoType());
                i.putExtra("id", model.getId());
                i.putExtra("continueMovie", model.getContinueWatchings() != null);
                context.startActivity(i);

            } else {
                showPinDialog(model);
            }
        }
    }

    @Override
    public void onBindViewHolder(final ContentViewHolder holder, int position) {
        final CommonModels model = items.get(position);
        // rating_0 is the fallback for a null rating and for any value other than 10, 12, 14, 16
        // or 18, including "L".
        Drawable ratingIcon = context.getResources().getDrawable(R.drawable.rating_0);
        // set content age rating icon
        if (model.getRating() != null) {
            if (model.getRating().equals("10")) {
                ratingIcon = context.getResources().getDrawable(R.drawable.rating_1);
            } else if (model.getRating().equals("12")) {
                ratingIcon = context.getResources().getDrawable(R.drawable.rating_2);
            } else if (model.getRating().equals("14")) {
                ratingIcon = context.getResources().getDrawable(R.drawable.rating_3);
            } else if (model.getRating().equals("16")) {
                ratingIcon = context.getResources().getDrawable(R.drawable.rating_4);
            } else if (model.getRating().equals("18")) {
                ratingIcon = context.getResources().getDrawable(R.drawable.rating_5);
            }
        }

        holder.ratingView.setBackground(ratingIcon);
        holder.releaseDateView.setText(model.getReleaseDate());
        holder.titleView.setText(model.getTitle());
        // Picasso shows the placeholder until the poster has loaded into the image view.
        Picasso.get().load(model.getImageUrl()).placeholder(R.drawable.poster_placeholder).into(holder.posterView);

        // Gaining focus scales the card up and losing it scales the card back. setFillAfter keeps
        // each animation's final scale instead of snapping back to the original size.
        holder.itemRoot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {

                    final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                    holder.itemRoot.startAnimation(myAnim);
                    myAnim.setFillAfter(true);
                } else {
                    final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                    holder.itemRoot.startAnimation(myAnim);
                    myAnim.setFillAfter(true);
                }

            }
        });
        // check if device online and navigate to login or call open content method
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Offline clicks skip the login check and go straight to openContent, which then
                // relies only on the locally stored user.
                if (ConnectionUtils.isOnline(context)) {
                    if (ConnectionUtils.isLoggedIn(context)) {
                        openContent(model);
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                } else {
                    openContent(model);
                }
            }
        });

    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_grid_image_albums, viewGroup, false);
        return new ContentViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the card's child views so binding does not search the layout again. itemRoot is the
     * whole card and receives the focus and click listeners.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView, qualityView, releaseDateView;
        public ImageView posterView, ratingView;
        public View itemRoot;

        public ContentViewHolder(View view) {
            super(view);

            itemRoot = view;
            posterView = view.findViewById(R.id.image);
            titleView = view.findViewById(R.id.name);
            qualityView = view.findViewById(R.id.quality_tv);
            ratingView = view.findViewById(R.id.parental_rating);
            releaseDateView = view.findViewById(R.id.release_date_tv);
        }


    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Clears scrollEnabled on the first scroll-state change of any kind; nothing in this
        // adapter sets it back to true.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollEnabled = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an id follows the position, not the item, across inserts,
        // removals or reordering.
        return position;
    }
}
