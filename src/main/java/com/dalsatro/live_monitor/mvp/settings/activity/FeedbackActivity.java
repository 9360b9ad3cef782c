/*
 * Collects user feedback: the user picks one of four question types, writes a description and an
 * email address, and attaches up to six images. The image strip keeps its file paths in the
 * adapter's own list, where an empty string marks the add tile; that tile is always the last entry
 * and is dropped once six images are held. The picker callback, the delete button and the submit
 * step all edit or copy this same list. On submit, the fields are checked in order and passed to
 * the presenter, which later reports the outcome through showSubmitResult.
 */
package com.dalsatro.live_monitor.mvp.settings.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalsatro.live_monitor.mvp.base.MvpActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.dalsatro.live_monitor.R;

import app.device.DeviceHelper;

import contract.FeedbackView;

import presenter.FeedbackPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

public class FeedbackActivity extends MvpActivity<FeedbackPresenter> implements FeedbackView {
    @BindView(R.id.image_rv)
    RecyclerView imageRv;
    @BindView(R.id.data_question)
    TextView dataQuestion;
    @BindView(R.id.connect_question)
    TextView connectQuestion;
    @BindView(R.id.function_suggestion)
    TextView functionSuggestion;
    @BindView(R.id.others)
    TextView others;
    @BindView(R.id.et_question_des)
    EditText etQuestionDes;
    @BindView(R.id.et_email)
    EditText etEmail;
    private FeedbackImageAdapter imageAdapter;
    /**
     * Set only by selectQuestionType; submit refuses to proceed while it is still -1.
     */
    private int questionType = -1;//1 数据问题 2 连接问题 3 功能建议 4 其他问题，-1 未选择

    /**
     * The list starts with just the add tile, so the strip first shows a single add button.
     */
    private void initImageList() {
        List<String> dataList = new ArrayList<>();
        dataList.add("");//默认显示+号
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRv.setLayoutManager(layoutManager);
        imageAdapter = new FeedbackImageAdapter(dataList);
        imageRv.setAdapter(imageAdapter);
    }

    /**
     * maxSelectedCount caps how many images the picker returns, so the list never grows past six
     * paths.
     */
    private void pickImages(int maxSelectedCount) {
        DeviceHelper.pickImages(this, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // This is the adapter's own list, edited in place and then handed back through
                // setNewData.
                List<String> oldPaths = imageAdapter.getData();
                // A null or empty result leaves the list unchanged, but the adapter is still
                // refreshed.
                if (result != null && result.size() > 0) {
                    // The tile is removed before appending so it stays last; for example, ["a",""]
                    // plus three picks becomes ["a",p1,p2,p3,""].
                    oldPaths.remove("");//删除+号照片路径
                    for (int i = 0; i < result.size(); i++) {
                        LocalMedia localMedia = result.get(i);
                        oldPaths.add(localMedia.getCompressPath());
                    }
                    // At exactly six images no tile is re-added, so the add button disappears.
                    if (oldPaths.size() != 6) {
                        oldPaths.add("");//如果不够6张 就添加+号照片路径
                    }
                }
                imageAdapter.setNewData(oldPaths);//增加或修改数据后 刷新Adapter
            }

            @Override
            public void onCancel() {
            }
        }, maxSelectedCount);
    }

    @Override
    protected FeedbackPresenter createPresenter() {
        return new FeedbackPresenter(this);
    }

    @Override
    protected void init() {
        setTitleText(getString(R.string.feedback));
        initImageList();
    }

    @Override
    public void showSubmitResult(boolean success) {
        if (success) {
            finish();
        }
        ToastUtils.showShort(getString(success ? R.string.feedback_submit_ok : R.string.feedback_submit_no));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    /**
     * The ButterKnife binding class routes clicks on the four type buttons and the submit button
     * here.
     */
    @OnClick({R.id.data_question, R.id.connect_question, R.id.function_suggestion, R.id.others, R.id.submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.data_question:
                selectQuestionType(1);
                break;
            case R.id.connect_question:
                selectQuestionType(2);
                break;
            case R.id.function_suggestion:
                selectQuestionType(3);
                break;
            case R.id.others:
                selectQuestionType(4);
                break;
            case R.id.submit:
                // Both inputs are trimmed, so text of only spaces counts as empty.
                String des = etQuestionDes.getText().toString().trim();
                String email = etEmail.getText().toString().trim();
                // Checks run in order (type, description, email); the first failure shows its
                // toast and stops the submit.
                if (questionType == -1) {
                    ToastUtils.showShort(R.string.choose_question_type_tip);
                    return;
                }
                if (TextUtils.isEmpty(des)) {
                    ToastUtils.showShort(R.string.feedback_content);
                    return;
                }
                if (!RegexUtils.isEmail(email)) {
                    ToastUtils.showShort(R.string.input_email_tip);
                    return;
                }
                List<String> paths = new ArrayList<>(imageAdapter.getData());
                // Strips the add tile from a copy of the adapter's list so only file paths are
                // submitted and the tile stays if the submit fails.
                paths.remove("");
                // questionType + "" sends the type as a string from "1" to "4".
                presenter.submitFeedback(questionType + "", des, email, paths);
                break;
        }
    }

    /**
     * All four buttons are cleared before one is selected, so only one type ever shows as
     * selected; callers here pass only 1 to 4.
     */
    private void selectQuestionType(int type) {
        dataQuestion.setSelected(false);
        connectQuestion.setSelected(false);
        functionSuggestion.setSelected(false);
        others.setSelected(false);
        switch (type) {
            case 1:
                questionType = 1;
                dataQuestion.setSelected(true);
                break;
            case 2:
                questionType = 2;
                connectQuestion.setSelected(true);
                break;
            case 3:
                questionType = 3;
                functionSuggestion.setSelected(true);
                break;
            case 4:
                questionType = 4;
                others.setSelected(true);
                break;
        }
    }

    /**
     * Binds each entry of the path list: an empty string draws the add tile, and any other value
     * is loaded as a local image file.
     */
    class FeedbackImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        /**
         * The picker limit computed on the latest add tap.
         */
        private int remainingSlots;

        FeedbackImageAdapter(@Nullable List<String> data) {
            super(R.layout.item_feedback_image, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView image = helper.getView(R.id.image);
            ImageView delete = helper.getView(R.id.delete);
            // The tile has no delete button; only real images can be removed.
            delete.setVisibility(TextUtils.isEmpty(item) ? View.GONE : View.VISIBLE);
            boolean isAdd = TextUtils.isEmpty(item);//item为空就代表填加按钮，不为空就代表图片
            // Listeners are reset on every bind because view holders are reused for different
            // entries.
            image.setOnClickListener(v -> onPhotoClick(isAdd, helper, v));
            delete.setOnClickListener(v -> onDeleteClick(helper, v));
            if (isAdd) {
                image.setImageResource(R.mipmap.ic_add_photo);
            } else {
                // The image is center-cropped with 5 dp rounded corners, and disk caching is off,
                // so each bind decodes the file again.
                Glide.with(FeedbackActivity.this).load(new File(item))
                        .apply(new RequestOptions()
                                .transform(new CenterCrop(), new RoundedCorners(ConvertUtils.dp2px(5.0F)))
                                .format(DecodeFormat.PREFER_ARGB_8888)
                        ).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(image);
            }
        }

        private void onPhotoClick(boolean isAdd, BaseViewHolder helper, View v) {
            if (isAdd) {
                List<String> currentPaths = imageAdapter.getData();
                if (currentPaths.contains("")) {//列表中包含+号时，+号不占图片名额
                    // The tile does not use an image slot, so it is added back: ["a","b",""] has
                    // size 3, giving 6 - 3 + 1 = 4 slots left.
                    remainingSlots = 6 - currentPaths.size() + 1;
                } else {
                    // Reached only if the list has no tile, i.e. it already holds six images,
                    // giving 0 slots.
                    remainingSlots = 6 - currentPaths.size();
                }
                pickImages(remainingSlots);
            } else {
                // Because the tile is always last, dropping it keeps each image at the same index,
                // so the adapter position matches the preview index.
                List<String> photoPaths = imageAdapter.getData();
                List<String> realData = new ArrayList<>(photoPaths);
                realData.remove("");
                DeviceHelper.showImageSelector(mContext, helper.getAdapterPosition(), realData);
            }
        }

        /**
         * Removes the entry at the holder's current position; if the list was full with six images
         * and so had no tile, a tile is appended, e.g. six images minus one becomes five plus the
         * tile.
         */
        private void onDeleteClick(BaseViewHolder helper, View v) {
            int position = helper.getAdapterPosition();
            imageAdapter.remove(position);
            if (imageAdapter.getData().indexOf("") == -1) {//删除后如果没有+号，就加一个+号
                imageAdapter.addData("");
            }
        }
    }

}
