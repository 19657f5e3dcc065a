/*
 * Drives a guest book compose screen where the user types a body and attaches up to five images or
 * voice recordings, then hands everything to a follow-up screen. Picked images are uploaded
 * through the portal client and join the attachment list only after the server returns a URL.
 * Recordings are written to a cache file by a MediaRecorder that starts on a long press and stops
 * when the button is released. The attachment list inside mGuestBookItem is the same list the
 * adapter displays. The draft is loaded from the database in onCreate and saved or dropped in
 * onDestroy.
 */
package com.lanvevik.mrn.ui.guestbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.net.asyncclient.AsyncHttpResponseHandler;
import com.lanvevik.mrn.net.asyncclient.RequestParams;
import com.lanvevik.mrn.net.portal.PortalClient;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.jsondata.UploadPicResponse;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.common.CapsaAdapter;
import com.lanvevik.mrn.ui.common.CapsaRelativeLayout;
import com.lanvevik.mrn.ui.view.TextDrawerView;
import com.lanvevik.mrn.util.CapsaLog;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

/**
 * Acts as the adapter's deletion callback, the touch and long-click listener for the record button
 * and body field, and the keyboard listener of the root layout.
 */
public class CapsaGuestBookActivity extends CapsaActivity implements CapsaAdapter.ICapsaAdapterCallback<CapsaGuestBookFile>, View.OnTouchListener, View.OnLongClickListener, CapsaRelativeLayout.IKeyBoardListener {
    private final String TAG = CapsaGuestBookActivity.class.getSimpleName();
    /**
     * Images and recordings share this cap; isAddAttachmentEnabled and addAttachment both compare
     * the list size against it.
     */
    private static final int MAX_ATTACHMENT_COUNT = 5;
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them.
     */
    private static final int ACTION_CHOOSE_FILE = 1;
    private static final int ACTION_NEXT_ACTIVITY = 2;
    /**
     * Milliseconds to wait after closing the input method before views are swapped, so the swap
     * follows the keyboard closing.
     */
    private static final long UPDATE_VIEW_DELAY = 200;

    private CapsaGuestBookAdapter mAttachmentAdapter;
    private RelativeLayout mContentLayout;
    private TextDrawerView mAddImageView;
    private ListView mAttachmentListView;
    private RelativeLayout mAttachmentLayout;
    private TextView mAttachmentTitleTextView;
    private EditText mBodyEditText;
    private RelativeLayout mBottomLayout;
    private ImageView mAddRecordView;
    private Button mNextButton;
    private View mUpEmptyView;
    private View mDownEmptyView;
    private RelativeLayout mBottomBarLayout;
    private RelativeLayout mRecordLayout;
    private ImageView mRecordCloseImageView;
    private Button mRecordButton;
    private TextView mRecordTipTextView;
    private ImageView mAttachmentImageView;
    private CapsaRelativeLayout mParentLayout;
    private CapsaGuestBookCancelPopupWindow mPopupWindow;
    /**
     * Directory that new recordings are written to, chosen once in init.
     */
    private String mCachePath;
    /**
     * Path of the recording in progress; startRecord sets it and stopRecord clears it.
     */
    private String mRecordPath;
    private MediaRecorder mMediaRecorder;
    /**
     * Set only after start() succeeds and cleared in stopRecord, so a recorder that failed to
     * start never produces an attachment.
     */
    private boolean mIsRecording = false;
    private DBManager mDbManager;
    /**
     * The guest book being edited; its attachment list is handed to the adapter in loadDraft, so
     * both see the same items.
     */
    private CapsaGuestBookItem mGuestBookItem;
    private BroadcastReceiver uploadCancelReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guestbook);
        // init must run before loadDraft, which reads mDbManager; initView must also run before
        // it, because loadDraft fills the body field and attaches the adapter to the list view.
        init();
        initView();
        loadDraft();
        initReceiver();
    }

    private void init() {
        setActionBarTitle(R.string.guestbook_title);
        mPopupWindow = new CapsaGuestBookCancelPopupWindow(this);
        mPopupWindow.setUp();
        // Falls back to the internal cache only when external storage is both unmounted and
        // removable; otherwise recordings go to the external cache directory.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            mCachePath = getCacheDir().getAbsolutePath();
        } else {
            mCachePath = getExternalCacheDir().getAbsolutePath();
        }
        mDbManager = DBManager.getInstance();
    }

    private void initView() {
        mParentLayout = (CapsaRelativeLayout) findViewById(R.id.guestbook_parent_layout);
        mParentLayout.setOnKeyBoardListener(this);
        mAddImageView = (TextDrawerView) findViewById(R.id.common_actionbar_button);
        mAddImageView.setVisibility(View.VISIBLE);
        mAddImageView.setOnClickListener(this);
        mAddImageView.setImageDrawable(getResources().getDrawable(R.drawable.attachment_pic_bg_selector));
        mAttachmentImageView = (ImageView) findViewById(R.id.guestbook_attachment_image);
        mAttachmentListView = (ListView) findViewById(R.id.guestbook_attachment_listview);
        mAttachmentTitleTextView = (TextView) findViewById(R.id.guestbook_attachment_title);
        mAttachmentLayout = (RelativeLayout) findViewById(R.id.guestbook_attachment_title_layout);
        mAttachmentImageView.setOnClickListener(this);
        mContentLayout = (RelativeLayout) findViewById(R.id.guestbook_content_layout);
        mBodyEditText = (EditText) findViewById(R.id.guestbook_body_edittext);
        mBodyEditText.setOnTouchListener(this);
        // Each edit re-evaluates whether Next may be pressed; the setText in loadDraft also passes
        // through this watcher.
        mBodyEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mBottomLayout = (RelativeLayout) findViewById(R.id.guestbook_bottom_layout);
        mAddRecordView = (ImageView) findViewById(R.id.guestbook_addrecord_image);
        mNextButton = (Button) findViewById(R.id.guestbook_next_button);
        mUpEmptyView = findViewById(R.id.guestbook_bottom_up_emptyview);
        mDownEmptyView = findViewById(R.id.guestbook_bottom_down_emptyview);
        mBottomBarLayout = (RelativeLayout) findViewById(R.id.guestbook_bottom_bar);
        mAddRecordView.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        // Next starts disabled until setSubmitState finds body text or an attachment.
        mNextButton.setEnabled(false);
        mNextButton.setTextColor(getResources().getColor(R.color.white));
        mRecordLayout = (RelativeLayout) findViewById(R.id.guestbook_record_layout);
        mRecordCloseImageView = (ImageView) findViewById(R.id.guestbook_record_close_image);
        mRecordButton = (Button) findViewById(R.id.guestbook_record_button);
        mRecordTipTextView = (TextView) findViewById(R.id.guestbook_record_title);
        mRecordCloseImageView.setOnClickListener(this);
        mRecordButton.setOnLongClickListener(this);
        mRecordButton.setOnTouchListener(this);
    }

    private void initReceiver() {
        // The receiver re-enables the attach buttons that uploadPic disabled; it is unregistered
        // in onDestroy.
        uploadCancelReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                toggleAttachmentImageViewState(true);
            }
        };
        IntentFilter filter = new IntentFilter("action.upload.picture.cancel");
        registerReceiver(uploadCancelReceiver, filter);
    }

    /**
     * 清空引导书
     */
    private void clear() {
        // 清空缓存中的录音文件
        deleteRecordFiles(mGuestBookItem.getAttachmentList());
        // 清空页面中数据
        mGuestBookItem.getAttachmentList().clear();
        // The old list is emptied before the item is replaced, so the adapter, which still holds
        // that list, shows no rows.
        mGuestBookItem = new CapsaGuestBookItem();
        mNextButton.setEnabled(false);
        mNextButton.setTextColor(getResources().getColor(R.color.white));
        mBodyEditText.setText("");
        // 清空数据库
        mDbManager.removeAllGutestBook(CapsaUtils.getUserId(this));
        // 隐藏附件个数
        hideAttachmentCount();
    }

    /**
     * Opening the list closes the keyboard first and hides the body field after UPDATE_VIEW_DELAY;
     * closing it takes effect at once.
     */
    private void toggleAttachmentList() {
        if (mAttachmentListView.getVisibility() == View.VISIBLE) {
            hideAttachmentList();
            mBodyEditText.setVisibility(View.VISIBLE);
        } else {
            CommonUtil.closeInputMethodWindow(this, mBodyEditText);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAttachmentList();
                    mBodyEditText.setVisibility(View.GONE);
                }
            }, UPDATE_VIEW_DELAY);
        }
    }

    private void showAttachmentList() {
        mAttachmentListView.setVisibility(View.VISIBLE);
    }

    private void hideAttachmentList() {
        mAttachmentListView.setVisibility(View.GONE);
    }

    private void showUploadingPopupWindow() {
        mPopupWindow.showAtLocation(mParentLayout, Gravity.BOTTOM|Gravity.LEFT, 0, 0);
    }

    /**
     * An upload counts as in progress for as long as its popup is showing; guestBookNext uses this
     * to block leaving mid-upload.
     */
    private boolean isUploading() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    private void showAttachmentCount() {
        mAttachmentLayout.setVisibility(View.VISIBLE);
    }

    private void hideAttachmentCount() {
        mAttachmentLayout.setVisibility(View.GONE);
    }

    /**
     * Does nothing once five items are held, so callers check isAddAttachmentEnabled first to show
     * a toast. For example, with four items an add raises the title count to 5, and a sixth add is
     * ignored.
     */
    private void addAttachment(CapsaGuestBookFile file) {
        if (mGuestBookItem.getAttachmentList().size() < MAX_ATTACHMENT_COUNT) {
            mGuestBookItem.getAttachmentList().add(file);
            mAttachmentAdapter.notifyDataSetChanged();
            showAttachmentCount();
            mAttachmentTitleTextView.setText(getString(R.string.guestbook_attachment_title, mGuestBookItem.getAttachmentList().size()));
            // Re-enables the attach buttons that uploadPic disabled while the upload ran.
            toggleAttachmentImageViewState(true);
            setSubmitState();
        }
    }

    private void toggleAttachmentImageViewState(boolean state) {
        mAddImageView.setEnabled(state);
        mAddRecordView.setEnabled(state);
    }

    /**
     * 是否可以继续添加附件
     */
    private boolean isAddAttachmentEnabled() {
        return mGuestBookItem.getAttachmentList().size() < MAX_ATTACHMENT_COUNT;
    }

    /**
     * Next is enabled when the body has any text or at least one attachment exists. For example,
     * an empty body with one recording enables it. Whitespace alone also counts here, although
     * guestBookNext trims it.
     */
    private void setSubmitState() {
        boolean isEmpty = !TextUtils.isEmpty(mBodyEditText.getText().toString())
                || !mGuestBookItem.getAttachmentList().isEmpty();
        mNextButton.setEnabled(isEmpty);
    }

    /**
     * Swaps the bottom bar for the record panel after the keyboard delay and resets the tip to the
     * start prompt.
     */
    private void showRecordLayout() {
        CommonUtil.closeInputMethodWindow(this, mBodyEditText);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBottomLayout.setVisibility(View.GONE);
                mRecordLayout.setVisibility(View.VISIBLE);
                mRecordTipTextView.setText(R.string.guestbook_record_start_title);
            }
        }, UPDATE_VIEW_DELAY);
    }

    private void hideRecordLayout() {
        mBottomLayout.setVisibility(View.VISIBLE);
        mRecordLayout.setVisibility(View.GONE);
    }

    /**
     * The enabled state of Next stands for "has content": content is saved with the current body
     * text. With no content, an item that has a database id above 0 is marked not draft and
     * removed. Otherwise nothing is stored.
     */
    private void saveOrDelDraft() {
        if (mNextButton.isEnabled()) {
            // 保存引导书至数据库
            mGuestBookItem.setBody(mBodyEditText.getText().toString());
            if (mDbManager.saveGuestBook(CapsaUtils.getUserId(this), mGuestBookItem)) {
                this.showToast(R.string.guestbook_save_draft);
            }
        } else if (mGuestBookItem.getId() > 0) {
            mGuestBookItem.setDraft(false);
            mDbManager.removeGuestBook(mGuestBookItem);
            this.showToast(R.string.guestbook_drop_draft);
        }
    }

    /**
     * Only an item flagged as a draft is restored. A null or empty attachment list is replaced by
     * a new LinkedList so that later adds have a list to write to.
     */
    private void loadDraft() {
        CapsaGuestBookItem item = mDbManager.qryGuestBook(CapsaUtils.getUserId(this));
        if (item != null && item.isDraft()) {
            mGuestBookItem = item;
            mBodyEditText.setText(mGuestBookItem.getBody());
            // Places the cursor after the restored text.
            mBodyEditText.setSelection(mBodyEditText.getText().toString().length());
            if (mGuestBookItem.getAttachmentList() != null && !mGuestBookItem.getAttachmentList().isEmpty()) {
                mAttachmentTitleTextView.setText(getString(R.string.guestbook_attachment_title, mGuestBookItem.getAttachmentList().size()));
                showAttachmentCount();
            } else {
                mGuestBookItem.setAttachmentList(new LinkedList<CapsaGuestBookFile>());
            }
            this.showToast(R.string.guestbook_load_draft);
        } else {
            mGuestBookItem = new CapsaGuestBookItem();
            mGuestBookItem.setAttachmentList(new LinkedList<CapsaGuestBookFile>());
        }
        // The adapter is given the item's own list, so additions made in addAttachment appear
        // after notifyDataSetChanged.
        mAttachmentAdapter = new CapsaGuestBookAdapter(this, 0, mGuestBookItem.getAttachmentList(), this);
        mAttachmentListView.setAdapter(mAttachmentAdapter);
    }

    private void addImage() {
        // Checks the cap before opening the picker; the picked image returns through
        // onActivityResult under ACTION_CHOOSE_FILE.
        if (!isAddAttachmentEnabled()) {
            this.showToast(R.string.guestbook_upload_disable);
            return;
        }
        Intent intent;
        try {
            CapsaTool.Logi(TAG, "Add Image");
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, ACTION_CHOOSE_FILE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTION_CHOOSE_FILE:
                selectAndUploadPic(resultCode, data);
                break;
            case ACTION_NEXT_ACTIVITY:
                guestBookSuccess(resultCode);
                break;
        }
    }

    private void guestBookSuccess(int resultCode) {
        // Only result code 257 from the next screen clears the draft, including its database rows,
        // and passes 257 back to this screen's caller; any other code leaves the draft as it is.
        if (257 == resultCode) {
            clear();
            setResult(257);
            finish();
        }
    }

    private void selectAndUploadPic(int resultCode, Intent data) {
        // Resolves the picked content URI to a file path through the MediaStore DATA column, then
        // uploads that path. Any exception while reading it is logged, and nothing is added.
        if (resultCode == RESULT_OK && null != data) {
            Cursor cursor = null;
            try {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                CapsaLog.d("picturePath = %s", picturePath);
                CapsaGuestBookFile file = new CapsaGuestBookFile(CapsaGuestBookFile.Type.IMAGE, picturePath);
                uploadPic(file);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed on every path, including when the query or a read throws.
                if (cursor != null) cursor.close();
            }
        }
    }

    /**
     * Runs on a long press of the record button. The output file is named <cache>/<current
     * millis>.amr. If prepare or start throws, the recorder is released and nulled while
     * mIsRecording stays false.
     */
    private void startRecord() {
        mRecordTipTextView.setText(R.string.guestbook_record_end_title);
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        mRecordPath = mCachePath + "/" + System.currentTimeMillis() + ".amr";
        mMediaRecorder.setOutputFile(mRecordPath);
        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            mIsRecording = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (IOException e) {
            e.printStackTrace();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * Called when the record button is released and from onDestroy; it adds the file only if
     * recording actually started.
     */
    private void stopRecord() {
        if (mMediaRecorder != null){
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
        }
        if (mIsRecording) {
            mIsRecording = false;
            CapsaGuestBookFile record = new CapsaGuestBookFile(CapsaGuestBookFile.Type.RECORD, mRecordPath);
            // The cap is checked again because images may have been added while recording; a
            // recording over the cap has its file deleted and the user is told.
            if (isAddAttachmentEnabled()) {
                addAttachment(record);
            } else {
                record.delete();
                this.showToast(R.string.guestbook_upload_disable);
            }
        }
        mRecordPath = null;
        hideRecordLayout();
    }

    /**
     * Only recordings are deleted, because they are files this screen created in its cache; images
     * point at the user's media-store paths.
     */
    private void deleteRecordFiles(List<CapsaGuestBookFile> list) {
        if (list != null && !list.isEmpty()) {
            for (CapsaGuestBookFile item : list) {
                if (item != null && item.getType() == CapsaGuestBookFile.Type.RECORD) {
                    item.delete();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops focus from the body field when the screen is paused.
        mBodyEditText.clearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running recording first, so that it joins the attachment list before
        // saveOrDelDraft stores the draft.
        if (mIsRecording) {
            stopRecord();
        }
        saveOrDelDraft();
        // Cancels any upload still in flight through the popup before the receiver is
        // unregistered.
        mPopupWindow.cancelUpload();
        unregisterReceiver(uploadCancelReceiver);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_actionbar_button:
                addImage();
                break;
            case R.id.guestbook_attachment_image:
                toggleAttachmentList();
                break;
            case R.id.guestbook_addrecord_image:
                showRecordLayout();
                break;
            case R.id.guestbook_next_button:
                guestBookNext();
                break;
            case R.id.guestbook_record_close_image:
                hideRecordLayout();
                break;
        }
    }

    private void guestBookNext() {
        // Taps are ignored while an upload popup is showing. The next screen receives the trimmed
        // body and the whole serialized item, and replies under ACTION_NEXT_ACTIVITY.
        if (!isUploading()) {
            CommonUtil.closeInputMethodWindow(this, mBodyEditText);
            Bundle bundle = new Bundle();
            bundle.putString("arg_body", mBodyEditText.getText().toString().trim());
            bundle.putSerializable("arg_guest_book_item", mGuestBookItem);
            CapsaUtils.startGuestBookProfileActivity(this, bundle, ACTION_NEXT_ACTIVITY);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.guestbook_record_button:
                startRecord();
                break;
        }
        // Returning true consumes the long press, so a click is not also delivered to the record
        // button.
        return true;
    }

    /**
     * Shows the uploading popup and disables both attach buttons for the whole upload. Each exit
     * path undoes both, either directly, through addAttachment, or through the cancel broadcast.
     */
    public void uploadPic(final CapsaGuestBookFile file) {
        showUploadingPopupWindow();
        toggleAttachmentImageViewState(false);
        RequestParams params = new RequestParams();
        try {
            // A missing file ends the upload at once: the popup is dismissed, the buttons are
            // re-enabled and a failure toast is shown.
            params.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mPopupWindow.dismiss();
            toggleAttachmentImageViewState(true);
            this.showToast(R.string.guestbook_upload_failure);
            return;
        }
        params.put("path", "logo_background.png");
        String url = TspConfig.getFeedBackUploadPicUrl();
        CapsaTool.Logi(TAG, "Start Upload Pic");
        PortalClient.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The response body is parsed as JSON into UploadPicResponse, whose URL is stored
                // on the file before it is added.
                String responseString = new String(responseBody);
                Gson gson = new Gson();
                UploadPicResponse ret = gson.fromJson(responseString, UploadPicResponse.class);
                // If the user cancelled through the popup, the result is discarded, the popup's
                // cancel state is reset and the buttons are re-enabled.
                if (isCancelUpload()) {
                    resetUploadState();
                    toggleAttachmentImageViewState(true);
                } else {
                    mPopupWindow.dismiss();
                    CapsaGuestBookActivity.this.showToast(R.string.guestbook_upload_success);
                    file.setUrl(ret.getUrl());
                    addAttachment(file);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                // On failure the buttons are always re-enabled; the popup is dismissed with a
                // toast only when the failure was not caused by a cancel.
                toggleAttachmentImageViewState(true);
                if (isCancelUpload()) {
                    resetUploadState();
                } else {
                    mPopupWindow.dismiss();
                    CapsaGuestBookActivity.this.showToast(R.string.guestbook_upload_failure);
                }
            }
        });
        CapsaTool.Logi(TAG, "Start Upload Pic Over");
    }

    /**
     * Reports false when no popup exists.
     */
    public boolean isCancelUpload() {
        if (mPopupWindow != null) {
            return mPopupWindow.isCancel();
        }
        return false;
    }

    public void resetUploadState() {
        if (mPopupWindow != null) {
            mPopupWindow.resetState();
        }
    }

    /**
     * Returns false so the views keep their own handling, such as the long press that starts
     * recording and normal text editing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.guestbook_record_button:
                // Only a release ends the recording, and only if one actually started.
                if (event.getAction() == MotionEvent.ACTION_UP && mIsRecording) {
                    stopRecord();
                }
                break;
            case R.id.guestbook_body_edittext:
                // Touching the body field closes the attachment list and the record panel so the
                // field can be edited.
                hideAttachmentList();
                hideRecordLayout();
                break;
        }
        return false;
    }

    @Override
    public void onDataDeleted(List<CapsaGuestBookFile> items) {
        if (mGuestBookItem.getAttachmentList().isEmpty()) {
            hideAttachmentCount();
            mBodyEditText.setVisibility(View.VISIBLE);
        }
        mAttachmentTitleTextView.setText(getString(R.string.guestbook_attachment_title, mGuestBookItem.getAttachmentList().size()));
        setSubmitState();
        deleteRecordFiles(items);
    }

    @Override
    public void onKeyBoardShow() {
        // After 20 ms, hides the spacer views and makes the bottom bar invisible, which keeps its
        // space, while the keyboard is open; onKeyBoardClose restores all three.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mUpEmptyView.setVisibility(View.GONE);
                mDownEmptyView.setVisibility(View.GONE);
                mBottomBarLayout.setVisibility(View.INVISIBLE);
            }
        }, 20);
    }

    @Override
    public void onKeyBoardClose() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mUpEmptyView.setVisibility(View.VISIBLE);
                mDownEmptyView.setVisibility(View.VISIBLE);
                mBottomBarLayout.setVisibility(View.VISIBLE);
            }
        }, 20);
    }
}
