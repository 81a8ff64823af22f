/*
 * Renders the profile grid of a selection screen, where each entry is either a create-profile
 * placeholder or a real profile card with name, photo and kid or shared badges. Tapping a card
 * selects the profile, or opens a manage dialog with edit, share and delete when the host
 * activity's manageMode flag is set. Select, delete and share each build a ProfileApi from the
 * default Retrofit instance and enqueue an asynchronous call, passing the user id read from
 * DatabaseHelper, plus the token for delete and share. Results are shown through MessageDialog.
 * The context must be a ProfileSelectActivity, since the callbacks cast it to read manageMode,
 * reload the list or finish it.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.tx.plusbr.AppConfig;
import com.tx.plusbr.MainActivity;
import com.tx.plusbr.ProfileCreateActivity;
import com.tx.plusbr.ProfileEditActivity;
import com.tx.plusbr.ProfileSelectActivity;
import com.tx.plusbr.R;
import com.tx.plusbr.network.model.ProfileModel;

import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.ProfileApi;
import app.util2.MessageDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder> {
    private Context context;
    private List<ProfileModel> profiles;

    /**
     * The list is used directly, so a placeholder entry the host adds for creating profiles is
     * counted by getItemCount and by the profile limit check.
     */
    public ProfileAdapter(Context context, List<ProfileModel> profiles) {
        this.context = context;
        this.profiles = profiles;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Asks the server to delete a profile on behalf of the stored user and token, then reloads the
     * host's list on success.
     */
    private void deleteProfile(String profileid){
        DatabaseHelper db = new DatabaseHelper(context);
        Retrofit retrofit = RetrofitProvider.getDefaultRetrofit();
        ProfileApi api = retrofit.create(ProfileApi.class);
        api
                .deleteProfile(AppConfig.apiKey, db.getUser().getUserId(), db.getUser().getToken() , profileid)
                .enqueue(new Callback<ProfileModel>() {
                    @Override
                    public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {
                        if (response.code()==200) {
                            // Only a status of "error" is treated as failure and shows the
                            // server's message. Any other status, null included, counts as
                            // success.
                            if (response.body().getStatus() != null && response.body().getStatus().equalsIgnoreCase("error")) {
                                new MessageDialog(context).showError(response.body().getMessage());
                                return;
                            }

                            // Success!
                            ((ProfileSelectActivity) context).loadProfiles(db.getUser().getUserId()); // refresh profiles
                            new MessageDialog(context).showSuccess("Perfil deletado!");

                        } else {
                            // Any non-200 code, such as 500, shows a generic error without reading
                            // the body.
                            new MessageDialog(context).showError("Erro ao Deletar o perfil, entre em contato com o suporte.");
                        }
                    }

                    @Override
                    public void onFailure(Call<ProfileModel> call, Throwable t) {
                        // Handle errors here
                        Log.e("Erro in delete profile", t.getMessage());
                        new MessageDialog(context).showError("Erro ao Deletar o perfil, entre em contato com o suporte.");
                    }
                });
    }

    /**
     * Fetches the chosen profile, stores it as the only local profile, marks a profile as chosen,
     * and restarts the app at MainActivity.
     */
    private void selectProfile(String profileid){
        DatabaseHelper db = new DatabaseHelper(context);
        Retrofit retrofit = RetrofitProvider.getDefaultRetrofit();
        ProfileApi api = retrofit.create(ProfileApi.class);
        api
                .getProfile(AppConfig.apiKey, db.getUser().getUserId(), profileid)
                .enqueue(new Callback<ProfileModel>() {
                    @Override
                    public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {
                        if (response.code()==200) {
                            ProfileModel profileModel = response.body();
                            if (profileModel.getStatus() != null && profileModel.getStatus().equalsIgnoreCase("error")) {
                                new MessageDialog(context).showError(profileModel.getMessage());
                                return;
                            }
                            // save profile on db
                            db.clearProfiles();
                            db.insertProfile(profileModel);

                            // Success! Update status
                            SharedPreferences prefs = context.getSharedPreferences("profile_status", context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("profile_status", true);
                            editor.apply(); // Apply changes immediately
                            editor.commit(); // Commit the changes

                            // redirect to main activity

                            Intent intent = new Intent(context, MainActivity.class);

                            // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh
                            // task and removes the earlier screens, so back does not return to the
                            // selection screen. NO_ANIMATION suppresses the transition.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                            context.startActivity(intent);
                            ((ProfileSelectActivity) context).finish();

                        } else {
                            new MessageDialog(context).showError("Erro ao Selecionar o perfil, entre em contato com o suporte.");
                        }
                    }

                    @Override
                    public void onFailure(Call<ProfileModel> call, Throwable t) {
                        // Handle errors here
                        Log.e("Erro in select profile", t.getMessage());
                        new MessageDialog(context).showError("Erro ao Selecionar o perfil, entre em contato com o suporte.");
                    }
                });
    }

    /**
     * Sends the email typed in the share dialog for this profile. The dialog is passed in so it
     * closes only after the server accepts the request.
     */
    private void shareProfile(AlertDialog alertDialog, String profileid, String shareEmail){
        DatabaseHelper db = new DatabaseHelper(context);
        Retrofit retrofit = RetrofitProvider.getDefaultRetrofit();
        ProfileApi api = retrofit.create(ProfileApi.class);
        api
                .updateShare(AppConfig.apiKey, db.getUser().getUserId(), db.getUser().getToken(), profileid, shareEmail)
                .enqueue(new Callback<ProfileModel>() {
                    @Override
                    public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {
                        if (response.code()==200) {
                            // Unlike delete, success here needs a status equal to "success",
                            // ignoring case. Calling equalsIgnoreCase on the literal keeps a null
                            // status out of this branch, and the dialog stays open to retry.
                            if ("success".equalsIgnoreCase(response.body().getStatus())) {
                                new MessageDialog(context).showSuccess(response.body().getMessage());
                                // refresh profiles
                                ((ProfileSelectActivity) context).loadProfiles(db.getUser().getUserId()); // refresh profiles
                                alertDialog.dismiss();
                            } else {
                                new MessageDialog(context).showError(response.body().getMessage());
                            }

                        } else {
                            new MessageDialog(context).showError("Ocorreu um erro, tente novamente mais tarde");
                        }
                    }

                    @Override
                    public void onFailure(Call<ProfileModel> call, Throwable t) {
                        // Handle errors here
                        Log.e("Erro in select profile", t.getMessage());
                        new MessageDialog(context).showError("Erro ao Selecionar o perfil, entre em contato com o suporte.");
                    }
                });
    }

    /**
     * The dialog is not cancelable, so it closes only through the close icon or a successful save.
     * The field starts with the profile's current share email.
     */
    private void showShareDialog(String profileid, String shareEmail) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Create custom layout for dialog
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_profile_share, null);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        ImageView close = dialogView.findViewById(R.id.close_iv);
        EditText editTextEmailShare = dialogView.findViewById(R.id.email_share);
        Button btnSaveProfile = dialogView.findViewById(R.id.save);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        editTextEmailShare.setText(shareEmail);
        btnSaveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field text is sent as entered, with no check, so an empty field is passed to
                // the server as an empty string.
                shareProfile(alertDialog, profileid, editTextEmailShare.getText().toString());
            }
        });

        alertDialog.show();
    }

    /**
     * Offers edit, share and delete for one profile. Each action closes this dialog after starting
     * its work.
     */
    private void showManageDialog(ProfileModel profile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Create custom layout for dialog
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_profile_popup, null);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        TextView profileTitle = dialogView.findViewById(R.id.profile_title);
        CardView editProfile = dialogView.findViewById(R.id.editProfile);
        CardView shareProfile = dialogView.findViewById(R.id.shareProfile);
        CardView deleteProfile = dialogView.findViewById(R.id.deleteProfile);
        ImageView close = dialogView.findViewById(R.id.close_iv);
        profileTitle.setText("Gerenciar " + profile.getProfileName());
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseHelper db = new DatabaseHelper(context);
                // Only the profile's owner, whose user id matches the stored user's id ignoring
                // case, can open the edit screen. A shared profile owned by someone else gets an
                // error instead. The dialog closes in both cases.
                if(profile.getProfileUserId().equalsIgnoreCase(db.getUser().getUserId())) {
                    Intent i = new Intent(context, ProfileEditActivity.class);
                    // The edit screen receives the profile's fields as extras under these keys, so
                    // the names must match what that screen reads.
                    i.putExtra("profile_id", profile.getProfileId());
                    i.putExtra("profile_name", profile.getProfileName());
                    i.putExtra("profile_photo_id", profile.getProfilePhotoId());
                    i.putExtra("profile_photo_url", profile.getProfilePhoto());
                    i.putExtra("profile_type", profile.getProfileType());
                    context.startActivity(i);

                }else{
                    new MessageDialog(context).showError("Você não pode alterar este perfil");
                }
                alertDialog.dismiss();
            }
        });

        shareProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog is opened before this one is dismissed and carries its own
                // data, so closing this dialog does not affect it.
                showShareDialog(profile.getProfileId(), profile.getProfileEmailShare());
                alertDialog.dismiss();
            }
        });

        deleteProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts at once, and the outcome arrives later in the deleteProfile
                // callback after this dialog has closed.
                deleteProfile(profile.getProfileId());
                alertDialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.profile_item, parent, false);
        return new ProfileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileViewHolder holder, int position) {
        final ProfileModel profile = profiles.get(position);
        if (profile != null) {
            // The placeholder entry shows only the create button. The early return skips the name,
            // badge, photo and click setup below.
            if(profile.getCreateProfile()){
                holder.createButton.setVisibility(View.VISIBLE);
                holder.profileContainer.setVisibility(View.GONE);
                holder.createButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // redirect to create profile
                        DatabaseHelper db = new DatabaseHelper(context);
                        // The limit counts the list minus the placeholder. With a plan allowing
                        // "3" displays and four entries (three profiles plus the placeholder), 3
                        // >= 3 blocks creation, while three entries give 2 >= 3, which is false,
                        // so the create screen opens.
                        if ((profiles.size()-1) >= Integer.parseInt(db.getActiveStatus().getDisplays())){
                            new MessageDialog(context).showError("O seu plano só permite apenas "+db.getActiveStatus().getDisplays()+" tela");
                            return;
                        }

                        Intent i = new Intent(context, ProfileCreateActivity.class);
                        context.startActivity(i);
                    }
                });
                return;
            }

            // Both containers are set here as well as in the placeholder branch, because recycled
            // holders keep the last visibility they were given.
            holder.createButton.setVisibility(View.GONE);
            holder.profileContainer.setVisibility(View.VISIBLE);
            holder.nameView.setText(profile.getProfileName());

            // The share id is parsed as a number. "0" hides the shared badge and any positive id
            // such as "12" shows it.
            if(Integer.parseInt(profile.getProfileShareId()) > 0){
                holder.sharedBadge.setVisibility(View.VISIBLE);
            }else{
                holder.sharedBadge.setVisibility(View.GONE);
            }

            if(profile.getProfileType()){
                holder.kidBadge.setVisibility(View.VISIBLE);
            }else{
                holder.kidBadge.setVisibility(View.GONE);
            }

            // Any photo URL containing ".gif" anywhere is loaded as an animated GIF with Glide,
            // center-cropped at 540 by 810 into the GIF view. Other URLs go to Picasso and the
            // circular image view. Each branch toggles both views so a recycled row shows only one
            // of them.
            if(profile.getProfilePhoto().contains(".gif")) {
                Glide.with(context).asGif().load(Uri.parse(profile.getProfilePhoto())).centerCrop().override(540, 810).into(holder.gifView);
                holder.gifView.setVisibility(View.VISIBLE);
                holder.photoView.setVisibility(View.GONE);
            }else{
                Picasso.get().load(profile.getProfilePhoto()).into(holder.photoView);
                holder.gifView.setVisibility(View.GONE);
                holder.photoView.setVisibility(View.VISIBLE);
            }

            holder.profileContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // manageMode is read when the tap happens, not at bind time, so toggling it on
                    // the activity takes effect without rebinding.
                    if(((ProfileSelectActivity)context).manageMode){
                        showManageDialog(profile);
                    }else{
                        selectProfile(profile.getProfileId());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    public class ProfileViewHolder extends RecyclerView.ViewHolder {
        private View profileContainer;
        private TextView nameView;
        private CircleImageView photoView;
        private GifImageView gifView;
        private ImageView kidBadge;
        private ImageView sharedBadge;
        private View createButton;

        public ProfileViewHolder(View itemView) {
            super(itemView);
            profileContainer = itemView.findViewById(R.id.profile);
            nameView = itemView.findViewById(R.id.profile_name);
            photoView = itemView.findViewById(R.id.profile_photo);
            gifView = itemView.findViewById(R.id.profile_photo_gif);
            kidBadge = itemView.findViewById(R.id.profile_kid);
            sharedBadge = itemView.findViewById(R.id.profile_shared);
            createButton = itemView.findViewById(R.id.create_new_profile);
        }
    }
}
