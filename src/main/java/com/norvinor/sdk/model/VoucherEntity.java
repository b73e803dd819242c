/*
 * Immutable holder for one voucher row. Two fields pick the row's layout, and four preformatted
 * strings fill it as given.
 */
package com.norvinor.sdk.model;

/**
 * One voucher of the player's, as the voucher list shows it.
 */
public class VoucherEntity {

    /**
     * True marks a voucher that cannot be used. The adapter test expects such a row in the third
     * layout even when minPay is within the charge, for example minPay 0 with a charge of 100.
     */
    private final boolean noUse;
    /**
     * Compared with the charge. With a charge of 100, the adapter test expects minPay 100 in the
     * first layout and minPay 101 in the second, so an equal charge counts as enough.
     */
    private final int minPay;
    private final String voucherMoneyString;
    private final String voucherHintString;
    private final String voucherNameString;
    private final String voucherTimeString;

    public VoucherEntity(boolean noUse, int minPay, String voucherMoneyString, String voucherHintString, String voucherNameString, String voucherTimeString) {
        this.noUse = noUse;
        this.minPay = minPay;
        this.voucherMoneyString = voucherMoneyString;
        this.voucherHintString = voucherHintString;
        this.voucherNameString = voucherNameString;
        this.voucherTimeString = voucherTimeString;
    }

    public boolean isNoUse() {
        return noUse;
    }

    /**
     * The least charge that this voucher can be used on.
     */
    public int getMinPay() {
        return minPay;
    }

    public String getVoucherMoneyString() {
        return voucherMoneyString;
    }

    public String getVoucherHintString() {
        return voucherHintString;
    }

    public String getVoucherNameString() {
        return voucherNameString;
    }

    public String getVoucherTimeString() {
        return voucherTimeString;
    }
}
