/*
 * Shows the four settings of one cached server entry: type, address, DRM address and number. The
 * entry is CM_Utility.cachedList at the intent's "position". Rows are built as title/content maps
 * for a SimpleAdapter, and item clicks go to ContentItemClickListener. On a key press, if changed
 * is true, the cached entry is written back to the versiondata table.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderOpenHelper;
import com.renvilia.reader.midlayer.CM_Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingVersionContent extends Activity {

    private BlockListView listView;
    /**
     * Used both as the index into CM_Utility.cachedList and as the _id value in the database
     * update.
     */
    int position;
    
    private List items;
    
    /**
     * Scratch map, replaced for each row that buildRows adds.
     */
    private HashMap currentRow;
    
    View rootView;
    
    EditText editInput;
    
    TextView titleView;
    
    TextView messageView;

    String versionName;
    
    String versionCode;
    
    /**
     * When true, onKeyDown saves the cached entry to the database.
     */
    boolean changed;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {//oncreate(假定要建立新的活动)方法建立活动
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_version_content);//初始化此类的布局
        
        bindViews();//程序绑定控件
        setupList();//初始化列表
    }//控件的获得和列表项的初始化
    
    private void bindViews() {
        listView = (BlockListView) findViewById(R.id.version_list);//控件的绑定
    }//初始化控件  
    
    private void setupList() {
        position = getIntent().getExtras().getInt("position");
        
        buildRows();//初始化行

        SimpleAdapter adapters = new SimpleAdapter(this, items,
                R.layout.content_item, new String[] { "title", "content" },
                new int[] { R.id.content_title, R.id.content_message });
        //获得此版本的适配器
        
        listView.setAdapter(adapters);
        listView.setOnItemClickListener(itemClickListener);
    }//初始化列表

    /**
     * Rows always come in this order: type, address, DRM address, number. Type 0 shows "true" and
     * type 1 shows "false". Any other type leaves the content key out, so that row shows no
     * content.
     */
    private void buildRows() {
        items = new ArrayList();
        
        currentRow = new HashMap();
        currentRow.put("title", this.getString(R.string.server_type));//更新服务器界面添加服务器类型
        if(((ContentValues) CM_Utility.cachedList.get(position)).getAsInteger("type")==0) {
            currentRow.put("content", String.valueOf(true));
        }else if(((ContentValues) CM_Utility.cachedList.get(position)).getAsInteger("type")==1) {
            currentRow.put("content", String.valueOf(false));
        }
        items.add(currentRow );
        
        currentRow = new HashMap();
        currentRow.put("title", this.getString(R.string.server_add));//更新服务器界面添加服务器地址
        // String.valueOf on a null value yields the text "null", so a missing address shows as
        // "null".
        currentRow.put("content", String.valueOf(((ContentValues) CM_Utility.cachedList.get(position)).getAsString("address")));
        items.add(currentRow );
        
        currentRow = new HashMap();
        currentRow.put("title", this.getString(R.string.server_drm));//更新服务器界面添加服务器DRM地址
        currentRow.put("content", String.valueOf(((ContentValues) CM_Utility.cachedList.get(position)).getAsString("drm_address")));
        items.add(currentRow );
        
        currentRow = new HashMap();
        currentRow.put("title", this.getString(R.string.server_number));//更新服务器界面添加服务器号码
        currentRow.put("content", String.valueOf(((ContentValues) CM_Utility.cachedList.get(position)).getAsString("number")));
        items.add(currentRow );
    }

    private AdapterView.OnItemClickListener itemClickListener = new ContentItemClickListener(this);//设置单击执行new ContentItemClickListener(this)这一段
    
    /**
     * Saves on any key's ACTION_DOWN, not only Back, by updating the row whose _id equals
     * position. This assumes the list index equals the row id. The event is always passed to the
     * superclass afterwards, so Back still closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (event.getAction()) {
        case KeyEvent.ACTION_DOWN:
            if (changed) {
                ReaderOpenHelper READERsqlDB = new ReaderOpenHelper(this);
                SQLiteDatabase writeableDB = READERsqlDB.getWritableDatabase();

                writeableDB.update("versiondata",// 表名
                        (ContentValues) CM_Utility.cachedList.get(position),
                        "_id = ? ",// 条件
                        new String[] { String.valueOf(position) });// 条件的参数
                READERsqlDB.close();
                writeableDB.close();
            }
            break;
        }

        return super.onKeyDown(keyCode, event);
    }

}
