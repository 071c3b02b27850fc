/*
 * In-app share dialog listing the activities that can handle a share intent passed in through
 * newInstance. onCreate reads the intent from the arguments and gives it to a chooser model looked
 * up under "SHARE_DIALOG_HISTORY", and the list adapter reads the model's entries. Tapping a row
 * asks the model for that target's intent and starts it. The model's pick callback and a tap on
 * the pane report to the OnShareTargetSelectedListener. onViewCreated installs a layout transition
 * that slides and fades the pane in from the right.
 */
package za.co.jalnorix.fragment;

import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import za.co.jalnorix.R;
import za.co.jalnorix.widget.ActivityChooserModel;

/**
 * This fragment represents the in-app share dialog.
 */
public class ShareFragment extends Fragment implements AdapterView.OnItemClickListener {

  public static final String EXTRA_SHARE_INTENT = "EXTRA_SHARE_INTENT";
  /**
   * Set through setOnShareTargetSelectedListener and read by the cancel click listener and the
   * pick policy.
   */
  ShareFragment$OnShareTargetSelectedListener mOnShareTargetSelectedListener;
  Intent mShareIntent;
  PackageManager mPackageManager;
  ActivityChooserModel mDataModel;
  private ShareFragment$ShareActivityChooserModelPolicy mOnChooseActivityListener;
  private ListView mListView;
  private TextView mShareTitleTextView;

  /**
   * Index 0 of the styled array is the overlay flag and index 1 is the bar size. The size is read
   * only when the flag is true, and 0 is returned when there is no activity or theme.
   */
  private int getPaddingTop() {
    int top = 0;
    Activity activity = getActivity();
    if (activity != null) {
      Resources.Theme themed = activity.getTheme();
      if (themed != null) {
        TypedArray themedStyle = themed.obtainStyledAttributes(
            new int[] { android.R.attr.windowActionBarOverlay, R.attr.actionBarSize });

        if (themedStyle != null && themedStyle.getBoolean(0, false)) {
          top = themedStyle.getDimensionPixelSize(1, 0);
        }
        if (themedStyle != null) {
          themedStyle.recycle();
        }
      }
    }
    return top;
  }

  /**
   * The share intent travels in the arguments bundle so that it is restored with the fragment.
   */
  public static ShareFragment newInstance(Intent shareIntent) {
    ShareFragment fragment = new ShareFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable(EXTRA_SHARE_INTENT, shareIntent);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mShareIntent = getArguments().getParcelable(EXTRA_SHARE_INTENT);
    }
    // mShareIntent is passed on even when there were no arguments, in which case it is null.
    mDataModel = ActivityChooserModel.get(getActivity(), "SHARE_DIALOG_HISTORY");
    mDataModel.setIntent(mShareIntent);
    mPackageManager = getActivity().getPackageManager();
    // The policy may already exist if setOnShareTargetSelectedListener ran before onCreate; that
    // call could not attach it while the model was null, so it is attached here.
    if (mOnChooseActivityListener == null) {
      mOnChooseActivityListener = new ShareFragment$ShareActivityChooserModelPolicy(this);
    }
    mDataModel.setOnChooseActivityListener(mOnChooseActivityListener);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
   return inflater.inflate(R.layout.fragment_share, container, false);
  }

  @Override public void onDestroyView() {
    mListView.setVisibility(View.GONE);
    mShareTitleTextView.setVisibility(View.GONE);
    super.onDestroyView();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    // When the model returns null, nothing is started.
    Intent selectTargetIntent = mDataModel.chooseActivity(position);
    if (selectTargetIntent != null) {
      // Lollipop and later open the target as a new document; older versions use the deprecated
      // flag that clears the target when the task is reset.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        selectTargetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
      } else {
        //noinspection deprecation
        selectTargetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
      }
      startActivity(selectTargetIntent);
    }
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mListView = (ListView) view.findViewById(android.R.id.list);
    ShareFragment$ShareIntentAdapter adapter = new ShareFragment$ShareIntentAdapter(this);
    mListView.setAdapter(adapter);
    mListView.setOnItemClickListener(this);
    mShareTitleTextView = (TextView) view.findViewById(R.id.shareIntentTitle);
    LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.sharePane);

    // Leave room for an overlaid action bar
    linearLayout.setPadding(0, getPaddingTop(), 0, 0);
    linearLayout.setOnClickListener(new ShareCancelClickListener(this));

    // The pane is 240dp, converted to pixels; when the view has not been measured yet, the screen
    // width is used instead.
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    float paneWidthPixels =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, displayMetrics);
    int width = view.getMeasuredWidth();
    if (width == 0) {
      width = displayMetrics.widthPixels;
    }

    // Slides and fades the share pane in, and slides it out of view.
    LayoutTransition layoutTransition = new LayoutTransition();
    ObjectAnimator animatorInSlide = new ObjectAnimator();
    // Slides from half the pane showing to the full pane showing: on a 1080-pixel screen at
    // density 3 the pane is 720 pixels, so x goes from 720 to 360.
    animatorInSlide.setFloatValues(width - paneWidthPixels / 2, width - paneWidthPixels);
    animatorInSlide.setPropertyName("x");

    ObjectAnimator animatorInAlpha = new ObjectAnimator();
    animatorInAlpha.setFloatValues(0, 1);
    animatorInAlpha.setPropertyName("alpha");

    AnimatorSet animatorIn = new AnimatorSet();
    animatorIn.playTogether(animatorInSlide, animatorInAlpha);

    ObjectAnimator animatorOutSlide = new ObjectAnimator();
    // Slides out from the open position to the right edge, 360 to 1080 in the same example, with
    // no fade.
    animatorOutSlide.setFloatValues(width - paneWidthPixels, width);
    animatorOutSlide.setPropertyName("x");

    layoutTransition.setAnimator(LayoutTransition.APPEARING, animatorIn);
    layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, animatorOutSlide);
    // The same animators also run when siblings move because a child appears or disappears.
    layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, animatorIn);
    layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, animatorOutSlide);
    // The CHANGING type exists only from Jelly Bean on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      layoutTransition.setAnimator(LayoutTransition.CHANGING, animatorIn);
    }
    // 150 ms applies to every transition type set above.
    layoutTransition.setDuration(150);
    linearLayout.setLayoutTransition(layoutTransition);
    // Made visible only after the transition is attached, so the change can be animated.
    mListView.setVisibility(View.VISIBLE);
    mShareTitleTextView.setVisibility(View.VISIBLE);
  }

  /**
   * Can be called before or after onCreate; the policy is attached to the model now if the model
   * exists, and otherwise onCreate attaches it.
   */
  public void setOnShareTargetSelectedListener(
      ShareFragment$OnShareTargetSelectedListener onShareTargetSelectedListener) {
    mOnShareTargetSelectedListener = onShareTargetSelectedListener;
    if (mOnChooseActivityListener == null) {
      mOnChooseActivityListener = new ShareFragment$ShareActivityChooserModelPolicy(this);
    }
    if (mDataModel != null) {
      mDataModel.setOnChooseActivityListener(mOnChooseActivityListener);
    }
  }
}
