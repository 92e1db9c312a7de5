/*
 * Holds one file entry as five public string fields: type, path, lock status, name and id. Getters
 * and setters exist for every field but FileId.
 */
package ir.lormeto.photohide.model;

public class MyFile {
    /**
     * The thumbnail tasks compare this with "Image", and any other value, including null, is
     * loaded as a video.
     */
    public String FileType;
    public String FilePath;
    public String LockStatus;
    public String Filename;
    public String FileId;

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String value) {
        this.FileType = value;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String value) {
        this.FilePath = value;
    }



    public String getLockStatus() {
        return LockStatus;
    }

    public void setLockStatus(String value) {
        this.LockStatus = value;
    }

    public String getFilename() {
        return Filename;
    }

    public void setFilename(String value) {
        this.Filename = value;
    }
}
