/*
 * Sends a trimmed query to whatever app handles web searches, from either the keyboard's search
 * key or the go button.
 */
package com.rendalia.ime.latin.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.latin.leichte.R;
import com.rendalia.ui.activity.BaseActivity;

/**
 * The search screen: the typed query goes to the system's web search.
 */
public class YhSearchActivity extends BaseActivity {
    private EditText queryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        queryView = (EditText) findViewById(R.id.search_query);
        queryView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key triggers a search; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        String query = queryView.getText().toString().trim();
        // A blank or whitespace-only query does nothing, so no empty search is launched.
        if (query.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, query);
        // If no installed app handles ACTION_WEB_SEARCH, startActivity throws
        // ActivityNotFoundException.
        startActivity(intent);
    }
}
