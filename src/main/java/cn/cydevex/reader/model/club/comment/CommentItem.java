/*
 * Contract for a comment as used by Reply and the add-reply tasks. It covers identity and author
 * getters, the loaded reply list, the total and hidden reply counters, the link to the owning post
 * and the delete permission check. In Comment, removeReply and addReply only edit the list, and
 * the counters change through their own methods.
 */
package cn.cydevex.reader.model.club.comment;

import cn.cydevex.reader.model.account.AvatarHolder;

import java.util.List;

import org.json.JSONObject;

public interface CommentItem
{
	/**
	 * 评论唯一标识
	 */
	long getCommentId();
	AvatarHolder getAvatar();
    String getUserName();
    long getUserId();
    long getCreateTime();
    String getText();
    /**
     * 获取已加入到列表中的回复，返回的数目可能少于回复的总数
     */
    List getReplies();
    /**
     * 当前用户是否可以删除评论，有两种情况：1，帖子的发起者，2，当前评论的创建者
     */
    boolean canDelete();
    /**
     * 隐藏的回复的数目
     */
    int getHiddenReplyCount();
    /**
     * 直接添加到回复列表中
     */
    void addReply(ReplyItem reply);
    void removeReply(ReplyItem reply);
    void setReplies(List replies);
    void setPost(PostDetail post);
    void fillFromJson(JSONObject json);
    void decrementReplyCount();
    void incrementReplyCount();
}
