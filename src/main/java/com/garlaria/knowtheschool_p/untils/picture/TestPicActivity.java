/*
 * Lists the device's image albums in a grid and lets the user open one. onCreate registers the
 * activity with the application, reads the selection limit from the "NUM_MAX" extra, and
 * initialises AlbumHelper with the application context before loading the buckets, because
 * initData queries the helper. Tapping an album starts ImageGridActivity with that album's images
 * and the same limit, then closes this screen.
 */
package com.garlaria.knowtheschool_p.untils.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;

import java.io.Serializable;
import java.util.List;

public class TestPicActivity extends Activity
{
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    List<ImageBucket> dataList;
    AlbumHelper helper;
    GridView gridView;
    ImageBucketAdapter adapter;
    int NUM_MAX =9;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_bucket);
        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(this);
        // Defaults to 9 when the extra is absent; it is passed on unchanged to ImageGridActivity.
        NUM_MAX=getIntent().getIntExtra("NUM_MAX",9);
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        initData();
        initView();
        initTitle();
    }
    public void initTitle()
    {
        TextView name = (TextView)findViewById(R.id.name);
        TextView back = (TextView)findViewById(R.id.tv_back);
        TextView add = (TextView)findViewById(R.id.tv_add);
        name.setText("相册");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // INVISIBLE keeps the add button's space in the title bar, unlike GONE.
        add.setVisibility(View.INVISIBLE);
    }
    private void initData()
    {
        dataList = helper.getImagesBucketList(false);

        // Each initData decodes the drawable again into the static bimap, replacing the previous
        // bitmap.
        bimap = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.bt_yijianfankui_n);
    }
    private void initView()
    {
        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new ImageBucketAdapter(TestPicActivity.this, dataList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                Intent intent = new Intent(TestPicActivity.this,
                        ImageGridActivity.class);
                // putExtra has no List overload, so the list is cast to Serializable; the cast
                // throws ClassCastException unless the list's runtime class is Serializable.
                intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
                intent.putExtra("NUM_MAX",NUM_MAX);
                startActivity(intent);
                // Finishing takes this screen off the back stack, so leaving the grid does not
                // return here.
                finish();
            }
        });
    }
    /**
     * Static, so it outlives the activity and every instance shares it.
     */
    public static Bitmap bimap ;
}
