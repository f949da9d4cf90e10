// Stand-in for the SDK proxy host's order: an id and an amount in fen.
package com.myapp.sdkproxy;

public class PayOrder {
    private final String id;
    private final int amount;

    public PayOrder(String id, int amount) {
        this.id = id;
        this.amount = amount;
    }

    public String getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }
}
