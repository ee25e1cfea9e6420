package com.ks.picturebooks.module_hybrid.common

import com.ks.frame.disk.util.FileUtils

/**
 * Deletes the given file.
 */
suspend fun deleteTextToSoundFile(filePath : String) {
    // Suspends only by signature; the delete runs on the caller's dispatcher.
    FileUtils.delete(filePath)
}
