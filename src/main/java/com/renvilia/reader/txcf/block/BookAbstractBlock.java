/*
 * Shows one chapter of a book as a single-row list and acts on it. A row tap opens the chapter in
 * a reader chosen by contentType, and the download listener queues the chapter with
 * BookDownloadManager. Both actions go through helper classes that call back into openChapter and
 * downloadChapter. Outside a BookChapterList host, those calls happen only through
 * LoginManager.loginOrExecute with the read or download callback. setDownloadInfo supplies the
 * name, author and charge data the download bundle needs, and setChapter swaps the chapter shown.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.myspace.BookDownloadManager;
import com.renvilia.reader.myspace.ComicReader;
import com.renvilia.reader.myspace.ListeningBookActivity;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.model.ResponseHeader;

public class BookAbstractBlock extends BaseBlock 
{ 
	
	Context activityContext;
    private String contentName;
    private String authorName;
    String bigLogo;
    private String chargeMode;
    String contentType;
    Button button;
    
	ResponseHeader chapter;
    TextView titleView;
    ImageView coverView;
    
	String bookName;
	String contentId;
    String pageIdTag;
	String blockIdTag;
	
	private String chapterId;
    private String chapterName;
    
    public boolean downloading = false;
    private boolean chargeable;
    private boolean hasPreview;
    boolean downloadFlag;
    /**
     * Static, so every instance shares it; each constructor overwrites it from
     * R.dimen.Image_Width, and getAvailableWidth subtracts it.
     */
    static int imageWidth = 24;
    /**
     * Also static and overwritten by every construction.
     */
    static int buttonWidth = 75;
    private float paddingLeft;
    private float paddingRight;
    
    /**
     * chapter must not be null, since its code and message are read right away.
     */
    public BookAbstractBlock(Context context, String id, String bookName, 
    		                String contentId, ResponseHeader chapter, 
    		                boolean chargeable, boolean hasPreview, boolean downloadFlag,
    		                String contentType, String bigLogo, float padingLeft, float paddingRight) 
    {
    	super(context, id, false);
    	
    	this.activityContext = context;
    	
	    this.bigLogo = bigLogo;
	    this.chapter = chapter;
    	this.bookName = bookName;
    	this.contentId = contentId;
    	this.chargeable = chargeable;
    	this.hasPreview = hasPreview;
    	this.downloadFlag = downloadFlag;
    	
    	this.chapterId = chapter.getCode();
        this.chapterName = chapter.getMessage();
        this.contentType = contentType;
        this.paddingLeft = padingLeft;
    	this.paddingRight = paddingRight;
    	
    	imageWidth = (int) activityContext.getApplicationContext().getResources().getDimension(R.dimen.Image_Width);
		buttonWidth = (int) separatorView.getResources().getDimension(R.dimen.bookChapterList_downButton_width);
    	
    	//Init the entry's content basing on the layout file
    	setupListView();
    }
    
    public BookAbstractBlock(Context context, String id, String bookName, 
            String contentId, ResponseHeader chapter, 
            boolean chargeable, boolean hasPreview, boolean downloadFlag,
            String contentType, String bigLogo, 
            String pageId, String blockId, float padingLeft, float paddingRight) 
    {
    	this (context, id, bookName, contentId, chapter, chargeable, hasPreview, downloadFlag, 
    		  contentType, bigLogo, padingLeft, paddingRight);
    	// These tags are set after the other constructor has already built the list; openChapter
    	// reads them only at click time.
    	this.pageIdTag = pageId; 
    	this.blockIdTag = blockId;
    	
    	this.paddingLeft = padingLeft;
    	this.paddingRight = paddingRight;
    }
    
    private void setupListView()
    {
	    // The list is fixed to one item's height and made unfocusable, so it shows just the single
	    // chapter row.
	    ListView list = (ListView)container.findViewById(R.id.block_inner_list_bookabstract);
	    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)list.getLayoutParams();
	    lp.height = (int)context.getResources().getDimension(R.dimen.ListItem_height);
	    list.setLayoutParams(lp);
	    list.setFocusable(false);
	    SingleItemAdapter adapter = new SingleItemAdapter(this, activityContext, chargeable, hasPreview);
	    IconItemAdapter iconAdapter = new IconItemAdapter(this, activityContext, chargeable, hasPreview);
	    list.setAdapter(adapter);
	    // The list shows SingleItemAdapter, while the IconItemAdapter is stored in the inherited
	    // listAdapter field.
	    listAdapter = iconAdapter; 
	    // itemClickListener is a field initialiser, which Java runs before the constructor body,
	    // so it is already set when the constructor calls this method.
	    list.setOnItemClickListener(itemClickListener); 
    }
    
    //Width left for the chapter list item beside the cover image
    final int getAvailableWidth()
    {
    	// For example, a portrait width of 300 and an imageWidth of 24 leave 276 pixels.
    	return (activityContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
    			? (int) activityContext.getResources().getDimension(R.dimen.bookChapterList_screen_land_width)
    			: (int) activityContext.getResources().getDimension(R.dimen.bookChapterList_screen_port_width)) - imageWidth;
    }

    @Override
    protected void initHeader()
    {
    	container = (LinearLayout)inflater.inflate(R.layout.single_list_bookabstract, null);
    }
  
    /**
     * A null chapter clears the field but leaves chapterId, chapterName and the title unchanged;
     * titleView is updated only once it exists.
     */
    public void setChapter(ResponseHeader chapter){
    	this.chapter = chapter;
    	if (this.chapter != null){
    		this.chapterId = this.chapter.getCode();
    		this.chapterName = this.chapter.getMessage();
    	}
    	if (this.chapter != null && this.titleView != null){
    		this.titleView.setText(this.chapter.getMessage());
    	}
    }
    
    /**
     * This is the only source of contentName, authorName and chargeMode, so startDownload puts
     * null for them if this was never called. bigLogo falls back to the constructor's value.
     */
    public void setDownloadInfo(String contentName, String authorName, String bigLogo, String chargeMode){
        this.contentName = contentName;
        this.authorName = authorName;
        this.bigLogo = bigLogo;
        this.chargeMode = chargeMode;
    }

    @Override
    public void onMoreClicked(){
    	
    }

	View.OnClickListener downloadClickListener = new DownloadClickListener(this);
	
	LoginCallback loginDownloadCallback = new ChapterDownloadTask(this);
	
	//Deal with the click event "download chapter"
	final void downloadChapter() 
	{
		// Starts the download only when the base class's hasFewItems() returns true; otherwise a
		// short download_warning toast is shown and nothing is queued.
		if (hasFewItems())
		{
		    startDownload();
		}
		else
		{
		    Toast.makeText(activityContext, activityContext.getString(R.string.download_warning), Toast.LENGTH_SHORT).show();
		}
    }
	
	/**
	 * Packs the content and chapter fields under fixed upper-case keys and hands the bundle to the
	 * BookDownloadManager instance for activityContext; DOWNLOADFLAG is always true.
	 */
	public void startDownload()
	{
		Bundle params = new Bundle();
		params.putBoolean("DOWNLOADFLAG", true);
		params.putString("CONTENTID", this.contentId);
		params.putString("CONTENTNAME", this.contentName);
		params.putString("AUTHORNAME", this.authorName);
		params.putString("IMAGEURI", this.bigLogo);
		params.putString("CHARGEMODE", this.chargeMode);
		params.putString("CONTENTTYPE", this.contentType);
		params.putString("CHAPTERID", this.chapterId);
		params.putString("CHAPTERNAME", this.chapterName);
		
		BookDownloadManager.getInstance(activityContext).startDownload(params);
	}
	
	//Called when the list item is clicked
	private AdapterView.OnItemClickListener itemClickListener = new ChapterItemClickListener(this);
	
	LoginCallback loginReadCallback = new ReadChapterTask(this);

	
	//Do sth when the item is clicked
	final void openChapter() {
		Intent i;
		// use the flag to judge whether is comic
		if(this.contentType != null && this.contentType.equals("2")){
			i = new Intent(activityContext, ComicReader.class);
			// REORDER_TO_FRONT brings an existing ComicReader to the front instead of starting
			// another one.
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);			
		}else if (this.contentType != null && this.contentType.equals("5")) {
			i = new Intent(activityContext, ListeningBookActivity.class);
		}else {
			i = new Intent(activityContext, BookReader.class);
		}
		
		i.putExtra("CONTENT_ID_TAG", this.contentId);
		i.putExtra("BOOKNAME_TAG", this.bookName);
		// Reads chapter directly, so chapter must be non-null when this runs.
		i.putExtra("CHAPTER_ID_TAG",  this.chapter.getCode());
		i.putExtra("CHAPTER_NUM_TAG", this.chapter.getCount());
		i.putExtra("DOWNLOAD_FLAG", this.downloadFlag);
		i.putExtra("BIG_LOGO_TAG", this.bigLogo);	
		i.putExtra("PAGE_ID_TAG", this.pageIdTag);
    	i.putExtra("BLOCK_ID_TAG", this.blockIdTag);
    	activityContext.startActivity(i);
    	
	}


}
