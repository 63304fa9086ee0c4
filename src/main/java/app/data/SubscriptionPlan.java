/*
 * Plain Serializable record for one subscription plan. DatabaseManager.insertSubType copies every
 * field into a sub_type_tb row, while querySubTypes returns those rows as a cursor rather than as
 * objects.
 */
package app.data;

import java.io.Serializable;

public class SubscriptionPlan implements Serializable {
    public int subTypeId;
    /**
     * A whole number, stored in the INTEGER column price.
     */
    public int price;
    public String name;
    public String skuId;
    public String metaData;
    public String updatedAt;

    public int getSubTypeId() {
        return subTypeId;
    }

    public String getMetaData() {
        return metaData;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setSubTypeId(int subTypeId) {
        this.subTypeId = subTypeId;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
