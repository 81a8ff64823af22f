/*
 * Drives the home tab of MainActivity end to end against the test backend that AppTest sets up.
 * `openHome` builds the activity and waits until the row list has items, so rows can be bound.
 * `rows`, `texts` and `card` read the bound row and card views. Several tests change the adapter's
 * private "genres" list through reflection to reach cases the backend data does not produce. They
 * then click views and check the next started activity, the shown dialogs, toasts and the "push"
 * preferences.
 */
package browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tx.plusbr.AppConfig;
import com.tx.plusbr.ItemMovieActivity;
import com.tx.plusbr.MainActivity;
import com.tx.plusbr.R;
import com.tx.plusbr.models.GenreModel;
import com.tx.plusbr.network.model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.WatchingApi;
import testing.AppTest;

/** The home tab: the profile's rows, a row's "more", clearing continue-watching, the live TV row, the promo popup. */
public class HomeJobsTest extends AppTest {

    /**
     * The home list fills in asynchronously, so every test opens it through here and never reads
     * an empty adapter.
     */
    private static MainActivity openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = rows(main);
        idleUntil(() -> rows.getAdapter().getItemCount() > 0);
        return main;
    }

    private static RecyclerView rows(MainActivity main) {
        // Searching inside the fragment container picks the rows list and not other lists such as
        // the live TV one (tv_rv).
        return main.findViewById(R.id.fragment_container).findViewById(R.id.recyclerView);
    }

    /**
     * Binds every position through boundRow and collects the text of the given view, so the result
     * follows adapter order.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) boundRow(list, i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The row measured and laid out at a phone's width (1080 px), as the list lays it out. */
    private static View laidOut(View row) {
        // Width is exact and height unspecified, so the row takes the height of its content; the
        // layout call gives views a real width, which getWidth then reports.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        return row;
    }

    private static String next(MainActivity main) {
        // Returns the short class name of the activity the last click started, for example
        // ".PurchasePlanActivity".
        return shadowOf(main).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void kidsProfileHomeHasOnlyKidsRows() throws Exception {
        logInNewUser(null, true);
        RecyclerView rows = rows(openHome());
        assertEquals(List.of("Filmes", "Séries", "Animes", "Ação", "Comédia", "Ficção Científica", "Animação"),
                texts(rows, R.id.tv_name));
        // Row 0's inner list holds one title, which shows that the profile's catalogue is filtered
        // too and not only the row names.
        assertEquals(List.of("Risos em Dobro"), texts(boundRow(rows, 0).findViewById(R.id.recyclerView), R.id.name));
    }

    /**
     * Looks through every row's inner list for a card whose name matches, skipping rows without an
     * inner list; it returns the first match or null.
     */
    private static View card(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            RecyclerView row = boundRow(rows, i).findViewById(R.id.recyclerView);
            for (int j = 0; row != null && j < row.getAdapter().getItemCount(); j++) {
                View card = boundRow(row, j);
                if (name.equals(((TextView) card.findViewById(R.id.name)).getText().toString())) return card;
            }
        }
        return null;
    }

    @Test
    public void onlyATelevisionAsksThePinForARatedCard() throws Exception {
        // Bruno's account has PIN 1234 for titles rated 16 and over, "Noite Sem Fim" among them.
        logIn("bruno@plusbr.test", "senha456", true);
        MainActivity main = openHome();
        View card = card(rows(main), "Noite Sem Fim");
        card.performClick();
        // On a phone, a click on the rated card opens the title directly, passing its id "3".
        assertEquals("3", shadowOf(main).getNextStartedActivity().getStringExtra("id"));

        // Switching the UI mode to television makes the same click open a dialog showing the PIN
        // field instead of an activity.
        shadowOf(main.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        card.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.pinText).isShown());

        // A card without a rating opens there like one rated L.
        List<GenreModel> genres = ReflectionHelpers.getField(rows(main).getAdapter(), "genres");
        // Clearing every rating in the adapter's data shows that a missing rating skips the PIN
        // check on the television too.
        genres.forEach(genre -> genre.getList().forEach(title -> title.setRating(null)));
        card(rows(main), "Noite Sem Fim").performClick();
        assertEquals("3", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void rowMoreOpensItsTitles() throws Exception {
        logInNewUser(null, false);
        MainActivity main = openHome();
        // Row 3 here is "Ação", so its more button starts the list screen with that title and type
        // "genre".
        boundRow(rows(main), 3).findViewById(R.id.btn_more).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("Ação", intent.getStringExtra("title"));
        assertEquals("genre", intent.getStringExtra("type"));

        // The titles of the genre, newest first, page after page.
        ItemMovieActivity titles = Robolectric.buildActivity(ItemMovieActivity.class, intent).setup().get();
        RecyclerView grid = titles.findViewById(R.id.recyclerView);
        // The genre screen loads its titles asynchronously, so the test waits for all three before
        // reading names.
        idleUntil(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(List.of("Noite Sem Fim", "O Último Horizonte", "Guardiões do Vento"), texts(grid, R.id.name));
    }

    @Test
    public void continueWatchingRowIsCleared() throws Exception {
        logInNewUser(null, false);
        DatabaseHelper db = new DatabaseHelper(context());
        UserModel user = db.getUser();
        // What the player saves while a title plays.
        RetrofitProvider.getDefaultRetrofit().create(WatchingApi.class).saveWatching(AppConfig.apiKey, user.getToken(),
                db.getProfile().getProfileId(), "1", "11", "", "", "", 40f, 60000L).execute();
        MainActivity main = openHome();
        RecyclerView rows = rows(main);
        View row = laidOut(boundRow(rows, 0));
        assertEquals("Continuar Assistindo", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The name must keep a real width once laid out beside the "Limpar" button; a text check
        // alone would pass even with zero width.
        assertTrue(row.findViewById(R.id.tv_name).getWidth() > 0);
        assertEquals("Limpar", ((TextView) row.findViewById(R.id.btn_more)).getText().toString());

        // A card that showed the progress shows none when bound to a title without it.
        RecyclerView watched = row.findViewById(R.id.recyclerView);
        // A holder from the continue-watching adapter is bound there first, so its progress bar is
        // visible.
        RecyclerView.ViewHolder card = watched.getAdapter().createViewHolder(watched, 0);
        watched.getAdapter().bindViewHolder(card, 0);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.progressBar).getVisibility());
        ((RecyclerView) boundRow(rows, 1).findViewById(R.id.recyclerView)).getAdapter().bindViewHolder(card, 0);
        assertEquals(View.GONE, card.itemView.findViewById(R.id.progressBar).getVisibility());

        // A row without a type opens its titles, and clearing passes over it.
        List<GenreModel> genres = ReflectionHelpers.getField(rows.getAdapter(), "genres");
        // A row whose type is null still opens its titles by name from the more button.
        ReflectionHelpers.setField(genres.get(2), "type", null);
        boundRow(rows, 2).findViewById(R.id.btn_more).performClick();
        assertEquals(genres.get(2).getName(), shadowOf(main).getNextStartedActivity().getStringExtra("title"));

        // The first row's more button clears continue-watching; once the toast appears, the row is
        // gone and "Filmes" moves to the top.
        row.findViewById(R.id.btn_more).performClick();
        idleUntil(() -> "Lista Continuar Assistindo limpa".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Filmes", texts(rows, R.id.tv_name).get(0));
    }

    @Test
    public void liveTvRowOpensFreeChannelsAndAsksAPlanForPaidOnes() throws Exception {
        logInNewUser(null, false);
        MainActivity main = openHome();
        RecyclerView channels = main.findViewById(R.id.tv_rv);
        // The channel list loads on its own, so the test waits for both channels.
        idleUntil(() -> channels.getAdapter().getItemCount() == 2);
        assertEquals(List.of("PlusBR Notícias", "PlusBR Esportes"), texts(channels, R.id.name));

        // The free first channel opens details with vType "tv" and id "1", while the paid second
        // one leads to the plan purchase screen.
        boundRow(channels, 0).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals("tv", details.getStringExtra("vType"));
        assertEquals("1", details.getStringExtra("id"));
        boundRow(channels, 1).performClick();
        assertEquals(".PurchasePlanActivity", next(main));
    }

    /**
     * The promo popup is the only shown dialog with a time_close view, so that view identifies it
     * among all shown dialogs.
     */
    private static Dialog promo() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.time_close) != null) return d;
        }
        return null;
    }

    @Test
    public void promoPopupOffersAPlanOncePerDelay() throws Exception {
        logInNewUser(null, false);
        MainActivity main = openHome();
        Dialog popup = promo();
        String label = ((TextView) popup.findViewById(R.id.label)).getText().toString();
        // The label is one of the three plans, since which plan is offered can vary between runs.
        assertTrue(List.of("Básico", "Plus", "Premium").contains(label));
        popup.findViewById(R.id.button).performClick();
        assertEquals(".PurchasePlanActivity", next(main));
        assertFalse(popup.isShowing());
        // Tapping the offer closes the popup and stores last_time_popup, which is the time the
        // delay is measured from.
        assertTrue(context().getSharedPreferences("push", Context.MODE_PRIVATE).getLong("last_time_popup", 0) > 0);

        // After the shown-dialog list is reset, opening the home again shows no popup, because the
        // stored time is still inside the delay.
        ShadowDialog.reset();
        openHome();
        assertNull(promo());
    }

    @Test
    public void noPromoPopupWithEveryPlanOfferOff() throws Exception {
        logInNewUser(null, false);
        // The stored configuration has all three plan offers switched to "0" and replaces the one
        // in the database before the home opens.
        com.tx.plusbr.network.model.config.Configuration configuration = storeConfiguration();
        configuration.getAppConfig().setPopupPlanAdsEnable("0");
        configuration.getAppConfig().setPopupPlanPlusEnable("0");
        configuration.getAppConfig().setPopupPlanPremiumEnable("0");
        DatabaseHelper db = new DatabaseHelper(context());
        db.clearConfigurations();
        db.insertConfiguration(configuration);
        openHome();
        assertNull(promo());
    }

    @Test
    public void noPromoPopupWithAnActivePlan() throws Exception {
        // This user is logged in with "1" as the first argument, and no popup may appear for them.
        logInNewUser("1", false);
        openHome();
        assertNull(promo());
    }
}
