/*
 * Drives the navigation drawer in MainActivity. The constructor finds the RecyclerView of networks
 * and attaches the adapter. MainActivity then registers a row click listener and one shared
 * listener for the fixed drawer entries. updateAdapter refreshes the signed-in user label and
 * replaces the adapter's list. Each row shows a check icon only when its network id equals the
 * stored "PrefNetworkId".
 */
package com.alrara.sksportal.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrara.sksportal.R;
import com.alrara.sksportal.item.ItemNetwork;
import com.alrara.sksportal.util.AccountUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

class DrawerView {
    private Activity activity;
    /**
     * Created eagerly so the constructor can attach it; updateAdapter replaces its list in place
     * instead of creating a new adapter.
     */
    private ContentAdapter contentAdapter = new ContentAdapter();

    private RecyclerView rvContent;

    /**
     * The activity's content view must already be set; otherwise findViewById finds no
     * RecyclerView.
     */
    DrawerView(MainActivity activity) {
        this.activity = activity;
        rvContent = activity.findViewById(R.id.rv_content);
        rvContent.setAdapter(contentAdapter);
        // Declares that changes to the items never change the RecyclerView's own size, so it can
        // skip relayout of itself.
        rvContent.setHasFixedSize(true);
        rvContent.setLayoutManager(new LinearLayoutManager(activity));
        rvContent.setNestedScrollingEnabled(false);
        rvContent.setItemAnimator(new DefaultItemAnimator());
    }

    void setItemClickListener(RecyclerViewItemClickListener.ClickListener clickListener) {
        // Each call adds one more touch listener and keeps the earlier ones, so calling this twice
        // dispatches each row click twice.
        rvContent.addOnItemTouchListener(
                new RecyclerViewItemClickListener(activity, rvContent, clickListener));
    }

    /**
     * One listener serves five views, so it must tell them apart by view id.
     */
    void setOnClickListener(View.OnClickListener listener) {
        activity.findViewById(R.id.tv_add).setOnClickListener(listener);
        activity.findViewById(R.id.tv_feedback).setOnClickListener(listener);
        activity.findViewById(R.id.tv_faq).setOnClickListener(listener);
        activity.findViewById(R.id.tv_about).setOnClickListener(listener);
        activity.findViewById(R.id.b_sign_out).setOnClickListener(listener);
    }

    void updateAdapter(List<ItemNetwork> networkList) {
        ((TextView) activity.findViewById(R.id.tv_user)).setText(AccountUtil.getActiveAccount() != null ? AccountUtil.getActiveAccount().name : "");
        // The rows are copied into the adapter's own list, so later changes to the caller's list
        // do not show until the next call. notifyDataSetChanged then rebinds every row.
        contentAdapter.itemNetworkList.clear();
        contentAdapter.itemNetworkList.addAll(networkList);
        contentAdapter.notifyDataSetChanged();
    }

    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
        private List<ItemNetwork> itemNetworkList = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.view_option, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            ItemNetwork itemNetwork = itemNetworkList.get(i);
            viewHolder.ivIcon.setImageResource(R.drawable.ic_done);
            // INVISIBLE keeps the icon's space, so titles stay aligned whether or not a row is
            // checked. With no stored id the default is null, equals returns false, and every
            // check is hidden.
            viewHolder.ivIcon.setVisibility(itemNetwork.getId().equals(SharedPrefUtil.getSharedPref("PrefNetworkId", null)) ? View.VISIBLE : View.INVISIBLE);
            viewHolder.tvTitle.setText(itemNetwork.getName());
        }

        @Override
        public int getItemCount() {
            return itemNetworkList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.cl_content)
            View clContent;
            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.tv_title)
            TextView tvTitle;
            @BindView(R.id.tv_desc)
            TextView tvDesc;

            ViewHolder(final View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                Resources r = activity.getResources();
                // Converts dp to pixels with rounding. At density 2.0, 24 dp gives 24*2+0.5 =
                // 48.5, truncated to 48 px, and the 16 dp margin gives 32 px.
                float px = r.getDisplayMetrics().density;
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivIcon.getLayoutParams();
                layoutParams.width = layoutParams.height = (int) (((float) 24) * px + 0.5F);
                layoutParams.setMarginStart((int) (((float) 16) * px + 0.5F));
                // SRC_IN repaints the icon's opaque pixels in the accent color while keeping its
                // shape.
                ivIcon.setColorFilter(activity.getResources().getColor(R.color.background_accent), PorterDuff.Mode.SRC_IN);
                // Only the title is shown here; tvDesc is bound but never set by this adapter.
                tvTitle.setVisibility(View.VISIBLE);
            }
        }
    }
}
