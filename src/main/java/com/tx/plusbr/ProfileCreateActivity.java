/*
 * Lets the user create a new profile from a name field, a type spinner filled from a string-array
 * resource, and a photo picker dialog whose categories come from the profile API. onCreate binds
 * the views, logs an analytics event and wires three click handlers. The photo handler starts the
 * category request and then opens the dialog, which owns the adapter that the request later
 * refreshes. The continue handler posts the name, photoId and the selected type label. On a
 * success status the app restarts at ProfileSelectActivity with a cleared task.
 */
package com.tx.plusbr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tx.plusbr.network.model.PhotoCategory;
import com.tx.plusbr.network.model.ProfileModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.PhotoCategoryAdapter;

import app.database.DatabaseHelper;

import pl.droidsonroids.gif.GifImageView;

import app.network.RetrofitProvider;

import app.network.api.ProfileApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util2.AppTools;
import app.util2.MessageDialog;

public class ProfileCreateActivity extends AppCompatActivity {

    private ImageButton backButton;
    private ImageView logoView;
    public LinearLayout defaultPhotoLayout;
    public CircleImageView profileImage;
    public GifImageView profileGif;
    private EditText nameInput;
    private Spinner profileTypeSpinner;
    private View showPhotosView;
    private Button continueButton;

    /**
     * Replaced on every showPhotoDialog call; loadPhotoCategories notifies whichever instance is
     * current, so one must exist by the time the category response arrives.
     */
    public PhotoCategoryAdapter photoAdapter;
    public AlertDialog photoDialog;

    /**
     * One list instance shared with every adapter built in showPhotoDialog; it is changed in place
     * and never reassigned, so the adapter keeps seeing the current data.
     */
    private List<PhotoCategory> photoCategories = new ArrayList<>();

    /**
     * Sent as the image id by the continue button, as a decimal string; it stays 0 unless
     * something writes this public field first.
     */
    public int photoId = 0;

    private void bindViews() {
        backButton = findViewById(R.id.des_back_iv);
        logoView = findViewById(R.id.tyflex_logo);
        defaultPhotoLayout = findViewById(R.id.default_photo);
        profileImage = findViewById(R.id.image);
        profileGif = findViewById(R.id.image_gif);
        nameInput = findViewById(R.id.name);
        profileTypeSpinner = findViewById(R.id.profileType);
        showPhotosView = findViewById(R.id.show_photos);
        continueButton = findViewById(R.id.continue_profile);
    }

    /**
     * Posts the new profile with the stored user's id and token. HTTP 200 with status "success"
     * (any letter case) shows the server message and leaves the screen. HTTP 200 with another
     * status shows the server message as an error. Any other code shows a fixed error, and a
     * network or parsing failure shows the generic error string.
     */
    private void createProfile(String name, String image_id, String type)
    {

        final DatabaseHelper db = new DatabaseHelper(this);

        final ProfileApi api = RetrofitProvider.getDefaultRetrofit().create(ProfileApi.class);

        api.createProfile(AppConfig.apiKey, db.getUser().getUserId(), db.getUser().getToken(), name, image_id, type).enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {
                if(response.code() == 200)
                {
                    if(response.body().getStatus().equalsIgnoreCase("success"))
                    {
                        new MessageDialog(ProfileCreateActivity.this).showSuccess(response.body().getMessage());

                        // NEW_TASK together with CLEAR_TASK empties the back stack, so
                        // ProfileSelectActivity becomes the root and Back cannot return to this
                        // form.
                        Intent i = new Intent(ProfileCreateActivity.this, ProfileSelectActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);
                        finish();
                    }
                    else
                    {
                        new MessageDialog(ProfileCreateActivity.this).showError(response.body().getMessage());
                    }
                }
                else
                {
                    new MessageDialog(ProfileCreateActivity.this).showError("Erro ao Criar Perfil, Tente novamente");
                }
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                new MessageDialog(ProfileCreateActivity.this).showError(getString(R.string.error_toast));
            }

        });
    }

    //Carrega as categorias de fotos via Api
    private void loadPhotoCategories(){
        final ProfileApi api = RetrofitProvider.getDefaultRetrofit().create(ProfileApi.class);

        // Called just before showPhotoDialog in the same click. Retrofit delivers this callback to
        // the main thread afterwards, so the dialog and its adapter already exist when onResponse
        // runs.
        api.getPhotos(AppConfig.apiKey).enqueue(new Callback<List<PhotoCategory>>() {
            @Override
            public void onResponse(Call<List<PhotoCategory>> call, Response<List<PhotoCategory>> response) {

                // Only a 200 fills the list. Other codes leave it unchanged with no message,
                // because only onFailure reports an error.
                if(response.code() == 200) {
                    //Limpa Lista para não haver dados duplicados
                    photoCategories.clear();
                    photoCategories.addAll(response.body());
                    photoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<PhotoCategory>> call, Throwable t) {
                new MessageDialog(ProfileCreateActivity.this).showError(getString(R.string.error_toast));
            }

        });
    }

    //Dialog
    private void showPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileCreateActivity.this);
        View dialog_photo = LayoutInflater.from(ProfileCreateActivity.this).inflate(R.layout.dialog_select_photo, null);
        builder.setView(dialog_photo);
        photoDialog = builder.create();
        photoDialog.setCancelable(true);

        // The full-screen size is prepared on a copy of the window's current attributes, but it is
        // only applied after show(), at the end of this method.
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
        photoAdapter = new PhotoCategoryAdapter(ProfileCreateActivity.this, photoCategories, "");

        // Must come before setAdapter, because RecyclerView rejects a stable-id change once the
        // adapter has observers.
        photoAdapter.setHasStableIds(true);
        recyclerView.setAdapter(photoAdapter);


        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });

        // Because the dialog is cancelable, a Back press or an outside tap also closes it through
        // this listener.
        photoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        photoDialog.show();
        photoDialog.getWindow().setAttributes(parms);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        DatabaseHelper databaseHelper = new DatabaseHelper(this);

        // Runs before super.onCreate and setContentView, so whatever it applies to the activity is
        // in place before the layout is inflated.
        AppTools.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_create);
        // Depends on setContentView above, since findViewById only searches the inflated layout.
        bindViews();

        //Logo
        AppTools.setPlanLogo(logoView, this);

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "profile_create_activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        // Logged on every onCreate of this screen, tagged with the item name
        // profile_create_activity.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        //Profile Types
        ArrayList<String> profileTypes = new ArrayList<>(
                Arrays.asList(getResources().getStringArray(R.array.profile_type)));

        // The closed spinner and its dropdown use the same built-in layout; entries come straight
        // from the profile_type array, in resource order.
        ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, profileTypes);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        profileTypeSpinner.setAdapter(dataAdapter);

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

        //Continuar criando o perfil
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the raw text and the spinner's visible label as given; the type goes to
                // the server as that label string.
                createProfile(nameInput.getText().toString(), photoId + "", profileTypeSpinner.getSelectedItem().toString());
            }
        });
    }
}
