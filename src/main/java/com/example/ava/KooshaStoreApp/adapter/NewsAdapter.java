/*
 * Binds a list of Content items to news cards in a RecyclerView, showing a locally named image,
 * the title and an editor string, and opens ANewsActivity on tap. The contents and editors lists
 * are read at the same position, so editors must hold at least as many entries as contents. The
 * image_bitmap field is shared: every bind and every click overwrites it. The click handler sends
 * whatever the ImageView currently shows as JPEG bytes in the intent.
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
import com.example.ava.KooshaStoreApp.activity.ANewsActivity;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    private Context context;
    /**
     * Holds the last bitmap loaded or captured, reused across binds and clicks rather than kept
     * per item.
     */
    private Bitmap image_bitmap;
    private List<Content> contents;
    private List<String> editors;

    public NewsAdapter(Context context, List<Content> contents, List<String> editors){
        this.contents = contents;
        this.context = context;
        this.editors = editors;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_news,parent,false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        final Content content = contents.get(position);

        // When image_1 is the text "null" or empty, the no_photo drawable is shown; otherwise a
        // file name is derived from image_1.
        if ( !content.getImage_1().equals("null") &&  !content.getImage_1().equals(null) &&  !content.getImage_1().equals("")){
            // The file name is the base name of image_1, then "-1_", the item id and the original
            // extension; for image_1 "img/pic.jpg" and id 42 this gives "pic-1_42.jpg". The last
            // dot must come after the last slash for these substrings to work.
            LoadImageBitmapTask loadImageBitmapTask = new LoadImageBitmapTask(context,
                    content.getImage_1().substring(content.getImage_1().lastIndexOf("/")+1, content.getImage_1().lastIndexOf("."))+"-1_"+content.getId()+"."+
                            content.getImage_1().substring((content.getImage_1().lastIndexOf("."))+1, content.getImage_1().length()));
            // doInBackground is called directly, so the load runs synchronously while binding; a
            // null result falls back to no_photo.
            image_bitmap  = loadImageBitmapTask.doInBackground();
            if (image_bitmap != null){
                holder.news_image.setImageBitmap(image_bitmap);
            }else {
                holder.news_image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_photo));
            }
        }else {
            holder.news_image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_photo));
        }
        holder.title.setText(content.getTitle());
        // The editor text comes from the separate editors list, not from the Content item.
        holder.content.setText(editors.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ANewsActivity.class);
                intent.putExtra("title",content.getTitle());
                intent.putExtra("editor",content.getEditor());
                intent.putExtra("link",content.getLink());
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Captures the image as currently drawn, either the loaded bitmap or the no_photo
                // placeholder, and passes it as JPEG at quality 100 under "image_1".
                holder.news_image.buildDrawingCache();
                image_bitmap =  holder.news_image.getDrawingCache();
                image_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                intent.putExtra("image_1", bos.toByteArray());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }


    class NewsViewHolder extends RecyclerView.ViewHolder{
        private ImageView news_image;
        private TextView title;
        private TextView content;

        NewsViewHolder(View itemView) {
            super(itemView);
            news_image = (ImageView)itemView.findViewById(R.id.news_image);
            title = (TextView)itemView.findViewById(R.id.news_title);
            content = (TextView)itemView.findViewById(R.id.news_content);
        }
    }
}
