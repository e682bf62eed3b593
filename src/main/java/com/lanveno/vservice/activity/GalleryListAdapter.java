/*
 * Feeds a list of gallery albums to a list view for choosing one. Rows come from an internal list
 * that callers extend with addFolders. Each row shows the album name, a photo-count string, a
 * thumbnail loaded from the album's local path through the app-wide Universal Image Loader
 * instance, and a marker that is visible only for the album whose id equals selectedId. Rows reuse
 * inflated views through a GalleryViewHolder stored as the view's tag. Neither addFolders nor
 * setSelectedId redraws the list, so the caller has to notify the adapter after changing either.
 */
package com.lanveno.vservice.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.model.GalleryAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 * 图库分组列表Adapter
 */

public final class GalleryListAdapter extends BaseAdapter {

    private ArrayList<GalleryAlbum> folders = new ArrayList<GalleryAlbum>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts at -1, so no marker shows until setSelectedId is given an id that matches an album.
     */
    private long selectedId = -1;
    private final ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    @Override
    public final Object getItem(int position) {
        return getFolder(position);
    }

    public GalleryListAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = VAppImpl.getInstance().getImageLoader();
        // Each thumbnail view is reset before loading, so a reused row never shows the previous
        // album's image. Images are cached in memory and on disk, decoded at a power-of-two sample
        // size and oriented from their EXIF data.
        displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT).delayBeforeLoading(0)
                .considerExifParams(true).build();
    }

    public final void addFolders(List<GalleryAlbum> q) {
        // Appends without removing or checking anything, so adding the same albums twice lists
        // them twice.
        folders.addAll(q);
    }

    @Override
    public final int getCount() {
        return folders.size();
    }

    public final GalleryAlbum getFolder(int position) {
        return folders.get(position);
    }

    @Override
    public final long getItemId(int position) {
        GalleryAlbum bundle = getFolder(position);
        // The album id is also the row id, and it is the value getView compares with selectedId.
        return bundle.id;
    }

    public final GalleryAlbum findFolderById(long folderId) {
        GalleryAlbum result = null;
        // Linear scan that returns the first album with a matching id, or null when none matches
        // or the list is empty.
        for (GalleryAlbum folder : folders) {
            if (folder.id == folderId) {
                result = folder;
                break;
            }
        }
        return result;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        GalleryViewHolder vh;

        if (convertView == null) {
            // Inflated with a null parent, so layout params set on the item layout's root are not
            // applied.
            convertView = inflater.inflate(R.layout.listview_select_gallery_item, null);
            vh = new GalleryViewHolder();

            vh.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            vh.nameView = (TextView) convertView.findViewById(R.id.name);
            vh.countView = (TextView) convertView.findViewById(R.id.count);
            vh.selectView = (ImageView) convertView.findViewById(R.id.select);
            convertView.setTag(vh);
        } else {
            vh = (GalleryViewHolder) convertView.getTag();
        }

        GalleryAlbum bundle = getFolder(position);
        vh.nameView.setText(bundle.bucketName);
        vh.countView.setText(context.getString(R.string.image_count, bundle.photoCount));
        // The local path is wrapped in the file scheme so the loader reads it from storage.
        imageLoader.displayImage(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.FILE.wrap(bundle.path), vh.thumbnail,
                displayOptions);
        if (selectedId == bundle.id) {
            vh.selectView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the marker
            // shows.
            vh.selectView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public final void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }
}
