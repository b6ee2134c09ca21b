/*
 * Hosts four tab fragments in one container, switched by four radio buttons, and passes location
 * and image results on to those fragments. On recreation, initContent first restores any saved
 * fragments from the bundle, and initView wires every button to onCheckedChanged. initData asks
 * the presenter for user info and a phone number, then checks the first tab; that check reaches
 * setTabSelection, which hides each fragment created so far and either adds the chosen one or
 * shows it and calls notifyData. setUserInfo decides which of the second and third buttons is
 * visible, and onNewIntent lets a caller pick a tab through the "index" extra.
 */
package cn.melvirio.xmm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.base.BMapLocationActivity;
import cn.melvirio.xmm.bean.UserInfo;
import cn.melvirio.xmm.bean.UserSchoolList;
import cn.melvirio.xmm.presenter.MainPresenter;
import cn.melvirio.xmm.ui.first.FirstFragment;
import cn.melvirio.xmm.ui.fourth.FourthFragment;
import cn.melvirio.xmm.ui.second.SecondFragment;
import cn.melvirio.xmm.ui.third.ThirdFragment;
import cn.melvirio.xmm.view.MainView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;

import java.util.List;

public class MainActivity extends BMapLocationActivity<MainPresenter> implements MainView, CompoundButton.OnCheckedChangeListener {

    private RadioButton btn_main_tab1;
    private RadioButton btn_main_tab2;
    private RadioButton btn_main_tab3;
    private RadioButton btn_main_tab4;

    /**
     * Tab number from 1 to 4 last passed to setTabSelection.
     */
    private int index;// 当前页卡编号
    /**
     * Each fragment field stays null until its tab is first chosen or it is restored from saved
     * state. Null fields are skipped when hiding and when saving.
     */
    private FirstFragment fragment1;
    private SecondFragment fragment2;
    private ThirdFragment fragment3;
    private FourthFragment fragment4;

    /**
     * Makes only the first successful fix call fragment1.refresh. It is cleared only when
     * fragment1 exists, so a fix that arrives before the first tab is built leaves it true for the
     * next fix.
     */
    private boolean isFirstLocation = true;

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Pointing the fields at the fragments the FragmentManager recreated lets setTabSelection
        // show them instead of adding duplicates into fl_main_fragment.
        onGetInstanceState(savedInstanceState);
        setContent(R.layout.activity_main);
    }

    @Override
    public void initView() {
        super.initView();
        btn_main_tab1 = (RadioButton) findViewById(R.id.btn_main_tab1);
        btn_main_tab2 = (RadioButton) findViewById(R.id.btn_main_tab2);
        btn_main_tab3 = (RadioButton) findViewById(R.id.btn_main_tab3);
        btn_main_tab4 = (RadioButton) findViewById(R.id.btn_main_tab4);
        btn_main_tab1.setOnCheckedChangeListener(this);
        btn_main_tab2.setOnCheckedChangeListener(this);
        btn_main_tab3.setOnCheckedChangeListener(this);
        btn_main_tab4.setOnCheckedChangeListener(this);
        btn_main_tab2.setText(MyApplication.HE_HUO_REN_TEXT);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Calls where a button becomes unchecked are ignored, so only the newly checked button
        // switches tabs.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.btn_main_tab1:
                    setTabSelection(1);
                    break;
                case R.id.btn_main_tab2:
                    setTabSelection(2);
                    break;
                case R.id.btn_main_tab3:
                    setTabSelection(3);
                    break;
                case R.id.btn_main_tab4:
                    setTabSelection(4);
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The default 0 matches no case, so a missing extra keeps the current tab. Checking a
        // button that is already checked fires no change callback, so the fragment is not
        // refreshed in that case.
        int index = intent.getIntExtra("index", 0);
        switch (index) {
            case 1:
                btn_main_tab1.setChecked(true);
                break;
            case 2:
                btn_main_tab2.setChecked(true);
                break;
            case 3:
                btn_main_tab3.setChecked(true);
                break;
            case 4:
                btn_main_tab4.setChecked(true);
                break;
        }
    }

    /**
     * 根据传入的index参数来设置Fragment页卡
     */
    private void setTabSelection(int index) {
        // Example: with fragments 1 and 2 already created, setTabSelection(3) hides both, then
        // creates ThirdFragment and adds it. A later call with 3 only shows it and calls
        // notifyData. An index outside 1–4 leaves every fragment hidden.
        this.index = index;
        // 开启一个Fragment事务
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // 隐藏所有的Fragment
        hideFragments(transaction);
        switch (index) {
            case 1:
                if (fragment1 == null) {
                    fragment1 = new FirstFragment();
                    transaction.add(R.id.fl_main_fragment, fragment1);
                } else {
                    transaction.show(fragment1);
                    fragment1.notifyData();
                }
                break;
            case 2:
                if (fragment2 == null) {
                    fragment2 = new SecondFragment();
                    transaction.add(R.id.fl_main_fragment, fragment2);
                } else {
                    transaction.show(fragment2);
                    fragment2.notifyData();
                }
                break;
            case 3:
                if (fragment3 == null) {
                    fragment3 = new ThirdFragment();
                    transaction.add(R.id.fl_main_fragment, fragment3);
                } else {
                    transaction.show(fragment3);
                    fragment3.notifyData();
                }
                break;
            case 4:
                if (fragment4 == null) {
                    fragment4 = new FourthFragment();
                    transaction.add(R.id.fl_main_fragment, fragment4);
                } else {
                    transaction.show(fragment4);
                    fragment4.notifyData();
                }
                break;
        }
        // Allowing state loss lets a tab switch go through even after the activity state has been
        // saved, for example from onNewIntent. The cost is that this switch may be missing after a
        // restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有的Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (transaction != null) {
            if (fragment1 != null) {
                transaction.hide(fragment1);
            }
            if (fragment2 != null) {
                transaction.hide(fragment2);
            }
            if (fragment3 != null) {
                transaction.hide(fragment3);
            }
            if (fragment4 != null) {
                transaction.hide(fragment4);
            }
        }
    }

    /**
     * The keys must match those written in onSaveInstanceState. Fragments that were never saved
     * come back as null and are created later on demand.
     */
    protected void onGetInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            fragment1 = (FirstFragment) mFragmentManager.getFragment(savedInstanceState, "fragment1");
            fragment2 = (SecondFragment) mFragmentManager.getFragment(savedInstanceState, "fragment2");
            fragment3 = (ThirdFragment) mFragmentManager.getFragment(savedInstanceState, "fragment3");
            fragment4 = (FourthFragment) mFragmentManager.getFragment(savedInstanceState, "fragment4");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fragment1 != null) {
            mFragmentManager.putFragment(outState, "fragment1", fragment1);
        }
        if (fragment2 != null) {
            mFragmentManager.putFragment(outState, "fragment2", fragment2);
        }
        if (fragment3 != null) {
            mFragmentManager.putFragment(outState, "fragment3", fragment3);
        }
        if (fragment4 != null) {
            mFragmentManager.putFragment(outState, "fragment4", fragment4);
        }
    }

    @Override
    public MainPresenter initPresenter() {
        return new MainPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // Both requests answer through MainView callbacks such as setUserInfo. Checking tab 1
        // triggers onCheckedChanged, which creates or shows the first fragment.
        mPresenter.getUserInfo(mActivity);
        mPresenter.getBusinessPhone(mActivity);
        btn_main_tab1.setChecked(true);
    }

    @Override
    public void setUserInfo(UserInfo user) {
        // Example: usergrade "2" with gradestate "3" hides tab 2 and shows tab 3. A usergrade of
        // "0", or any other gradestate, does the reverse. A null user changes nothing. Hiding a
        // button does not change which fragment is displayed.
        if (user != null) {
            if (!TextUtils.equals(user.usergrade, "0") && TextUtils.equals(user.gradestate, "3")) {
                btn_main_tab2.setVisibility(View.GONE);
                btn_main_tab3.setVisibility(View.VISIBLE);
            } else {
                btn_main_tab2.setVisibility(View.VISIBLE);
                btn_main_tab3.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setUserSchoolList(List<UserSchoolList> datas) {

    }

    @Override
    public boolean enableSliding() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the activity is not closed here;
        // doubleClickExit gets a 2000 window and the press-again hint.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 点击后退键
            doubleClickExit(2000, "再按一次返回键退出程序");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLocationSuccess(BDLocation location, MyLocationData locData) {
        if (isFirstLocation && fragment1 != null) {// 第一次定位成功
            fragment1.refresh();
            isFirstLocation = false;
        }
    }

    @Override
    public void uploadFileSuccess(int type, List<String> images) {

    }

    @Override
    public void getImageBitmap(Uri imgUri, String imgPath, Bitmap imgBitmap) {
        // Image results go only to the second tab's fragment. They are dropped if that tab was
        // never opened.
        if (fragment2 != null) {
            fragment2.getImageBitmap(imgUri, imgPath, imgBitmap);
        }
    }

    @Override
    public void getImageBitmap(Bitmap imgBitmap) {

    }

    @Override
    public boolean isDeleteFile() {
        return false;
    }

}
