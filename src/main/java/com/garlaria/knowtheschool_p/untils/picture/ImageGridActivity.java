/*
 * Lists the pictures passed in the intent in a three-column grid and lets the user pick them, up
 * to a limit that also counts paths already in Bimp.drr. onCreate reads the list and the limit
 * before initTitle and initView run, because the adapter and the click handler read both. Each tap
 * changes the selected list. The adapter reads that same list to tick each cell's check box. The
 * title's finish button appends the list to the shared Bimp.drr and then closes the screen.
 */
package com.garlaria.knowtheschool_p.untils.picture;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one album: tapping picks or drops a picture (up to NUM_MAX in all with those
 * picked before); 完成 adds the picked paths to Bimp.drr and returns to the screen being written.
 */
public class ImageGridActivity extends Activity {
    List<ImageItem> dataList;
    /**
     * Holds only the paths picked during this visit. They join Bimp.drr only when the finish
     * button is tapped, so leaving by the back button drops them.
     */
    final List<String> selected = new ArrayList<String>();
    GridView gridView;
    ImageGridAdapter adapter;
    TextView add;
    /**
     * Caps Bimp.drr plus selected. onCreate replaces it with the intent's "NUM_MAX" extra, which
     * defaults to 9.
     */
    int NUM_MAX = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(this);
        // This is an unchecked cast, so the list has to arrive in the intent as a Serializable
        // under TestPicActivity.EXTRA_IMAGE_LIST.
        dataList = (List<ImageItem>) getIntent().getSerializableExtra(TestPicActivity.EXTRA_IMAGE_LIST);
        NUM_MAX = getIntent().getIntExtra("NUM_MAX", 9);
        initTitle();
        initView();
    }

    public void initTitle() {
        TextView name = findViewById(R.id.name);
        TextView back = findViewById(R.id.tv_back);
        add = findViewById(R.id.tv_add);
        name.setText("选择图片");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add.setVisibility(View.VISIBLE);
        add.setText("完成");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the paths in tap order. Bimp.drr is static and shared, so the screen
                // that opened this one sees the new paths after finish.
                Bimp.drr.addAll(selected);
                finish();
            }
        });
    }

    private void initView() {
        gridView = findViewById(R.id.gridview);
        gridView.setNumColumns(3);
        adapter = new ImageGridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = dataList.get(position).imagePath;
                // The order of checks matters. A path picked here can always be removed, even at
                // the limit. A path already in Bimp.drr is ignored, so it is never added twice.
                // Example: with NUM_MAX 9, 6 paths in Bimp.drr and 3 in selected, 6 + 3 < 9 fails,
                // so tapping a new picture shows the toast.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (Bimp.drr.contains(path)) {
                    // picked before this visit; it is already in Bimp.drr
                } else if (Bimp.drr.size() + selected.size() < NUM_MAX) {
                    selected.add(path);
                } else {
                    Toast.makeText(ImageGridActivity.this, "最多选择" + NUM_MAX + "张图片", Toast.LENGTH_SHORT).show();
                }
                // The count shows only this visit's picks, e.g. "完成(3)". notifyDataSetChanged then
                // rebinds the visible cells so their check boxes follow selected.
                add.setText(selected.isEmpty() ? "完成" : "完成(" + selected.size() + ")");
                adapter.notifyDataSetChanged();
            }
        });
    }

    class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Cells are recycled. The Holder tag saves the view lookups and the one-time sizing
            // for later binds.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(ImageGridActivity.this).inflate(R.layout.item_image_grid, parent, false);
                holder.iv = convertView.findViewById(R.id.iv_grid_image);
                holder.check = convertView.findViewById(R.id.cb_grid_check);
                // The check box is neither focusable nor clickable, so taps reach the grid's item
                // click listener, which owns the selection.
                holder.check.setFocusable(false);
                holder.check.setClickable(false);
                ViewGroup.LayoutParams lp = holder.iv.getLayoutParams();
                // The cell height is a third of the screen width, to match the three columns. For
                // example, a 1080 px wide screen gives 360 px tall cells.
                lp.height = getResources().getDisplayMetrics().widthPixels / 3;
                holder.iv.setLayoutParams(lp);
                holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String path = dataList.get(position).imagePath;
            ImageLoader.getInstance().displayImage("file://" + path, holder.iv);
            // Set on every bind, because a recycled cell may still carry another picture's check.
            holder.check.setChecked(selected.contains(path));
            return convertView;
        }
    }

    static class Holder {
        ImageView iv;
        CheckBox check;
    }
}
