/*
 * Initialises DiskManager on the test filesystem with registered StatFs figures. It then checks
 * where the typed directories are placed and how getDetail counts a download directory's files and
 * sizes. Finally it checks that delete empties that directory but keeps it.
 */
package com.ks.frame.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ks.frame.disk.entity.DiskDetail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DiskManagerTest {

    @Test
    public void createsTypedDirsAndReportsSizes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers 1000 blocks in total, 500 free and 400 available; with the 4096-byte block the
        // test expects, the total is 4,096,000 bytes.
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 500, 400);
        // init must run before getInstance, and after the stats are registered.
        DiskManager.init(app);
        IDiskManager disk = DiskManager.getInstance();

        assertEquals(new File(app.getCacheDir(), "image_cache"), disk.getDirType(IDiskManager.DIR_TYPE_PIC_CACHE).getFile());
        assertEquals(new File(app.getFilesDir(), "PEM"), disk.getDirType(IDiskManager.DIR_TYPE_PEM).getFile());
        File download = new File(disk.getDownloadDir());
        assertTrue(download.isDirectory() && new File(disk.getLogDir()).isDirectory());

        Files.write(new File(download, "a.mp3").toPath(), new byte[1000]);
        Files.write(new File(download, "b.png").toPath(), new byte[500]);
        new File(download, "sub").mkdirs();
        Files.write(new File(download, "sub/c.txt").toPath(), new byte[24]);
        DiskDetail detail = disk.getDetail(IDiskManager.DIR_TYPE_DOWNLAOD);

        // 1000 + 500 + 24 = 1524 bytes, so the file in sub/ is counted; the sub directory itself
        // is not among the 3 files.
        assertEquals(1524, detail.spaceUsage);
        assertEquals(3, detail.fileCounts);
        // The .mp3 counts as audio and the .png as a picture; the .txt counts as neither.
        assertEquals(1, detail.audioCount);
        assertEquals(1, detail.pictureCount);
        assertEquals(1000 * 4096L, disk.getTotalDiskSpace());
        // The use rate is the used bytes over the total disk space: 1524 / 4,096,000 ≈ 0.000372.
        assertEquals(1524f / (1000 * 4096L), detail.spaceUseRate, 1e-9);

        disk.delete(IDiskManager.DIR_TYPE_DOWNLAOD);
        assertEquals(0, disk.getDetail(IDiskManager.DIR_TYPE_DOWNLAOD).fileCounts);
        // delete removes the contents only: the directory must still exist for later downloads.
        assertTrue(download.isDirectory());
    }
}
