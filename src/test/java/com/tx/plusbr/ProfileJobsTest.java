/*
 * Checks the profile screens and log-out under Robolectric against the local ApiServer, reached
 * through Retrofit APIs. newUser builds a fresh account step by step: sign-up, email verification
 * and confirmation, an optional plan, then profiles. It then logs in and stores the plan the way
 * log-in does, so each test begins on a known account. Tests open ProfileSelectActivity, tap its
 * rows and dialogs, and check the next started screen, toasts, the local database and, through
 * getAllProfiles, what the server holds. Random emails keep the accounts of different tests apart
 * on the shared server.
 */
package com.tx.plusbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.tx.plusbr.network.model.ProfileModel;
import com.tx.plusbr.network.model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;

import apiserver.ApiServer;
import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.ProfileApi;
import app.network.api.SignupApi;
import app.network.api.SubscriptionApi;
import app.util2.ConnectionUtils;
import testing.AppTest;

public class ProfileJobsTest extends AppTest {

    /**
     * A single ProfileApi proxy, built from the default Retrofit, shared by every test and helper
     * here.
     */
    private static final ProfileApi API = RetrofitProvider.getDefaultRetrofit().create(ProfileApi.class);

    /** A new account with its email confirmed and the given profiles; logged in and its plan stored as log-in does. */
    private static UserModel newUser(String... profileNames) throws Exception {
        // A random email, so every call makes a new account and earlier tests can't have changed
        // it.
        String email = UUID.randomUUID() + "@mail.com";
        UserModel user = RetrofitProvider.getDefaultRetrofit().create(SignupApi.class)
                .signUp(AppConfig.apiKey, "Lia", "", email, "01/01/1990", "1", "senha321").execute().body();
        API.verifyEmail(AppConfig.apiKey, user.getUserId(), email).execute();
        // The confirmation code is taken from the last mail sent to the address by deleting every
        // non-digit; text like "Code: 12 34" gives "1234".
        API.confirmEmail(AppConfig.apiKey, user.getUserId(), email, ApiServer.lastMail(email).replaceAll("\\D", "")).execute();
        // A plan is granted only when more than one profile is wanted, with as many screens as
        // profiles; with zero or one profile the account has no granted plan.
        if (profileNames.length > 1) {
            ApiServer.grantPlan(email, "2", profileNames.length, 30);
        }
        for (String name : profileNames) {
            API.createProfile(AppConfig.apiKey, user.getUserId(), user.getToken(), name, "1", "Comum").execute();
        }
        // Log-in comes after the server-side setup so the session sees the final account; the
        // stored plans are then cleared and replaced by the server's current subscription status.
        logIn(email, "senha321", false);
        DatabaseHelper db = new DatabaseHelper(context());
        db.clearPlans();
        db.insertPlan(RetrofitProvider.getDefaultRetrofit().create(SubscriptionApi.class)
                .getSubscriptionStatus(AppConfig.apiKey, user.getUserId(), "").execute().body());
        return user;
    }

    private static List<ProfileModel> serverProfiles(UserModel user) throws Exception {
        // Reads the server's list directly, independent of what any screen shows.
        return API.getAllProfiles(AppConfig.apiKey, user.getUserId()).execute().body().getProfiles();
    }

    private static String nextScreen(Activity activity) {
        // peek leaves the intent queued, so calling this again, as the waits do, sees the same
        // intent; gives null when nothing was started.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The profile screen with its list loaded (the profiles plus the create cell, when there is one). */
    private static ProfileSelectActivity openProfiles() {
        // The list loads after the screen is set up, so the wait is for a first row; the create
        // cell counts as a row.
        ProfileSelectActivity select = Robolectric.buildActivity(ProfileSelectActivity.class).setup().get();
        RecyclerView list = select.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return select;
    }

    private static View cell(Activity activity, int position) {
        return boundRow(activity.findViewById(R.id.recyclerView), position);
    }

    /** Manage mode, then a tap on the profile: the manage dialog. */
    private static AlertDialog manage(ProfileSelectActivity select, int position) {
        // Manage mode has to be on first, or tapping the profile would select it instead of
        // opening the manage dialog.
        select.findViewById(R.id.profile_options).performClick();
        cell(select, position).findViewById(R.id.profile).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens the photo picker and taps a photo of a category. */
    private static void pickPhoto(Activity screen, int category, int photo) {
        screen.findViewById(R.id.show_photos).performClick();
        // The picker is read as the latest alert dialog, because the show_photos click opens it.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView categories = picker.findViewById(R.id.recyclerView);
        // Categories load after the picker opens, and two are expected before a row is taken;
        // picking a photo has to close the picker.
        idleUntil(() -> categories.getAdapter().getItemCount() == 2);
        RecyclerView photos = boundRow(categories, category).findViewById(R.id.recyclerView);
        boundRow(photos, photo).findViewById(R.id.item).performClick();
        assertFalse(picker.isShowing());
    }

    @Test
    public void selectingProfileOpensMain() throws Exception {
        // Two profiles, so a plan with two screens; row 1 is the second profile.
        newUser("Rui", "Pedrinho");
        ProfileSelectActivity select = openProfiles();
        cell(select, 1).findViewById(R.id.profile).performClick();
        idleUntil(() -> nextScreen(select) != null);
        assertEquals(MainActivity.class.getName(), nextScreen(select));
        // Selecting stores the chosen profile locally and marks the profile step complete, besides
        // starting MainActivity.
        assertEquals("Pedrinho", new DatabaseHelper(select).getProfile().getProfileName());
        assertTrue(ConnectionUtils.isProfileCompleted(select));
    }

    @Test
    public void refreshIsThrottledToFiveSeconds() throws Exception {
        logIn("ana@plusbr.test", "senha123", false);
        ProfileSelectActivity select = openProfiles();
        // The first refresh goes through and shows a toast.
        select.findViewById(R.id.refresh_profiles).performClick();
        assertEquals("Perfis Atualizado", ShadowToast.getTextOfLatestToast());
        // A second load (as a profile change sends) while the first is on its way: each reply replaces the list.
        select.loadProfiles(new DatabaseHelper(select).getUser().getUserId());
        // A second click inside five seconds is refused with the waiting toast.
        select.findViewById(R.id.refresh_profiles).performClick();
        assertEquals("Aguarde 5 segundos para atualizar novamente.", ShadowToast.getTextOfLatestToast());
        idleFor(1000);
        // After both replies arrive the list holds one load's rows, 3, not twice that.
        assertEquals(3, ((RecyclerView) select.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void createProfileWithPhoto() throws Exception {
        // With no profiles, row 0 is the create cell.
        UserModel user = newUser();
        ProfileSelectActivity select = openProfiles();
        cell(select, 0).findViewById(R.id.create_new_profile).performClick();
        Intent create = shadowOf(select).getNextStartedActivity();
        ProfileCreateActivity screen = Robolectric.buildActivity(ProfileCreateActivity.class, create).setup().get();
        pickPhoto(screen, 1, 1);
        // Continuing with no name shows a toast, and no screen starts.
        screen.findViewById(R.id.continue_profile).performClick();
        idleUntil(() -> "Informe o nome do perfil".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.name)).setText("Lia Kids");
        ((Spinner) screen.findViewById(R.id.profileType)).setSelection(1);
        screen.findViewById(R.id.continue_profile).performClick();
        idleUntil(() -> nextScreen(screen) != null);
        assertEquals(ProfileSelectActivity.class.getName(), nextScreen(screen));
        // The server stores the id of the photo picked from category 1, position 1.
        ProfileModel made = serverProfiles(user).get(0);
        assertEquals("Lia Kids", made.getProfileName());
        assertEquals("4", made.getProfilePhotoId());
        assertTrue(made.getProfileType());
    }

    @Test
    public void createCellRefusesPastPlanDisplays() throws Exception {
        // One profile and no granted plan, so row 1 is the create cell.
        newUser("Rui");
        ProfileSelectActivity select = openProfiles();
        cell(select, 1).findViewById(R.id.create_new_profile).performClick();
        // The create cell refuses with a toast about the plan's single screen, and no screen
        // starts.
        assertEquals("O seu plano só permite apenas 1 tela", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(select));

        // A row that showed the create cell shows the profile when bound to it.
        RecyclerView list = select.findViewById(R.id.recyclerView);
        // A holder is bound first to the create cell at position 1, then to the profile at 0, to
        // check that rebinding switches the views back.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 1);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.profile).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.create_new_profile).getVisibility());
    }

    @Test
    public void photoCellBoundAgainShowsOnlyItsPhoto() throws Exception {
        newUser("Leo");
        ProfileSelectActivity select = openProfiles();
        manage(select, 0).findViewById(R.id.editProfile).performClick();
        Activity edit = Robolectric.buildActivity(ProfileEditActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        // Both the create and the edit screens use the same picker, so each runs the same checks.
        for (Activity screen : new Activity[]{Robolectric.buildActivity(ProfileCreateActivity.class).setup().get(), edit}) {
            // A cell tapped on the GIF photo, then bound to a still one as another photo is picked.
            screen.findViewById(R.id.show_photos).performClick();
            RecyclerView categories = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recyclerView);
            idleUntil(() -> categories.getAdapter().getItemCount() == 2);
            RecyclerView photos = boundRow(categories, 0).findViewById(R.id.recyclerView);
            RecyclerView.ViewHolder cell = photos.getAdapter().createViewHolder(photos, 0);
            // The cell is bound to position 2 and tapped, which marks it picked, then rebound to
            // position 0.
            photos.getAdapter().bindViewHolder(cell, 2);
            cell.itemView.performClick();
            photos.getAdapter().bindViewHolder(cell, 0);
            // After rebinding only the still image shows and the GIF view is hidden.
            assertEquals(View.VISIBLE, cell.itemView.findViewById(R.id.image).getVisibility());
            assertEquals(View.GONE, cell.itemView.findViewById(R.id.image_gif).getVisibility());
            // No plain background hides the card's own, so the card shows its colour (unpicked).
            assertFalse(cell.itemView.getBackground() instanceof ColorDrawable);
        }
    }

    @Test
    public void editProfileNameAndPhoto() throws Exception {
        UserModel user = newUser("Leo");
        ProfileSelectActivity select = openProfiles();
        manage(select, 0).findViewById(R.id.editProfile).performClick();
        Intent edit = shadowOf(select).getNextStartedActivity();
        ProfileEditActivity screen = Robolectric.buildActivity(ProfileEditActivity.class, edit).setup().get();
        EditText name = screen.findViewById(R.id.name);
        // The edit screen opens with the profile's current name.
        assertEquals("Leo", name.getText().toString());
        name.setText("Leonardo");
        pickPhoto(screen, 0, 1);
        screen.findViewById(R.id.save_profile).performClick();
        idleUntil(() -> nextScreen(screen) != null);
        assertEquals(ProfileSelectActivity.class.getName(), nextScreen(screen));
        // Photo position 1 of category 0 is saved on the server as id "2", next to the new name.
        assertEquals("Leonardo", serverProfiles(user).get(0).getProfileName());
        assertEquals("2", serverProfiles(user).get(0).getProfilePhotoId());
    }

    @Test
    public void shareProfileByEmailAndSharedOneCannotBeEdited() throws Exception {
        // The other account is made first with no profiles; newUser logs in last, so the screen
        // shows the owner's profile.
        UserModel other = newUser();
        UserModel owner = newUser("Mia");
        ProfileSelectActivity select = openProfiles();
        manage(select, 0).findViewById(R.id.shareProfile).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) share.findViewById(R.id.email_share)).setText(owner.getEmail());
        // Sharing to the owner's own email is refused with a toast and the dialog stays open.
        share.findViewById(R.id.save).performClick();
        idleUntil(() -> "Informe o e-mail de outra conta".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) share.findViewById(R.id.email_share)).setText(other.getEmail());
        // Sharing to the other account closes the dialog and confirms with that email.
        share.findViewById(R.id.save).performClick();
        idleUntil(() -> !share.isShowing());
        assertEquals("Perfil compartilhado com " + other.getEmail(), ShadowToast.getTextOfLatestToast());

        logIn(other.getEmail(), "senha321", false);
        ProfileSelectActivity otherSelect = openProfiles();
        // Logged in as the other account, the shared profile shows the shared marker.
        assertEquals(View.VISIBLE, cell(otherSelect, 0).findViewById(R.id.profile_shared).getVisibility());
        manage(otherSelect, 0).findViewById(R.id.editProfile).performClick();
        // Editing a shared profile is refused with a toast, and no edit screen starts.
        assertEquals("Você não pode alterar este perfil", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(otherSelect));
    }

    @Test
    public void deleteProfileReloadsList() throws Exception {
        UserModel user = newUser("Teo");
        ProfileSelectActivity select = openProfiles();
        manage(select, 0).findViewById(R.id.deleteProfile).performClick();
        RecyclerView list = select.findViewById(R.id.recyclerView);
        // After deletion the list reloads to one row, the create cell, and the server holds no
        // profiles.
        idleUntil(() -> "Perfil deletado!".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getItemCount() == 1);
        assertTrue(serverProfiles(user).isEmpty());
    }

    @Test
    public void switchProfileFromMain() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Changing profile starts the select screen, clears the profile-completed flag and keeps
        // the user logged in.
        main.findViewById(R.id.profile_change).performClick();
        assertEquals(ProfileSelectActivity.class.getName(), nextScreen(main));
        assertFalse(ConnectionUtils.isProfileCompleted(main));
        assertTrue(ConnectionUtils.isLoggedIn(main));
    }

    @Test
    public void logOutFromMain() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView drawer = main.findViewById(R.id.nav_view).findViewById(R.id.recyclerView);
        // The drawer row at position 18 asks for confirmation; only the positive button logs out.
        boundRow(drawer, 18).findViewById(R.id.item).performClick();
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> nextScreen(main) != null);
        // Logging out starts LoginActivity and clears both the logged-in and profile-completed
        // flags.
        assertEquals(LoginActivity.class.getName(), nextScreen(main));
        assertFalse(ConnectionUtils.isLoggedIn(main));
        assertFalse(ConnectionUtils.isProfileCompleted(main));
    }

    @Test
    public void logOutFromProfileSelect() throws Exception {
        logIn("ana@plusbr.test", "senha123", false);
        ProfileSelectActivity select = openProfiles();
        // On the select screen, exit_account logs out with no confirmation and leaves no stored
        // user id.
        select.findViewById(R.id.exit_account).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(select));
        assertFalse(ConnectionUtils.isLoggedIn(select));
        assertNull(new DatabaseHelper(select).getUser().getUserId());
    }
}
