/*
 * Sets up the app's main screen: a content area that starts with the home fragment (given the
 * intent's "Network" extra), a toolbar helper and a navigation drawer helper. Fragments configure
 * the toolbar and drawer through the public setters, which only forward to toolBarView and
 * drawerView. Back presses go to the top back-stack fragment first, and it either handles them or
 * gets popped. With an empty back stack, two presses within two seconds close the activity.
 */
package com.alrara.sksportal.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;
import com.alrara.sksportal.R;
import com.alrara.sksportal.item.ItemNetwork;

import java.util.List;

import timber.log.Timber;

public class MainActivity extends BaseActivity {

    @BindView(R.id.cl_main)
    ConstraintLayout clMain;
    @BindView(R.id.nv_content)
    NavigationView nvContent;
    @BindView(R.id.dl_content)
    DrawerLayout dlContent;

    private FragmentManager fragmentManager = null;
    private ToolBarView toolBarView = null;
    private DrawerView drawerView = null;

    /**
     * True only during the two seconds after a first back press on the root screen; a second press
     * in that window exits.
     */
    private boolean isClickBackOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        toolBarView = new ToolBarView(this);
        // The check keeps an already open drawer from being asked to open again when the menu is
        // tapped.
        toolBarView.setMenuListener((View v) -> {
            if(!dlContent.isDrawerOpen(nvContent)){
                dlContent.openDrawer(nvContent);
            }
        });
        drawerView = new DrawerView(this);

        fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace without addToBackStack keeps the back-stack count at 0 while the home fragment
        // is the only screen, which is what onBackPressed treats as the root. If the intent has no
        // "Network" extra, getStringExtra returns null and that null is passed on.
        fragmentTransaction.replace(R.id.fl_content, HomeFragment.newInstance(getIntent().getStringExtra("Network")), HomeFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Only fragments pushed with addToBackStack are counted, so 0 means the home fragment is
        // showing.
        int count = fragmentManager.getBackStackEntryCount();
        if(count == 0){
            //Only one home fragment in the fragment back stack
            if(isClickBackOnce){
                super.onBackPressed();
            }else{
                isClickBackOnce = true;
                Toast.makeText(this, R.string.gen_exit, Toast.LENGTH_LONG).show();
                // Example: presses at 0 s and 1.5 s exit the activity, while presses at 0 s and
                // 2.5 s just show the toast a second time, because the flag was reset at 2 s.
                new Handler().postDelayed(()->{
                    isClickBackOnce = false;
                }, 2000);
            }

        }else{
            //Find the latest fragment on the screen
            FragmentManager.BackStackEntry backStackEntry;
            StringBuilder builder = new StringBuilder("Status: current back stack =\n");
            // Logs entries from newest to oldest, so index count-1 is listed first.
            for(int i=count-1; i>=0; i--){
                backStackEntry = fragmentManager.getBackStackEntryAt(i);
                builder.append(i).append(", ").append(backStackEntry.getName()).append("\n");
            }
            backStackEntry = fragmentManager.getBackStackEntryAt(count-1);
            Timber.d(builder.append("Status: onBackPressed with ").append(backStackEntry.getName()).toString());

            //Check for "fragment implements onBackPressed"
            BaseFragment baseFragment = (BaseFragment)fragmentManager.findFragmentByTag(backStackEntry.getName());
            if(baseFragment != null){
                // true means the fragment consumed the press itself, and false falls back to
                // popping the top entry.
                if(!baseFragment.onBackPressed()){
                    //Pop fragment back stack for default back behavior
                    fragmentManager.popBackStack();
                }
            }
        }
    }

    @Override
    public View getViewRoot() {
        return clMain;
    }

    public void setToolBarView(boolean isVisible, ToolBarView.TYPE type, String title){
        toolBarView.setToolbar(isVisible, type, title);
        // The drawer is unlocked only for the MENU toolbar type and stays locked closed for every
        // other type, so swiping cannot open it there.
        setDrawerView(type == ToolBarView.TYPE.MENU);
    }

    public void setDrawerView(boolean isEnable){
        // LOCK_MODE_UNLOCKED = 0, LOCK_MODE_LOCKED_CLOSED = 1
        dlContent.setDrawerLockMode(isEnable ? 0 : 1);
    }

    /**
     * itemClickListener goes to the drawer's list items, and exitListener becomes the drawer
     * view's own click listener.
     */
    public void setDrawerViewListener(RecyclerViewItemClickListener.ClickListener itemClickListener, View.OnClickListener exitListener) {
        drawerView.setItemClickListener(itemClickListener);
        drawerView.setOnClickListener(exitListener);
    }

    public void updateDrawerView(List<ItemNetwork> networkList) {
        drawerView.updateAdapter(networkList);
    }

    public void closeDrawerView(){
        if(dlContent.isDrawerOpen(nvContent)){
            dlContent.closeDrawer(nvContent);
        }
    }

    public void setTitleListener(View.OnLongClickListener listener){
        toolBarView.setTitleListener(listener);
    }

    public void setSettingListener(View.OnClickListener listener){
        toolBarView.setSettingListener(listener);
    }

    public void setHelpListener(View.OnClickListener listener){
        toolBarView.setHelpListener(listener);
    }

    public void setDeleteView(boolean isVisible, View.OnClickListener listener){
        toolBarView.setDelete(isVisible, listener);
    }

    public void setApplyView(boolean isAlarm, boolean isEnable, View.OnClickListener listener){
        toolBarView.setApply(isAlarm, isEnable, listener);
    }

    public void setSwitchView(boolean isEnable, View.OnClickListener listener){
        toolBarView.setSwitch(isEnable, listener);
    }
}
