/*
 * Keeps a stack of view states for the categories area and swaps child fragments to match it: a
 * grid of categories, a list of categories, or the apps of one chosen category. changeState
 * applies a state by updating the stack, setting the two buttons and, for grid or list, replacing
 * the child fragment. popState undoes one level for both the back key and the categories button.
 * On small screens a chosen category opens CategoryActivity instead. The stack is saved with the
 * instance state and rebuilt in onViewCreated, which binds the buttons that changeState needs.
 */
package za.co.jalnorix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.Stack;

import unnamed.ErrorLogger;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import za.co.jalnorix.Constants;
import za.co.jalnorix.R;
import za.co.jalnorix.activity.CategoryActivity;
import za.co.jalnorix.activity.MainActivity;
import za.co.jalnorix.model.Placement;

/**
 * Container fragment that switches between the category grid, the category list and the apps of a category.
 */
public class AppCategoriesContainerFragment extends DaggerFragment implements
        MainActivity.BackPressInterceptor, AppCategoryInterface {

    /**
     * The views the container can show
     */
    enum State {GridState, ListState, AppsState};

    /**
     * The top of the stack is the state on screen, and the entries below it are the states that
     * back navigation returns to. A size above 1 therefore means back is handled here.
     */
    Stack<State> mStateList = new Stack<>();
    private View mCategoriesButton;

    private ImageButton mSwitchInterfaceButton;

    /**
     * Handle the transitions between states and update the buttons and child fragment.
     * @param newState the state to show
     * @param override replace the current top state instead of pushing a new one
     */
    final void changeState(State newState, boolean override) {

        // with override, skip the stack update when the top state already matches
        boolean updateStack = !override || mStateList.size() == 0
                || mStateList.peek() != newState;

        // Examples: on [GridState], changeState(ListState, true) gives [ListState].
        // changeState(GridState, true) on [GridState] leaves the stack alone but still reloads the
        // grid below. changeState(AppsState, false) gives [GridState, AppsState].
        if (updateStack) {
            // clean up current state only in override
            if (override && mStateList.size() > 0) {
                mStateList.pop();
            }

            mStateList.add(newState);
        }

        // The buttons and child fragment are set on every call, even when the stack was not
        // touched.
        switch (newState) {
            case GridState:
                mSwitchInterfaceButton.setVisibility(View.VISIBLE);
                mSwitchInterfaceButton.setImageResource(R.drawable.list_switch_list_normal);
                mCategoriesButton.setVisibility(View.GONE);
                showGrid();
                break;
            case ListState:
                mSwitchInterfaceButton.setVisibility(View.VISIBLE);
                mSwitchInterfaceButton.setImageResource(R.drawable.list_switch_grid_normal);
                mCategoriesButton.setVisibility(View.GONE);
                showList();
                break;
            // AppsState only swaps the buttons; categorySelected adds the apps fragment itself
            // right after this call.
            case AppsState:
                mSwitchInterfaceButton.setVisibility(View.GONE);
                mCategoriesButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    public static AppCategoriesContainerFragment newInstance() {
        AppCategoriesContainerFragment fragment = new AppCategoriesContainerFragment();
        return fragment;
    }

    /**
     * Pop the child stack and change the state of the categories container
     */
    final void popState() {
        mStateList.pop();

        FragmentManager fm = getChildFragmentManager();
        // Undoes the apps transaction that categorySelected put on the child back stack; the grid
        // and list swaps are never added to it.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }

        // Re-applies the new top with override, so the stack stays as it is while the view is
        // rebuilt. Example: [GridState, AppsState] becomes [GridState] and the grid is shown
        // again.
        changeState(mStateList.peek(), true);
    }

    private void restoreStateList(Bundle savedInstanceState) {
        try {
            // Reads the stack under the key written in onSaveInstanceState; a value of the wrong
            // type is logged and handled like a missing one, which restarts at the grid.
            mStateList = (Stack<State>) savedInstanceState.getSerializable("state.state_list");
        } catch (ClassCastException e) {
            ErrorLogger.logException(e);
            mStateList = null;
        }

        if (mStateList == null) {
            mStateList = new Stack<>();
            mStateList.add(State.GridState);
        }

        changeState(mStateList.peek(), true);
    }

    private void showGrid() {

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragments_frame,
                        AppCategoriesGridFragment.newInstance(),
                        "CategoryList")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    private void showList() {

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragments_frame,
                        AppCategoriesListFragment.newInstance(),
                        "CategoryGrid")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    @Override
    public void categorySelected(String layoutId, Placement placement) {
        // On small screens the category opens in its own activity and the stack is untouched.
        // Otherwise the apps replace the child view in place.
        if (Constants.SMALL) {
            Intent categoryIntent = new Intent(getActivity(), CategoryActivity.class);
            categoryIntent.putExtra("CATEGORY_TITLE", placement.getName());
            categoryIntent.putExtra("CATEGORY_ID", placement.getId());
            categoryIntent.putExtra("LAYOUT_ID", layoutId);
            startActivity(categoryIntent);
        } else {
            // The state is pushed rather than overridden, so back returns to whichever of grid or
            // list was showing.
            changeState(State.AppsState, false);

            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragments_frame,
                            AppsFragment.newInstance(
                                    placement.getName(),
                                    placement.getId(),
                                    layoutId),
                            "Apps")
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only MainActivity takes back-press interceptors; onDetach removes the same registration.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.addBackPressInterceptor(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_appcategories_container,
                container,
                false);

        return rootView;
    }

    @Override
    public void onDetach() {

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null && fragmentActivity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) fragmentActivity;
            mainActivity.removeBackPressInterceptor(this);
        }

        super.onDetach();

    }

    @Override
    public boolean onInterceptBackPressed() {
        // only handle back while there is a state to return to and the fragment is visible

        boolean result = mStateList.size() > 1 && getUserVisibleHint();

        if (result) {
            popState();
        }

        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stack is Serializable, and enum values serialize by name.
        outState.putSerializable("state.state_list", mStateList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwitchInterfaceButton = (ImageButton) view.findViewById(R.id.switch_toggle);

        mSwitchInterfaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                State newState;

                // Grid toggles to list, and anything else, including an empty stack, goes to grid.
                // Override replaces the top, so flipping views never grows the stack.
                if (mStateList.size() == 0) {
                    newState = State.GridState;
                } else if (mStateList.peek() == State.GridState) {
                    newState = State.ListState;
                } else {
                    newState = State.GridState;
                }

                changeState(newState, true);
            }
        });

        mCategoriesButton = view.findViewById(R.id.app_button);
        mCategoriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popState();
            }
        });

        // A fresh start shows the grid, and a recreated fragment restores its saved stack. Both
        // happen only after the buttons are bound.
        if (savedInstanceState == null) {
            changeState(State.GridState, true);
        } else {
            restoreStateList(savedInstanceState);
        }
    }

}
