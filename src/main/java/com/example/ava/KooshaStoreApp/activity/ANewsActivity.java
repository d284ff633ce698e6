/*
 * Shows one news item handed over in the launching Intent: an optional encoded image, a title, an
 * HTML body and a link. onCreate copies these extras into the views once, and the share and
 * open-link buttons read the kept Intent again when they are tapped. setupToolbar assigns the
 * drawerLayout field that the drawer listener closes, so it has to run before any drawer item can
 * be handled. The drawer menu starts the app's other screens, shares an app link, or sends the
 * task to the background.
 */
package com.example.ava.KooshaStoreApp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ava.KooshaStoreApp.R;
import com.example.ava.KooshaStoreApp.customView.WebViewFontSize;

public class ANewsActivity extends AppCompatActivity {

    /**
     * Set in setupToolbar, and closed by the drawer listener on every item it handles.
     */
    DrawerLayout drawerLayout;
    /**
     * The launching Intent, kept so the click listeners can read "title" and "link" when they are
     * tapped.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_anews);

        intent = getIntent();

        setupToolbar();
        setupNavigationView();

        final ImageView aNews_image = (ImageView) findViewById(R.id.anews_image);
        TextView aNews_title = (TextView) findViewById(R.id.anews_title);
        WebView aNews_content = (WebView) findViewById(R.id.anews_content);
        Button aNews_share = (Button) findViewById(R.id.anews_shareBtn);
        Button aNews_link = (Button) findViewById(R.id.anews_linkBtn);

        // When "image_1" is absent, a placeholder drawable is shown. When it is present, the bytes
        // are decoded, and BitmapFactory returns null for bytes it cannot decode, which leaves the
        // view empty.
        if (getIntent().getByteArrayExtra("image_1")!=null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(getIntent().getByteArrayExtra("image_1"), 0, getIntent().getByteArrayExtra("image_1").length);
            aNews_image.setImageBitmap(bitmap);
        }else
            aNews_image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_photo));
        // A missing "title" extra gives null, which TextView shows as empty text.
        aNews_title.setText(intent.getStringExtra("title"));
        // LAYER_TYPE_NONE draws the WebView without an off-screen buffer, and it is set again
        // around the font-size call and the load.
        aNews_content.setLayerType(WebView.LAYER_TYPE_NONE, null);
        // Applies the app's font-size setting to this WebView before the content is loaded.
        WebViewFontSize.getFontSize(this, aNews_content);
        aNews_content.setLayerType(WebView.LAYER_TYPE_NONE, null);
        // The "editor" extra is an HTML fragment wrapped between the startHtml and endHtml string
        // resources. With a null base URL, relative links and images in it have no site to resolve
        // against.
        aNews_content.loadDataWithBaseURL(null, getResources().getString(R.string.startHtml) +intent.getStringExtra("editor")+ getResources().getString(R.string.endHtml) , "text/html", "utf-8", null);
        aNews_content.setLayerType(WebView.LAYER_TYPE_NONE, null);

        aNews_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("text/plain");
                // The shared text is the title, a space, a surrogate-pair character, a blank line,
                // then the link. For example, title "Sale" and link "x" give "Sale <char>\n\nx".
                shareIntent.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("title") + " \uD83D\uDC47" + "\n\n" + intent.getStringExtra("link"));
                startActivity(shareIntent);
            }
        });

        aNews_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent showInSite = new Intent(Intent.ACTION_VIEW);
                // Uri.parse needs a non-null "link", and the system picks whichever app handles
                // viewing that URI.
                showInSite.setData(Uri.parse(intent.getStringExtra("link")));
                startActivity(showInSite);
            }
        });
    }

    /**
     * Besides setting up the toolbar, this assigns drawerLayout, which the navigation listener
     * needs before it can close the drawer.
     */
    private void setupToolbar(){
        drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_text_color));
        // An empty title stops the action bar from showing the app label.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because setSupportActionBar was just called.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The toggle makes the toolbar's home button open and close the drawer. The two zero
        // arguments are the open and close description string ids. syncState then puts the icon in
        // step with the drawer's current state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }
    /**
     * Connectivity is checked on each tap of the "show site" item, so it follows the network's
     * current state.
     */
    public void setupNavigationView(){
        NavigationView navigationView = (NavigationView)findViewById(R.id.navigation_view);
        // Fetched once when the listener is built, and reused on every tap.
        final ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // Every handled item closes the drawer first, and items not listed here do
                // nothing.
                switch (menuItem.getItemId()) {
                    case R.id.navigation_menu_main_page:
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(ANewsActivity.this, MainActivity.class));
                        break;
                    case R.id.navigation_menu_show_site:
                        drawerLayout.closeDrawers();
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        // A null NetworkInfo means there is no active network and counts as
                        // offline, while a connection still being set up counts as online.
                        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
                        if (isConnected)
                            startActivity(new Intent(ANewsActivity.this, WebViewActivity.class));
                        else
                            Toast.makeText(ANewsActivity.this, "به اینترنت دسترسی ندارید.لطفا اتصال خود را بررسی نمایید", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.navigation_menu_news:
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(ANewsActivity.this, NewsActivity.class));
                        break;
                    case R.id.navigation_menu_products:
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(ANewsActivity.this, ProductsActivity.class));
                        break;
                    case R.id.navigation_menu_contact_us:
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(ANewsActivity.this, ContactUsActivity.class));
                        break;
                    case R.id.navigation_menu_about_us:
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(ANewsActivity.this, AboutUsActivity.class));
                        break;
                    case R.id.navigation_menu_share:
                        drawerLayout.closeDrawers();
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_link_text_for_share));
                        startActivity(shareIntent);
                        break;
                    case R.id.navigation_menu_exit:
                        drawerLayout.closeDrawers();
                        // Moving the task to the back keeps this activity alive instead of
                        // finishing it.
                        ANewsActivity.this.moveTaskToBack(true);
                        break;
                }
                // Returning false leaves the tapped item unhighlighted in the drawer.
                return false;
            }
        });
    }
}
