/*
 * Backs the list of paper products. books holds ChapterPurchaseInfo items shown as rows with a
 * cover, a text line and a size in kilobytes. totalCount from the owning ProductPaperList decides
 * whether two extra rows follow them. The last extra row holds a more button whose click asks the
 * server for the next 18 items through CM_Utility under request code 160, after marking the list
 * as requesting and showing its loader. Clicking a book row opens it through
 * ProductPaperItemClickListener.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.model.ChapterPurchaseInfo;

import java.util.ArrayList;

/**
 * Pages hold 18 items. While more exist on the server, the list reports two rows after the
 * books: a hidden row and a "more" row.
 */
final class ProductPaperAdapter extends BaseAdapter implements View.OnClickListener {
    
    final ProductPaperList paperList;

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Raw list of ChapterPurchaseInfo; getView and the item click listener cast each element.
     */
    protected ArrayList books;
    
    public ProductPaperAdapter(ProductPaperList paperList, Context context, ArrayList books){ 
        this.paperList = paperList;
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.books = books;
    }

    public void setBooks(ArrayList books) {
        // A null or empty list is ignored, so the rows already shown stay.
        if(books != null && books.size()>0)
            this.books = books;
        
    }
        
    @Override
    public int getCount() {
        // While more exist, a hidden row and a "more" row follow the loaded books.
        if(paperList.totalCount > books.size()) {
            return books.size() + 2;
        } else {
            return books.size();
        }

    }

    @Override
    public Object getItem(int position) {
        // Indexes books directly, so it holds for book rows only.
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {    
        ProductPaperViewHolder holder;
        
        //"显示更多按钮"
        if(position == (books.size() + 1) && paperList.totalCount > books.size()) {
            convertView = inflater.inflate(R.layout.product_paper_more, null);
            Button more = (Button)convertView.findViewById(R.id.more);
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(this);
        //"后面不显示更多按钮"
        } else if(position == books.size() && paperList.totalCount > books.size()){
            convertView = inflater.inflate(R.layout.product_paper_more, null);
            Button more = (Button)convertView.findViewById(R.id.more);
            // The row before the more row uses the same layout with its button gone.
            more.setVisibility(View.GONE);
        //"图书"
        } else {
            // Only views carrying a holder tag are reused.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ProductPaperViewHolder) convertView.getTag();                
            } else {
                holder = new ProductPaperViewHolder(this);
                convertView = inflater.inflate(R.layout.product_paper_item_view, null);
                holder.cover =(ImageView)convertView.findViewById(R.id.papter_item_imageview);
                holder.name = (TextView)convertView.findViewById(R.id.papter_item_name);                
                holder.size = (TextView)convertView.findViewById(R.id.papter_item_size);
                convertView.setTag(holder);
            }

            if (((ChapterPurchaseInfo)books.get(position)).getProductId() != null && holder.cover != null) {
                // The cover file sits in the images directory under a name derived from the
                // product id; if no drawable results, the default book image is set.
                String coverPath = CM_Utility.getImagesDir() + CM_Utility.getImageFileName(((ChapterPurchaseInfo)books.get(position)).getProductId());   
                if (coverPath != null && Uri.parse(coverPath) != null) {
                    holder.cover.setImageURI(Uri.parse(coverPath));
                }
                if (holder.cover != null && holder.cover.getDrawable() == null) {
                    holder.cover.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
                }
            } else {
                if (holder.cover != null) {
                    holder.cover.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
                }
            }
            if (holder.name != null) {
                holder.name.setText(((ChapterPurchaseInfo)books.get(position)).getPrice());
            }
            String bookSize = ((ChapterPurchaseInfo)books.get(position)).getChapterName().toString();

            if (holder.size != null) {
                // getChapterName is parsed as a byte count and shown in whole kilobytes: "20480"
                // shows 20k and "1500" shows 1k. A non-numeric value throws NumberFormatException.
                holder.size.setText( Integer.valueOf(bookSize)/1024 + "k");
            }
            // A new listener is attached on every bind, so a recycled view opens the item at its
            // current position.
            convertView.setOnClickListener(new ProductPaperItemClickListener(this, position));
        }
            
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.more: 
            {
                // pageIndex counts the pages of 18 already loaded, so the request starts at the
                // 1-based index after them: pageIndex 1 gives startIndex 19.
                paperList.startIndex = paperList.pageIndex*18+1;
                paperList.requesting = true;
                paperList.mainLoader.show();
                String requestXml = ApiRequestBuilder.getInstance().buildProductXml(paperList.productId,
                     paperList.startIndex,18);
                // 160 is the same request code that ProductPaperWlanCallback checks before
                // re-requesting the papers.
                CM_Utility.sendRequestWithName(160,requestXml, ScreenType.PRODUCT_PAPER_LIST, paperList.isPageCache, paperList.productId);
            }
        }
    }
}
