/*
 * Shows one entry of the grab-book ranking. bind() copies the rank, name, adoption count, user id
 * and an avatar id from a ChaserRankBase, then loadCover() fills the views and gets the avatar
 * holder from AvatarHolderCache. A cached bitmap is shown at once; otherwise the view registers as
 * a listener, starts a download, and onAvatarResult sets the image. release() detaches the view
 * from its current holder so that an earlier holder stops calling back into it. Tapping the avatar
 * opens that user's home page.
 */
package cn.cydevex.reader.ui.book_club;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.account.AvatarHolder;
import cn.cydevex.reader.model.account.AvatarHolderCache;
import cn.cydevex.reader.model.account.AvatarListener;
import cn.cydevex.reader.model.club.ChaserRankBase;
import cn.cydevex.reader.ui.account.zhanghao.ActivityPersonalHomePage;

/**
 * 抢书上榜
 */

public class RankItemView extends LinearLayout implements View.OnClickListener,AvatarListener {
    private long userId;
    private int adoptCount;
    private int bookId;
    private Bitmap cover;
    private int rank;
    private TextView titleView;
    private TextView adoptView;
    private ImageView coverView;
    private TextView rankView;
    private String bookTitle;
    private AvatarHolder imageRequest;
    private Context context;

    final ActivityGrabBookRank activity;


    public RankItemView(ActivityGrabBookRank ac,Context context) {
        super(context);

        activity = ac;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.rank_item, this, true);


        titleView = (TextView) findViewById(R.id.club_title);
        adoptView = (TextView) findViewById(R.id.account);
        coverView = (ImageView) findViewById(R.id.cover);
        coverView.setOnClickListener(this);
        rankView = (TextView) findViewById(R.id.rank);
    }
    public void release(){
        if(imageRequest != null){
            imageRequest.removeListener(this);
        }
    }
    public void bind(ChaserRankBase book) {
        // The avatar value from ChaserRankBase is stored in bookId and used as the key passed to
        // AvatarHolderCache.forUser.
        bookId = book.getAvatar();
        adoptCount = book.getStoryCount();
        bookTitle = book.getUserName();
        rank = book.getRanking();
        userId = book.getUserId();
        rankView.setText("第 " + rank + " 名");
        loadCover();
    }

    private void loadCover() {
        // Each bind fetches a holder again. A listener added to an earlier holder is removed
        // before the new holder is fetched.
        release();
        // The default avatar is set first so a recycled row never keeps the previous user's image
        // while the new one downloads.
        coverView.setImageResource(R.drawable.default_avatar);
        imageRequest = AvatarHolderCache.forUser(bookId);
        cover = imageRequest.getAvatar();
        if (cover != null) {
            coverView.setImageBitmap(cover);
        }
        else {
            imageRequest.addListener(this);
            imageRequest.downloadAvatar();
        }
        titleView.setText(bookTitle);
        adoptView.setText("被采纳 " + adoptCount + " 次");
    }

    @Override
    public void onAvatarResult(boolean success, String reason) {
        if(success){
            coverView.setImageBitmap(imageRequest.getAvatar());
        }
        else{
            Toast.makeText(activity, "获取头像失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // userId comes from the last bind, so a recycled row opens the page of the user it shows
        // now.
        if(v.getId() == R.id.cover){
            ActivityPersonalHomePage.start(context,userId);
        }

    }

}
