/*
 * List adapter for paper-book purchase options, where each item is a BlockItemInfo. getView
 * inflates a row, stores a holder in its tag and calls bindView. bindView wires the order button
 * to the item's id and name and renders its name, formatted price, units and discount as HTML. The
 * row itself is made inert to touch, so ordering goes only through the button.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.login.LoginCallback;

final class PaperBookOrderAdapter extends BaseAdapter
{
    public PaperBookOrderAdapter( PaperBookPrice item, Context context,
	    ArrayList items )
    {
	super();
	this.price = item;
	this.context = context;
	inflater = (LayoutInflater) this.context
		.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	this.items = items;

    }

    protected Context context;

    protected ArrayList items;

    protected LayoutInflater inflater;

    /**
     * One CreateOrderTask is shared by all rows; it reads cpId from the price screen when it runs,
     * so the tapped row is identified there and not by this callback.
     */
    LoginCallback loginCallback = new CreateOrderTask( this );

    final PaperBookPrice price;

    protected void bindView ( View view , BlockItemInfo item )
    {
	// Relies on the holder tag set in getView; a view without it fails at the first holder access.
	OrderItemViewHolder holder = (OrderItemViewHolder) view.getTag();

	holder.orderButton.setText( price
		.getString( R.string.paperbookprice_docreatorder ) );
	
	String paperId = item.id;
	String title = item.cpName;
	
	holder.orderButton.setOnClickListener(new OrderClickListener(this,paperId,title));


	// Text goes through Html.fromHtml, so the non-breaking spaces and the red font tag around
	// cpDiscount take effect.
	holder.titleView.setText( Html.fromHtml( item.cpName + "&nbsp;&nbsp;&nbsp;"
		+ PriceFormatter.formatPrice( item.cpPrice )
		+ price.getString( R.string.paperbookprice_units_price )
		+ "<font color='#d32525'>(" + item.cpDiscount + ")</font>" ) );

    }

    @Override
    public int getCount ( )
    {
	return items.size();
    }

    @Override
    public Object getItem ( int arg0 )
    {
	return items.get( arg0 );
    }

    @Override
    public long getItemId ( int arg0 )
    {
	// The position doubles as the id, so ids change when items are added or removed.
	return arg0;
    }

    @Override
    public View getView ( int position , View convertView , ViewGroup parent )
    {
	BlockItemInfo item = (BlockItemInfo) items.get( position );
	OrderItemViewHolder holder = new OrderItemViewHolder( this );

	View view = inflater
		.inflate(
			R.layout.paper_book_price_list_item ,
		parent , false );

	holder.titleView = (TextView) view.findViewById( R.id.text_list_item );
	holder.orderButton = (Button) view
		.findViewById( R.id.paper_book_price_docreatorder );
	holder.orderButton.setFocusable( false );
	view.setTag( holder );

	bindView( view , item );

	// Together with the touch listener below, these settings keep the row from taking focus,
	// showing a pressed state or handling clicks.
	view.setFocusable( false );
	view.setPressed( false );
	view.setClickable( false );

	view.setOnTouchListener( new IgnoreTouchListener( this ) );

	return view;
    }

}
