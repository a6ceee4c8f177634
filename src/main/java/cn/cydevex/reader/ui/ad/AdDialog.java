/*
 * Builds and shows a popup ad dialog. The constructor inflates the layout and wraps it in a
 * CustomAlertDialog. bindData then creates a PopupAd for the given place and starts loading it,
 * with this object as listener. Texts and images are bound only when onLoaded reports success; the
 * dialog is then shown and the model is told of the show. Images already on disk are decoded at
 * once. Others are downloaded, and the two callback classes fill them in later by writing the
 * package-private bitmap and view fields directly.
 */
package cn.cydevex.reader.ui.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.reader.ActivityMain;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.download.AdPlace;
import cn.cydevex.reader.model.download.PopupAd;
import cn.cydevex.reader.model.download.PopupListener;
import cn.cydevex.reader.platform.DensityUtil;
import cn.cydevex.reader.ui.widget.CustomAlertDialog;

public class AdDialog implements View.OnClickListener, PopupListener {

    /**
     * Package-private so the image callbacks can read the picture and logo paths. It is null until
     * bindData runs, so clicks and bindViews depend on bindData having run first.
     */
    PopupAd adModel;

    CustomAlertDialog dialog;
    ImageView iconView;
    ImageView coverView;
    private TextView titleView;
    private TextView contentView;
    private TextView actionView;
    private CheckBox remindCheckBox;
    Bitmap iconBitmap;
    Bitmap coverBitmap;

    public AdDialog(Context context) {
        initViews(context);
    }

    public void bindData(AdPlace adPlace) {
        adModel = new PopupAd(adPlace);
        adModel.load(this);
    }

    private void initViews(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((ActivityMain)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int windowWidth = metrics.widthPixels;
        int windowHeight = metrics.heightPixels;
        float density = metrics.density;
        int densityDpi = metrics.densityDpi;

        View view = LayoutInflater.from(context).inflate(R.layout.dlg_ad, null);
        iconView = (ImageView) view.findViewById(R.id.ad_dlg_icon);
        coverView = (ImageView) view.findViewById(R.id.ad_dlg_cover);
        titleView = (TextView) view.findViewById(R.id.ad_dlg_title);
        contentView = (TextView) view.findViewById(R.id.ad_dlg_content);
        actionView = (TextView) view.findViewById(R.id.ad_dlg_action);
        remindCheckBox = (CheckBox) view.findViewById(R.id.ad_dlg_check_box);
        // The dialog is centred, and its width is 290 dp converted to pixels for this device.
        dialog = new CustomAlertDialog(context,
                view,
                Gravity.CENTER,
                cn.cydevex.ui.DisplayUtil.dpToPx(context, 290.0F)
        );

        view.findViewById(R.id.ad_dlg_close_btn).setOnClickListener(this);
        view.findViewById(R.id.ad_dlg_install_now_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each button first enables reporting if the check box is ticked, then passes its action
        // to the model; the dialog is dismissed after either one.
        switch (view.getId()) {
            case R.id.ad_dlg_close_btn:
                if (remindCheckBox.isChecked())
                    adModel.enableReport();
                adModel.onClose();
                break;
            case R.id.ad_dlg_install_now_btn:
                if (remindCheckBox.isChecked())
                    adModel.enableReport();
                adModel.onClick();
                break;

        }

        dialog.dismiss();
    }

    public void bindViews() {
        titleView.setText(adModel.getName());
        contentView.setText(adModel.getSize());
        actionView.setText(adModel.getIntro());
        String path = adModel.getPicImage().getLocalPath();
        // A non-null local path means the picture is already stored and can be decoded now;
        // otherwise the download callback sets it when the download completes.
        if (path != null) {
            coverBitmap = BitmapFactory.decodeFile(path);
            coverView.setImageBitmap(coverBitmap);
        } else {
            adModel.getPicImage().download(new AdCoverImageCallback(this));
        }

        path = adModel.getLogoImage().getLocalPath();
        if (path != null) {
            iconBitmap = BitmapFactory.decodeFile(path);
            iconView.setImageBitmap(iconBitmap);
        } else {
            adModel.getLogoImage().download(new AdIconImageCallback(this));
        }
    }

    @Override
    public void onLoaded(boolean ok) {
        if (ok) {
            bindViews();
            show();
            adModel.onShow();
        }
    }

    public void show() {
        if (null != dialog)
            dialog.show();
    }
}
