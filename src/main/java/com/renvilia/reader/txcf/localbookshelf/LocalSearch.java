/*
 * Searches the bookshelf for the current keyword and shows the matching books in a grid, or an
 * empty-state image when there are none. refreshData replaces results with the search result and
 * pads it with placeholder entries, and showResults picks the grid or the empty state from the
 * real match count. The click, submit, clear and text-change handlers are separate classes given
 * this activity. onResume runs both steps again only when needRefresh has been set.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilia.reader.data.model.ReaderSettings;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.common.BookShelfManager;
import com.renvilia.reader.service.util.NLog;

import java.util.ArrayList;
import java.util.List;

public class LocalSearch extends ScreenManager {
    
    public Context context;
    
	public LocalBookLauncher session;
	
	public List results;

	EditText keywordText = null;

	private ImageButton searchButton = null;
	
	ImageButton cleanButton = null;
	
	private GridView resultGrid;

	private TextView hintText = null;
	
	private ImageView emptyBackground = null;
	
	private Button titleButton = null;
	
	/**
	 * Number of real matches, taken before padding. results.size() also counts the placeholders.
	 */
	private int resultCount = 0;
	
	String keyword = "";
	
	boolean needRefresh = false;
	
	BookShelfGridAdapter bookshelfListAdapter;
	
    private BookShelfManager bookshelfManager;
    
    protected android.widget.AdapterView.OnItemClickListener resultClickListener =  new SearchResultClickListener(this);
    
    protected View.OnClickListener searchClickListener = new SearchSubmitListener(this);

    protected View.OnClickListener cleanClickListener = new SearchClearListener(this);

    protected TextWatcher keywordWatcher = new KeywordWatcher(this);


  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.local_search);
		initFields();
		bindViews();
		NLog.error("LocalSearch", "onCreate");
	}

	@Override
	protected void onDestroy() {
		resultGrid = null;
	    context = null;
		bookshelfManager = null;
	    session = null;
	    bookshelfListAdapter = null;
		results = null;
		keywordText = null;
		searchButton = null;
		cleanButton = null;
		hintText = null;
		emptyBackground = null;
		titleButton = null;
		NLog.error("LocalSearch", "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		// needRefresh is reset after the refresh, so each request causes one reload.
		if (needRefresh)
		{
			refreshData();
			showResults();
			needRefresh = false;
		}
		NLog.error("LocalSearch", "onResume");
		super.onResume();
	}
	private void initFields() {
	    context = this;
		session = new LocalBookLauncher(context);
		results = new ArrayList();
	}

	private void bindViews() {
		titleButton = (Button) findViewById(R.id.title_button);
		keywordText = (EditText) findViewById(R.id.keyword_text);
		searchButton = (ImageButton) findViewById(R.id.search_button);
		cleanButton = (ImageButton) findViewById(R.id.clean_alltext_button);
		hintText = (TextView) findViewById(R.id.search_result_hint);
		emptyBackground = (ImageView) findViewById(R.id.empty_shelf_bg);
		// The adapter starts with the empty list from initFields. Because refreshData replaces
		// that list, both display methods pass the new one through setItems.
		bookshelfListAdapter = new BookShelfGridAdapter(this, results);
		resultGrid = (GridView) findViewById(R.id.offline_gridview);
		resultGrid.setAdapter(bookshelfListAdapter);
		resultGrid.setBackgroundColor(getResources().getColor(R.color.Page_Background));
		resultGrid.setFocusable(false);
		setOverScrollMode();
		resultGrid.setOnItemClickListener(resultClickListener);
		searchButton.setOnClickListener(searchClickListener);
		cleanButton.setOnClickListener(cleanClickListener);
		keywordText.addTextChangedListener(keywordWatcher);
		titleButton.setOnClickListener(new LocalSearchBackListener(this));
	}
	
	

	final void refreshData()
	{
		NLog.info("LocalSearch", "refreshData");
        // The old list is cleared and then replaced by the list searchBooks returns.
        results.clear();
        bookshelfManager = BookShelfManager.getInstance(this);
	    results = bookshelfManager.searchBooks(this.keyword);
	    resultCount = results.size();
	    //将list填满9个元素
	    if (results.size() % 3 == 1)
		{
			for (int i = 0; i < 2; i++)
			{
				ReaderSettings item = new ReaderSettings();
				item.autoUpdate = false;
				results.add(item);
			}
		}
		else if (results.size() % 3 == 2)
		{
			ReaderSettings item = new ReaderSettings();
			item.autoUpdate = false;
			results.add(item);
		}
		while (results.size() < 9)
		{
			ReaderSettings item = new ReaderSettings();
			item.autoUpdate = false;
			results.add(item);
		}
	    
	}
	final void showResults()
	{
		// Uses resultCount, because the padded list always holds nine or more entries.
		if (resultCount > 0)
		{
			showResultGrid();
		}
		else
		{
			showEmptyState();
		}
	}
	private void showEmptyState()
	{
		resultGrid.setVisibility(View.GONE);
		// The padded list is still handed to the adapter even though the grid is hidden.
		bookshelfListAdapter.setItems(results);
		bookshelfListAdapter.notifyDataSetChanged();
		hintText.setText(this.getString(R.string.search_result_empty));
		emptyBackground.setVisibility(View.VISIBLE);
	}
	
	public void showResultGrid()
	{
		resultGrid.setVisibility(View.VISIBLE);
		bookshelfListAdapter.setItems(results);
		resultGrid.setAdapter(bookshelfListAdapter);
		StringBuilder joiner = new StringBuilder();
		joiner.append(this.getString(R.string.local_search_result_text_1)).append(" ")
				.append(resultCount).append(" ")
				.append(this.getString(R.string.local_search_result_text_2));
		SpannableStringBuilder hint = new SpannableStringBuilder(joiner);
		// The span covers characters 3 through 3 plus the count's digit count. For example, a
		// count of 12 gives the range 3 to 5. It lands on the number only when
		// local_search_result_text_1 is two characters long, so the number starts after them and a
		// space.
		hint.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.Unite_Green_Text)), 3, String.valueOf(
						resultCount).length() + 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hintText.setText(hint);
		emptyBackground.setVisibility(View.GONE);
	}
	
	public void setOverScrollMode() {
		// setOverScrollMode exists from API level 9, so older platforms skip the call.
		if (Build.VERSION.SDK_INT >= 9) {
			resultGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

}
