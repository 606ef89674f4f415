/*
 * Full-screen pager over image paths or URLs received as the serializable "img_data" extra,
 * opening at the "position" extra with an "n/total" counter. Each entry becomes a TouchImageView:
 * local files are decoded at half resolution, and http entries are handed to the shared
 * ImageLoader. The "network" extra shows or hides the add button, which saves the current image.
 * MyDownImageAsyncTask downloads it off the main thread through getBitmap2, then saveFile writes a
 * JPEG under external storage and asks the media scanner to index it. pos, kept current by
 * onPageSelected, decides which entry is saved.
 */
package com.garlaria.knowtheschool_p.untils.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GallaryActivity extends Activity implements ViewPager.OnPageChangeListener {
    List<String> bit_list;

    ArrayList<TouchImageView> imageViewList;

    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.add)
    private TextView add;

    protected ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Index of the page last reported by onPageSelected; the save actions read it to pick the
     * entry from bit_list.
     */
    int pos = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallary);
        x.view().inject(this);

        Intent intent = getIntent();
        // The extra has to be present, because bit_list.size() is used right away.
        bit_list = (List<String>) intent.getSerializableExtra("img_data");
        int position = intent.getIntExtra("position", 0);
        // The counter is 1-based: position 2 in a list of 5 shows "3/5".
        name.setText((position + 1) + "/" + bit_list.size());
        int isNetworkImage = getIntent().getIntExtra("network", 0);


        // Any network value other than 0 shows the save button.
        if (isNetworkImage == 0) {
            add.setVisibility(View.GONE);
        } else {
            add.setVisibility(View.VISIBLE);
        }



        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GallaryActivity.this.finish();
            }
        });

        initViewPagerData(isNetworkImage);
        ViewPagerAdapter adapter = new ViewPagerAdapter(GallaryActivity.this,
                imageViewList);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);
        // A limit equal to the page count keeps every page attached, so no image view is destroyed
        // and rebuilt on swipe.
        mViewPager.setOffscreenPageLimit(imageViewList.size());
        mViewPager.setCurrentItem(position);

        add.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only http entries are downloaded; anything else is a local file path, so the
                // user is told the image is already on the device.
                if(bit_list.get(pos).startsWith("http"))
                {
                    new MyDownImageAsyncTask().execute(bit_list.get(pos));
                }else
                {
                    Toast.makeText(GallaryActivity.this,"图片已存在！",Toast.LENGTH_LONG).show();
                }

                }
        });

    }

    /**
     * The network argument is not read; the http prefix of each entry alone picks between local
     * decoding and ImageLoader. Views are built in list order, so page i shows entry i of
     * bit_list.
     */
    public void initViewPagerData(int network) {

        imageViewList = new ArrayList<>();
        TouchImageView imageView = null;
        for (int i = 0; i < bit_list.size(); i++) {
            imageView = new TouchImageView(GallaryActivity.this);
            if (!bit_list.get(i).startsWith("http")) {
                imageView.setImageBitmap(getBitmap(bit_list.get(i)));
            } else {
                // Removing "_s" turns a name like a_s.jpg into a.jpg; String.replace removes every
                // occurrence, not just a suffix.
                ImageLoader.getInstance().displayImage(bit_list.get(i).replace("_s", ""),
                        imageView);
            }

            imageViewList.add(imageView);
        }
    }

    /**
     * inSampleSize 2 halves each dimension, so a 4000x3000 file decodes to 2000x1500, a quarter of
     * the pixels. decodeFile returns null when the file cannot be decoded.
     */
    private Bitmap getBitmap(String path) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = false;
        ops.inSampleSize = 2;
        Bitmap bm = BitmapFactory.decodeFile(path, ops);
        return bm;
    }

    @Event(value = R.id.back, type = View.OnClickListener.class)
    public void backEvent(View view) {
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int p) {
        // Keeps pos in step with the visible page so the save button acts on it, and refreshes the
        // counter.
        pos = p;
        name.setText((p + 1) + "/" + bit_list.size());
    }



    @Event(value = R.id.add, type = View.OnClickListener.class)
    public void viEvent(View view) {
        new MyDownImageAsyncTask().execute(bit_list.get(pos));
    }

    /**
     * imgPath is written in doInBackground and read in onPostExecute, which AsyncTask runs
     * afterwards on the main thread, so the saved file is named after the URL that was fetched.
     */
    class MyDownImageAsyncTask extends AsyncTask<String, Void, Bitmap>
    {
        private String imgPath;

        @Override
        protected void onPostExecute(Bitmap result)
        {
            // The download may have failed; there is nothing to save then
            if (result != null)
            {
                try
                {
                    // The file name is the last path segment of the URL (.../photos/a.jpg gives
                    // a.jpg), stored in the folder garlaria.
                    saveFile(result, new File(imgPath).getName(), "garlaria");
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }

        /**
         * An IOException is printed and turns into a null result, which onPostExecute then skips.
         */
        @Override
        protected Bitmap doInBackground(String... params)
        {
            Bitmap bitmap = null;
            imgPath = params[0];
            try
            {
                bitmap = getBitmap2(params[0]);

            } catch (IOException e)
            {
                e.printStackTrace();
            }
            return bitmap;
        }
    };

    /**
     * Only a 200 response is decoded; any other status, or data decodeStream cannot read, returns
     * null. The nested finally blocks close the stream and disconnect even when decoding throws.
     * The 5000 ms timeout bounds only the connect phase, not reading.
     */
    public static Bitmap getBitmap2(String path) throws IOException {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        Bitmap bitmap = null;
        try {
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } finally {
                    inputStream.close();
                }
            }
        } finally {
            conn.disconnect();
        }
        return bitmap;
    }

    /**
     * Called from onPostExecute on the main thread, where the Toast is shown. A file of the same
     * name is overwritten, because FileOutputStream truncates it.
     */
    public  void saveFile(Bitmap bm, String fileName,String path) throws IOException {
        String subForder = Environment.getExternalStorageDirectory() + "/" + path;
        Log.e("TAG", "=======" + subForder);
        File foder = new File(subForder);
        if (!foder.exists()) {
            foder.mkdirs();
        }
        File myCaptureFile = new File(subForder, fileName);
        Log.e("TAG", "=======" + myCaptureFile.getPath());
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(myCaptureFile));
        // Always written as JPEG at quality 80, whatever the source format.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
        // The scan broadcast lets media galleries list the new file without waiting for a full
        // rescan.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        sendBroadcast(intent);
    }
}
