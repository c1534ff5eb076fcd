package unnamed;

/**
 * One video of the MediaStore. path and filePath hold the same absolute path; duration is in
 * milliseconds as decimal text.
 */
public class ItemData {
    public String path;
    public String filePath;
    public String folderName;
    public String displayName;
    public String name;
    public String thumbPath;
    public String duration;
}
