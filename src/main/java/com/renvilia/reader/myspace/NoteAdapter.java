/*
 * Shows the user's notes as an expandable list in which each group is a book (contentId,
 * contentName) and each child is one of its notes (noteId, noteContent). sendRequest fetches list
 * pages with request code 134. handleResult filters the reply status, and on success onNotesLoaded
 * calls parseNotes to append to the parallel groups and children lists, or to replace them when
 * refreshing, then updates the list view and its "more" footer. Deletes go through
 * showDeleteDialog and NoteDeleteConfirmListener with code 137, after which handleResult reloads
 * page 1. The package-private flags are shared with the listener classes and decide which path
 * each request and reply takes.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


public class NoteAdapter extends BaseMainView implements View.OnCreateContextMenuListener
{
    private LayoutInflater inflater; 
    private LinearLayout rootView;   
    ExpandableListView noteListView = null;
    private TextView emptyView = null; 
    private LinearLayout moreFooter = null;
    private TextView moreText = null;
    /**
     * Set by NoteLoadingCancelListener; while true, handleResult ignores replies. sendRequest and
     * the delete confirm listener clear it before sending.
     */
    boolean cancelled=false;
    /**
     * loadingMore is true while a further page is being fetched, and refreshing while the list
     * reloads from page 1. handleResult, parseNotes and the listener classes branch on this pair.
     */
    boolean loadingMore=false;
    /**
     * Becomes true once a list reply has been parsed, and false when a reply can't be read;
     * onResume refreshes while it is false.
     */
    boolean loaded=false;	    
    /**
     * Kept by NoteScrollListener; it gates the swipe-to-load check in dispatchTouchEvent.
     */
    boolean atBottom=false;
    boolean refreshing=false;
    /**
     * Stops sendRequest from sending a second list request. Callers that must send anyway reset it
     * first, and handleResult clears it when a list reply or login error arrives.
     */
    boolean requesting=false;
    /**
     * Set when a cancelled first load closes the activity, so onNotesLoaded does not switch to the
     * empty view.
     */
    boolean finishing=false;
    private boolean firstLoad=true;
    /**
     * -1 until a list reply has been parsed; showMenuPopup treats -1 and 0 alike.
     */
    private int totalCount = -1;    
    private WindowManager windowManager;    
    private WindowManager.LayoutParams popupLayoutParams;    
    MenuPopupView menuPopup;
    private MenuConfig popupConfig;  
    /**
     * 1-based page index; page n starts at item (n-1)*100+1.
     */
    int pageNumber=0;
    /**
     * The last delete kind chosen (1, 2 or 3); handleResult picks the success toast from it.
     */
    int deleteType=0;
    private float touchStartY= 0.0f;    
    private ViewGroup parentView;
    private NoteExpandableAdapter noteAdapter;
    /**
     * groups and children are parallel: children.get(i) holds the note maps of groups.get(i), so
     * both must be added and cleared together.
     */
    ArrayList groups=new ArrayList();
    ArrayList children=new ArrayList();
    ArrayList noteList;
    private Map noteMap;
    private Map contentMap;
    ProgressDialogHelper deleteDialog;   
    private ErrorDialog errorDialog;
    /**
     * The most recently constructed adapter, cleared by release.
     */
    private static NoteAdapter instance;
    
	private LoadingCancelListener loadingCancelListener = new NoteLoadingCancelListener(this);
	private AbsListView.OnScrollListener scrollListener = new NoteScrollListener(this);
	protected View.OnClickListener itemClickListener = new MySpaceMenuClickListener(this);
	private int childIndex;
	private int groupIndex;

	
	/**
	 * Builds the views and starts with the list hidden and the cancel view showing until the first
	 * page arrives.
	 */
	public NoteAdapter(SuperAbstractActivity parent ,HashMap objRequest) 
    {
        super(parent, parent);        
        instance=this;
        pageNumber=1;
        noteAdapter=new NoteExpandableAdapter(this, mParent, groups, children);        
        initViews();
		removeAllViews();
		addView(rootView);
		noteListView.setVisibility(View.GONE);
		showCancelView();           
    }
	private int setChildIndex(int index){
		this.childIndex=index;
		return childIndex;
	}
	private int setGroupIndex(int groupIndex){
		this.groupIndex=groupIndex;
		return groupIndex;
	}
	/**
	 * Inflates the layout, prepares the delete progress dialog and wires the list's context menu,
	 * child-click and scroll listeners. The footer is inflated here but only attached by
	 * onNotesLoaded.
	 */
	private void initViews(){
		inflater = LayoutInflater.from(mParent);
		rootView = (LinearLayout) inflater.inflate(R.layout.myspace_note, null);
		
		deleteDialog = new ProgressDialogHelper(mParent,false);
		deleteDialog.setMessage(mParent.getString(R.string.myspace_note_delete_dialog));
		deleteDialog.setCancelable(false);
		emptyView=(TextView) rootView.findViewById(R.id.content_empty);
		emptyView.setText(mParent.getString(R.string.note_manager_no_data)+"\n"+mParent.getString(R.string.note_manager_no_data2));
		
		noteListView=(ExpandableListView) rootView.findViewById(R.id.myspace_note_ex_list);
		// setOverScrollMode exists only from API level 9, so the call is guarded for older
		// devices.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			noteListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		
		parentView=(ViewGroup) noteListView.getParent();
		parentView.setBackgroundResource(R.drawable.list);	
		
		moreFooter = (LinearLayout) inflater.inflate(R.layout.bookmark_more, null);
		moreText = (TextView) moreFooter.findViewById(R.id.more);
        moreText.setOnClickListener(new NoteMoreClickListener(this));
        if (noteListView != null)
        {
        	noteListView.setOnCreateContextMenuListener(this);
        	noteListView.setOnChildClickListener(new NoteChildClickListener(this));
        }
        noteListView.setOnScrollListener(scrollListener);
        noteListView.setScrollingCacheEnabled(false);		
	}
	/**
	 * Builds a fresh popup from menu config 35 on every call. Item 1 is disabled while totalCount
	 * is 0 or still -1. The popup is not attached here: dispatchKeyEvent adds it to the window
	 * with these centred panel params.
	 */
	private void showMenuPopup()
    {
    	if(menuPopup!=null)
    	{
    		menuPopup = null;
    	}
    	
    	if(menuPopup==null)
		{
			popupConfig = new MenuConfig();
			popupConfig.loadMenu(35);			
			menuPopup=new MenuPopupView(mParent,popupConfig.getIcons(),popupConfig.getTitles(),popupConfig.getCodes());
			menuPopup.enableItem(1);
			if(totalCount==0||totalCount==-1)
			{
				menuPopup.disableItem(1);
			}
            menuPopup.setVisibility(View.VISIBLE);           
            windowManager = mParent.getWindowManager();
            menuPopup.setWindowManager(windowManager);
        	popupLayoutParams = new WindowManager.LayoutParams(menuPopup.getScreenSize(mParent),
        			WindowManager.LayoutParams.WRAP_CONTENT,0,0,WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
        			WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM|WindowManager.LayoutParams.FLAG_DITHER,
        			PixelFormat.TRANSPARENT);
        	popupLayoutParams.gravity=Gravity.CENTER;
        	menuPopup.setItemClickListener(itemClickListener);
		}  
    }
    private int getChildIndex(){
    	return childIndex;
    }
    private int getGroupIndex(){
    	return groupIndex;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
    	// The item ids come from onCreateContextMenu, which stored the pressed group and child
    	// indices that are read here.
    	switch(item.getItemId())
        {
        // Opens the abstract screen for the group's contentId, but only while online.
        case 0:
        	if(!isNetworkUnavailable())
        	{       	
        		Intent intent = new Intent(mParent, BookAbstract.class);                    
        		String  contentId = ((Map) groups.get(getGroupIndex())).get("contentId").toString();             
        		intent.putExtra("SpecialArea_ID", "-21");
        		intent.putExtra("CONTENT_ID_TAG",contentId); 
        		mParent.startActivity(intent);      
        	}
            break;
        case 1:
        	{
        		String contentId = ((Map) groups.get(getGroupIndex())).get("contentId").toString();
        		String noteId=null;
        		// For a group row the packed child position is -1, so noteId stays null and the
        		// type 2 delete names only the content.
        		if(getChildIndex()!=-1)
        		noteId = ((Map) ((ArrayList)children.get(getGroupIndex())).get(getChildIndex())).get("noteId").toString();
        		deleteType = 2;
        		showDeleteDialog(2,contentId,noteId);
        	}
            break;
        // Offered only on child rows; it deletes that single note as type 3.
        case 2:
        	{
        		String contentId = ((Map) groups.get(getGroupIndex())).get("contentId").toString();
        		String noteId = ((Map) ((ArrayList)children.get(getGroupIndex())).get(getChildIndex())).get("noteId").toString();
        		deleteType = 3;
        		showDeleteDialog(3,contentId,noteId);
        	}
            break;
        }
        return true;
     
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
    		ContextMenu.ContextMenuInfo menuInfo) 
    {
        // Stores both indices before adding the items, because onContextItemSelected reads them
        // later instead of receiving the position. For example, a long press on the second note of
        // the first book stores group 0 and child 1, and offers only item 2.
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo)menuInfo;
        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
        int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        setChildIndex(child);
        setGroupIndex(group);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) 
		{
			menu.add(0, 0, 0, R.string.myspace_note_menu_abstract);
			menu.add(0, 1, 0, R.string.myspace_note_menu_delete);
		} else if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			menu.add(0, 2, 0, R.string.myspace_note_menu_delete);
		}
	}
    /**
     * When NetworkUtil reports offline, shows a toast and returns true so callers skip their
     * request.
     */
    final boolean isNetworkUnavailable()
    {
    	boolean isUnavailable = false;
    	 
    	if (NetworkUtil.isOffline(mParent))
    	{
    		Toast.makeText(mParent, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
    		isUnavailable = true;    		
    	}
    	
    	return isUnavailable;
    }

    /**
     * Drops view and data references, dismisses the delete dialog, recycles the popup and clears
     * the static instance, so getInstance returns null afterwards.
     */
    public void release()
    {
        instance = null;
        inflater = null;
        parentView = null;
        rootView = null;    
        noteListView = null;
        emptyView = null;
        moreFooter = null;
        moreText = null;
        if(deleteDialog != null){
			if(deleteDialog.isShowing()){
				deleteDialog.dismiss();
			}
			deleteDialog = null;
		}
        if (errorDialog != null)
        {
        	errorDialog.releaseContext();
        	errorDialog = null;
        }
        windowManager = null;
        popupLayoutParams = null;        
        noteAdapter=null;
        if(noteMap!=null && !noteMap.isEmpty())
        {
        	noteMap.clear();
        	noteMap=null;
        }
        if(contentMap!=null && !contentMap.isEmpty())
        {
        	contentMap.clear();
        	contentMap=null;
        }
        if(groups!=null && !groups.isEmpty())
        {
        	groups.clear();
        	groups=null;
        }
        if(noteList!=null && !noteList.isEmpty())
        {
        	noteList.clear();
        	noteList=null;
        }
        if(children!=null && !children.isEmpty())
        {
        	children.clear();
        	children=null;
        }    
        if(menuPopup!=null)
        {
        	menuPopup.recycle();
        	menuPopup=null;
        }
        if(popupConfig!=null)
        {
        	popupConfig.reset();
        	popupConfig=null;
        }
    }

	/**
	 * Closes both the delete progress dialog and the loading hint; handleResult calls it when a
	 * request ends.
	 */
	public void dismissLoading() {
		if(deleteDialog != null){
			if(deleteDialog.isShowing()){
				deleteDialog.dismiss();
			}
		}
		hideLoadingHint();
	}

	/**
	 * A menu-key press is consumed (returns true) and opens the popup, which is attached only
	 * while it has no parent. All other keys go to the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(android.view.KeyEvent event){
			boolean isDispatch=true;
	        if(event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
	        {	            
	        	showMenuPopup();
				if(menuPopup.getParent() == null){
					menuPopup.setKeepOpen(true);
					windowManager.addView(menuPopup, popupLayoutParams);
				}
		    }
		    else
		    {
		    	isDispatch = super.dispatchKeyEvent(event);
		    }
	        
	        return isDispatch;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// an upward swipe at the bottom of the list loads the next page
		if(atBottom){ 	 
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{		
			touchStartY=event.getY();
		}
		else if(event.getAction()==MotionEvent.ACTION_UP){       	        
			// The finger must move up by more than a twentieth of the screen height, e.g. 40 px on
			// an 800 px tall display, and fewer groups than totalCount must be loaded.
			if(touchStartY-event.getY() > instance.getResources().getDisplayMetrics().heightPixels/20.0f && groups!=null&& groups.size()<totalCount)
			{          
				
				int count= groups.size();
				// At least 100 groups must already be loaded; with fewer, the swipe does nothing.
				if(count >= 100 && count < totalCount){         
        
                	// The same state change as a tap on the "more" footer: force the request and
                	// append the next page.
                	loadingMore=true;
        			refreshing=false;
    	    		requesting=false;
    	    		pageNumber++;
    	    		sendRequest();  
				}
			}
		}
		}
        // Resetting on every release stops a stale start point from counting toward the next
        // gesture.
        if(event.getAction()==MotionEvent.ACTION_UP)
        	touchStartY=0.0f;        
		return super.dispatchTouchEvent(event);
	}	
	/**
	 * Synchronized, so replies for this view are handled one at a time. The status checks come
	 * first, so the switch is reached only for status "0" when CM_Utility also has a message for
	 * it. Early exits return true, and the method returns false when the switch ends normally.
	 */
	@Override
	public synchronized boolean handleResult(int responseCode) {
		boolean result = true;
		
		if(cancelled || responseCode == 0)
		{
			return result;
		}
		ServerResponse response = null;
		
		String responseStr = CM_Utility.readResponseCode(responseCode);
		Logger.logInfo("MySpaceNote", "handleResult responseCode status is" + responseStr);
		
		if(responseStr==null)
		{
			dismissLoading();
			Toast.makeText(mParent, mParent.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
			return result;
		}
		else if(responseStr.equalsIgnoreCase("-1") || responseStr.equalsIgnoreCase("7071"))
		{ 
			dismissLoading();			
			requesting=false;
			if(firstLoad){
				showCancelView();
			}

			// A failed list request while loading more rolls pageNumber back, so the next attempt
			// asks for the same page. For example, if page 3 fails, pageNumber returns to 2 and
			// the next "more" moves to 3 again.
			if(responseCode==134)
			{
				if(loadingMore && !refreshing)
					pageNumber--;
			}
			
			// Shows the login error dialog only when dismissDialogs returns false;
			// NoteNetworkCallback resends the request when the connection returns.
			if(!ErrorDialog.dismissDialogs(mParent))
			{	
				new ErrorDialog(getContext()).onLoginError(true, responseStr, new NoteNetworkCallback(this, responseCode));
			}
			
			return result;
		}
		else if(responseStr.equals("-2") && CM_Utility.getErrorMessage(responseStr)!=null)
		{
			dismissLoading();
			if(firstLoad){
				showCancelView();
			}
			Toast.makeText(mParent, CM_Utility.getErrorMessage(responseStr), Toast.LENGTH_SHORT).show();
			return result;
		}
		else if(responseStr.equals("0") == false && CM_Utility.getErrorMessage(responseStr)!=null)
		{
			dismissLoading();
			Toast.makeText(mParent, CM_Utility.getErrorMessage(responseStr), Toast.LENGTH_SHORT).show();
			return result;   	
		}
		else if(CM_Utility.getErrorMessage(responseStr)==null)
		{
			dismissLoading();
			return result;
		}
		switch(responseCode)
		{
		case 134:
		{
			requesting=false;
			if(responseStr != null && responseStr.equals("0"))
			{
				// A null parsed reply counts as not loaded, so onResume tries again.
				response = CM_Utility.loadConfig(responseCode, "null");
				if(response == null)  
				{
					dismissLoading();		
					loaded = false;
					Toast.makeText(mParent, mParent.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
					return result;
				}
				onNotesLoaded(response);
			}		
			dismissLoading();
			break;
		}
		case 137:
			if(responseStr!=null)
			{
				if(responseStr.equalsIgnoreCase("0"))
				{    				    					
					if(deleteType==3)
		   	    		Toast.makeText(mParent, R.string.note_manager_delete_success3, Toast.LENGTH_SHORT).show();
					else
					if(deleteType==2)
		   	    		Toast.makeText(mParent, R.string.note_manager_delete_success2, Toast.LENGTH_SHORT).show();
					else
					if(deleteType==1)
		   	    		Toast.makeText(mParent, R.string.note_manager_delete_success1, Toast.LENGTH_SHORT).show();
					// After a successful delete, reloads from page 1 in replace mode. The request
					// is sent directly rather than through sendRequest, so requesting is not
					// checked, and the delete dialog stays open until handling of that reply calls
					// dismissLoading.
					loadingMore=false;
    	    		refreshing=true;
    	    		pageNumber=1;
      	    		cancelled = false;		    	    		
     	   			CM_Utility.sendRequestNoCache(134, 
     	   					ApiRequestBuilder.getInstance().buildNoteCountUrl(((pageNumber-1)*100+1), 100, 100),
     	   					ScreenType.MYSPACE_NOTE);            	   	
				}
				else {    		    		
						// On a failed delete with a non-empty message, shows the message and
						// closes the progress dialog.
						if(CM_Utility.getErrorMessage(responseStr) != null && CM_Utility.getErrorMessage(responseStr).equals("") == false) {
        		        	String err = CM_Utility.getErrorMessage(responseStr);
        		        	Toast.makeText(mParent, err, Toast.LENGTH_LONG).show();
        		        	if(deleteDialog.isShowing()){
        		        		deleteDialog.dismiss();
        		        	}
        		        	return result;
						}					
					}    		
				}
			break;		
			default:
				break;
			}
		result = false;
		return result;
	}	
	/**
	 * A parse failure shows an error dialog, but the view is still updated with whatever groups
	 * were appended before the exception. When refreshing, the footer is removed, re-added only
	 * while groups.size() < totalCount, and the adapter is set again. When loading more, the
	 * footer is removed once all groups are in. For example, with totalCount 150, 100 groups keep
	 * the footer and 150 remove it.
	 */
	private void onNotesLoaded(ServerResponse response)
    {
		try
		{
			parseNotes(response);
		}
		catch (Exception e){
			errorDialog = new ErrorDialog(mParent);
			errorDialog.showErrorMessage(false);
			e.printStackTrace();
		}
		noteAdapter.notifyDataSetChanged();		
        noteListView.setVisibility(View.VISIBLE);
        hideCancelView();
        emptyView.setVisibility(View.GONE);
        firstLoad=false;	        
        
        if(refreshing)
        {
    		if(noteListView.getFooterViewsCount()!=0)
    			noteListView.removeFooterView(moreFooter);
    		
    		if(groups.size() < totalCount)
            {
    			noteListView.addFooterView(moreFooter);
            }            
            // Older Android releases require footers to be added before setAdapter, so the adapter
            // is set again after the footer changes.
            noteListView.setAdapter(noteAdapter); 
        }
        else             
        	if(groups!=null&&groups.size()>=totalCount)
        		if(noteListView.getFooterViewsCount()!=0)
        			noteListView.removeFooterView(moreFooter);        
        if(groups!=null)
        	loaded=true;
        
        // An empty result shows the empty-text view, unless the activity is closing after a
        // cancelled first load.
        if(groups.isEmpty() && !finishing)
		{
			children.clear();
			groups.clear();
			noteAdapter.notifyDataSetChanged();
			noteListView.setVisibility(View.GONE);
			hideCancelView();
			emptyView.setVisibility(View.VISIBLE);
		}	      
    }
    /**
     * In refresh mode both lists are cleared first; otherwise the page is appended. A non-numeric
     * totalCount throws NumberFormatException, which onNotesLoaded catches. Each ContentNoteInfo
     * becomes one group map plus one list of note maps, with "" for any absent field.
     */
    private void parseNotes(ServerResponse response)
    {
		if(refreshing && children != null)
		{
			children.clear();
		}
		if(refreshing && groups != null)
		{
			groups.clear();
		}
		int count = Integer.parseInt(((ResponseNode) ((ResponseNode) response.getNodes(
				"Response.GetUserNotesRsp").get(0)).getNodes(
				"totalCount").get(0)).getValue());	

		this.totalCount = count;
		ArrayList contentNoteInfos = response.getNodes("Response.GetUserNotesRsp.ContentNoteInfoList.ContentNoteInfo");
		
		if(null != contentNoteInfos)
		{
			for(int i=0 ; i< contentNoteInfos.size() ; i++)
			{
				ResponseNode contentNoteInfo = (ResponseNode)contentNoteInfos.get(i);
				contentMap=new HashMap();
				noteList=new ArrayList();
		        
				String tmpContentId = "";
				if(contentNoteInfo.getNodes("contentId") != null)				
		        {
					tmpContentId = ((ResponseNode) contentNoteInfo.getNodes("contentId").get(0)).getValue();
		        }

				String tmpContentName = "";
				if(contentNoteInfo.getNodes("contentName") != null)				
		        {
					tmpContentName = ((ResponseNode) contentNoteInfo.getNodes("contentName").get(0)).getValue();
		        }

				contentMap.put("contentId", tmpContentId);
				contentMap.put("contentName", tmpContentName);
				boolean isExist = false;
				
				// A book already in groups is skipped together with its notes, so a contentId that
				// comes back on a later page doesn't form a second group.
				for(int j=0;j<groups.size();j++)
				{
					Map map = (Map) groups.get(j);

					if(map.get("contentId") != null)
					{
						if(map.get("contentId").equals(tmpContentId))
						{
							isExist = true;
							break;
						}						
					}

				}
				
				if(!isExist)
				{
					ArrayList noteInfos = contentNoteInfo.getNodes("NoteInfoList.NoteInfo");
							
					for(int k=0 ; k < noteInfos.size() ; k++ )
					{
						ResponseNode  noteInfo = (ResponseNode)noteInfos.get(k);

						noteMap = new HashMap();
						String tmpNoteId = "";
						if(noteInfo.getNodes("noteId") != null)				
				        {
							tmpNoteId = ((ResponseNode) noteInfo.getNodes("noteId").get(0)).getValue();
				        }

						String tmpNoteContent = "";
						if(noteInfo.getNodes("noteContent") != null)				
				        {
							tmpNoteContent = ((ResponseNode) noteInfo.getNodes("noteContent").get(0)).getValue();
				        }
						
						noteMap.put("noteId", tmpNoteId);
						noteMap.put("noteContent", tmpNoteContent);
						noteList.add(noteMap);				
							
					}
								
					// Added as a pair, so index i of children always matches index i of groups.
					children.add(noteList);
					groups.add(contentMap);
				}
			}
		}
    }
    
	/**
	 * Does nothing while offline. Otherwise restarts from page 1 in replace mode and clears
	 * requesting so the request is always sent.
	 */
	@Override
	public void refresh() {
		if(!isNetworkUnavailable())
		{
			refreshing=true;
			loadingMore=false;
			pageNumber=1;
			requesting=false;
			sendRequest();
			super.refresh();
		}
		
	}
	
	/**
	 * Loads again on each resume until a list reply has been parsed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(loaded == false)
			refresh();
	}
	@Override
	public void onStop() {
	}
	/**
	 * Ignored while a list request is outstanding. Clears cancelled and finishing so the reply is
	 * processed, and shows the loading hint whose cancel goes to NoteLoadingCancelListener. The
	 * start index is (pageNumber-1)*100+1, e.g. 201 for page 3.
	 */
	@Override
	public void sendRequest(){
		if ( requesting == false)
		{
			finishing = false;
			cancelled = false;
			showLoadingHint(loadingCancelListener);
			CM_Utility.sendRequestNoCache(134,
					ApiRequestBuilder.getInstance().buildNoteCountUrl(((pageNumber-1)*100+1), 100, 100),
					ScreenType.MYSPACE_NOTE);
			
			requesting = true;
		}
	}
	/**
	 * Picks the prompt for delete type 1, 2 or 3 (any other type leaves it empty) and stores the
	 * type for handleResult's success toast. Confirming hands the type and ids to
	 * NoteDeleteConfirmListener.
	 */
	final void showDeleteDialog(int deleteType, String contentId, String noteId)
	{
	    String message = "";
	    
	    switch (deleteType)
	    {
	        case 1:
	        {
	            message = mParent.getString(R.string.note_manager_delete_alert1);
	            break;
	        }
	        case 2:
	        {
	            message = mParent.getString(R.string.note_manager_delete_alert2);
	            break;
	        }
	        case 3:
	        {
	            message = mParent.getString(R.string.note_manager_delete_alert3);
	            break;
	        }
	    }
	    this.deleteType = deleteType;
		LayoutInflater layout=LayoutInflater.from(mParent);
		View view=layout.inflate(R.layout.alert_dialog_no_title, null);
		TextView text=(TextView) view.findViewById(R.id.alert_text);
		ImageView icon=(ImageView) view.findViewById(R.id.alert_icon);
		icon.setImageResource(R.drawable.cmcc_dialog_question);
		text.setText(message);
	    new AlertDialog.Builder(mParent).setView(view)
	            .setPositiveButton(R.string.bookstore_reserve_confirm, new NoteDeleteConfirmListener(this, deleteType, contentId, noteId))
	            .setNegativeButton(R.string.bookstore_reserve_cancel, new NoteDeleteCancelListener(this))
	            .show();
	}
	
	/**
	 * Returns null before any construction and after release.
	 */
	public static NoteAdapter getInstance() 
	{
        return instance;
    }
}
