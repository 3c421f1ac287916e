package com.renvilia.reader.txcf.block;

/**
 * A plain data holder for one block entry. Identity comes only from its chapter, catalog and
 * content ids.
 */
public final class BlockItem {
    public String title;
    public String subtitle;
    public String contentId;
    public String description;
    public int count;
    public int index;
    public String author;
    public String imageUrl;
    public String category;
    public String price;
    public String status;
    public String url;
    public String time;
    public boolean checked;
    public String type;
    public String chapterId;
    public String remark;
    public String score;
    public String source;
    public String tag;
    public String summary;
    public String catalogId;
    public String keyword;
    public String label;
    public String note;
    public String comment;
    public String action;
    public String param;
    public String icon;
    public String link;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Only chapterId, catalogId and contentId are compared, and two nulls count as equal.
        // Other fields never affect equality.
        if (chapterId == null) {
            if (((BlockItem) obj).chapterId != null) {
                return false;
            }
        } else if (!chapterId.equals(((BlockItem) obj).chapterId)) {
            return false;
        }
        if (catalogId == null) {
            if (((BlockItem) obj).catalogId != null) {
                return false;
            }
        } else if (!catalogId.equals(((BlockItem) obj).catalogId)) {
            return false;
        }
        if (contentId == null) {
            if (((BlockItem) obj).contentId != null) {
                return false;
            }
        } else if (!contentId.equals(((BlockItem) obj).contentId)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // This uses the same three fields as equals. With all three null it gives 31 * (0 + 31 *
        // 31) = 29791.
        return (31 * ((catalogId == null ? 0 : catalogId.hashCode()) + (((chapterId == null ? 0
                : chapterId.hashCode()) + 31) * 31)))
                + (contentId == null ? 0 : contentId.hashCode());
    }
}
