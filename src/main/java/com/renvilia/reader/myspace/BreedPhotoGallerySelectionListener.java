/*
 * Resizes image views around the selected item of a looped photo gallery and, near either end,
 * moves the selection to an equivalent inner position. With one or two items it sizes the selected
 * view (and, for two, the first view) and reselects the same position. With three or more it maps
 * the selected position to viewPos and gives that view and both neighbours the standard size and
 * the default tag. It also records their state in the owner's BreedLoopAdapter, then reselects
 * viewPos when it differs from the tapped position.
 */
package com.renvilia.reader.myspace;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

class BreedPhotoGallerySelectionListener implements AdapterView.OnItemSelectedListener
{
    final BreedPhotoGalleryView owner;

    BreedPhotoGallerySelectionListener(BreedPhotoGalleryView view)
    {
        owner = view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
            int position, long id)
    {
        Gallery gallery = (Gallery) parent;
        int count = gallery.getCount();
        
        // Below three items there is no remapping: pos stays equal to position.
        if (count < 3)
        {
            int pos = position;
            // With two items, both the selected view and the view at index 0 get the standard
            // size. When position is 0, the same view is set twice.
            if (count == 2)
            {
                int width = (int) owner.context.getResources()
                        .getDimension(R.dimen.breed_photo_gallery_image_width);
                int height = (int) owner.context.getResources()
                        .getDimension(R.dimen.breed_photo_gallery_image_height);
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width,
                        height, Gravity.CENTER);

                ImageView imageView = (ImageView) owner.imageViews.get(pos);
                imageView.setLayoutParams(p);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setTag(BreedPhotoGalleryView.DEFAULT_TAG);

                p = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
                imageView = (ImageView) owner.imageViews.get(0);
                imageView.setLayoutParams(p);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setTag(BreedPhotoGalleryView.DEFAULT_TAG);
            }
            else if(count == 1)
            {
                int width = (int) owner.context.getResources()
                        .getDimension(R.dimen.breed_photo_gallery_image_width);
                int height = (int) owner.context.getResources()
                        .getDimension(R.dimen.breed_photo_gallery_image_height);
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width,
                        height, Gravity.CENTER);

                ImageView imageView = (ImageView) owner.imageViews.get(pos);
                imageView.setLayoutParams(p);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setTag(BreedPhotoGalleryView.DEFAULT_TAG);
            }
            else
            {
                // A count of zero leaves the gallery untouched.
                return;
            }
            // Reselects the same position, since pos is never changed on this path.
            gallery.setSelection(pos);
        }
        else
        {
            int pos = position;
            int itemCount = gallery.getCount();
            int viewPos;
            // the two items at each end of the looped list map onto their counterparts
            if (pos == 1)
            {
                // For example, with itemCount 10, position 1 maps to 7 and position 0 maps to 6,
                // while 8 maps to 2 and 9 maps to 3. Positions 2 to 7 stay as they are.
                viewPos = itemCount - 3;
            }
            else if (pos == 0)
            {
                viewPos = itemCount - 4;
            }
            else if (pos == itemCount - 2)
            {
                viewPos = 2;
            }
            else if (pos == itemCount - 1)
            {
                viewPos = 3;
            }
            else
            {
                viewPos = pos;
            }

            int width = (int) owner.context.getResources()
                    .getDimension(R.dimen.breed_photo_gallery_image_width);
            int height = (int) owner.context.getResources()
                    .getDimension(R.dimen.breed_photo_gallery_image_height);
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width,
                    height, Gravity.CENTER);

            ImageView imageView = (ImageView) owner.imageViews.get(viewPos);
            imageView.setLayoutParams(p);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setTag(BreedPhotoGalleryView.DEFAULT_TAG);

            // The neighbours at viewPos - 1 and viewPos + 1 are marked too, so the adapter and
            // imageViews must both have entries at those indexes.
            owner.galleryAdapter.setItemState(BreedPhotoGalleryView.DEFAULT_TAG.intValue(), viewPos);
            owner.galleryAdapter.setItemState(BreedPhotoGalleryView.DEFAULT_TAG.intValue(), viewPos - 1);
            owner.galleryAdapter.setItemState(BreedPhotoGalleryView.DEFAULT_TAG.intValue(), viewPos + 1);

            // The neighbours get a new LayoutParams object, which both of them share.
            p = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
            imageView = (ImageView) owner.imageViews.get(viewPos - 1);
            imageView.setLayoutParams(p);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setTag(BreedPhotoGalleryView.DEFAULT_TAG);

            imageView = (ImageView) owner.imageViews.get(viewPos + 1);
            imageView.setLayoutParams(p);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setTag(BreedPhotoGalleryView.DEFAULT_TAG);
            // Reselecting only when the position changed avoids a redundant call. With 10 items,
            // the remapped positions 6, 7, 2 and 3 each map to themselves, so a repeated selection
            // event settles without another reselect.
            if (viewPos != pos)
            {
                gallery.setSelection(viewPos);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
}
