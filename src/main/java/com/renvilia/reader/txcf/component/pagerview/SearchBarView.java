/*
 * Builds a search box from an inflated layout and wires its edit field and two buttons to separate
 * listener classes, which reach back into this view's package-visible fields. The edit starts
 * unfocusable, so only the click and long-click listeners make it editable. The search button
 * hands the text and catalogId on to the search screen.
 */
package com.renvilia.reader.txcf.component.pagerview;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvilia.reader.myspace.R;

public class SearchBarView extends LinearLayout
{
	Context context;
	EditText searchEdit;
	ImageButton cancelButton;
	String catalogId;

	private ImageView searchButton;

	private View.OnClickListener searchClickListener = new SearchClickListener(this);

	private View.OnClickListener cancelClickListener = new ClearClickListener(this);

	private View.OnClickListener editClickListener = new EditClickListener(this);

	private View.OnLongClickListener editLongClickListener = new EditLongClickListener(this);

	private View.OnKeyListener editKeyListener = new EditKeyListener(this);

	private TextWatcher textWatcher = new SearchTextWatcher(this);

	public SearchBarView(Context context, String catalogId)
	{
		super(context);
		this.context = context;
		// A null catalogId becomes "0", so the search intent always carries a non-null value.
		this.catalogId = (catalogId == null ? "0" : catalogId);
		initViews();
	}

	private void initViews()
	{
		// 加载电子书搜索框布局
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.searchview, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The layout is added before the lookups below because findViewById searches this view's
		// children.
		this.addView(view);
		searchEdit = (EditText) findViewById(R.id.search_edittext);
		searchEdit.setFocusable(false);
		searchEdit.setOnClickListener(editClickListener);
		searchEdit.setOnLongClickListener(editLongClickListener);
		searchEdit.setOnKeyListener(editKeyListener);
		searchEdit.addTextChangedListener(textWatcher);
		cancelButton = (ImageButton) findViewById(R.id.cancel_button);
		// GONE rather than INVISIBLE, so the clear button takes no space in the row until shown.
		cancelButton.setVisibility(View.GONE);
		cancelButton.setOnClickListener(cancelClickListener);
		searchButton = (ImageView) findViewById(R.id.search_button);
		searchButton.setOnClickListener(searchClickListener);
	}

	public EditText getSearchEdit()
	{
		return searchEdit;
	}

}
