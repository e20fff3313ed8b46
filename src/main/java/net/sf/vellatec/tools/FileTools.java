package net.sf.vellatec.tools;

/**
 * Tools for file names.
 */
public class FileTools {
    private static final FileTools INSTANCE = new FileTools();

    private FileTools() {
    }

    public static FileTools instance() {
        return INSTANCE;
    }

    /**
     * Return <code>path</code> without the last suffix of its file name, for example "page.tar"
     * for "page.tar.gz". A dot in the name of a folder is no suffix.
     */
    public String getWithoutLastSuffix(String path) {
        assert path != null;

        final String result;
        int nameStart = Math.max(path.lastIndexOf('/'), path.lastIndexOf(java.io.File.separatorChar)) + 1;
        int lastDot = path.lastIndexOf('.');

        if (lastDot >= nameStart) {
            result = path.substring(0, lastDot);
        } else {
            result = path;
        }

        return result;
    }
}
