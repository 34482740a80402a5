/*
 * Static helpers that change items of a Material BottomNavigationView in place: showing a text
 * badge, removing it, and removing an item's label. Badge handling depends on the item view's
 * child count: removeBadge treats a third child, at index 2, as the badge. showBadge always
 * removes any such badge first, then inflates layout_news_badge, sets its text and appends it to
 * the item, so calling it again replaces the badge instead of stacking another.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomMenuHelper {

    public static void showBadge(@NonNull Context context, @NonNull BottomNavigationView bottomNavigationView, @IdRes int itemId, @NonNull String value) {
        removeBadge(bottomNavigationView, itemId);

        BottomNavigationItemView itemView = bottomNavigationView.findViewById(itemId);
        // Inflated against the navigation view for its layout params but not attached, so it can
        // be added to the item view instead.
        View badge = LayoutInflater.from(context).inflate(R.layout.layout_news_badge, bottomNavigationView, false);

        TextView text = badge.findViewById(R.id.badge_text_view);
        text.setText(value);
        itemView.addView(badge);
    }

    public static void removeBadge(@NonNull BottomNavigationView bottomNavigationView, @IdRes int itemId) {
        BottomNavigationItemView itemView = bottomNavigationView.findViewById(itemId);
        // Only an item with exactly three children loses a view; with any other count nothing is
        // removed.
        if (itemView.getChildCount() == 3) {
            itemView.removeViewAt(2);
        }
    }

    public static void removeTextLabel(@NonNull BottomNavigationView bottomNavigationView, @IdRes int itemId) {
        int height = 0;
        View child;
        View menuItem = bottomNavigationView.findViewById(itemId);
        // An id with no matching view is ignored.
        if (menuItem == null) {
            return;
        }

        if (menuItem instanceof MenuView.ItemView) {
            ViewGroup item = (ViewGroup) menuItem;
            // Each ViewGroup child is removed and its height remembered; the last one removed
            // supplies the height used below.
            for (int i = 0; i < item.getChildCount(); i++) {
                child = item.getChildAt(i);
                if (child instanceof ViewGroup) {
                    height = child.getHeight();
                    item.removeViewAt(i);
                }
            }
            // The new top padding is the old top plus the removed height, halved, e.g. (8 + 20) /
            // 2 = 14.
            item.setPadding(
                    menuItem.getPaddingLeft(),
                    (item.getPaddingTop() + height) / 2,
                    menuItem.getPaddingRight(),
                    menuItem.getPaddingBottom());
        }
    }
}
