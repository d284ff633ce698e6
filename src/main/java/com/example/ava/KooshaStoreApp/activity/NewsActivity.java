/*
 * Lists content rows in a vertical RecyclerView and offers a navigation drawer to the other
 * sections. onCreate must set up the RecyclerView before getContentsFromLocalDatabase, which
 * attaches a NewsAdapter to it; the toolbar and drawer are set up afterwards. Rows come from
 * DatabaseOpenHelper.getContents("1"). Each row's editor text is run through RemoveHtmlTag, cut to
 * 150 characters and passed to the adapter with the rows. When no rows come back, the no-news
 * label is shown instead. Drawer entries open their sections with no first-run check.
 */
package com.example.ava.KooshaStoreApp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ava.KooshaStoreApp.Content;
import com.example.ava.KooshaStoreApp.DatabaseOpenHelper;
import com.example.ava.KooshaStoreApp.R;
import com.example.ava.KooshaStoreApp.adapter.NewsAdapter;
import com.example.ava.KooshaStoreApp.adapter.RemoveHtmlTag;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    DrawerLayout drawerLayout;
    /**
     * Refreshed only when the site entry is selected.
     */
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;
    boolean isConnected;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // Must come before getContentsFromLocalDatabase, which sets the adapter on recyclerView;
        // in the reverse order that field would still be null.
        setupRecyclerView();
        getContentsFromLocalDatabase();
        setupToolbar();
        setupNavigationView();

    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change. Up to 20 off-screen item views are kept cached.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
    }

    private void getContentsFromLocalDatabase() {
        DatabaseOpenHelper database = new DatabaseOpenHelper(this);
        // An empty result takes the no-news branch below.
        List<Content> contents = database.getContents("1");
        // Holds one raw editor string per row, in row order.
        List<String> descriptions = new ArrayList<>();
        for (int i = 0; i < contents.size(); i++) {
            descriptions.add(contents.get(i).getEditor());
        }
        // doInBackground is called directly, so the processing runs synchronously on this thread
        // before the list below is built.
        RemoveHtmlTag removeHtmlTag = new RemoveHtmlTag(descriptions);
        List<String> strippedDescriptions = removeHtmlTag.doInBackground();
        // Each processed text is inserted at index i, pushing the raw entries back. For raw [A, B]
        // and processed [a, b], the list becomes [a, A, B] and then [a, b, A, B], so the first n
        // positions hold the processed text in row order. Texts longer than 150 characters are cut
        // to their first 150; a text of exactly 150 is kept whole.
        for (int i = 0; i < strippedDescriptions.size(); i++) {
            if (strippedDescriptions.get(i).length() > 150)
                descriptions.add(i, strippedDescriptions.get(i).substring(0, 150));
            else
                descriptions.add(i, strippedDescriptions.get(i));
        }
        TextView textViewNoNews = (TextView) findViewById(R.id.no_news);
        // INVISIBLE hides the label but keeps its space in the layout. With no rows, no adapter is
        // set.
        if (contents.size() > 0) {
            textViewNoNews.setVisibility(View.INVISIBLE);
            NewsAdapter newsAdapter = new NewsAdapter(this, contents, descriptions);
            recyclerView.setAdapter(newsAdapter);
        } else
            textViewNoNews.setVisibility(View.VISIBLE);
    }

    /**
     * Same drawer-toggle setup as the home screen, but titled with the news string resource.
     */
    private void setupToolbar() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(NewsActivity.this, R.color.toolbar_text_color));
        toolbar.setTitle(getString(R.string.button_news));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, 0, 0);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    public void setupNavigationView() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                        // Section entries open their activity directly; no first-run gate applies
                        // and no badge count is reset here.
                        switch (menuItem.getItemId()) {
                            case R.id.navigation_menu_main_page: {
                                drawerLayout.closeDrawers();
                                startActivity(new Intent(NewsActivity.this, MainActivity.class));
                                break;
                            }
                            case R.id.navigation_menu_products: {
                                drawerLayout.closeDrawers();
                                startActivity(new Intent(NewsActivity.this, ProductsActivity.class));
                                break;
                            }
                            case R.id.navigation_menu_contact_us: {
                                drawerLayout.closeDrawers();
                                startActivity(new Intent(NewsActivity.this, ContactUsActivity.class));
                                break;
                            }
                            case R.id.navigation_menu_about_us: {
                                drawerLayout.closeDrawers();
                                startActivity(new Intent(NewsActivity.this, AboutUsActivity.class));
                                break;
                            }
                            case R.id.navigation_menu_show_site: {
                                drawerLayout.closeDrawers();
                                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                networkInfo = connectivityManager.getActiveNetworkInfo();
                                isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
                                if (isConnected)
                                    startActivity(new Intent(NewsActivity.this, WebViewActivity.class));
                                else
                                    Toast.makeText(NewsActivity.this, "به اینترنت دسترسی ندارید.لطفا اتصال خود را بررسی نمایید", Toast.LENGTH_SHORT).show();

                                break;
                            }
                            case R.id.navigation_menu_share: {
                                drawerLayout.closeDrawers();
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_link_text_for_share));
                                startActivity(sendIntent);
                                break;
                            }
                            case R.id.navigation_menu_exit: {
                                drawerLayout.closeDrawers();
                                moveTaskToBack(true);
                                break;
                            }
                        }

                        // Returning false leaves no drawer item marked as selected.
                        return false;
                    }
                });
    }

}
