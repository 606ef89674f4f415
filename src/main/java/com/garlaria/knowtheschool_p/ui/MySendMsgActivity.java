/*
 * Composes and sends a notice to a group of recipients: body text of up to 300 characters, an
 * optional picture, an optional voice clip of up to 60 seconds, a signature, and a flag for
 * sending a copy to the sender. Pressing send goes straight to the create call when there is no
 * picture and no voice. Otherwise it first fetches upload parameters, uploads the picture and then
 * the voice clip, and only then creates the message with the returned file addresses. Network
 * replies arrive on background threads and are passed to the Handler as message codes, so dialogs
 * and views are touched on the UI thread. The chosen recipients, the signature and the picture
 * come back from other screens through onActivityResult under separate request codes.
 */
package com.garlaria.knowtheschool_p.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.PathUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.UploadParams_Base;
import com.garlaria.knowtheschool_p.entity.JXAddressList;
import com.garlaria.knowtheschool_p.entity.UsersList;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.ImageUtils;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.view.LeafVoiceView;
import com.garlaria.knowtheschool_p.view.SoundRecording.AudioRecoderUtils;
import com.garlaria.knowtheschool_p.view.SoundRecording.PopupWindowFactory;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*群发通知界面*/
public class MySendMsgActivity extends BaseActivity {

    @ViewInject(R.id.img_back)
    ImageView img_back;
    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    @ViewInject(R.id.edit_info)
    EditText edit_info;
    @ViewInject(R.id.img_pic)
    ImageView img_pic;
    @ViewInject(R.id.btn_voice)
    Button btn_voice;
    /**
     * Plays back the recorded clip. It is shown with a delete control once a recording is saved,
     * and is paused and resumed together with the activity lifecycle.
     */
    @ViewInject(R.id.lv_voice_view)
    LeafVoiceView lv_voice_view;
    @ViewInject(R.id.img_ischoose)
    ImageView img_ischoose;
    /**
     * Shows the recipient label: the single name passed in when isChoose is set, or the count such
     * as "12人" after the picker returns.
     */
    @ViewInject(R.id.tv_numall)
    TextView tv_numall;
    @ViewInject(R.id.tv_send_name)
    TextView tv_send_name;
    @ViewInject(R.id.rl_1)
    RelativeLayout rl_1;

    /**
     * Parsed reply of the create call. It is written on the OkHttp callback thread just before
     * message 1 is sent, and is read only by the Handler for that message.
     */
    Base_Entity base_entity;
    /**
     * Parsed reply of the upload-parameter call. It is set on the callback thread before message 4
     * is sent, and that message reads its upload address and sd value.
     */
    UploadParams_Base uploadParams_base;

    private AudioRecoderUtils mAudioRecoderUtils;
    private ImageView mImageView;
    private TextView mTextView;
    /**
     * True while the finger is dragged above the record button. The level callback then shows the
     * cancel icon instead of a volume icon, and stopVoice resets it.
     */
    private Boolean isPause = false;
    private Cookie cookie = null;
    String Infos = "";
    /**
     * Starts empty and holds the server thumbUrl after a picture upload succeeds. It is sent as
     * the Image field of the create call.
     */
    String Image = "";
    /**
     * Local path of the saved recording, set by the recorder's onStop callback. It is emptied by
     * the delete control, and an empty value means no voice is attached.
     */
    String Audio = "";
    /**
     * Server address returned by the voice upload. GetData sends it in place of the local path
     * whenever Audio is not empty.
     */
    String AudioUrl = "";
    /**
     * Recording length in whole seconds as text, updated on each level callback. It is pinned to
     * "60" when the time limit stops a recording.
     */
    String AudioTime = "";
    /**
     * Comma-separated recipient ids. An empty value blocks sending, so the send button does
     * nothing until a recipient is set either from the intent or from the picker.
     */
    String SendUserIds = "";
    /**
     * 1 means a copy also goes to the sender and 0 means it does not. It starts at 1 and the rl_3
     * row toggles it.
     */
    int IsSendToMe = 1;
    /**
     * Signature text sent with the message. It defaults to the stored RealName and can be replaced
     * by one of three variants picked through HalfActivity.
     */
    String SignName = "";
    String SchoolId = "";

    /**
     * Set from the launching intent when a single recipient is already fixed. In that case the
     * recipient picker row is disabled.
     */
    Boolean isChoose=false;

    /**
     * Caps the body at 300 characters. When an edit pushes the length past 300, it removes the
     * text just before the cursor and puts the cursor back.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp; // 监听前的文本
        private int editStart;// 光标开始位置
        private int editEnd;// 光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Keeps the post-change text so that afterTextChanged can check its length.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = edit_info.getSelectionStart();
            editEnd = edit_info.getSelectionEnd();
            // Checks the new length. For example, typing a 301st character at the end leaves the
            // cursor at 301, so delete(300, 301) removes that character.
            if (temp.length() > 300) {
                Toast.makeText(MySendMsgActivity.this,
                        "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart - 1;
                // Writing the trimmed text back fires the watcher again, but the length is now
                // within the limit, so the second pass changes nothing.
                edit_info.setText(s);
                edit_info.setSelection(tempSelection);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_send_msg);
        // Cookie must exist before init, which reads RealName from its shared preferences. The
        // views must be injected before init and initVoice use them.
        cookie = new Cookie(this);
        x.view().inject(this);
        // When a single recipient is preset, its id becomes the recipient list with a trailing
        // comma, so uid 42 gives "42,", matching the comma-separated format.
        isChoose=getIntent().getBooleanExtra("isChoose",false);
        if (isChoose){
            SendUserIds=getIntent().getIntExtra("uid",0)+",";
            tv_numall.setText(getIntent().getStringExtra("uname"));
        }
        init();
        initVoice();

    }

    /**
     * Receives the network results on the thread that built the activity. Code 0 means the create
     * call failed, 1 means the create reply is parsed, 3 means the upload parameters could not be
     * fetched or parsed, and 4 means they were parsed.
     */
    Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Code 0 covers both an OkHttp failure and a create reply that could not be
                // parsed, so the user sees the same busy message for either.
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", MySendMsgActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // ResultType 0 marks success. Any other value shows the server's message as a
                    // warning and leaves the form open for another try.
                    if (base_entity.getResultType() == 0) {
                        new SweetAlertDialog(MySendMsgActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(base_entity.getMessage())
                                .setConfirmText("确定")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // The activity closes only after the user confirms the
                                        // success dialog.
                                        finish();
                                    }
                                })
                                .show();
                    } else {
                        alertWaring(base_entity.getMessage(),MySendMsgActivity.this);
                    }
                    break;
                case 3:
                    CloseLodingDialog();
                    alertWaring("上传初始化失败", MySendMsgActivity.this);
                    break;
                case 4:
                    // A picture upload is tried first, and its success chains into the voice
                    // upload when one exists. With no picture, the voice is uploaded directly.
                    // Send only requests parameters when at least one of the two exists.
                    if (uploadParams_base.getResultType() == 0) {
                        if ("".equals(filePath))
                        {
                            if (!"".equals(Audio))
                                uploadVoice(uploadParams_base.getAppendData().getUploadUrl(),
                                        uploadParams_base.getAppendData().getSd());

                        }else
                            uploadFile(uploadParams_base.getAppendData().getUploadUrl(),
                                    uploadParams_base.getAppendData().getSd());

                    } else {
                        CloseLodingDialog();
                        alertWaring(uploadParams_base.getMessage(), MySendMsgActivity.this);
                    }
                    break;
            }
            // The custom handling runs before the base dispatch, so the base Handler callbacks
            // still run after it.
            super.dispatchMessage(msg);
        }

    };

    @Override
    protected void onDestroy() {
        // Releases the voice view's player before the activity is torn down.
        lv_voice_view.destory();
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        // Hands control back to the voice view so that it can resume playback that onPause
        // stopped.
        lv_voice_view.resume_voice();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pauses only when playback is running, and marks it paused so the voice view can tell
        // this state apart on resume.
        if (lv_voice_view.getPlayIng()) {
            lv_voice_view.pause_voice();
            lv_voice_view.setPause(true);
        }
        super.onPause();
    }

    /**
     * Sets up push-to-talk recording with a popup that shows the level icon and hint text. It
     * wires the recorder's level and stop callbacks, and the touch handling on the record button.
     */
    private void initVoice() {
        final RelativeLayout rl = (RelativeLayout) findViewById(R.id.activity_my_send_msg);
        View view = View.inflate(this, R.layout.layout_microphone, null);
        // One popup instance is shared by the touch listener and the auto-stop path, so both can
        // dismiss it through stopVoice.
        final PopupWindowFactory mPop = new PopupWindowFactory(this, view);
        // 录音显示Ui
        mImageView = (ImageView) view.findViewById(R.id.iv_recording_icon);
        mTextView = (TextView) view.findViewById(R.id.tv_recording_time);
        // 录音工具类
        mAudioRecoderUtils = new AudioRecoderUtils();

        // 录音回调
        mAudioRecoderUtils
                .setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {

                    // 录音中....db为声音分贝，time为录音时长
                    public void onUpdate(double db, long time) {
                        // 根据分贝值来设置录音时话筒图标
                        if (isPause) {
                            mImageView
                                    .setImageResource(R.drawable.img_fatz_qux);
                        } else {
                            // Picks the microphone icon by volume. For example, db 62 falls in the
                            // 55 to 70 band and shows the third-level icon.
                            if (db < 40) {
                                mImageView
                                        .setImageResource(R.drawable.img_fatz_sh_one);
                            } else if (db > 40 && db < 55) {
                                mImageView
                                        .setImageResource(R.drawable.img_fatz_sh_two);
                            } else if (db > 55 && db < 70) {
                                mImageView
                                        .setImageResource(R.drawable.img_fatz_sh_three);
                            } else if (db > 70 && db < 90) {
                                mImageView
                                        .setImageResource(R.drawable.img_fatz_sh_four);
                            } else if (db > 90) {
                                mImageView
                                        .setImageResource(R.drawable.img_fatz_sh);
                            }
                        }

                        // Time arrives in milliseconds and is stored as whole seconds, so 45300
                        // becomes "45".
                        AudioTime = (time / 1000) + "";
                        // Integer division means the stop fires from 61000 ms onward. 60999 ms
                        // still counts as 60 and does not stop.
                        if (time / 1000 > 60) {// 录音超过60秒自动停止
                            Toast.makeText(MySendMsgActivity.this, "录音超过60秒",
                                    Toast.LENGTH_SHORT).show();
                            stopVoice(true, mPop);
                            AudioTime = "60";
                        }

                    }


                    // 录音结束，filePath为保存路径
                    public void onStop(String filePath) {
                        // Fired when the recorder finishes saving. The stored path is what the
                        // later upload and the attach checks rely on.
                        Audio = filePath;
                        lv_voice_view.setVoicePath(Audio);
                    }
                });

        // 录音按钮按住事件
        btn_voice.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The button consumes the whole gesture: press starts recording, dragging above
                // the button arms the cancel state, lifting above it cancels, and lifting inside
                // it saves.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // The popup is centered over the root layout, so it stays visible wherever
                        // the button sits.
                        mPop.showAtLocation(rl, Gravity.CENTER, 0, 0);// 显示
                        btn_voice.setText("松开保存");
                        mAudioRecoderUtils.startRecord();// 开始录音
                        break;
                    case MotionEvent.ACTION_UP:
                        // The event Y is relative to the button, so a negative value means the
                        // finger was released above it and the recording is discarded.
                        float moveupY = event.getY();
                        if (moveupY < 0)
                            stopVoice(false, mPop);// 取消录音
                        else if (moveupY > 0)
                            stopVoice(true, mPop);// 保存录音
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        stopVoice(false, mPop);// 取消录音
                        break;

                    // Only updates the hint and the cancel flag. The actual save or cancel is
                    // decided on release.
                    case MotionEvent.ACTION_MOVE:
                        float moveY = event.getY();
                        if (moveY < 0) {
                            mImageView.setImageResource(R.drawable.img_fatz_qux);
                            isPause = true;
                            mTextView.setText("手指松开，取消发送");
                        } else if (moveY > 0) {
                            isPause = false;
                            mTextView.setText("手指上滑，取消发送");
                        }
                        break;
                }

                // Returning true keeps the later move and up events coming to this listener after
                // the press.
                return true;
            }


        });
    }

    /**
     * Ends a recording either by saving it and showing the playback view with its delete control,
     * or by cancelling it without a file. Both paths close the popup and restore the button text
     * and the cancel flag.
     */
    private void stopVoice(boolean isSave, PopupWindowFactory mPop) {
        if (isSave) {
            mAudioRecoderUtils.stopRecord();// 结束录音（保存录音文件）
            lv_voice_view.setVisibility(View.VISIBLE);
            lv_voice_view.setDeleteShow();

        } else {
            mAudioRecoderUtils.cancelRecord();// 取消录音（不保存录音文件）
        }
        mPop.dismiss();// 关闭popup
        btn_voice.setText("按住说话");
        isPause = false;
    }


    /**
     * Sets up the title bar as a send screen and wires the voice delete control and the length
     * watcher. The signature is preset from the stored RealName.
     */
    private void init() {
        img_back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        tv_add.setVisibility(View.VISIBLE);
        name.setText("发通知");
        tv_add.setText("发送");
        // Deleting the clip clears both the path and the length, so send skips the voice upload
        // and GetData sends an empty AudioTime.
        lv_voice_view.getDelteView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Audio = "";
                AudioTime = "";
                lv_voice_view.setVisibility(View.GONE);
            }
        });
        edit_info.addTextChangedListener(mTextWatcher);
        SignName = cookie.getShare().getString("RealName", "");
        tv_send_name.setText(SignName);
    }

    /**
     * xUtils binds these ids to this method during inject, so the ids must exist in the layout
     * loaded in onCreate.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.img_back,
            R.id.tv_add, R.id.rl_2, R.id.rl_3,R.id.img_pic,R.id.rl_1})
    private void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_1:
                // Opens the group picker only when no recipient was preset. It passes the current
                // count so the picker can show it, and its result arrives under request code 777.
                if (!isChoose){
                    startActivityForResult(new Intent(this, ChoiceGroupNumberActivity.class)
                            .putExtra("isnumall", false).putExtra("numall", numall), 777);
                }

                break;
            case R.id.rl_2:

                // Offers three signature forms built from RealName. For a name "AB" these are
                // "AB", "AB老师" and "A老师", and the result codes 1 to 3 under 222 match this order.
                String uidname = cookie.getShare().getString("RealName", "");
                List<String> mlist = new ArrayList<>();
                mlist.add(uidname);
                mlist.add(uidname + "老师");
                mlist.add(uidname.substring(0, 1) + "老师");
                Intent intent_clearHalf = new Intent(this, HalfActivity.class);
                intent_clearHalf.putExtra("listvalue", (Serializable) mlist);
                startActivityForResult(intent_clearHalf, 222);

                break;
            case R.id.rl_3:

                // Toggles between 1 and 0 and swaps the check image to match.
                if (IsSendToMe == 1) {
                    IsSendToMe = 0;
                    img_ischoose.setBackgroundResource(R.drawable.img_choice_on);
                } else {
                    IsSendToMe = 1;
                    img_ischoose.setBackgroundResource(R.drawable.img_choice_yes);
                }
                break;
            case R.id.img_pic:
                // HalfActivity shows the two choices. Under 111, result 1 means camera and result
                // 2 means gallery.
                List<String> list = new ArrayList<>();
                list.add("拍照");
                list.add("从手机相册中选");
                Intent intent = new Intent(this, HalfActivity.class);
                intent.putExtra("listvalue", (Serializable) list);
                startActivityForResult(intent, 111);

                break;
            case R.id.tv_add:

                // Sending needs both body text and at least one recipient. Otherwise the tap is
                // ignored silently and no dialog opens.
                Infos = edit_info.getText().toString();

                if ("".equals(Infos) || "".equals(SendUserIds)) {
                    return;
                }
                showLodingDialog("正在发送...", this);
                // Without a picture or a voice clip, the message is created at once. Any
                // attachment first needs upload parameters, and the loading dialog stays open
                // until the chain ends.
                if ("".equals(filePath))
                {
                    if ("".equals(Audio)){
                        GetData();
                    }else
                        getUploadParams();

                }else
                    getUploadParams();
                break;
        }
    }

    /**
     * Requests the upload address and sd value for file uploads. The parsed reply goes to the
     * Handler as code 4, and a network or parse failure goes as code 3.
     */
    public void getUploadParams() {

        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = cookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        // The token is MyMD5.MD5Encode of the uid followed by the same millisecond timestamp sent
        // in the request.
        builder.add("tk", MyMD5.MD5Encode(uid + time));

        final Request request = new Request.Builder()
                .url("http://api.example/V2.2/FileService/GetParams")
                .post(builder.build())
                .build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Parsing happens on the callback thread. The field is assigned before the
                    // message is sent, so the Handler reads the finished value.
                    uploadParams_base = JSON.parseObject(response.body().string(), UploadParams_Base.class);
                    handler.sendEmptyMessage(4);
                } catch (Exception e) {
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }

    /**
     * Posts the notice with the fields gathered from the form and the uploads. The outcome is
     * reported to the Handler as code 1 when parsed, or as code 0 on failure.
     */
    public void GetData() {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = cookie.getShare().getString("UserId", "");
        // SchoolId is stored as an int preference, so a missing value is sent as "0".
        SchoolId = cookie.getShare().getInt("SchoolId", 0) + "";
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("Infos", Infos);//消息内容
        builder.add("Image", Image);//消息图片名
        // The server-side voice address is sent only when a local clip still exists, so a deleted
        // clip sends an empty value.
        builder.add("Audio", "".equals(Audio) ? "" : AudioUrl);//消息语音名
        builder.add("AudioTime", AudioTime);//语音时长(秒)
        builder.add("SendUserIds", SendUserIds);//群发用户Id（多个以逗号分隔）
        builder.add("IsSendToMe", IsSendToMe + "");// 是否同时发给我自己0=否1=是
        builder.add("SignName", SignName);//署名
        builder.add("SchoolId", SchoolId);
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Log.e("TAG", "http://api.example/V2.2/JXShortMessage/Create" + "?uid=" + uid + "&timestamp=" + time + "&tk=" +
                MyMD5.MD5Encode(uid + time) + "&Infos=" + Infos + "&Image=" + Image + "&Audio=" + Audio +
                "&AudioTime=" + AudioTime + "&SendUserIds=" + SendUserIds + "&IsSendToMe=" + IsSendToMe +
                "&SignName=" + SignName + "&SchoolId=" + SchoolId);
        final Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXShortMessage/Create")
                .post(builder.build())
                .build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // As with the upload parameters, any parse exception is routed to the same
                    // busy message as a network failure.
                    base_entity = JSON.parseObject(response.body().string(), Base_Entity.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }
    /**
     * Starts the camera with a fixed output file, so the photo can be read from newFile once the
     * capture returns.
     */
    protected void selectPicFromCamera_byMy() {
        if (!EaseCommonUtils.isSdcardExist()) {
            Toast.makeText(this, R.string.sd_card_does_not_exist, Toast.LENGTH_LONG).show();
            return;
        }

        // The file name joins the current chat user with the current time in milliseconds, so
        // captures do not overwrite each other. mkdirs makes sure the image folder exists first.
        newFile = new File(PathUtil.getInstance().getImagePath(),
                EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
        newFile.getParentFile().mkdirs();
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newFile)),
                PHOTO_RESULT_CAMERA);
    }
    protected void selectPicFromLocal_byMy() {
        Intent intent;
        // Below API 19 a generic image content request is used; from 19 onward the media store
        // picker is opened directly.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        }
        startActivityForResult(intent, PHOTO_RESULT_LOCATION);
    }
    /**
     * Resolves a picked image to a file path. It sets filePath and shows a preview, or shows a
     * toast and leaves the previous picture when nothing usable is found.
     */
    protected void sendPicByUri(Uri selectedImage) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            cursor = null;

            // The media store can return null, or the text "null", for the data column. Both are
            // treated as a missing picture.
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            filePath = picturePath;

        } else {
            // When the Uri has no content provider behind it, its path is treated as a plain file
            // path and checked on disk.
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                return;

            }
            filePath = file.getAbsolutePath();

        }
        // The preview is loaded with a file scheme so the image loader reads from local storage.
        ImageLoader.getInstance().displayImage("file://" + filePath, img_pic);
    }

    /**
     * Uploads the chosen picture to the address from the upload parameters. On success it stores
     * the thumbnail address, then either uploads the voice clip or creates the message.
     */
    public void uploadFile(final String uploadUrl , final String sd) {
        String uid = cookie.getShare().getString("UserId", "uid");
        long time = System.currentTimeMillis();
        final RequestParams params = new RequestParams(uploadUrl);
        params.addBodyParameter("timestamp", "" + time);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("sd", sd);
        params.addBodyParameter("tk", MyMD5.MD5Encode(uid + time));
        // Passing a File as a body parameter makes xUtils send the request as a multipart upload.
        params.addBodyParameter("filedata", new File(filePath));
        Log.e("TAG", "uploadFile:" + uploadUrl);
        Log.e("TAG", "uploadFile:" + filePath);


        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable throwable, boolean arg1) {
                CloseLodingDialog();
                throwable.printStackTrace();
                Toast.makeText(MySendMsgActivity.this,"地址上传发生错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                // A malformed reply or a missing key throws inside the try. This only closes the
                // dialog, with no message shown to the user.
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    int resultType = jsonObject.getInt("ResultType");
                    String message = jsonObject.getString("Message");
                    if (resultType == 0) {

                        JSONObject appendData = jsonObject.getJSONObject("AppendData");
                        // The thumbnail address, not the local path, is what the message carries
                        // as its Image.
                        Image = appendData.getString("thumbUrl");
                        // The voice upload reuses the same address and sd value, so the upload
                        // parameters are fetched once per send.
                        if ("".equals(Audio)){
                            GetData();
                        }else
                            uploadVoice(uploadUrl,sd);
                    } else {//上传失败

                        Toast.makeText(MySendMsgActivity.this, message, Toast.LENGTH_LONG).show();
                        CloseLodingDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    CloseLodingDialog();
                }

            }
        });
    }

    /**
     * Uploads the recorded clip in the same way as the picture. On success it stores the returned
     * address in AudioUrl and then creates the message.
     */
    public void uploadVoice(final String uploadUrl , final String sd) {
        String uid = cookie.getShare().getString("UserId", "uid");
        long time = System.currentTimeMillis();
        final RequestParams params = new RequestParams(uploadUrl);
        params.addBodyParameter("timestamp", "" + time);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("sd", sd);
        params.addBodyParameter("tk", MyMD5.MD5Encode(uid + time));
        params.addBodyParameter("filedata", new File(Audio));
        Log.e("TAG", "uploadFile:" + uploadUrl);
        Log.e("TAG", "uploadFile:" + Audio);


        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable throwable, boolean arg1) {
                CloseLodingDialog();
                throwable.printStackTrace();
                Toast.makeText(MySendMsgActivity.this,"地址上传发生错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {

                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    int resultType = jsonObject.getInt("ResultType");
                    String message = jsonObject.getString("Message");
                    if (resultType == 0) {

                        JSONObject appendData = jsonObject.getJSONObject("AppendData");
                        // The address under enocoderUrl is the one GetData sends as the message's
                        // Audio field.
                        AudioUrl = appendData.getString("enocoderUrl");
                        GetData();
                    } else {//上传失败

                        Toast.makeText(MySendMsgActivity.this, message, Toast.LENGTH_LONG).show();
                        CloseLodingDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    CloseLodingDialog();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the comma-separated member ids and the head count. The count is also
        // sent back into the picker on its next launch.
        if (requestCode == 777 && resultCode == 1) {
            SendUserIds = data.getStringExtra("members");
            numall = data.getIntExtra("numall", 0);
            jxAddressLists = new ArrayList<>();
            mGroupGetUser = new ArrayList<>();
            jxAddressLists = (List<JXAddressList>) data.getSerializableExtra("jxAddressLists");
            mGroupGetUser = (List<UsersList>) data.getSerializableExtra("mGroupGetUser");
            tv_numall.setText(numall + "人");
        }

        // The result code selects the signature in the order offered in the rl_2 branch. Any other
        // code keeps the current signature and only refreshes the label.
        if (requestCode == 222) {

            String uidname = cookie.getShare().getString("RealName", "");
            switch (resultCode) {
                case 1:
                    SignName=uidname;
                    break;
                case 2:
                    SignName=uidname + "老师";
                    break;
                case 3:
                    SignName=uidname.substring(0, 1) + "老师";
                    break;
            }
            tv_send_name.setText(SignName);
        } else {
            // The choice dialog returns 1 for the camera, which needs the CAMERA permission on
            // Android 6.0 and later, and 2 for the gallery.
            if (requestCode == 111) {
                switch (resultCode) {
                    case 1:
                        // Without the permission it is requested under code 999 and the method
                        // returns. The camera then starts from onRequestPermissionsResult if the
                        // permission is granted.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            int hasWriteContactsPermission = ActivityCompat.checkSelfPermission(this,
                                    Manifest.permission.CAMERA);
                            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                                        999);
                                return;

                            } else
                                selectPicFromCamera_byMy();
                        } else
                            selectPicFromCamera_byMy();

                        break;
                    case 2:
                        selectPicFromLocal_byMy();
                        break;
                }
            }
            // RESULT_OK is -1, so the codes 1 and 2 returned by the choice dialog never reach this
            // branch.
            if (resultCode == RESULT_OK) {
                if (requestCode == PHOTO_RESULT_CAMERA) {
                    // filePath changes only if the camera actually wrote the file. Otherwise the
                    // preview reloads the earlier picture, or none.
                    if (newFile != null && newFile.exists()) {
                        filePath = newFile.getAbsolutePath();
                    }
                    ImageLoader.getInstance().displayImage("file://" + filePath, img_pic);

                } else if (requestCode == PHOTO_RESULT_LOCATION) { // 发送本地图片
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            sendPicByUri(selectedImage);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for the camera request code opens the camera. A denial leaves the form
        // unchanged.
        if (requestCode == 999 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            selectPicFromCamera_byMy();
        }
    }

    /**
     * Target file of the current camera capture. It is read back when the capture result arrives.
     */
    private File newFile = null;
    private String photoPath = "";
    /**
     * Request codes for the camera and the gallery. They differ from 111, 222, 777 and 999 so that
     * onActivityResult can tell the sources apart.
     */
    private static final int PHOTO_RESULT_CAMERA = 1102;
    private static final int PHOTO_RESULT_LOCATION = 1101;

    String limit = "";
    /**
     * Recipient count from the last group pick. It is shown in tv_numall and passed back to the
     * picker.
     */
    int numall = 0;
    private List<JXAddressList> jxAddressLists = null;
    private List<UsersList> mGroupGetUser = null;


    /**
     * An empty value means no picture is attached. The send routing and the upload-parameter
     * handler both test for that.
     */
    private String filePath = "";//本地图片地址

}
