/*
 * Supplies ViewPager pages from a list of bitmaps. The page count is the list size. Each page is
 * inflated from item_view_pager with its bitmap in imageViewMain. The page's root view is the key
 * that ViewPager hands back, so isViewFromObject compares by identity and destroyItem removes that
 * same view.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import ru.brinefen.simple_ui.databinding.ItemViewPagerBinding;

/**
 * Pages of an image slider: one item_view_pager page per bitmap.
 */
public class ViewPagerAdapter extends PagerAdapter {

    Context context;
    ArrayList<Bitmap> images;
    LayoutInflater mLayoutInflater;

    public ViewPagerAdapter(Context context, ArrayList<Bitmap> images) {
        this.context = context;
        this.images = images;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the root is added to the container by hand just below;
        // inflating with it attached would make that addView fail.
        ItemViewPagerBinding binding = ItemViewPagerBinding.inflate(mLayoutInflater, container, false);
        binding.imageViewMain.setImageBitmap(images.get(position));
        container.addView(binding.getRoot());
        // This root is the object that isViewFromObject and destroyItem receive later.
        return binding.getRoot();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
