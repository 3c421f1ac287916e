/*
 * Turns a numeric screen id into the menu for that screen: a list of action codes, with one
 * drawable id and one string id for each code. loadMenu() picks the entries in a single switch and
 * replaces all three fields together. getCodes(), getIcons() and getTitles() hand those fields
 * out, and reset() nulls them. The instance holds only the most recently loaded menu, so the
 * getters must be read after the matching loadMenu() and before the next one. A caller that must
 * tell a listed screen from an unlisted one can call reset() before loadMenu() and then test a
 * getter for null.
 */
package com.renvilia.reader.myspace;

/**
 * Holds one menu at a time as three parallel arrays. Index i of the code, icon and title arrays
 * describes the same entry, so all three always have the same length and order. For example,
 * screen 7 gives codes {0, 7, 3, 35}, and index 1 pairs code 7 with the clear-all icon and the
 * clear-message title.
 */
public class MenuConfig {
    /**
     * Drawable resource ids, one per entry, boxed as Integer from the int constants in R.drawable.
     * Java starts an object field at null, so this stays null until the first loadMenu() call
     * whose screen id has a case.
     */
    private Integer[] iconIds;

    /**
     * Action codes for the entries. No case in loadMenu() lists the same code twice, so any code
     * found in this array belongs to exactly one index of the other two.
     */
    private Integer[] codeIds;

    /**
     * String resource ids from R.string for each entry's label. Like the other two fields,
     * loadMenu() replaces it with a new array and never edits it element by element.
     */
    private Integer[] titleIds;

    /**
     * Drops the current menu. Until loadMenu() matches a listed screen id, all three getters
     * return null.
     */
    public void reset() {
        // All three fields are cleared in one call. Clearing only some of them would leave
        // getCodes() returning entries while getIcons() or getTitles() returns null, and a caller
        // indexing all three would fail.
        iconIds = null;
        codeIds = null;
        // After this, a loadMenu() call with an unlisted id leaves the nulls in place, which is
        // how a caller can detect that no menu was found.
        titleIds = null;
    }

    // Fills the parallel code, icon and title arrays with the menu entries of the given screen.
    public void loadMenu(int screenId) {
        // Each case assigns all three fields with newly built arrays, so a matching id never keeps
        // any entry from the earlier menu. The int id is compared exactly, so a negative id or any
        // id above 78 reaches the default branch.
        switch (screenId) {
        // Seven ids share one menu: 0 to 4, 32 and 68. It has eight entries, starts with code 32
        // (login) and ends with help (5) and exit (6).
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 32:
        case 68:
            // The code list and its icon and title lists belong together. Any entry added, removed
            // or reordered here must change all three arrays at the same index, or clicks will act
            // on a different entry than the one shown.
            codeIds = new Integer[] { 32, 0, 2, 3, 4, 35, 5, 6 };
            // The bookshelf icon is paired with code 35 and the menu_bookstore title. Every case
            // keeps that pairing.
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_login, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_recommend, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_setting, R.drawable.cmcc_toolbar_bookshelf,
                    R.drawable.cmcc_toolbar_help, R.drawable.cmcc_toolbar_exit };
            // The titles follow the same eight slots. For example, index 3 is code 3 with the
            // feedback icon and the menu_user_feedback title, and code 3 keeps that icon and title
            // in every case that lists it.
            titleIds = new Integer[] { R.string.menu_login, R.string.menu_refresh,
                    R.string.menu_recommed_operate, R.string.menu_user_feedback, R.string.menu_setting,
                    R.string.menu_bookstore, R.string.menu_help, R.string.menu_exit };
            // Each break ends its case. Without it, control would fall into the next case, and
            // that case's assignments would overwrite these arrays with another screen's menu.
            break;
        case 5:
            // This differs from the screen 0 group only in its first entry. Code 33 goes with the
            // logout icon and title, where that group has code 32 with login. The same 32/33 swap
            // separates many pairs of cases below.
            codeIds = new Integer[] { 33, 0, 2, 3, 4, 35, 5, 6 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_recommend, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_setting, R.drawable.cmcc_toolbar_bookshelf,
                    R.drawable.cmcc_toolbar_help, R.drawable.cmcc_toolbar_exit };
            titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh,
                    R.string.menu_recommed_operate, R.string.menu_user_feedback, R.string.menu_setting,
                    R.string.menu_bookstore, R.string.menu_help, R.string.menu_exit };
            break;
        // Screen 6 builds exactly the same three arrays as screen 5, and so do screens 10 and 67
        // and the group 39, 43, 44 and 69. Each copy is written out separately, so a change meant
        // for all of these menus must be made in every copy.
        case 6:
            codeIds = new Integer[] { 33, 0, 2, 3, 4, 35, 5, 6 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_recommend, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_setting, R.drawable.cmcc_toolbar_bookshelf,
                    R.drawable.cmcc_toolbar_help, R.drawable.cmcc_toolbar_exit };
            titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh,
                    R.string.menu_recommed_operate, R.string.menu_user_feedback, R.string.menu_setting,
                    R.string.menu_bookstore, R.string.menu_help, R.string.menu_exit };
            break;
        // Screens 12 and 35 build this menu entry for entry. It has no login or logout entry, so
        // codes 32 and 33 never come back from getCodes() on these screens.
        case 7:
            codeIds = new Integer[] { 0, 7, 3, 35 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_clearall,
                    R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_bookshelf };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_clear_message,
                    R.string.menu_user_feedback, R.string.menu_bookstore };
            break;
        // This is the screen 5 logout menu with code 7 inserted at index 2, giving nine entries.
        // Every later slot moves up by one, so code 35 sits at index 6 here instead of 5. Screen
        // 46 builds the same arrays, and screen 45 is the login version.
        case 8:
            codeIds = new Integer[] { 33, 0, 7, 2, 3, 4, 35, 5, 6 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_clearall, R.drawable.cmcc_toolbar_recommend,
                    R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_setting,
                    R.drawable.cmcc_toolbar_bookshelf, R.drawable.cmcc_toolbar_help,
                    R.drawable.cmcc_toolbar_exit };
            titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh,
                    R.string.menu_clear_message, R.string.menu_recommed_operate,
                    R.string.menu_user_feedback, R.string.menu_setting, R.string.menu_bookstore,
                    R.string.menu_help, R.string.menu_exit };
            break;
        // Four screens (9, 11, 63 and 72) share this three-entry menu, and screen 52 repeats it:
        // refresh, feedback and bookshelf, with no account entry.
        case 9:
        case 11:
        case 63:
        case 72:
            codeIds = new Integer[] { 0, 3, 35 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_bookshelf };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_user_feedback,
                    R.string.menu_bookstore };
            break;
        // These are the same arrays as screen 5. See the note at screen 6 before changing any one
        // copy.
        case 10:
            codeIds = new Integer[] { 33, 0, 2, 3, 4, 35, 5, 6 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_recommend, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_setting, R.drawable.cmcc_toolbar_bookshelf,
                    R.drawable.cmcc_toolbar_help, R.drawable.cmcc_toolbar_exit };
            titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh,
                    R.string.menu_recommed_operate, R.string.menu_user_feedback, R.string.menu_setting,
                    R.string.menu_bookstore, R.string.menu_help, R.string.menu_exit };
            break;
        // This is an exact copy of the screen 7 menu.
        case 12:
            codeIds = new Integer[] { 0, 7, 3, 35 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_clearall,
                    R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_bookshelf };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_clear_message,
                    R.string.menu_user_feedback, R.string.menu_bookstore };
            break;
        // This menu starts with feedback instead of refresh and has no bookshelf entry. Codes 3,
        // 7, 5 and 6 pair with the feedback, clear-all, help and exit icons in that order.
        case 13:
            codeIds = new Integer[] { 3, 7, 5, 6 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_clearall,
                    R.drawable.cmcc_toolbar_help, R.drawable.cmcc_toolbar_exit };
            titleIds = new Integer[] { R.string.menu_user_feedback, R.string.menu_clear_message,
                    R.string.menu_help, R.string.menu_exit };
            break;
        case 15:
            // Refresh (code 0) comes first here. The book actions follow, and feedback (code 3) is
            // last.
            codeIds = new Integer[] { 0, 16, 10, 17, 11, 12, 13, 3 };
            // Slot by slot, the codes map to these icons: 16 abstract, 10 comments, 17
            // present-book, 11 recommend, 12 vote and 13 fav. Codes 16, 10, 17 and 13 keep these
            // same icons on every screen that lists them.
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_abstract,
                    R.drawable.cmcc_toolbar_comments, R.drawable.cmcc_toolbar_present_book,
                    R.drawable.cmcc_toolbar_recommend, R.drawable.cmcc_toolbar_vote,
                    R.drawable.cmcc_toolbar_fav, R.drawable.cmcc_toolbar_feedback };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.readoneline_menu_abstract,
                    R.string.chapterlist_menu_comment, R.string.menu_present_book,
                    R.string.chapterlist_menu_recom, R.string.chapterlist_menu_vote,
                    R.string.chapterlist_menu_fav, R.string.menu_user_feedback };
            break;
        // The smallest login menu has login, refresh and feedback. Screen 50 is its logout
        // counterpart, with code 33 in slot 0.
        case 16:
            codeIds = new Integer[] { 32, 0, 3 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_login, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_feedback };
            titleIds = new Integer[] { R.string.menu_login, R.string.menu_refresh,
                    R.string.menu_user_feedback };
            break;
        // This login menu adds present-book (17) and recommend (11) between refresh and feedback.
        // Screen 40 is the same list with logout, and screen 18 is this list without code 17.
        case 17:
            codeIds = new Integer[] { 32, 0, 17, 11, 3, 35 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_login, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_present_book, R.drawable.cmcc_toolbar_recommend,
                    R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_bookshelf };
            titleIds = new Integer[] { R.string.menu_login, R.string.menu_refresh,
                    R.string.menu_present_book, R.string.chapterlist_menu_recom,
                    R.string.menu_user_feedback, R.string.menu_bookstore };
            break;
        // Five entries. Screen 41 differs only in slot 0, where it has code 33 with the logout
        // icon and title.
        case 18:
            codeIds = new Integer[] { 32, 0, 11, 3, 35 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_login, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_recommend, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_bookshelf };
            titleIds = new Integer[] { R.string.menu_login, R.string.menu_refresh,
                    R.string.chapterlist_menu_recom, R.string.menu_user_feedback, R.string.menu_bookstore };
            break;
        case 19:
            // Code 12 is drawn with the vote icon and title on this screen and on screen 15. On
            // screens 20, 21, 36, 54, 57 and 60 the same code is drawn with the flower icon and
            // title.
            codeIds = new Integer[] { 18, 16, 34, 4, 24, 31, 13, 10, 12, 17, 11, 3 };
            // Code 11 goes with the recommend icon and the chapterlist_menu_recom title. Code 2
            // also uses the recommend icon, but with the menu_recommed_operate title. The two
            // entries are told apart by their code, not by their icon.
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_content, R.drawable.cmcc_toolbar_abstract,
                    R.drawable.cmcc_toolbar_theme, R.drawable.cmcc_toolbar_setting,
                    R.drawable.cmcc_toolbar_note, R.drawable.cmcc_toolbar_bookmark,
                    R.drawable.cmcc_toolbar_fav, R.drawable.cmcc_toolbar_comments,
                    R.drawable.cmcc_toolbar_vote, R.drawable.cmcc_toolbar_present_book,
                    R.drawable.cmcc_toolbar_recommend, R.drawable.cmcc_toolbar_feedback };
            // This is the largest menu, with twelve entries. Code 24 (note icon, menu_notes title)
            // appears on no other screen. Code 18 pairs with the content icon and the
            // abstract_contentlist title here and on every other screen that uses it.
            titleIds = new Integer[] { R.string.abstract_contentlist, R.string.readoneline_menu_abstract,
                    R.string.readoneline_menu_theme, R.string.menu_setting, R.string.menu_notes,
                    R.string.readoneline_menu_bookmark, R.string.chapterlist_menu_fav,
                    R.string.chapterlist_menu_comment, R.string.chapterlist_menu_vote,
                    R.string.menu_present_book, R.string.chapterlist_menu_recom,
                    R.string.menu_user_feedback };
            break;
        // Nine entries, starting with content (18) and ending with setting (4). Screen 21 builds
        // identical arrays, and screen 57 is this list without code 18.
        case 20:
            codeIds = new Integer[] { 18, 16, 31, 10, 11, 12, 13, 3, 4 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_content, R.drawable.cmcc_toolbar_abstract,
                    R.drawable.cmcc_toolbar_bookmark, R.drawable.cmcc_toolbar_comments,
                    R.drawable.cmcc_toolbar_recommend, R.drawable.cmcc_toolbar_flower,
                    R.drawable.cmcc_toolbar_fav, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_setting };
            titleIds = new Integer[] { R.string.abstract_contentlist, R.string.readoneline_menu_abstract,
                    R.string.readoneline_menu_bookmark, R.string.chapterlist_menu_comment,
                    R.string.chapterlist_menu_recom, R.string.chapterlist_menu_flowser,
                    R.string.chapterlist_menu_fav, R.string.menu_user_feedback, R.string.menu_setting };
            break;
        // This is an exact copy of the screen 20 menu.
        case 21:
            codeIds = new Integer[] { 18, 16, 31, 10, 11, 12, 13, 3, 4 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_content, R.drawable.cmcc_toolbar_abstract,
                    R.drawable.cmcc_toolbar_bookmark, R.drawable.cmcc_toolbar_comments,
                    R.drawable.cmcc_toolbar_recommend, R.drawable.cmcc_toolbar_flower,
                    R.drawable.cmcc_toolbar_fav, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_setting };
            titleIds = new Integer[] { R.string.abstract_contentlist, R.string.readoneline_menu_abstract,
                    R.string.readoneline_menu_bookmark, R.string.chapterlist_menu_comment,
                    R.string.chapterlist_menu_recom, R.string.chapterlist_menu_flowser,
                    R.string.chapterlist_menu_fav, R.string.menu_user_feedback, R.string.menu_setting };
            break;
        // Screens 22, 29 and 70 each build this same four-entry login menu. Screens 42, 51 and 71
        // build its logout counterpart.
        case 22:
            codeIds = new Integer[] { 32, 0, 3, 35 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_login, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_bookshelf };
            titleIds = new Integer[] { R.string.menu_login, R.string.menu_refresh,
                    R.string.menu_user_feedback, R.string.menu_bookstore };
            break;
        case 25:
            // This is a single-entry menu. The arrays still have length 1, not null, so callers
            // that iterate them work unchanged.
            codeIds = new Integer[] { 0 };
            // Screen 77 builds the same one-entry menu, so index 0 is the only valid index on
            // either screen.
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
            titleIds = new Integer[] { R.string.menu_refresh };
            break;
        // Content, theme and setting. Screen 73 repeats this menu. Code 34 (theme) appears only
        // here, on screen 73 and on screen 19.
        case 26:
            codeIds = new Integer[] { 18, 34, 4 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_content, R.drawable.cmcc_toolbar_theme,
                    R.drawable.cmcc_toolbar_setting };
            titleIds = new Integer[] { R.string.abstract_contentlist, R.string.readoneline_menu_theme,
                    R.string.menu_setting };
            break;
        // Setting alone. Screen 37 builds the same one-entry arrays.
        case 27:
            codeIds = new Integer[] { 4 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_setting };
            titleIds = new Integer[] { R.string.menu_setting };
            break;
        // Content and setting only, which is the screen 26 menu without the theme entry.
        case 28:
            codeIds = new Integer[] { 18, 4 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_content, R.drawable.cmcc_toolbar_setting };
            titleIds = new Integer[] { R.string.abstract_contentlist, R.string.menu_setting };
            break;
        // This is identical to screen 22's login menu.
        case 29:
            codeIds = new Integer[] { 32, 0, 3, 35 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_login, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_bookshelf };
            titleIds = new Integer[] { R.string.menu_login, R.string.menu_refresh,
                    R.string.menu_user_feedback, R.string.menu_bookstore };
            break;
        case 30:
            // This is the only menu built from codes 19 and 20, the save and discard entries.
            codeIds = new Integer[] { 19, 20 };
            // Index 0 is save and index 1 is discard. Reordering one array but not the other two
            // would put the discard label on the save code.
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_save, R.drawable.cmcc_toolbar_cancel };
            titleIds = new Integer[] { R.string.settingpref_menu_save,
                    R.string.settingpref_menu_discard };
            break;
        case 31:
            // Here code 7 is shown with the delete icon and the menuName_delete title, while other
            // screens show code 7 with clear-all. A handler that keys on the code gets 7 in both
            // cases, whatever is drawn.
            codeIds = new Integer[] { 7, 4, 5, 38, 6 };
            // Code 38, with the about icon and the menu_about title, is used on this screen alone.
            // This menu also has no refresh entry.
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_delete, R.drawable.cmcc_toolbar_setting,
                    R.drawable.cmcc_toolbar_help, R.drawable.cmcc_toolbar_about,
                    R.drawable.cmcc_toolbar_exit };
            titleIds = new Integer[] { R.string.menuName_delete, R.string.menu_setting,
                    R.string.menu_help, R.string.menu_about, R.string.menu_exit };
            break;
        // Code 29 (order icon, menu_order title) sits at index 3, between feedback and bookshelf.
        // Screen 47 has the same list with logout, and these two are the only screens that use
        // code 29.
        case 33:
            codeIds = new Integer[] { 32, 0, 3, 29, 35 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_login, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_order,
                    R.drawable.cmcc_toolbar_bookshelf };
            titleIds = new Integer[] { R.string.menu_login, R.string.menu_refresh,
                    R.string.menu_user_feedback, R.string.menu_order, R.string.menu_bookstore };
            break;
        // This main menu has no account entry at all. It is the screen 0 group without code 32,
        // leaving seven entries. Screen 61 repeats it exactly.
        case 34:
            codeIds = new Integer[] { 0, 2, 3, 4, 35, 5, 6 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_recommend,
                    R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_setting,
                    R.drawable.cmcc_toolbar_bookshelf, R.drawable.cmcc_toolbar_help,
                    R.drawable.cmcc_toolbar_exit };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_recommed_operate,
                    R.string.menu_user_feedback, R.string.menu_setting, R.string.menu_bookstore,
                    R.string.menu_help, R.string.menu_exit };
            break;
        // This is an exact copy of the screen 7 menu.
        case 35:
            codeIds = new Integer[] { 0, 7, 3, 35 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_clearall,
                    R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_bookshelf };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_clear_message,
                    R.string.menu_user_feedback, R.string.menu_bookstore };
            break;
        // Book actions without refresh or content. Screen 60 builds the same arrays, and screen 54
        // is this list with refresh added in front.
        case 36:
            codeIds = new Integer[] { 16, 10, 11, 12, 13, 3 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_abstract, R.drawable.cmcc_toolbar_comments,
                    R.drawable.cmcc_toolbar_recommend, R.drawable.cmcc_toolbar_flower,
                    R.drawable.cmcc_toolbar_fav, R.drawable.cmcc_toolbar_feedback };
            titleIds = new Integer[] { R.string.readoneline_menu_abstract, R.string.chapterlist_menu_comment,
                    R.string.chapterlist_menu_recom, R.string.chapterlist_menu_flowser,
                    R.string.chapterlist_menu_fav, R.string.menu_user_feedback };
            break;
        // This is the same single setting entry as screen 27.
        case 37:
            codeIds = new Integer[] { 4 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_setting };
            titleIds = new Integer[] { R.string.menu_setting };
            break;
        // Two entries, refresh and clear-message. This is the screen 7 menu without feedback and
        // bookshelf.
        case 38:
            codeIds = new Integer[] { 0, 7 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_clearall };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_clear_message };
            break;
        // The logout main menu again, shared by four ids. It is identical to screens 5, 6, 10 and
        // 67.
        case 39:
        case 43:
        case 44:
        case 69:
            codeIds = new Integer[] { 33, 0, 2, 3, 4, 35, 5, 6 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_recommend, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_setting, R.drawable.cmcc_toolbar_bookshelf,
                    R.drawable.cmcc_toolbar_help, R.drawable.cmcc_toolbar_exit };
            titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh,
                    R.string.menu_recommed_operate, R.string.menu_user_feedback, R.string.menu_setting,
                    R.string.menu_bookstore, R.string.menu_help, R.string.menu_exit };
            break;
        // The logout version of screen 17. Only slot 0 differs.
        case 40:
            codeIds = new Integer[] { 33, 0, 17, 11, 3, 35 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_present_book, R.drawable.cmcc_toolbar_recommend,
                    R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_bookshelf };
            titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh,
                    R.string.menu_present_book, R.string.chapterlist_menu_recom,
                    R.string.menu_user_feedback, R.string.menu_bookstore };
            break;
        case 41:
            codeIds = new Integer[] { 33, 0, 11, 3, 35 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_recommend, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_bookshelf };
            titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh,
                    R.string.chapterlist_menu_recom, R.string.menu_user_feedback, R.string.menu_bookstore };
            break;
        // The logout version of the four-entry menu on screens 22, 29 and 70.
        case 42:
            codeIds = new Integer[] { 33, 0, 3, 35 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_bookshelf };
            titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh,
                    R.string.menu_user_feedback, R.string.menu_bookstore };
            break;
        // The login version of screen 8: nine entries, with clear-message at index 2.
        case 45:
            codeIds = new Integer[] { 32, 0, 7, 2, 3, 4, 35, 5, 6 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_login, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_clearall, R.drawable.cmcc_toolbar_recommend,
                    R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_setting,
                    R.drawable.cmcc_toolbar_bookshelf, R.drawable.cmcc_toolbar_help,
                    R.drawable.cmcc_toolbar_exit };
            titleIds = new Integer[] { R.string.menu_login, R.string.menu_refresh,
                    R.string.menu_clear_message, R.string.menu_recommed_operate,
                    R.string.menu_user_feedback, R.string.menu_setting, R.string.menu_bookstore,
                    R.string.menu_help, R.string.menu_exit };
            break;
        // Identical to screen 8.
        case 46:
            codeIds = new Integer[] { 33, 0, 7, 2, 3, 4, 35, 5, 6 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_clearall, R.drawable.cmcc_toolbar_recommend,
                    R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_setting,
                    R.drawable.cmcc_toolbar_bookshelf, R.drawable.cmcc_toolbar_help,
                    R.drawable.cmcc_toolbar_exit };
            titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh,
                    R.string.menu_clear_message, R.string.menu_recommed_operate,
                    R.string.menu_user_feedback, R.string.menu_setting, R.string.menu_bookstore,
                    R.string.menu_help, R.string.menu_exit };
            break;
        case 47:
            codeIds = new Integer[] { 33, 0, 3, 29, 35 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_order,
                    R.drawable.cmcc_toolbar_bookshelf };
            titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh,
                    R.string.menu_user_feedback, R.string.menu_order, R.string.menu_bookstore };
            break;
        // Seven entries: the screen 0 group without setting (code 4). Dropping code 4 moves
        // bookshelf, help and exit down to indices 4, 5 and 6. Screen 49 is the logout version.
        case 48:
            codeIds = new Integer[] { 32, 0, 2, 3, 35, 5, 6 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_login, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_recommend, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_bookshelf, R.drawable.cmcc_toolbar_help,
                    R.drawable.cmcc_toolbar_exit };
            titleIds = new Integer[] { R.string.menu_login, R.string.menu_refresh,
                    R.string.menu_recommed_operate, R.string.menu_user_feedback, R.string.menu_bookstore,
                    R.string.menu_help, R.string.menu_exit };
            break;
        case 49:
            codeIds = new Integer[] { 33, 0, 2, 3, 35, 5, 6 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_recommend, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_bookshelf, R.drawable.cmcc_toolbar_help,
                    R.drawable.cmcc_toolbar_exit };
            titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh,
                    R.string.menu_recommed_operate, R.string.menu_user_feedback, R.string.menu_bookstore,
                    R.string.menu_help, R.string.menu_exit };
            break;
        // The logout counterpart of screen 16's three-entry menu.
        case 50:
            codeIds = new Integer[] { 33, 0, 3 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_feedback };
            titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh,
                    R.string.menu_user_feedback };
            break;
        case 51:
            codeIds = new Integer[] { 33, 0, 3, 35 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_bookshelf };
            titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh,
                    R.string.menu_user_feedback, R.string.menu_bookstore };
            break;
        // The same three entries as the screen 9 group.
        case 52:
            codeIds = new Integer[] { 0, 3, 35 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_bookshelf };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_user_feedback,
                    R.string.menu_bookstore };
            break;
        // This is screen 15's book menu with two differences. Code 17 (present book) is absent,
        // and code 12 is drawn with the flower icon and the chapterlist_menu_flowser title instead
        // of vote.
        case 54:
            codeIds = new Integer[] { 0, 16, 10, 11, 12, 13, 3 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_abstract,
                    R.drawable.cmcc_toolbar_comments, R.drawable.cmcc_toolbar_recommend,
                    R.drawable.cmcc_toolbar_flower, R.drawable.cmcc_toolbar_fav,
                    R.drawable.cmcc_toolbar_feedback };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.readoneline_menu_abstract,
                    R.string.chapterlist_menu_comment, R.string.chapterlist_menu_recom,
                    R.string.chapterlist_menu_flowser, R.string.chapterlist_menu_fav,
                    R.string.menu_user_feedback };
            break;
        // Login, refresh, clear-message, feedback and bookshelf. Screens 56 and 62 build the
        // logout version.
        case 55:
            codeIds = new Integer[] { 32, 0, 7, 3, 35 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_login, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_clearall, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_bookshelf };
            titleIds = new Integer[] { R.string.menu_login, R.string.menu_refresh,
                    R.string.menu_clear_message, R.string.menu_user_feedback, R.string.menu_bookstore };
            break;
        case 56:
            codeIds = new Integer[] { 33, 0, 7, 3, 35 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_clearall, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_bookshelf };
            titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh,
                    R.string.menu_clear_message, R.string.menu_user_feedback, R.string.menu_bookstore };
            break;
        // Eight entries, the screen 20 menu without content (18). For example, index 0 gives code
        // 16 here but code 18 on screen 20.
        case 57:
            codeIds = new Integer[] { 16, 31, 10, 11, 12, 13, 3, 4 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_abstract, R.drawable.cmcc_toolbar_bookmark,
                    R.drawable.cmcc_toolbar_comments, R.drawable.cmcc_toolbar_recommend,
                    R.drawable.cmcc_toolbar_flower, R.drawable.cmcc_toolbar_fav,
                    R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_setting };
            titleIds = new Integer[] { R.string.readoneline_menu_abstract, R.string.readoneline_menu_bookmark,
                    R.string.chapterlist_menu_comment, R.string.chapterlist_menu_recom,
                    R.string.chapterlist_menu_flowser, R.string.chapterlist_menu_fav,
                    R.string.menu_user_feedback, R.string.menu_setting };
            break;
        case 58:
            // Unlike the similar logout menus, this one has no refresh entry (code 0). Its second
            // slot is code 2.
            codeIds = new Integer[] { 33, 2, 3, 4, 35, 5, 6 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_recommend,
                    R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_setting,
                    R.drawable.cmcc_toolbar_bookshelf, R.drawable.cmcc_toolbar_help,
                    R.drawable.cmcc_toolbar_exit };
            titleIds = new Integer[] { R.string.menu_logout, R.string.menu_recommed_operate,
                    R.string.menu_user_feedback, R.string.menu_setting, R.string.menu_bookstore,
                    R.string.menu_help, R.string.menu_exit };
            break;
        // Identical to screen 36.
        case 60:
            codeIds = new Integer[] { 16, 10, 11, 12, 13, 3 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_abstract, R.drawable.cmcc_toolbar_comments,
                    R.drawable.cmcc_toolbar_recommend, R.drawable.cmcc_toolbar_flower,
                    R.drawable.cmcc_toolbar_fav, R.drawable.cmcc_toolbar_feedback };
            titleIds = new Integer[] { R.string.readoneline_menu_abstract, R.string.chapterlist_menu_comment,
                    R.string.chapterlist_menu_recom, R.string.chapterlist_menu_flowser,
                    R.string.chapterlist_menu_fav, R.string.menu_user_feedback };
            break;
        // Identical to screen 34, a main menu with no login or logout entry.
        case 61:
            codeIds = new Integer[] { 0, 2, 3, 4, 35, 5, 6 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_recommend,
                    R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_setting,
                    R.drawable.cmcc_toolbar_bookshelf, R.drawable.cmcc_toolbar_help,
                    R.drawable.cmcc_toolbar_exit };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_recommed_operate,
                    R.string.menu_user_feedback, R.string.menu_setting, R.string.menu_bookstore,
                    R.string.menu_help, R.string.menu_exit };
            break;
        case 62:
            codeIds = new Integer[] { 33, 0, 7, 3, 35 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_clearall, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_bookshelf };
            titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh,
                    R.string.menu_clear_message, R.string.menu_user_feedback, R.string.menu_bookstore };
            break;
        // Two entries: abstract (16) and then setting (4). Screen 28 also has two entries but
        // gives code 18 at index 0, so positions alone cannot identify the action.
        case 64:
            codeIds = new Integer[] { 16, 4 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_abstract, R.drawable.cmcc_toolbar_setting };
            titleIds = new Integer[] { R.string.readoneline_menu_abstract, R.string.menu_setting };
            break;
        // Three entries, starting with setting rather than with refresh or an account entry.
        case 65:
            codeIds = new Integer[] { 4, 3, 35 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_setting, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_bookshelf };
            titleIds = new Integer[] { R.string.menu_setting, R.string.menu_user_feedback,
                    R.string.menu_bookstore };
            break;
        // Logout, refresh, feedback and exit. The exit entry (code 6) is kept, while help (5) and
        // bookshelf (35) are left out.
        case 66:
            codeIds = new Integer[] { 33, 0, 3, 6 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_exit };
            titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh,
                    R.string.menu_user_feedback, R.string.menu_exit };
            break;
        case 67:
            codeIds = new Integer[] { 33, 0, 2, 3, 4, 35, 5, 6 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_recommend, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_setting, R.drawable.cmcc_toolbar_bookshelf,
                    R.drawable.cmcc_toolbar_help, R.drawable.cmcc_toolbar_exit };
            titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh,
                    R.string.menu_recommed_operate, R.string.menu_user_feedback, R.string.menu_setting,
                    R.string.menu_bookstore, R.string.menu_help, R.string.menu_exit };
            break;
        case 70:
            codeIds = new Integer[] { 32, 0, 3, 35 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_login, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_bookshelf };
            titleIds = new Integer[] { R.string.menu_login, R.string.menu_refresh,
                    R.string.menu_user_feedback, R.string.menu_bookstore };
            break;
        case 71:
            codeIds = new Integer[] { 33, 0, 3, 35 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_bookshelf };
            titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh,
                    R.string.menu_user_feedback, R.string.menu_bookstore };
            break;
        // Identical to screen 26: content, theme and setting.
        case 73:
            codeIds = new Integer[] { 18, 34, 4 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_content, R.drawable.cmcc_toolbar_theme,
                    R.drawable.cmcc_toolbar_setting };
            titleIds = new Integer[] { R.string.abstract_contentlist, R.string.readoneline_menu_theme,
                    R.string.menu_setting };
            break;
        case 74:
            // This is the only menu that offers both code 32 (login) and code 33 (logout) at the
            // same time.
            codeIds = new Integer[] { 32, 33, 0 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_login, R.drawable.cmcc_toolbar_logout,
                    R.drawable.cmcc_toolbar_refresh };
            titleIds = new Integer[] { R.string.menu_login, R.string.menu_logout, R.string.menu_refresh };
            break;
        // Login, refresh and setting. Screen 76 has the same list with logout at index 0.
        case 75:
            codeIds = new Integer[] { 32, 0, 4 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_login, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_setting };
            titleIds = new Integer[] { R.string.menu_login, R.string.menu_refresh, R.string.menu_setting };
            break;
        case 76:
            codeIds = new Integer[] { 33, 0, 4 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_setting };
            titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh, R.string.menu_setting };
            break;
        case 77:
            // The same single refresh entry as screen 25.
            codeIds = new Integer[] { 0 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
            titleIds = new Integer[] { R.string.menu_refresh };
            break;
        // Logout and refresh. Screen 77 is this list without the logout entry.
        case 78:
            codeIds = new Integer[] { 33, 0 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh };
            titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh };
            break;
        // Screen ids with no case (for example 14, 23, 53 or 59) leave all three arrays as they
        // were. The caller then still sees the previous screen's menu, or nulls after reset().
        // This method never clears them by itself.
        default:
            // No assignment happens here, so the fields keep whatever arrays they already held.
            break;
        }
    }

    /**
     * Returns the internal array itself, not a copy. Writing into it changes the stored menu, and
     * a later loadMenu() or reset() replaces the field without touching arrays already handed out.
     */
    public Integer[] getIcons() {
        // Returns null before any matching loadMenu() and after reset(), so callers must check it
        // before indexing.
        return iconIds;
    }

    /**
     * Holds string resource ids, aligned index by index with getCodes() and getIcons().
     */
    public Integer[] getTitles() {
        // Returns null in the same cases as getIcons(). It hands back the stored array rather than
        // a copy, so writes through it change what later calls see until the next load.
        return titleIds;
    }

    /**
     * Holds the menu codes, aligned index by index with getIcons() and getTitles(). The code, not
     * the position, identifies the action, because positions differ from screen to screen.
     */
    public Integer[] getCodes() {
        // A clicked position p becomes an action by reading getCodes()[p]. For example, p = 2
        // yields code 2 on the screen 0 group but code 3 on screen 7, because the two menus order
        // their entries differently.
        return codeIds;
    }
}
