/*
 * Child page hosted in a PartakeFragment that lists items for one ObjectiveInfo, with loading and
 * paging delegated to PlantGrassPresenter. The ObjectiveInfo arrives as a Parcelable argument and
 * is read in init along with the parent fragment. createPresenter passes both to the presenter,
 * together with the activity and the listener. Paging runs on the parent's refresh layout: refresh
 * and load-more ask the presenter for data. When this page becomes visible, that shared layout's
 * no-more-data flag is set from the presenter's state. The hosting context must implement
 * OnFragmentInteractionListener, or onAttach throws.
 */
package com.melsania.mofun.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.base.BasePresenterFragment;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.mvp.presenter.PlantGrassPresenter;
import com.melsania.mofun.mvp.view.IPlantGrassView;
import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;
import com.melsania.mofun.widget.WrapContentLinearLayoutManager;

/**
 * Use the {@link PlantGrassFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PlantGrassFragment extends BasePresenterFragment<IPlantGrassView, PlantGrassPresenter> implements IPlantGrassView  {

    // the params of caller
    private static final String ARG_PARAM_OBJECTIVE_INFO = "objective_info";

    // the object data
    private ObjectiveInfo objectiveInfo;

    // the fragment interaction listener
    private OnFragmentInteractionListener mListener;

    // the ui
    private RecyclerView recyclerView;

    /**
     * Cast from getParentFragment in init without a type check, so this fragment must be nested in
     * a PartakeFragment.
     */
    private PartakeFragment parentFragment;

    public PlantGrassFragment() {
        // Required empty public constructor
    }

    /**
     * Stores objectiveInfo in the arguments Bundle under ARG_PARAM_OBJECTIVE_INFO; init reads it
     * back.
     */
    public static PlantGrassFragment newInstance( ObjectiveInfo objectiveInfo ) {
        PlantGrassFragment fragment = new PlantGrassFragment();
        Bundle args = new Bundle();
        args.putParcelable( ARG_PARAM_OBJECTIVE_INFO, objectiveInfo );
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public void init() {
        super.init();
        if ( null != getArguments() ) {
            objectiveInfo = getArguments().getParcelable( ARG_PARAM_OBJECTIVE_INFO );
        }

        parentFragment = (PartakeFragment)getParentFragment();


    }

    @Override
    public void setUserVisibleHint( boolean isVisibleToUser ) {
        super.setUserVisibleHint( isVisibleToUser );


        // Each reference is null-checked because this hint can come before init has set
        // parentFragment or before the presenter exists.
        if ( isVisibleToUser && null != parentFragment && null != parentFragment.getRefreshLayout() &&
                null != mPresenter ) {

            // The parent's refresh layout is shared, so its footer state is set from this page's
            // presenter each time this page is shown.
            parentFragment.getRefreshLayout().setNoMoreData( !mPresenter.isHasMoreData() );


        }


    }

    @Override
    protected PlantGrassPresenter createPresenter() {
        // Receives objectiveInfo, parentFragment and mListener as they are at call time; any not
        // yet set are passed as null.
        return new PlantGrassPresenter( getActivity(), objectiveInfo, parentFragment, mListener );
    }

    @Override
    public void initView( View view ) {
        super.initView( view );
        recyclerView = view.findViewById( R.id.recycler_view );
        recyclerView.setLayoutManager( new WrapContentLinearLayoutManager( getActivity()) );


    }

    @Override
    public void initData() {
        super.initData();
        if ( null != mPresenter ) {
            mPresenter.loadData( false );
        }

    }

    @Override
    public void initListener() {
        super.initListener();


    }


    @Override
    public void onAttach( Context context ) {
        super.onAttach( context );
        if ( context instanceof OnFragmentInteractionListener ) {
            mListener = (OnFragmentInteractionListener)context;
        } else {
            throw new RuntimeException( context.toString()
                    + " must implement OnFragmentInteractionListener" );
        }


    }

    /**
     * Only this field is cleared; the presenter keeps the reference it was given at creation.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * Load-more passes true to getData and refresh passes false; the initial load in initData uses
     * loadData(false).
     */
    @Override
    public void onLoadMore( @NonNull RefreshLayout refreshLayout ) {
        if ( null != mPresenter ) {
            mPresenter.getData( true );
        }

    }

    @Override
    public void onRefresh( @NonNull RefreshLayout refreshLayout ) {
        if ( null != mPresenter ) {
            mPresenter.getData( false );
        }

    }

    @Override
    public RefreshLayout getRefreshLayout() {
        // Looks the parent up again instead of using parentFragment, and returns null when the
        // host is not a PartakeFragment.
        if ( null != getParentFragment() && getParentFragment() instanceof PartakeFragment ) {
            PartakeFragment partakeFragment = (PartakeFragment)getParentFragment();
            return partakeFragment.getRefreshLayout();
        }
        return null;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected String getPageName() {
        return "target_detail_commodity";
    }



    @Override
    public void onUpdaEmptyHeight( int height ) {
        // After the base handling of the new height, the whole list is rebound; this is skipped
        // while the list or its adapter is not yet set up.
        super.onUpdaEmptyHeight( height );
        if ( null != recyclerView ) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if ( null != adapter ) {
                adapter.notifyDataSetChanged();
            }

        }

    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_plant_grass;
    }


    @Override
    public void initImmersionBar() {

    }
}
