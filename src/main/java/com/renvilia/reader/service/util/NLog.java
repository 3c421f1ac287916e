/*
 * A logging wrapper over android.util.Log that can also append each message to a log file on
 * external storage. Every level logs only when logEnabled is true and otherwise returns 0. File
 * output additionally needs fileLogEnabled and mounted external storage. The one-letter methods
 * and log forward to the named levels.
 */
package com.renvilia.reader.service.util;

import android.os.Environment;
import android.util.Log;

import com.renvilia.reader.service.cache.PhysicalStorage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

public class NLog {

    /**
     * Gate for every level. When it is false, no Log call or file write happens.
     */
    private static boolean logEnabled = false;
    /**
     * A second gate, checked only inside writeToFile.
     */
    private static boolean fileLogEnabled = false;

    public static void deleteLogFile(){
        // The same file that writeToFile appends to.
        String path = PhysicalStorage.getExternalStoragePath() + "/cmread_Log.log";
        File file = new File(path);

        if(file.exists()) {
            file.delete();
        }
    }

    public static void writeToFile(String tag, String msg) {
        if (fileLogEnabled && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Date date = new Date();
            // Each line is prefixed with the default-locale medium date and time and the tag, as
            // "<time> <tag>: <msg>".
            String time = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(date);
            String writeString = time + " " + tag + ": " + msg + "\n";

            String path = PhysicalStorage.getExternalStoragePath();

            File file = new File(path + "/cmread_Log.log");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                // The file is opened in append mode and closed after each message, so each line is
                // written out at once. An IOException is printed and that message is dropped.
                FileWriter fw = new FileWriter(file, true);
                BufferedWriter bw = new BufferedWriter(fw, 512);
                bw.write(writeString);
                bw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static int debug(String tag, String msg) {
        int code = 0;
        if (logEnabled) {
            writeToFile(tag, msg);
            code = Log.d(tag, msg);
        }
        return code;
    }

    public static int info(String tag, String msg) {
        int code = 0;
        if (logEnabled) {
            writeToFile(tag, msg);
            code = Log.i(tag, msg);
        }
        return code;
    }

    public static int error(String tag, String msg) {
        int code = 0;
        if (logEnabled) {
            writeToFile(tag, msg);
            code = Log.e(tag, msg);
        }
        return code;
    }

    public static int log(String tag, String msg) {
        return debug(tag, msg);
    }

    /**
     * b goes to debug, c to info and d to error; log also goes to debug.
     */
    public static int b(String tag, String msg) {
        return debug(tag, msg);
    }

    public static int c(String tag, String msg) {
        return info(tag, msg);
    }

    public static int d(String tag, String msg) {
        return error(tag, msg);
    }

}
