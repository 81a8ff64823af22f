/*
 * Drives the main screen under Robolectric. Each test logs a user in, opens a screen by tapping a
 * bottom tab or a drawer entry, and waits for the app's requests to be answered. It then checks
 * the titles, empty texts, dialogs and started activities that result. Server failures are staged
 * by replacing RetrofitProvider's static retrofit field with one built on another base URL, and
 * serverBack clears it after every test. The main field holds the activity the helpers act on, so
 * it must be set before tapTab, tapDrawer or next run.
 */
package app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tx.plusbr.AppConfig;
import com.tx.plusbr.ItemMovieActivity;
import com.tx.plusbr.MainActivity;
import com.tx.plusbr.R;
import com.tx.plusbr.models.CommonModels;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.FavoritesApi;
import testing.AppTest;

/** The browse screens: grids of movies, series and animes, live TV, genres, my list, search, parental gates. */
public class BrowseJobsTest extends AppTest {

    /**
     * Static and shared by the helpers; every test assigns it, through tab, drawer or directly,
     * before any helper reads it.
     */
    private static MainActivity main;

    /** Opens the main screen and taps the bottom tab. */
    private static View tab(int index) {
        // setup takes the activity through create, start and resume, so its views exist before the
        // tab is tapped.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(200);
        tapTab(index);
        idleFor(200);
        return main.findViewById(R.id.fragment_container);
    }

    /** Taps the bottom tab of the open main screen; its screen is shown at once, before any answer. */
    private static void tapTab(int index) {
        // The bottom bar keeps its RecyclerView in a private field named recycler. The view holder
        // at index must already be laid out, or findViewHolderForAdapterPosition gives null and
        // the click throws.
        RecyclerView tabs = ReflectionHelpers.getField(main.findViewById(R.id.bottom_bar), "recycler");
        tabs.findViewHolderForAdapterPosition(index).itemView.performClick();
        // Runs the queued fragment transaction at once, which is why the new screen is there
        // before any answer.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /** From now on every request of the app is answered 404 (a path the server lacks). */
    private static void serverAnswers404() {
        ReflectionHelpers.setStaticField(RetrofitProvider.class, "retrofit",
                RetrofitProvider.getRetrofitForUrl(RetrofitProvider.getDefaultRetrofit().baseUrl() + "gone/"));
    }

    /** From now on no request of the app reaches a server. */
    private static void serverUnreachable() {
        ReflectionHelpers.setStaticField(RetrofitProvider.class, "retrofit",
                RetrofitProvider.getRetrofitForUrl("http://127.0.0.1:1/"));
    }

    /** Requests reach the server again. */
    @After
    public void serverBack() {
        // Runs after every test, so a failure staged in one test never reaches the next; tests
        // also call it midway to let requests through again.
        ReflectionHelpers.setStaticField(RetrofitProvider.class, "retrofit", null);
    }

    /** What a user's scroll on a list, laid out as on screen, ends in: its scroll listeners run. */
    private static void scroll(RecyclerView list) {
        // Lays the list out at 1080x1920 so its rows exist, then calls each registered scroll
        // listener directly with dy 1 instead of moving the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // RecyclerView keeps this list null until a scroll listener is added, so the list passed
        // in must have at least one.
        List<RecyclerView.OnScrollListener> listeners = ReflectionHelpers.getField(list, "mScrollListeners");
        for (RecyclerView.OnScrollListener listener : listeners) {
            listener.onScrolled(list, 0, 1);
        }
    }

    /** Opens the main screen and taps the drawer entry. */
    private static View drawer(int index) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(200);
        tapDrawer(index);
        idleFor(200);
        return main.findViewById(R.id.fragment_container);
    }

    /** Taps the drawer entry of the open main screen; its screen is shown at once, before any answer. */
    private static void tapDrawer(int index) {
        // The drawer entries are a RecyclerView inside nav_view, and index is an adapter position
        // in it.
        boundRow(main.findViewById(R.id.nav_view).findViewById(R.id.recyclerView), index).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /** The titles a list shows once it has count; the list is laid out as on screen, which pages a grid. */
    private static List<String> titles(RecyclerView list, int count) {
        // Layout is redone on every poll, because showing the end of a grid is what asks for its
        // next page. The wait ends only when the adapter holds exactly count items, so a count
        // above it never satisfies the wait.
        idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getAdapter().getItemCount() == count;
        });
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Rows are read in adapter order from their name views, so the result checks both the
            // titles and their order.
            out.add(((TextView) boundRow(list, i).findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    private static Intent next() {
        // Takes and removes the next activity started from main; null when none was started since
        // the last call.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void moviesGridPagesSortsAndRefreshes() throws Exception {
        logInNewUser(null, false);
        View screen = tab(1);
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        // Two titles a page: the second page comes when the end of the first is on screen.
        assertEquals(List.of("Noite Sem Fim", "Risos em Dobro", "O Último Horizonte"), titles(grid, 3));

        ((Spinner) screen.findViewById(R.id.order)).setSelection(1, false);
        idleFor(300);
        assertEquals(List.of("Noite Sem Fim", "O Último Horizonte", "Risos em Dobro"), titles(grid, 3));

        pullToRefresh(screen.findViewById(R.id.swipe_layout));
        idleFor(500);
        assertEquals(List.of("Noite Sem Fim", "O Último Horizonte", "Risos em Dobro"), titles(grid, 3));
        // The refresh keeps order 1 and ends with the swipe layout no longer refreshing.
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipe_layout)).isRefreshing());
    }

    @Test
    public void moviesDropRepliesFromBeforeARefreshAndLoadAFailedPageAgain() throws Exception {
        logInNewUser(null, false);
        View screen = tab(1);
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        Spinner order = screen.findViewById(R.id.order);
        titles(grid, 3);
        // A refresh and then a new order while a page is still loading: only the new order shows.
        pullToRefresh(screen.findViewById(R.id.swipe_layout));
        // The listener is called directly, so the new order is asked for while the refresh's
        // request may still be pending.
        order.getOnItemSelectedListener().onItemSelected(order, null, 1, 1);
        assertEquals(List.of("Noite Sem Fim", "O Último Horizonte", "Risos em Dobro"), titles(grid, 3));
        // Extra time lets any reply sent before the order change arrive; the count staying at 3
        // shows it was dropped, not added.
        idleFor(300);
        assertEquals(3, grid.getAdapter().getItemCount());

        // The first page is asked for before the server fails, the second after; a scroll asks for
        // the second again.
        order.getOnItemSelectedListener().onItemSelected(order, null, 0, 0);
        serverAnswers404();
        // Two items, one page's worth, confirm that the first page came back before the failures
        // began.
        idleUntil(() -> grid.getAdapter().getItemCount() == 2);
        // This scroll asks for page two while every answer is 404, so that page fails.
        scroll(grid);
        idleFor(300);
        serverBack();
        // With the server back, a second scroll asks for the failed page again; three titles in
        // order 0 show it was loaded once, neither skipped nor doubled.
        scroll(grid);
        assertEquals(List.of("Noite Sem Fim", "Risos em Dobro", "O Último Horizonte"), titles(grid, 3));
    }

    @Test
    public void moviesWithoutConnectionSayNoInternet() throws Exception {
        logInNewUser(null, false);
        // With no active network, the screen shows its empty state holding the no-connection text.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View screen = tab(1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.coordinator_lyt).getVisibility());
        assertEquals("Sem conexão com a internet.", ((TextView) screen.findViewById(R.id.tv_noitem)).getText().toString());
    }

    @Test
    public void seriesTabShowsTheSeries() throws Exception {
        logInNewUser(null, false);
        RecyclerView grid = tab(3).findViewById(R.id.recyclerView);
        assertEquals(List.of("Cidade Submersa", "Família Moraes"), titles(grid, 2));
        // Tapping a series row starts the details activity, whose extras carry the kind and the id
        // of the title.
        boundRow(grid, 0).performClick();
        Intent details = next();
        assertEquals("tvseries", details.getStringExtra("vType"));
        assertEquals("4", details.getStringExtra("id"));
    }

    @Test
    public void seriesShowOnlyTheLastOrderAfterARefresh() throws Exception {
        logInNewUser(null, false);
        View screen = tab(3);
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        titles(grid, 2);
        pullToRefresh(screen.findViewById(R.id.swipe_layout));
        Spinner order = screen.findViewById(R.id.order);
        // As with movies, a new order is given while the refresh is pending; after time for late
        // replies, only the two titles of the last order remain.
        order.getOnItemSelectedListener().onItemSelected(order, null, 1, 1);
        assertEquals(List.of("Cidade Submersa", "Família Moraes"), titles(grid, 2));
        idleFor(300);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void animesTabShowsOnlyKidsAnimesToAKidsProfile() throws Exception {
        logInNewUser(null, true);
        RecyclerView grid = tab(4).findViewById(R.id.recyclerView);
        assertEquals(List.of("Robôs de Lata", "Guardiões do Vento"), titles(grid, 2));
    }

    @Test
    public void liveTvListsCategoriesAndConfirmsAdultChannels() throws Exception {
        logInNewUser("3", false);
        RecyclerView categories = tab(2).findViewById(R.id.recyclerView);
        // Three categories; each category row holds its channels in a nested RecyclerView.
        idleUntil(() -> categories.getAdapter().getItemCount() == 3);
        View news = boundRow(categories, 0);
        assertEquals("Notícias", ((TextView) news.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView sports = boundRow(categories, 1).findViewById(R.id.recyclerView);
        assertEquals(List.of("PlusBR Esportes", "Arena Ao Vivo"), titles(sports, 2));

        // A news channel opens straight away with id 1.
        boundRow(news.findViewById(R.id.recyclerView), 0).performClick();
        assertEquals("1", next().getStringExtra("id"));
        RecyclerView adult = boundRow(categories, 2).findViewById(R.id.recyclerView);
        // A channel of the third category starts nothing until the unlock button of the confirm
        // dialog is tapped.
        boundRow(adult, 0).performClick();
        assertNull(next());
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.unlockbutton).performClick();
        Intent details = next();
        assertEquals("tv", details.getStringExtra("vType"));
        assertEquals("4", details.getStringExtra("id"));
        // The dialog is dismissed once the channel opens.
        assertFalse(confirm.isShowing());
    }

    @Test
    public void genreOpensItsTitlesAndAKidsProfileFindsNone() throws Exception {
        logInNewUser(null, true);
        RecyclerView genres = drawer(5).findViewById(R.id.recyclerView);
        // Five genres; row 2 is Drama, with id 3.
        idleUntil(() -> genres.getAdapter().getItemCount() == 5);
        boundRow(genres, 2).performClick();
        Intent intent = next();
        assertEquals("Drama", intent.getStringExtra("title"));
        assertEquals("3", intent.getStringExtra("id"));
        // Drama has no title rated for children.
        ItemMovieActivity titles = Robolectric.buildActivity(ItemMovieActivity.class, intent).setup().get();
        idleUntil(() -> titles.findViewById(R.id.tv_noitem).getVisibility() == View.VISIBLE);
        // An empty adapter with the empty text visible shows that the kids filter left nothing.
        assertEquals(0, ((RecyclerView) titles.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void myListIsEmptyUntilATitleIsAdded() throws Exception {
        logInNewUser(null, false);
        View screen = drawer(11);
        TextView empty = screen.findViewById(R.id.tv_noitem);
        // Waits for the empty state, since the list request is answered asynchronously.
        idleUntil(() -> screen.findViewById(R.id.coordinator_lyt).getVisibility() == View.VISIBLE);
        assertEquals("Nenhum item encontrado.", empty.getText().toString());

        // What the details screen's "my list" button sends.
        RetrofitProvider.getDefaultRetrofit().create(FavoritesApi.class)
                .updateMyList(AppConfig.apiKey, new DatabaseHelper(main).getProfile().getProfileId(), "6").execute();
        // The refresh asks for the list again, which now holds the added title and hides the empty
        // state.
        pullToRefresh(screen.findViewById(R.id.swipe_layout));
        assertEquals(List.of("Guardiões do Vento"), titles(screen.findViewById(R.id.recyclerView), 1));
        assertEquals(View.GONE, screen.findViewById(R.id.coordinator_lyt).getVisibility());
    }

    @Test
    public void myListLoadsAPageAgainAfterAnError() throws Exception {
        logInNewUser(null, false);
        FavoritesApi api = RetrofitProvider.getDefaultRetrofit().create(FavoritesApi.class);
        // Three titles are added before the screen opens, so its first request already finds them.
        for (String id : List.of("1", "2", "3")) {
            api.updateMyList(AppConfig.apiKey, new DatabaseHelper(context()).getProfile().getProfileId(), id).execute();
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(200);
        tapDrawer(11);
        // The first page is asked for before the server fails, the second after.
        serverAnswers404();
        // The failed page shows up as a toast carrying the HTTP code.
        idleUntilToast("Ocorreu um erro, Código:404");
        serverBack();
        RecyclerView list = main.findViewById(R.id.fragment_container).findViewById(R.id.recyclerView);
        // With the server back, a scroll asks again for the failed page, and all three titles end
        // up listed once.
        scroll(list);
        assertEquals(List.of("Noite Sem Fim", "Risos em Dobro", "O Último Horizonte"), titles(list, 3));
    }

    @Test
    public void screensLeftBeforeTheirAnswerArrivesDoNotFail() throws Exception {
        logInNewUser("3", false);
        tab(1);
        // From here every request fails to connect, and each tap below leaves a screen whose
        // request is still pending.
        serverUnreachable();
        tapTab(2);
        tapTab(1);
        tapDrawer(5);
        tapDrawer(11);
        tapTab(0);
        // The live TV, genre and my list requests fail after each screen was left.
        idleFor(500);
    }

    @Test
    public void searchFindsTitlesOrSaysNothingFound() throws Exception {
        logInNewUser(null, false);
        // The search button opens a dialog rather than a new activity.
        tab(0).findViewById(R.id.search_btn).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.search_input)).setText("xyz");
        idleUntil(() -> search.findViewById(R.id.text_notfound).getVisibility() == View.VISIBLE);
        assertEquals("Nada encontrado", ((TextView) search.findViewById(R.id.text_notfound)).getText().toString());
        // The not-found text lies over the default text.
        idleFor(100);
        assertTrue(onScreen(search.findViewById(R.id.text_notfound)).contains(onScreen(search.findViewById(R.id.default_text))));

        ((EditText) search.findViewById(R.id.search_input)).setText("noite");
        RecyclerView results = search.findViewById(R.id.recyclerView);
        // The lowercase input "noite" finds the capitalised Noite Sem Fim.
        assertEquals(List.of("Noite Sem Fim"), titles(results, 1));
        assertEquals(View.GONE, search.findViewById(R.id.text_notfound).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.default_text).getVisibility());
        // The list, laid out in the dialog again, lies over both texts.
        results.requestLayout();
        idleFor(100);
        assertTrue(onScreen(results).contains(onScreen(search.findViewById(R.id.text_notfound))));
        assertTrue(onScreen(results).contains(onScreen(search.findViewById(R.id.default_text))));
        // The result opens the details screen as a movie with id 3.
        boundRow(results, 0).performClick();
        Intent details = next();
        assertEquals("movie", details.getStringExtra("vType"));
        assertEquals("3", details.getStringExtra("id"));
    }

    @Test
    public void pinIsAskedForTitlesRatedFromTheUsersAge() throws Exception {
        // Bruno's account has PIN 1234 for titles rated 16 and over.
        logIn("bruno@plusbr.test", "senha456", true);
        RecyclerView grid = tab(1).findViewById(R.id.recyclerView);
        titles(grid, 3);
        // Row 2 (id 1) is rated below the PIN threshold, so it opens with no dialog.
        boundRow(grid, 2).performClick();
        assertEquals("1", next().getStringExtra("id"));

        // Row 0 (id 3) is rated at or above the threshold, so only the PIN dialog appears.
        boundRow(grid, 0).performClick();
        assertNull(next());
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.pinText)).setText("0000");
        pin.findViewById(R.id.unlockbutton).performClick();
        // A wrong PIN shows a toast and keeps the dialog open, with nothing started.
        assertEquals("Pin incorreto!", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        ((EditText) pin.findViewById(R.id.pinText)).setText("1234");
        pin.findViewById(R.id.unlockbutton).performClick();
        assertEquals("3", next().getStringExtra("id"));
        assertTrue(!pin.isShowing());

        // A title without a rating opens like one rated L.
        List<CommonModels> items = ReflectionHelpers.getField(grid.getAdapter(), "items");
        items.get(0).setRating(null);
        boundRow(grid, 0).performClick();
        assertEquals("3", next().getStringExtra("id"));
    }
}
