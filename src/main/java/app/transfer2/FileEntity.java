/*
 * Holds one file's metadata as public fields and is serializable, so it can be passed whole. The
 * accessor pairs give scanner and screen code other names for the same fields, so a value set
 * through either name is seen by both.
 */
package app.transfer2;

import java.io.Serializable;

public final class FileEntity implements Serializable {
    public FileType itemType;
    public String lastModified;
    /**
     * Boxed Long, so it may be null when no millisecond time was stored; toString then prints
     * null.
     */
    public Long lastModifiedMillis;
    public String fileName;
    public String filePath;
    public String realType;
    public String sizeStr;
    public long sizeLong;
    public String fileType;
    public boolean dataFile;
    public String dirType;

    // the names the file scanner and the scan screen use for the same fields
    public FileType getType() { return itemType; }
    public void setType(FileType type) { itemType = type; }
    public String getFolder() { return dirType; }
    public void setFolder(String folder) { dirType = folder; }
    public String getCategory() { return fileType; }
    public void setCategory(String category) { fileType = category; }
    public String getDetectedType() { return realType; }
    public void setDetectedType(String type) { realType = type; }
    public String getSizeText() { return sizeStr; }
    public void setSizeText(String text) { sizeStr = text; }
    public long getSize() { return sizeLong; }
    public void setSize(long size) { sizeLong = size; }
    public boolean isTransferred() { return dataFile; }
    public void setTransferred(boolean transferred) { dataFile = transferred; }
    /**
     * Read-only accessor; the path is set only by assigning filePath directly.
     */
    public String getPath() { return filePath; }

    @Override
    public final String toString() {
        // Eight fields are concatenated in by value, while the itemType and isDataFile keys and
        // the extra keys after fileType print fixed text.
        return "FileEntity(itemType=0, fileLastModifiedTime=" + this.lastModified + ", fileLastModifiedTimeMils=" + this.lastModifiedMillis + ", fileName=" + this.fileName + ", filePath=" + this.filePath + ", fileRealType=" + this.realType + ", fileSizeStr=" + this.sizeStr + ", fileSizeLong=" + this.sizeLong + ", fileType=" + this.fileType + ", isDataFile=false, isCheck=false, bitmap=null, recoverFilePath=null, newFileName=null, dirTypeStr='" + this.dirType + "')";
    }
}
