/*
 * Binds Content items to product cards in a RecyclerView, showing an image, the title and a
 * formatted price, and opens AProductActivity with the item's fields on tap. The image lookup
 * follows the same rule as the news list: a file name built from image_1 and the item id, with a
 * no_photo fallback. The shared image_bitmap field is overwritten on every bind and on every
 * click.
 */
package com.example.ava.KooshaStoreApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ava.KooshaStoreApp.Content;
import com.example.ava.KooshaStoreApp.R;
import com.example.ava.KooshaStoreApp.activity.AProductActivity;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Locale;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ProductsViewHolder> {

    private Context context;
    private Bitmap image_bitmap;
    private List<Content> contents;

    public ProductsAdapter(Context context, List<Content> contents){
        this.context = context;
        this.contents = contents;
    }
    @Override
    public ProductsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_products,parent,false);
        return new ProductsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductsViewHolder holder, int position) {
        final Content content = contents.get(position);
        // An image_1 of "null" or "" skips the lookup and shows no_photo.
        if ( !content.getImage_1().equals("null") &&  !content.getImage_1().equals(null) &&  !content.getImage_1().equals("")){
            // Builds "<base>-1_<id>.<ext>"; for image_1 "files/chair.png" and id 7 the name is
            // "chair-1_7.png".
            LoadImageBitmapTask loadImageBitmapTask = new LoadImageBitmapTask(context,
                    content.getImage_1().substring(content.getImage_1().lastIndexOf("/")+1, content.getImage_1().lastIndexOf("."))+"-1_"+content.getId()+"."+
                            content.getImage_1().substring((content.getImage_1().lastIndexOf("."))+1, content.getImage_1().length()));
            // Loads synchronously on the binding thread; null means no stored image, so no_photo
            // is shown.
            image_bitmap  = loadImageBitmapTask.doInBackground();
            if (image_bitmap != null){
                holder.products_image.setImageBitmap(image_bitmap);
            }else {
                holder.products_image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_photo));
            }
        }else {
            holder.products_image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_photo));
        }
        holder.products_name.setText(content.getTitle());
        // Parses the price as a double and prints it with US grouping and no decimals, so "125000"
        // shows 125,000 and "1999.6" rounds to 2,000. A non-numeric price throws
        // NumberFormatException during binding.
        holder.products_price.setText(String.format(Locale.US, "%,.0f", Double.parseDouble(content.getPrice())));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AProductActivity.class);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Uses the ImageView's drawing cache, so the detail screen receives exactly what
                // the card shows, placeholder included, as JPEG bytes.
                holder.products_image.buildDrawingCache();
                image_bitmap =  holder.products_image.getDrawingCache();
                image_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                intent.putExtra("image_1", bos.toByteArray());
                // The remaining extras are copied from Content as they are; the price is sent
                // unformatted, not as shown on the card.
                intent.putExtra("id",content.getId());
                intent.putExtra("title", content.getTitle());
                intent.putExtra("first_price", content.getFirst_price());
                intent.putExtra("dis_count", content.getDis_count());
                intent.putExtra("price", content.getPrice());
                intent.putExtra("link", content.getLink());
                intent.putExtra("editor", content.getEditor());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
         return contents.size();
    }

    public class ProductsViewHolder extends RecyclerView.ViewHolder{
        private ImageView products_image;
        private TextView products_name;
        private TextView products_price;

        public ProductsViewHolder(View itemView) {
            super(itemView);
            products_image = (ImageView)itemView.findViewById(R.id.products_image);
            products_name = (TextView)itemView.findViewById(R.id.products_name);
            products_price = (TextView)itemView.findViewById(R.id.products_price);
        }
    }
}
