/*
 * Lists the accounts stored in the local database so one can be chosen, and offers a button that
 * goes to the login screen instead. onCreate applies the dark style before super.onCreate when
 * that theme is chosen, and recolors the static views after the layout is inflated. It then loads
 * every stored user through LoginActivity.DB_CONNECTOR.selectAll and gives that list to
 * SavedAccountsRVAdapter.
 */
package com.example.navigator_nlmk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.navigator_nlmk.model.User;
import com.example.navigator_nlmk.utils.ThemeManager;

import java.util.List;

public class SavedAccountsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private SavedAccountsRVAdapter adapter;
    private List<User> users;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager themeManager = new ThemeManager(getApplicationContext());
        // The style has to be set before super.onCreate to affect the inflated layout.
        if (themeManager.isDarkThemeSelected()) {
            setTheme(R.style.AppTheme_Dark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_accounts);
        // Runs after setContentView, because setDarkTheme looks up views from that layout.
        if (themeManager.isDarkThemeSelected()) setDarkTheme();

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        initializeData();
        initializeAdapter();
    }

    private void setDarkTheme() {
        ((ImageView) findViewById(R.id.navigator)).setImageResource(R.drawable.navigator_dark);
        findViewById(R.id.root).setBackgroundColor(getResources().getColor(R.color.colorUnder_dark));
        Button goLogin = findViewById(R.id.goLogin);
        goLogin.setBackgroundResource(R.drawable.default_button_dark);
        goLogin.setTextColor(getResources().getColor(R.color.default_button_dark_text));
    }

    private void initializeData() {
        // The adapter receives this same list object and removes deleted users from it.
        users = LoginActivity.DB_CONNECTOR.selectAll();
    }

    private void initializeAdapter() {
        adapter = new SavedAccountsRVAdapter(users);
        recyclerView.setAdapter(adapter);
    }

    public void onGoLoginClick(View view) {
        // The static flag on LoginActivity is cleared before that activity is started. finish then
        // takes this screen off the back stack.
        LoginActivity.GO_TO_SAVED_ACCOUNTS = false;
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        this.finish();
    }
}
