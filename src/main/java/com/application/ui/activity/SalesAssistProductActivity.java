/*
 * Shows the sales-assist products for one tag and module, read from a content provider, and opens
 * a detail screen when a row is tapped. onCreate finds the toolbar and list views first.
 * readIntentExtras then takes the tag id, title, category and module id from the launching intent
 * and triggers loadProductsFromDb. That method fills the shared products list through loadProducts
 * and switches between the list and empty layouts. The inner ProductAdapter reads that same
 * products list for its count and rows. A tap re-queries the table by the row's tag id and starts
 * SalesAssistFullDetailActivity only when matching rows come back.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.beans.LanguagesKeySet;
import com.application.beans.SalesAssistProduct;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.WrapLinearLayoutManager;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.DividerDecoration;
import unnamed.DividerDecorationBase;
import unnamed.Logger;
import unnamed.SalesAssistTable;
import unnamed.ThemeHelper;

public class SalesAssistProductActivity extends BaseFontActivity {
    public static final String TAG = SalesAssistProductActivity.class.getSimpleName();
    public Toolbar toolbar;
    public AppCompatTextView toolbarTitleTv, productTitleTv;

    public ImageView backButton;

    public ObservableRecyclerView recyclerView;

    public FrameLayout emptyLayout;

    public AppCompatTextView emptyTitleTv, emptyMessageTv;

    public AppCompatButton emptyRefreshButton, submitButton;

    public ProgressWheel progressWheel;
    public WrapLinearLayoutManager layoutManager;
    public int pageIndex = 1;
    /**
     * All four are read from the launching intent. id and moduleId are the two query arguments,
     * title goes under the toolbar and is forwarded to the detail screen, and category becomes the
     * toolbar title.
     */
    public String id, title, category, moduleId;
    public Intent intent;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created on the first load and cleared on later loads. The adapter keeps no copy and reads
     * this list directly, so it always sees the latest rows.
     */
    public ArrayList products;
    public ProductAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_salesassist_product);

        initBaseActivity();
        initToolbar();
        initViews();
        setupToolbarMenu();

        // Must run after initToolbar and initViews, because it writes to the toolbar text views
        // and may show the list or the empty layout.
        readIntentExtras();
        setupBackButton();

    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            Analytics.logScreen("SalesAssist InnerList", this);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void setupToolbarMenu() {
        try {
            ThemeHelper.getInstance(this).applyThemeToToolbar(this, this, toolbar);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void loadProductsFromDb() {
        try {
            // Selects rows whose tag id and module id both match the intent extras. They are
            // ordered by priority, and rows with equal priority are ordered by id.
            Cursor cursor = getContentResolver().query(SalesAssistTable.CONTENT_URI, null, "_sales_assist_tag_id=? AND _sales_assist_module_id=?", new String[]{
                            id,
                            moduleId
                    },
                    "_sales_assist_priority ASC, _sales_assist_id ASC");
            // A null or zero-row cursor goes straight to the empty layout. loadProducts is only
            // called when at least one row exists, which its do-while loop depends on.
            if (cursor != null && cursor.getCount() > 0) {
                loadProducts(cursor);
                // loadProducts catches its own exceptions, so the list can still be empty here
                // even though the cursor had rows; that case also shows the empty layout.
                if (products.size() > 0) {
                    showProductList();
                } else {
                    showEmptyState();
                }
            } else {
                showEmptyState();
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void loadProducts(Cursor cursor) {
        try {
            // Column indexes are looked up once, before the row loop, and reused for every row.
            int idIndex = cursor.getColumnIndex("_sales_assist_id");
            int titleIndex = cursor.getColumnIndex("_sales_assist_title");
            int tagIdIndex = cursor.getColumnIndex("_sales_assist_tag_id");
            int priorityIndex = cursor.getColumnIndex("_sales_assist_priority");

            // Reusing the list object rather than replacing it keeps the adapter, which reads this
            // field, pointed at the current data.
            if (products == null) {
                products = new ArrayList<>();
            } else {
                products.clear();
            }

            // The first row is read before moveToNext is tested, so a cursor with 3 rows yields
            // three products, but this relies on the caller having checked that the count is above
            // zero.
            cursor.moveToFirst();
            do {
                SalesAssistProduct product = new SalesAssistProduct();
                product.setmId(cursor.getString(idIndex));
                product.setmTagId(cursor.getString(tagIdIndex));
                // The title column is stored as the product's tag name, and that is the text each
                // row displays.
                product.setmTagName(cursor.getString(titleIndex));
                product.setmPriority(cursor.getString(priorityIndex));

                products.add(product);
            } while (cursor.moveToNext());

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void readIntentExtras() {
        try {
            intent = getIntent();
            id = intent.getStringExtra("id");
            title = intent.getStringExtra("title");
            category = intent.getStringExtra("category");
            moduleId = intent.getStringExtra("moduleId");

            // With no category extra, the toolbar title falls back to the ProductPortfolio label.
            if (TextUtils.isEmpty(category)) {
                category = AppUtils.getLabel("ProductPortfolio");
            }

            // An empty tag id leaves nothing to query, so the screen is closed.
            if (TextUtils.isEmpty(id)) {
                finish();
            }
            // Replaces the KnowledgeBank label that initToolbar set earlier.
            toolbarTitleTv.setText(category);
            productTitleTv.setText(title);

            loadProductsFromDb();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void initToolbar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
            toolbarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            // Placeholder toolbar title, shown only until readIntentExtras sets the category.
            toolbarTitleTv.setText(AppUtils.getLabel("KnowledgeBank"));
            backButton = (ImageView) findViewById(R.id.toolbarBackIv);
            productTitleTv = (AppCompatTextView) findViewById(R.id.layoutToolbarProduct);

            setSupportActionBar(toolbar);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void initViews() {
        try {
            recyclerView = (ObservableRecyclerView) findViewById(R.id.scroll_wo);
            swipeRefreshLayout = ((SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout));

            emptyLayout = ((FrameLayout) findViewById(R.id.fragmentEmptyLayout));
            emptyTitleTv = ((AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv));
            emptyMessageTv = ((AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv));
            emptyRefreshButton = ((AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn));
            // The refresh label comes from LanguagesKeySet, which is given the resource string as
            // its argument.
            emptyRefreshButton.setText(LanguagesKeySet.getInstance().getApp_refresh_button(getResources().getString(R.string.emptyRefresh)));

            submitButton = ((AppCompatButton) findViewById(R.id.activityRecyclerSubmitBtn));

            progressWheel = ((ProgressWheel) findViewById(R.id.activityRecyclerProgressWheel));

            layoutManager = new WrapLinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            // This screen offers no empty-state refresh, pull-to-refresh or submit action, so
            // those controls are hidden or disabled from the start.
            emptyRefreshButton.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(false);
            submitButton.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void setupBackButton() {
        try {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // The exit animation is applied right after finish so the closing transition
                    // uses it.
                    ActivityUtils.animateExit(SalesAssistProductActivity.this);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void showEmptyState() {
        try {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);

            // The title joins the welcome text with the module's label; for a module id M it reads
            // as the welcome text, a space, and the label for M.
            emptyTitleTv.setText(LanguagesKeySet.getInstance().getApp_welcome(getResources().getString(R.string.emptyMobcastTitle)) + " " + AppUtils.getLabel(moduleId));
            emptyMessageTv.setText(LanguagesKeySet
                    .getInstance()
                    .getApp_welcome_desc(getResources().getString(R.string.emptyMobcastMessage) + " " + AppUtils.getLabel(moduleId) + ", it will show up here."));

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void showProductList() {
        try {
            // Only the first call creates the adapter, animator and divider. Keeping
            // addItemDecoration inside this branch stops repeated loads from stacking extra
            // dividers.
            if (adapter == null) {
                adapter = new ProductAdapter();
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setHasFixedSize(false);
                recyclerView.setAdapter(adapter);

                // The divider uses the theme color and a 48 margin on each side. The adapter is
                // passed as listener and decides per row whether the divider is hidden.
                recyclerView.addItemDecoration(new DividerDecoration.DividerBuilder(this)
                        .color(AppUtils.getThemeColor())
                        .sizeResId(R.dimen.fragment_recyclerview_divider_1)
                        .margin(48, 48)
                        .listener(adapter)
                        .build());
            } else {
                // Later loads keep the existing adapter and refresh every row through the
                // whole-list path.
                notifyAdapterChange(-1, true);
            }
            recyclerView.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // A position of -1 means the whole list; otherwise only that position is notified
    public final void notifyAdapterChange(final int position, final boolean isFull) {
        try {
            // A Handler built with no arguments uses the calling thread's looper, so the
            // notification runs on a later pass of that looper rather than inside the current
            // call.
            new Handler().post(new Runnable() {
                public void run() {
                    try {
                        // The two flags pick one of four actions: (3, true) notifies a change at
                        // 3, (-1, true) a change across all rows, (3, false) an insert at 3, and
                        // (-1, false) a change across all rows.
                        if (position != -1 && isFull) {
                            if (recyclerView.getAdapter().getItemCount() >= position) {
                                recyclerView.getAdapter().notifyItemChanged(position);
                            }
                        } else if (position == -1 && isFull) {
                            recyclerView.getAdapter().notifyItemRangeChanged(0, adapter.getItemCount());
                        } else if (position != -1 && !isFull) {
                            if (recyclerView.getAdapter().getItemCount() >= position
                                    && (position > 0)) {
                                recyclerView.getAdapter().notifyItemInserted(position);
                            }
                        } else {
                            // With no rows there is no range to refresh, so it returns without
                            // notifying.
                            if (adapter.getItemCount() <= 0) {
                                return;
                            }
                            recyclerView.getAdapter().notifyItemRangeChanged(0, adapter.getItemCount());
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item closes the screen with the same exit animation as the back image.
        if (item.getItemId() == android.R.id.home) {
            finish();
            ActivityUtils.animateExit(this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every row uses a single view type, every row is drawn from the activity's products list, and
     * no divider is ever hidden.
     */
    public class ProductAdapter extends RecyclerView.Adapter implements DividerDecorationBase.OnRecyclerItemListener {

        public final String logTag = ProductAdapter.class.getSimpleName();
        public final int viewType = 0;
        public LayoutInflater inflater;

        public ProductAdapter() {
            inflater = LayoutInflater.from(SalesAssistProductActivity.this);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ProductViewHolder) {
                bindItem(holder, position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Because getItemType returns 0 for every position, every row inflates the same
            // product layout.
            return new ProductViewHolder(inflater.inflate(R.layout.item_recycler_sales_assist_product, parent, false));
        }

        @Override
        public int getItemCount() {
            // The adapter is only created in showProductList, which runs after loadProducts has
            // created this list.
            return products.size();
        }

        @Override
        public int getItemViewType(int position) {
            return getItemType(position);
        }

        @Override
        public boolean isDividerHidden(int position, RecyclerView view) {
            return false;
        }

        public int getItemType(int position) {
            return 0;
        }

        public class ProductViewHolder extends RecyclerView.ViewHolder {
            public AppCompatTextView titleText;

            public ImageView productImage;

            public ProgressWheel progressWheel;

            public LinearLayout rootLayout;

            public FrameLayout imageLayout;

            public ProductViewHolder(View itemView) {
                super(itemView);
                titleText = ((AppCompatTextView) itemView.findViewById(R.id.itemRecyclerSalesAssistProductTv));
                productImage = ((ImageView) itemView.findViewById(R.id.itemRecyclerSalesAssistProductIv));
                progressWheel = ((ProgressWheel) itemView.findViewById(R.id.itemRecyclerSalesAssistProductProgress));
                rootLayout = (LinearLayout) itemView.findViewById(R.id.itemRecyclerSalesAssistProductRootLayout);
                imageLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerSalesAssistProductIvLayout);

                // The image area is hidden in every row, so rows show their title text only.
                imageLayout.setVisibility(View.GONE);
            }
        }

        public final void bindItem(RecyclerView.ViewHolder holder, final int position) {
            // The cast assumes every entry in products is a SalesAssistProduct, as loadProducts
            // adds them.
            try {
                ((ProductViewHolder) holder).titleText.setText(((SalesAssistProduct) products.get(position)).getmTagName());
                ((ProductViewHolder) holder).rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured when the row was bound.
                        openProductDetail(position);
                    }
                });

            } catch (Exception e) {
                Logger.error(logTag, e);
            }
        }

        public final void openProductDetail(int position) {
            try {
                // This query filters by tag id alone, without the module id, and serves only to
                // check that detail rows exist before opening.
                Cursor cursor = getContentResolver()
                        .query(SalesAssistTable.CONTENT_URI, null, "_sales_assist_tag_id=?", new String[]{
                                ((SalesAssistProduct) products.get(position)).getmTagId()
                        }, "_sales_assist_tag_id ASC");
                if (cursor != null && cursor.getCount() > 0) {
                    Intent intent = new Intent(SalesAssistProductActivity.this, SalesAssistFullDetailActivity.class);
                    // The detail screen receives the product's own id, this list's title, and the
                    // module id.
                    intent.putExtra("id", ((SalesAssistProduct) products.get(position)).getmId());
                    intent.putExtra("title", title);
                    intent.putExtra("moduleId", moduleId);
                    startActivity(intent);
                    ActivityUtils.animateEnter(SalesAssistProductActivity.this);
                }

                if (cursor != null) {
                    cursor.close();
                }

            } catch (Exception e) {
                Logger.error(logTag, e);
            }
        }
    }
}
