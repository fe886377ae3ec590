package com.google.android.gms.drive;

/**
 * Stand-in for Google Drive's MetadataChangeSet (not served): the title and MIME type of a new file.
 */
public final class MetadataChangeSet {

    private final String title;
    private final String mimeType;

    private MetadataChangeSet(Builder builder) {
        this.title = builder.title;
        this.mimeType = builder.mimeType;
    }

    public String getTitle() {
        return title;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Unlike Drive's builder, only the title and MIME type can be set here.
     */
    public static final class Builder {
        private String title;
        private String mimeType;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(this);
        }
    }
}
