package com.alrara.sksportal.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrara.sksportal.R;

/**
 * One page of the setup guide: a single image.
 */
public class GuideFragment extends BaseFragment {

    @BindView(R.id.iv_content)
    ImageView ivContent;

    private int imageId;

    /**
     * The image resource goes into the arguments so the page is restored when the pager
     * recreates it.
     */
    static GuideFragment newInstance(int imageId) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt("ImageId", imageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageId = getArguments().getInt("ImageId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivContent.setImageResource(imageId);
    }

    /**
     * A static page, so there is nothing to sync, draw or enable.
     */
    @Override
    protected void syncViewData() {

    }

    @Override
    protected void updateView() {

    }

    @Override
    protected void setViewEnabled(boolean isEnabled) {

    }
}
