package com.alrara.sksportal.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.alrara.sksportal.R;

/**
 * Handle most of the actions of the toolbar.
 */
public class ToolBarView implements View.OnClickListener {

    /**
     * MENU shows the menu and the action row; BACK shows only the back arrow.
     */
    public enum TYPE {
        MENU,
        BACK
    }

    private View tbContent;
    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivMenu;
    private ImageView ivSettings;
    private ImageView ivHelp;
    private ImageView ivDelete;
    private Button bApply;
    private SwitchCompat scSwitch;
    private LinearLayout llAction;

    private Activity activity;

    /**
     * Views are looked up in the activity layout; findViewById returns null for a missing id,
     * which fails on the first call to that view.
     */
    ToolBarView(MainActivity activity) {
        this.activity = activity;
        tbContent = (View) activity.findViewById(R.id.tb_content);

        tvTitle = (TextView) activity.findViewById(R.id.tv_title);

        ivBack = (ImageView) activity.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivMenu = (ImageView) activity.findViewById(R.id.iv_menu);
        ivMenu.setOnClickListener(this);
        ivSettings = (ImageView) activity.findViewById(R.id.iv_settings);
        ivSettings.setOnClickListener(this);
        ivHelp = (ImageView) activity.findViewById(R.id.iv_help);
        ivHelp.setOnClickListener(this);
        ivDelete = (ImageView) activity.findViewById(R.id.iv_delete);

        bApply = (Button) activity.findViewById(R.id.b_apply);

        scSwitch = (SwitchCompat) activity.findViewById(R.id.sc_switch);
        // The switch starts out checked.
        scSwitch.setChecked(true);

        llAction = (LinearLayout) activity.findViewById(R.id.ll_action);
    }

    /**
     * Set content of toolbar for fragment.
     * @param visible Visibility this toolbar
     * @param type Type of toolbar
     * @param title Title on toolbar
     */
    void setToolbar(boolean visible, TYPE type, String title) {
        // The title and buttons are still set when the toolbar is hidden, so they are ready when
        // it is shown.
        tbContent.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvTitle.setText(title);
        switch (type) {
            case MENU:
                ivBack.setVisibility(View.GONE);
                ivMenu.setVisibility(View.VISIBLE);
                llAction.setVisibility(View.VISIBLE);
                break;
            case BACK:
                ivBack.setVisibility(View.VISIBLE);
                ivMenu.setVisibility(View.GONE);
                llAction.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Set long click event for title.
     * @param clickListener ClickListener
     */
    void setTitleListener(View.OnLongClickListener clickListener) {
        // A null listener keeps the current one rather than clearing it.
        if (clickListener != null) {
            tvTitle.setOnLongClickListener(clickListener);
        }
    }

    /**
     * Set click event for menu button.
     * @param clickListener ClickListener
     */
    void setMenuListener(View.OnClickListener clickListener) {
        // A null listener keeps the current one, which starts as this toolbar.
        if (clickListener != null) {
            ivMenu.setOnClickListener(clickListener);
        }
    }

    /**
     * Set click event for settings button on toolbar.
     * @param clickListener ClickListener
     */
    void setSettingListener(View.OnClickListener clickListener) {
        if (clickListener != null) {
            ivSettings.setOnClickListener(clickListener);
        }
    }

    /**
     * Set click event for help button on toolbar.
     * @param clickListener ClickListener
     */
    void setHelpListener(View.OnClickListener clickListener) {
        if (clickListener != null) {
            ivHelp.setOnClickListener(clickListener);
        }
    }

    /**
     * Set the content of apply button and click event.
     * @param visible Visibility of the button
     * @param save Button label
     * @param clickListener ClickListener
     */
    void setApply(boolean visible, boolean save, View.OnClickListener clickListener) {
        // configure apply button
        bApply.setText(save ? R.string.save : R.string.apply);
        bApply.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (clickListener != null) {
            bApply.setOnClickListener(clickListener);
        }
    }

    void setSwitch(boolean visible, View.OnClickListener clickListener) {
        // Showing the switch always resets it to checked; hiding it leaves its state unchanged.
        if (visible)
            scSwitch.setChecked(true);
        scSwitch.setVisibility(visible? View.VISIBLE : View.GONE);
        if (clickListener != null) {
            scSwitch.setOnClickListener(clickListener);
        }
    }

    void setDelete(boolean visible, View.OnClickListener clickListener) {
        ivDelete.setVisibility(visible? View.VISIBLE : View.GONE);
        if (clickListener != null) {
            ivDelete.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back goes through the activity's own back handling.
                activity.onBackPressed();
                break;
            case R.id.iv_help:
            case R.id.iv_menu:
            case R.id.iv_settings:
                // These reach here only while this toolbar is still their listener, that is
                // before a page gave them one; clicking them again would land back here.
                break;
        }
    }
}
