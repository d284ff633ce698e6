/*
 * Home screen with four section buttons, an update button and a navigation drawer, all gated by
 * the "first_time" flag in the private "appInfo" preferences. Until that flag is cleared, the
 * section buttons and the four section drawer entries only shake the update button. Once it is
 * false, they open their activity. The flag is cleared when onCreate or updateInformation finds a
 * network and calls DatabaseOpenHelper.addContents. Per-section counts in the same preferences
 * drive badges that are redrawn on every onResume, and opening a section from its button first
 * resets that section's count to zero.
 */
package com.example.ava.KooshaStoreApp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.Toast;

import com.example.ava.KooshaStoreApp.DatabaseOpenHelper;
import com.example.ava.KooshaStoreApp.R;
import com.minibugdev.drawablebadge.BadgePosition;
import com.minibugdev.drawablebadge.DrawableBadge;

public class MainActivity extends AppCompatActivity {

    ImageButton imageButtonNews;
    ImageButton imageButtonProducts;
    ImageButton imageButtonContactUs;
    ImageButton imageButtonAboutUs;
    ImageButton imageButtonUpdate;
    DrawerLayout drawerLayout;
    /**
     * Fades a tapped button from full to 80% opacity; one instance is shared by every button's
     * click handler.
     */
    AlphaAnimation buttonClickAnimation;
    /**
     * Shake loaded from R.anim.anim_shake, played on the update button whenever a section is
     * requested while the first run is still pending.
     */
    Animation shake;
    /**
     * These connectivity fields are overwritten on each check (in onCreate, the site drawer entry
     * and updateInformation). isConnected is true only when an active network exists and is
     * connected or connecting.
     */
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;
    boolean isConnected;
    /**
     * The "appInfo" file holds the "first_time" flag and the four per-section update counts. The
     * editor is created once and reused for every write.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Cached copy of "first_time". Handlers re-read it from preferences before use, because
     * updateInformation can clear it after onCreate has run.
     */
    boolean firstTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedPreferences = getSharedPreferences("appInfo", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Defaults to true, so a fresh install with no stored value counts as a first run.
        firstTime = sharedPreferences.getBoolean("first_time", true);
        setupToolbar();
        setupNavigationView();
        shake = AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_shake);
        imageButtonNews = (ImageButton) findViewById(R.id.news_imageButton);
        imageButtonProducts = (ImageButton) findViewById(R.id.products_imageButton);
        imageButtonContactUs = (ImageButton) findViewById(R.id.contact_us_imageButton);
        imageButtonAboutUs = (ImageButton) findViewById(R.id.about_us_imageButton);
        imageButtonUpdate = (ImageButton) findViewById(R.id.update_imageButton);
        buttonClickAnimation = new AlphaAnimation(1F, 0.8F);

        imageButtonNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonClickAnimation);
                // Re-read rather than trusting the field, since an update-button tap may have
                // cleared the flag after onCreate.
                firstTime = sharedPreferences.getBoolean("first_time", true);
                // During the first run the section stays closed and the update button shakes
                // instead.
                if (firstTime)
                    imageButtonUpdate.startAnimation(shake);
                else {
                    // Zeroing the count before leaving means onResume draws the plain icon when
                    // the user comes back. apply writes to disk asynchronously, which is enough
                    // here because the in-memory preferences already read 0.
                    editor.putInt("newsUpdateCount", 0);
                    editor.apply();
                    startActivity(new Intent(MainActivity.this, NewsActivity.class));
                }
            }
        });
        imageButtonProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonClickAnimation);
                firstTime = sharedPreferences.getBoolean("first_time", true);
                if (firstTime)
                    imageButtonUpdate.startAnimation(shake);
                else {
                    // Same gate and reset as the news button, applied to the products count.
                    editor.putInt("productsUpdateCount", 0);
                    editor.apply();
                    startActivity(new Intent(MainActivity.this, ProductsActivity.class));
                }
            }
        });
        imageButtonAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstTime = sharedPreferences.getBoolean("first_time", true);
                v.startAnimation(buttonClickAnimation);
                if (firstTime)
                    imageButtonUpdate.startAnimation(shake);
                else {
                    editor.putInt("aboutUsUpdateCount", 0);
                    editor.apply();
                    startActivity(new Intent(MainActivity.this, AboutUsActivity.class));
                }
            }
        });
        imageButtonContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstTime = sharedPreferences.getBoolean("first_time", true);
                v.startAnimation(buttonClickAnimation);
                if (firstTime)
                    imageButtonUpdate.startAnimation(shake);
                else {
                    editor.putInt("contactUsUpdateCount", 0);
                    editor.apply();
                    startActivity(new Intent(MainActivity.this, ContactUsActivity.class));
                }
            }
        });
        imageButtonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonClickAnimation);
                // Runs the connectivity check and content load on every tap, not only during the
                // first run.
                updateInformation();
            }
        });
        // Uses the value read at the start of onCreate. If the device is offline, the flag stays
        // true and every section remains locked until an update-button tap succeeds.
        if (firstTime) {
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
            isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
            if (isConnected) {
                DatabaseOpenHelper databaseOpenHelper = new DatabaseOpenHelper(this);
                // Here addContents runs before the flag is cleared, whereas updateInformation
                // clears the flag first.
                databaseOpenHelper.addContents();
                editor.putBoolean("first_time", false);
                // commit writes synchronously, so the cleared flag is on disk before onCreate
                // continues.
                editor.commit();
            }
        }


    }

    /**
     * Badges are rebuilt on every resume, so a count zeroed by a section button shows as a plain
     * icon after returning from that section.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setupUpdateBadge();
    }

    /**
     * For each section, a positive stored count replaces the button image with the section
     * drawable plus a bordered badge. Zero or a missing key restores the plain drawable. The else
     * branches are needed because a badge set on an earlier resume would otherwise stay on screen.
     */
    public void setupUpdateBadge() {

        // Products and news badges show the stored count limited by maximumCounter(99), so a count
        // of 150 is drawn at the cap rather than as 150.
        if (sharedPreferences.getInt("productsUpdateCount", 0) > 0) {
            Drawable drawable = new DrawableBadge.Builder(this)
                    .drawableResId(R.drawable.products_button)
                    .badgeColor(R.color.default_badge_color)
                    .badgeSize(R.dimen.default_badge_size)
                    .badgePosition(BadgePosition.TOP_LEFT)
                    .textColor(R.color.default_badge_text_color)
                    .showBorder(true)
                    .badgeBorderColor(R.color.default_badge_border_color)
                    .badgeBorderSize(R.dimen.default_badge_border_size)
                    .maximumCounter(99)
                    .build()
                    .get(sharedPreferences.getInt("productsUpdateCount", 0));
            imageButtonProducts.setImageDrawable(drawable);
        } else {
            imageButtonProducts.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.products_button));
        }

        if (sharedPreferences.getInt("newsUpdateCount", 0) > 0) {
            Drawable drawable = new DrawableBadge.Builder(this)
                    .drawableResId(R.drawable.news_button)
                    .badgeColor(R.color.default_badge_color)
                    .badgeSize(R.dimen.default_badge_size)
                    .badgePosition(BadgePosition.TOP_RIGHT)
                    .textColor(R.color.default_badge_text_color)
                    .showBorder(true)
                    .badgeBorderColor(R.color.default_badge_border_color)
                    .badgeBorderSize(R.dimen.default_badge_border_size)
                    .maximumCounter(99)
                    .build()
                    .get(sharedPreferences.getInt("newsUpdateCount", 0));
            imageButtonNews.setImageDrawable(drawable);
        } else {
            imageButtonNews.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.news_button));
        }
        // Contact-us and about-us badges always draw the number 1 whatever the stored count, so a
        // count of 5 still shows 1. They set no maximum counter.
        if (sharedPreferences.getInt("contactUsUpdateCount", 0) > 0) {
            Drawable drawable = new DrawableBadge.Builder(this)
                    .drawableResId(R.drawable.contact_us_button)
                    .badgeColor(R.color.default_badge_color)
                    .badgeSize(R.dimen.default_badge_size)
                    .badgePosition(BadgePosition.TOP_LEFT)
                    .textColor(R.color.default_badge_text_color)
                    .showBorder(true)
                    .badgeBorderColor(R.color.default_badge_border_color)
                    .badgeBorderSize(R.dimen.default_badge_border_size)
                    .build()
                    .get(1);
            imageButtonContactUs.setImageDrawable(drawable);
        } else {
            imageButtonContactUs.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.contact_us_button));
        }
        if (sharedPreferences.getInt("aboutUsUpdateCount", 0) > 0) {
            Drawable drawable = new DrawableBadge.Builder(this)
                    .drawableResId(R.drawable.about_us_button)
                    .badgeColor(R.color.default_badge_color)
                    .badgeSize(R.dimen.default_badge_size)
                    .badgePosition(BadgePosition.TOP_RIGHT)
                    .textColor(R.color.default_badge_text_color)
                    .showBorder(true)
                    .badgeBorderColor(R.color.default_badge_border_color)
                    .badgeBorderSize(R.dimen.default_badge_border_size)
                    .build()
                    .get(1);
            imageButtonAboutUs.setImageDrawable(drawable);
        } else {
            imageButtonAboutUs.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.about_us_button));
        }

    }

    /**
     * Binds the drawer to the toolbar's home button. The drawerLayout assigned here is the one the
     * drawer listener later closes.
     */
    private void setupToolbar() {
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawerLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(MainActivity.this, R.color.toolbar_text_color));
        // An empty title leaves the home-screen toolbar without text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // getSupportActionBar returns this toolbar only after the setSupportActionBar call above.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The two zero arguments are the open/close accessibility string resources. syncState
        // draws the toggle icon to match the drawer's current state.
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, 0, 0);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    /**
     * Drawer menu mirrors the home buttons. Section entries re-read the first-run flag as the
     * buttons do, but unlike the buttons they do not reset the section's badge count.
     */
    public void setupNavigationView() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                        // Read once per selection. Only the four section entries consult it; the
                        // site, share and exit entries also work during the first run.
                        firstTime = sharedPreferences.getBoolean("first_time", true);
                        switch (menuItem.getItemId()) {
                            case R.id.navigation_menu_news: {
                                drawerLayout.closeDrawers();
                                if (firstTime)
                                    imageButtonUpdate.startAnimation(shake);
                                else
                                    startActivity(new Intent(MainActivity.this, NewsActivity.class));
                                break;
                            }
                            case R.id.navigation_menu_products: {
                                drawerLayout.closeDrawers();
                                if (firstTime)
                                    imageButtonUpdate.startAnimation(shake);
                                else
                                    startActivity(new Intent(MainActivity.this, ProductsActivity.class));
                                break;
                            }
                            case R.id.navigation_menu_contact_us: {
                                drawerLayout.closeDrawers();
                                if (firstTime)
                                    imageButtonUpdate.startAnimation(shake);
                                else
                                    startActivity(new Intent(MainActivity.this, ContactUsActivity.class));
                                break;
                            }
                            case R.id.navigation_menu_about_us: {
                                drawerLayout.closeDrawers();
                                if (firstTime)
                                    imageButtonUpdate.startAnimation(shake);
                                else
                                    startActivity(new Intent(MainActivity.this, AboutUsActivity.class));
                                break;
                            }
                            // Checks connectivity on each selection and opens WebViewActivity only
                            // when online; otherwise it shows a short toast.
                            case R.id.navigation_menu_show_site: {
                                drawerLayout.closeDrawers();
                                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                networkInfo = connectivityManager.getActiveNetworkInfo();
                                isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
                                if (isConnected)
                                    startActivity(new Intent(MainActivity.this, WebViewActivity.class));
                                else
                                    Toast.makeText(MainActivity.this, "به اینترنت دسترسی ندارید.لطفا اتصال خود را بررسی نمایید", Toast.LENGTH_SHORT).show();

                                break;
                            }
                            case R.id.navigation_menu_share: {
                                drawerLayout.closeDrawers();
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                // Sends the share string as plain text to whichever app handles
                                // ACTION_SEND, started in a new task.
                                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_link_text_for_share));
                                startActivity(sendIntent);
                                break;
                            }
                            case R.id.navigation_menu_exit: {
                                drawerLayout.closeDrawers();
                                // Moves the whole task to the background instead of finishing, so
                                // this activity and its state stay alive.
                                moveTaskToBack(true);
                                break;
                            }


                        }

                        // Returning false tells NavigationView not to mark the tapped item as
                        // selected.
                        return false;
                    }
                });
    }

    /**
     * Re-checks connectivity on every call. When online, it clears the first-run flag with a
     * synchronous commit and then calls addContents, and a repeat tap calls addContents again.
     * When offline, the flag is left unchanged and a short toast is shown.
     */
    public void updateInformation() {
        firstTime = sharedPreferences.getBoolean("first_time", true);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        if (isConnected) {
            if (firstTime) {
                editor.putBoolean("first_time", false);
                editor.commit();
            }
            DatabaseOpenHelper databaseOpenHelper = new DatabaseOpenHelper(this);
            databaseOpenHelper.addContents();
        } else
            Toast.makeText(MainActivity.this, "به اینترنت دسترسی ندارید.لطفا اتصال خود را بررسی نمایید",
                    Toast.LENGTH_SHORT).show();

    }


}
