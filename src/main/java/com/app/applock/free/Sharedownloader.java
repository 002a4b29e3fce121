/*
 * Takes a shared post link from the launching intent, fetches that post's JSON with Volley, and
 * lets the user save its image or video with PRDownloader. The request's response fills the string
 * fields (`shortcode`, `__typename`, `file_src`, `img_urls`), shows a preview through Glide and
 * reveals the buttons. The buttons hand those fields to `download`, which shows a horizontal
 * progress dialog and ends in a success alert or an error toast. The buttons stay hidden until a
 * response parses, so downloads run only after the fields are filled.
 */
package com.app.applock.free;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Sharedownloader extends AppCompatActivity {
    Button poster,video;
    ProgressDialog dialog;
    ProgressDialog progressDialog;
    /**
     * Filled from the post JSON in `onResponse`; `shortcode` also becomes part of each saved file
     * name.
     */
    String shortcode="",__typename="",file_src="",video_url="",img_urls="";
    ImageView imgs;
    /**
     * Set by `download` and read by `alerts`, so it holds the name of the most recently started
     * download.
     */
    String file_name="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharedownloader);
        imgs = findViewById(R.id.imgs);
        getSupportActionBar().hide();
        poster = findViewById(R.id.poster);
        video = findViewById(R.id.video);
        Intent intent = getIntent();
        final String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        // `contains` accepts the link anywhere in the shared text. A missing text extra gives
        // null, which goes to the toast branch.
        if(text != null && text.contains("https://www.instagram.com/"))
        {
            // drop any query string and ask for the post's JSON
            if(text.contains("?"))
            {
                // The regex-escaped "?" splits at each literal question mark, so `split[0]` is
                // everything before the first one. For example, "…/p/x/?igshid=y" keeps "…/p/x/".
                String[] split = text.split("\\?");
                String url=split[0]+"?__a=1";
                httpCall(url);
            }
            else
            {
                String url=text+"?__a=1";
                httpCall(url);
            }
        }
        else
        {
            Toast.makeText(this, "Not a valid instagram address", Toast.LENGTH_SHORT).show();
        }
        // `httpCall` only queues the request, and its response is delivered after `onCreate`
        // returns. Hiding the buttons here therefore does not undo the visibility set in
        // `onResponse`.
        poster.setVisibility(View.INVISIBLE);
        video.setVisibility(View.INVISIBLE);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video button is shown only for "GraphVideo" posts, where `img_urls` holds
                // the `video_url` value.
                download(img_urls,".mp4");
            }
        });
        poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `file_src` is always the post's `display_url`, whatever its type.
                download(file_src,".png");
            }
        });


    }

    public void httpCall(String url)
    {
         // The dialog is non-cancelable, so the screen is blocked until one of the two listeners
         // dismisses it.
         dialog= new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Please wait...");
        dialog.show();
        // A new request queue is created for each call.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequests = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    // Any missing key throws JSONException; the dialog is then closed, the buttons
                    // stay hidden and a toast tells the user.
                    JSONObject root=new JSONObject(response);
                    JSONObject graphql=root.getJSONObject("graphql");
                    JSONObject shortcode_media=graphql.getJSONObject("shortcode_media");
                    shortcode=shortcode_media.getString("shortcode");
                    __typename=shortcode_media.getString("__typename");
                    file_src=shortcode_media.getString("display_url");
                    // For "GraphVideo", `img_urls` takes the video URL. For the other two known
                    // types it takes `display_url`. Any other type leaves `img_urls` with its
                    // previous value, which is empty on the first call.
                    if(__typename.equalsIgnoreCase("GraphVideo"))
                    {
                        video_url=shortcode_media.getString("video_url");
                        img_urls=video_url;
                    }
                    else if(__typename.equalsIgnoreCase("GraphImage"))
                    {
                        file_src=shortcode_media.getString("display_url");
                        img_urls=file_src;

                    }
                    else if(__typename.equalsIgnoreCase("GraphSidecar"))
                    {
                        file_src=shortcode_media.getString("display_url");
                        img_urls=file_src;
                    }
                    // The returned array is not used. The call still throws `JSONException` when
                    // the key is absent, which sends the response to the catch block.
                    shortcode_media.getJSONArray("display_resources");

                    poster.setVisibility(View.VISIBLE);
                    // The poster button is shown for every parsed post, the video button only for
                    // videos.
                    video.setVisibility(__typename.equalsIgnoreCase("GraphVideo") ? View.VISIBLE : View.INVISIBLE);
                    dialog.dismiss();



                    // The same system icon is used while loading and when the image fails to load.
                    RequestOptions requestOptions = new RequestOptions()
                            .centerCrop()
                            .placeholder(android.R.drawable.stat_notify_error)
                            .error(android.R.drawable.stat_notify_error);

                    Glide.with(Sharedownloader.this).asBitmap()
                            .load(file_src)
                            .apply(requestOptions)
                            .into(imgs);




                }
                catch (JSONException e)
                {
                    dialog.dismiss();
                    Toast.makeText(Sharedownloader.this, "Could not read this post", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                dialog.dismiss();
                Toast.makeText(Sharedownloader.this, "Server not responding . Please try again", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(stringRequests);
    }

    /**
     * Picks the URL from the `__typename` field rather than from the `type` parameter, and passes
     * an empty extension. For an unknown type, `url` stays "".
     */
    void download_func(String shortcode,String type,String file_src,String img_urls,String video_url)
    {
        String url="";
        if(__typename.equalsIgnoreCase("GraphVideo")){
            url =video_url;
        }
        else if(__typename.equalsIgnoreCase("GraphImage"))
        {
            url =img_urls;
        }
        else if(__typename.equalsIgnoreCase("GraphSidecar"))
        {
            url =img_urls;
        }

        download(url,"");
    }

    void download(String url, String exten){

        // App-specific external storage under a "Videos" folder, which needs no storage
        // permission.
        File storages = getExternalFilesDir("/Videos/");
        PRDownloader.initialize(getApplicationContext());

        // Database support lets PRDownloader keep download records; both timeouts are 30000 ms, or
        // 30 seconds.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .setReadTimeout(30000)
                .setConnectTimeout(30000)
                .build();

        PRDownloader.initialize(getApplicationContext(), config);
        PRDownloader.initialize(getApplicationContext(), config);


        String millis = String.valueOf(System.currentTimeMillis());

        // Spaces, slashes and backslashes become underscores so the shortcode cannot add path
        // parts. For example, "a b/c" with millis 1700 gives "a_b_c1700".
        String safe_shortcode=shortcode.replace(" ","_").replaceAll("[/\\\\]","_");
        String download_name=safe_shortcode+millis;

        progressDialog = new ProgressDialog(Sharedownloader.this);
        // A maximum of 100 matches the whole-number percent computed in `onProgress`.
        progressDialog.setMax(100);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("ProgressDialog");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        progressDialog.setCancelable(false);

        file_name=download_name+exten;


        // The file is written as `download_name` plus the extension inside `storages`. For
        // example, a `.mp4` call saves "a_b_c1700.mp4".
        PRDownloader.download(url, storages.toString(), download_name+exten)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                }).setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        }).setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {

            }
        }).setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // total size is unknown when the server sends no length
                if (progress.totalBytes <= 0) {
                    return;
                }
                // The code multiplies before dividing so the integer result is not truncated to 0,
                // and uses `long` so large byte counts do not overflow. For example, 512 of 2048
                // bytes gives 51200 / 2048 = 25.
                long progressPercent = (progress.currentBytes * 100) / progress.totalBytes;
                progressDialog.setProgress((int) progressPercent);
                Log.d("ddddd", String.valueOf(progressPercent));
            }
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // The progress dialog is dismissed before the alert is shown, so the two dialogs
                // are never on screen together.
                progressDialog.dismiss();

                alerts();

            }

            @Override
            public void onError(com.downloader.Error error) {
                progressDialog.dismiss();
                // On failure no alert is shown and `file_name` still holds the name that was
                // attempted.
                Toast.makeText(Sharedownloader.this, "Download failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    void alerts()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Download Success");
        // Shows only the file name, not the `Videos` directory it was saved in.
        builder.setMessage("Downloaded file path is "+file_name);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Closing the alert leaves the activity open, so the user can still use either
                // button.
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

}
