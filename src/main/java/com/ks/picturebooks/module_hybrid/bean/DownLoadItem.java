package com.ks.picturebooks.module_hybrid.bean;

/**
 * One file for DownLoadResService: the id it is reported under, where it comes from, and the file
 * it is saved to (targetFolder/fileName).
 */
public class DownLoadItem {
    private String idtype;
    private String downloadUrl;
    private String fileName;
    private String targetFolder;

    public String getIdtype() {
        return idtype;
    }

    public void setIdtype(String idtype) {
        this.idtype = idtype;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }
}
