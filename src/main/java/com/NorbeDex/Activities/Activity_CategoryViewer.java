/*
 * Shows the sub-categories of one category as a three-column grid. A cached server response is
 * used when it parses to at least one entry; otherwise the sub-category list service is called.
 * onCreate reads the category name and id from the launching intent, sets up the action bar and
 * the optional banner ad, then calls fetchCategory. The cached string and the network reply both
 * go through populateSubCategories, and its boolean result decides whether to stop, cache the
 * reply or offer a retry dialog. A network reply is written to the cache only after it parsed into
 * a non-empty list, so a bad reply never replaces a good cached one.
 */
package com.NorbeDex.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import com.koushikdutta.async.future.FutureCallback;

import common.utils.AppUtils;

import app.core.actions.CategoryConnectionRetry;
import app.core.actions.CategoryLoadRetry;
import app.core.actions.SubCategoryClickHandler;
import app.core.adapters.SubCategoryAdapter;
import app.core.models.SubCategory;
import app.core.storage.PrefsStore;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;

import com.NorbeDex.WAStickersApps.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_CategoryViewer extends AppCompatActivity {
    /**
     * Both values come from the launching intent's extras; categoryName titles the action bar, and
     * categoryId keys both the cache entry and the request body.
     */
    public String categoryName;
    public String categoryId;
    public RecyclerView subCategoryRecycler;
    public static final int defaultFlag = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__subcategory);
        // If reading the extras throws, the activity closes before any view or request is set up.
        try {

            Intent intent = getIntent();
           this. categoryName = intent.getStringExtra("CategoryName");
           this. categoryId = intent.getStringExtra("CategoryId");
        } catch (Exception e) {
            finish();
            return;
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(this.categoryName);
        getSupportActionBar().setElevation(0);

        // With ads off, the whole admob container is hidden; otherwise the banner inside it is
        // made visible and loaded with a default request.
        if (!AppUtils.shouldShowAds(this))
            findViewById(R.id.admob).setVisibility(View.GONE);
        else {
            AdView mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest mAdRequest = new AdRequest.Builder().build();
            mAdView.loadAd(mAdRequest);
        }


       // The recycler must be assigned before fetchCategory, because a cached response is parsed
       // synchronously and fills it straight away.
       subCategoryRecycler = (RecyclerView) findViewById(R.id.recy_subcatelist);
        fetchCategory(this.categoryId);
    }

    /**
     * Expects the JSON object data.sub_cate_list to be an array and builds one SubCategory per
     * usable entry. If at least one entry survives, it installs a three-column grid with a fresh
     * adapter and returns true. Malformed JSON or an empty list returns false and leaves the
     * recycler untouched, so the caller can fall back to the network or a retry.
     */
    public final boolean populateSubCategories(String response)
    {
        List<SubCategory> subCategories=null;
        try {
            JSONObject data=new JSONObject(response);
            data=data.getJSONObject("data");

            JSONArray subcategories=data.getJSONArray("sub_cate_list");

            List<SubCategory> parsed = new ArrayList<>();
            for (int i=0;i<subcategories.length();i++)
            {
                SubCategory subCategory=null;
                JSONObject subcate=subcategories.getJSONObject(i);
                // An entry missing any of the five fields, or with a non-integer sticker_count, is
                // logged and skipped rather than failing the list; three entries with the second
                // broken give two tiles.
                try {
                    subCategory=new SubCategory(
                            subcate.getString("sub_cate_id"),
                            subcate.getString("sub_cate_image"),
                            subcate.getString("sub_cate_name"),
                            subcate.getInt("sticker_count"),
                            subcate.getString("sub_cate_tray_image")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (subCategory==null) continue;
                parsed.add(subCategory);
            }
            // Assigned only after the whole loop completes, so an error in the outer structure
            // leaves subCategories null and the method returns false.
            subCategories = parsed;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (subCategories!=null && subCategories.size()>0)
        {

            GridLayoutManager mLayoutManager = new GridLayoutManager(this,3);
            subCategoryRecycler.setLayoutManager(mLayoutManager);

            SubCategoryAdapter subcateAdapter=new SubCategoryAdapter(subCategories,this,new SubCategoryClickHandler(this));
            subCategoryRecycler.setAdapter(subcateAdapter);
            return true;
        }
        return false;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the item is still passed on to the superclass.
        if (item.getItemId()== android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the string saved under "category" plus the id when it exists and parses. Only otherwise
     * does it show the loading indicator and post the id to the service.
     */
    public void fetchCategory(final String id) {

        // try the cached response first
        String list = AppUtils.getSavedString("category" + id, this);



            if (list != null) {
                if (populateSubCategories(list)) {
                    return;
                }
            }

        AppUtils.showLoading(this);
        // fetch from the server and cache the response
        Builders.Any.B request = Ion.with(this).load("http://api.example/duck/Services/subCategoryListService.php");

        // The body is delivered as text to the callback, which decides between parse, cache and
        // retry.
        ResponseFuture<String> future = request.setBodyParameter("category_id", id).asString();

        future.setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String response) {

                    // The indicator is hidden before branching, so it goes away on success and on
                    // failure alike.
                    AppUtils.hideLoading();

                if (e == null) {

                    // A reply that arrives but fails to parse gets a retry bound to this id; a
                    // transport error uses the connection retry, which takes no id.
                    if (!populateSubCategories(response)) {
                        AppUtils.showRetryDialog(Activity_CategoryViewer.this, new CategoryLoadRetry(Activity_CategoryViewer.this, id));
                    } else {
                        // The timestamp goes under the same key with Time appended, beside the
                        // cached body.
                        PrefsStore.putString("category" + id, response, Activity_CategoryViewer.this);
                        PrefsStore.putLong("category" + id + "Time", System.currentTimeMillis(), Activity_CategoryViewer.this);
                    }
                }
                else
                {
                    AppUtils.showRetryDialog(Activity_CategoryViewer.this, new CategoryConnectionRetry(Activity_CategoryViewer.this));
                    e.printStackTrace();
                }
            }
        });

    }


}
