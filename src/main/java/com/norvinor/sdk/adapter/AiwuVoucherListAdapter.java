/*
 * Binds voucher rows for a list. Each row holds three alternative cards, and exactly one is shown.
 * The choice depends on whether the voucher is unusable and whether the current charge amount
 * reaches the voucher's minimum payment. The charge amount is adapter state set through
 * setChargeMoney and read at bind time, so each row reflects the value in place when it was last
 * bound.
 */
package com.norvinor.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.model.VoucherEntity;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.view.shadow.ShadowUtil;

import java.util.List;

public class AiwuVoucherListAdapter extends AiwuSimpleBaseAdapter {

    /**
     * The amount compared against each voucher's minimum payment. It stays 0 until setChargeMoney
     * is called, so until then any voucher with a positive minimum shows the second card.
     */
    private int chargeMoney;

    public AiwuVoucherListAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return ResourceUtil.getLayoutId(context, "aiwu_sdk_item_voucher");
    }

    @Override
    public View getItemView(int position, View convertView, AiwuSimpleBaseAdapter.ViewHolder holder) {

        VoucherEntity voucherEntity = (VoucherEntity) data.get(position);

        RelativeLayout needShadow1 = (RelativeLayout) holder.getView(ResourceUtil.getId(context, "needShadow1"));
        RelativeLayout needShadow2 = (RelativeLayout) holder.getView(ResourceUtil.getId(context, "needShadow2"));
        RelativeLayout needShadow3 = (RelativeLayout) holder.getView(ResourceUtil.getId(context, "needShadow3"));
        // All three cards get the same white background and shadow on every bind, using an ARGB
        // colour with partial alpha and 5 dp values converted to pixels.
        int shadowColor = Color.parseColor("#63DDDDDD");
        ShadowUtil.setShadowDrawable(needShadow1, Color.WHITE, NormalUtil.dip2px(context, 5), shadowColor, NormalUtil.dip2px(context, 5), 0, NormalUtil.dip2px(context, 5));
        ShadowUtil.setShadowDrawable(needShadow2, Color.WHITE, NormalUtil.dip2px(context, 5), shadowColor, NormalUtil.dip2px(context, 5), 0, NormalUtil.dip2px(context, 5));
        ShadowUtil.setShadowDrawable(needShadow3, Color.WHITE, NormalUtil.dip2px(context, 5), shadowColor, NormalUtil.dip2px(context, 5), 0, NormalUtil.dip2px(context, 5));

        // Unusable vouchers show only the third card and get no text set here.
        if (voucherEntity.isNoUse()) {
            needShadow3.setVisibility(View.VISIBLE);
            needShadow1.setVisibility(View.GONE);
            needShadow2.setVisibility(View.GONE);
        } else {
            needShadow3.setVisibility(View.GONE);
            // Reaching the minimum shows the first card; e.g. a chargeMoney of 100 against a
            // minimum of 100 passes, while 50 falls to the second card, whose text views use the
            // ids ending in _1.
            if (chargeMoney >= voucherEntity.getMinPay()) {
                needShadow2.setVisibility(View.GONE);
                needShadow1.setVisibility(View.VISIBLE);
                holder.setText(ResourceUtil.getId(context, "tv_voucher_money"), voucherEntity.getVoucherMoneyString());
                holder.setText(ResourceUtil.getId(context, "tv_voucher_hint"), voucherEntity.getVoucherHintString());
                holder.setText(ResourceUtil.getId(context, "tv_voucher_name"), voucherEntity.getVoucherNameString());
                holder.setText(ResourceUtil.getId(context, "tv_voucher_time"), voucherEntity.getVoucherTimeString());
            } else {
                needShadow2.setVisibility(View.VISIBLE);
                needShadow1.setVisibility(View.GONE);
                holder.setText(ResourceUtil.getId(context, "tv_voucher_money_1"), voucherEntity.getVoucherMoneyString());
                holder.setText(ResourceUtil.getId(context, "tv_voucher_hint_1"), voucherEntity.getVoucherHintString());
                holder.setText(ResourceUtil.getId(context, "tv_voucher_name_1"), voucherEntity.getVoucherNameString());
                holder.setText(ResourceUtil.getId(context, "tv_voucher_time_1"), voucherEntity.getVoucherTimeString());
            }
        }
        return convertView;
    }

    /**
     * Affects only rows bound after the call, because the value is read inside getItemView.
     */
    public void setChargeMoney(int chargeMoney) {
        this.chargeMoney = chargeMoney;
    }
}
