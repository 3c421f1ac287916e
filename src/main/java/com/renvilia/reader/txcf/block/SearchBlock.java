/*
 * Builds the search bar block, with a keyword field and clear button, a search icon, an
 * All/Name/Author type selector and, for catalog "47", a super-search button, and turns a search
 * request into a result screen. The constructors normalise the catalog id and pick a default
 * search type before initSearchView wires the views. The listener classes in this package share
 * state with the block through its package-visible fields, chiefly searchType and keyWordEdit.
 * startSearch picks PhySearchResult or SearchResult from the catalog id and the stored search-type
 * preference, starting a new activity or refreshing the existing instance.
 */
package com.renvilia.reader.txcf.block;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.data.SearchKeywordPreferences;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.PhySearchResult;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.SearchResult;

public class SearchBlock extends BaseBlock implements AdapterView.OnItemSelectedListener {

    /**
     * Current search type code, written by the constructors, the type-selector listeners and
     * onItemSelected, and sent as SEARCHTYPE; per initClassSelector 6 is All, 1 Name and 2 Author,
     * while 3 is set for catalog "47", an "entitybook" preference or some selector positions.
     */
    public int searchType;

    /**
     * Holds the preference keyword from resolveKeyword until a search replaces it with the trimmed
     * field text.
     */
    private String keyword;

    /**
     * The full constructor keeps only "0", "1", "2", "3", "5", "47" and "99"; any other id becomes
     * "0", and release sets it to null.
     */
    public String catalogId = "0";

    private View rootView;

    /**
     * Compared with "BookMainPage" by SearchFocusChangeListener.
     */
    String pageName = "";

    public EditText keyWordEdit;

    public ImageButton cleanButton;

    /**
     * typeIdFirst to typeIdFifth hold catalog ids read in resolveKeyword, and typeIdSeventh to
     * typeIdThirteenth the keywords paired with them.
     */
    private String typeIdFirst;

    private String typeIdSecond;

    private String typeIdThird;

    private String typeIdFourth;

    private String typeIdFifth;

    private String typeIdSixth;

    private String typeIdSeventh;

    private String typeIdEighth;

    private String typeIdNinth;

    private String typeIdTenth;

    private String typeIdEleventh;

    private String typeIdTwelfth;

    private String typeIdThirteenth;

    /**
     * A non-empty hint overrides both the default hint and the one initClassSelector picks for the
     * search type.
     */
    private String hint = "";

    private LinearLayout classLayout; // The layout of the typeSelector

    private LinearLayout allClassLayout, nameClassLayout, authorClassLayout; // Components of the typeSelector

    /**
     * When true, initClassSelector hides the type selector; the three-argument constructor passes
     * false and the four-argument one true.
     */
    public Boolean hideClassView = false;

    /**
     * Set to the most recently constructed block.
     */
    private static SearchBlock instance;

    /**
     * Used for resources, preferences and the input-method service; release sets it to null.
     */
    Context blockContext;

    /**
     * Delegates with search type 0, so the default type comes from the catalog, with an empty hint
     * and the selector shown.
     */
    public SearchBlock(Context context, String catalogId, String pageName) {
        this(context, catalogId, 0, pageName, "", false);
        this.blockContext = context;
    }
    /**
     * Normalises catalogId before initSearchView runs, because resolveKeyword and the super-search
     * visibility read that field.
     */
    public SearchBlock(Context context, String catalogId, int searchtype, String pageName, String hint,boolean hide) {
        super(context, null, false);
        this.blockContext = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        instance = this;
        // A null or blank id keeps the field's initial "0".
        if (catalogId == null || catalogId.trim().length() == 0) {
        } else {
            if (catalogId.equals("1") || catalogId.equals("2") || catalogId.equals("3")
                    || catalogId.equals("5") || catalogId.equals("47") || catalogId.equals("99")) {
                this.catalogId = catalogId;
            } else {
                this.catalogId = "0";
            }
        }
        this.pageName = pageName;
        this.hint = hint;
        if (searchtype == 0) {
            // This reads the raw argument, but "47" passes normalisation unchanged, so it matches
            // the stored id; for example, catalog "47" with search type 0 gives 3 and catalog "1"
            // gives 6.
            if("47".equals(catalogId)){
                this.searchType = 3;
            }else {
                this.searchType = 6; // Search all
            }
        } else {
            this.searchType = searchtype;
        }
        // Must be set before initSearchView, which calls initClassSelector, and that method reads
        // this flag.
        hideClassView = hide;  //hide classLayout here

        initSearchView();
    }
    /**
     * Like the three-argument form, but with a custom hint and the type selector hidden.
     */
    public SearchBlock(Context context, String catalogId, String pageName,String hint) {
        this(context, catalogId, 0, pageName, hint, true);
        this.blockContext = context;
    }

    //
    // Initialize the Search View
    //
    private void initSearchView() {

        // Preferences are loaded before resolveKeyword reads them.
        SearchKeywordPreferences.loadPreferences(blockContext);
        keyword = resolveKeyword(catalogId);

        // rootView is looked up inside container, so initHeader must already have inflated it.
        rootView = container.findViewById(R.id.search_block_view_layout);

        keyWordEdit = (EditText) rootView.findViewById(R.id.key_word);
        cleanButton = (ImageButton) rootView.findViewById(R.id.clean_alltext_button);

        // Shows the clear button only when the field already holds text; the watcher below keeps
        // this in step on every change.
        if (! "".equalsIgnoreCase(keyWordEdit.getText().toString())) {
            cleanButton.setVisibility(View.VISIBLE);

        } else {
            cleanButton.setVisibility(View.GONE);
        }

        cleanButton.setOnClickListener(new ClearTextClickListener(this));

        if(hint != null && !hint.equals("")){
            keyWordEdit.setHint(hint);
        }else{
            keyWordEdit.setHint(R.string.search_hint_text);
        }
        // The field starts unfocusable so it cannot take focus by itself; KeyWordClickListener and
        // KeyWordLongClickListener make it focusable when touched.
        keyWordEdit.setFocusable(false);

        // Four listeners share this block: focus changes may refresh the book main page, a tap
        // opens the keyboard, a long press moves the cursor, and Enter hides the keyboard.
        keyWordEdit.setOnFocusChangeListener(new SearchFocusChangeListener(this));
        keyWordEdit.setOnClickListener(new KeyWordClickListener(this));
        keyWordEdit.setOnLongClickListener(new KeyWordLongClickListener(this));
        keyWordEdit.setOnKeyListener(new KeyWordKeyListener(this));
        keyWordEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (! "".equalsIgnoreCase(keyWordEdit.getText().toString())) {
                    cleanButton.setVisibility(View.VISIBLE);
                } else {
                    cleanButton.setVisibility(View.GONE);
                }
            }
        });

        ImageView search = (ImageView) rootView.findViewById(R.id.search);
        search.setClickable(true);
        search.setFocusable(false);

        search.setOnClickListener(new SearchButtonClickListener(this));

        // Initialize the class selector; its visibility depends on hideClassView
        initClassSelector();
        // initClassSelector has just replaced the hint with one for the search type, so a custom
        // hint is applied again here.
        if(hint != null && !hint.equals("")){
            keyWordEdit.setHint(hint);
        }

        // 超级搜索
        LinearLayout superSearLayout = (LinearLayout) rootView.findViewById(R.id.super_search_layout);
        Button superSearch = (Button) rootView.findViewById(R.id.super_search);

        superSearch.setClickable(true);
        superSearch.setFocusable(false);
        superSearch.setOnClickListener(new SuperSearchClickListener(this));
        // The super-search row is visible only for catalog "47".
        if("47".equals(catalogId)){
            superSearLayout.setVisibility(View.VISIBLE);
        }else{
            superSearLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Inflates the block layout into container; initSearchView and getRootView depend on it.
     */
    @Override
    protected void initHeader() {
        this.container = (LinearLayout) inflater.inflate(R.layout.search_block_view, null);

    }

    /**
     * Trims the text of the given field into keyword, then either shows a blank-input alert or
     * routes the search by catalog id; the same field gets focus back when the alert is confirmed.
     */
    protected void startSearch(EditText view) {
        keyword = view.getText().toString().trim();
        Logger.logInfo("SearchDebug", "catalogID = " + catalogId);
        // Text made only of spaces trims to empty and also gets the alert, whose OK button
        // refocuses the field through DialogOkClickListener.
        if (keyword.equalsIgnoreCase("")) {
            LayoutInflater factory = LayoutInflater.from(blockContext);
            final View v = factory.inflate(R.layout.alert_dialog_no_title, null);

            TextView alertText = ((TextView) v.findViewById(R.id.alert_text));
            alertText.setText(blockContext.getResources().getString(R.string.edit_box_blank) + "     ");

            ((ImageView) v.findViewById(R.id.alert_icon)).setImageResource(R.drawable.cmcc_dialog_information);

            new AlertDialog.Builder(context).setView(v)
                    .setPositiveButton(context.getString(R.string.button_confirm), new DialogOkClickListener(this,view))
                    .show();
        } else {

            ReaderPreferences2.loadPreferences(blockContext);
            // This value is read before any write below and is used only for catalog "0":
            // "electronicbook" reuses or starts SearchResult, "entitybook" reuses or starts
            // PhySearchResult, and any other value starts nothing.
            String preferredSearchType = ReaderPreferences2.getSearchType();

            // Catalog "47" always starts a new PhySearchResult and records "entitybook", so later
            // catalog "0" searches follow that preference.
            if (catalogId.equals("47")) {
                ReaderPreferences2.setSearchType("entitybook");

                ReaderPreferences2.commitReader();

                Intent intent = new Intent(this.getRootView().getContext(), PhySearchResult.class);
                intent.putExtra("KEYWORD", keyword);
                intent.putExtra("SEARCHTYPE", searchType);
                context.startActivity(intent);
            }
            //全部
            else if (catalogId.equals("0")) {
                //搜索类型为电子书
                if (preferredSearchType.equals("electronicbook")) {

                    // An existing SearchResult is refreshed in place with the new keyword and type
                    // and told to scroll to the top, so no second one is started.
                    if (SearchResult.getInstance() == null) {
                        Intent intent = new Intent(this.getRootView().getContext(), SearchResult.class);
                        intent.putExtra("KEYWORD", keyword);
                        intent.putExtra("SEARCHTYPE", searchType);
                        intent.putExtra("CATALOGID", catalogId);
                        context.startActivity(intent);

                    } else if (SearchResult.getInstance() != null) {

                        SearchResult.getInstance().scrollToTopPending = true;
                        SearchResult.getInstance().setPendingKeyword(keyword);
                        SearchResult.getInstance().setSearchType(searchType);
                        SearchResult.getInstance().refresh(false);
                    }
                }
                //搜索类型为纸质书
                else if (preferredSearchType.equals("entitybook")) {

                    // Example: keyword "  novel " trims to "novel"; an existing PhySearchResult
                    // gets that keyword, the current type and page index 1 before reloading.
                    if (PhySearchResult.getInstance() == null) {
                        Intent intent = new Intent(this.getRootView().getContext(), PhySearchResult.class);
                        intent.putExtra("KEYWORD", keyword);
                        intent.putExtra("SEARCHTYPE", searchType);
                        Logger.logInfo("SearchDebug","SearchBlock --> changeOption() : searchType = " + searchType);
                        context.startActivity(intent);

                    } else {
                        Logger.logError("SearchDebug","SearchBlock --> psr is not null");
                        PhySearchResult.getInstance().setKeyword(keyword);
                        PhySearchResult.getInstance().setSearchType(searchType);
                        PhySearchResult.getInstance().setPageIndex(1);
                        PhySearchResult.getInstance().reload();
                    }
                }
            } else {
                // 电子书
                ReaderPreferences2.setSearchType("electronicbook");

                // Catalogs "1", "2", "3", "5" and "99" store "electronicbook" and use
                // SearchResult, passing the catalog id along as CATALOGID.
                ReaderPreferences2.commitReader();

                if (SearchResult.getInstance() == null) {
                    Intent intent = new Intent(this.getRootView().getContext(), SearchResult.class);
                    intent.putExtra("KEYWORD", keyword);
                    intent.putExtra("SEARCHTYPE", searchType);
                    intent.putExtra("CATALOGID", catalogId);
                    context.startActivity(intent);
                } else
                // If SearchResult already exists, refresh it.
                if (SearchResult.getInstance() != null) {
                    SearchResult.getInstance().scrollToTopPending = true;
                    SearchResult.getInstance().setPendingKeyword(keyword);
                    SearchResult.getInstance().setSearchType(searchType);
                    SearchResult.getInstance().refresh(false);
                }
            }
        }
    }

    @Override
    public void onMoreClicked() {
    }

    public EditText getKeyWordEdit() {
        return keyWordEdit;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Reads the stored catalog ids and keywords, then returns the keyword whose id equals
     * catalogID ignoring case, testing the book, comic, magazine, local and listen-book ids in
     * that order so the first match wins, and falling back to the all keyword; for example, an id
     * equal to getComicId() returns the comic keyword. The result is also stored in keyword.
     */
    public String resolveKeyword(String catalogID) {

        typeIdFirst = SearchKeywordPreferences.getBookId();
        typeIdSecond = SearchKeywordPreferences.getComicId();
        typeIdThird = SearchKeywordPreferences.getMagazineId();
        typeIdFourth = SearchKeywordPreferences.getLocalId();

        typeIdFifth = SearchKeywordPreferences.getListenbookId();

        typeIdSeventh = SearchKeywordPreferences.getBookKeyword();
        typeIdEighth = SearchKeywordPreferences.getComicKeyword();
        typeIdNinth = SearchKeywordPreferences.getMagazineKeyword();
        typeIdTenth = SearchKeywordPreferences.getAllKeyword();
        typeIdEleventh = SearchKeywordPreferences.getLocalKeyword();
        typeIdTwelfth = SearchKeywordPreferences.getListenbookKeyword();
        typeIdThirteenth = SearchKeywordPreferences.getPhysicalbookKeyword();

        // A null id is compared as the empty string.
        if (catalogID == null)
            catalogID = "";

        if (catalogID.equalsIgnoreCase(typeIdFirst)) {
            keyword = typeIdSeventh;
        } else if (catalogID.equalsIgnoreCase(typeIdSecond)) {
            keyword = typeIdEighth;
        } else if (catalogID.equalsIgnoreCase(typeIdThird)) {
            keyword = typeIdNinth;
        } else if (catalogID.equalsIgnoreCase(typeIdFourth)) {
            keyword = typeIdEleventh;
        } else if (catalogID.equalsIgnoreCase(typeIdFifth)) {
            keyword = typeIdTwelfth;
        } else if (catalogID.equalsIgnoreCase(typeIdSixth)) {
            keyword = typeIdThirteenth;
        } else {
            keyword = typeIdTenth;
        }

        return keyword;
    }

    /**
     * Drops the block's references after BaseBlock's release; listeners that read keyWordEdit,
     * pageName or blockContext must not run afterwards.
     */
    @Override
    public void release() {
        super.release();
        rootView = null;
        keyword = null;
        catalogId = null;
        pageName = null;
        blockContext = null;
        keyWordEdit = null;
    }

    // Componets for the TYPE selector such as "ALL" "NAME" and "AUTHOR"
    ImageView allClassImage, nameClassImage, authorClassImage;

    private TextView allClassText;

    private TextView nameClassText;

    private TextView authorClassText;

    /**
     * Requires rootView and keyWordEdit to be set already. The hint set here overrides any earlier
     * hint; initSearchView applies the custom hint again afterwards.
     */
    public void initClassSelector() {
        classLayout = (LinearLayout) rootView.findViewById(R.id.search_class_view_layout);
        allClassLayout = (LinearLayout) classLayout.findViewById(R.id.all_class_view_layout);
        allClassImage = (ImageView) allClassLayout.findViewById(R.id.all_class_image_view);
        allClassText = (TextView) allClassLayout.findViewById(R.id.all_class_text_view);

        // The layout, image and text of each option are all clickable and share one listener
        // below, so a tap anywhere on an option selects it.
        allClassLayout.setClickable(true);
        allClassImage.setClickable(true);
        allClassText.setClickable(true);

        nameClassLayout = (LinearLayout) classLayout.findViewById(R.id.name_class_view_layout);
        nameClassImage = (ImageView) nameClassLayout.findViewById(R.id.name_class_image_view);
        nameClassText = (TextView) nameClassLayout.findViewById(R.id.name_class_text_view);

        nameClassLayout.setClickable(true);
        nameClassImage.setClickable(true);
        nameClassText.setClickable(true);

        authorClassLayout = (LinearLayout) classLayout.findViewById(R.id.author_class_view_layout);
        authorClassImage = (ImageView) authorClassLayout.findViewById(R.id.author_class_image_view);
        authorClassText = (TextView) authorClassLayout.findViewById(R.id.author_class_text_view);

        authorClassLayout.setClickable(true);
        authorClassImage.setClickable(true);
        authorClassText.setClickable(true);

        //            All   Name  Author
        //searchType: 6       1       2  
        if (searchType == 1) {
            allClassImage.setBackgroundDrawable(blockContext.getResources().getDrawable(
                    R.drawable.radiobutton_not_checked));
            nameClassImage.setBackgroundDrawable(blockContext.getResources().getDrawable(
                    R.drawable.radiobutton_checked));
            authorClassImage.setBackgroundDrawable(blockContext.getResources().getDrawable(
                    R.drawable.radiobutton_not_checked));

            keyWordEdit.setHint(R.string.search_hint_text_name);
        } else if (searchType == 2) {
            allClassImage.setBackgroundDrawable(blockContext.getResources().getDrawable(
                    R.drawable.radiobutton_not_checked));
            nameClassImage.setBackgroundDrawable(blockContext.getResources().getDrawable(
                    R.drawable.radiobutton_not_checked));
            authorClassImage.setBackgroundDrawable(blockContext.getResources().getDrawable(
                    R.drawable.radiobutton_checked));

            keyWordEdit.setHint(R.string.search_hint_text_author);

        } else {
            // set all as the default;
            allClassImage.setBackgroundDrawable(blockContext.getResources().getDrawable(
                    R.drawable.radiobutton_checked));
            // This branch also covers type 3, so catalog "47" blocks show All as checked.
            nameClassImage.setBackgroundDrawable(blockContext.getResources().getDrawable(
                    R.drawable.radiobutton_not_checked));
            authorClassImage.setBackgroundDrawable(blockContext.getResources().getDrawable(
                    R.drawable.radiobutton_not_checked));

            keyWordEdit.setHint(R.string.search_hint_text);
        }

        AllClassClickListener allClassListener = new AllClassClickListener(this);
        allClassLayout.setOnClickListener(allClassListener);
        allClassImage.setOnClickListener(allClassListener);
        allClassText.setOnClickListener(allClassListener);

        NameClassClickListener nameClassListener = new NameClassClickListener(this);
        nameClassLayout.setOnClickListener(nameClassListener);
        nameClassImage.setOnClickListener(nameClassListener);
        nameClassText.setOnClickListener(nameClassListener);

        AuthorClassClickListener authorClassListener = new AuthorClassClickListener(this);
        authorClassLayout.setOnClickListener(authorClassListener);
        authorClassImage.setOnClickListener(authorClassListener);
        authorClassText.setOnClickListener(authorClassListener);

        // Hiding changes only visibility; the listeners stay attached and searchType keeps its
        // constructor value.
        if (hideClassView) {
            classLayout.setVisibility(View.GONE);
        } else {
            classLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps selection positions to search types: 0 gives 6, 1 gives 1, 2 gives 2, 3 gives 3, and
     * any other position leaves searchType unchanged; the radio images and hint are not updated
     * here.
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        switch (position) {
        case 0:
            searchType = 6;// Search all
            break;

        case 1:
            searchType = 1;// Search by name
            break;

        case 2:

            // Position 2 on catalog "3" gives type 3 instead of 2, and the null check lets this
            // run after release has cleared catalogId.
            if (catalogId != null) {
                if (catalogId.equalsIgnoreCase("3")) {
                    searchType = 3;
                    break;
                }
            }
            searchType = 2;// Search by author

            break;

        case 3:

            searchType = 3;
            break;
        default:
            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView paremt) {
    }
}
