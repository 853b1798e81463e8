/*
 * Main screen with a four-button tab bar. Each button switches the fragment shown in R.id.content
 * through changeFragment. The fragment for each tab comes from the app's own FragmentManager
 * singleton, and mainFragment tracks whichever one is visible. The book and favorite tabs need a
 * login, and they are hidden for logged-in branch users whenever the login status changes. On
 * creation the activity registers itself, builds the tab bar, opens the news tab, shows any saved
 * optional update, and starts a version check.
 */
package com.belvarix.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.helpers.GH_PermissionHepler;
import com.dalvinor.android.helpers.GH_UpdateHelper;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.belvarix.android.dao.PublicDao;
import com.belvarix.android.entity.VersionBean;
import com.belvarix.android.fragment.BaseFragment;
import com.belvarix.android.fragment.BookFragment;
import com.belvarix.android.fragment.FavoriteFragment;
import com.belvarix.android.fragment.KefuFragment;
import com.belvarix.android.listener.FragmentListener;
import com.belvarix.android.manager.ActivityManager;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.manager.UserManager;
import com.belvarix.android.option.MainFragmentType;
import com.belvarix.android.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends FragmentActivity {

    /**
     * Android's support FragmentManager. The app class with the same simple name is always written
     * with its full package name in this file to avoid the clash.
     */
    private FragmentManager fragmentManager;
    private RadioGroup tabbar;

    /**
     * Tab type to its button, filled in initFrame. HashMap order is not fixed, but each button is
     * styled on its own, so order does not matter.
     */
    private Map<MainFragmentType, RadioButton> btnMap = new HashMap<>();

    /**
     * Fragment currently shown. It is null until the first changeFragment call, is hidden on the
     * next switch, and receives forwarded activity results.
     */
    private BaseFragment mainFragment;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the permission helper, so requests made through it receive their
        // answers.
        GH_PermissionHepler.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Asks every main fragment to refresh, then reloads the four tab labels from string resources
     * so they match the current resources.
     */
    public void onRefresh() {

        Map<MainFragmentType, BaseFragment> map = com.belvarix.android.manager.FragmentManager.getInstance().getMainFragmentMap();

        for (Map.Entry<MainFragmentType, BaseFragment> entry : map.entrySet()) {
            entry.getValue().onRefresh();
        }

        ((RadioButton) findViewById(R.id.tabbar_news)).setText(getString(R.string.text_main_news));
        ((RadioButton) findViewById(R.id.tabbar_category)).setText(getString(R.string.text_main_category));
        ((RadioButton) findViewById(R.id.tabbar_book)).setText(getString(R.string.text_main_book));
        ((RadioButton) findViewById(R.id.tabbar_favorite)).setText(getString(R.string.text_main_favorite));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a KefuFragment receives activity results; other fragments never see them.
        if (mainFragment instanceof KefuFragment) {
            ((KefuFragment) mainFragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back leaves through ActivityManager.exit, and returning true consumes the key so the
        // default back handling does not run.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            ActivityManager.getInstance().exit(this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().setMainActivity(this);
        init();
        // Shows any optional update already saved. The fresh check below can save another one or
        // show a required update.
        GH_UpdateHelper.getInstance().showOptionalUpdate(this);
        checkVersion();
    }

    // A required update shows its dialog at once; an optional one is saved, then shown by showOptionalUpdate.
    private void checkVersion() {
        GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().version(), 1, new GH_NetWorkListener() {
            @Override
            public void GB_requestDidSuccess(GB_Response response, int code) {
                // The raw response is also kept in PublicDao.versionJson. Each version field is a
                // string parsed with Long.parseLong, so it must hold a decimal integer.
                VersionBean bean = UrlManager.getInstance().getDataObj(PublicDao.versionJson = response.getResultStr(), VersionBean.class);
                if (bean != null) {
                    GH_UpdateHelper.getInstance().checkRequiredUpdate(BuildConfig.VERSION_CODE, Long.parseLong(bean.getProduct_version_min_code()), Long.parseLong(bean.getProduct_version_code()), bean.getProduct_version_download_url(),
                            bean.getProduct_version_title(), bean.getProduct_version_content(), Long.parseLong(bean.getProduct_version_size()), () -> GH_UpdateHelper.getInstance().showOptionalUpdate(MainActivity.this), MainActivity.this);
                }
            }

            // A failed check is ignored, with no retry and no prompt.
            @Override
            public void GB_requestDidFailed(int code) {
            }
        });
    }

    private void init() {
        ActivityManager.getInstance().pushActivity(this);
        initFrame();
    }

    private void initFrame() {

        setContentView(R.layout.activity_main);

        tabbar = (RadioGroup) findViewById(R.id.main_tabbar);

        // Stretches the tab bar to the full screen width.
        tabbar.getLayoutParams().width = GB_DeviceUtils.getScreenWidth(getApplicationContext());

        fragmentManager = getSupportFragmentManager();

        btnMap.put(MainFragmentType.MAINFRAGMENT_TYPE_NEWS, (RadioButton) findViewById(R.id.tabbar_news));
        btnMap.put(MainFragmentType.MAINFRAGMENT_TYPE_CATEGORY, (RadioButton) findViewById(R.id.tabbar_category));
        btnMap.put(MainFragmentType.MAINFRAGMENT_TYPE_BOOK, (RadioButton) findViewById(R.id.tabbar_book));
        btnMap.put(MainFragmentType.MAINFRAGMENT_TYPE_FAVORITE, (RadioButton) findViewById(R.id.tabbar_favorite));

        for (Map.Entry<MainFragmentType, RadioButton> entry : btnMap.entrySet()) {
            // Copied into a final local so each click listener keeps its own tab type.
            final MainFragmentType eType = entry.getKey();
            RadioButton radioButton = entry.getValue();
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeFragment(eType);
                }
            });
        }

        // Re-evaluates tab visibility on every login status change, then once now for the current
        // state.
        PublicDao.addLoginStatusListener(() -> resetTab());
        resetTab();
        // News is the starting tab because it needs no login.
        changeFragment(MainFragmentType.MAINFRAGMENT_TYPE_NEWS);
    }

    private void resetTab() {
        int visibility = View.VISIBLE;
        // Book and favorite are hidden only for a user who is both logged in and a branch user;
        // otherwise they stay visible.
        if (UserManager.getInstance().isLogin() && UserManager.getInstance().isBranch()) {
            visibility = View.GONE;
        }
        findViewById(R.id.tabbar_book).setVisibility(visibility);
        findViewById(R.id.tabbar_favorite).setVisibility(visibility);
    }

    private final void changeFragment(final MainFragmentType eType) {

        // Without a login, the favorite and book tabs open the login screen and return early, so
        // no button is restyled and the current tab stays shown.
        if (eType == MainFragmentType.MAINFRAGMENT_TYPE_FAVORITE && !UserManager.getInstance().isLogin()) {
            ControllerManager.getInstance().startLogin(this);
            return;
        }

        if (eType == MainFragmentType.MAINFRAGMENT_TYPE_BOOK && !UserManager.getInstance().isLogin()) {
            ControllerManager.getInstance().startLogin(this);
            return;
        }

        for (Map.Entry<MainFragmentType, RadioButton> entry : btnMap.entrySet()) {
            MainFragmentType eCurrentType = entry.getKey();
            RadioButton radioButton = entry.getValue();

            // Every button is restyled on each call. The selected tab gets the main color and
            // selected icon; all others get their normal icon.
            radioButton.setTextColor(getResources().getColor(eCurrentType == eType ? R.color.app_main_color : R.color.tabbar_text_default_color));
            // The type supplies both icons: getSelectedIcon for the chosen tab and getIcon for the
            // rest.
            radioButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(eCurrentType == eType ? eCurrentType.getSelectedIcon() : eCurrentType.getIcon()), null, null);
        }

        BaseFragment fragment = com.belvarix.android.manager.FragmentManager.getInstance().getFragmentByType(eType);
        // Reselecting the visible tab skips the transaction but still reaches the onFragmentAdded
        // call below.
        if (fragment != mainFragment) {

            // An outgoing favorite or book fragment is told gone() before it is hidden.
            if (mainFragment instanceof FavoriteFragment) {
                ((FavoriteFragment) mainFragment).gone();
            }

            if (mainFragment instanceof BookFragment) {
                ((BookFragment) mainFragment).gone();
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // A fragment already added is just shown while the old one is hidden. A new one gets
            // its mainActivity set and is added, and on the very first call there is nothing to
            // hide.
            if (fragment.isAdded()) {
                transaction.hide(mainFragment).show(fragment).commit();
            } else {
                fragment.mainActivity = MainActivity.this;
                if (null == mainFragment) {
                    transaction.add(R.id.content, fragment).commit();
                } else {
                    transaction.hide(mainFragment).add(R.id.content, fragment).commit();
                }
            }

            // Set after the commit, so the next switch hides this fragment.
            mainFragment = fragment;
        }

        // Once the fragment is added, onFragmentAdded runs on mainFragment, which by then refers
        // to this fragment unless a later switch replaced it.
        UIUtils.waitFragmentAdded(fragment, this, new FragmentListener() {
            @Override
            public void onFragmentAdded(BaseFragment fragment) {
                mainFragment.onFragmentAdded();
            }
        });
    }
}
