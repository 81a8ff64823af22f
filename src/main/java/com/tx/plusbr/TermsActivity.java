/*
 * onCreate resolves the address and title from the intent before the toolbar is built, then loads
 * that address into a WebView. The page's client does one thing: it hides the progress bar when a
 * page finishes. The stored configuration is read only when no "url" extra was passed.
 */
package com.tx.plusbr;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.database.DatabaseHelper;
import app.util2.AppTools;

/**
 * Shows a web page: the "url" extra under the "title" extra, or, without a "url", the terms of
 * use from the stored configuration. Settings opens the terms and the DMCA policy here, and the
 * plan settings screen opens the payment page.
 */
public class TermsActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppTools.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            url = new DatabaseHelper(this).getConfiguration().getAppConfig().getTermsUrl();
            // The default title applies only on the configuration path; a caller that passes a
            // "url" gets no default.
            if (title == null) {
                title = "Termos de Uso";
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // A null title becomes empty text, so a page opened with a "url" but no "title" shows
            // a blank toolbar title.
            getSupportActionBar().setTitle(title != null ? title : "");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.web_view);
        // The payment page needs JavaScript; links open inside this screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Called for every finished page, including pages reached by tapping links. Nothing
            // here shows the bar again, so later navigations load without it.
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
