package viva.vmag.parser;

import android.os.AsyncTask;

/**
 * 解析任务：在后台线程读取、解析杂志内容，再回到界面线程显示
 */
public abstract class PaserTask extends AsyncTask<Void, Void, Void> {

}
