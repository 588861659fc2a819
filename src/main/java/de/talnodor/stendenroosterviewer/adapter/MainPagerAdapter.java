package de.talnodor.stendenroosterviewer.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages over a list of views, in list order.
 */
public class MainPagerAdapter extends PagerAdapter {

    private ArrayList<View> views = new ArrayList<>();

    @Override
    public int getItemPosition(Object object) {
        int position = views.indexOf(object);
        return position == -1 ? POSITION_NONE : position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int addView(View view, int position) {
        views.add(position, view);
        return position;
    }

    /**
     * Takes the adapter off the pager while the view is removed, so the pager drops its pages and
     * starts again at the first one without reporting page selections for the removal.
     */
    public int removeView(ViewPager pager, int position) {
        pager.setAdapter(null);
        views.remove(position);
        pager.setAdapter(this);
        return position;
    }
}
