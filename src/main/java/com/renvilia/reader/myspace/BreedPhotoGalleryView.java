/*
 * Builds a view from the breed_photo_gallery2 layout that shows either a looped image gallery or a
 * grid of block items, one of them at a time. The Context constructor inflates the layout and
 * starts with the gallery visible and the grid hidden. setGalleryAdapter installs a
 * BreedLoopAdapter plus the selection listener, which reads context, imageViews and galleryAdapter
 * from this object. setBlockAdapter hides the gallery and shows the grid.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class BreedPhotoGalleryView
{
    /**
     * This is the tag value 0 put on resized image views and passed to setItemState.
     */
    static final Integer DEFAULT_TAG = Integer.valueOf(0);

    Context context;

    private LinearLayout container;

    private View rootView;

    ArrayList items = new ArrayList();

    /**
     * Image views indexed by gallery position. The selection listener reads the entry for the
     * selection and both its neighbours, so this list must be filled before items are selected.
     */
    ArrayList imageViews = new ArrayList();

    /**
     * This constructor leaves context, inflater and every view null, so no method that touches a
     * view may be called on an instance built this way.
     */
    public BreedPhotoGalleryView()
    {
    }

    public BreedPhotoGalleryView(Context context)
    {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initViews();
    }

    /**
     * 相关的block视图
     */
    private BlockGridView gridView;

    private CMGallery gallery;

    private LayoutInflater inflater;

    String contentId = "-99";

    String pageId = "-99";

    private void initViews()
    {
        rootView = inflater.inflate(R.layout.breed_photo_gallery2, null);
        container = (LinearLayout) rootView
                .findViewById(R.id.breed_photo_gallery2_layout);

        // gallery
        gallery = ((CMGallery) rootView.findViewById(R.id.breed_gallery2));
        gallery.setVisibility(android.view.View.VISIBLE);

        // gridview
        gridView = ((BlockGridView) container
                .findViewById(R.id.breed_grid_block_layout));
        gridView.setVisibility(android.view.View.GONE);
    }

    private void bindSelectionListener()
    {
        gallery.setOnItemSelectedListener(new BreedPhotoGallerySelectionListener(this));
    }

    /**
     * Splits the width left over after three images between the two sides: a 1000 px gallery with
     * 300 px images leaves 100 px, so each side gets 20 px. The gallery must be laid out first; a
     * width of 0 would give -180 px for that example.
     */
    final void updatePadding()
    {
        int galleryWidth = gallery.getWidth();
        int dp129 = (int) context.getResources().getDimension(
                R.dimen.breed_photo_gallery_image_width);
        int dp3 = galleryWidth - dp129 * 3;
        gallery.setPadding(dp3 / 5, 0, dp3 / 5, 0);
    }

    BreedLoopAdapter galleryAdapter;

    BreedGalleryAdapter blockAdapter;

    public Gallery getGallery()
    {
        return gallery;
    }

    public void setGalleryAdapter(BreedLoopAdapter adapter)
    {
        galleryAdapter = adapter;
        gallery.setAdapter(galleryAdapter);
        // The listener is bound after galleryAdapter is assigned, because its selection handling
        // calls setItemState on it.
        bindSelectionListener();
    }

    public void setBlockAdapter(BreedGalleryAdapter adapter,
            String contentIdentifier, String pageIdentifier)
    {
        contentId = contentIdentifier;
        pageId = pageIdentifier;
        blockAdapter = adapter;

        // gallery
        gallery = (CMGallery) rootView.findViewById(R.id.breed_gallery2);
        gallery.setVisibility(View.GONE);

        // gridview
        gridView = (BlockGridView) container
                .findViewById(R.id.breed_grid_block_layout);
        gridView.setVisibility(View.VISIBLE);

        gridView.setFocusable(false);
        // One column per block item places all items in a single row.
        gridView.setNumColumns(adapter.getCount());
        gridView.setAdapter(adapter);
    }

    public LinearLayout getContainer()
    {
        return container;
    }
}
