/*
 * Shows the category placements as a grid and passes taps to the parent fragment. Categories
 * arrive as Bus events only while the fragment is resumed. Each event refreshes the adapter built
 * in onViewCreated and stores the layout id. A tap becomes a categorySelected call that carries
 * that layout id and the tapped placement.
 */
package za.co.jalnorix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

import javax.inject.Inject;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import za.co.jalnorix.Constants;
import za.co.jalnorix.R;
import za.co.jalnorix.adapter.AppCategoriesAdapter;
import za.co.jalnorix.adapter.OnCardItemClickListener;
import za.co.jalnorix.model.ContentDataWrapper;
import za.co.jalnorix.model.LayoutBuilder;
import za.co.jalnorix.model.Placement;

public class AppCategoriesGridFragment extends DaggerFragment
        implements OnCardItemClickListener {

    private AppCategoryInterface mAppCategoryListener;
    private AppCategoriesAdapter mGridAdapter;
    private ArrayList<Placement> mCategories;
    private String mLayoutId;

    @Inject
    Bus mBus;
    
    public static AppCategoriesGridFragment newInstance() {
        AppCategoriesGridFragment fragment = new AppCategoriesGridFragment();

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is the parent fragment, not the activity, such as
        // AppCategoriesContainerFragment. When the parent does not implement AppCategoryInterface,
        // taps are dropped.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof AppCategoryInterface) {
            mAppCategoryListener = (AppCategoryInterface)parentFragment;
        }
    }

    @Override
    public void onCardItemClick(int position) {

        // Taps that come before the first categories event are ignored. Position indexes the same
        // list the adapter was given.
        if (mAppCategoryListener != null && mCategories != null) {
            mAppCategoryListener.categorySelected(mLayoutId, mCategories.get(position));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_appcategories_grid,
                container,
                false);

        return rootView;
    }

    @Override
    public void onDetach() {

        super.onDetach();
        mAppCategoryListener = null;
    }

    @Subscribe
    public void onMainContentAvailable(ContentDataWrapper data) {

        // Only layouts named Categories, in any letter case, are used. If several match, the last
        // one wins; if none match, the earlier data stays.
        for (LayoutBuilder layoutBuilder : data.getLayouts()) {
            if (layoutBuilder.getName().equalsIgnoreCase("Categories")) {
                mCategories = layoutBuilder.getPlacements();
                mGridAdapter.setCategories(mCategories);
                mGridAdapter.notifyDataSetChanged();
                mLayoutId = layoutBuilder.getId();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here runs after onViewCreated, so the adapter exists before any event
        // reaches onMainContentAvailable. The unregister in onPause stops updates while the
        // fragment is not resumed.
        mBus.register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GridView grid = (GridView) view.findViewById(R.id.list_categories_grid);

        if (Constants.SMALL) {
            int padding = getResources().getDimensionPixelSize(R.dimen.category_grid_padding_small);
            grid.setPadding(padding, padding, padding, padding);
        }

        View empty = view.findViewById(android.R.id.empty);
        grid.setEmptyView(empty);

        // mCategories may still be null here, or may hold data kept from before the view was
        // recreated.
        mGridAdapter = new AppCategoriesAdapter(mCategories,
                AppCategoriesAdapter.CategoryType.GRID,
                getActivity()
        );
        mGridAdapter.setOnItemClickListener(this);
        grid.setAdapter(mGridAdapter);
    }
}
