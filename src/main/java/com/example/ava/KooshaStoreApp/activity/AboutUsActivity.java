/*
 * Shows an about-us page built from the first record that DatabaseOpenHelper.getContents("3")
 * returns. The page has a header image, loaded through LoadImageBitmapClass by a file name derived
 * from the record, and an HTML body shown in a WebView. When the query returns no records, neither
 * the image nor the WebView is filled. The drawer keeps its connectivity lookup in fields
 * refreshed on each tap and has no case for the about-us item. setupToolbar sets drawerLayout,
 * which the drawer listener relies on.
 */
package com.example.ava.KooshaStoreApp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.ava.KooshaStoreApp.Content;
import com.example.ava.KooshaStoreApp.DatabaseOpenHelper;
import com.example.ava.KooshaStoreApp.LoadImageBitmapClass;
import com.example.ava.KooshaStoreApp.R;
import com.example.ava.KooshaStoreApp.customView.WebViewFontSize;

import java.util.List;

public class AboutUsActivity extends AppCompatActivity {

    DrawerLayout drawerLayout;
    /**
     * The last bitmap loaded for the header image; null means the placeholder was shown.
     */
    Bitmap bitmap;
    ImageView imageAboutUs;
    /**
     * These three fields are overwritten on every show-site tap and read only inside that case.
     */
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;
    boolean isConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        setupToolbar();
        setupNavigationView();

        imageAboutUs = (ImageView) findViewById(R.id.about_us_image);

        DatabaseOpenHelper databaseOpenHelper = new DatabaseOpenHelper(this);
        // Only the first record is used, and any further records are ignored.
        List<Content> listContents = databaseOpenHelper.getContents("3");
        if (listContents.size() > 0) {
            Content content = listContents.get(0);
            // Both the text "null" and the empty string mean there is no image, so the placeholder
            // is shown.
            if (!content.getImage_1().equals("null") && !content.getImage_1().equals(null) && !content.getImage_1().equals("")){
                LoadImageBitmapClass loadImageBitmapClass=new LoadImageBitmapClass();
                // The stored file name is taken from the image path: the text after the last "/"
                // up to the last ".", then "-1_", the record id, a "." and the extension. For
                // example, "/uploads/team.jpg" with id 12 gives "team-1_12.jpg". The path needs a
                // "." after its last "/" for these substring bounds to be valid.
                bitmap=loadImageBitmapClass.loadImageBitmap(this, content.getImage_1().substring(content.getImage_1().lastIndexOf("/")+1,content.getImage_1().lastIndexOf("."))+"-1_"+content.getId()+"."+content.getImage_1().substring(content.getImage_1().lastIndexOf(".")+1,content.getImage_1().length()));
                // When the loader returns null, the placeholder is shown instead.
                if (bitmap != null) {
                    imageAboutUs.setImageBitmap(bitmap);
                } else
                    imageAboutUs.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_photo));
            }else
                imageAboutUs.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_photo));
            WebView webView = (WebView) findViewById(R.id.webview);
            // The font size is set before the content is loaded.
            WebViewFontSize.getFontSize(this, webView);
            // The WebView is drawn without a layer while the HTML is loaded, then switches to a
            // hardware layer afterwards.
            webView.setLayerType(WebView.LAYER_TYPE_NONE, null);
            // The record's editor HTML is wrapped in the startHtml and endHtml resources, with no
            // base URL.
            webView.loadDataWithBaseURL(null, getResources().getString(R.string.startHtml) + content.getEditor() + getResources().getString(R.string.endHtml), "text/html", "utf-8", null);
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        }
    }

    private void setupToolbar(){
        drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_text_color));
        // Unlike the item screens, this toolbar shows the about-us label as its title.
        toolbar.setTitle(getString(R.string.button_about_us));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The zero arguments are the open and close description ids. syncState matches the icon to
        // the drawer's current state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    public void setupNavigationView(){
        NavigationView navigationView = (NavigationView)findViewById(R.id.navigation_view);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // There is no case for the about-us item, so tapping it neither closes the drawer
                // nor starts anything.
                switch (menuItem.getItemId()) {
                    case R.id.navigation_menu_main_page:
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(AboutUsActivity.this, MainActivity.class));
                        break;

                    case R.id.navigation_menu_show_site:
                        drawerLayout.closeDrawers();
                        // The service is looked up anew on each tap, and its results are stored in
                        // fields.
                        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        networkInfo =connectivityManager.getActiveNetworkInfo();
                        // A null NetworkInfo means there is no active network, and a connection
                        // still being set up counts as online.
                        isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
                        if (isConnected)
                            startActivity(new Intent(AboutUsActivity.this, WebViewActivity.class));
                        else
                            Toast.makeText(AboutUsActivity.this,"به اینترنت دسترسی ندارید.لطفا اتصال خود را بررسی نمایید", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.navigation_menu_news:
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(AboutUsActivity.this, NewsActivity.class));
                        break;
                    case R.id.navigation_menu_products:
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(AboutUsActivity.this, ProductsActivity.class));
                        break;
                    case R.id.navigation_menu_contact_us:
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(AboutUsActivity.this, ContactUsActivity.class));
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
                        // Moves the task to the background instead of finishing this activity.
                        AboutUsActivity.this.moveTaskToBack(true);
                        break;
                }
                // Returning false keeps the tapped item from being highlighted in the drawer.
                return false;
            }
        });
    }

}
