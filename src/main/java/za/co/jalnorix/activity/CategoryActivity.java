package za.co.jalnorix.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

import javax.inject.Inject;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import android.support.v4.app.NavUtils;

import za.co.jalnorix.R;
import za.co.jalnorix.model.CategoryAppsDataWrapper;
import za.co.jalnorix.model.GenericContentArrayModel;
import za.co.jalnorix.model.Theme;
import za.co.jalnorix.network.CollectivService;
import za.co.jalnorix.util.ThemeUtils;

public class CategoryActivity extends ProgressActivity implements AdapterView.OnItemClickListener {
    
    private GridView mGridView;
    /**
     * Package-visible so the adapter reads it directly; it stays null until the first non-null
     * event.
     */
    List<GenericContentArrayModel> mApps;
    private CategoryActivity$AppsAdapter mAppsAdapter;
    /**
     * Edge length of cell images in pixels, set at the end of onCreate and left at 0 if
     * getResources returns null.
     */
    int mImageSize;
    
    /**
     * Filled by the generated inject adapter, which also injects ProgressActivity's members;
     * onCreate uses them only after super.onCreate, where DaggerActivity requests injection.
     */
    @Inject CollectivService mCollectivService;
    @Inject Bus mBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra reads as null and is passed on unchanged.
        String categoryTitle = getIntent().getStringExtra("CATEGORY_TITLE");
        String categoryId = getIntent().getStringExtra("CATEGORY_ID");

        String layoutId = getIntent().getStringExtra("LAYOUT_ID");

        Theme theme = ThemeUtils.getCurrentTheme(this);
        Resources.Theme resTheme = getTheme();
        assert resTheme != null;
        // Reads the xThemeCategoryStyle attribute from the current theme's style, falling back to
        // SaturatedSky_Detail. setTheme has to run before super.onCreate and setContentView so the
        // inflated views take the style.
        final TypedArray attributes = resTheme.obtainStyledAttributes(theme.getThemeId(), new int[] {R.attr.xThemeCategoryStyle});
        assert attributes != null;
        setTheme(attributes.getResourceId(0, R.style.SaturatedSky_Detail));
        // Recycling returns the TypedArray to the platform, so it must not be read after this.
        attributes.recycle();

        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_category_detail);
        mGridView = (GridView) findViewById(android.R.id.list);
        View emptyView = findViewById(android.R.id.empty);
        mAppsAdapter = new CategoryActivity$AppsAdapter(this);
        mGridView.setAdapter(mAppsAdapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setEmptyView(emptyView);
        // Draws the grid straight away; with mApps still null the count is 0 and the empty view
        // shows.
        mAppsAdapter.notifyDataSetChanged();
        
        // The request carries the current time in milliseconds, and showLoading follows so the
        // indicator is up while waiting.
        mCollectivService.getCategoryApps(layoutId, categoryId, System.currentTimeMillis());
        showLoading();
        
        getSupportActionBar().setTitle(categoryTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        Resources res = getResources();
        if (res != null) {
            // Converts 72dp to pixels, for example 144 at density 2.0. Images load in getView,
            // which runs after onCreate returns, so they see this value.
            mImageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, res.getDisplayMetrics());            
        }
    }
    
    @Subscribe
    public void onAppsAvailable(CategoryAppsDataWrapper data) {
        // Loading is hidden even for a null event. A null payload keeps the previous list, and the
        // grid is refreshed either way.
        hideLoading();
        if(data != null) {
            mApps = data.getContent();
        }
        mAppsAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GenericContentArrayModel app = mAppsAdapter.getItem(position);        
        Uri uri = new Uri.Builder().scheme("collectiv").authority("app").appendPath(app.getId()).build();
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors the register call in onResume, so each resume is matched by one call here.
        mBus.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribe methods such as onAppsAvailable receive events only while registered.
        mBus.register(this);
    }

    @Override
    protected ViewGroup getProgressHolder() {
        // Gives ProgressActivity the layout's progressHolder container, or null if the layout
        // lacks that id.
        return (ViewGroup)findViewById(R.id.progressHolder);
    }

    @Override
    protected void hideContent() {
        // GONE rather than INVISIBLE, so the grid takes no space while hidden.
        mGridView.setVisibility(View.GONE);
    }

    @Override
    protected void showContent() {
        mGridView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, matched or not. Home navigates to the parent activity
        // declared for this activity.
        switch (item.getItemId()) {
        case android.R.id.home:
            NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this));
            return true;
        }
        
        return true;
    }
}
