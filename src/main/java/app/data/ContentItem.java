/*
 * Plain record for one content entry, written to general_categories_tb by
 * DatabaseManager.insertItem and rebuilt from rows by getItems. It is Serializable so it can
 * travel in an Intent or Bundle. generalDescription has a setter but no getter, so insertItem
 * reads that field directly.
 */
package app.data;

import java.io.Serializable;

public class ContentItem implements Serializable {
    public int itemId;
    /**
     * Stored in the INTEGER column item_type.
     */
    public int type;
    public String title;
    public String videoUrl;
    /**
     * This is the value getItems filters on. A null category matches only rows stored with no
     * category.
     */
    public String category;
    public String imageUrl;
    public String moreInfo;
    public String generalDescription;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public int getItemId() {
        return itemId;
    }

    public int getType() {
        return type;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setGeneralDescription(String generalDescription) {
        this.generalDescription = generalDescription;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
