/*
 * Reads a whole text file once, when constructed from a path, and keeps that text with the path so
 * both can travel through an Android Parcel. The path-based constructor reads from disk, while the
 * Parcel constructor only restores what writeToParcel wrote. length() reports the cached character
 * count rather than the size on disk.
 */
package com.common.utils.process;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ProcFile extends File implements Parcelable {
    static final public Parcelable.Creator<ProcFile> CREATOR = new Parcelable.Creator<ProcFile>() {
        @Override
        public ProcFile createFromParcel(Parcel in) {
            return new ProcFile(in);
        }

        @Override
        public ProcFile[] newArray(int size) {
            return new ProcFile[size];
        }
    };
    /**
     * Set once in either constructor and never re-read, so later changes to the file on disk are
     * not reflected.
     */
    final String content;

    ProcFile(final String fileName) throws IOException {
        super(fileName);
        content = readFile(fileName);
    }

    /**
     * Reads the two strings in the same order writeToParcel writes them, path first and then
     * content; changing either order breaks unparcelling.
     */
    ProcFile(Parcel in) {
        super(in.readString());
        content = in.readString();
    }

    /**
     * readLine drops line terminators, so a trailing newline is lost: "a\nb\n" is returned as
     * "a\nb", and an empty file gives "".
     */
    static String readFile(final String fileName) throws IOException {
        BufferedReader reader = null;
        try {
            final StringBuilder text = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));

            // lines are joined with "\n", without a leading separator
            String nl = "";
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                text.append(nl).append(line);
                nl = "\n";
            }
            return text.toString();
        } finally {
            // reader stays null if opening the stream throws, so the check keeps the finally block
            // from masking that exception.
            if (reader != null) {
                reader.close();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public long length() {
        return content.length();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getAbsolutePath());
        dest.writeString(content);
    }
}
