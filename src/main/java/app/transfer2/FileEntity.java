package app.transfer2;

import java.io.Serializable;

public final class FileEntity implements Serializable {
    public FileType itemType;
    public String lastModified;
    public Long lastModifiedMillis;
    public String fileName;
    public String filePath;
    public String realType;
    public String sizeStr;
    public long sizeLong;
    public String fileType;
    public boolean dataFile;
    public String dirType;

    /**
     * The labels differ from the field names. itemType, isDataFile and the later fields are
     * printed as fixed text, not their current values.
     */
    @Override
    public final String toString() {
        return "FileEntity(itemType=0, fileLastModifiedTime=" + this.lastModified + ", fileLastModifiedTimeMils=" + this.lastModifiedMillis + ", fileName=" + this.fileName + ", filePath=" + this.filePath + ", fileRealType=" + this.realType + ", fileSizeStr=" + this.sizeStr + ", fileSizeLong=" + this.sizeLong + ", fileType=" + this.fileType + ", isDataFile=false, isCheck=false, bitmap=null, recoverFilePath=null, newFileName=null, dirTypeStr='" + this.dirType + "')";
    }
}
