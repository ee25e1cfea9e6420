/*
 * A FileProvider subclass that writes a log line under the tag "fhl" at construction and in
 * onCreate, insert, openFile and query. After logging, each method defers to FileProvider with the
 * same arguments and returns its result unchanged. It adds no path handling of its own, so all URI
 * mapping and file access behave exactly as in FileProvider.
 */
package com.ks.frame.share

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.util.Log

import androidx.core.content.FileProvider

class ShareFileProvide : FileProvider() {
    init {
        Log.i("fhl", "init")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        Log.i("fhl", "insert")

        return super.insert(uri, values)

    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        Log.i("fhl", "openFile")
        return super.openFile(uri, mode)
    }

    override fun onCreate(): Boolean {
        Log.i("fhl", "onCreate")
        return super.onCreate()
    }

    /**
     * This is the Bundle-argument query overload; calls that arrive through the other query
     * overload do not pass through this log line.
     */
    override fun query(uri: Uri, projection: Array<out String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor? {
        Log.i("fhl", "query")
        return super.query(uri, projection, queryArgs, cancellationSignal)
    }
}
