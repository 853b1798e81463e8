package com.belvarix.android.adapter;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.belvarix.android.entity.CategoryDetailBean;
import com.belvarix.android.listener.UserLoginListener;
import com.dalvinor.android.widgets.GB_VerticalViewPager;

// TEMP skeleton: compile-only placeholder until the real adapter is merged.
public class CategoryDetailPagerAdapter extends PagerAdapter {
    public interface CheckPayResult { void onDidPay(boolean didPay); }
    public static class PayPalOrder { public String getOrderID() { return null; } }
    public CategoryDetailPagerAdapter(Activity activity, String categoryId, String searchTitle, GB_VerticalViewPager pager) { }
    public void setDataSource(CategoryDetailBean bean) { }
    public void onDestroy() { }
    public UserLoginListener getFavoriteLoginListener() { return null; }
    public UserLoginListener getXiazaiLoginListener() { return null; }
    public CheckPayResult getPaypalCheckPayResult() { return null; }
    public void setPaypalCheckPayResult(CheckPayResult result) { }
    public PayPalOrder getUserOrderPayPalPayBean() { return null; }
    public void setUserOrderPayPalPayBean(PayPalOrder bean) { }
    public int getCount() { return 0; }
    public boolean isViewFromObject(View view, Object object) { return view == object; }
}
