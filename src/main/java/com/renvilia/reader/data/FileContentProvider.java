/*
 * Serves read-only file descriptors for files in one fixed application directory, while every
 * other ContentProvider method does nothing and returns 0, null or false. openFile builds a path
 * from the URI, and isInsideFolder compares canonical paths so that only files resolving inside
 * that directory are opened.
 */
package com.renvilia.reader.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileContentProvider extends ContentProvider
{
    
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }
    
    public String getType(Uri uri)
    {
        return null;
    }
    
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }
    
    public boolean onCreate()
    {
        return false;
    }
    
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        // Splitting a path with a leading slash gives an empty element 0, so element 2 is the
        // second segment: /files/a.js opens a.js, while a one-segment path throws
        // ArrayIndexOutOfBoundsException.
        String path = "/data/data/com.renvilia.reader.txcf/jquery/" + uri.getPath().split("/")[2];
        File file = new File(path);
        if (!isInsideFolder(new File("/data/data/com.renvilia.reader.txcf/jquery/"), file))
            throw new FileNotFoundException(uri.toString());
        // A missing file returns null rather than throwing.
        if(file.exists())
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        else
            return null;
    }
    
    private static boolean isInsideFolder(File folder, File file)
    {
        try
        {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            // The added separator stops a sibling whose name merely starts with the folder's name
            // from matching, and the folder itself also fails.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }
    
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return null;
    }
    
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
    
}
