/*
 * Edits an existing profile whose id, name, photo id, photo URL and child flag arrive as intent
 * extras. onCreate fills the form from those extras. It shows the current photo through Glide when
 * the URL contains ".gif" and through Picasso otherwise, and selects the spinner entry that
 * matches the flag. The photo picker works as on the creation screen: the click starts the
 * category request and opens a dialog whose adapter that request refreshes. Saving posts the
 * profile id, name, photoId and selected type label, and a success status restarts the app at
 * ProfileSelectActivity with a cleared task.
 */
package com.tx.plusbr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.tx.plusbr.network.model.PhotoCategory;
import com.tx.plusbr.network.model.ProfileModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.PhotoCategoryAdapter;

import pl.droidsonroids.gif.GifImageView;

import app.network.RetrofitProvider;

import app.network.api.ProfileApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.database.DatabaseHelper;

import app.util2.AppTools;
import app.util2.MessageDialog;

public class ProfileEditActivity extends AppCompatActivity {

    private ImageButton backButton;
    private ImageView logoView;
    public LinearLayout defaultPhotoLayout;
    public CircleImageView profileImage;
    public GifImageView profileGif;

    private EditText nameInput;
    private Spinner profileTypeSpinner;
    private View showPhotosView;
    private Button saveButton;

    public PhotoCategoryAdapter photoAdapter;
    public AlertDialog photoDialog;

    /**
     * One list instance shared with every adapter built in showPhotoDialog; it is changed in place
     * and never reassigned, so the adapter keeps seeing fresh data.
     */
    private List<PhotoCategory> photoCategories = new ArrayList<>();

    /**
     * Seeded from the profile_photo_id extra in onCreate; saving sends whatever value it holds at
     * that moment.
     */
    public int photoId = 0;

    /**
     * 1 when the profile_type extra is true, 0 when it is false or absent; used only to pick which
     * spinner label to select.
     */
    private int profileTypeIndex = 0;

    private void bindViews() {
        backButton = findViewById(R.id.des_back_iv);
        logoView = findViewById(R.id.tyflex_logo);
        defaultPhotoLayout = findViewById(R.id.default_photo);
        profileImage = findViewById(R.id.image);
        profileGif = findViewById(R.id.image_gif);
        nameInput = findViewById(R.id.name);
        profileTypeSpinner = findViewById(R.id.profileType);
        showPhotosView = findViewById(R.id.show_photos);
        saveButton = findViewById(R.id.save_profile);
    }

    //Carrega as categorias de fotos via Api
    private void loadPhotoCategories(){
        final ProfileApi api = RetrofitProvider.getDefaultRetrofit().create(ProfileApi.class);

        // Runs just before showPhotoDialog in the same click. Retrofit delivers this callback to
        // the main thread afterwards, so photoAdapter is already set when onResponse runs.
        api.getPhotos(AppConfig.apiKey).enqueue(new Callback<List<PhotoCategory>>() {
            @Override
            public void onResponse(Call<List<PhotoCategory>> call, Response<List<PhotoCategory>> response) {

                // Only a 200 fills the list. Other codes leave it unchanged, with no message shown.
                if(response.code() == 200) {
                    //Limpa Lista para não haver dados duplicados
                    photoCategories.clear();
                    photoCategories.addAll(response.body());
                    photoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<PhotoCategory>> call, Throwable t) {
                Log.e("Erro", t.getMessage());
                new MessageDialog(ProfileEditActivity.this).showError(getString(R.string.error_toast));
            }

        });
    }

    //Dialog
    private void showPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileEditActivity.this);
        View dialog_photo = LayoutInflater.from(ProfileEditActivity.this).inflate(R.layout.dialog_select_photo, null);
        builder.setView(dialog_photo);
        photoDialog = builder.create();
        photoDialog.setCancelable(true);

        // Full-screen width and height are set on a copy of the current window attributes and
        // applied only after show(), at the end of this method.
        WindowManager.LayoutParams parms = new WindowManager.LayoutParams();
        parms.copyFrom(photoDialog.getWindow().getAttributes());
        parms.width = WindowManager.LayoutParams.MATCH_PARENT;
        parms.height = WindowManager.LayoutParams.MATCH_PARENT;
        photoDialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);

        //RecyclerView

        ImageView btn_close;
        btn_close = dialog_photo.findViewById(R.id.close_iv);

        RecyclerView recyclerView = dialog_photo.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);

        // With no item animator, notifyDataSetChanged redraws the rows without change animations.
        recyclerView.setItemAnimator(null);
        // Same setup as on the creation screen, except that "edit" is passed as the adapter's
        // third argument.
        photoAdapter = new PhotoCategoryAdapter(ProfileEditActivity.this, photoCategories, "edit");

        // Must precede setAdapter, because RecyclerView rejects a stable-id change once the
        // adapter has observers.
        photoAdapter.setHasStableIds(true);
        recyclerView.setAdapter(photoAdapter);


        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });

        // Because the dialog is cancelable, a Back press or an outside tap also closes it here.
        photoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        photoDialog.show();
        photoDialog.getWindow().setAttributes(parms);
    }

    /**
     * Posts the changed settings for profile_id with the stored user's id and token. HTTP 200 with
     * status "success" (any case) shows the server message and leaves. HTTP 200 with another
     * status shows the server message as an error. Any other code shows a fixed message, and a
     * network or parsing failure shows the generic error string.
     */
    private void updateProfile(String profile_name, String profile_id, String image_id, String type) {

        final DatabaseHelper db = new DatabaseHelper(this);

        final ProfileApi api = RetrofitProvider.getDefaultRetrofit().create(ProfileApi.class);

        api.updateProfileSettings(AppConfig.apiKey, db.getUser().getUserId(), db.getUser().getToken(), profile_id, profile_name, image_id, type).enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {
                if(response.code() == 200)
                {
                    if(response.body().getStatus().equalsIgnoreCase("success"))
                    {
                        new MessageDialog(ProfileEditActivity.this).showSuccess(response.body().getMessage());

                        // NEW_TASK with CLEAR_TASK empties the back stack, so the profile list
                        // becomes the root and Back cannot reopen this form.
                        Intent i = new Intent(ProfileEditActivity.this, ProfileSelectActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);
                        finish();
                    }
                    else
                    {
                        new MessageDialog(ProfileEditActivity.this).showError(response.body().getMessage());
                    }
                }
                else
                {
                    new MessageDialog(ProfileEditActivity.this).showError("Erro ao Criar Perfil, Tente novamente");
                }
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                new MessageDialog(ProfileEditActivity.this).showError(getString(R.string.error_toast));
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and setContentView, so whatever it applies is in place before
        // the layout is inflated.
        AppTools.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_edit);
        // Depends on setContentView above, since findViewById only searches the inflated layout.
        bindViews();

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "profile_edit_activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        //get intent values
        String profile_id = getIntent().getStringExtra("profile_id");
        nameInput.setText(getIntent().getStringExtra("profile_name"));
        // The profile_photo_id extra must hold a decimal integer string; otherwise
        // Integer.parseInt throws NumberFormatException and onCreate stops here.
        photoId = Integer.parseInt(getIntent().getStringExtra("profile_photo_id"));

        //Profile Type
        profileTypeIndex = getIntent().getBooleanExtra("profile_type", false)? 1 : 0;

        // The placeholder layout is hidden because one of the two image views below is made
        // visible in either branch.
        defaultPhotoLayout.setVisibility(View.GONE);
        //profile Image || GIF
        if(getIntent().getStringExtra("profile_photo_url").contains(".gif")){
            String url = getIntent().getStringExtra("profile_photo_url");
            // Glide decodes the animation and center-crops it into the GIF view, while the static
            // circular image is hidden.
            Glide.with(this).asGif().load(url).centerCrop().into(profileGif);
            profileImage.setVisibility(View.GONE);
            profileGif.setVisibility(View.VISIBLE);
        } else {
            // Picasso shows the account icon while loading, and the same icon again if the load
            // fails.
            Picasso.get()
                    .load(Uri.parse(getIntent().getStringExtra("profile_photo_url")))
                    .placeholder(R.drawable.ic_account_circle_black)
                    .error(R.drawable.ic_account_circle_black).into(profileImage);
            profileImage.setVisibility(View.VISIBLE);
            profileGif.setVisibility(View.GONE);
        }

        //Logo
        AppTools.setPlanLogo(logoView, this);

        //Profile Types
        ArrayList<String> profileTypes = new ArrayList<>(
                Arrays.asList(getResources().getStringArray(R.array.profile_type)));

        ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, profileTypes);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        profileTypeSpinner.setAdapter(dataAdapter);
        // Maps the flag back to a label. An index of 1 looks up "Infantil" and 0 looks up "Comum",
        // and indexOf returns that label's position in the resource array; for example, position 1
        // if the array lists Comum and then Infantil.
        int profileTypePos = profileTypes.indexOf(profileTypeIndex > 0? "Infantil" : "Comum");
        profileTypeSpinner.setSelection(profileTypePos);

        //Listeners
        //Voltar para tela anterior
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Mostrar diferentes fotos dos perfis
        showPhotosView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Carrega Fotos
                loadPhotoCategories();
                //Mostrar Dialog com as Fotos
                showPhotoDialog();
            }
        });

        //Salvar alterações do perfil
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // profile_id is the extra read in onCreate and captured by this listener. The type
                // is sent as the visible spinner label, not as the boolean flag that was received.
                updateProfile(nameInput.getText().toString(), profile_id, photoId + "", profileTypeSpinner.getSelectedItem().toString());
            }
        });
    }
}
