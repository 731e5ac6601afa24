/*
 * Shows the stickers of one pack, downloads the pack archive into a private per-pack directory and
 * registers the unpacked files as a sticker pack that an external app is asked to enable. onCreate
 * reads the pack id and name from the intent, shows the cover image, makes sure the pack directory
 * exists and calls fetchStickers. Like the category screen, fetchStickers prefers a cached
 * response and caches only a reply that parses. parseStickers fills the grid and compares the
 * .webp files on disk with the sticker count to label the download button. StickerDownloadTask
 * fetches and extracts the archive, and createStickerPack builds, stores and enables the pack from
 * the extracted files.
 */
package com.NorbeDex.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import com.koushikdutta.async.future.FutureCallback;

import common.utils.AppUtils;

import app.core.actions.DownloadButtonClickListener;
import app.core.actions.DownloadCompleteAction;
import app.core.actions.StickerClickHandler;
import app.core.actions.StickerConnectionRetry;
import app.core.actions.StickerLoadRetry;
import app.core.adapters.StickerAdapter;
import app.core.models.Sticker;
import app.core.storage.PrefsStore;
import app.core.whatsapp.packs.PackSticker;
import app.core.whatsapp.packs.StickerPack;
import app.core.whatsapp.packs.StickerPackRegistry;
import app.core.whatsapp.packs.UriTypeAdapter;
import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import net.lingala.zip4j.ZipFile;

import com.NorbeDex.Helpers.MyApplication;
import com.NorbeDex.WAStickersApps.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import net.lingala.zip4j.exception.ZipException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_PackViewer extends AppCompatActivity {

    public ImageView stickerIcon;
    public TextView packNameView, stickerCountView;
    public RecyclerView stickersRecycler;
    public TextView downloadButton;
    /**
     * createStickerPack sets trayIconPath from a .png in the pack directory; packName both titles
     * the screen and names that directory.
     */
    public String trayIconPath, packName;
    /**
     * Assigned in parseStickers through getPackDir; onCreate and the download task compute their
     * own local copies.
     */
    public String packDirPath;

    public String packId;

    public Dialog progressDialog;
    public ProgressBar progressBar;
    public TextView progressText;

    /**
     * Both arrays are sized to the parsed sticker count; stickerImages' length is the expected
     * number of sticker files for the button label and for pack creation.
     */
    public String[] stickerIds;
    public StickerPack currentPack;
    public String[] stickerImages;
    public static final int defaultFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__sticker_list);

        Intent intent = getIntent();


        String stickerName = intent.getStringExtra("sub_cate_name");
        String stickerUrl = intent.getStringExtra("sub_cate_image");
        intent.getStringExtra("sub_cate_tray_image");
       packId = intent.getStringExtra("sub_cate_id");
// packName must be set before getPackDir runs below, since the pack directory is named after it.
packName= stickerName;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(stickerName);
        getSupportActionBar().setElevation(0);

        if (!AppUtils.shouldShowAds(this))
            findViewById(R.id.admob).setVisibility(View.GONE);
        else {

            AdView mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest mAdRequest = new AdRequest.Builder().build();
            mAdView.loadAd(mAdRequest);

        }

        stickerIcon = (ImageView) findViewById(R.id.img_sticker_icon);
        packNameView = (TextView) findViewById(R.id.tv_packName);
        stickerCountView = (TextView) findViewById(R.id.tv_StickerCountlist);
        stickersRecycler = (RecyclerView) findViewById(R.id.recy_stickers);
        downloadButton = (TextView) findViewById(R.id.btn_download);

        // The sub-category image doubles as the header icon, with a placeholder shown until it
        // loads.
        Glide.with(this).load(stickerUrl).placeholder(R.drawable.ic_waiting).into(stickerIcon);
        packNameView.setText(stickerName);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this,3);
        stickersRecycler.setLayoutManager(mLayoutManager);


        // This local hides the packDirPath field. mkdir creates only the last level, which works
        // because getStickersDir has already created the parent.
        String packDirPath = getPackDir();
        final File fpacks = new File(packDirPath);
        if (!fpacks.exists()){
            fpacks.mkdir();
        }

        fetchStickers(packId);

        downloadButton.setOnClickListener(new DownloadButtonClickListener(this));

    }

    /**
     * Expects the JSON object data.sticker_list to be an array and keeps every entry that has all
     * three string fields. With at least one sticker, it sets the count label and adapter, counts
     * the .webp files in the pack directory to choose the button text, and returns true. Malformed
     * JSON or an empty list returns false and leaves the screen as it was.
     */
    public final boolean parseStickers(String response)
    {
        List<Sticker> stickers=null;
        try {
            List<Sticker> parsed=new ArrayList<>();
            JSONObject data=new JSONObject(response);
            data=data.getJSONObject("data");
            JSONArray stickerList=data.getJSONArray("sticker_list");
            for (int i=0;i<stickerList.length();i++)
            {
                Sticker sticker=null;
                JSONObject stickerObj=stickerList.getJSONObject(i);
                try {
                    // A broken entry is logged and skipped, so the remaining stickers still
                    // display.
                    sticker=new Sticker(
                            stickerObj.getString("sticker_id"),
                            stickerObj.getString("sticker_image"),
                            stickerObj.getString("sub_cate_id")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (sticker==null) continue;
                parsed.add(sticker);
            }
            stickers=parsed;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (stickers!=null && stickers.size()>0)
        {

            stickerImages=new String[stickers.size()];
            stickerIds=new String[stickers.size()];



            for (int j=0;j<stickers.size();j++)
            {
                // Only the ids are copied; the array lengths are what the checks below and
                // createStickerPack rely on.
                stickerIds[j]=stickers.get(j).id;
            }
            stickerCountView.setText(stickers.size() + " " + getString(R.string.stickers));
            StickerAdapter adapter=new StickerAdapter(stickers, this , new StickerClickHandler(this));
            stickersRecycler.setAdapter(adapter);

            packDirPath = getPackDir();
            final File fpacks = new File(packDirPath);
            if (!fpacks.exists()){
                fpacks.mkdir();
            }
            // Counts only regular files ending in .webp; the tray .png and any JSON file written
            // later are ignored.
            File[] files = fpacks.listFiles();
            int count=0;
            if (files!=null) {
                for (File file : files) {
                    if (file.isFile() && file.getName().endsWith(".webp")) {
                        count++;
                    }
                }
            }
if (count!=stickerImages.length){
    downloadButton.setText(getString(R.string.btnDownload));
}
else if(files!=null && files.length>0)
{
    downloadButton.setText(getString(R.string.btnAddToWhatsapp));
}
            return true;
        }


        return false;
    }

    /**
     * Turns the extracted files into a registered pack and asks the external app to enable it. A
     * pack already registered under the same name and with the same sticker count is reused, not
     * rebuilt.
     */
    public void createStickerPack() {


        // The reused pack is enabled only if its name matches exactly; either way the method
        // returns here.
        currentPack = StickerPackRegistry.findByName(packName);
        if(currentPack!=null && currentPack.stickers.size()== stickerImages.length){
            if(currentPack.name.equals(packName)) {
                enableStickerPack(currentPack);
            }
            return;
        }

        // A same-name pack with a different count is removed from the registry so that a fresh one
        // replaces it.
        if (currentPack != null) {
            StickerPackRegistry.packs.remove(currentPack);
            currentPack = null;
        }


        ArrayList<String> mainStickerImages = new ArrayList<>();
        String stickersPath = getPackDir();
        final File fpacks = new File(stickersPath);
        File[] files = fpacks.listFiles();
        if (files != null) {
            for (File file : files) {
                String fileName = file.getName();
                // Each .png overwrites trayIconPath, so if there are several, the last one listed
                // wins; .webp names are collected in listing order.
                if (fileName.endsWith(".png")){
                    trayIconPath = stickersPath + File.separator +fileName;
                }
                else if (fileName.endsWith(".webp")){
                    mainStickerImages.add(fileName);
                }
            }
        }
        // With no tray icon found, nothing is created, stored or enabled.
        if (trayIconPath == null)
            return;

        Uri trayIconUri = Uri.fromFile(new File(trayIconPath));
        String nameOfPack = packName;
        String pub = getString(R.string.app_name);
        // Every rebuild gets a new random identifier, which also names the JSON file written
        // below.
        String idOfPack = UUID.randomUUID().toString();
        StickerPack stickerPack = new StickerPack(idOfPack, nameOfPack, pub, trayIconUri, "", "", "", "", "https://play.google.com/store/apps/details?id=com.NorbeDex.WAStickersApps", "https://itunes.apple.com/us/app/whats-sticker/id1469529792");
        StickerPackRegistry.packs.add(stickerPack);

        // store every registered pack as one JSON array
        List allPacks = StickerPackRegistry.packs;
        // The whole registry, not just the new pack, is serialised into one array under the packs
        // key, so this write replaces the stored list. Packs whose toJSONObject returns null are
        // left out of it.
        MyApplication application = MyApplication.instance;
        try {
            JSONArray packsJson = new JSONArray();
            if (allPacks != null && allPacks.size() > 0) {
                for (int i = 0; i < allPacks.size(); i++) {
                    JSONObject packJson = ((StickerPack) allPacks.get(i)).toJSONObject();
                    if (packJson != null) {
                        packsJson.put(packJson);
                    }
                }
            }
            String packsString = packsJson.toString();
            PrefsStore.putString("packs", packsString, application);
            Log.e("dataArch", "writing stickerbook " + packsString);
        } catch (Exception e) {
            Log.e("dataArch", "writeStickerBookJSON error " + e.getMessage());
            e.printStackTrace();
        }
        // The pack is fetched again from the registry by name after the store write, and its
        // stickers are added afterwards.
        currentPack = StickerPackRegistry.findByName(packName);
        currentPack.name=packName;
        // Runs stickerImages.length times and pairs each position with the collected .webp name at
        // that index. Each sticker takes the current stickerIndex as its identifier, which then
        // advances, so three stickers starting at 0 become "0", "1" and "2".
        for (int count=0;count < stickerImages.length;count++) {
            Uri stickerUri = Uri.fromFile(new File(stickersPath + File.separator +mainStickerImages.get(count)));
            currentPack.stickers.add(new PackSticker(String.valueOf(currentPack.stickerIndex), stickerUri, new ArrayList()));
            currentPack.stickerIndex++;
        }

        // write the pack description as JSON next to its sticker files
        StickerPack pack = currentPack;
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // The registered adapter handles the Uri-typed fields when Gson serialises the pack.
            gsonBuilder.registerTypeAdapter(Uri.class, new UriTypeAdapter());
            String packJson = gsonBuilder.create().toJson(pack, StickerPack.class);
            Log.e("dataArch", "stickerPackToJSONFile " + stickersPath + "      " + packJson);
            // The description goes into the pack directory and is named by the pack identifier
            // plus .json.
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(new File(stickersPath, pack.identifier + ".json")));
            writer.write(packJson);
            writer.close();
        } catch (IOException e1) {
            Log.e("dataArch", "File write failed: " + e1.toString());
            e1.printStackTrace();
        }

        enableStickerPack(currentPack);



    }


    /**
     * Asks the external app, through its enable-pack action, to add the pack, sending the
     * identifier, the provider authority and the name. The result comes back in onActivityResult
     * under request code 500. If no app handles the action, the exception is swallowed and nothing
     * is shown.
     */
    public final void enableStickerPack(StickerPack stickerPack) {

        final Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", stickerPack.identifier);
        intent.putExtra("sticker_pack_authority", "com.NorbeDex.WAStickersApps.StickerContentProvider");
        intent.putExtra("sticker_pack_name", stickerPack.name);
        try {
            startActivityForResult(intent, 500);
        } catch (ActivityNotFoundException e) {

        }

    }

    /**
     * Returns the app-private stickers directory from the application context and creates it when
     * missing. Every pack directory sits directly under it.
     */
    public static File getStickersDir(Context context) {
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        File file = cw.getDir("stickers", Context.MODE_PRIVATE);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the enable request is examined: a cancellation carrying
        // validation_error is logged, and every other outcome is ignored.
        if (requestCode == 500) {
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                final String validationError = data.getStringExtra("validation_error");
                if (validationError != null) {


                    Log.e("Error=>", "Validation failed:" + validationError);
                }
            }
        }
    }


    /**
     * Downloads and extracts the pack archive off the main thread, with a non-cancellable progress
     * dialog on screen. DownloadCompleteAction is posted 400 ms after the task finishes, whether
     * or not the download worked.
     */
    public class StickerDownloadTask extends AsyncTask {

        /**
         * Incremented only after the archive has been fully written and closed, just before
         * extraction.
         */
        public int downloadCount = 0;
        public String packDir, packFileName;

        public StickerDownloadTask() {


        }


        /**
         * Extracts the whole archive into destination, setting a fixed password first when the
         * archive reports itself encrypted. Logs and returns false on ZipException.
         */
        public boolean unzipPack(String filePath, String destination){

            try {
            File zf = new File(filePath);

                ZipFile zipFile = new ZipFile(zf);
                if (zipFile.isEncrypted())
                {
                    char[] password="PACK_PASSWORD".toCharArray();
                    zipFile.setPassword(password);
                }

                zipFile.extractAll(new String(destination));
                return true;
            } catch (ZipException e1) {
                Log.e("tag1", "cant extract zip file " + filePath + "    " + e1.getMessage());
                e1.printStackTrace();
                return false;
            }
        }

        /**
         * The argument array is not used for the URL, which is built from the enclosing packId.
         * Streams the archive to stickers.pack in the pack directory, extracts it there and
         * deletes it. Any exception is logged, and an empty string is returned in every case, so
         * onPostExecute always runs.
         */
        @Override
        public Object doInBackground(Object[] aurl) {

            int count = aurl.length;
            File stickersDir = getStickersDir(Activity_PackViewer.this);
            String packName = Activity_PackViewer.this.packName;
            File fpack = new File(stickersDir, packName);
            if (!fpack.exists()) {
                fpack.mkdir();
            }
            try {
                URL url = new URL("http://api.example/duck/Admin/packs/" + packId + ".pack");

                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(connection.getInputStream());

                packFileName="stickers.pack";
                packDir=getPackDir();


                OutputStream output = new FileOutputStream(packDir + "/" + packFileName);

                byte data[] = new byte[1024];
                long total = 0;
                int c;
                while ((c = input.read(data)) != -1) {
                    total += c;
                    // Percentage of bytes received so far: 51200 of 204800 bytes gives 25.0, which
                    // is published as "25".
                    double p = ((double) total * (double) 100) / (double) fileLength;
                    String progress = "" + (int) p;
                    // sending progress
                    publishProgress(new String[]{progress});
                    // writing data to file
                    output.write(data, 0, c);
                }

                output.flush();

                // closing streams
                output.close();
                input.close();

                //unzip the pack file
            downloadCount++;
            // The extraction result is not checked; the archive file is deleted either way.
            unzipPack(packDir + "/" + packFileName, packDir);
            File delFile=new File(packDir + "/" + packFileName);
            delFile.delete();

            } catch (Exception e) {
                Log.e("tag1", "error while downloading pack " + e.getMessage());
                e.getMessage();

            }


            return "";
        }

        /**
         * Updating progress bar
         */

        @Override
        public void onProgressUpdate(Object[] values) {
            // The cast holds because publishProgress was given a String array, which becomes the
            // varargs array itself.
            String[] progress = (String[]) values;
            progressText.setText("" + progress[0] + "%");
            progressBar.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // The handler is bound to the current looper, which is the main thread in
            // onPostExecute, and runs the completion action after 400 ms.
            final Handler handler = new Handler(Looper.myLooper());
            handler.postDelayed(new DownloadCompleteAction(Activity_PackViewer.this), 400);

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.updateScreenSize(Activity_PackViewer.this);
            progressDialog = new Dialog(Activity_PackViewer.this);
            progressDialog.setContentView(R.layout.downloadin_pack_dialog);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.setCancelable(false);

            // The dialog's background view is set to 80% of the screen width, so 1080 px gives 864
            // px; updateScreenSize refreshes that width beforehand.
            progressDialog.getWindow().findViewById(R.id.bg).getLayoutParams().width = (int) (AppUtils.screenWidth * 0.8f);
            progressDialog.show();
            progressText = progressDialog.findViewById(R.id.progress);
            progressBar = progressDialog.findViewById(R.id.progressBar);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()== android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same cache-first flow as the category screen, keyed by "sub_cate_id" plus the pack id. The
     * loading indicator and the request are used only when the cache is missing or does not parse.
     */
    public void fetchStickers(final String packId) {

        // try the cached response first
        String list = AppUtils.getSavedString("sub_cate_id" + packId, this);

            if (list != null) {
                if (parseStickers(list)) {
                    return;
                }
            }

        AppUtils.showLoading(this);
        // fetch from the server and cache the response
        Builders.Any.B request = Ion.with(this).load("http://api.example/duck/Services/stickerListService.php");

        ResponseFuture<String> future = request.setBodyParameter("sub_cate_id", packId).asString();

        future.setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String response) {



                    AppUtils.hideLoading();

                if (e == null) {

                    // A reply that fails to parse gets a retry bound to this pack id; a connection
                    // error gets the id-less connection retry.
                    if (!parseStickers(response)) {
                        AppUtils.showRetryDialog(Activity_PackViewer.this, new StickerLoadRetry(Activity_PackViewer.this, packId));

                    } else {
                        // cache the response
                        PrefsStore.putString("sub_cate_id" + packId, response, Activity_PackViewer.this);
                        // The fetch time is stored next to the body under the same key with Time
                        // appended.
                        PrefsStore.putLong("sub_cate_id" + packId + "Time", System.currentTimeMillis(), Activity_PackViewer.this);
                    }
                }
                else
                {
                    AppUtils.showRetryDialog(Activity_PackViewer.this, new StickerConnectionRetry(Activity_PackViewer.this));
                    Log.e("tag1","error while connecting to server " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Path of this pack's directory, named after packName, under the stickers directory. Only the
     * stickers directory is created here, not the pack directory itself.
     */
    public String getPackDir() {
        File stickersDir = getStickersDir(Activity_PackViewer.this);
        String packName = this.packName;
        File fpack = new File(stickersDir, packName);
        return fpack.getPath();
    }
}
