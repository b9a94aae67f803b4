// Stand-in for the unserved library rxfilesdownloader: one file to download (its URL) and where it
// is written.
package com.oussaki.rxfilesdownloader;

import java.io.File;

public class FileContainer {
    final String url;
    private final File file;

    FileContainer(String path, String url) {
        this.url = url;
        this.file = new File(path);
    }

    public File getFile() {
        return file;
    }
}
