/*
 * An Activity that shows the text from the intent extra "textC" under an image decoded from the
 * asset "end.p". Both sit in a vertical layout inside a ScrollView, which is set as the content
 * view. It also builds a StandardGallery whose adapter holds the same ScrollView ten times. That
 * gallery consumes scroll gestures, and a fling changes the item by one only when it covers more
 * than 150 px horizontally and the touch has not already changed the selection.
 */
package com.solnorix.mag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

public class MagText extends Activity
{

	ScrollView scrollView = null;
	AsyncTask taskLoader = null;

	/**
	 * Returns null when the asset cannot be opened or decoded, since every exception is swallowed.
	 * The finally block closes the stream whenever it was opened.
	 */
	public Bitmap initMap(String name)
	{
		InputStream is = null;
		Bitmap bitmap = null;
			try
			{
				is = getAssets().open(name);
				bitmap = BitmapFactory.decodeStream(is);
				
			} catch (Exception e)
				{
				} finally
				{
					try
					{
						if(is!=null)
						is.close();
					} catch (Exception e)
					{
					}
			}

		return bitmap;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icion)
	{
		super.onCreate(icion);
		Intent i = getIntent();
		String t = i.getStringExtra("textC");
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(80, 80);
		scrollView = new ScrollView(this);
		scrollView.setScrollContainer(true);
		scrollView.setFocusable(true);
		scrollView.setBackgroundColor(Color.rgb(216, 224, 240));

		TextView textv = new TextView(this);
		ImageView imageV = new ImageView(this);
		// If the asset is missing, egg is null and the ImageView shows nothing.
		Bitmap egg = initMap("end.p");
		imageV.setImageBitmap(egg);
		textv.setText(t);
		textv.setTextColor(Color.rgb(0, 0, 0));
		LinearLayout textLayout = new LinearLayout(this);
		textLayout.setVerticalGravity(1);
		textLayout.addView(imageV);
		textLayout.addView(textv);
		// The same ScrollView is the only content built here, and it is set as the content
		// view.
		scrollView.addView(textLayout);
		setContentView(scrollView);

		StandardGallery gallery = new StandardGallery(this);

		ArrayList<Object> otop = new ArrayList<Object>();
		for (int j = 0; j < 10; j++)
		{
			otop.add(scrollView);
		}
		// The gallery is given a PageGalleryAdapter bound to the same ScrollView.
		PageGalleryAdapter adapter = new PageGalleryAdapter(this);
		adapter.bind(this);
		gallery.setAdapter(adapter);
	}

	/**
	 * getView ignores convertView and returns the stored object itself. Every position therefore
	 * yields whatever bind added, here the outer scrollView.
	 */
	public class PageGalleryAdapter extends BaseAdapter {
		private final ArrayList _alGalleryItems;
		private Activity activity;

		public PageGalleryAdapter(Activity activity) {
			super();
			this.activity = activity;
			this._alGalleryItems = new ArrayList();
		}

		/**
		 * The argument is not used. The list is cleared and refilled with ten references to the
		 * outer scrollView, then observers are notified so an attached gallery refreshes.
		 */
		public void bind(Context vmag) {
			_alGalleryItems.clear();
			try {
				for (int i = 0; i < 10; i++) {
					_alGalleryItems.add(scrollView);
				}
			} catch (Exception e) {
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return _alGalleryItems.size();
		}

		@Override
		public Object getItem(int position) {
			return _alGalleryItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return (View) _alGalleryItems.get(position);
		}
	}

	/**
	 * Subclasses Gallery; scroll gestures are consumed without moving the
	 * gallery, and a long enough fling moves it one item.
	 */
	public class StandardGallery extends Gallery {
		/**
		 * _tempIndex holds the selected position at touch-down, and -1 after a fling.
		 * _indexChanged records that the selection had already moved when the finger lifted.
		 */
		private int _tempIndex = -1;
		private boolean _indexChanged;
		private final int MINI_FLIP_DISTANCE;

		public StandardGallery(Context context) {
			super(context);
			// The flip threshold is 150 px of horizontal travel.
			MINI_FLIP_DISTANCE = 150;
			initialize();
		}

		public StandardGallery(Context context, AttributeSet attrs) {
			super(context, attrs);
			MINI_FLIP_DISTANCE = 150;
			initialize();
		}

		private void initialize() {
			this.setSpacing(0);
			this.setHorizontalFadingEdgeEnabled(false);
		}

		/**
		 * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent,
		 *      android.view.MotionEvent, float, float)
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// A negative dX means the finger moved left, which selects the next item. A drag from
			// x = 400 to x = 200 gives dX = -200, which is past 150, so index goes up by one
			// unless it is the last item.
			float dX = e2.getX() - e1.getX();
			int index = this.getSelectedItemPosition();

			// A horizontal move over 150 px counts as a page flip to the next or previous item.
			if (Math.abs(dX) > this.MINI_FLIP_DISTANCE) {
				if (dX < 0) {
					// onTouchEvent sets _indexChanged on ACTION_UP before passing the event to
					// super, where a fling is detected. A selection that already moved during this
					// touch is therefore not moved again.
					if ((index < getCount() - 1) && (!_indexChanged)) {
						index++;
					}
				} else {
					if ((index > 0) && (!_indexChanged)) {
						index--;
					}
				}
			}

			// When there is no flip, this re-selects the current item and snaps back to it. The
			// gesture state is then reset for the next touch.
			this.setSelection(index, true);
			_indexChanged = false;
			_tempIndex = -1;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY) {
			// Returning true without calling super consumes the scroll, so the gallery does not
			// follow the finger.
			return true;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Records where the gesture started, so ACTION_UP can tell whether the selection moved
			// during it.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				_tempIndex = this.getSelectedItemPosition();
				_indexChanged = false;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (_tempIndex != this.getSelectedItemPosition()) {
					_indexChanged = true;
				}
			}
			return super.onTouchEvent(event);
		}
	}
}
