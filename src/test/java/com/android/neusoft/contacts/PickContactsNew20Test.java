/*
 * Registers PhonesProvider under the contacts authority, fills it with phone rows, and drives the
 * PickContactsNew20 picker and the RecommendBook screen through Robolectric activity controllers.
 * The picker's list fills after setup rather than during it, so each test waits for the expected
 * row count before it touches the list or the OK button. The picker returns the chosen contact in
 * its result intent under PICKER_CONTACT_NAME and PICKER_CONTACT_NUMBER. The last tests hand that
 * result back to RecommendBook and check what its fields then show.
 */
package com.android.neusoft.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.RecommendBook;
import com.renvilia.reader.txcf.ScreenRun;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The picker lists the phone numbers of the contacts provider and returns the chosen one to the recommend screen. */
@RunWith(RobolectricTestRunner.class)
public class PickContactsNew20Test {

    /** Contacts provider of the test: phone rows in an in-memory table. */
    public static class PhonesProvider extends ContentProvider {
        /**
         * Created in onCreate with no file behind it, so its rows last only as long as this
         * provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The column names match Phone._ID, Phone.NUMBER (data1) and Phone.DISPLAY_NAME, so
            // the picker's projection over Phone.CONTENT_URI resolves against this single table.
            db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, data1 TEXT, display_name TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri is ignored: every query to this authority, whatever its path, reads the
            // phones table with the caller's projection, selection and sort.
            return db.query("phones", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given uri, so the first insert yields
            // Phone.CONTENT_URI followed by /1.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("phones", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private PhonesProvider provider;

    @Before
    public void fillContacts() {
        // setupContentProvider creates the provider and registers it for
        // ContactsContract.AUTHORITY, so the picker's queries reach this table.
        provider = Robolectric.setupContentProvider(PhonesProvider.class, ContactsContract.AUTHORITY);
        // These two rows make the picker start with two list entries.
        addPhone("Ann", "555-0101");
        addPhone("Bob", "555-0102");
    }

    private void addPhone(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        provider.insert(Phone.CONTENT_URI, values);
    }

    /** Runs the main looper until the picker's list shows the given number of rows. */
    private static void waitForRows(PickContactsNew20 picker, int rows) {
        // The five-second wall-clock limit makes the assertion fail the test instead of letting it
        // loop forever.
        long end = System.currentTimeMillis() + 5000;
        // A null adapter means the list has not been filled yet.
        while (picker.listView.getAdapter() == null || picker.listView.getAdapter().getCount() != rows) {
            assertTrue("list of " + rows + " rows", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // Thread.yield lets other threads run between idles of the main looper.
            Thread.yield();
        }
    }

    @Test
    public void searchingANameChoosesItAndOkReturnsItsNameAndNumber() {
        ActivityController<PickContactsNew20> controller = Robolectric.buildActivity(PickContactsNew20.class, new Intent()).setup();
        PickContactsNew20 picker = controller.get();
        waitForRows(picker, 2);
        // With no row chosen yet, OK starts out disabled.
        assertTrue(!picker.okButton.isEnabled());

        // The search text filters the list, and only Bob's row matches, so the next wait is for a
        // single row.
        picker.searchInput.setText("Bob");
        waitForRows(picker, 1);
        // binding the row that equals the search text selects it
        picker.listView.getAdapter().getView(0, null, picker.listView);
        assertTrue(picker.okButton.isEnabled());
        picker.okButton.performClick();

        assertTrue(picker.isFinishing());
        // Only a successful pick sets RESULT_OK, and OK also finishes the picker, as the check
        // above shows.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("Bob", result.getStringExtra("PICKER_CONTACT_NAME"));
        assertEquals("555-0102", result.getStringExtra("PICKER_CONTACT_NUMBER"));
    }

    @Test
    public void okWithoutAChoiceAsksForAContactAndReturnsNoNumber() {
        PickContactsNew20 picker = Robolectric.buildActivity(PickContactsNew20.class, new Intent()).setup().get();
        waitForRows(picker, 2);
        picker.okButton.performClick();
        // An OK with no choice only shows a toast; no result intent is set and the picker stays
        // open.
        assertEquals("请至少选择一个联系人", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getResultIntent());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void okReturnsTheNumberOfAContactWithoutAName() throws Exception {
        // The nameless row is added before the picker opens, so it is part of the first query.
        addPhone(null, "555-0103");
        PickContactsNew20 picker = Robolectric.buildActivity(PickContactsNew20.class, new Intent()).setup().get();
        ScreenRun.shown(picker, "555-0103");
        // The row is found by its number alone, unlike a named row, whose text is the name, a
        // colon, a line break and the number.
        ScreenRun.touch(ScreenRun.byText(picker.listView, "555-0103"));
        // Advances the looper by 200 ms so the touched row's click is handled before OK is
        // touched.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ScreenRun.touch(picker.okButton);
        assertEquals("555-0103", shadowOf(picker).getResultIntent().getStringExtra("PICKER_CONTACT_NUMBER"));
    }

    /** The recommend screen, as a book's recommend action opens it. */
    private static RecommendBook recommendScreen() throws InterruptedException {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RecommendBook.class);
        open.putExtra("BOOKNAME_TAG", "山城夜雨");
        open.putExtra("CONTENT_ID_TAG", "1001");
        RecommendBook recommend = Robolectric.buildActivity(RecommendBook.class, open).setup().get();
        ScreenRun.shown(recommend, "选择好友");
        return recommend;
    }

    @Test
    public void aTouchedContactsNumberComesBackToTheRecommendScreen() throws Exception {
        RecommendBook recommend = recommendScreen();
        ScreenRun.touch(recommend.findViewById(R.id.recommendbook_friends));
        // The touch on the friends view must have started the picker, and next returns that
        // started activity.
        PickContactsNew20 picker = ScreenRun.next(recommend, PickContactsNew20.class);
        ScreenRun.shown(picker, "555-0102");
        ScreenRun.touch(ScreenRun.byText(picker.listView, "Bob:\n555-0102"));
        // the list takes the click once the pressed state has shown
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ScreenRun.touch(picker.okButton);
        assertTrue(picker.isFinishing());
        // Robolectric does not route results between activities by itself, so the picker's result
        // code and intent are handed to RecommendBook's onActivityResult here.
        shadowOf(recommend).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The number arrives with its hyphen removed: 555-0102 becomes 5550102.
        assertEquals("5550102", ((EditText) recommend.findViewById(R.id.recommendbook_friendsnum)).getText().toString());
    }

    @Test
    public void aTouchOnTheWeiboLogoChoosesWeiboSharing() throws Exception {
        RecommendBook recommend = recommendScreen();
        ScreenRun.touch(recommend.findViewById(R.id.recommendbook_sina_logo));
        // After the touch on the logo, the send-info field shows a changed hint.
        assertEquals("同步分享到新浪微博", ((EditText) recommend.findViewById(R.id.recommendbook_sendinfo)).getHint().toString());
    }
}
