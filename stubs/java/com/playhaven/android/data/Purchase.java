package com.playhaven.android.data;

/**
 * Stand-in for a PlayHaven in-app purchase record (the PlayHaven server can't be had here): holds
 * what the game sets, and prints it for the tracking request.
 */
public class Purchase {
    public enum Store { Google }

    public enum Result { Unset, Bought, Cancelled, Error, Owned }

    private String mSku;
    private String mPrice;
    private Store mStore;
    private String mPayload;
    private String mOrderId;
    private int mQuantity;
    private Result mResult;

    public void setSKU(String sku) {
        mSku = sku;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    public void setStore(Store store) {
        mStore = store;
    }

    public void setPayload(String payload) {
        mPayload = payload;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public void setResult(Result result) {
        mResult = result;
    }

    @Override
    public String toString() {
        return "sku=" + mSku + " price=" + mPrice + " result=" + mResult + " quantity=" + mQuantity
                + " store=" + mStore + " order=" + mOrderId + " payload=" + mPayload;
    }
}
