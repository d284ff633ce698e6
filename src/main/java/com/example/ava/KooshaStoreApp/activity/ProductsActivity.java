/*
 * Shows the product section: it loads the locally stored items of state "5" into a vertical
 * RecyclerView, or shows a "no products" label when there are none. It then wires a toolbar with a
 * drawer toggle and a navigation drawer whose items start the other sections, open the site, share
 * the app link or send the task to the background. Nothing here touches the network except a
 * connectivity check made when the site item is picked.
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
import com.example.ava.KooshaStoreApp.adapter.ProductsAdapter;

import java.util.List;

/**
 * Lists the products (state "5") from the local database, newest first.
 */
public class ProductsActivity extends AppCompatActivity {

    /**
     * The connectivity fields are written only in the show-site branch and are re-read on each
     * selection, so they carry no state between taps.
     */
    RecyclerView recyclerView;
    DrawerLayout drawerLayout;
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;
    boolean isConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Vertical and not reversed, so adapter position 0 is the top row; ScreensTest relies on
        // row 0 being the first item in the list the helper returns.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Row content does not resize the list itself, which lets the RecyclerView skip
        // re-measuring on item changes.
        recyclerView.setHasFixedSize(true);
        // Reads the database synchronously on the main thread during onCreate, so the list is
        // filled before the first frame.
        getContentsFromLocalDatabase();
        setupToolbar();
        setupNavigationView();
    }

    private void getContentsFromLocalDatabase() {
        DatabaseOpenHelper database = new DatabaseOpenHelper(this);
        // The helper is created per call and reads only local rows; any download is done by the
        // update job, not here.
        List<Content> contents = database.getContents("5");
        TextView textViewNoProducts = (TextView) findViewById(R.id.no_products);
        // On an empty list no adapter is ever set, so the RecyclerView stays blank behind the
        // visible "no products" label.
        if (contents.size() > 0) {
            textViewNoProducts.setVisibility(View.INVISIBLE);
            recyclerView.setAdapter(new ProductsAdapter(this, contents));
        } else
            textViewNoProducts.setVisibility(View.VISIBLE);
    }

    private void setupToolbar() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(ProductsActivity.this, R.color.toolbar_text_color));
        toolbar.setTitle(getString(R.string.button_products));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The home button becomes the drawer toggle's hamburger, not an up-navigation arrow,
        // because the toggle below takes over the toolbar's navigation icon.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The two zeros are the open and close accessibility description resource ids, passed as
        // no resource.
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, 0, 0);
        // Registering the toggle as a drawer listener keeps the icon animating as the drawer
        // slides.
        drawerLayout.addDrawerListener(drawerToggle);
        // Must run after the toggle is attached so the icon matches whether the drawer is
        // currently open.
        drawerToggle.syncState();
    }

    public void setupNavigationView() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                        // There is no case for the products item, so picking it while on this
                        // screen only leaves the drawer as it is. Every branch closes the drawer
                        // before it starts anything.
                        switch (menuItem.getItemId()) {
                            case R.id.navigation_menu_main_page: {
                                drawerLayout.closeDrawers();
                                startActivity(new Intent(ProductsActivity.this, MainActivity.class));
                                break;
                            }
                            case R.id.navigation_menu_news: {
                                drawerLayout.closeDrawers();
                                startActivity(new Intent(ProductsActivity.this, NewsActivity.class));
                                break;
                            }
                            case R.id.navigation_menu_contact_us: {
                                drawerLayout.closeDrawers();
                                startActivity(new Intent(ProductsActivity.this, ContactUsActivity.class));
                                break;
                            }
                            case R.id.navigation_menu_about_us: {
                                drawerLayout.closeDrawers();
                                startActivity(new Intent(ProductsActivity.this, AboutUsActivity.class));
                                break;
                            }
                            case R.id.navigation_menu_show_site: {
                                drawerLayout.closeDrawers();
                                // Checks connectivity at the moment of selection. A null active
                                // network, as in offline tests, counts as offline, and connecting
                                // counts as online.
                                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                networkInfo = connectivityManager.getActiveNetworkInfo();
                                isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
                                if (isConnected)
                                    startActivity(new Intent(ProductsActivity.this, WebViewActivity.class));
                                else
                                    Toast.makeText(ProductsActivity.this, "به اینترنت دسترسی ندارید.لطفا اتصال خود را بررسی نمایید", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            case R.id.navigation_menu_share: {
                                drawerLayout.closeDrawers();
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                // The chooser-less send intent runs as a new task, so the
                                // receiving app does not join this back stack.
                                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_link_text_for_share));
                                startActivity(sendIntent);
                                break;
                            }
                            case R.id.navigation_menu_exit: {
                                drawerLayout.closeDrawers();
                                // Backgrounds the whole task without finishing any activity, so
                                // returning to the app resumes this screen.
                                moveTaskToBack(true);
                                break;
                            }
                        }
                        // Returning false keeps the tapped item from being shown as selected in
                        // the drawer, so no section stays highlighted.
                        return false;
                    }
                });
    }

}
