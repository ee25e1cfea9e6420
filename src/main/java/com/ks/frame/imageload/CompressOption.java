/*
 * Package-private holder for a source path, destination directory, quality and scale.
 */
package com.ks.frame.imageload;

public class CompressOption {
    String srcPath;
    String dstDir;
    int quality;
    float scale;
}
