/*
 * Pairs a source comic file with the target file it is converted to, and records the source size
 * in bytes when the instance is built. The target keeps the relative path, but its last suffix is
 * replaced by the new one. Ordering, equality and hash code all depend on the target file alone,
 * so two instances with different sources but the same target count as equal and sort together.
 */
package net.sf.vellatec.comic;

import java.io.File;

import net.sf.vellatec.tools.FileTools;

/**
 * Necessary information for comic conversion.
 */
public class ComicToConvert implements Comparable {
    /**
     * Size of file in bytes.
     */
    private long fileSize;

    /**
     * Source comic file.
     */
    private File sourceComicFile;

    /**
     * Target comic file.
     */
    private File targetComicFile;

    /**
     * Initializes this instance.
     * 
     * @param sourceDir source directory
     * @param targetDir target directory
     * @param relativeComicPath relative comic path
     * @param targetSuffix the new type, e.g. "cbz"
     */
    public ComicToConvert(File sourceDir, File targetDir, String relativeComicPath, String targetSuffix) {
        super();
        
        assert sourceDir != null;
        assert targetDir != null;
        assert relativeComicPath != null;
        assert targetSuffix != null;
        
        FileTools fileTools = FileTools.instance();
        // The text returned by getWithoutLastSuffix gets "." plus targetSuffix appended, so the
        // target is placed under targetDir at the same relative location as the source.
        String targetPath = fileTools.getWithoutLastSuffix(relativeComicPath) + "." + targetSuffix;

        this.sourceComicFile = new File(sourceDir, relativeComicPath);
        this.targetComicFile = new File(targetDir, targetPath);

        // The size is read once here, and File.length returns 0 for a missing file, so later
        // changes to the source are not reflected.
        this.fileSize = this.sourceComicFile.length();
    }
    
    public long getFileSize() {
        return this.fileSize;
    }
    
    public File getSourceComicFile() {
        return this.sourceComicFile;
    }

    public File getTargetComicFile() {
        return this.targetComicFile;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object object) {
        final int result;

        // Null and objects of other types give 1, so this instance sorts after them.
        if ((object == null) || !(object instanceof ComicToConvert)) {
            result = 1;
        } else {
            ComicToConvert objectAsComicToConvert = (ComicToConvert) object;
            // File.compareTo compares the abstract pathnames lexicographically, so the order
            // follows the target paths.
            result = this.getTargetComicFile().compareTo(objectAsComicToConvert.getTargetComicFile());
        }

        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object object) {
        final boolean result;

        if ((object == null) || !(object instanceof ComicToConvert)) {
            // For null or other types this falls back to Object identity, which is false here.
            result = super.equals(object);
        } else {
            ComicToConvert objectAsComicToConvert = (ComicToConvert) object;
            // Equality uses the same target file as hashCode and compareTo, which keeps the three
            // consistent.
            result = this.getTargetComicFile().equals(objectAsComicToConvert.getTargetComicFile());
        }

        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        final int fileHashCode;
        final File comicToConvertAsFile = getTargetComicFile();

        if (comicToConvertAsFile == null) {
            fileHashCode = 0;
        } else {
            fileHashCode = comicToConvertAsFile.hashCode();
        }

        return fileHashCode;
    }

}
