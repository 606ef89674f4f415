/*
 * Runs the diary-writing screen: the user types text, picks a text colour and size, a weather
 * entry, an optional label, an optional background image and up to nine photos, then submits. On
 * creation it requests the weather options and background images over HTTP. Replies are parsed on
 * OkHttp's worker thread into fields, and nhandler then updates the UI on the main thread, keyed
 * by message codes 0 to 4. Chosen photo paths live in the static lists of Bimp;
 * GridAdapter.loading decodes them into bitmaps on a background thread and saves copies whose
 * paths getFileList rebuilds. With photos, submit runs getUploadParamInfo, then uploadFile for
 * each copy, and uploadData and addNote only after the success callbacks reach the file count;
 * without photos uploadData runs at once.
 */
package com.garlaria.knowtheschool_p.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.FontColorAdapter;
import com.garlaria.knowtheschool_p.adapter.GridWeatherAdapter;
import com.garlaria.knowtheschool_p.adapter.ViewPagerAdapter;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.UploadParams_Base;
import com.garlaria.knowtheschool_p.entity.BackGround;
import com.garlaria.knowtheschool_p.entity.Weather;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.FileUtils;
import com.garlaria.knowtheschool_p.untils.ImageUtils;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.Utils;
import com.garlaria.knowtheschool_p.untils.picture.Bimp;
import com.garlaria.knowtheschool_p.untils.picture.GallaryActivity;
import com.garlaria.knowtheschool_p.untils.picture.TestPicActivity;
import com.garlaria.knowtheschool_p.view.MyGridView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 日志添加界面
 */
public class NoteAddActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.back)
    private ImageView back;

    @ViewInject(R.id.tv_edit_content)
    private EditText tv_edit_content;

    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.tv_back)
    private TextView tv_back;

    @ViewInject(R.id.tv_add)
    private TextView tv_add;

    @ViewInject(R.id.gv_font_color)
    private GridView gv_font_color;

    @ViewInject(R.id.remind)
    private View remind;

    @ViewInject(R.id.seekBar)
    private SeekBar seekBar;

    @ViewInject(R.id.font_lin_01)
    private RelativeLayout font_lin_01;

    @ViewInject(R.id.font_lin_02)
    private RelativeLayout font_lin_02;

    @ViewInject(R.id.font_lin_03)
    private RelativeLayout font_lin_03;

    @ViewInject(R.id.font_lin_04)
    private RelativeLayout font_lin_04;

    @ViewInject(R.id.font_lin_05)
    private RelativeLayout font_lin_05;

    @ViewInject(R.id.font_tv_01)
    private ImageView font_tv_01;

    @ViewInject(R.id.font_tv_02)
    private TextView font_tv_02;

    @ViewInject(R.id.font_tv_03)
    private ImageView font_tv_03;

    @ViewInject(R.id.font_tv_04)
    private ImageView font_tv_04;

    @ViewInject(R.id.font_tv_05)
    private ImageView font_tv_05;

    @ViewInject(R.id.content_lin)
    private LinearLayout content_lin;

    @ViewInject(R.id.font_lin)
    private LinearLayout font_lin;

    @ViewInject(R.id.pic_rel)
    private RelativeLayout pic_rel;

    @ViewInject(R.id.pic_back_rel)
    private RelativeLayout pic_back_rel;

    @ViewInject(R.id.tv_cancle)
    private TextView tv_cancle;

    @ViewInject(R.id.tv_local_pic)
    private TextView tv_local_pic;

    @ViewInject(R.id.tv_tack_pic)
    private TextView tv_tack_pic;

    @ViewInject(R.id.my_grid)
    private MyGridView my_grid;

    @ViewInject(R.id.gv_weather)
    private GridView gv_weather;

    @ViewInject(R.id.view_page_back)
    private ViewPager view_page_back;

    @ViewInject(R.id.container)
    private LinearLayout container;

    @ViewInject(R.id.weather_lin)
    private LinearLayout weather_lin;

    /**
     * Photo grid adapter; its own handler refreshes it whenever the background decode adds or
     * finishes a bitmap.
     */
    private GridAdapter adapter;
    /**
     * Colour resource ids shown in the font colour grid. Index i here pairs with index i in
     * color2, which holds the value actually sent.
     */
    private int[] color = null;

    /**
     * Hex colour strings parallel to color (24 entries each); color_p indexes both arrays, so the
     * two must keep the same order and length.
     */
    private String[] color2 = null;

    /**
     * Source of the stored "UserId" that every request in this activity puts in its form and its
     * token.
     */
    private Cookie cookie = null;

    /**
     * Written on OkHttp's callback thread, then read by nhandler case 1 and by the weather grid's
     * click listener, which uses the same item order.
     */
    private Weather weather_data;

    //天气
    private String weather_result = "-1";

    //字体大小
    private int font_size = 16;
    //颜色
    private int color_p = -1;

    //图片
    private String Image = "";

    //背景图片
    private int back_id_position = -1;


    /**
     * One ImageView per background image, rebuilt each time the background list arrives.
     */
    List<View> list_draw;


    /**
     * Grid position of the last tapped photo; the preview and delete results under request code
     * 1002 act on this index.
     */
    int click_position = 0;

    private String filePath = null;
    /**
     * Text after the last dot of the camera photo path, e.g. "jpg" for "/photos/a.jpg".
     */
    private String fileSuffix = "";

    /**
     * Label id returned by LableActivity; stays empty when no label is picked and is sent as
     * LabelIds.
     */
    private String lables_id = "";

    /**
     * Parsed background list; back_id_position indexes its AppendData.
     */
    private BackGround backGround = null;

    /**
     * Main-thread dispatcher for network results, since the OkHttp callbacks run on worker threads
     * and may not touch views. Code 0 is any network or parse failure, 1 the weather list, 2 the
     * background list, 3 the upload parameters and 4 the diary creation result. Each reply field
     * is written before its message is sent, so the case reading it sees the new value.
     */
    Handler nhandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog(getResources().getString(R.string.remind_to_user), NoteAddActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // ResultType 0 is treated as success throughout; any other value shows the
                    // server's Message as a warning.
                    if (weather_data.getResultType() == 0) {
                        gv_weather.setAdapter(new GridWeatherAdapter(NoteAddActivity.this, weather_data.getAppendData()));
                    } else {
                        alertWaring(weather_data.getMessage(), NoteAddActivity.this);
                    }
                    break;
                case 2:
                    // This case does not close the loading dialog; that is left to the weather
                    // reply (case 1) or a failure (case 0), since one dialog covers both startup
                    // requests.
                    if (backGround.getResultType() == 0) {
                        list_draw = new ArrayList<View>();
                        ImageView imageView;
                        for (int i = 0; i < backGround.getAppendData().size(); i++) {
                            imageView = new ImageView(NoteAddActivity.this);
                            ImageLoader.getInstance().displayImage(backGround.getAppendData().get(i).getImages(), imageView);
                            list_draw.add(imageView);
                        }
                        view_page_back.setPageMargin(10);
                        // Keeping every page alive as off-screen means the pager never has to
                        // rebuild the image views it was handed.
                        view_page_back.setOffscreenPageLimit(list_draw.size());
                        view_page_back.setAdapter(new ViewPagerAdapter(list_draw, NoteAddActivity.this));
                    } else {
                        alertWaring(backGround.getMessage(), NoteAddActivity.this);
                    }
                    break;
                case 3:
                    // A successful parameter reply starts one upload per compressed copy, using
                    // the returned upload URL and sd value; the loading dialog stays open until
                    // the uploads finish or fail.
                    if (course2.getResultType() == 0) {
                        uploadFile(course2.getAppendData().getUploadUrl(), course2.getAppendData().getSd(), getFileList());
                    } else {
                        CloseLodingDialog();
                        Toast.makeText(NoteAddActivity.this, "上传初始化失败!", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 4:
                    CloseLodingDialog();
                    // alertSuccess2 closes the activity when confirmed, which also clears the
                    // shared photo lists.
                    if (base_entity_add.getResultType() == 0) {
                        alertSuccess2( "添加成功", NoteAddActivity.this);
                    } else {
                        alertWaring(base_entity_add.getMessage(), NoteAddActivity.this);
                    }
                    break;
            }
        }
    };
    /**
     * Result of the create request, read by nhandler case 4.
     */
    private Base_Entity base_entity_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_add);
        // Fills every @ViewInject field from the layout; it must run after setContentView and
        // before any of those fields is used below.
        x.view().inject(this);
        cookie = new Cookie(this);
        tv_back.setText("日记");
        tv_back.setVisibility(View.VISIBLE);
        name.setText("写日记");
        tv_add.setVisibility(View.VISIBLE);
        tv_add.setText("完成");
        color = new int[]{
                R.color.font_color1,
                R.color.font_color2,
                R.color.font_color3,
                R.color.font_color4,
                R.color.font_color5,
                R.color.font_color6,
                R.color.font_color7,
                R.color.font_color8,
                R.color.font_color9,
                R.color.font_color10,
                R.color.font_color11,
                R.color.font_color12,
                R.color.font_color13,
                R.color.font_color14,
                R.color.font_color15,
                R.color.font_color16,
                R.color.font_color17,
                R.color.font_color18,
                R.color.font_color19,
                R.color.font_color20,
                R.color.font_color21,
                R.color.font_color22,
                R.color.font_color23,
                R.color.font_color24,
        };

        color2 = new String[]{
                "#ffffff",
                "#262626",
                "#931214",
                "#dd1c28",
                "#fb675f",
                "#b1361a",
                "#ea4522",
                "#905516",
                "#c6c6c6",
                "#f28f25",
                "#feb85e",
                "#40551a",
                "#6ca224",
                "#899c68",
                "#238d1a",
                "#49bb39",
                "#767676",
                "#37bbb7",
                "#3373b8",
                "#194267",
                "#4a4480",
                "#8b7ee5",
                "#f971cf",
                "#a90a77",
        };

        // Forwards touches on the container to the ViewPager, so a swipe anywhere in the container
        // pages through the backgrounds.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return view_page_back.dispatchTouchEvent(motionEvent);
            }
        });


        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        gv_font_color.setAdapter(new FontColorAdapter(this, color));
        gv_font_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // color_p stays -1 until a colour is tapped, and uploadData then falls back to
                // "#ffffff". Tapping item 3, for example, tints the preview with color[3] and
                // later sends color2[3].
                color_p = i;
                remind.setBackgroundColor(getResources().getColor(color[color_p]));
                tv_edit_content.setTextColor(getResources().getColor(color[color_p]));
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Text size is 16 plus the bar's progress: progress 0 gives 16, progress 10 gives
                // 26. The same number is sent as FontSize.
                font_size = 16 + i;
                Log.e("TAG", "====XX" + font_size);
                tv_edit_content.setTextSize(font_size);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // All five toolbar buttons go to this activity's onClick, which switches on the view id.
        font_lin_01.setOnClickListener(this);
        font_lin_02.setOnClickListener(this);
        font_lin_03.setOnClickListener(this);
        font_lin_04.setOnClickListener(this);
        font_lin_05.setOnClickListener(this);


        // Removing the background resets back_id_position to -1, which makes uploadData send "-1",
        // and hides the background marker font_tv_03.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back.setWillNotDraw(true);
                font_tv_03.setVisibility(View.GONE);
                back_id_position = -1;
            }
        });


        tv_tack_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From API 23 on, the camera needs a runtime grant; without it, a permission
                // request with code 999 is made in both branches instead of opening the camera.
                if (Build.VERSION.SDK_INT >= 23) {
                    //首先判断所需的权限是否被授予
                    if (ActivityCompat.checkSelfPermission(NoteAddActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        //再次判断，接下来是否要弹出权限申请对话框
                        if (ActivityCompat.shouldShowRequestPermissionRationale(NoteAddActivity.this, Manifest.permission.CAMERA)) {
                            //去申请权限
                            ActivityCompat.requestPermissions(NoteAddActivity.this, new String[]{Manifest.permission.CAMERA}, 999);
                        } else {
                            //去申请权限
                            ActivityCompat.requestPermissions(NoteAddActivity.this, new String[]{Manifest.permission.CAMERA}, 999);
                        }
                    } else {
                        //打开相机
                        selectPicFromCamera();
                    }
                } else {
                    //6.0以下的系统，直接打开相机
                    selectPicFromCamera();
                }
            }
        });

        tv_local_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is started without a result code and is told to allow at most 9
                // images; onRestart reloads the grid from Bimp.drr when this screen comes back.
                Intent intent = new Intent(NoteAddActivity.this, TestPicActivity.class);
                intent.putExtra("NUM_MAX", 9);
                startActivity(intent);
            }
        });

        // update is called before the adapter is attached, so any paths already in Bimp.drr start
        // decoding right away.
        adapter = new GridAdapter(this);
        adapter.update();
        my_grid.setAdapter(adapter);

        // Tapping a photo opens HalfActivity with two options; its result codes 1 (preview) and 2
        // (delete) are handled in onActivityResult under request code 1002.
        my_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                click_position = i;
                Intent intent = new Intent(NoteAddActivity.this, HalfActivity.class);
                List<String> list = new ArrayList<String>();
                list.add("预览");
                list.add("删除");
                intent.putExtra("listvalue", (Serializable) list);
                startActivityForResult(intent, 1002);
            }
        });
        gv_weather.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The weather id is kept as a string; until a cell is tapped it stays "-1", which
                // uploadData rejects.
                weather_result = weather_data.getAppendData().get(i).getId() + "";
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getFileList has one entry per path in Bimp.drr, so any chosen photo sends the
                // submission through the upload chain first.
                if (getFileList().size() > 0) {
                getUploadParamInfo();
                } else {
                    uploadData();
                }
            }
        });
        // One loading dialog is shown for both startup requests.
        showLodingDialog(this);
        getWeather();
        getBackGround();
    }


    /**
     * Collects the form and calls addNote, checking weather first and then content; either failure
     * closes the loading dialog and shows a warning instead. The colour falls back to "#ffffff"
     * when none is picked and the background id to "-1" when none is set. Image is empty when
     * there are no photos, or the comma-separated URL list built by uploadFile.
     */
    public void uploadData() {
        String infos = tv_edit_content.getText().toString();
        String color_s = "#ffffff";
        if (color_p == -1) {
        } else {
            color_s = color2[color_p] + "";
        }
        if ("-1".equals(weather_result)) {
            CloseLodingDialog();
            alertWaring("未选择天气", this);
        } else {
            String back_id_s = "-1";
            if (back_id_position == -1) {
            } else {
                // Turns the saved pager position into the background's server id, so backGround
                // must still hold the list the position was taken from.
                back_id_s = backGround.getAppendData().get(back_id_position).getId() + "";
            }
            if (infos.length() <= 0) {
                CloseLodingDialog();
                alertWaring("请输入内容", this);
            } else
                addNote(infos, font_size + "", color_s, weather_result, lables_id, back_id_s, Image);
        }
    }

    //打开相机
    public void selectPicFromCamera() {
        // The photo comes back through onActivityResult under ImageUtils.GET_IMAGE_BY_CAMERA, and
        // its URI is read from ImageUtils.imageUriFromCamera.
        ImageUtils.openCameraImage(this);
    }

    /**
     * Records the chosen background position, lets the back view draw again after a cancel had
     * turned drawing off, loads that image into it and shows the background marker. position must
     * be a valid index into backGround's AppendData.
     */
    public void backGroudChange(int position) {
        back.setWillNotDraw(false);
        back_id_position = position;
        ImageLoader.getInstance().displayImage(backGround.getAppendData().get(position).getImages(), back);
        font_tv_03.setVisibility(View.VISIBLE);
    }

    /**
     * font_lin_01, 02, 03 and 05 each toggle one panel: if that panel is showing, every panel
     * including content_lin is hidden; otherwise content_lin and only that panel are shown, so at
     * most one panel is open. font_lin_04 opens the label picker instead.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.font_lin_01:
                // isShown is also false when a parent is hidden, so a panel inside a hidden
                // content_lin counts as closed and the next tap opens it.
                if (font_lin.isShown()) {
                    content_lin.setVisibility(View.GONE);
                    font_lin.setVisibility(View.GONE);
                    pic_rel.setVisibility(View.GONE);
                    pic_back_rel.setVisibility(View.GONE);
                    weather_lin.setVisibility(View.GONE);
                } else {
                    content_lin.setVisibility(View.VISIBLE);
                    pic_rel.setVisibility(View.GONE);
                    pic_back_rel.setVisibility(View.GONE);
                    weather_lin.setVisibility(View.GONE);
                    font_lin.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.font_lin_02:
                if (pic_rel.isShown()) {
                    content_lin.setVisibility(View.GONE);
                    pic_rel.setVisibility(View.GONE);
                    pic_back_rel.setVisibility(View.GONE);
                    weather_lin.setVisibility(View.GONE);
                    font_lin.setVisibility(View.GONE);
                } else {
                    content_lin.setVisibility(View.VISIBLE);
                    pic_rel.setVisibility(View.VISIBLE);
                    pic_back_rel.setVisibility(View.GONE);
                    weather_lin.setVisibility(View.GONE);
                    font_lin.setVisibility(View.GONE);
                }

                break;
            case R.id.font_lin_03:
                if (pic_back_rel.isShown()) {
                    content_lin.setVisibility(View.GONE);
                    pic_rel.setVisibility(View.GONE);
                    pic_back_rel.setVisibility(View.GONE);
                    weather_lin.setVisibility(View.GONE);
                    font_lin.setVisibility(View.GONE);
                } else {
                    content_lin.setVisibility(View.VISIBLE);
                    pic_rel.setVisibility(View.GONE);
                    pic_back_rel.setVisibility(View.VISIBLE);
                    weather_lin.setVisibility(View.GONE);
                    font_lin.setVisibility(View.GONE);
                }
                break;
            case R.id.font_lin_04:
                // The label picker answers with result code 115 under request code 115, carrying
                // "l_id" and "l_info".
                startActivityForResult(new Intent(this, LableActivity.class), 115);
                break;
            case R.id.font_lin_05:
                if (weather_lin.isShown()) {
                    content_lin.setVisibility(View.GONE);
                    pic_rel.setVisibility(View.GONE);
                    pic_back_rel.setVisibility(View.GONE);
                    weather_lin.setVisibility(View.GONE);
                    font_lin.setVisibility(View.GONE);
                } else {
                    content_lin.setVisibility(View.VISIBLE);
                    pic_rel.setVisibility(View.GONE);
                    pic_back_rel.setVisibility(View.GONE);
                    weather_lin.setVisibility(View.VISIBLE);
                    font_lin.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three results: label choice (request 115), the preview/delete menu for a grid
        // photo (request 1002) and a finished camera capture.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 115) {
            if (resultCode == 115) {
                // The label id replaces any earlier choice, so only one label is sent.
                lables_id = data.getStringExtra("l_id");
                alertSuccess("日记标签设置为(" + data.getStringExtra("l_info") + ")成功", this);
            }
        }
        if (requestCode == 1002) {
            if (resultCode == 1) {
                // Preview opens the gallery on the compressed copies, starting at the tapped
                // photo.
                Intent intent = new Intent(this, GallaryActivity.class);
                intent.putExtra("img_data", (Serializable) getFileList());
                intent.putExtra("position", click_position);
                startActivity(intent);
            }
            if (resultCode == 2) {//移除所选图片
                // Deletion removes the same index from both lists and lowers Bimp.max so the
                // decode counter still equals the number of decoded paths. With three photos and
                // max 3, deleting index 1 leaves two paths and max 2, so loading finds them equal
                // and only refreshes the grid.
                Bimp.drr.remove(click_position);
                Bimp.bmp.remove(click_position);
                Bimp.max--;
                adapter.update();
            }
        } else if (requestCode == ImageUtils.GET_IMAGE_BY_CAMERA && resultCode == RESULT_OK) {
            //相机回调
            String myImageUrl = ImageUtils.imageUriFromCamera.toString();
            Uri uri = Uri.parse(myImageUrl);
            if (uri.getScheme().compareTo("file") == 0) {
                filePath = uri.toString();
                filePath = uri.toString().replace("file://", "");
                if (filePath.contains(".")) {
                    fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1);

                    Bimp.drr.add(filePath);
                } else {
                    Bimp.drr.add(filePath);
                }
            } else {
                Bimp.drr.add(filePath);
            }
            // Decodes the newly added path and refreshes the grid.
            adapter.update();
        }
    }

    /**
     * Maps each chosen path to its compressed copy: the base name between the last "/" and the
     * last "." is put under FileUtils.SDPATH with ".JPEG", e.g. "/photos/IMG_1.jpg" becomes SDPATH
     * + "IMG_1.JPEG". loading passes the same base name to FileUtils.saveBitmap. A path with no
     * "." after its last "/" makes substring throw.
     */
    public List<String> getFileList() {
        List<String> newFile = new ArrayList<String>();
        for (int i = 0; i < Bimp.drr.size(); i++) {
            String Str = Bimp.drr.get(i).substring(
                    Bimp.drr.get(i).lastIndexOf("/") + 1,
                    Bimp.drr.get(i).lastIndexOf("."));
            newFile.add(FileUtils.SDPATH + Str + ".JPEG");
        }
        return newFile;
    }

    /**
     * Reloads the grid when the user returns from the picker or gallery, so newly chosen paths get
     * decoded.
     */
    @Override
    protected void onRestart() {
        adapter.update();
        super.onRestart();
    }

    /**
     * Posts uid, timestamp and a token made by MyMD5.MD5Encode_User from uid followed by the
     * timestamp, so each call signs with its own time. The parsed Weather goes to weather_data and
     * message 1 is sent; a network failure or a body fastjson cannot parse sends message 0.
     */
    private void getWeather() {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        String uid = cookie.getShare().getString("UserId", "");
        formEncodingBuilder.add("uid", uid);
        formEncodingBuilder.add("timestamp", "" + time);
        formEncodingBuilder.add("tk", MyMD5.MD5Encode_User(uid + time));
        Request request = new Request
                .Builder()
                .url("http://api.school.example/V2.2/Diary/GetWeather")
                .post(formEncodingBuilder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        Log.e("LoginActivity", "error" + "http://api.school.example/V2.2/Diary/GetWeather" + "?" + "uid=" + uid + "&timestamp=" + time);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                nhandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    weather_data = JSON.parseObject(response.body().string(), Weather.class);
                    nhandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    nhandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Same signed request as getWeather, but the reply is parsed into backGround and reported with
     * message 2.
     */
    private void getBackGround() {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        String uid = cookie.getShare().getString("UserId", "");
        formEncodingBuilder.add("uid", uid);
        formEncodingBuilder.add("timestamp", "" + time);
        formEncodingBuilder.add("tk", MyMD5.MD5Encode_User(uid + time));
        Request request = new Request
                .Builder()
                .url("http://api.school.example/V2.2/Diary/GetBackgroundImage")
                .post(formEncodingBuilder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        Log.e("LoginActivity", "error" + "http://api.school.example/V2.2/Diary/GetBackgroundImage" + "?" + "uid=" + uid + "&timestamp=" + time);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                nhandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    backGround = JSON.parseObject(response.body().string(), BackGround.class);
                    nhandler.sendEmptyMessage(2);
                } catch (Exception e) {
                    nhandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Grid of decoded photo bitmaps taken from Bimp.bmp. Besides feeding the grid, it updates the
     * count badge font_tv_02 and runs the background decode that fills Bimp.bmp from Bimp.drr.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Only stored and returned by the two accessors below.
         */
        private boolean shape;
        private int selectedPosition = -1;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public void update() {
            loading();
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Every call also updates the photo count badge: shown with the number when there are
         * bitmaps, hidden when there are none.
         */
        @Override
        public int getCount() {
            if (Bimp.bmp.size() > 0) {
                font_tv_02.setVisibility(View.VISIBLE);
                font_tv_02.setText(Bimp.bmp.size() + "");
            } else {
                font_tv_02.setVisibility(View.GONE);
            }
            return (Bimp.bmp.size());
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Reuses the row through a ViewHolder tag and sizes each image square at a third of the
         * screen width minus 40 px, e.g. 1080 px gives 320 px. A position equal to the bitmap
         * count gets a placeholder drawable, hidden at position 9, the tenth cell.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.image
                    .setLayoutParams(new LinearLayout.LayoutParams(Utils.getScreenWidth(NoteAddActivity.this) / 3 - 40, Utils.getScreenWidth(NoteAddActivity.this) / 3 - 40));
            if (position == Bimp.bmp.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.img_advice_one));
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(Bimp.bmp.get(position));
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Decodes pending paths on a new thread. Bimp.max counts paths already decoded, so
         * Bimp.bmp[i] matches Bimp.drr[i]; each pass decodes drr[max], appends the bitmap, saves a
         * copy, advances max and asks for a refresh. It stops with a final refresh once max equals
         * the path count, or resets max to 0 when there are no paths. Locking on Bimp.class lets
         * only one such loop run at a time.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    synchronized (Bimp.class) {
                    while (true) {
                        if (Bimp.drr.size() == 0) {
                            Log.i("TAG", "执行1" + Bimp.drr.size());
                            Bimp.max = 0;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else if (Bimp.max == Bimp.drr.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            try {
                                Log.i("TAG", "执行3" + Bimp.drr.size() + "Bimp.max" + Bimp.max);
                                String path = Bimp.drr.get(Bimp.max);
                                Log.i("TAG", "执行3" + path);
                                // For drr of 3 and max 1, indexes 1 and 2 are decoded with a
                                // refresh after each, then the loop ends on max == 3.
                                Bitmap bm = Bimp.revitionImageSize(path);
                                Bimp.bmp.add(bm);
                                String newStr = path.substring(
                                        path.lastIndexOf("/") + 1,
                                        path.lastIndexOf("."));
                                FileUtils.saveBitmap(bm, "" + newStr);
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // If the save failed after the bitmap was appended, that bitmap is
                                // removed too so both lists keep the same length; the path is then
                                // dropped and the loop tries the next path at the same index.
                                if (Bimp.bmp.size() > Bimp.max) {
                                    Bimp.bmp.remove(Bimp.max);
                                }
                                Bimp.drr.remove(Bimp.max);
                            }
                        }
                    }
                    }
                }
            }).start();
        }

        /**
         * Created with the adapter in onCreate, so it runs on the main thread and can safely call
         * notifyDataSetChanged for messages posted by the decode thread.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };


    }


    /**
     * Empties the static photo lists so the next diary starts with no photos, and deletes the
     * saved compressed copies. Bimp.max is left as it is; loading resets it to 0 when it next
     * finds no paths.
     */
    @Override
    public void finish() {
        Bimp.drr.clear();
        Bimp.bmp.clear();
        FileUtils.deleteDir();
        super.finish();
    }

    /**
     * Success dialog whose confirm button closes the activity via finish, which also clears the
     * photo state.
     */
    public void alertSuccess2(String message, Context context) {

        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(message)
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Fetches the upload URL and sd value before any file is sent. Unlike the diary calls, the
     * token here comes from MyMD5.MD5Encode. The reply is parsed into course2 and reported with
     * message 3, or message 0 on failure.
     */
    public void getUploadParamInfo() {
        showLodingDialog(this);
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        String uid = cookie.getShare().getString("UserId", "");
        formEncodingBuilder.add("uid", uid);
        formEncodingBuilder.add("timestamp", "" + time);
        formEncodingBuilder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request
                .Builder()
                .url("http://api.school.example/V2.2/FileService/GetParams")
                .post(formEncodingBuilder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                nhandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    course2 = JSON.parseObject(response.body().string(), UploadParams_Base.class);
                    nhandler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                    nhandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Upload parameters read by nhandler case 3.
     */
    UploadParams_Base course2 = null;

    /**
     * Number of upload success callbacks in the current submission; compared with the file count
     * to know when every upload has answered.
     */
    int position = 0;
    /**
     * Gathers each returned thumbUrl followed by a comma; two uploads give "u1,u2," with the
     * trailing comma kept in Image. URLs are appended in the order the replies arrive, not the
     * order of the file list.
     */
    StringBuffer upload_file_address = new StringBuffer();

    /**
     * Starts one multipart POST per compressed copy at once, each with its own timestamp and
     * token; if no user id is stored, "uid" is used as the id. Each reply is checked on its own,
     * and uploadData runs only from the reply that brings the count up to the file count.
     */
    public void uploadFile(final String HEAD, final String sd, final List<String> newFile) {

        // 每次提交重新计数
        position = 0;
        // Resetting both accumulators lets a later submission start from zero after an earlier one
        // failed part-way.
        upload_file_address.setLength(0);
        for (int i = 0; i < newFile.size(); i++) {
            String uid = cookie.getShare().getString("UserId", "uid");
            long time = System.currentTimeMillis();
            RequestParams params = new RequestParams(HEAD);
            params.addBodyParameter("timestamp", "" + time);
            params.addBodyParameter("uid", uid);
            params.addBodyParameter("sd", sd);
            params.addBodyParameter("tk", MyMD5.MD5Encode(uid + time));
            params.addBodyParameter("filedata", new File(newFile.get(i)));
            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The count is advanced before ResultType is checked, so a rejected file still
                    // counts toward the total.
                    position++;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int resultType = jsonObject.getInt("ResultType");
                        String resultMessage = jsonObject.getString("Message");
                        if (resultType == 0) {
                            JSONObject jsonObject2 = jsonObject.getJSONObject("AppendData");
                            upload_file_address.append(jsonObject2.getString("thumbUrl") + ",");
                            Log.e("TAG", "xxx22" + jsonObject2.getString("thumbUrl"));
                            // With three files, uploadData runs only when the third success
                            // callback arrives with ResultType 0.
                            if (position == newFile.size()) {
                                Image = upload_file_address.toString();
                                uploadData();
                            }
                        } else {
                            Toast.makeText(NoteAddActivity.this, resultMessage, Toast.LENGTH_LONG).show();
                            CloseLodingDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CloseLodingDialog();
                        Toast.makeText(NoteAddActivity.this, "上传发生错误", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    CloseLodingDialog();
                    ex.printStackTrace();
                    Toast.makeText(NoteAddActivity.this, "上传发生错误", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Posts every diary field as a string together with uid, timestamp and a token made by
     * MyMD5.MD5Encode_User. The parsed reply goes to base_entity_add and message 4 is sent; a
     * network failure or a body fastjson cannot parse sends message 0.
     */
    private void addNote(String Infos, String FontSize, String Color, String Weather, String LabelIds, String BackGroundImage, String Images) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        String uid = cookie.getShare().getString("UserId", "");
        formEncodingBuilder.add("uid", uid);
        formEncodingBuilder.add("timestamp", "" + time);
        formEncodingBuilder.add("Infos", "" + Infos);
        formEncodingBuilder.add("FontSize", "" + FontSize);
        formEncodingBuilder.add("Color", "" + Color);
        formEncodingBuilder.add("Weather", "" + Weather);
        formEncodingBuilder.add("LabelIds", "" + LabelIds);
        formEncodingBuilder.add("BackGroundImage", "" + BackGroundImage);
        formEncodingBuilder.add("Images", "" + Images);
        formEncodingBuilder.add("tk", MyMD5.MD5Encode_User(uid + time));
        Request request = new Request
                .Builder()
                .url("http://api.school.example/V2.2/Diary/Create")
                .post(formEncodingBuilder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        Log.e("LoginActivity", "error" + "http://api.school.example/V2.2/Diary/Create" + "?" + "uid=" + uid + "&timestamp=" + time);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                nhandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    base_entity_add = JSON.parseObject(response.body().string(), Base_Entity.class);
                    nhandler.sendEmptyMessage(4);
                } catch (Exception e) {
                    nhandler.sendEmptyMessage(0);
                }
            }
        });
    }

}
