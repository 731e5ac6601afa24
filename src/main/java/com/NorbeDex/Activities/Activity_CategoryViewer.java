package com.NorbeDex.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.b.c.j;
import b.b.c.x;

import common.utils.AppUtils;

import app.core.actions.CategoryConnectionRetry;
import app.core.actions.CategoryLoadRetry;
import app.core.actions.SubCategoryClickHandler;
import app.core.adapters.SubCategoryAdapter;
import app.core.models.SubCategory;
import app.core.storage.PrefsStore;
import c.e.a.i0.n;
import c.e.b.e_2;
import c.e.b.p;

import com.NorbeDex.WAStickersApps.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_CategoryViewer extends j {
    public String categoryName;
    public String categoryId;
    public RecyclerView subCategoryRecycler;
    public static final int defaultFlag = 0;

    @Override
    public void onBackPressed() {
        h.a();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__subcategory);
        try {

            Intent intent = getIntent();
           this. categoryName = intent.getStringExtra("CategoryName");
           this. categoryId = intent.getStringExtra("CategoryId");
        } catch (Exception e) {
            finish();
            return;
        }
        s().c(true);
        ((x) s()).g(2, 2);
        ((x) s()).e.setTitle(this.categoryName);
        s().d(0.0f);

        if (!AppUtils.shouldShowAds(this))
            ((RelativeLayout) findViewById(R.id.admob)).setVisibility(8);
        else {
            AdView mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest mAdRequest = new AdRequest.Builder().build();
            mAdView.loadAd(mAdRequest);
        }


       subCategoryRecycler = (RecyclerView) findViewById(R.id.recy_subcatelist);
        fetchCategory(this.categoryId);
    }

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
                parsed.add(subCategory);
            }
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
        if (item.getItemId()== android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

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
        p request = ((p) e_2.b(this));
        request.f("http://api.example/duck/Services/subCategoryListService.php");

        c.e.b.x.a_2<String> future = ((c.e.b.u.b_2) ((c.e.b.u.a_2) request).a("category_id", id)).b();

        ((c.e.a.i0.p) future).l(new n() {
            @Override
            public void a(Exception e, Object result) {
                String response = (String) result;

                    AppUtils.hideLoading();

                if (e == null) {

                    if (!populateSubCategories(response)) {
                        AppUtils.showRetryDialog(Activity_CategoryViewer.this, new CategoryLoadRetry(this, id));
                    } else {
                        PrefsStore.putString("category" + id, response, Activity_CategoryViewer.this);
                        PrefsStore.putLong("category" + id + "Time", System.currentTimeMillis(), Activity_CategoryViewer.this);
                    }
                }
                else
                {
                    AppUtils.showRetryDialog(Activity_CategoryViewer.this, new CategoryConnectionRetry(this));
                    e.printStackTrace();
                }
            }
        });

    }


}
