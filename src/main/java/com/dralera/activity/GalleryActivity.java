/*
 * Shows the images of the feed in Constants.selectedFeed, which must be set before this activity
 * starts, in a vertical RecyclerView. An inline adapter loads each image through
 * Utils.getImageBitmap. When the list is null or empty, only the message is shown and no adapter
 * is attached.
 */
package com.dralera.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralera.R;
import com.dralera.helper.Constants;
import com.dralera.model.ImagesOfFeed;
import com.dralera.utils.Utils;

import java.util.List;

/**
 * Shows the images of Constants.selectedFeed, one under the other, or "No Images Found".
 */
public class GalleryActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        findViewById(R.id.deleteIcon).setOnClickListener(this);
        // The list is final so the anonymous adapter below can capture it; it is read once, when
        // the activity is created.
        final List<ImagesOfFeed> images = Constants.selectedFeed.getImages();
        if (images == null || images.size() == 0) {
            findViewById(R.id.no_text).setVisibility(View.VISIBLE);
            // The early return leaves the RecyclerView without an adapter, so it draws nothing.
            return;
        }
        RecyclerView recyclerView = findViewById(R.id.gallery_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<ImageViewHolder>() {
            @Override
            public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery_image, parent, false));
            }

            @Override
            public void onBindViewHolder(ImageViewHolder holder, int position) {
                // A recycled holder may have had its bar hidden by an earlier load, so the bar is
                // shown again before each new one.
                holder.progressBar.setVisibility(View.VISIBLE);
                Utils.getImageBitmap(GalleryActivity.this, images.get(position).getImagePath(), holder.image, holder.progressBar);
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the close icon registers this listener, so any click here closes the screen.
        finish();
    }

    /**
     * The holder is static and finds its views once, so binding only loads an image.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ProgressBar progressBar;

        ImageViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }
}
