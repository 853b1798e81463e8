/*
 * Keeps one fragment per main tab type, building it on the first request and handing back the same
 * object on every later request. getFragmentByType checks the cache, falls back to createFragment,
 * and stores the result. The cache map is exposed directly to callers.
 */
package com.belvarix.android.manager;

import com.belvarix.android.fragment.BaseFragment;
import com.belvarix.android.fragment.BookFragment;
import com.belvarix.android.fragment.CategoryFragment;
import com.belvarix.android.fragment.FavoriteFragment;
import com.belvarix.android.fragment.KefuFragment;
import com.belvarix.android.fragment.NewsFragment;
import com.belvarix.android.option.MainFragmentType;

import java.util.HashMap;
import java.util.Map;

public class FragmentManager {
    private static FragmentManager instance;

    /**
     * A plain HashMap with no locking, so it should be used from one thread such as the UI thread.
     */
    private Map<MainFragmentType, BaseFragment> mainFragmentMap = new HashMap<MainFragmentType, BaseFragment>();

    public static FragmentManager getInstance() {
        if (instance == null) {
            synchronized (FragmentManager.class) {
                if (instance == null) {
                    instance = new FragmentManager();
                }
            }
        }
        return instance;
    }

    /**
     * The first call with MAINFRAGMENT_TYPE_NEWS creates a NewsFragment and stores it. A second
     * call returns that same NewsFragment, so its state survives tab switches.
     */
    public BaseFragment getFragmentByType(MainFragmentType type) {
        BaseFragment ret = mainFragmentMap.get(type);
        if (ret == null) {
            ret = createFragment(type);
            mainFragmentMap.put(type, ret);
        }
        return ret;
    }

    private BaseFragment createFragment(MainFragmentType type) {
        // A type not matched below returns null. getFragmentByType then stores null, and later
        // calls for that type find null again and retry the creation.
        BaseFragment ret = null;
        if (type == MainFragmentType.MAINFRAGMENT_TYPE_NEWS) {
            ret = new NewsFragment();
        } else if (type == MainFragmentType.MAINFRAGMENT_TYPE_CATEGORY) {
            ret = new CategoryFragment();
        } else if (type == MainFragmentType.MAINFRAGMENT_TYPE_BOOK) {
            ret = new BookFragment();
        } else if (type == MainFragmentType.MAINFRAGMENT_TYPE_FAVORITE) {
            ret = new FavoriteFragment();
        } else if (type == MainFragmentType.MAINFRAGMENT_TYPE_KEFU) {
            ret = new KefuFragment();
        }
        return ret;
    }

    public Map<MainFragmentType, BaseFragment> getMainFragmentMap() {
        // Returns the live map, not a copy, so changes made by callers alter the cache itself.
        return mainFragmentMap;
    }
}
