/*
 * Overlay for typing a custom tag on ActivityEditTag. The layout is inflated at construction, then
 * getViews finds the buttons and the input and binds this view as their click listener. Save
 * checks the trimmed text against the static selectedTags list and a 2-to-5 character length, then
 * adds it and hides the overlay. Cancel hides the keyboard and the overlay; a successful save or a
 * cancel clears popupShowing.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.DisplayUtil;

/**
 * 标签编辑视图
 *
 */
public class EditTagView extends FrameLayout implements View.OnClickListener {
    private Button saveButton;
    private Button cancelButton;
    private EditText inputField;
    final ActivityEditTag activity;

    private Context context;

    public EditTagView(ActivityEditTag activity, Context context) {
        super(context);
        this.activity = activity;
        inflateLayout(context);
        this.context = context;
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_edit_tag, this, true);
    }

    /**
     * Must run before any click; until then the button and input fields are null.
     */
    public void getViews() {
        saveButton = (Button) findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        inputField = (EditText) findViewById(R.id.tagInput);
        bindListeners();
    }

    private void bindListeners() {
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnSave:
                submitTag();
                break;
            case R.id.btnCancel:
                DisplayUtil.hideKeyboard(activity);
                activity.popupShowing = false;
                this.setVisibility(View.GONE);
                break;
        }

    }

    // 新增标签,检查是否已存在及标签长度
    private void submitTag() {
        DisplayUtil.hideKeyboard(activity);
        // Trimmed first, so "  ab " counts as 2 characters and matches an existing "ab".
        String newTag = (inputField.getText().toString()).trim();
        if (ActivityEditTag.selectedTags.contains(newTag)) {
            ToastUtil.show(activity, "您已添加此标签！", Toast.LENGTH_SHORT);
        } else if (newTag.length() > 5 || newTag.length() < 2) {
            ToastUtil.show(activity, "请输入2到5个字！", Toast.LENGTH_SHORT);
        } else {
            activity.tagsChanged = true;
            ActivityEditTag.selectedTags.add(newTag);
            activity.selectedTagList.setTags(ActivityEditTag.selectedTags, true, "添加");
            activity.popupShowing = false;
            this.setVisibility(View.GONE);
        }
    }
}
