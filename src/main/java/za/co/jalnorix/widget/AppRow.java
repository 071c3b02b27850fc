/*
 * Lays out a horizontal row of up to three app tiles, or two when Constants.SMALL is set, inflated
 * from a dark or bright layout chosen by the skin attribute. setApps fills the tiles in order with
 * each app's name and icon, hides unused slots, and tags each filled tile with its position.
 * Tapping a tile passes that position and the row's id to the OnItemClickListener. Icons come
 * first from a bundled asset named by the image URL, then, when the network is up, from a resized
 * remote image loaded by Picasso.
 */
package za.co.jalnorix.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.squareup.picasso.Picasso;

import za.co.jalnorix.Constants;
import za.co.jalnorix.R;
import za.co.jalnorix.model.GenericContentArrayModel;
import za.co.jalnorix.util.Magickly;
import za.co.jalnorix.util.NetworkUtil;

public class AppRow extends LinearLayout implements View.OnClickListener {
    /**
     * Slots past this count are collapsed, and longer lists are cut down to it.
     */
    private static final int MAX_APPS = Constants.SMALL ? 2 : 3;

    private List<GenericContentArrayModel> mApps;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Icon size in pixels for the resize request: 72dp, so 144 at a density of 2, giving 144x144.
     * It stays 0 if there are no resources.
     */
    private int mImageSize;

    public AppRow(Context context) {
        this(context, null);
    }

    public AppRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources r = getResources();
        if (r != null) {
            mImageSize = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 72, r.getDisplayMetrics());
        }

        // A skin of 1 picks the dark tile layout and any other value the bright one; the layout is
        // inflated straight into this row.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AppRow, defStyle, 0);

        int skin = ta.getInt(R.styleable.AppRow_skin, 0);
        ta.recycle();

        switch (skin) {
            case 1:
                inflate(getContext(), R.layout.layout_genericiconitem_dark, this);
                break;
            default:
                inflate(getContext(), R.layout.layout_genericiconitem_bright, this);
                break;
        }

        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Treats the app's image URL as an asset path and returns null when the asset cannot be opened
     * or decoded; the caller then leaves the logo as it was.
     */
    private Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = getContext().getResources().getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            // Asset could not be opened; no bitmap is returned.
        }

        return bitmap;
    }

    public GenericContentArrayModel getApp(int index) {
        // Null when no apps are set or the list is empty; otherwise the index is not checked here.
        return mApps != null && mApps.size() > 0 ? mApps.get(index) : null;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the tile's position set in setApps, and only tiles filled there have this
            // listener.
            int index = (Integer) v.getTag();
            mOnItemClickListener.onItemClick(index, getId());
        }
    }

    public void setApps(List<GenericContentArrayModel> apps) {
        int[] views = new int[]{
                R.id.genViewA, R.id.genViewB, R.id.genViewC
        };

        // More than three apps always throws, even where MAX_APPS is two. Three apps on a two-slot
        // row are copied down to two, and the caller's list is not changed.
        if (apps.size() > 3) {
            throw new IllegalArgumentException("You must supply 3 apps at most");
        }

        if (apps.size() > MAX_APPS) {
            apps = new ArrayList<GenericContentArrayModel>(apps.subList(0, MAX_APPS));
        }

        // Slots past MAX_APPS take no space; the others are invisible but keep their space until
        // filled. A single app on a three-slot row therefore sits in the first slot with room held
        // for the other two.
        for (int index = 0; index < 3; index++) {
            if (index >= MAX_APPS) {
                findViewById(views[index]).setVisibility(View.GONE);
            } else {
                findViewById(views[index]).setVisibility(View.INVISIBLE);
            }
        }

        mApps = apps;

        // The index advances only for slots that exist, so it matches the app's position as long
        // as every slot is found.
        if (mApps.size() > 0) {
            int index = 0;

            for (GenericContentArrayModel app : mApps) {
                View layout = findViewById(views[index]);

                if (layout != null) {
                    layout.setVisibility(View.VISIBLE);

                    TextView genTitle = (TextView) layout.findViewById(R.id.genTitle);
                    // Selection lets a marquee title scroll; setMarqueeTextEnabled turns it on or
                    // off later.
                    genTitle.setSelected(true);

                    ImageView genLogo = (ImageView) layout.findViewById(R.id.genLogo);

                    genTitle.setText(app.getName());

                    Bitmap b = getBitmapFromAsset(app.getImageUrl());
                    if (b != null) {
                        genLogo.setImageBitmap(b);
                    }

                    // Offline, only the asset bitmap (if any) is shown; online, Picasso loads the
                    // 72dp square image and shows a placeholder while it loads.
                    if (NetworkUtil.isNetworkAvailable(getContext())) {
                        String src = Magickly.from(app.getImageUrl()).resize(String.format("%sx%s", mImageSize, mImageSize)).build();
                        Picasso.with(getContext()).load(src).placeholder(R.drawable.widget_listbox_bright).into(genLogo);
                    }

                    layout.setTag(index);
                    layout.setOnClickListener(this);

                    index++;
                }
            }
        }
    }

    /**
     * Applies the same selection flag to every tile title found, starting or stopping their
     * marquee.
     */
    public void setMarqueeTextEnabled(boolean enabled) {
        int[] views = new int[]{
                R.id.genViewA, R.id.genViewB, R.id.genViewC
        };

        for (int view : views) {
            View layout = findViewById(view);

            if (layout != null) {
                TextView genTitle = (TextView) layout.findViewById(R.id.genTitle);

                genTitle.setSelected(enabled);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Interface definition for a callback to be invoked when an app in the row has been clicked.
     */
    public interface OnItemClickListener {
        /**
         * Callback method to be invoked when an app in the row has been clicked.
         * <p/>
         * This callback will only be invoked for views set up by the {@link AppRow#setApps(java.util.List)}
         * method from a {@code List<GenericContentArrayModel>}
         *
         * @param position The position of the view in the row, measured from 0.
         * @param id       The id of the row as returned by {@link AppRow#getId()}
         */
        public void onItemClick(int position, int id);
    }
}
