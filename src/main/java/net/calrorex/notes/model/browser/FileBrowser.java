/*
 * Lets a caller walk directories, showing only subdirectories and files whose names end in .nbkf.
 * A null current directory stands for the top level, where getFiles returns the root list given at
 * construction. openDir moves into a directory, and goBack climbs to the parent or, from any root,
 * back to the top level. The class serves as its own filter and sorter when listing.
 */
package net.calrorex.notes.model.browser;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileBrowser implements FileFilter, Comparator<File> {

    private final List<File> mRootList;
    private File mCurrentDirectory;

    public FileBrowser(List<File> rootList) {
        this.mRootList = rootList;
    }

    public void openDir(File parentFile) {
        this.mCurrentDirectory = parentFile;
    }

    public List<File> getFiles() {
        if (mCurrentDirectory == null) {
            return mRootList;
        }
        File[] files = mCurrentDirectory.listFiles(this);
        if (files == null)
            return null;
        // Arrays.asList is backed by the array, so this sorts files in place: directories first,
        // then by name, case-sensitively.
        Collections.sort(Arrays.asList(files), this);
        return Arrays.asList(files);
    }

    public boolean canGoBack() {
        return mCurrentDirectory != null;
    }

    public void goBack() {
        if (mCurrentDirectory != null) {
            if (mRootList.contains(mCurrentDirectory)) {
                mCurrentDirectory = null;
            } else {
                mCurrentDirectory = mCurrentDirectory.getParentFile();
            }
        }
    }

    @Override
    public int compare(File lhs, File rhs) {
        if (lhs.isDirectory() != rhs.isDirectory()) {
            return lhs.isDirectory() ? -1 : 1;
        }
        return lhs.getName().compareTo(rhs.getName());
    }

    @Override
    public boolean accept(File pathname) {
        return pathname.isDirectory() || pathname.getName().endsWith(".nbkf");
    }

    public File getCurrentDirectory() {
        return mCurrentDirectory;
    }
}
