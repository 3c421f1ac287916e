/*
 * A mutable public-field record for one block entry. Its users read and write the fields directly,
 * and nothing here validates or fills them. Equality and hashing use only chapterId, catalogId and
 * contentId. Two entries with the same three ids but different titles or prices are therefore
 * equal, and a HashSet or a List.remove treats them as one.
 */
package com.renvilia.reader.txcf.block;

/**
 * A plain data holder for one block entry. Identity comes only from its chapter, catalog and
 * content ids.
 */
public final class BlockItemInfo {
    /**
     * Every field starts at the Java default: null for strings, 0 for ints, false for booleans.
     */
    public String title;
    public String subtitle;
    /**
     * One of the three identity fields. Changing it on an entry already in a HashSet or used as a
     * HashMap key leaves it in the wrong hash bucket.
     */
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
    /**
     * One of the three identity fields, with the same hashed-collection rule as contentId.
     */
    public String chapterId;
    public String remark;
    public String score;
    public String source;
    public String tag;
    public String summary;
    /**
     * One of the three identity fields, with the same hashed-collection rule as contentId.
     */
    public String catalogId;
    public String keyword;
    public String label;
    public String note;
    public String comment;
    public String action;
    public String param;
    public String icon;
    public String link;
    public String adLogo;
    public String adObjectType;
    public String authorId;
    public String authorName;
    public String bigLogo;
    public String bigLogoUrl;
    public String blockName;
    public String bookId;
    public String bookName;
    public String catalogKind;
    public String catalogType;
    public String categoryName;
    public String chapterNum;
    public String chargeMode;
    public String contentMark;
    public String contentName;
    public String coverPath;
    public String coverUrl;
    public String cpDiscount;
    public String cpName;
    public String cpPrice;
    public String data;
    public String date;
    public String describe;
    public String detailUrl;
    public String expireTime;
    public String extra;
    public String extraData;
    public String feeDesc;
    public String flag;
    public int iconResId;
    public String id;
    public String imagePath;
    public String info;
    public boolean isMore;
    public boolean isNew;
    public String isShowed;
    public String key;
    public String logoUrl;
    public String minPrice;
    public String month;
    public String name;
    public int newFlag;
    public String objectId;
    public String onlineUrl;
    public String orderTime;
    public String pageId;
    public String pageName;
    public String paperId;
    public String paramName;
    public String parentCatalogId;
    public int positionTag;
    public String praise;
    public String prepayDescription;
    public String prepayText;
    public String priceNote;
    public String rating;
    public String resourceUrl;
    public String saleStatus;
    public String shareText;
    public String showType;
    public String smallLogoUrl;
    public String speakerId;
    public int state;
    public String subId;
    public String subText;
    public String text;
    public String thumbUrl;
    public int updateFlag;
    public String value;
    public int width;

    /**
     * Null-safe comparison of the three ids. Two entries that both have a null id in the same
     * field match on that field.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The getClass check comes before the casts below, so the casts cannot fail. Because the
        // class is final, this behaves like instanceof.
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Only chapterId, catalogId and contentId are compared, and two nulls count as equal.
        // Other fields never affect equality.
        if (chapterId == null) {
            if (((BlockItemInfo) obj).chapterId != null) {
                return false;
            }
        } else if (!chapterId.equals(((BlockItemInfo) obj).chapterId)) {
            return false;
        }
        if (catalogId == null) {
            if (((BlockItemInfo) obj).catalogId != null) {
                return false;
            }
        } else if (!catalogId.equals(((BlockItemInfo) obj).catalogId)) {
            return false;
        }
        if (contentId == null) {
            if (((BlockItemInfo) obj).contentId != null) {
                return false;
            }
        } else if (!contentId.equals(((BlockItemInfo) obj).contentId)) {
            return false;
        }
        return true;
    }

    /**
     * Equal ids give equal hashes, as equals requires. For example, chapterId "a" (hash 97) with
     * the other two ids null gives (97 + 31) * 31 = 3968, then 31 * (0 + 3968) = 123008, plus 0
     * for contentId, which is 123008.
     */
    @Override
    public int hashCode() {
        // This uses the same three fields as equals. With all three null it gives 31 * (0 + 31 *
        // 31) = 29791.
        return (31 * ((catalogId == null ? 0 : catalogId.hashCode()) + (((chapterId == null ? 0
                : chapterId.hashCode()) + 31) * 31)))
                + (contentId == null ? 0 : contentId.hashCode());
    }
}
