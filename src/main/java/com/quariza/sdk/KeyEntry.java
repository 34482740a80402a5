package com.quariza.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One key remap: the key code, what it is mapped to (KeyRemapManager.REMAP_TYPE_*) and the
 * content for that type (a key code, an app, or a barcode text).
 */
public class KeyEntry implements Parcelable {
    private int keyCode;
    private int remapType;
    private String content;

    public KeyEntry(int keyCode, int remapType, String content) {
        this.keyCode = keyCode;
        this.remapType = remapType;
        this.content = content;
    }

    protected KeyEntry(Parcel in) {
        keyCode = in.readInt();
        remapType = in.readInt();
        content = in.readString();
    }

    public int getKeyCode() {
        return keyCode;
    }

    public int getRemapType() {
        return remapType;
    }

    public String getContent() {
        return content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(keyCode);
        dest.writeInt(remapType);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KeyEntry> CREATOR = new Creator<KeyEntry>() {
        @Override
        public KeyEntry createFromParcel(Parcel in) {
            return new KeyEntry(in);
        }

        @Override
        public KeyEntry[] newArray(int size) {
            return new KeyEntry[size];
        }
    };
}
