/*
 * Runs the main screen: a bottom navigation fragment, several pages that share the fragment_map
 * container, and the order select list in its own container. onCreate recovers fragments by tag
 * into the static fields and adds the bottom navigation if it is missing. It then shows the order
 * select list and the car rental map. Each show method uses one transaction to create its page on
 * first use, hide the other tracked pages and show its own. The navigation bar's visibility and
 * right button follow the current page and title, and the back key needs two presses within two
 * seconds to exit.
 */
package com.belnetor.jiexing.mapview.viewmanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.person.view.CJViewPersonalFragment;
import com.belnetor.jiexing.global.base.ActivityManagerUtil;
import com.belnetor.jiexing.global.base.BaseActivity;
import com.belnetor.jiexing.mapview.view.CJViewBottomNavigationViewFragment;
import com.belnetor.jiexing.mapview.view.CJViewMapEectricizeFragment;
import com.belnetor.jiexing.mapview.view.CJViewMapFragment;
import com.belnetor.jiexing.mapview.view.CJViewOrderSelectBarFragment;
import com.belnetor.jiexing.mapview.view.CJViewOrderSelectListFragment;

public class CJViewControllerActivity extends BaseActivity {
    static private final String LOG_TAG = CJViewControllerActivity.class.getSimpleName();
    /**
     * These statics keep the last created activity and fragments for access from other classes;
     * onCreate sets the fragment fields to those of its own manager, and each show method creates
     * its fragment only while the field is null.
     */
    public static CJViewControllerActivity cJViewControllerActivity;

    public static CJViewMapFragment cjvViewMapFragment = null;
    public static CJViewMapEectricizeFragment cjViewMapEectricizeFragment = null;
    public static CJViewPersonalFragment cjvViewPersonalFragment = null;


    /**
     * onCreate does not reassign this field, unlike the other fragment fields, so an instance from
     * an earlier activity stays in it.
     */
    public static CJViewOrderSelectBarFragment cjvViewOrderSelectBarFragment;
    public static CJViewOrderSelectListFragment cjvViewOrderSelectListFragment;

    private Boolean mapFragmentStatue = false;
    private Boolean eectricizeFragmentStatue = false;
    private FragmentManager fragmentManager;
    private Boolean personalFragmentStatue = false;
    private String titleName;
    /**
     * Time of the back press that last showed the exit toast; starting at 0 makes the first press
     * show it.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cJViewControllerActivity = this;
        setContentView(R.layout.activity_cjview_controller);
        createNavigationView(R.id.navigation_view);
        setNavigationStatus("租车");
        fragmentManager = getSupportFragmentManager();
        // The fields take the fragments this manager restored, found by tag like the bottom
        // navigation below; fragments of an earlier activity are dropped, and the show methods add
        // new ones. A restored map fragment gets the restored order select list again.
        cjvViewOrderSelectListFragment = (CJViewOrderSelectListFragment) fragmentManager.findFragmentByTag("CJViewOrderSelectListFragment");
        cjvViewMapFragment = (CJViewMapFragment) fragmentManager.findFragmentByTag("CJViewMapFragment");
        cjViewMapEectricizeFragment = (CJViewMapEectricizeFragment) fragmentManager.findFragmentByTag("CJViewMapEectricizeFragment");
        cjvViewPersonalFragment = (CJViewPersonalFragment) fragmentManager.findFragmentByTag("CJViewPersonalFragment");
        if (cjvViewMapFragment != null) {
            CJViewMapFragment.cjvViewMapManager.setParam(cjvViewMapFragment, cjvViewOrderSelectListFragment);
        }
        Fragment cJViewBottomNavigationViewFragment = fragmentManager.findFragmentByTag("CJViewBottomNavigationViewFragment");
        // Added only when the manager has none under this tag, so a recreated activity does not
        // stack a second copy.
        if (cJViewBottomNavigationViewFragment == null) {
            cJViewBottomNavigationViewFragment = new CJViewBottomNavigationViewFragment();
            Log.i(LOG_TAG, "do add CJViewBottomNavigationViewFragment action");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, cJViewBottomNavigationViewFragment, "CJViewBottomNavigationViewFragment");
            transaction.commit();
        }

        // The order select list is set up first so that showCarRentalView can give it to a newly
        // made map fragment. The map is shown again after showOrderSelectBarView2 hid it.
        showOrderSelectBarView2();
        showCarRentalView();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Needs the map fragment to exist, which showCarRentalView in onCreate ensures.
        // setNavigationStatus shows this right button only for the title "租车".
        cjvViewMapFragment.carList();
    }

    /**
     * No hide helper includes the select bar, so later show methods leave it as it is.
     */
    public void showOrderSelectBarView() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (cjvViewOrderSelectBarFragment == null) {
            cjvViewOrderSelectBarFragment = new CJViewOrderSelectBarFragment();
            transaction.add(R.id.fragment_map, cjvViewOrderSelectBarFragment, "CJViewOrderSelectBarFragment");
        }
        hideFragment(transaction);
        transaction.show(cjvViewOrderSelectBarFragment);

        transaction.commit();
    }
    /**
     * The list goes into its own container, fragment_orderSelectBar, so hiding the map area pages
     * does not hide it.
     */
    public void showOrderSelectBarView2() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (cjvViewOrderSelectListFragment == null) {
            cjvViewOrderSelectListFragment = new CJViewOrderSelectListFragment();
            transaction.add(R.id.fragment_orderSelectBar, cjvViewOrderSelectListFragment, "CJViewOrderSelectListFragment");
        }
        hideFragment(transaction);
        transaction.show(cjvViewOrderSelectListFragment);

        transaction.commit();
    }
    /**
     * Removes the order select list and clears the field. Returns true if one was removed and
     * false if there was none. The next showOrderSelectBarView2 builds a new list. Turning menu
     * visibility off first keeps its menu items from showing.
     */
    public boolean hidenViewConfirmOrder() {
        boolean isShowMainActivity;
        if (cjvViewOrderSelectListFragment != null) {
            cjvViewOrderSelectListFragment.setMenuVisibility(false);
            FragmentTransaction trasaction = fragmentManager.beginTransaction();
            trasaction.remove(cjvViewOrderSelectListFragment);
            trasaction.commit();
            cjvViewOrderSelectListFragment = null;
            isShowMainActivity = true;
        } else {
            isShowMainActivity = false;
        }

        return isShowMainActivity;

    }

    public void showCarRentalView() {
        if (navigationView.getVisibility() != View.VISIBLE) {
            navigationView.setVisibility(View.VISIBLE);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A newly built fragment is not yet added, so the isAdded check passes here. The map gets
        // whatever list fragment exists at this moment, which may be null.
        if (cjvViewMapFragment == null) {
            cjvViewMapFragment = new CJViewMapFragment();
            cjvViewMapFragment.setCJVViewOrderSelectListFragment(cjvViewOrderSelectListFragment);
            if (!cjvViewMapFragment.isAdded()) {
                transaction.add(R.id.fragment_map, cjvViewMapFragment, "CJViewMapFragment");
                mapFragmentStatue = true;
            }
        }
        transaction.show(cjvViewMapFragment);

        // Hides only the electricize and personal pages, leaving the map just shown.
        hideFragment1(transaction);
        transaction.commit();
    }

    public void andEetricizeMapData() {
        // Reloads only when the mode changes. From CAR_RENTAL or null, the first call sets
        // CAR_EECTRICIZE and calls setCarRentalEectricizeData; a second call does nothing.
        if (cjvViewMapFragment.carWay == null || cjvViewMapFragment.carWay != CJViewMapFragment.CarWay.CAR_EECTRICIZE) {
            cjvViewMapFragment.carWay = CJViewMapFragment.CarWay.CAR_EECTRICIZE;
            cjvViewMapFragment.setCarRentalEectricizeData();
        }
    }

    public void andCarRentalData() {
        // Works like andEetricizeMapData but for CAR_RENTAL. The same reload method serves both
        // modes, with carWay set just before it.
        if (cjvViewMapFragment.carWay == null || cjvViewMapFragment.carWay != CJViewMapFragment.CarWay.CAR_RENTAL) {
            cjvViewMapFragment.carWay = CJViewMapFragment.CarWay.CAR_RENTAL;
            cjvViewMapFragment.setCarRentalEectricizeData();
        }

    }

    private void hideFragment1(FragmentTransaction transaction) {
        if (cjViewMapEectricizeFragment != null) {
            transaction.hide(cjViewMapEectricizeFragment);
        }
        if (cjvViewPersonalFragment != null) {
            transaction.hide(cjvViewPersonalFragment);
        }
    }

    public void showEectricizeView() {
        if (navigationView.getVisibility() != View.VISIBLE) {
            navigationView.setVisibility(View.VISIBLE);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (cjViewMapEectricizeFragment == null) {
            cjViewMapEectricizeFragment = new CJViewMapEectricizeFragment();
            if (!cjViewMapEectricizeFragment.isAdded()) {
                transaction.add(R.id.fragment_map, cjViewMapEectricizeFragment, "CJViewMapEectricizeFragment");
                eectricizeFragmentStatue = true;
            }
        }
        transaction.show(cjViewMapEectricizeFragment);

        hideFragment2(transaction);
        transaction.commit();
    }

    private void hideFragment2(FragmentTransaction transaction) {
        if (cjvViewMapFragment != null) {
            transaction.hide(cjvViewMapFragment);
        }
        if (cjvViewPersonalFragment != null) {
            transaction.hide(cjvViewPersonalFragment);
        }
    }

    public void showPersionalView() {
        // The personal page runs without the top navigation bar; the rental and electricize views
        // make it visible again.
        if (navigationView.getVisibility() == View.VISIBLE) {
            navigationView.setVisibility(View.GONE);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (cjvViewPersonalFragment == null) {
            cjvViewPersonalFragment = new CJViewPersonalFragment();
            transaction.add(R.id.fragment_map, cjvViewPersonalFragment, "CJViewPersonalFragment");
        }
        // hideFragment also hides the personal page, so the show must come after it. Transaction
        // steps run in the order they were added.
        hideFragment(transaction);
        transaction.show(cjvViewPersonalFragment);
        transaction.commit();
    }

    public void showMapView(Fragment fragment, String Tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Adds on every call, so the caller must pass a fragment that is not yet added. This
        // fragment goes into no static field, so the hide helpers never hide it.
        transaction.add(R.id.fragment_map, fragment, Tag);
        hideFragment(transaction);
        transaction.show(fragment);
        transaction.commit();
    }

    /**
     * Hides each tracked map area page that exists; null fields are skipped, so pages not yet
     * created cause no error.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (cjvViewMapFragment != null) {
            transaction.hide(cjvViewMapFragment);
        }
        if (cjViewMapEectricizeFragment != null) {
            transaction.hide(cjViewMapEectricizeFragment);
        }
        if (cjvViewPersonalFragment != null) {
            transaction.hide(cjvViewPersonalFragment);
        }

    }


    /**
     * Sets the stored title, the bar text and the right button together, so the button follows the
     * title.
     */
    public void setTitleName(String titleName) {
        this.titleName = titleName;
        navigationView.setTitleText(titleName);
        setNavigationStatus(titleName);
    }

    public void setNavigationStatus(String bottomTitle) {
        // Only the exact title "租车" shows the right button with the liebiao drawable. Any other
        // title hides it, and a null title throws.
        if (bottomTitle.equals("租车")) {
            navigationView.setRightBtnHidden(false);
            navigationView.setRight_drawable(R.mipmap.liebiao);
        } else {
            navigationView.setRightBtnHidden(true);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: with exitTime 0, a press at 10,000 ms differs by more than 2000, so the
            // toast shows and exitTime becomes 10,000. A second press at 11,500 differs by 1,500
            // and exits.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                //退出
                ActivityManagerUtil.getInstance().AppExit(this);
                System.exit(0);
            }
            // A back key-down is consumed either way; other keys return false without reaching
            // super.
            return true;
        }
        return false;
    }

}
