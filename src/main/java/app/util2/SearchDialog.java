/*
 * Shows a search dialog whose input sends each edit and each editor action to a remote search API
 * and fills a list from the answer. The constructor builds and shows the dialog at once. The views
 * and the results list are fields shared between that setup and the asynchronous response
 * callback. Clearing the input brings back the default text, and answers replace the list only
 * while the input is non-empty. Errors during setup are logged and shown in a message dialog.
 */
package app.util2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SearchResultAdapter;
import app.network.RetrofitProvider;
import app.network.api.SearchApi;

import com.tx.plusbr.AppConfig;
import com.tx.plusbr.R;
import com.tx.plusbr.network.model.CommonModel;
import com.tx.plusbr.network.model.SearchNewModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SearchDialog {
    private Context context;

    /**
     * This same list is given to the adapter when it is built; the code then changes its contents
     * in place and calls notifyDataSetChanged instead of passing a new list.
     */
    private List<CommonModel> results;
    private SearchResultAdapter adapter;

    private TextView notFoundText;
    private TextView defaultText;
    private RecyclerView resultsList;
    private EditText searchInput;

    public SearchDialog(Context context) {
        this.context = context;
        // The list must exist before showSearchDialog runs, because the adapter receives it there.
        results = new ArrayList<>();
        showSearchDialog();
    }

    private void showSearchDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_search, null);
            builder.setView(view);
            // Declared final so the close button listener can dismiss this dialog.
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(true);
            alertDialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);

            resultsList = view.findViewById(R.id.recyclerView);
            adapter = new SearchResultAdapter(context, results);
            resultsList.setLayoutManager(new LinearLayoutManager(context));
            resultsList.setAdapter(adapter);

            searchInput = view.findViewById(R.id.search_input);
            final ImageView closeButton = view.findViewById(R.id.close_iv);
            notFoundText = view.findViewById(R.id.text_notfound);
            defaultText = view.findViewById(R.id.default_text);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            // Submitting from the keyboard searches only non-empty text, and returning true
            // consumes the action even when nothing was sent.
            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (searchInput.getText().toString().length() > 0) search(searchInput.getText().toString());
                    return true;
                }
            });

            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });

            searchInput.addTextChangedListener(new TextWatcher() {
                String currentText = "";

                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Every non-empty change starts its own request, so typing "abc" sends three
                // searches.
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s == null) {
                        results.clear();
                        return;
                    }

                    currentText = s.toString();

                    // Empty input shows the default text, hides the list and the not-found text,
                    // and empties the results.
                    if (currentText.equalsIgnoreCase("")) {
                        defaultText.setVisibility(View.VISIBLE);
                        notFoundText.setVisibility(View.GONE);
                        resultsList.setVisibility(View.GONE);
                        results.clear();
                        return;
                    }

                    // The editor action listener also calls search, so submitting text already
                    // typed sends it once more.
                    search(currentText);
                }
            });

            alertDialog.show();
        } catch (
                Exception e) {
            // String.valueOf makes a null exception message log as the text "null".
            Log.e("Erro", String.valueOf(e.getMessage()));
            new MessageDialog(context).show(e.getMessage());
        }
    }

    private void search(String keyword) {
        Retrofit retrofit = RetrofitProvider.getDefaultRetrofit();
        SearchApi api = retrofit.create(SearchApi.class);
        // The keyword is sent together with the app API key and a fixed "0" argument.
        Call<SearchNewModel> call = api.search(AppConfig.apiKey, "0", keyword);
        call.enqueue(new Callback<SearchNewModel>() {
            @Override
            public void onResponse(Call<SearchNewModel> call, Response<SearchNewModel> response) {
                // Non-200 answers, a non-success status or null data leave the current list
                // untouched, as does any answer that comes after the input was cleared.
                if (response.code() == 200 && searchInput.getText().length() > 0) {
                    SearchNewModel result = response.body();
                    // The status is compared without regard to case, so "SUCCESS" is also
                    // accepted.
                    if (result.getStatus().equalsIgnoreCase("success")) {
                        if (result.getData() != null) {
                            // A non-empty answer replaces the list and shows it; an empty one
                            // clears the list and shows the not-found text but leaves the default
                            // text's visibility unchanged.
                            if (result.getData().size() > 0) {
                                results.clear();
                                results.addAll(result.getData());
                                resultsList.setVisibility(View.VISIBLE);
                                notFoundText.setVisibility(View.GONE);
                                defaultText.setVisibility(View.GONE);
                            } else {
                                results.clear();
                                resultsList.setVisibility(View.GONE);
                                notFoundText.setVisibility(View.VISIBLE);
                            }
                            // The adapter is refreshed only after an answer that carries data,
                            // whether that data is empty or not.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SearchNewModel> call, Throwable t) {
                // A network failure only shows its message with a prefix; the current results stay
                // on screen.
                new MessageDialog(context).show("Erro " + t.getMessage());
            }
        });
    }
}
