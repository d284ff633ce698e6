/*
 * Shows one product handed over in the launching Intent: an optional encoded image, an integer id,
 * a title, three price fields held as numeric text, an HTML description and a link. onCreate
 * formats these extras into the views once, and the share and buy buttons read the same final
 * Intent when they are tapped. The prices are parsed and reprinted as whole numbers with thousands
 * separators, and the first price gets the selector_discount_cross background. setupToolbar
 * assigns drawerLayout, which the listener from setupNavigationView closes on each handled item.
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

import java.util.Locale;

public class AProductActivity extends AppCompatActivity {

    /**
     * Assigned in setupToolbar, and closed by every handled drawer item.
     */
    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aproduct);

        final TextView textViewCode = (TextView)findViewById(R.id.a_product_code);
        TextView textViewName = (TextView)findViewById(R.id.a_product_name);
        TextView textViewFirstPrice = (TextView)findViewById(R.id.a_product_first_prise);
        TextView textViewDiscount = (TextView)findViewById(R.id.a_product_discount);
        TextView textViewPrice = (TextView)findViewById(R.id.a_product_price);
        final WebView aProductDescription = (WebView)findViewById(R.id.a_product_description);
        Button btnShare = (Button)findViewById(R.id.a_product_shareBtn);
        Button btnBuy = (Button)findViewById(R.id.a_product_buyBtn);
        final ImageView imageViewProduct = (ImageView)findViewById(R.id.a_product_image);

        setupToolbar();
        setupNavigationView();

        // Declared final so that the anonymous click listeners can read it later.
        final Intent intent = getIntent();
        // A missing "image_1" shows the placeholder. Bytes that cannot be decoded give a null
        // bitmap and an empty view.
        if (getIntent().getByteArrayExtra("image_1")!=null){
            Bitmap bitmap = BitmapFactory.decodeByteArray(getIntent().getByteArrayExtra("image_1" ), 0 , getIntent().getByteArrayExtra("image_1" ).length);
            imageViewProduct.setImageBitmap(bitmap);
        }else
            imageViewProduct.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_photo));
        // "id" defaults to 0 when it is absent, so the code view then shows "0".
        textViewCode.setText(String.valueOf(intent.getIntExtra("id", 0)));
        textViewName.setText(intent.getStringExtra("title"));
        // Each price extra must be present and numeric text, because Double.parseDouble throws on
        // null or text it cannot parse. Locale.US fixes the grouping comma and Western digits
        // whatever the device locale is. "%,.0f" rounds to a whole number, so "1234567.6" becomes
        // "1,234,568".
        textViewFirstPrice.setText(String.format(Locale.US, "%,.0f", Double.parseDouble(intent.getStringExtra("first_price"))));
        textViewFirstPrice.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_discount_cross));
        // The doubled percent sign prints a literal "%". So "15" shows as "15%", and "12.5" rounds
        // half-up to "13%".
        textViewDiscount.setText(String.format(Locale.US, "%,.0f%%", Double.parseDouble(intent.getStringExtra("dis_count"))));
        textViewPrice.setText(String.format(Locale.US, "%,.0f", Double.parseDouble(intent.getStringExtra("price"))));
        // The description WebView is drawn without an off-screen layer.
        aProductDescription.setLayerType(WebView.LAYER_TYPE_NONE, null);
        // Wraps the "editor" HTML fragment in the startHtml and endHtml resources. With a null
        // base URL, relative references inside it have no site to resolve against.
        aProductDescription.loadDataWithBaseURL(null, getResources().getString(R.string.startHtml) +intent.getStringExtra("editor")+ getResources().getString(R.string.endHtml) , "text/html", "utf-8", null);
        // Applies the app's font-size setting to the WebView; on this screen it runs after
        // loadDataWithBaseURL has been called.
        WebViewFontSize.getFontSize(this, aProductDescription);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("text/plain");
                // The shared text is the title, a space, a surrogate-pair character, a blank line,
                // then the link. For example, title "Lamp" and link "x" give "Lamp <char>\n\nx".
                shareIntent.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("title") + " \uD83D\uDC47" + "\n\n" + intent.getStringExtra("link"));
                startActivity(shareIntent);
            }
        });
        // Buying means opening the product's "link" extra with ACTION_VIEW, so that extra must be
        // non-null for Uri.parse.
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent showInSite = new Intent(Intent.ACTION_VIEW);
                showInSite.setData(Uri.parse(intent.getStringExtra("link")));
                startActivity(showInSite);
            }
        });

    }
    /**
     * Assigns drawerLayout as well as the toolbar, so it has to run before any drawer item can be
     * handled.
     */
    private void setupToolbar(){
        drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_text_color));
        // An empty title hides the app label on this screen.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The zero arguments are the open and close description ids. syncState shows the drawer
        // icon that matches the drawer's current state.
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
        // Looked up once; each tap on the show-site item asks it again for the active network.
        final ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.navigation_menu_main_page:
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(AProductActivity.this, MainActivity.class));
                        break;
                    case R.id.navigation_menu_show_site:
                        drawerLayout.closeDrawers();
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        // A null NetworkInfo means there is no active network, and a connection
                        // still being set up is treated as online.
                        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
                        if (isConnected)
                            startActivity(new Intent(AProductActivity.this, WebViewActivity.class));
                        else
                            Toast.makeText(AProductActivity.this, "به اینترنت دسترسی ندارید.لطفا اتصال خود را بررسی نمایید", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.navigation_menu_news:
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(AProductActivity.this, NewsActivity.class));
                        break;
                    case R.id.navigation_menu_products:
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(AProductActivity.this, ProductsActivity.class));
                        break;
                    case R.id.navigation_menu_contact_us:
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(AProductActivity.this, ContactUsActivity.class));
                        break;
                    case R.id.navigation_menu_about_us:
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(AProductActivity.this, AboutUsActivity.class));
                        break;
                    case R.id.navigation_menu_share:
                        drawerLayout.closeDrawers();
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        // FLAG_ACTIVITY_NEW_TASK starts the receiving activity in its own task.
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_link_text_for_share));
                        startActivity(shareIntent);
                        break;
                    case R.id.navigation_menu_exit:
                        drawerLayout.closeDrawers();
                        // Sends the whole task to the background rather than finishing the
                        // activity.
                        AProductActivity.this.moveTaskToBack(true);
                        break;
                }
                // Returning false keeps the tapped item from being marked as selected in the
                // drawer.
                return false;
            }
        });
    }

}
