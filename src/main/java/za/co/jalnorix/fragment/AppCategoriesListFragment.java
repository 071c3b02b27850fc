/*
 * Shows the category placements as a list, with the same data flow as the grid fragment. Bus
 * events received while the fragment is resumed refresh the adapter and the stored layout id. Taps
 * are forwarded to the parent fragment through categorySelected.
 */
package za.co.jalnorix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import javax.inject.Inject;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import za.co.jalnorix.R;
import za.co.jalnorix.adapter.AppCategoriesAdapter;
import za.co.jalnorix.adapter.OnCardItemClickListener;
import za.co.jalnorix.model.ContentDataWrapper;
import za.co.jalnorix.model.LayoutBuilder;
import za.co.jalnorix.model.Placement;

public class AppCategoriesListFragment extends DaggerFragment
        implements OnCardItemClickListener {

    private AppCategoryInterface mAppCategoryListener;
    private String mLayoutId;
    private AppCategoriesAdapter mListAdapter;
    private ArrayList<Placement> mCategories;

    @Inject
    Bus mBus;
    
    public static AppCategoriesListFragment newInstance() {
        AppCategoriesListFragment fragment = new AppCategoriesListFragment();

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Fragment parentFragment = getParentFragment();
        // Only a parent fragment implementing AppCategoryInterface receives taps; otherwise they
        // are dropped.
        if (parentFragment instanceof AppCategoryInterface) {
            mAppCategoryListener = (AppCategoryInterface)parentFragment;
        }
    }

    @Override
    public void onCardItemClick(int position) {

        // Clicks are ignored until categories have arrived. Position indexes the list given to the
        // adapter.
        if (mAppCategoryListener != null && mCategories != null) {
            mAppCategoryListener.categorySelected(mLayoutId, mCategories.get(position));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_appcategories_list,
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

        // Case-insensitive match on the layout name. The last matching layout wins, and the
        // earlier data stays when none match.
        for (LayoutBuilder layoutBuilder : data.getLayouts()) {
            if (layoutBuilder.getName().equalsIgnoreCase("Categories")) {
                mCategories = layoutBuilder.getPlacements();
                mListAdapter.setCategories(mCategories);
                mListAdapter.notifyDataSetChanged();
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
        // Registered after onViewCreated, so mListAdapter is set before events arrive.
        // Unregistering in onPause stops updates while the fragment is not resumed.
        mBus.register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView list = (ListView) view.findViewById(R.id.list_categories_list);
        View empty = view.findViewById(android.R.id.empty);
        list.setEmptyView(empty);

        // mCategories may be null until the first event arrives.
        mListAdapter = new AppCategoriesAdapter(mCategories,
                AppCategoriesAdapter.CategoryType.LIST,
                getActivity()
        );
        mListAdapter.setOnItemClickListener(this);
        list.setAdapter(mListAdapter);
    }
}
