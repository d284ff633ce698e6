/*
 * Shows the contact screen: it reads the first content record stored under key "4", shows that
 * record's image (or a placeholder) and its HTML text in a WebView, and offers a button that
 * phones the support number. The call path runs from the click listener, which keeps the intent in
 * callIntent, through a runtime CALL_PHONE request on Android M and later, to
 * onRequestPermissionsResult, which starts that same intent once permission is granted.
 * setupToolbar fills drawerLayout, which onBackPressed and the drawer menu listener both use. The
 * drawer menu opens the other screens, opens the website only when a network is up, shares a text,
 * or sends the app to the background.
 */
package com.example.ava.KooshaStoreApp.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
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
import android.widget.Toast;

import com.example.ava.KooshaStoreApp.Content;
import com.example.ava.KooshaStoreApp.DatabaseOpenHelper;
import com.example.ava.KooshaStoreApp.LoadImageBitmapClass;
import com.example.ava.KooshaStoreApp.R;
import com.example.ava.KooshaStoreApp.customView.WebViewFontSize;

import java.util.List;

public class ContactUsActivity extends AppCompatActivity {
    DrawerLayout drawerLayout;
    private Button btnEmail;
    private Button btnSms;
    private Button btnCallToFact;
    private Button btnTelegram;
    private Button btnCall;
    /**
     * Set by the call button's click and read again in onRequestPermissionsResult, so the pending
     * call is still known after the asynchronous permission dialog.
     */
    private Intent callIntent;
    /**
     * These three are refreshed on each "show site" tap, not once at creation, so the check
     * reflects the network at the moment of the tap.
     */
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;
    boolean isConnected;
    ImageView imageViewContactUs;
    Bitmap bitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setupToolbar();
        setupNavigationView();
        imageViewContactUs = (ImageView) findViewById(R.id.image_contact_us);
        DatabaseOpenHelper databaseOpenHelper = new DatabaseOpenHelper(ContactUsActivity.this);
        // Only the first record for key "4" is used; when the list is empty, neither the image nor
        // the WebView text is set here, and only the call button is wired.
        List<Content> contentList = databaseOpenHelper.getContents("4");
        if (contentList.size() > 0) {
            Content content = contentList.get(0);
            if (!content.getImage_1().equals("null") &&
                    !content.getImage_1().equals(null) && !content.getImage_1().equals("")) {
                LoadImageBitmapClass loadImageBitmapClass = new LoadImageBitmapClass();
                // The local file name is built from the stored path: the part between the last
                // slash and the last dot, then "-1_" and the record id, then a dot and the
                // original extension; for example "images/photo.jpg" with id 12 gives
                // "photo-1_12.jpg".
                bitmap = loadImageBitmapClass.loadImageBitmap(this,
                        content.getImage_1().substring(content.getImage_1().lastIndexOf("/") + 1, content.getImage_1().lastIndexOf(".")) + "-1_" + content.getId() + "." +
                                content.getImage_1().substring(content.getImage_1().lastIndexOf(".") + 1, content.getImage_1().length()));
                // When loadImageBitmap returns null, the no_photo placeholder is shown instead,
                // just as it is for an image string of "null" or empty.
                if (bitmap != null) {
                    imageViewContactUs.setImageBitmap(bitmap);
                } else {
                    imageViewContactUs.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_photo));
                }
            } else {
                imageViewContactUs.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_photo));
            }
            WebView webView = (WebView) findViewById(R.id.contact_us_text);
            webView.setLayerType(WebView.LAYER_TYPE_NONE, null);
            // The record's editor HTML is wrapped between the startHtml and endHtml string
            // resources and loaded as UTF-8 text/html with a null base URL and a null history URL.
            webView.loadDataWithBaseURL(null, getResources().getString(R.string.startHtml) + content.getEditor() + getResources().getString(R.string.endHtml), "text/html", "utf-8", null);
            WebViewFontSize.getFontSize(this, webView);
        }

        btnCallToFact = (Button) findViewById(R.id.contact_us_callToFact_button_text);
        btnCallToFact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callIntent = new Intent(Intent.ACTION_CALL);
                // The number comes from a string resource, prefixed with the tel: scheme that
                // ACTION_CALL needs to dial it.
                callIntent.setData(Uri.parse("tel:" + getString(R.string.contact_us_call_to_support_button_number)));
                // Before Android M, permissions are granted at install time, so the call starts
                // directly with no runtime check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    startActivity(callIntent);
                } else {

                    if (ActivityCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(callIntent);
                    } else {
                        final String[] PERMISSIONS_CALL_PHONE = {Manifest.permission.CALL_PHONE};
                        // Asks for the call permission; 9 is the request code that
                        // onRequestPermissionsResult checks.
                        ActivityCompat.requestPermissions(ContactUsActivity.this, PERMISSIONS_CALL_PHONE, 9);

                    }
                }

            }
        });

    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only otherwise does back leave the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawers();
        else
            super.onBackPressed();
    }

    private void setupToolbar() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_text_color));
        toolbar.setTitle(getString(R.string.button_contact_us));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // Enables the toolbar's home button, which the drawer toggle below turns into the control
        // that opens and closes the drawer.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The two zeros stand in the places of the open and close description resources; syncState
        // then makes the toolbar icon match the drawer's current state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean permissionGranted = false;

        switch (requestCode) {
            case 9: {
                // Granted only if the result array is non-empty and its first entry is granted; an
                // empty array, as when the dialog is cancelled, counts as denied.
                permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                break;
            }
        }
        // Any request code other than 9 also leaves permissionGranted false, so it shows the long
        // denial Toast rather than calling.
        if (permissionGranted)
            startActivity(callIntent);
        else
            Toast.makeText(ContactUsActivity.this, "برای تماس گرفتن باید اجازه ی دسترسی صادر گردد", Toast.LENGTH_LONG).show();

    }

    public void setupNavigationView() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_menu_main_page: {
                        // Each item closes the drawer before acting, so the drawer is not left
                        // open behind the next screen or the share target.
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(ContactUsActivity.this, MainActivity.class));
                        break;
                    }
                    case R.id.navigation_menu_products: {
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(ContactUsActivity.this, ProductsActivity.class));
                        break;
                    }
                    case R.id.navigation_menu_news: {
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(ContactUsActivity.this, NewsActivity.class));
                        break;
                    }
                    case R.id.navigation_menu_about_us: {
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(ContactUsActivity.this, AboutUsActivity.class));
                        break;
                    }
                    case R.id.navigation_menu_show_site: {
                        drawerLayout.closeDrawers();
                        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        networkInfo = connectivityManager.getActiveNetworkInfo();
                        // A network that is still connecting counts as connected; with no active
                        // network, getActiveNetworkInfo gives null and the short Toast is shown
                        // instead of opening WebViewActivity.
                        isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
                        if (isConnected) {
                            startActivity(new Intent(ContactUsActivity.this, WebViewActivity.class));
                        } else
                            Toast.makeText(ContactUsActivity.this, "به اینترنت دسترسی ندارید.لطفا اتصال خود را بررسی نمایید", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case R.id.navigation_menu_share: {
                        drawerLayout.closeDrawers();
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // The share target is started in a new task, with the app-link string
                        // resource as its plain text.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_link_text_for_share));
                        startActivity(intent);
                        break;
                    }
                    case R.id.navigation_menu_exit: {
                        drawerLayout.closeDrawers();
                        // Passing true moves the whole task to the background whatever activity is
                        // at its root, instead of finishing this activity.
                        moveTaskToBack(true);
                        break;
                    }
                }
                // Returning false keeps the tapped item from being shown as selected in the
                // drawer, even after a case has acted on it.
                return false;
            }
        });
    }

}
