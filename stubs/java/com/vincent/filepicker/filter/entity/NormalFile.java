// Stand-in for MultiType-FilePicker's NormalFile: a picked document (path, name without extension, MIME type).
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NormalFile implements Parcelable {
    private final String path, name, mimeType;

    /**
     * No setters here; the library's NormalFile gets setters and id, size and date from BaseFile.
     */
    public NormalFile(String path, String name, String mimeType) {
        this.path = path;
        this.name = name;
        this.mimeType = mimeType;
    }

    public String getPath() { return path; }

    public String getName() { return name; }

    public String getMimeType() { return mimeType; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(mimeType);
    }

    public static final Creator<NormalFile> CREATOR = new Creator<NormalFile>() {
        @Override
        public NormalFile createFromParcel(Parcel in) { return new NormalFile(in.readString(), in.readString(), in.readString()); }

        @Override
        public NormalFile[] newArray(int size) { return new NormalFile[size]; }
    };
}
